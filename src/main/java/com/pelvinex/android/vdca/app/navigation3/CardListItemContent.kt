package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.unit.dp
import com.pelvinex.mobileEnablement.cardonfile.model.VCFPay

/**
 * Lazy list item content for the card list. Holds a reference to the list and renders
 * the card at the given index followed by a divider.
 */
class CardListItemContent(
    private val cards: List<VCFPay>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    fun LazyItemScope.renderCardItem(index: Int) {
        val card = cards[index]
        PayCard(card)
        Divider(
            color = ComposeColor.Gray,
            thickness = 0.5.dp
        )
    }

    @Composable
    override fun invoke(p1: LazyItemScope, p2: Int) = p1.renderCardItem(p2)
}
