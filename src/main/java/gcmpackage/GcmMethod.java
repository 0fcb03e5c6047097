package gcmpackage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Makes sure a push registration id is stored where ClsSetting.getGcmId() reads it
 * (preferences "setting", key "gcmId"), registering with GCM when none is stored.
 */
public class GcmMethod {

    // GCM 발신자 아이디 (project number)
    private static final String SENDER_ID = "000000000000";

    private Context gcmCon = null;

    public GcmMethod(Context context) {
        gcmCon = context;
    }

    // 푸시 아이디가 저장되어 있으면 true
    public boolean initGcm() {
        SharedPreferences sharedPref = gcmCon.getSharedPreferences("setting", Context.MODE_PRIVATE);
        if ("".equals(sharedPref.getString("gcmId", ""))) {
            try {
                String regId = GoogleCloudMessaging.getInstance(gcmCon).register(SENDER_ID);
                // apply writes to disk later, but reads from these preferences return the new id
                // at once.
                sharedPref.edit().putString("gcmId", regId).apply();
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }
}
