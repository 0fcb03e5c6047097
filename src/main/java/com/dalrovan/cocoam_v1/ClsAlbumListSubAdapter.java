/*
 * Shows an album's images as a grid in a list, three per row, and tracks which images are checked
 * for upload, each with its number in checking order. getView binds each data item's left, center
 * and right image through the shared viewHolder, loading file images with ImageLoader into squares
 * sized from the screen width. Checking a box goes through checkedListener to setCheckList, which
 * updates the position-keyed check maps, renumbers the badges and reports the count to
 * ActAlbumListSub. The cap is 20 checked images, or 1 when the album type is "join".
 */
package com.dalrovan.cocoam_v1;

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

public class ClsAlbumListSubAdapter extends BaseAdapter {

    /**
     * Static, so every adapter instance shares it; it always holds the holder of the row bound
     * most recently, and setImgLayout and the rest of getView work through it.
     */
    public  static viewHolder viewHolder = null;
    /**
     * Images per screen width; the constructor divides the display width by this to get the square
     * cell size.
     */
    public  static int listGirdCnt = 3;

    public Activity                                            albumListSubAdapterAct = null;
    /**
     * Taken from the static ActAlbumListSub.albumListSubAct when the adapter is built, so that
     * field must be set first; setCheckList reports the checked count to it.
     */
    private ActAlbumListSub                                    albumListSubAct        = null;
    private List<ClsAlbumListSubData>                          listSubDatas           = null;
    private ClsCommon                                          clsCommon              = null;
    private DisplayImageOptions                                options                = null;
    /**
     * List position to a map of that row's file ids to their checked state; it holds the check
     * state across row recycling.
     */
    private HashMap<Integer, HashMap<String, Boolean>>         isCheckListArray       = null;
    /**
     * File id to the frame behind that image's number badge, used to show or hide the badge.
     */
    private HashMap<String, FrameLayout>                       uploadCntBackList      = null;
    /**
     * File id to the TextView that shows that image's upload number.
     */
    private HashMap<String, TextView>                          uploadCntList          = null;
    /**
     * Checked file ids in the order they were first checked; the iteration order of this map is
     * what gives each image its number.
     */
    private LinkedHashMap<String, TextView>                    uploadCntLinkedList    = null;
    /**
     * File id to file path for every image bound so far, so a newly checked id can be given its
     * path.
     */
    private LinkedHashMap<String, String>                      uploadCntLinkedListImageArray    = null;
    /**
     * Checked file ids to file paths, kept in checking order alongside uploadCntLinkedList.
     */
    public  LinkedHashMap<String, String>                      uploadCntLinkedListImagePath    = null;
    /**
     * File id to the number text last given to it; getView reads it to restore a badge after
     * recycling.
     */
    private LinkedHashMap<String, String>                      uploadCnt              = null;
    public  static ArrayList<String>                           leftImgArray           = new ArrayList<String>();
    public  static ArrayList<String>                           centerImgArray         = new ArrayList<String>();
    public  static ArrayList<String>                           rightImgArray          = new ArrayList<String>();
    /**
     * Edge length in pixels of each square cell, also used as the target size when images are
     * scaled.
     */
    private int                                                layoutSize             = 0;
    private int                                                maxUploadCnt           = 20;
    private ClsSetting                                         setting                = null;

