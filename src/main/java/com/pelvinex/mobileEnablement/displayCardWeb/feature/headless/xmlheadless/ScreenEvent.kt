/*
 * One-shot screen events: finish the activity, show an alert dialog for an error type, or show
 * timer text.
 */
package com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.xmlheadless

import com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.xmlheadless.util.AlertDialogEvent

sealed class ScreenEvent {
    object FinishActivityEvent: ScreenEvent()

    internal data class ShowAlertDialog(val type: AlertDialogEvent.AlertErrorType): ScreenEvent()

    data class TimerEvent(val text: String): ScreenEvent()
}
