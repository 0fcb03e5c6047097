/*
 * Shows the site's all-article page in a WebView, styles the title bar, and routes every link the
 * page opens. onCreateView inflates the layout, and setInit then pulls clsCommon and clsDialog
 * from the host FragActMain, tints the bar and configures and loads the WebView.
 * WbClient.shouldOverrideUrlLoading decides each navigation: it loads the URL here, hands it to
 * FragFirst.mainWb (or FragThird.mainWb) and switches the pager, starts a payment activity, or
 * passes it to another app or a separate web view. The static mainWb and allAticle are shared with
 * the other fragments, which can load pages into this tab. The lifecycle callbacks start, stop and
 * sync CookieSyncManager and pause or resume the WebView.
 */
package com.brivozo.cocoa_18465_57d10e3ac2486;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.LinearLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kcp.PayAcntActivity;
import kcp.PayCardActivity;

public class FragSecond extends Fragment {

    /**
     * Static so other fragments can reach this tab's WebView. It is null until the first
     * onCreateView and is replaced by the new view's WebView each time the view is recreated.
     */
    public static WebView mainWb = null;
    /**
     * All-article URL built in initWeb from the "domain" app value. It is reused in plus mode to
     * reload this tab after a login or logout, and stays empty until initWeb has run.
     */
    public static String allAticle = "";
    /**
     * Borrowed from the host activity in setInit, not created here, so it is null before
     * onCreateView.
     */
    ClsCommon clsCommon = null;
    
    View view = null;

    /**
     * A single dialog owned by the host activity. Each JS alert, JS confirm and SSL prompt rebinds
     * its button listeners, so the most recent prompt's listeners are the ones in effect.
     */
    private ClsDialog clsDialog = null;
    
    private LinearLayout fragSecondSettingTitleLayout = null;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        
        // attachToRoot is false because the fragment manager attaches the returned view. The view
        // is stored before setInit because setInit looks up its children in it.
        view = inflater.inflate(R.layout.frag_second, container, false);
        
        setInit();
        
