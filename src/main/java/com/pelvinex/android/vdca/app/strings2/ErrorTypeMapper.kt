/*
 * Maps each form message mode onto its matching validation error type, case by case.
 */
package com.pelvinex.android.vdca.app.strings2

import com.pelvinex.android.vdca.app.form.MessageMode
import com.pelvinex.mobileEnablement.ValidationErrorType

internal fun MessageMode.toErrorType(): ValidationErrorType {
    return when (this) {
        MessageMode.ERROR -> ValidationErrorType.ERROR
        MessageMode.HINT -> ValidationErrorType.HINT
    }
}
