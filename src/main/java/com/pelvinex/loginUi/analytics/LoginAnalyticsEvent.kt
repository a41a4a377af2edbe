package com.pelvinex.loginUi.analytics

/**
 * Private to this file. action and extra default to null when omitted.
 */
private data class LoginAnalyticsEvent(
    val screen: Screen,
    val component: Component,
    val action: Action? = null,
    val extra: Map<String, String>? = null,
)
