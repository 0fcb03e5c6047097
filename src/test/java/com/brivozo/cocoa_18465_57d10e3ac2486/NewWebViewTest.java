/*
 * Builds NewWebView with a "url" extra and calls its WebView's chrome and view clients directly
 * through Robolectric shadows. The first test covers the title and progress bar, what another
 * site's page is refused, the file chooser round trip and closing. The second covers window.open
 * child views, in-place loads, links to other apps and back navigation.
 */
package com.brivozo.cocoa_18465_57d10e3ac2486;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import apptest.Harness;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pop-up browser for other domains (NewWebView). */
@RunWith(RobolectricTestRunner.class)
public class NewWebViewTest {

    /**
     * A page outside the app's domains, passed as the "url" extra.
     */
    private static final String PAGE = "http://other.example/page";

    private NewWebView act;
    private WebView wv;

    @Before
    public void setUp() throws Exception {
        Harness.host();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewWebView.class).putExtra("url", PAGE);
        act = Robolectric.buildActivity(NewWebView.class, i).setup().get();
        // Found by resource name through Harness.find.
        wv = (WebView) Harness.find(act, "new_webview");
    }

    private void back() {
        // Only ACTION_DOWN is sent; the tests show one such press is enough to close a child view,
        // go back or finish.
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Loads the "url" extra; page title and progress shown; a file chooser hands the picked file back; close finishes. */
    @Test
    public void showsTitleProgressAndFileChooserThenCloses() throws Exception {
        assertEquals(PAGE, shadowOf(wv).getLastLoadedUrl());
        WebChromeClient chrome = shadowOf(wv).getWebChromeClient();
        chrome.onReceivedTitle(wv, "Other page");
        assertEquals("Other page", ((TextView) Harness.find(act, "new_webview_title")).getText().toString());
        ProgressBar bar = (ProgressBar) Harness.find(act, "new_webview_progress");
        // Below 100 the bar is visible and holds the value; at 100 it becomes GONE.
        chrome.onProgressChanged(wv, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        chrome.onProgressChanged(wv, 100);
        assertEquals(View.GONE, bar.getVisibility());

        // Another site's page gets no location, no plain-http content and no load over a failed certificate.
        boolean[] allowed = {true};
        // The callback records the allow flag; it starts true, so false proves the prompt was
        // denied.
        chrome.onGeolocationPermissionsShowPrompt("http://other.example/", (o, allow, retain) -> allowed[0] = allow);
        assertFalse(allowed[0]);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, wv.getSettings().getMixedContentMode());
        // SslErrorHandler has no usable constructor here, so the shadow API creates it; the
        // certificate dates are passed as strings.
        SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
        SslCertificate cert = new SslCertificate("other.example", "ca", "20200101000000Z", "20300101000000Z");
        shadowOf(wv).getWebViewClient().onReceivedSslError(wv, handler, new SslError(SslError.SSL_UNTRUSTED, cert, PAGE));
        // Even when the dialog is confirmed, the handler is cancelled and never proceeds.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertFalse(shadowOf(handler).wasProceedCalled());
        assertTrue(shadowOf(handler).wasCancelCalled());

        final Uri[][] picked = new Uri[1][];
        // True means the app takes over the chooser. It starts a chooser around GET_CONTENT, and
        // receiveResult with a data URI delivers a one-element array to the callback.
        assertTrue(chrome.onShowFileChooser(wv, v -> picked[0] = v, null));
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(act).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        assertArrayEquals(new Uri[] {Uri.parse("content://media/external/images/1")}, picked[0]);

        Harness.find(act, "new_webview_close").performClick();
        // Close both finishes the activity and destroys the web view.
        assertTrue(act.isFinishing());
        assertTrue(shadowOf(wv).wasDestroyCalled());
    }

    /** window.open gives a child web view that back closes; links load in place or go to their apps; back goes back, then closes. */
    @Test
    public void opensChildWindowsAndLinksAndGoesBack() throws Exception {
        WebView.WebViewTransport transport = wv.new WebViewTransport();
        Message msg = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        // onCreateWindow adds a child web view to wv and puts it in the message's transport; the
        // first back removes that child without finishing.
        assertTrue(shadowOf(wv).getWebChromeClient().onCreateWindow(wv, false, true, msg));
        assertEquals(1, wv.getChildCount());
        assertSame(wv.getChildAt(0), transport.getWebView());
        back();
        assertEquals(0, wv.getChildCount());
        assertFalse(act.isFinishing());

        // The history entries make canGoBack true for the back presses at the end.
        shadowOf(wv).pushEntryToHistory(PAGE);
        // An http link on the other domain loads in the same view, and the call still returns
        // true.
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://other.example/next"));
        assertEquals("http://other.example/next", shadowOf(wv).getLastLoadedUrl());
        shadowOf(wv).pushEntryToHistory("http://other.example/next");
        // Each row is link, expected intent action and expected intent data; the intent: row is
        // expected as its embedded scheme plus path.
        String[][] schemes = {
                {"tel:0212345678", Intent.ACTION_DIAL, "tel:0212345678"},
                {"sms:01012345678", Intent.ACTION_SENDTO, "sms:01012345678"},
                {"mailto:help@other.example", Intent.ACTION_SENDTO, "mailto:help@other.example"},
                {"intent://scan/#Intent;scheme=zxing;package=com.zxing.app;end", Intent.ACTION_VIEW, "zxing://scan/"},
                {"ispmobile://pay?id=1", Intent.ACTION_VIEW, "ispmobile://pay?id=1"}};
        for (String[] s : schemes) {
            assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, s[0]));
            Intent i = shadowOf(act).getNextStartedActivity();
            assertEquals(s[1], i.getAction());
            assertEquals(s[2], i.getDataString());
        }
        // With no app for tel, sms or mailto the links start nothing and the screen stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checking on, starting an unresolved intent throws; the first three rows
        // are tel, sms and mailto, and each still returns true without throwing.
        for (int i = 0; i < 3; i++) assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, schemes[i][0]));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // The first back returns to PAGE; the second, with no history left, finishes the activity.
        back();
        assertEquals(PAGE, wv.getUrl());
        assertFalse(act.isFinishing());
        back();
        assertTrue(act.isFinishing());
    }
}
