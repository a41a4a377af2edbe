/*
 * Picks the event handler for a sync request by its runtime type. A StepUpRequest2 gets a new
 * StepUpPipeline bound to the given scope, and any other request type throws SyncException.
 * Callers get the single private constructor only through create().
 */
package com.pelvinex.android.vdca.app.mapping

import com.pelvinex.android.vdca.app.sync.StepUpRequest2
import com.pelvinex.android.vdca.app.sync.SyncException
import com.pelvinex.android.vdca.app.sync.SyncItem
import com.pelvinex.android.vdca.app.sync.Syncable
import com.pelvinex.android.vdca.app.chain.EventHandler
import com.pelvinex.android.vdca.app.chain.StepUpPipeline
import com.pelvinex.android.vdca.app.dispatch.ContextScope

class RequestServiceFactory private constructor() : RequestMapper<Syncable<out SyncItem>> {
    companion object {
        fun create(): RequestMapper<Syncable<out SyncItem>> = RequestServiceFactory()
    }

    /**
     * Generic type arguments are erased at runtime, so this cast is never checked here, and a
     * mismatch would only fail later when the handler is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun map(scope: ContextScope, request: Syncable<out SyncItem>): EventHandler<Syncable<out SyncItem>> = when (request) {
        is StepUpRequest2 -> StepUpPipeline(scope) as EventHandler<Syncable<out SyncItem>>
        else -> throw SyncException("No service found for the requested request ${request.javaClass.name}")
    }
}
