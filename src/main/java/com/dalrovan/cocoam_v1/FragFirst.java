/*
 * Hosts the app's main WebView inside a FragActMain page. On view creation it takes the shared
 * helpers from the host activity, configures the WebView and loads the site domain or the alarm
 * domain, depending on the activity's isPlus flag and any push data. WbClient routes every
 * navigation. Internal http(s) links get app parameters. Login, logout and alarm links reload the
 * WebViews held by FragSecond and FragThird. Payment and SNS links start PayCardActivity, outside
 * links open in a separate web view, and other schemes go to handleUrlScheme for system intents. A
 * WebChromeClient subclass shows JavaScript alert and confirm in the shared ClsDialog and hides
 * the launch screen once a start page has nearly loaded. Lifecycle callbacks pause and resume the
 * WebView and cookie syncing.
 */
package com.dalrovan.cocoam_v1;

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

public class FragFirst extends Fragment
{
    /**
     * Reassigned in setInit every time a view is created, so it always points at the most recent
     * instance's WebView; callHiddenWebViewMethod checks it for null before use.
     */
    public static WebView mainWb = null;
    /**
     * Filled from app data "domain" in initWeb. onProgressChanged compares the current URL with it
     * using an exact contentEquals, so even a trailing slash or query makes that comparison fail.
     */
    public static String siteDomain = "";
    /**
     * Filled from app data "alarm_domain". It is loaded instead of siteDomain when push data is
     * present and isPlus is false.
     */
    public static String alarmDomain = "";

    /**
     * These helpers are copied from the host FragActMain in setInit and stay null until
     * onCreateView has run.
     */
    ClsCommon clsCommon = null;
    ClsApi clsApi = null;
    View view = null;
    private ClsDialog clsDialog = null;
    FragActMain fragActMain = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The view must be inflated before setInit runs, because setInit looks up the WebView
        // inside it.
        view = inflater.inflate(R.layout.frag_first, container, false);

