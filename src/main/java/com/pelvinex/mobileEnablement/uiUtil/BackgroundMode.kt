package com.pelvinex.mobileEnablement.uiUtil

/**
 * Background color scheme of a component
 */
enum class BackgroundMode {
    LIGHT,

    PRIMARY
}
