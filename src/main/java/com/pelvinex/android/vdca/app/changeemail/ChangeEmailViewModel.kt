/*
 * Drives a change-email screen. It validates an email field and a terms checkbox, then combines
 * their UI states, a loading flag and overall validity into one ChangeEmailState flow. Submit
 * either reveals errors or opens a confirmation dialog, and confirming runs repository.translate
 * on the email through a result flow tracked by loadingTracker. That same tracker feeds the submit
 * button's loading flag, errorState and loadingState. Each user step is reported to eventHandler
 * as an Outcome event, and the companion's reflective helpers build the input and placeholder
 * names.
 */
package com.pelvinex.android.vdca.app.changeemail

import android.content.Context
import android.graphics.Color
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.ui.text.input.KeyboardType
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.vdca.app.auth3.Localized
import com.pelvinex.android.vdca.app.combine.CardValidator
import com.pelvinex.android.vdca.app.combine.ErrorState
import com.pelvinex.android.vdca.app.combine.ErrorStateProvider
import com.pelvinex.android.vdca.app.combine.LceState
import com.pelvinex.android.vdca.app.combine.LoadingState2
import com.pelvinex.android.vdca.app.combine.LoadingStateProvider
import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import com.pelvinex.android.vdca.app.combine.loading
import com.pelvinex.android.vdca.app.combine.mapErrors
import com.pelvinex.android.vdca.app.combine.toLoadingState
import com.pelvinex.android.vdca.app.combine.createActionFlow
import com.pelvinex.android.vdca.app.combine.createEmptyFlow
import com.pelvinex.android.vdca.app.combine.createNavigatorFlow
import com.pelvinex.android.vdca.app.combine.createResultFlow
import com.pelvinex.android.vdca.app.combine.onEachResult
import com.pelvinex.android.vdca.app.combine.onFailure
import com.pelvinex.android.vdca.app.combine.resultFlow
import com.pelvinex.android.vdca.app.combine.setCallbackOnce
import com.pelvinex.android.vdca.app.combine.trackLoading
import com.pelvinex.android.vdca.app.enrollevent.Outcome as Event
import com.pelvinex.android.vdca.app.form.Screen
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.android.vdca.app.strings2.ErrorMessageMapper
import com.pelvinex.android.vdca.app.strings2.InputValidator
import com.pelvinex.android.vdca.app.strings2.MessageFormatter
import com.pelvinex.android.vdca.app.strings2.TextTranslator
import com.pelvinex.android.vdca.app.enroll3.EnrollEventListener
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.android.vdca.app.validation5.ValidatedInputSource
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.ValidatedInputOutput
import com.pelvinex.mobileEnablement.ValidationError
import com.pelvinex.mobileEnablement.ValidationErrorType
import com.pelvinex.mobileEnablement.ValidationInput
import com.pelvinex.mobileEnablement.requiredBooleanValidator
import com.pelvinex.mobileEnablement.validate
import com.pelvinex.mobileEnablement.validatedInputOutput
import com.pelvinex.mobileEnablement.scenes.ChangeEmailState
import com.pelvinex.mobileEnablement.uiComponents.alertDialog.component.AlertDialogValues
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.checkbox.component.CheckboxUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.ButtonValue
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.asStringValue
import com.pelvinex.mobileEnablement.uiUtil.get
import java.lang.reflect.Method
import kotlin.math.sign
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map

/**
 * The view model serves as the inputs source and as the error and loading state provider for the
 * screen, through the three interfaces it implements.
 */
