/*
 * Robolectric tests of the three web tabs. Each test launches FragActMain and hands URLs, JS
 * dialogs and SSL errors straight to the WebViewClient or WebChromeClient attached to
 * FragFirst.mainWb, FragSecond.mainWb or FragThird.mainWb. Results are read from the shadow
 * WebView's last loaded URL, the next started intent, the pager index and the latest Dialog. start
 * must run before route, because route needs act and the link checks need params.
 */
package com.dalrovan.cocoam_v1;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import apptest.Harness;
import kcp.PayAcntActivity;
import kcp.PayCardActivity;
import stubs.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tab, all-articles tab and alarm tab: start pages and each tab's own link routing. */
@RunWith(RobolectricTestRunner.class)
public class WebTabsTest {

    /**
     * Same host as the app data "domain", so links under it count as the site's own.
     */
    private static final String SITE = "http://cocoa18465.example/";
    private FragActMain act;
    /**
     * The query suffix the app adds to its own links. For example, SITE+"board/?idx=3" loads as
     * "board/?idx=3&from_app=android&device_id=<push id>".
     */
    private String params;

    @Before
    public void setUp() throws Exception {
        Harness.host();
    }

    private void start() throws Exception {
        act = Harness.launch(FragActMain.class).get();
        params = "from_app=android&device_id=" + act.clsSetting.getGcmId();
    }

