/*
 * Declares a suspending use case that looks up a forgotten username by phone number.
 */
package com.pelvinex.loginUi.usecases

interface ForgotUsernameByPhoneUsecase {
    suspend fun forgotUsername(phone: String)
}
