package com.pelvinex.android.vdca.app.pushpayments

import android.database.Cursor
import android.net.Uri
import android.provider.ContactsContract
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument
import com.pelvinex.android.vdca.app.card3.CardRepository
import com.pelvinex.android.vdca.app.content.ContentItem
import com.pelvinex.android.vdca.app.injection.ServiceLocator
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.transfer.CardTransactionDetails
import com.pelvinex.android.vdca.app.transfer.PushFundsRequest
import com.pelvinex.android.vdca.app.transfer.RecipientTransferRequest
import com.pelvinex.android.vdca.app.transfer.SendMoneyRequest
import com.pelvinex.android.vdca.app.transfer.TransactionResult
import com.pelvinex.android.vdca.base.CardDataManager
import javax.inject.Inject

/**
 * The card repository of the push-payment screens (send money, contact picker, scan to pay): recipient
 * look-up and transfers go through the push-payments service, with the sealed payloads opened and sealed
 * by [CardDataManager]; the phone book rows of the contact picker become [ContentItem]s.
 */
class PushPaymentsRepository @Inject constructor(serviceLocator: ServiceLocator?, appIdentity: AppIdentity?) :
    CardDataManager(serviceLocator, appIdentity), CardRepository {

    private var selected = false

    override fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    override fun isDefault(): Boolean = selected

    /** Masks every card number in [cardNumber] (a server message) down to its last four digits. */
    override fun maskNumber(cardNumber: String): String =
        CARD_NUMBER.replace(cardNumber) { "*".repeat(it.value.length - 4) + it.value.takeLast(4) }

    override fun queryCardItems(cardsCursor: Cursor?): MutableLiveData<List<ContentItem>> {
        val items = ArrayList<ContentItem>()
        if (cardsCursor != null && !cardsCursor.isClosed) {
            val nameColumn = cardsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
            val numberColumn = cardsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
            val photoColumn = cardsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI)
            cardsCursor.moveToPosition(-1)
            while (cardsCursor.moveToNext()) {
                val name = if (nameColumn >= 0) cardsCursor.getString(nameColumn) else null
                val number = if (numberColumn >= 0) cardsCursor.getString(numberColumn) else null
                val photo = if (photoColumn >= 0) cardsCursor.getString(photoColumn) else null
                items.add(ContentItem().apply {
                    label = name ?: number
                    this.name = number
                    uri = photo?.let(Uri::parse)
                    size = if (photo != null) View.VISIBLE else View.GONE
                    count = if (photo != null) View.GONE else View.VISIBLE
                    path = initials(name)
                })
            }
        }
        return MutableLiveData<List<ContentItem>>(items)
    }

    override fun findPaymentInstrument(instrumentGuid: String): PaymentInstrument =
        super.findPaymentInstrument(instrumentGuid)

    override fun loadInstrument(sendMoneyRequest: SendMoneyRequest): LiveData<Resource<CardTransactionDetails>> =
        store.pushPaymentsService.getRecipientDetails(sendMoneyRequest).map { result ->
            if (!result.isSuccess || result.data == null) {
                Resource.error<CardTransactionDetails>(result.error)
            } else {
                try {
                    Resource.success(deserialize<CardTransactionDetails>(result.data, CardTransactionDetails::class.java))
                } catch (e: Exception) {
                    Resource.error<CardTransactionDetails>(e)
                }
            }
        }

    override fun loadPaymentOptions(
        paymentInstrument: String,
        pushFundsRequest: PushFundsRequest
    ): LiveData<Resource<TransactionResult>> = store.pushPaymentsService.scanToPay(pushFundsRequest, paymentInstrument)

    override fun loadPaymentDetails(
        paymentInstrument: String,
        recipientTransferRequest: RecipientTransferRequest
    ): LiveData<Resource<TransactionResult>> = try {
        store.pushPaymentsService.sendMoney(encryptObject(recipientTransferRequest), paymentInstrument)
    } catch (e: Exception) {
        MutableLiveData(Resource.error<TransactionResult>(e))
    }

    private fun initials(name: String?): String =
        name.orEmpty().trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.take(2)
            .joinToString("") { it.substring(0, 1).uppercase() }

    private companion object {
        val CARD_NUMBER = Regex("\\b\\d{12,19}\\b")
    }
}
