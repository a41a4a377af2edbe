package com.pelvinex.loginUi.usecases

/**
 * Keeps the username a password reset was requested for, for the later steps of that flow.
 */
interface ForgotPasswordUsernameUsecase {
    fun setUsername(username: String)

    fun getUsername(): String?
}
