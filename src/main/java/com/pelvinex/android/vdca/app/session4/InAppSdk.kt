/*
 * Static entry point that hands the context and configuration to InAppCoreManager.start.
 */
package com.pelvinex.android.vdca.app.session4

import android.content.Context
import com.pelvinex.mobileEnablement.module.inAppCore.InAppCoreManager

class InAppSdk {

    companion object {

        /**
         * Callable without an instance because it lives in the companion object.
         */
        fun initialize(context: Context, config: InAppConfig) {
            InAppCoreManager.start(context, config)
        }
    }
}
