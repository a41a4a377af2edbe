/*
 * Drives the OTP entry step of enrollment: it keeps a contact address and a code input, builds one
 * EnterOtpState from five flows, and turns button taps into verify or resend requests. The
 * progress of those requests lives in verifyState and resendState. Both also feed a shared holder
 * that supplies the error and loading flows. Each user step is reported to the event coordinator.
 * A verified code hands the names from args and the returned GUID to the session, while confirming
 * the back dialog cancels the session instead. Some texts and keys come from private decoder
 * objects at the end of the file, which resolve their arithmetic helpers by reflection and cache
 * the Method objects under fixed integer keys.
 */
package com.pelvinex.android.vdca.app.enrollotp

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.ui.text.input.KeyboardType
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.pelvinex.android.vdca.app.auth3.EnrollmentException
import com.pelvinex.android.vdca.app.auth3.EnrollmentResult
import com.pelvinex.android.vdca.app.auth3.RemoteService as OtpRepository
import com.pelvinex.android.vdca.app.auth3.SignInState as VerificationResult
import com.pelvinex.android.vdca.app.combine.CardValidator
import com.pelvinex.android.vdca.app.combine.ErrorState
import com.pelvinex.android.vdca.app.combine.ErrorStateProvider
import com.pelvinex.android.vdca.app.combine.LoadingState2
import com.pelvinex.android.vdca.app.combine.LoadingStateProvider
import com.pelvinex.android.vdca.app.combine.ValidatedInputUiSource
import com.pelvinex.android.vdca.app.combine.loading
import com.pelvinex.android.vdca.app.combine.mapErrors
import com.pelvinex.android.vdca.app.combine.toLoadingState
import java.util.concurrent.CancellationException as CancelledByUserException
import com.pelvinex.android.vdca.app.combine.InputConstraints
import com.pelvinex.android.vdca.app.combine.RequestFlows
import com.pelvinex.android.vdca.app.combine.RequestState
import com.pelvinex.android.vdca.app.combine.RequestStateFlow
import com.pelvinex.android.vdca.app.combine.Requests
import com.pelvinex.android.vdca.app.enroll3.EnrollEventListener as EventCoordinator
import com.pelvinex.android.vdca.app.enrollevent.Attempt as EnrollOtpEvent
import com.pelvinex.android.vdca.app.form.Screen as ScreenContext
import com.pelvinex.android.vdca.app.validation5.ValidationCallback as EnrollmentSession
import com.pelvinex.android.vdca.app.reflection.ReflectionCache
import com.pelvinex.android.vdca.app.strings2.ErrorMessageMapper
import com.pelvinex.android.vdca.app.strings2.InputValidator as InputFactory
import com.pelvinex.android.vdca.app.strings2.MessageFormatter as StringProvider
import com.pelvinex.android.vdca.app.util.LongDecodeState
import com.pelvinex.android.vdca.app.util.ShiftDecodeState
import com.pelvinex.android.vdca.app.util.TableDecodeState
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.ValidatedInputOutput
import com.pelvinex.mobileEnablement.scenes.EnterOtpState
import com.pelvinex.mobileEnablement.uiComponents.alertDialog.component.AlertDialogValues
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.ButtonValue
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.get
import java.lang.reflect.Method
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map

/**
 * Built internally with its collaborators. args supplies the starting contact (its email) and the
 * first name, last name and user name passed on after a successful verification. context is used
 * only to turn StringValue messages into text for coordinator events.
 */
