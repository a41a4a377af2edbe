/*
 * Carries an app locale and a SIM flag, which default to empty and false.
 */
package com.pelvinex.android.vdca.app.auth5

data class AuthenticationConfig(
    val appLocale: String = "", val isSimEnabled: Boolean = false
)
