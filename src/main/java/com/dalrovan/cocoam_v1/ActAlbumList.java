/*
 * Shows the device's image albums, read from MediaStore, in a list screen that closes with a
 * slide-out animation. onCreate prepares the language and common helpers, then initSetting runs
 * setLang, setAlbumList and setEvent in that order. getAlbumList makes one query for bucket names,
 * then one query per new name for its folder, an image id, a file path and an image count, and
 * packs each result as a JSON object. setAlbumList turns those objects into ClsAlbumListData rows
 * in movieList for the ListView's adapter, and setEvent colors the top bar and makes the close
 * button call finish.
 */
package com.dalrovan.cocoam_v1;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActAlbumList extends Activity {

    /**
     * Set to the running instance in onCreate and never cleared in this class, so it keeps
     * pointing at the last instance created even after finish.
     */
    public static Activity albumListAct = null;
    /**
     * Filled by setLang with one TextView for each id name in its list, in the same order.
     */
    private TextView[] setLangText = null;
    private ClsLang lang = null;

    private LinearLayout albumListCameraRollNavigationBar = null;
    private ImageView albumListCameraRollClose = null;
    private Context albumListCon = null;
    private List<ClsAlbumListData> movieList = new ArrayList<>(); //리스트에 보여줄 데이터를 저장하는 리스트객체
    private ListView listView = null;
    private ClsAlbumListAdapter adapter = null;
    private ClsCommon clsCommon = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the system recreates the activity from saved state, it closes at once instead of
        // rebuilding the list.
        if (savedInstanceState != null) {
            finish();
        } else {
            setContentView(R.layout.act_album_list);

            try {

                // albumListCon must be set before ClsLang and ClsCommon are built, and before any
                // Toast in the catch blocks below can use it.
                if (albumListCon == null) albumListCon = this;
                if (lang == null) lang = new ClsLang(albumListCon);

                albumListAct = this;

                clsCommon = new ClsCommon(albumListCon);

                // Each step catches its own exceptions, so a failure in one (for example the list
                // query) still lets the later steps run.
                initSetting();
            } catch (NullPointerException e) {
                Toast.makeText(albumListCon, "ActAlbumList onCreate NullPointerException => " + e.getMessage(), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(albumListCon, "ActAlbumList onCreate Exception => " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition(InOutAnimation.ANIM_ACTIVITY_IN/OUT) : 화면 전환시 애니메이션 효과를 주기 위한 메소드
        overridePendingTransition(0, R.anim.anim_slide_out_bottom);
    }

    /*
        initSetting()
        - 언어 설정, 앨범 리스트 설정, 이벤트 설정
     */
    private void initSetting() {
        setLang();
        setAlbumList();
        setEvent();
    }

    private void setEvent() {
        try {
            ClsCommon clsCommon = new ClsCommon(albumListCon);

            // Falls back to red when the stored "color_top_point" value is empty. Color.parseColor
            // throws on a malformed stored value; the catch below then shows a Toast, and the
            // close button never gets its click listener.
            String colorTopPoint = "";
            if (!"".contentEquals(clsCommon.getAppDataByName("color_top_point"))) {
                colorTopPoint = clsCommon.getAppDataByName("color_top_point");
            } else {
                colorTopPoint = "#ff0000";
            }

            if (albumListCameraRollNavigationBar == null)
                albumListCameraRollNavigationBar = (LinearLayout) findViewById(R.id.album_list_camera_roll_navigation_bar);
            albumListCameraRollNavigationBar.setBackgroundColor(Color.parseColor(colorTopPoint));

            if (albumListCameraRollClose == null)
                albumListCameraRollClose = (ImageView) findViewById(R.id.album_list_camera_roll_close);
            // LightingColorFilter multiplies by white and adds white, so every RGB channel clamps
            // to 255: a pixel of 0x336699 becomes 0xFFFFFF while its alpha is kept.
            albumListCameraRollClose.getBackground().setColorFilter(new LightingColorFilter(Color.parseColor("#ffffff"), Color.parseColor("#ffffff")));
            albumListCameraRollClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (NullPointerException e) {
            Toast.makeText(albumListCon, "ActAlbumList setEvent NullPointerException => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(albumListCon, "ActAlbumList setEvent Exception => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    private void setAlbumList() {
        try {
            // Null here means getAlbumList hit an exception; the ListView then gets no adapter. An
            // empty array gives an adapter with an empty list.
            JSONArray jArrCamera = getAlbumList(albumListCon);

            if (jArrCamera != null) {
                for (int i = 0; i < jArrCamera.length(); i++) {
                    JSONObject order = null;
                    try {
                        order = jArrCamera.getJSONObject(i);

                        String sName = order.getString("imageListName");
                        // getAlbumList stores the id and the count as strings; JSONObject.getLong
                        // parses them, and a string that is not a number throws JSONException.
                        Long lId = order.getLong("imageLastID");
                        String sPath = order.getString("imageListPath");
                        String sFilePath = order.getString("imageListFilePath");
                        Long iTypeCnt = order.getLong("imageListFileCnt");

                        //row에 데이터 세팅

                        ClsAlbumListData move = new ClsAlbumListData();
                        move.setTitle(sName);
                        move.setThumbnailUri(lId);
                        move.setPath(sPath);
                        move.setFilePath(sFilePath);
                        move.setListFileCnt(iTypeCnt);

                        //movieList의 리스트에 row 를 추가한다.
                        movieList.add(move);


                    } catch (JSONException e) {
                        // A row with a missing or unparsable field is skipped, and the loop goes
                        // on with the next one.
                        e.printStackTrace();
                    }

                }

                if (listView == null)
                    listView = (ListView) findViewById(R.id.album_list);

                //adapter 객체를 생성 후
                if (adapter == null)
                    adapter = new ClsAlbumListAdapter(ActAlbumList.this, movieList); //movieList를 넘겨준다.


                //listview와 adapter를 연결한다.

                listView.setAdapter(adapter);
            }
        } catch (NullPointerException e) {
            Toast.makeText(albumListCon, "ActAlbumList setAlbumList NullPointerException => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(albumListCon, "ActAlbumList setAlbumList Exception => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /*
        getAlbumList(Context context)
        - 이미지가 들어있는 앨범(버킷) 리스트와 각 앨범의 최신 이미지, 이미지 수를 가져온다
     */
    public JSONArray getAlbumList(Context context) {
        try {
            JSONArray result = new JSONArray();
            JSONObject jsonObj;
            // First pass: one row per image with only its bucket name, so a bucket with 50 images
            // yields 50 rows here.
            Cursor mCursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                    null,
                    null,
                    null);
            ArrayList<String> arr_str = new ArrayList<>();
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                while (!mCursor.isAfterLast()) {
                    // Images with a null or empty bucket name are ignored and never become an
                    // album.
                    if (mCursor.getString(0) != null && !"".contentEquals(mCursor.getString(0))) {
                        String list_path = mCursor.getString(0) + "/";
                        boolean isCheck = false;
                        // A name already seen, compared without regard to case, sets isCheck, so
                        // "Camera" and "camera" lead to a single second query.
                        for (int i = 0; i < arr_str.size(); i++) {
                            if (arr_str.get(i).equalsIgnoreCase(list_path)) {
                                arr_str.add(list_path);
                                isCheck = true;
                                break;
                            }
                        }
                        if (!isCheck) {
                            arr_str.add(list_path);

                            // Columns 0 to 4: the folder path (DATA without the file name), the
                            // image _ID, the bucket name, the full file path, and the count of
                            // matching images. With an aggregate count and limit 1 the query
                            // returns at most one row.
                            String[] projection = {
                                    "distinct replace(" + MediaStore.Images.Media.DATA + ", " + MediaStore.Images.Media.DISPLAY_NAME + ", '')",
                                    MediaStore.Images.Media._ID,
                                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                                    MediaStore.Images.ImageColumns.DATA,
                                    "count(" + MediaStore.Images.ImageColumns.DATA + ")"
                            };

                            // One query per new bucket name, filtered by the folder part of DATA
                            // (DATA with DISPLAY_NAME replaced by an empty string). The LIKE
                            // pattern is "%/" + "name/", so the folder's last part has to be the
                            // name. For example, "/sdcard/DCIM/Camera/" matches list_path "Camera/",
                            // and so does "/other/Camera/", but "/sdcard/MyCamera/" does not.
                            Cursor mCursor2 = context.getContentResolver().query(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    projection,
                                    "replace(" + MediaStore.Images.Media.DATA + ", " + MediaStore.Images.Media.DISPLAY_NAME + ", '') like ?",
                                    new String[]{"%/" + list_path},
                                    MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC limit 1");

                            if (mCursor2 != null && mCursor2.getCount() > 0) {
                                mCursor2.moveToFirst();

                                while (!mCursor2.isAfterLast()) {
                                    // A row is kept only when all five columns are non-null and
                                    // non-empty.
                                    if (mCursor2.getString(0) != null &&
                                            mCursor2.getString(1) != null &&
                                            mCursor2.getString(2) != null &&
                                            mCursor2.getString(3) != null &&
                                            mCursor2.getString(4) != null && ("").contentEquals(mCursor2.getString(0)) == false && ("").contentEquals(mCursor2.getString(1)) == false && ("").contentEquals(mCursor2.getString(2)) == false && ("").contentEquals(mCursor2.getString(3)) == false && ("").contentEquals(mCursor2.getString(4)) == false) {

                                        try {
                                            jsonObj = new JSONObject();

                                            jsonObj.put("imageListPath", mCursor2.getString(0));
                                            // All five values go in as strings, including the id
                                            // and the count, which setAlbumList later reads with
                                            // getLong.
                                            jsonObj.put("imageLastID", mCursor2.getString(1));
                                            jsonObj.put("imageListName", mCursor2.getString(2));
                                            jsonObj.put("imageListFilePath", mCursor2.getString(3));
                                            jsonObj.put("imageListFileCnt", mCursor2.getString(4));
                                            result.put(jsonObj);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    mCursor2.moveToNext();
                                }

                                mCursor2.close();
                            }
                        }
                    }

                    mCursor.moveToNext();
                }

                mCursor.close();
                // arr_str only serves to skip repeat names within this call, so it is emptied once
                // the first cursor is done.
                arr_str.clear();
            }

            return result;
        } catch (NullPointerException e) {
            Toast.makeText(albumListCon, "ActAlbumList getAlbumList NullPointerException => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(albumListCon, "ActAlbumList getAlbumList Exception => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // Reached only after an exception has been shown as a Toast; callers treat null as "no
        // list".
        return null;
    }

    /*
        setLang()
        - xml에 적용된 textview의 text를 설정된 언어로 변경하고 싶을 때 사용
     */
    private void setLang() {
        try {
            //xml에 사용된 TextView의 id
            String[] langTextViewList = {
                    "album_list_camera_roll"
            };

            // The array length matches the number of id names, so adding a name to
            // langTextViewList is enough to translate one more view.
            setLangText = new TextView[langTextViewList.length];

            for (int i = 0; i < langTextViewList.length; i++) {
                //xml에서 getIdentifier()를 이용하여 resourceID를 찾음 R.id.[id값] -> getResources().getIdentifier("[id값]", "id", 패키지명); 으로 변경
                setLangText[i] = (TextView) findViewById(getResources().getIdentifier(langTextViewList[i], "id", albumListCon.getPackageName()));
                //TextView의 text 설정
                setLangText[i].setText(lang.getLang(langTextViewList[i]));
            }

        } catch (NullPointerException e) {
            Toast.makeText(albumListCon, "ActAlbumList setLang NullPointerException => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(albumListCon, "ActAlbumList setLang Exception => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
