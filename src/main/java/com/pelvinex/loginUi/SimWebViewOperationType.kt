package com.pelvinex.loginUi

/**
 * What the SIM web view is opened for.
 */
enum class SimWebViewOperationType {
    Login,
    NeedUsername,
    ActivateCard,
    ForgotPassword,
    ForgotUsername,
}
