/*
 * Holds one encrypted payload string as an immutable data value.
 */
package com.pelvinex.android.vdca.app.device

data class BaseEncDataModel(
    val encryptedData: String
)
