package com.pelvinex.android.vdca.app.auth3

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first

/**
 * Turns a call whose outcome comes back through a callback into a suspending call: [awaitFirst] starts the
 * call and waits for the first value or error that the callback hands to [emitValue] or [emitError].
 */
class StateFlowHolder<T> {

    private val results = MutableSharedFlow<Result<T>>(extraBufferCapacity = 1)

    /** Runs [action] and returns the first outcome emitted after it started (an error is thrown). */
    suspend fun awaitFirst(action: suspend () -> Any?): T = coroutineScope {
        val pending = async(start = CoroutineStart.UNDISPATCHED) { results.first() }
        action()
        pending.await().getOrThrow()
    }

    fun emitValue(value: T) {
        results.tryEmit(Result.success(value))
    }

    fun emitError(error: Throwable) {
        results.tryEmit(Result.failure(error))
    }
}
