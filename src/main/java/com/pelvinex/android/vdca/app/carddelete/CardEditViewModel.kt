/*
 * Keeps the state of a card edit form (expiration, CVV, nickname, billing address and the card
 * being edited) and checks each field against a list of rules kept per field. Each setter stores
 * its value and calls updateField. updateField runs the rules, records the message in
 * fieldErrorMessages, posts it on fieldErrorEvent and refreshes the save state through the
 * Listener. setCardData must run first: it fills the lateinit card and installs the rules for the
 * card fields, and showFieldErrors adds rules for the address fields. submitCard builds an
 * UpdateCardRequest and sends it through PaymentInstrumentService inside viewModelScope, then
 * posts a success or error event. Several rule patterns come from decodeString, which reads static
 * tables in the companion through methods found by reflection and cached in ReflectionCache.
 */
package com.pelvinex.android.vdca.app.carddelete

import android.app.Application
import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonElement
import com.pelvinex.android.vdca.app.addcard.PaymentInstrumentService
import com.pelvinex.android.vdca.app.no.BillingAddress
import com.pelvinex.android.vdca.app.no.CardField
import com.pelvinex.android.vdca.app.no.Card as CreditCard
import com.pelvinex.android.vdca.app.cards2.BillingAddress as BillingAddressRequest
import com.pelvinex.android.vdca.app.cards2.UpdateCardRequest
import com.pelvinex.android.vdca.app.card5.Session as CardError
import com.pelvinex.android.vdca.app.card5.format
import com.pelvinex.android.vdca.app.card5.ExpiryDate
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.android.vdca.app.op.SdkSettings
import com.pelvinex.android.vdca.app.text2.ExpiryDateRule
import com.pelvinex.android.vdca.app.text2.NumericLengthRule
import com.pelvinex.android.vdca.app.text2.RegexValidator
import com.pelvinex.android.vdca.app.text2.RequiredRule
import com.pelvinex.android.vdca.app.text2.StringTransformer as ValidationRule
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.featureModules.cardsFeature.featureContext
import com.pelvinex.mobileEnablement.uiBase.BaseViewModel
import com.pelvinex.mobileEnablement.uiBase.FormUtils
import com.pelvinex.mobileEnablement.uiBase.LocaleUtils
import com.pelvinex.mobileEnablement.utilities.SingleEventLiveData
import java.lang.reflect.Method
import kotlinx.coroutines.launch

/**
 * One instance serves one edit screen; repository and the event holders are created when the
 * instance is constructed, while cardInfo and billingAddress stay unset until a setter or
 * setCardData assigns them.
 */
