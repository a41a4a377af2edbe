/*
 * Drives the terms-and-conditions acceptance screen of the login flow. A single AcceptTermsState
 * flow is built from one required checkbox input, the loading state of the sign-in call and
 * whether all inputs are valid. Pressing continue while the checkbox is valid starts
 * loginTacUsecase.signInWithTac; the result is routed into _signInWithTac and then handed, with
 * popUp, navigator and args, to loginStateUsecase. Pressing back shows a leave dialog whose
 * positive button logs out and navigates. The companion object decodes error keys and labels at
 * runtime through reflectively loaded methods cached in ReflectionCache.methodCache.
 */
package com.pelvinex.loginUi.scenes.tac

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.vdca.app.auth7.AuthState
import com.pelvinex.android.vdca.app.auth7.FlowStartEnum
import com.pelvinex.android.vdca.app.combine.CardValidator
import com.pelvinex.android.vdca.app.combine.ErrorStateProvider
import com.pelvinex.android.vdca.app.combine.LoadingStateProvider
import com.pelvinex.android.vdca.app.combine.LceState
import com.pelvinex.android.vdca.app.combine.LceFlow
import com.pelvinex.android.vdca.app.combine.ValidatedInputUiSource
import com.pelvinex.android.vdca.app.combine.createActionFlow
import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import com.pelvinex.android.vdca.app.combine.createEmptyFlow
import com.pelvinex.android.vdca.app.combine.createNavigatorFlow
import com.pelvinex.android.vdca.app.combine.trackIn
import com.pelvinex.android.vdca.app.combine.mapErrors
import com.pelvinex.android.vdca.app.combine.toLoadingState
import com.pelvinex.android.vdca.app.combine.onEachValue
import com.pelvinex.android.vdca.app.combine.resultFlow
import com.pelvinex.android.vdca.app.combine.setCallbackOnce
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.analytics.LoginEventProcessor
import com.pelvinex.loginUi.analytics.screen.LoginTaCScreenEvent
import com.pelvinex.loginUi.analytics.screen.ResetPasswordScreenEvent
import com.pelvinex.loginUi.dependencies.TermsAndConditionsDependency
import com.pelvinex.loginUi.usecases.ErrorUsecase
import com.pelvinex.loginUi.usecases.LoginStateUsecase
import com.pelvinex.loginUi.usecases.LoginTacUsecase
import com.pelvinex.loginUi.usecases.LogoutUsecase
import com.pelvinex.mobileEnablement.ValidationError
import com.pelvinex.mobileEnablement.ValidationErrorType
import com.pelvinex.mobileEnablement.requiredBooleanValidator
import com.pelvinex.mobileEnablement.scenes.AcceptTermsState
import com.pelvinex.mobileEnablement.uiComponents.alertDialog.component.AlertDialogValues
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.ButtonValue
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.asStringValue
import com.pelvinex.mobileEnablement.validate
import com.pelvinex.mobileEnablement.validatedInputOutput
import java.lang.reflect.Method
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch

/**
 * Implements ValidatedInputUiSource, ErrorStateProvider and LoadingStateProvider by overriding
 * _showErrors, _inputs, errorState and loadingState. args is never read here except to pass it
 * unchanged to loginStateUsecase.handle for each sign-in result.
 */
