/*
 * Two-factor login arguments that carry only the chosen contact and are compared by value.
 */
package com.pelvinex.loginUi.scenes.otp

import com.pelvinex.android.vdca.app.auth5.Contact

public data class LoginTwoFactorArgs(
    public val contact: Contact
) : LoginUniversalArgs()
