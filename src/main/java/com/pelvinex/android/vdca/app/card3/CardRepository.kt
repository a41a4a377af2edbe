/*
 * Declares the card operations that callers such as ScanToPayViewModel get through injection:
 * selection flags, number masking, turning a nullable Cursor of cards into observable content
 * items, a synchronous lookup of a payment instrument by its GUID, and three transfer calls. The
 * transfer calls return LiveData wrapping a Resource, so callers observe the outcome instead of
 * receiving it directly.
 */
package com.pelvinex.android.vdca.app.card3

import android.database.Cursor
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.content.ContentItem
import com.pelvinex.android.vdca.app.transfer.CardTransactionDetails
import com.pelvinex.android.vdca.app.transfer.PushFundsRequest
import com.pelvinex.android.vdca.app.transfer.RecipientTransferRequest
import com.pelvinex.android.vdca.app.transfer.SendMoneyRequest
import com.pelvinex.android.vdca.app.transfer.TransactionResult

/**
 * Process, send card data to server and receive card data from BE.
 */
interface CardRepository {
    fun setSelected(selected: Boolean)
    fun isDefault(): Boolean
    fun maskNumber(cardNumber: String): String
    fun queryCardItems(cardsCursor: Cursor?): MutableLiveData<List<ContentItem>>
    /**
     * Returns a non-null PaymentInstrument synchronously; ScanToPayViewModel reads nickname and
     * lastFourDigits straight from the result while building its UI.
     */
    fun findPaymentInstrument(instrumentGuid: String): PaymentInstrument
    fun loadInstrument(sendMoneyRequest: SendMoneyRequest): LiveData<Resource<CardTransactionDetails>>
    fun loadPaymentOptions(
        paymentInstrument: String,
        pushFundsRequest: PushFundsRequest
    ): LiveData<Resource<TransactionResult>>
    fun loadPaymentDetails(
        paymentInstrument: String,
        recipientTransferRequest: RecipientTransferRequest
    ): LiveData<Resource<TransactionResult>>
}
