/*
 * Loads a selected card's unmasked number, expiry and security code, formats them for display and
 * builds spoken labels for accessibility. loadCard stores the card and pushes its id into
 * selectedCardName. A switchMap turns each id into a repository getCardData LiveData, and the
 * mediator hands each emitted Resource to applyResult. applyResult then emits a verification
 * event, builds a CardNumberDisplayInfo or posts an error message. loadCard must run before reload
 * or any result arrives, because selectedCard is lateinit.
 */
package com.pelvinex.android.vdca.app.carddetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument
import com.pelvinex.android.common.utils.DeviceInfoHelper
import com.pelvinex.android.common.utils.SingleLiveEvent
import com.pelvinex.android.vdca.app.cl.CardDataSource
import com.pelvinex.android.vdca.app.ck.CardDetailField
import com.pelvinex.android.vdca.app.ck.CardNumberDisplayInfo
import com.pelvinex.android.vdca.app.t.UnencryptedCVV2
import com.pelvinex.android.vdca.app.t.UnencryptedCardNumber
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.app.vbaagent.R
import javax.inject.Inject

class CardDetailsViewModel
@Inject
constructor(
    private val repository: CardDataSource,
    private val resourceProvider: ResourceHelper
) : ViewModel() {

    private val errorMessage: MutableLiveData<String> = MutableLiveData()
    private val cardDetails: MediatorLiveData<CardNumberDisplayInfo> =  MediatorLiveData()
    // Each id set here triggers a fresh getCardData call through the switchMap in init.
    private val selectedCardName: SingleLiveEvent<String> = SingleLiveEvent()
    // Holds the event type and the card id it applies to.
    private val _verificationEvent: MutableLiveData<Pair<String, String>> = MutableLiveData()
    private val _isLoaded: MutableLiveData<Boolean> = MutableLiveData()
    private val _expiryDate: MutableLiveData<String> = MutableLiveData()
    private val _cardName: MutableLiveData<String> = MutableLiveData()

    // Reading this before loadCard throws UninitializedPropertyAccessException.
    private lateinit var selectedCard: PaymentInstrument
    private lateinit var cardContext: ScreenName
    val verificationEvent: LiveData<Pair<String, String>> get() = _verificationEvent


    val isLoaded : LiveData<Boolean> get() = _isLoaded
    val expiryDate: LiveData<String> get() = _expiryDate
    val cardName: LiveData<String> get() = _cardName
    val errorMessage2: LiveData<String> get() = errorMessage

    init {

        // Each new id replaces the previous repository source; a null id would throw at the
        // non-null assertion.
        val cardDetailsSource =
                selectedCardName.switchMap { card -> repository.getCardData(card!!) }

        val function: (Resource<UnencryptedCVV2>?) -> Unit = { applyResult(it!!) }
        // The mediator observes this source only while cardDetails itself has an active observer,
        // so getCardDetails must be observed for fetches to run.
        cardDetails.addSource(cardDetailsSource, Observer(function))
    }

    fun getCardDetails(): LiveData<CardNumberDisplayInfo> {
        return cardDetails
    }

    fun loadCard(card: PaymentInstrument, context: ScreenName) {
        // The card must be stored before updateCardName, which reads selectedCard.
        selectedCard = card
        cardContext = context
        updateCardName()

        // The value from getExpiryDate goes through DeviceInfoHelper.resolveDensityKey to become
        // the expiry text. The value named expiryYear is the card name that _cardName receives.
        val expiryMonth = card.getExpiryDate()
        val expiryYear = card.getCardName()
        val expiryDateText = DeviceInfoHelper.resolveDensityKey(expiryMonth)

        _expiryDate.setValue(expiryDateText)
        _cardName.setValue(expiryYear)
        _isLoaded.setValue(true)
    }

    // Setting the same id again still emits, so the card data is fetched again.
    fun reload() {
        updateCardName()
    }

    private fun updateCardName() {
        selectedCardName.setValue(selectedCard.getCardId())
    }

    private fun applyResult(result: Resource<UnencryptedCVV2>) {
        val body = result.data
        when (result.status) {
            Resource.Status.SUCCESS -> {
                // If verification is required but eventType is null, the method returns without
                // emitting anything.
                if (body != null && body.cardOwnerVerificationRequired == true) {
                    val eventType = body.eventType ?: return
                    _verificationEvent.value = eventType to selectedCard.getCardId()
                } else {
                    val cardNumber: UnencryptedCardNumber? = body?.unencryptedCardNumber
                    // A success without a card number is shown as the generic technical error.
                    if (cardNumber != null) {
                        val rawCardNumber = cardNumber.accountNumber
                        val displayCardNumber = formatCardNumber(rawCardNumber)
                        val displayExpiry = formatExpiry(cardNumber)
                        val cvv = cardNumber.cvv2

                        // Each character, including the group spaces, gets a leading space, so a
                        // screen reader reads the digits one at a time. A CVV "123" becomes "1 2
                        // 3".
                        val accessibleCardNumber = spaceDigits(displayCardNumber)
                        val accessibleExpiry = displayExpiry
                        val accessibleCvv = spaceDigits(cardNumber.cvv2)
                        val contentDescription = object {
                            val fullCardNumber = labelFor(CardDetailField.CARD_NUMBER, accessibleCardNumber)
                            val expiry = labelFor(CardDetailField.EXPIRATION, accessibleExpiry)
                            val cvv = labelFor(CardDetailField.CVV2, accessibleCvv)
                        }
                        cardDetails.value = CardNumberDisplayInfo(displayCardNumber, rawCardNumber, displayExpiry, cvv,
                        contentDescription.fullCardNumber,
                        contentDescription.expiry,
                        contentDescription.cvv
                        )
                        // Clears the loaded flag that loadCard set, once the details are
                        // published.
                        _isLoaded.setValue(false)
                    } else errorMessage.setValue(resourceProvider.getString(R.string.technical_error_message))
                }
            }
            else -> {
                // Any non-success status shows the error's localized message. This message is null
                // when the error is absent.
                errorMessage.setValue(result.error?.localizedMessage)
            }
        }

    }

    // Produces "<label>, <value>", for example the security-code label followed by ", 1 2 3".
    private fun labelFor( field: CardDetailField, value: String) : String {
        val labelText = when (field) {
            CardDetailField.CARD_NUMBER -> resourceProvider.getString(R.string.cvv2_card_number)
            CardDetailField.EXPIRATION  -> resourceProvider.getString(R.string.cvv2_expires)
            CardDetailField.CVV2    -> resourceProvider.getString(R.string.cvv2_security_code)
        }
        return "${labelText}, $value"
    }

    // Puts a space between characters: "123" gives "1 2 3", and empty input gives "".
    private fun spaceDigits(digits: String): String {
        var result = ""
        var i = 0
        digits.asIterable().forEach {
            if (i++ > 0) {
                result += " $it"
            } else {
                result += it
            }
        }
        return result
    }
    private fun formatExpiry(cardNumber: UnencryptedCardNumber): String {
        val m = cardNumber.expirationMonth
        val y = cardNumber.expirationYear
        // Month and year are joined as given, with no padding or trimming.
        return "$m/$y"
    }

    private fun formatCardNumber(cardNumber: String): String {
        // Only a 16-character number is grouped, so "1234567812345678" becomes "1234 5678 1234
        // 5678". Any other length gives "", which leaves both the display text and its spoken
        // label empty.
        return if (cardNumber.length == 16) {
            val word1 = cardNumber.substring(0, 4)
            val word2 = cardNumber.substring(4, 8)
            val word3 = cardNumber.substring(8, 12)
            val word4 = cardNumber.substring(12, 16)
            "$word1 $word2 $word3 $word4"
        } else {
            ""
        }
    }
}
