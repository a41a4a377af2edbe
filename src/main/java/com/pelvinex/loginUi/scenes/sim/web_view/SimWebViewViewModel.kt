package com.pelvinex.loginUi.scenes.sim.web_view

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.vdca.app.auth6.ResponseSource
import com.pelvinex.android.vdca.app.businesscontext.UsernameLookup
import com.pelvinex.android.vdca.app.combine.CardValidator
import com.pelvinex.android.vdca.app.combine.ErrorState
import com.pelvinex.android.vdca.app.combine.LceFlow
import com.pelvinex.android.vdca.app.combine.LceState
import com.pelvinex.android.vdca.app.combine.LoadingState2
import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import com.pelvinex.android.vdca.app.combine.createEmptyFlow
import com.pelvinex.android.vdca.app.combine.createNavigatorFlow
import com.pelvinex.android.vdca.app.combine.mapErrors
import com.pelvinex.android.vdca.app.combine.onEachError
import com.pelvinex.android.vdca.app.combine.onEachValue
import com.pelvinex.android.vdca.app.combine.resultFlow
import com.pelvinex.android.vdca.app.combine.setCallbackOnce
import com.pelvinex.android.vdca.app.combine.toLoadingState
import com.pelvinex.android.vdca.app.combine.trackIn
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.SimWebViewOperationType
import com.pelvinex.loginUi.SimWebViewType
import com.pelvinex.loginUi.dependencies.LoginDeviceDependency
import com.pelvinex.loginUi.dependencies.LoginRememberMeDependency
import com.pelvinex.loginUi.dependencies.SignInDependency
import com.pelvinex.loginUi.entities.GatewayNavigator
import com.pelvinex.loginUi.scenes.sim.success.SimSuccessContract
import com.pelvinex.loginUi.scenes.sim.welcome.SimWelcomeContract
import com.pelvinex.loginUi.usecases.BiometricDisableUsecase
import com.pelvinex.loginUi.usecases.ErrorUsecase
import com.pelvinex.loginUi.usecases.LoginPopupUsecase
import com.pelvinex.loginUi.usecases.LoginStateUsecase
import com.pelvinex.loginUi.usecases.LoginType
import com.pelvinex.loginUi.usecases.LoginUsecase
import com.pelvinex.loginUi.usecases.LogoutUsecase
import com.pelvinex.loginUi.usecases.SimEncryptUsecase
import com.pelvinex.loginUi.usecases.SimResultUsecase
import com.pelvinex.loginUi.usecases.SimSharedSecretUsecase
import com.pelvinex.loginUi.usecases.SimUrlUsecase
import com.pelvinex.loginUi.usecases.SimWebResult
import com.pelvinex.loginUi.usecases.SimWebResultType
import com.pelvinex.mobileEnablement.uiComponents.alertDialog.component.AlertDialogValues
import com.pelvinex.mobileEnablement.uiComponents.textField.component.ButtonValue
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import android.webkit.WebView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Runs the issuer's SIM web page: loads its address, answers its requests with encrypted data and
 * turns the result it posts back into the next step (sign in, success or welcome scene, or back).
 */
