/*
 * Holds the state and helpers shared by payment screens driven by the MVisa SDK. initialize stores
 * the card id and SDK, builds a themed MVisaConfig, applies it to the SDK and seeds empty summary
 * and payment models. Most other methods read those lateinit fields, so calling them first throws
 * UninitializedPropertyAccessException. Callers build send-money requests, card lists and merchant
 * models, then pass API results to onResult, which publishes either the summary or an error
 * message through LiveData. Several getters and the amount stripping route through the companion's
 * dispatchOp, and string constants come from decryptString, whose per-character steps use methods
 * looked up reflectively and cached in ReflectionCache.
 */
package com.pelvinex.android.vdca.app.card3

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument
import com.pelvinex.android.common.utils.AmountFormatter
import com.pelvinex.android.common.utils.CurrencyUtils
import com.pelvinex.android.common.utils.LocaleUtils
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.payment3.SuccessfulPaymentDataModel
import com.pelvinex.android.vdca.app.transfer.AliasKind
import com.pelvinex.android.vdca.app.transfer.CardAcceptor
import com.pelvinex.android.vdca.app.transfer.CardTransactionDetails
import com.pelvinex.android.vdca.app.transfer.ContactSource
import com.pelvinex.android.vdca.app.transfer.RecipientInfo
import com.pelvinex.android.vdca.app.transfer.SendMoneyRequest
import com.pelvinex.android.vdca.app.transfer.TransactionResult
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.android.vdca.base.GsmErrorViewModel
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mvisa.sdk.MVisaSDK
import com.pelvinex.mvisa.sdk.models.facade.CardDetails
import com.pelvinex.mvisa.sdk.models.facade.MVisaConfig
import com.pelvinex.mvisa.sdk.models.facade.PayMerchantResponse
import java.lang.reflect.Method
import java.math.BigInteger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Shared logic for payment view models.
 */
abstract class PaymentViewModel : GsmErrorViewModel {
    /**
     * Set by initialize through setCardId. It is the sender in createRequest and the lookup key in
     * buildCardList.
     */
    private lateinit var cardId: String
    /**
     * Created by initialize from the card id and returned by getSummary, which onResult publishes
     * when a result is approved.
     */
    private lateinit var summary: SuccessfulPaymentDataModel
    private lateinit var payment: CardTransactionDetails
    private lateinit var sdk: MVisaSDK
    private lateinit var config: MVisaConfig
    val repository: CardRepository
    /**
     * Starts as the empty MutableLiveData created in the constructor and can be replaced with
     * another stream through setResultLiveData.
     */
    private var resultLiveData: LiveData<Resource<TransactionResult>>
    private val messageLiveData: MutableLiveData<String> = MutableLiveData()
    val resources: ResourceHelper
    /**
     * Also exposed as errorLiveData, so observers of either name see the same values.
     */
    private val statusLiveData: MutableLiveData<Int> = MutableLiveData()
    private val summaryLiveData: MutableLiveData<SuccessfulPaymentDataModel> = MutableLiveData()

    /**
     * Constructor.
     * @param repository model store for payment instrument data.
     * @param resources Access resources.
     */
    constructor(repository: CardRepository, resources: ResourceHelper) : super() {
        this.repository = repository
        this.resources = resources
        // Gives getResultLiveData a non-null observable before setResultLiveData is ever called.
        resultLiveData = MutableLiveData()
    }

    /**
     * Returns the SDK
     * @return The MVisa SDK implementation.
     */
    fun getSdk(): MVisaSDK {
        return sdk
    }

    /**
     * Set the SDK
     * @param sdk The MVisa SDK implementation.
     */
    fun setSdk(sdk: MVisaSDK) {
        this.sdk = sdk
    }

    /**
     * Returns the SDK config
     * @return The MVisa config.
     */
    fun getConfig(): MVisaConfig {
        return config
    }

    /**
     * Set the SDK config
     * @param config The MVisa config.
     */
    fun setConfig(config: MVisaConfig) {
        this.config = config
    }

    /**
     * Set the card id
     * @param cardId The card id.
     */
    fun setCardId(cardId: String) {
        this.cardId = cardId
    }