        return view;
        
    }
    
    /**
     * Casts the host activity to FragActMain, so the fragment only works inside that activity. The
     * fields are set before setEvent and initWeb because both read clsCommon, and initWeb also
     * needs mainWb.
     */
    private void setInit() {

        clsCommon = ((FragActMain) getActivity()).clsCommon;
        clsDialog = ((FragActMain) getActivity()).clsDialog;
        
        fragSecondSettingTitleLayout = (LinearLayout) view.findViewById(R.id.frag_second_setting_title_layout);
        mainWb = (WebView) view.findViewById(R.id.frag_second_webView);
                
        setEvent();
        initWeb();
    }

    /**
     * Uses the stored "color_top_point" value when it is not empty and otherwise falls back to
     * red. For example, "#3366cc" gives that blue and "" gives "#ff0000". Color.parseColor throws
     * IllegalArgumentException on a malformed value, which would abort view creation.
     */
    private void setEvent() {
        //상단설정컬러값
        String colorTopPoint = !"".contentEquals(clsCommon.getAppDataByName("color_top_point")) ? clsCommon.getAppDataByName("color_top_point") : "#ff0000";
        fragSecondSettingTitleLayout.setBackgroundColor(Color.parseColor(colorTopPoint));
        
    }
    
    /**
     * Configures the WebView, adds the JS bridge, sets cookies and the user agent, then loads the
     * all-article page and installs the chrome client.
     */
    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
    private void initWeb() {
        
        // Exposes a ClsJavascript instance to page scripts under the name "android". It is added
        // before loadUrl so the first page can already see it.
        mainWb.addJavascriptInterface(new ClsJavascript(getActivity()), "android");
        
        mainWb.getSettings().setJavaScriptEnabled(true);
        mainWb.getSettings().setGeolocationEnabled(true);
        mainWb.getSettings().setLoadsImagesAutomatically(true);
        // Serves a cached copy whenever one exists, even a stale one, and goes to the network only
        // when nothing is cached.
        mainWb.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mainWb.getSettings().setSupportZoom(true);
        mainWb.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom works, but no on-screen zoom buttons are drawn.
        mainWb.getSettings().setDisplayZoomControls(false);
        mainWb.getSettings().setSupportMultipleWindows(false);
        mainWb.getSettings().setSaveFormData(false);
        mainWb.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);        
        mainWb.setHorizontalScrollBarEnabled(false);
        
        mainWb.setVerticalScrollBarEnabled(true);
        mainWb.setVerticalScrollbarOverlay(true);
        
        mainWb.getSettings().setDomStorageEnabled(true);
        mainWb.getSettings().setAppCacheEnabled(false);
        // Every navigation goes through WbClient, whose shouldOverrideUrlLoading always claims the
        // URL.
        mainWb.setWebViewClient(new WbClient());
        
        mainWb.getSettings().setAllowFileAccess(false);
        
        // 혼합 콘텐츠 차단, 서드파티 쿠키 허용

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Applied only on API 21 and above, where these settings exist. Third-party cookies
            // must be enabled per WebView there, so embedded content on other domains can keep its
            // cookies.
            mainWb.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(mainWb, true);
        }
        
        // Appends a fixed app marker to the default user agent with no separating space, so the
        // server can tell that requests come from this app.
        String userAgent = mainWb.getSettings().getUserAgentString();
        userAgent += "COCOAM_ANDROID_APP";
        mainWb.getSettings().setUserAgentString(userAgent);
        
        allAticle = clsCommon.getAppDataByName("domain").replace("?from_app=", "allarticle/?from_app=");
        mainWb.loadUrl(allAticle);

        // An anonymous WbChromeClient subclass that handles window close, geolocation and JS
        // dialogs; getActivity() is passed to the base client.
        mainWb.setWebChromeClient(new WbChromeClient(getActivity()) {

            @Override
            public void onCloseWindow(WebView window) {

                super.onCloseWindow(window);

                // Closing a window also tears down any custom full-screen view the base client may
                // be showing.
                onHideCustomView();
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants location only to origins that checkPrivateDomain accepts. retain is
                // false, so the decision is not remembered and the page is asked about again next
                // time.
                callback.invoke(origin, clsCommon.checkPrivateDomain(origin), false);
            }
            
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
                openFileChooser(uploadFile);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg, "");
            }
            
            // Returning true tells the WebView the app shows the alert itself. The page's script
            // stays blocked until result.confirm() runs in the click handler. The cancel button is
            // hidden so that confirm is the only way out.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                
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

            }

        });
        
    }


    /**
     * Handles load errors, SSL errors, cookie syncing after each page, and the routing of every
     * URL the page navigates to.
     */
    public class WbClient extends WebViewClient {
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            
             // The error code is only translated into a name for the log line below. Codes not
             // listed leave ERROR_TAG empty, so the log reads just "Error : ".
             super.onReceivedError(view, 0, description, "");

             String ERROR_TAG = "";
             
             // The ERROR_* constants are inherited from WebViewClient.
             switch (errorCode) {
                case ERROR_AUTHENTICATION:
                    ERROR_TAG = "ERROR_AUTHENTICATION";
                   break;  // 서버에서 사용자 인증 실패
                case ERROR_BAD_URL  :
                    ERROR_TAG = "ERROR_BAD_URL";
                   break;  // 잘못된 URL
                case ERROR_CONNECT:                  
                    ERROR_TAG = "ERROR_CONNECT";
                   break; // 서버로 연결 실패
                case ERROR_FAILED_SSL_HANDSHAKE :           
                    ERROR_TAG = "ERROR_FAILED_SSL_HANDSHAKE";
                   break; // SSL handshake 수행 실패
                case ERROR_FILE :           
                    ERROR_TAG = "ERROR_FILE";
                   break;  // 일반 파일 오류
                case ERROR_FILE_NOT_FOUND:
                    ERROR_TAG = "ERROR_FILE_NOT_FOUND";
                   break; // 파일을 찾을 수 없습니다
                case ERROR_HOST_LOOKUP  :                 
                    ERROR_TAG = "ERROR_HOST_LOOKUP";
                   break;  // 서버 또는 프록시 호스트 이름 조회 실패
                case ERROR_IO   :                  
                    ERROR_TAG = "ERROR_IO";
                   break;  // 서버에서 읽거나 서버로 쓰기 실패
                case ERROR_PROXY_AUTHENTICATION:          
                    ERROR_TAG = "ERROR_PROXY_AUTHENTICATION";
                   break;  // 프록시에서 사용자 인증 실패
                case ERROR_REDIRECT_LOOP:           
                    ERROR_TAG = "ERROR_REDIRECT_LOOP";
                   break;  // 너무 많은 리디렉션
                case ERROR_TIMEOUT  :          
                    ERROR_TAG = "ERROR_TIMEOUT";
                   break;  // 연결 시간 초과
                case ERROR_TOO_MANY_REQUESTS:           
                    ERROR_TAG = "ERROR_TOO_MANY_REQUESTS";
                   break;  // 페이지 로드중 너무 많은 요청 발생
                case ERROR_UNKNOWN: 
                    ERROR_TAG = "ERROR_UNKNOWN";
                   break; // 일반 오류
                case ERROR_UNSUPPORTED_AUTH_SCHEME:
                    ERROR_TAG = "ERROR_UNSUPPORTED_AUTH_SCHEME";
                   break;  // 지원되지 않은 인증 체계
                case ERROR_UNSUPPORTED_SCHEME    : 
                    ERROR_TAG = "ERROR_UNSUPPORTED_SCHEME";
                   break;  // 지원되지 않는 URI 체계
             }

          clsCommon.cmLog("e", "Error : " + ERROR_TAG);

          
       }

        /**
         * Picks a message from the primary SSL error. Not-yet-valid, expired, host-mismatch and
         * untrusted certificates share one message, and every other code gets the generic one.
         * Both buttons close the dialog and call handler.cancel(), so the load is aborted
         * whichever button is pressed.
         */
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

            
            String description = "";

            switch (error.getPrimaryError()) {
                case SslError.SSL_NOTYETVALID:
                case SslError.SSL_EXPIRED:
                case SslError.SSL_IDMISMATCH:
                case SslError.SSL_UNTRUSTED:
                    description = "이 사이트의 보안 인증서는 신뢰할 수 없습니다.";
                    break;
                default:
                    description = "보인 인증서에 오류가 있습니다.";
                    break;
            }


            clsDialog.setTitle(getString(R.string.app_name));
            clsDialog.setBody(description);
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

        /**
         * Writes cookies to persistent storage after each finished page, so the session survives
         * the app being killed. It depends on CookieSyncManager.createInstance having run in
         * onStart.
         */
        @Override
        public void onPageFinished(WebView view, final String url) {

            super.onPageFinished(view, url);
            // 쿠키 동기화
            CookieSyncManager.getInstance().sync();
        }
        
        /**
         * Always returns true, so the WebView never loads a URL by itself. Every page that should
         * open is loaded explicitly, either here, in another tab's WebView or by another activity.
         * The host's isPlus flag picks between two nearly identical routing trees. In the plus
         * tree, alarm URLs are handled first and a login or logout also reloads the other tabs.
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {

            clsCommon.cmLog("d", url);

            if (!((FragActMain) getActivity()).isPlus) {

                if (url.startsWith("http://") || url.startsWith("https://")) {

                    if (clsCommon.checkPrivateDomain(url) && (!url.contains("logout") && !url.contains("login"))) {
                        if (url.contains("?")) {
                            url += "&from_app=android&device_id=" + ((FragActMain) getActivity()).clsSetting.getGcmId();
                        } else {
                            url += "?from_app=android&device_id=" + ((FragActMain) getActivity()).clsSetting.getGcmId();
                        }
                    }

                    clsCommon.cmLog("d", url);

                    // For own-domain login or logout, a logout first resets the member state and
                    // clears web data, and then the URL is loaded.
                    if (clsCommon.checkPrivateDomain(url) && (url.contains("logout") || url.contains("login"))) {

                        if (url.contains("logout")) {
                            ((FragActMain) getActivity()).changeMemberInit();
                            clsCommon.clearWebData();
                        }

                        // URLs containing "allarticle" stay in this tab. Any other URL goes to the
                        // first tab, and the pager switches to index 0 so the user sees it.
                        if (url.contains("allarticle")) {
                            clsCommon.cmLog("d", url);
                            view.loadUrl(url);
                        } else {
                            clsCommon.cmLog("d", url);
                            ((FragActMain) getActivity()).changeViewPager(0);
                            FragFirst.mainWb.loadUrl(url);
                        }

                    } else {

                        // Opening the alarm page resets the app icon badge to 0, and routing then
                        // continues below.
                        if (url.contains("alarm")) {
                            clsCommon.updateIconBadge(getActivity(), 0);
                        }

                        // Foreign domains open in a separate web view. The "newwin:" replace only
                        // changes URLs that contain that marker somewhere.
                        if (!clsCommon.checkPrivateDomain(url)) {

                            clsCommon.showNewWebView(getActivity(), url.replace("newwin:", "http:"));

                        } else if (url.contains("mobile-ok")) {

                            if (url.contains("allarticle")) {
                                clsCommon.cmLog("d", url);
                                view.loadUrl(url);
                            } else {
                                clsCommon.cmLog("d", url);
                                ((FragActMain) getActivity()).changeViewPager(0);
                                FragFirst.mainWb.loadUrl(url);
                            }

                        } else if (url.contains("order_pay_kcp")) {

                            // Card, phone and virtual payments go to PayCardActivity and "real"
                            // payments go to PayAcntActivity. Both get the URL as "order_url" and
                            // request code 1. The checks run in that order, so a URL containing
                            // both "card" and "real" goes to the card screen. A payment URL
                            // matching neither opens nothing.
                            if (url.contains("card") || url.contains("phone") || url.contains("virtual")) {

                                Intent intent = new Intent();
                                intent.setClass(getActivity(), PayCardActivity.class);
                                intent.putExtra("order_url", url);
                                startActivityForResult(intent, 1);

                            } else if (url.contains("real")) {

                                Intent intent = new Intent();
                                intent.setClass(getActivity(), PayAcntActivity.class);
                                intent.putExtra("order_url", url);
                                startActivityForResult(intent, 1);

                            }

                        } else if (url.contains("allarticle")) {

                            clsCommon.cmLog("d", url);
                            view.loadUrl(url);

                        } else {

                            clsCommon.cmLog("d", url);
                            ((FragActMain) getActivity()).changeViewPager(0);
                            FragFirst.mainWb.loadUrl(url);

                        }
                    }
                    
                } else if(url.startsWith("photo://")) {
                    
                    clsCommon.showSelCameraAlbumDialog(getActivity(), "post");
                    
                } else {

                    // 그외 scheme(intent나 custom)인경우
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // This generic VIEW intent is only used by the last else. BROWSABLE limits it
                    // to activities that accept links from a browser, and EXTRA_APPLICATION_ID
                    // tags the request with this app's package.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, getActivity().getPackageName());

                    if (url.startsWith("sms:")) {
                        // 문자 보내기
                        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                        // When no app handles the URL, the tap is silently dropped. The same
                        // applies to the tel: and mailto: branches below.
                        try { startActivity(smsIntent); } catch (ActivityNotFoundException e) { }

                    } else if (url.startsWith("tel:")) {
                        // 전화걸기
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        try { startActivity(dialIntent); } catch (ActivityNotFoundException e) { }

                    } else if (url.startsWith("mailto:")) {
                        // 이메일 보내기
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                        try { startActivity(emailIntent); } catch (ActivityNotFoundException e) { }
                        
                    } else if (url.startsWith("newwin:")) {
                        
                        clsCommon.showNewWebView(getActivity(), url.replace("newwin:", "http:"));
                        
                    } else if (url.startsWith("intent:")) {

                        clsCommon.cmLog("d", "INTENT START");

                        try {
                            // Intent.parseUri(uri ...)를 사용하면 intent: 문자열이 포함되어 있는 url을
                            // Intent 객체로 만들어 준다.
                            Intent intent_web_to_app = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            Uri uri_web_to_app = Uri.parse(intent_web_to_app.getDataString());

                            try {
                                // 해당 어플 실행을 시도
                                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri_web_to_app);
                                startActivity(intent2);

                            } catch (ActivityNotFoundException e) {
                                // 해당 어플 실행에 실패하면 마켓에서 다운로드
                                Intent mStartIntent = new Intent(Intent.ACTION_VIEW);
                                mStartIntent.setData(Uri.parse("market://details?id=" + intent_web_to_app.getPackage()));
                                startActivity(mStartIntent);
                            }

                        } catch (Exception e) {
                            // 실패 시 로그만 남긴다
                            clsCommon.cmLog("d", "INTENT ERROR : " + e.getMessage());
                            e.printStackTrace();
                        }
                        
                    } else {
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {

                        }
                    }

                }

            } else {

                // Plus-mode routing, which mirrors the non-plus tree. It differs in that alarm
                // URLs are checked first and in what a login or logout reloads.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    

                    if (clsCommon.checkPrivateDomain(url) && (!url.contains("logout") && !url.contains("login"))) {
                        if (url.contains("?")) {
                            url += "&from_app=android&device_id=" + ((FragActMain) getActivity()).clsSetting.getGcmId();
                        } else {
                            url += "?from_app=android&device_id=" + ((FragActMain) getActivity()).clsSetting.getGcmId();
                        }
                    }

                    clsCommon.cmLog("d", url);

                    // Any http(s) URL containing "alarm", from any domain, reloads the third tab's
                    // alarm page and switches the pager to index 2; the URL itself is not loaded.
                    if (url.contains("alarm")) {
                        FragThird.mainWb.loadUrl(FragThird.alarmDomain);
                        ((FragActMain) getActivity()).changeViewPager(2);
                        
                    } else if (clsCommon.checkPrivateDomain(url) && (url.contains("logout") || url.contains("login"))) {
                        
                        if (url.contains("logout")) {
                            ((FragActMain) getActivity()).changeMemberInit();
                            clsCommon.clearWebData();
                        }
                        
                        // After a login or logout, this tab's all-article page and the third tab's
                        // alarm page are reloaded, so both reflect the new session before the URL
                        // itself is routed.
                        FragSecond.mainWb.loadUrl(allAticle);
                        FragThird.mainWb.loadUrl(FragThird.alarmDomain);

                        if (url.contains("allarticle")) {
                            clsCommon.cmLog("d", url);
                            view.loadUrl(url);
                        } else {
                            clsCommon.cmLog("d", url);
                            ((FragActMain) getActivity()).changeViewPager(0);
                            FragFirst.mainWb.loadUrl(url);
                        }
                    } else {

                        // The same dispatch as the non-plus tree: foreign domains open in a
                        // separate web view, and own-domain URLs are routed by the mobile-ok,
                        // payment and allarticle markers.
                        if (!clsCommon.checkPrivateDomain(url)) {
                            
                            clsCommon.showNewWebView(getActivity(), url.replace("newwin:", "http:"));
                            
                        } else {
                            
                            if (url.contains("mobile-ok")) {
                                
                                if (url.contains("allarticle")) {
                                    clsCommon.cmLog("d", url);
                                    view.loadUrl(url);
                                } else {
                                    clsCommon.cmLog("d", url);
                                    ((FragActMain) getActivity()).changeViewPager(0);
                                    FragFirst.mainWb.loadUrl(url);
                                }                                    
                                
                            } else if (url.contains("order_pay_kcp")) {
                                
                                // The same payment split as the non-plus branch: card, phone or
                                // virtual go to PayCardActivity, "real" goes to PayAcntActivity,
                                // and anything else opens nothing.
                                if (url.contains("card") || url.contains("phone") || url.contains("virtual")) {
                                    
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), PayCardActivity.class);
                                    intent.putExtra("order_url", url);
                                    startActivityForResult(intent, 1);

                                } else if (url.contains("real")) {
                                    
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), PayAcntActivity.class);
                                    intent.putExtra("order_url", url);
                                    startActivityForResult(intent, 1);
                                    
                                }
                                
                            } else if (url.contains("allarticle")) {
                                 
                                clsCommon.cmLog("d", url);
                                view.loadUrl(url);
                                
                            } else {
                                
                                clsCommon.cmLog("d", url);
                                ((FragActMain) getActivity()).changeViewPager(0);
                                // Any remaining own-domain URL goes to the first tab, and the
                                // pager shows index 0.
                                FragFirst.mainWb.loadUrl(url);
                                
                            }
                            
                        }
                    }

                } else if(url.startsWith("photo://")) {
                    
                    clsCommon.showSelCameraAlbumDialog(getActivity(), "post");
                    
                } else {

                    // 그외 scheme(intent나 custom)인경우
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, getActivity().getPackageName());

                    if (url.startsWith("sms:")) {
                        // 문자 보내기
                        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                        try { startActivity(smsIntent); } catch (ActivityNotFoundException e) { }

                    } else if (url.startsWith("tel:")) {
                        // 전화걸기
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        try { startActivity(dialIntent); } catch (ActivityNotFoundException e) { }

                    } else if (url.startsWith("mailto:")) {
                        // 이메일 보내기
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                        try { startActivity(emailIntent); } catch (ActivityNotFoundException e) { }
                        
                    } else if (url.startsWith("newwin:")) {
                        
                        clsCommon.showNewWebView(getActivity(), url.replace("newwin:", "http:"));
                        
                    } else if (url.startsWith("intent:")) {

                        // Same intent: handling as the non-plus branch. It tries the data URI
                        // first, falls back to the store page, and logs and ignores any exception.
                        clsCommon.cmLog("d", "INTENT START");

                        try {
                            // Intent.parseUri(uri ...)를 사용하면 intent: 문자열이 포함되어 있는 url을
                            // Intent 객체로 만들어 준다.
                            Intent intent_web_to_app = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            Uri uri_web_to_app = Uri.parse(intent_web_to_app.getDataString());

                            try {
                                // 해당 어플 실행을 시도
                                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri_web_to_app);
                                startActivity(intent2);

                            } catch (ActivityNotFoundException e) {
                                // 해당 어플 실행에 실패하면 마켓에서 다운로드
                                Intent mStartIntent = new Intent(Intent.ACTION_VIEW);
                                mStartIntent.setData(Uri.parse("market://details?id=" + intent_web_to_app.getPackage()));
                                startActivity(mStartIntent);
                            }

                        } catch (Exception e) {
                            // 실패 시 로그만 남긴다
                            clsCommon.cmLog("d", "INTENT ERROR : " + e.getMessage());
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {

                        }
                    }

                }

            }

            // Returning true for every URL, including ones that were only logged or dropped, keeps
            // the WebView from navigating on its own.
            return true;
        }
        
    }
    
    
    // WebView의 onPause/onResume을 리플렉션으로 호출
    private void callHiddenWebViewMethod(final String name) {
        // Does nothing while no WebView exists yet. The method is looked up by name at runtime
        // with no parameters; any reflection failure, including the method not being found, is
        // only printed, and the WebView is left as it was.
        if (mainWb != null) {

            Method method;
            try {
                method = WebView.class.getMethod(name);
                method.invoke(mainWb);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    //Cookie Sync
    @Override
    public void onStart() {
        
        super.onStart();
        // createInstance must run before the getInstance calls in onResume, onPause and
        // onPageFinished, because CookieSyncManager.getInstance throws IllegalStateException if no
        // instance was created.
        CookieSyncManager.createInstance(getActivity());

    }
    
    @Override
    public void onPause() {
        
        super.onPause();
        // Stops periodic cookie syncing, then pauses the shared WebView through reflection.
        CookieSyncManager.getInstance().stopSync();
        callHiddenWebViewMethod("onPause");
        Log.e("tag", "onPause");
        
    }
    
    @Override
    public void onResume() {
        
        super.onResume();
        // Restarts cookie syncing and resumes the WebView. This mirrors onPause, so the two calls
        // stay paired across the fragment lifecycle.
        CookieSyncManager.getInstance().startSync();
        callHiddenWebViewMethod("onResume");
        Log.e("tag", "onstop");
        
    }
    
}
