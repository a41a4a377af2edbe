/*
 * Builds field validators from a screen configuration. validate finds the field and uses buildRule
 * to turn each of its configured validations into a rule. It then wraps those rules with the
 * field's realtime flag and an empty initial value. A rule returns a ValidationError from
 * createError when it fails, or null when it passes.
 */
package com.pelvinex.android.vdca.app.strings2

import com.pelvinex.android.vdca.app.auth3.findField
import com.pelvinex.android.vdca.app.form.RuleType
import com.pelvinex.android.vdca.app.form.Screen
import com.pelvinex.android.vdca.app.form.Validation
import android.util.Base64 as Base64Decoder
import com.pelvinex.mobileEnablement.ValidatedInputOutput
import com.pelvinex.mobileEnablement.ValidationError
import com.pelvinex.mobileEnablement.ValidationInput
import com.pelvinex.mobileEnablement.uiUtil.asStringValue
import com.pelvinex.mobileEnablement.validate
import com.pelvinex.mobileEnablement.validatedInputOutput

internal class ValidatorImpl(private val config: Screen) : InputValidator {

    override fun validate(
        lookup: (String) -> ValidationInput<*>?,
        fieldName: String
    ): ValidatedInputOutput<String> {
        val field = config.findField(fieldName)
        // A field with null validations gets no rules, and rules keep the configured order.
        val validationRules = (field.validations ?: emptyList()).map { buildRule(it) }
        return validatedInputOutput(
            fieldName,
            "",
            field.realtime,
            { input: ValidationInput<String> -> validate(input, lookup as (String) -> ValidationInput<*>, validationRules) }
        )
    }

    fun buildRule(validation: Validation):
            ValidationInput<String>.((String) -> ValidationInput<*>?) -> ValidationError? {
        return when (validation.type) {
            RuleType.REGEX -> {
                // The stored pattern is Base64-decoded to UTF-8 and compiled once, when the rule
                // is built.
                val rx = Base64Decoder.decode(validation.pattern, 0).toString(Charsets.UTF_8)
                    .toRegex()
                // matches requires the whole value to fit, so a partial match still fails.
                return { if (!rx.matches(value)) createError(validation) else null }
            }
            RuleType.REJECT_PROPERTY_MATCH -> {
                // The pattern names another field, wrapped in braces
                val prop = Base64Decoder.decode(validation.pattern, 0).toString(Charsets.UTF_8)
                    .trim { it in listOf('{', '}') }
                // Fails when this value equals the named field's value, and a field the lookup
                // cannot find is compared as null.
                return { lookup -> if (value == lookup(prop)?.value) createError(validation) else null }
            }
        }
    }

    private fun createError(validation: Validation): ValidationError {
        return ValidationError(
            validation.message.asStringValue(),
            validation.messageMode.toErrorType()
        )
    }
}