    /**
     * Returns the card id
     * @return The card id.
     */
    fun getCardId(): String {
        return cardId
    }

    /**
     * Set summary data model
     * @param summary Data model used to create summary screen on success.
     */
    fun setSummary(summary: SuccessfulPaymentDataModel) {
        this.summary = summary
    }

    /**
     * Set payment data model
     * @param payment Data for processing first level transaction.
     */
    fun setPayment(payment: CardTransactionDetails) {
        this.payment = payment
    }

    /**
     * Set result live data
     * @param resultLiveData Result from API call.
     */
    fun setResultLiveData(resultLiveData: LiveData<Resource<TransactionResult>>) {
        this.resultLiveData = resultLiveData
    }

    /**
     * Returns result live data
     * @return Result from API call.
     */
    fun getResultLiveData(): LiveData<Resource<TransactionResult>> {
        return resultLiveData
    }

    /**
     * Returns status live data
     * @return The status.
     */
    fun getStatusLiveData(): MutableLiveData<Int> {
        return statusLiveData
    }

    /**
     * Returns the same observable as [getStatusLiveData].
     */
    val errorLiveData: MutableLiveData<Int>
        get() = statusLiveData

    /**
     * Returns summary live data
     * @return Summary data observable.
     */
    fun getSummaryLiveData(): MutableLiveData<SuccessfulPaymentDataModel> {
        return summaryLiveData
    }

    /**
     * Returns message observable
     * @return Message observable.
     */
    fun getMessage(): MutableLiveData<String> {
        return messageLiveData
    }

    /**
     * Initialize properties of the view model.
     *
     * @param cardId   card id
     * @param sdk      MVisa SDK
     * @param configBuilder builder for the SDK configuration
     */
    open fun initialize(cardId: String, sdk: MVisaSDK, configBuilder: MVisaConfig.Builder) {
        setCardId(cardId)
        setSdk(sdk)
        // The primary color drives the background and status bar, and the secondary color drives
        // both button states; hexColor turns each resource into a hex string.
        val config: MVisaConfig = configBuilder
            .backgroundColor(hexColor(R.color.default_primary))
            .statusBarColor(hexColor(R.color.default_primary))
            .actionButtonColor(hexColor(R.color.default_secondary))
            .actionButtonActiveColor(hexColor(R.color.default_secondary))
            .build()
        setConfig(config)
        // The built config is both stored and pushed to the SDK, so getConfig returns exactly what
        // the SDK was given.
        sdk.setConfiguration(config)
        // Fresh models replace any earlier ones, so calling initialize again discards summary and
        // payment data from a previous flow.
        setSummary(SuccessfulPaymentDataModel(cardId))
        setPayment(CardTransactionDetails())
    }

    /**
     * Convenience method to get color from resources as a hex string.
     *
     * @param resourceId Color resource.
     * @return Hex-encoded color.
     */
    private fun hexColor(resourceId: Int): String {
        // Integer.toHexString writes the ARGB int without zero padding. For example, opaque
        // 0xFF2196F3 gives "ff2196f3", but 0x0A2196F3 gives only the seven digits "a2196f3".
        return Integer.toHexString(resources.getColor(resourceId))
    }

    /**
     * Create a send money request for the current card.
     *
     * @param alias addressing identifier
     * @param type discriminator for alias type
     * @param source Contact source
     * @return Send Money request
     */
    fun createRequest(alias: String, type: AliasKind, source: ContactSource): SendMoneyRequest {
        val recipient = RecipientInfo()
        recipient.setRecipientInfoType(type)
        recipient.setRecipientInfoValue(alias)
        val request = SendMoneyRequest()
        request.setAliasRequest(recipient)
        // The contact source is sent as its enum constant name, so renaming a constant changes the
        // value sent.
        request.setBusinessType(source.name)
        // The sender is the card id stored by initialize, so this line throws if initialize has
        // not run.
        request.setSenderPanGuid(cardId)
        return request
    }

