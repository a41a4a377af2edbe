/*
 * Drives the forgot-password screen. It holds one username field, validates it as required, and on
 * submit profiles the device, calls the forgot-password use case, stores the username and queues
 * navigation to the one-time-code step. The ForgotSceneConfig in state is rebuilt by combine
 * whenever the field, the request's LCE value or input validity changes, and its handlers call
 * back into onForgotPasswordClicked. Each request runs in viewModelScope and reports progress and
 * failure through _callLCE, from which loadingState and errorState are both derived. The companion
 * object decodes protected strings at run time through methods looked up by reflection and cached
 * under integer keys.
 */
package com.pelvinex.loginUi.scenes.forgot_password

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.ramcosta.composedestinations.result.ResultBackNavigator
import com.pelvinex.android.vdca.app.cipher.CharDecodeState
import com.pelvinex.android.vdca.app.cipher.LongDecodeState
import com.pelvinex.android.vdca.app.runtime.ReflectionBridge
import com.pelvinex.android.vdca.app.combine.ErrorState
import com.pelvinex.android.vdca.app.combine.LceState
import com.pelvinex.android.vdca.app.combine.LoadingState2
import com.pelvinex.android.vdca.app.combine.CardValidator
import com.pelvinex.android.vdca.app.combine.LceFlow
import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import com.pelvinex.android.vdca.app.combine.ValidatedInputUiSource
import com.pelvinex.android.vdca.app.combine.createActionFlow
import com.pelvinex.android.vdca.app.combine.createEmptyFlow
import com.pelvinex.android.vdca.app.combine.createNavigatorFlow
import com.pelvinex.android.vdca.app.combine.createResultFlow
import com.pelvinex.android.vdca.app.combine.toLoadingState
import com.pelvinex.android.vdca.app.combine.mapErrors
import com.pelvinex.android.vdca.app.combine.trackIn
import com.pelvinex.android.vdca.app.combine.onEachValue
import com.pelvinex.android.vdca.app.combine.resultFlow
import com.pelvinex.android.vdca.app.combine.setCallbackOnce

import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.analytics.LoginEventProcessor
import com.pelvinex.loginUi.analytics.screen.LoginForgotPasswordScreenEvent
import com.pelvinex.loginUi.dependencies.LoginDeviceDependency
import com.pelvinex.loginUi.usecases.ErrorUsecase
import com.pelvinex.loginUi.usecases.ForgotPasswordUsecase
import com.pelvinex.loginUi.usecases.ForgotPasswordUsernameUsecase
import com.pelvinex.mobileEnablement.ValidatedInputOutput
import com.pelvinex.mobileEnablement.ValidationError
import com.pelvinex.mobileEnablement.ValidationErrorType
import com.pelvinex.mobileEnablement.requiredStringValidator
import com.pelvinex.mobileEnablement.scenes.ForgotSceneConfig
import com.pelvinex.mobileEnablement.uiComponents.alertDialog.component.AlertDialogValues
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.validate
import com.pelvinex.mobileEnablement.validatedInputOutput
import java.lang.reflect.Method
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn

/**
 * Gets the prefill values from args, and the use cases and analytics processor it calls. It
 * implements ValidatedInputUiSource, whose _showErrors and _inputs members it overrides below.
 */
