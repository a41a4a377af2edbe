/*
 * Closed set of alert-details events; only AlertsDetailsUpdated carries data, a message string.
 */
package com.pelvinex.android.vdca.app.by

sealed class AlertsDetailsEvent {

    data class AlertsDetailsUpdated(val gsmMessage: String) : AlertsDetailsEvent()
    object Refresh : AlertsDetailsEvent()
    object Dismiss : AlertsDetailsEvent()
}
