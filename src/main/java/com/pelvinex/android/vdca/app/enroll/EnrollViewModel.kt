package com.pelvinex.android.vdca.app.enroll

import android.content.Context
import androidx.compose.ui.text.input.KeyboardType
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.vdca.app.auth3.Localized
import com.pelvinex.android.vdca.app.auth3.VerifyState
import com.pelvinex.android.vdca.app.combine.CardValidator
import com.pelvinex.android.vdca.app.combine.ErrorState
import com.pelvinex.android.vdca.app.combine.ErrorStateProvider
import com.pelvinex.android.vdca.app.combine.LceState
import com.pelvinex.android.vdca.app.combine.LoadingState2
import com.pelvinex.android.vdca.app.combine.LoadingStateProvider
import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import com.pelvinex.android.vdca.app.combine.ValidatedInputUiSource
import com.pelvinex.android.vdca.app.combine.createActionFlow
import com.pelvinex.android.vdca.app.combine.createNavigatorFlow
import com.pelvinex.android.vdca.app.combine.mapErrors
import com.pelvinex.android.vdca.app.combine.onEachError
import com.pelvinex.android.vdca.app.combine.onEachValue
import com.pelvinex.android.vdca.app.combine.resultFlow
import com.pelvinex.android.vdca.app.combine.setCallbackOnce
import com.pelvinex.android.vdca.app.combine.toLoadingState
import com.pelvinex.android.vdca.app.combine.trackIn
import com.pelvinex.android.vdca.app.destinations.StringArgsDestination
import com.pelvinex.android.vdca.app.enroll3.EnrollEventListener
import com.pelvinex.android.vdca.app.enrollevent.Choice
import com.pelvinex.android.vdca.app.form.Screen
import com.pelvinex.android.vdca.app.strings2.ErrorMessageMapper
import com.pelvinex.android.vdca.app.strings2.InputValidator
import com.pelvinex.android.vdca.app.strings2.MessageFormatter
import com.pelvinex.android.vdca.app.strings2.RequestSender
import com.pelvinex.android.vdca.app.validation5.ValidationCallback
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.ValidatedInputOutput
import com.pelvinex.mobileEnablement.ValidationError
import com.pelvinex.mobileEnablement.ValidationErrorType
import com.pelvinex.mobileEnablement.ValidationInput
import com.pelvinex.mobileEnablement.requiredBooleanValidator
import com.pelvinex.mobileEnablement.scenes.EnrollUserState
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.validate
import com.pelvinex.mobileEnablement.validatedInputOutput
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.stateIn

/**
 * First enrolment step: the user's name, email address, user name and password, and the terms.
 * Submitting sends the enrolment; when the server asks for a code the enter-code screen follows,
 * otherwise the enrolment ends here with the signed-in user.
 */
