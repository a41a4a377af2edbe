/*
 * Holds the two content descriptions for a control that shows or hides a protected value.
 */
package com.pelvinex.mobileEnablement.uiComponents.textField.component

import com.pelvinex.mobileEnablement.uiUtil.StringValue

data class ProtectedFieldConfig(
    val contentDescriptionShowValue: StringValue,
    val contentDescriptionHideValue: StringValue,
)
