/*
 * Shared helpers for the app's screens: logging tagged with the caller's location, activity
 * navigation with a slide-in animation, one custom toast reused across calls, choice of API base
 * URL by server and language, connectivity and device-info queries, storage folders, a
 * camera/album chooser dialog, image download into the DCIM camera folder, and WebView cookie
 * handling. Each instance keeps the context it was built with, a ClsSetting over that context, a
 * MediaScannerConnection and the CookieManager singleton. App-data lookups, the domain check and
 * cookie setting all read ClsSetting's app data JSON. The toast and its layout are static, so
 * every instance shares one toast. The finish and GPS methods reach the running main screen
 * through FragActMain's static field and do nothing when it is null.
 */
package com.brivozo.cocoa_18465_57d10e3ac2486;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import volley.DnVolleySingleton;

public class ClsCommon {
    /**
     * Static, so all instances and both toast methods reuse one Toast; it is created from the
     * application context on first use.
     */
    private static Toast toast = null;
    /**
     * Inflated once from custom_toast and attached to the shared toast; later calls only change
     * the text view inside it.
     */
    private static View layout = null;
    /**
     * Appended directly to the storage root by getCacheFolder; the slashes on both ends make the
     * result a folder path that a file name can follow.
     */
    public static String tempDir = "/.cm/";
    private Context clsCon = null;
    private ClsSetting clsSetting = null;
    public MediaScannerConnection mediaScanner = null;
    /**
     * Always holds the plain file URI of the photo the camera was asked to write, even on Android
     * M and later, where the camera itself gets a FileProvider URI.
     */
    public Uri mImageCaptureUri = null;
    CookieManager cookieManager = null;

    /**
     * Builds the helpers that other methods rely on: clsSetting for app data, mediaScanner for
     * mediaScan and the cookieManager singleton for the cookie methods.
     */
    public ClsCommon(Context clsCon){
        if(this.clsCon == null){
            this.clsCon = clsCon;
        }

        if(clsSetting == null){
            clsSetting = new ClsSetting(this.clsCon);
        }

        if(mediaScanner == null){
            mediaScanner = new MediaScannerConnection(this.clsCon, null);
        }

        cookieManager = CookieManager.getInstance();
    }

    public void cmLog(String logKind, String logMsg){
        // Element 3 of the stack trace is read as the frame of whoever called cmLog, so the prefix
        // names where the log call was written, e.g. [ActMain.onCreate():42]; calling cmLog
        // through another wrapper would shift that frame.
        String fullClassName = Thread.currentThread().getStackTrace()[3].getClassName();
        String className = fullClassName.substring(fullClassName.lastIndexOf(".") +1);
        String methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
        int lineNumber = Thread.currentThread().getStackTrace()[3].getLineNumber();

        // Only the kinds e, d, i, w and v produce output, all under the tag cocoa; any other kind
        // is dropped silently.
        switch (logKind){
            case "e":
                Log.e("cocoa", "[" + className + "." + methodName + "():" + lineNumber +"]" + logMsg);
                break;
            case "d":
                Log.d("cocoa", "[" + className + "." + methodName + "():" + lineNumber +"]" + logMsg);
                break;
            case "i":
                Log.i("cocoa", "[" + className + "." + methodName + "():" + lineNumber +"]" + logMsg);
                break;
            case "w":
                Log.w("cocoa", "[" + className + "." + methodName + "():" + lineNumber +"]" + logMsg);
                break;
            case "v":
                Log.v("cocoa", "[" + className + "." + methodName + "():" + lineNumber +"]" + logMsg);
                break;
            default:
                break;
        }
    }

