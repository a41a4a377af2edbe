package com.pelvinex.android.vdca.app.validation

import android.content.Context

/**
 * Contract for checking a value against an optional rule, with error text.
 */
interface Validator<T>  {
    fun validate(value: T, rule: ValidationRule?): Boolean
    fun getErrorMessage(context: Context?, rule: ValidationRule?): String?
}
