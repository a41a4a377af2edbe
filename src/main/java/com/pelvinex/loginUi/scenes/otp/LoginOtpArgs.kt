/*
 * Wraps the primary contact string as a LoginUniversalArgs subtype with value-based equality and
 * copy.
 */
package com.pelvinex.loginUi.scenes.otp

data class LoginOtpArgs(val primaryContact:String):LoginUniversalArgs()
