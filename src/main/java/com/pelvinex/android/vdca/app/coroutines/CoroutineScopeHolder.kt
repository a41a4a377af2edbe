/*
 * Wraps a given CoroutineContext as a CoroutineScope, returning that same context as the scope's
 * context.
 */
package com.pelvinex.android.vdca.app.coroutines

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

class CoroutineScopeHolder(private val context: CoroutineContext) : CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = context

}
