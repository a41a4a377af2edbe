/*
 * Contract for requesting a password reset for a username, returning a string result.
 */
package com.pelvinex.loginUi.usecases

interface ResetPasswordUsecase {
    suspend fun resetPassword(username: String): String
}
