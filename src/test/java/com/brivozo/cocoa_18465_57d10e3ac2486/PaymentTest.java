/*
 * Drives two payment links through the web view clients of the first and second tabs. For each
 * link it checks that the matching billing activity starts with the link plus app parameters in
 * "order_url", builds that activity from the same intent, and checks that it finishes cancelled.
 * Each row of links holds the web view, the URL and the expected activity class, in that order.
 */
package com.brivozo.cocoa_18465_57d10e3ac2486;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apptest.Harness;
import kcp.PayAcntActivity;
import kcp.PayCardActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Payment links start the billing screens with "order_url"; the billing stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Before
    public void setUp() throws Exception {
        Harness.host();
    }

    @Test
    public void paymentLinksReachBillingWhichAnswersUnpaid() throws Exception {
        FragActMain main = Harness.launch(FragActMain.class).get();
        // The expected extra is the link followed by these parameters, e.g.
        // "...order_pay_kcp.cm?order=77&from_app=android&device_id=<stored push id>". The id is
        // read from the running activity's settings, so it matches what the app appends.
        String params = "&from_app=android&device_id=" + main.clsSetting.getGcmId();
        Object[][] links = {
                {FragFirst.mainWb, "http://cocoa18465.example/shop/order_pay_kcp.cm?order=77", PayCardActivity.class},
                {FragSecond.mainWb, "http://cocoa18465.example/shop/order_pay_kcp.cm?pay=real", PayAcntActivity.class}};
        for (Object[] link : links) {
            WebView wv = (WebView) link[0];
            // The client is called directly, so no page loads. Each call must start exactly one
            // activity, because the next line takes one intent off main's queue.
            shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, (String) link[1]);
            Intent pay = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) link[2]).getName(), pay.getComponent().getClassName());
            assertEquals(link[1] + params, pay.getStringExtra("order_url"));
            // Resolving the intent fails here if the billing activity is not declared for the
            // package.
            assertNotNull(main.getPackageManager().resolveActivity(pay, 0));

            @SuppressWarnings("unchecked")
            Activity billing = Robolectric.buildActivity((Class<Activity>) link[2], pay).setup().get();
            assertTrue(billing.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(billing).getResultCode());
        }
    }
}
