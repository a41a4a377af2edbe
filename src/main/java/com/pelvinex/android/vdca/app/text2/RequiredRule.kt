/*
 * Returns message for null or empty input, and an empty string rather than null for anything else.
 */
package com.pelvinex.android.vdca.app.text2

class RequiredRule(private val message: String) : StringTransformer {

    override fun transform(s: String?): String? {
        when {
            // Blank input such as " " passes, since only null and empty are checked.
            s.isNullOrEmpty() -> return message
            else -> return ""
        }
    }
}
