// Stands in for com.google.firebase.installations.FirebaseInstallations of Firebase: the app's installation
// on Firebase's servers, which can't be had here. The installation's token is made once, at random, for the
// process (as an installation keeps its own) and handed through a completed Task of the real play-services-tasks.
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseInstallations {
    private static final FirebaseInstallations INSTANCE = new FirebaseInstallations();

    private final String token = UUID.randomUUID().toString().replace("-", "");

    private FirebaseInstallations() {
    }

    public static FirebaseInstallations getInstance() {
        return INSTANCE;
    }

    /** The installation's token; a forced refresh hands the same one while the installation stays. */
    public Task<InstallationTokenResult> getToken(boolean forceRefresh) {
        return Tasks.forResult(new InstallationTokenResult(token));
    }
}
