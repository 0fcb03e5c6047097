/*
 * Shared helper for the app's activities, built around one Context: logging tagged with the
 * caller's location, activity launches with a slide animation, a single reused custom toast, API
 * host selection, network checks, app-data lookups, device info, launcher badge updates, cache
 * folders, photo capture and download, GPS and web-cookie control. The toast and its view are
 * static, so every instance shares them, while the settings, media scanner and cookie manager
 * belong to each instance. Several helpers reach the running main screen through the static
 * FragActMain.fragActMain and do nothing when it is null.
 */
package com.dalrovan.cocoam_v1;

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
     * The constructor stores this once, and every method that does not take its own Context uses
     * it.
     */
    private Context clsCon = null;
    /**
     * Static, with layout below: created by the first toast call from that call's application
     * context and reused afterwards, so later calls only change the text.
     */
    private static Toast toast = null;
    private static View layout = null;
    private ClsSetting clsSetting = null;
    public static String tempDir = "/.cm/";
    public MediaScannerConnection mediaScanner = null;
    /**
     * Set by the camera option of the selection dialog to the file the camera app should write, so
     * the activity receiving request code 100 can read the photo from it.
     */
    public Uri mImageCaptureUri = null;
    CookieManager cookieManager = null;

    public ClsCommon(Context clsCon) {
        if (this.clsCon == null) {
            this.clsCon = clsCon;
        }
        if (clsSetting == null) {
            clsSetting = new ClsSetting(this.clsCon);
        }
        if (mediaScanner == null) {
            mediaScanner = new MediaScannerConnection(this.clsCon, null);
        }
        cookieManager = CookieManager.getInstance();
    }

    public void cmLog(String logKind, String logMsg) {
        // Frame 3 is the caller of cmLog: on Android frames 0 to 2 are the runtime's stack fetch,
        // Thread.getStackTrace and cmLog itself, so the tag shows the calling class without its
        // package, plus its method and line.
        String fullClassName = Thread.currentThread().getStackTrace()[3].getClassName();
        String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
        String methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
        int lineNumber = Thread.currentThread().getStackTrace()[3].getLineNumber();

        // Any logKind other than the five single letters logs nothing.
        switch (logKind) {
            case "e":
                Log.e("cocoa", "[" + className + "." + methodName + "():" + lineNumber + "]" + logMsg);
                break;
            case "d":
                Log.d("cocoa", "[" + className + "." + methodName + "():" + lineNumber + "]" + logMsg);
                break;
            case "i":
                Log.i("cocoa", "[" + className + "." + methodName + "():" + lineNumber + "]" + logMsg);
                break;
            case "w":
                Log.w("cocoa", "[" + className + "." + methodName + "():" + lineNumber + "]" + logMsg);
                break;
            case "v":
                Log.v("cocoa", "[" + className + "." + methodName + "():" + lineNumber + "]" + logMsg);
                break;
        }
    }

    public void moveActivity(Activity con, Class target) {
        Intent i = new Intent(con, target);
        con.startActivity(i);
        // Slides the new screen in from the bottom while the current one holds still.
        con.overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_hold);
    }

    public void moveActivityDatas(Activity con, Class target, HashMap<String, String> datas) {
        Intent i = new Intent(con, target);
        // Each map entry becomes a String extra under the same key, so the target reads them with
        // getStringExtra; an empty map starts the activity with no extras.
        for (Map.Entry<String, String> entry : datas.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            i.putExtra(key, value);
        }
        con.startActivity(i);
        con.overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_hold);
    }

    /**
     * Must run on the UI thread; showToastThread is the version for other threads.
     */
    public void showToast(Context con, String msg) {

        if (toast == null) {
            toast = new Toast(con.getApplicationContext());
            toast.setGravity(Gravity.BOTTOM, 0, 200);
            toast.setDuration(Toast.LENGTH_SHORT);
        }

        if (layout == null) {
            layout = ((LayoutInflater) con.getApplicationContext().getSystemService(con.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_toast, null, false);
            toast.setView(layout);
        }

        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        text.setText(msg);
        toast.show();
    }

    public void showToastThread(final Context con, final String msg) {

        // The Handler is bound to the main looper, so this reaches the UI thread from any calling
        // thread.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    toast = new Toast(con.getApplicationContext());
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_SHORT);
                }

                if (layout == null) {
                    layout = ((LayoutInflater) con.getApplicationContext().getSystemService(con.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_toast, null, false);
                    toast.setView(layout);
                }

                TextView text = (TextView) layout.findViewById(R.id.toast_text);
                text.setText(msg);
                toast.show();
            }
        });

    }

    /**
     * Only server equal to "real" selects an HTTPS host, with serverLang "eng" choosing one host
     * and any other language the other; every other server value gives the plain-HTTP test host. A
     * null server gives the test host, while a null serverLang with "real" throws in the switch.
     */
    public String getApiUrl(String server, String serverLang){
        String API_URL;

        if("real".contentEquals(server)) {
            switch (serverLang){
                case "eng" :
                    API_URL = "https://api.global-service.example/api";
                    break;
                default :
                    API_URL = "https://api.main-service.example/api";
                    break;
            }
        }else{
            API_URL = "http://test-service.example/api";
        }

        return API_URL;
    }

    /**
     * Same host choice as getApiUrl, but with the /mobile path in place of /api.
     */
    public String getApiMobileUrl(String server, String serverLang){
        String API_URL;

        if("real".contentEquals(server)) {
            switch (serverLang){
                case "eng" :
                    API_URL = "https://api.global-service.example/mobile";
                    break;
                default :
                    API_URL = "https://api.main-service.example/mobile";
                    break;
            }
        }else{
            API_URL = "http://test-service.example/mobile";
        }

        return API_URL;
    }

    /**
     * Returns true when either the Wi-Fi or the mobile network reports connected, and false when
     * neither does.
     */
    public Boolean getNetworkConnectionStatus() {

        boolean isWifiConn = false;
        boolean isMobileConn = false;

        ConnectivityManager cm = (ConnectivityManager) clsCon.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only Wi-Fi and mobile are checked; other transports such as ethernet count as
        // offline.
        NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (ni != null) {
            isWifiConn = ni.isConnected();
        }

        ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (ni != null) {
            isMobileConn = ni.isConnected();
        }

        if (!isWifiConn && !isMobileConn)
            return false;
        else
            return true;
    }

    public void finshApp() {
        // Finishes only the main screen held in the static field; other activities on the stack
        // are not touched here.
        FragActMain mainAct = FragActMain.fragActMain;
        if (mainAct != null) {
            mainAct.finish();
        }
    }

    /**
     * Returns "" when the app data is null, the key is missing or maps to JSON null, or the value
     * cannot be read, so callers cannot tell an absent key from an empty value.
     */
    public String getAppDataByName(String name) {
        try {
            JSONObject appData = clsSetting.getAppData();
            if (appData != null) {
                if (!appData.isNull(name)) {
                    return appData.getString(name);
                }
            }
        } catch (JSONException e) {
        }

        return "";

    }

    /**
     * Only the URL's host counts: it must be a listed domain or one of its subdomains, so a
     * listed "a.com" does not match "data.com/x" or "b.com/?a.com"; an unparsable or empty list
     * yields false.
     */
    public Boolean checkPrivateDomain(String url) {

        Boolean isPrivate = false;

        try {
            String domainListJsonString = getAppDataByName("domain_list");
            JSONArray domainListJsonArray = new JSONArray(domainListJsonString);
            String host = Uri.parse(url).getHost();
            // The loop does not stop at a match, so every listed domain is logged against the URL.
            for (int i = 0; i < domainListJsonArray.length(); i++) {
                String domain = domainListJsonArray.getString(i);
                cmLog("d", "PrivateDomain : " + domain + " / currentDoamin : " + url);
                if (host != null && (host.equals(domain) || host.endsWith("." + domain))) {
                    isPrivate = true;
                }
            }
        } catch (JSONException e) {
        }
        return isPrivate;
    }

    /**
     * All values are strings: model, SDK level, and this package's version code and version name.
     */
    public HashMap<String, String> getDeviceInfo() {
        HashMap<String, String> deviceInfo = new HashMap<String, String>();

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


    //아이콘 뱃지 Managed api
    public void updateIconBadge(Context context, int notiCnt) {
        cmLog("d",String.valueOf(notiCnt));
        // Sends the badge count as a broadcast that launchers listening for this action can read;
        // a launcher that does not listen for it ignores it.
        Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        badgeIntent.putExtra("badge_count", notiCnt);
        badgeIntent.putExtra("badge_count_package_name", context.getPackageName());
        badgeIntent.putExtra("badge_count_class_name", getLauncherClassName(context));
        context.sendBroadcast(badgeIntent);
    }

    /**
     * Returns the first activity of this package that answers MAIN/LAUNCHER, or "" when there is
     * none.
     */
    private String getLauncherClassName(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);
        if (resolveInfoList != null && resolveInfoList.size() > 0) {
            return resolveInfoList.get(0).activityInfo.name;
        }
        return "";
    }

    public void mediaScan(File file) {

        // The instance's shared connection is opened here and closed in the completion callback,
        // while the static scanFile call does the actual scan of the one path.
        mediaScanner.connect();

        MediaScannerConnection.scanFile(clsCon, new String[]{file.toString()},
                null, new MediaScannerConnection.OnScanCompletedListener() {

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        cmLog("d", "Scanned " + path);
                        cmLog("d", "-> uri=" + uri);
                        mediaScanner.disconnect();

                    }
                });
    }

    @SuppressLint("SdCardPath")
    public String getCacheFolder() {

        String root = "";

        // With external storage mounted the folder goes under its root, otherwise under the system
        // root directory; tempDir starts and ends with a slash, so the result ends with "/.cm/"
        // and file names can be appended directly.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            root = Environment.getRootDirectory().getAbsolutePath() + tempDir;
        } else {
            root = Environment.getExternalStorageDirectory().getAbsolutePath() + tempDir;
        }

        File rootCheck = new File(root);

        if (!rootCheck.exists()) {
            // mkdir makes only the last level, and its result is not checked, so the path is
            // returned even if creation failed.
            rootCheck.mkdir();
        }

        return root;
    }

    @SuppressLint("SdCardPath")
    public String getCacheFolderByName(String name) {

        String root = "";

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            root = Environment.getRootDirectory().getAbsolutePath() + name;
        } else {
            root = Environment.getExternalStorageDirectory().getAbsolutePath() + name;
        }

        File rootCheck = new File(root);

        if (!rootCheck.exists()) {
            rootCheck.mkdir();
        }

        return root;
    }

    public void showSelCameraAlbumDialog(final Activity act, String type) {
        // Records which album type was asked for in settings before either option is chosen, so
        // the screen that opens next can read it.
        final ClsSetting setting = new ClsSetting(clsCon);
        setting.setAlbumType(type);

        final Dialog dialog = new Dialog(act);
        final LayoutInflater inflater = (LayoutInflater) act.getSystemService(act.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.custom_select_camera_album, new RelativeLayout(act), false);

        LinearLayout customSelectAlbum = (LinearLayout) layout.findViewById(R.id.custom_select_album);
        final TextView customSelectAlbumText = (TextView) layout.findViewById(R.id.custom_select_album_text);
        LinearLayout customSelectCamera = (LinearLayout) layout.findViewById(R.id.custom_select_camera);
        final TextView customSelectCameraText = (TextView) layout.findViewById(R.id.custom_select_camera_text);

        ClsLang lang = new ClsLang(act);
        customSelectAlbumText.setText(lang.getLang("custom_select_album_text"));
        customSelectCameraText.setText(lang.getLang("custom_select_camera_text"));

        // The album option closes the dialog and opens ActAlbumList with the bottom-slide
        // animation.
        customSelectAlbum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                moveActivity(act, ActAlbumList.class);
                act.overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_hold);
            }
        });

        customSelectCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The camera option names the file from the current time, e.g.
                // "dn_20240101_093000.jpg", in the cache folder, and starts the capture with
                // request code 100.
                Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                Date now = new Date();
                SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd_HHmmss");
                String fname = date.format(now);
                String name = "dn_" + fname + ".jpg";

                mImageCaptureUri = Uri.fromFile(new File(getCacheFolder(), name));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                act.startActivityForResult(intent, 100);
            }
        });

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither the back key nor a touch outside closes the dialog, so it stays until one of the
        // two options is chosen.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(layout);
        dialog.show();
    }

    public void imgDownload(String imgUrl, final String fileName) {

        // Width and height 0 request the bitmap at full size, and the null error listener means a
        // failed download produces no callback here.
        ImageRequest ir = new ImageRequest(imgUrl, new Response.Listener<Bitmap>() {

            @Override
            public void onResponse(Bitmap response) {

                String Path;
                getCacheFolder();
                // The picture is saved as fileName in the "camera" folder of the public DCIM
                // directory, created with its parents if missing.
                File fRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                Path = fRoot.getPath() + "/camera/";
                String filePathString = Path + fileName;

                // 카메라 갤러리에 저장하기 위한
                File filePath = new File(Path);

                // 폴더가 있는 지 검사 하고, 없으면 새 폴더 만들기
                if (!filePath.exists()) {
                    filePath.mkdirs();
                }

                File file = new File(filePathString);
                FileOutputStream filestream = null;
                try {

                    filestream = new FileOutputStream(file);
                    // The stream is closed before the scan and toast run.
                    response.compress(Bitmap.CompressFormat.JPEG, 100, filestream);
                    filestream.close();
                    // Scanning the file makes it visible to gallery apps; the completion toast
                    // appears only when writing succeeded, since an IOException skips both.
                    mediaScan(file);
                    ClsLang lang = new ClsLang(clsCon);
                    showToast(clsCon, lang.getLang("photo_save_complete"));

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }, 0, 0, null, null);

        // The request runs on the app's shared Volley queue, and onResponse is delivered on the
        // main thread.
        DnVolleySingleton.getInstance(clsCon).getRequestQueue().add(ir);
    }


    public void gpsStart(){
        FragActMain mainAct = FragActMain.fragActMain;
        if (mainAct != null) {
            // Delegates to the main screen's GPS helper; does nothing when no main screen is
            // registered.
            mainAct.clsGps.checkGps();
        }
    }

    public void gpsStop(){
        FragActMain mainAct = FragActMain.fragActMain;
        if (mainAct != null) {
            mainAct.clsGps.stopGps();
            // Clears the helper's flag right after stopping so it reads as off.
            mainAct.clsGps.isGps = false;
        }
    }

    public  void clearWebData(){
        // From API 21 only session cookies are removed, asynchronously; older versions remove both
        // session and persistent cookies. Both keep cookies accepted and sync afterwards.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    cmLog("d", "removeSessionCookies");
                }
            });
            cookieManager.setAcceptCookie(true);
            CookieSyncManager.getInstance().sync();
        }else {
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
    }

    public void showNewWebView(Activity con,String url){
        Intent i = new Intent(con, NewWebView.class);
        // The target reads the address from the "url" extra; this screen slides in from the top
        // rather than the bottom.
        i.putExtra("url", url);
        con.startActivity(i);
        con.overridePendingTransition(R.anim.anim_slide_in_top, R.anim.anim_hold);
    }

    public void setWebViewCookie(String key,String val){
        // The cookie is stored for the URL held under "domain" in app data as "key=val"; if that
        // entry is missing the URL is "".
        cookieManager.setCookie(getAppDataByName("domain"), key + "=" + val);
        CookieSyncManager.getInstance().sync();
    }

}
