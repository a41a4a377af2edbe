/*
 * Pairs a title with a click action that does nothing by default.
 */
package com.pelvinex.mobileEnablement.uiComponents.textview.component

import com.pelvinex.mobileEnablement.uiUtil.StringValue

data class ClickableTextState(
    val title: StringValue,
    val onClick: () -> Unit = {}
)
