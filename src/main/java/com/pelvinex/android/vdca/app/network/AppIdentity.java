/*
 * Holds what calls identify the app and user by: vApp and external app ids set by callers, an
 * access token fetched from an AccessTokenProvider on each call, and a session token read from
 * AppState's session store.
 */
package com.pelvinex.android.vdca.app.network;

import android.text.TextUtils;

import com.pelvinex.android.common.rest.model.common.AuthResponse;
import com.pelvinex.android.vdca.app.dispatch.Dispatcher;
import com.pelvinex.android.vdca.app.cache.AppState;

public final class AppIdentity {
    private final AccessTokenProvider accessTokenProvider;
    private String vAppId;
    private String externalAppId;

    public AppIdentity(AccessTokenProvider accessTokenProvider) {
        this.accessTokenProvider = accessTokenProvider;
    }

    public AppIdentity() {
        // Without a provider, getAccessToken returns null.
        this.accessTokenProvider = () -> null;
    }

    public String getExternalAppId() {
        return externalAppId;
    }

    // The sign-in's session token, or the user's id (which the users/{userId} paths take) when the sign-in's answer
    // carries none, as the Compose login's does not.
    public String getSessionToken() {
        AuthResponse request = AppState.getInstance().getSessionStore().getRequest();
        // TextUtils.isEmpty treats null and the empty string alike, so either one falls back to
        // the user id.
        return TextUtils.isEmpty(request.getSessionToken()) ? request.getUserId() : request.getSessionToken();
    }

    public String getAccessToken() {
        return accessTokenProvider.getAccessToken();
    }

    public String getVAppId() {
        return vAppId;
    }

    public void setVAppId(String vAppId) {
        this.vAppId = vAppId;
    }

    public void setExternalAppId(String externalAppId) {
        this.externalAppId = externalAppId;
    }


    @Override
    public String toString() {

        // The text comes from Dispatcher.invoke, given this object and the low 32 bits of the
        // current time.
        return (String) Dispatcher.invoke(new Object[]{this}, 2127960982, -2127960982,
                (int) System.currentTimeMillis());
    }
}
