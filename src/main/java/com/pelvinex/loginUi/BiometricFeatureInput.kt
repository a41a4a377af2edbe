/*
 * Carries the activity, session handle and two callbacks for a biometric launch; the negative
 * callback also receives a Boolean.
 */
package com.pelvinex.loginUi

import androidx.fragment.app.FragmentActivity
import com.pelvinex.android.vdca.app.biometric3.SessionHandle

data class BiometricFeatureInput(
    val activity: FragmentActivity,
    val biometricsRepository: SessionHandle,
    val onPositiveClicked: () -> Unit,
    val onNegativeClicked: (Boolean) -> Unit,
)
