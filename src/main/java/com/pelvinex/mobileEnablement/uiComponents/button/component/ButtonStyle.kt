/*
 * Seven button style constants; ButtonUiConfig falls back to PRIMARY when none is given.
 */
package com.pelvinex.mobileEnablement.uiComponents.button.component

enum class ButtonStyle {
    PRIMARY,

    SECONDARY,

    TERTIARY,

    SUBTITLED,

    HYPERLINK,

    ICON,

    TEXT,
}
