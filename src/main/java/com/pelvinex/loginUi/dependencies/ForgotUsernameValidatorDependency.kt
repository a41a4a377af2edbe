/*
 * Host-supplied checks on whether an email address or phone number is valid.
 */
package com.pelvinex.loginUi.dependencies

interface ForgotUsernameValidatorDependency {
    fun isEmailValid(emailAddress: String): Boolean

    fun isPhoneValid(phoneNumber: String): Boolean
}
