/*
 * Contract that turns any LoginType input into the next authentication state.
 */
package com.pelvinex.loginUi.usecases

import com.pelvinex.android.vdca.app.auth7.AuthState

interface LoginUsecase {
    suspend fun login(loginType: LoginType): AuthState
}
