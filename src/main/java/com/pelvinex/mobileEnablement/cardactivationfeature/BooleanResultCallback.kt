/*
 * Adapts a Boolean callback into resuming a coroutine continuation with the delivered value.
 */
package com.pelvinex.mobileEnablement.cardactivationfeature

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class BooleanResultCallback(
    private val continuation: Continuation<Boolean>
) : (Boolean) -> Unit {

    fun onResult(value: Boolean) {
        // Resuming twice throws, so call this at most once.
        continuation.resume(value)
    }

    override fun invoke(value: Boolean) {
        onResult(value)
    }
}
