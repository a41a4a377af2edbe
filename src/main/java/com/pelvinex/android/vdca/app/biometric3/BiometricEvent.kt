package com.pelvinex.android.vdca.app.biometric3

/** Outcome of a biometric prompt. */
enum class BiometricEvent {
    SUCCESS,
    CANCEL
}
