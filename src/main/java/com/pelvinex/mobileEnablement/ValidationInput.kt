package com.pelvinex.mobileEnablement

/**
 * Validation input which consists of the value to be validated and [ValidationType]
 */
data class ValidationInput<T>(val value: T, val type: ValidationType)
