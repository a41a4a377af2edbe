/*
 * Describes one bottom sheet entry and the callback run when it is clicked.
 */
package com.pelvinex.mobileEnablement.uiComponents.bottomSheet.component

import com.pelvinex.mobileEnablement.uiUtil.StringValue

/**
 * Defaults chain: contentDescription falls back to name, and testTag falls back to
 * contentDescription.
 */
data class BottomSheetItemState(
    val name: StringValue,
    val contentDescription: StringValue = name, val testTag : StringValue = contentDescription, val onItemClicked : () -> Unit)
