package com.pelvinex.loginUi.scenes.login

import androidx.lifecycle.ViewModel
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.ramcosta.composedestinations.result.ResultBackNavigator
import com.pelvinex.android.vdca.app.auth7.AuthState
import com.pelvinex.android.vdca.app.auth7.NetworkGuard
import com.pelvinex.android.vdca.app.combine.StateHolder
import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import com.pelvinex.android.vdca.app.combine.ValidatedInputUiSource
import com.pelvinex.loginUi.dependencies.LoginUrlsDependency
import com.pelvinex.loginUi.dependencies.SignInDependency
import com.pelvinex.loginUi.usecases.PrefillUsername
import com.pelvinex.loginUi.usecases.RememberMePrefillUsecase
import com.pelvinex.mobileEnablement.ValidatedInputOutput
import com.pelvinex.mobileEnablement.ValidationInput
import com.pelvinex.mobileEnablement.uiComponents.checkbox.component.CheckboxUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

class LoginViewModel(
    private val signInDependency: SignInDependency,
    private val rememberMePrefillUsecase: RememberMePrefillUsecase,
    private val urlsDependency: LoginUrlsDependency,
    private val networkUseCase: NetworkGuard
) : ViewModel(), ValidatedInputUiSource, LoginContract.ViewModel {
    private val _loginUserLCE = StateHolder<AuthState>()
    /**
     * Declared before _usernameField because property initializers run in order, and the username
     * field maps this flow. Each new PrefillUsername pushes its username into that field.
     */
    private val _prefilledUsername = MutableStateFlow<PrefillUsername>(PrefillUsername())
    private val _usernameField = ValidatedInputOutput(
        ::usernameValidationLive,
        _prefilledUsername.map { it.username }
    )
    /**
     * No prefill source, so the password field always starts from the ValidatedInputOutput
     * default.
     */
    private val _passwordField = ValidatedInputOutput(::passwordValidationLive)

    /**
     * Each of these starts as a no-op lambda, so a collector that runs it before any event does
     * nothing. StateFlow skips values equal to the current one, so re-posting the same lambda
     * instance does not run it again.
     */
    override val navigator = MutableStateFlow<(DestinationsNavigator) -> Unit> { }

    override val navigatorWithBack = MutableStateFlow<(ResultBackNavigator<String>) -> Unit> { }

    override val popUp = MutableStateFlow<(StatusMessageSink) -> Unit> { }

    override val internalPopUp = MutableStateFlow<(StatusMessageSink) -> Unit> { }

    // Input validation and UI state come from the defaults of ValidatedInputUiSource.
    override fun allInputsValid(): Flow<Boolean> = super<ValidatedInputUiSource>.allInputsValid()

    /**
     * The qualified super call is how Kotlin selects the ValidatedInputUiSource default when a
     * member is inherited from more than one supertype.
     */
    override fun checkValidation(
        loginRequested: Boolean,
        onValidated: () -> Unit
    ) = super<ValidatedInputUiSource>.checkValidation(loginRequested, onValidated)

    override fun get_getter(): (String) -> ValidationInput<*> =
        super<ValidatedInputUiSource>.get_getter()

    override fun toInputUiState(
        output: ValidatedInputOutput<Boolean>,
        value: StringValue,
        isChecked: Boolean,
        isEnabled: Boolean
    ): Flow<CheckboxUiState> = super<ValidatedInputUiSource>.toInputUiState(
        output,
        value,
        isChecked,
        isEnabled
    )
}
