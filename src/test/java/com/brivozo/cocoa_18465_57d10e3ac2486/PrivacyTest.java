/*
 * Checks the privacy consent overlay shown at launch. Its two texts must match the site's entries
 * in the properties file, confirming needs both boxes ticked, and consent stored through
 * ClsSetting keeps the overlay hidden on the next launch. Cancel shows the same message and
 * finishes the activity without storing consent.
 */
package com.brivozo.cocoa_18465_57d10e3ac2486;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import apptest.Harness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    /**
     * Resource name of the overlay view, passed to Harness.shown.
     */
    private static final String OVERLAY = "frag_act_main_launch_privacy_layout";

    @Before
    public void setUp() throws Exception {
        Harness.host();
    }

    /** Overlay with the site's texts; one box ticked gives the message, both ticked store consent and it stays hidden. */
    @Test
    public void consentNeedsBothBoxesAndIsKept() throws Exception {
        FragActMain act = Harness.launch(FragActMain.class).get();
        assertTrue(Harness.shown(act, OVERLAY));
        Properties site = new Properties();
        // Read through a UTF-8 Reader, because Properties.load with an InputStream decodes as
        // ISO-8859-1. Keys are prefixed with the site number 18465.
        try (Reader in = new InputStreamReader(new FileInputStream("stubs/host/sites.properties"), StandardCharsets.UTF_8)) {
            site.load(in);
        }
        assertEquals(site.getProperty("18465.personal_text"), text(act, R.id.personalText));
        assertEquals(site.getProperty("18465.location_text"), text(act, R.id.locationText));

        act.findViewById(R.id.personalCheckBox).performClick();
        act.findViewById(R.id.policyConfirmButton).performClick();
        // Only the personal box is ticked, so confirming gives the message, the overlay stays, and
        // no consent is stored.
        assertEquals(act.getString(R.string.KO_privacy_policy_confirm_msg), toastText());
        assertTrue(Harness.shown(act, OVERLAY));
        assertFalse(new ClsSetting(act).getPrivacyPolicy());

        act.findViewById(R.id.locationCheckBox).performClick();
        act.findViewById(R.id.policyConfirmButton).performClick();
        assertFalse(Harness.shown(act, OVERLAY));
        assertTrue(new ClsSetting(act).getPrivacyPolicy());

        // A new launch must read the stored consent and skip the overlay.
        FragActMain again = Harness.launch(FragActMain.class).get();
        assertFalse(Harness.shown(again, OVERLAY));
    }

    /** Cancel gives "privacy_policy_confirm_msg" and closes the app without consent. */
    @Test
    public void cancelShowsMessageAndCloses() throws Exception {
        FragActMain act = Harness.launch(FragActMain.class).get();
        act.findViewById(R.id.policyCancleButton).performClick();

        assertEquals(act.getString(R.string.KO_privacy_policy_confirm_msg), toastText());
        assertTrue(act.isFinishing());
        assertFalse(new ClsSetting(act).getPrivacyPolicy());
    }

    private static String text(FragActMain act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }
}
