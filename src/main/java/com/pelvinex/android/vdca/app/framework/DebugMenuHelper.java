/*
 * Opens the EnvironmentManager chooser only when the device is debuggable and a further reflective
 * check returns true. It registers a DebugConfigCallback, which resets the session, the app state
 * and the secure store once new settings are saved.
 */
package com.pelvinex.android.vdca.app.framework;

import android.content.Context;

import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.envconfig.EnvironmentManager;

public final class DebugMenuHelper {

    /**
     * show environment debug menu
     * @param context - the context
     */
    public static void showDebugMenu(Context context) {
        // The && short-circuits, so the reflective dispatch runs only on debuggable devices;
        // otherwise the method returns without showing anything.
        if (DeviceInfoHelper.isDebuggable() && (Boolean) DeviceInfoHelper.dispatchReflective(new Object[]{}, -1598233001, 1598233004, (int) System.currentTimeMillis())) {
                ((EnvironmentManager) EnvironmentManager.instanceFor(new Object[]{}, -1408211320, 1408211320, (int) System.currentTimeMillis())).launchChooser(context, new DebugConfigCallback());
        }
    }
}
