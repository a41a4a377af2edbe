/*
 * Two background mode constants, LIGHT and PRIMARY, with no attached properties.
 */
package com.pelvinex.mobileEnablement.uiComponents.button.component

enum class BackgroundMode {
    LIGHT,
    PRIMARY,
}
