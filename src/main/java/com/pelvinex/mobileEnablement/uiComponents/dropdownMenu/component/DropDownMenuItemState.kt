/*
 * Describes one menu entry: its label, a description that defaults to the label, a test tag that
 * defaults to the description, and its click action.
 */
package com.pelvinex.mobileEnablement.uiComponents.dropdownMenu.component

import com.pelvinex.mobileEnablement.uiUtil.StringValue

data class DropDownMenuItemState (
    val name: StringValue,
    val contentDescription: StringValue = name,
    val testTag: StringValue? = contentDescription,
    val onItemClicked: () -> Unit,
)
