package com.pelvinex.android.vdca.app.feature3

/**
 * How the host app finished a feature.
 */
enum class FeatureResult {
    COMPLETE_SUCCESS,
    COMPLETE_FAILED,
}
