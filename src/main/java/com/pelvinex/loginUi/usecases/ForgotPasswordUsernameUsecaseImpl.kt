package com.pelvinex.loginUi.usecases

class ForgotPasswordUsernameUsecaseImpl : ForgotPasswordUsernameUsecase {
    private var username: String? = null

    override fun setUsername(username: String) {
        this.username = username
    }

    override fun getUsername(): String? = username
}
