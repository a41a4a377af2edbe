package com.pelvinex.mobileEnablement.module.inAppCore

import com.pelvinex.android.vdca.app.integrity.IntegrityListener
import com.pelvinex.android.vdca.app.reflection.Preferences
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** Hands the integrity client's answer to the waiting device check. */
internal class IntegrityTokenHandler(
    private val continuation: Continuation<IntegrityResult>,
    private val storage: Preferences
) : IntegrityListener {

    override fun onResult(result: IntegrityResult) {
        continuation.resume(result)
    }
}
