/*
 * Drives a card-details form with two validated text inputs, a card number and an expiry date.
 * Their UI states, overall validity and a loading flag are combined into one CardEligibilityState
 * that the screen collects. The continue button checks validity and then calls submit, which
 * resolves the first ten card digits through cardService while cardNumberSource records loading.
 * The result is routed to eventProcessor, eligibilityRepository or the statusEvents channel. A
 * companion decode routine produces the input tags and the separator removed from a prefilled
 * expiry, through reflected helpers cached in ReflectionCache.
 */
package com.pelvinex.android.vdca.app.carddetails3

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import androidx.compose.ui.text.input.KeyboardType
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.vdca.app.cardmgmt.CardMgmtEventHandler
import com.pelvinex.android.vdca.app.combine.LceState
import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import com.pelvinex.android.vdca.app.combine.ValidatedInputUiSource
import com.pelvinex.android.vdca.app.combine.createActionFlow
import com.pelvinex.android.vdca.app.combine.digitsOnly
import com.pelvinex.android.vdca.app.combine.loading
import com.pelvinex.android.vdca.app.combine.onEachResult
import com.pelvinex.android.vdca.app.combine.resultFlow
import com.pelvinex.android.vdca.app.combine.setCallbackOnce
import com.pelvinex.android.vdca.app.combine.trackLoading
import com.pelvinex.android.vdca.app.combine.truncateInput
import com.pelvinex.android.vdca.app.card4.Outcome
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.cache2.AsyncResolver
import com.pelvinex.android.vdca.app.session.SettingsRepository
import com.pelvinex.android.vdca.app.text2.CardLengthValidator
import com.pelvinex.android.vdca.app.text2.ExpiryDateRule
import com.pelvinex.android.vdca.app.text2.RegexValidator
import com.pelvinex.android.vdca.app.text2.RequiredRule
import com.pelvinex.android.vdca.app.util.DecodeCursor
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.ValidatedInputOutput
import com.pelvinex.mobileEnablement.ValidationInput
import com.pelvinex.mobileEnablement.featureModules.cardEligibilityFeature.CardEligibilityCallback
import com.pelvinex.mobileEnablement.featureModules.cardEligibilityFeature.CardEligibilityOutput
import com.pelvinex.mobileEnablement.scenes.CardEligibilityState
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageType
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.validate
import com.pelvinex.mobileEnablement.validatedInputOutput
import java.lang.reflect.Method
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map

/**
 * When featureCallbacks is null, both inputs start empty; otherwise they are prefilled from its
 * cardNumber and expiryDate values.
 */
