/*
 * Suspending block with the (CoroutineScope) -> Unit shape that reports EntryFactory.Default once
 * each time it is invoked.
 */
package com.pelvinex.android.vdca.app.navigation3

import com.pelvinex.android.vdca.app.analytics3.LongKeyTextDecoder
import com.pelvinex.android.vdca.app.menu.EntryFactory
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine block that reports the default entry event.
 */
internal class ReportScreenEventCoroutine : suspend (CoroutineScope) -> Unit {

    /**
     * The scope is unused and nothing suspends; the report runs synchronously in whatever
     * coroutine calls this.
     */
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        report()
    }

    private fun report() {
        LongKeyTextDecoder.getState().onResult(
            EntryFactory.Default
        )
    }
}
