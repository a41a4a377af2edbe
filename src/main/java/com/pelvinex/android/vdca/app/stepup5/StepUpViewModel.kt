/*
 * Drives a one-time-code entry screen for a step-up verification. restoreState reads the contact
 * and three identifiers from a Bundle into lateinit fields, so it must run before submitCode
 * builds a request from them. The typed code is checked by an ordered rule list; a valid code goes
 * to transactionRepository inside viewModelScope. Each outcome is routed to the shared
 * StepUpViewModel2 event holder, the StepUpCallbackHolder callback and AnalyticsLogger. The
 * processing and resending flags keep requests from overlapping. The companion object builds the
 * keys and analytics strings from tables, through helper methods it finds by reflection and caches
 * by integer key.
 */
package com.pelvinex.android.vdca.app.stepup5

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.pelvinex.android.vdca.app.logging3.HttpResult as ApiError
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import com.pelvinex.android.vdca.app.stepup4.StepUpCallbackHolder
import com.pelvinex.android.vdca.app.cipher.PairState
import com.pelvinex.android.vdca.app.cipher.ShiftState
import com.pelvinex.android.vdca.app.cipher.ShortTableState
import com.pelvinex.android.vdca.app.cipher.TableState
import com.pelvinex.android.vdca.app.links.EventReporter as AnalyticsLogger
import com.pelvinex.android.vdca.app.links.AlertDialogBuilder2.AlertContent
import com.pelvinex.android.vdca.app.links.SingleLiveEvent as LiveEvent
import com.pelvinex.android.vdca.app.errors5.ApiErrorMapper as ErrorMapper
import com.pelvinex.mobileEnablement.uiBase.LocaleUtils
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.stepup7.OtpVerifyRequest as OtpRepository
import com.pelvinex.android.vdca.app.stepup7.StepUpRequest2 as StepUpRepository
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.android.vdca.app.validation3.DigitLengthValidator as LengthValidator
import com.pelvinex.android.vdca.app.validation3.RequiredValidator
import com.pelvinex.android.vdca.app.validation3.StringTransform as Validator
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.featureModuleCore.visaInAppStepUp.model.CardOwnerVerificationContact
import com.pelvinex.mobileEnablement.featureModuleCore.visaInAppStepUp.model.APIErrorDetail as StepUpErrorBody
import com.pelvinex.mobileEnablement.featureModuleCore.visaInAppStepUp.model.OtpValidationRequest as VerifyOtpRequest
import com.pelvinex.mobileEnablement.visaInAppStepUp.VSUError as StepUpFailure
import com.pelvinex.mobileEnablement.visaInAppStepUp.VSUResponse as VerificationResult
import com.pelvinex.mobileEnablement.visaInAppStepUp.StepUpErrorType as VisaInAppStepUpError
import java.lang.reflect.Method
import kotlinx.coroutines.launch

/**
 * The eventBus constructor argument is the StepUpViewModel2 holding the close, finish and error
 * streams; this class only writes to them or calls requestClose on it.
 */
class StepUpViewModel(private val app: Application, internal val eventBus: StepUpViewModel2) : AndroidViewModel(app) {
    internal val dismissEvent = LiveEvent<Unit>()
    fun getApp(): Application = app
    fun getDismissEvent() = dismissEvent
    /**
     * Holds the current validation message; a null or blank value means the code passed every
     * rule, and updateButtonState depends on that.
     */
    internal val errorEvent = LiveEvent<String>()
    fun getErrorEvent() = errorEvent
    /**
     * The typed code; restoreState and reset set it to "", and the validators read it through
     * toString(), so an unset value reaches them as the text "null".
     */
    internal val otpInput = MutableLiveData<String>()
    fun getOtpInput() = otpInput
    internal var submitEvent = LiveEvent<Unit>()
    fun getSubmitEvent() = submitEvent
    /**
     * True from the moment a verify request starts until its result is handled; together with
     * resending it stops a second request from starting.
     */
    internal var processing = MutableLiveData<Boolean>()
    fun getProcessing() = processing
    /**
     * Set to true by onRetry; while it is true, submitCode sends nothing and both button-state
     * methods report submit as disabled.
     */
    internal var resending = MutableLiveData<Boolean>()
    fun getResending() = resending
    internal val submitEnabled = MutableLiveData<Boolean>()
    fun getSubmitEnabled() = submitEnabled
    /**
     * Always recomputed as processing OR resending, right after either flag changes, so the view
     * needs only this one value for its spinner.
     */
    internal val loading = MutableLiveData<Boolean>()
    fun getLoading() = loading

