package com.pelvinex.loginUi.analytics

/**
 * Internal to the module. action and extra default to null when omitted.
 */
internal data class LoginAnalyticsEvent(
    val screen: Screen,
    val component: Component,
    val action: Action? = null,
    val extra: Map<String, String>? = null,
)
