/*
 * Callback contract that receives biometric results as a Flow of BiometricEvent values or their
 * subtypes.
 */
package com.pelvinex.android.vdca.app.biometric;

import com.pelvinex.android.vdca.app.biometric3.BiometricEvent;

import kotlinx.coroutines.flow.Flow;

public interface BiometricResultListener {
  void onBiometricResult(Flow<? extends BiometricEvent> result);
}
