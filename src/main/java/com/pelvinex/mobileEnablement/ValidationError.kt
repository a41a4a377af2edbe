package com.pelvinex.mobileEnablement

import com.pelvinex.mobileEnablement.uiUtil.StringValue

/**
 * Represents validation error
 */
data class ValidationError(val value: StringValue, val errorType: ValidationErrorType)
