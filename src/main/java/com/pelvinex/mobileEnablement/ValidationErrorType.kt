package com.pelvinex.mobileEnablement

/**
 * Represents Validation error types
 */
enum class ValidationErrorType {
    /**
     * Output filtering hides or shows HINT and ERROR entries alike.
     */
    HINT,
    ERROR
}
