/*
 * Shows rows of up to three local photos as square thumbnail cells with checkboxes, and tracks
 * which photos are picked for upload, in the order they were picked. The constructor reads the
 * album type to set the pick limit, sizes each cell as screen width divided by listGirdCnt, and
 * configures the shared ImageLoader. getView inflates or reuses a row, records per-file-id state
 * and starts each thumbnail load. A checkbox toggle goes through checkedListener to setCheckList,
 * which updates the selection maps, renumbers badge labels, undoes picks past the limit and
 * reports the count to the activity held in ActAlbumListSub.albumListSubAct.
 */
package com.brivozo.cocoa_18465_57d10e3ac2486;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each adapter item is one row holding left, center and right cells, so getCount is rows, not
 * photos. Selection maps belong to the instance, while viewHolder, listGirdCnt and the three URI
 * lists are static and shared by every instance.
 */
public class ClsAlbumListSubAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, read display metrics, build ClsSetting, ClsCommon and ClsLang, and
     * show the error toasts.
     */
    public Activity                                albumListSubAdapterAct = null;    //액티비티
    /**
     * Copied from the static ActAlbumListSub.albumListSubAct when the adapter is built;
     * setCheckList sends it the selected count after every toggle.
     */
    private ActAlbumListSub            albumListSubAct               = null;     // 액티비티
    /**
     * One entry per row, each with a file id and file path for all three cells.
     */
    private List<ClsAlbumListSubData>  listSubDatas                  = null;     // 리스트 value 데이터
    private ClsCommon clsCommon                    = null;         // 공통
    private DisplayImageOptions        options                       = null;     // 이미지 옵션
    /**
     * Row position to a map of file id to checked flag for that row's cells; created on a row's
     * first bind so checks survive scrolling and view reuse.
     */
    private HashMap<Integer, HashMap<String, Boolean>> isCheckListArray = null;     // 체크박스 상태
    /**
     * File id to the badge frame of the cell bound to that id; shown only while the photo is
     * selected.
     */
    private HashMap<String,FrameLayout> uploadCntBackList         = null;     // uploadCntBackList 배열
    /**
     * File id to the badge label inside that frame, which shows the selection number.
     */
    private HashMap<String,TextView>   uploadCntList              = null;      // uploadCntList 배열
    /**
     * Selected file ids in the order they were picked, mapped to their badge labels; its size is
     * the selected count that is checked against maxUploadCnt.
     */
    private LinkedHashMap<String,TextView>   uploadCntLinkedList        = null;      // uploadCntLinkedList 배열
    /**
     * File id to file path for every cell bound so far; setCheckList copies from here into the
     * selected-path map.
     */
    private LinkedHashMap<String,String> uploadCntLinkedListImageArray = null; //업로드 이미지 리스트
    /**
     * Selected file ids to file paths, in pick order; public so other code can read the chosen
     * images.
     */
    public  LinkedHashMap<String,String> uploadCntLinkedListImagePath  = null; //선택한 이미지 리스트
    /**
     * Selected file id to its selection number as a string, such as "1" or "2"; getView reads it
     * to restore labels on rebind.
     */
    private LinkedHashMap<String,String> uploadCnt                = null;      // 업로드 선택 카운트
    /**
     * Side of every square cell in pixels, from setImgSize; the bitmap preprocessor also scales to
     * this size.
     */
    private int                        layoutSize                     = 0;        // 레이아웃 사이즈(가로)
    /**
     * Upper limit on selected photos; the constructor lowers it to 1 when the album type is
     * "join".
     */
    private int                        maxUploadCnt                   = 20;        // 최대 업로드 카운트 개수
    private ClsSetting setting                       = null;         // 설정파일
    /**
     * Divisor of the screen width when sizing cells; it is read once, in the constructor.
     */
    public  static int                                 listGirdCnt           = 3;                      // 리스트 가로 개수
    /**
     * Each bind of a left cell appends its file URI, so the same URI can appear more than once.
     */
    public  static ArrayList<String> leftImgArray          = new ArrayList();          // 좌측 이미지 배열
    public  static ArrayList<String> centerImgArray        = new ArrayList();          // 가운데 이미지 배열
    public  static ArrayList<String> rightImgArray         = new ArrayList();          // 우측 이미지 배열
    /**
     * Holds the holder of the row most recently bound; getView sets it before any use, and
     * setImgLayout reads it.
     */
    public  static ViewHolder viewHolder = null;
    // 클래스 생성자
    public ClsAlbumListSubAdapter(Activity act, List<ClsAlbumListSubData> listSubData) {
        try {
            if (setting == null) {
                setting = new ClsSetting(act);
            }
            // In "join" mode only one photo may be picked, so a second pick is undone by
            // setCheckList.
            if ("join".contentEquals(setting.getAlbumType())) {
                maxUploadCnt = 1;
            }

            this.albumListSubAdapterAct = act;
            if (this.listSubDatas == null) {
                this.listSubDatas = listSubData;
            }
            if (this.clsCommon == null) {
                this.clsCommon = new ClsCommon(this.albumListSubAdapterAct);
            }
            // Taken from the static field at construction, so the activity must assign it before
            // creating this adapter.
            this.albumListSubAct = ActAlbumListSub.albumListSubAct;
            this.isCheckListArray = new HashMap();
            this.uploadCntBackList = new HashMap();
            this.uploadCntList = new HashMap();
            this.uploadCntLinkedList = new LinkedHashMap();
            this.uploadCntLinkedListImageArray = new LinkedHashMap();
            this.uploadCntLinkedListImagePath = new LinkedHashMap();
            this.uploadCnt = new LinkedHashMap();

            // Nine loader threads at low priority, a disk cache of 50 * 1024 * 1024 = 52,428,800
            // bytes with MD5-hashed file names, and LIFO order so the most recently requested
            // thumbnails load first.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.albumListSubAdapterAct)
                    .threadPriority(Thread.MIN_PRIORITY + 2)
                    .threadPoolSize(9)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .diskCacheSize(50 * 1024 * 1024)
                    .build();
            // ImageLoader is a process-wide singleton; Universal Image Loader keeps its first
            // configuration when init is called again without destroy.
            ImageLoader.getInstance().init(config);

            // Must run before the options are built, because the preprocessor reads layoutSize
            // when each bitmap is decoded.
            this.layoutSize = this.setImgSize(listGirdCnt);
            // The later cacheInMemory(false) overrides the earlier true, so decoded thumbnails are
            // not kept in the memory cache. RGB_565 uses 2 bytes per pixel, so a 360 px cell costs
            // 360 * 360 * 2 = 259,200 bytes.
            this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.album_loding_img)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .cacheInMemory(false)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .preProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bmp) {
                        // Stretches every decoded bitmap to a layoutSize square, so the thumbnail
                        // fills the cell whatever the photo's aspect ratio.
                        return Bitmap.createScaledBitmap(bmp, layoutSize, layoutSize, true);
                    }
                })
                .build();
        } catch (NullPointerException e) {
            // Errors here are shown as a toast and the adapter is kept, possibly with some fields
            // still unset.
            Toast.makeText(this.albumListSubAdapterAct, "ActAlbumListSub ClsAlbumListSubAdapter NullPointerException => " +e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this.albumListSubAdapterAct, "ActAlbumListSub ClsAlbumListSubAdapter Exception => "+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getCount() {
        // Counts rows; each row shows up to three photos.
        return listSubDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return listSubDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // BaseAdapter returns 1, so every row uses the same layout and any convertView can be
        // reused.
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Read outside the try blocks, so a bad position throws out of getView instead of showing
        // a toast.
        ClsAlbumListSubData data = listSubDatas.get(position);

        try {
            // A null convertView means a new row must be inflated; otherwise the holder stored in
            // its tag is reused.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)this.albumListSubAdapterAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                this.viewHolder = new ViewHolder();

                convertView                            = inflater.inflate(R.layout.act_album_list_sub_item, parent, false);
                this.viewHolder.albumListSubItemImgBackLeft = (RelativeLayout) convertView.findViewById(R.id.album_list_sub_item_img_back_left);
                this.viewHolder.albumListSubItemImgLeft     = (ImageView) convertView.findViewById(R.id.album_list_sub_item_img_left);
                this.viewHolder.albumListSubItemCheckLeft   = (CheckBox) convertView.findViewById(R.id.album_list_sub_item_check_left);
                this.viewHolder.albumListSubUploadCntBackLeft   = (FrameLayout) convertView.findViewById(R.id.album_list_sub_upload_cnt_back_left);
                this.viewHolder.albumListSubUploadCntLeft   = (TextView) convertView.findViewById(R.id.album_list_sub_upload_cnt_left);
                // Passing false makes the loader size the image from layout params instead of
                // waiting for the view to be measured.
                this.viewHolder.imageAwareLeft = new ImageViewAware(this.viewHolder.albumListSubItemImgLeft, false);

                this.viewHolder.albumListSubItemImgBackCenter = (RelativeLayout) convertView.findViewById(R.id.album_list_sub_item_img_back_center);
                this.viewHolder.albumListSubItemImgCenter     = (ImageView) convertView.findViewById(R.id.album_list_sub_item_img_center);
                this.viewHolder.albumListSubItemCheckCenter = (CheckBox) convertView.findViewById(R.id.album_list_sub_item_check_center);
                this.viewHolder.albumListSubUploadCntBackCenter   = (FrameLayout) convertView.findViewById(R.id.album_list_sub_upload_cnt_back_center);
                this.viewHolder.albumListSubUploadCntCenter   = (TextView) convertView.findViewById(R.id.album_list_sub_upload_cnt_center);
                this.viewHolder.imageAwareCenter = new ImageViewAware(this.viewHolder.albumListSubItemImgCenter, false);

                this.viewHolder.albumListSubItemImgBackRight = (RelativeLayout) convertView.findViewById(R.id.album_list_sub_item_img_back_right);
                this.viewHolder.albumListSubItemImgRight     = (ImageView) convertView.findViewById(R.id.album_list_sub_item_img_right);
                this.viewHolder.albumListSubItemCheckRight = (CheckBox) convertView.findViewById(R.id.album_list_sub_item_check_right);
                this.viewHolder.albumListSubUploadCntBackRight   = (FrameLayout) convertView.findViewById(R.id.album_list_sub_upload_cnt_back_right);
                this.viewHolder.albumListSubUploadCntRight   = (TextView) convertView.findViewById(R.id.album_list_sub_upload_cnt_right);
                this.viewHolder.imageAwareRight = new ImageViewAware(this.viewHolder.albumListSubItemImgRight, false);

                //가로를 분할한 사이즈로 이미지 레이아웃을 맞춘다.
                this.setImgLayout(layoutSize);

                // Storing the holder in the tag lets a recycled row skip the findViewById calls.
                convertView.setTag(this.viewHolder);
            } else {
                this.viewHolder = (ViewHolder)convertView.getTag();
            }
        } catch (NullPointerException e) {
            Toast.makeText(this.albumListSubAdapterAct, "ActAlbumListSub getView NullPointerException => " +e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this.albumListSubAdapterAct, "ActAlbumListSub getView Exception => "+e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        try {
            // Only the first bind of a row creates its checked flags, all false, so later binds
            // keep the user's picks.
            if (!this.isCheckListArray.containsKey(position)) {
                HashMap<String, Boolean> isCheckList = new HashMap();
                isCheckList.put(data.getLeftImageFileId(), false);
                isCheckList.put(data.getCenterImageFileId(), false);
                isCheckList.put(data.getRightImageFileId(), false);
                this.isCheckListArray.put(position, isCheckList);
            }
            if (!this.uploadCntBackList.containsKey(position)) {
                // Links each cell's file id to the badge frame of the holder just bound; lookups
                // by id in this method and in setCheckList use these links.
                this.uploadCntBackList.put(data.getLeftImageFileId(), this.viewHolder.albumListSubUploadCntBackLeft);
                this.uploadCntBackList.put(data.getCenterImageFileId(), this.viewHolder.albumListSubUploadCntBackCenter);
                this.uploadCntBackList.put(data.getRightImageFileId(), this.viewHolder.albumListSubUploadCntBackRight);
            }
            if (!this.uploadCntList.containsKey(position)) {
                // Same link as above, for the badge labels that show the selection number.
                this.uploadCntList.put(data.getLeftImageFileId(), this.viewHolder.albumListSubUploadCntLeft);
                this.uploadCntList.put(data.getCenterImageFileId(), this.viewHolder.albumListSubUploadCntCenter);
                this.uploadCntList.put(data.getRightImageFileId(), this.viewHolder.albumListSubUploadCntRight);
            }
            // Refreshed on every bind, so a row's paths are known before any of its checkboxes can
            // be toggled.
            this.uploadCntLinkedListImageArray.put(data.getLeftImageFileId(), data.getLeftImageFilePath());
            this.uploadCntLinkedListImageArray.put(data.getCenterImageFileId(), data.getCenterImageFilePath());
            this.uploadCntLinkedListImageArray.put(data.getRightImageFileId(), data.getRightImageFilePath());
        } catch (NullPointerException e) {
            Toast.makeText(this.albumListSubAdapterAct, "ActAlbumListSub getView2 NullPointerException => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this.albumListSubAdapterAct, "ActAlbumListSub getView2 Exception => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        try {
            Boolean                       isCheck       = false;
            HashMap<String, Object>       tempHashMap   = null;
            // This row's flags, created in the block above.
            HashMap<String, Boolean>      isCheckList   = this.isCheckListArray.get(position);

            // One tag map is shared by all three cells of the row; the listener uses its "pos"
            // entry to find the row.
            tempHashMap = new HashMap();

            // Hidden first so a recycled row does not keep showing a cell that has no photo; it is
            // shown again only when a non-empty path exists.
            this.viewHolder.albumListSubItemImgBackLeft.setVisibility(View.GONE);
            if ((data.getLeftImageFilePath() != null) && (!"".contentEquals(data.getLeftImageFilePath()))) {
                this.viewHolder.albumListSubItemImgBackLeft.setVisibility(View.VISIBLE);

                String imageUri = "file://" + data.getLeftImageFilePath();
                tempHashMap.put("pos", position);
                tempHashMap.put("albumListSubUploadCnt", this.viewHolder.albumListSubUploadCntLeft);

                // Starts an asynchronous load; the loading placeholder from the options shows
                // until it completes.
                ImageLoader.getInstance().displayImage(imageUri, this.viewHolder.albumListSubItemImgLeft, this.options);
                // The listener and tag are set before setChecked, because setChecked fires the
                // listener when a recycled box had the other state, and the listener must then
                // read this row's position.
                this.viewHolder.albumListSubItemCheckLeft.setOnCheckedChangeListener(this.checkedListener);
                this.viewHolder.albumListSubItemCheckLeft.setTag(tempHashMap);
                this.leftImgArray.add(imageUri);
                // The Boolean is unboxed by setChecked; a missing entry throws
                // NullPointerException, which the catch below turns into a toast.
                isCheck = isCheckList.get(data.getLeftImageFileId());
                this.viewHolder.albumListSubItemCheckLeft.setChecked(isCheck);
                // The badge frame is visible only while the photo is selected.
                uploadCntBackList.get(data.getLeftImageFileId()).setVisibility((isCheck) ? View.VISIBLE : View.GONE);

                if (isCheck) {
                    // Restores the selection number, such as "2", that setCheckList stored for
                    // this file id.
                    this.viewHolder.albumListSubUploadCntLeft.setText(uploadCnt.get(data.getLeftImageFileId()));
                }
            }

            // Same steps as the left cell, for the center photo.
            this.viewHolder.albumListSubItemImgBackCenter.setVisibility(View.GONE);
            if ((data.getCenterImageFilePath() != null) && (!"".contentEquals(data.getCenterImageFilePath()))) {
                this.viewHolder.albumListSubItemImgBackCenter.setVisibility(View.VISIBLE);

                String imageUri = "file://" + data.getCenterImageFilePath();
                tempHashMap.put("pos", position);
                tempHashMap.put("albumListSubUploadCnt", this.viewHolder.albumListSubUploadCntCenter);

                ImageLoader.getInstance().displayImage(imageUri, this.viewHolder.albumListSubItemImgCenter, this.options);
                this.viewHolder.albumListSubItemCheckCenter.setOnCheckedChangeListener(this.checkedListener);
                this.viewHolder.albumListSubItemCheckCenter.setTag(tempHashMap);
                this.centerImgArray.add(imageUri);
                isCheck = isCheckList.get(data.getCenterImageFileId());
                this.viewHolder.albumListSubItemCheckCenter.setChecked(isCheck);
                uploadCntBackList.get(data.getCenterImageFileId()).setVisibility((isCheck) ? View.VISIBLE : View.GONE);

                if (isCheck) {
                    this.viewHolder.albumListSubUploadCntCenter.setText(uploadCnt.get(data.getCenterImageFileId()));
                }
            }

            // Same steps as the left cell, for the right photo.
            this.viewHolder.albumListSubItemImgBackRight.setVisibility(View.GONE);
            if ((data.getRightImageFilePath() != null) && (!"".contentEquals(data.getRightImageFilePath()))) {
                this.viewHolder.albumListSubItemImgBackRight.setVisibility(View.VISIBLE);

                String imageUri = "file://" + data.getRightImageFilePath();
                tempHashMap.put("pos", position);
                tempHashMap.put("albumListSubUploadCnt", this.viewHolder.albumListSubUploadCntRight);
                ImageLoader.getInstance().displayImage(imageUri, this.viewHolder.albumListSubItemImgRight, this.options);
                this.viewHolder.albumListSubItemCheckRight.setOnCheckedChangeListener(this.checkedListener);
                this.viewHolder.albumListSubItemCheckRight.setTag(tempHashMap);
                this.rightImgArray.add(imageUri);
                isCheck = isCheckList.get(data.getRightImageFileId());
                this.viewHolder.albumListSubItemCheckRight.setChecked(isCheck);
                uploadCntBackList.get(data.getRightImageFileId()).setVisibility((isCheck) ? View.VISIBLE : View.GONE);
                if (isCheck) {
                    this.viewHolder.albumListSubUploadCntRight.setText(uploadCnt.get(data.getRightImageFileId()));
                }
            }
        } catch (NullPointerException e) {
            Toast.makeText(this.albumListSubAdapterAct, "ActAlbumListSub getView3 NullPointerException => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this.albumListSubAdapterAct, "ActAlbumListSub getView3 Exception => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return convertView;
    }

    // 이미지뷰 홀더
    private class ViewHolder {
        RelativeLayout  albumListSubItemImgBackLeft = null;
        ImageView       albumListSubItemImgLeft     = null;
        CheckBox        albumListSubItemCheckLeft   = null;
        FrameLayout     albumListSubUploadCntBackLeft = null;
        TextView        albumListSubUploadCntLeft   = null;
        ImageAware      imageAwareLeft              = null;

        RelativeLayout  albumListSubItemImgBackCenter = null;
        ImageView       albumListSubItemImgCenter     = null;
        CheckBox        albumListSubItemCheckCenter   = null;
        FrameLayout     albumListSubUploadCntBackCenter = null;
        TextView        albumListSubUploadCntCenter   = null;
        ImageAware      imageAwareCenter              = null;

        RelativeLayout  albumListSubItemImgBackRight = null;
        ImageView       albumListSubItemImgRight     = null;
        CheckBox        albumListSubItemCheckRight   = null;
        FrameLayout     albumListSubUploadCntBackRight = null;
        TextView        albumListSubUploadCntRight   = null;
        ImageAware      imageAwareRight              = null;
    }

    // 이미지 비율 설정
    public int setImgSize(int imgGirdCnt) {
        try {
            DisplayMetrics metrics =new DisplayMetrics();
            this.albumListSubAdapterAct.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            return  (metrics.widthPixels/imgGirdCnt);
        } catch (NullPointerException e) {
            Toast.makeText(this.albumListSubAdapterAct, "ActAlbumListSub setImgSize NullPointerException => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this.albumListSubAdapterAct, "ActAlbumListSub setImgSize Exception => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // Reached only after an error; 1 keeps later sizing and bitmap scaling from working with
        // zero.
        return 1;
    }

    // 레이아웃 비율 설정
    public void setImgLayout(int layoutSize) {
        try {
            ViewGroup.LayoutParams lps1        = this.viewHolder.albumListSubItemImgBackLeft.getLayoutParams();
            ViewGroup.LayoutParams lps2        = this.viewHolder.albumListSubItemImgBackCenter.getLayoutParams();
            ViewGroup.LayoutParams lps3        = this.viewHolder.albumListSubItemImgBackRight.getLayoutParams();

            lps1.width  = layoutSize;
            lps1.height = layoutSize;
            lps2.width  = layoutSize;
            lps2.height = layoutSize;
            lps3.width  = layoutSize;
            lps3.height = layoutSize;

            // Reassigning the params makes the view lay itself out again with the new size.
            this.viewHolder.albumListSubItemImgBackLeft.setLayoutParams(lps1);
            this.viewHolder.albumListSubItemImgBackCenter.setLayoutParams(lps2);
            this.viewHolder.albumListSubItemImgBackRight.setLayoutParams(lps3);
        } catch (NullPointerException e) {
            Toast.makeText(this.albumListSubAdapterAct, "ActAlbumListSub setImgLayout NullPointerException => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this.albumListSubAdapterAct, "ActAlbumListSub setImgLayout Exception => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    //체크박스 상태를 제어한다.
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            try {
                // The tag map set in getView, carrying the row position.
                HashMap<String, Object> tempHashMap = (HashMap<String, Object>)compoundButton.getTag();
                // The position is stored as an Object, so it is parsed back through its string
                // form.
                Integer                 pos         = Integer.valueOf(tempHashMap.get("pos").toString());
                TextView                uploadCntTv = (TextView)tempHashMap.get("albumListSubUploadCnt");
                ClsAlbumListSubData     data        = listSubDatas.get(pos);

                // Chooses which file id of the row is being toggled; setCheckList does the rest.
                switch (compoundButton.getId()) {
                    case R.id.album_list_sub_item_check_left  :
                        setCheckList(isChecked,data.getLeftImageFileId(),pos,compoundButton);
                        break;

                    case R.id.album_list_sub_item_check_center:
                        setCheckList(isChecked,data.getCenterImageFileId(),pos,compoundButton);
                        break;

                    case R.id.album_list_sub_item_check_right :
                        setCheckList(isChecked,data.getRightImageFileId(),pos,compoundButton);
                        break;
                }
            } catch (NullPointerException e) {
                Toast.makeText(albumListSubAdapterAct, "ActAlbumListSub OnCheckedChangeListener NullPointerException => " +e.getMessage(), Toast.LENGTH_SHORT).show();
            } catch (Exception e){
                Toast.makeText(albumListSubAdapterAct, "ActAlbumListSub OnCheckedChangeListener Exception => " +e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Records one check or uncheck for the file id key in row pos, keeps the selection maps in
     * pick order, renumbers badges, undoes a pick past maxUploadCnt and reports the resulting
     * count.
     */
    private void setCheckList(Boolean isChecked, String key, Integer pos,CompoundButton compoundButton) {
        try {
            // The per-row flag map built on the row's first bind; the file id key must be one of
            // its three ids.
            HashMap<String,Boolean>  isCheckList   = this.isCheckListArray.get(pos);
            int checkListCnt     = 0;
            int sizeBefore       = 0;
            int sizeAfter        = 0;

            isCheckList.put(key, isChecked);
            this.isCheckListArray.put(pos, isCheckList);

            // In "join" mode checking does not show a badge frame, though the over-limit path
            // below still hides it.
            if (!"join".contentEquals(setting.getAlbumType())) {
                this.uploadCntBackList.get(key).setVisibility((isChecked)?View.VISIBLE:View.GONE);
            }

            // Compared with the size after the update to detect a removal, which makes the loop
            // below rewrite every label.
            sizeBefore = this.uploadCnt.size();

            if (isChecked) {
                // A repeated check event for an id that is already selected keeps its original
                // place and number.
                if (!this.uploadCntLinkedList.containsKey(key)) {
                    this.uploadCntLinkedList.put(key, this.uploadCntList.get(key));
                    this.uploadCntLinkedListImagePath.put(key, this.uploadCntLinkedListImageArray.get(key));
                }
            } else {
                // Unchecking drops the id from all three selection maps so the other picks close
                // up the gap.
                this.uploadCntLinkedList.remove(key);
                this.uploadCnt.remove(key);
                this.uploadCntLinkedListImagePath.remove(key);
                // The list rebinds on a later layout pass, by which time the loop below has stored
                // the new numbers in uploadCnt.
                this.notifyDataSetChanged();
            }
            sizeAfter = this.uploadCnt.size();

            // Counted before any over-limit undo. For example, a 21st pick makes this 21 when the
            // limit is 20.
            checkListCnt = this.uploadCntLinkedList.size();
            int i = 1;
            // This renumbers by selection order, starting at 1. For example, picks A, B, C get 1,
            // 2, 3. If B is unchecked, sizeBefore (3) > sizeAfter (2), so the labels are rewritten and
            // C becomes 2. Without a removal, only the newly added id gets its label set.
            for(Map.Entry<String, TextView> entry : this.uploadCntLinkedList.entrySet()) {
                if ((!this.uploadCnt.containsKey(entry.getKey())) || (sizeBefore > sizeAfter)) {
                    entry.getValue().setText(String.valueOf(i));
                }
                // Every selected id gets its number rewritten in pick order, so uploadCnt always
                // matches the positions in uploadCntLinkedList.
                this.uploadCnt.put(entry.getKey(), String.valueOf(i));
                i++;
            }

            // Going over the limit undoes the selection that was just made. setChecked(false) is
            // called from inside the listener, so Android does not call the listener again; the id
            // is removed from the ordered maps and uploadCnt here.
            if (checkListCnt > this.maxUploadCnt) {
                // Clamped so the activity is told the limit, such as 20, and not the rejected
                // count of 21.
                checkListCnt = this.maxUploadCnt;

                compoundButton.setChecked(false);
                // The badge frame is hidden, since the loop above already gave this id a number.
                this.uploadCntBackList.get(key).setVisibility(View.GONE);
                // The flag map is the same object stored for the row, so the next bind shows the
                // box unchecked.
                isCheckList.put(key, false);

                if (this.uploadCntLinkedList.containsKey(key)) {
                    this.uploadCntLinkedList.remove(key);
                }
                this.uploadCnt.remove(key);
                this.uploadCntLinkedListImagePath.remove(key);
                ClsLang lang         = new ClsLang(this.albumListSubAdapterAct);
                // The toast text starts with the limit, for example 20 or 1 in "join" mode,
                // followed by the localized "max_upload_cnt" string.
                this.clsCommon.showToast(this.albumListSubAdapterAct, this.maxUploadCnt + lang.getLang("max_upload_cnt"));
            }
            // Reported after every toggle, including ones that were undone.
            this.albumListSubAct.updateUploadCnt(checkListCnt);
        } catch (NullPointerException e) {
            Toast.makeText(this.albumListSubAdapterAct, "ActAlbumListSub setCheckList NullPointerException => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this.albumListSubAdapterAct, "ActAlbumListSub setCheckList Exception => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
