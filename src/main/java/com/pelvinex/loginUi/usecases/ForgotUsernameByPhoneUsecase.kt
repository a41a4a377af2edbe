package com.pelvinex.loginUi.usecases

internal interface ForgotUsernameByPhoneUsecase {
    suspend fun forgotUsername(phone: String)
}