    /**
     * Handle response from API.
     * Sets live data for summary and communicates payment errors.
     *
     * @param result API result
     */
    fun onResult(result: Resource<TransactionResult>?) {
        // A null result fails here with a NullPointerException before any observable changes.
        if (result!!.status == Resource.Status.SUCCESS) {
            if (result.data != null && result.data!!.getTransactionStatus() != null) {
                val out = arrayOfNulls<Any>(1)
                // Only out[0] is filled, and the status literal is decoded on every call rather
                // than stored.
                decryptString("", KeyEvent.getDeadChar(0, 0), "", Color.alpha(0).toChar(), "", out)
                // When the decoded value is empty, the approved-status string resource is used
                // instead. The comparison below ignores case.
                val code: String = (out[0] as String).intern().ifEmpty { resources.getString(R.string.push_payment_approved_status) }
                if (code.equals(result.data!!.getTransactionStatus(), ignoreCase = true)) {
                    // Returning here keeps the error branch from also posting a message for an
                    // approved payment.
                    summaryLiveData.value = getSummary()
                    return
                }
            }
            // Reached for a success response with no data, no status, or any status other than
            // approved. The error text is passed through the repository's maskNumber, and a
            // missing message posts null.
            messageLiveData.value = result.data?.getErrorMessage()?.let { repository.maskNumber(it) }
        } else if (result.status == Resource.Status.ERROR) {
            // Any status other than SUCCESS or ERROR leaves both observables unchanged.
            messageLiveData.value = result.error!!.localizedMessage
        }
    }

    /**
     * Convenience method to build properly formatted amount string.
     *
     * @param amount   amount to format
     * @param currency lookup
     * @param hideIcon selects which of the two formatted forms is returned
     * @return formatted amount
     */
    fun formatAmount(amount: String, currency: String, hideIcon: Boolean): String {
        // The currency argument is converted to its alphabetic code before it is formatted with
        // the resolved locale.
        val currencyLetters = CurrencyUtils.getAlphabeticalCurrencyCode(currency)
        val displayedAmount: AmountFormatter.FormattedAmount = AmountFormatter.format(
            LocaleUtils.getResolvedLocale(),
            currencyLetters,
            amount.toDouble(),
            true
        )
        // hideIcon true returns the plain value and false the formatted one. A null from either
        // getter throws.
        return if (hideIcon) displayedAmount.getPlainValue()!! else displayedAmount.getFormatted()!!
    }

