/*
 * Adapts a list of ClsAlbumListData entries into rows showing a thumbnail, a title and a file
 * count. Tapping a row opens ActAlbumListSub with that album's path. The constructor keeps the
 * activity and list, creates ClsCommon and the inflater, and configures the shared Universal Image
 * Loader with LIFO task order and memory and disk caching. getView reuses recycled rows through
 * the viewHolder stored in each view's tag, then loads the thumbnail from a local file. Exceptions
 * in the constructor and in getView are shown as a Toast and not rethrown.
 */
package com.brivozo.cocoa_18465_57d10e3ac2486;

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
    // 액비티비의 context 변수 초기화
    private Activity albumListAdapterAct = null;
    // XML Layout 적용을 위한 inflater 선언
    private LayoutInflater inflater = null;
    // ClsAlbumListData 내의 LIst 정보를 가져오기 위해 List type으로 변수 선언
    private List<ClsAlbumListData> listDatas = null;
    // 비트맵 캐시 클래스 선언
    private DnLruBitmapCache dnLruBitmapCache = null;
    // 화면 이동 등 공통 함수 클래스 선언
    private ClsCommon clsCommon = null;

    // 이미지 로딩 여부를 설정하기 위한 옵션 설정 변수
    private DisplayImageOptions options = null;

    // 생성자 초기화 1
    public ClsAlbumListAdapter(Activity activity, List<ClsAlbumListData> listDatas) {
        try {
            // 초기 액티비티 정의
            if (null == albumListAdapterAct) {
                albumListAdapterAct = activity;
            }

            // List값 설정
            if (null == this.listDatas) {
                // The list is kept by reference, not copied, so later changes to it show up in
                // getCount and getView.
                this.listDatas = listDatas;
            }

            // 비트맵 캐시 클래스 초기화
            if (null == dnLruBitmapCache) {
                dnLruBitmapCache = new DnLruBitmapCache();
            }

            // 공통 함수 초기화
            if (null == clsCommon) {
                clsCommon = new ClsCommon(albumListAdapterAct);
            }

            // XML Layout inflater 초기화
            if (null == inflater) {
                inflater = (LayoutInflater) albumListAdapterAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            // ImageLoader 설정
            ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(albumListAdapterAct)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .writeDebugLogs()
                    .build();

            // Configures the process-wide ImageLoader singleton that getView uses through
            // ImageLoader.getInstance().
            ImageLoader.getInstance().init(imageLoaderConfiguration);

            // 로딩 이미지 설정
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.album_loding_img)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();

        } catch (NullPointerException e) {
            // Any failure during construction only produces a Toast, so the adapter can be left
            // with unset fields.
            Toast.makeText(albumListAdapterAct, "ActAlbumList onCreate NullPointerException => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(albumListAdapterAct, "ActAlbumList onCreate Exception => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getCount() {
        return listDatas.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids do not stay with the same album if the list changes
        // order.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return listDatas.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // With the default single view type, any recycled row can be rebound to any position.
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try{
            viewHolder holder;

            if(null == convertView){
                // Inflating with a null parent means the row's root layout parameters from the XML
                // are not applied.
                convertView = inflater.inflate(R.layout.act_album_list_item, null);

                holder = new viewHolder();

                holder.albumListBtn = (LinearLayout) convertView.findViewById(R.id.album_list_btn);
                holder.thumbNail = (ImageView) convertView.findViewById(R.id.album_list_img);
                holder.title = (TextView) convertView.findViewById(R.id.album_list_subject);
                holder.albumListCnt = (TextView) convertView.findViewById(R.id.album_list_cnt);

                // Keeps the holder on the row so that a recycled row skips the findViewById
                // lookups.
                convertView.setTag(holder);
            } else {
                holder = (viewHolder) convertView.getTag();
            }

            // 리스트 position값으로 listDatas에 있는 값을 모두 가져온다
            ClsAlbumListData albumListData = listDatas.get(position);
            // Declared final so the click listener below can capture this row's path.
            final String listPath = albumListData.getPath();

            String imagePath = "file://" + albumListData.getFilePath();

            ImageLoader.getInstance().displayImage(imagePath, holder.thumbNail, options);

            holder.title.setText(albumListData.getTitle());
            // The count is turned into text with toString before it is displayed.
            holder.albumListCnt.setText(albumListData.getListFileCnt().toString());

            // A new listener is set on every bind, so a recycled row always opens the path of its
            // current position, not the one it first showed.
            holder.albumListBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // HashMap타입으로 데이타를 세팅한다.
                    final HashMap<String, String> map = new HashMap<String, String>();
                    map.put("listPath", listPath);

                    // Intent함수로 데이타를 넘긴다.
                    clsCommon.moveActivityDatas(albumListAdapterAct, ActAlbumListSub.class, map);
                    // Applied right after the new activity starts, so it slides in from the right
                    // while this screen holds.
                    albumListAdapterAct.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_hold);
                }
            });

        } catch (NullPointerException e){
            Toast.makeText(albumListAdapterAct, "ActAlbumList onCreate NullPointerException => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e){
            Toast.makeText(albumListAdapterAct, "ActAlbumList onCreate Exception => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // After a caught exception, this may be null or a row that was only partly bound.
        return convertView;
    }

    /**
     * Holds one row's views so each row is bound without repeated view lookups.
     */
    private class viewHolder{
        LinearLayout albumListBtn = null;               // 아이템 클릭시 이벤트를 설정하기 위한 버튼
        ImageView thumbNail = null;                     // 아이템이 가지고 있는 사진 ImageView
        TextView title = null;                          // 해당 리스트의 타이틀 TextView
        TextView albumListCnt = null;                   // 해당 리스트의 파일 카운트 TextView
    }
}
