/*
 * Wraps a fixed CoroutineContext as a CoroutineScope and returns the same context on every read.
 */
package com.pelvinex.android.vdca.app.coroutine2

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

class ContextScope(private val context: CoroutineContext) : CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = context
}
