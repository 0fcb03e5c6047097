/*
 * Backs a list of albums: each row shows a thumbnail, a title and a file count from a
 * ClsAlbumListData, and tapping a row opens ActAlbumListSub with that album's path. The
 * constructor sets up the shared ImageLoader and the display options, and getView then reuses rows
 * through a holder and loads each thumbnail from local storage. Errors in both are caught and
 * shown as a short Toast instead of being thrown.
 */
package com.dalrovan.cocoam_v1;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.HashMap;
import java.util.List;

import volley.DnLruBitmapCache;

public class ClsAlbumListAdapter extends BaseAdapter {

	private Activity albumListAdapterAct = null;
	private LayoutInflater inflater = null;
	/**
	 * Kept by reference; the row count and contents follow this list, so the owner must call
	 * notifyDataSetChanged after changing it.
	 */
	private List<ClsAlbumListData> listDatas = null;
	private DnLruBitmapCache dnLruBitmapCache = null;
	private ClsCommon clsCommon = null;

	/**
	 * Used for every thumbnail: shows the loading image until the file is decoded and caches
	 * results in memory and on disk.
	 */
	private DisplayImageOptions options = null;

	public ClsAlbumListAdapter( Activity activity, List<ClsAlbumListData> list ) {
		try {
			if( albumListAdapterAct == null ) {
				albumListAdapterAct = activity;
			}

			if( listDatas == null ) {
				listDatas = list;
			}

			if( dnLruBitmapCache == null ) {
				dnLruBitmapCache = new DnLruBitmapCache();
			}

			if( clsCommon == null ) {
				clsCommon = new ClsCommon(albumListAdapterAct);
			}

			if( inflater == null ) {
				inflater = (LayoutInflater) albumListAdapterAct
						.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			}

			// Lower thread priority keeps decoding behind the UI thread, and LIFO order loads the
			// most recently requested thumbnails first, which are the rows the user has just
			// scrolled to.
			ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(albumListAdapterAct)
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.writeDebugLogs()
					.build();
			// ImageLoader is a process-wide singleton, so this configuration applies to every
			// screen that uses it.
			ImageLoader.getInstance().init(imageLoaderConfiguration);

			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.mipmap.album_loding_img) // resource or drawable
					.cacheInMemory(true) // 캐쉬를 사용할지 여부
					.cacheOnDisk(true)
					.considerExifParams(true)
					.build(); // builder 생성

		} catch( NullPointerException e ) {
			Toast.makeText(albumListAdapterAct, "ActAlbumList onCreate NullPointerException => "+e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch( Exception e ) {
			Toast.makeText(albumListAdapterAct, "ActAlbumList onCreate Exception => "+e.getMessage(), Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public int getCount() {
		return listDatas.size();
	}

	@Override
	public Object getItem(int i) {
		return listDatas.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so an id follows the slot rather than the album if the
		// list is reordered.
		return i;
	}

	/**
	 * Both view-type methods defer to BaseAdapter, which reports one type, so any recycled view
	 * has the act_album_list_item layout and a viewHolder tag.
	 */
	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		try {
			viewHolder holder;

			// A null view means there is no row to recycle: inflate one and cache its child views
			// in the tag; otherwise reuse the cached views and skip repeated findViewById calls.
			if(view==null){
				view = inflater.inflate(R.layout.act_album_list_item, null);
				holder = new viewHolder();

				holder.albumListBtn = (LinearLayout) view.findViewById(R.id.album_list_btn);
				holder.thumbNail = (ImageView) view.findViewById(R.id.album_list_img);
				holder.title = (TextView) view.findViewById(R.id.album_list_subject);
				holder.albumListCnt = (TextView) view.findViewById(R.id.album_list_cnt);

				view.setTag(holder);
			}else{
				holder = (viewHolder) view.getTag();
			}

			// 데이터 가져오기
			final ClsAlbumListData albumListData = listDatas.get(i);

			String listPath = albumListData.getPath();

			String imageUrl = "file://"+albumListData.getFilePath();

			ImageLoader.getInstance().displayImage(imageUrl, holder.thumbNail, options);

			holder.title.setText(albumListData.getTitle());
			holder.albumListCnt.setText(albumListData.getListFileCnt().toString());

			// The listener is replaced on every bind, so a recycled row opens the album now at
			// this position, passed as the listPath extra.
			holder.albumListBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HashMap<String, String> params = new HashMap<>();
					params.put("listPath", listPath);

					clsCommon.moveActivityDatas(albumListAdapterAct, ActAlbumListSub.class, params);

					// 이동 에니메이션
					albumListAdapterAct.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_hold);
				}
			});

		} catch( NullPointerException e ) {
			Toast.makeText(albumListAdapterAct, "ActAlbumList onCreate NullPointerException => "+e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch( Exception e ) {
			Toast.makeText(albumListAdapterAct, "ActAlbumList onCreate Exception => "+e.getMessage(), Toast.LENGTH_SHORT).show();
		}

		return view;
	}

	private class viewHolder {
		LinearLayout albumListBtn = null;
		ImageView thumbNail = null;
		TextView title = null;
		TextView albumListCnt = null;
	}
}
