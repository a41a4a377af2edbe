package com.pelvinex.android.vdca.app.fieldformat

/** Whether a formatted field must be filled in. */
enum class FieldRequirement {
    MANDATORY,
    OPTIONAL
}
