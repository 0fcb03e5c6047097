/*
 * Launches FragActMain and follows its connectivity receiver: one receiver registered for
 * CONNECTIVITY_ACTION while the activity runs, no toast for a change broadcast with the default
 * network state, a network_error toast once both wifi and mobile report disconnected, and no
 * receiver after destroy.
 */
package com.brivozo.cocoa_18465_57d10e3ac2486;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apptest.Harness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkWatchTest {

    @Before
    public void setUp() throws Exception {
        Harness.host();
    }

    /** One NetworkStatusCheck registered once started; a change to offline shows "network_error"; destroy unregisters it. */
    @Test
    public void watchesConnectivityWhileRunning() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        ActivityController<FragActMain> c = Harness.launch(FragActMain.class);
        // Receivers are counted at application level: exactly one, and it is a NetworkStatusCheck.
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(change);
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof NetworkStatusCheck);

        app.sendBroadcast(change);
        // Broadcasts are delivered through the main looper, so it is idled before the toast is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both connection types are set to DISCONNECTED, so neither kind of connection remains.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        app.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        // The custom toast's toast_text must show the string R.string.KO_network_error.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(app.getString(R.string.KO_network_error), toast.getText().toString());

        // After a full teardown, no receiver is left for the intent.
        c.pause().stop().destroy();
        assertTrue(shadowOf(app).getReceiversForIntent(change).isEmpty());
    }
}
