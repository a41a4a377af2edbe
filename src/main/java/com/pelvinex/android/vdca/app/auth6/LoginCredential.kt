/*
 * Lists the credential kinds a login can be attempted with as a sealed hierarchy, from a username
 * and password or a refresh token with an optional clientId, to OTP codes, an auth code, a terms
 * GUID and the field-free Empty object.
 */
package com.pelvinex.android.vdca.app.auth6

sealed interface LoginCredential {
    data class Basic(val username: String, val password: String, val clientId: String?) : LoginCredential
    data class Biometric(val refreshToken: String, val clientId: String?) : LoginCredential
    data class OtpIdVerification(val verificationCode: String) : LoginCredential
    data class OtpForgotPassword(val verificationCode: String) : LoginCredential
    data class OtpTwoFactor(val verificationCode: String) : LoginCredential
    /**
     * clientId is a var that defaults to null, so it can be set after construction, and because it
     * is a data class property, changing it also changes equals and hashCode.
     */
    data class AuthCode(val authCode: String, var clientId: String? = null) : LoginCredential
    object Empty : LoginCredential
    data class TermsAndConditionPas(val termsGuid: String) : LoginCredential

}
