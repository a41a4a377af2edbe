/*
 * Holds one activation code string; equality and hashing compare that value.
 */
package com.pelvinex.android.vdca.app.model5

internal data class ActivationCode(val activationCode: String)
