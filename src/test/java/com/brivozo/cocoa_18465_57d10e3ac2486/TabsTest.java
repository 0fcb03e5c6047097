/*
 * Drives the main activity's bottom tab bar and its pager. Each test launches FragActMain through
 * Harness, then presses tab buttons, swipes, sends back keys or seeds ApiServer. It then reads the
 * pager position, the colours of tab labels and icons, the alarm badge and the URLs the home tab's
 * WebView loaded. FragFirst.mainWb is a static field, so each test reads the WebView of the
 * activity it launched last. setUp calls Harness.host before each test, ahead of any launch.
 */
package com.brivozo.cocoa_18465_57d10e3ac2486;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import apptest.Harness;
import stubs.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /**
     * A page other than the home tab's start page, so that a start-page reload can be told apart
     * from a tab switch that keeps the current page.
     */
    private static final String PAGE = "http://cocoa18465.example/board/1";

    @Before
    public void setUp() throws Exception {
        Harness.host();
    }

    /** A tab button shows its page in the point colour, others grey; a second tap reloads the start page; swipe pages. */
    @Test
    public void tabButtonsChangePageRecolourAndReload() throws Exception {
        FragActMain act = Harness.launch(FragActMain.class).get();
        // The selected tab is tinted with the app-data colour color_top_point, parsed the same way
        // so the ints compare directly; unselected tabs use the fixed grey below.
        int point = Color.parseColor(act.clsCommon.getAppDataByName("color_top_point"));
        int grey = Color.parseColor("#929292");

        Harness.find(act, "frag_btn_layout_second").performClick();
        assertEquals(1, act.mPager.getCurrentItem());
        assertEquals(point, label(act, "second"));
        assertEquals(grey, label(act, "first"));
        assertEquals(point, icon(act, "second"));
        assertEquals(grey, icon(act, "first"));

        // Leaves tab 1 on PAGE while tab 2 is shown, so switching back to tab 1 must keep PAGE
        // rather than reload.
        FragFirst.mainWb.loadUrl(PAGE);
        Harness.find(act, "frag_btn_layout_first").performClick();
        assertEquals(0, act.mPager.getCurrentItem());
        assertEquals(point, label(act, "first"));
        assertEquals(PAGE, shadowOf(FragFirst.mainWb).getLastLoadedUrl());
        // A tap on the tab already shown reloads its start page, siteDomain.
        Harness.find(act, "frag_btn_layout_first").performClick();
        assertEquals(FragFirst.siteDomain, shadowOf(FragFirst.mainWb).getLastLoadedUrl());

        // From index 3, one rightward drag pages back to 2. This shows that swiping pages and that
        // the pager recolours the third button, not only clicks.
        act.mPager.setCurrentItem(3, false);
        assertEquals(2, swipeRight(act));
        assertEquals(point, label(act, "third"));
        // After paging away from tab 1, its button shows tab 1 as it was.
        FragFirst.mainWb.loadUrl(PAGE);
        Harness.find(act, "frag_btn_layout_first").performClick();
        assertEquals(PAGE, shadowOf(FragFirst.mainWb).getLastLoadedUrl());
    }

    /** With "plus_swipe" N the pager does not page by swipe. */
    @Test
    public void noSwipeWhenPlusSwipeIsN() throws Exception {
        // Site data with plus_swipe set to N turns paging by swipe off, so the same drag leaves
        // the pager on 3.
        ApiServer.setSiteData("18465", "plus_swipe", "N");
        FragActMain act = Harness.launch(FragActMain.class).get();
        act.mPager.setCurrentItem(3, false);
        assertEquals(3, swipeRight(act));
    }

    /** "push_count" 0 hides the badge, 99 shows it exactly (tab 3 opened, launcher broadcast), 100 shows "99+"; tab 3 hides it. */
    @Test
    public void alarmBadgeFollowsPushCount() throws Exception {
        FragActMain act = Harness.launch(FragActMain.class).get();
        // Push counts on ApiServer are keyed by this id, so later launches of this device see
        // them.
        String gcmId = act.clsSetting.getGcmId();
        assertFalse(Harness.shown(act, "frag_btn_gcm_count_third"));
        assertFalse(badgeBroadcast());

        // The 1 added further down is expected to show 99+, so counts for one id add up across
        // launches, 99 + 1 = 100.
        ApiServer.addPush(gcmId, 99);
        act = Harness.launch(FragActMain.class).get();
        assertTrue(Harness.shown(act, "frag_btn_gcm_count_third"));
        assertEquals("99", ((TextView) Harness.find(act, "frag_btn_gcm_count_third")).getText().toString());
        // A launch with unread pushes opens on the alarm tab, index 2.
        assertEquals(2, act.mPager.getCurrentItem());
        assertTrue(badgeBroadcast());
        Harness.find(act, "frag_btn_layout_third").performClick();
        assertFalse(Harness.shown(act, "frag_btn_gcm_count_third"));

        ApiServer.addPush(gcmId, 1);
        act = Harness.launch(FragActMain.class).get();
        assertEquals("99+", ((TextView) Harness.find(act, "frag_btn_gcm_count_third")).getText().toString());
    }

    /** Back goes back in tab 1's history off its start page; at the start page the first press warns, the second closes. */
    @Test
    public void backGoesBackThenWarnsThenCloses() throws Exception {
        FragActMain act = Harness.launch(FragActMain.class).get();
        FragFirst.mainWb.loadUrl(PAGE);
        // The shadow WebView keeps no real history, so canGoBack is set by hand to make the first
        // press go back instead of warning.
        shadowOf(FragFirst.mainWb).setCanGoBack(true);
        back(act);
        assertEquals(1, shadowOf(FragFirst.mainWb).getGoBackInvocations());
        assertFalse(act.isFinishing());

        // At the start page the goBack count stays at 1: the press shows the back_finsh_msg toast,
        // and only the next press finishes.
        FragFirst.mainWb.loadUrl(FragFirst.siteDomain);
        back(act);
        assertEquals(1, shadowOf(FragFirst.mainWb).getGoBackInvocations());
        assertTrue(ShadowToast.showedCustomToast(act.clsLang.getLang("back_finsh_msg"), R.id.toast_text));
        assertFalse(act.isFinishing());
        back(act);
        assertTrue(act.isFinishing());
    }

    private static void back(FragActMain act) {
        // Calls onKeyDown directly with only a down event, so the activity's own back handling
        // runs with no key-up.
        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Scans every broadcast the application sent so far for the launcher badge action; the count
     * the broadcast carried is not checked.
     */
    private static boolean badgeBroadcast() {
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())) return true;
        }
        return false;
    }

    private static int label(FragActMain act, String tab) {
        return ((TextView) Harness.find(act, "frag_btn_text_" + tab)).getCurrentTextColor();
    }

    private static int icon(FragActMain act, String tab) {
        // Icon tint is the multiply colour of the drawable's LightingColorFilter; the cast fails
        // if the filter is of another kind.
        return ((LightingColorFilter) ((ImageView) Harness.find(act, "frag_btn_image_" + tab)).getDrawable().getColorFilter()).getColorMultiply();
    }

    /** Drags a finger from left to right across the pager; returns the page shown afterwards. */
    static int swipeRight(FragActMain act) {
        View p = act.mPager;
        float w = p.getWidth(), y = p.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Eleven events 20 ms apart: a down at 10% of the width, nine moves, and an up at 90% (0.1
        // + 0.08 × 10), an 80% drag in 200 ms.
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            p.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, w * (0.1f + 0.08f * i), y, 0));
        }
        // Idling the main looper for a second lets the pager's settle scroll finish before the
        // page is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return act.mPager.getCurrentItem();
    }
}
