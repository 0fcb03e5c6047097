// Stand-in for Google Cloud Messaging's client (Google Play services, not served by any registry):
// register hands out a new unique registration id each time instead of asking Google's servers.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        // Gives a new random id each call and never throws, unlike GCM's register, which asks
        // Google's servers and can fail with IOException.
        return UUID.randomUUID().toString();
    }
}
