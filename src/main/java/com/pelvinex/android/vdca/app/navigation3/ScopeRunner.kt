/*
 * Suspending block that takes a CoroutineScope and ignores it, only passing LabelProvider.Fallback
 * to the state that LongKeyTextDecoder returns.
 */
package com.pelvinex.android.vdca.app.navigation3

import com.pelvinex.android.vdca.app.analytics3.LongKeyTextDecoder
import com.pelvinex.android.vdca.app.menu.LabelProvider
import kotlinx.coroutines.CoroutineScope

class ScopeRunner : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        LongKeyTextDecoder.getState().onResult(LabelProvider.Fallback)
    }
}
