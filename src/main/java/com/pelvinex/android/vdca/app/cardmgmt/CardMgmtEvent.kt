/*
 * Holds one analytics event's screen, component, optional action and extra key-value data, as
 * assembled by the card-management reporter.
 */
package com.pelvinex.android.vdca.app.cardmgmt

/**
 * Representation of a Card management analytics event.
 */
internal data class CardMgmtEvent(
    val screen: CardMgmtScreen,
    val component: CardMgmtComponent,
    val action: Message2? = null,
    val extra: Map<String, String>? = null
) {
    override fun toString(): String =
        "CardMgmtAnalyticsEvent(screen=$screen, component=$component, action=$action, extra=$extra)"
}
