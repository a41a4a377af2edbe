package com.pelvinex.android.vdca.app.info

import com.pelvinex.android.vdca.app.analytics6.AnalyticEvent

/**
 * Analytics events of the transaction detail scene (recognize / not recognize, link taps, sheet dismissal), each
 * reported as one [AnalyticEvent] through [AlertSource].
 *
 * The event names and labels of these items are hidden in the sibling sources ([ButtonConfig], [AlertState]); they
 * are not recreated here, so every event carries an empty name and label and differs only by its item.
 */
sealed class DisplayItem : AlertSource {

    override fun getAlerts(): List<AnalyticEvent> = listOf(AnalyticEvent("", "", ""))

    sealed class SimpleItem : DisplayItem() {
        object TitleItem : SimpleItem()
        object ActionItem : SimpleItem()
        object PlaceholderItem : SimpleItem()
    }

    object ToggleItem : DisplayItem()
    object ActionItem : DisplayItem()
}
