/*
 * Holds one navigation argument type for DestinationKey enum values, built once when the class
 * loads and shared by every caller.
 */
package com.pelvinex.android.vdca.app.navigation4;

import com.ramcosta.composedestinations.navargs.primitives.DestinationsEnumNavType;
import com.pelvinex.android.vdca.app.compose.DestinationKey;

public final class DestinationNavTypes {
    private static final DestinationsEnumNavType<DestinationKey> destinationType = new DestinationsEnumNavType<>(DestinationKey.class);

    public static final DestinationsEnumNavType<DestinationKey> getDestinationType() {
        return destinationType;
    }
}