class SimWebViewViewModel(
    val type: SimWebViewType,
    private val simUrlUsecase: SimUrlUsecase,
    private val simEncryptUsecase: SimEncryptUsecase,
    private val simResultUsecase: SimResultUsecase,
    private val errorUsecase: ErrorUsecase,
    val signInDependency: SignInDependency,
    private val gatewayNavigator: GatewayNavigator,
    private val simSharedSecretUsecase: SimSharedSecretUsecase,
    private val loginStateUsecase: LoginStateUsecase,
    private val loginUsecase: LoginUsecase,
    private val usernameLookup: UsernameLookup,
    private val loginDeviceDependency: LoginDeviceDependency,
    private val biometricDisableUsecase: BiometricDisableUsecase,
    private val loginRememberMeDependency: LoginRememberMeDependency,
    private val loginPopupUsecase: LoginPopupUsecase,
    val logoutUsecase: LogoutUsecase,
    private val responseSource: ResponseSource,
) : ViewModel(), SimWebViewContract.ViewModel {

    val TAG: String = SimWebViewViewModel::class.java.simpleName

    val navigator = createNavigatorFlow()
    val alertDialog = createEmptyFlow<AlertDialogValues>()
    private val popUp = loginPopupUsecase.popUp

    // The shared secret the page's data is encrypted with; one per web view session.
    private val sharedSecret: ByteArray = simSharedSecretUsecase()

    private val _urlLce = LceFlow<String>()
    private val _resultLce = LceFlow<SimWebResult>()
    private val mergedLce = CardValidator(_urlLce, _resultLce)

    val errorState: Flow<ErrorState?> = mergedLce.mapErrors { errorUsecase.mapError(it) }
    override val loadingState: Flow<LoadingState2> = mergedLce.toLoadingState()

    override val state: Flow<SimWebViewContract.State> = SimWebViewMappedFlow(
        _urlLce.state.filterIsInstance<LceState.Content<String>>().map { it.value },
        this,
    )

    override val jsInvocation: MutableStateFlow<WebView.() -> Unit> = MutableStateFlow {}

    private val _simWelcomeState = MutableStateFlow<SimWelcomeState?>(null)
    override val simWelcomeState: Flow<SimWelcomeState> = _simWelcomeState.filterIsInstance()

    private val _simSuccessState = MutableStateFlow<SimSuccessState?>(null)
    override val simSuccessState: Flow<SimSuccessState> = _simSuccessState.filterIsInstance()

    init {
        resultFlow {
            loginDeviceDependency.profileDevice()
            simUrlUsecase(sharedSecret, type)
        }
            .trackIn(_urlLce)
            .launchIn(viewModelScope)
    }

    /** The page asks for encrypted data: the answer is handed back to it as a script. */
    override fun aa(key: String, value: String) {
        viewModelScope.launch {
            simEncryptUsecase(key, value, sharedSecret)?.let { js ->
                val callback = EvaluateJsCallback(js, this@SimWebViewViewModel)
                jsInvocation.value = { callback(this) }
            }
        }
    }

    /** The page posts its result. */
    override fun ad(message: String) {
        resultFlow { simResultUsecase(message, type.operationType) }
            .trackIn(_resultLce)
            .onEachValue { onResult(it) }
            .launchIn(viewModelScope)
    }

    /** A message the page sends through the app interface carries its result. */
    fun handleJsMessage(requestId: String, methodName: String, jsonData: String) {
        ad(jsonData)
    }

    fun onWebViewPageFinished() {
        signInDependency.webViewRegistrationAttempted()
    }

    private suspend fun onResult(result: SimWebResult) {
        if (result !is SimWebResult.Success) {
            popUp.setCallbackOnce(NavResultErrorMessage(result))
            navigateBack()
            return
        }
        when (result.type) {
            SimWebResultType.AUTO_LOGIN -> signIn(result)
            SimWebResultType.CLOSE_ERROR -> {
                popUp.setCallbackOnce(SimLoginErrorMessage(result))
                navigateBack()
            }
            SimWebResultType.CLOSE_SUCCESS -> when (type.operationType) {
                SimWebViewOperationType.ActivateCard -> {
                    popUp.setCallbackOnce(CardActivatedMessage)
                    _simSuccessState.value = SimSuccessState(
                        SimSuccessContract.Args(SimSuccessContract.SimSuccessType.ACTIVATE_CARD) { navigateBack() },
                    )
                }
                SimWebViewOperationType.NeedUsername -> _simSuccessState.value = SimSuccessState(
                    SimSuccessContract.Args(SimSuccessContract.SimSuccessType.REGISTER) { navigateBack() },
                )
                SimWebViewOperationType.ForgotPassword -> _simWelcomeState.value = SimWelcomeState(
                    SimWelcomeContract.Args(SimWelcomeContract.Mode.FORGOT_PASSWORD) { navigateBack() },
                )
                SimWebViewOperationType.ForgotUsername,
                SimWebViewOperationType.Login -> {
                    popUp.setCallbackOnce(SimSuccessMessage(result))
                    navigateBack()
                }
            }
        }
    }

    // The page signed the user in: finish the sign in with its code.
    private suspend fun signIn(result: SimWebResult.Success) {
        popUp.setCallbackOnce(AutoLoginSuccessMessage(result))
        resultFlow { loginUsecase.login(LoginType.SimAuthCode(result)) }
            .onEachValue {
                loginRememberMeDependency.setRememberMeEnabled(true)
                biometricDisableUsecase()
                loginStateUsecase.handle(it, popUp, navigator)
            }
            .onEachError {
                popUp.setCallbackOnce(SimLoginErrorMessage(result))
                navigateBack()
            }
            .launchIn(viewModelScope)
    }

    fun navigateBack() {
        navigator.setCallbackOnce(PopBackStackAction)
    }

    /** Leaving the page asks first; confirming signs out and goes back. */
    fun onBackPressed() {
        alertDialog.value = AlertDialogValues(
            title = StringValue(R.string.mep_signin_mep_webviews_back_dialog_title),
            text = StringValue(R.string.mep_signin_mep_webviews_back_dialog_subtitle),
            positiveButton = ButtonValue(StringValue(R.string.mep_signin_close)) {
                alertDialog.value = null
                viewModelScope.launch { LogoutAndNavigateBack(this@SimWebViewViewModel)(this) }
            },
            negativeButton = ButtonValue(StringValue(R.string.mep_signin_mep_common_bt_cancel)) {
                alertDialog.value = null
            },
        )
    }
}
