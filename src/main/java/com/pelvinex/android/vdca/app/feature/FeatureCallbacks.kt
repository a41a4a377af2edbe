/*
 * Hooks for a feature's create, step-event and resume moments; only onFeatureEvent has a default,
 * and it does nothing.
 */
package com.pelvinex.android.vdca.app.feature

import android.os.Bundle
import com.pelvinex.android.vdca.app.feature3.FeatureResult

interface FeatureCallbacks {
    fun onFeatureCreate(mavOutput: Bundle?)
    fun onFeatureEvent(stepOutput: FeatureResult?, callbackParams: Bundle?) {}
    fun onFeatureResume(mavOutput: Bundle?)
}
