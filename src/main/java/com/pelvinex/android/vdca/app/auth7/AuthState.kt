/*
 * Models each step of a login flow as a sealed set of states, each carrying the LoginCredential
 * that started it and, in every variant, a UserAuthenticatedDetails token. Because the interface
 * is sealed, a when over AuthState can cover every case without an else branch.
 */
package com.pelvinex.android.vdca.app.auth7

import com.pelvinex.android.vdca.app.auth5.Contact
import com.pelvinex.android.vdca.app.auth5.UserAuthenticatedDetails
import com.pelvinex.android.vdca.app.auth6.LoginCredential

sealed interface AuthState {
    /**
     * Every variant overrides this, so code holding any AuthState can read the original credential
     * without first checking which step it is.
     */
    val input: LoginCredential

    data class Password(val token: UserAuthenticatedDetails, override val input: LoginCredential) : AuthState

    data class Otp(val primaryContact: String, val token: UserAuthenticatedDetails, override val input: LoginCredential) : AuthState

    data class TermsAndConditions(val token: UserAuthenticatedDetails, override val input: LoginCredential) : AuthState

    data class ChangePassword(val username: String, val token: UserAuthenticatedDetails, override val input: LoginCredential) : AuthState

    data class TwoFactor(val contacts: List<Contact>, val token: UserAuthenticatedDetails, override val input: LoginCredential) : AuthState

    data class Success(val token: UserAuthenticatedDetails, val username: String, override val input: LoginCredential) : AuthState

    data class SimWebViewNeeded(val userGUID: String, val username: String, val password: String, val token: UserAuthenticatedDetails, override val input: LoginCredential) : AuthState
}
