/*
 * Lists the images of one album folder in rows of three and uploads the ones the user checks.
 * onCreate stores the instance in the static albumListSubAct field and reads the folder path. It
 * then runs setLang, setAlbumListSub and setEvent in that order. setAlbumListSub queries
 * MediaStore, packs the rows and builds the adapter. setEvent colours the bar and wires the back
 * and upload buttons. The upload listener reads the adapter's chosen paths, so the adapter must
 * exist before it is clicked. Each step catches its own exceptions and reports them as a Toast.
 */
package com.brivozo.cocoa_18465_57d10e3ac2486;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the images of one album folder ("listPath" extra), three to a row, newest first, and
 * uploads the checked ones in the order they were picked.
 */
public class ActAlbumListSub extends Activity {

    /**
     * This holds the latest created instance in a static field, so the adapter and ClsApi can
     * reach it.
     */
    public static ActAlbumListSub albumListSubAct = null;

    /**
     * Views whose text is filled from ClsLang, one for each key in setLang.
     */
    private TextView[] setLangText = null;
    private ClsLang lang = null;

    private LinearLayout albumListSubNavigationBar = null;
    private TextView albumListSubBack = null;
    private TextView albumListSubUploadBnt = null;

    private Context albumListSubCon = null;
    /**
     * Folder prefix used in the MediaStore LIKE patterns. If the extra is absent, getStringExtra
     * leaves null here.
     */
    private String listPath = "";

