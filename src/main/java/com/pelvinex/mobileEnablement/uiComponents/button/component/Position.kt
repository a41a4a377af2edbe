/*
 * Two-value enum naming a start or an end position.
 */
package com.pelvinex.mobileEnablement.uiComponents.button.component

enum class Position {
    START,
    END
}