class CardEditViewModel(
    application: Application
) : BaseViewModel(application) {

    /**
     * Callbacks the screen supplies through setListener; while no listener is set, every call to
     * it is skipped.
     */
    interface Listener {
        /**
         * Set to true before the update request starts and back to false when a success or error
         * result arrives.
         */
        fun setLoading(loading: Boolean)
        /**
         * Receives true only when every recorded field message is null or empty.
         */
        fun setSaveEnabled(enabled: Boolean)
    }

    companion object {
        /**
         * A 64-bit mask XORed with the table entries and the stored keys; after toInt, toByte or
         * toShort only its low 32, 8 or 16 bits take effect.
         */
        private val DECODE_KEY = 0xc96f82edaf51df83uL.toLong()

        /**
         * Static state shared by every instance: nameBytes feeds decodeMethodName, and the three
         * Int keys are XORed with DECODE_KEY before decodeString uses them.
         */
        private var nameBytes: ByteArray? = byteArrayOf()
        private var offsetKey = -980777151
        private var lengthKey = -1353588833
        private var charKey = -216407681
        /**
         * Source tables for decodeString; the bytes are used when present, and encodedShorts is
         * used only when encodedBytes is null.
         */
        private var encodedBytes: ByteArray? = byteArrayOf()
        private var encodedShorts: ShortArray? = null

        /** Decodes an obfuscated string; the result is written to out[0]. */
        private fun decodeString(
            lengthSeed: Int,
            xorMask: Byte,
            builderSeed: Int,
            addend: Short,
            offsetSeed: Int,
            out: Array<Any?>
        ) {
            // An empty byte table ends the call with an empty result before any reflective lookup
            // runs.
            if (encodedBytes?.isEmpty() == true) { out[0] = ""; return }
            val state = DecodeState2()
            val builder = StringBuilder()
            // lengthKey is read once here, so this first length lookup uses a single value for the
            // whole call.
            val currentLengthKey = lengthKey
            try {
                // The lookup method is resolved only once: the class comes from
                // ReflectionCache.loadClass, the name from decodeMethodName, and the Method is
                // stored under this fixed key so later calls reuse it.
                var lengthLookup = ReflectionCache.methods[846770629]
                if (lengthLookup == null) {
                    val owner = ReflectionCache.loadClass(
                        935 - TextUtils.getOffsetAfter("", 0),
                        (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 35,
                        Gravity.getAbsoluteGravity(0, 0).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(0, 0, 0, name)
                    lengthLookup = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methods[846770629] = lengthLookup
                }
                var length = (lengthLookup as Method).invoke(null, lengthSeed, currentLengthKey) as Int
                // A length of -1 means the real length must be read from a table; fromTable also
                // adds 1 to the start position computed below.
                val fromTable = if (length == -1) 1 else 0
                if (fromTable == 1) {
                    var bytes = encodedBytes
                    if (bytes != null) {
                        val mapped = ByteArray(bytes.size)
                        for (index in bytes.indices) {
                            // A second reflected one-Int method is cached under its own key and
                            // maps each byte of the table into a new array.
                            var convert = ReflectionCache.methods[-1246920362]
                            if (convert == null) {
                                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val owner = ReflectionCache.loadClass(
                                    (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 935,
                                    (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 35,
                                    View.MeasureSpec.getSize(0).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeMethodName(0, 0, 1, name)
                                convert = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methods[-1246920362] = convert
                            }
                            mapped[index] = (convert as Method).invoke(null, bytes[index].toInt()) as Byte
                        }
                        bytes = mapped
                    }
                    if (bytes != null) {
                        val table = encodedBytes
                        val currentOffsetKey = offsetKey
                        // This reuses the same cache key as the first length lookup, so both calls
                        // share one Method; here it turns offsetSeed into a table index.
                        var indexLookup = ReflectionCache.methods[846770629]
                        if (indexLookup == null) {
                            val owner = ReflectionCache.loadClass(
                                View.MeasureSpec.getMode(0) + 935,
                                (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 35,
                                Color.blue(0).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, 0, name)
                            indexLookup = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methods[846770629] = indexLookup
                        }
                        val index = (indexLookup as Method).invoke(null, offsetSeed, currentOffsetKey) as Int
                        // The stored length is the decoded table entry plus the decoded lengthKey,
                        // cut back to a byte; the else branch does the same with the short table.
                        length = ((table!![index].toLong() xor DECODE_KEY).toInt().toByte() +
                                (lengthKey.toLong() xor DECODE_KEY).toInt()).toByte().toInt()
                    } else {
                        length = ((encodedShorts!![offsetSeed + (offsetKey.toLong() xor DECODE_KEY).toInt()].toLong() xor DECODE_KEY)
                            .toInt().toShort() + (lengthKey.toLong() xor DECODE_KEY).toInt()).toShort().toInt()
                    }
                }
                // A length of zero or less leaves the builder empty, so the result is an empty
                // string.
                if (length > 0) {
                    // Characters are read backwards from the end of the span. For example, with
                    // length 5, fromTable 0 and a decoded offset k, position starts at offsetSeed
                    // + k + 3, and the loop reads indices offsetSeed + k + 3 down to offsetSeed +
                    // k.
                    state.position = offsetSeed + length - 2 + (offsetKey.toLong() xor DECODE_KEY).toInt() + fromTable
                    val charSeed = charKey
                    // A third reflected method, taking four arguments, puts the first character
                    // into state.current and returns the builder it was given; it is cached like
                    // the others.
                    var append = ReflectionCache.methods[-219123484]
                    if (append == null) {
                        append = (ReflectionCache.loadClass(
                            Gravity.getAbsoluteGravity(0, 0) + 277,
                            Gravity.getAbsoluteGravity(0, 0) + 35,
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar()
                        ) as Class<*>).getMethod(
                            "",
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        ReflectionCache.methods[-219123484] = append
                    }
                    val target = (append as Method).invoke(null, state, builderSeed, charSeed, builder)
                    (target as StringBuilder).append(state.current)
                    state.previous = state.current
                    // This decoded copy only decides whether a byte table exists; the loop below
                    // reads encodedBytes again and applies the XOR to each entry itself.
                    var bytes = encodedBytes
                    if (bytes != null) {
                        val mapped = ByteArray(bytes.size)
                        for (index in bytes.indices) {
                            mapped[index] = (bytes[index].toLong() xor DECODE_KEY).toInt().toByte()
                        }
                        bytes = mapped
                    }
                    val useShorts = if (bytes != null) 0 else 1
                    // The first character is already appended, so the loop adds length - 1 more.
                    state.count = 1
                    while (state.count < length) {
                        if (useShorts == 0) {
                            val value = (encodedBytes!![state.position--].toLong() xor DECODE_KEY).toInt().toByte()
                            // Each character is the previous character's code plus ((entry +
                            // addend) cut to a byte, XOR xorMask). For example, previous 'A' (65),
                            // entry 3, addend 0 and mask 0 give 'D' (68). Because the chain runs
                            // through every earlier character, one wrong entry shifts all the
                            // characters after it.
                            state.current = (state.previous.code + ((value + addend).toByte().toInt() xor xorMask.toInt())).toChar()
                        } else {
                            val value = (encodedShorts!![state.position--].toLong() xor DECODE_KEY).toInt().toShort()
                            state.current = (state.previous.code + ((value + addend).toShort().toInt() xor xorMask.toInt())).toChar()
                        }
                        builder.append(state.current)
                        state.previous = state.current
                        state.count++
                    }
                }
                out[0] = builder.toString()
            } catch (e: Throwable) {
                // If the Throwable has a cause (as the InvocationTargetException from reflection
                // does), the cause is rethrown; otherwise the original is rethrown.
                throw e.cause ?: e
            }
        }

        /** Decodes the name of a reflectively looked-up method into out[0]. */
        private fun decodeMethodName(first: Int, second: Int, third: Int, out: Array<Any?>) {
            // The result starts from value and holds size bytes; with second = 0, as in both calls
            // here, size is 1. The single byte written before the loop is then the whole name, and
            // nameBytes is not read when it is non-null.
            var value = 122 - third * 54
            val size = 1 - second * 4
            val source = nameBytes
            var index = 4 - first * 4
            val result = ByteArray(size)
            var step: Int
            var written: Int
            run decode@{
                if (source == null) {
                    step = value
                    written = 0
                    value = index
                } else {
                    written = 0
                    result[written++] = value.toByte()
                    if (written == size) {
                        return@decode
                    }
                    step = source[index].toInt()
                }
                // Each further byte is the previous value minus the next source entry, so the
                // bytes are a running difference over nameBytes starting at index.
                while (true) {
                    index++
                    value += -step
                    result[written++] = value.toByte()
                    if (written == size) {
                        break
                    }
                    step = source!![index].toInt()
                }
            }
            // ISO_8859_1 maps each byte to exactly one character, so the name has size characters.
            out[0] = String(result, Charsets.ISO_8859_1)
        }
    }

    fun getExpiration(): String = expiration

    /**
     * Stores the value before validating it, so a later focus change re-checks the same text.
     */
    fun setExpiration(value: String) {
        expiration = value
        updateField(CardField.EXPIRATION, value)
    }

    fun getCvv(): String = cvv
    fun setCvv(value: String) { cvv = value; updateField(CardField.CVV, value) }

    fun getNickname(): String = nickname
    fun setNickname(value: String) { nickname = value; updateField(CardField.CARD_NICKNAME, value) }

    fun getCardTitle(): String = cardTitleText
    fun getErrorEvent() = errorEvent
    fun getFieldErrorEvent() = fieldErrorEvent
    fun getSuccessEvent() = successEvent
    fun setListener(newListener: Listener) { listener = newListener }
    fun getBillingAddress(): BillingAddress = billingAddress
    fun setBillingAddress(address: BillingAddress) { billingAddress = address }
    /**
     * Reading this before setCardInfo or setCardData throws UninitializedPropertyAccessException,
     * because cardInfo is lateinit.
     */
    fun getCardInfo(): CreditCard = cardInfo
    fun setCardInfo(card: CreditCard) { cardInfo = card }

    fun getRepository(): PaymentInstrumentService {
        return repository
    }

    /**
     * The order matters. setExpiration and setNickname run before any rules are installed, so on a
     * first call they find no rules, record null messages and post null errors. CVV is not set
     * here, so it has no entry in fieldErrorMessages until it is edited. A later call replaces the
     * three rule lists.
     */
    fun setCardData(creditCard: CreditCard) {
        setCardInfo(creditCard)
        // The expiration text shown in the form is built from the card's separate month and year.
        val expiryDate = ExpiryDate(creditCard.expirationMonth, creditCard.expirationYear)
        setExpiration(expiryDate.toString())
        // A card without a nickname starts with empty nickname text, which is then validated like
        // typed input.
        val nick = creditCard.accountNickname ?: ""
        setNickname(nick)
        billingAddress = BillingAddress(
            countryCode = creditCard.countryCode,
            city = creditCard.city,
            state = creditCard.stateProvinceCode,
            addressLine1 = creditCard.addressLine1,
            addressLine2 = creditCard.addressLine2,
            postalCode = creditCard.postalCode,
        )
        run {
            val fieldErrorsMap = fieldErrors
            val expirationField = CardField.EXPIRATION
            val required = RequiredRule(LocaleUtils.createLocalizedContext(appContext).getString(R.string.mep_mpi_empty_error_expiration_date))
            val allowEmpty = true
            val formatPattern = LocaleUtils.createLocalizedContext(appContext).getString(R.string.mep_card_mpi_error_expiration_date_pattern)
            val regex = RegexValidator(allowEmpty, formatPattern)
            val allowExpired = true
            val expiredMessage = LocaleUtils.createLocalizedContext(appContext).getString(R.string.mep_edit_text_error_already_expired)
            val expiry = ExpiryDateRule(allowExpired, expiredMessage)
            // The rules are stored in this order (required, format, expiry), and updateField
            // passes the whole list to FormUtils.findFirstNonBlank.
            fieldErrorsMap[expirationField] = listOf<ValidationRule>(required, regex, expiry)
        }
        run {
            val fieldErrorsMap = fieldErrors
            val cvvField = CardField.CVV
            val required = RequiredRule(LocaleUtils.createLocalizedContext(appContext).getString(R.string.mep_card_empty_cvv_error_code))
            val allowEmpty = true
            val cvvLength = 3
            val formatPattern2 = LocaleUtils.createLocalizedContext(appContext).getString(R.string.mep_card_mpi_error_security_code_pattern)
            // The CVV rule is limited to 3 digits through maxLength, and its message comes from
            // the security code pattern string.
            val localizedPattern = NumericLengthRule(allowEmpty, maxLength = cvvLength, message = formatPattern2)
            fieldErrorsMap[cvvField] = listOf<ValidationRule>(required, localizedPattern)
        }
        run {
            val fieldErrorsMap = fieldErrors
            val nicknameField = CardField.CARD_NICKNAME
            val validators = mutableListOf<ValidationRule>()
            // These seeds are computed from platform calls plus constants and are passed to
            // decodeString, whose result becomes the nickname pattern given to
            // FormUtils.addValidationRules.
            val lengthSeed = -16 - Color.argb(0, 0, 0, 0)
            val xorMask = (-29 - TextUtils.lastIndexOf("", '0', 0)).toByte()
            val builderSeed = -1548238489 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
            val addend = TextUtils.getTrimmedLength("").toShort()
            val offsetSeed = TextUtils.indexOf("", '0', 0, 0) - 1792760000
            val decoded = arrayOfNulls<Any>(1)
            decodeString(lengthSeed, xorMask, builderSeed, addend, offsetSeed, decoded)
            val pattern = (decoded[0] as String).intern()
            val formatPattern3 = LocaleUtils.createLocalizedContext(appContext).getString(R.string.mep_card_mpi_error_card_nickname_pattern)
            FormUtils.addValidationRules(validators, pattern, "", formatPattern3)
            fieldErrorsMap[nicknameField] = validators
        }
    }

    /**
     * This is recomputed on every read: it decodes a string and reports whether the card's
     * nameOnAccount differs from it. A null nameOnAccount always counts as changed, because null
     * != a String in Kotlin.
     */
    val isCardChanged: Boolean
    get() {
        val nameOnAccount = getCardInfo().nameOnAccount
        val lengthSeed = -26 - KeyEvent.normalizeMetaState(0)
        val xorMask = ((android.os.Process.myPid() shr 22) - 72).toByte()
        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
        val builderSeed = -1548238513 - packedPosition.compareTo(0L)
        val elapsedNanos = SystemClock.elapsedRealtimeNanos()
        val addend = (elapsedNanos.compareTo(0L) - 1).toShort()
        val offsetSeed = -1792760002 - KeyEvent.normalizeMetaState(0)
        val decoded = arrayOfNulls<Any>(1)
        decodeString(lengthSeed, xorMask, builderSeed, addend, offsetSeed, decoded)
        return nameOnAccount != (decoded[0] as String).intern()
    }

    /**
     * Built once per instance from featureContext's environment and HTTP settings; submitCard
     * reaches it through getRepository.
     */
    private val repository = PaymentInstrumentService(
        featureContext.environmentConfiguration,
        featureContext.httpConfig
    )

    /**
     * These use postValue, so the coroutine in submitCard can publish results; fieldErrorEvent
     * carries the field with its message, or null when the field passes.
     */
    private val successEvent = SingleEventLiveData<Unit>()
    private val errorEvent = SingleEventLiveData<String>()
    private val fieldErrorEvent = SingleEventLiveData<Pair<CardField, String?>>()
    /**
     * Computed on the first getCardTitle call and kept after that. cardInfo must already be set at
     * that point, and a later setCardInfo does not change the title.
     */
    private val cardTitleText by lazy { LocaleUtils.createLocalizedContext(appContext).getString(R.string.mep_card_card_number_with_mask, getCardInfo().accountNumberLastFourDigits) }

    private var expiration = ""
    private var cvv = ""
    private var nickname = ""
    private var listener: Listener? = null
    private lateinit var billingAddress: BillingAddress
    private lateinit var cardInfo: CreditCard

    /**
     * Maps each field to its rules. setCardData fills the three card fields, and showFieldErrors
     * adds or replaces the address fields. A field with no entry always validates as null.
     */
    var fieldErrors: MutableMap<CardField, List<ValidationRule>> = mutableMapOf()
    /**
     * The last message found for each field, null when valid; updateSaveEnabled reads only the
     * fields that have been validated at least once.
     */
    var fieldErrorMessages: MutableMap<CardField, String?> = mutableMapOf()

    /**
     * With enabled = false the message is recorded and the save state refreshed without posting
     * anything to the screen.
     */
    fun updateField(field: CardField, value: String, enabled: Boolean = true) {
        val validators = fieldErrors[field]
        val error = if (validators != null) FormUtils.findFirstNonBlank(validators, value) else null
        if (enabled) {
            fieldErrorEvent.postValue(Pair(field, error))
        }
        fieldErrorMessages[field] = error
        updateSaveEnabled()
    }

    /** Re-validates a field with its stored value once it loses focus. */
    fun onFieldFocusChanged(field: CardField, hasFocus: Boolean) {
        if (!hasFocus) {
            // Only the three card fields are validated here; address fields and any other field
            // are ignored.
            when (field) {
                CardField.EXPIRATION -> updateField(field, expiration)
                CardField.CVV -> updateField(field, cvv)
                CardField.CARD_NICKNAME -> updateField(field, nickname)
                else -> {}
            }
        }
    }

    /** Save is enabled once no field has an error message. */
    private fun updateSaveEnabled() {
        // Without a listener nothing happens. An empty message map passes all(), so save is
        // enabled before any field has been validated.
        val currentListener = listener ?: return
        val allValid = fieldErrorMessages.values.all { it.isNullOrEmpty() }
        currentListener.setSaveEnabled(allValid)
    }

    /**
     * Installs rules for the selected address fields only. It validates nothing and posts nothing,
     * so the new rules apply at the next updateField call for those fields.
     */
    fun showFieldErrors(
        firstLine: Boolean,
        secondLine: Boolean,
        city: Boolean,
        state: Boolean,
        zip: Boolean
    ) {
        // When isCardChanged is false, the existing rules stay as they are.
        if (!isCardChanged) return

        if (firstLine) {
            // Each selected field gets a new list that replaces its old rules: a decoded pattern,
            // a message for empty input and a message for bad format, all passed to
            // FormUtils.addValidationRules.
            fieldErrors[CardField.ADDRESS_LINE_1] = run {
                val validators = mutableListOf<ValidationRule>()
                val lengthSeed = -16 - TextUtils.indexOf("", '0')
                val xorMask = ((KeyEvent.getMaxKeyCode() shr 16) + 123).toByte()
                val builderSeed = -1548238491 - (ViewConfiguration.getPressedStateDuration() shr 16)
                val addend = (KeyEvent.getModifierMetaStateMask().toByte() + 1).toShort()
                val offsetSeed = ImageFormat.getBitsPerPixel(0) - 1792759989
                val decoded = arrayOfNulls<Any>(1)
                decodeString(lengthSeed, xorMask, builderSeed, addend, offsetSeed, decoded)
                val pattern = (decoded[0] as String).intern()
                val emptyMessage = LocaleUtils.createLocalizedContext(appContext).getString(R.string.mep_card_mpi_empty_error_address)
                val formatPattern4 = LocaleUtils.createLocalizedContext(appContext).getString(R.string.mep_card_mpi_error_address_pattern)
                FormUtils.addValidationRules(validators, pattern, emptyMessage, formatPattern4)
                validators
            }
        }
        if (secondLine) {
            fieldErrors[CardField.ADDRESS_LINE_2] = run {
                val validators = mutableListOf<ValidationRule>()
                val lengthSeed = -15 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                val xorMask = (-73 - KeyEvent.getModifierMetaStateMask().toByte()).toByte()
                val builderSeed = View.MeasureSpec.getSize(0) - 1548238491
                val addend = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toShort()
                val offsetSeed = -1792759978 - View.MeasureSpec.getSize(0)
                val decoded = arrayOfNulls<Any>(1)
                decodeString(lengthSeed, xorMask, builderSeed, addend, offsetSeed, decoded)
                val pattern = (decoded[0] as String).intern()
                val emptyMessage = LocaleUtils.createLocalizedContext(appContext).getString(R.string.mep_card_mpi_empty_error_address)
                val formatPattern5 = LocaleUtils.createLocalizedContext(appContext).getString(R.string.mep_card_mpi_error_address_pattern)
                FormUtils.addValidationRules(validators, pattern, emptyMessage, formatPattern5)
                validators
            }
        }
        if (city) {
            fieldErrors[CardField.CITY] = run {
                val validators = mutableListOf<ValidationRule>()
                val lengthSeed = -24 - (ViewConfiguration.getLongPressTimeout() shr 16)
                val xorMask = (-92 - TextUtils.indexOf("", '0', 0, 0)).toByte()
                val builderSeed = -1548238489 - ExpandableListView.getPackedPositionGroup(0L)
                val addend = View.MeasureSpec.getMode(0).toShort()
                val maxVolume = AudioTrack.getMaxVolume()
                val offsetSeed = (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) - 1792759967
                val decoded = arrayOfNulls<Any>(1)
                decodeString(lengthSeed, xorMask, builderSeed, addend, offsetSeed, decoded)
                val pattern = (decoded[0] as String).intern()
                val emptyMessage = LocaleUtils.createLocalizedContext(appContext).getString(R.string.mep_card_mpi_empty_error_city)
                // The city field uses one shared resource for its format message; the other fields
                // use their own pattern or "enter valid" strings.
                val formatPattern6 = LocaleUtils.createLocalizedContext(appContext).getString(R.string.mep_card_mpi_error_city)
                FormUtils.addValidationRules(validators, pattern, emptyMessage, formatPattern6)
                validators
            }
        }
        if (state) {
            fieldErrors[CardField.STATE] = run {
                val validators = mutableListOf<ValidationRule>()
                val elapsedRealtime = SystemClock.elapsedRealtime()
                val lengthSeed = -22 - elapsedRealtime.compareTo(0L)
                val scrollFriction = ViewConfiguration.getScrollFriction()
                val xorMask = (-119 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toByte()
                val builderSeed = TextUtils.getOffsetAfter("", 0) - 1548238473
                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                val addend = (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toShort()
                val offsetSeed = -1792759963 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                val decoded = arrayOfNulls<Any>(1)
                decodeString(lengthSeed, xorMask, builderSeed, addend, offsetSeed, decoded)
                val pattern = (decoded[0] as String).intern()
                val emptyMessage = LocaleUtils.createLocalizedContext(appContext).getString(R.string.mep_card_mpi_empty_error_state)
                val formatPattern7 = LocaleUtils.createLocalizedContext(appContext).getString(R.string.mep_card_error_enter_valid_state_code)
                FormUtils.addValidationRules(validators, pattern, emptyMessage, formatPattern7)
                validators
            }
        }
        if (zip) {
            // As in the other blocks, the seeds mix platform calls with constants before
            // decodeString produces the postal code pattern.
            fieldErrors[CardField.POSTAL_CODE] = run {
                val validators = mutableListOf<ValidationRule>()
                val lengthSeed = (ViewConfiguration.getScrollBarSize() shr 8) - 18
                val maxVolume = AudioTrack.getMaxVolume()
                val xorMask = (-45 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toByte()
                val builderSeed = -1548238477 - MotionEvent.axisFromString("")
                val addend = (-1 - TextUtils.lastIndexOf("", '0')).toShort()
                val offsetSeed = -1792759960 - android.os.Process.getGidForName("")
                val decoded = arrayOfNulls<Any>(1)
                decodeString(lengthSeed, xorMask, builderSeed, addend, offsetSeed, decoded)
                val pattern = (decoded[0] as String).intern()
                val emptyMessage = LocaleUtils.createLocalizedContext(appContext).getString(R.string.mep_card_mpi_empty_error_zipcode)
                val formatPattern8 = LocaleUtils.createLocalizedContext(appContext).getString(R.string.mep_card_error_enter_valid_zip_code)
                FormUtils.addValidationRules(validators, pattern, emptyMessage, formatPattern8)
                validators
            }
        }
    }

    /**
     * Sends the edited card to the service. It needs panGuid; if it is null or empty, only the
     * formatted TokenSession error is posted and the loading state is not touched.
     */
    fun submitCard(address: BillingAddress?) {
        val panGuid = getCardInfo().panGuid
        if (panGuid.isNullOrEmpty()) {
            errorEvent.postValue(CardError.TokenSession().format())
        } else {
            listener?.setLoading(true)
            viewModelScope.launch {
                // The expiration is parsed back from the form text, so month and year come from
                // what the user typed, not from cardInfo.
                val expiryDate = ExpiryDate(getExpiration())
                val month = expiryDate.month
                val year = expiryDate.year
                val cardCvv = getCvv()
                val cardNickname = getNickname()
                val cardholderName = getCardInfo().nameOnAccount ?: ""
                // Null address parts become empty strings and every part is trimmed; a null
                // address sends a null billing address in the request.
                val requestAddress = if (address != null) {
                    BillingAddressRequest(
                        addressLine1 = (address.addressLine1 ?: "").trim(),
                        addressLine2 = (address.addressLine2 ?: "").trim(),
                        city = (address.city ?: "").trim(),
                        stateProvinceCode = (address.state ?: "").trim(),
                        postalCode = (address.postalCode ?: "").trim(),
                        countryCode = address.countryCode.trim()
                    )
                } else {
                    null
                }
                // The arguments are positional: nickname, month, year, CVV, the constant 0,
                // cardholder name and address. The cardholder name falls back to an empty string
                // when nameOnAccount is null.
                val request = UpdateCardRequest(cardNickname, month, year, cardCvv, 0, cardholderName, requestAddress)
                // panGuid is read again from cardInfo here, and the label comes from SdkSettings
                // for featureContext.
                val result = getRepository().getPaymentInstrument(
                    SdkSettings.getLabel(featureContext),
                    getCardInfo().panGuid ?: "",
                    request
                )
                // Both handled outcomes clear loading before posting their event; any other result
                // leaves loading on and posts nothing.
                when(result) {
                    is ApiResult.SuccessResult -> {
                        result.code
                        result.meta
                        result.body as JsonElement
                        listener?.setLoading(false)
                        getSuccessEvent().postValue(Unit)
                    }
                    is ApiResult.ErrorResult -> {
                        val error = result.error
                        listener?.setLoading(false)
                        // The service error is converted to a CardError through fromSource and
                        // formatted into the message text the screen shows.
                        getErrorEvent().postValue(CardError.fromSource(error).format())
                    }
                    else -> {}
                }
            }
        }
    }
}
