/*
 * Returns message when input fails to match the whole pattern, and null when it matches or the
 * check is skipped.
 */
package com.pelvinex.android.vdca.app.text2

open class RegexRule(
        private val allowEmpty: Boolean,
        private val pattern: String,
        private val message: String
) : StringTransformer {

    override fun transform(s: String?): String? {
        // With allowEmpty true, null and empty input are still tested as "", so ^[0-9]{4}$ returns
        // message; with it false they return null unchecked.
        if (allowEmpty || (s?.isNotEmpty() ?: false)) {
            // matches needs the whole string to match, and the Regex is compiled again on every
            // call.
            when ((s ?: "").matches(pattern.toRegex())) {
                false -> return message
                true -> return null
            }
        } else {
            return null
        }
    }
}
