/*
 * Describes a text-field button's title, accessibility text, test tag and click action.
 */
package com.pelvinex.mobileEnablement.uiComponents.textField.component

import com.pelvinex.mobileEnablement.uiUtil.StringValue

/**
 * Defaults chain: testTag falls back to contentDescription, which in turn falls back to title.
 */
data class ButtonValue(
    val title: StringValue,
    val contentDescription: StringValue = title,
    val testTag: StringValue = contentDescription,
    val onClicked:
    () -> Unit
)
