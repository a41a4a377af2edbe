package com.pelvinex.android.vdca.app.state2

import com.pelvinex.android.vdca.app.analytics10.AnalyticsEvent

/** What the order-insights presenter reports to the flow's analytics logger once a request ends. */
object PayloadProvider {

    sealed class Outcome : CardListSource {

        /** The insights arrived: nothing to add to the flow's trace. */
        object Unknown : Outcome() {
            override fun getCards(): List<AnalyticsEvent> = emptyList()
        }

        /** The request failed: one event with the error's code, type and description. */
        class Details(val code: String, val typeCode: String, val description: String) : Outcome() {
            override fun getCards(): List<AnalyticsEvent> = listOf(
                AnalyticsEvent(typeCode, code, null, mapOf("code" to code, "type" to typeCode, "description" to description))
            )
        }
    }
}