    /**
     * Reading this before restoreState has set it throws UninitializedPropertyAccessException;
     * submitCode reads contactId from it.
     */
    internal lateinit var contact: CardOwnerVerificationContact
    fun getContact(): CardOwnerVerificationContact = contact
    fun setContact(contact: CardOwnerVerificationContact) {
        this.contact = contact
    }

    /**
     * These three are set only when the Bundle holds all four values; otherwise they stay unset,
     * and building a VerifyOtpRequest would throw.
     */
    internal lateinit var transactionId: String
    internal lateinit var requestId: String
    internal lateinit var accountId: String

    /**
     * Read once, when the ViewModel is constructed; both repositories below get their own
     * createPaymentConfig(true) result but share one accountRepository.
     */
    private val apiProvider = SdkFacade.handler
    internal val stepUpRepository = StepUpRepository(apiProvider.createPaymentConfig(true), apiProvider.accountRepository)
    fun getStepUpRepository() = stepUpRepository
    private val transactionRepository = OtpRepository(apiProvider.createPaymentConfig(true), apiProvider.accountRepository)
    fun getTransactionRepository() = transactionRepository

    /**
     * Built lazily, so the localized messages are resolved on first validation rather than in the
     * constructor. Order matters: findFirstError stops at the first non-blank message. An empty
     * code therefore shows the required-field message and never the length message. The length
     * rule gets the bounds 4 and 16.
     */
    private val validationRules: List<Validator> by lazy {
        listOf(
            RequiredValidator(LocaleUtils.createLocalizedContext(app).getString(R.string.vsu_enter_code_error)),
            LengthValidator(true, 4, 16,
                LocaleUtils.createLocalizedContext(app).getString(R.string.vsu_otp_code_length_error))
        )
    }

    /**
     * Reports an analytics event, then looks up each Bundle value under a decoded key. When the
     * decoded key is empty, the matching string resource is used as the key instead.
     */
    fun restoreState(savedInstanceState: Bundle?) {
        AnalyticsLogger.reportEvent(
            decodeTableString("", intArrayOf(), true),
            decodeTableString("", intArrayOf(), true),
            decodeTableString("", intArrayOf(), true),
            decodeTableString("", intArrayOf(), true)
        )
        val contact = savedInstanceState?.getParcelable<CardOwnerVerificationContact>(
            decodeShiftString(105, 17, false, 23, "").ifEmpty { app.getString(R.string.vsu_arg_contact_key) })
        val transactionId = savedInstanceState?.getString(decodeShiftString(104, 2, false, 12, "").ifEmpty { app.getString(R.string.vsu_arg_nonce_key) })
        val accountId = savedInstanceState?.getString(decodeTableString("", intArrayOf(), true).ifEmpty { app.getString(R.string.vsu_arg_event_type_key) })
        val requestId = savedInstanceState?.getString(decodeTableString("", intArrayOf(), false).ifEmpty { app.getString(R.string.vsu_arg_payload_key) })
        // All four values must be present; if any one is missing, or the Bundle itself is null,
        // the screen is asked to close and no field is assigned.
        if (contact != null && transactionId != null && accountId != null && requestId != null) {
            setContact(contact)
            this.transactionId = transactionId
            this.accountId = accountId
            this.requestId = requestId
        } else eventBus.requestClose()
        // Runs on both branches, so the input always starts empty after a restore.
        otpInput.value = ""
    }

    /**
     * Clears the code and fires submitEvent. Clearing the error makes updateButtonState depend
     * only on resending: for example, it enables submit unless a resend has started.
     */
    fun reset() {
        otpInput.value = ""
        submitEvent.notifyUpdate()
        errorEvent.setValue(null)
        updateButtonState()
    }

