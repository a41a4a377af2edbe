package com.pelvinex.android.vdca.app.contacts

import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.card3.CardRepository
import com.pelvinex.android.vdca.app.card3.PaymentViewModel
import com.pelvinex.android.vdca.app.livedata.QueuedLiveData
import com.pelvinex.android.vdca.app.payment3.SuccessfulPaymentDataModel
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.transfer.AliasKind
import com.pelvinex.android.vdca.app.transfer.CardTransactionDetails
import com.pelvinex.android.vdca.app.transfer.ContactSource
import com.pelvinex.android.vdca.app.transfer.RecipientTransferRequest
import com.pelvinex.android.vdca.app.transfer.TransactionResult
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.android.vdca.pushpayments.sendmoney.SendMoneySuccessCallback
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mvisa.CurrencyEnum
import com.pelvinex.mvisa.sdk.activities.BasePayFriendActivity
import com.pelvinex.mvisa.sdk.models.facade.PayFriendResponse

/**
 * Base of the send-money (person to person) view models: looks the recipient up from a card number
 * or a mobile number (alias), and sends the money to the recipient found through [CardRepository].
 */
abstract class PayFriendViewModel(cardRepository: CardRepository, private val resourceHelper: ResourceHelper) :
        PaymentViewModel(cardRepository, resourceHelper) {

    private val recipientDetailsError = QueuedLiveData<String>()
    private val paymentFailure = MutableLiveData<String>()
    private var cardArt: Drawable? = null
    private var recipientAlias: String = ""

    fun resourceHelper(): ResourceHelper = resourceHelper

    /** The alias (mobile number or card number) whose recipient could not be found. */
    fun getRecipientDetailsError(): QueuedLiveData<String> = recipientDetailsError

    /** Resource id of the card art to use when the card has none of its own. */
    fun getDefaultCardIcon(): MutableLiveData<Int> = getStatusLiveData()

    fun setDefaultCardIcon(drawable: Drawable?) {
        cardArt = drawable
    }

    /** Summary of a payment that went through. */
    fun getPaymentSuccess(): MutableLiveData<SuccessfulPaymentDataModel> = getSummaryLiveData()

    /** Formatted amount of a payment that failed. */
    fun getPaymentFailure(): MutableLiveData<String> = paymentFailure

    /** Looks up the owner of a card number. */
    fun submitPan(cardNumber: String, cardArt: Drawable?) {
        lookUpRecipient(cardNumber, AliasKind.PAN, null, cardArt)
    }

    /** Looks up the recipient registered under a mobile number, picked from the contacts or typed in. */
    fun submitAlias(mobileNumber: String, imageUri: Uri?, isValidNumber: Boolean, avatar: Drawable?) {
        lookUpRecipient(mobileNumber, AliasKind.ALIAS, imageUri, avatar)
    }

    private fun lookUpRecipient(alias: String, aliasKind: AliasKind, imageUri: Uri?, avatar: Drawable?) {
        recipientAlias = alias
        if (avatar != null) {
            cardArt = avatar
        } else if (cardArt == null) {
            getDefaultCardIcon().value = R.drawable.img_default_card_art
        }
        setSummary(SuccessfulPaymentDataModel(getCardId()))
        getSummary().setImageUri(imageUri)
        val lookup = repository.loadInstrument(createRequest(alias, aliasKind, ContactSource.CONSUMER))
        lookup.observeForever(object : Observer<Resource<CardTransactionDetails>> {
            override fun onChanged(value: Resource<CardTransactionDetails>) {
                lookup.removeObserver(this)
                handleLookupResult(value, aliasKind, ContactSource.CONSUMER, cardArt)
            }
        })
    }

    /**
     * Keeps the recipient found for the payment summary; tells the view which alias has no recipient.
     */
    open fun handleLookupResult(result: Resource<CardTransactionDetails>?, alias: AliasKind, source: ContactSource, profileBitmap: Drawable?) {
        if (result != null && result.status == Resource.Status.SUCCESS && result.data != null) {
            setPayment(result.data!!)
            // a card recipient is shown by the last digits of the card, the others by name
            getSummary().setReference(if (alias == AliasKind.PAN) recipientAlias.takeLast(4)
                    else result.data!!.recipientName ?: recipientAlias)
            getSummary().setPayee(source)
            getSummary().setStatus(alias)
            getSdk().payFriend(SendMoneySuccessCallback(this, CurrencyEnum.getNumericCode(AppState.getInstance().localStore.currencyCode)))
            return
        }
        recipientDetailsError.value = recipientAlias
    }

    /**
     * Sends the amount confirmed on the payment screen to the recipient found, then closes that screen
     * and reports the summary (payment sent) or the amount (payment failed).
     */
    fun observeTransferResult(activity: BasePayFriendActivity, response: PayFriendResponse, currencyCode: String) {
        val amount = response.transactionAmount
        val request = RecipientTransferRequest()
        request.setAmount(parseAmount(amount))
        request.setTransactionCurrencyCode(currencyCode)
        request.setLocalTransactionDateTime(getCurrentDate())
        request.setRecipientType(getSummary().getStatus().name)
        request.setRecipientValue(recipientAlias)
        val transfer: LiveData<Resource<TransactionResult>> = repository.loadPaymentDetails(getCardId(), request)
        setResultLiveData(transfer)
        transfer.observeForever(object : Observer<Resource<TransactionResult>> {
            override fun onChanged(value: Resource<TransactionResult>) {
                transfer.removeObserver(this)
                val formattedAmount = formatAmount(amount, currencyCode, true)
                getSummary().setSecondaryReference(formattedAmount)
                onResult(value)
                if (getSummaryLiveData().value !== getSummary()) {
                    paymentFailure.value = formattedAmount
                }
                activity.finish()
            }
        })
    }
}
