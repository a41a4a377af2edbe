/*
 * Turns any Throwable into a StringValue for display. StatusException supplies its own message,
 * while EnrollmentException is split by its enrollmentError subtype into fixed string resources,
 * text parsed from a JSON body, the error's own message, or text produced by the injected
 * StringTransformer. Any other throwable shows its message, or the network-unavailable resource
 * when it has none.
 */
package com.pelvinex.android.vdca.app.strings2

import com.google.gson.Gson
import com.pelvinex.android.vdca.app.auth3.EnrollmentException
import com.pelvinex.android.vdca.app.auth3.EnrollmentResult
import com.pelvinex.android.vdca.app.auth3.LocalizedError
import com.pelvinex.android.vdca.app.combine.ErrorReporterHolder
import com.pelvinex.android.vdca.app.combine.StatusException
import com.pelvinex.android.vdca.app.text.StringTransformer
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

class DefaultErrorMessageMapper(private val stringResolver: StringTransformer) :
    ErrorMessageMapper {

    private val gson = Gson()

    override fun toStringValue(e: Throwable): StringValue {
        return when (e) {
            is StatusException -> e.statusMessage
            is EnrollmentException -> {
                when (val enrollmentError = e.enrollmentError) {
                    is EnrollmentResult.CustomError -> StringValue(R.string.mcoe_error_network_unavailable_try_again)
                    is EnrollmentResult.Timeout,
                    is EnrollmentResult.SystemError -> {
                        // The error body may carry a JSON-encoded description
                        val error = try {
                            // A message that is not valid JSON throws here; the failure is
                            // reported and the branch falls through to the fallback text.
                            gson.fromJson(
                                enrollmentError.message,
                                LocalizedError::class.java,
                            )
                        } catch (e: Exception) {
                            ErrorReporterHolder.getReporter().reportError(e.message ?: "", e)
                            null
                        }

                        // Uses the parsed errorDescription when both it and the parsed object
                        // exist, otherwise the transformer-based fallback.
                        error?.errorDescription?.asStringValue() ?: getFallbackMessage().asStringValue()
                    }

                    is EnrollmentResult.UserError -> {
                        // A non-empty message wins; for example message "Card locked" is shown
                        // as-is and errorReason is ignored.
                        if (enrollmentError.message.isNotEmpty()) {
                            enrollmentError.message.asStringValue()
                        } else {
                            // A null or empty errorReason both yield the technical error resource;
                            // any other reason goes through the transformer, and a null result
                            // becomes empty text.
                            enrollmentError.errorReason?.let {
                                if (it.isEmpty()) {
                                    StringValue(R.string.mcoe_technical_error_message)
                                } else {
                                    stringResolver.transform(it).orEmpty().asStringValue()
                                }
                            } ?: StringValue(R.string.mcoe_technical_error_message)
                        }
                    }

                    is EnrollmentResult.NoNetwork -> {
                        StringValue(R.string.mcoe_error_network_unavailable_try_again)
                    }

                    // A missing enrollmentError falls back to the generic technical message.
                    null -> {
                        StringValue(R.string.mcoe_technical_error_message)
                    }
                }
            }

            else -> e.message?.let { StringValue(it) } ?: StringValue(R.string.mcoe_error_network_unavailable_try_again)
        }
    }

    private fun getFallbackMessage(): String {
        return stringResolver.transform("").orEmpty()
    }
}