class CardDetailsViewModel(
    private val context: Context,
    private val settingsRepository: SettingsRepository,
    private val cardService: AsyncResolver,
    private val eligibilityRepository: CardEligibilityCallback,
    private val eventProcessor: CardMgmtEventHandler,
    private val featureCallbacks: CardEligibilityOutput?,
) : ViewModel(), ValidatedInputUiSource {

    /**
     * Starts false, and nothing in this class writes it; it is the error-visibility flag required
     * by ValidatedInputUiSource.
     */
    override val _showErrors: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Loading state of the card lookup; trackLoading in submit updates it, and loading() on it
     * becomes the continue button's spinner flag.
     */
    private val cardNumberSource = resultFlow<String?>(LceState.initial())

    /**
     * One-shot channel for status-message callbacks; submit and resetStatusEvent replace its
     * pending callback through setCallbackOnce.
     */
    val statusEvents = createActionFlow<StatusMessageSink>()

    /**
     * Initializers run in declaration order, so Outcome.Initial is sent once per ViewModel, after
     * the three properties above and before any input below is built.
     */
    init {
        eventProcessor.processEvent(Outcome.Initial)
    }

    // Validation
    private val cardNumberInput = validatedInputOutput(
        decode("", intArrayOf(), false).intern(),
        featureCallbacks?.cardNumber() ?: "",
        false,
    ) { input: ValidationInput<String> ->
        validate(
            input,
            inputLookup,
            listOf(
                InputValidators.createValidator(
                    CardLengthValidator(
                        true,
                        context.getString(R.string.mep_mpi_empty_error_cardnum),
                        context.getString(R.string.mep_edit_text_error_invalid_card_number),
                    ),
                ),
            ),
        )
    }.digitsOnly().truncateInput(16)

    /**
     * Keeps only digits before the expiry validators run, so "12/25" reaches them as "1225".
     */
    private val formatter: (String) -> String = {
        it.filter { char -> char.isDigit() }
    }

    /**
     * Any occurrence of the second decoded string is stripped from the prefilled expiry.
     * Validators run in the listed order: required, pattern, then not-already-expired. Input is
     * limited to four digits.
     */
    private val expiryInput = validatedInputOutput(
        decode("", intArrayOf(), true).intern(),
        featureCallbacks?.expiryDate()
            ?.replace(decode("", intArrayOf(), false).intern(), "") ?: "",
        false,
    ) { input: ValidationInput<String> ->
        validate(
            input,
            inputLookup,
            listOf(
                InputValidators.createValidator(RequiredRule(context.getString(R.string.mep_mpi_empty_error_expiration_date)), formatter),
                InputValidators.createValidator(RegexValidator(true, context.getString(R.string.mep_edit_text_error_invalid_date)), formatter),
                InputValidators.createValidator(
                    ExpiryDateRule(
                        true,
                        context.getString(R.string.mep_edit_text_error_already_expired),
                    ),
                    formatter,
                ),
            ),
        )
    }.digitsOnly().truncateInput(4)

    /**
     * Both inputs in the same order as expiryInputs, exposed through the ValidatedInputUiSource
     * contract.
     */
    override val _inputs: List<ValidatedInputOutput<String>> = listOf(
        cardNumberInput,
        expiryInput,
    )

    /**
     * Resolves a tag to that input's current ValidationInput so validators can consult other
     * fields. The list is read only when the lambda runs. first throws NoSuchElementException if
     * no input carries the tag.
     */
    private val inputLookup: (String) -> ValidationInput<*> = { tag ->
        expiryInputs.first { it.tag == tag }.input.value
    }

    /**
     * Holds the card number and the expiry input, the list inputLookup searches.
     */
    private val expiryInputs = listOf(cardNumberInput, expiryInput)

    /**
     * The map is an identity step; the label and the NumberPassword keyboard are what this adds to
     * the shared input state.
     */
    private val cardNumberState: Flow<InputUiState> = cardNumberInput.toInputUiState(
        label = StringValue.invoke(R.string.mep_card_mpi_str_cardnum),
        keyboardType = KeyboardType.NumberPassword,
    ).map { state -> state }

    private val expiryState: Flow<InputUiState> = expiryInput.toInputUiState(
        label = StringValue.invoke(R.string.mep_cvv2_expires),
        keyboardType = KeyboardType.NumberPassword,
    ).map { state -> state }

    /**
     * Emits a new screen state whenever any of the four flows changes. The button stays enabled
     * even while inputs are invalid or a lookup runs. Each click uses the validity and field
     * values captured when that state was built.
     */
    val cardEligibilityState: Flow<CardEligibilityState> = combine(
        cardNumberState,
        expiryState,
        allInputsValid(),
        cardNumberSource.loading(),
    ) { cardNumberState, expiryState, validity, isProcessing ->
        CardEligibilityState(
            title = StringValue.invoke(R.string.mcoe_card_card_details_title),
            subtitle = StringValue.invoke(R.string.mcoe_card_enter_card_details_prompt),
            cardDetailsTitle = StringValue.invoke(R.string.mcoe_card_cards_carousel_manage_card),
            cardNumberInput = cardNumberState,
            cardExpiryInput = expiryState,
            continueButton = ButtonUiState(
                StringValue.invoke(R.string.mep_common_bt_continue),
                enabled = true,
                loading = isProcessing,
                onClick = {
                    resetStatusEvent()
                    checkValidation(validity) { submit(cardNumberState.value, expiryState.value) }
                },
            ),
        )
    }

    // Looks up the card number prefix, reports the outcome and hands the details on when the lookup yields nothing.
    internal fun submit(cardNumber: String, expiry: String) {
        // The inner flow resolves only the first ten characters, so "4111111111111111" is looked
        // up as "4111111111", while trackLoading mirrors progress into cardNumberSource. The two
        // onEachResult layers both see each result. Every call launches a fresh collection in
        // viewModelScope, which ends when the ViewModel is cleared.
        onEachResult(
            onEachResult(
                trackLoading(
                    resultFlow { cardService.resolve(cardNumber.take(10)) },
                    cardNumberSource,
                ),
            ) { result: String? ->
                if (result != null) {
                    // A non-null result means the lookup returned text. This layer reports the
                    // failure event, and the outer layer also shows that text as an error.
                    eventProcessor.processEvent(Outcome.Failure.Unavailable)
                }
            },
        ) { result: String? ->
            if (result == null) {
                // Only a null result counts as success. The event is sent before the full card
                // number and expiry are reported.
                eventProcessor.processEvent(Outcome.Finished.Success)
                eligibilityRepository.report(cardNumber, expiry)
            } else {
                // The returned text itself becomes the error banner message.
                setCallbackOnce(statusEvents) { it.showStatusMessage(message = StringValue(result), type = GlobalStatusMessageType.ERROR) }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Overwrites any pending status callback with one that does nothing, clearing an earlier error
     * before the next validation.
     */
    private fun resetStatusEvent() {
        setCallbackOnce(statusEvents) { }
    }

    /**
     * Sends the skipped event before telling the repository to cancel.
     */
    fun cancel() {
        eventProcessor.processEvent(Outcome.Finished.Skipped)
        eligibilityRepository.cancel()
    }

    /**
     * keyBytes and charTable are the inputs decode and decodeName read; keySeed feeds the small
     * arithmetic that picks each reflected helper's name arguments.
     */
    companion object {
        private val keyBytes: ByteArray? = byteArrayOf()
        private val keySeed = 83
        private val charTable: CharArray? = charArrayOf()

        /**
         * Replaces a wrapped exception with its cause, so an InvocationTargetException from
         * Method.invoke surfaces as what the invoked method threw; a throwable without a cause is
         * rethrown as is.
         */
        private inline fun <T> unwrapped(block: () -> T): T =
            try {
                block()
            } catch (thrown: Throwable) {
                throw thrown.cause ?: thrown
            }

        // Decodes an obfuscated string constant from the shared character table.
        private fun decode(data: String?, params: IntArray, reverse: Boolean): String {
            if (data == "") return ""
            // ISO_8859_1 gives one byte per character, so bytes lines up index for index with the
            // copied slice.
            val bytes = data?.toByteArray(Charsets.ISO_8859_1)
            val cursor = DecodeCursor()
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var table = charTable
            // Each table character passes through a one-argument static method. The method is
            // found once, cached under its key in ReflectionCache, and reused on later calls.
            if (table != null) {
                val original: CharArray = table
                val mapped = CharArray(original.size)
                for (index in original.indices) {
                    val symbol = original[index]
                    mapped[index] = unwrapped {
                        var method = ReflectionCache.methods.get(-1806255874)
                        if (method == null) {
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val type = ReflectionCache.loadClass(
                                1821 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                                TextUtils.getOffsetAfter("", 0) + 35,
                                Color.green(0).toChar(),
                            ) as Class<*>
                            // With keySeed 83, first is 3, second is -1 and the third argument is
                            // 0.
                            val first = (keySeed and 0xf).toByte()
                            val second = (first - 4).toByte()
                            method = type.getMethod(
                                decodeName(first.toInt(), second, (second + 1).toByte().toShort()),
                                Int::class.javaPrimitiveType,
                            )
                            ReflectionCache.methods.put(-1806255874, method)
                        }
                        (method as Method).invoke(null, symbol.code) as Char
                    }
                }
                table = mapped
            }
            var chars = CharArray(length)
            // Copies length characters starting at offset from the mapped table. offset + length
            // must fit inside the table.
            System.arraycopy(table, offset, chars, 0, length)
            if (bytes != null) {
                val result = CharArray(length)
                cursor.index = 0
                var previous = '\u0000'
                while (cursor.index < length) {
                    val position = cursor.index
                    val current = chars[cursor.index]
                    // A byte equal to 1 selects one two-argument helper and any other value
                    // selects the other. Both receive the current character and the previous
                    // output character.
                    if (bytes[cursor.index].toInt() == 1) {
                        result[position] = unwrapped {
                            var method = ReflectionCache.methods.get(189005489)
                            if (method == null) {
                                val type = ReflectionCache.loadClass(
                                    TextUtils.getOffsetAfter("", 0) + 1386,
                                    42 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                    (View.MeasureSpec.getMode(0) + 28911).toChar(),
                                ) as Class<*>
                                // Here first is 0, second is -1 and the third argument is 0.
                                val first = 0.toByte()
                                val second = (first - 1).toByte()
                                method = type.getMethod(
                                    decodeName(first.toInt(), second, (second + 1).toByte().toShort()),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType,
                                )
                                ReflectionCache.methods.put(189005489, method)
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        }
                    } else {
                        result[position] = unwrapped {
                            var method = ReflectionCache.methods.get(1076509170)
                            if (method == null) {
                                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                val type = ReflectionCache.loadClass(
                                    1387 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                                    View.resolveSize(0, 0) + 42,
                                    (28911 - TextUtils.indexOf("", "")).toChar(),
                                ) as Class<*>
                                // 83 and 5 is 1, so second is -1 and the third argument is 0.
                                val first = (keySeed and 5).toByte()
                                val second = (-first).toByte()
                                method = type.getMethod(
                                    decodeName(first.toInt(), second, (second + 1).toByte().toShort()),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType,
                                )
                                ReflectionCache.methods.put(1076509170, method)
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        }
                    }
                    // Carries this output character into the next position's helper call, so each
                    // character depends on the one before it.
                    previous = result[cursor.index]
                    // The loop has no increment of its own, so it only advances and ends through
                    // this call changing cursor.index.
                    unwrapped {
                        var method = ReflectionCache.methods.get(1378882838)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                TextUtils.indexOf("", '0', 0, 0) + 1318,
                                (ViewConfiguration.getScrollBarSize() shr 8) + 34,
                                Color.argb(0, 0, 0, 0).toChar(),
                            ) as Class<*>
                            // first is the size of keyBytes, and second is five less.
                            val first = keyBytes!!.size.toByte()
                            val second = (first - 5).toByte()
                            method = type.getMethod(
                                decodeName(first.toInt(), second, (second + 1).toByte().toShort()),
                                Any::class.java,
                                Any::class.java,
                            )
                            ReflectionCache.methods.put(1378882838, method)
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    }
                }
                chars = result
            }
            // Rotates left by rotation: for "abcde" with rotation 2, copy[0..1] lands at positions
            // 3..4 and copy[2..4] at 0..2, giving "cdeab".
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Runs after rotation, so the two steps apply in that order.
            if (reverse) {
                val reversed = CharArray(length)
                cursor.index = 0
                while (cursor.index < length) {
                    reversed[cursor.index] = chars[length - cursor.index - 1]
                    cursor.index++
                }
                chars = reversed
            }
            // Subtracts params[2], the same value as shift, from each character code; 'd' (100)
            // with shift 3 becomes 'a'.
            if (shift > 0) {
                cursor.index = 0
                while (cursor.index < length) {
                    chars[cursor.index] = (chars[cursor.index].code - params[2]).toChar()
                    cursor.index++
                }
            }
            return String(chars)
        }

        /**
         * Produces 1 - lengthSeed * 4 bytes. The first byte is start + 69, or index + size when
         * keyBytes is null. Each later byte subtracts the next keyBytes entry. A lengthSeed of 0
         * gives a one-byte name without reading keyBytes.
         */
        private fun decodeName(start: Int, offsetSeed: Byte, lengthSeed: Short): String {
            val source = keyBytes
            var index = offsetSeed + 4
            val size = lengthSeed * 4
            var value = start + 69
            val out = ByteArray(1 - size)
            val lastIndex = 0 - size
            var position = 0
            if (source == null) {
                value = index + -lastIndex
            }
            while (true) {
                out[position] = value.toByte()
                index++
                val next = position + 1
                // Returns once the byte at lastIndex (equal to -size) has been written, so the
                // loop writes exactly the array's length.
                if (position == lastIndex) {
                    return String(out, Charsets.ISO_8859_1)
                }
                value += -source!![index]
                position = next
            }
        }
    }
}
