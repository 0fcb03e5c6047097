// Stand-in for a user starting the app on a device, for a look by hand: does the host's part (API server,
// media store, runtime permissions allowed), launches FragActMain of app B or D (mvn -B test -Dtest=AppStart
// -Dapp=B|D), lets the start finish, prints what is on screen and saves target/app-<B|D>.png.
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import apptest.Harness;

import static org.robolectric.Shadows.shadowOf;

/**
 * Launches FragActMain of the package chosen by the system property app ("D", anything else gives
 * B) after Harness.host, then waits 20 more polls. It prints which launch, tab, badge, web,
 * privacy, dialog and toast views are showing, and saves the drawn window to target/app-<B|D>.png.
 * texts joins visible TextView texts depth-first with " | ".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void run() throws Exception {
        String app = "D".equals(System.getProperty("app")) ? "D" : "B";
        String pkg = app.equals("D") ? "com.dalrovan.cocoam_v1" : "com.brivozo.cocoa_18465_57d10e3ac2486";

        Harness.host();
        Activity act = Harness.launch(Class.forName(pkg + ".FragActMain").asSubclass(Activity.class)).get();
        // 1 s more for what the start still sends.
        Harness.waitFor(() -> false, 20);

        System.out.println("== app " + app + ": " + act.getClass().getName() + (act.isFinishing() ? " (finishing)" : ""));
        System.out.println("launch view shown: " + (Harness.shown(act, "frag_act_main_launch_image") || Harness.shown(act, "frag_act_main_launch_progress_layout")));
        System.out.println("bottom bar shown: " + Harness.shown(act, "frag_btn_layout_wrap"));
        for (String n : new String[]{"first", "second", "third", "fourth"}) {
            System.out.println("tab " + n + ": " + texts(Harness.find(act, "frag_btn_text_" + n)));
        }
        System.out.println("badge on tab 3: " + (Harness.shown(act, "frag_btn_gcm_count_third") ? texts(Harness.find(act, "frag_btn_gcm_count_third")) : "-"));
        for (String cls : new String[]{"FragFirst", "FragSecond", "FragThird"}) {
            WebView wv = (WebView) Class.forName(pkg + "." + cls).getField("mainWb").get(null);
            System.out.println(cls + " url: " + (wv == null ? "-" : shadowOf(wv).getLastLoadedUrl()));
        }
        System.out.println("privacy overlay: " + (Harness.shown(act, "frag_act_main_launch_privacy_layout") ? texts(Harness.find(act, "frag_act_main_launch_privacy_layout")) : "-"));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            System.out.println("dialog" + (d.isShowing() ? "" : " (closed)") + ": " + texts(d.getWindow().getDecorView()));
        }
        Toast toast = ShadowToast.getLatestToast();
        System.out.println("toast: " + (toast == null ? "-" : toast.getView() != null ? texts(toast.getView()) : ShadowToast.getTextOfLatestToast()));

        View decor = act.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/app-" + app + ".png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png);
    }

    /** The texts of the visible TextViews in a view tree, joined with " | ". */
    private static String texts(View v) {
        if (v == null || v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = texts(((ViewGroup) v).getChildAt(i));
                if (!t.isEmpty()) sb.append(sb.length() > 0 ? " | " : "").append(t);
            }
        }
        return sb.toString();
    }
}
