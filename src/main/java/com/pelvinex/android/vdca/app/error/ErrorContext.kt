package com.pelvinex.android.vdca.app.error

/**
 * The flow an API error came from; its name prefixes the error code when the error message is looked up
 * (GsmErrorViewModel.handleErrorInResponseWithContextPrefix).
 */
enum class ErrorContext {
    changePassword,
    forgotPassword,
    promise
}
