package com.pelvinex.android.vdca.app.errorhandling2

/**
 * How a failed request is shown to the user (see ErrorDialogs): a modal, a message, a modal that
 * ends the screen, the sign-in flow or the app session.
 */
enum class ErrorType {
    DEFAULT,
    FINISH_ACTIVITY_ON_ERROR,
    FATAL_MODAL,
    FATAL_MODAL_TERMINATE,
    FATAL_MODAL_FORGOT_PASSWORD_FLOW,
    FATAL_MESSAGE_FORGOT_USERNAME,
    FATAL_MESSAGE_SIGN_IN,
    FATAL_MESSAGE,
    FATAL_MODAL_SIGNOUT
}
