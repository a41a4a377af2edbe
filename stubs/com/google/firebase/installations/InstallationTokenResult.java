// Stands in for com.google.firebase.installations.InstallationTokenResult of Firebase: the token that
// FirebaseInstallations (a stand-in too) hands.
package com.google.firebase.installations;

public final class InstallationTokenResult {
    private final String token;

    InstallationTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
