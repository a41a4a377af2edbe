/*
 * Tags why a value is validated: edit, focus loss or prefill.
 */
package com.pelvinex.mobileEnablement

enum class ValidationType {
    CHANGED,
    FOCUS_LOST,
    PREFILL
}
