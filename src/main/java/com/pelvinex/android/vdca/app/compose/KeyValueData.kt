/*
 * Pairs a key with a value, both held as StringValue.
 */
package com.pelvinex.android.vdca.app.compose

import com.pelvinex.mobileEnablement.uiUtil.StringValue

data class KeyValueData(
    val key: StringValue,
    val value: StringValue
)
