/*
 * Stand-in for Google Cloud Messaging's registration (no push service can be reached here): each
 * register call hands out a new registration id for this app and sender.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds.length == 0 || senderIds[0].isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        return senderIds[0] + ":" + context.getPackageName() + ":" + UUID.randomUUID();
    }
}
