/*
 * Holds the set of rule identifiers recorded for one card.
 */
package com.pelvinex.android.vdca.app.inappmessage

data class InAppMessageInfoForCard (
    val ruleIdentifier: Set<String>
)
