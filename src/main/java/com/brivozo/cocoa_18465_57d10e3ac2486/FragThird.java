/*
 * Fragment that shows the "alarm_domain" page in a WebView and routes every link the page opens.
 * Alarm pages stay in this tab. Other pages on the app's own domain open in the first tab.
 * External pages go to clsCommon.showNewWebView, and other schemes go to the system. mainWb and
 * alarmDomain are static so other classes can reach this tab's view and its start page. setInit
 * must run after inflation, since it reads the view and the hosting FragActMain.
 */
package com.brivozo.cocoa_18465_57d10e3ac2486;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 알림 탭 (플러스 버전 세번째 탭): "alarm_domain" 을 웹뷰로 표시한다.
 */
public class FragThird extends Fragment {

    /**
     * Replaced each time onCreateView runs.
     */
    public static WebView mainWb = null;
    public static String alarmDomain = "";

    View view = null;
    FragActMain fragActMain = null;
    ClsCommon clsCommon = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.frag_third, container, false);

        /* Init */
        setInit();

        return view;
    }

    private void setInit() {

        // The host must be a FragActMain, or this cast throws.
        fragActMain = (FragActMain) getActivity();
        clsCommon = fragActMain.clsCommon;

        mainWb = (WebView) view.findViewById(R.id.frag_third_webView);

        initWeb();
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWeb() {

        // The page can call ClsJavascript methods through the JavaScript name "android".
        mainWb.addJavascriptInterface(new ClsJavascript(getActivity()), "android");
        mainWb.getSettings().setJavaScriptEnabled(true);
        mainWb.getSettings().setDomStorageEnabled(true);
        mainWb.setWebViewClient(new WbClient());
        mainWb.setWebChromeClient(new WbChromeClient(getActivity()));

        // MixedContentMode change
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mainWb.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(mainWb, true);
        }

        // The marker is appended with no separating space.
        String userAgent = mainWb.getSettings().getUserAgentString() + "COCOAM_ANDROID_APP";
        mainWb.getSettings().setUserAgentString(userAgent);

        alarmDomain = clsCommon.getAppDataByName("alarm_domain");
        mainWb.loadUrl(alarmDomain);
    }

    public class WbClient extends WebViewClient {

        // 알림 페이지는 이 탭에서, 그 외 자사 페이지는 첫번째 탭에서 연다
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            clsCommon.cmLog("d", url);

            if ( url.startsWith("http://") || url.startsWith("https://") ) {

                // Own-domain links other than login and logout get app parameters appended. For
                // example, "page?a=1" becomes "page?a=1&from_app=android&device_id=" plus the GCM
                // id, and "page" gets a leading "?" instead.
                if ( clsCommon.checkPrivateDomain(url) && !url.contains("logout") && !url.contains("login") ) {
                    if ( url.contains("?") )    { url = url + "&from_app=android&device_id=" + fragActMain.clsSetting.getGcmId(); }
                    else                        { url = url + "?from_app=android&device_id=" + fragActMain.clsSetting.getGcmId(); }
                }

                // On login or logout the second tab reloads its article list and this tab returns
                // to its start page. The target URL then opens in the first tab. Logout also
                // resets member state and clears web data first.
                if ( clsCommon.checkPrivateDomain(url) && (url.contains("logout") || url.contains("login")) ) {

                    if ( url.contains("logout") ) {
                        fragActMain.changeMemberInit();
                        clsCommon.clearWebData();
                    }

                    FragSecond.mainWb.loadUrl(FragSecond.allAticle);
                    view.loadUrl(alarmDomain);

                    fragActMain.changeViewPager(0);
                    FragFirst.mainWb.loadUrl(url);

                } else if ( !clsCommon.checkPrivateDomain(url) ) {
                    clsCommon.showNewWebView(getActivity(), url);
                } else if ( url.contains("alarm") ) {
                    view.loadUrl(url);
                } else {
                    fragActMain.changeViewPager(0);
                    FragFirst.mainWb.loadUrl(url);
                }

            } else if ( url.startsWith("newwin:") ) {
                clsCommon.showNewWebView(getActivity(), url.replace("newwin:", "http:"));
            } else {
                try {
                    // Any other scheme goes to the system. A scheme with no handling app is
                    // silently ignored.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                }
            }

            // Always true, so the WebView never navigates on its own; every load goes through an
            // explicit loadUrl above.
            return true;
        }
    }

}
