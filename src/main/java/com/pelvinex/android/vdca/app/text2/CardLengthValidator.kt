package com.pelvinex.android.vdca.app.text2

import com.pelvinex.android.vdca.app.qr.PatternStrings

/**
 * A transformer that translates a text into an error message regarding its current length.
 *
 * If the text is empty and [allowEmpty] is true, [emptyResult] is returned. If the text matches
 * [PatternStrings.matchesPattern] and is 15 characters long, or does not match it and is 16
 * characters long, an empty string is returned, marking it as a valid input.
 *
 * Otherwise [defaultResult] is returned, as the input is not valid.
 *
 * @param allowEmpty Whether the result of an empty input should be [emptyResult]
 * @param emptyResult The text to return if input is empty and [allowEmpty] is true
 * @param defaultResult The text to return if the input is invalid
 */
class CardLengthValidator(private val allowEmpty: Boolean,
                          private val emptyResult: String,
                          private val defaultResult: String) : StringTransformer {

    override fun transform(s: String?): String? =
            when {
                allowEmpty && (s == null || s.isEmpty()) -> emptyResult
                s != null && s.isNotEmpty() && PatternStrings.matchesPattern(s) && s.length ==
                        15 -> ""
                s != null && s.isNotEmpty() && !PatternStrings.matchesPattern(s) && s.length ==
                        16 -> ""
                else -> defaultResult
            }
}
