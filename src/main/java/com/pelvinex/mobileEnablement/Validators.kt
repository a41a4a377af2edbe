/*
 * Factories that build field validators. Each returns a lambda that takes a ValidationInput and a
 * lookup from String to another ValidationInput, and yields null when the value passes or the
 * given ValidationError when it fails. None of these lambdas uses the lookup argument, so each
 * checks only its own field. Required checks default to a HINT-type error; format and length
 * checks default to ERROR.
 */
package com.pelvinex.mobileEnablement

import com.pelvinex.mobileEnablement.uiUtil.asStringValue

fun requiredBooleanValidator(error: ValidationError = ValidationError(value = "Required".asStringValue(), errorType = ValidationErrorType.HINT)): (ValidationInput<Boolean>, (String) -> ValidationInput<*>) -> ValidationError? {
    return { it, _ ->
        if (it.value == false) {
            error
        } else {
            null
        }
    }
}

fun requiredStringValidator(error: ValidationError = ValidationError(value = "Required".asStringValue(), errorType = ValidationErrorType.HINT)): (ValidationInput<String>, (String) -> ValidationInput<*>) -> ValidationError? {
    return { it, _ ->
        if (it.value.isEmpty()) {
            error
        } else {
            null
        }
    }
}

fun regexStringValidator(regex: Regex, error: ValidationError = ValidationError(value = "Wrong format".asStringValue(), errorType = ValidationErrorType.ERROR)): (ValidationInput<String>, (String) -> ValidationInput<*>) -> ValidationError? {
    return { it, _ ->
        if (regex.matches(it.value)) {
            null
        } else {
            error
        }
    }
}

fun minLengthStringValidator(length: Int, error: ValidationError = ValidationError(value = "Must be at least $length chars long".asStringValue(), errorType = ValidationErrorType.ERROR)): (ValidationInput<String>, (String) -> ValidationInput<*>) -> ValidationError? {
    return { it, _ ->
        if (it.value.length < length) {
            error
        } else {
            null
        }
    }
}

fun maxLengthStringValidator(length: Int, error: ValidationError = ValidationError(value = "Must be at most $length chars long".asStringValue(), errorType = ValidationErrorType.ERROR)): (ValidationInput<String>, (String) -> ValidationInput<*>) -> ValidationError? {
    return { it, _ ->
        if (it.value.length > length) {
            error
        } else {
            null
        }
    }
}
