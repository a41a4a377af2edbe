/*
 * Holds an IPreLoginServiceAPI and an AppIdentity but exposes no methods. Its constructor is
 * package-private, so instances come from code in this package, such as PreLoginServiceFactory.
 */
package com.pelvinex.android.network.services.prelogin;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import javax.inject.Inject;

public final class PreLoginService {

    private IPreLoginServiceAPI api;
    private AppIdentity deviceInfo;

    @Inject
    PreLoginService(IPreLoginServiceAPI api, AppIdentity deviceInfo) {
        this.api = api;
        this.deviceInfo = deviceInfo;
    }
}
