// Stand-in for Google Play services' GoogleCloudMessaging (not served by any registry here); only
// the members this app calls. There is no GCM server here, so register() fails as a registration
// without Play services does, unless a test has set the id it issues.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public final class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static GoogleCloudMessaging instance;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /** The registration id a push service issues; null (the default) as without Play services. Only a test sets it. */
    public static volatile String registrationId;

    public String register(String... senderIds) throws IOException {
        // Sender ids are never checked here; the Play services client rejects an empty list with
        // IllegalArgumentException.
        if (registrationId == null) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        return registrationId;
    }

    /** The intent's "message_type" extra; an intent without one is a plain message. */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
