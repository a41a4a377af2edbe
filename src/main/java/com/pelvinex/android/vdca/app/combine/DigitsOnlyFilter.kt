/*
 * Keeps only the digit characters of a string validation input and returns a copy whose value
 * holds them in their original order.
 */
package com.pelvinex.android.vdca.app.combine

import com.pelvinex.mobileEnablement.ValidationInput

object DigitsOnlyFilter : (ValidationInput<String>) -> ValidationInput<String> {
    override fun invoke(input: ValidationInput<String>): ValidationInput<String> =
            filterDigits(input)

    private fun filterDigits(input: ValidationInput<String>): ValidationInput<String> {
        val digits = buildString {
            for (c in input.value) {
                // isDigit accepts any Unicode decimal digit, so non-ASCII digits are kept as well
                // as 0 to 9.
                if (c.isDigit()) {
                    append(c)
                }
            }
        }
        return input.copy(value = digits)
    }
}