    /**
     * overridePendingTransition must follow startActivity to replace the default animation: the
     * new screen slides in from the bottom while the current one holds still.
     */
    public void moveActivity(Activity con, Class target){
        Intent i = new Intent(con, target);
        con.startActivity(i);
        con.overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_hold);
    }

    /**
     * Like moveActivity, but each map entry is first copied into a string extra; an empty map
     * starts the target with no extras.
     */
    public void moveActivityDatas(Activity con, Class target, HashMap<String,String> datas){
        Intent i = new Intent(con, target);

        for (Map.Entry<String, String> entry : datas.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            i.putExtra(key, value);
        }

        con.startActivity(i);
        con.overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_hold);
    }

    /**
     * Must run on the UI thread; other threads use showToastThread. The first call fixes gravity,
     * a 200 px offset from the bottom and the short duration; later calls only swap the text.
     */
    public void showToast(Context con, String msg){
        if(toast == null){
            toast = new Toast(con.getApplicationContext());
            toast.setGravity(Gravity.BOTTOM, 0, 200);
            toast.setDuration(Toast.LENGTH_SHORT);
        }

        if(layout == null){
            layout = ((LayoutInflater) con.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.custom_toast, null, false);
            toast.setView(layout);
        }

        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        text.setText(msg);
        toast.show();
    }

    public void showToastThread(Context con, String msg){
        // The Handler is bound to the main looper, so this can be called from any thread; the
        // Runnable then touches the shared toast on the UI thread.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // Same lazy setup as showToast, done inside the posted Runnable so that creating
                // the toast also happens on the main thread.
                if(toast == null){
                    toast = new Toast(con.getApplicationContext());
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_SHORT);
                }

                if(layout == null){
                    layout = ((LayoutInflater) con.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.custom_toast, null, false);
                    toast.setView(layout);
                }

                TextView text = (TextView) layout.findViewById(R.id.toast_text);
                text.setText(msg);
                toast.show();

            }
        });


    }

    /**
     * With server "real", language "eng" selects the global host and any other language selects
     * the local host; any server value other than "real" selects the staging host. E.g. ("real",
     * "kor") gives the local host.
     */
    public String getApiUrl(String server, String serverLang){
        String API_URL = "";
        if("real".contentEquals(server)){
            switch (serverLang){
                case "eng":
                    API_URL = "https://api.northwind-global.example/api";
                    break;
                default:
                    API_URL = "https://api.northwind-local.example/api";
                    break;
            }

        }else{
            API_URL = "http://staging-host.example/api";
        }

        return API_URL;
    }

    /**
     * Same selection as getApiUrl, but for the mobile path on each host.
     */
    public String getApiMobileUrl(String server, String serverLang){
        String API_URL = "";
        if("real".contentEquals(server)){
            switch (serverLang){
                case "eng":
                    API_URL = "https://api.northwind-global.example/mobile";
                    break;
                default:
                    API_URL = "https://api.northwind-local.example/mobile";
                    break;
            }

        }else{
            API_URL = "http://staging-host.example/mobile";
        }

        return API_URL;
    }

    /**
     * True when either Wi-Fi or mobile data is connected; a network type the device lacks returns
     * null and counts as not connected.
     */
    public Boolean getNetworkConnectionStatus() {
        Boolean isWifiConn = false;
        Boolean isMobileConn = false;
        ConnectivityManager cm = (ConnectivityManager) clsCon.getSystemService(Context.CONNECTIVITY_SERVICE);

        // check WiFi connection
        NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (null!=ni) isWifiConn = ni.isConnected();

        // check Mobile connection
        ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (null!=ni) isMobileConn = ni.isConnected();

        return isWifiConn || isMobileConn;
    }

    /**
     * Finishes the main screen only if one is registered in FragActMain's static field.
     */
    public void finshApp(){
        FragActMain mainAct = FragActMain.fragActMain;
        if(mainAct != null){
            mainAct.finish();
        }
    }

    /**
     * Gives an empty string when app data is absent, the key is missing or null, or reading the
     * JSON fails, so callers can't tell these cases apart.
     */
    public String getAppDataByName(String name){
        try{
            JSONObject appData = clsSetting.getAppData();
            if(appData != null && !appData.isNull(name)){
                return appData.getString(name);
            }else{
                return "";
            }
        }catch (JSONException e){
            return "";
        }
    }

    /**
     * The app data's domain_list must be a JSON array of domain strings. A listed domain d matches
     * host d or any host ending in ".d", so "x.d" matches but "xd" does not. Unparseable or
     * missing list data ends in the JSON catch and gives false.
     */
    public Boolean checkPrivateDomain(String url){
        Boolean isPrivate = false;

        try{
            String domainListJsonString = getAppDataByName("domain_list");
            JSONArray domainListJsonArray = new JSONArray(domainListJsonString);
            // A URL without a host yields null, which matches no entry.
            String host = Uri.parse(url).getHost();

            // The loop does not stop at the first hit; it logs every entry and the result stays
            // true once set. Only the URL's host counts: a listed domain or one of its subdomains.
            for(int i = 0; i < domainListJsonArray.length(); i++){
                String domain = domainListJsonArray.getString(i);
                cmLog("d", "PrivateDomain : " + domain + " / currentDoamin : " + url);
                if(host != null && (host.equals(domain) || host.endsWith("." + domain))){
                    isPrivate = true;
                }
            }

        } catch (JSONException e) {
        }

        return isPrivate;
    }

    /**
     * Model, SDK level and this app's version code and name, all as strings.
     */
    public HashMap<String,String> getDeviceInfo(){
        HashMap<String,String> deviceInfo = new HashMap<String,String>();
        PackageInfo pi = null;

        try {
            pi = clsCon.getPackageManager().getPackageInfo(clsCon.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        deviceInfo.put("model", Build.MODEL);
        deviceInfo.put("version", String.valueOf(Build.VERSION.SDK_INT));
        deviceInfo.put("version_code", String.valueOf(pi.versionCode));
        deviceInfo.put("version_name", pi.versionName);

        return deviceInfo;
    }

    /**
     * Sends the count as a broadcast naming this package and its launcher activity, so a launcher
     * that handles BADGE_COUNT_UPDATE can draw the badge.
     */
    public void updateIconBadge(Context context, int notiCnt) {
        cmLog("d", String.valueOf(notiCnt));
        Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        badgeIntent.putExtra("badge_count", notiCnt);
        badgeIntent.putExtra("badge_count_package_name", context.getPackageName());
        badgeIntent.putExtra("badge_count_class_name", getLauncherClassName(context));
        context.sendBroadcast(badgeIntent);
    }

    // 아이콘 배지를 표시할 런처 액티비티
    private String getLauncherClassName(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
        // The first matching launcher activity is used; a package with none gives an empty class
        // name.
        if (resolveInfoList != null && resolveInfoList.size() > 0) {
            return resolveInfoList.get(0).activityInfo.name;
        }
        return "";
    }

    /**
     * Connects the shared scanner and asks the system to scan this one file so galleries list it;
     * the completion callback logs the result and disconnects.
     */
    public void mediaScan(File file) {
        mediaScanner.connect();
        MediaScannerConnection.scanFile(clsCon, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                cmLog("d","Scanned " + path);
                cmLog("d","-> uri=" + uri);
                mediaScanner.disconnect();
            }
        });
    }

    @SuppressLint("SdCardPath")
    public String getCacheFolder(){
        String root = "";
        String sd = Environment.getExternalStorageState();

        if(!sd.equals(Environment.MEDIA_MOUNTED)){
            root = Environment.getRootDirectory().getAbsolutePath() + tempDir;
        }else{
            root = Environment.getExternalStorageDirectory().getAbsolutePath() + tempDir;
        }

        File rootCheck = new File(root);
        if(!rootCheck.exists()){
            rootCheck.mkdir();
        }

        return root;
    }

    @SuppressLint("SdCardPath")
    public String getCacheFolderByName(String name){
        String root = "";
        String sd = Environment.getExternalStorageState();

        if(!sd.equals(Environment.MEDIA_MOUNTED)){
            root = Environment.getRootDirectory().getAbsolutePath() + name;
        }else{
            root = Environment.getExternalStorageDirectory().getAbsolutePath() + name;
        }

        File rootCheck = new File(root);
        if(!rootCheck.exists()){
            rootCheck.mkdir();
        }

        return root;
    }

    /**
     * Saves the chosen type in settings, then shows an untitled chooser that can't be cancelled.
     * Album opens ActAlbumList; camera starts the capture app with request code 100, and the
     * result arrives in act's onActivityResult.
     */
    public void showSelCameraAlbumDialog(Activity act, String type){

        ClsSetting clsSet = new ClsSetting(clsCon);
        clsSet.setAlbumType(type);

        final Dialog dialog = new Dialog(act);
        LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against a throwaway RelativeLayout with attachToRoot false, so the XML root's
        // layout params are applied without attaching the view anywhere.
        View layout = inflater.inflate(R.layout.custom_select_camera_album, new RelativeLayout(act), false);
        LinearLayout customSelectAlbum = (LinearLayout) layout.findViewById(R.id.custom_select_album);
        TextView customSelectAlbumText = (TextView) layout.findViewById(R.id.custom_select_album_text);
        LinearLayout customSelectCamera = (LinearLayout) layout.findViewById(R.id.custom_select_camera);
        TextView customSelectCameraText = (TextView) layout.findViewById(R.id.custom_select_camera_text);

        ClsLang lang = new ClsLang(act);
        customSelectAlbumText.setText(lang.getLang("custom_select_album_text"));
        customSelectCameraText.setText(lang.getLang("custom_select_camera_text"));

        customSelectAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                moveActivity(act, ActAlbumList.class);
                act.overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_hold);
            }
        });

        customSelectCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                Date now = new Date();
                SimpleDateFormat date = new SimpleDateFormat( "yyyyMMdd_HHmmss" );
                String fname = date.format(now);
                // Name pattern dn_yyyyMMdd_HHmmss.jpg; two captures in the same second get the
                // same name.
                String name = "dn_" + fname + ".jpg";

                mImageCaptureUri = Uri.fromFile(new File(getCacheFolder(), name));
                Uri captureUri;

               // From M on, the camera gets a content URI from the FileProvider whose authority is
               // the package name plus ".provider", and that provider must be declared with this
               // authority; older versions pass the file URI directly.
               if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    captureUri = FileProvider.getUriForFile(act, act.getPackageName()+".provider", new File(getCacheFolder(),name));
                }else{
                    captureUri = mImageCaptureUri;
                }

                intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                act.startActivityForResult(intent, 100);
            }
        });

        // requestWindowFeature has to come before setContentView; the transparent window
        // background lets the custom layout's own shape show.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(layout);

        dialog.show();
    }

    /**
     * Fetches through the shared Volley queue at full size (max width and height 0). On success it
     * saves the bitmap as a JPEG in DCIM/camera under fileName, scans it and shows the completion
     * toast. With no error listener, a failed download saves nothing and shows nothing.
     */
    public void imgDownload(String imgUrl, final String fileName){
        ImageRequest ir = new ImageRequest(
                imgUrl,
                new Response.Listener<Bitmap>(){
                    @Override
                    public void onResponse(Bitmap response) {

                        // Called only so the cache folder gets created; its returned path isn't
                        // used here.
                        getCacheFolder();
                        File fRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        String pathString = fRoot.getPath()+ "/camera/";
                        String filePathString = pathString + fileName;

                        // 경로에 해당하는 디렉토리가 없을경우 폴더를 생성해주는 부분입니다.
                        File filePath = new File(pathString);
                        if(filePath.exists() == false)
                        {
                            filePath.mkdirs();
                        }

                        File file = new File(filePathString);

                        try {
                            // The stream is closed before the media scan and toast run, so the
                            // JPEG is complete by then.
                            final FileOutputStream filestream = new FileOutputStream(file);
                            // Quality 100 is the highest JPEG setting; the bitmap is re-encoded,
                            // so the downloaded file's own format is not kept.
                            response.compress(Bitmap.CompressFormat.JPEG, 100, filestream);
                            filestream.close();

                            // 미디어 스캔
                            mediaScan(file);
                            ClsLang lang = new ClsLang(clsCon);
                            showToast(clsCon, lang.getLang("photo_save_complete"));

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                },
                0,
                0,
                null,
                null
        );

        DnVolleySingleton.getInstance(clsCon).getRequestQueue().add(ir);
    }

    /**
     * Asks the main screen's GPS helper to check and start location.
     */
    public void gpsStart(){
        FragActMain mainAct = FragActMain.fragActMain;
        if(mainAct != null){
            mainAct.clsGps.checkGps();
        }
    }

    /**
     * Besides stopping updates, clears the helper's isGps flag so later code sees GPS as off.
     */
    public void gpsStop(){
        FragActMain mainAct = FragActMain.fragActMain;
        if(mainAct != null) {
            mainAct.clsGps.stopGps();
            mainAct.clsGps.isGps = false;
        }
    }

    public void clearWebData(){
        // From Lollipop on, cookies are removed with the asynchronous API and flushed; before
        // that, session and persistent cookies are removed and synced through CookieSyncManager.
        // Either way, cookies stay accepted afterward.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean aBoolean) {
                    cmLog("d", "removeSessionCookies");
                }
            });
            cookieManager.setAcceptCookie(true);
            CookieManager.getInstance().flush();
        } else {
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Opens NewWebView with a url extra, sliding in from the top rather than from the bottom as
     * moveActivity does.
     */
    public void showNewWebView(Activity con, String url){
        Intent i = new Intent(con, NewWebView.class);
        i.putExtra("url", url);
        con.startActivity(i);
        con.overridePendingTransition(R.anim.anim_slide_in_top, R.anim.anim_hold);
    }

    /**
     * Sets one key=val cookie for the URL stored as "domain" in app data, then syncs the cookie
     * store.
     */
    public void setWebViewCookie(String key, String val){
        cookieManager.setCookie(getAppDataByName("domain"), key + "=" + val);
        CookieSyncManager.getInstance().sync();
    }

}
