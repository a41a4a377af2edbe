/*
 * Turns the card list held in a shared reference into one lazy list item per card.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.foundation.lazy.LazyListScope
import com.pelvinex.mobileEnablement.cardonfile.model.VCFPay
import kotlin.jvm.internal.Ref

/**
 * Helper builder class for populating the card list items.
 */
internal class CardListBuilder(
    private val cardsRef: Ref.ObjectRef<List<VCFPay>>
) : (LazyListScope) -> Unit {
    override fun invoke(p1: LazyListScope) {
        populate(p1)
    }

    fun populate(scope: LazyListScope) {
        // Read once so the count, item content and content type all index the same list, even if
        // the reference is reassigned.
        val snapshot: List<VCFPay> = cardsRef.element
        scope.items(
            count = snapshot.size,
            key = null,
            itemContent = CardListItemContent(snapshot),
            contentType = CardItemLookup(snapshot)
        )
    }
}
