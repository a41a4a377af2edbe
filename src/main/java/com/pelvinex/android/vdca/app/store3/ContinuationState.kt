/*
 * Holds the resume state for a suspending call in AnalyticsSyncer, and extends ContinuationImpl so
 * it can be passed where a Continuation is expected. When resumed, it stores the result, marks its
 * suspend state and re-enters the syncer through buildPayloadJson, passing itself as the last
 * array element.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.pelvinex.android.vdca.app.store3

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ContinuationState(
    private val outer: AnalyticsSyncer,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var result: Any? = null
    var suspendState = 0
    var savedValue: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the sign bit and keeps the lower bits of suspendState.
        this.suspendState = this.suspendState or Int.MIN_VALUE
        // Resumes through the syncer's argument-array entry point
        return AnalyticsSyncer.buildPayloadJson(
            arrayOf<Any?>(outer, null, 0L, 0L, this),
            85211108,
            -85211108,
            System.currentTimeMillis().toInt()
        )
    }
}
