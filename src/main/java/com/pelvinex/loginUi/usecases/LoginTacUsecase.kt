/*
 * Contract for the terms-and-conditions sign-in step, which yields the next authentication state.
 */
package com.pelvinex.loginUi.usecases

import com.pelvinex.android.vdca.app.auth7.AuthState

interface LoginTacUsecase {
    suspend fun signInWithTac(): AuthState
}
