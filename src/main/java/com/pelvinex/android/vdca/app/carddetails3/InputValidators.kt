package com.pelvinex.android.vdca.app.carddetails3

import com.pelvinex.android.vdca.app.combine.ErrorReporterHolder
import com.pelvinex.android.vdca.app.text2.StringTransformer
import com.pelvinex.mobileEnablement.ValidationError
import com.pelvinex.mobileEnablement.ValidationErrorType
import com.pelvinex.mobileEnablement.ValidationInput
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

/**
 * Validators.
 */
object InputValidators {

    /**
     * @param validator - produces the error message for the transformed input, or null/empty when it is valid
     * @param transformer - applied to the input value before validation
     */
    @JvmStatic
    fun createValidator(
        validator: StringTransformer,
        transformer: (s: String) -> String = { s -> s }
    ): (value: ValidationInput<String>, progress: (String) -> ValidationInput<*>) -> ValidationError? {
        return { value, _ ->
            var resultStr = try {
                validator.transform(transformer(value.value))
            } catch (e: Exception) {
                ErrorReporterHolder.getReporter().reportError(e.message ?: "", null)
                null
            }
            if (resultStr?.isEmpty() == true) {
                resultStr = null
            }
            if (resultStr != null) ValidationError(resultStr.asStringValue(), ValidationErrorType.ERROR) else null
        }
    }

}
