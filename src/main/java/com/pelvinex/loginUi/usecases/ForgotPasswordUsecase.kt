/*
 * Declares one suspend operation that takes a domain string and returns nothing.
 */
package com.pelvinex.loginUi.usecases

interface ForgotPasswordUsecase {
    suspend fun forgotPassword(domain: String)

}
