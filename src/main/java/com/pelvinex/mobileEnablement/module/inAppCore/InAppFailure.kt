/*
 * Either no error, or a failure that may carry an HTTP result.
 */
package com.pelvinex.mobileEnablement.module.inAppCore

import com.pelvinex.android.vdca.app.logging3.HttpResult

sealed class InAppFailure {
    object NoError : InAppFailure()

    class Failed(val  failure: HttpResult? = null) : InAppFailure()
}
