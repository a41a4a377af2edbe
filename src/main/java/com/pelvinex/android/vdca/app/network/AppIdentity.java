package com.pelvinex.android.vdca.app.network;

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
        this.accessTokenProvider = () -> null;
    }

    public String getExternalAppId() {
        return externalAppId;
    }

    public String getSessionToken() {
        return AppState.getInstance().getSessionStore().getRequest().getSessionToken();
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

        return (String) Dispatcher.invoke(new Object[]{this}, 2127960982, -2127960982,
                (int) System.currentTimeMillis());
    }
}
