/*
 * Sealed root for OTP screen arguments, which lets when expressions over them be exhaustive.
 */
package com.pelvinex.loginUi.scenes.otp

public sealed class LoginUniversalArgs
