/*
 * Drives an OTP entry screen shared by three flows, login OTP, two-factor login and forgot
 * password, with every branch chosen by the runtime type of args. A digits-only code field, the
 * contact value and overall validity are combined into an EnterOtpState with resend and continue
 * actions. Submitting and resending each run a result flow tracked into its own LCE flow, and the
 * two are merged so either one drives the shared error and loading state. A successful sign-in is
 * handed to loginStateUsecase together with the popUp and navigator flows. Back either navigates
 * up directly or asks for confirmation and logs out.
 */
package com.pelvinex.loginUi.scenes.otp

import androidx.compose.ui.text.input.KeyboardType
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.vdca.app.auth7.AuthState
import com.pelvinex.android.vdca.app.auth7.FlowStartEnum
import com.pelvinex.android.vdca.app.combine.ErrorState
import com.pelvinex.android.vdca.app.combine.ErrorStateProvider
import com.pelvinex.android.vdca.app.combine.LceState
import com.pelvinex.android.vdca.app.combine.LoadingState2
import com.pelvinex.android.vdca.app.combine.LoadingStateProvider
import com.pelvinex.android.vdca.app.combine.CardValidator
import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import com.pelvinex.android.vdca.app.combine.ValidatedInputUiSource
import com.pelvinex.android.vdca.app.combine.createActionFlow
import com.pelvinex.android.vdca.app.combine.createEmptyFlow
import com.pelvinex.android.vdca.app.combine.createNavigatorFlow
import com.pelvinex.android.vdca.app.combine.digitsOnly
import com.pelvinex.android.vdca.app.combine.mapErrors
import com.pelvinex.android.vdca.app.combine.onEachError
import com.pelvinex.android.vdca.app.combine.onEachValue
import com.pelvinex.android.vdca.app.combine.resultFlow
import com.pelvinex.android.vdca.app.combine.setCallbackOnce
import com.pelvinex.android.vdca.app.combine.toLoadingState
import com.pelvinex.android.vdca.app.combine.trackIn
import com.pelvinex.android.vdca.app.combine.truncateInput
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.analytics.LoginEventProcessor
import com.pelvinex.loginUi.analytics.screen.LoginOTPScreenEvent
import com.pelvinex.loginUi.usecases.ErrorUsecase
import com.pelvinex.loginUi.usecases.ForgotPasswordOtpUsecase
import com.pelvinex.loginUi.usecases.LoginOtpUsecase
import com.pelvinex.loginUi.usecases.LoginStateUsecase
import com.pelvinex.loginUi.usecases.LoginTwoFactorUsecase
import com.pelvinex.loginUi.usecases.LogoutUsecase
import com.pelvinex.mobileEnablement.ValidatedInputOutput
import com.pelvinex.mobileEnablement.ValidationError
import com.pelvinex.mobileEnablement.ValidationErrorType
import com.pelvinex.mobileEnablement.minLengthStringValidator
import com.pelvinex.mobileEnablement.scenes.EnterOtpState
import com.pelvinex.mobileEnablement.uiComponents.alertDialog.component.AlertDialogValues
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageType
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
import kotlinx.coroutines.launch

