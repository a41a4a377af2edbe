/*
 * Holds a remembered username together with the masked form used for prefilling.
 */
package com.pelvinex.loginUi.usecases

data class PrefillUsername(
    val original: String,
    val masked: String,
)
