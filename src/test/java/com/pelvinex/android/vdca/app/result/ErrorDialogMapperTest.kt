package com.pelvinex.android.vdca.app.result

import android.app.Application
import com.pelvinex.android.vdca.app.fraudalertui.VFAErrorException
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.ErrorType
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The dialog a failed fraud-alert review shows: no network, a case already closed (naming the case when
 * it is known), or the generic error for anything else.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application is not in the build yet
class ErrorDialogMapperTest {
    private val mapper = ErrorDialogMapper()
    private fun failure(type: ErrorType) = VFAErrorException(VFAError(type, "code", "description", "correlation"))

    @Test
    fun eachFailureGetsItsOwnDialog() {
        val offline = mapper.mapError(failure(ErrorType.NetworkFailure), "C-1", "Card case", null)
        assertEquals(StringValue.invoke(R.string.vfa_no_network_error), offline.message)
        assertEquals(ErrorType.NetworkFailure, offline.type)

        val closedKnown = mapper.mapError(failure(ErrorType.FraudCaseAlreadyClosed), "C-1", "Card case", null)
        assertEquals(StringValue.invoke(R.string.vfa_error_dialog_case_has_been_closed_text, "Card case", "C-1"), closedKnown.message)
        val closedUnknown = mapper.mapError(failure(ErrorType.FraudCaseAlreadyClosed), null, null, null)
        assertEquals(StringValue.invoke(R.string.vfa_detail_review_error_closed_dialog_message), closedUnknown.message)
        assertNull(closedUnknown.annotatedMessage)

        val other = mapper.mapError(IllegalStateException("boom"), null, null, null)
        assertEquals(StringValue.invoke(R.string.vfa_generic_error), other.message)
    }

    @Test
    fun tappingTheCaseInTheMessageOpensItsReview() {
        val reviewed = mutableListOf<String>()
        val dialog = mapper.mapError(failure(ErrorType.ApiError), "C-7", "Online purchase", { reviewed += it })
        assertEquals(StringValue.invoke(R.string.vfa_error_dialog_let_review, "Online purchase", "C-7"), dialog.message)
        dialog.annotatedMessage!!.annotationGroups[0]
            .filterIsInstance<com.pelvinex.android.vdca.app.sheet.SheetAction.Click>()
            .forEach { it.value() }
        assertEquals(listOf("Online purchase"), reviewed)
    }
}
