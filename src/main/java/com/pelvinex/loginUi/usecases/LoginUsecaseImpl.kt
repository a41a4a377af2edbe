/*
 * Turns a chosen login type into a session call and returns the resulting auth state. Every login
 * first disconnects the session service, then branches: biometric login reuses stored remember-me
 * data, password login builds a request, and both auth-code kinds query status with their code.
 */
package com.pelvinex.loginUi.usecases

import com.pelvinex.android.vdca.app.auth7.AuthState
import com.pelvinex.android.vdca.app.auth7.LoginPasswordRequest
import com.pelvinex.android.vdca.app.auth7.SessionService
import com.pelvinex.loginUi.dependencies.LoginRememberMeDependency

class LoginUsecaseImpl : LoginUsecase {
    private val loginOrchestrator: SessionService
    private val loginRememberMeDependency: LoginRememberMeDependency

    constructor(
        loginOrchestrator: SessionService,
        loginRememberMeDependency: LoginRememberMeDependency
    ) {
        this.loginOrchestrator = loginOrchestrator
        this.loginRememberMeDependency = loginRememberMeDependency
    }


    override suspend fun login(type: LoginType): AuthState {
        // Runs before every branch, so each login type starts only after a disconnect.
        loginOrchestrator.disconnect()
        return when (type) {
            is LoginType.Biometric -> {
                // A null or empty remember-me username falls back to the last remembered one, and
                // a missing refresh token is passed as an empty string.
                loginOrchestrator.authorize(
                    loginRememberMeDependency.rememberMeUsername.orEmpty()
                        .ifEmpty { loginRememberMeDependency.getLastRememberedUsername() },
                    loginRememberMeDependency.getUserRefreshToken().orEmpty()
                )
            }

            is LoginType.Password -> {
                loginOrchestrator.createSession(
                    LoginPasswordRequest(
                        username = type.username,
                        password = type.password
                    )
                )
            }

            is LoginType.AuthCode -> {
                loginOrchestrator.getStatus(type.authCode)
            }

            is LoginType.SimAuthCode -> {
                loginOrchestrator.getStatus(type.authCode)
            }
        }
    }
}
