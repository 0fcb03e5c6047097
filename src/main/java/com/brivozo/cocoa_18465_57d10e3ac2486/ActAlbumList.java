/*
 * Shows the device's image folders as a list. On creation it sets the localized title, queries
 * MediaStore for every image bucket name, and runs one aggregate query per distinct name to get
 * the folder path, an image id, a file path and an image count. getAlbumList packs these into a
 * JSONArray, and setAlbumList turns each object into a ClsAlbumListData row for
 * ClsAlbumListAdapter. setEvent then tints the top bar with the stored app colour and makes the
 * close icon call finish, which slides the screen out downward. Each step catches its own errors
 * and shows them as a Toast, so a step that fails leaves the screen only partly set up.
 */
package com.brivozo.cocoa_18465_57d10e3ac2486;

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
     * Set to the newest instance in onCreate; nothing in this class reads it or clears it.
     */
    public static Activity albumListAct = null;

    /**
     * Holds one TextView per key in setLang's key list, in the same order.
     */
    private TextView[] setLangText = null;
    private ClsLang lang = null;

    private LinearLayout albumListCameraRollNavigationBar = null;
    private ImageView albumListCameraRollClose = null;

    /**
     * This activity once onCreate runs; the Toasts in every catch block use it.
     */
    private Context albumListCon = null;

    /*
     * albumList List
     */
    private List<ClsAlbumListData> movieList = new ArrayList<ClsAlbumListData>();
    private ListView listView = null;
    /**
     * Built once over movieList, so the list view shows whatever setAlbumList has appended to that
     * list.
     */
    private ClsAlbumListAdapter adapter = null;

    private ClsCommon clsCommon = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null bundle means the system is recreating the activity, so it closes at once
        // instead of rebuilding the album list.
        if (savedInstanceState != null) {
            finish();
        }
        else {
            setContentView(R.layout.act_album_list);

            try {
                if(albumListCon == null) {
                    albumListCon = this;
                }
                if(lang == null) {
                    lang = new ClsLang(albumListCon);
                }

                albumListAct = this;

                clsCommon = new ClsCommon(albumListCon);

                // Runs only after albumListCon and lang are set, because every step uses them.
                initSetting();

            } catch (NullPointerException e) {
                Toast.makeText(albumListCon,"ActAlbumList onCreate NullPointerException => " + e.getMessage(), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(albumListCon, "ActAlbumList onCreate Exception => " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * override release
     */
    @Override
    public void finish() {
        super.finish();
        // Passing 0 gives the screen underneath no enter animation, while this one slides out to
        // the bottom.
        overridePendingTransition(0, R.anim.anim_slide_out_bottom);
    }

    /**
     * init Setting
     */
    private void initSetting() {
        // The title is set first, then the rows are loaded, then the bar colour and close click
        // are applied; a failure in one step does not stop the next.
        setLang();
        setAlbumList();
        setEvent();
    }

    /**
     * set Event
     */
    private void setEvent() {
        try {
            ClsCommon clsCommon = new ClsCommon(albumListCon);
            // An empty stored value falls back to red. A non-empty value that is not a colour
            // makes Color.parseColor throw IllegalArgumentException, which the Exception catch
            // handles, so the close click is then never wired.
            String color_top_point = (!"".contentEquals(clsCommon.getAppDataByName("color_top_point"))) ? clsCommon.getAppDataByName("color_top_point") : "#ff0000";

            if(albumListCameraRollNavigationBar == null) {
                albumListCameraRollNavigationBar = (LinearLayout)findViewById(R.id.album_list_camera_roll_navigation_bar);
            }
            albumListCameraRollNavigationBar.setBackgroundColor(Color.parseColor(color_top_point));
            if(albumListCameraRollClose == null) {
                albumListCameraRollClose = (ImageView)findViewById(R.id.album_list_camera_roll_close);
            }
            // The filter multiplies by white, which keeps each channel, then adds 255 to each, so
            // every channel clamps to 255 and the icon background draws pure white whatever its
            // own colour.
            albumListCameraRollClose.getBackground().setColorFilter(new LightingColorFilter(Color.parseColor("#ffffff"),Color.parseColor("#ffffff")));

            albumListCameraRollClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (NullPointerException e) {
            Toast.makeText(albumListCon,"ActAlbumList setEvent NullPointerException => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(albumListCon, "ActAlbumList setEvent Exception => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * set albumList for a list
     */
    private void setAlbumList() {
        try {
            JSONArray albumList = getAlbumList(albumListCon);

            if(albumList != null) {
                // An entry that lacks a key or holds a non-numeric id or count throws
                // JSONException and is skipped on its own.
                for(int g = 0; g < albumList.length(); g++) {
                    try {
                        JSONObject jObj = albumList.getJSONObject(g);
                        String imageListName = jObj.getString("imageListName");
                        // getAlbumList stores the id and count as strings, and getLong parses
                        // numeric strings, so "42" becomes 42.
                        Long imageLastID = jObj.getLong("imageLastID");
                        String imageListPath = jObj.getString("imageListPath");
                        String imageListFilePath = jObj.getString("imageListFilePath");
                        Long imageListFileCnt = jObj.getLong("imageListFileCnt");

                        ClsAlbumListData move = new ClsAlbumListData();
                        move.setTitle(imageListName);
                        move.setThumbnailUri(imageLastID);
                        move.setPath(imageListPath);
                        move.setFilePath(imageListFilePath);
                        move.setListFileCnt(imageListFileCnt);

                        movieList.add(move);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                if(listView == null) {
                    listView = (ListView) findViewById(R.id.album_list);
                }
                if(adapter == null) {
                    adapter = new ClsAlbumListAdapter(this, movieList);
                }
                // This only happens when getAlbumList returned an array; when it returns null, the
                // list view gets no adapter.
                listView.setAdapter(adapter);
            }

        } catch (NullPointerException e) {
            Toast.makeText(albumListCon,"ActAlbumList setAlbumList NullPointerException => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(albumListCon, "ActAlbumList setAlbumList Exception => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * get Album List
     * @param mContext
     * @return JsonArray
     */
    // Get album list
    public JSONArray getAlbumList(Context mContext){
        try {
            JSONArray jsonArray = new JSONArray();
            Cursor cursor;
            // Only the bucket name is projected, and there is one row per image, so the same name
            // repeats for every image in a folder.
            String[] projection = { MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME };
            cursor =  mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

            ArrayList<String> arr_str = new ArrayList<String>();

            // A null or empty cursor skips the loop, so the method returns an empty array, not
            // null.
            if(cursor != null && cursor.getCount() > 0){
                cursor.moveToFirst();
                while(!cursor.isAfterLast()){
                    // Images without a bucket name never form an album.
                    if( (cursor.getString(0) == null) || ("".contentEquals(cursor.getString(0))) ) {
                        cursor.moveToNext();
                        continue;
                    }

                    String list_name = cursor.getString(0);

                    // The trailing slash makes the LIKE pattern below match a whole folder
                    // segment.
                    String list_path = list_name + "/";

                    boolean isCheck = false;
                    // The match ignores case, so "Camera" and "camera" count as one album, and the
                    // first spelling seen drives the query.
                    for(int ch = 0; ch < arr_str.size(); ch++) {
                        if(arr_str.get(ch).equalsIgnoreCase(list_path)) {
                            arr_str.add(list_path);
                            isCheck = true;
                            break;
                        }
                    }

                    if(isCheck) {
                        cursor.moveToNext();
                    } else {
                        arr_str.add(list_path);
                        // Column 0 strips the file name from the full path, e.g.
                        // "/sdcard/DCIM/Camera/IMG_1.jpg" minus "IMG_1.jpg" gives
                        // "/sdcard/DCIM/Camera/". The last column counts the matched images, and
                        // the whole row is read back as strings.
                        String[] proj = {"distinct replace(" + MediaStore.Images.Media.DATA + ", " + MediaStore.Images.Media.DISPLAY_NAME + ", '')", MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, "count(" + MediaStore.Images.Media.DATA + ")"};
                        // The pattern "%/Camera/" matches every folder path whose last part is
                        // the bucket name. That includes same-named folders in different places,
                        // which are counted together, but not "MyCamera/". The aggregate gives one
                        // row, and its id and path come from one of the folder's images, not
                        // necessarily the newest.
                        Cursor cur = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, "replace(" + MediaStore.Images.Media.DATA + ", " + MediaStore.Images.Media.DISPLAY_NAME + ", '') like ?", new String[]{"%/" + list_path}, MediaStore.Images.Media.DATE_TAKEN + " DESC limit 1");
                        if (cur != null && cur.getCount() > 0) {
                            cur.moveToFirst();

                            while (!cur.isAfterLast()) {
                                String imageListPath = cur.getString(0);
                                String imageLastId = cur.getString(1);
                                String imageListName = cur.getString(2);
                                String imageListFilePath = cur.getString(3);
                                String imageListFileCnt = cur.getString(4);

                                // If any column is null or empty, the folder is dropped from the
                                // result.
                                if(imageListPath == null || imageLastId == null || imageListName == null || imageListFilePath == null || imageListFileCnt == null || "".contentEquals(imageListPath) || "".contentEquals(imageLastId) || "".contentEquals(imageListName) || "".contentEquals(imageListFilePath) || "".contentEquals(imageListFileCnt)) {
                                    cur.moveToNext();
                                    continue;
                                }

                                try {
                                    JSONObject jsonObj = new JSONObject();
                                    jsonObj.put("imageListPath", imageListPath);
                                    jsonObj.put("imageLastID", imageLastId);
                                    jsonObj.put("imageListName", imageListName);
                                    jsonObj.put("imageListFilePath",imageListFilePath);
                                    jsonObj.put("imageListFileCnt",imageListFileCnt);

                                    jsonArray.put(jsonObj);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                cur.moveToNext();
                            }
                            cur.close();
                        }
                        // The outer cursor advances only after the name has been recorded in
                        // arr_str, so later rows with the same name take the isCheck branch.
                        cursor.moveToNext();
                    }
                }
                cursor.close();
                arr_str.clear();
            }
            // Folders appear in the order their bucket names first show up in the unsorted outer
            // query.
            return jsonArray;
        } catch (NullPointerException e) {
            Toast.makeText(albumListCon,"ActAlbumList getAlbumList NullPointerException => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(albumListCon, "ActAlbumList getAlbumList Exception => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Null is returned only after an exception, and setAlbumList then skips building the list.
        return null;
    }

    /*
     * set Language
     */
    private void setLang() {
        try {
            // Each entry is both a view id name in the layout and the key passed to lang.getLang.
            String[] langTextViewList = {
                    "album_list_camera_roll"
            };
            setLangText = new TextView[langTextViewList.length];
            for(int i = 0; i < langTextViewList.length; i++) {
                // getIdentifier returns 0 for an unknown name, so findViewById returns null and
                // setText throws NullPointerException. The catch below then stops any remaining
                // keys.
                setLangText[i] = (TextView)findViewById(getResources().getIdentifier(langTextViewList[i],"id",albumListCon.getPackageName()));
                setLangText[i].setText(lang.getLang(langTextViewList[i]));
            }
        } catch (NullPointerException e) {
            Toast.makeText(albumListCon,"ActAlbumList setLang NullPointerException => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(albumListCon, "ActAlbumList setLang Exception => " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