        // InitUI가 반드시 해야되는 작업들
        setInit();
        return view;
    }

    /**
     * Casts the host to FragActMain, so the fragment only works in that activity. The helpers must
     * be copied before initWeb, which uses clsCommon, clsDialog and fragActMain.
     */
    private void setInit() {
        fragActMain = (FragActMain) getActivity();
        clsCommon = fragActMain.clsCommon;
        clsApi = fragActMain.clsApi;
        clsDialog = fragActMain.clsDialog;

         // 웹뷰 세팅
        mainWb = (WebView) view.findViewById(R.id.frag_first_webView);
        initWeb();

        Log.i("Process Test", "FragFirst");
    }

    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
    private void initWeb() {

        // Exposes a ClsJavascript object to page scripts under the name "android". It is
        // registered before any loadUrl below so the loaded pages can reach it.
        mainWb.addJavascriptInterface(new ClsJavascript(getActivity()), "android");

        mainWb.getSettings().setJavaScriptEnabled(true);
        mainWb.getSettings().setGeolocationEnabled(true); // 위치정보 사용
        mainWb.getSettings().setLoadsImagesAutomatically(true);
        mainWb.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mainWb.getSettings().setSupportZoom(true);                      // 확대,축소 기능을 사용할 수 있도록 설정합니다.
        mainWb.getSettings().setBuiltInZoomControls(true);           // 화면 확대 축소를 사용할지 여부를 설정합니다.
        mainWb.getSettings().setDisplayZoomControls(false);          // 화면 확대 축소시 줌아이콘 표시 여부를 설정합니다.
        mainWb.getSettings().setSupportMultipleWindows(false);         // 여러개의 창을 사용할 수 있도록 설정합니다.
        mainWb.getSettings().setSaveFormData(false);                   // 폼 데이터 저장 기능을 설정합니다.
        mainWb.getSettings().setJavaScriptCanOpenWindowsAutomatically(false); // Java script 창을 자동으로 여는 기능을 설정합니다.
        mainWb.setHorizontalScrollBarEnabled(true);                 // 스크롤바 기능을 사용할수 있도록 설정합니다.
        mainWb.setVerticalScrollBarEnabled(true);
        mainWb.setVerticalScrollbarOverlay(true);
        mainWb.getSettings().setDomStorageEnabled(true);

        // Installed before the first loadUrl so that every navigation from the start page is
        // routed through WbClient.shouldOverrideUrlLoading.
        mainWb.setWebViewClient(new WbClient());
        mainWb.getSettings().setPluginState(WebSettings.PluginState.ON);

        // WEB 권한
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // These calls need API 21. Pages served over https may not load http sub-resources,
            // and cookies set by third-party hosts inside this WebView are accepted.
            mainWb.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(mainWb, true);
        }

        // UserAgent (App에 대한 식별)
        String userAgent = mainWb.getSettings().getUserAgentString();
        // The marker is appended with no separating space, so the agent ends in something like
        // "...Safari/537.36COCOAM_ANDROID_APP". Server-side detection has to match it as a
        // substring.
        userAgent = userAgent + "COCOAM_ANDROID_APP";
        mainWb.getSettings().setUserAgentString(userAgent);

        siteDomain = clsCommon.getAppDataByName("domain");
        alarmDomain = clsCommon.getAppDataByName("alarm_domain");

        // URL Loading - URL DOMAIN, 와 PUSH 넘어온 data 구분함
        if (fragActMain.isPlus) {
            // In isPlus mode any push data is ignored and the site domain is always loaded.
            mainWb.loadUrl(siteDomain);
        }
        else
        {
            Boolean isAlarm = false;
            HashMap<String, String> tempPushData = ((FragActMain) getActivity()).pushData;

            // 값이 넘어왔다면 기록하고, 널 처리
            if (tempPushData != null && tempPushData.size() > 0) {
                isAlarm = true;
            }

            if (isAlarm) {
                mainWb.loadUrl(alarmDomain);
            } else {
                mainWb.loadUrl(siteDomain);
            }
        }

        mainWb.setWebChromeClient(new WbChromeClient(getActivity()) {
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                this.onHideCustomView();
            }

            // Server 위치정보 사용
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, GeolocationPermissions.Callback callback) {
                // Location access is granted only to origins that clsCommon.checkPrivateDomain
                // accepts. Passing false for retain means the decision is not remembered, so the
                // prompt is handled again on the next request.
                callback.invoke(origin, clsCommon.checkPrivateDomain(origin), false);
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
                openFileChooser(uploadFile);
            };

            public void openFileChooser(ValueCallback<Uri> uploadFile) {

            };

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // The three-argument form delegates to the two-argument form with an empty accept
                // type, which in turn calls the single-argument form.
                openFileChooser(uploadMsg, "");
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Returning true tells the WebView the app shows the dialog itself. The page
                // script stays blocked until result.confirm() is called from the confirm button.
                // The cancel button is hidden because an alert has a single choice.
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
                // The cancel button maps to result.cancel(), so the page's confirm() returns
                // false; the confirm button maps to result.confirm(), which returns true.
                clsDialog.setTitle(getString(R.string.app_name));
                clsDialog.setBody(message);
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
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress);

                if(view.getUrl() != null) {
                    // Hides the launch screen when the current URL exactly equals either start
                    // domain and progress is 99 or more, e.g. progress 100 on siteDomain. The
                    // getActivity check covers callbacks that arrive after the fragment has been
                    // detached.
                    if ((view.getUrl().contentEquals(siteDomain) || view.getUrl().contentEquals(alarmDomain)) && newProgress >= 99 ) {
                        if(getActivity() != null) ((FragActMain) getActivity()).hideLaunch();
                    }
                }
            }
        });

        // Acts as a fallback: the launch screen is hidden after 3000 ms even if the URL never
        // matches a start domain, for example after a redirect. The Handler is created on the
        // thread running onCreateView, so run() executes on that same looper.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                fragActMain.hideLaunch();
            }
        }, 3000);
    }

    /**
     * Looks up a public no-argument WebView method by its name through reflection and invokes it
     * on the static mainWb. Any lookup or invocation exception is printed and swallowed, so a
     * lifecycle call never fails here.
     */
    private  void callHiddenWebViewMethod(String name){
        if( mainWb != null ){
            try{
                Method method = WebView.class.getMethod(name);
                method.invoke(mainWb);
            } catch(NoSuchMethodException e) {
                e.printStackTrace();
            } catch(IllegalArgumentException e) {
                e.printStackTrace();
            } catch(IllegalAccessException e) {
                e.printStackTrace();
            } catch(InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    // webview stop / Start
    @Override
    public void onStart() {
        super.onStart();

        // CookieSyncManager.getInstance() requires createInstance to have been called first.
        // onStart always runs before onResume, so the instance exists when onResume and onPause
        // use it.
        CookieSyncManager.createInstance(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cookie syncing stops and the WebView is paused for as long as the fragment is not in the
        // foreground.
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

    // 다른 바디 및 기타 메세지, 다운로드 등을 위한 처리를 위해
    public class WbClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The superclass receives 0 and an empty URL rather than the real values. Only the
            // mapped name is logged, and an error code not in the list leaves errorCodeString
            // empty.
            super.onReceivedError(view, 0, description, "");
            String errorCodeString = "";
            switch (errorCode) {
                case ERROR_AUTHENTICATION: errorCodeString = "ERROR_AUTHENTICATION"; break;               // 서버에서 사용자 인증 실패
                case ERROR_BAD_URL: errorCodeString = "ERROR_BAD_URL"; break;                           // 잘못된 URL
                case ERROR_CONNECT: errorCodeString = "ERROR_CONNECT"; break;                           // 서버로 연결 실패
                case ERROR_FAILED_SSL_HANDSHAKE: errorCodeString = "ERROR_FAILED_SSL_HANDSHAKE"; break; // SSL handshake 수행 실패
                case ERROR_FILE: errorCodeString = "ERROR_FILE"; break;                                 // 일반 파일 오류
                case ERROR_FILE_NOT_FOUND: errorCodeString = "ERROR_FILE_NOT_FOUND"; break;             // 파일을 찾을 수 없습니다
                case ERROR_HOST_LOOKUP: errorCodeString = "ERROR_HOST_LOOKUP"; break;                   // 서버 또는 프록시 호스트 이름 조회 실패
                case ERROR_IO: errorCodeString = "ERROR_IO"; break;                                     // 서버에서 읽거나 서버로 쓰기 실패
                case ERROR_PROXY_AUTHENTICATION: errorCodeString = "ERROR_PROXY_AUTHENTICATION"; break; // 프록시에서 사용자 인증 실패
                case ERROR_REDIRECT_LOOP: errorCodeString = "ERROR_REDIRECT_LOOP"; break;               // 너무 많은 리디렉션
                case ERROR_TIMEOUT: errorCodeString = "ERROR_TIMEOUT"; break;                           // 연결 시간 초과
                case ERROR_TOO_MANY_REQUESTS: errorCodeString = "ERROR_TOO_MANY_REQUESTS"; break;       // 페이지 로드중 너무 많은 요청 발생
                case ERROR_UNKNOWN: errorCodeString = "ERROR_UNKNOWN"; break;                           // 일반 오류
                case ERROR_UNSUPPORTED_AUTH_SCHEME: errorCodeString = "ERROR_UNSUPPORTED_AUTH_SCHEME"; break; // 지원되지 않는 인증 체계
                case ERROR_UNSUPPORTED_SCHEME: errorCodeString = "ERROR_UNSUPPORTED_SCHEME"; break;     // URI가 지원되지 않는 방식
            }

            clsCommon.cmLog("e",  "Error : " + errorCodeString);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Expired, hostname-mismatch, untrusted and not-yet-valid certificates share one
            // message, and any other primary error gets the second one. Both buttons call
            // handler.cancel(), so the page load never proceeds; the dialog only informs the user.
            String errorString = "";
            switch (error.getPrimaryError()) {
                case SslError.SSL_EXPIRED:
                case SslError.SSL_IDMISMATCH:
                case SslError.SSL_UNTRUSTED:
                case SslError.SSL_NOTYETVALID:
                    errorString = "이 사이트의 보안 인증서는 신뢰할 수 없습니다.";
                    break;
                default:
                    errorString = "보인 인증서에 오류가 있습니다.";
                    break;
            }

            clsDialog.setTitle(getString(R.string.app_name));
            clsDialog.setBody(errorString);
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

        // overriding OS default function for redirect
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns true on every path, so the WebView never navigates on its own: each load
            // goes through view.loadUrl, another fragment's WebView or an Intent. Non-http(s)
            // schemes are left to handleUrlScheme.
            clsCommon.cmLog("e", url);
            // 플러스
            if (fragActMain.isPlus) {
                // Protocol 체크해서 http, https가 아닌경우 handleUrlScheme에서 처리
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // 내부 도메인 페이지에 접속하는경우 (로그인, 로그아웃 제외) 파라메터 추가
                    if (clsCommon.checkPrivateDomain(url) && !url.contains("logout") && !url.contains("login")) {
                        if (url.contains("?")) {
                            url += "&from_app=android&device_id=" + ((FragActMain) getActivity()).clsSetting.getGcmId();
                        } else {
                            url += "?from_app=android&device_id=" + ((FragActMain) getActivity()).clsSetting.getGcmId();
                        }
                    }
                    // alarm, login, logout에 따른 분기
                    if (url.contains("alarm")) {
                        // Any URL containing "alarm" is checked before login and logout. The
                        // tapped URL is not loaded here. Instead FragThird's WebView reloads its
                        // alarm domain and the pager switches to page index 2.
                        FragThird.mainWb.loadUrl(FragThird.alarmDomain);
                        ((FragActMain) getActivity()).changeViewPager(2);
                        return true;
                    } else {
                        // On logout, the member state is reset and web data cleared first. Then
                        // the WebViews of FragSecond and FragThird reload so they pick up the new
                        // session, and the URL loads in this WebView.
                        if (clsCommon.checkPrivateDomain(url) && (url.contains("logout") || url.contains("login"))) {
                            if (url.contains("logout")) {
                                ((FragActMain) getActivity()).changeMemberInit();
                                clsCommon.clearWebData();
                            }
                            FragSecond.mainWb.loadUrl(FragSecond.allAticle);
                            FragThird.mainWb.loadUrl(FragThird.alarmDomain);
                            view.loadUrl(url);
                            return true;
                        }
                        // 외부 URL이면 WEB VIEW를 띄운다 Plus에서는 계속 DOMAIN에 따라 분기 처리한다.(인증페이지에서 Business로 넘어오는 URL존재)
                        if (!clsCommon.checkPrivateDomain(url)) {
                            // Outside URLs open in a separate web view. The "newwin:" replacement
                            // only changes the URL if that text appears inside it.
                            clsCommon.showNewWebView(getActivity(), url.replace("newwin:", "http:"));
                            return true;
                        } else {
                            // Each private-page branch is tested with contains in this order.
                            // "order_pay_kcp" and "send_sns.cm" both start PayCardActivity with
                            // the full URL as "order_url" and request code 1, and this WebView
                            // stays on its current page.
                            if (url.contains("mobile-ok")) {
                                view.loadUrl(url);
                            } else if (url.contains("order_pay_kcp")) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), PayCardActivity.class);
                                intent.putExtra("order_url", url);
                                startActivityForResult(intent, 1);
                            } else if (url.contains("send_sns.cm")) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), PayCardActivity.class);
                                intent.putExtra("order_url", url);
                                startActivityForResult(intent, 1);
                            } else {
                                view.loadUrl(url);
                            }
                            // Cookies set during the navigation are synced before returning.
                            CookieSyncManager.getInstance().sync();
                            return true;
                        }
                    }
                } else {
                    // handleUrlScheme에서 분기처리
                    return handleUrlScheme(url);
                }
            } else {
                // 일반
                // Protocol 체크해서 http, https가 아닌경우 handleUrlScheme에서 처리
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // URL분리
                    if (clsCommon.checkPrivateDomain(url) && !url.contains("logout") && !url.contains("login")) {
                        if (url.contains("?")) {
                            // Same parameter rule as in isPlus mode: "&" is used when the URL
                            // already has a query, and "?" otherwise.
                            url += "&from_app=android&device_id=" + ((FragActMain) getActivity()).clsSetting.getGcmId();
                        } else {
                            url += "?from_app=android&device_id=" + ((FragActMain) getActivity()).clsSetting.getGcmId();
                        }
                    }
                    clsCommon.cmLog("d",  url);

                    // 알람, 로그인, 글작성, 일반
                    if (clsCommon.checkPrivateDomain(url) && (url.contains("logout") || url.contains("login"))) {
                        if (url.contains("logout")) {
                            ((FragActMain) getActivity()).changeMemberInit();
                            clsCommon.clearWebData();
                            clsCommon.cmLog("e",  url);
                        }
                        view.loadUrl(url);
                        return true;
                    } else {
                        if (url.contains("alarm")) {
                            // An alarm link resets the app icon badge to 0 and then continues
                            // through the normal routing below instead of returning early.
                            clsCommon.updateIconBadge(getActivity(), 0);
                        }
                        // 내부링크가 아닌경우 WEB VIEW 새창으로 띄운다
                        if (!clsCommon.checkPrivateDomain(url)) {
                            clsCommon.showNewWebView(getActivity(), url.replace("newwin:", "http:"));
                            return true;
                        } else {
                            if (url.contains("mobile-ok")) {
                                view.loadUrl(url);
                             } else if (url.contains("order_pay_kcp")) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), PayCardActivity.class);
                                intent.putExtra("order_url", url);
                                startActivityForResult(intent, 1);
                            } else if (url.contains("send_sns.cm")) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), PayCardActivity.class);
                                intent.putExtra("order_url", url);
                                startActivityForResult(intent, 1);
                            } else {
                                view.loadUrl(url);
                            }

                            // 쿠키유지
                            CookieSyncManager.getInstance().sync();
                            return true;
                        }
                    }
                } else {
                    // handleUrlScheme에서 분기처리
                    return handleUrlScheme(url);
                }
            }
        }
    }

    // http, https가 아닌 URL scheme 분기처리
    public boolean handleUrlScheme(String url) {
        // The default BROWSABLE view intent is used only by the final else branch.
        // EXTRA_APPLICATION_ID tags it with this package. The branches test with contains in
        // order, so a URL containing both "sms:" and "intent:" takes the sms branch.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, getActivity().getPackageName());

        if (url.contains("sms:")) {
            Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
            // If no activity can handle the intent, the exception is swallowed and the link does
            // nothing.
            try { startActivity(i); } catch (ActivityNotFoundException e) { }
        } else if (url.contains("tel:")) {
            Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            try { startActivity(i); } catch (ActivityNotFoundException e) { }
        } else if (url.contains("mailto:")) {
            Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
            try { startActivity(i); } catch (ActivityNotFoundException e) { }
        } else if (url.contains("file_down.cm")) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url.replace("newwin:", "http:")));
            startActivity(i);
        } else if (url.contains("intent:")) {
            clsCommon.cmLog("d",  "INTENT START");
            Intent i = null;
            try {
                // An intent: URI is parsed, and its data string is opened with a view intent. If
                // no app can handle it, the store page for the intent's package is opened instead.
                // Parse errors and failures of the second startActivity are logged by the outer
                // catch.
                i = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                Uri uri = Uri.parse(i.getDataString());
                try {
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + i.getPackage()));
                    startActivity(intent);
                }
            } catch (Exception e) {
                clsCommon.cmLog("d",  "INTENT ERROR : " + e.getMessage());
                e.printStackTrace();
            }
        } else if (url.contains("market://")) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url.substring(url.indexOf("market://"))));
            startActivity(i);
        } else if (url.startsWith("newwin:")) {
            clsCommon.showNewWebView(getActivity(), url.replace("newwin:", "http:"));
        } else if (url.startsWith("photo://")) {
            clsCommon.showSelCameraAlbumDialog(getActivity(), "post");
        }else {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }
        // Always returns true, so the WebView never tries to load a non-http(s) URL itself, even
        // when no branch matched or the launch failed.
        return true;
    }
}
