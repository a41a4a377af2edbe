/*
 * Returns requiredMessage for null or empty input and an empty string for anything else.
 */
package com.pelvinex.android.vdca.app.validation3

class RequiredValidator(
    private val requiredMessage: String
) : StringTransform {

    override fun transform(s: String?): String? {
        return if (s.isNullOrEmpty()) {
            requiredMessage
        } else {
            ""
        }
    }

}