class EnrollViewModel internal constructor(
    private val requestSender: RequestSender,
    validator: InputValidator,
    internal val stringProvider: MessageFormatter,
    private val errorMapper: ErrorMessageMapper,
    internal val machine: EnrollEventListener,
    private val settings: Localized,
    private val session: ValidationCallback,
    private val context: Context,
    private val screen: Screen
) : ViewModel(), ValidatedInputUiSource, ErrorStateProvider, LoadingStateProvider {

    override val _showErrors = MutableStateFlow(false)
    val navigationActions = createNavigatorFlow()
    val pendingActions = createActionFlow<StatusMessageSink>()

    private val submitState = resultFlow<VerifyState>(LceState.initial())
    private val mergedLce = CardValidator(submitState)

    override val errorState: Flow<ErrorState?> = mergedLce.mapErrors(errorMapper::toStringValue)
    override val loadingState: Flow<LoadingState2> = mergedLce.toLoadingState()

    // The field names are those of the enrolment request.
    private val firstNameInput = validator.validate(_getter, "firstName")
    private val lastNameInput = validator.validate(_getter, "lastName")
    private val emailInput = validator.validate(_getter, "email")
    private val userNameInput = validator.validate(_getter, "userName")
    private val passwordInput = validator.validate(_getter, "password")
    private val termsInput: ValidatedInputOutput<Boolean> = validatedInputOutput("terms", false, true) {
        input: ValidationInput<Boolean> ->
        validate(
            input,
            _getter,
            listOf(
                requiredBooleanValidator(
                    ValidationError(StringValue(R.string.mcoe_enroll_error_msg_must_accept_tnc), ValidationErrorType.HINT)
                )
            )
        )
    }

    override val _inputs: List<ValidatedInputOutput<*>> =
        listOf(firstNameInput, lastNameInput, emailInput, userNameInput, passwordInput, termsInput)

    private val inputStates: Flow<List<InputUiState>> = combine(
        firstNameInput.toInputUiState(StringValue(R.string.enroll_hint_first_name)),
        lastNameInput.toInputUiState(StringValue(R.string.mcoe_enroll_hint_last_name)),
        emailInput.toInputUiState(StringValue(R.string.mcoe_enroll_enroll_hint_email_address), keyboardType = KeyboardType.Email),
        userNameInput.toInputUiState(StringValue(R.string.mep_signin_mep_si_hint_username)),
        passwordInput.toInputUiState(
            StringValue(R.string.mep_signin_mep_si_hint_password),
            keyboardType = KeyboardType.Password,
            isSetToSecureTextEntry = true
        )
    ) { first, last, email, user, password -> listOf(first, last, email, user, password) }

    val state: EnrollStateFlow = EnrollStateFlow(combine(
        inputStates,
        termsInput.toInputUiState(StringValue(R.string.mcoe_tnc_prompt), isEnabled = true),
        allInputsValid()
    ) { inputs, terms, isValid ->
        val (first, last, email, user, password) = inputs
        EnrollUserState(
            StringValue(R.string.mcoe_enroll_title),
            StringValue(R.string.mcoe_enroll_subtitle),
            StringValue(R.string.mcoe_enroll_your_information),
            StringValue(R.string.mcoe_enroll_signin_information),
            first,
            last,
            email,
            user,
            password,
            StringValue(R.string.mcoe_enroll_password_hint_label),
            listOf(StringValue(R.string.mcoe_enroll_password_hint)),
            StringValue(R.string.mcoe_enroll_ce_screen_terms_title),
            terms,
            ButtonUiState(
                StringValue(R.string.mcoe_terms_and_conditions_link),
                iconResId = com.pelvinex.mobileEnablement.uiComponents.R.drawable.ic_vpds_maximize
            ) { machine.processEvent(Choice.Selection.Option3) },
            ButtonUiState(
                StringValue(R.string.mcoe_common_bt_continue),
                onClick = ConfirmSubmitAction(this, isValid, first, last, email, user, password)
            )
        )
    }, allInputsValid().stateIn(viewModelScope, SharingStarted.Eagerly, false))

    init {
        machine.processEvent(Choice.Unknown)
    }

    /** Runs [action] when the inputs (terms included) are valid, otherwise shows their errors. */
    fun acceptTerms(isValid: Boolean, action: () -> Unit) = checkValidation(isValid, action)

    fun onBack() {
        machine.processEvent(Choice.Unresolved.Skipped)
        session.onCancelled(java.util.concurrent.CancellationException())
    }

    private fun submit(firstName: String, lastName: String, email: String, userName: String, password: String) {
        machine.processEvent(Choice.Selection.Option1)
        resultFlow { requestSender.submitRequest(firstName, lastName, email, userName, password) }
            .trackIn(submitState)
            .onEachValue { result ->
                when (result) {
                    // The server sent a code: the next screen asks for it
                    is VerifyState.Otp -> navigationActions.setCallbackOnce {
                        it.navigate(StringArgsDestination(result.primaryContact, firstName, lastName, userName))
                    }
                    is VerifyState.Success ->
                        session.onResult(firstName, lastName, userName, result.state.userGuid)
                }
            }
            .onEachValue { machine.processEvent(Choice.Resolved.Accepted) }
            .onEachError { machine.processEvent(Choice.Unresolved.Failed(it)) }
            .launchIn(viewModelScope)
    }

    companion object {
        @JvmStatic
        fun submitInputs(owner: EnrollViewModel, firstName: String, lastName: String, email: String, userName: String, password: String) =
            owner.submit(firstName, lastName, email, userName, password)
    }
}

/** The screen state; [isValid] answers synchronously whether all inputs (terms included) are valid. */
class EnrollStateFlow(states: Flow<EnrollUserState>, private val inputsValid: StateFlow<Boolean>) :
    Flow<EnrollUserState> by states {
    fun isValid(): Boolean = inputsValid.value
}
