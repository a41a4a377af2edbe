/*
 * Holds what an alert dialog shows and does: title, text, buttons, clickable items and dismiss
 * behaviour.
 */
package com.pelvinex.mobileEnablement.uiComponents.alertDialog.component

import com.pelvinex.mobileEnablement.uiComponents.textField.component.ButtonValue
import com.pelvinex.mobileEnablement.uiUtil.StringValue

/**
 * Test tags default to the title and text given, so a dialog built with only a title reuses it as
 * its tag; dismissible defaults to true.
 */
data class AlertDialogValues(
    val title: StringValue? = null,
    val text: StringValue? = null,
    val titleTestTag: StringValue? = title,
    val textTestTag: StringValue? = text,
    val positiveButton: ButtonValue,
    val negativeButton: ButtonValue? = null,
    val dismissible: Boolean = true,
    val clickableItems: List<ClickableItem> = emptyList(),
    val onDismissRequest: (() -> Unit)? = null,
)
