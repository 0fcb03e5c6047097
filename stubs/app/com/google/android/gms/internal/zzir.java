// Stand-in for Google Play services' internal helper class zzir (not served by any registry):
// only runOnUiThread, which runs the runnable on the main thread.
package com.google.android.gms.internal;

import android.os.Handler;
import android.os.Looper;

public class zzir {

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
