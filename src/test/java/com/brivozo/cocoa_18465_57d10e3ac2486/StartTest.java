/*
 * Checks the launch path of FragActMain. It covers app data and push id registration with
 * ApiServer, the tab count chosen by "plus_version", and permission explanation dialogs before any
 * request. It also covers closing on an empty or unreachable reply, and the offline dialog with
 * retry or end. Site data is set with ApiServer.setSiteData before launch, while permissions and
 * connectivity are set through Robolectric shadows. Harness.waitFor polls for results that
 * complete after launch returns.
 */
package com.brivozo.cocoa_18465_57d10e3ac2486;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import apptest.Harness;
import stubs.ApiServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Harness.host();
    }

    /** App data loaded and stored, push id registered with the server, four tabs with tab 1 in the point colour. */
    @Test
    public void startRegistersPushIdAndShowsFourTabs() throws Exception {
        final FragActMain act = Harness.launch(FragActMain.class).get();

        // The id is read from a fresh ClsSetting, so the stored value is checked. waitFor polls
        // until ApiServer holds a device record whose JSON carries the same gcm_id.
        final String gcmId = new ClsSetting(act).getGcmId();
        assertFalse(gcmId.isEmpty());
        assertTrue(Harness.waitFor(() -> ApiServer.device(gcmId).contains("\"gcm_id\":\"" + gcmId + "\"")));
        assertFalse(act.isFinishing());
        assertFalse(Harness.shown(act, "frag_act_main_launch_progress_layout"));
        assertEquals(4, act.mPager.getAdapter().getCount());
        assertTrue(Harness.shown(act, "frag_btn_layout_wrap"));
        // Tab 1's text colour must equal color_top_point from the app data, parsed to an int.
        int point = Color.parseColor(act.clsCommon.getAppDataByName("color_top_point"));
        assertEquals(point, ((TextView) Harness.find(act, "frag_btn_text_first")).getCurrentTextColor());
        // Every production server, English included, is reached over https.
        assertTrue(act.clsCommon.getApiUrl("real", "eng").startsWith("https://"));
        assertTrue(act.clsCommon.getApiMobileUrl("real", "eng").startsWith("https://"));
    }

    /** Missing permissions give an explanation dialog per group over the launch view; only its button asks for them; a refused location gives no storage message. */
    @Test
    public void missingPermissionsShowExplanationDialogsFirst() throws Exception {
        String fine = Manifest.permission.ACCESS_FINE_LOCATION, coarse = Manifest.permission.ACCESS_COARSE_LOCATION;
        String write = Manifest.permission.WRITE_EXTERNAL_STORAGE, camera = Manifest.permission.CAMERA;
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(fine, coarse, write, Manifest.permission.READ_EXTERNAL_STORAGE, camera);
        // Built directly with all five permissions denied before creation.
        FragActMain act = Robolectric.buildActivity(FragActMain.class).setup().get();

        assertTrue(Harness.shown(act, "frag_act_main_launch_progress_layout"));
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // One dialog each for location, storage and camera, in that order. No permission is
        // requested until a button is clicked.
        assertEquals(3, dialogs.size());
        assertNull(shadowOf(act).getLastRequestedPermission());
        // Each dialog's message must start with its group's topic; asked holds the permissions
        // each button must request, with fine and coarse location together.
        String[] topics = {"위치정보", "저장공간", "카메라"};
        String[][] asked = {{fine, coarse}, {write}, {camera}};
        for (int i = 0; i < 3; i++) {
            AlertDialog d = (AlertDialog) dialogs.get(i);
            assertTrue(((TextView) d.findViewById(android.R.id.message)).getText().toString().startsWith(topics[i]));
            // The negative button is the one that requests. idle() runs the posted work before the
            // request is read.
            d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.PermissionsRequest asking = shadowOf(act).getLastRequestedPermission();
            assertArrayEquals(asked[i], asking.requestedPermissions);
            // Every group is answered with a single DENIED entry.
            act.onRequestPermissionsResult(asking.requestCode, asking.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            // Only a refused storage grant gives the storage message.
            assertEquals(i == 0 ? 0 : 1, ShadowToast.shownToastCount());
        }
        // The whole toast text is compared, not just a prefix.
        assertEquals("사진 저장기능을 사용하기 위해서는 외부저장소 접근 권한이 필요합니다.", toastText());
    }

    /** "plus_version" N gives one tab and no bottom bar. */
    @Test
    public void plusVersionNShowsOneTabWithoutBar() throws Exception {
        ApiServer.setSiteData("18465", "plus_version", "N");
        FragActMain act = Harness.launch(FragActMain.class).get();

        assertFalse(act.isFinishing());
        // With "N", the pager has one page and the bottom bar is hidden.
        assertEquals(1, act.mPager.getAdapter().getCount());
        assertFalse(Harness.shown(act, "frag_btn_layout_wrap"));
    }

    /** A reply of {} closes the app; an unreachable server shows "network_error" and closes. */
    @Test
    public void emptyReplyOrUnreachableServerClosesTheApp() throws Exception {
        ApiServer.setSiteData("18465", null, null);
        assertTrue(Harness.launch(FragActMain.class).get().isFinishing());

        // The default selector is saved, so finally restores it even when an assertion fails.
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            // Every connection goes through 127.0.0.1:1, where nothing listens.
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            public void connectFailed(URI uri, SocketAddress sa, IOException e) {}
        });
        try {
            FragActMain act = Harness.launch(FragActMain.class).get();
            assertTrue(act.isFinishing());
            assertEquals(act.getString(R.string.KO_network_error), toastText());
        } finally {
            ProxySelector.setDefault(direct);
        }
    }

    /** No network at launch: the "network_status_*" dialog; retry runs the start again, end closes the app. */
    @Test
    public void offlineStartRetriesOrEnds() throws Exception {
        // The prior NetworkInfo for Wi-Fi and mobile is kept, so connectivity can be restored
        // before retry.
        NetworkInfo[] online = setOffline();
        final FragActMain act = Robolectric.buildActivity(FragActMain.class).setup().get();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(act.getString(R.string.KO_network_status_check), text(d, R.id.pushMsgTitle));
        assertEquals(act.getString(R.string.KO_network_status_restart), text(d, R.id.networkStatusRestartBtn));
        assertEquals(act.getString(R.string.KO_network_status_end), text(d, R.id.networkStatusEndBtn));

        ConnectivityManager cm = connectivity();
        // Connectivity is restored before the retry click, so the restarted launch reaches the
        // server.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, online[0]);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, online[1]);
        d.findViewById(R.id.networkStatusRestartBtn).performClick();
        assertFalse(d.isShowing());
        // Success means the pager has an adapter with four pages.
        assertTrue(Harness.waitFor(() -> act.mPager.getAdapter() != null && act.mPager.getAdapter().getCount() == 4));

        // A second offline launch checks the end button, which must finish the activity.
        setOffline();
        FragActMain ended = Robolectric.buildActivity(FragActMain.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.networkStatusEndBtn).performClick();
        assertTrue(ended.isFinishing());
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Disconnects Wi-Fi and mobile; returns their NetworkInfo as it was. */
    private static NetworkInfo[] setOffline() {
        ConnectivityManager cm = connectivity();
        // Read before overwriting, so the caller gets the state as it was.
        NetworkInfo[] was = {cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI), cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)};
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            // Each type is replaced by a DISCONNECTED NetworkInfo with subtype 0 and isAvailable
            // true.
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        return was;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }
}
