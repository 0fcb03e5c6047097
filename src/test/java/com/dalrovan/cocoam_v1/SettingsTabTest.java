/*
 * Tests the fourth page of the main activity and the alarm popup activity. Labels must come from
 * ClsLang. Each switch writes its flag through ClsSetting, and the swipe switch also decides
 * whether a right swipe leaves page 3. The popup row must show the stored mode. The version
 * explain text depends on how the installed versionName compares with the site's "new_version".
 * Site data and settings are changed before each launch, so the launched activity reads them.
 */
package com.dalrovan.cocoam_v1;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apptest.Harness;
import stubs.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {

    /**
     * These serve both as stored mode values and as the ClsLang keys for their labels.
     */
    private static final String ONSCREEN = "frag_fourth_setting_alarm_popup_onscreen_receive_text";
    private static final String OFF = "frag_fourth_setting_alarm_popup_off_text";

    @Before
    public void setUp() throws Exception {
        Harness.host();
    }

    /** ClsLang labels, alarm/sound/vibration/swipe switches stored (swipe also sets the pager), popup row shows the mode and opens the alarm popup screen, version texts. */
    @Test
    public void settingsTabLabelsSwitchesPopupRowAndVersion() throws Exception {
        FragActMain act = Harness.launch(FragActMain.class).get();
        // Index 3 is the fourth page; false turns off smooth scrolling.
        act.mPager.setCurrentItem(3, false);
        for (String key : new String[]{"frag_fourth_setting_title_text", "frag_fourth_alarm_text", "frag_fourth_sound_text",
                "frag_fourth_vibration_text", "frag_fourth_alarm_popup_text", "frag_fourth_swipe_text", "frag_fourth_version_text"}) {
            // The key is passed as the assertion message, so a wrong label names its key.
            assertEquals(key, act.clsLang.getLang(key), text(act, key));
        }

        for (String name : new String[]{"alarm", "sound", "vibration"}) {
            CompoundButton sw = (SwitchCompat) Harness.find(act, "frag_fourth_" + name + "_switch");
            // Each of the three switches starts on, and one click turns it off.
            assertTrue(sw.isChecked());
            sw.performClick();
        }
        // This same ClsSetting reads true after the alarm switch is clicked again, so reads must
        // reflect later writes.
        ClsSetting setting = new ClsSetting(act);
        assertFalse(setting.getFragFourthAlarm());
        assertFalse(setting.getFragFourthSound());
        assertFalse(setting.getFragFourthVibration());
        Harness.find(act, "frag_fourth_alarm_switch").performClick();
        assertTrue(setting.getFragFourthAlarm());
        // A new view of the page (detached and attached again) gets its switches wired anew.
        FragmentManager fm = act.getSupportFragmentManager();
        // commitNow applies each step at once, so the fragment's view is rebuilt before the sound
        // switch is clicked.
        fm.beginTransaction().detach(FragFourth.fragFourth).commitNow();
        fm.beginTransaction().attach(FragFourth.fragFourth).commitNow();
        FragFourth.fragFourth.getView().findViewById(R.id.frag_fourth_sound_switch).performClick();
        assertTrue(setting.getFragFourthSound());

        Harness.find(act, "frag_fourth_swipe_switch").performClick();
        assertFalse(setting.getFragFourthSwipe());
        // swipeRight returns the page reached. With swipe off, a right swipe from page 3 stays at
        // 3; with swipe on, it moves to 2.
        assertEquals(3, TabsTest.swipeRight(act));
        Harness.find(act, "frag_fourth_swipe_switch").performClick();
        assertTrue(setting.getFragFourthSwipe());
        assertEquals(2, TabsTest.swipeRight(act));

        // With nothing stored, the row shows the always-receive label.
        assertEquals(act.clsLang.getLang("frag_fourth_setting_alarm_popup_always_receive_text"), text(act, "frag_fourth_alarm_popup_sub_text"));
        Harness.find(act, "frag_fourth_alarm_popup_layout").performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(ActFourthAlarmPopup.class.getName(), next.getComponent().getClassName());

        // The version line is the ClsLang label followed by the installed versionName.
        String versionName = act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionName;
        assertEquals(act.clsLang.getLang("frag_fourth_now_version_text") + versionName, text(act, "frag_fourth_now_version_text"));
        assertEquals(act.clsLang.getLang("frag_fourth_version_explain_text"), text(act, "frag_fourth_version_explain_text"));
    }

    /** A "new_version" above the installed one (by patch, or by major.minor) gives the update explain text. */
    @Test
    public void newerVersionGivesUpdateText() throws Exception {
        // Each value must be above the installed version, so the explain text switches to
        // "frag_fourth_version_explain_text2".
        for (String version : new String[]{"1.0.1", "9.9.9"}) {
            ApiServer.setSiteData("18465", "new_version", version);
            FragActMain act = Harness.launch(FragActMain.class).get();
            assertEquals(version, act.clsLang.getLang("frag_fourth_version_explain_text2"), text(act, "frag_fourth_version_explain_text"));
        }
        // Minors compare as numbers (1.10 is above 1.2), and a version without a patch part reads as patch 0.
        Application app = RuntimeEnvironment.getApplication();
        // Setting the shadow package info's versionName makes "1.2.0" the installed version for
        // the launches below.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.2.0";
        // "1.10.0" against 1.2.0: minor 10 is above 2 as a number, though "10" sorts before "2" as
        // text, so update text2 is expected. "1.2" reads as 1.2.0, which is not newer, so the
        // plain text is expected.
        String[][] cases = {{"1.10.0", "frag_fourth_version_explain_text2"}, {"1.2", "frag_fourth_version_explain_text"}};
        for (String[] c : cases) {
            ApiServer.setSiteData("18465", "new_version", c[0]);
            FragActMain act = Harness.launch(FragActMain.class).get();
            assertEquals(c[0], act.clsLang.getLang(c[1]), text(act, "frag_fourth_version_explain_text"));
        }
    }

    /** The stored mode is checked; a choice is stored and shown on the settings row; the close button finishes. */
    @Test
    public void alarmPopupStoresChoiceAndUpdatesRow() throws Exception {
        // Stored before launch so that both the row and the popup start from ONSCREEN.
        new ClsSetting(RuntimeEnvironment.getApplication()).setActFourthAlarmPopup(ONSCREEN);
        FragActMain act = Harness.launch(FragActMain.class).get();
        assertEquals(act.clsLang.getLang(ONSCREEN), text(act, "frag_fourth_alarm_popup_sub_text"));

        // The popup is built without an intent, so its checked radio can only come from storage.
        ActFourthAlarmPopup pop = Robolectric.buildActivity(ActFourthAlarmPopup.class).setup().get();
        assertFalse(radio(pop, "always_receive").isChecked());
        assertTrue(radio(pop, "onscreen_receive").isChecked());
        assertFalse(radio(pop, "off").isChecked());

        // The choice is stored, and the row on the main activity, which is already running, must
        // show the new label without a relaunch.
        radio(pop, "off").performClick();
        assertTrue(radio(pop, "off").isChecked());
        assertFalse(radio(pop, "onscreen_receive").isChecked());
        assertEquals(OFF, new ClsSetting(act).getActFourthAlarmPopup());
        assertEquals(act.clsLang.getLang(OFF), text(act, "frag_fourth_alarm_popup_sub_text"));

        Harness.find(pop, "frag_fourth_setting_alarm_popup_close_image").performClick();
        assertTrue(pop.isFinishing());
    }

    /**
     * Radio IDs are built from the mode name, as in "frag_fourth_setting_alarm_popup_off_radio".
     */
    private static CompoundButton radio(Activity pop, String mode) {
        return (CompoundButton) Harness.find(pop, "frag_fourth_setting_alarm_popup_" + mode + "_radio");
    }

    private static String text(Activity act, String id) {
        return ((TextView) Harness.find(act, id)).getText().toString();
    }
}
