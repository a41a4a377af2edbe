/*
 * Exposes a supplied CoroutineContext as a CoroutineScope, so coroutines started from it inherit
 * that context.
 */
package com.pelvinex.android.vdca.app.dispatch

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

class ContextScope constructor(
        private val context: CoroutineContext
): CoroutineScope {
    override val coroutineContext: CoroutineContext get() = context
}
