/*
 * Models the outcomes of an authentication attempt as a closed hierarchy: a plain Success, a
 * WebViewRequired branch whose SimWebViewNeeded case also keeps the user GUID, username and
 * password, and CompletedResult cases OtpIdv, Password, TermsAndConditions, ChangePassword and
 * OtpTwoFactor. Every case carries the authenticated user details in output, so callers can read
 * them without matching on the case.
 */
package com.pelvinex.android.vdca.app.auth6

import com.pelvinex.android.vdca.app.auth5.Contact
import com.pelvinex.android.vdca.app.auth5.UserAuthenticatedDetails

sealed interface AuthResult {
    sealed interface WebViewRequired : AuthResult {
        data class SimWebViewNeeded(val userGUID: String, val username: String, val password: String, override val output: UserAuthenticatedDetails)
            : WebViewRequired
    }

    data class Success(override val output: UserAuthenticatedDetails) : AuthResult

    sealed interface CompletedResult : AuthResult {
        data class OtpIdv(val primaryContact: Contact, override val output: UserAuthenticatedDetails) : CompletedResult
        data class Password(override val output: UserAuthenticatedDetails) : CompletedResult
        data class TermsAndConditions(override val output: UserAuthenticatedDetails) : CompletedResult
        data class ChangePassword(override val output: UserAuthenticatedDetails) : CompletedResult
        data class OtpTwoFactor(val contacts: List<Contact>, override val output: UserAuthenticatedDetails) : CompletedResult
    }

    val output: UserAuthenticatedDetails
}
