/*
 * Builds a feature name by appending the app version from SdkFacade to a fixed prefix.
 */
package com.pelvinex.android.vdca.app.crash;

import com.pelvinex.android.vdca.app.session4.SdkFacade;

public final class FeatureInfo {

    /**
     * Evaluated once at class initialization, so every later call returns the version read at that
     * moment.
     */
    private static final String FEATURE_NAME = "CardOnFileFeature-" + SdkFacade.INSTANCE.getHandler().getAppVersion();

    public static final String getFeatureName() {
        return FEATURE_NAME;
    }
}