class TacViewModel(
    private val args: FlowStartEnum,
    private val loginTacUsecase: LoginTacUsecase,
    private val errorUsecase: ErrorUsecase,
    internal val eventProcessor: LoginEventProcessor,
    private val loginStateUsecase: LoginStateUsecase,
    internal val termsAndConditionsDependency: TermsAndConditionsDependency,
    internal val logoutUsecase: LogoutUsecase,
) : ViewModel(),
    ValidatedInputUiSource,
    ErrorStateProvider,
    LoadingStateProvider {

    /**
     * Starts as false, and no code in this class writes it afterwards.
     */
    override val _showErrors = MutableStateFlow(false)
    /**
     * Passed to loginStateUsecase.handle so that the use case, not this class, decides where a
     * sign-in result navigates.
     */
    val navigator = createNavigatorFlow()
    /**
     * Also passed to loginStateUsecase.handle. The logout path registers SignOutMessageLambda on
     * it through setCallbackOnce before the logout task starts.
     */
    val popUp = createActionFlow<StatusMessageSink>()
    /**
     * Holds the dialog currently requested by the screen, with null meaning no dialog.
     * onBackPressed sets it, and each of its two buttons resets it to null.
     */
    val alertDialog: MutableStateFlow<AlertDialogValues?> = createEmptyFlow()

    /**
     * Starts in LceState.initial(), so errorState and loadingState have a value before any sign-in
     * is attempted. Every continue click routes a new attempt into this same flow.
     */
    private val _signInWithTac: LceFlow<AuthState> = resultFlow(LceState.initial())

    /**
     * Logs the click before any work starts. Each call builds a fresh result flow and launches its
     * own collection in viewModelScope, so the collection is cancelled when the ViewModel is
     * cleared. Repeated calls start separate sign-in attempts. Within this class it is called only
     * from the continue button, and only when allValid is true.
     */
    internal fun onContinueClicked() {
        eventProcessor.processEvent(LoginTaCScreenEvent.ButtonClick.Continue)
        // Each attempt is first routed into _signInWithTac, which feeds the screen's loading and
        // error state. Only after that do its values reach loginStateUsecase.handle.
        resultFlow { loginTacUsecase.signInWithTac() }
            .trackIn(_signInWithTac)
            .onEachValue { loginStateUsecase.handle(it, popUp, navigator, args) }
            .launchIn(viewModelScope)
    }

    /**
     * Wraps the single sign-in flow. It is the only source for errorState, loadingState and the
     * continue button's loading flag.
     */
    private val mergedLce =
        CardValidator(
            _signInWithTac,
        )
    /**
     * Each error from the sign-in flow is translated by errorUsecase, together with a key that
     * decodeErrorKey builds at runtime and that is then interned.
     */
    override val errorState =
        mergedLce.mapErrors { error ->
            errorUsecase.mapError(error, decodeErrorKey(-80, -81, 723146723, 7, -149790186).intern())
        }
    override val loadingState = mergedLce.toLoadingState()

    /**
     * Declares the only input on the screen, with a key decoded by decodeString. Its validation
     * list has one rule, requiredBooleanValidator, which reports mep_signin_mep_terms_error as an
     * ERROR-type ValidationError.
     */
    private val tacCheckbox =
        validatedInputOutput(decodeString(intArrayOf(535789979, -1957717774), 3).intern(), false, true) { input ->
            validate(
                input,
                _getter,
                listOf(
                    requiredBooleanValidator(
                        ValidationError(
                            StringValue(R.string.mep_signin_mep_terms_error),
                            ValidationErrorType.ERROR,
                        ),
                    ),
                ),
            )
        }

    /**
     * Turns the checkbox input into its UI state. The label combines a decoded string with the
     * consent text and the country-specific legal text resources.
     */
    private val tacCheckboxState = tacCheckbox.toInputUiState(
        StringValue(
            decodeString(intArrayOf(), 9).intern(),
            StringValue(R.string.mep_signin_mep_tc_accept_tc_consent_text),
            StringValue(R.string.country_specific_legal_text),
        ),
        false,
    )

    /**
     * Holds only the checkbox, so allInputsValid() in state depends on that input alone.
     */
    override val _inputs = listOf(tacCheckbox)

    /**
     * Recomputes the whole screen state whenever the checkbox state, the loading flag or overall
     * validity changes. Title and description are fixed resources, so only the checkbox and the
     * two buttons vary.
     */
    val state: Flow<AcceptTermsState> =
        combine(tacCheckboxState, mergedLce.anyLoading(), allInputsValid()) { tacCheckboxState, isLoading, allValid ->
            val title = StringValue(R.string.mep_signin_mep_tc_title_terms_conditions)
            val description = StringValue(R.string.mep_signin_mep_tc_title)

            AcceptTermsState(
                title,
                description,
                tacCheckboxState,
                ButtonUiState(
                    StringValue(R.string.mep_signin_mep_tc_terms_and_conditions),
                    iconResId = R.drawable.ic_maximize,
                ) {
                    // Opening the terms document is delegated entirely to the dependency. It does
                    // not touch the checkbox or any state in this class.
                    termsAndConditionsDependency.onTaCClicked()
                },
                ButtonUiState(
                    StringValue(R.string.mep_signin_mep_common_bt_continue),
                    loading = isLoading,
                ) {
                    // A click while the input is invalid is silently ignored here, so no sign-in
                    // starts and no click event is logged.
                    if (allValid) {
                        onContinueClicked()
                    }
                },
            )
        }

    /**
     * Runs once per ViewModel instance, so the Loaded event fires on construction and not on each
     * recomposition or resubscription.
     */
    init {
        eventProcessor.processEvent(LoginTaCScreenEvent.Loaded)
    }

    /**
     * Logs the back press and only shows the confirmation dialog. Leaving the screen happens only
     * through the dialog's positive button.
     */
    fun onBackPressed() {
        eventProcessor.processEvent(LoginTaCScreenEvent.ButtonClick.Back)
        // Both dialog buttons log events from ResetPasswordScreenEvent.LeaveDialog rather than
        // from LoginTaCScreenEvent.
        alertDialog.value = AlertDialogValues(
            StringValue(R.string.mep_signin_mep_verify_identity_back_dialog_title),
            null,
            decodeString(intArrayOf(), 21).intern().asStringValue(),
            positiveButton = ButtonValue(
                StringValue(R.string.mep_signin_mep_common_bt_continue),
                StringValue(R.string.mep_signin_mep_common_bt_continue),
                decodeString(intArrayOf(), 30).intern().asStringValue(),
            ) {
                // Order matters here: the dialog is cleared and the sign-out callback is
                // registered on popUp before the logout task is launched. launch returns at once,
                // so the null assignment after it runs before LogoutAndNavigateTask finishes.
                eventProcessor.processEvent(ResetPasswordScreenEvent.LeaveDialog.Positive)
                alertDialog.value = null
                popUp.setCallbackOnce(SignOutMessageLambda)
                viewModelScope.launch {
                    LogoutAndNavigateTask(this@TacViewModel).run()
                }
                alertDialog.value = null
            },
            negativeButton = ButtonValue(
                StringValue(R.string.mep_signin_mep_common_bt_cancel),
                StringValue(R.string.mep_signin_mep_common_bt_cancel),
                decodeString(intArrayOf(), 29).intern().asStringValue(),
            ) {
                // Cancelling only logs the event and dismisses the dialog, leaving the sign-in
                // state and inputs untouched.
                eventProcessor.processEvent(ResetPasswordScreenEvent.LeaveDialog.Negative)
                alertDialog.value = null
            },
        )
    }

    private companion object {
        /**
         * Applied by xor to ERROR_KEY_OFFSET, ERROR_KEY_BASE and to every table entry read in
         * decodeErrorKey. Each result is truncated to Int and then to a byte or short before use.
         */
        private const val XOR_KEY = -0x36907d1250ae207dL

        /**
         * Byte source read by methodName once the requested name is longer than one character.
         */
        private val methodNameBytes: ByteArray? = byteArrayOf()
        /**
         * Passed through decodeKeys to produce decodeString's round keys. decodeString reads
         * entries 0 to 17, so a usable schedule needs at least 18 entries.
         */
        private val keySchedule: IntArray? = intArrayOf()

        private const val ERROR_NAME_SEED = 107
        private const val ERROR_KEY_OFFSET = -1480834455
        private const val ERROR_KEY_BASE = -1353588776
        private const val ERROR_KEY_STEP = 2075424754
        private val errorNameBytes: ByteArray? = byteArrayOf()
        private val errorKeyBytes: ByteArray? = byteArrayOf()
        private val errorKeyShorts: ShortArray? = null

        // Reflective failures surface with their original cause
        private inline fun <T> unwrapped(block: () -> T): T =
            try {
                // Catches every Throwable, not only reflective ones. A throwable without a cause
                // is rethrown as is, so it never becomes null.
                block()
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

        /**
         * Looks the method up by integer key, and the load block runs only on a cache miss. Later
         * calls with the same key reuse the stored Method and skip both class loading and name
         * building.
         */
        private inline fun cachedMethod(cacheKey: Int, load: () -> Method): Method {
            var method = ReflectionCache.methodCache.get(cacheKey)
            if (method == null) {
                method = load()
                ReflectionCache.methodCache.put(cacheKey, method)
            }
            return method as Method
        }

        // Builds the name of a reflectively resolved helper method
        private fun methodName(lengthFactor: Int, startFactor: Int, base: Int): String {
            // Worked example: lengthFactor 0 gives length 1, so the loop writes one byte, base
            // plus 99, and returns before source is read. Every later byte is the previous value
            // plus the next source byte, and ISO_8859_1 maps each byte to exactly one char.
            val length = lengthFactor * 4 + 1
            var value = base + 99
            var index = startFactor * 3 + 4
            val source = methodNameBytes
            val result = ByteArray(length)
            var position = 0
            // With no source table, index and value are shifted once before the loop. The loop
            // then reads source only when length is above 1.
            if (source == null) {
                val previous = index
                index++
                value += previous
            }
            while (true) {
                result[position] = value.toByte()
                if (++position == length) {
                    return String(result, Charsets.ISO_8859_1)
                }
                val next = source!![index]
                index++
                value += next
            }
        }

        /**
         * Maps each entry through the same cached one-int method, keeping order and size. A null
         * schedule yields null.
         */
        private fun decodeKeys(source: IntArray?): IntArray? {
            if (source == null) {
                return null
            }
            val decoded = IntArray(source.size)
            for (index in source.indices) {
                decoded[index] = unwrapped {
                    cachedMethod(1145060368) {
                        (ReflectionCache.loadClass(865, 35, 43571.toChar()) as Class<*>)
                            .getMethod(methodName(0, 0, 2), Int::class.javaPrimitiveType)
                    }.invoke(null, source[index]) as Int
                }
            }
            return decoded
        }

        /**
         * Decodes an obfuscated string stored as pairs of 32-bit blocks.
         */
        private fun decodeString(encoded: IntArray, length: Int): String {
            // Returns an empty string without touching the cipher when there is nothing to decode
            // or when the key schedule is present but empty.
            if (encoded.isEmpty() || keySchedule?.isEmpty() == true) return ""
            val cipher = BlockCipher()
            val block = CharArray(4)
            val result = CharArray(encoded.size * 2)
            // Works on a separate copy, because BlockCipher.transformKeys rewrites the key array
            // in place before and after every block.
            val keys = IntArray(decodeKeys(keySchedule)!!.size)
            System.arraycopy(decodeKeys(keySchedule)!!, 0, keys, 0, keys.size)
            cipher.index = 0
            // Each Int packs two 16-bit chars, so a pair of Ints forms one 64-bit block and yields
            // four output chars; result is sized at encoded.size times two. Writes go to
            // result[index*2] up to result[index*2+3], which stays in bounds only if the advancing
            // call moves cipher.index by two per block.
            while (cipher.index < encoded.size) {
                block[0] = (encoded[cipher.index] shr 16).toChar()
                block[1] = encoded[cipher.index].toChar()
                block[2] = (encoded[cipher.index + 1] shr 16).toChar()
                block[3] = encoded[cipher.index + 1].toChar()
                cipher.left = (block[0].code shl 16) + block[1].code
                cipher.right = (block[2].code shl 16) + block[3].code
                BlockCipher.transformKeys(keys)

                // 16 rounds with the left half mixed by the round function
                for (round in 0 until 16) {
                    cipher.left = cipher.left xor keys[round]
                    val mixed = BlockCipher.roundFunction(cipher.left)
                    val next = unwrapped {
                        cachedMethod(-416496421) {
                            (ReflectionCache.loadClass(1535, 35, 0.toChar()) as Class<*>).getMethod(
                                methodName(0, 0, 1),
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java,
                            )
                        }.invoke(null, cipher, mixed, cipher, cipher) as Int
                    }
                    cipher.left = cipher.right
                    cipher.right = next
                }

                // The extra swap reverses the swap done by the last round. The halves are then
                // xored with keys 16 and 17 before being split back into chars.
                val left = cipher.left
                cipher.left = cipher.right
                cipher.right = left
                cipher.right = cipher.right xor keys[16]
                cipher.left = cipher.left xor keys[17]
                block[0] = (cipher.left ushr 16).toChar()
                block[1] = cipher.left.toChar()
                block[2] = (cipher.right ushr 16).toChar()
                block[3] = cipher.right.toChar()
                BlockCipher.transformKeys(keys)
                result[cipher.index * 2] = block[0]
                result[cipher.index * 2 + 1] = block[1]
                result[cipher.index * 2 + 2] = block[2]
                result[cipher.index * 2 + 3] = block[3]

                // Advances cipher.index to the next block
                unwrapped {
                    cachedMethod(-1097717680) {
                        (ReflectionCache.loadClass(1925, 36, 13116.toChar()) as Class<*>)
                            .getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                    }.invoke(null, cipher, cipher)
                }
            }
            // Only the first length chars are kept, so length must not exceed encoded.size times
            // two.
            return String(result, 0, length)
        }

        // Builds the name of a reflectively resolved helper method for the error key
        private fun errorMethodName(valueFactor: Int, indexFactor: Int, lengthFactor: Int): String {
            // Worked example: lengthFactor 0 gives scaled 0, a one-byte result and last 0. The
            // loop writes value and returns at position 0 before errorNameBytes is read.
            var index = 3 - indexFactor * 2
            var value = 122 - valueFactor * 54
            val scaled = lengthFactor * 4
            val source = errorNameBytes
            val result = ByteArray(1 - scaled)
            val last = 0 - scaled
            var position = 0
            if (source == null) {
                value = index + -last
            }
            while (true) {
                index++
                result[position] = value.toByte()
                if (position == last) {
                    return String(result, Charsets.ISO_8859_1)
                }
                position++
                value += -source!![index]
            }
        }

        /**
         * Resolves a static two-int method once under its cache key and applies it to value and
         * key.
         */
        private fun errorKeyIndex(value: Int, key: Int): Int = unwrapped {
            cachedMethod(846770629) {
                (ReflectionCache.loadClass(935, 35, 0.toChar()) as Class<*>)
                    .getMethod(errorMethodName(0, 0, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            }.invoke(null, value, key) as Int
        }

        /**
         * Decodes the obfuscated key passed to the error mapping.
         */
        private fun decodeErrorKey(lengthSeed: Int, mask: Int, charSeed: Int, shift: Int, offset: Int): String {
            // A computed length of -1 means the real length is read from errorKeyBytes, or from
            // errorKeyShorts when the byte table is absent. Any length of zero or below skips
            // building and returns an empty string.
            val slot = CharSlot()
            val builder = StringBuilder()
            var length = errorKeyIndex(lengthSeed, ERROR_KEY_BASE)
            val useTable = if (length == -1) 1 else 0
            if (useTable != 0) {
                val decoded = errorKeyBytes?.let { bytes ->
                    ByteArray(bytes.size) { index ->
                        unwrapped {
                            cachedMethod(-1246920362) {
                                val seed = ERROR_NAME_SEED and 5
                                (ReflectionCache.loadClass(935, 35, 0.toChar()) as Class<*>)
                                    .getMethod(errorMethodName(seed, seed - 1, seed - 1), Int::class.javaPrimitiveType)
                            }.invoke(null, bytes[index].toInt()) as Byte
                        }
                    }
                }
                length = if (decoded != null) {
                    val index = errorKeyIndex(offset, ERROR_KEY_OFFSET)
                    ((errorKeyBytes!![index].toLong() xor XOR_KEY).toInt().toByte() +
                        (ERROR_KEY_BASE.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                } else {
                    ((errorKeyShorts!![offset + (ERROR_KEY_OFFSET.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY)
                        .toInt().toShort() + (ERROR_KEY_BASE.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                }
            }
            // The start position is derived from offset and length. useTable adds one more, so
            // with useTable 1 the position is one higher than with useTable 0.
            if (length > 0) {
                slot.position = offset + length - 2 + (ERROR_KEY_OFFSET.toLong() xor XOR_KEY).toInt() +
                    (if ((useTable xor 1) != 1) 1 else 0)
                // The reflective call receives the slot, charSeed, ERROR_KEY_STEP and the builder.
                // The builder it returns gets the slot's current char as the first character.
                val target = unwrapped {
                    cachedMethod(-219123484) {
                        (ReflectionCache.loadClass(277, 35, 0.toChar()) as Class<*>).getMethod(
                            "",
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                        )
                    }.invoke(null, slot, charSeed, ERROR_KEY_STEP, builder)
                }
                (target as StringBuilder).append(slot.current)
                // The first character becomes the base that every following character is computed
                // from.
                slot.previous = slot.current
                val decoded = errorKeyBytes?.let { bytes ->
                    ByteArray(bytes.size) { index -> (bytes[index].toLong() xor XOR_KEY).toInt().toByte() }
                }
                val fromBytes = decoded != null

                // Each character is the previous one plus a masked table entry, read backwards
                slot.count = 1
                // Appends length minus one more chars after the first, so the result has exactly
                // length characters. For example, with previous code 65, table value 2, shift 1
                // and mask 0, the next char code is 65 plus 3, which is 68. The table is read from
                // slot.position downwards.
                while (slot.count < length) {
                    if (fromBytes) {
                        val value = (errorKeyBytes!![slot.position--].toLong() xor XOR_KEY).toInt().toByte()
                        slot.current = (slot.previous.code + ((value + shift).toByte().toInt() xor mask)).toChar()
                    } else {
                        val value = (errorKeyShorts!![slot.position--].toLong() xor XOR_KEY).toInt().toShort()
                        slot.current = (slot.previous.code + ((value + shift).toShort().toInt() xor mask)).toChar()
                    }
                    builder.append(slot.current)
                    slot.previous = slot.current
                    slot.count++
                }
            }
            return builder.toString()
        }
    }
}
