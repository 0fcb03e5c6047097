package apptest;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.ApiServer;
import stubs.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/** What the host does for every test: the API server and media store stand-ins, permissions, the app's start. */
public final class Harness {

    private Harness() {}

    /** Starts (or reuses) the API server with its first state, registers the media store, allows every permission. */
    public static Application host() throws Exception {
        // start reuses a running server, and reset returns it to its first state so each test
        // begins the same.
        ApiServer.start();
        ApiServer.reset();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Application app = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests, so no permission prompt appears.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        return app;
    }

    /** Launches an activity as a user does and lets its start finish (the launch view hidden, or the activity closing). */
    public static <T extends Activity> ActivityController<T> launch(Class<T> cls) throws Exception {
        // setup runs create, start, resume and visible.
        ActivityController<T> c = Robolectric.buildActivity(cls).setup();
        final T act = c.get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The launch also counts as done when the activity finishes before the launch
                // views hide.
                return act.isFinishing() || (!shown(act, "frag_act_main_launch_image") && !shown(act, "frag_act_main_launch_progress_layout"));
            }
        });
        return c;
    }

    /** Runs the main looper (real time for the server's replies, looper time for delayed steps) until done, 10 s at most. */
    public static boolean waitFor(Callable<Boolean> done) throws Exception {
        return waitFor(done, 200);
    }

    /** The same for at most the given number of 50 ms steps. */
    public static boolean waitFor(Callable<Boolean> done, int steps) throws Exception {
        for (int i = 0; i < steps; i++) {
            // Looper time moves delayed posts on, and the real sleep lets server replies from
            // other threads arrive. 200 steps x 50 ms gives 10 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.call()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    public static View find(Activity act, String id) {
        // getIdentifier gives 0 for an unknown name.
        return act.findViewById(act.getResources().getIdentifier(id, "id", act.getPackageName()));
    }

    public static boolean shown(Activity act, String id) {
        View v = find(act, id);
        return v != null && v.isShown();
    }
}
