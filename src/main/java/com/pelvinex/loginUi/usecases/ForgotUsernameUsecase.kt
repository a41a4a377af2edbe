package com.pelvinex.loginUi.usecases

/**
 * Use case for forgot username!
 */
interface ForgotUsernameUsecase {
    suspend fun forgotUsername(phone: String)
}
