/*
 * Collects Boolean signals for the owning view model, calling its reload only on true values while
 * its card id is non-empty.
 */
package com.pelvinex.android.vdca.app.inappmessage2

import kotlinx.coroutines.flow.FlowCollector

internal class CardStateCollector(private val owner: InAppMessageViewModel): FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // Reload only when a card is selected
        if (value) {
            if (owner.cardId != "") {
                owner.reload()
            }
        }

    }
}
