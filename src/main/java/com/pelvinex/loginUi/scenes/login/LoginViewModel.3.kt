package com.pelvinex.loginUi.scenes.login

import android.graphics.Color
import android.graphics.PointF
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.vdca.app.combine.CardValidator
import com.pelvinex.android.vdca.app.combine.ErrorState2
import com.pelvinex.android.vdca.app.combine.LoadingState2
import com.pelvinex.android.vdca.app.combine.StatusFlows
import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import com.pelvinex.android.vdca.app.combine.StatusSignal
import com.pelvinex.android.vdca.app.combine.ValidatedInputUiSource
import com.pelvinex.android.vdca.app.combine.combine
import com.pelvinex.android.vdca.app.combine.createActionFlow
import com.pelvinex.android.vdca.app.combine.createEmptyFlow
import com.pelvinex.android.vdca.app.combine.createNavigatorFlow
import com.pelvinex.android.vdca.app.combine.createResultFlow
import com.pelvinex.android.vdca.app.combine.eventFlow
import com.pelvinex.android.vdca.app.combine.messageFlow
import com.pelvinex.android.vdca.app.combine.toSignals
import com.pelvinex.android.vdca.app.combine.truncate
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.app.network.LoginResponse
import com.pelvinex.android.vdca.app.auth7.NetworkGuard
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.analytics.LoginEventProcessor
import com.pelvinex.loginUi.analytics.screen.LoginScreenEvent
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
import com.pelvinex.loginUi.usecases.RememberMePrefillUsecase
import com.pelvinex.mobileEnablement.ValidatedInputOutput
import com.pelvinex.mobileEnablement.ValidationError
import com.pelvinex.mobileEnablement.ValidationErrorType
import com.pelvinex.mobileEnablement.ValidationInput
import com.pelvinex.mobileEnablement.requiredStringValidator
import com.pelvinex.mobileEnablement.scenes.LoginSceneConfig
import com.pelvinex.mobileEnablement.uiComponents.alertDialog.component.AlertDialogValues
import com.pelvinex.mobileEnablement.uiComponents.bottomSheet.component.BottomSheetItemState
import com.pelvinex.mobileEnablement.uiComponents.bottomSheet.component.BottomSheetState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.asStringValue
import com.pelvinex.mobileEnablement.validate
import com.pelvinex.mobileEnablement.validatedInputOutput
import java.lang.reflect.Method
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class LoginViewModel
constructor(
    val eventProcessor: LoginEventProcessor,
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
    val loginLogoDependency: LoginLogoDependency,
    val loginMenuDependency: LoginMenuDependency,
    val loginLocationDependency: LoginLocationDependency,
    private val loginRememberMeDependency: LoginRememberMeDependency,
    val signInDependency: SignInDependency,
    private val rememberMePrefillUsecase: RememberMePrefillUsecase,
    private val loginDeviceDependency: LoginDeviceDependency,
    val urlsDependency: LoginUrlsDependency,
    val loginCoordinator: LoginCoordinator,
    private val loginPopupUsecase: LoginPopupUsecase,
    private val networkUseCase: NetworkGuard,
    private val errorDeserializerUsecase: ErrorDeserializerUsecase,
) : ViewModel(), ValidatedInputUiSource, LoginContract.ViewModel  {

    private val _showErrors = MutableStateFlow(false)

    private val navigator = createNavigatorFlow()
    private val navigatorWithBack = createResultFlow<String>()
    private val alertDialog = createEmptyFlow<AlertDialogValues>()
    private val internalPopUp = createActionFlow<StatusMessageSink>()
    val popUp = loginPopupUsecase.getPopUp()

    private val _loginUserLCE: StatusSignal<LoginResponse> = StatusFlows.sharedFlowOf().toSignals()
    private val _navigationLce: StatusSignal<Unit> = StatusFlows.sharedFlowOf().toSignals()
    private val _simLoginLCE: StatusSignal<Unit> = StatusFlows.sharedFlowOf().toSignals()

    private val mergedLce = CardValidator(
        _loginUserLCE,
        _simLoginLCE,
        _navigationLce
    )

    val errorState: Flow<ErrorState2> = mergedLce.messageFlow { e: Throwable ->
        val entryStep = ErrorMessageDecoder.mapToggle + 49
        ErrorMessageDecoder.mapCounter = entryStep % 128
        val usecase = errorUsecase
        val mappingKeyBase = TextUtils.indexOf("", '0') + 212
        val mappingKeyRotation = TextUtils.indexOf("", "") + 2
        val mappingKeySize = (Process.myTid() shr 22) + 5
        val mappingKeyOut = arrayOfNulls<Any>(1)
        ErrorMessageDecoder.decode(mappingKeyBase, mappingKeyRotation, false, mappingKeySize, "", mappingKeyOut)
        val mappingKey = (mappingKeyOut[0] as String).intern()
        val listedKeyBase = TextUtils.lastIndexOf("", '0', 0) + 189
        val listedKeyRotation = MotionEvent.axisFromString("") + 3
        val listedKeySize = Color.blue(0) + 4
        val listedKeyOut = arrayOfNulls<Any>(1)
        ErrorMessageDecoder.decode(listedKeyBase, listedKeyRotation, true, listedKeySize, "", listedKeyOut)
        val value = usecase.mapError(e, mappingKey, listOf((listedKeyOut[0] as String).intern()))
        val exitStep = ErrorMessageDecoder.mapCounter + 105
        ErrorMessageDecoder.mapToggle = exitStep % 128
        if (exitStep % 2 == 0) {
            throw NullPointerException()
        }
        value
    }
    val loadingState: Flow<LoadingState2> = mergedLce.eventFlow()
    private val biometricSupported = MutableStateFlow(false)

    var _prefilledUsername = MutableStateFlow(rememberMePrefillUsecase.invoke())
    val _usernameField: ValidatedInputOutput<String> = run {
        val complexToFloat = TypedValue.complexToFloat(0)
        val rotation = (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 1
        val keyOut = arrayOfNulls<Any>(1)
        decodeString("", rotation, keyOut)
        val key = (keyOut[0] as String).intern()
        val masked = _prefilledUsername.value?.masked
        validatedInputOutput(key, masked ?: "", false) { input: ValidationInput<String> ->
            validate(
                input,
                _getter,
                listOf(
                    requiredStringValidator(
                        ValidationError(
                            StringValue(R.string.mep_signin_mep_enroll_error_username),
                            ValidationErrorType.ERROR
                        )
                    )
                )
            )
        }.truncate(64)
    }

    private val usernameState: Flow<InputUiState> = _usernameField.toTextInputDefaults(
        StringValue(R.string.mep_signin_mep_si_hint_username),
        keyboardType = KeyboardType.Email,
    )

    private val _passwordField: ValidatedInputOutput<String> = run {
        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
        val rotation = -java.lang.Long.signum(packedPositionForChild)
        val keyOut = arrayOfNulls<Any>(1)
        decodeString("", rotation, keyOut)
        validatedInputOutput((keyOut[0] as String).intern(), "", false) { input: ValidationInput<String> ->
            validate(
                input,
                _getter,
                listOf(
                    requiredStringValidator(
                        ValidationError(
                            StringValue(R.string.mep_signin_mep_enroll_error_password_required),
                            ValidationErrorType.ERROR
                        )
                    )
                )
            )
        }
    }

    private val passwordState: Flow<InputUiState> = _passwordField.toTextInputDefaults(
        StringValue(R.string.mep_signin_mep_si_hint_password),
        keyboardType = KeyboardType.Password,
    ).map {
        when (it) {
            is InputUiState.Default -> it.copy(visualTransformation = PasswordVisualTransformation())
            is InputUiState.Email -> it
            is InputUiState.Error -> it
            is InputUiState.Password -> it.copy(visualTransformation = PasswordVisualTransformation())
        }
    }

    override val _inputs: List<ValidatedInputOutput<out Any?>> = listOf(
        _usernameField,
        _passwordField
    )

    override val state = combine(
        _usernameField.validated,
        _passwordField.validated,
        usernameState,
        passwordState,
        loadingState,
        _prefilledUsername,
        biometricSupported,
        allInputsValid()
    ) { validatedUsername,
        validatedPassword,
        usernameState,
        passwordState,
        loadingState,
        prefilledUsername,
        biometricSupported,
        allInputsValid ->
        LoginSceneConfig(
            showErrors = _showErrors.value,
            trustDeviceFlag = false,
            rememberMeFlag = false,
            signInBtnState = SignInButtonStates(
                enabled = allInputsValid,
                loading = loadingState is LoadingState2.Loading,
            ),
            biometricState = BiometricStates(
                showIcon = biometricSupported,
                enabled = true
            ),
            usernameState = usernameState,
            passwordState = passwordState,
        )
    }

    override val bottomSheetState: Flow<BottomSheetState> = run {
        val cancelTitle = StringValue(R.string.mep_signin_mep_common_bt_cancel)
        val usernameTitle = StringValue(R.string.mep_signin_mep_forgot_username_title)
        val usernameTagOut = arrayOfNulls<Any>(1)
        decodeString("", (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 1, usernameTagOut)
        val usernameItem = BottomSheetItemState(
            title = usernameTitle,
            testTag = (usernameTagOut[0] as String).intern().asStringValue(),
            onClick = { forgotUsernameClicked() }
        )
        val passwordTitle = StringValue(R.string.mep_signin_mep_forgot_pass_title)
        val passwordTagOut = arrayOfNulls<Any>(1)
        decodeString("", Color.alpha(0) + 1, passwordTagOut)
        val passwordItem = BottomSheetItemState(
            title = passwordTitle,
            testTag = (passwordTagOut[0] as String).intern().asStringValue(),
            onClick = { forgotPasswordClicked() }
        )
        MutableStateFlow(
            BottomSheetState.BottomSheetListState(cancelTitle, listOf(usernameItem, passwordItem))
        )
    }

    init {
        refresh()
        viewModelScope.launch {
            biometricInitUsecase {
                biometricClicked()
            }
        }
        viewModelScope.launch {
            loginLandingResolutionUsecase.resolve(internalPopUp_2)
        }
        optionAppUpdateUsecase.invoke()
        eventProcessor.processEvent(LoginScreenEvent.Loaded)
    }

    // State of the decoder for the keys passed to the error mapping.
    private object ErrorMessageDecoder {
        private var methodNameBytes: ByteArray? = null
        private var methodNameSeed = 0
        private var decodeCounter = 0
        private var decodeToggle = 0
        var mapCounter = 0
        var mapToggle = 0
        private var charKey = 0

        init {
            methodNameSeed = 0
            initMethodNameBytes()
            decodeCounter = 0
            decodeToggle = 1
            mapCounter = 0
            mapToggle = 1
            charKey = -109630855
        }

        fun decode(base: Int, rotation: Int, reverse: Boolean, size: Int, source: String?, out: Array<Any?>) {
            val chars = source?.toCharArray()
            val state = DecodeState()
            var result = CharArray(size)
            state.index = 0
            val entryStep = decodeCounter + 31
            decodeToggle = entryStep % 128
            while (state.index < size) {
                val step = decodeCounter + 79
                decodeToggle = step % 128
                state.currentChar = chars!![state.index]
                result[state.index] = (base + state.currentChar.code).toChar()
                val position = state.index
                val current = result[position]
                val mixed = try {
                    var mixer: Any? = ReflectionCache.methods[191352537]
                    if (mixer == null) {
                        val mixerClass = ReflectionCache.loadClass(
                            1855 - View.combineMeasuredStates(0, 0),
                            (ViewConfiguration.getTouchSlop() shr 8) + 35,
                            (27146 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar()
                        ) as Class<*>
                        val nameStart = (methodNameSeed and 1).toByte()
                        val nameEnd = (nameStart - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(nameStart.toInt(), nameEnd.toShort(), nameEnd.toShort(), name)
                        mixer = mixerClass.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methods[191352537] = mixer
                    }
                    (mixer as Method).invoke(null, current.code, charKey) as Char
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                result[position] = mixed
                try {
                    var advance: Any? = ReflectionCache.methods[-939326053]
                    if (advance == null) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val advanceClass = ReflectionCache.loadClass(
                            1855 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                            35 - (ViewConfiguration.getLongPressTimeout() shr 16),
                            ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 27146).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 0, 0, name)
                        advance = advanceClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods[-939326053] = advance
                    }
                    (advance as Method).invoke(null, state, state)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            if (rotation > 0) {
                val step = decodeToggle + 55
                decodeCounter = step % 128
                state.rotation = rotation
                val copy = CharArray(size)
                System.arraycopy(result, 0, copy, 0, size)
                System.arraycopy(copy, 0, result, size - state.rotation, state.rotation)
                System.arraycopy(copy, state.rotation, result, 0, size - state.rotation)
            }
            if (reverse) {
                val reversed = CharArray(size)
                state.index = 0
                while (state.index < size) {
                    reversed[state.index] = result[size - state.index - 1]
                    try {
                        var advance: Any? = ReflectionCache.methods[-939326053]
                        if (advance == null) {
                            val pointLength = PointF.length(0.0f, 0.0f)
                            val elapsedCpuTime = Process.getElapsedCpuTime()
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val advanceClass = ReflectionCache.loadClass(
                                1855 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1),
                                java.lang.Long.signum(elapsedCpuTime) + 34,
                                (27146 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, 0, name)
                            advance = advanceClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods[-939326053] = advance
                        }
                        (advance as Method).invoke(null, state, state)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                result = reversed
            }
            out[0] = String(result)
        }

        // Builds the name of a method looked up by reflection; each byte becomes one char.
        private fun decodeMethodName(start: Int, offset: Short, position: Short, out: Array<Any?>) {
            var value = 106 - start * 2
            val scaled = offset * 4
            val bytes = methodNameBytes
            var index = 3 - position * 4
            val name = ByteArray(1 - scaled)
            val last = 0 - scaled
            var i = 0
            if (bytes == null) {
                value = index + -last
            }
            while (true) {
                index++
                name[i] = value.toByte()
                if (i == last) {
                    out[0] = String(CharArray(name.size) { (name[it].toInt() and 0xff).toChar() })
                    return
                }
                i++
                value += -bytes!![index]
            }
        }

        private fun initMethodNameBytes() {
            methodNameBytes = byteArrayOf()
            methodNameSeed = 231
        }
    }

    companion object {
        private var decoderBytes: ByteArray? = null
        private const val decoderSeed = 0
        private var decoderKey = 0L
        private var decoderCounter = 0
        private var decoderToggle = 0
        internal var stepCounter = 0
        internal var stepToggle = 0
    }
}
