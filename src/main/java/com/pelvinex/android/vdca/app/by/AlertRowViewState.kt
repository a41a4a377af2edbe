/*
 * Immutable display values for one alert row, with its ServiceOffering carried alongside as alert.
 */
package com.pelvinex.android.vdca.app.by

import com.pelvinex.android.vdca.app.card2.ServiceOffering

data class AlertRowViewState(
    val stateValue: String,
    val stateTextColor: Int,
    val alertDescription: String,
    val alertId: Int,
    val alertAlpha: Float,
    val alert: ServiceOffering
)
