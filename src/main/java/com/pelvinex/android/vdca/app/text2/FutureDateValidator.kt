package com.pelvinex.android.vdca.app.text2

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Validates the given text to ensure that it resolves to a date that is not after the current
 * date.
 *
 * @param requireNonEmpty If true, the transformer will return `null` for any empty input;
 * otherwise, the date must be present
 * @param pattern The date pattern to parse with, using formatting rules from [SimpleDateFormat]
 * @param errorResult The result to return if the date is after the current date or cannot be
 * parsed.
 */
class FutureDateValidator(
        private val requireNonEmpty: Boolean,
        private val pattern: String,
        private val errorResult: String
) : StringTransformer {

    override fun transform(s: String?): String? {
        if (requireNonEmpty && (s == null || s.isEmpty())) {
            return null
        }

        return try {
            val format = SimpleDateFormat(pattern, Locale.getDefault())

            val currentTime = format.format(Date(System.currentTimeMillis()))
            val cardExpTime = format.parse(s)

            if (cardExpTime?.after(format.parse(currentTime)) == true) {
                errorResult
            } else {
                null
            }
        } catch (e: Exception) {
            errorResult
        }
    }
}
