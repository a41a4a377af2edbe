/*
 * Adds one lazy-list item: a padded column that walks the review state's cards in order and passes
 * each card, with the font family currently held in the shared reference, to the composable for
 * its card kind.
 */
package com.pelvinex.android.vdca.app.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import kotlin.jvm.internal.Ref

class LazyListItemsBuilder(private val uiState: LetsReviewSceneState, private val fontFamilyRef: Ref.ObjectRef<FontFamily>) {

    fun addItems(scope: LazyListScope) {

        // All cards sit inside this single item, so the list handles them as one entry rather than
        // one entry per card.
        scope.item {
            Column(
                modifier = Modifier.padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.Top,

                horizontalAlignment = Alignment.Start
            ) {
                // Cards render in list order, and an empty list gives an empty column.
                for (item in uiState.cardItems) {
                    when (item) {
                        is CardState.TransactionCard.Recognized -> {
                            // The reference is read at the time this runs, so each card gets
                            // whatever font family it holds then.
                            showFontSample(fontFamilyRef.element, item)
                        }

                        is CardState.TransactionCard.NotRecognized -> {
                            showFontFamily(fontFamilyRef.element, item)
                        }

                        is CardState.CardLocation -> {
                            showTextRow(fontFamilyRef.element, item)
                        }
                    }
                }
            }
        }

    }
}
