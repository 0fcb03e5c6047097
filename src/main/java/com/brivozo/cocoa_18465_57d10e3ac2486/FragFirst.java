/*
 * Hosts the app's main WebView in a fragment. On creation it takes shared helpers from the hosting
 * activity, sets up JavaScript, zoom, storage, cookie and user-agent options, and loads either the
 * site address or the alarm address depending on the activity's state. A chrome client shows
 * JavaScript alerts and confirms in the shared dialog, and it hides the launch screen once either
 * start address is nearly loaded; a three-second timer also hides it. The nested WebViewClient
 * handles every navigation itself: own-domain http(s) links get app and device parameters, and
 * login and logout links reset member state. Other-domain links go to clsCommon.showNewWebView,
 * and non-http URLs go to handleUrlScheme, which hands them to other apps through intents.
 */
package com.brivozo.cocoa_18465_57d10e3ac2486;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Browser;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import kcp.PayCardActivity;

public class FragFirst extends Fragment {

    /**
     * Holds the inflated layout. setInit looks up the WebView inside it, so it must be assigned
     * before setInit runs.
     */
    View view = null;
    private ClsDialog clsDialog = null;
    FragActMain fragActMain = null;

    /**
     * Static, so it can be reached without an instance and is replaced each time setInit runs.
     * callHiddenWebViewMethod checks it for null.
     */
    public static WebView mainWb = null;
    /**
     * siteDomain and alarmDomain are filled from app data in initWeb. onProgressChanged compares
     * the current URL against both exactly.
     */
    public static String siteDomain = "";
    public static String alarmDomain = "";

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public FragFirst () {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        // The view field is set here before setInit reads it.
        view = inflater.inflate(R.layout.frag_first, container, false);

        /* Init */
        setInit();

        return view;
    }

    ClsCommon clsCommon = null;
    ClsApi clsApi = null;

