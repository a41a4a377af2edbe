/*
 * Drives a change-password screen that collects one new password, checks it against a
 * required-value rule plus the usecase's rules, and on submit runs a reset, logout and auth-code
 * login chain. A single LCE flow, _callLCE, records that chain's progress and feeds the button's
 * loading flag, the error state and the loading state. The state flow rebuilds the whole
 * ResetPasswordConfig from the input, the LCE value and overall validity. The back button opens a
 * leave dialog whose confirm action logs out. Results are routed through navigator and popUp by
 * LoginStateUsecase.
 */
package com.pelvinex.loginUi.scenes.change_password

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.vdca.app.auth7.AuthState
import com.pelvinex.android.vdca.app.auth7.FlowStartEnum
import com.pelvinex.android.vdca.app.combine.ErrorState
import com.pelvinex.android.vdca.app.combine.ErrorStateProvider
import com.pelvinex.android.vdca.app.combine.LceFlow
import com.pelvinex.android.vdca.app.combine.LceState
import com.pelvinex.android.vdca.app.combine.LoadingState2
import com.pelvinex.android.vdca.app.combine.LoadingStateProvider
import com.pelvinex.android.vdca.app.combine.CardValidator
import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import com.pelvinex.android.vdca.app.combine.ValidatedInputUiSource
import com.pelvinex.android.vdca.app.combine.toLoadingState
import com.pelvinex.android.vdca.app.combine.createActionFlow
import com.pelvinex.android.vdca.app.combine.createEmptyFlow
import com.pelvinex.android.vdca.app.combine.createNavigatorFlow
import com.pelvinex.android.vdca.app.combine.createResultFlow
import com.pelvinex.android.vdca.app.combine.trackIn
import com.pelvinex.android.vdca.app.combine.mapErrors
import com.pelvinex.android.vdca.app.combine.onEachError
import com.pelvinex.android.vdca.app.combine.onEachValue
import com.pelvinex.android.vdca.app.combine.resultFlow

