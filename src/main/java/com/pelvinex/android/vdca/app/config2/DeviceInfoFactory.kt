/*
 * Chooses the DeviceInfo2 implementation for the runtime: instant apps get a ConfigStore, others
 * an EncryptedSessionStore built from a ReflectionHelper-created object.
 */
package com.pelvinex.android.vdca.app.config2

import android.content.Context
import com.pelvinex.android.vdca.app.reflection.ReflectionHelper
import com.pelvinex.android.vdca.app.strings3.InstantAppsChecker

class DeviceInfoFactory {
    companion object {
        fun create(context: Context): DeviceInfo2 =
             if (InstantAppsChecker.isInstantApp(context)) {
                 ConfigStore()
             } else {
                 EncryptedSessionStore(ReflectionHelper.createNamed(context))
             }
    }
}