class EnterOtpViewModel internal constructor(
    private val otpRepository: OtpRepository,
    inputFactory: InputFactory,
    private val strings: StringProvider,
    private val session: EnrollmentSession,
    private val errorMapper: ErrorMessageMapper,
    private val coordinator: EventCoordinator,
    private val args: EnterOtpArgs,
    private val context: Context,
    private val screenContext: ScreenContext
) : ViewModel(), ValidatedInputUiSource, ErrorStateProvider, LoadingStateProvider {

    // ============== DRIVERS ==============
    override val _showErrors: MutableStateFlow<Boolean> = MutableStateFlow(false)

    // Navigation requests
    val navigationRequests = Requests.navigationRequests()

    // UI command queue
    val uiActions = Requests.uiActions()

    // Dialog request command queue
    val alertDialog = Requests.dialogRequests()

    // ============== RESPONSE HANDLING ==============

    private val gson = Gson()

    // ============== CONSUMABLES ==============
    private val resendState: RequestStateFlow<Unit> = RequestFlows.stateFlow(RequestState.idle())
    /**
     * Holds the progress of the signIn call made by sendCode, and its loading flag drives the
     * continue button's spinner. Together with resendState it forms the holder behind errorState
     * and loadingState, so a failure of either request surfaces through the same error flow.
     */
    private val verifyState: RequestStateFlow<VerificationResult> = RequestFlows.stateFlow(RequestState.idle())

    // ============== LOCAL STATE ==============
    private val contact: MutableStateFlow<String> = MutableStateFlow(args.email)


    // ============== STATE HOLDER ==============
    private val stateHolder = CardValidator(resendState, verifyState)
    /**
     * Failures from either request state are turned into display text by errorMapper.toStringValue
     * before they reach the screen.
     */
    override val errorState: Flow<ErrorState?> = stateHolder.mapErrors(errorMapper::toStringValue)
    override val loadingState: Flow<LoadingState2> = stateHolder.toLoadingState()


    // ============== VALIDATED INPUTS ==============
    internal val codeInput: ValidatedInputOutput<String> = InputConstraints.maxLength(
        inputFactory.validate(
            _getter,
            LongCipher.decode(
                KeyEvent.getDeadChar(0, 0).toChar(),
                ViewConfiguration.getMaximumDrawingCacheSize() shr 24,
                TextUtils.indexOf("", "") + 4
            )
        ), 10
    )

    // ============== INPUT UI STATES ==============
    private val inputState: Flow<InputUiState> =
        codeInput.toInputUiState(strings.get(R.string.mcoe_enroll_enter_code_hint), keyboardType = KeyboardType.NumberPassword)
            .map { it }

    // ============== CONTROL ==============
    override val _inputs: List<ValidatedInputOutput<*>> = listOf(codeInput)

    /**
     * Recomputed whenever any of its five sources emits: the code field state, the contact, the
     * two loading flags and overall input validity. The continue button captures isValid and
     * codeState from the emission that built it, so a tap sends the code value held in that state.
     * The sent-to text fills its placeholder with the contact as of that emission.
     */
    val state: Flow<EnterOtpState> =
        combine(
            inputState,
            contact,
            resendState.loading(),
            verifyState.loading(),
            allInputsValid()
        ) { codeState, sentTo, isResending, isVerifying, isValid ->
            EnterOtpState(
                strings.get(R.string.mcoe_otp_code),
                strings.get(
                    R.string.mcoe_enter_code_sent_to,
                    ShiftCipher.decode(
                        Color.red(0) + 261,
                        TextUtils.lastIndexOf("", '0', 0, 0) + 4,
                        false,
                        11 - TextUtils.lastIndexOf("", '0', 0),
                        ""
                    ) to sentTo
                ),
                ButtonUiState(
                    label = strings.get(R.string.mcoe_change_email),
                    onClick = { dismissNavigation() }
                ),
                codeState,
                ButtonUiState(
                    label = strings.get(R.string.mcoe_common_bt_send_another_code),
                    loading = isResending,
                    iconResId = R.drawable.ic_refresh_send_code,
                    onClick = { resendCode() }
                ),
                ButtonUiState(
                    label = strings.get(R.string.mcoe_common_bt_continue),
                    loading = isVerifying,
                    onClick = { checkValidation(isValid) { sendCode(codeState.value) } }
                )
            )
        }

    /**
     * Runs once per ViewModel instance, so the idle event is reported before any user action can
     * raise another event.
     */
    init {
        coordinator.processEvent(EnrollOtpEvent.Idle)
    }

    /**
     * Bound to the change-email button. It reports the rejection event first, then queues a
     * request that pops this screen off the navigator's back stack.
     */
    private fun dismissNavigation() {
        coordinator.processEvent(EnrollOtpEvent.Review.Rejected)
        Requests.send(navigationRequests) { navigator ->
            navigator.popBackStack()
        }
    }

    /**
     * Reports the approved event, then publishes the dialog values on alertDialog, and each button
     * reports its own event when tapped. Confirming ends the enrollment by handing a
     * CancellationException to session.onCancelled. Cancelling sets alertDialog back to null,
     * which clears the dialog.
     */
    fun showBackDialog() {
        coordinator.processEvent(EnrollOtpEvent.Review.Approved)
        // Assigning value replaces any dialog values published before.
        alertDialog.value = (AlertDialogValues(
            title = strings.get(R.string.mcoe_enroll_back_dialog_title),
            text = strings.get(R.string.mcoe_enroll_verify_contact_modal_txt),
            positiveButton = ButtonValue(
                title = strings.get(R.string.mcoe_common_bt_continue),
                contentDescription = strings.get(R.string.mcoe_common_bt_continue),
                onClicked = {
                    coordinator.processEvent(EnrollOtpEvent.Submission.Sent)
                    session.onCancelled(
                        CancelledByUserException(BackDialogTableCipher.decode("", intArrayOf(), false))
                    )
                })

            ,
            negativeButton = ButtonValue(
                title = strings.get(R.string.mcoe_common_bt_cancel),
                contentDescription = strings.get(R.string.mcoe_common_bt_cancel),
                onClicked = {
                    coordinator.processEvent(EnrollOtpEvent.Submission.Queued)
                    alertDialog.value = null
                })
        ))
    }

    /**
     * Verifies the entered code. The pipeline is built inside out: the raw signIn request has its
     * failure mapped first, is then tracked in verifyState, then gets two success handlers and one
     * failure handler, and is finally launched in viewModelScope, so it stops when that scope is
     * cancelled. On success the session receives the names from args and the result's userGuid
     * before the coordinator gets the success event with the formatted send-code message.
     */
    internal fun sendCode(code: String) {
        // Reported before the request is built, so the event goes out even if signIn later fails.
        coordinator.processEvent(EnrollOtpEvent.Review.Pended)
        RequestFlows.onFailure(
            RequestFlows.onSuccess(
                RequestFlows.onSuccess(
                    RequestFlows.trackIn(
                        RequestFlows.mapFailure(
                            RequestFlows.request { otpRepository.signIn(code) },
                            { error: Throwable ->
                                if (error is EnrollmentException && error.enrollmentError is EnrollmentResult.UserError) {
                                    // Only a UserError wrapped in an EnrollmentException reaches
                                    // this branch. Every other error is handed on unchanged by the
                                    // else branch.
                                    val response = error.enrollmentError as EnrollmentResult.UserError
                                    // Starts as the original error and stays that way unless the
                                    // reason matches below.
                                    var result: Throwable? = error
                                    // A matching server error code is reported to the user instead of being passed on
                                    if (response.errorReason == VerifyTableCipher.decode("", intArrayOf(), true)) {
                                        // The action is given this ViewModel as its target.
                                        Requests.send(uiActions, ErrorStatusSender(this@EnterOtpViewModel))
                                        result = null
                                    }
                                    // Either the original error, or null when the reason matched
                                    // and the user has already been told.
                                    result
                                } else {
                                    error
                                }
                            }
                        ),
                        verifyState
                    ),
                    { result: VerificationResult ->
                        session.onResult(args.firstName, args.lastName, args.userName, result.userGuid)
                    }
                ),
                { _: VerificationResult ->
                    coordinator.processEvent(
                        EnrollOtpEvent.Check.Success(buildSendCodeSuccessMessage().get(context))
                    )
                }
            ),
            { error: Throwable -> coordinator.processEvent(EnrollOtpEvent.Check.Failed(error)) }
        ).launchIn(viewModelScope)
    }

    /**
     * Asks the repository for a new code for the current contact. The call's own return value is
     * dropped, so the request carries Unit. Progress is tracked in resendState, which shows the
     * resend button's spinner. On success a SuccessStatusHandler is queued on uiActions before the
     * coordinator receives the success event, with the same message text that sendCode uses.
     */
    private fun resendCode() {
        // Reported before the request starts, so it is sent even when the call fails.
        coordinator.processEvent(EnrollOtpEvent.Review.Deferred2)
        RequestFlows.onFailure(
            RequestFlows.onSuccess(
                RequestFlows.onSuccess(
                    RequestFlows.trackIn(RequestFlows.request { otpRepository.fetchSessionValue(contact.value); Unit }, resendState),
                    { _: Unit -> Requests.send(uiActions, SuccessStatusHandler(this@EnterOtpViewModel)) }
                ),
                { _: Unit ->
                    coordinator.processEvent(
                        EnrollOtpEvent.Result2.Success(buildSendCodeSuccessMessage().get(context))
                    )
                }
            ),
            { error: Throwable -> coordinator.processEvent(EnrollOtpEvent.Result2.Failed(error)) }
        ).launchIn(viewModelScope)
    }

    /**
     * Writes to contact, not to the code input. The new value appears in the sent-to text and
     * becomes the target of later resends and of the success message.
     */
    fun setCode(value: String) {
        contact.value = value
    }

    /**
     * Fills the success text's one placeholder, whose key comes from LongCipher, with the contact
     * read at call time. Changes made through setCode are therefore reflected here.
     */
    internal fun buildSendCodeSuccessMessage(): StringValue {
        val mode = View.MeasureSpec.getMode(0).toChar()
        // Only the sign of this value is used, to pick the decode offset: below -1 gives 6,
        // exactly -1 gives 5, and anything else gives 4. For example, 250 ms gives 5 - 1 = 4.
        val threadTime = SystemClock.currentThreadTimeMillis()
        return strings.get(
            R.string.mcoe_gsm_success_enroll_send_code,
            LongCipher.decode(
                mode,
                5 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                (ViewConfiguration.getDoubleTapTimeout() shr 16) + 12
            ) to (contact.value)
        )
    }

    /**
     * Returns a fixed message with no placeholders, unlike the send-code message.
     */
    internal fun getVerifyFailedMessage(): StringValue {
        return strings.get(R.string.mcoe_otp_verify_code_failed_gsm)
    }

}

