/*
 * Builds the verification-code prompt on each invocation by formatting the builder's text into the
 * localized string from the context that LocaleResolver's applyLocale returns.
 */
package com.pelvinex.android.vdca.app.stepup5

import android.content.Context
import com.pelvinex.android.vdca.app.locale.LocaleResolver
import com.pelvinex.app.vbaagent.R

/**
 * Formats the localized verification code message
 */
class VerificationCodeMessage(
    private val context: Context,
    private val builder: StringBuilder
) : () -> String {
    override fun invoke(): String = build()
    private fun build(): String {
        val translatedText = with(LocaleResolver) { context.applyLocale() }.getString(R.string.vsu_card_send_verification_code_to)
        // The builder fills the format through its toString, so the result reflects its contents
        // at invoke time.
        return String.format(translatedText, builder)
    }
}