class LoginOtpViewModel(
    private val loginTwoFactorUsecase: LoginTwoFactorUsecase,
    private val loginOtpUsecase: LoginOtpUsecase,
    private val forgotPasswordOtpUsecase: ForgotPasswordOtpUsecase,
    private val errorUsecase: ErrorUsecase,
    private val eventProcessor: LoginEventProcessor,
    internal val args: LoginUniversalArgs,
    private val loginStateUsecase: LoginStateUsecase,
    private val logoutUsecase: LogoutUsecase,
) : ViewModel(), ValidatedInputUiSource, ErrorStateProvider, LoadingStateProvider {

    /**
     * Starts false; exposed through ValidatedInputUiSource.
     */
    override val _showErrors = MutableStateFlow(false)
    val navigator = createNavigatorFlow()
    val popUp = createActionFlow<StatusMessageSink>()
    val alertDialog = createEmptyFlow<AlertDialogValues>()
    /**
     * Resend and sign-in keep separate LCE flows so each request's progress is tracked on its own;
     * both start in the initial state.
     */
    private val _resendLce = resultFlow<Unit>(LceState.initial())
    private val _signInWithOtp = resultFlow<AuthState>(LceState.initial())
    /**
     * Contact text for the subtitle, taken from whichever args variant opened the screen; for
     * forgot password this is the username, which subtitleText then does not use.
     */
    private val _contact = MutableStateFlow(
        when (args) {
            is LoginOtpArgs -> args.primaryContact
            is LoginTwoFactorArgs -> args.contact.contactValue
            is ForgotPasswordOtpArgs -> args.username
        }
    )

    /**
     * Merging both LCE flows lets the error and loading state below reflect whichever request is
     * running or has failed.
     */
    private val mergedLce = CardValidator(_resendLce, _signInWithOtp)

    /**
     * Every error from either request is turned into screen error state through errorUsecase.
     */
    override val errorState: Flow<ErrorState?> = mergedLce.mapErrors { errorUsecase.mapError(it, "") }
    override val loadingState: Flow<LoadingState2> = mergedLce.toLoadingState()
    /**
     * The field starts empty, and the minimum length of 1 makes an empty code invalid with the
     * code error message; input is then restricted to digits and capped at 10 characters.
     */
    private val otpField = validatedInputOutput("", "", true) {
        validate(
            it,
            _getter,
            listOf(
                minLengthStringValidator(
                    1,
                    ValidationError(
                        StringValue(R.string.mep_signin_mep_forgot_username_error_code),
                        ValidationErrorType.ERROR
                    )
                )
            )
        )
    }.digitsOnly().truncateInput(10)

    /**
     * NumberPassword requests a numeric keyboard for the code.
     */
    private val _otpState = otpField.toInputUiState(
        label = StringValue(R.string.mep_signin_mep_enter_code_hint),
        keyboardType = KeyboardType.NumberPassword,
    )

    /**
     * The only registered input, so allInputsValid depends on the OTP field alone.
     */
    override val _inputs: List<ValidatedInputOutput<*>> = listOf(otpField)
    /**
     * Recomputed whenever the field, the contact or validity changes. The keyboard Done action and
     * the continue button share the same validation-guarded call, and each passes the otpState
     * captured in that emission, so the submitted code is the value current at the last
     * recombination.
     */
    val state =
        combine(_otpState, _contact, allInputsValid()) { otpState, contact, inputsValid ->
            EnterOtpState(
                StringValue(R.string.mep_signin_mep_otp_enter_code_screen_title),
                subtitleText(contact),
                null,
                otpState.copy(
                    onDone = { checkValidation(inputsValid) { onContinueClicked(otpState) } }
                ),
                ButtonUiState(
                    label = StringValue(R.string.mep_signin_mep_common_bt_resend_code),
                    iconResId = com.pelvinex.mobileEnablement.uiComponents.R.drawable.ic_vpds_refresh,
                    onClick = ::resendOtp
                ),
                ButtonUiState(
                    label = StringValue(R.string.mep_signin_mep_common_bt_continue),
                    onClick = {
                        checkValidation(inputsValid) { onContinueClicked(otpState) }
                    }
                )
            )
        }

    /**
     * The parameter receives the contact from _contact, which may be a username or a two-factor
     * contact rather than an email; the forgot-password branch ignores it.
     */
    private fun subtitleText(email: String) = when (args) {
        is LoginOtpArgs -> StringValue(R.string.mep_signin_mep_otp_enter_description, email)
        is LoginTwoFactorArgs -> StringValue(R.string.mep_signin_mep_otp_enter_description, email)
        is ForgotPasswordOtpArgs -> StringValue(R.string.mep_signin_mep_forgot_pass_reset_code)
    }

    /**
     * Logs the screen load once per ViewModel instance.
     */
    init {
        eventProcessor.processEvent(LoginOTPScreenEvent.Loaded)
        // Queues a one-shot success status message on the popUp sink, worded per flow, using the
        // same mapping that a successful resend uses.
        popUp.setCallbackOnce {
            val msg = when (args) {
                is ForgotPasswordOtpArgs -> StringValue(R.string.mep_signin_mep_forgot_pass_verify_gsm)
                is LoginOtpArgs -> StringValue(R.string.mep_signin_otp_code_sent)
                is LoginTwoFactorArgs -> StringValue(R.string.mep_signin_otp_code_sent)
            }
            it.showStatusMessage(message = msg, type = GlobalStatusMessageType.SUCCESS)
        }
    }

    /**
     * Two-factor login leaves without confirmation; the other two flows fall through to the leave
     * dialog.
     */
    fun onBackPressed() {
        eventProcessor.processEvent(LoginOTPScreenEvent.ButtonClick.Back)
        if (args is LoginTwoFactorArgs) {
            navigator.setCallbackOnce { it.navigateUp() }
            return
        }
        // other flows ask for confirmation before leaving
        alertDialog.value = AlertDialogValues(
            StringValue(R.string.mep_signin_mep_webviews_back_dialog_title),
            StringValue(R.string.mep_signin_mep_webviews_back_dialog_subtitle),
            "".asStringValue(),
            "".asStringValue(),
            ButtonValue(
                StringValue(R.string.mep_signin_close),
                StringValue(R.string.mep_signin_close),
                "".asStringValue()
            ) {
                // Confirming logs the choice, starts logout in viewModelScope without waiting for
                // it, and clears the dialog at once; no navigation happens here.
                eventProcessor.processEvent(LoginOTPScreenEvent.LeaveDialog.Positive)
                viewModelScope.launch { logoutUsecase.logout() }
                alertDialog.value = null
            },
            ButtonValue(
                StringValue(R.string.mep_signin_mep_common_bt_cancel),
                StringValue(R.string.mep_signin_mep_common_bt_cancel),
                "".asStringValue()
            ) {
                // Cancel only logs the choice and dismisses the dialog, keeping the user on this
                // screen.
                eventProcessor.processEvent(LoginOTPScreenEvent.LeaveDialog.Negative)
                alertDialog.value = null
            }
        )
    }

    /**
     * Sends the entered code to the usecase matching the flow and collects the result in
     * viewModelScope.
     */
    internal fun onContinueClicked(code: InputUiState) {
        eventProcessor.processEvent(LoginOTPScreenEvent.ButtonClick.Continue)
        // trackIn feeds _signInWithOtp, so progress and failures surface through loadingState and
        // errorState.
        resultFlow {
            when (args) {
                is LoginOtpArgs -> loginOtpUsecase.signIn(code.value)
                is LoginTwoFactorArgs -> loginTwoFactorUsecase.signIn(code.value)
                is ForgotPasswordOtpArgs -> forgotPasswordOtpUsecase.forgotPasswordOtp(code.value)
            }
        }
            .trackIn(_signInWithOtp)
            .onEachValue { }
            .onEachValue { // for each success value: continue to next screen
                // Passes the resulting AuthState on with the popUp and navigator flows; both login
                // variants report LOGIN as the flow start, and only forgot password reports
                // FORGOT_PASSWORD.
                loginStateUsecase.handle(
                    it,
                    popUp,
                    navigator,
                    when (args) {
                        is ForgotPasswordOtpArgs -> FlowStartEnum.FORGOT_PASSWORD
                        else -> FlowStartEnum.LOGIN
                    }
                )
            }
            .onEachError {
                // Failures are also sent to analytics, while the message shown to the user comes
                // from errorState.
                eventProcessor.processEvent(LoginOTPScreenEvent.Verify.Failed(it))
            }
            .launchIn(viewModelScope)
    }

    /**
     * Asks the flow's usecase to send a new code; progress and failures go through _resendLce,
     * separate from sign-in.
     */
    internal fun resendOtp() {
        eventProcessor.processEvent(LoginOTPScreenEvent.ButtonClick.Resend)
        resultFlow {
            when (args) {
                is LoginOtpArgs -> loginOtpUsecase.resend()
                is LoginTwoFactorArgs -> loginTwoFactorUsecase.resend()
                is ForgotPasswordOtpArgs ->
                    forgotPasswordOtpUsecase.forgotPasswordResendOtp()
            }
        }
            .trackIn(_resendLce)
            .onEachValue {
                // Repeats the init confirmation message on every successful resend.
                popUp.setCallbackOnce {
                    val msg = when (args) {
                        is ForgotPasswordOtpArgs -> StringValue(R.string.mep_signin_mep_forgot_pass_verify_gsm)
                        is LoginOtpArgs -> StringValue(R.string.mep_signin_otp_code_sent)
                        is LoginTwoFactorArgs -> StringValue(R.string.mep_signin_otp_code_sent)
                    }
                    it.showStatusMessage(message = msg, type = GlobalStatusMessageType.SUCCESS)
                }
            }
            .onEachValue {
                // The analytics success event always carries the login "code sent" text, including
                // in the forgot-password flow.
                eventProcessor.processEvent(
                    LoginOTPScreenEvent.Resend.Success(StringValue(R.string.mep_signin_otp_code_sent))
                )
            }
            .onEachError {
                // Resend failures are logged here and shown to the user through errorState.
                eventProcessor.processEvent(LoginOTPScreenEvent.Resend.Failed(it))
            }
            .launchIn(viewModelScope)
    }
}
