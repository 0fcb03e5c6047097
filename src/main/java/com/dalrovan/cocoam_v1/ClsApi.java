/*
 * Wraps the app's server calls. Most methods build a form-style POST with site_no and a gcm id,
 * queue it on the shared Volley request queue and react in callbacks; getPushCnt instead waits for
 * its answer. The constructor derives the API and mobile base URLs from string resources through
 * ClsCommon and creates the settings and image helpers that every call relies on. Replies are
 * written back into ClsSetting (app data, gcm id, member number) and, for app data and uploads,
 * passed to the main activity held in FragActMain.fragActMain. Image uploads run in an AsyncTask
 * that posts multipart files over Apache HttpClient and closes the album screens when done.
 */
package com.dalrovan.cocoam_v1;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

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

    private Context clsApiCon = null;
    private ClsCommon clsCommon = null;
    private String ApiUrl = "";
    private String mobileUrl = "";
    private ClsSetting clsSetting = null;
    private ClsImageUtil imageUtil = null;

    /**
     * All fields start null or empty, so every check below succeeds and each new instance builds
     * its own helpers and URLs. The context is kept because later callbacks read resources from it
     * and, in getAndroidData, cast it to Activity.
     */
    public ClsApi(Context con) {

        if (clsApiCon == null) {
            clsApiCon = con;
        }

        if (clsCommon == null) {
            clsCommon = new ClsCommon(clsApiCon);
        }

        if ("".contentEquals(ApiUrl)) {
            // Both base URLs come from the same two resources, app_server and app_server_lang.
            // ApiUrl serves the .cm endpoints below, and mobileUrl serves only the image upload.
            ApiUrl = clsCommon.getApiUrl(clsApiCon.getString(R.string.app_server), clsApiCon.getString(R.string.app_server_lang));
        }

        if ("".contentEquals(mobileUrl)) {
            mobileUrl = clsCommon.getApiMobileUrl(clsApiCon.getString(R.string.app_server), clsApiCon.getString(R.string.app_server_lang));
        }

        if (imageUtil == null) {
            imageUtil = new ClsImageUtil(clsApiCon);
        }

        if (clsSetting == null) {
            clsSetting = new ClsSetting(clsApiCon);
        }
    }

    /**
     * api - 앱 데이터 조회
     */
    public void getAndroidData() {
        clsCommon.cmLog("d", "start");
        String url = ApiUrl + "/android/get_app_data.cm";
        JSONObject jsonObject = new JSONObject();

        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("site_no", clsApiCon.getString(R.string.site_no));
        postData.put("gcm_id", clsSetting.getGcmId());

        DnVolleyRequest jsonRequest = new DnVolleyRequest(Request.Method.POST, url, postData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    FragActMain fr = FragActMain.fragActMain;
                    // An empty JSON object counts as failure and closes the app. Any non-empty
                    // reply is stored whole as app data before initMainStep2 runs, so the main
                    // screen sees the fresh data; if the main activity is gone, the data is still
                    // saved.
                    if (response.length() > 0) {
                        clsCommon.cmLog("d", response.toString());
                        clsSetting.setAppData(response.toString());

                        if (fr != null) {
                            fr.initMainStep2();
                        }
                    } else {
                        clsCommon.finshApp();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                clsCommon.cmLog("d", "ErrorListener : " + error);
                ClsLang clsLang = new ClsLang(clsApiCon);
                // On a network error the user sees the translated network_error message and the
                // screen is closed. The cast below needs clsApiCon to be an Activity, otherwise it
                // throws ClassCastException.
                clsCommon.showToast(clsApiCon, clsLang.getLang("network_error"));
                ((Activity) clsApiCon).finish();
            }
        });

        DnVolleySingleton.getInstance(clsApiCon).getRequestQueue().add(jsonRequest);

    }

    /**
     * gcm 신규 디바이스 아이디 삽입
     */
    public void initGcmId(String gcmId) {
        String url = ApiUrl + "/android/set_gcm_id.cm";
        // deviceInfo is read for model, version, version_code and version_name. A key missing from
        // it puts null into the post map for that field.
        HashMap<String, String> deviceInfo = clsCommon.getDeviceInfo();

        final HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("site_no", clsApiCon.getString(R.string.site_no));
        postData.put("gcm_id", gcmId);
        postData.put("device_model", deviceInfo.get("model"));
        postData.put("device_version", deviceInfo.get("version"));
        postData.put("version_code", deviceInfo.get("version_code"));
        postData.put("version_name", deviceInfo.get("version_name"));

        clsCommon.cmLog("d", postData.toString());

        DnVolleyRequest jsonRequest = new DnVolleyRequest(Request.Method.POST, url, postData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    clsCommon.cmLog("d", response.toString());
                    // The stored id comes from the server reply, not from the gcmId that was
                    // sent. If the reply has no gcm_id, the JSONException is swallowed and the old
                    // value stays.
                    clsSetting.setGcmId(response.getString("gcm_id"));
                }catch(JSONException j){

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                clsCommon.cmLog("d", error.toString());
            }
        });

        DnVolleySingleton.getInstance(clsApiCon).getRequestQueue().add(jsonRequest);
    }

    /**
     * api - 로그인
     */
    public void setLogin(final int memberNo) {
        String url = ApiUrl + "/android/set_login.cm";

        final HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("site_no", clsApiCon.getString(R.string.site_no));
        postData.put("gcm_id", clsSetting.getGcmId());
        postData.put("member_no", String.valueOf(memberNo));

        DnVolleyRequest jsonRequest = new DnVolleyRequest(Request.Method.POST, url, postData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                clsCommon.cmLog("d", response.toString());
                try {
                    // The saved member number is the one the server sends back, not the memberNo
                    // argument, which is only posted. A reply without member_no leaves the setting
                    // unchanged because the JSONException is swallowed.
                    clsSetting.setMemberNo(response.getString("member_no"));
                }catch(JSONException j){}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                clsCommon.cmLog("e", error.toString());
            }
        });

        DnVolleySingleton.getInstance(clsApiCon).getRequestQueue().add(jsonRequest);
    }

    /**
     * api - gps
     */
    public void updateGps(String lat, String lng) {
        // The call is fire and forget: the coordinates are posted as the strings given, and
        // neither the reply nor an error changes any state beyond logging.
        String url = ApiUrl + "/android/app_update_gps.cm";

        final HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("site_no", clsApiCon.getString(R.string.site_no));
        postData.put("gcm_id", clsSetting.getGcmId());
        postData.put("latitude", lat);
        postData.put("longitude", lng);

        clsCommon.cmLog("d", lat + " / " + lng);

        DnVolleyRequest jsonRequest = new DnVolleyRequest(Request.Method.POST, url, postData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                clsCommon.cmLog("d", response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                clsCommon.cmLog("e", error.toString());
            }
        });

        DnVolleySingleton.getInstance(clsApiCon).getRequestQueue().add(jsonRequest);
    }

    /**
     * api - 받을 push count 가져옴.
     */
    public int getPushCnt() {
        String url = ApiUrl + "/android/get_push_cnt.cm";
        final String gcmId = clsSetting.getGcmId();
        int pushCnt = 0;
        JSONObject jsonObject = new JSONObject();

        final HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("site_no", clsApiCon.getString(R.string.site_no));
        postData.put("gcm_id", gcmId);

        clsCommon.cmLog("d", "gcm_id : " + gcmId);
        clsCommon.cmLog("d", "site_no : " + clsApiCon.getString(R.string.site_no));

        // The future serves as the success listener, so future.get() below blocks the calling
        // thread until Volley delivers a reply or an error.
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        DnVolleyRequest jsonRequest = new DnVolleyRequest(Request.Method.POST, url, postData, future, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                clsCommon.cmLog("e", error.toString());
                // Forwarding the error to the future makes future.get() throw ExecutionException.
                // Without it, get() would have nothing to complete it and would keep waiting.
                future.onErrorResponse(error);
            }
        });

        // setRequest ties the queued request to the future, so cancelling the future also cancels
        // the request.
        future.setRequest(DnVolleySingleton.getInstance(clsApiCon).getRequestQueue().add(jsonRequest));

        try {
            jsonObject = future.get();
            // Every failure path returns 0: an interrupted or failed request, an empty reply, a
            // missing or null push_cnt, or a non-numeric value. For example, push_cnt "3" gives 3,
            // while push_cnt "x" throws NumberFormatException and leaves 0.
            if (jsonObject.length() > 0 && (!jsonObject.isNull("push_cnt"))) {
                pushCnt = Integer.valueOf(jsonObject.getString("push_cnt"));
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        clsCommon.cmLog("d", "pushCnt : " + String.valueOf(pushCnt));

        return pushCnt;
    }

    /**
     * 파일 멀티 업로드
     */
    public void postImgeMultUpload(ArrayList<String> imgList) {
        // An empty list starts no task. Otherwise all paths are uploaded one after another on the
        // task's background thread.
        if (imgList.size() > 0) {
            new postImgeMultUploadTask().execute(imgList);
        }
    }

    /**
     * 파일 업로드
     */
    private class postImgeMultUploadTask extends AsyncTask<ArrayList<String>, Void, String> {

        /**
         * These fields are filled in onPreExecute, which runs on the UI thread before
         * doInBackground starts.
         */
        String siteNo = "";
        String unitCode = "";
        FragActMain mainAct = null;
        ActAlbumListSub albumListSub = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            siteNo = clsApiCon.getString(R.string.site_no);
            // mainAct is read once, when the task starts. If no main activity exists at that
            // moment, no uploaded image is reported to any screen for the whole run.
            if (mainAct == null) {
                this.mainAct = FragActMain.fragActMain;
            }
            if (albumListSub == null) {
                this.albumListSub = ActAlbumListSub.albumListSubAct;
            }
        }

        @Override
        protected String doInBackground(ArrayList<String>... imgArrayList) {
            String result = "";
            ArrayList<String> imgList = imgArrayList[0];
            if (imgList.size() > 0) {
                for (int i = 0; i < imgList.size(); i++) {
                    String _imgPath = imgList.get(i);
                    String imgPath = _imgPath;
                    // A path containing ".gif" anywhere is sent as it is. Any other image is first
                    // copied into the cache folder by ClsImageUtil, and the copy is uploaded
                    // instead.
                    if (!_imgPath.contains(".gif")) {
                        imgPath = imageUtil.copyImg(_imgPath, clsCommon.getCacheFolder());
                    }
                    clsCommon.cmLog("e", imgPath);
                    String url = mobileUrl + "/android_img_up.cm";
                    File file = new File(imgPath);
                    // The boundary varies with the current time, so successive files normally get
                    // different separators in their multipart bodies.
                    String boundary = "-------------" + System.currentTimeMillis();
                    MultipartEntityBuilder meb = MultipartEntityBuilder.create();
                    meb.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                    meb.setCharset(Charset.forName("UTF-8"));
                    meb.setBoundary(boundary);
                    meb.addPart("file", new FileBody(file));
                    try {
                        // A new client is created for each file. An IOException is caught below,
                        // so one failed file does not stop the rest of the list from being
                        // uploaded.
                        HttpClient httpClient = new DefaultHttpClient();
                        HttpPost httpPost = new HttpPost(url);
                        HttpEntity entity = meb.build();
                        httpPost.setEntity(entity);

                        HttpResponse response = httpClient.execute(httpPost);
                        HttpEntity responseEntity = response.getEntity();
                        InputStream inputStream = responseEntity.getContent();
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                        StringBuilder stringBuilder = new StringBuilder();
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            // Every line gets "\n" added, including the last, so a non-empty
                            // result always ends with a newline; it is trimmed before splitting.
                            stringBuilder.append(line + "\n");
                        }

                        // stream close
                        inputStream.close();
                        // result is overwritten for each file, so doInBackground returns the reply
                        // of the last file whose response was read in full.
                        result = stringBuilder.toString();

                        if (result.contains(",")) {
                            // Only a reply with two comma-separated fields (name,url) is handed to
                            // the page; an empty body or an error message is not.
                            final String[] imgDataArray = result.trim().split(",");
                            clsCommon.cmLog("d", "result : " + result);
                            if (mainAct != null) {
                                // The worker thread only posts to runOnUiThread, so
                                // PostImageUploadComplete runs on the UI thread. A reply of
                                // name1,path1 gives it name1 and path1, and any fields after the
                                // second are ignored.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mainAct.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                clsCommon.cmLog("d", "ok");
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

        @Override
        protected void onPostExecute(String result) {
            // Runs after every file has been tried, whatever the replies were, and closes both
            // album screens if their static references are still set. It reads those statics again
            // rather than using the field captured in onPreExecute.
            super.onPostExecute(result);

            Activity albumList = ActAlbumList.albumListAct;
            Activity albumListSub = ActAlbumListSub.albumListSubAct;

            if (albumList != null) {
                albumList.finish();
            }

            if (albumListSub != null) {
                albumListSub.finish();
            }
        }
    }

}
