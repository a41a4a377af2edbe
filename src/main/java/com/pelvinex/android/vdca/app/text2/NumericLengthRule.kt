/*
 * Accepts only ASCII digits, between minLength and maxLength of them or, with no minLength,
 * exactly maxLength; e.g. 3 and 4 give ^[0-9]{3,4}$, which rejects "12345".
 */
package com.pelvinex.android.vdca.app.text2

class NumericLengthRule(
        allowEmpty: Boolean,
        minLength: Int? = null,
        maxLength: Int,
        message: String
) : RegexRule(
    allowEmpty,
    if (minLength != null) "^[0-9]{${minLength},${maxLength}}$" else "^[0-9]{${maxLength}}$",
    message
)