    fun submitCode() {
        // The validation result is published before anything else, so the view shows the message
        // even when no request is sent. For example, "12" fails the length rule and stops here.
        errorEvent.setValue(findFirstError(validationRules, otpInput.value.toString()))
        // A resend in progress blocks both the analytics call and the request; the inner check
        // also stops a second tap while a verify call is still running.
        if (errorEvent.value.isNullOrBlank() && resending.value != true) {
            logEvent(decodeShiftString(140, 1, false, 6, ""), decodeTableString("", intArrayOf(), false))
            if (resending.value != true && processing.value != true) {
                processing.value = true
                loading.value = processing.value == true || resending.value == true

                viewModelScope.launch {
                    // Built from the lateinit fields set in restoreState; the code text is read
                    // again here, when the coroutine runs.
                    val request = VerifyOtpRequest(
                        transactionId, otpInput.value.toString(), getContact().contactId, accountId, requestId
                    )
                    val result = transactionRepository.verifyOtp(request)
                    // On success the flags are cleared first. A header value is then taken from
                    // the response and passed, with contactId, to the holder's callback when one
                    // is set. After that the finish stream fires and a pair of analytics strings
                    // is reported.
                    if (result is ApiResult.SuccessResult) {
                        result.code
                        val headers = result.meta.headers
                        result.body
                        processing.value = false
                        loading.value = processing.value == true || resending.value == true
                        // The header map holds lists; only the first entry under the decoded name
                        // is used, and a missing or empty list gives "".
                        val header: String = if (!headers[decodePairString("", 10)].isNullOrEmpty()) {
                            headers.getValue(decodePairString("", 10))[0]
                        } else {
                            ""
                        }
                        StepUpCallbackHolder.callback?.onStepUpFailed(VerificationResult(getContact().contactId, header))
                        eventBus.finishEvents.notifyUpdate()
                        AnalyticsLogger.reportPair(
                            decodeShortTableString(-10, 0, -1289165734, -89, -1900152508),
                            decodePairString("", 9)
                        )
                    }
                    // A 404 whose JSON body carries a reason other than the decoded value leaves
                    // the coroutine at once through emitFailure. Any other error, including a 404
                    // with the matching reason, falls through to the generic alert below.
                    if (result is ApiResult.ErrorResult) {
                        val error = result.error
                        if (isNotFound(error)) {
                            // The cast holds because isNotFound returned true only for
                            // ApiError.Failure; the failure message is parsed as the error body.
                            val body = Gson().fromJson((error as ApiError.Failure).message, StepUpErrorBody::class.java)
                            val reasonMatches = body?.reason != null && body.reason == decodePairString("", 9)
                            if (!reasonMatches) {
                                emitFailure()
                                return@launch
                            }
                        }
                        processing.value = false
                        loading.value = processing.value == true || resending.value == true
                        // Maps the error to a StepUpFailure whose type selects the alert content,
                        // then reports screen, action, description and code to analytics.
                        val failure = ErrorMapper.mapResult(VisaInAppStepUpError.ApiError, error)
                        postError(ErrorMapper.toAlertContent(failure.type), failure)
                        val screen = decodeShortTableString(-10, 0, -1289165734, -89, -1900152508)
                        val action = decodeShortTableString(-3, 0, -1289165767, 70, -1900152505)
                        val description = failure.description
                        // Falls back to a decoded default when no code can be taken from the
                        // error; the last field reports the raw extraction, so it becomes the text
                        // "null" when extraction fails.
                        val code = QueryEncoder.extractCode(error)
                            ?: decodeShortTableString(-5, 0, -1289165697, -21, -1900152495)
                        AnalyticsLogger.reportFields(screen, action, description, code.toString(),
                            "" + QueryEncoder.extractCode(error))
                    }
                }
            }
        }
    }

    fun onKeyPressed(keyCode: Int) {
        // Only key code 6 is handled; it runs the same validation as losing focus.
        if (keyCode == 6) validateOnFocusChange(false)
    }

    fun onFocusChanged(hasFocus: Boolean) {
        validateOnFocusChange(hasFocus)
    }

