// Stands in for com.google.firebase.messaging.RemoteMessage of Firebase Cloud Messaging: a message as its
// service receives it. The sender's notification's text comes in the extra "gcm.notification.body" (or its
// short form "gcm.n.body"); a message without it has no notification.
package com.google.firebase.messaging;

import android.os.Bundle;

public final class RemoteMessage {
    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras;
    }

    /** The message's notification, or null for a message without one (a data message). */
    public Notification getNotification() {
        String body = extras.getString("gcm.notification.body", extras.getString("gcm.n.body"));
        return body == null ? null : new Notification(body);
    }

    public static final class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