    /** Hands a link to the tab's own WebViewClient as the page would; returns the activity it started, if any. */
    private Intent route(WebView wv, String url) {
        // Fails if the client lets WebView load the link itself. getNextStartedActivity takes the
        // intent off the queue, or gives null when none was started, so each call sees only its
        // own link's activity.
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url));
        return shadowOf(act).getNextStartedActivity();
    }

    private static String loaded(WebView wv) {
        return shadowOf(wv).getLastLoadedUrl();
    }

    private static void assertStarts(Intent i, Class<?> cls, String extra, String value) {
        assertEquals(cls.getName(), i.getComponent().getClassName());
        assertEquals(value, i.getStringExtra(extra));
    }

    /** Hands the tab an SSL error as WebView would; returns the handler its dialog answers. */
    private static SslErrorHandler sslError(WebView wv) {
        // SslErrorHandler has no public constructor, so Robolectric builds one whose shadow
        // records proceed and cancel.
        SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
        SslCertificate cert = new SslCertificate("cocoa18465.example", "ca", "20200101000000Z", "20300101000000Z");
        shadowOf(wv).getWebViewClient().onReceivedSslError(wv, handler, new SslError(SslError.SSL_UNTRUSTED, cert, SITE));
        return handler;
    }

    /** On a device with no app for tel, sms or mailto, those links start nothing and the app keeps running. */
    private void noAppForSchemes(WebView wv) {
        // Makes startActivity throw when no activity resolves the intent. A null from route then
        // means the app caught that, started nothing and still reported the link as handled.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (String url : new String[] {"tel:0212345678", "sms:01012345678", "mailto:help@cocoa.example"}) {
            assertNull(route(wv, url));
        }
    }

    private static void assertView(Intent i, String action, String data) {
        assertEquals(action, i.getAction());
        assertEquals(data, i.getDataString());
    }

    /** "domain" loaded; own links get from_app and device_id, alarm links open tab 3, logout resets, others open NewWebView. */
    @Test
    public void homeTabLoadsDomainAndRoutesLinks() throws Exception {
        start();
        WebView wv = FragFirst.mainWb;
        String domain = act.clsCommon.getAppDataByName("domain");
        String alarm = act.clsCommon.getAppDataByName("alarm_domain");
        // The start page is "domain" exactly, without the query suffix.
        assertEquals(domain, loaded(wv));

        assertNull(route(wv, SITE + "board/?idx=3"));
        assertEquals(SITE + "board/?idx=3&" + params, loaded(wv));

        // Tab 3 is blanked first so that the reload the alarm link causes shows up.
        FragThird.mainWb.loadUrl("about:blank");
        // An alarm link moves the pager to page 2 and loads "alarm_domain" into tab 3, not the
        // clicked URL.
        route(wv, SITE + "alarm/list");
        assertEquals(2, act.mPager.getCurrentItem());
        assertEquals(alarm, loaded(FragThird.mainWb));

        // Sets a member number and a session cookie, and blanks tabs 2 and 3, so each effect of
        // logout can be seen.
        act.clsSetting.setMemberNo("7");
        CookieManager.getInstance().setCookie(domain, "sid=abc");
        FragSecond.mainWb.loadUrl("about:blank");
        FragThird.mainWb.loadUrl("about:blank");
        route(wv, SITE + "logout.cm");
        assertEquals(0, act.clsSetting.getMemberNo());
        assertNull(CookieManager.getInstance().getCookie(domain));
        assertEquals(FragSecond.allAticle, loaded(FragSecond.mainWb));
        assertEquals(alarm, loaded(FragThird.mainWb));
        // Tab 1 loads the logout page itself, without the query suffix.
        assertEquals(SITE + "logout.cm", loaded(wv));

        assertStarts(route(wv, "https://other.example/page"), NewWebView.class, "url", "https://other.example/page");
        // Only the link's host counts: another site's login page, or one naming this site in its query, is no own page.
        assertStarts(route(wv, "https://other.example/login"), NewWebView.class, "url", "https://other.example/login");
        assertStarts(route(wv, "https://other.example/?to=cocoa18465.example"), NewWebView.class, "url", "https://other.example/?to=cocoa18465.example");
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, wv.getSettings().getMixedContentMode());
        // Each flag starts at the opposite of its expected value, so an assertion passes only if
        // the callback really ran.
        boolean[] allowed = {false, true};
        // Geolocation is granted for the site's own origin and refused for another.
        shadowOf(wv).getWebChromeClient().onGeolocationPermissionsShowPrompt(SITE, (o, allow, retain) -> allowed[0] = allow);
        shadowOf(wv).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://other.example/", (o, allow, retain) -> allowed[1] = allow);
        assertTrue(allowed[0]);
        assertFalse(allowed[1]);
    }

    /** Links with tel/sms/mailto/market/intent/file_down/newwin start their apps or screens; photo:// opens the picker dialog. */
    @Test
    public void homeTabHandsSchemesToApps() throws Exception {
        start();
        WebView wv = FragFirst.mainWb;
        // tel opens the dialer, sms and mailto use SENDTO, and market is viewed as is.
        assertView(route(wv, "tel:0212345678"), Intent.ACTION_DIAL, "tel:0212345678");
        assertView(route(wv, "sms:01012345678"), Intent.ACTION_SENDTO, "sms:01012345678");
        assertView(route(wv, "mailto:help@cocoa.example"), Intent.ACTION_SENDTO, "mailto:help@cocoa.example");
        assertView(route(wv, "market://details?id=com.pay.app"), Intent.ACTION_VIEW, "market://details?id=com.pay.app");
        assertView(route(wv, "intent://scan/#Intent;scheme=zxing;package=com.zxing.app;end"), Intent.ACTION_VIEW, "zxing://scan/");
        // newwin on the site's own host, such as a file_down link, is viewed with "newwin"
        // replaced by "http". On another host it opens NewWebView instead.
        assertView(route(wv, "newwin://cocoa18465.example/file_down.cm?idx=1"), Intent.ACTION_VIEW, SITE + "file_down.cm?idx=1");
        assertStarts(route(wv, "newwin://other.example/x"), NewWebView.class, "url", "http://other.example/x");

        assertNull(route(wv, "photo://upload"));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(d.findViewById(R.id.custom_select_album).isShown());
        assertEquals("post", act.clsSetting.getAlbumType());
        noAppForSchemes(wv);
    }

    /** JS confirm/alert and SSL errors are asked in the app's dialog and answered by its buttons. */
    @Test
    public void homeTabAsksJsAndSslInAppDialog() throws Exception {
        start();
        WebView wv = FragFirst.mainWb;
        WebChromeClient chrome = shadowOf(wv).getWebChromeClient();
        // An array, so the lambdas can write the result back.
        final boolean[] confirmed = new boolean[1];

        // Returning true means the app shows the alert itself. An alert hides the cancel button,
        // and confirm resolves the JsResult with true.
        assertTrue(chrome.onJsAlert(wv, SITE, "Saved", new JsResult(r -> confirmed[0] = r.getResult())));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Saved", ((TextView) d.findViewById(R.id.txt_body)).getText().toString());
        assertFalse(d.findViewById(R.id.btn_cancle).isShown());
        d.findViewById(R.id.btn_confirm).performClick();
        assertFalse(d.isShowing());
        assertTrue(confirmed[0]);

        // The SSL error reuses the same dialog object d.
        SslErrorHandler handler = sslError(wv);
        assertTrue(d.isShowing());
        // Cancel is back for the dialog's next use after an alert.
        assertTrue(d.findViewById(R.id.btn_cancle).isShown());
        // Either button closes the notice; a page whose certificate failed is not loaded.
        d.findViewById(R.id.btn_confirm).performClick();
        // The certificate error is always cancelled, never proceeded.
        assertFalse(shadowOf(handler).wasProceedCalled());
        assertTrue(shadowOf(handler).wasCancelCalled());

        JsResult asked = new JsResult(r -> confirmed[0] = true);
        assertTrue(chrome.onJsConfirm(wv, SITE, "Delete it?", asked));
        // The confirm reuses the dialog with cancel visible. Cancel closes it and cancels the
        // JsResult.
        assertEquals("Delete it?", ((TextView) d.findViewById(R.id.txt_body)).getText().toString());
        assertTrue(d.findViewById(R.id.btn_cancle).isShown());
        d.findViewById(R.id.btn_cancle).performClick();
        assertFalse(d.isShowing());
        assertTrue(shadowOf(asked).wasCancelled());
    }

    /** Without the plus version, a start from a push opens "alarm_domain" on the home tab. */
    @Test
    public void homeTabOpenedFromPushLoadsAlarmPage() throws Exception {
        // Set before launch so that the app starts without the plus version, with a single pager
        // page.
        ApiServer.setSiteData("18465", "plus_version", "N");
        HashMap<String, String> push = new HashMap<>();
        push.put("msg", "new comment");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragActMain.class).putExtra("pushData", push);
        // Cleared so that waitFor cannot match the WebView left by an earlier test.
        FragFirst.mainWb = null;
        // Built directly rather than through Harness.launch so that the push intent can be passed
        // in.
        final FragActMain main = Robolectric.buildActivity(FragActMain.class, intent).setup().get();
        // Polls until tab 1 exists and has loaded "alarm_domain".
        assertTrue(Harness.waitFor(() -> FragFirst.mainWb != null && main.clsCommon.getAppDataByName("alarm_domain").equals(loaded(FragFirst.mainWb))));
        assertEquals(1, main.mPager.getAdapter().getCount());
    }

    /** "domain" with allarticle/ and the point-coloured title; list links stay, others go to tab 1, payments by kind. */
    @Test
    public void allArticlesTabRoutesLinksAndPayments() throws Exception {
        start();
        WebView wv = FragSecond.mainWb;
        // The start page carries only from_app, not device_id.
        assertEquals(SITE + "allarticle/?from_app=android", loaded(wv));
        int point = Color.parseColor(act.clsCommon.getAppDataByName("color_top_point"));
        assertEquals(point, ((ColorDrawable) Harness.find(act, "frag_second_setting_title_layout").getBackground()).getColor());

        // Tab 2 is shown first so that a switch to page 0 can be observed.
        act.changeViewPager(1);
        // List links stay in tab 2 with the suffix. Other links on the site move to tab 1 and load
        // there.
        assertNull(route(wv, SITE + "allarticle/?page=2"));
        assertEquals(SITE + "allarticle/?page=2&" + params, loaded(wv));
        assertNull(route(wv, SITE + "board/view/?idx=5"));
        assertEquals(0, act.mPager.getCurrentItem());
        assertEquals(SITE + "board/view/?idx=5&" + params, loaded(FragFirst.mainWb));

        // The pay kinds card, phone and virtual go to PayCardActivity, and real goes to
        // PayAcntActivity. In each case order_url carries the suffix.
        for (String kind : new String[] {"card", "phone", "virtual"}) {
            String order = SITE + "shop/order_pay_kcp.cm?pay=" + kind;
            assertStarts(route(wv, order), PayCardActivity.class, "order_url", order + "&" + params);
        }
        String real = SITE + "shop/order_pay_kcp.cm?pay=real";
        assertStarts(route(wv, real), PayAcntActivity.class, "order_url", real + "&" + params);
        assertStarts(route(wv, "https://other.example/login"), NewWebView.class, "url", "https://other.example/login");
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, wv.getSettings().getMixedContentMode());
        noAppForSchemes(wv);
    }

    /** "alarm_domain" loaded; alarm links stay in tab 3, other own links go to tab 1, other domains to NewWebView. */
    @Test
    public void alarmTabRoutesLinks() throws Exception {
        start();
        WebView wv = FragThird.mainWb;
        String alarm = act.clsCommon.getAppDataByName("alarm_domain");
        assertEquals(alarm, loaded(wv));

        // The pager moves to page 2 first so that staying there, and then leaving for page 0, can
        // both be told apart.
        act.changeViewPager(2);
        assertNull(route(wv, SITE + "alarm/?page=2"));
        assertEquals(SITE + "alarm/?page=2&" + params, loaded(wv));
        assertEquals(2, act.mPager.getCurrentItem());
        assertNull(route(wv, SITE + "board/view/?idx=9"));
        assertEquals(0, act.mPager.getCurrentItem());
        assertEquals(SITE + "board/view/?idx=9&" + params, loaded(FragFirst.mainWb));
        // Another host opens NewWebView even for a login path, with the URL unchanged.
        assertStarts(route(wv, "http://other.example/"), NewWebView.class, "url", "http://other.example/");
        assertStarts(route(wv, "http://other.example/login"), NewWebView.class, "url", "http://other.example/login");
    }
}
