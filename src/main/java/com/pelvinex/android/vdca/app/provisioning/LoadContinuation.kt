/*
 * Keeps ProvisioningController.provisionWithFlagStatic's state across suspensions. When resumed,
 * invokeSuspend stores the resumed value, marks the label and calls the same static method again
 * with this continuation. The suppression is what allows access to the library-internal
 * ContinuationImpl and Result.value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.pelvinex.android.vdca.app.provisioning

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Continuation that re-enters ProvisioningController.provisionWithFlagStatic when resumed.
internal class LoadContinuation(
    private val owner: ProvisioningController,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    /**
     * provisionWithFlagStatic fills these slots before it suspends and reads them back after it
     * resumes. Inside this class, only result and label are written.
     */
    var first: Any? = null
    var flag: Boolean = false
    var partial: Any? = null
    var second: Any? = null
    var label: Int = 0
    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // The OR with Int.MIN_VALUE sets only the sign bit and leaves the lower bits of label as
        // they were.
        this.label = this.label or Int.MIN_VALUE
        return ProvisioningController.provisionWithFlagStatic(owner, false, null, null, this)
    }
}