import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.analytics.LoginEventProcessor
import com.pelvinex.loginUi.analytics.screen.ChangePasswordScreenEvent
import com.pelvinex.loginUi.dependencies.LoginDeviceDependency
import com.pelvinex.loginUi.usecases.BiometricDisableUsecase
import com.pelvinex.loginUi.usecases.ErrorUsecase
import com.pelvinex.loginUi.usecases.ForgotPasswordValidationUsecase
import com.pelvinex.loginUi.usecases.LoginStateUsecase
import com.pelvinex.loginUi.usecases.LoginType
import com.pelvinex.loginUi.usecases.LoginUsecase
import com.pelvinex.loginUi.usecases.LogoutUsecase
import com.pelvinex.loginUi.usecases.ResetPasswordUsecase
import com.pelvinex.mobileEnablement.ValidatedInputOutput
import com.pelvinex.mobileEnablement.ValidationError
import com.pelvinex.mobileEnablement.ValidationErrorType
import com.pelvinex.mobileEnablement.ValidationInput
import com.pelvinex.mobileEnablement.requiredStringValidator
import com.pelvinex.mobileEnablement.scenes.ResetPasswordConfig
import com.pelvinex.mobileEnablement.uiComponents.alertDialog.component.AlertDialogValues
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.ButtonValue
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.asStringValue
import com.pelvinex.mobileEnablement.validate
import com.pelvinex.mobileEnablement.validatedInputOutput
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class ChangePasswordViewModel(
    private val errorUsecase: ErrorUsecase,
    private val eventProcessor: LoginEventProcessor,
    private val resetPasswordUsecase: ResetPasswordUsecase,
    private val logoutUsecase: LogoutUsecase,
    private val loginUsecase: LoginUsecase,
    private val biometricDisableUsecase: BiometricDisableUsecase,
    private val loginStateUsecase: LoginStateUsecase,
    private val loginDeviceDependency: LoginDeviceDependency,
    forgotPasswordValidationUsecase: ForgotPasswordValidationUsecase,
) : ViewModel(), ValidatedInputUiSource, ErrorStateProvider, LoadingStateProvider {

    /**
     * Required by ValidatedInputUiSource and starts as false.
     */
    override val _showErrors: MutableStateFlow<Boolean> = MutableStateFlow(false)

    val navigator = createNavigatorFlow()
    val navigatorWithBack = createResultFlow<String>()
    val alertDialog = createEmptyFlow<AlertDialogValues>()
    val popUp = createActionFlow<StatusMessageSink>()

    // Resolved lazily, because the inputs are only known after construction
    override val _getter: (String) -> ValidationInput<*> = { key: String ->
        getter(key)
    }
    /**
     * Starts in LceState.initial() and is the only LCE source for this screen, so every error and
     * loading signal below comes from the reset and login chain.
     */
    private val _callLCE: LceFlow<AuthState> = resultFlow(LceState.initial())
    private val mergedLce = CardValidator(
        _callLCE,
    )
    /**
     * Each error from mergedLce is turned into an ErrorState by errorUsecase before the screen
     * sees it.
     */
    override val errorState: Flow<ErrorState?> = mergedLce.mapErrors {
        errorUsecase.mapError(it, "")
    }
    override val loadingState: Flow<LoadingState2> = mergedLce.toLoadingState()

    /**
     * Set to true when a submit is rejected locally and back to false when a call starts.
     */
    private val showPasswordError = MutableStateFlow(false)

    private val validators = forgotPasswordValidationUsecase.validators

    /**
     * The rule list is built with the required-value check first and the usecase's validators
     * appended after it, so an empty field reports the "enter new password" message.
     */
    private val valueField =
        validatedInputOutput(
            "",
            "",
            true,
        ) {
            validate(
                it,
                _getter,
                listOf(
                    requiredStringValidator(
                        ValidationError(
                            value = StringValue(R.string.mep_signin_mep_change_pass_enter_new_password),
                            errorType = ValidationErrorType.ERROR,
                        ),
                    ),
                ) + validators,
            )
        }

    /**
     * Adds the input label to the field's output so the field can be placed straight into the
     * screen config.
     */
    private val valueState = valueField
        .toInputUiState(StringValue(R.string.mep_signin_mep_change_pass_reset_input_label))
        .map { it }

    /**
     * The only validated input, so allInputsValid() reflects just this field.
     */
    override val _inputs: List<ValidatedInputOutput<*>> = listOf(valueField)
    /**
     * combine emits only after all three sources have emitted, then again on any change. Each
     * emission captures that emission's valueState in the onDone and onClick lambdas, so a submit
     * validates the text shown at that moment.
     */
    val state: Flow<ResetPasswordConfig> = combine(
        valueState,
        _callLCE.valueFlow(),
        allInputsValid(),
    ) { valueState, loading, isValid ->
        ResetPasswordConfig(
            titleLabel = StringValue(R.string.mep_signin_mep_change_pass_reset_title),
            subtitleLabel = StringValue(R.string.mep_signin_mep_change_pass_reset_subtitle),
            hintLabel = StringValue(R.string.mep_signin_mep_change_pass_reset_hint),
            hints = listOf(
                StringValue(R.string.mep_signin_mep_change_pass_reset_hint1),
                StringValue(R.string.mep_signin_mep_change_pass_reset_hint2),
                StringValue(R.string.mep_signin_mep_change_pass_reset_hint3),
                StringValue(R.string.mep_signin_mep_change_pass_reset_hint4),
            ),
            newPassword = valueState.copy(
                isEnabled = true,
                onDone = {
                    checkValidation(isValid) { onChangePasswordClicked(valueState) }
                },
            ),
            resetPasswordButton = ButtonUiState(
                label = StringValue(R.string.mep_signin_mep_change_pass_reset_btn),
                loading = loading,
                onClick = {
                    checkValidation(isValid) { onChangePasswordClicked(valueState) }
                },
            ),
        )
    }

    init {
        // Fires once per ViewModel instance, at construction.
        eventProcessor.processEvent(ChangePasswordScreenEvent.Loaded)
    }

    fun onBackClicked() {
        eventProcessor.processEvent(ChangePasswordScreenEvent.ButtonClick.Back)
        // The dialog is shown by assigning alertDialog.value and is hidden again by setting it to
        // null.
        alertDialog.value = AlertDialogValues(
            StringValue(R.string.mep_signin_mep_webviews_back_dialog_title),
            StringValue(R.string.mep_signin_mep_webviews_back_dialog_subtitle),
            "".asStringValue(),
            "".asStringValue(),
            ButtonValue(
                title = StringValue(R.string.mep_signin_close),
                contentDescription = StringValue(R.string.mep_signin_close),
                testTag = "".asStringValue(),
                onClicked = {
                    eventProcessor.processEvent(ChangePasswordScreenEvent.LeaveDialog.Positive)
                    viewModelScope.launch {
                        // Runs in viewModelScope, so the dialog is cleared at once without waiting
                        // for logout to finish.
                        logoutUsecase.logout()
                    }
                    alertDialog.value = null
                },
            ),
            ButtonValue(
                title = StringValue(R.string.mep_signin_mep_common_bt_cancel),
                contentDescription = StringValue(R.string.mep_signin_mep_common_bt_cancel),
                testTag = "".asStringValue(),
                onClicked = {
                    eventProcessor.processEvent(ChangePasswordScreenEvent.LeaveDialog.Negative)
                    alertDialog.value = null
                },
            ),
        )
    }

    /**
     * Validation is checked again here because callers pass the captured InputUiState directly.
     * Each accepted call starts a new collection in viewModelScope, which is cancelled when the
     * ViewModel is cleared.
     */
    internal fun onChangePasswordClicked(newPassword: InputUiState) {
        val error = newPassword.error
        // Both conditions must hold. For example, "" with no error is rejected, and "Abc12345"
        // with error == null starts the call.
        if (error == null && newPassword.value.isNotEmpty()) {
            showPasswordError.value = false
            // Reset the password, then sign in again with the returned auth code
            resultFlow {
                // The steps run one after another inside the block. If resetPassword throws,
                // logout and login are skipped and the error handlers below run.
                val authCode = resetPasswordUsecase.resetPassword(newPassword.value)
                // The returned authCode is kept in a local variable, so it is still available for
                // the login after this logout.
                logoutUsecase.logout()
                // Profiling runs before login. On failure the error handler below calls
                // profileDevice again.
                loginDeviceDependency.profileDevice()
                // The resulting AuthState becomes the flow's value and is handed to each
                // onEachValue in order: biometric disable, state handling, then the success event.
                loginUsecase.login(LoginType.AuthCode(authCode))
            }
                .trackIn(_callLCE)
                .onEachValue { biometricDisableUsecase.invoke() }
                .onEachValue { authState ->
                    loginStateUsecase.handle(authState, popUp, navigator, FlowStartEnum.CHANGE_PASSWORD)
                }
                .onEachValue { eventProcessor.processEvent(ChangePasswordScreenEvent.Call.Success("")) }
                .onEachError { loginDeviceDependency.profileDevice() }
                .onEachError { eventProcessor.processEvent(ChangePasswordScreenEvent.Call.Failed(it)) }
                .launchIn(viewModelScope)
        } else {
            // No network call is made in this branch.
            showPasswordError.value = true
        }
    }
}