    /**
     * A setting type of "join" lowers the cap to one image before any other state is built. Any
     * exception is caught and shown as a toast, which leaves the fields assigned after the failing
     * step null.
     */
    public ClsAlbumListSubAdapter(Activity act, List<ClsAlbumListSubData> data) {
        try {
            if (setting == null) {
                setting = new ClsSetting(act);
            }
            if ("join".contentEquals(setting.getAlbumType())) {
                this.maxUploadCnt = 1;
            }

            this.albumListSubAdapterAct = act;
            if (this.listSubDatas == null) {
                this.listSubDatas = data;
            }
            if (this.clsCommon == null) {
                this.clsCommon = new ClsCommon(this.albumListSubAdapterAct);
            }
            this.albumListSubAct           = ActAlbumListSub.albumListSubAct;
            this.isCheckListArray          = new HashMap<Integer, HashMap<String, Boolean>>();
            this.uploadCntBackList         = new HashMap<String, FrameLayout>();
            this.uploadCntList             = new HashMap<String, TextView>();
            this.uploadCntLinkedList       = new LinkedHashMap<String, TextView>();
            this.uploadCntLinkedListImageArray   = new LinkedHashMap<String, String>();
            this.uploadCntLinkedListImagePath   = new LinkedHashMap<String, String>();
            this.uploadCnt                 = new LinkedHashMap<String, String>();


            // Loads are taken newest first (LIFO), so images for rows just scrolled into view come
            // before older requests. The disk cache is capped at 50 MB, with MD5 file names.
            ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(this.albumListSubAdapterAct)
		        .threadPriority(Thread.NORM_PRIORITY -2)
		        .threadPoolSize(9)
		        .denyCacheImageMultipleSizesInMemory()
		        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
		        .tasksProcessingOrder(QueueProcessingType.LIFO)
		        .diskCacheSize(50 * 1024 * 1024)
		        .build();

            ImageLoader.getInstance().init(imageLoaderConfiguration);
            // Must come before the options are built, because the pre-processor below scales every
            // bitmap to this size. With 1080 px width and 3 columns, it is 360.
            this.layoutSize = setImgSize(listGirdCnt);
            // The later cacheInMemory(false) is the call that takes effect, so bitmaps are cached
            // on disk only. RGB_565 uses two bytes per pixel, and IN_SAMPLE_INT decodes at an
            // integer-reduced size before the scaling below.
            this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.album_loding_img)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).cacheInMemory(false)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .preProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bmp) {
                        // Scales the decoded bitmap to a layoutSize square, so every cell shows an
                        // image of the same dimensions whatever the file's aspect ratio.
                        return Bitmap.createScaledBitmap( bmp, layoutSize, layoutSize, true );
                    }
                })
                .build();
        } catch (NullPointerException n) {
            Toast.makeText(this.albumListSubAdapterAct, "ActAlbumListSub ClsAlbumListSubAdapter NullPointerException => "+n.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this.albumListSubAdapterAct, "ActAlbumListSub ClsAlbumListSubAdapter Exception => "+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getCount() {
        // Each data item is one row of up to three images, so this counts rows, not images.
        return listSubDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return listSubDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Defers to BaseAdapter, so every row shares one view type and convertView is always a row
        // of the same layout.
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // layoutの指定
        View                   rowView   = convertView;
        // Read outside the try blocks, so a position out of range throws from getView rather than
        // being shown as a toast.
        ClsAlbumListSubData   listData   = listSubDatas.get(position);

        try {
            // A new row is inflated only when there is no recycled view; otherwise the holder
            // stored in the view's tag is reused.
            if(rowView == null){
                LayoutInflater layoutInflater = (LayoutInflater) this.albumListSubAdapterAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                this.viewHolder = new viewHolder();
                rowView = layoutInflater.inflate(R.layout.act_album_list_sub_item, parent, false);

                this.viewHolder.albumListSubItemImgBackLeft      = (RelativeLayout)rowView.findViewById(R.id.album_list_sub_item_img_back_left);
                this.viewHolder.albumListSubItemImgLeft          = (ImageView)rowView.findViewById(R.id.album_list_sub_item_img_left);
                this.viewHolder.albumListSubItemCheckLeft        = (CheckBox)rowView.findViewById(R.id.album_list_sub_item_check_left);
                this.viewHolder.albumListSubUploadCntBackLeft    = (FrameLayout)rowView.findViewById(R.id.album_list_sub_upload_cnt_back_left);
                this.viewHolder.albumListSubUploadCntLeft        = (TextView)rowView.findViewById(R.id.album_list_sub_upload_cnt_left);
                // Each ImageViewAware wraps its ImageView with the second argument false.
                this.viewHolder.imageAwareLeft                   = new ImageViewAware(this.viewHolder.albumListSubItemImgLeft, false);

                this.viewHolder.albumListSubItemImgBackCenter     = (RelativeLayout)rowView.findViewById(R.id.album_list_sub_item_img_back_center);
                this.viewHolder.albumListSubItemImgCenter         = (ImageView)rowView.findViewById(R.id.album_list_sub_item_img_center);
                this.viewHolder.albumListSubItemCheckCenter       = (CheckBox)rowView.findViewById(R.id.album_list_sub_item_check_center);
                this.viewHolder.albumListSubUploadCntBackCenter   = (FrameLayout)rowView.findViewById(R.id.album_list_sub_upload_cnt_back_center);
                this.viewHolder.albumListSubUploadCntCenter       = (TextView)rowView.findViewById(R.id.album_list_sub_upload_cnt_center);
                this.viewHolder.imageAwareCenter                  = new ImageViewAware(this.viewHolder.albumListSubItemImgCenter, false);

                this.viewHolder.albumListSubItemImgBackRight     = (RelativeLayout)rowView.findViewById(R.id.album_list_sub_item_img_back_right);
                this.viewHolder.albumListSubItemImgRight         = (ImageView)rowView.findViewById(R.id.album_list_sub_item_img_right);
                this.viewHolder.albumListSubItemCheckRight       = (CheckBox)rowView.findViewById(R.id.album_list_sub_item_check_right);
                this.viewHolder.albumListSubUploadCntBackRight   = (FrameLayout)rowView.findViewById(R.id.album_list_sub_upload_cnt_back_right);
                this.viewHolder.albumListSubUploadCntRight       = (TextView)rowView.findViewById(R.id.album_list_sub_upload_cnt_right);
                this.viewHolder.imageAwareRight                  = new ImageViewAware(this.viewHolder.albumListSubItemImgRight, false);


                // Sizing happens once per inflated row, and a recycled row keeps the square size
                // it was given here. It has to run after the holder's views are found, because
                // setImgLayout reads them from the static holder.
                setImgLayout(this.layoutSize);
                rowView.setTag(this.viewHolder);
            } else {
                this.viewHolder = (viewHolder)rowView.getTag();
            }
        } catch (NullPointerException n) {
            Toast.makeText(this.albumListSubAdapterAct, "ActAlbumListSub getView NullPointerException => "+n.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this.albumListSubAdapterAct, "ActAlbumListSub getView Exception => "+e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        try {
            // The first bind of a position records all three of its file ids as unchecked; later
            // binds keep the stored state.
            if (! this.isCheckListArray.containsKey(position)) {
                HashMap<String, Boolean> checkList = new HashMap<String, Boolean>();
                checkList.put(listData.getLeftImageFileId(),   false);
                checkList.put(listData.getCenterImageFileId(), false);
                checkList.put(listData.getRightImageFileId(),  false);

                this.isCheckListArray.put(position, checkList);
            }

            if (! this.uploadCntBackList.containsKey(position)) {
                // Maps each file id of this data item to the badge frame of the row view now
                // showing it.
                this.uploadCntBackList.put(listData.getLeftImageFileId(),  this.viewHolder.albumListSubUploadCntBackLeft);
                this.uploadCntBackList.put(listData.getCenterImageFileId(),  this.viewHolder.albumListSubUploadCntBackCenter);
                this.uploadCntBackList.put(listData.getRightImageFileId(),  this.viewHolder.albumListSubUploadCntBackRight);
            }

            if (! this.uploadCntList.containsKey(position)) {
                this.uploadCntList.put(listData.getLeftImageFileId(),  this.viewHolder.albumListSubUploadCntLeft);
                this.uploadCntList.put(listData.getCenterImageFileId(),  this.viewHolder.albumListSubUploadCntCenter);
                this.uploadCntList.put(listData.getRightImageFileId(),  this.viewHolder.albumListSubUploadCntRight);
            }

            // Paths are recorded on every bind, so setCheckList can copy the path of any image
            // that has been on screen once it is checked.
            this.uploadCntLinkedListImageArray.put(listData.getLeftImageFileId(), listData.getLeftImageFilePath());
            this.uploadCntLinkedListImageArray.put(listData.getCenterImageFileId(), listData.getCenterImageFilePath());
            this.uploadCntLinkedListImageArray.put(listData.getRightImageFileId(), listData.getRightImageFilePath());


        } catch (NullPointerException n) {
            Toast.makeText(this.albumListSubAdapterAct, "ActAlbumListSub getView2 NullPointerException => "+n.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this.albumListSubAdapterAct, "ActAlbumListSub getView2 Exception => "+e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        try {
            Boolean                  isCheck           = false;
            HashMap<String, Boolean> isCheckList       = this.isCheckListArray.get(position);
            // One tag map is shared by the row's three checkboxes; checkedListener reads "pos"
            // from it to find the data item.
            HashMap<String, Object>  chkboxTag         = new HashMap<String, Object>();

            // 左イメージ設定
            this.viewHolder.albumListSubItemImgBackLeft.setVisibility(View.GONE);
            // Each cell is hidden first and shown only for a non-null, non-empty path, so a
            // recycled row never keeps a previous item's image in an empty slot.
            if (listData.getLeftImageFilePath() != null &&
                ! "".contentEquals(listData.getLeftImageFilePath())) {

                this.viewHolder.albumListSubItemImgBackLeft.setVisibility(View.VISIBLE);

                String imageUri = "file://" + listData.getLeftImageFilePath();
                chkboxTag.put("pos",    position);
                chkboxTag.put("albumListSubUploadCnt", this.viewHolder.albumListSubUploadCntLeft);

                ImageLoader.getInstance().displayImage(imageUri, this.viewHolder.albumListSubItemImgLeft, options);
                // The tag is set before setChecked, and the listener is already attached. So if
                // the stored state differs from the recycled checkbox's state, setCheckList runs
                // for this file id with the current position.
                this.viewHolder.albumListSubItemCheckLeft.setOnCheckedChangeListener(checkedListener);
                this.viewHolder.albumListSubItemCheckLeft.setTag(chkboxTag);
                leftImgArray.add(imageUri);
                isCheck = isCheckList.get(listData.getLeftImageFileId());
                this.viewHolder.albumListSubItemCheckLeft.setChecked(isCheck);

                // The badge is shown only for a checked image, and its text is restored from the
                // number stored in uploadCnt.
                this.uploadCntBackList.get(listData.getLeftImageFileId()).setVisibility((isCheck ? View.VISIBLE : View.GONE));
                if (isCheck) {
                     this.viewHolder.albumListSubUploadCntLeft.setText(uploadCnt.get(listData.getLeftImageFileId()));
                }
            }

            // 中央イメージ設定
            this.viewHolder.albumListSubItemImgBackCenter.setVisibility(View.GONE);
            // Same steps as the left cell, for the center image and its views.
            if (listData.getCenterImageFilePath() != null &&
                ! "".contentEquals(listData.getCenterImageFilePath())) {

                this.viewHolder.albumListSubItemImgBackCenter.setVisibility(View.VISIBLE);

                String imageUri = "file://" + listData.getCenterImageFilePath();
                chkboxTag.put("pos",    position);
                chkboxTag.put("albumListSubUploadCnt", this.viewHolder.albumListSubUploadCntCenter);

                ImageLoader.getInstance().displayImage(imageUri, this.viewHolder.albumListSubItemImgCenter, options);
                this.viewHolder.albumListSubItemCheckCenter.setOnCheckedChangeListener(checkedListener);
                this.viewHolder.albumListSubItemCheckCenter.setTag(chkboxTag);
                centerImgArray.add(imageUri);
                isCheck = isCheckList.get(listData.getCenterImageFileId());
                this.viewHolder.albumListSubItemCheckCenter.setChecked(isCheck);

                this.uploadCntBackList.get(listData.getCenterImageFileId()).setVisibility((isCheck ? View.VISIBLE : View.GONE));
                if (isCheck) {
                    this.viewHolder.albumListSubUploadCntCenter.setText(uploadCnt.get(listData.getCenterImageFileId()));
                }
            }

            // 右イメージ設定
            this.viewHolder.albumListSubItemImgBackRight.setVisibility(View.GONE);
            // Same steps as the left cell, for the right image and its views.
            if (listData.getRightImageFilePath() != null &&
                ! "".contentEquals(listData.getRightImageFilePath())) {

                this.viewHolder.albumListSubItemImgBackRight.setVisibility(View.VISIBLE);

                String imageUri = "file://" + listData.getRightImageFilePath();
                chkboxTag.put("pos",    position);
                chkboxTag.put("albumListSubUploadCnt", this.viewHolder.albumListSubUploadCntRight);

                ImageLoader.getInstance().displayImage(imageUri, this.viewHolder.albumListSubItemImgRight, options);
                this.viewHolder.albumListSubItemCheckRight.setOnCheckedChangeListener(checkedListener);
                this.viewHolder.albumListSubItemCheckRight.setTag(chkboxTag);
                rightImgArray.add(imageUri);
                isCheck = isCheckList.get(listData.getRightImageFileId());
                this.viewHolder.albumListSubItemCheckRight.setChecked(isCheck);

                this.uploadCntBackList.get(listData.getRightImageFileId()).setVisibility((isCheck ? View.VISIBLE : View.GONE));
                if (isCheck) {
                    this.viewHolder.albumListSubUploadCntRight.setText(uploadCnt.get(listData.getRightImageFileId()));
                }
            }
        } catch (NullPointerException n) {
            Toast.makeText(this.albumListSubAdapterAct, "ActAlbumListSub getView3 NullPointerException => "+n.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this.albumListSubAdapterAct, "ActAlbumListSub getView3 Exception => "+e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // Returned even if a block above failed, so the row may be only partly bound.
        return rowView;
    }

    /**
     * Finds the row position in the checkbox tag, picks the left, center or right file id by the
     * checkbox's view id, and hands off to setCheckList.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton v, boolean isChecked) {
            try {
                HashMap<String, Object> chkboxTag = (HashMap<String, Object>) v.getTag();
                // Goes through toString because the tag stores the position as an Object.
                Integer  pos              = Integer.valueOf(chkboxTag.get("pos").toString());
                TextView albumListSubUploadCnt = (TextView) chkboxTag.get("albumListSubUploadCnt");

                ClsAlbumListSubData albumListSubData = listSubDatas.get(pos);

                switch (v.getId()) {
                    case R.id.album_list_sub_item_check_left:
                        setCheckList(isChecked, albumListSubData.getLeftImageFileId(),   pos, v);
                        break;
                    case R.id.album_list_sub_item_check_center:
                        setCheckList(isChecked, albumListSubData.getCenterImageFileId(), pos, v);
                        break;
                    case R.id.album_list_sub_item_check_right:
                        setCheckList(isChecked, albumListSubData.getRightImageFileId(),  pos, v);
                        break;
                    default:
                        break;
                }
            } catch (NullPointerException n) {
                Toast.makeText(albumListSubAdapterAct, "ActAlbumListSub OnCheckedChangeListener NullPointerException => "+n.getMessage(), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(albumListSubAdapterAct, "ActAlbumListSub OnCheckedChangeListener Exception => "+e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Records the new check state for key at row pos, updates the selection order and numbering,
     * enforces maxUploadCnt, and reports the resulting count to ActAlbumListSub.
     */
    private void setCheckList(Boolean isChecked, String key, Integer pos,  CompoundButton v) {
        try {
            HashMap<String, Boolean> isCheckList = this.isCheckListArray.get(pos);
            Boolean                  isCheck     = false;

            isCheckList.put(key, isChecked);
            // Stores the same map back under pos; the update itself was already made in place on
            // the line above.
            this.isCheckListArray.put(pos, isCheckList);

            // In "join" mode the badge is not shown for a normal check, since only one image can
            // be chosen.
            if (! "join".contentEquals(setting.getAlbumType())) {
                isCheck = isCheckList.get(key);
                this.uploadCntBackList.get(key)
                        .setVisibility((isCheck ? View.VISIBLE : View.GONE));
            }

            // The uploadCnt size before and after the change is compared in the loop. Only an
            // uncheck shrinks it, which makes a greater than b.
            Integer a = uploadCnt.size();
            if (isChecked) {
                // Re-checking an id that is still selected keeps its original place in the order.
                if (! this.uploadCntLinkedList.containsKey(key)) {
                    this.uploadCntLinkedList.put(key, this.uploadCntList.get(key));
                    this.uploadCntLinkedListImagePath.put(key, this.uploadCntLinkedListImageArray.get(key));
                }
            } else {
                // Removing the key from all three maps drops its number; notifyDataSetChanged then
                // rebinds the visible rows so they read the new numbers from uploadCnt.
                this.uploadCntLinkedList.remove(key);
                this.uploadCnt.remove(key);
                this.uploadCntLinkedListImagePath.remove(key);
                this.notifyDataSetChanged();
            }

            Integer b = uploadCnt.size();

            // 選択順に番号を振り直す
            Integer i = 1;
            // When nothing was removed, only ids new to uploadCnt get their badge text set. After
            // a removal every badge is rewritten. Example: A, B, C checked get 1, 2, 3; unchecking
            // B gives a=3, b=2, so A is relabelled 1 and C 2. Then checking D gives a=b=2, and
            // only D is labelled, with 3.
            for (Map.Entry<String, TextView> entry : this.uploadCntLinkedList.entrySet()) {
                if (! uploadCnt.containsKey(entry.getKey()) || a > b) {
                    entry.getValue().setText(String.valueOf(i));
                }

                uploadCnt.put(entry.getKey(), String.valueOf(i));
                i++;
            }

            Integer cnt = this.uploadCntLinkedList.size();
            // The check that went over the limit is undone after it has already been numbered, and
            // its entries are taken out of uploadCntLinkedList, uploadCnt and
            // uploadCntLinkedListImagePath again.
            if (cnt > maxUploadCnt) {
                // The reported count never exceeds the cap. In "join" mode a second check gives
                // cnt 2, which is cut back to 1, and the second box is unchecked again.
                cnt = maxUploadCnt;

                // setChecked(false) is called from inside checkedListener, so CompoundButton does
                // not fire the listener again; the key is removed here instead.
                v.setChecked(false);
                this.uploadCntBackList.get(key).setVisibility(View.GONE);
                isCheckList.put(key, false);

                if (this.uploadCntLinkedList.containsKey(key)) {
                    this.uploadCntLinkedList.remove(key);
                }
                this.uploadCnt.remove(key);
                this.uploadCntLinkedListImagePath.remove(key);

                ClsLang lang = new ClsLang(this.albumListSubAdapterAct);
                // The message is the cap number followed by the localized "max_upload_cnt" text.
                this.clsCommon.showToast(this.albumListSubAdapterAct,
                                         this.maxUploadCnt + lang.getLang("max_upload_cnt"));
            }

            // Runs after both a normal change and an undone over-limit check, so the activity
            // always gets the post-change count.
            this.albumListSubAct.updateUploadCnt(cnt);
        } catch (NullPointerException n) {
            Toast.makeText(this.albumListSubAdapterAct, "ActAlbumListSub setCheckList NullPointerException => "+n.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this.albumListSubAdapterAct, "ActAlbumListSub setCheckList Exception => "+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the screen width in pixels divided by cnt, for example 720 / 3 = 240. If the metrics
     * cannot be read or cnt is zero, the exception is caught and 1 is returned.
     */
    public int setImgSize(int cnt) {
        int size = 1;
        try {
            DisplayMetrics dm = new DisplayMetrics();
            this.albumListSubAdapterAct.getWindowManager().getDefaultDisplay().getMetrics(dm);

            int w = dm.widthPixels;

            size = w / cnt;
        } catch (NullPointerException n) {
            Toast.makeText(this.albumListSubAdapterAct, "ActAlbumListSub setImgSize NullPointerException => "+n.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this.albumListSubAdapterAct, "ActAlbumListSub setImgSize Exception => "+e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return size;
    }

    /**
     * Sets width and height to size on the three cell containers of the holder in the static
     * viewHolder field. It therefore applies to whichever row was bound last, and must run after
     * that holder's views are assigned.
     */
    public void setImgLayout(int size) {
        try {
            ViewGroup.LayoutParams lpl = this.viewHolder.albumListSubItemImgBackLeft.getLayoutParams();
            ViewGroup.LayoutParams lpc = this.viewHolder.albumListSubItemImgBackCenter.getLayoutParams();
            ViewGroup.LayoutParams lpr = this.viewHolder.albumListSubItemImgBackRight.getLayoutParams();
            lpl.width  = size;
            lpl.height = size;
            lpc.width  = size;
            lpc.height = size;
            lpr.width  = size;
            lpr.height = size;

            this.viewHolder.albumListSubItemImgBackLeft.setLayoutParams(lpl);
            this.viewHolder.albumListSubItemImgBackCenter.setLayoutParams(lpc);
            this.viewHolder.albumListSubItemImgBackRight.setLayoutParams(lpr);
        } catch (NullPointerException n) {
            Toast.makeText(this.albumListSubAdapterAct, "ActAlbumListSub setImgLayout NullPointerException => "+n.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this.albumListSubAdapterAct, "ActAlbumListSub setImgLayout Exception => "+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * viewHolderクラス
     */
    private class viewHolder {

        /**
         * Views of the left cell: the container sized by setImgLayout, the image, the check box,
         * and the number badge's frame and text.
         */
        RelativeLayout albumListSubItemImgBackLeft     = null;
        ImageView albumListSubItemImgLeft         = null;
        CheckBox  albumListSubItemCheckLeft       = null;
        FrameLayout albumListSubUploadCntBackLeft = null;
        TextView  albumListSubUploadCntLeft       = null;
        ImageAware imageAwareLeft                 = null;

        /**
         * Views of the center cell, laid out like the left ones.
         */
        RelativeLayout albumListSubItemImgBackCenter   = null;
        ImageView albumListSubItemImgCenter       = null;
        CheckBox  albumListSubItemCheckCenter     = null;
        FrameLayout albumListSubUploadCntBackCenter= null;
        TextView  albumListSubUploadCntCenter     = null;
        ImageAware imageAwareCenter               = null;

        /**
         * Views of the right cell, laid out like the left ones.
         */
        RelativeLayout albumListSubItemImgBackRight    = null;
        ImageView albumListSubItemImgRight        = null;
        CheckBox  albumListSubItemCheckRight      = null;
        FrameLayout albumListSubUploadCntBackRight= null;
        TextView  albumListSubUploadCntRight      = null;
        ImageAware imageAwareRight                = null;

    }

}
