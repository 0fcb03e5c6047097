/*
 * Talks to the app's server. The constructor builds two base URLs from string resources through
 * ClsCommon. Most calls then post form data, always with site_no and usually with the gcm_id kept
 * in ClsSetting, through the shared Volley queue from DnVolleySingleton. Replies are written back
 * into ClsSetting or passed on to the static FragActMain instance. getPushCnt blocks until its
 * reply arrives. Image uploads run in an AsyncTask that posts each file as multipart, hands each
 * "name,url" reply to the main activity on the UI thread, and then closes the album screens.
 */
package com.brivozo.cocoa_18465_57d10e3ac2486;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import volley.DnVolleyRequest;
import volley.DnVolleySingleton;

public class ClsApi {

    /**
     * This context supplies string resources and toasts. getAndroidData's error path casts it to
     * Activity, so that method needs an Activity here.
     */
    private Context clsApiCon = null;
    private ClsCommon clsCommon = null;
    private String ApiUrl = "";
    private String mobileUrl = "";
    private ClsSetting clsSetting = null;
    private ClsImageUtil imageUtil = null;


    public ClsApi(Context c) {

        // Field initializers have already run, so these checks always pass inside the constructor.
        // The order matters: ClsCommon needs the context, and both URLs need ClsCommon.
        if (clsApiCon == null) clsApiCon = c;
        if (clsCommon == null) clsCommon = new ClsCommon(clsApiCon);
        if ("".contentEquals(ApiUrl))
            ApiUrl = clsCommon.getApiUrl(clsApiCon.getString(R.string.app_server), clsApiCon.getString(R.string.app_server_lang));
        if ("".contentEquals(mobileUrl))
            mobileUrl = clsCommon.getApiMobileUrl(clsApiCon.getString(R.string.app_server), clsApiCon.getString(R.string.app_server_lang));
        if (imageUtil == null) imageUtil = new ClsImageUtil(clsApiCon);
        if (clsSetting == null) clsSetting = new ClsSetting(clsApiCon);

    }

