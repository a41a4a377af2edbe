/*
 * Wraps a username string as a LoginUniversalArgs subtype, compared by value as a data class.
 */
package com.pelvinex.loginUi.scenes.otp

data class ForgotPasswordOtpArgs(val username:String):LoginUniversalArgs()
