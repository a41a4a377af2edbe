/*
 * Closed set of feature states: Idle, Started, initialization success or failure, and completion
 * with a result; the initialization bundles default to null.
 */
package com.pelvinex.android.vdca.app.feature3

import android.os.Bundle

sealed class FeatureState {
    data class FeatureDidComplete(
        val result: FeatureResult,
        val bundle: Bundle?
    ) : FeatureState()

    data class InitializeSuccess(val bundle: Bundle? = null) : FeatureState()

    object Started : FeatureState()

    data class InitializeFailed(val bundle: Bundle? = null) : FeatureState()

    object Idle : FeatureState()
}
