package com.pelvinex.android.vdca.app.enroll3

import java.util.Locale

/** Screens of the enrolment flow that the enrolment analytics events name. */
internal enum class Screen {
    SCREEN_CHANGE_EMAIL_ADDRESS,
    SCREEN_CHANGE_EMAIL_ADDRESS_NEW,
    SCREEN_ENROLLMENT,
    SCREEN_STEP_UP_VERIFY_IDENTITY,
    SCREEN_TERMS_AND_PRIVACY,
    SCREEN_VERIFY_EMAIL_ADDRESS;

    val readableName: String
        get() = name.removePrefix("SCREEN_").lowercase(Locale.ROOT)
}

/** What happened on an enrolment screen: the analytics event's name. */
internal enum class EventType {
    BUTTON_TAP,
    GSM_FAILURE,
    GSM_SUCCESS,
    LINK_TAP,
    MODAL_LOAD,
    SCREEN_LOAD;

    val readableName: String
        get() = name.lowercase(Locale.ROOT)
}

/** What the user chose, or the message shown, on an enrolment screen. */
internal sealed class Action {
    open val label: String
        get() = javaClass.simpleName.lowercase(Locale.ROOT)

    object Cancel : Action()
    object Close : Action()
    object Primary : Action()
    object Tap : Action()

    /** A link the user followed. */
    data class Link(val link: String) : Action() {
        override val label: String
            get() = link
    }

    /** An error shown to the user. */
    data class Error(val error: Throwable) : Action() {
        override val label: String
            get() = error.message ?: error.javaClass.simpleName
    }
}
