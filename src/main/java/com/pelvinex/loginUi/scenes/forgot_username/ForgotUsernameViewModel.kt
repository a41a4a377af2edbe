package com.pelvinex.loginUi.scenes.forgot_username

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
import com.pelvinex.android.vdca.app.combine.createNavigatorFlow
import com.pelvinex.android.vdca.app.combine.createResultFlow
import com.pelvinex.android.vdca.app.combine.onEachError
import com.pelvinex.android.vdca.app.combine.onEachValue
import com.pelvinex.android.vdca.app.combine.resultFlow
import com.pelvinex.android.vdca.app.combine.setCallbackOnce
import com.pelvinex.android.vdca.app.combine.toLoadingState
import com.pelvinex.android.vdca.app.combine.trackIn
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.analytics.LoginEventProcessor
import com.pelvinex.loginUi.analytics.screen.LoginForgotUsernameScreenEvent
import com.pelvinex.loginUi.dependencies.ForgotUsernameValidatorDependency
import com.pelvinex.loginUi.usecases.ErrorUsecase
import com.pelvinex.loginUi.usecases.ForgotUsernameByPhoneUsecase
import com.pelvinex.loginUi.usecases.ForgotUsernameUsecase
import com.pelvinex.mobileEnablement.ValidatedInputOutput
import com.pelvinex.mobileEnablement.ValidationError
import com.pelvinex.mobileEnablement.ValidationErrorType
import com.pelvinex.mobileEnablement.requiredStringValidator
import com.pelvinex.mobileEnablement.scenes.ForgotSceneConfig
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.validate
import com.pelvinex.mobileEnablement.validatedInputOutput
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn

/**
 * Sends the user's username to the email address or phone number they enter.
 */
class ForgotUsernameViewModel(
    private val eventProcessor: LoginEventProcessor,
    private val forgotUsernameUsecase: ForgotUsernameUsecase,
    private val forgotUsernameByPhoneUsecase: ForgotUsernameByPhoneUsecase,
    private val validatorDependency: ForgotUsernameValidatorDependency,
    private val errorUsecase: ErrorUsecase,
) : ViewModel(), ValidatedInputUiSource, ErrorStateProvider, LoadingStateProvider {

    override val _showErrors = MutableStateFlow(false)

    val navigator = createNavigatorFlow()
    val navigatorWithBack = createResultFlow<String>()
    val popUp = createActionFlow<StatusMessageSink>()

    // Cleared by ForgotUsernameClearError once the message was shown.
    val _errorState = MutableStateFlow<ErrorState?>(null)
    override val errorState: Flow<ErrorState?> = _errorState

    private val _callLce = LceFlow<Unit>()
    override val loadingState: Flow<LoadingState2> = CardValidator(_callLce).toLoadingState()

    private val inputError = ValidationError(
        StringValue(R.string.mep_signin_mep_forgot_username_error_input),
        ValidationErrorType.ERROR,
    )

    private val valueField: ValidatedInputOutput<String> = validatedInputOutput(VALUE_TAG, "", false) { input ->
        validate(
            input,
            _getter,
            listOf(
                requiredStringValidator(inputError),
                { value, _ -> if (isEmailOrPhone(value.value)) null else inputError },
            ),
        )
    }

    override val _inputs: List<ValidatedInputOutput<*>> = listOf(valueField)

    private val valueState = valueField.toInputUiState(StringValue(R.string.mep_signin_mep_forgot_username_title))

    val state: Flow<ForgotSceneConfig> = combine(
        valueState,
        _callLce.valueFlow(),
        allInputsValid(),
    ) { value, loading, valid ->
        ForgotSceneConfig(
            titleLabel = StringValue(R.string.mep_signin_mep_forgot_username_welcome_title),
            subtitleLabel = StringValue(R.string.mep_signin_mep_forgot_username_welcome_subtitle),
            value = value.copy(onDone = ForgotUsernameValidSubmitAction(this, valid, value)),
            continueButton = ButtonUiState(
                label = StringValue(R.string.mep_signin_mep_common_bt_continue),
                loading = loading,
                onClick = ForgotUsernameValidSubmitAction(this, valid, value),
            ),
        )
    }

    init {
        eventProcessor.processEvent(LoginForgotUsernameScreenEvent.Loaded)
    }

    private fun isEmailOrPhone(value: String): Boolean =
        validatorDependency.isEmailValid(value) || validatorDependency.isPhoneValid(value)

    /** An email address asks by email, anything else valid by phone. */
    fun onForgotUsernameClicked(value: String) {
        eventProcessor.processEvent(LoginForgotUsernameScreenEvent.ButtonClick.Continue)
        resultFlow {
            if (validatorDependency.isEmailValid(value)) {
                forgotUsernameUsecase.forgotUsername(value)
            } else {
                forgotUsernameByPhoneUsecase.forgotUsername(value)
            }
        }
            .trackIn(_callLce)
            .onEachValue {
                eventProcessor.processEvent(LoginForgotUsernameScreenEvent.SuccessDialog.Ok)
                popUp.setCallbackOnce(ForgotUsernameShowSuccessPopupAction)
                navigator.setCallbackOnce(ForgotUsernameShowSuccessPopupNavigation)
            }
            .onEachError {
                _errorState.value = ErrorState(errorUsecase.mapError(it), onShown = ForgotUsernameClearError(this))
            }
            .launchIn(viewModelScope)
    }

    fun onBackClicked() {
        eventProcessor.processEvent(LoginForgotUsernameScreenEvent.ButtonClick.Back)
        navigator.setCallbackOnce(ForgotUsernameBackNavigation)
    }

    private companion object {
        const val VALUE_TAG = "value"
    }
}
