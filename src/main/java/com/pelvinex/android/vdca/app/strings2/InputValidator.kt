/*
 * Declares validation for a named field, using a lookup that supplies other fields' inputs.
 */
package com.pelvinex.android.vdca.app.strings2

import com.pelvinex.mobileEnablement.ValidatedInputOutput
import com.pelvinex.mobileEnablement.ValidationInput

internal interface InputValidator {

    fun validate(lookup: (String) -> ValidationInput<*>?, fieldName: String): ValidatedInputOutput<String>

}
