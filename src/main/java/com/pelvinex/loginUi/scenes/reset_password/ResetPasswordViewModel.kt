package com.pelvinex.loginUi.scenes.reset_password

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.vdca.app.combine.CardValidator
import com.pelvinex.android.vdca.app.combine.ErrorState
import com.pelvinex.android.vdca.app.combine.ErrorStateProvider
import com.pelvinex.android.vdca.app.combine.LceFlow
import com.pelvinex.android.vdca.app.combine.LoadingState2
import com.pelvinex.android.vdca.app.combine.LoadingStateProvider
import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import com.pelvinex.android.vdca.app.combine.ValidatedInputUiSource
import com.pelvinex.android.vdca.app.combine.createActionFlow
import com.pelvinex.android.vdca.app.combine.createEmptyFlow
import com.pelvinex.android.vdca.app.combine.createNavigatorFlow
import com.pelvinex.android.vdca.app.combine.createResultFlow
import com.pelvinex.android.vdca.app.combine.mapErrors
import com.pelvinex.android.vdca.app.combine.onEachError
import com.pelvinex.android.vdca.app.combine.onEachValue
import com.pelvinex.android.vdca.app.combine.resultFlow
import com.pelvinex.android.vdca.app.combine.setCallbackOnce
import com.pelvinex.android.vdca.app.combine.toLoadingState
import com.pelvinex.android.vdca.app.combine.trackIn
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.analytics.LoginEventProcessor
import com.pelvinex.loginUi.analytics.screen.ResetPasswordScreenEvent
import com.pelvinex.loginUi.usecases.BiometricDisableUsecase
import com.pelvinex.loginUi.usecases.ErrorUsecase
import com.pelvinex.loginUi.usecases.ForgotPasswordUsernameUsecase
import com.pelvinex.loginUi.usecases.ForgotPasswordValidationUsecase
import com.pelvinex.loginUi.usecases.LogoutUsecase
import com.pelvinex.loginUi.usecases.ResetPasswordUsecase
import com.pelvinex.mobileEnablement.ValidatedInputOutput
import com.pelvinex.mobileEnablement.ValidationError
import com.pelvinex.mobileEnablement.ValidationErrorType
import com.pelvinex.mobileEnablement.requiredStringValidator
import com.pelvinex.mobileEnablement.scenes.ResetPasswordConfig
import com.pelvinex.mobileEnablement.uiComponents.alertDialog.component.AlertDialogValues
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.ButtonValue
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.validate
import com.pelvinex.mobileEnablement.validatedInputOutput
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch

/**
 * Last step of the forgot-password flow: the user sets a new password, then signs in again.
 */
class ResetPasswordViewModel(
    private val errorUsecase: ErrorUsecase,
    private val eventProcessor: LoginEventProcessor,
    private val resetPasswordUsecase: ResetPasswordUsecase,
    val logoutUsecase: LogoutUsecase,
    private val biometricDisableUsecase: BiometricDisableUsecase,
    private val forgotPasswordUsernameUsecase: ForgotPasswordUsernameUsecase,
    forgotPasswordValidationUsecase: ForgotPasswordValidationUsecase,
) : ViewModel(), ValidatedInputUiSource, ErrorStateProvider, LoadingStateProvider {

    override val _showErrors = MutableStateFlow(false)

    val navigator = createNavigatorFlow()
    val navigatorWithBack = createResultFlow<String>()
    val alertDialog = createEmptyFlow<AlertDialogValues>()
    val popUp = createActionFlow<StatusMessageSink>()

    private val _resetLce = LceFlow<String>()
    private val mergedLce = CardValidator(_resetLce)
    override val errorState: Flow<ErrorState?> = mergedLce.mapErrors { errorUsecase.mapError(it) }
    override val loadingState: Flow<LoadingState2> = mergedLce.toLoadingState()

    private val validators = forgotPasswordValidationUsecase.validators

    private val valueField: ValidatedInputOutput<String> = validatedInputOutput(VALUE_TAG, "", true) {
        validate(
            it,
            _getter,
            listOf(
                requiredStringValidator(
                    ValidationError(
                        StringValue(R.string.mep_signin_mep_change_pass_enter_new_password),
                        ValidationErrorType.ERROR,
                    ),
                ),
            ) + validators,
        )
    }

    override val _inputs: List<ValidatedInputOutput<*>> = listOf(valueField)

    private val valueState: Flow<InputUiState> =
        ResetPasswordFlowMapper(valueField.toInputUiState(StringValue(R.string.mep_signin_mep_change_pass_reset_input_label)))

    val state: Flow<ResetPasswordConfig> = combine(
        valueState,
        _resetLce.valueFlow(),
        allInputsValid(),
    ) { value, loading, valid ->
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
            newPassword = value.copy(onDone = ValidatedResetPasswordClickFallbackAction(this, valid, value)),
            resetPasswordButton = ButtonUiState(
                label = StringValue(R.string.mep_signin_mep_change_pass_reset_btn),
                loading = loading,
                onClick = ValidatedResetPasswordClickAction(this, valid, value),
            ),
        )
    }

    init {
        eventProcessor.processEvent(ResetPasswordScreenEvent.Loaded)
    }

    /** Sets the new password; on success the user signs in again from the login screen. */
    fun onResetPasswordClicked(newPassword: InputUiState) {
        eventProcessor.processEvent(ResetPasswordScreenEvent.ButtonClick.Continue)
        resultFlow { resetPasswordUsecase.resetPassword(newPassword.value) }
            .trackIn(_resetLce)
            .onEachValue {
                biometricDisableUsecase()
                logoutUsecase.logout()
                eventProcessor.processEvent(ResetPasswordScreenEvent.Call.Success(forgotPasswordUsernameUsecase.getUsername().orEmpty()))
                popUp.setCallbackOnce(ResetSuccessMessage)
                navigator.setCallbackOnce(ResetSuccessNavigation)
            }
            .onEachError { eventProcessor.processEvent(ResetPasswordScreenEvent.Call.Failed(it)) }
            .launchIn(viewModelScope)
    }

    /** Leaving asks first; confirming signs out and returns to the login screen. */
    fun onBackClicked() {
        eventProcessor.processEvent(ResetPasswordScreenEvent.ButtonClick.Back)
        alertDialog.value = AlertDialogValues(
            title = StringValue(R.string.mep_signin_mep_webviews_back_dialog_title),
            text = StringValue(R.string.mep_signin_mep_webviews_back_dialog_subtitle),
            positiveButton = ButtonValue(StringValue(R.string.mep_signin_close)) {
                eventProcessor.processEvent(ResetPasswordScreenEvent.LeaveDialog.Positive)
                alertDialog.value = null
                viewModelScope.launch { BackLogoutCoroutine(this@ResetPasswordViewModel)(this) }
            },
            negativeButton = ButtonValue(StringValue(R.string.mep_signin_mep_common_bt_cancel)) {
                eventProcessor.processEvent(ResetPasswordScreenEvent.LeaveDialog.Negative)
                alertDialog.value = null
            },
        )
    }

    private companion object {
        const val VALUE_TAG = "value"
    }
}
