package com.pelvinex.android.vdca.app.form

/** How a [Validation] checks a value. */
enum class RuleType {
    REGEX,
    REJECT_PROPERTY_MATCH
}
