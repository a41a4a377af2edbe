package com.pelvinex.android.vdca.app.sync

/**
 * Contract for handlers that subscribe to syncable step-up items.
 */
interface StepUpHandler {
    fun subscribe(syncable: Syncable<out SyncItem>)
}
