/*
 * Closed set of feature events: loading, cancellation, initialization success or failure, and
 * completion with a FeatureResult; the initialization bundles default to null.
 */
package com.pelvinex.android.vdca.app.feature3

import android.os.Bundle

sealed class FeatureEvent {
    object Loading : FeatureEvent()

    data class OnFeatureCompleted(
        val result: FeatureResult,
        val bundle: Bundle?
    ) : FeatureEvent()

    data class OnInitializeSuccess(val bundle: Bundle? = null) : FeatureEvent()

    data class OnInitializeFailed(val bundle: Bundle? = null) : FeatureEvent()

    object Cancelled : FeatureEvent()
}