    /**
     * Logs the retry, and only when no request or resend is running does it start a new code
     * request. Because resending is set before reset runs, reset leaves submit disabled. The
     * locale resource is resolved on the calling thread before the coroutine starts.
     */
    fun onRetry() {
        logEvent(decodeTableString("", intArrayOf(), false), decodeTableString("", intArrayOf(), false))
        if (resending.value != true && processing.value != true) {
            resending.value = true
            loading.value = processing.value == true || resending.value == true
            reset()
            val locale = LocaleUtils.createLocalizedContext(app).getString(R.string.vsu_sdk_locale)
            viewModelScope.launch {
                submitStepUp(locale)
            }
        }
    }

    /**
     * Runs the rules without publishing their message, so submit can follow typing without an
     * error appearing early; compare updateButtonState, which trusts the published errorEvent.
     */
    fun updateSubmitEnabled() {
        val error = findFirstError(validationRules, otpInput.value.toString())
        submitEnabled.value = error.isNullOrBlank() && resending.value != true
    }

    fun updateButtonState() {
        submitEnabled.value = errorEvent.value.isNullOrBlank() && resending.value != true
    }

    /**
     * Builds a 404 Failure with an empty message and maps it like a real API error, so the alert
     * matches the not-found case. postValue delivers the alert later on the main thread, while
     * setValue on closeEvents takes effect at once. The close signal is therefore set before the
     * alert is dispatched.
     */
    internal fun emitFailure() {
        val failure = ErrorMapper.mapResult(
            VisaInAppStepUpError.ApiError, ApiError.Failure(404, ApiRequest.create(), ""))
        eventBus.errorEvents.postValue(
            StepUpViewModel2.Events.AlertError(ErrorMapper.toAlertContent(failure.type), failure))
        eventBus.closeEvents.setValue(Unit)
    }

    /**
     * Uses postValue, so the alert reaches observers on a later main-thread pass, not during this
     * call.
     */
    private fun postError(model: AlertContent, failure: StepUpFailure) {
        eventBus.errorEvents.postValue(StepUpViewModel2.Events.AlertError(model, failure))
    }

    internal fun isNotFound(error: ApiError): Boolean = error is ApiError.Failure && error.code == 404

    /**
     * Wraps the two caller strings between a decoded first argument and a decoded last argument
     * for reportEvent.
     */
    private fun logEvent(s: String, s1: String) {
        AnalyticsLogger.reportEvent(decodeShiftString(137, 3, false, 3, ""), s, s1,
            decodeTableString("", intArrayOf(), true))
    }

    /**
     * Validates only when focus is lost, so errors do not appear while the user is still typing.
     */
    private fun validateOnFocusChange(hasFocus: Boolean) {
        if (!hasFocus) {
            errorEvent.setValue(findFirstError(validationRules, otpInput.value.toString()))
            updateButtonState()
        }
    }

    /**
     * Returns the first non-blank message. If every rule passes, it returns whatever the last rule
     * returned, which may be null or blank; with no rules it returns null. Callers treat all of
     * these as valid.
     */
    private fun findFirstError(rules: List<Validator>, input: String): String? {
        var error: String? = null
        for (rule in rules) { error = rule.transform(input); if (!error.isNullOrBlank()) break }
        return error
    }

