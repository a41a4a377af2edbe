package com.pelvinex.android.vdca.app.compose

import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue

/**
 * One card of the review list: a transaction the user marked as recognized or not, or the card with the
 * question where the card is.
 */
sealed interface CardState {

    /** A transaction under review, shown with its [data]. */
    sealed class TransactionCard(val data: TransactionData) : CardState {
        class Recognized(data: TransactionData) : TransactionCard(data)
        class NotRecognized(data: TransactionData) : TransactionCard(data)
    }

    /** The card asking where the payment card is, with its one button. */
    data class CardLocation(
        val title: StringValue,
        val message: StringValue,
        val button: ButtonUiState,
    ) : CardState
}
