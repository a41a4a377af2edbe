/*
 * Wraps a card model and its status view model so a composable can later draw the card details
 * screen through ActivityResultHelper.
 */
package com.pelvinex.android.vdca.app.dialog

import androidx.compose.runtime.Composable
import com.pelvinex.android.vdca.app.managecard.ManageCardUiModel
import com.pelvinex.android.vdca.app.tokencard.CardStatusViewModel

class CardDetailsContent(
    private val config: ManageCardUiModel,
    private val viewModel: CardStatusViewModel,
) {
    @Composable
    fun Content() = ActivityResultHelper.showCardDetails(config, viewModel)
}
