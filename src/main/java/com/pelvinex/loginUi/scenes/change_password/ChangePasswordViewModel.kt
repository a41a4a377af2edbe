package com.pelvinex.loginUi.scenes.change_password

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.vdca.app.auth7.AuthState
import com.pelvinex.android.vdca.app.auth7.FlowStartEnum
import com.pelvinex.android.vdca.app.combine.ErrorState2
import com.pelvinex.android.vdca.app.combine.ErrorStateProvider
import com.pelvinex.android.vdca.app.combine.LceFlow
import com.pelvinex.android.vdca.app.combine.LceState
import com.pelvinex.android.vdca.app.combine.LoadingState2
import com.pelvinex.android.vdca.app.combine.LoadingStateProvider
import com.pelvinex.android.vdca.app.combine.StateHolder
import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import com.pelvinex.android.vdca.app.combine.ValidatedInputUiSource
import com.pelvinex.android.vdca.app.combine.callFlow
import com.pelvinex.android.vdca.app.combine.createActionFlow
import com.pelvinex.android.vdca.app.combine.createEmptyFlow
import com.pelvinex.android.vdca.app.combine.createNavigatorFlow
import com.pelvinex.android.vdca.app.combine.createResultFlow
import com.pelvinex.android.vdca.app.combine.emitState
import com.pelvinex.android.vdca.app.combine.mapErrors
import com.pelvinex.android.vdca.app.combine.onError
import com.pelvinex.android.vdca.app.combine.onSuccess
import com.pelvinex.android.vdca.app.combine.resultFlow
import com.pelvinex.android.vdca.app.combine.withLce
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

    override val _showErrors: MutableStateFlow<Boolean> = MutableStateFlow(false)

    val navigator = createNavigatorFlow()
    val navigatorWithBack = createResultFlow<String>()
    val alertDialog = createEmptyFlow<AlertDialogValues>()
    val popUp = createActionFlow<StatusMessageSink.() -> Unit>()

    // Resolved lazily, because the inputs are only known after construction
    val _getter: (String) -> ValidationInput<*> = { key: String ->
        getter(key)
    }
    private val _callLCE: LceFlow<AuthState> = resultFlow(LceState.initial())
    private val mergedLce = StateHolder(
        _callLCE,
    )
    override val errorState: Flow<ErrorState2> = mapErrors(mergedLce) {
        errorUsecase.mapError(it, "")
    }
    override val loadingState: Flow<LoadingState2> = emitState(mergedLce)

    private val showPasswordError = MutableStateFlow(false)

    private val validators = forgotPasswordValidationUsecase.validators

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
                            message = StringValue(R.string.mep_signin_mep_change_pass_enter_new_password),
                            type = ValidationErrorType.ERROR,
                        ),
                    ),
                ) + validators,
            )
        }

    private val valueState = valueField
        .toInputUiState(StringValue(R.string.mep_signin_mep_change_pass_reset_input_label))
        .map { it }

    override val _inputs: List<ValidatedInputOutput<*>> = listOf(valueField)
    val state: Flow<ResetPasswordConfig> = combine(
        valueState,
        _callLCE.valueFlow(),
        allInputsValid(),
    ) { valueState, loading, isValid ->
        ResetPasswordConfig(
            title = StringValue(R.string.mep_signin_mep_change_pass_reset_title),
            subtitle = StringValue(R.string.mep_signin_mep_change_pass_reset_subtitle),
            newPasswordHintTitle = StringValue(R.string.mep_signin_mep_change_pass_reset_hint),
            requirementRules = listOf(
                StringValue(R.string.mep_signin_mep_change_pass_reset_hint1),
                StringValue(R.string.mep_signin_mep_change_pass_reset_hint2),
                StringValue(R.string.mep_signin_mep_change_pass_reset_hint3),
                StringValue(R.string.mep_signin_mep_change_pass_reset_hint4),
            ),
            valueState = valueState.copy(
                enabled = true,
                onClick = {
                    checkValidation(isValid) { onChangePasswordClicked(valueState) }
                },
            ),
            primaryButtonUiState = ButtonUiState(
                label = StringValue(R.string.mep_signin_mep_change_pass_reset_btn),
                showArrow = true,
                isLoading = loading,
                onClick = {
                    checkValidation(isValid) { onChangePasswordClicked(valueState) }
                },
            ),
        )
    }

    init {
        eventProcessor.processEvent(ChangePasswordScreenEvent.Loaded)
    }

    fun onBackClicked() {
        eventProcessor.processEvent(ChangePasswordScreenEvent.ButtonClick.Back)
        alertDialog.value = AlertDialogValues(
            StringValue(R.string.mep_signin_mep_webviews_back_dialog_title),
            StringValue(R.string.mep_signin_mep_webviews_back_dialog_subtitle),
            "".asStringValue(),
            "".asStringValue(),
            ButtonValue(
                label = StringValue(R.string.mep_signin_close),
                contentDescription = StringValue(R.string.mep_signin_close),
                testTag = "".asStringValue(),
                onClick = {
                    eventProcessor.processEvent(ChangePasswordScreenEvent.LeaveDialog.Positive)
                    viewModelScope.launch {
                        logoutUsecase.logout()
                    }
                    alertDialog.value = null
                },
            ),
            ButtonValue(
                label = StringValue(R.string.mep_signin_mep_common_bt_cancel),
                contentDescription = StringValue(R.string.mep_signin_mep_common_bt_cancel),
                testTag = "".asStringValue(),
                onClick = {
                    eventProcessor.processEvent(ChangePasswordScreenEvent.LeaveDialog.Negative)
                    alertDialog.value = null
                },
            ),
        )
    }

    private fun onChangePasswordClicked(newPassword: InputUiState) {
        val error = newPassword.error
        if (error == null && newPassword.value.isNotEmpty()) {
            showPasswordError.value = false
            // Reset the password, then sign in again with the returned auth code
            callFlow {
                val authCode = resetPasswordUsecase.resetPassword(newPassword.value)
                logoutUsecase.logout()
                loginDeviceDependency.profileDevice()
                loginUsecase.login(LoginType.AuthCode(authCode))
            }
                .withLce(_callLCE)
                .onSuccess { biometricDisableUsecase.invoke() }
                .onSuccess { authState ->
                    loginStateUsecase.handle(authState, popUp, navigator, FlowStartEnum.CHANGE_PASSWORD)
                }
                .onSuccess { eventProcessor.processEvent(ChangePasswordScreenEvent.Call.Success("")) }
                .onError { loginDeviceDependency.profileDevice() }
                .onError { eventProcessor.processEvent(ChangePasswordScreenEvent.Call.Failed(it)) }
                .launchIn(viewModelScope)
        } else {
            showPasswordError.value = true
        }
    }
}
