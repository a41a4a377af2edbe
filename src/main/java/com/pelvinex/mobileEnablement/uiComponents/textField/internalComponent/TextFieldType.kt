/*
 * Names the two text field variants, Filled and Outlined.
 */
package com.pelvinex.mobileEnablement.uiComponents.textField.internalComponent

enum class TextFieldType {
    Filled,
    Outlined
}
