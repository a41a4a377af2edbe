/*
 * Restricts input to ASCII digits: maxLength 4 alone gives ^[0-9]{4}$, and minLength 2 with
 * maxLength 4 gives ^[0-9]{2,4}$.
 */
package com.pelvinex.android.vdca.app.validation3

class DigitLengthValidator(
    allowEmpty: Boolean,
    minLength: Int?,
    maxLength: Int,
    errorMessage: String
) : RegexValidator(
    allowEmpty,
    if (minLength == null) """^[0-9]{""" + """$maxLength}$"""
    else """^[0-9]{""" + """$minLength,$maxLength}$""",
    errorMessage = errorMessage
)
