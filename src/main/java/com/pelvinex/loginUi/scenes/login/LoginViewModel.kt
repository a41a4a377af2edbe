package com.pelvinex.loginUi.scenes.login

import android.view.ViewConfiguration
import androidx.lifecycle.ViewModel
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.ramcosta.composedestinations.result.ResultBackNavigator
import com.pelvinex.android.vdca.app.auth7.AuthState
import com.pelvinex.android.vdca.app.auth7.NetworkGuard
import com.pelvinex.android.vdca.app.combine.ErrorState2
import com.pelvinex.android.vdca.app.combine.LoadingState2
import com.pelvinex.android.vdca.app.combine.MergedLceState
import com.pelvinex.android.vdca.app.combine.StateHolder
import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import com.pelvinex.android.vdca.app.combine.ValidatedInputUiSource
import com.pelvinex.loginUi.analytics.LoginEventProcessor
import com.pelvinex.loginUi.dependencies.LoginDeviceDependency
import com.pelvinex.loginUi.dependencies.LoginLocationDependency
import com.pelvinex.loginUi.dependencies.LoginLogoDependency
import com.pelvinex.loginUi.dependencies.LoginMenuDependency
import com.pelvinex.loginUi.dependencies.LoginRememberMeDependency
import com.pelvinex.loginUi.dependencies.LoginUrlsDependency
import com.pelvinex.loginUi.dependencies.SignInDependency
import com.pelvinex.loginUi.entities.GatewayNavigator
import com.pelvinex.loginUi.navigation.LoginCoordinator
import com.pelvinex.loginUi.usecases.BiometricClickedUsecase
import com.pelvinex.loginUi.usecases.BiometricDisableUsecase
import com.pelvinex.loginUi.usecases.BiometricInitUsecase
import com.pelvinex.loginUi.usecases.BiometricShowUsecase
import com.pelvinex.loginUi.usecases.ErrorDeserializerUsecase
import com.pelvinex.loginUi.usecases.ErrorUsecase
import com.pelvinex.loginUi.usecases.LoginLandingResolutionUsecase
import com.pelvinex.loginUi.usecases.LoginPopupUsecase
import com.pelvinex.loginUi.usecases.LoginStateUsecase
import com.pelvinex.loginUi.usecases.LoginUsecase
import com.pelvinex.loginUi.usecases.OptionalAppUpdateUsecase
import com.pelvinex.loginUi.usecases.PrefillUsername
import com.pelvinex.loginUi.usecases.RememberMePrefillUsecase
import com.pelvinex.mobileEnablement.ValidatedInputOutput
import com.pelvinex.mobileEnablement.scenes.LoginSceneConfig
import com.pelvinex.mobileEnablement.uiComponents.alertDialog.component.AlertDialogValues
import com.pelvinex.mobileEnablement.uiComponents.bottomSheet.component.BottomSheetState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class LoginViewModel(
    private val eventProcessor: LoginEventProcessor,
    private val gatewayNavigator: GatewayNavigator,
    private val errorUsecase: ErrorUsecase,
    private val loginUsecase: LoginUsecase,
    private val loginStateUsecase: LoginStateUsecase,
    private val biometricInitUsecase: BiometricInitUsecase,
    private val biometricShowUsecase: BiometricShowUsecase,
    private val biometricDisableUsecase: BiometricDisableUsecase,
    private val biometricClickedUsecase: BiometricClickedUsecase,
    private val loginLandingResolutionUsecase: LoginLandingResolutionUsecase,
    private val optionAppUpdateUsecase: OptionalAppUpdateUsecase,
    private val loginLogoDependency: LoginLogoDependency,
    private val loginMenuDependency: LoginMenuDependency,
    private val loginLocationDependency: LoginLocationDependency,
    private val loginRememberMeDependency: LoginRememberMeDependency,
    private val signInDependency: SignInDependency,
    private val rememberMePrefillUsecase: RememberMePrefillUsecase,
    private val loginDeviceDependency: LoginDeviceDependency,
    private val urlsDependency: LoginUrlsDependency,
    private val loginCoordinator: LoginCoordinator,
    private val loginPopupUsecase: LoginPopupUsecase,
    private val networkUseCase: NetworkGuard,
    private val errorDeserializerUsecase: ErrorDeserializerUsecase
) : ViewModel(), ValidatedInputUiSource<Collection<ValidatedInputOutput<*>>, LoginSceneConfig>, LoginContract.ViewModel {

    private val _showErrors = MutableStateFlow(false)

    private val navigator = MutableStateFlow<(DestinationsNavigator.() -> Unit)>(value = {})
    private val navigatorWithBack = MutableStateFlow<(ResultBackNavigator<String>.() -> Unit)>(value = {})
    private val alertDialog = MutableStateFlow<AlertDialogValues?>(value = null)
    private val internalPopUp = MutableStateFlow<(StatusMessageSink.() -> Unit)?>(value = null)
    private val popUp = MutableStateFlow<(StatusMessageSink.() -> Unit)?>(value = null)

    private val _loginUserLCE = StateHolder<AuthState>()
    private val _navigationLce = StateHolder<Unit>()
    private val _simLoginLCE = StateHolder<Unit>()

    private val mergedLce = MergedLceState(_loginUserLCE, _navigationLce, _simLoginLCE)
    private val errorState: Flow<ErrorState2> = mergedLce.errorState
    private val loadingState: Flow<LoadingState2> = mergedLce.loadingState

    private val biometricSupported = MutableStateFlow(false)

    private var _prefilledUsername = MutableStateFlow(PrefillUsername())
    private val _usernameField: ValidatedInputOutput<String> = ValidatedInputOutput("", _showErrors)
    private val usernameState: Flow<InputUiState> = _usernameField.uiState
    private val _passwordField: ValidatedInputOutput<String> = ValidatedInputOutput("", _showErrors)
    private val passwordState: Flow<InputUiState> = _passwordField.uiState
    private val _inputs = listOf<ValidatedInputOutput<*>>(_usernameField, _passwordField)

    private val state: Flow<LoginSceneConfig> = loginStateUsecase()
    private val bottomSheetState: Flow<BottomSheetState> = eventProcessor.bottomSheetState

    companion object {
        private var stringTable: ByteArray? = null
        private const val STRING_TABLE_OFFSET = 0
        private var xorKey: Long = 0

        @JvmField
        val ERROR_EXPIRED_TOKEN: String

        init {
            initStatics()
            initXorKey()
            // The error key is decoded once when the class is loaded.
            val decodeFlag = 1 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
            val result = arrayOfNulls<Any>(1)
            decrypt("", decodeFlag, result)
            ERROR_EXPIRED_TOKEN = (result[0] as String).intern()
        }
    }
}
