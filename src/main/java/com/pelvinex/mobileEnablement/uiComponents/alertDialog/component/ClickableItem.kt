/*
 * Pairs a dialog entry's label and tag with the callback run when it is clicked.
 */
package com.pelvinex.mobileEnablement.uiComponents.alertDialog.component

import com.pelvinex.mobileEnablement.uiUtil.StringValue

data class ClickableItem(
    val item: StringValue,
    val tag: StringValue,
    val onClick: () -> Unit,
)