class ForgotPasswordViewModel(
    internal val args: ForgotPasswordContract.Args,
    private val errorUsecase: ErrorUsecase,
    private val eventProcessor: LoginEventProcessor,
    private val forgotPasswordUsecase: ForgotPasswordUsecase,
    private val forgotPasswordUsernameUsecase: ForgotPasswordUsernameUsecase,
    private val loginDeviceDependency: LoginDeviceDependency,
) : ViewModel(), ValidatedInputUiSource, ForgotPasswordContract.ViewModel {

    /**
     * Starts false and is set back to false on every edit in the field's onValueChange handler
     * built in state.
     */
    override val _showErrors: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Holds one-shot navigation actions. onBackClicked and a successful request each set a
     * callback here that takes a DestinationsNavigator.
     */
    val navigator: MutableStateFlow<((DestinationsNavigator) -> Unit)?> = createNavigatorFlow()

    /**
     * Holds a callback that takes a ResultBackNavigator typed to String, for navigation that
     * returns a string result.
     */
    val navigatorWithBack: MutableStateFlow<((ResultBackNavigator<String>) -> Unit)?> = createResultFlow()

    val alertDialog: MutableStateFlow<AlertDialogValues?> = createEmptyFlow()

    val popUp: MutableStateFlow<((StatusMessageSink) -> Unit)?> = createActionFlow()

    /**
     * Tracks the forgot-password request. trackIn in onForgotPasswordClicked feeds it, and its
     * value flow supplies the continue button's loading flag in state.
     */
    private val _callLCE: LceFlow<Unit> = resultFlow(LceState.initial())

    /**
     * Wraps _callLCE so that errorState and loadingState are both derived from the same request
     * tracking.
     */
    private val mergedLce = CardValidator(_callLCE)

    /**
     * Each throwable is passed to errorUsecase together with a decoded string key. The offset for
     * that decode is a platform call result plus a constant.
     */
    override val errorState: Flow<ErrorState?> =
        mergedLce.mapErrors { throwable ->
            errorUsecase.mapError(
                throwable,
                decodeCharCipher(null, "", null, View.resolveSizeAndState(0, 0, 0) + 127).intern()
            )
        }

    override val loadingState: Flow<LoadingState2> =
        mergedLce.toLoadingState()

    /**
     * The initial text is the masked prefill when present, otherwise the username argument,
     * otherwise an empty string. The validator reads the current value through _getter and applies
     * one required-string rule, which reports the username error message as an ERROR.
     */
    internal val valueField: ValidatedInputOutput<String> = validatedInputOutput(
        decodeLongCipher("", 36208 - TextUtils.indexOf("", '0', 0)).intern(),
        args.prefillMasked ?: args.username.orEmpty(),
        false,
    ) { validation ->
        validate(
            validation,
            _getter,
            listOf(
                requiredStringValidator(
                    ValidationError(
                        value = StringValue(R.string.mep_signin_mep_enroll_error_username),
                        errorType = ValidationErrorType.ERROR
                    )
                )
            )
        )
    }

    /**
     * Adds the username hint to the field's UI state. state copies this value and replaces its
     * handlers.
     */
    private val valueState: Flow<InputUiState> = valueField.toInputUiState(
        StringValue(R.string.mep_signin_mep_si_hint_username),
    )

    /**
     * The username field is the only registered input, so allInputsValid reflects that field
     * alone.
     */
    override val _inputs: List<ValidatedInputOutput<*>> = listOf(valueField)

    /**
     * Kotlin's combine emits only after all three flows have produced a value, then again on each
     * later emission from any of them. Each emission builds new handler lambdas that capture that
     * emission's username and validity.
     */
    override val state: Flow<ForgotSceneConfig> = combine(
        valueState,
        _callLCE.valueFlow(),
        allInputsValid(),
    ) { username, continueButtonIsLoading, allInputsValid ->
        ForgotSceneConfig(
            titleLabel = StringValue(R.string.mep_signin_mep_username_hint),
            subtitleLabel = StringValue(R.string.mep_signin_mep_forgot_pass_txt),
            value = username.copy(
                isEnabled = true,
                onDone = {
                    checkValidation(allInputsValid) {
                        // The keyboard done action and the continue button share one path. Both
                        // pass the allInputsValid value from this emission to checkValidation
                        // before submitting the field's current text.
                        onForgotPasswordClicked(username.value)
                    }
                },
                onValueChange = { newValue ->
                    username.onValueChange(newValue)
                    _showErrors.value = false
                },
            ),
            continueButton = ButtonUiState(
                label = StringValue(R.string.mep_signin_mep_common_bt_continue),
                enabled = true,
                loading = continueButtonIsLoading,
                onClick = {
                    checkValidation(allInputsValid) {
                        onForgotPasswordClicked(username.value)
                    }
                }
            ),
        )
    }

    init {
        // Logs the screen-loaded event once, when the ViewModel is constructed.
        eventProcessor.processEvent(LoginForgotPasswordScreenEvent.Loaded)
    }

    override fun onBackClicked() {
        // The analytics event is sent before the back navigation is queued.
        eventProcessor.processEvent(LoginForgotPasswordScreenEvent.ButtonClick.Back)
        navigator.setCallbackOnce {
            it.navigateUp()
        }
    }

    /**
     * Starts one request for the submitted text. Every call launches a new coroutine in
     * viewModelScope, so two quick submits start two requests.
     */
    internal fun onForgotPasswordClicked(value: String) {
        eventProcessor.processEvent(LoginForgotPasswordScreenEvent.ButtonClick.Continue)
        // A masked prefill is swapped for the original value before it is sent
        val username = if (value == args.prefillMasked) args.prefillOriginal ?: value else value
        // profileDevice runs before forgotPassword inside the same block. If it throws,
        // forgotPassword is not reached.
        resultFlow {
            loginDeviceDependency.profileDevice()
            forgotPasswordUsecase.forgotPassword(username)
        }
            .trackIn(_callLCE)
            .onEachValue {
                // The username is stored here before the navigation callback below is set.
                forgotPasswordUsernameUsecase.setUsername(username)
            }
            .onEachValue {
                // Uses the same username that was sent. For example, if the submitted text equals
                // prefillMasked and prefillOriginal is non-null, the original value is both sent
                // and passed on. If prefillOriginal is null, the masked text itself is used.
                navigator.setCallbackOnce(ForgotPasswordOtpNavigation(username))
            }
            .launchIn(viewModelScope)
    }

    /**
     * Holds the constants and helpers that turn encoded input into strings. The reflected methods
     * are looked up once and then reused through ReflectionBridge.methodCache.
     */
    companion object {
        /**
         * decodeMethodName reads its bytes starting at position start * 2 + 4.
         */
        private val nameBytes: ByteArray? = ByteArray(0)
        private const val nameOffset = 2
        /**
         * Combined by XOR with a second constant into one mask, which decodeLongCipher applies to
         * every reflected result.
         */
        private const val longCipherSeed = -7664918573066460132L

        private val charNameBytes: ByteArray? = ByteArray(0)
        private val charTable: CharArray? = CharArray(0)
        /**
         * Passed through a reflected int method in decodeCharCipher to get the shift subtracted
         * from every table lookup.
         */
        private const val charCipherSeed = 1445548114
        private val decodeFromChars = true
        private val decodeFromBytes = true

        // Decodes a protected string; each character goes through cipher methods resolved at runtime.
        private fun decodeLongCipher(encoded: String, key: Int): String {
            val chars = encoded.toCharArray()
            // One state object carries the key and the index, and it is passed as both object
            // arguments to every reflected call. Neither while loop increments cipherState.index
            // itself, so the loops end only because the second reflected method advances it.
            val cipherState = LongDecodeState()
            cipherState.key = key
            val length = chars.size
            val decoded = LongArray(length)
            cipherState.index = 0
            while (cipherState.index < chars.size) {
                val index = cipherState.index
                val ch = chars[cipherState.index]
                val value = try {
                    // On a cache miss, the owner class is loaded through
                    // ReflectionBridge.loadClass with three computed arguments. The method is then
                    // found by a decoded name with an (int, Object, Object) signature and stored,
                    // so later characters reuse the cached Method.
                    var method = ReflectionBridge.methodCache.get(-1316029800)
                    if (method == null) {
                        val owner = ReflectionBridge.loadClass(
                            312 - ((Process.getThreadPriority(0) + 20) shr 6),
                            TextUtils.getOffsetBefore("", 0) + 34,
                            (KeyEvent.getModifierMetaStateMask().toByte() + 27613).toChar(),
                        ) as Class<*>
                        val nameStep = (nameOffset - 2).toByte()
                        method = owner.getMethod(
                            decodeMethodName(nameStep.toShort(), nameStep, nameStep.toShort()),
                            Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                        )
                        ReflectionBridge.methodCache.put(-1316029800, method)
                    }
                    (method as Method).invoke(null, ch.code, cipherState, cipherState) as Long
                } catch (e: Throwable) {
                    // Reflection wraps exceptions thrown by the invoked method. Rethrowing the
                    // cause lets callers see the original exception instead of the wrapper.
                    throw e.cause ?: e
                }
                // Each result is stored by the index read before the step method runs, so a step
                // that advances the index cannot shift where the value lands.
                decoded[index] = value xor (longCipherSeed xor 0x9c04dede05516d4L)
                try {
                    var method = ReflectionBridge.methodCache.get(-1786619497)
                    if (method == null) {
                        val classIndex = (ViewConfiguration.getTapTimeout() shr 16) + 1855
                        val classLength = Color.argb(0, 0, 0, 0) + 35
                        val quartSecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val owner = ReflectionBridge.loadClass(
                            classIndex,
                            classLength,
                            ((if (quartSecDegrees > 0.0) 1 else if (quartSecDegrees == 0.0) 0 else -1) + 27146).toChar(),
                        ) as Class<*>
                        val nameStep = (nameOffset - 2).toByte()
                        val nameStart = nameBytes!![0]
                        method = owner.getMethod(
                            decodeMethodName(nameStep.toShort(), nameStart, (nameStart - 1).toByte().toShort()),
                            Any::class.java, Any::class.java,
                        )
                        ReflectionBridge.methodCache.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, cipherState, cipherState)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The second pass turns each long into a char through Int, which keeps only the low 16
            // bits. For example, 0x10041 becomes 0x0041.
            val result = CharArray(length)
            // The first loop left the index at the length, so it must be reset before the second
            // pass.
            cipherState.index = 0
            while (cipherState.index < chars.size) {
                result[cipherState.index] = decoded[cipherState.index].toInt().toChar()
                try {
                    // This uses the same cache key as the step call in the first loop, so the
                    // Method resolved there is normally reused. The loadClass branch below runs
                    // only if that key has no entry.
                    var method = ReflectionBridge.methodCache.get(-1786619497)
                    if (method == null) {
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F)
                        val owner = ReflectionBridge.loadClass(
                            (if (complexToFraction > 0.0F) 1 else if (complexToFraction == 0.0F) 0 else -1) + 1855,
                            TextUtils.indexOf("", '0', 0) + 36,
                            (27146 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar(),
                        ) as Class<*>
                        val nameStep = (nameOffset - 2).toByte()
                        val nameStart = nameBytes!![0]
                        method = owner.getMethod(
                            decodeMethodName(nameStep.toShort(), nameStart, (nameStart - 1).toByte().toShort()),
                            Any::class.java, Any::class.java,
                        )
                        ReflectionBridge.methodCache.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, cipherState, cipherState)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(result)
        }

        /**
         * Builds a name of count * 2 + 1 characters. The first character comes from 105 - step *
         * 3, and each later one adds the next source byte to the running value. With count 0, last
         * is 0, so the loop writes only the first value and returns a one-character name without
         * reading the source. Every call here passes count 0.
         */
        private fun decodeMethodName(count: Short, step: Byte, start: Short): String {
            val last = count * 2
            var position = start * 2 + 4
            var value = 105 - step * 3
            val source = nameBytes
            val out = ByteArray(last + 1)
            var index = -1
            // With no source, the value is shifted by the start position and the position moves
            // one ahead.
            if (source == null) {
                value += position++
                index = -1
            }
            while (true) {
                index++
                out[index] = value.toByte()
                // The loop stops after writing index last, so exactly last + 1 bytes are filled,
                // matching the array size.
                if (index == last) {
                    // Masking with 0xFF maps negative bytes to characters 128 to 255 instead of
                    // sign-extended values.
                    return String(CharArray(out.size) { (out[it].toInt() and 0xFF).toChar() })
                }
                val next = source!![position]
                position++
                value = next + value
            }
        }

        // Decodes a protected string by reversed lookup in a character table resolved at runtime.
        private fun decodeCharCipher(codes: IntArray?, encoded: String?, encodedChars: String?, offset: Int): String {
            val chars = encodedChars?.toCharArray()
            // An empty encoded string returns at once, before any table remapping or reflection.
            if (encoded == "") return ""
            val bytes = encoded?.let { (it as java.lang.String).getBytes("") }
            val cipherState = CharDecodeState()
            // When a table exists, every entry is first replaced by the result of a reflected
            // int-to-Char method. A null table skips this step, and every path below then fails at
            // table!!.
            var table = charTable
            if (table != null) {
                val length = table.size
                val mapped = CharArray(length)
                for (i in 0 until length) {
                    val ch = table[i]
                    val charValue = try {
                        var method = ReflectionBridge.methodCache.get(844744935)
                        if (method == null) {
                            val classIndex = 1570 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val owner = ReflectionBridge.loadClass(
                                classIndex,
                                37 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                                (2972 - MotionEvent.axisFromString("")).toChar(),
                            ) as Class<*>
                            val nameStep: Byte = 0
                            method = owner.getMethod(
                                decodeCharMethodName(nameStep, nameStep.toShort(), (nameStep + 1).toByte()),
                                Int::class.javaPrimitiveType,
                            )
                            ReflectionBridge.methodCache.put(844744935, method)
                        }
                        (method as Method).invoke(null, ch.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mapped[i] = charValue
                }
                table = mapped
            }
            val seed = charCipherSeed
            // The shift comes from a reflected int method applied to the seed and is cached under
            // its own key, separate from the table method's key.
            val shift = try {
                var method = ReflectionBridge.methodCache.get(843897544)
                if (method == null) {
                    val owner = ReflectionBridge.loadClass(
                        Color.argb(0, 0, 0, 0) + 1641,
                        TextUtils.getOffsetAfter("", 0) + 35,
                        (TextUtils.lastIndexOf("", '0', 0, 0) + 501).toChar(),
                    ) as Class<*>
                    val nameStep: Byte = 0
                    method = owner.getMethod(
                        decodeCharMethodName(nameStep, nameStep.toShort(), nameStep),
                        Int::class.javaPrimitiveType,
                    )
                    ReflectionBridge.methodCache.put(843897544, method)
                }
                (method as Method).invoke(null, seed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // This path reads the bytes in reverse: output index i takes bytes[length - 1 - i].
            // For length 3, result[0] comes from bytes[2] and result[2] from bytes[0]. Because
            // bytes are signed (-128 to 127), each byte plus offset must land inside the table, or
            // the lookup throws.
            if (decodeFromBytes) {
                cipherState.length = bytes!!.size
                val result = CharArray(cipherState.length)
                cipherState.index = 0
                // The loop depends on the reflected step method to advance cipherState.index.
                while (cipherState.index < cipherState.length) {
                    result[cipherState.index] =
                        (table!![bytes[cipherState.length - 1 - cipherState.index] + offset].code - shift).toChar()
                    try {
                        // The same cache key is used in the char path below, so whichever path
                        // resolves the step method first supplies it to the other.
                        var method = ReflectionBridge.methodCache.get(-1148378032)
                        if (method == null) {
                            method = (ReflectionBridge.loadClass(
                                69 - (Process.myTid() shr 22),
                                34 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                                (TextUtils.indexOf("", '0', 0, 0) + 52708).toChar(),
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionBridge.methodCache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, cipherState, cipherState)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                return String(result)
            }
            var next = 0
            // This is the same reverse walk over encodedChars. Here offset is subtracted from the
            // char code, rather than added to a signed byte, to form the table index.
            if (decodeFromChars) {
                cipherState.length = chars!!.size
                val result = CharArray(cipherState.length)
                cipherState.index = 0
                while (cipherState.index < cipherState.length) {
                    result[cipherState.index] =
                        (table!![chars[cipherState.length - 1 - cipherState.index].code - offset].code - shift).toChar()
                    try {
                        var method = ReflectionBridge.methodCache.get(-1148378032)
                        if (method == null) {
                            val classIndex = 69 - (ViewConfiguration.getPressedStateDuration() shr 16)
                            val classLength = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 34
                            val quartSecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            method = (ReflectionBridge.loadClass(
                                classIndex,
                                classLength,
                                ((if (quartSecDegrees > 0.0) 1 else if (quartSecDegrees == 0.0) 0 else -1) + 52707).toChar(),
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionBridge.methodCache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, cipherState, cipherState)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                return String(result)
            }
            // The int-array path advances the index itself through next, so unlike the other two
            // paths it makes no reflected step calls. Each code minus offset indexes the table,
            // and the result is reversed the same way.
            cipherState.length = codes!!.size
            val result = CharArray(cipherState.length)
            while (true) {
                cipherState.index = next
                if (cipherState.index >= cipherState.length) {
                    break
                }
                result[cipherState.index] =
                    (table!![codes[cipherState.length - 1 - cipherState.index] - offset].code - shift).toChar()
                next = cipherState.index + 1
            }
            return String(result)
        }

        /**
         * The output size is 1 - count * 2 and the last index is -count * 2, so count 0 gives a
         * single character whose value is start * 54 + 67 truncated to a byte. Each further
         * character subtracts the next source byte from the running value, and the position starts
         * at 4 - step * 3.
         */
        private fun decodeCharMethodName(step: Byte, count: Short, start: Byte): String {
            val doubled = count * 2
            var position = 4 - step * 3
            var value = start * 54 + 67
            val source = charNameBytes
            val out = ByteArray(1 - doubled)
            val last = 0 - doubled
            var index = -1
            // With no source, the value is negated and offset by last, and the position moves one
            // ahead. With count 0, the loop then returns before reading any source byte.
            if (source == null) {
                position++
                value = -value + last
                index = -1
            }
            while (true) {
                index++
                out[index] = value.toByte()
                // Returns after writing the byte at index last, using the same 0xFF masking as
                // decodeMethodName.
                if (index == last) {
                    return String(CharArray(out.size) { (out[it].toInt() and 0xFF).toChar() })
                }
                val next = source!![position]
                position++
                value = -next + value
            }
        }
    }
}
