/*
 * Separates error messages from hints; the enum has exactly these two values.
 */
package com.pelvinex.mobileEnablement.uiComponents.textField.component

enum class MessageType {
    ERROR,
    HINT,
}
