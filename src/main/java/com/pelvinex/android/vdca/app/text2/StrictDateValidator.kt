package com.pelvinex.android.vdca.app.text2

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Validates the given text to ensure that it resolves to a date, parsing without leniency.
 *
 * @param requireNonEmpty If true, the transformer will return `null` for any empty input;
 * otherwise, the date must be valid according to [pattern]
 * @param pattern The date pattern to parse with, using formatting rules from [SimpleDateFormat]
 * @param errorResult The result to return if the text cannot be parsed as a date.
 */
class StrictDateValidator(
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
            format.isLenient = false
            // Throws if the input is not a valid date
            @Suppress("UNUSED_VARIABLE")
            val expTime = format.parse(s)
            null
        } catch (e: Exception) {
            errorResult
        }
    }
}
