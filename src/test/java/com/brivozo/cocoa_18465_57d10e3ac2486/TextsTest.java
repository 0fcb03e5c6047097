/*
 * Checks the app's texts and stored settings. ClsLang lookups are compared with the string
 * resources named by language prefix and key. ClsSetting values must read back after the main
 * activity is destroyed and launched again.
 */
package com.brivozo.cocoa_18465_57d10e3ac2486;

import android.app.Application;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Locale;

import apptest.Harness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class TextsTest {

    @Before
    public void setUp() throws Exception {
        Harness.host();
    }

    /** Every ClsLang key has a string for R.string.lang and getLang gives it, also over a stored list that lacks keys. */
    @Test
    public void everyLangKeyHasAStringForTheLanguage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ClsLang lang = new ClsLang(app);
        // The key list comes from the private langArray field by reflection, so renaming that
        // field breaks this test.
        Field keys = ClsLang.class.getDeclaredField("langArray");
        keys.setAccessible(true);
        // Resource names are the upper-cased R.string.lang value, an underscore and the key; a
        // lang of ko would give KO_back_finsh_msg.
        String prefix = app.getString(R.string.lang).toUpperCase(Locale.ROOT) + "_";
        for (String key : (String[]) keys.get(lang)) {
            int id = app.getResources().getIdentifier(prefix + key, "string", app.getPackageName());
            // getIdentifier returns 0 when no resource has that name; the key is the failure
            // message.
            assertNotEquals(key, 0, id);
            assertEquals(key, app.getString(id), lang.getLang(key));
        }

        // A stored langData list holding only back_finsh_msg with another value must not win over
        // the resource; commit writes it before the new ClsLang reads.
        app.getSharedPreferences("langData", Context.MODE_PRIVATE).edit().putString("langData", "{\"back_finsh_msg\":\"old\"}").commit();
        assertEquals(app.getString(R.string.KO_back_finsh_msg), new ClsLang(app).getLang("back_finsh_msg"));
    }

    /** Settings stored through ClsSetting and the push id survive a restart of the app. */
    @Test
    public void settingsSurviveARestart() throws Exception {
        ActivityController<FragActMain> first = Harness.launch(FragActMain.class);
        ClsSetting setting = first.get().clsSetting;
        String gcmId = setting.getGcmId();
        setting.setFragFourthAlarm("N");
        setting.setFragFourthSwipe("N");
        setting.setActFourthAlarmPopup("frag_fourth_setting_alarm_popup_off_text");
        // Destroying the first activity before the second launch makes the values come back from
        // storage, not from the first instance.
        first.pause().stop().destroy();

        ClsSetting after = Harness.launch(FragActMain.class).get().clsSetting;
        assertFalse(after.getFragFourthAlarm());
        assertFalse(after.getFragFourthSwipe());
        assertEquals("frag_fourth_setting_alarm_popup_off_text", after.getActFourthAlarmPopup());
        assertEquals(gcmId, after.getGcmId());
    }
}
