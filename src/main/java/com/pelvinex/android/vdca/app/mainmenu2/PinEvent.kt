package com.pelvinex.android.vdca.app.mainmenu2

import android.os.Bundle

/**
 * After enrolment the card still needs a PIN: the success screen opens the PIN screen with [pinExtras]
 * (they carry the card's PinSettings).
 */
data class PinEvent(val pinExtras: Bundle?) : MainMenuDi()
