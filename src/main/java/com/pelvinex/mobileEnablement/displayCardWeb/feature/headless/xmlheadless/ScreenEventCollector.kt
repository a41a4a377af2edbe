/*
 * Routes screen events to the card details activity by their subtype, closing it, raising an error
 * dialog of the event's type, or updating its timer text.
 */
package com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.xmlheadless

/** Applies each [ScreenEvent] to the card details activity. */
internal class ScreenEventCollector(private val activity: ShowCardDetailsActivityXML) {

    /**
     * Any event that is not one of these three kinds is ignored, and each event causes at most one
     * action.
     */
    suspend fun invoke(event: ScreenEvent) {
        if (event is ScreenEvent.FinishActivityEvent) {
            activity.finish()
        } else if (event is ScreenEvent.ShowAlertDialog) {
            activity.createGenericErrorDialog(event.type)
        } else if (event is ScreenEvent.TimerEvent) {
            activity.tvCardDetailsTimer.text = event.text
        }
    }
}
