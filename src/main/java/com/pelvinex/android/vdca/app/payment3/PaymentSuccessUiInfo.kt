package com.pelvinex.android.vdca.app.payment3

/**
 * Information shown on the payment success page.
 *
 * @property title Success title.
 * @property transactionAmount Amount of the transaction.
 * @property cardNickName Nickname of the card.
 * @property recipientName Name of the recipient.
 */
data class PaymentSuccessUiInfo( private val title: String,
                                  private val transactionAmount: String,
                                  private val cardNickName: String,
                                 private val recipientName: String ){
    fun getTitle(): String {
        return title
    }

    fun getTransactionAmount(): String {
        return transactionAmount
    }

    fun getCardNickName(): String {
        return cardNickName
    }

    fun getRecipientName(): String {
        return recipientName
    }
}