// The formatter's text for [id] with its placeholders filled.
private fun StringProvider.get(id: Int, vararg params: Pair<String, String>): StringValue = formatMessage(id, *params)

// Resolves a helper method once and keeps it in the shared reflection cache.
private fun cachedMethod(key: Int, lookup: () -> Method): Method {
    // A missing entry comes back as null. Any stored value that is not a Method makes this cast
    // throw.
    var method = ReflectionCache.methods.get(key) as Method?
    if (method == null) {
        // The lookup runs only on a miss, so whichever call site first uses a key decides the
        // Method stored for it. Later call sites with the same key, such as the two advance
        // lookups in LongCipher.decode, never run their own lookup lambda.
        method = lookup()
        ReflectionCache.methods.put(key, method)
    }
    return method
}

// Rethrows the cause of a failed reflective call, or the failure itself.
private inline fun <T> unwrapInvocation(block: () -> T): T =
    try {
        // Catches every Throwable, not only failures of the reflective call. An error thrown while
        // resolving the method is unwrapped the same way.
        block()
    } catch (t: Throwable) {
        // For a reflective call, the cause is the exception the invoked method threw. A throwable
        // without a cause is rethrown as it is.
        throw t.cause ?: t
    }

/**
 * Three-way sign of a long: -5 gives -1, 0 gives 0 and 7 gives 1.
 */
