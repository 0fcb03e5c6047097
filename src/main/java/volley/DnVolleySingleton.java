/*
 * The first getInstance call builds the single Volley RequestQueue, and later calls return the
 * same holder; synchronized keeps two threads from building two queues.
 */
package volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley request queue.
 */
public class DnVolleySingleton {

    private static DnVolleySingleton instance = null;
    private RequestQueue requestQueue = null;

    private DnVolleySingleton(Context context) {
        // Uses the application context so the queue never holds the first caller's activity.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized DnVolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new DnVolleySingleton(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