    /*
     * albumListSub List
     */
    private List<ClsAlbumListSubData> subDataList = new ArrayList<ClsAlbumListSubData>();
    private ListView listView = null;
    private ClsAlbumListSubAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored instance closes at once, like ActAlbumList.
        if (savedInstanceState != null) {
            finish();
        }
        else {
            setContentView(R.layout.act_album_list_sub);

            try {
                // The activity itself is the context for toasts, ClsLang and the content resolver.
                if(albumListSubCon == null) {
                    albumListSubCon = this;
                }
                if(lang == null) {
                    lang = new ClsLang(albumListSubCon);
                }

                // Set before the adapter is built, since its constructor reads it.
                albumListSubAct = this;

                // Read before initSetting, because setAlbumListSub builds its query from this
                // value.
                listPath = getIntent().getStringExtra("listPath");

                initSetting();

            } catch (NullPointerException e) {
                Toast.makeText(albumListSubCon,"ActAlbumListSub onCreate NullPointerException => " + e.getMessage(), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(albumListSubCon, "ActAlbumListSub onCreate Exception => " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * override release
     */
    @Override
    public void finish() {
        super.finish();
        // It was opened sliding in from the right over a held ActAlbumList.
        overridePendingTransition(R.anim.anim_hold, R.anim.anim_slide_out_left);
    }

    /**
     * init Setting
     */
    private void initSetting() {
        // Order matters: the adapter is built in setAlbumListSub before setEvent attaches the
        // upload listener that reads it.
        setLang();
        setAlbumListSub();
        setEvent();
    }

    /**
     * set Event
     */
    private void setEvent() {
        try {
            ClsCommon clsCommon = new ClsCommon(albumListSubCon);
            // Falls back to red when the stored colour is empty.
            String color_top_point = (!"".contentEquals(clsCommon.getAppDataByName("color_top_point"))) ? clsCommon.getAppDataByName("color_top_point") : "#ff0000";

            if(albumListSubNavigationBar == null) {
                albumListSubNavigationBar = (LinearLayout)findViewById(R.id.album_list_sub_navigation_bar);
            }
            // If parseColor rejects the stored value, the generic catch shows a toast and the back
            // and upload listeners below are never attached.
            albumListSubNavigationBar.setBackgroundColor(Color.parseColor(color_top_point));

            if(albumListSubBack == null) {
                albumListSubBack = (TextView)findViewById(R.id.album_list_sub_back);
            }
            albumListSubBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            if(albumListSubUploadBnt == null) {
                albumListSubUploadBnt = (TextView)findViewById(R.id.album_list_sub_upload_bnt);
            }
            // Starts the label at "(0)" before anything is checked.
            updateUploadCnt(0);
            albumListSubUploadBnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter keeps the chosen paths in the order they were checked.
                    ArrayList<String> imgList = new ArrayList<String>(adapter.uploadCntLinkedListImagePath.values());
                    ClsApi clsApi = new ClsApi(albumListSubCon);
                    clsApi.postImgeMultUpload(imgList);
                }
            });
        } catch (NullPointerException e) {
            Toast.makeText(albumListSubCon,"ActAlbumListSub setEvent NullPointerException => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(albumListSubCon, "ActAlbumListSub setEvent Exception => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the chosen count on the upload button. The adapter calls it on every toggle.
     */
    public void updateUploadCnt(int uploadCnt) {
        // For a count of 3 the button reads the "album_list_sub_upload_bnt" text followed by "
        // (3)".
        albumListSubUploadBnt.setText(lang.getLang("album_list_sub_upload_bnt") + " (" + uploadCnt + ")");
    }

    /**
     * set albumListSub for a list
     */
    private void setAlbumListSub() {
        try {
            // Only the folder's own images: paths under listPath with no further "/".
            String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME };
            // For a listPath of "/a/b/" the first pattern matches "/a/b/x.jpg" and "/a/b/c/y.jpg".
            // The second pattern, "/a/b/%/%", then drops the nested file. Rows come back newest
            // first by DATE_TAKEN.
            Cursor cursor = albumListSubCon.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATA + " like ? and " + MediaStore.Images.Media.DATA + " not like ?", new String[]{listPath + "%", listPath + "%/%"}, MediaStore.Images.Media.DATE_TAKEN + " DESC");

            if(cursor != null) {
                ClsAlbumListSubData data = null;
                int cnt = 0;
                // Each row holds three images, filled left, center, right.
                while(cursor.moveToNext()) {
                    // Column indexes 0, 1 and 2 follow the order of the projection array.
                    String fileId = cursor.getString(0);
                    String filePath = cursor.getString(1);
                    String fileName = cursor.getString(2);

                    // The remainder of the running count picks the slot: 0 left, 1 centre,
                    // anything else right. With seven images and a grid count of 3, rows are
                    // [0,1,2], [3,4,5] and [6]. The last row then has only its left slot set.
                    if(cnt % ClsAlbumListSubAdapter.listGirdCnt == 0) {
                        data = new ClsAlbumListSubData();
                        data.setLeftImageFileId(fileId);
                        data.setLeftImageFilePath(filePath);
                        data.setLeftImageName(fileName);
                        // The row is added as soon as it is created, so the centre and right
                        // setters below fill the same object already in the list.
                        subDataList.add(data);
                    } else if(cnt % ClsAlbumListSubAdapter.listGirdCnt == 1) {
                        data.setCenterImageFileId(fileId);
                        data.setCenterImageFilePath(filePath);
                        data.setCenterImageName(fileName);
                    } else {
                        data.setRightImageFileId(fileId);
                        data.setRightImageFilePath(filePath);
                        data.setRightImageName(fileName);
                    }
                    cnt++;
                }
                cursor.close();
            }

            if(listView == null) {
                listView = (ListView) findViewById(R.id.album_list_sub);
            }
            // The adapter is built once, after subDataList is fully filled.
            if(adapter == null) {
                adapter = new ClsAlbumListSubAdapter(this, subDataList);
            }
            listView.setAdapter(adapter);

        } catch (NullPointerException e) {
            Toast.makeText(albumListSubCon,"ActAlbumListSub setAlbumListSub NullPointerException => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(albumListSubCon, "ActAlbumListSub setAlbumListSub Exception => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * set Language
     */
    private void setLang() {
        try {
            // Each entry is both a view id name and a language key.
            String[] langTextViewList = {
                    "album_list_sub_back"
            };
            setLangText = new TextView[langTextViewList.length];
            for(int i = 0; i < langTextViewList.length; i++) {
                // The view's id name is also its language key.
                setLangText[i] = (TextView)findViewById(getResources().getIdentifier(langTextViewList[i],"id",albumListSubCon.getPackageName()));
                // If no view has that id name, getIdentifier returns 0 and findViewById returns
                // null. The resulting NullPointerException is caught below.
                setLangText[i].setText(lang.getLang(langTextViewList[i]));
            }
        } catch (NullPointerException e) {
            Toast.makeText(albumListSubCon,"ActAlbumListSub setLang NullPointerException => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(albumListSubCon, "ActAlbumListSub setLang Exception => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
