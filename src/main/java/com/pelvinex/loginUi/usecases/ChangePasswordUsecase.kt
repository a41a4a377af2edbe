/*
 * Contract for changing a password from the current value to a new one.
 */
package com.pelvinex.loginUi.usecases

interface ChangePasswordUsecase {
    suspend fun changePassword(currentPassword: String, newPassword: String)
}
