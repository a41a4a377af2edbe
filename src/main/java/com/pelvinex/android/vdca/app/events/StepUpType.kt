package com.pelvinex.android.vdca.app.events

/** How the user proves a step-up: a one-time passcode, a 3DS challenge, or knowledge questions. */
enum class StepUpType {
    OTP,
    ThreeDS,
    KBA
}
