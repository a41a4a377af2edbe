package com.pelvinex.android.vdca.app.event.review

import com.pelvinex.android.vdca.app.analytics6.AnalyticEvent
import com.pelvinex.android.vdca.app.info.AlertSource

/**
 * Analytics events of the review error dialogs, each reported as one [AnalyticEvent] through [AlertSource].
 *
 * Their event names are hidden like those of the other analytics sources and are not recreated here, so each event
 * carries an empty name and label.
 */
sealed class VFAEvent : AlertSource {

    override fun getAlerts(): List<AnalyticEvent> = listOf(AnalyticEvent("", "", ""))

    object VFAReviewDialogUnknownError : VFAEvent()
    object VFAReviewDialogClosedError : VFAEvent()
}
