package com.pelvinex.android.vdca.app.telemetry;

import com.pelvinex.android.vdca.app.analytics2.DeviceSecurityInfo;

/**
 * Final and memberless, so it behaves exactly as DeviceSecurityInfo's no-argument constructor
 * leaves it.
 */
public final class DefaultSettings extends DeviceSecurityInfo {

    // Both superclass parameters keep their default values.
    public DefaultSettings() {
        super();
    }

}
