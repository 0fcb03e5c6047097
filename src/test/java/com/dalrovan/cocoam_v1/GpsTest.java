/*
 * Tests the start_gps and stop_gps calls of the android bridge on a launched FragActMain. The
 * shadow LocationManager switches providers, feeds a location and counts listeners. setUp launches
 * a fresh activity per test and keeps its controller so the tests can pause and resume it. keptOn
 * reads FLAG_KEEP_SCREEN_ON from the window, which the tests expect set only while GPS updates
 * run.
 */
package com.dalrovan.cocoam_v1;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import apptest.Harness;
import stubs.ApiServer;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** GPS started and stopped by the page (start_gps / stop_gps on the "android" bridge). */
@RunWith(RobolectricTestRunner.class)
public class GpsTest {

    private ActivityController<FragActMain> c;
    private FragActMain act;
    private ClsJavascript js;
    private ShadowLocationManager lm;

    @Before
    public void setUp() throws Exception {
        Harness.host();
        c = Harness.launch(FragActMain.class);
        act = c.get();
        js = (ClsJavascript) shadowOf(FragFirst.mainWb).getJavascriptInterface("android");
        lm = shadowOf((LocationManager) act.getSystemService(Context.LOCATION_SERVICE));
    }

    private boolean keptOn() {
        // A bit test on the window flags, so other flags set on the window do not change the
        // result.
        return (act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    /** GPS on: locations go to app_update_gps.cm with the screen kept on; pause/resume ends and restarts it; after stop_gps a resume leaves it off. */
    @Test
    public void gpsOnSendsLocationsUntilStopped() throws Exception {
        // With GPS on, start_gps asks nothing; the screen flag may be set later, hence the
        // polling.
        lm.setProviderEnabled(GPS_PROVIDER, true);
        js.start_gps();
        assertTrue(Harness.waitFor(this::keptOn));
        Location here = new Location(GPS_PROVIDER);
        here.setLatitude(37.5);
        here.setLongitude(127.25);
        here.setTime(System.currentTimeMillis());
        // One simulated fix is expected to reach this id's server record with latitude and
        // longitude as the strings 37.5 and 127.25.
        lm.simulateLocation(here);
        final String gcmId = act.clsSetting.getGcmId();
        assertTrue(Harness.waitFor(() -> ApiServer.device(gcmId).contains("\"latitude\":\"37.5\",\"longitude\":\"127.25\"")));

        // Pause removes the GPS listener and clears the flag; resume adds back exactly one, so
        // resumes do not stack listeners.
        c.pause();
        assertTrue(lm.getLocationUpdateListeners(GPS_PROVIDER).isEmpty());
        assertFalse(keptOn());
        c.resume();
        assertEquals(1, lm.getLocationUpdateListeners(GPS_PROVIDER).size());
        assertTrue(Harness.waitFor(this::keptOn));

        // After stop_gps, a pause and resume are expected not to restart updates.
        js.stop_gps();
        assertTrue(lm.getLocationUpdateListeners(GPS_PROVIDER).isEmpty());
        assertFalse(keptOn());
        c.pause();
        c.resume();
        assertTrue(lm.getLocationUpdateListeners(GPS_PROVIDER).isEmpty());
        assertFalse(keptOn());

        // The GPS status toast can be asked for from a plain worker thread.
        Thread worker = new Thread(() -> act.clsCommon.showToastThread(act, "GpsConnet"));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedCustomToast("GpsConnet", R.id.toast_text));
    }

    /** GPS off: "no_gps_text" asked; confirm opens the location settings, cancel uses the network provider. */
    @Test
    public void gpsOffAsksForSettingsOrUsesNetwork() throws Exception {
        lm.setProviderEnabled(GPS_PROVIDER, false);
        js.start_gps();
        // With GPS off, start_gps posts its question dialog, shown once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(new ClsLang(act).getLang("no_gps_text"), ((TextView) ask.findViewById(R.id.txt_body)).getText().toString());
        ask.findViewById(R.id.btn_confirm).performClick();
        // Confirm opens the location source settings screen and closes the dialog.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(act).getNextStartedActivity().getAction());
        assertFalse(ask.isShowing());

        // Asked again, Cancel falls back to exactly one listener on the network provider.
        js.start_gps();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancle).performClick();
        assertEquals(1, lm.getLocationUpdateListeners(NETWORK_PROVIDER).size());
    }
}