class ChangeEmailViewModel internal constructor(
        private val repository: TextTranslator,
        validator: InputValidator,
        private val stringProvider: MessageFormatter,
        private val router: ErrorMessageMapper,
        internal val eventHandler: EnrollEventListener,
        private val settingsStore: Localized,
        private val context: Context,
        private val screen: Screen
) : ViewModel(), ValidatedInputSource, ErrorStateProvider, LoadingStateProvider {

    /**
     * Returns the Screen given at construction, for the interface this overrides.
     */
    override fun getRepository(): Screen = screen

    /**
     * Starts false and is only set to true here when submit is pressed while the inputs are
     * invalid.
     */
    override val _showErrors = MutableStateFlow(false)
    /**
     * The UI receives navigateUp through this flow, set once by popBack.
     */
    val navigationAction = createNavigatorFlow()
    /**
     * Carries navigateBack with the non-empty String returned by the request.
     */
    val resultNavigationAction = createResultFlow<String>()
    /**
     * Holds the dialog currently requested. Both dialog buttons reset it to null to dismiss it.
     */
    val alertDialog = createEmptyFlow<AlertDialogValues>()
    /**
     * Receives either a SuccessMessage or an ErrorMessage2 once the request answers.
     */
    val sheetAction = createActionFlow<StatusMessageSink>()

    /**
     * Starts in LceState.initial(). goToVerifyCodeScreen routes request progress into it, and
     * screenState, errorState and loadingState all read from it.
     */
    private val loadingTracker = resultFlow<String>(LceState.initial())

    /**
     * The second argument is a name built by decode from platform configuration values and
     * interned, so equal names share one String instance.
     */
    private val emailInput: ValidatedInputOutput<String> = validator.validate(
            _getter,
            decode(
                    (1106 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar(),
                    1 - ViewConfiguration.getScrollFriction().sign.toInt(),
                    AndroidCharacter.getMirror('0').code - 36
            ).intern()
    )

    /**
     * Uses the email hint and the Email keyboard type. map { it } passes each state through
     * unchanged.
     */
    private val emailUiState: Flow<InputUiState> = inputFlow(
            emailInput,
            stringProvider.getString(R.string.mcoe_enroll_enroll_hint_email_address),
            KeyboardType.Email
    ).map { it }

    /**
     * Starts with value false. Its only rule is requiredBooleanValidator, which reports the
     * must-accept-terms message with type HINT.
     */
    internal val termsInput: ValidatedInputOutput<Boolean> = validatedInputOutput(
            decode(
                    (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar(),
                    (ViewConfiguration.getTouchSlop() shr 8) + 12,
                    Color.rgb(0, 0, 0) + 16777219
            ).intern(),
            false,
            true
    ) { input: ValidationInput<Boolean> ->
        validate(
                input,
                _getter,
                listOf(
                        requiredBooleanValidator(
                                ValidationError(
                                        stringProvider.getString(R.string.mcoe_enroll_error_msg_must_accept_tnc),
                                        ValidationErrorType.HINT
                                )
                        )
                )
        )
    }

    /**
     * The checkbox label is the terms prompt resolved with context, a newline, then the
     * country-specific legal text, wrapped back into a StringValue. The checkbox is always
     * enabled.
     */
    private val termsUiState: Flow<CheckboxUiState> = termsInput.toInputUiState(
            (stringProvider.getString(R.string.mcoe_tnc_prompt).get(context) + "\n" +
                    context.getString(R.string.country_specific_legal_text)).asStringValue(),
            isEnabled = true
    )

    /**
     * Errors are turned into display text through router::toStringValue. Loading state comes from
     * the same wrapped tracker.
     */
    private val statusFlows = CardValidator(loadingTracker)
    override val errorState: Flow<ErrorState?> = statusFlows.mapErrors(router::toStringValue)
    override val loadingState: Flow<LoadingState2> = statusFlows.toLoadingState()

    /**
     * Lists the email input first, then the terms input.
     */
    override val _inputs: List<ValidatedInputOutput<out Any>> = listOf(emailInput, termsInput)

    /**
     * combine emits again whenever any of the four sources emits, so the button lambdas always
     * capture the latest isValid and email state. The submit button stays enabled and checks
     * validity only when clicked. The terms link button sends OutcomeStep.Completed.
     */
    val screenState: Flow<ChangeEmailState> = combine(
            emailUiState,
            termsUiState,
            loadingTracker.loading(),
            allInputsValid()) { emailState, termsState, isLoading, isValid ->
        ChangeEmailState(
                stringProvider.getString(R.string.mcoe_enroll_ce_screen_title),
                stringProvider.getString(R.string.mcoe_enroll_ce_screen_subtitle),
                emailState,
                stringProvider.getString(R.string.mcoe_enroll_ce_screen_terms_title),
                termsState,
                ButtonUiState(
                        stringProvider.getString(R.string.mcoe_terms_and_conditions_link),
                        iconResId = com.pelvinex.mobileEnablement.uiComponents.R.drawable.ic_vpds_maximize
                ) { eventHandler.processEvent(Event.OutcomeStep.Completed) },
                ButtonUiState(
                        stringProvider.getString(R.string.mcoe_common_bt_submit),
                        enabled = true,
                        loading = isLoading
                ) {
                    // Valid input opens the confirmation dialog with the current email text.
                    // Otherwise the hidden errors are switched on and nothing is sent.
                    if (isValid) {
                        showConfirmationDialog(emailState.value)
                    } else {
                        _showErrors.value = true
                    }
                },
                ButtonUiState(
                        stringProvider.getString(R.string.mcoe_common_bt_cancel),
                        enabled = true
                ) { popBack() }
        )
    }

    /**
     * Property initializers above run before this block, so the flows already exist when the first
     * event is sent.
     */
    init {
        // Event.Empty is sent once, when the view model is constructed.
        eventHandler.processEvent(Event.Empty)
    }

    /**
     * Called by the Cancel button. It reports OutcomeStep.Started, then queues navigateUp once.
     */
    fun popBack() {
        eventHandler.processEvent(Event.OutcomeStep.Started)
        setCallbackOnce(navigationAction) { it.navigateUp() }
    }

    /**
     * The dialog title is the confirmation prompt and its body is the email itself. Each button
     * passes the same string for both of its ButtonValue texts.
     */
    internal fun showConfirmationDialog(emailValue: String) {
        alertDialog.value = AlertDialogValues(
                stringProvider.getString(R.string.mcoe_enroll_mup_confirmation_prompt),
                emailValue.asStringValue(),
                positiveButton = ButtonValue(
                        stringProvider.getString(R.string.mcoe_common_bt_confirm),
                        stringProvider.getString(R.string.mcoe_common_bt_confirm)
                ) {
                    // The dialog is cleared first, then Pending.Waiting is sent, then the request
                    // starts. This keeps the dialog from staying open while loading.
                    alertDialog.value = null
                    eventHandler.processEvent(Event.Pending.Waiting)
                    goToVerifyCodeScreen(emailValue)
                },
                negativeButton = ButtonValue(
                        stringProvider.getString(R.string.mcoe_common_bt_cancel),
                        stringProvider.getString(R.string.mcoe_common_bt_cancel)
                ) {
                    // Cancelling only clears the dialog and sends Pending.Paused. No request is
                    // made.
                    alertDialog.value = null
                    eventHandler.processEvent(Event.Pending.Paused)
                }
        )
    }

    /**
     * Each call starts a new collection in viewModelScope, so the collection is cancelled when the
     * view model is cleared.
     */
    private fun goToVerifyCodeScreen(emailValue: String) {
        // The pipeline is built inside out. resultFlow calls repository.translate, trackLoading
        // mirrors progress into loadingTracker, and the inner onEachResult handles the returned
        // string. After that, the outer onEachResult sends Finished.Dismissed, and onFailure sends
        // Finished.Failed with the thrown error.
        onFailure(
                onEachResult(
                        onEachResult(
                                trackLoading(
                                        resultFlow { repository.translate(emailValue) },
                                        loadingTracker
                                )
                        ) { result: String ->
                            if (result.isNotEmpty()) {
                                // A non-empty result first shows the success sheet with that
                                // result, then queues navigation back carrying it.
                                setCallbackOnce(sheetAction, SuccessMessage(this, result))
                                setCallbackOnce(resultNavigationAction) { it.navigateBack(result) }
                            } else {
                                // An empty result shows the error sheet and does not navigate.
                                setCallbackOnce(sheetAction, ErrorMessage2(this))
                            }
                        }
                ) { eventHandler.processEvent(Event.Finished.Dismissed) }
        ) { error: Throwable ->
            eventHandler.processEvent(Event.Finished.Failed(error))
        }.launchIn(viewModelScope)
    }

    /**
     * Fills the send-code message with a single named pair, which maps a name built by decode to
     * the email.
     */
    internal fun buildSendCodeMessage(emailValue: String): StringValue = stringProvider.format(
            R.string.mcoe_gsm_success_enroll_send_code,
            decode(
                    (-1 - TextUtils.indexOf("", '0')).toChar(),
                    View.combineMeasuredStates(0, 0) + 15,
                    12 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
            ).intern() to emailValue
    )

    // The formatter's text for [id] with its placeholders filled.
    private fun MessageFormatter.getString(id: Int): StringValue = formatMessage(id)
    /**
     * Spreads the vararg pairs into formatMessage so that each pair fills one placeholder.
     */
    private fun MessageFormatter.format(id: Int, vararg params: Pair<String, String>): StringValue = formatMessage(id, *params)

    companion object {
        // Read by methodName. It may be null, and methodName has a branch for that case.
        private val methodNameTable: ByteArray? = byteArrayOf()
        // Source characters that decode reads from position offset onward.
        private val encodedChars = charArrayOf()
        // Passed unchanged as the third argument to the reflective mix step for every character.
        private const val DECODE_KEY = 4948281660620303148L

        // Rebuilds an obfuscated string from encodedChars through reflectively resolved helper methods.
        private fun decode(seed: Char, offset: Int, length: Int): String {
            // Returns before any reflection or indexing into encodedChars.
            if (encodedChars.isEmpty()) return ""
            // The loop below never increments counter itself. It ends only because the reflective
            // call at the end of each pass changes counter.index.
            val counter = IndexHolder()
            val values = LongArray(length)
            counter.index = 0
            try {
                while (counter.index < length) {
                    // The index is captured before the advance call so the result lands in the
                    // slot for this pass.
                    val position = counter.index
                    val encoded = encodedChars[offset + counter.index]
                    // Methods are cached in ReflectionCache.methodCache under a fixed integer key.
                    // Only the first lookup loads the class and resolves the method, and later
                    // characters reuse the cached Method.
                    var expand = ReflectionCache.methodCache[982565968]
                    if (expand == null) {
                        val type = ReflectionCache.loadClass(
                                ExpandableListView.getPackedPositionChild(0L) + 696,
                                KeyEvent.getModifierMetaStateMask().toByte() + 34,
                                (Process.getElapsedCpuTime().sign + 8570).toChar()
                        ) as Class<*>
                        expand = type.getMethod(methodName(0, 0, 0), Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[982565968] = expand
                    }
                    // The method is static, so null is the receiver. The character code goes in
                    // and a Long comes out.
                    val expanded = (expand as Method).invoke(null, encoded.code) as Long

                    val step = counter.index.toLong()
                    var mix = ReflectionCache.methodCache[-1144030592]
                    if (mix == null) {
                        val type = ReflectionCache.loadClass(
                                415 - ViewConfiguration.getGlobalActionKeyTimeout().sign,
                                35 - View.combineMeasuredStates(0, 0),
                                ((ViewConfiguration.getScrollDefaultDelay() shr 16) + 32578).toChar()
                        ) as Class<*>
                        mix = type.getMethod(
                                methodName(0, 0, 1),
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache[-1144030592] = mix
                    }
                    // Combines the expanded value, the position, DECODE_KEY and the seed's
                    // character code into the value for this position.
                    values[position] = (mix as Method).invoke(null, expanded, step, DECODE_KEY, seed.code) as Long

                    var advance = ReflectionCache.methodCache[997724515]
                    if (advance == null) {
                        val type = ReflectionCache.loadClass(
                                ((Process.getThreadPriority(0) + 20) shr 6) + 1143,
                                35 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                (24942 - View.getDefaultSize(0, 0)).toChar()
                        ) as Class<*>
                        // The method name's third seed comes from the first methodNameTable byte.
                        advance = type.getMethod(
                                methodName(0, 0, methodNameTable!![0].toInt()),
                                Any::class.java,
                                Any::class.java
                        )
                        ReflectionCache.methodCache[997724515] = advance
                    }
                    (advance as Method).invoke(null, counter, counter)
                }

                // The second pass turns the stored longs into characters after the first pass has
                // filled them all.
                val chars = CharArray(length)
                // The first loop leaves counter at length, so it must be reset before reuse.
                counter.index = 0
                while (counter.index < length) {
                    // toInt then toChar keeps only the low 16 bits. For example, 0x10041L becomes
                    // 65601, then char 0x0041.
                    chars[counter.index] = values[counter.index].toInt().toChar()
                    var advance = ReflectionCache.methodCache[997724515]
                    if (advance == null) {
                        val type = ReflectionCache.loadClass(
                                1143 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 35,
                                (24942 - TextUtils.getCapsMode("", 0, 0)).toChar()
                        ) as Class<*>
                        advance = type.getMethod(
                                methodName(0, 0, methodNameTable!![0].toInt()),
                                Any::class.java,
                                Any::class.java
                        )
                        ReflectionCache.methodCache[997724515] = advance
                    }
                    (advance as Method).invoke(null, counter, counter)
                }
                return String(chars)
            } catch (error: Throwable) {
                // Reflective calls wrap thrown exceptions in an InvocationTargetException, so its
                // cause is rethrown. A throwable with no cause is rethrown as is.
                throw error.cause ?: error
            }
        }

        // Builds a reflective method name from methodNameTable.
        private fun methodName(offsetSeed: Int, lengthSeed: Int, valueSeed: Int): String {
            // The first byte is valueSeed + 107, and each later byte is the previous one minus the
            // next table entry.
            var value = valueSeed + 107
            val table = methodNameTable
            // The result has lengthSeed * 2 + 1 characters. With lengthSeed 0 the loop writes one
            // byte and returns before it reads the table.
            val last = lengthSeed * 2
            var position = 3 - offsetSeed * 4
            val bytes = ByteArray(last + 1)
            var written = -1
            // With no table, the starting value becomes position - last instead. For seeds (0, 0,
            // x) that is 3 - 0 = 3.
            if (table == null) {
                value = position - last
            }
            while (true) {
                written++
                bytes[written] = value.toByte()
                // position starts at 3 - offsetSeed * 4 and is incremented before it is used, so
                // the first entry read is at index 4 - offsetSeed * 4.
                position++
                if (written == last) {
                    // Masking with 0xff maps negative bytes to characters 128 to 255. For example,
                    // byte -1 becomes char 255.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                value -= table!![position]
            }
        }
    }
}
