/*
 * Runs a scan-to-pay merchant payment through the mVisa SDK. startPayment initialises the parent
 * PaymentViewModel and submits a PayMerchantRequest whose currency comes from the local store. The
 * SDK is given two callback objects built around this view model. requestAlias and
 * handlePayResponse take SDK request and response types, check them, and answer through repository
 * LiveData, each observed once with observeForever and then removed. The cardArtLoaded flag is
 * shared by startPayment, setCardArtFlag and the payment result observer, and it decides when
 * navigateToSuccess fires. The companion object holds a character-table decoder whose helper
 * lookups are resolved by reflection and cached by integer key.
 */
package com.pelvinex.android.vdca.pushpayments.scantopay

import android.graphics.drawable.Drawable
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.BaseEvent.ActionType
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.event.ButtonTapEvent
import com.pelvinex.android.vdca.app.card3.CardRepository
import com.pelvinex.android.vdca.app.card3.PaymentViewModel
import com.pelvinex.android.vdca.app.runtime.ReflectionRegistry
import com.pelvinex.android.vdca.app.transfer.AliasKind
import com.pelvinex.android.vdca.app.transfer.CardTransactionDetails
import com.pelvinex.android.vdca.app.transfer.ContactSource
import com.pelvinex.android.vdca.app.transfer.CardTransactionDetails as MerchantAlias
import com.pelvinex.android.vdca.app.transfer.PushFundsRequest
import com.pelvinex.android.vdca.app.transfer.RecipientIdentifier
import com.pelvinex.android.vdca.app.transfer.SendMoneyRequest
import com.pelvinex.android.vdca.app.transfer.TransactionResult
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mvisa.CurrencyEnum
import com.pelvinex.mvisa.QRCodeTag
import com.pelvinex.mvisa.sdk.MVisaSDK
import com.pelvinex.mvisa.sdk.activities.BasePayMerchantActivity
import com.pelvinex.mvisa.sdk.callback.PayMerchantAliasResponseHandler
import com.pelvinex.mvisa.sdk.exceptions.InputInvalidException
import com.pelvinex.mvisa.sdk.models.facade.AliasResponse
import com.pelvinex.mvisa.sdk.models.facade.MVisaConfig
import com.pelvinex.mvisa.sdk.models.facade.MVisaErrorObject
import com.pelvinex.mvisa.sdk.models.facade.PayMerchantRequest
import com.pelvinex.mvisa.sdk.models.facade.PayMerchantResponse
import java.lang.reflect.Method
import javax.inject.Inject

/**
 * Adds scan-to-pay steps on top of PaymentViewModel and uses its repository, SDK, summary and
 * result LiveData.
 */
