/*
 * Turns an optional SDK error into an API-error alert and sends it on the view model's screen
 * event channel, so the screen can show a dismissible generic error dialog.
 */
package com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.xmlheadless

import com.pelvinex.mobileEnablement.displayCardWeb.VisaWebSdkError
import com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.VDCError
import com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.VDCErrorType
import com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.xmlheadless.util.AlertDialogBuilder
import com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.xmlheadless.util.AlertDialogEvent

class PostSdkErrorCoroutine constructor(private val sdkError: VisaWebSdkError?,
                                        private val model: ShowCardDetailsViewModel
)
{

    /**
     * Must run in a coroutine because the channel send can suspend; each call sends one alert.
     */
    suspend operator fun invoke() {
        val errorR = AlertDialogBuilder.AlertDialogUseCase.GENERIC_API_ERROR_WITH_DISMISS
        // A null sdkError or null field becomes an empty string, so an alert is still sent, just
        // with blank values.
        val errorC = sdkError?.code ?: ""
        val errorID = sdkError?.correlationId ?: ""
        val errorD = sdkError?.description ?: ""
        // The arguments go in the order code, description, correlation ID.
        val errorMessage = VDCError(VDCErrorType.ApiError, errorC, errorD, errorID)
        val useCase = AlertDialogEvent.AlertErrorType(
            errorR,
            errorMessage
        )
        //send the show alert event to the screen event channel
        model._screenEvent.send(ScreenEvent.ShowAlertDialog(useCase))

    }
}
