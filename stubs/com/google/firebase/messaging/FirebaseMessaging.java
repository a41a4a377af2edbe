// Stands in for com.google.firebase.messaging.FirebaseMessaging of Firebase Cloud Messaging, whose servers
// can't be had here: the device's push token is its installation's (FirebaseInstallations, a stand-in too).
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.installations.FirebaseInstallations;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forResult(FirebaseInstallations.getInstance().getToken(false).getResult().getToken());
    }
}
