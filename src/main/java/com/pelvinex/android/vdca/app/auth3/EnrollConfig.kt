/*
 * Holds the four Screen configurations that enrollment uses together.
 */
package com.pelvinex.android.vdca.app.auth3

import com.pelvinex.android.vdca.app.form.Screen

data class EnrollConfig(
    val userConfig: Screen,
    val otpConfig: Screen,
    val emailConfig: Screen,
    val tncConfig: Screen
)
