package com.pelvinex.android.vdca.app.sync

import android.app.Activity

/**
 * Step-up request carrying its callback, encrypted payload and event type, and holding a reference
 * to an Activity.
 */
data class StepUpRequest2(
    val callback: SyncCallback,
    val encPayload: String,
    val eventType: String,
    val activity: Activity,
    val animated: Boolean = false
) : Syncable<SyncCallback>
