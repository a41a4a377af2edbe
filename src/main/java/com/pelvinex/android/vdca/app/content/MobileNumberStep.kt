package com.pelvinex.android.vdca.app.content

/**
 * Which step the send-money mobile-number tab shows: the number entry or the "no recipient" error.
 */
enum class MobileNumberStep {
    UI_MOBILE_NUMBER_ENTRY,
    UI_MOBILE_NUMBER_ERROR
}