    /**
     * Holds the packed entry point and the decoders; the tables and keys below are read only by
     * the decoding functions.
     */
    companion object {
        /** Packed calls of the screens: (vm) asks for another code; (vm, hasFocus) reports a focus change. */
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? {
            val viewModel = args[0] as StepUpViewModel
            // The choice depends only on first + second: for example, first 3 and second -3 call
            // onRetry, any other sum reads args[1] as the focus flag. third is never read.
            return if (first + second == 0) viewModel.onRetry() else viewModel.onFocusChanged(args[1] as Boolean)
        }

        /**
         * Table entries and keys are stored masked; each use XORs them with one of these values
         * and truncates the result to the needed width.
         */
        private const val TABLE_XOR = -0x36907d1250ae207dL
        private const val PAIR_XOR = 0xd8f775ed9f111d2L

        /**
         * Source bytes for method names built by decodeMethodName; cachedMethodName reads its
         * first element as a seed.
         */
        private val methodNameBytes: ByteArray? = byteArrayOf()
        private val methodNameSeed = 235
        /**
         * When non-null, this table is fully transformed by tableCharMethod on every
         * decodeTableString call before a slice is taken.
         */
        private val charTable: CharArray? = charArrayOf()
        private val keySeed = -109630740

        /**
         * Source bytes for decodeVerifyMethodName; they are read only when a name longer than one
         * byte is requested.
         */
        private val verifyMethodNameBytes: ByteArray? = byteArrayOf()
        private val verifyMethodNameSeed = 91
        /**
         * Used by decodeShortTableString only when byteTable is null; the four char keys feed the
         * rounds of decodePairString.
         */
        private val shortTable: ShortArray? = null
        private val secondAddKey = '\ud3ef'
        private val secondShiftKey = '\udc08'
        private val firstAddKey = '\u141b'
        private val firstShiftKey = '\u54a1'
        private val tableOffset = -569124545
        private val lengthKey = -1353588851
        private val streamKey = -477707147
        /**
         * A non-null empty byteTable makes decodeShortTableString return "" at once.
         */
        private val byteTable: ByteArray? = byteArrayOf()

        // Looks up a cached helper method and calls it, rethrowing the underlying cause of a failure.
        private fun invokeCached(key: Int, lookup: () -> Method, vararg args: Any?): Any? {
            // The integer key identifies one helper method. The lookup lambda runs only on a cache
            // miss, and the Method it returns is stored for later calls. Every invoke passes a
            // null receiver, so each helper must be static.
            try {
                var method = ReflectionCache.methods.get(key)
                if (method == null) {
                    method = lookup()
                    ReflectionCache.methods.put(key, method)
                }
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Method.invoke wraps a helper's exception in InvocationTargetException;
                // rethrowing the cause surfaces the helper's own exception type.
                throw e.cause ?: e
            }
        }

        // Same as new String(bytes, 0): every byte becomes the char with its unsigned value.
        private fun asciiString(bytes: ByteArray): String =
            String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })

        /**
         * Output length is 1 - start*3: for example, start -1 gives four bytes with last index 3.
         * The first byte comes from 106 - lengthSeed. Each later byte adds the next
         * methodNameBytes entry to the running value, reading from offset + 5 onward.
         */
        private fun decodeMethodName(start: Short, lengthSeed: Short, offset: Byte): String {
            val bytes = methodNameBytes
            var value = 106 - lengthSeed
            val scaled = start * 3
            var position = offset + 4
            val out = ByteArray(1 - scaled)
            val last = 0 - scaled
            var index = -1
            if (bytes == null) {
                value = last + position
                index = -1
            }
            // Each byte is written before the end check, so the byte at index last is stored
            // before the loop returns; values wrap when converted to Byte.
            while (true) {
                index++
                out[index] = value.toByte()
                if (index == last) return asciiString(out)
                position++
                value += bytes!![position]
            }
        }

        /**
         * Derives all decodeMethodName arguments from methodNameBytes[0]: the seed is that byte
         * minus one, the offset is its negation, and the lambda turns the seed into the length
         * argument. The lambdas passed by the loaders below therefore choose which name is built.
         */
        private fun cachedMethodName(lengthSeed: (Byte) -> Int): String {
            val first = methodNameBytes!![0]
            val seed = (first - 1).toByte()
            return decodeMethodName(seed.toShort(), lengthSeed(seed).toByte().toShort(), (-first).toByte())
        }

        /**
         * Each loader takes a class from ReflectionCache.loadClass and returns its public method
         * with the built name and the listed parameter types. invokeCached runs a loader only on a
         * cache miss. This one maps one char code with keySeed in decodeShiftString.
         */
        private fun shiftCharMethod(): Method =
            (ReflectionCache.loadClass(1855, 35, 27146.toChar()) as Class<*>)
                .getMethod(cachedMethodName { it + 2 }, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)

        /**
         * Takes the ShiftState twice; the decodeShiftString loops depend on it to move state.index
         * forward.
         */
        private fun shiftStepMethod(): Method =
            (ReflectionCache.loadClass(1855, 35, 27146.toChar()) as Class<*>)
                .getMethod(cachedMethodName { it.toInt() }, Any::class.java, Any::class.java)

        /**
         * Maps each charTable entry before decodeTableString slices the table.
         */
        private fun tableCharMethod(): Method =
            (ReflectionCache.loadClass(1820, 35, '\u0000') as Class<*>)
                .getMethod(cachedMethodName { it.toInt() or 0x22 }, Int::class.javaPrimitiveType)

        /**
         * Used for positions whose flag byte is 1; it gets the current char code and the previous
         * output char code.
         */
        private fun tableFlagMethod(): Method =
            (ReflectionCache.loadClass(1386, 42, 28911.toChar()) as Class<*>)
                .getMethod(cachedMethodName { it.toInt() or 0x25 }, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType)

        /**
         * Used for positions whose flag byte is anything other than 1, with the same two arguments
         * as the flag variant.
         */
        private fun tablePlainMethod(): Method =
            (ReflectionCache.loadClass(1386, 42, 28911.toChar()) as Class<*>)
                .getMethod(cachedMethodName { it.toInt() or 0x24 }, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType)

        /**
         * Called once per flagged position in decodeTableString to move the TableState forward.
         */
        private fun tableStepMethod(): Method =
            (ReflectionCache.loadClass(1317, 34, '\u0000') as Class<*>)
                .getMethod(cachedMethodName { it.toInt() or 0x21 }, Any::class.java, Any::class.java)

        // Shifts, transforms, rotates and optionally reverses the encoded characters.
        private fun decodeShiftString(offset: Int, rotation: Int, reverse: Boolean, length: Int, encoded: String?): String {
            // An empty input short-circuits before any table or reflection call.
            if (encoded == "") return ""
            val source = encoded?.toCharArray()
            val state = ShiftState()
            var chars = CharArray(length)
            state.index = 0
            // The loop body never changes state.index itself; only the shiftStepMethod call can
            // advance it, so the loop ends only if that helper moves the index forward.
            while (state.index < length) {
                state.current = source!![state.index]
                chars[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                chars[position] = invokeCached(191352537, ::shiftCharMethod, chars[position].code, keySeed) as Char
                invokeCached(-939326053, ::shiftStepMethod, state, state)
            }
            // Rotates left by rotation places: "abcde" with rotation 2 becomes "cdeab". A rotation
            // larger than length makes arraycopy throw.
            if (rotation > 0) {
                state.rotation = rotation
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - state.rotation, state.rotation)
                System.arraycopy(copy, state.rotation, chars, 0, length - state.rotation)
            }
            // Reversal again relies on shiftStepMethod to advance the index.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1]
                    invokeCached(-939326053, ::shiftStepMethod, state, state)
                }
                chars = reversed
            }
            return String(chars)
        }

        // Picks a slice of the character table and undoes flags, rotation, reversal and shift on it.
        private fun decodeTableString(encoded: String?, params: IntArray, reverse: Boolean): String {
            // params must hold at least four values, in this order: start, length, shift,
            // rotation.
            if (encoded == "") return ""
            val flags = if (encoded != null) (encoded as java.lang.String).getBytes("") else null
            val state = TableState()
            val start = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            // The mapped copy replaces the table only for this call; charTable itself is never
            // changed.
            var table = charTable
            if (table != null) {
                val decoded = CharArray(table.size)
                for (i in table.indices) {
                    decoded[i] = invokeCached(-1806255874, ::tableCharMethod, table[i].code) as Char
                }
                table = decoded
            }
            // Takes length chars starting at start, so start + length must stay within the table.
            var chars = CharArray(length)
            System.arraycopy(table, start, chars, 0, length)
            if (flags != null) {
                val out = CharArray(length)
                state.index = 0
                var previous = '\u0000'
                while (state.index < length) {
                    val position = state.index
                    val current = chars[state.index]
                    out[position] = if (flags[state.index] == 1.toByte()) {
                        invokeCached(189005489, ::tableFlagMethod, current.code, previous.code) as Char
                    } else {
                        invokeCached(1076509170, ::tablePlainMethod, current.code, previous.code) as Char
                    }
                    previous = out[state.index]
                    invokeCached(1378882838, ::tableStepMethod, state, state)
                }
                chars = out
            }
            // The same left rotation as in decodeShiftString, applied after the flag step.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Unlike the flag loop, this loop advances the index itself.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1]
                    state.index++
                }
                chars = reversed
            }
            // Runs last, and only for a positive shift: with shift 2, 'c' becomes 'a'.
            if (shift > 0) {
                state.index = 0
                while (state.index < length) {
                    chars[state.index] = chars[state.index] - shift
                    state.index++
                }
            }
            return String(chars)
        }

        /**
         * Output length is 1 - lengthSeed*3, and the first byte is valueSeed*2 + 68. Each later
         * byte subtracts the next verifyMethodNameBytes entry, starting at 4 - offsetSeed*2. With
         * lengthSeed 0, as in every call here, the result is one byte and the table is never read.
         */
        private fun decodeVerifyMethodName(offsetSeed: Byte, lengthSeed: Int, valueSeed: Byte): String {
            val scaled = lengthSeed * 3
            var value = valueSeed * 2 + 68
            var position = 4 - offsetSeed * 2
            val bytes = verifyMethodNameBytes
            val out = ByteArray(1 - scaled)
            val last = 0 - scaled
            val index: Int
            if (bytes == null) {
                value = -value + last
                position++
                index = 0
            } else {
                index = 0
            }
            var current = index
            while (true) {
                out[current] = value.toByte()
                if (current == last) return asciiString(out)
                current++
                value = -bytes!![position] + value
                position++
            }
        }

        /**
         * Looks up a four-int helper that gives the new value of one half of a pair in
         * decodePairString.
         */
        private fun pairRoundMethod(): Method =
            (ReflectionCache.loadClass(103, 35, '\u0000') as Class<*>)
                .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)

        /**
         * Called once per processed pair to move the PairState forward.
         */
        private fun pairStepMethod(): Method =
            (ReflectionCache.loadClass(1143, 35, 24942.toChar()) as Class<*>)
                .getMethod(decodeVerifyMethodName(0, 0, 0x17), Any::class.java, Any::class.java)

        /**
         * Called twice in decodeShortTableString: once to get the char count, and once to find
         * where the table-stored count sits.
         */
        private fun lengthMethod(): Method =
            (ReflectionCache.loadClass(935, 35, '\u0000') as Class<*>)
                .getMethod(decodeVerifyMethodName(0, 0, 0x1b), Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType)

        /**
         * Maps each byteTable entry when a table-stored count is needed.
         */
        private fun byteMethod(): Method =
            (ReflectionCache.loadClass(935, 35, '\u0000') as Class<*>)
                .getMethod(decodeVerifyMethodName(0, 0, 0), Int::class.javaPrimitiveType)

        /**
         * Receives the state, both stream values and the builder; its return value is used as the
         * builder the first char is appended to.
         */
        private fun streamMethod(): Method =
            (ReflectionCache.loadClass(277, 35, '\u0000') as Class<*>)
                .getMethod("", Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Any::class.java)

        // Decodes the characters pairwise in sixteen rounds each.
        private fun decodePairString(encoded: String?, length: Int): String {
            // Works on chars two at a time, so the input must have even length. The index is
            // advanced only by pairStepMethod, and the result keeps just the first length chars.
            if (encoded == "") return ""
            val source = encoded?.toCharArray()
            val state = PairState()
            val out = CharArray(source!!.size)
            state.index = 0
            val pair = CharArray(2)
            while (state.index < source.size) {
                pair[0] = source[state.index]
                pair[1] = source[state.index + 1]
                // sum is an Int that drops by 40503 each round, from 58224 to 17721 and then to
                // -22782, and keeps falling through all sixteen rounds.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val right = pair[1]
                    val left = pair[0]
                    val mixed = (left.code + sum) xor
                        ((left.code shl 4) + (firstAddKey.code.toLong() xor PAIR_XOR).toInt().toChar().code)
                    val shifted = left.code ushr 5
                    // The second char is recomputed from the first, then the first from that new
                    // second. Each update uses its own add key, unmasked with PAIR_XOR, and its
                    // own shift key.
                    pair[1] = invokeCached(-1116243548, ::pairRoundMethod,
                        right.code, mixed, shifted, firstShiftKey.code) as Char
                    val nextLeft = pair[0]
                    val nextMixed = (pair[1].code + sum) xor
                        ((pair[1].code shl 4) + (secondAddKey.code.toLong() xor PAIR_XOR).toInt().toChar().code)
                    val nextShifted = pair[1].code ushr 5
                    pair[0] = invokeCached(-1116243548, ::pairRoundMethod,
                        nextLeft.code, nextMixed, nextShifted, secondShiftKey.code) as Char
                    sum -= 40503
                    round++
                }
                out[state.index] = pair[0]
                out[state.index + 1] = pair[1]
                invokeCached(-937935772, ::pairStepMethod, state, state)
            }
            return String(out, 0, length)
        }

        // Decodes a string from the byte table, or from the short table when no byte table exists.
        private fun decodeShortTableString(seed: Int, xorKey: Byte, streamSeed: Int, shift: Short, tableIndex: Int): String {
            // Gets the char count from lengthMethod. A result of -1 means the count is stored in a
            // table: byteTable at a position lengthMethod computes, or shortTable at tableIndex
            // plus the unmasked offset. Either way the count is unmasked with TABLE_XOR and has
            // the unmasked lengthKey added.
            if (byteTable?.isEmpty() == true) return ""
            val state = ShortTableState()
            val builder = StringBuilder()
            var count = invokeCached(846770629, ::lengthMethod, seed, lengthKey) as Int
            val fromTable = if (count == -1) 1 else 0
            if (fromTable != 0) {
                var bytes = byteTable
                if (bytes != null) {
                    val decoded = ByteArray(bytes.size)
                    for (i in bytes.indices) {
                        decoded[i] = invokeCached(-1246920362, ::byteMethod, bytes[i].toInt()) as Byte
                    }
                    bytes = decoded
                }
                count = if (bytes != null) {
                    val raw = byteTable
                    val position = invokeCached(846770629, ::lengthMethod, tableIndex, tableOffset) as Int
                    ((raw!![position].toLong() xor TABLE_XOR).toInt().toByte() +
                        (lengthKey.toLong() xor TABLE_XOR).toInt()).toByte().toInt()
                } else {
                    ((shortTable!![tableIndex + (tableOffset.toLong() xor TABLE_XOR).toInt()].toLong() xor TABLE_XOR)
                        .toInt().toShort() + (lengthKey.toLong() xor TABLE_XOR).toInt()).toShort().toInt()
                }
            }
            // A count of zero or less produces "".
            if (count > 0) {
                // The walk starts at the last char's table slot and moves backward; fromTable adds
                // one slot when the count itself was stored in the table.
                state.index = tableIndex + count - 2 + (tableOffset.toLong() xor TABLE_XOR).toInt() + fromTable
                (invokeCached(-219123484, ::streamMethod, state, streamSeed, streamKey, builder) as StringBuilder)
                    .append(state.current)
                // The first char comes from streamMethod; each later char adds a delta to the one
                // before it.
                state.previous = state.current
                var bytes = byteTable
                if (bytes != null) {
                    val decoded = ByteArray(bytes.size)
                    for (i in bytes.indices) {
                        decoded[i] = (bytes[i].toLong() xor TABLE_XOR).toInt().toByte()
                    }
                    bytes = decoded
                }
                val useBytes = bytes != null
                state.position = 1
                while (state.position < count) {
                    if (useBytes) {
                        val value = (byteTable!![state.index--].toLong() xor TABLE_XOR).toInt().toByte()
                        // Delta is ((unmasked entry + shift) xor xorKey), cut to the table's
                        // width: for example, previous 'a' (97), entry + shift 2 and xorKey 0 give
                        // 'c' (99).
                        state.current = (state.previous.code + ((value + shift).toByte().toInt() xor xorKey.toInt())).toChar()
                    } else {
                        val value = (shortTable!![state.index--].toLong() xor TABLE_XOR).toInt().toShort()
                        state.current = (state.previous.code + ((value + shift).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.position++
                }
            }
            return builder.toString()
        }
    }
}