private fun signOf(value: Long): Int = if (value < 0L) -1 else if (value == 0L) 0 else 1

/**
 * The tests run in the other order here, so NaN, which is neither greater than nor equal to zero,
 * yields -1 like a negative value. -0.0f compares equal to zero and yields 0.
 */
private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

// Same result as the deprecated String(byte[], 0) constructor.
private fun asciiString(bytes: ByteArray): String =
    String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })

// Decodes encoded strings from a char table through reflectively resolved long arithmetic.
private object LongCipher {
    // Source characters. decode reads the slice that starts at its offset argument.
    private val encodedChars = charArrayOf()
    // Passed to the mixing helper for every character, together with the character's position and
    // the seed.
    private const val KEY = -2770817401421232511L
    // Increments for methodName: each name byte after the first adds the next entry.
    private val nameBytes = byteArrayOf()

    // Works in two passes. The first turns each char of encodedChars[offset until offset + length]
    // into a long through two reflective helpers. The second narrows each long back to a char.
    // Callers must keep offset + length within the table, or the read throws.
    fun decode(seed: Char, offset: Int, length: Int): String {
        // With no table entries, decoding stops here and none of the arguments are used.
        if (encodedChars.isEmpty()) return ""
        // The loop index lives in this state object, which is passed to the advance helper at the
        // end of every round.
        val state = LongDecodeState()
        val values = LongArray(length)
        state.index = 0
        // Nothing in the loop body changes state.index except the reflective call at its end. The
        // loop only finishes if that call moves the index forward.
        while (state.index < length) {
            // Copied before the helpers run, so values is written at the position this round
            // started with.
            val index = state.index
            val encoded = encodedChars[offset + state.index]
            // A one-argument static helper turns the character's code into a long.
            val widened = unwrapInvocation {
                cachedMethod(982565968) {
                    val owner = ReflectionCache.loadClass(
                        (ViewConfiguration.getTouchSlop() shr 8) + 695,
                        (ViewConfiguration.getTouchSlop() shr 8) + 33,
                        (8571 - Color.green(0)).toChar()
                    ) as Class<*>
                    owner.getMethod(methodName(-1, 0, 6), Int::class.javaPrimitiveType)
                }.invoke(null, encoded.code) as Long
            }
            val position = state.index.toLong()
            // The four-argument helper combines the widened char, its position as a long, KEY and
            // the seed's code.
            val mixed = unwrapInvocation {
                cachedMethod(-1144030592) {
                    val first = 414 - (ViewConfiguration.getTouchSlop() shr 8)
                    val pointLength = PointF.length(0.0f, 0.0f)
                    val owner = ReflectionCache.loadClass(
                        first,
                        35 - signOf(pointLength),
                        (32578 - TextUtils.indexOf("", "", 0, 0)).toChar()
                    ) as Class<*>
                    owner.getMethod(
                        methodName(-1, 0, 5),
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                }.invoke(null, widened, position, KEY, seed.code) as Long
            }
            values[index] = mixed
            // Shares cache key 997724515 with the second loop's advance, so only the lookup that
            // runs first is ever performed.
            unwrapInvocation {
                cachedMethod(997724515) {
                    val owner = ReflectionCache.loadClass(
                        1143 - (ViewConfiguration.getEdgeSlop() shr 16),
                        -16777181 - Color.rgb(0, 0, 0),
                        ((ViewConfiguration.getTapTimeout() shr 16) + 24942).toChar()
                    ) as Class<*>
                    owner.getMethod(methodName(-1, 0, 0), Any::class.java, Any::class.java)
                }.invoke(null, state, state)
            }
        }
        val chars = CharArray(length)
        // Reset because the first loop leaves the index at length.
        state.index = 0
        while (state.index < length) {
            // Only the low 16 bits survive: toInt keeps the low 32 bits and toChar the low 16. For
            // example, 0x10041 becomes 'A' (0x41).
            chars[state.index] = values[state.index].toInt().toChar()
            unwrapInvocation {
                cachedMethod(997724515) {
                    val owner = ReflectionCache.loadClass(
                        1143 - TextUtils.indexOf("", "", 0),
                        TextUtils.lastIndexOf("", '0', 0) + 36,
                        (24942 - Color.alpha(0)).toChar()
                    ) as Class<*>
                    owner.getMethod(methodName(-1, 0, 0), Any::class.java, Any::class.java)
                }.invoke(null, state, state)
            }
        }
        return String(chars)
    }

    // Builds a name of count * 2 + 1 bytes. The first byte is 113 - base, and each later byte adds
    // the next nameBytes entry, starting at index start + 5 because position is bumped before it
    // is read. With count 0 the loop returns after one byte and nameBytes is not read.
    private fun methodName(start: Int, count: Int, base: Int): String {
        val data = nameBytes
        val last = count * 2
        var value = 113 - base
        var position = start + 4
        val bytes = ByteArray(last + 1)
        var index = 0
        while (true) {
            bytes[index] = value.toByte()
            position++
            if (index == last) {
                return asciiString(bytes)
            }
            index++
            value += data[position]
        }
    }
}

// Decodes encoded strings by shifting, rotating and optionally reversing characters.
private object ShiftCipher {
    /**
     * Increments for methodName: each name byte after the first adds one entry.
     */
    private val nameBytes = byteArrayOf()
    /**
     * Passed with every shifted character to the two-argument helper.
     */
    private const val KEY = -109630867