    /**
     * Must run after the fragment is attached: getActivity() is cast to FragActMain, so any other
     * host activity throws ClassCastException. The helpers come from the activity's fields.
     */
    private void setInit() {

        fragActMain = (FragActMain) getActivity();
        clsCommon = fragActMain.clsCommon;
        clsApi = fragActMain.clsApi;
        clsDialog = fragActMain.clsDialog;

        // The WebView must be found before initWeb, which configures it and starts the first load.
        mainWb = (WebView) view.findViewById(R.id.frag_first_webView);

        initWeb();

        Log.i("Process Test", "FragFirst");
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWeb() {

        // Exposes a ClsJavascript object to page scripts under the name "android". Because
        // JavaScript is enabled on the next line, pages can call into it.
        mainWb.addJavascriptInterface(new ClsJavascript(getActivity()),"android");
        mainWb.getSettings().setJavaScriptEnabled(true); 						// WebView Plugins Enabled
        mainWb.getSettings().setGeolocationEnabled(true); 						// 위치정보 사용
        mainWb.getSettings().setLoadsImagesAutomatically(true);
        mainWb.getSettings().setSupportZoom(true);
        mainWb.getSettings().setBuiltInZoomControls(true);
        mainWb.getSettings().setDisplayZoomControls(false);
        // With multiple windows off, links that would open a new window load in this WebView and
        // pass through WbClient.shouldOverrideUrlLoading.
        mainWb.getSettings().setSupportMultipleWindows(false);
        mainWb.getSettings().setSaveFormData(false);
        mainWb.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        mainWb.setHorizontalScrollBarEnabled(true); 							// 화면 스크롤 바 사용
        mainWb.setVerticalScrollBarEnabled(true); 								// 화면 스크롤 바 사용
        mainWb.setVerticalScrollbarOverlay(true);
        mainWb.getSettings().setDomStorageEnabled(true); 						// Html5 - Local Storage Add
        mainWb.setWebViewClient(new WbClient());

        mainWb.getSettings().setAllowFileAccess(false);

        // MixedContentMode change
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode and setAcceptThirdPartyCookies exist only from API 21. On older
            // versions this block is skipped and the defaults stay.
            mainWb.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(mainWb, true);
        }

        // The marker is appended with no separator, so it sticks to the last token of the default
        // agent string, e.g. "...Safari/537.36" becomes "...Safari/537.36COCOAM_ANDROID_APP".
        String userAgent = mainWb.getSettings().getUserAgentString() + "COCOAM_ANDROID_APP";
        mainWb.getSettings().setUserAgentString(userAgent);

        // Both addresses are read before any load, because the load below and onProgressChanged
        // depend on them.
        siteDomain = clsCommon.getAppDataByName("domain");
        alarmDomain = clsCommon.getAppDataByName("alarm_domain");

        // When isPlus is set, the site address always loads. Otherwise the alarm address loads
        // only when the activity's pushData map is non-null and has at least one entry.
        if ( fragActMain.isPlus ) {
            mainWb.loadUrl(siteDomain);
        } else {
            Boolean isAlarm = false;
            HashMap<String, String> tempPushData = ((FragActMain) getActivity()).pushData;
            if(tempPushData != null && tempPushData.size() > 0) { isAlarm = true; }
            if ( isAlarm ) {
                mainWb.loadUrl(alarmDomain);
            } else {
                mainWb.loadUrl(siteDomain);
            }
        }

        mainWb.setWebChromeClient(new WbChromeClient (getActivity()) {

            // HTML에서 window.close() 호출 시 WebView 종료
            @Override
            public void onCloseWindow(WebView window) {
                // A page's window.close() arrives here, and the client then calls its own
                // onHideCustomView.
                super.onCloseWindow(window);
                onHideCustomView();
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Location access is granted only when checkPrivateDomain accepts the origin. The
                // final false means the choice is not remembered, so the prompt comes back on
                // later requests.
                callback.invoke(origin, clsCommon.checkPrivateDomain(origin), false);
            }

            // The openFileChooser overloads chain down: the three-argument form calls the
            // two-argument form with "", which calls the one-argument form, which does nothing.
            // The callback is never invoked.
            public void openFileChooser(ValueCallback<Uri> mUploadMessage, String acceptType) {
                openFileChooser(mUploadMessage);
            }

            public void openFileChooser(ValueCallback<Uri> mUploadMessage) {
                /*************************************
                 * 업로드 기능 구현하지 않음
                 * *********************************/
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> mUploadMessage, String acceptType, String capture) {
                openFileChooser(mUploadMessage, "");
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                // Returning true stops the WebView from showing its own alert. The page's script
                // waits until result.confirm() runs from the button. The cancel button is hidden
                // so confirm is the only way out, and the shared dialog's listener is replaced on
                // each alert.
                clsDialog.setTitle(getString(R.string.app_name));
                clsDialog.setBody(message);
                clsDialog.hideCancleBtn();
                clsDialog.btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clsDialog.closeDialog();
                        result.confirm();
                    }
                });
                clsDialog.showDialog();
                return true;

            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

                clsDialog.setTitle(getString(R.string.app_name));
                clsDialog.setBody(message);
                // Each button closes the dialog before it resolves the result: cancel makes the
                // page's confirm() return false, and confirm makes it return true.
                clsDialog.btnCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clsDialog.closeDialog();
                        result.cancel();
                    }
                });
                clsDialog.btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clsDialog.closeDialog();
                        result.confirm();
                    }
                });
                clsDialog.showDialog();
                return true;

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                if ( view.getUrl() != null ) {
                    if ( view.getUrl().contentEquals(siteDomain) || view.getUrl().contentEquals(alarmDomain) ) {
                        // 99 is used rather than 100 as the threshold. getActivity() is checked
                        // because progress can arrive after the fragment has been detached.
                        if (newProgress >= 99 && getActivity() != null) {
                            ((FragActMain) getActivity()).hideLaunch();
                        }
                    }
                }
            }

        });

        // 3초 후 LAUNCH 화면을 숨김 (URL이 아무것도 로드 되지 않을 때를 대비)
        Handler handler = new Handler();

        // The Handler uses the looper of the thread running initWeb. After 3000 ms it hides the
        // launch screen whatever has loaded, using the stored fragActMain rather than
        // getActivity().
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                fragActMain.hideLaunch();
            }

        }, 3000);

    }

    /**
     * Looks up a public no-argument WebView method by name through reflection and calls it on
     * mainWb. It does nothing when mainWb is null, and any reflection failure is printed and
     * ignored. onPause and onResume call it with their own names.
     */
    private void callHiddenWebViewMethod(String name) {

        if(mainWb != null) {
            try {
                Method method = WebView.class.getMethod(name);
                method.invoke(mainWb);
            }
            catch(NoSuchMethodException e) { e.printStackTrace(); }
            catch(IllegalArgumentException e) { e.printStackTrace(); }
            catch(IllegalAccessException e) { e.printStackTrace(); }
            catch(InvocationTargetException e) { e.printStackTrace(); }
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // The CookieSyncManager singleton is created here because onStart comes before onResume
        // and onPause, and getInstance() throws IllegalStateException until createInstance has
        // run.
        CookieSyncManager.createInstance(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cookie syncing stops before the WebView is paused, and onResume restarts it in the same
        // order.
        CookieSyncManager.getInstance().stopSync();
        callHiddenWebViewMethod("onPause");

        Log.e("tag", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();


        CookieSyncManager.getInstance().startSync();
        callHiddenWebViewMethod("onResume");

        Log.e("tag", "onstop");


    }

    public class WbClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, 0, description, "");

            String errorString = "";

            // Maps the error code to its constant's name for the log. A code not listed leaves the
            // string empty, so the log reads "Error : ".
            switch (errorCode) {

                case WebViewClient.ERROR_AUTHENTICATION:
                    errorString = "ERROR_AUTHENTICATION";
                    break;

                case WebViewClient.ERROR_BAD_URL:
                    errorString = "ERROR_BAD_URL";
                    break;

                case WebViewClient.ERROR_CONNECT:
                    errorString = "ERROR_CONNECT";
                    break;

                case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
                    errorString = "ERROR_FAILED_SSL_HANDSHAKE";
                    break;

                case WebViewClient.ERROR_FILE:
                    errorString = "ERROR_FILE";
                    break;

                case WebViewClient.ERROR_FILE_NOT_FOUND:
                    errorString = "ERROR_FILE_NOT_FOUND";
                    break;

                case WebViewClient.ERROR_HOST_LOOKUP:
                    errorString = "ERROR_HOST_LOOKUP";
                    break;

                case WebViewClient.ERROR_IO:
                    errorString = "ERROR_IO";
                    break;

                case WebViewClient.ERROR_PROXY_AUTHENTICATION:
                    errorString = "ERROR_PROXY_AUTHENTICATION";
                    break;

                case WebViewClient.ERROR_REDIRECT_LOOP:
                    errorString = "ERROR_REDIRECT_LOOP";
                    break;

                case WebViewClient.ERROR_TIMEOUT:
                    errorString = "ERROR_TIMEOUT";
                    break;

                case WebViewClient.ERROR_TOO_MANY_REQUESTS:
                    errorString = "ERROR_TOO_MANY_REQUESTS";
                    break;

                case WebViewClient.ERROR_UNKNOWN:
                    errorString = "ERROR_UNKNOWN";
                    break;

                case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
                    errorString = "ERROR_UNSUPPORTED_AUTH_SCHEME";
                    break;

                case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                    errorString = "ERROR_UNSUPPORTED_SCHEME";
                    break;

            }

            clsCommon.cmLog("e", "Error : " + errorString);

        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

            String errorString = "";

            // The four listed certificate problems get one message, and every other primary error
            // gets the other.
            switch ( error.getPrimaryError() ) {
                case SslError.SSL_IDMISMATCH:
                case SslError.SSL_UNTRUSTED:
                case SslError.SSL_EXPIRED:
                case SslError.SSL_NOTYETVALID:
                    errorString = "이 사이트의 보안 인증서는 신뢰할 수 없습니다.";
                    break;
                default:
                    errorString = "보인 인증서에 오류가 있습니다.";
                    break;
            }

            clsDialog.setTitle(getString(R.string.app_name));
            clsDialog.setBody(errorString);
            // Both buttons close the dialog and call handler.cancel(), so the load is abandoned
            // whichever is pressed; proceed() is never called.
            clsDialog.btnCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clsDialog.closeDialog();
                    handler.cancel();
                }
            });
            clsDialog.btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clsDialog.closeDialog();
                    handler.cancel();
                }
            });
            clsDialog.showDialog();

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

        /**
         * The two branches differ only in how "alarm" and login or logout URLs are handled. Every
         * path returns true, so the WebView never loads a URL on its own; each load is started by
         * an explicit view.loadUrl.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            clsCommon.cmLog("e", url);

            if ( fragActMain.isPlus ) {

                if ( url.startsWith("http://") || url.startsWith("https://") ) {

                    if ( clsCommon.checkPrivateDomain(url) && !url.contains("logout") && !url.contains("login") ) {
                        if ( url.contains("?") )    { url = url + "&from_app=android&device_id=" + ((FragActMain) getActivity()).clsSetting.getGcmId(); }
                        else                        { url = url + "?from_app=android&device_id=" + ((FragActMain) getActivity()).clsSetting.getGcmId(); }
                    }

                    // Any URL containing "alarm" is not loaded here. FragThird's WebView reloads
                    // its alarm address, and the pager moves to index 2.
                    if ( url.contains("alarm") ) {
                        FragThird.mainWb.loadUrl(FragThird.alarmDomain);

                        ((FragActMain) getActivity()).changeViewPager(2);

                        return true;
                    } else if ( clsCommon.checkPrivateDomain(url) && (url.contains("logout") || url.contains("login")) ) {

                        // On logout the activity's member state is reset and web data is cleared
                        // before anything reloads.
                        if ( url.contains("logout") ) {

                            ((FragActMain) getActivity()).changeMemberInit();
                            clsCommon.clearWebData();

                        }

                        // FragSecond.mainWb and FragThird.mainWb are static and must already be
                        // set when this runs. Both reload after a login change, then this view
                        // loads the original URL.
                        FragSecond.mainWb.loadUrl(FragSecond.allAticle);
                        FragThird.mainWb.loadUrl(FragThird.alarmDomain);

                        view.loadUrl(url);

                        return true;
                    } else {

                        // Other-domain links open through showNewWebView. On an http(s) URL the
                        // "newwin:" replacement changes something only if that text appears inside
                        // it.
                        if (!clsCommon.checkPrivateDomain(url)) {
                            clsCommon.showNewWebView(getActivity(), url.replace("newwin:", "http:"));
                            return true;
                        } else {

                            // Own-domain URLs containing "order_pay_kcp" or "send_sns.cm" open
                            // PayCardActivity with the URL as "order_url" and request code 1.
                            // "mobile-ok" URLs and all other own-domain URLs load in this view.
                            if ( url.contains("mobile-ok") ) {
                                view.loadUrl(url);
                            } else if ( url.contains("order_pay_kcp") ) {

                                Intent intent = new Intent();
                                intent.setClass(getActivity(), PayCardActivity.class);
                                intent.putExtra("order_url", url);
                                startActivityForResult(intent, 1);

                            } else if ( url.contains("send_sns.cm") ) {

                                Intent intent = new Intent();
                                intent.setClass(getActivity(), PayCardActivity.class);
                                intent.putExtra("order_url", url);
                                startActivityForResult(intent, 1);

                            }
                            else { view.loadUrl(url); }
                            // Cookies are synced after each own-domain navigation that this code
                            // handles.
                            CookieSyncManager.getInstance().sync();

                            return true;
                        }
                    }

                } else {
                    return handleUrlScheme(url);
                }
            } else {

                // Here login and logout links do not reload the other tabs' WebViews, and "alarm"
                // URLs stay in this view.
                if ( url.startsWith("http://") || url.startsWith("https://") ) {

                    if ( clsCommon.checkPrivateDomain(url) && !url.contains("logout") && !url.contains("login") ) {
                        if ( url.contains("?") )    { url = url + "&from_app=android&device_id=" + ((FragActMain) getActivity()).clsSetting.getGcmId(); }
                        else                        { url = url + "?from_app=android&device_id=" + ((FragActMain) getActivity()).clsSetting.getGcmId(); }
                    }

                    clsCommon.cmLog("d", url);

                    // Login and logout URLs are matched before the domain and "alarm" checks, so
                    // they always reload in this view.
                    if ( clsCommon.checkPrivateDomain(url) && (url.contains("logout") || url.contains("login")) ) {

                        if ( url.contains("logout") ) {

                            ((FragActMain) getActivity()).changeMemberInit();
                            clsCommon.clearWebData();
                            clsCommon.cmLog("e", url);

                        }

                        view.loadUrl(url);

                        return true;
                    } else {

                        if ( url.contains("alarm") ) {
                            // Any "alarm" URL clears the icon badge to 0, then goes through the
                            // same routing as other links.
                            clsCommon.updateIconBadge(getActivity(), 0);
                        }

                        if (!clsCommon.checkPrivateDomain(url)) {
                            clsCommon.showNewWebView(getActivity(), url.replace("newwin:", "http:"));
                            return true;
                        } else {

                            if ( url.contains("mobile-ok") ) {
                                view.loadUrl(url);
                            } else if ( url.contains("order_pay_kcp") ) {

                                Intent intent = new Intent();
                                intent.setClass(getActivity(), PayCardActivity.class);
                                intent.putExtra("order_url", url);
                                startActivityForResult(intent, 1);

                            } else if ( url.contains("send_sns.cm") ) {

                                Intent intent = new Intent();
                                intent.setClass(getActivity(), PayCardActivity.class);
                                intent.putExtra("order_url", url);
                                startActivityForResult(intent, 1);

                            }
                            else { view.loadUrl(url); }
                            CookieSyncManager.getInstance().sync();

                            return true;
                        }
                    }
                } else {
                    return handleUrlScheme(url);
                }
            }
        }
    }

    /**
     * Schemes are matched by substring in a fixed order, so the first match wins: a URL containing
     * both "tel:" and "intent:" goes to the dialer. The method always returns true. The default
     * intent carries the package name as Browser.EXTRA_APPLICATION_ID, which lets a browser reuse
     * the same window for this app.
     */
    public boolean handleUrlScheme(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, getActivity().getPackageName());

        if (url.contains("sms:")) {
            Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
            // sms, tel and mailto swallow ActivityNotFoundException. The file_down.cm and market
            // branches do not catch it.
            try { startActivity(i); } catch (ActivityNotFoundException e) { }
        } else if (url.contains("tel:")) {
            Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            try { startActivity(i); } catch (ActivityNotFoundException e) { }
        } else if (url.contains("mailto:")) {
            Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
            try { startActivity(i); } catch (ActivityNotFoundException e) { }
        } else if (url.contains("file_down.cm")) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse( url.replace("newwin:", "http:") ));
            startActivity(i);
        } else if (url.contains("intent:")) {
            clsCommon.cmLog("d", "INTENT START");
            try {
                // The intent: URL is parsed, but only its data URI is opened with ACTION_VIEW. If
                // no app handles it, the market details page for the intent's package opens. Parse
                // and start errors are logged by the outer catch.
                Intent intent2 = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                Uri marketurl = Uri.parse(intent2.getDataString());
                try {
                    Intent intent3 = new Intent(Intent.ACTION_VIEW, marketurl);
                    startActivity(intent3);
                } catch (ActivityNotFoundException e) {

                    Intent intent3 = new Intent(Intent.ACTION_VIEW);
                    intent3.setData(Uri.parse("market://details?id=" + intent2.getPackage()));
                    startActivity(intent3);
                }
            } catch (Exception e) {
                clsCommon.cmLog("d", "INTENT ERROR : " + e.getMessage());
                e.printStackTrace();
            }
        } else if (url.contains("market://")) {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse(url.substring(url.indexOf("market://"))));
            startActivity(marketIntent);
        } else if (url.startsWith("newwin:")) {
            clsCommon.showNewWebView(getActivity(), url.replace("newwin:", "http:"));
        } else if ( url.startsWith("photo://") ) {
            clsCommon.showSelCameraAlbumDialog(getActivity(), "post");
        } else {
            try {
                // Any other scheme goes to whichever app handles the browsable VIEW intent. If
                // none exists, the URL is dropped and true is returned.
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                return true;
            }
        }

        return true;
    }

}
