/*
 * Generic holder that attaches a StringValue label to data of any type T.
 */
package com.pelvinex.android.vdca.app.compose

import com.pelvinex.mobileEnablement.uiUtil.StringValue

data class LabeledData<T>(
    val label: StringValue,
    val data: T
)
