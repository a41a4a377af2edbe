/*
 * Holds a cache key built once, when the class loads, from a fixed prefix followed by the app
 * version from SdkFacade's handler.
 */
package com.pelvinex.android.vdca.app.crash2;

import com.pelvinex.android.vdca.app.session4.SdkFacade;

public final class StopPaymentCacheKey {

    public static final String getCacheKey() {
        return cacheKey;
    }

    private static final String cacheKey;

    static {
        StringBuilder sb = new StringBuilder();
        sb.append("visaStopPaymentFeature-");
        // The version is read only once, so later version changes never alter the key.
        sb.append(SdkFacade.INSTANCE.getHandler().getAppVersion());
        cacheKey = sb.toString();
    }
}
