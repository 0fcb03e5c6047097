/*
 * Shows the images of one folder as a grid and uploads the ones the user checks. onCreate
 * publishes the instance in the static field and reads the folder path. initSetting then fills in
 * the labels, loads the rows and wires the buttons, in that order. Each step has its own try/catch
 * that shows the exception as a toast, so a failure in one step does not stop the steps after it.
 * The upload button reads the adapter's map of checked paths. The adapter calls updateUploadCnt
 * back to change the button's count.
 */
package com.dalrovan.cocoam_v1;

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

    // The latest instance; ClsAlbumListSubAdapter and ClsApi read it.
    public static ActAlbumListSub albumListSubAct = null;
    /**
     * Filled by setLang, one entry per id name in its list, in the same order.
     */
    private TextView[] setLangText = null;
    private ClsLang lang = null;

    private LinearLayout albumListSubNavigationBar = null;
    private TextView albumListSubBack = null;
    private TextView albumListSubUploadBnt = null;
    private Context albumListSubCon = null;
    /**
     * Set from the intent in onCreate. It is used as the prefix of both LIKE patterns in
     * setAlbumListSub.
     */
    private String listPath = "";
    private List<ClsAlbumListSubData> subDataList = new ArrayList<>(); //리스트에 보여줄 데이터를 저장하는 리스트객체
    private ListView listView = null;
    private ClsAlbumListSubAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored instance closes itself, like ActAlbumList.
        if (savedInstanceState != null) {
            // A restored instance closes before any layout or field is set up. Its finish override
            // still plays the slide-out animation.
            finish();
        } else {
            setContentView(R.layout.act_album_list_sub);

            try {

                // onCreate is the first place these are set, so the null checks always pass here.
                // The context is the activity itself.
                if (albumListSubCon == null) albumListSubCon = this;
                if (lang == null) lang = new ClsLang(albumListSubCon);

                // Set before the adapter is built, since its constructor reads it.
                albumListSubAct = this;

                // This must be read before initSetting, because setAlbumListSub builds its query
                // from it.
                listPath = getIntent().getStringExtra("listPath");

                // Order matters: setAlbumListSub creates the adapter, and the upload click handler
                // in setEvent reads that adapter.
                initSetting();
            } catch (NullPointerException e) {
                // Only the message is shown, and the activity stays open with whatever was set up
                // before the failure.
                Toast.makeText(albumListSubCon, "ActAlbumListSub onCreate NullPointerException => " + e.getMessage(), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(albumListSubCon, "ActAlbumListSub onCreate Exception => " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // 오른쪽에서 들어왔으므로 ActAlbumList는 그대로 두고 닫는다.
        overridePendingTransition(R.anim.anim_hold, R.anim.anim_slide_out_left);
    }

    /*
        initSetting()
        - 언어 설정, 이미지 리스트 설정, 이벤트 설정
     */
    private void initSetting() {
        setLang();
        setAlbumListSub();
        setEvent();
    }

    private void setEvent() {
        try {
            ClsCommon clsCommon = new ClsCommon(albumListSubCon);

            // Falls back to "#ff0000" when the app data value is empty. A malformed value makes
            // Color.parseColor throw, and the generic catch then skips the back and upload wiring
            // below it.
            String colorTopPoint = "";
            if (!"".contentEquals(clsCommon.getAppDataByName("color_top_point"))) {
                colorTopPoint = clsCommon.getAppDataByName("color_top_point");
            } else {
                colorTopPoint = "#ff0000";
            }

            if (albumListSubNavigationBar == null)
                albumListSubNavigationBar = (LinearLayout) findViewById(R.id.album_list_sub_navigation_bar);
            albumListSubNavigationBar.setBackgroundColor(Color.parseColor(colorTopPoint));

            if (albumListSubBack == null)
                albumListSubBack = (TextView) findViewById(R.id.album_list_sub_back);
            albumListSubBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            if (albumListSubUploadBnt == null)
                albumListSubUploadBnt = (TextView) findViewById(R.id.album_list_sub_upload_bnt);
            // Shows the label with " (0)" before anything is checked. The button must be found
            // first, because updateUploadCnt writes to it directly.
            updateUploadCnt(0);
            albumListSubUploadBnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 선택한 순서대로 업로드한다.
                    ArrayList<String> imgList = new ArrayList<>(adapter.uploadCntLinkedListImagePath.values());
                    // A new ClsApi is built for each tap. The list keeps the map's iteration
                    // order, which the comment above treats as the pick order.
                    ClsApi clsApi = new ClsApi(albumListSubCon);
                    clsApi.postImgeMultUpload(imgList);
                }
            });
        } catch (NullPointerException e) {
            Toast.makeText(albumListSubCon, "ActAlbumListSub setEvent NullPointerException => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(albumListSubCon, "ActAlbumListSub setEvent Exception => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /*
        updateUploadCnt(int cnt)
        - 업로드 버튼에 선택한 이미지 수를 표시한다. 체크가 바뀔 때마다 어댑터가 호출
     */
    public void updateUploadCnt(int cnt) {
        // The label comes from ClsLang followed by the count, so a count of 3 gives "<label> (3)".
        // The upload button must already have been found by setEvent.
        albumListSubUploadBnt.setText(lang.getLang("album_list_sub_upload_bnt") + " (" + cnt + ")");
    }

    /*
        setAlbumListSub()
        - listPath 폴더의 이미지를 최신순으로 한 줄에 세 개씩 리스트에 넣는다
     */
    private void setAlbumListSub() {
        // For example, with listPath "/a/b/", the file "/a/b/x.jpg" matches the first pattern.
        // "/a/b/c/y.jpg" also matches the second pattern, so it is excluded.
        try {
            // Only the folder's own images: paths under listPath with no further "/".
            Cursor mCursor = albumListSubCon.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME},
                    MediaStore.Images.Media.DATA + " like ? and " + MediaStore.Images.Media.DATA + " not like ?",
                    new String[]{listPath + "%", listPath + "%/%"},
                    MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");

            // With a null cursor no rows are added, but the adapter is still attached with the
            // empty list.
            if (mCursor != null) {
                ClsAlbumListSubData row = null;
                // Counts every image read so far. Its remainder against listGirdCnt picks the slot
                // in the current row.
                int i = 0;
                while (mCursor.moveToNext()) {
                    // Column indexes 0, 1 and 2 follow the projection order: _ID, DATA,
                    // DISPLAY_NAME.
                    String fileId = mCursor.getString(0);
                    String filePath = mCursor.getString(1);
                    String fileName = mCursor.getString(2);

                    // 왼쪽, 가운데, 오른쪽 순서로 채운다.
                    if (i % ClsAlbumListSubAdapter.listGirdCnt == 0) {
                        // A row is added to the list as soon as its first slot is filled. With 7
                        // images, i = 0, 3 and 6 start rows, giving 3 rows, and the last row has
                        // only its left slot set.
                        row = new ClsAlbumListSubData();
                        row.setLeftImageFileId(fileId);
                        row.setLeftImageFilePath(filePath);
                        row.setLeftImageName(fileName);
                        subDataList.add(row);
                    } else if (i % ClsAlbumListSubAdapter.listGirdCnt == 1) {
                        row.setCenterImageFileId(fileId);
                        row.setCenterImageFilePath(filePath);
                        row.setCenterImageName(fileName);
                    } else {
                        row.setRightImageFileId(fileId);
                        row.setRightImageFilePath(filePath);
                        row.setRightImageName(fileName);
                    }
                    i++;
                }
                // The cursor is closed only after every row has been read.
                mCursor.close();
            }

            if (listView == null)
                listView = (ListView) findViewById(R.id.album_list_sub);

            // Created once and given the same list object that was filled above.
            if (adapter == null)
                adapter = new ClsAlbumListSubAdapter(ActAlbumListSub.this, subDataList);

            listView.setAdapter(adapter);
        } catch (NullPointerException e) {
            Toast.makeText(albumListSubCon, "ActAlbumListSub setAlbumListSub NullPointerException => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(albumListSubCon, "ActAlbumListSub setAlbumListSub Exception => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /*
        setLang()
        - xml에 적용된 textview의 text를 설정된 언어로 변경
     */
    private void setLang() {
        try {
            //xml에 사용된 TextView의 id
            String[] langTextViewList = {
                    "album_list_sub_back"
            };

            // The array is sized to the id list, so adding a name to the list needs no other
            // change.
            setLangText = new TextView[langTextViewList.length];

            for (int i = 0; i < langTextViewList.length; i++) {
                // The view is looked up by its name at run time. The same name is used as the
                // ClsLang key, so each id must also exist as a language key.
                setLangText[i] = (TextView) findViewById(getResources().getIdentifier(langTextViewList[i], "id", albumListSubCon.getPackageName()));
                setLangText[i].setText(lang.getLang(langTextViewList[i]));
            }

        } catch (NullPointerException e) {
            Toast.makeText(albumListSubCon, "ActAlbumListSub setLang NullPointerException => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(albumListSubCon, "ActAlbumListSub setLang Exception => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
