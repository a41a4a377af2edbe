/*
 * Adapts a fixed CoroutineContext into a CoroutineScope whose coroutineContext always returns that
 * same context object.
 */
package com.pelvinex.android.vdca.app.coroutine

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

class ContextCoroutineScope(private val context: CoroutineContext): CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = context
}
