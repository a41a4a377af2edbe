/*
 * Maps a thrown error and optional case details to an ErrorDataModel for a review error dialog,
 * sending one analytics event before it builds the result. The choice runs on two levels: first
 * whether the error is a VFAErrorException and which ErrorType it carries, then whether both case
 * fields are non-empty. When both are present, the message uses the case-specific string, and
 * buildReviewDialog adds a styled copy whose click action passes the case title to the review
 * callback. sendEvent resolves its sink through SessionConfig on each call, and the mapper keeps
 * no state of its own.
 */
package com.pelvinex.android.vdca.app.result

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import com.pelvinex.android.vdca.app.analytics6.SessionConfig
import com.pelvinex.android.vdca.app.analytics6.TextDecoder
import com.pelvinex.android.vdca.app.analytics6.ValueSink
import com.pelvinex.android.vdca.app.mj.ErrorDataModel
import com.pelvinex.android.vdca.app.event.review.VFAEvent
import com.pelvinex.android.vdca.app.fraudalertui.VFAErrorException
import com.pelvinex.android.vdca.app.sheet.AnnotatedText
import com.pelvinex.android.vdca.app.sheet.SheetAction
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.ErrorType

class ErrorDialogMapper : ErrorDialogFactory {

    /**
     * Every branch returns directly. A network failure ignores the case fields. The closed-case
     * branch, the other VFA branch and the non-VFA branch each fall back to plain text when either
     * caseNumber or caseTitle is null or empty.
     */
    override fun mapError(
        error: Throwable,
        caseNumber: String?,
        caseTitle: String?,
        review: ((caseTitle: String) -> Unit)?
    ): ErrorDataModel {

        when (error) {
            is VFAErrorException -> {
                when (error.error.type) {
                    // Network failures send the unknown-error event rather than a dedicated one.
                    // They always get the no-network message, even when case details are
                    // available.
                    ErrorType.NetworkFailure -> {
                        sendEvent(VFAEvent.VFAReviewDialogUnknownError)
                        return ErrorDataModel(
                            title = StringValue.invoke(R.string.vfa_detail_review_error_dialog_title),
                            message = StringValue.invoke(R.string.vfa_no_network_error),
                            type = error.error.type
                        )
                    }

                    // Closed cases get their own event and title. For example, a null caseNumber
                    // with a valid caseTitle yields the plain closed message and no
                    // annotatedMessage.
                    ErrorType.FraudCaseAlreadyClosed -> {
                        sendEvent(VFAEvent.VFAReviewDialogClosedError)

                        // Both fields must be non-empty because they fill the string's format
                        // arguments, title first and number second. The click handler also passes
                        // caseTitle to review.
                        return if (!caseNumber.isNullOrEmpty() && !caseTitle.isNullOrEmpty()) {
                            ErrorDataModel(
                                title = StringValue.invoke(R.string.vfa_detail_review_error_closed_dialog_title),
                                message = StringValue.invoke(
                                    R.string.vfa_error_dialog_case_has_been_closed_text,
                                    caseTitle,
                                    caseNumber
                                ),
                                type = error.error.type,
                                annotatedMessage = buildReviewDialog(
                                    R.string.vfa_error_dialog_case_has_been_closed_text,
                                    caseTitle,
                                    caseNumber,
                                    review
                                )
                            )
                        } else {
                            ErrorDataModel(
                                title = StringValue.invoke(R.string.vfa_detail_review_error_closed_dialog_title),
                                message = StringValue.invoke(R.string.vfa_detail_review_error_closed_dialog_message),
                                type = error.error.type
                            )
                        }
                    }

                    else -> {
                        // Any ErrorType other than the two above is treated like an unknown error.
                        // It uses the same event, title and fallback text as the non-VFA branch
                        // below.
                        sendEvent(VFAEvent.VFAReviewDialogUnknownError)

                        return if (!caseNumber.isNullOrEmpty() && !caseTitle.isNullOrEmpty()) {
                            ErrorDataModel(
                                title = StringValue.invoke(R.string.vfa_detail_review_error_dialog_title),
                                message = StringValue.invoke(
                                    R.string.vfa_error_dialog_let_review,
                                    caseTitle,
                                    caseNumber
                                ),
                                type = error.error.type,
                                annotatedMessage = buildReviewDialog(
                                    R.string.vfa_error_dialog_let_review,
                                    caseTitle,
                                    caseNumber,
                                    review
                                )
                            )
                        } else {
                            ErrorDataModel(
                                title = StringValue.invoke(R.string.vfa_detail_review_error_dialog_title),
                                message = StringValue.invoke(R.string.vfa_generic_error),
                                type = error.error.type
                            )
                        }
                    }
                }
            }

            else -> {
                // A throwable that is not a VFAErrorException carries no ErrorType, so no type
                // argument is passed to ErrorDataModel in this branch.
                sendEvent(VFAEvent.VFAReviewDialogUnknownError)

                return if (!caseNumber.isNullOrEmpty() && !caseTitle.isNullOrEmpty()) {
                    ErrorDataModel(
                        title = StringValue.invoke(R.string.vfa_detail_review_error_dialog_title),
                        message = StringValue.invoke(
                            R.string.vfa_error_dialog_let_review,
                            caseTitle,
                            caseNumber
                        ),
                        annotatedMessage = buildReviewDialog(
                            R.string.vfa_error_dialog_let_review,
                            caseTitle,
                            caseNumber,
                            review
                        )
                    )
                } else {
                    ErrorDataModel(
                        title = StringValue.invoke(R.string.vfa_detail_review_error_dialog_title),
                        message = StringValue.invoke(R.string.vfa_generic_error)
                    )
                }
            }
        }
    }

    /**
     * Sends the analytics event through the sink resolved by the dispatcher.
     */
    private fun sendEvent(event: VFAEvent) {
        // The resolver takes its argument as a one-slot Object array holding TextDecoder, along
        // with two constants and that object's identity hash. If the resolved object is not a
        // ValueSink, the cast throws ClassCastException before the event is sent.
        val args = arrayOfNulls<Any>(1)
        args[0] = TextDecoder
        (SessionConfig.resolveStore(args, 554130, -554130, System.identityHashCode(args[0])) as ValueSink<VFAEvent>).accept(event)
    }

    /**
     * The message resource is resolved with the same arguments as the plain message, so the plain
     * and annotated texts match. annotationGroups holds two groups: the first makes text
     * clickable, bold and colored, and the second makes it bold only.
     */
    private fun buildReviewDialog(
        message: Int,
        caseTitle: String,
        caseNumber: String,
        review: ((caseTitle: String) -> Unit)?
    ): AnnotatedText {
        return AnnotatedText(
            text = StringValue.invoke(message, caseTitle, caseNumber),
            annotationGroups = listOf(
                listOf(
                    SheetAction.Click { review?.invoke(caseTitle) },
                    SheetAction.Style(SpanStyle(color = Color(0xFF3941D1), fontWeight = FontWeight.Bold))
                ),
                listOf(SheetAction.Style(SpanStyle(fontWeight = FontWeight.Bold)))
            )
        )
    }
}