internal class ScanToPayViewModel @Inject constructor(repository: CardRepository, resourceHelper: ResourceHelper)
    : PaymentViewModel(repository, resourceHelper) {


    /**
     * Filled by storeAdditionalFields and sent as the secondary id of the push-funds recipient.
     */
    private var firstAdditionalValue: String? = null
    private var secondAdditionalValue: String? = null
    /**
     * Set to true only by setCardArtFlag, and only while cardArtLoaded is set.
     */
    val navigateToSuccess = MutableLiveData<Boolean>()
    /**
     * Set to true when the scan flow may go on, either from startScanToPay with a default card or
     * after the tutorial.
     */
    val loading = MutableLiveData<Boolean>()
    /**
     * Both callbacks hold this view model and are passed to payMerchant on each submitPayment.
     */
    private val aliasValidationCallback = ScanToPayAliasValidationHandlerCallback(this)
    private val paymentResponseCallback = ScanToPaySuccessCallback(this)
    /**
     * Set in startPayment and cleared once a payment result arrives, so setCardArtFlag(true)
     * navigates only between those two points.
     */
    private var cardArtLoaded = false


    /**
     * initialize must run before submitPayment, which calls getSdk(). With no artwork, only the
     * default card art resource is posted to the status LiveData and nothing is submitted.
     */
    fun startPayment(paymentId: String, sdk: MVisaSDK, event: MVisaConfig.Builder, artwork: Drawable?) {
        super.initialize(paymentId, sdk, event)
        cardArtLoaded = true
        artwork?.let {
            submitPayment(it)
        } ?: run {
            getStatusLiveData().value = R.drawable.img_default_card_art
        }
    }

    /**
     * If the repository has no default card, it marks a card as selected and returns without
     * showing loading.
     */
    fun startScanToPay() {
        if (!repository.isDefault()) {
            repository.setSelected(true)
            return
        }
        loading.value = true
    }

    /**
     * The analytics tap event is registered before loading is set, so it is recorded even if the
     * screen reacts at once.
     */
    fun startScanTutorial() {
        val event2 = AnalyticsEvent2.Builder()
                .setButtonLabel(ActionType.CONTINUE)
                .setScreenName(ScreenName.SCAN_TO_PAY_TUTORIAL)
                .setFlowName(FlowName.SCAN_TO_PAY)
                .build()

        SessionHolder.register(ButtonTapEvent(event2))
        loading.value = true
    }

    /**
     * An InputInvalidException from payMerchant is only logged. The caller gets no failure signal,
     * and loading is not reset here.
     */
    fun submitPayment(artwork: Drawable?) {
        val request = buildPayRequest(artwork)

        try {
            getSdk().payMerchant(request, paymentResponseCallback, aliasValidationCallback)
        } catch (e: InputInvalidException) {
            ConsoleLogger.log("", e.localizedMessage)
        }
    }

        /**
         * The local store currency code is turned into its numeric code for the SDK. Card index 0
         * is the default entry in the list from buildCardList.
         */
        fun buildPayRequest(artwork: Drawable?): PayMerchantRequest {
        val request = PayMerchantRequest()
        request.currencyCode = CurrencyEnum.getNumericCode(AppState.getInstance().localStore.currencyCode)
        request.defaultCardIndex = 0
        request.setCardDetails(buildCardList(artwork))
        return request
    }

    /**
     * The order of checks matters. Too many additional fields are rejected first, then a missing
     * merchant PAN. Either case posts a message and finishes the activity without sending a
     * payment.
     */
    fun handlePayResponse(activity: BasePayMerchantActivity, response: PayMerchantResponse) {
        val fields: HashMap<String, String> = response.additionalDataFieldTemplate

        // Only non-empty values count. For example, {a="x", b="", c="y"} counts 2, which passes,
        // while a third non-empty value fails.
        if(countNonEmptyFields(fields) > 2) {
            getMessage().value = resources.getString(R.string.scan_to_pay_more_than_two_additional_fields_error)
            activity.finish()
            return
        }
        if (response.mVisaMerchantPan == null) {
            getMessage().value = resources.getString(R.string.technical_error_message)
            activity.finish()
            return
        }
        sendPaymentRequest(activity, response)

    }

    /**
     * Counts entries whose value is non-empty. An empty map returns 0.
     */
    private fun countNonEmptyFields(fields: HashMap<String, String>): Int {
        var count = 0
        for (item :MutableMap.MutableEntry<String, String> in fields) {
            if (item.value.isNotEmpty()) {
                count++
            }
        }
        return count
    }

    /**
     * Builds the push-funds request from the SDK response, sends it through
     * repository.loadPaymentOptions for the current card, and waits once for the result.
     */
    fun sendPaymentRequest(activity: BasePayMerchantActivity, response: PayMerchantResponse) {
        val details = PushFundsRequest()

        details.setTransactionCurrencyCode(response.currencyCode)
        details.setAmount(parseAmount(response.transactionAmount))
        details.setLocalTransactionDateTime(getCurrentDate())
        details.setMerchantAccountNumber(response.mVisaMerchantPan)

        details.setCardAcceptor(buildMerchant(response))

        // The able-to-pay flag is true only when the wallet payment indicator of the current
        // payment equals the decoded constant.
        details.setAbleToPayInd(decodeString(1, "", 113).intern() == getPayment().walletPaymentIndicator)
        details.setMerchantCategoryCode(response.merchantCategoryCode)

        val reference = RecipientIdentifier()
        val fields: HashMap<String, String> = response.additionalDataFieldTemplate
        // This must run before the two reads below, which use the fields it fills.
        storeAdditionalFields(fields)

        reference.setSecondaryId(firstAdditionalValue)
        // A primary id reference is attached only when a first non-empty sub tag was found.
        secondAdditionalValue?.let {
            val identifierReference = reference.IdentifierReference()
            identifierReference.setType(secondAdditionalValue)
            identifierReference.setReferenceNumber(decodeString(1, "", 62).intern())
            reference.setPrimaryId(identifierReference)
        }

        details.setPushFundsTransaction(reference)

        // The new result LiveData replaces the parent's one before the observer is attached, so
        // the observer sees this request's result.
        setResultLiveData(repository.loadPaymentOptions(getCardId(), details))

        // On the first result the observer fills the summary with the merchant name and formatted
        // amount, finishes the activity, clears cardArtLoaded, and detaches itself so later
        // emissions are ignored.
        getResultLiveData().observeForever(object: Observer<Resource<TransactionResult>> {
            override fun onChanged(t: Resource<TransactionResult>) {
                getSummary().setReference(response.merchantName)
                getSummary().setSecondaryReference(
                        formatAmount(response.transactionAmount, response.currencyCode, true))
                getSummary().setPayee(ContactSource.MERCHANT)
                getSummary().setStatus(AliasKind.ALIAS)
                finishWithAlias(activity, t)
                cardArtLoaded = false
                getResultLiveData().removeObserver(this)
            }
        })
    }

    // Keeps the first two non-empty sub tag values, stopping at tag 09.
    private fun storeAdditionalFields(fields: HashMap<String, String>) {
        // The first value found goes to secondAdditionalValue and the second to
        // firstAdditionalValue. The loop stops at two values or at the tag coded 9, whichever
        // comes first, following the order of QRCodeTag.SubTag.values().
        var found = 0
        for (subTag in QRCodeTag.SubTag.values()) {
            if (subTag.tagCode.toInt() == 9 || found == 2) break
            if (fields.containsKey(subTag.tagName)) {
                val value = fields[subTag.tagName]
                if (!value.isNullOrEmpty()) {
                    found++
                    if (found == 1) {
                        secondAdditionalValue = value
                    } else {
                        firstAdditionalValue = value
                    }
                }
            }
        }
    }

    /**
     * Looks up the merchant alias through repository.loadInstrument and reports to the SDK
     * callback. The observer removes itself after the first emission, so only one Resource is
     * handled.
     */
    fun requestAlias(request: SendMoneyRequest, callback: PayMerchantAliasResponseHandler<AliasResponse>?) {
        val liveData = repository.loadInstrument(request)

        liveData.observeForever(object : Observer<Resource<MerchantAlias>> {
            override fun onChanged(t: Resource<MerchantAlias>) {
                handleAliasResult(t, callback)
                liveData.removeObserver(this)
            }
        })
    }

    /**
     * A success with data either fails with a cross-border message or is passed on. An error
     * reports the error's message. Any other status, such as loading, leaves the callback
     * untouched, but the observer has still been removed.
     */
    private fun handleAliasResult(t: Resource<MerchantAlias>?, callback: PayMerchantAliasResponseHandler<AliasResponse>?) {
        if (t!!.status == Resource.Status.SUCCESS && t.data != null) {
            // When lastFourDigits equals the decoded constant, the payment is refused with the
            // cross-border error and no alias response is sent.
            if (decodeString(1, "", 105).intern() == t.data!!.lastFourDigits) {
                val cannotPayException = MVisaErrorObject()
                cannotPayException.errorMessage = resources
                        .getString(R.string.scan_to_pay_cross_border_transaction_error_message)
                callback?.onFailure(cannotPayException)
                return
            }

            val data = t.data
            deliverAliasResponse(data!!, callback)
            return
        }
        // This is reached only when the status is not SUCCESS or the data is null. t.error is
        // required to be non-null for ERROR.
        if (t!!.status == Resource.Status.ERROR) {
            val cannotIssueException = MVisaErrorObject()
            cannotIssueException.errorMessage = t.error!!.localizedMessage
            callback?.onFailure(cannotIssueException)
        }
    }

    /**
     * Stores the alias as the current payment, then copies the merchant PAN, name, city, country,
     * category and billing currency into the SDK's AliasResponse.
     */
    private fun deliverAliasResponse(data: MerchantAlias, callback: PayMerchantAliasResponseHandler<AliasResponse>?) {

        // This is set before the response is built, so later steps such as sendPaymentRequest read
        // this payment's wallet indicator.
        setPayment(data)

        try {
            val response = AliasResponse()
            response.recipientPrimaryAccountNumber = data.merchantAccountNumber
            response.merchantName = data.recipientName
            response.merchantCity = data.city
            response.country = data.countryAlpha2
            response.merchantCategoryCode = data.merchantCategoryCode
            response.transactionCurrencyCode = data.billingCurrencyCode

            // An InputInvalidException raised while building or delivering the response is only
            // logged, and the callback gets no failure.
            callback?.onSuccess(response)
        } catch (e: InputInvalidException) {
            ConsoleLogger.log("", e.localizedMessage)
        }
    }

    /**
     * Passes the result to the parent's onResult before closing the SDK activity.
     */
    private fun finishWithAlias(activity: BasePayMerchantActivity, result: Resource<TransactionResult>) {
        onResult(result)
        activity.finish()
    }

    /**
     * Both cardArtLoaded and t must be true. A false t never resets navigateToSuccess.
     */
    fun setCardArtFlag(t: Boolean) {
        if (cardArtLoaded && t) {
            navigateToSuccess.value = true
        }
    }

    companion object {

        /**
         * Source bytes that decodeName reads backwards from. Its size is also used by mapChar to
         * choose decodeName's arguments.
         */
        private val nameBytes: ByteArray? = byteArrayOf()
        private val cipherTable: CharArray? = charArrayOf()
        /**
         * Passed through mapChar in decodeString to get the table row width.
         */
        private val cipherKey = '\uf4ec'

        // Decodes an encoded string through the pair cipher over the mapped character table.
        private fun decodeString(length: Int, encoded: String?, key: Byte): String {
            // Null or empty input returns an empty string before any table work. For other input,
            // output length is the length argument, and input must hold at least that many chars.
            if (encoded.isNullOrEmpty()) return ""
            val input = encoded?.toCharArray()
            val state = CipherState()
            var table = cipherTable
            if (table != null) {
                val mapped = CharArray(table.size)
                for (i in table.indices) {
                    mapped[i] = mapChar(table[i].code)
                }
                table = mapped
            }
            // Every table char is mapped through mapChar first, so the pair rules below index into
            // the mapped table.
            val width = mapChar(cipherKey.code).code
            val output = CharArray(length)
            val pairedLength: Int
            // For an odd length the last char is shifted down by the key on its own. Length 5
            // gives pairedLength 4, char 4 handled alone, and pairs at 0–1 and 2–3.
            if (length % 2 != 0) {
                pairedLength = length - 1
                output[pairedLength] = (input!![pairedLength].code - key).toChar()
            } else {
                pairedLength = length
            }
            // Nothing in this method sets the row and column fields of state except the shifts
            // below, so their values come from the reflective calls that receive state.
            if (pairedLength > 1) {
                state.index = 0
                while (state.index < pairedLength) {
                    state.first = input!![state.index]
                    state.second = input[state.index + 1]
                    // Identical chars in a pair are each shifted down by the key instead of going
                    // through the table.
                    if (state.first == state.second) {
                        output[state.index] = (state.first.code - key).toChar()
                        output[state.index + 1] = (state.second.code - key).toChar()
                    } else if (lookupColumn(state, width) == state.secondColumn) {
                        val firstIndex = lookupIndex(state, width)
                        val secondIndex = state.secondRow * width + state.secondColumn
                        output[state.index] = table!![firstIndex]
                        output[state.index + 1] = table[secondIndex]
                    } else if (state.firstRow == state.secondRow) {
                        state.firstColumn = (state.firstColumn + width - 1) % width
                        state.secondColumn = (state.secondColumn + width - 1) % width
                        output[state.index] = table!![state.firstRow * width + state.firstColumn]
                        output[state.index + 1] = table[state.secondRow * width + state.secondColumn]
                    } else {
                        output[state.index] = table!![state.firstRow * width + state.secondColumn]
                        output[state.index + 1] = table[state.secondRow * width + state.firstColumn]
                    }
                    state.index += 2
                }
            }
            // Every output char, including the odd last one, is XORed with 0x359a as the final
            // step.
            for (i in 0 until length) {
                output[i] = (output[i].code xor 0x359a).toChar()
            }
            return String(output)
        }

        /**
         * Resolves a static one-int method once, caches it under a fixed key, and returns its Char
         * result for the given code.
         */
        private fun mapChar(value: Int): Char {
            try {
                var method = ReflectionRegistry.methodCache.get(-1245877677)
                if (method == null) {
                    val owner = ReflectionRegistry.loadClass(935, 35, '\u0000') as Class<*>
                    val size = nameBytes!!.size.toByte()
                    method = owner.getMethod(decodeName(0, size.toShort(), (size - 4).toByte().toShort()),
                            Int::class.javaPrimitiveType)
                    ReflectionRegistry.methodCache.put(-1245877677, method)
                }
                return (method as Method).invoke(null, value) as Char
            } catch (e: Throwable) {
                // Rethrows the cause when there is one, such as the target's own exception wrapped
                // by Method.invoke. Otherwise it rethrows the throwable itself.
                throw e.cause ?: e
            }
        }

        /**
         * Calls a cached static method with the shared state and width in a fixed argument order
         * and returns its Int. The argument count and types must match the getMethod signature
         * exactly.
         */
        private fun lookupColumn(state: CipherState, width: Int): Int {
            try {
                var method = ReflectionRegistry.methodCache.get(811414467)
                if (method == null) {
                    val owner = ReflectionRegistry.loadClass(449, 42, '\u522c') as Class<*>
                    method = owner.getMethod(decodeName(0, 1, 0), Any::class.java, Any::class.java,
                            Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                            Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                            Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                            Int::class.javaPrimitiveType, Any::class.java)
                    ReflectionRegistry.methodCache.put(811414467, method)
                }
                return (method as Method).invoke(null, state, state, width, state, state, width, state, state,
                        width, state, state, width, state) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /**
         * Works like lookupColumn but with its own cache key and signature. The returned Int is
         * used directly as a table index.
         */
        private fun lookupIndex(state: CipherState, width: Int): Int {
            try {
                var method = ReflectionRegistry.methodCache.get(-2055731456)
                if (method == null) {
                    val owner = ReflectionRegistry.loadClass(1535, 35, '\u0000') as Class<*>
                    method = owner.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java,
                            Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Any::class.java, Int::class.javaPrimitiveType, Any::class.java)
                    ReflectionRegistry.methodCache.put(-2055731456, method)
                }
                return (method as Method).invoke(null, state, state, width, width, state, state, width, width,
                        state, width, state) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Builds a method name from the name byte table.
        private fun decodeName(offset: Byte, base: Short, start: Short): String {
            // With offset 0, count and last are 0 and the array holds one byte, so the loop
            // returns right after its first write without reading source.
            val count = offset * 4
            var value = 111 - base * 2
            val source = nameBytes
            var index = start * 4 + 4
            val bytes = ByteArray(1 - count)
            val last = 0 - count
            var position = -1
            if (source == null) {
                value = index++ + -last
            }
            // Each step writes the current value, returns once position reaches last, and
            // otherwise lowers value by the next source byte.
            while (true) {
                position++
                bytes[position] = value.toByte()
                if (position == last) {
                    // Each byte is read as unsigned 0–255 before becoming a char, so the high bit
                    // does not produce negative codes.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                value += -source!![index]
                index++
            }
        }
    }
}
