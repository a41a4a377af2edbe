/*
 * Ends the user's session by asking the session service to clear it.
 */
package com.pelvinex.loginUi.usecases

import com.pelvinex.android.vdca.app.auth7.SessionService

class LogoutUsecase(
    private val loginOrchestrator: SessionService
) {
    suspend fun logout(){
        loginOrchestrator.clearSession()
    }
}
