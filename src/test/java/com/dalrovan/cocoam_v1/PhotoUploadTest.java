package com.dalrovan.cocoam_v1;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import apptest.Harness;
import stubs.MediaStoreProvider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Camera upload and album upload, both from a photo:// link on the home tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoUploadTest {

    private static final Pattern CALLBACK = Pattern.compile("javascript:board_upload_image_complete\\('(.*)','(.*)'\\)");
    /**
     * For each row the IDs come in pairs, left, center and right: a check box at an even index s
     * and its badge at s + 1.
     */
    private static final int[] CELLS = {R.id.album_list_sub_item_check_left, R.id.album_list_sub_upload_cnt_left,
            R.id.album_list_sub_item_check_center, R.id.album_list_sub_upload_cnt_center,
            R.id.album_list_sub_item_check_right, R.id.album_list_sub_upload_cnt_right};
    /**
     * Each test sets act before calling openFolder, which reads the activities it starts.
     */
    private FragActMain act;

    @Before
    public void setUp() throws Exception {
        Harness.host();
    }

    /** Camera intent (100, output in the cache folder); the photo resized to 1280, saved, uploaded, handed to the page. */
    @Test
    public void cameraPhotoIsResizedUploadedAndHandedToThePage() throws Exception {
        act = Harness.launch(FragActMain.class).get();
        photoLink().findViewById(R.id.custom_select_camera).performClick();
        ShadowActivity.IntentForResult cam = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
        assertEquals(100, cam.requestCode);
        // mImageCaptureUri holds the local file the camera is told to write to, and it must lie
        // directly in the cache folder.
        File photo = new File(act.clsCommon.mImageCaptureUri.getPath());
        assertEquals(new File(act.clsCommon.getCacheFolder()), photo.getParentFile());
        // The file:// output reaches the camera as the media store's uri for that file.
        Uri output = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The content URI's last segment is its _id, so this query finds its row, and the DATA
        // column must hold the local path.
        try (Cursor c = act.getContentResolver().query(output, new String[]{MediaStore.Images.Media.DATA}, "_id = ?", new String[]{output.getLastPathSegment()}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(photo.getPath(), c.getString(0));
        }

        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 2000 by 1500 image is written where the camera would put it. Scaling to width 1280
            // is a factor of 0.64, and 1500 × 0.64 gives the expected height of 960.
            Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Null result data means the photo can only be found through mImageCaptureUri.
        shadowOf(act).receiveResult(cam.intent, Activity.RESULT_OK, null);

        List<String[]> done = callbacks(1);
        assertEquals(1, done.size());
        String name = done.get(0)[0];
        // The name passed to the page carries a prefix up to the first '_'. Without it, the name
        // is the resized file kept in the cache folder.
        assertTrue(new File(act.clsCommon.getCacheFolder(), name.substring(name.indexOf('_') + 1)).exists());
        byte[] up = fetch(done.get(0)[1]);
        Bitmap uploaded = BitmapFactory.decodeByteArray(up, 0, up.length);
        assertEquals(1280, uploaded.getWidth());
        assertEquals(960, uploaded.getHeight());

        // A reply that is no "name,url" pair (the server's message for an empty file) is handed to no page.
        File empty = new File(act.clsCommon.getCacheFolder(), "empty.gif");
        assertTrue(empty.createNewFile());
        act.clsApi.postImgeMultUpload(new ArrayList<>(Arrays.asList(empty.getPath())));
        assertTrue(callbacks(1).isEmpty());
    }

    /** Folders listed; picks uploaded in pick order (jpg as a cache copy, gif as is), a callback each; both screens close. */
    @Test
    public void albumImagesAreUploadedAndScreensClose() throws Exception {
        // Five images in three folders: Camera holds a jpg, a gif and a png, and all three are
        // counted. MyCamera must be listed as its own folder, apart from Camera.
        File a = MediaStoreProvider.addImage("Camera", "a.jpg");
        File b = MediaStoreProvider.addImage("Camera", "b.gif");
        MediaStoreProvider.addImage("Camera", "c.png");
        MediaStoreProvider.addImage("Trip", "d.jpg");
        MediaStoreProvider.addImage("MyCamera", "e.jpg");
        act = Harness.launch(FragActMain.class).get();
        final ActAlbumListSub sub = openFolder();
        // albumListAct is read statically, and it refers to the list activity that openFolder
        // built.
        final ActAlbumList list = (ActAlbumList) ActAlbumList.albumListAct;
        ListView folders = list.findViewById(R.id.album_list);
        assertEquals(3, folders.getAdapter().getCount());
        View camera = folders.getAdapter().getView(0, null, folders);
        assertEquals("Camera", text(camera, R.id.album_list_subject));
        assertEquals("3", text(camera, R.id.album_list_cnt));
        // The folder item's file path must lie in the same directory as a.jpg.
        assertEquals(a.getParentFile(), new File(((ClsAlbumListData) folders.getAdapter().getItem(0)).getFilePath()).getParentFile());
        // Row 0 holds c.png left, b.gif center and a.jpg right. Clicking right and then center
        // makes a.jpg pick 1 and b.gif pick 2.
        View row = rows(sub).get(0);   // newest first: c.png, b.gif, a.jpg
        row.findViewById(R.id.album_list_sub_item_check_right).performClick();
        row.findViewById(R.id.album_list_sub_item_check_center).performClick();
        TextView upload = sub.findViewById(R.id.album_list_sub_upload_bnt);
        // The button label is the ClsLang text followed by the pick count in brackets.
        assertEquals(new ClsLang(act).getLang("album_list_sub_upload_bnt") + " (2)", upload.getText().toString());
        upload.performClick();

        List<String[]> done = callbacks(2);
        assertEquals(2, done.size());
        // The two uploads may finish in either order, so each one is found by its suffix.
        String[] jpg = done.get(0)[0].endsWith("a.jpg") ? done.get(0) : done.get(1);
        String[] gif = done.get(0)[0].endsWith("b.gif") ? done.get(0) : done.get(1);
        // The jpg name has the form "1_<digits>_a.jpg", since it goes up as a cache copy; the gif
        // goes up as it is, as "2_b.gif". Both uploads must match the original bytes exactly.
        assertTrue(jpg[0], jpg[0].matches("1_\\d+_a\\.jpg"));
        assertEquals("2_b.gif", gif[0]);
        assertArrayEquals(Files.readAllBytes(a.toPath()), fetch(jpg[1]));
        assertArrayEquals(Files.readAllBytes(b.toPath()), fetch(gif[1]));
        // Both screens close after the uploads finish, so the check polls.
        assertTrue(Harness.waitFor(() -> list.isFinishing() && sub.isFinishing()));
    }

    /** Badges in pick order, renumbered on uncheck; a 21st pick is refused with "max_upload_cnt". */
    @Test
    public void pickOrderBadgesAndTheLimitOfTwenty() throws Exception {
        // Twenty-one images, one more than the pick limit of twenty.
        for (int i = 0; i < 21; i++) MediaStoreProvider.addImage("Many", "p" + i + ".jpg");
        act = Harness.launch(FragActMain.class).get();
        ActAlbumListSub sub = openFolder();
        List<CheckBox> checks = new ArrayList<>();
        List<TextView> badges = new ArrayList<>();
        // After flattening, index k in checks and badges is the k-th image in list order: row by
        // row, left, then center, then right.
        for (View row : rows(sub)) {
            for (int s = 0; s < 6; s += 2) {
                checks.add(row.findViewById(CELLS[s]));
                badges.add(row.findViewById(CELLS[s + 1]));
            }
        }
        // Picking three gives badges 1, 2 and 3. Unchecking the first hides its badge box, and the
        // others move down to 1 and 2.
        for (int i = 0; i < 3; i++) checks.get(i).performClick();
        assertEquals("3", badges.get(2).getText().toString());
        checks.get(0).performClick();
        assertEquals(View.GONE, ((View) badges.get(0).getParent()).getVisibility());
        assertEquals("1", badges.get(1).getText().toString());
        assertEquals("2", badges.get(2).getText().toString());

        // Images 1 through 20 are now picked, twenty in all, so the badge of image 20 reads 20.
        // Clicking image 0 is then the 21st pick: it must stay unchecked and unbadged, a toast
        // must show the count followed by the "max_upload_cnt" text, and the button must still say
        // (20).
        for (int i = 3; i < 21; i++) checks.get(i).performClick();
        assertEquals("20", badges.get(20).getText().toString());
        checks.get(0).performClick();
        assertFalse(checks.get(0).isChecked());
        assertEquals(View.GONE, ((View) badges.get(0).getParent()).getVisibility());
        ClsLang lang = new ClsLang(act);
        assertEquals("20" + lang.getLang("max_upload_cnt"), text(ShadowToast.getLatestToast().getView(), R.id.toast_text));
        assertEquals(lang.getLang("album_list_sub_upload_bnt") + " (20)", text(sub.getWindow().getDecorView(), R.id.album_list_sub_upload_bnt));
    }

    /** A photo:// link through the home tab's client: the camera/album dialog shown. */
    private Dialog photoLink() {
        assertTrue(shadowOf(FragFirst.mainWb).getWebViewClient().shouldOverrideUrlLoading(FragFirst.mainWb, "photo://upload"));
        Dialog select = ShadowDialog.getLatestDialog();
        assertTrue(select.isShowing());
        return select;
    }

    /** photo:// link, album choice, first folder of the album list: returns the ActAlbumListSub it opens. */
    private ActAlbumListSub openFolder() {
        photoLink().findViewById(R.id.custom_select_album).performClick();
        // Robolectric only records started activities, so each screen is built from the intent its
        // predecessor recorded.
        ActAlbumList list = Robolectric.buildActivity(ActAlbumList.class, shadowOf(act).getNextStartedActivity()).setup().get();
        ListView folders = list.findViewById(R.id.album_list);
        folders.getAdapter().getView(0, null, folders).findViewById(R.id.album_list_btn).performClick();
        return Robolectric.buildActivity(ActAlbumListSub.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /**
     * getView with no view to reuse builds fresh rows that are not attached to the list, but
     * clicks on them still reach the adapter's listeners.
     */
    private static List<View> rows(ActAlbumListSub sub) {
        ListView lv = sub.findViewById(R.id.album_list_sub);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) rows.add(lv.getAdapter().getView(i, null, lv));
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Runs the main looper task by task until n upload callbacks reached the home tab; returns their name and thumb. */
    private static List<String[]> callbacks(int n) throws Exception {
        List<String[]> got = new ArrayList<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Starting from the URL already loaded keeps an earlier call from being counted again.
        String last = shadowOf(FragFirst.mainWb).getLastLoadedUrl();
        // At most 1000 rounds. Idle rounds sleep 10 ms so that work done off the main thread can
        // post back to the looper.
        for (int i = 0; i < 1000 && got.size() < n; i++) {
            if (looper.isIdle()) Thread.sleep(10);
            else looper.runOneTask();
            // String.valueOf turns a null URL into "null", so the matcher never sees null.
            String url = String.valueOf(shadowOf(FragFirst.mainWb).getLastLoadedUrl());
            Matcher m = CALLBACK.matcher(url);
            // A call counts only when the URL changes from the last round, so two identical calls
            // in a row count as one.
            if (!url.equals(last) && m.matches()) got.add(new String[]{m.group(1), m.group(2)});
            last = url;
        }
        return got;
    }
}
