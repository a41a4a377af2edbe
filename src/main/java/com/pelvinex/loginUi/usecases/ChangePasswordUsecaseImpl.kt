/*
 * Changes a password by passing both values, unchanged, to updateCredentials on the network API;
 * nothing is returned or caught here.
 */
package com.pelvinex.loginUi.usecases

import com.pelvinex.android.vdca.app.auth7.NetworkApi

class ChangePasswordUsecaseImpl(private val resetOrchestrator: NetworkApi) :
    ChangePasswordUsecase {
    override suspend fun changePassword(currentPassword: String, newPassword: String) {
        resetOrchestrator.updateCredentials(currentPassword, newPassword)
    }
}
