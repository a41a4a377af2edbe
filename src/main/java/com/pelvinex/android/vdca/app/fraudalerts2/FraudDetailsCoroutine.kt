/*
 * A suspend lambda that, when run, passes the response it holds to the listener's onDetails
 * exactly once and then completes with Unit, with no suspension point in between. invoke casts its
 * arguments and calls execute, and execute makes a fresh instance through create and runs it by
 * calling invokeSuspend. The companion counters are shared by all instances and are updated on
 * each of these calls.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.pelvinex.android.vdca.app.fraudalerts2

import com.pelvinex.android.vdca.app.fraudcallbacks.FraudDetailsListener
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAGetFraudDetailsResponse
import kotlin.Result
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

// Suspend lambda that hands the fraud details response to the listener.
internal class FraudDetailsCoroutine(
    private var account: FraudDetailsListener,
    private var response: VFAGetFraudDetailsResponse,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    private companion object {
        /**
         * These are companion-level fields, so every instance reads and overwrites the same pair.
         */
        private var stateA: Int = 1
        private var stateB: Int = 0
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val step = stateB + 53
        stateA = step % 128
        val scope = p1 as CoroutineScope
        val continuation = p2 as kotlin.coroutines.Continuation<kotlin.Unit>
        if (step % 2 == 0) {
            execute(scope, continuation)
            throw NullPointerException()
        }
        var result = execute(scope, continuation)
        return result
    }

    fun execute(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        val step = stateA + 11
        stateB = step % 128
        // Each run uses a new instance that carries the same account and response, bound to the
        // caller's continuation.
        val coroutine = create(scope, continuation) as FraudDetailsCoroutine
        if (step % 2 != 0) {
            coroutine.invokeSuspend(Result.success(Unit))
            throw NullPointerException()
        }
        var result = coroutine.invokeSuspend(Result.success(Unit))
        val next = stateB + 117
        stateA = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // The value argument, which is the scope, is not used.
        var result = (FraudDetailsCoroutine(account, response, completion as Continuation<Any?>) as Continuation<Unit>)
        val step = stateB + 35
        stateA = step % 128
        return result
    }

    override fun invokeSuspend(o: Result<Any?>): Any? {
        val step = stateB + 125
        stateA = step % 128
        // A failed incoming result is rethrown here, so the listener is never told in that case.
        o.getOrThrow()
        account.onDetails(response)
        val next = stateA + 27
        stateB = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return Unit
    }
}
