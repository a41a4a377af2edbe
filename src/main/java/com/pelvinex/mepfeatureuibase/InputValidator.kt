package com.pelvinex.mepfeatureuibase

import com.pelvinex.android.vdca.app.validation.ValidationRule

/**
 * Checks a form value against the field's rules. The result is "" when every enabled rule
 * accepts the value, otherwise the message of the first rule that refuses it (its hint, else its
 * title).
 */
object InputValidator {
    private const val INVALID = "invalid"

    fun validate(rules: List<ValidationRule>, value: String): String {
        val text = value.trim()
        for (rule in rules) {
            if (!rule.isEnabled) continue
            val refused = when {
                text.isEmpty() -> rule.isRequired
                rule.minLength > 0 && text.length < rule.minLength -> true
                rule.maxLength > 0 && text.length > rule.maxLength -> true
                !rule.regex.isNullOrEmpty() && !Regex(rule.regex).matches(text) -> true
                else -> false
            }
            if (refused) {
                return rule.hint?.takeIf { it.isNotEmpty() }
                    ?: rule.title?.takeIf { it.isNotEmpty() }
                    ?: INVALID
            }
        }
        return ""
    }
}
