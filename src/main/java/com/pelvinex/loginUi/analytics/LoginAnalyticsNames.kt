package com.pelvinex.loginUi.analytics

import java.util.Locale

/** Screens of the login flow that the login analytics events name. */
internal enum class Screen {
    SCREEN_AGREE_TO_TERMS,
    SCREEN_BIOMETRIC_DIALOG,
    SCREEN_CHANGE_PASSWORD,
    SCREEN_CONFIRM_IDENTITY,
    SCREEN_FORGOT_PASSWORD,
    SCREEN_FORGOT_USERNAME,
    SCREEN_LOGIN,
    SCREEN_RESET_PASSWORD,
    SCREEN_SIGNUP,
    SCREEN_SIM_SUCCESS_ACCOUNT_CONFIRMATION,
    SCREEN_SIM_SUCCESS_YOUR_CARD_IS_ACTIVATED,
    SCREEN_VERIFY_IDENTITY,
    SCREEN_VERIFY_YOUR_IDENTITY,
    SCREEN_WEBVIEW;

    val readableName: String
        get() = name.removePrefix("SCREEN_").lowercase(Locale.ROOT)
}

/** What happened on a login screen: the analytics event's name. */
internal enum class Component {
    BUTTON_TAP,
    GSM_FAILURE,
    GSM_SUCCESS,
    LINK_TAP,
    SCREEN_LOAD;

    val readableName: String
        get() = name.lowercase(Locale.ROOT)
}

/** What the user chose, or the message shown, on a login screen. */
internal sealed class Action {
    open val readableName: String
        get() = javaClass.simpleName.lowercase(Locale.ROOT)

    object AboutUs : Action()
    object Back : Action()
    object Biometrics : Action()
    object ContactUs : Action()
    object Continue : Action()
    object EnableBiometric : Action()
    object Enroll : Action()
    object ForgotPassword : Action()
    object ForgotUsername : Action()
    object LearnMore : Action()
    object Locator : Action()
    object MaybeLater : Action()
    object MoreInfo : Action()
    object No : Action()
    object Resend : Action()
    object SignIn : Action()
    object TermsAndPrivacy : Action()
    object Verify : Action()
    object Yes : Action()

    /** A message shown to the user. */
    data class Custom(val message: String) : Action() {
        override val readableName: String
            get() = message
    }

    /** An error shown to the user. */
    data class Error(val error: Throwable) : Action() {
        override val readableName: String
            get() = error.message ?: error.javaClass.simpleName
    }
}