    /**
     * The type picks one of three messages: "storage", "location" or "camera". Any other type
     * leaves the message empty, and a null type throws. The dialog is built on
     * FragActMain.fragActMain, not on this context, and cannot be cancelled. Its only button asks
     * for the permissions with the given request code, so the result comes back to that activity's
     * onRequestPermissionsResult.
     */
    public void showPermissionDialog(final String permission[], final int requsetCode, String type) {
        String msg = "";
        if (type.equals("storage")) {
            msg = "저장공간 접근권한 안내(선택권한)\n첨부 파일을 저장하거나 게시판 등에서 파일을 업로드 할 때 필요합니다.";
        } else if (type.equals("location")) {
            msg = "위치정보 접근권한 안내(선택권한)\n지도 기능에서 내 위치를 기준으로 거리순 정렬할 때 필요합니다.";
        } else if (type.equals("camera")) {
            msg = "카메라 접근권한 안내(선택권한)\n게시판에서 카메라에 접근하여 사진을 업로드 할 때 필요합니다.";
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(FragActMain.fragActMain);
        dialog.setMessage(msg)
                .setCancelable(false)
                .setNegativeButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(FragActMain.fragActMain,
                                permission, requsetCode);
                    }
                }).show();
    }


    /**
     * A non-empty reply is stored whole as a JSON string, and then the main activity continues to
     * its second init step. An empty reply closes the app through finshApp. A network failure
     * shows the network_error text and finishes the context activity.
     */
    public void getAndroidData() {

        clsCommon.cmLog("d", "start");
        String url = ApiUrl + "/android/get_app_data.cm";

        JSONObject jsonobject = new JSONObject();

        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("site_no", clsApiCon.getString(R.string.site_no));
        postData.put("gcm_id", clsSetting.getGcmId());


        DnVolleyRequest jsonRequest = new DnVolleyRequest(Request.Method.POST, url, postData,
                new Response.Listener<JSONObject>() {

                    public void onResponse(JSONObject response) {
                        try {
                            FragActMain actMain = FragActMain.fragActMain;
                            if (response.length() > 0) {

                                clsCommon.cmLog("d", response.toString());

                                // The reply is saved before initMainStep2 runs, so anything that
                                // step reads from ClsSetting already sees the new data.
                                clsSetting.setAppData(response.toString());

                                // The static main activity can be null if it is gone; the data is
                                // still saved in that case.
                                if (actMain != null) {
                                    actMain.initMainStep2();
                                }

                            } else {
                                clsCommon.finshApp();

                            }

                        } catch (NumberFormatException e) {

                            e.printStackTrace();
                        }


                    }
                },

                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        clsCommon.cmLog("d", "ErrorListener : " + error);
                        ClsLang clsLang = new ClsLang(clsApiCon);
                        clsCommon.showToast(clsApiCon, clsLang.getLang("network_error"));

                        ((Activity) clsApiCon).finish();
                    }
                }
        );

        // Adding the request returns at once; the listeners above run later when Volley delivers
        // the reply.
        DnVolleySingleton.getInstance(clsApiCon).getRequestQueue().add(jsonRequest);


    }

    /**
     * Registers the given id together with device details. On success, the gcm_id from the
     * server's reply is stored, not the argument. A reply without gcm_id throws JSONException,
     * which is swallowed, so the stored id stays unchanged.
     */
    public void initGcmId(String gcmId) {

        String url = ApiUrl + "/android/set_gcm_id.cm";
        HashMap<String, String> devideInfo = clsCommon.getDeviceInfo();


        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("site_no", clsApiCon.getString(R.string.site_no));
        postData.put("gcm_id", gcmId);
        // A missing key gives null in the post data.
        postData.put("device_model", devideInfo.get("model"));
        postData.put("device_version", devideInfo.get("version"));
        postData.put("version_code", devideInfo.get("version_code"));
        postData.put("version_name", devideInfo.get("version_name"));

        // Logs the full post data, including the id and the device fields.
        clsCommon.cmLog("d", postData.toString());
        DnVolleyRequest jsonRequest = new DnVolleyRequest(Request.Method.POST, url, postData,
                new Response.Listener<JSONObject>() {

                    public void onResponse(JSONObject response) {
                        try {
                            clsCommon.cmLog("d", response.toString());
                            clsSetting.setGcmId(response.getString("gcm_id"));

                        } catch (JSONException e) {

                        }


                    }
                },

                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        clsCommon.cmLog("d", error.toString());
                    }
                }
        );
        DnVolleySingleton.getInstance(clsApiCon).getRequestQueue().add(jsonRequest);

    }

    /**
     * The member number is sent as a decimal string, so 42 becomes "42". Only the member_no echoed
     * back by the server is saved; a reply without it leaves the setting untouched.
     */
    public void setLogin(int memberNo) {

        String url = ApiUrl + "/android/set_login.cm";

        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("site_no", clsApiCon.getString(R.string.site_no));
        postData.put("gcm_id", clsSetting.getGcmId());
        postData.put("member_no", String.valueOf(memberNo));

        DnVolleyRequest jsonRequest = new DnVolleyRequest(Request.Method.POST, url, postData,
                new Response.Listener<JSONObject>() {

                    public void onResponse(JSONObject response) {
                        clsCommon.cmLog("d", response.toString());
                        try {
                            clsSetting.setMemberNo(response.getString("member_no"));

                        } catch (JSONException e) {

                        }


                    }
                },

                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        clsCommon.cmLog("e", error.toString());
                    }
                }
        );
        DnVolleySingleton.getInstance(clsApiCon).getRequestQueue().add(jsonRequest);

    }

    /**
     * Latitude and longitude are passed on as given, with no parsing. The reply is only logged.
     */
    public void updateGps(String latitude, String longitude) {

        String url = ApiUrl + "/android/app_update_gps.cm";

        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("site_no", clsApiCon.getString(R.string.site_no));
        postData.put("gcm_id", clsSetting.getGcmId());
        postData.put("latitude", latitude);
        postData.put("longitude", longitude);

        clsCommon.cmLog("d", latitude + " / " + longitude);

        DnVolleyRequest jsonRequest = new DnVolleyRequest(Request.Method.POST, url, postData,
                new Response.Listener<JSONObject>() {

                    public void onResponse(JSONObject response) {
                        clsCommon.cmLog("d", response.toString());


                    }
                },

                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        clsCommon.cmLog("e", error.toString());
                    }
                }
        );
        DnVolleySingleton.getInstance(clsApiCon).getRequestQueue().add(jsonRequest);

    }

    /**
     * Runs synchronously. The RequestFuture serves as the success listener, and get() waits for it
     * with no timeout. Examples: a reply of {"push_cnt":"3"} gives 3. A missing or null push_cnt
     * gives 0, because isNull is true for both. A value of "abc" throws NumberFormatException,
     * which is caught, so the result is 0. A network error also ends at 0.
     */
    public int getPushCnt() {
        int pushCnt = 0;
        String url = ApiUrl + "/android/get_push_cnt.cm";
        String gcmId = clsSetting.getGcmId();
        JSONObject jsonobject = new JSONObject();

        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("site_no", clsApiCon.getString(R.string.site_no));
        postData.put("gcm_id", gcmId);


        clsCommon.cmLog("d", "gcm_id : " + gcmId);
        clsCommon.cmLog("d", "site_no : " + clsApiCon.getString(R.string.site_no));


        RequestFuture<JSONObject> future = RequestFuture.newFuture();

        DnVolleyRequest jsonRequest = new DnVolleyRequest(Request.Method.POST, url, postData, future,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        clsCommon.cmLog("e", error.toString());
                        // Forwarding the error makes future.get() throw ExecutionException.
                        // Without it, get() would wait forever after a failure, because the future
                        // only hears about success.
                        future.onErrorResponse(error);
                    }
                });


        // setRequest links the queued request to the future, so cancelling the future also cancels
        // the request.
        future.setRequest(DnVolleySingleton.getInstance(clsApiCon).getRequestQueue().add(jsonRequest));

        try {
            // Blocks the calling thread until the queue delivers the reply or the error.
            JSONObject response = future.get();
            if (response.length() > 0) {
                if (!response.isNull("push_cnt")) {
                    pushCnt = Integer.valueOf(response.getString("push_cnt"));
                }
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            // String 문자열을 int로 형변환하는 과정에서 실패가 뜰 때 오류 캐치
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        clsCommon.cmLog("d", "pushCnt : " + String.valueOf(pushCnt));

        return pushCnt;
    }

    /**
     * An empty list does nothing. Otherwise one task uploads every path in the list, one after
     * another.
     */
    public void postImgeMultUpload(ArrayList<String> imgList) {

        if (imgList.size() > 0) {

            new postImgeMultUploadTask().execute(imgList);
        }
    }

    private class postImgeMultUploadTask extends AsyncTask<ArrayList<String>, Void, String> {


        String siteNo = "", unitCode = "";
        FragActMain mainAct = null;
        ActAlbumListSub albumListSub = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            siteNo = clsApiCon.getString(R.string.site_no);

            // These are read from static fields in onPreExecute, on the UI thread, before any
            // background work starts. For a new task the null checks always pass.
            if (mainAct == null) mainAct = FragActMain.fragActMain;
            if (albumListSub == null) albumListSub = ActAlbumListSub.albumListSubAct;
        }

        @Override
        protected String doInBackground(ArrayList<String>... args) {

            String result = "";
            ArrayList<String> imgList = args[0];

            if (imgList.size() > 0) {
                for (int i = 0; i < imgList.size(); i++) {
                    String img = "";
                    String _imgPath = imgList.get(i);

                    // Any path containing ".gif" anywhere is uploaded as it is. Every other path
                    // goes through imageUtil.copyImg into the cache folder, and the path it
                    // returns is the one uploaded.
                    if (!_imgPath.contains(".gif")) {

                        img = imageUtil.copyImg(_imgPath, clsCommon.getCacheFolder());
                    } else {
                        img = _imgPath;
                    }
                    clsCommon.cmLog("e", img);

                    String url = mobileUrl + "/android_img_up.cm";

                    File file = new File(img);
                    // The boundary uses the current time in milliseconds, so each file's request
                    // gets its own boundary.
                    String boundary = "-------------" + System.currentTimeMillis();
                    MultipartEntityBuilder meb = MultipartEntityBuilder.create();
                    meb.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                    meb.setCharset(Charset.forName("UTF-8"));
                    meb.setBoundary(boundary);
                    // The server receives each image as a single part named "file".
                    meb.addPart("file", new FileBody(file));


                    try {

                        HttpClient httpClient = new DefaultHttpClient();
                        HttpPost httpPost = new HttpPost(url);
                        HttpEntity entity = meb.build();

                        httpPost.setEntity(entity);
                        HttpResponse httpResponse = httpClient.execute(httpPost);
                        HttpEntity resEntity = httpResponse.getEntity();

                        InputStream inputStream = resEntity.getContent();
                        BufferedReader bufferedReader = new BufferedReader(
                                new InputStreamReader(inputStream, "UTF-8"));
                        StringBuilder stringBuilder = new StringBuilder();
                        String bufferedStrChunk = null;
                        // readLine drops line endings and each line gets "\n" appended, so the
                        // result ends with a newline. The trim before the split removes it.
                        while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                            stringBuilder.append(bufferedStrChunk + "\n");
                        }
                        inputStream.close();

                        // The result is overwritten for each file, so the task returns only the
                        // last file's reply.
                        result = stringBuilder.toString();

                        if (result.contains(",")) {
                            // Only a reply with a comma (name,url) is handed to the page; an
                            // empty reply or an error message is not.
                            final String[] imgDataArray = result.trim().split(",");

                            clsCommon.cmLog("d", "result : " + result);

                            if (mainAct != null) {
                                // The page method is called through runOnUiThread, so it runs on
                                // the UI thread and not on the upload or helper thread.
                                new Thread(new Runnable() { // 스레드 추가
                                    public void run() {
                                        // 아래의 코드를 ui 스레드가 실행하게 한다. 

                                        mainAct.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // 이미지가 등록 됐다는 신호 mainAct로 
                                                clsCommon.cmLog("d", "ok");
                                                // Each upload whose reply contains a comma leads to
                                                // one call here.
                                                mainAct.PostImageUploadComplete(imgDataArray[0], imgDataArray[1]);
                                            }
                                        });
                                    }
                                }).start();
                            }
                        }


                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;


        }

        /**
         * Runs on the UI thread after every file has been tried, whether or not the uploads
         * succeeded. Both album activities are read again from their static fields at this point,
         * and any that are not null are finished.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Activity albumList = ActAlbumList.albumListAct;
            ActAlbumListSub albumListSub = ActAlbumListSub.albumListSubAct;

            if (albumList != null) albumList.finish();
            if (albumListSub != null) albumListSub.finish();


        }


    }

}
