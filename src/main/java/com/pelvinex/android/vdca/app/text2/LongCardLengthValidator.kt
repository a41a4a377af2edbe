package com.pelvinex.android.vdca.app.text2

import com.pelvinex.android.vdca.app.qr.PatternStrings

/**
 * A transformer that translates a text into an error message regarding its current length.
 *
 * If the text is empty and [requireNonEmpty] is true, [emptyResult] is returned. If the text
 * matches [PatternStrings.matchesPattern] and is 17 characters long, an empty string will be
 * returned, marking it as a valid input.
 *
 * Likewise, if the text does not match [PatternStrings.matchesPattern] and is 19 characters long,
 * an empty string will be returned, marking it as a valid input.
 *
 * Otherwise [defaultResult] is returned, as the input is not valid.
 *
 * @param requireNonEmpty Whether the result of an empty input should be [emptyResult]
 * @param emptyResult The text to return if input is empty and [requireNonEmpty] is true
 * @param defaultResult The text to return if the input is invalid
 */
class LongCardLengthValidator(private val requireNonEmpty: Boolean,
                              private val emptyResult: String,
                              private val defaultResult: String) : StringTransformer {
    companion object {
        private const val MASTERCARD_MAX_UNPADDED_ACCOUNT_LEN = 17

        private const val VISA_MAX_UNPADDED_ACCOUNT_LEN = 19
    }

    override fun transform(s: String?): String? =
            when {
                requireNonEmpty && (s == null || s.isEmpty()) -> emptyResult
                s != null && s.isNotEmpty() && PatternStrings.matchesPattern(s) && s.length ==
                        MASTERCARD_MAX_UNPADDED_ACCOUNT_LEN -> ""
                s != null && s.isNotEmpty() && !PatternStrings.matchesPattern(s) && s.length ==
                        VISA_MAX_UNPADDED_ACCOUNT_LEN -> ""
                else -> defaultResult
            }
}