    /**
     * Formats the current date.
     *
     * @return current date
     */
    fun getCurrentDate(): String {
        val patternOut = arrayOfNulls<Any>(1)
        // The date pattern is decoded into patternOut and interned before the formatter is built.
        decryptString(
            "", -619859316 - ExpandableListView.getPackedPositionType(0L), "",
            (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar(), "", patternOut
        )
        val locale: Locale = LocaleUtils.getResolvedLocale()
        val format: SimpleDateFormat = SimpleDateFormat((patternOut[0] as String).intern(), locale)
        val zoneOut = arrayOfNulls<Any>(1)
        decryptString(
            "", Color.argb(0, 0, 0, 0) - 336291275, "",
            (38882 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar(), "", zoneOut
        )
        // TimeZone.getTimeZone falls back to GMT for an id it does not recognise, so an unknown
        // zone never makes this call fail.
        format.setTimeZone(TimeZone.getTimeZone((zoneOut[0] as String).intern()))
        // Formats the moment of the call, so two calls can return different text.
        return format.format(Date())
    }

    /**
     * Strips the amount with a pattern and parses the rest.
     *
     * @param amount amount string
     * @return big integer version of the stripped string
     */
    fun parseAmount(amount: String): BigInteger {
        // BigInteger accepts only an optional sign followed by digits. Anything left after
        // stripping, or an empty result, raises NumberFormatException. For example, a stripped
        // "1250" becomes 1250.
        return BigInteger(stripAmount(amount))
    }

    private fun stripAmount(amount: String): String {
        // dispatchOp computes the selector -1569218887 + 1569218890 = 3. That case removes every
        // match of a decoded regular expression from the amount.
        return dispatchOp(arrayOf<Any?>(this, amount), -1569218887, 1569218890, System.identityHashCode(this)) as String
    }

    /**
     * Create MVisa card details model for view to render selection.
     *
     * @param cardArt card art drawable for MVisa SDK
     * @return Card detail collection for presentation
     */
    fun buildCardList(cardArt: Drawable?): ArrayList<CardDetails> {
        // The payment instrument is looked up by the card id set in initialize.
        val paymentInstrument: PaymentInstrument = repository.findPaymentInstrument(cardId)
        val cardDetailsArrayList: ArrayList<CardDetails> = ArrayList()
        val cardDetails: CardDetails = CardDetails()
        cardDetails.setCardNumberLastFour(paymentInstrument.getLastFourDigits())
        // A null nickname becomes an empty string, so the SDK model never receives null here.
        val nickname: String = if (paymentInstrument.getNickname() == null) "" else paymentInstrument.getNickname()
        cardDetails.setCardNickName(nickname)
        cardDetails.setNetworkName(paymentInstrument.getCardName())
        cardDetails.setCardArtImageLayer(cardArt)
        // Zero is passed as the card art color, while the cardArt drawable supplies the image
        // layer.
        cardDetails.setCardArtColor(0)
        // The list always holds exactly one entry, the current card.
        cardDetailsArrayList.add(cardDetails)
        return cardDetailsArrayList
    }

    /**
     * Convenience method to transform [PayMerchantResponse] into
     * [CardAcceptor].
     *
     * @return card acceptor object.
     */
    fun buildMerchant(merchantDetails: PayMerchantResponse?): CardAcceptor {
        val cardAcceptor: CardAcceptor = CardAcceptor()
        // The address is attached even when merchantDetails is null, so callers can read
        // getAddress() on the result without a null check.
        cardAcceptor.setAddress(cardAcceptor.Address())
        if (merchantDetails != null) {
            cardAcceptor.getAddress().setCity(merchantDetails.getCityName())
            cardAcceptor.getAddress().setCountry(merchantDetails.getCountryCode())
            cardAcceptor.setName(merchantDetails.getMerchantName())
        }
        return cardAcceptor
    }

    fun getSummary(): SuccessfulPaymentDataModel {
        // dispatchOp computes the selector 1613103808 + (-1613103807) = 1, which returns the
        // summary field set by initialize.
        return dispatchOp(arrayOf<Any?>(this), 1613103808, -1613103807, System.identityHashCode(this)) as SuccessfulPaymentDataModel
    }

    fun getPayment(): CardTransactionDetails {
        // dispatchOp computes the selector 713230699 + (-713230695) = 4, which returns the payment
        // field.
        return dispatchOp(arrayOf<Any?>(this), 713230699, -713230695, System.identityHashCode(this)) as CardTransactionDetails
    }

    @Suppress("UNCHECKED_CAST")
    fun getMessageLiveData(): MutableLiveData<String> {
        // dispatchOp computes the selector 1077001441 + (-1077001439) = 2, which returns the same
        // messageLiveData that getMessage exposes.
        return dispatchOp(arrayOf<Any?>(this), 1077001441, -1077001439, System.identityHashCode(this)) as MutableLiveData<String>
    }

    companion object {
        /**
         * decodeBytes reads this byte table only when a requested name is longer than one byte.
         */
        private var tableA: ByteArray? = byteArrayOf()
        private var shiftBase: Int = 147
        private var longKey: Long = 0L
        private var intKey: Int = 0
        private var charKey: Char = 0.toChar()

        init {
            // These three keys are combined with the mask in decryptString and feed the XOR
            // applied to every decoded character.
            longKey = 4211659776905310729L
            intKey = -449360843
            charKey = '\u4c35'
        }

        /**
         * Routes a call to one of the hidden operations, selected from the two keys.
         */
        @JvmStatic
        fun dispatchOp(args: Array<Any?>, first: Int, second: Int, salt: Int): Any? {
            // Checked bit by bit, the terms below reduce to first + second for every salt value.
            // The selector therefore equals the 32-bit sum of the two keys, and salt has no
            // effect. For example, 1613103808 and -1613103807 give 1.
            val notFirst: Int = first.inv()
            val notSecond: Int = second.inv()
            val notEither: Int = notFirst or notSecond
            val notSalt: Int = salt.inv()
            val selector: Int = first * -919 + second * -919 +
                ((notEither or salt).inv() or (notSecond or notSalt or first).inv()) * 920 +
                (notEither.inv() or (notFirst or notSalt).inv()) * 920 +
                ((first or notSecond or salt).inv() or ((second or notFirst or salt).inv() or (notEither or notSalt).inv())) * 920
            // Selectors 1, 2 and 4 return fields of the view model in args[0], and 3 strips the
            // string in args[1]. Any other value builds a CardAcceptor from args[1] the same way
            // buildMerchant does.
            when (selector) {
                1 -> return (args[0] as PaymentViewModel).summary
                2 -> return (args[0] as PaymentViewModel).messageLiveData
                3 -> {
                    val sequence: CharSequence = args[1] as String
                    val out = arrayOfNulls<Any>(1)
                    decryptString(
                        "", TextUtils.lastIndexOf("", '0') + 1, "",
                        (43362 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar(), "", out
                    )
                    val pattern: String = (out[0] as String).intern()
                    // Every match of the decoded pattern is removed from the string in args[1].
                    return Regex(pattern).replace(sequence, "")
                }
                4 -> return (args[0] as PaymentViewModel).payment
                else -> {
                    // args[1] may be null, and the result then carries an empty address and no
                    // name.
                    val merchantDetails = args[1] as PayMerchantResponse?
                    val cardAcceptor: CardAcceptor = CardAcceptor()
                    cardAcceptor.setAddress(cardAcceptor.Address())
                    if (merchantDetails != null) {
                        cardAcceptor.getAddress().setCity(merchantDetails.getCityName())
                        cardAcceptor.getAddress().setCountry(merchantDetails.getCountryCode())
                        cardAcceptor.setName(merchantDetails.getMerchantName())
                    }
                    return cardAcceptor
                }
            }
        }

        /**
         * Rebuilds a reflective member name from [tableA].
         */
        private fun decodeBytes(offset: Short, prefix: Byte, length: Short, out: Array<Any?>) {
            // The source index starts four past offset and advances once per output byte.
            var src: Int = offset + 4
            // The size is 1 - length * 4, so a length of 0 gives one byte. For example, prefix 2
            // yields the single byte 119 - 2 = 117, and the loop stops before reading tableA.
            val size: Int = 1 - length * 4
            val table: ByteArray? = tableA
            var b: Int = 119 - prefix
            val buf: ByteArray = ByteArray(size)
            if (table == null) {
                // With no table, the first byte comes from the source index and size instead of
                // the prefix.
                b = src - size
            }
            var i = 0
            while (true) {
                buf[i++] = b.toByte()
                src++
                if (i == size) break
                // Each later byte is the previous one minus the table byte at the advanced source
                // index.
                b -= table!![src]
            }
            // ISO-8859-1 maps each byte to one char, so the string length equals size.
            out[0] = String(buf, Charsets.ISO_8859_1)
        }

        /**
         * Decodes an obfuscated string constant into out[0].
         */
        private fun decryptString(first: String, shift: Int, second: String, keyChar: Char, data: String, out: Array<Any?>) {
            // Empty data returns at once, before the key arrays are touched.
            if (data.isEmpty()) { out[0] = ""; return }
            val input: CharArray = data.toCharArray()
            val secondChars: CharArray = second.toCharArray()
            val firstChars: CharArray = first.toCharArray()
            val state = DecodeState3()
            val key1: CharArray = CharArray(firstChars.size)
            val key2: CharArray = CharArray(secondChars.size)
            System.arraycopy(firstChars, 0, key1, 0, firstChars.size)
            System.arraycopy(secondChars, 0, key2, 0, secondChars.size)
            // Only the first char of the first key is mixed with keyChar, and only the third char
            // of the second key with shift. shift.toChar() keeps the low 16 bits of shift.
            key1[0] = (key1[0].code xor keyChar.code).toChar()
            key2[2] = (key2[2].code + shift.toChar().code).toChar()
            val decoded: CharArray = CharArray(input.size)
            val mask: Long = 0xc2ea5de2e5374c35uL.toLong()
            // state.index drives the loop and is also read by the reflected helpers, so it is
            // reset before the first call.
            state.index = 0
            while (state.index < input.size) {
                val readIndex: Int = try {
                    // Each helper is resolved on first use and cached under a fixed id in
                    // ReflectionCache, so later characters and later calls skip the reflective
                    // lookup.
                    var readMethod: Any? = ReflectionCache.methodCache.get(-134573372)
                    if (readMethod == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val owner = ReflectionCache.resolveClass(
                            (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 1889,
                            35 - View.MeasureSpec.getSize(0),
                            (634 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)).toChar()
                        ) as Class<*>
                        val lead: Byte = -1
                        val tail: Byte = (lead + 3).toByte()
                        val names = arrayOfNulls<Any>(1)
                        decodeBytes(lead.toShort(), tail, (tail - 2).toShort(), names)
                        readMethod = owner.getMethod(names[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(-134573372, readMethod)
                    }
                    (readMethod as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Unwraps the InvocationTargetException thrown by Method.invoke, so callers
                    // see the helper's own exception.
                    throw e.cause ?: e
                }
                val writeIndex: Int = try {
                    var writeMethod: Any? = ReflectionCache.methodCache.get(1197667147)
                    if (writeMethod == null) {
                        val keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val owner = ReflectionCache.resolveClass(
                            TextUtils.getCapsMode("", 0, 0) + 312,
                            (if (keyTimeout < 0L) -1 else if (keyTimeout == 0L) 0 else 1) + 33,
                            (27612 - TextUtils.indexOf("", "", 0, 0)).toChar()
                        ) as Class<*>
                        val lead: Byte = -1
                        val tail: Byte = (lead + 1).toByte()
                        val names = arrayOfNulls<Any>(1)
                        decodeBytes(lead.toShort(), tail, tail.toShort(), names)
                        writeMethod = owner.getMethod(names[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(1197667147, writeMethod)
                    }
                    (writeMethod as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The shuffle receives key1 at index modulo 4 multiplied by 32718, together with
                // the key2 char at readIndex, and works on state. After the shuffle, state.value
                // is stored into key1 below.
                val product: Int = key1[state.index % 4].code * 32718
                val keyValue: Char = key2[readIndex]
                try {
                    var shuffleMethod: Any? = ReflectionCache.methodCache.get(326162110)
                    if (shuffleMethod == null) {
                        val owner = ReflectionCache.resolveClass(
                            1108 - (ViewConfiguration.getPressedStateDuration() shr 16),
                            35 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            ((KeyEvent.getMaxKeyCode() shr 16) + 42735).toChar()
                        ) as Class<*>
                        val lead: Byte = -1
                        val tail: Byte = (-lead).toByte()
                        val names = arrayOfNulls<Any>(1)
                        decodeBytes(lead.toShort(), tail, (tail - 1).toShort(), names)
                        shuffleMethod = owner.getMethod(
                            names[0] as String, Any::class.java,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(326162110, shuffleMethod)
                    }
                    (shuffleMethod as Method).invoke(null, state, product, keyValue.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val product2: Int = key1[writeIndex].code * 32718
                val keyValue2: Char = key2[readIndex]
                val mixed: Char = try {
                    var mixMethod: Any? = ReflectionCache.methodCache.get(115901644)
                    if (mixMethod == null) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val gidOffset = 34 - android.os.Process.getGidForName("")
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        mixMethod = (ReflectionCache.resolveClass(
                            104 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                            gidOffset,
                            (1 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)).toChar()
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(115901644, mixMethod)
                    }
                    (mixMethod as Method).invoke(null, product2, keyValue2.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Both key arrays are rewritten at writeIndex, so each decoded char depends on the
                // state left by earlier ones.
                key2[writeIndex] = mixed
                key1[writeIndex] = state.value
                // The output char is key1[writeIndex] XOR the input char XOR values derived from
                // longKey, intKey and charKey, each combined with the mask. The conversions to Int
                // and Char keep only the low bits of each value.
                decoded[state.index] = (
                    key1[writeIndex].code.toLong() xor input[state.index].code.toLong() xor (longKey xor mask)
                        xor (intKey.toLong() xor mask).toInt().toLong()
                        xor (charKey.code.toLong() xor mask).toInt().toChar().code.toLong()
                    ).toInt().toChar()
                state.index++
            }
            // The decoded text has the same length as data.
            out[0] = String(decoded)
        }
    }
}
