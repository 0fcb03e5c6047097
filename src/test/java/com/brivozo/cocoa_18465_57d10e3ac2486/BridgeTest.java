/*
 * Robolectric tests, with native graphics so bitmaps encode and decode real pixels. They call the
 * bridge object taken from the first tab's web view and check the effects on settings, the API
 * server, pager swiping, saved files, the media scanner, toasts and wake locks. The push-count
 * test runs ClsApi.getPushCnt on its own thread while waitFor keeps the main looper moving. Each
 * test starts from Harness.host(), which resets the server's state.
 */
package com.brivozo.cocoa_18465_57d10e3ac2486;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.FutureTask;

import apptest.Harness;
import stubs.ApiServer;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page's "android" bridge, and the push count asked off the main thread. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BridgeTest {

    /**
     * Base URL post() uses to call the API server directly, as the site would.
     */
    private static final String SERVER = "http://staging-host.example";

    @Before
    public void setUp() throws Exception {
        Harness.host();
    }

    /** Login sent and member_no stored, push id given, swiping toggled, an image saved to DCIM/camera, wake lock. */
    @Test
    public void pageCallsTheBridge() throws Exception {
        ActivityController<FragActMain> main = Harness.launch(FragActMain.class);
        final FragActMain act = main.get();
        // The object FragActMain registered as "android" on the first tab's web view.
        final ClsJavascript js = (ClsJavascript) shadowOf(FragFirst.mainWb).getJavascriptInterface("android");
        String gcmId = act.clsSetting.getGcmId();
        ClsLang lang = new ClsLang(act);

        js.setLoginMember(7);
        // The login is stored asynchronously, so the test polls until member number 7 is saved.
        // The server's record for this device id then holds it as the string "7".
        assertTrue(Harness.waitFor(() -> act.clsSetting.getMemberNo() == 7));
        assertTrue(ApiServer.device(gcmId).contains("\"member_no\":\"7\""));
        assertEquals(gcmId, js.getDeviceCode());

        // One ACTION_DOWN at (10, 10) is reused: onTouchEvent returns false while swiping is off
        // and true once it is back on.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        js.change_viewpager("off");
        assertFalse(act.mPager.onTouchEvent(down));
        js.change_viewpager("on");
        assertTrue(act.mPager.onTouchEvent(down));

        // The page's calls arrive on the bridge's own thread.
        final String thumb = upload(40, 30);
        // join, then idle, lets the dialog the bridge thread posted to the main looper appear
        // before it is read.
        Thread bridge = new Thread(() -> js.downloadImage(thumb, "saved.jpg"));
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(lang.getLang("is_photo_save"), ((TextView) ask.findViewById(R.id.txt_body)).getText().toString());
        // Saving happens asynchronously, so the test polls until the file has bytes. Width 40
        // shows it is the uploaded 40 x 30 picture.
        ask.findViewById(R.id.btn_confirm).performClick();
        final File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "camera/saved.jpg");
        assertTrue(Harness.waitFor(() -> saved.length() > 0));
        assertEquals(40, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(lang.getLang("photo_save_complete"), toast.getText().toString());

        js.lock_screen();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // A second call takes no second lock, and the one lock ends with the app's main screen.
        js.lock_screen();
        // Tearing the activity down releases the single lock taken above.
        main.pause().stop().destroy();
        assertFalse(lock.isHeld());
    }

    /** The server's push count, and 0 when get_push_cnt.cm fails. */
    @Test
    public void pushCountFromTheServerOrZero() throws Exception {
        FragActMain act = Harness.launch(FragActMain.class).get();
        String gcmId = act.clsSetting.getGcmId();
        ApiServer.addPush(gcmId, 5);
        // After addPush(gcmId, 5), the count read back is 5.
        assertEquals(5, pushCnt(act.clsApi));
        // set_gcm_id.cm stores every field it gets: a push count that is no number breaks get_push_cnt.cm.
        post("/api/android/set_gcm_id.cm", "application/x-www-form-urlencoded",
                ("gcm_id=" + URLEncoder.encode(gcmId, "UTF-8") + "&push_cnt=x").getBytes(ISO_8859_1));
        // A failed get_push_cnt.cm yields 0 instead of an exception.
        assertEquals(0, pushCnt(act.clsApi));
    }

    private static int pushCnt(ClsApi api) throws Exception {
        // getPushCnt runs on a plain thread while waitFor pumps the main looper; get() then
        // returns the count or rethrows what the call threw.
        FutureTask<Integer> task = new FutureTask<>(api::getPushCnt);
        new Thread(task).start();
        assertTrue(Harness.waitFor(task::isDone));
        return task.get();
    }

    /** Uploads a w x h JPEG to the stand-in as the site would; returns its thumb URL. */
    private static String upload(int w, int h) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Multipart body built by hand with boundary "XB": a part header, the JPEG bytes at
        // quality 90, then the closing boundary.
        body.write("--XB\r\nContent-Disposition: form-data; name=\"file\"; filename=\"pic.jpg\"\r\n\r\n".getBytes(ISO_8859_1));
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, body);
        body.write("\r\n--XB--\r\n".getBytes(ISO_8859_1));
        // The thumb URL is taken from the second comma-separated field of the reply.
        return post("/mobile/android_img_up.cm", "multipart/form-data; boundary=XB", body.toByteArray()).split(",")[1];
    }

    private static String post(String path, String type, byte[] body) throws IOException {
        // setDoOutput turns the request into a POST; ISO-8859-1 maps each byte to one char in both
        // directions.
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        c.getOutputStream().write(body);
        return new String(c.getInputStream().readAllBytes(), ISO_8859_1);
    }
}
