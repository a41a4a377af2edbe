package com.pelvinex.mobileEnablement.uiComponents.checkbox.component

/**
 * The type of messages.
 *
 * @property ERROR The type of error messages.
 */
enum class MessageType {
    /**
     * ERROR is the only constant, so every MessageType value is ERROR.
     */
    ERROR,
}
