package com.pelvinex.android.vdca.app.cardmgmt

import java.util.Locale

/** Screens of the card management flow that its analytics events name. */
internal enum class CardMgmtScreen {
    SCREEN_CARD_NUMBER,
    SCREEN_CHECK_ELIGIBILITY;

    val readableName: String
        get() = name.removePrefix("SCREEN_").lowercase(Locale.ROOT)
}

/** What happened on a card management screen: the analytics event's name. */
internal enum class CardMgmtComponent {
    BUTTON_TAP,
    GSM_FAILURE,
    GSM_SUCCESS,
    SCREEN_LOAD;

    val readableName: String
        get() = name.lowercase(Locale.ROOT)
}

/** What the user chose, or the error shown, on a card management screen. */
internal sealed class Message2 {
    open val text: String
        get() = javaClass.simpleName.lowercase(Locale.ROOT)

    object ButtonTapCannotCheckStatus : Message2()
    object ButtonTapEmail : Message2()

    /** An error shown to the user. */
    data class GsmFailure(val error: Throwable) : Message2() {
        override val text: String
            get() = error.message ?: error.javaClass.simpleName
    }
}
