package com.pelvinex.mobileEnablement.module.inAppCore

import com.pelvinex.android.vdca.app.logging3.HttpResult

/** Outcome of the device integrity check. */
sealed class IntegrityResult {
    object Passed : IntegrityResult()

    class Failed(val error: HttpResult) : IntegrityResult()
}
