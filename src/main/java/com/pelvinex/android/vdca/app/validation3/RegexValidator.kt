/*
 * Returns errorMessage when the whole string misses pattern, else null; with allowEmpty false,
 * null or empty input returns null without matching.
 */
package com.pelvinex.android.vdca.app.validation3

open class RegexValidator(
    private val allowEmpty: Boolean,
    private val pattern: String,
    private val errorMessage: String
) : StringTransform {

    override fun transform(s: String?): String? {
        return when {
            !allowEmpty && s.isNullOrEmpty() -> null
            else -> if (!Regex(pattern).matches(s ?: "")) errorMessage else null
        }
    }

}
