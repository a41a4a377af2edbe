/*
 * Represents in-app request states; only Success carries data, a SessionState payload, while the
 * rest are payload-free singletons.
 */
package com.pelvinex.mobileEnablement.module.inAppCore

import com.pelvinex.android.vdca.app.keys.SessionState

sealed class InAppResult {
    class Success(val payload: SessionState) : InAppResult()

    object Loading : InAppResult()
    object Idle : InAppResult()
    object Cancelled : InAppResult()
    object Unsupported : InAppResult()
}