    /**
     * Each char of encoded is shifted up by shift and then passed, with KEY, through a reflective
     * helper. The result is rotated left by rotation and reversed if asked. length must not exceed
     * the length of encoded, and rotation must not exceed length.
     */
    fun decode(shift: Int, rotation: Int, reverse: Boolean, length: Int, encoded: String): String {
        // An empty input returns here before any state or helper is touched.
        if (encoded.isEmpty()) return ""
        val source = encoded.toCharArray()
        val state = ShiftDecodeState()
        var chars = CharArray(length)
        state.index = 0
        // As in LongCipher, only the reflective call at the end of the loop changes state.index,
        // so that call must advance it for the loop to end.
        while (state.index < length) {
            state.current = source[state.index]
            // Char arithmetic wraps at 16 bits. For example, shift 3 on 'a' (97) gives 'd' (100).
            chars[state.index] = (shift + state.current.code).toChar()
            val index = state.index
            val shifted = chars[index]
            val key = KEY
            val decoded = unwrapInvocation {
                cachedMethod(191352537) {
                    val first = 1855 - TextUtils.indexOf("", "", 0, 0)
                    val maxVolume = AudioTrack.getMaxVolume()
                    val owner = ReflectionCache.loadClass(
                        first,
                        signOf(maxVolume) + 34,
                        (((android.os.Process.getThreadPriority(0) + 20) shr 6) + 27146).toChar()
                    ) as Class<*>
                    owner.getMethod(methodName(0, 0, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                }.invoke(null, shifted.code, key) as Char
            }
            chars[index] = decoded
            unwrapInvocation {
                cachedMethod(-939326053) {
                    val owner = ReflectionCache.loadClass(
                        TextUtils.indexOf("", "") + 1855,
                        34 - TextUtils.indexOf("", '0', 0, 0),
                        (View.combineMeasuredStates(0, 0) + 27146).toChar()
                    ) as Class<*>
                    owner.getMethod(methodName(1, 0, 0), Any::class.java, Any::class.java)
                }.invoke(null, state, state)
            }
        }
        // Left rotation through a copy. With length 5 and rotation 2, 'abcde' becomes 'cdeab': the
        // first two chars move to the end and the rest move to the front. A rotation of zero or
        // below skips this step.
        if (rotation > 0) {
            state.rotation = rotation
            val copy = CharArray(length)
            System.arraycopy(chars, 0, copy, 0, length)
            System.arraycopy(copy, 0, chars, length - state.rotation, state.rotation)
            System.arraycopy(copy, state.rotation, chars, 0, length - state.rotation)
        }
        // Reversal reads the rotated array from the end, so 'cdeab' becomes 'baedc'.
        if (reverse) {
            val reversed = CharArray(length)
            state.index = 0
            while (state.index < length) {
                reversed[state.index] = chars[length - state.index - 1]
                // Same cache key as the first loop's advance, so both loops use whichever Method
                // was resolved first.
                unwrapInvocation {
                    cachedMethod(-939326053) {
                        val first = 1854 - android.os.Process.getGidForName("")
                        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                        val pointLength = PointF.length(0.0f, 0.0f)
                        val owner = ReflectionCache.loadClass(
                            first,
                            signOf(packedPosition) + 35,
                            (27146 - signOf(pointLength)).toChar()
                        ) as Class<*>
                        owner.getMethod(methodName(1, 0, 0), Any::class.java, Any::class.java)
                    }.invoke(null, state, state)
                }
            }
            chars = reversed
        }
        return String(chars)
    }

    /**
     * The result has 1 - count * 2 bytes, so callers pass a count of 0 or below. The first byte is
     * base * 2 + 104, and each later byte adds the next nameBytes entry, read from index 4 - step
     * * 2 onward. With count 0 the name is a single byte and nameBytes is untouched.
     */
    private fun methodName(base: Int, step: Int, count: Int): String {
        val data = nameBytes
        val doubled = count * 2
        var position = 3 - step * 2
        var value = base * 2 + 104
        val bytes = ByteArray(1 - doubled)
        val last = 0 - doubled
        var index = -1
        while (true) {
            index++
            bytes[index] = value.toByte()
            if (index == last) {
                return asciiString(bytes)
            }
            position++
            value += data[position]
        }
    }
}

// Decodes encoded strings from a char table, chaining each character with the previous one.
private object VerifyTableCipher {
    /**
     * Increments for methodName: each name byte after the first subtracts one entry.
     */
    private val nameBytes = byteArrayOf()
    /**
     * Every entry is mapped before decode takes its slice.
     */
    private val table = charArrayOf()

    /**
     * params holds start, length, shift and rotation, in that order, and must have at least four
     * entries. An empty array makes decode return at once. After the whole table is mapped, the
     * slice table[start until start + length] is chained: each char is combined with the previous
     * output char by one of two helpers, chosen by the matching flag byte. The chained result is
     * rotated left, then optionally reversed, and finally shifted down.
     */
    fun decode(encoded: String, params: IntArray, reverse: Boolean): String {
        if (params.isEmpty()) return ""
        // Flags are the bytes of encoded under the charset named in the call. They must number at
        // least length, and only a byte equal to 1 selects the first helper.
        val flags = (encoded as java.lang.String).getBytes("")
        val state = TableDecodeState()
        val start = params[0]
        val length = params[1]
        val shift = params[2]
        val rotation = params[3]
        val mappedTable = CharArray(table.size)
        for (i in table.indices) {
            val entry = table[i]
            mappedTable[i] = unwrapInvocation {
                cachedMethod(-1806255874) {
                    val first = 1820 - KeyEvent.normalizeMetaState(0)
                    val second = TextUtils.lastIndexOf("", '0', 0) + 36
                    val cpuTime = android.os.Process.getElapsedCpuTime()
                    val owner = ReflectionCache.loadClass(first, second, (1 - signOf(cpuTime)).toChar()) as Class<*>
                    owner.getMethod(methodName(0, -1, 3), Int::class.javaPrimitiveType)
                }.invoke(null, entry.code) as Char
            }
        }
        var chars = CharArray(length)
        System.arraycopy(mappedTable, start, chars, 0, length)
        val mixed = CharArray(length)
        state.index = 0
        // The first char is chained with the null char, since no output comes before it.
        var previous = '\u0000'
        while (state.index < length) {
            val index = state.index
            val current = chars[state.index]
            // For example, flags 1, 0 on a two-char slice send the first char to the helper cached
            // under 189005489 and the second to the one under 1076509170, each paired with the
            // output just before it.
            if (flags[state.index].toInt() == 1) {
                mixed[index] = unwrapInvocation {
                    cachedMethod(189005489) {
                        val cpuTime = android.os.Process.getElapsedCpuTime()
                        val owner = ReflectionCache.loadClass(
                            1387 - signOf(cpuTime),
                            ExpandableListView.getPackedPositionChild(0L) + 43,
                            (28911 - TextUtils.getOffsetBefore("", 0)).toChar()
                        ) as Class<*>
                        owner.getMethod(methodName(0, -1, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    }.invoke(null, current.code, previous.code) as Char
                }
            } else {
                mixed[index] = unwrapInvocation {
                    cachedMethod(1076509170) {
                        val owner = ReflectionCache.loadClass(
                            (android.os.Process.myPid() shr 22) + 1386,
                            42 - Color.argb(0, 0, 0, 0),
                            ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 28911).toChar()
                        ) as Class<*>
                        owner.getMethod(methodName(0, -1, 1), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    }.invoke(null, current.code, previous.code) as Char
                }
            }
            // The output char, not the input, becomes the partner for the next round, so each
            // round takes the previous round's result as input.
            previous = mixed[state.index]
            // The index moves only through this reflective call, as in the other decoders.
            unwrapInvocation {
                cachedMethod(1378882838) {
                    val first = 1317 - View.getDefaultSize(0, 0)
                    val maxVolume = AudioTrack.getMaxVolume()
                    val owner = ReflectionCache.loadClass(
                        first,
                        signOf(maxVolume) + 33,
                        KeyEvent.getDeadChar(0, 0).toChar()
                    ) as Class<*>
                    // The base for this name is the size of nameBytes narrowed to a byte.
                    owner.getMethod(
                        methodName(0, -1, nameBytes.size.toByte().toInt()),
                        Any::class.java,
                        Any::class.java
                    )
                }.invoke(null, state, state)
            }
        }
        chars = mixed
        if (rotation > 0) {
            val copy = CharArray(length)
            System.arraycopy(chars, 0, copy, 0, length)
            // Same left rotation as ShiftCipher. With length 4 and rotation 1, 'wxyz' becomes
            // 'xyzw'.
            val split = length - rotation
            System.arraycopy(copy, 0, chars, split, rotation)
            System.arraycopy(copy, rotation, chars, 0, split)
        }
        // Unlike ShiftCipher, the reversal and shift loops here advance state.index directly.
        if (reverse) {
            val reversed = CharArray(length)
            state.index = 0
            while (state.index < length) {
                reversed[state.index] = chars[length - state.index - 1]
                state.index = state.index + 1
            }
            chars = reversed
        }
        // The guard tests shift and the loop subtracts params[2], which holds the same value. With
        // shift 2, 'c' (99) becomes 'a' (97). A shift of zero or below leaves the chars as they
        // are.
        if (shift > 0) {
            state.index = 0
            while (state.index < length) {
                chars[state.index] = (chars[state.index].code - params[2]).toChar()
                state.index = state.index + 1
            }
        }
        return String(chars)
    }

    /**
     * The name has 1 - count * 2 bytes, so count must be 0 or below. The first byte is base + 69,
     * and each later byte subtracts the next nameBytes entry, read from index start + 5 onward.
     */
    private fun methodName(count: Int, start: Int, base: Int): String {
        val doubled = count * 2
        var position = start + 4
        var value = base + 69
        val data = nameBytes
        val bytes = ByteArray(1 - doubled)
        val last = 0 - doubled
        var index = 0
        while (true) {
            bytes[index] = value.toByte()
            position++
            if (index == last) {
                return asciiString(bytes)
            }
            index++
            value = -data[position] + value
        }
    }
}

// Decodes encoded strings from a char table, chaining each character with the previous one.
private object BackDialogTableCipher {
    /**
     * Increments for methodName: each name byte after the first adds one entry.
     */
    private val nameBytes = byteArrayOf()
    private val table = charArrayOf()

    /**
     * Same stages and params layout as VerifyTableCipher.decode. It also uses the same four cache
     * keys, so whichever of the two decoders runs first resolves the helpers that both of them
     * then use.
     */
    fun decode(encoded: String, params: IntArray, reverse: Boolean): String {
        if (params.isEmpty()) return ""
        // The byte count of encoded must be at least length, and a byte equal to 1 picks the
        // helper cached under 189005489.
        val flags = (encoded as java.lang.String).getBytes("")
        val state = TableDecodeState()
        val start = params[0]
        val length = params[1]
        val shift = params[2]
        val rotation = params[3]
        val mappedTable = CharArray(table.size)
        for (i in table.indices) {
            val entry = table[i]
            mappedTable[i] = unwrapInvocation {
                cachedMethod(-1806255874) {
                    val owner = ReflectionCache.loadClass(
                        Color.blue(0) + 1820,
                        (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 35,
                        (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                    ) as Class<*>
                    owner.getMethod(methodName(-1, 0, 3), Int::class.javaPrimitiveType)
                }.invoke(null, entry.code) as Char
            }
        }
        var chars = CharArray(length)
        System.arraycopy(mappedTable, start, chars, 0, length)
        val mixed = CharArray(length)
        state.index = 0
        // The null char is the partner for the first character of the slice.
        var previous = '\u0000'
        while (state.index < length) {
            val index = state.index
            val current = chars[state.index]
            if (flags[state.index].toInt() == 1) {
                mixed[index] = unwrapInvocation {
                    cachedMethod(189005489) {
                        val first = KeyEvent.getDeadChar(0, 0) + 1386
                        val second = 42 - View.getDefaultSize(0, 0)
                        val complex = TypedValue.complexToFloat(0)
                        val owner = ReflectionCache.loadClass(
                            first,
                            second,
                            (signOf(complex) + 28911).toChar()
                        ) as Class<*>
                        owner.getMethod(methodName(-1, 0, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    }.invoke(null, current.code, previous.code) as Char
                }
            } else {
                mixed[index] = unwrapInvocation {
                    cachedMethod(1076509170) {
                        val first = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 1386
                        val maxVolume = AudioTrack.getMaxVolume()
                        val elapsed = SystemClock.elapsedRealtime()
                        val owner = ReflectionCache.loadClass(
                            first,
                            signOf(maxVolume) + 41,
                            (signOf(elapsed) + 28910).toChar()
                        ) as Class<*>
                        owner.getMethod(methodName(-1, 0, 1), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    }.invoke(null, current.code, previous.code) as Char
                }
            }
            // The output of this round becomes the partner of the next one.
            previous = mixed[state.index]
            unwrapInvocation {
                cachedMethod(1378882838) {
                    val first = 1317 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                    val second = 34 - (ViewConfiguration.getPressedStateDuration() shr 16)
                    val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                    val owner = ReflectionCache.loadClass(
                        first,
                        second,
                        (-1 - signOf(packedPosition)).toChar()
                    ) as Class<*>
                    owner.getMethod(
                        methodName(-1, 0, nameBytes.size.toByte().toInt()),
                        Any::class.java,
                        Any::class.java
                    )
                }.invoke(null, state, state)
            }
        }
        chars = mixed
        if (rotation > 0) {
            val copy = CharArray(length)
            System.arraycopy(chars, 0, copy, 0, length)
            // Left rotation: with length 6 and rotation 2, 'abcdef' becomes 'cdefab'.
            val split = length - rotation
            System.arraycopy(copy, 0, chars, split, rotation)
            System.arraycopy(copy, rotation, chars, 0, split)
        }
        if (reverse) {
            val reversed = CharArray(length)
            state.index = 0
            while (state.index < length) {
                reversed[state.index] = chars[length - state.index - 1]
                state.index = state.index + 1
            }
            chars = reversed
        }
        // Each char drops by shift. For example, with shift 1, 'b' (98) becomes 'a' (97).
        if (shift > 0) {
            state.index = 0
            while (state.index < length) {
                chars[state.index] = (chars[state.index].code - params[2]).toChar()
                state.index = state.index + 1
            }
        }
        return String(chars)
    }

    /**
     * Here count is 0 or above, and the name has count * 2 + 1 bytes. It starts at base + 69 and
     * adds, rather than subtracts, each nameBytes entry from index start + 5. With count 0 it
     * returns after one byte without reading nameBytes.
     */
    private fun methodName(start: Int, count: Int, base: Int): String {
        val last = count * 2
        var position = start + 4
        val data = nameBytes
        var value = base + 69
        val bytes = ByteArray(last + 1)
        var index = 0
        while (true) {
            position++
            bytes[index] = value.toByte()
            if (index == last) {
                return asciiString(bytes)
            }
            val next = data[position]
            index++
            value = next + value
        }
    }
}
