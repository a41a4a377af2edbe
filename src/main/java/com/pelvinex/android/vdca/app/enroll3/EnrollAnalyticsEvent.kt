/*
 * Carries one enrollment analytics record: screen, component type, optional action and extras.
 */
package com.pelvinex.android.vdca.app.enroll3

internal data class EnrollAnalyticsEvent(
    val screen: Screen,
    val component: EventType,
    val action: Action? = null,
    val extra: Map<String, String>? = null
)
