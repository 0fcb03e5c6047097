package com.brivozo.cocoa_18465_57d10e3ac2486;

import android.graphics.Color;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apptest.Harness;
import stubs.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Harness.host();
    }

    /** J1: app data loaded and stored, push id registered with the server, four tabs with tab 1 in the point colour. */
    @Test
    public void startRegistersPushIdAndShowsFourTabs() throws Exception {
        final FragActMain act = Harness.launch(FragActMain.class).get();

        final String gcmId = new ClsSetting(act).getGcmId();
        assertFalse(gcmId.isEmpty());
        assertTrue(Harness.waitFor(() -> ApiServer.device(gcmId).contains("\"gcm_id\":\"" + gcmId + "\"")));
        assertFalse(act.isFinishing());
        assertEquals(4, act.mPager.getAdapter().getCount());
        assertTrue(Harness.shown(act, "frag_btn_layout_wrap"));
        int point = Color.parseColor(act.clsCommon.getAppDataByName("color_top_point"));
        assertEquals(point, ((TextView) Harness.find(act, "frag_btn_text_first")).getCurrentTextColor());
    }
}
