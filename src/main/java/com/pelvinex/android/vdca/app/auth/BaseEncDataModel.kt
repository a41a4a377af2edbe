/*
 * Holds one encrypted payload string as an immutable value object.
 */
package com.pelvinex.android.vdca.app.auth

data class BaseEncDataModel(val encryptedData: String)
