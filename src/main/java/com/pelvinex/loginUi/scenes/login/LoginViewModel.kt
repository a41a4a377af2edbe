/*
 * Drives a login screen by combining two validated inputs (username and password) with the loading
 * state, the prefilled username and biometric availability into one LoginSceneConfig flow, whose
 * buttons call back into the view model. A password or biometric login runs through onLoginClicked
 * as one result flow: it profiles the device, logs in, turns HTTP failures into dialogs or errors,
 * records progress in _loginUserLCE and hands the result to loginStateUsecase. That flow, a
 * navigation flow fed by executeNavigation and a third flow are merged, so errorState and
 * loadingState each come from one source. Field keys, test tags and error keys are built at
 * runtime by the decoders in the nested object, the companion object and the file-level functions.
 * These decoders look up helper methods by reflection and cache them under integer keys.
 */
package com.pelvinex.loginUi.scenes.login

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.ui.text.input.KeyboardType
import com.pelvinex.mobileEnablement.uiUtil.IconButtonState
import com.pelvinex.mobileEnablement.uiComponents.dropdownMenu.component.DropDownMenuItemState
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.vdca.app.auth7.AuthState
import com.pelvinex.android.vdca.app.auth7.NetworkGuard
import com.pelvinex.android.vdca.app.cipher.KeyedCipherState
import com.pelvinex.android.vdca.app.cipher.TableCipherState
import com.pelvinex.android.vdca.app.combine.CardValidator
import com.pelvinex.android.vdca.app.combine.ErrorState
import com.pelvinex.android.vdca.app.combine.LoadingState2
import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import com.pelvinex.android.vdca.app.combine.ValidatedInputUiSource
import com.pelvinex.android.vdca.app.combine.combine
import com.pelvinex.android.vdca.app.combine.LceFlow
import com.pelvinex.android.vdca.app.combine.LceState
import com.pelvinex.android.vdca.app.combine.mapErrors
import com.pelvinex.android.vdca.app.combine.mapFailure
import com.pelvinex.android.vdca.app.combine.onEachError
import com.pelvinex.android.vdca.app.combine.onEachValue
import com.pelvinex.android.vdca.app.combine.resultFlow
import com.pelvinex.android.vdca.app.combine.toLoadingState
import com.pelvinex.android.vdca.app.combine.trackIn
import com.pelvinex.android.vdca.app.combine.truncateInput
import com.pelvinex.android.vdca.app.combine.createActionFlow
import com.pelvinex.android.vdca.app.combine.createEmptyFlow
import com.pelvinex.android.vdca.app.combine.createNavigatorFlow
import com.pelvinex.android.vdca.app.combine.createResultFlow
import com.pelvinex.android.vdca.app.combine.setCallbackOnce
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.result2.ResultException
import com.pelvinex.android.vdca.app.runtime.ReflectionRegistry
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.util.DecodeState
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
import com.pelvinex.loginUi.usecases.LoginType
import com.pelvinex.loginUi.usecases.LoginUsecase
import com.pelvinex.loginUi.usecases.OptionalAppUpdateUsecase
import com.pelvinex.loginUi.usecases.PrefillUsername
import com.pelvinex.loginUi.usecases.RememberMePrefillUsecase
import com.pelvinex.mobileEnablement.ValidatedInputOutput
import com.pelvinex.mobileEnablement.ValidationError
import com.pelvinex.mobileEnablement.ValidationErrorType
import com.pelvinex.mobileEnablement.ValidationInput
import com.pelvinex.mobileEnablement.ValidationType
import com.pelvinex.mobileEnablement.requiredStringValidator
import com.pelvinex.mobileEnablement.scenes.LoginSceneConfig
import com.pelvinex.mobileEnablement.uiComponents.alertDialog.component.AlertDialogValues
import com.pelvinex.mobileEnablement.uiComponents.bottomSheet.component.BottomSheetItemState
import com.pelvinex.mobileEnablement.uiComponents.bottomSheet.component.BottomSheetState
import com.pelvinex.mobileEnablement.uiComponents.checkbox.component.CheckboxUiState
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageManager
import com.pelvinex.mobileEnablement.uiComponents.textField.component.ButtonValue
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.asStringValue
import com.pelvinex.mobileEnablement.validate
import com.pelvinex.mobileEnablement.validatedInputOutput
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.ramcosta.composedestinations.result.ResultBackNavigator
import java.lang.reflect.Method
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Constructor parameters without private become public properties, so the action objects this
 * class passes itself to, such as MoreInfoClickAction or LogoTapCoroutine, can reach those
 * dependencies through it.
 */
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

    // Starts false; no code in this class writes it.
    override val _showErrors = MutableStateFlow(false)

    // Navigation is requested by setting a one-time callback on this flow with setCallbackOnce
    // from the forgot-username and forgot-password handlers; the same flow is given to
    // loginStateUsecase.handle after a successful login.
    override val navigator = createNavigatorFlow()
    override val navigatorWithBack = createResultFlow<String>()
    override val alertDialog = createEmptyFlow<AlertDialogValues>()
    // The same sink goes to loginLandingResolutionUsecase at start-up and to loginStateUsecase
    // after login.
    override val internalPopUp = createActionFlow<StatusMessageSink>()
    // Not created here: this is the popup flow owned by loginPopupUsecase, exposed unchanged.
    override val popUp = loginPopupUsecase.popUp

    // Progress of a login attempt; onLoginClicked tracks into it and refresh resets it to Initial.
    private val _loginUserLCE: LceFlow<AuthState> = LceFlow()
    // Receives an Error when executeNavigation catches a ResultException, so navigation failures
    // reach errorState through the merge.
    private val _navigationLce: LceFlow<Unit> = LceFlow()
    private val _simLoginLCE: LceFlow<Unit> = LceFlow()

    // errorState and loadingState are both derived from this merge of the three LCE flows rather
    // than from any single one.
    private val mergedLce = CardValidator(
        _loginUserLCE,
        _simLoginLCE,
        _navigationLce
    )

    // Each error from the merged flows becomes an ErrorState through errorUsecase.mapError, which
    // gets a mapping key and a one-element list; ErrorMessageDecoder.decode builds both again
    // every time an error arrives.
    override val errorState: Flow<ErrorState?> = mergedLce.mapErrors { e: Throwable ->
        val entryStep = ErrorMessageDecoder.mapToggle + 49
        // mapCounter and mapToggle live in ErrorMessageDecoder; taking the sums modulo 128 keeps
        // both between 0 and 127.
        ErrorMessageDecoder.mapCounter = entryStep % 128
        val usecase = errorUsecase
        // TextUtils.indexOf finds no '0' in an empty text and gives -1, so the base is 211; an
        // empty string is found at 0 in an empty text, so the rotation is 2.
        val mappingKeyBase = TextUtils.indexOf("", '0') + 212
        val mappingKeyRotation = TextUtils.indexOf("", "") + 2
        val mappingKeySize = (Process.myTid() shr 22) + 5
        val mappingKeyOut = arrayOfNulls<Any>(1)
        ErrorMessageDecoder.decode(mappingKeyBase, mappingKeyRotation, false, mappingKeySize, "", mappingKeyOut)
        val mappingKey = (mappingKeyOut[0] as String).intern()
        // lastIndexOf on an empty text also gives -1, so this base is 188; Color.blue(0) is 0, so
        // the size is 4, and this second decode also reverses its output.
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
    // Built from the same merge as errorState; state passes its isLoading to the sign-in button.
    override val loadingState: Flow<LoadingState2> = mergedLce.toLoadingState()
    // Starts false, so no biometric button is built until refresh's coroutine stores
    // biometricShowUsecase's answer; disableBiometric sets it back to false.
    private val biometricSupported = MutableStateFlow(false)

    // Holds what rememberMePrefillUsecase returns at construction; after a successful login it is
    // read from the use case again, and its masked form seeds the username field.
    var _prefilledUsername = MutableStateFlow(rememberMePrefillUsecase.invoke())
    // The username field gets its key from decrypt and starts with the masked prefilled username,
    // or empty text when there is none. A required-string validator reports the username error,
    // and input is cut to 64 characters.
    val _usernameField: ValidatedInputOutput<String> = run {
        val complexToFloat = TypedValue.complexToFloat(0)
        // complexToFloat(0) is 0.0f, so the sign term is 0 and decrypt gets rotation 1.
        val rotation = (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 1
        val keyOut = arrayOfNulls<Any>(1)
        decrypt("", rotation, keyOut)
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
        }.truncateInput(64)
    }

    // Shown with the username hint and an email keyboard; state later replaces its onFocusChanged
    // with UsernameFocusAction.
    private val usernameState: Flow<InputUiState> = _usernameField.toInputUiState(
        StringValue(R.string.mep_signin_mep_si_hint_username),
        keyboardType = KeyboardType.Email,
    )

    // Built the same way as the username field, but it starts empty, has no length limit and
    // reports the password-required error.
    private val _passwordField: ValidatedInputOutput<String> = run {
        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
        val rotation = -java.lang.Long.signum(packedPositionForChild)
        val keyOut = arrayOfNulls<Any>(1)
        decrypt("", rotation, keyOut)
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

    // The password UI state passes through PasswordToggleFlow before state reads it.
    private val passwordState: Flow<InputUiState> = PasswordToggleFlow(
        _passwordField.toInputUiState(
            StringValue(R.string.mep_signin_mep_si_hint_password),
            keyboardType = KeyboardType.Password,
        )
    )

    // Registers both fields with ValidatedInputUiSource; allInputsValid(), used by state, is not
    // defined in this class.
    override val _inputs: List<ValidatedInputOutput<out Any?>> = listOf(
        _usernameField,
        _passwordField
    )

    // Any emission of the eight flows rebuilds the whole LoginSceneConfig with fresh handlers, so
    // each handler captures that emission's values. For example, NextClickedAction receives the
    // prefilled username and both input states as they were when the config was built, and the
    // password Done action and the sign-in button share the same checkValidation call.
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
            logo = IconButtonState(
                R.drawable.img_signin_logo,
                StringValue(R.string.mep_signin_mep_si_logo),
                onTap = { viewModelScope.launch { LogoTapCoroutine(this@LoginViewModel).tapLogo() } },
                onLongPress = { viewModelScope.launch { loginLogoDependency.onLogoLongPressed() } },
            ),
            moreButton = ButtonUiState(
                StringValue(R.string.mep_signin_mep_si_more_info),
                onClick = MoreInfoClickAction(this),
            ),
            username = usernameState.copy(
                onFocusChanged = UsernameFocusAction(prefilledUsername, validatedUsername, this, usernameState),
            ),
            password = passwordState.copy(
                onDone = { checkValidation(allInputsValid, NextClickedAction(this, prefilledUsername, usernameState, passwordState)) },
            ),
            forgotButton = ButtonUiState(StringValue(R.string.mep_signin_mep_si_forgot)),
            signInButton = ButtonUiState(
                StringValue(R.string.mep_signin_mep_si_bt_signin),
                loading = loadingState.isLoading,
                onClick = { checkValidation(allInputsValid, NextClickedAction(this, prefilledUsername, usernameState, passwordState)) },
            ),
            signInBiometricButton = if (biometricSupported) {
                // Built only while biometricSupported is true; otherwise the config carries no
                // biometric button.
                ButtonUiState(StringValue(R.string.mep_signin_mep_si_bt_biometric), onClick = BiometricClickAction(this))
            } else {
                null
            },
            enrollButton = ButtonUiState(
                StringValue(R.string.mep_signin_mep_si_bt_activate_card),
                onClick = EnrollNavigationAction(this),
            ),
            signupButton = ButtonUiState(
                StringValue(R.string.mep_signin_mep_si_bt_signup),
                onClick = SignUpNavigationAction(this),
            ),
            menuItems = listOfNotNull(
                DropDownMenuItemState(
                    StringValue(R.string.mep_signin_mep_nav_locations),
                    onItemClicked = LocationMenuClickAction(this),
                ).takeIf { loginLocationDependency.isLocationAvailable() },
                DropDownMenuItemState(StringValue(R.string.mep_signin_mep_nav_aboutus), onItemClicked = AboutUsClickAction(this)),
                DropDownMenuItemState(StringValue(R.string.mep_signin_mep_contact_us), onItemClicked = ContactUsClickAction(this)),
                DropDownMenuItemState(StringValue(R.string.mep_signin_mep_si_footer_learn_more), onItemClicked = LearnMoreClickAction(this)),
            ),
            backgroundImage = signInDependency.getLoginBackgroundResource(),
        )
    }

    // The bottom sheet never changes. It is a single MutableStateFlow holding a cancel title and
    // two items, forgot username and forgot password, each with a test tag from decrypt and a
    // click handler that goes through executeNavigation.
    override val bottomSheetState: Flow<BottomSheetState> = run {
        val cancelTitle = StringValue(R.string.mep_signin_mep_common_bt_cancel)
        val usernameTitle = StringValue(R.string.mep_signin_mep_forgot_username_title)
        val usernameTagOut = arrayOfNulls<Any>(1)
        decrypt("", (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 1, usernameTagOut)
        val usernameItem = BottomSheetItemState(
            name = usernameTitle,
            testTag = (usernameTagOut[0] as String).intern().asStringValue(),
            onItemClicked = { forgotUsernameClicked() }
        )
        val passwordTitle = StringValue(R.string.mep_signin_mep_forgot_pass_title)
        val passwordTagOut = arrayOfNulls<Any>(1)
        // Color.alpha(0) is 0, so the password tag is decrypted with key 1.
        decrypt("", Color.alpha(0) + 1, passwordTagOut)
        val passwordItem = BottomSheetItemState(
            name = passwordTitle,
            testTag = (passwordTagOut[0] as String).intern().asStringValue(),
            onItemClicked = { forgotPasswordClicked() }
        )
        MutableStateFlow(
            BottomSheetState.BottomSheetListState(cancelTitle, listOf(usernameItem, passwordItem))
        )
    }

    // refresh runs first, resetting the login LCE and starting the biometric check. Then
    // coroutines start biometric init, whose callback logs in through onLoginBiometric, and
    // landing resolution with internalPopUp. The app-update call and the Loaded event run without
    // suspending, so the event can be sent before either coroutine finishes.
    init {
        refresh()
        viewModelScope.launch {
            biometricInitUsecase {
                onLoginBiometric()
            }
        }
        viewModelScope.launch {
            loginLandingResolutionUsecase.resolve(internalPopUp)
        }
        optionAppUpdateUsecase.invoke()
        eventProcessor.processEvent(LoginScreenEvent.Loaded)
    }

    // State of the decoder for the keys passed to the error mapping.
    private object ErrorMessageDecoder {
        /**
         * Table read by decodeMethodName; when it is null, that function takes its start value
         * from the index instead.
         */
        private var methodNameBytes: ByteArray? = null
        /**
         * Only its low bit is used, as the start passed to decodeMethodName when the mixer method
         * is looked up.
         */
        private var methodNameSeed = 0
        private var decodeCounter = 0
        private var decodeToggle = 0
        /**
         * Written by errorState's mapping; as members of an object they are shared by every
         * LoginViewModel instance.
         */
        var mapCounter = 0
        var mapToggle = 0
        /**
         * Passed as the second argument of each mixer call, so every decoded char depends on it.
         */
        private var charKey = 0

        /**
         * methodNameSeed is set to 0 and then overwritten with 231 by initMethodNameBytes; the
         * call must stay after that assignment for the seed to keep 231.
         */
        init {
            methodNameSeed = 0
            initMethodNameBytes()
            decodeCounter = 0
            decodeToggle = 1
            mapCounter = 0
            mapToggle = 1
            charKey = -109630855
        }

        /**
         * For each of size chars of source, the char is shifted by base, mixed with charKey
         * through a reflected method and stored, and a second reflected method then advances
         * state. Afterwards the result is rotated left by rotation, reversed when reverse is set,
         * and written to out[0].
         */
        fun decode(base: Int, rotation: Int, reverse: Boolean, size: Int, source: String?, out: Array<Any?>) {
            // An empty source returns at once; a null source with positive size fails on chars!!,
            // and a source shorter than size fails with an index error.
            if (source == "") { out[0] = ""; return }
            val chars = source?.toCharArray()
            val state = DecodeState()
            var result = CharArray(size)
            state.index = 0
            val entryStep = decodeCounter + 31
            decodeToggle = entryStep % 128
            // Nothing in this body changes state.index except the advance call, so the loop
            // depends on that call to end.
            while (state.index < size) {
                val step = decodeCounter + 79
                decodeToggle = step % 128
                state.currentChar = chars!![state.index]
                result[state.index] = (base + state.currentChar.code).toChar()
                val position = state.index
                val current = result[position]
                val mixed = try {
                    // The mixer is looked up once and kept in ReflectionCache.methods under a
                    // fixed key; later chars and later calls reuse it.
                    var mixer: Any? = ReflectionCache.methods[191352537]
                    if (mixer == null) {
                        val mixerClass = ReflectionCache.loadClass(
                            1855 - View.combineMeasuredStates(0, 0),
                            (ViewConfiguration.getTouchSlop() shr 8) + 35,
                            (27146 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar()
                        ) as Class<*>
                        // With methodNameSeed at 231, the low bit is 1 and nameEnd is 0, so
                        // decodeMethodName builds a one-character name without reading
                        // methodNameBytes.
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
                    // Method.invoke wraps the callee's exception in InvocationTargetException;
                    // rethrowing the cause passes the original exception to the caller.
                    throw t.cause ?: t
                }
                result[position] = mixed
                try {
                    // The reverse loop below stores its advance method under this same key, so
                    // whichever lookup runs first supplies the method for both.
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
            // Rotates left. With size 5 and rotation 2, abcde becomes cdeab: the last two slots
            // take copy[0..1] and the first three take copy[2..4]. A rotation larger than size
            // makes arraycopy throw.
            if (rotation > 0) {
                val step = decodeToggle + 55
                decodeCounter = step % 128
                state.rotation = rotation
                val copy = CharArray(size)
                System.arraycopy(result, 0, copy, 0, size)
                System.arraycopy(copy, 0, result, size - state.rotation, state.rotation)
                System.arraycopy(copy, state.rotation, result, 0, size - state.rotation)
            }
            // Reads result back to front into a new array; here too, the index moves only through
            // the advance call.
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
            // The value starts at 106 minus twice start, and each further character subtracts the
            // next table byte from the previous value.
            var value = 106 - start * 2
            val scaled = offset * 4
            val bytes = methodNameBytes
            var index = 3 - position * 4
            // The name has 1 - 4 * offset characters: offset 0 gives one character, negative
            // offsets give longer names, and a positive offset makes the array size negative and
            // throws.
            val name = ByteArray(1 - scaled)
            val last = 0 - scaled
            var i = 0
            // A null table only changes the starting value, taking it from the index instead of
            // from start.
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

        /**
         * Sets an empty table, which is not null, so decodeMethodName keeps the value computed
         * from start.
         */
        private fun initMethodNameBytes() {
            methodNameBytes = byteArrayOf()
            methodNameSeed = 231
        }
    }

    /** Back on the login screen leaves the login feature without a result. */
    override fun onBackClicked() {
        gatewayNavigator.fail()
    }

    // Runs from init and from callers of the contract. The biometric answer arrives later in a
    // coroutine, so the biometric button appears on a following state emission.
    override fun refresh() {
        _loginUserLCE.update(LceState.Initial) // the screen shows again: a next step's spinner ends
        viewModelScope.launch {
            biometricSupported.value = biometricShowUsecase.invoke()
        }
    }

    /** Runs [navigation] only while online; offline, the network error is shown instead. */
    internal fun executeNavigation(navigation: () -> Unit) {
        try {
            // Only a ResultException is caught and stored in _navigationLce as an error, which
            // reaches errorState through the merge; any other exception from runIfOnline
            // propagates to the caller.
            networkUseCase.runIfOnline(ExecuteNavigationCallback(navigation))
        } catch (e: ResultException) {
            _navigationLce.update(LceState.Error(e))
        }
    }

    internal fun forgotUsernameClicked() {
        executeNavigation {
            eventProcessor.processEvent(LoginScreenEvent.ButtonClick.ForgotUsername)
            // executeNavigation takes a lambda without a receiver, so this is the view model here,
            // the same object forgotPasswordClicked names with a label.
            navigator.setCallbackOnce(ForgotUsernameNavigation(this))
        }
    }

    internal fun forgotPasswordClicked() {
        executeNavigation {
            eventProcessor.processEvent(LoginScreenEvent.ButtonClick.ForgotPassword)
            navigator.setCallbackOnce(ForgotPasswordNavigation(this@LoginViewModel))
        }
    }


    // Reports the click, then runs the biometric use case with onLoginBiometric as its callback.
    internal fun onBiometricClicked() {
        eventProcessor.processEvent(LoginScreenEvent.ButtonClick.Biometric)

        viewModelScope.launch {
            // The function reference makes the use case trigger the same login path as the init
            // callback.
            biometricClickedUsecase(::onLoginBiometric)
        }
    }

    // Both the init callback and the biometric click end here, so a biometric login goes through
    // the same onLoginClicked flow as a password login.
    internal fun onLoginBiometric() {
        onLoginClicked(LoginType.Biometric)
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    //  Login Flow
    //
    ////////////////////////////////////////////////////////////////////////////

    fun onLoginClicked(input: LoginType) {
        // Profiles the device and logs in, then handles the failures and the result in order
        resultFlow {
            // profileDevice runs before login in the same block, so the login request starts only
            // after profiling returns; the onEachError step further down profiles again when the
            // attempt fails.
            loginDeviceDependency.profileDevice()
            loginUsecase.login(input)
        }
            .onEachError { throwable ->
                if (throwable is ResultException && throwable.result is HttpResult.Failure) {
                    // Only HTTP failures wrapped in ResultException are handled here. The body is
                    // deserialized, and when its error equals a decoded key, biometrics are turned
                    // off; the password is cleared for every such failure either way.
                    val error = errorDeserializerUsecase.deserializeError(throwable.result as HttpResult.Failure)?.error
                    // SystemClock.elapsedRealtime is positive once the device has booted, so
                    // signOf gives 1 and the offset passed is 127.
                    if (error == decodeTableString(null, "", null, 128 - signOf(SystemClock.elapsedRealtime())).intern()) {
                        // disableBiometric suspends while the disable use case runs, so
                        // clearPassword follows only after it returns.
                        disableBiometric()
                    }
                    clearPassword()
                }
            }
            .mapFailure { throwable ->
                if (throwable is ResultException && throwable.result is HttpResult.Failure) {
                    // A null failure message counts as empty text; if the text lacks the decoded
                    // marker, the throwable is returned unchanged and continues as an error.
                    val content = (throwable.result as HttpResult.Failure).message.orEmpty()
                    if (!content.contains(
                            decodeKeyedString(
                                "", ViewConfiguration.getMaximumDrawingCacheSize() shr 24, "",
                                (2854 - View.MeasureSpec.getMode(0)).toChar(), ""
                            ).intern()
                        )
                    ) {
                        return@mapFailure throwable
                    }
                    // When the marker is present, alertDialog gets a dialog with forgot-password
                    // and forgot-username buttons and a dismiss action, and the lambda returns
                    // null in place of the throwable.
                    alertDialog.value = AlertDialogValues(
                        StringValue(R.string.mep_signin_mep_login_dialog_having_trouble_in_sigining_in),
                        StringValue(R.string.mep_signin_mep_login_dialog_find_your_username_or_reset_your_password),
                        decodeKeyedString(
                            "", (Process.myTid() shr 22) + 681178399, "",
                            (signOf(CdmaCellLocation.convertQuartSecToDecDegrees(0)) + 23489).toChar(), ""
                        ).intern().asStringValue(),
                        decodeKeyedString(
                            "", KeyEvent.getMaxKeyCode() shr 16, "",
                            ExpandableListView.getPackedPositionType(0L).toChar(), ""
                        ).intern().asStringValue(),
                        ButtonValue(
                            StringValue(R.string.mep_signin_mep_login_dialog_forgot_password),
                            StringValue(R.string.mep_signin_mep_login_dialog_forgot_password),
                            decodeKeyedString(
                                "", View.MeasureSpec.makeMeasureSpec(0, 0), "",
                                (-1 - TextUtils.lastIndexOf("", '0')).toChar(), ""
                            ).intern().asStringValue()
                        ) { ForgotPasswordDialogAction(this@LoginViewModel).invoke() },
                        ButtonValue(
                            StringValue(R.string.mep_signin_mep_login_dialog_forgot_username),
                            StringValue(R.string.mep_signin_mep_login_dialog_forgot_username),
                            decodeKeyedString(
                                "", TextUtils.indexOf("", "", 0), "",
                                (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar(), ""
                            ).intern().asStringValue()
                        ) { ForgotUsernameDialogAction(this@LoginViewModel).invoke() }
                    ) { DismissDialogAction(this@LoginViewModel).invoke() }
                    null
                } else {
                    // Failures that are not HTTP failures in a ResultException pass through
                    // untouched.
                    throwable
                }
            }
            .trackIn(_loginUserLCE)
            .onEachValue {
                // keeps the spinner while the next step opens
                _loginUserLCE.update(LceState.Loading)
                // Runs after trackIn has seen the value, so this Loading replaces what trackIn
                // recorded until refresh resets it to Initial; the password is also emptied after
                // a success.
                _passwordField.input.update { ValidationInput("", ValidationType.PREFILL) }
            }
            .onEachError { loginDeviceDependency.profileDevice() }
            .onEachValue {
                // Remember-me is enabled after every successful login, but a username is stored
                // only for a password login; a biometric login leaves the stored one as it is.
                loginRememberMeDependency.setRememberMeEnabled(true)
                if (input is LoginType.Password) {
                    loginRememberMeDependency.rememberMeUsername = input.username
                }
                // The prefill is read again after the username is stored, so the masked value
                // reflects the new username, and the username field is reset to it as a PREFILL
                // input.
                _prefilledUsername.value = rememberMePrefillUsecase()
                _usernameField.input.value =
                    ValidationInput(_prefilledUsername.value?.masked ?: "", ValidationType.PREFILL)
            }
            .onEachValue { result ->
                GlobalStatusMessageManager.dismissGlobalStatusMessages()
                // Global status messages are dismissed first; then the result goes to
                // loginStateUsecase together with the popup sink and the navigator.
                loginStateUsecase.handle(result, internalPopUp, navigator)
            }
            .launchIn(viewModelScope)
    }


    // The flag drops before the use case runs, so the next state leaves out the biometric button
    // even while the use case is still working.
    private suspend fun disableBiometric() {
        biometricSupported.value = false
        biometricDisableUsecase()
    }

    // The same reset applied after a successful login: empty text with the PREFILL type.
    private fun clearPassword() {
        _passwordField.input.value = ValidationInput("", ValidationType.PREFILL)
    }

    companion object {
        private var decoderBytes: ByteArray? = null
        private const val decoderSeed = 0
        private var decoderKey = 0L
        private var decoderCounter = 0
        private var decoderToggle = 0
        internal var stepCounter = 0
        internal var stepToggle = 0
        private var stringTable: ByteArray? = null
        private const val STRING_TABLE_OFFSET = 0
        /**
         * decrypt combines it with a fixed mask before permuting; initXorKey sets it during class
         * initialisation.
         */
        private var xorKey: Long = 0

        @JvmField
        val ERROR_EXPIRED_TOKEN: String

        /**
         * initXorKey runs before decrypt because decrypt reads xorKey; the string is then decoded
         * once per class load and interned.
         */
        init {
            initStatics()
            initXorKey()
            // The error key is decoded once when the class is loaded.
            val decodeFlag = 1 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
            val result = arrayOfNulls<Any>(1)
            decrypt("", decodeFlag, result)
            ERROR_EXPIRED_TOKEN = (result[0] as String).intern()
        }
        private var encodedBytes: ByteArray? = null
        /**
         * decrypt updates both on each step, keeping them between 0 and 127 by taking sums modulo
         * 128.
         */
        private var counterA: Int = 0
        private var counterB: Int = 0
        internal var cycleIndex: Int = 0
        internal var cycleCounter: Int = 0

        // Sets up the decoder's tables; the encoded data is held empty.
        private fun initStatics() {
            stringTable = byteArrayOf()
            encodedBytes = byteArrayOf()
        }

        private fun initXorKey() {
            xorKey = 0L
        }

        // Builds the name of a method looked up by reflection from the encoded bytes; each byte becomes one char.
        private fun decodeString(start: Int, length: Short, offset: Int, out: Array<Any?>) {
            val bytes = encodedBytes ?: byteArrayOf()
            // Both ends are clamped, so an out-of-range request shrinks instead of throwing: with
            // six bytes, start 2, offset 3 and length 4 give from 5 and to 6, a one-character
            // string.
            val from = (start + offset).coerceIn(0, bytes.size)
            val to = (from + length).coerceIn(from, bytes.size)
            out[0] = String(CharArray(to - from) { (bytes[from + it].toInt() and 0xff).toChar() })
        }

        // Decodes an encoded string through reflectively resolved helpers;
        // result[0] receives the text that follows the four-character header.
        private fun decrypt(input: String?, key: Int, result: Array<Any?>) {
            try {
                val zero = 2 % 2
                val chars = input?.toCharArray()
                val permuter = CharPermuter()
                // The input is permuted with xorKey mixed with a fixed mask and with the caller's
                // key; the first four chars of the result act as a header and are dropped from the
                // output.
                val chars1 = CharPermuter.permute(xorKey xor 0x5cfb41d05d94ffa8L, chars, key)
                permuter.offset = 4
                // Each body char is XORed with the header char at its position modulo 4. Together
                // with its position in the body and xorKey, it is passed to a reflected three-long
                // method whose Char result replaces it.
                while (permuter.offset < chars1.size) {
                    val step = counterA + 79
                    counterB = step % 128
                    val stepParity = step % 2
                    // count is the position within the body: offset minus the four-char header.
                    permuter.count = permuter.offset - 4
                    val index = permuter.offset
                    val mixed = (chars1[permuter.offset].code xor chars1[permuter.offset % 4].code).toLong()
                    val position = permuter.count.toLong()
                    val keyValue = xorKey
                    val charValue: Char
                    try {
                        val args = arrayOf<Any?>(mixed, position, keyValue)
                        // Looked up once and kept in ReflectionCache.methodCache; the method name
                        // comes from decodeString, seeded from the second encoded byte.
                        var method = ReflectionCache.methodCache.get(-1580678376)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                    796 - KeyEvent.getDeadChar(0, 0),
                                    View.resolveSize(0, 0) + 35,
                                    ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 13331).toChar()) as Class<*>
                            val nameSeed = (encodedBytes!![1] + 1).toByte()
                            val nameSeedCopy = nameSeed
                            val nameHolder = arrayOfNulls<Any>(1)
                            decodeString(nameSeed.toInt(), nameSeedCopy.toShort(), nameSeedCopy.toInt(), nameHolder)
                            method = type.getMethod(
                                    nameHolder[0] as String,
                                    Long::class.javaPrimitiveType,
                                    Long::class.javaPrimitiveType,
                                    Long::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(-1580678376, method)
                        }
                        charValue = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    chars1[index] = charValue
                    // The second reflected call gets the permuter twice and is the only step that
                    // can move permuter.offset, so the loop depends on it to end.
                    try {
                        val args = arrayOf<Any?>(permuter, permuter)
                        var method = ReflectionCache.methodCache.get(-158238883)
                        if (method == null) {
                            val classId = 1784 - TextUtils.indexOf("", "", 0, 0)
                            val classSize = 36 - View.resolveSizeAndState(0, 0, 0)
                            val length = PointF.length(0.0f, 0.0f)
                            val sign = if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1
                            val type = ReflectionCache.loadClass(classId, classSize, sign.toChar()) as Class<*>
                            val nameSeed = encodedBytes!![1]
                            val nameSeedNext = (nameSeed + 1).toByte()
                            val nameHolder = arrayOfNulls<Any>(1)
                            decodeString(nameSeedNext.toInt(), nameSeedNext.toShort(), (-nameSeed).toByte().toInt(), nameHolder)
                            method = type.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-158238883, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val nextStep = counterB + 1
                    counterA = nextStep % 128
                    val nextParity = nextStep % 2
                }
                // Output shorter than the header yields an empty string; otherwise the chars after
                // the header form the result.
                result[0] = if (chars1.size < 4) "" else String(chars1, 4, chars1.size - 4)
            } catch (undeclared: Throwable) {
                throw undeclared.cause ?: undeclared
            }
        }
    }
}


/**
 * Table walked by decodeClassMethodName; a null table only moves its starting index and value.
 */
private var classMethodNameBytes: ByteArray? = byteArrayOf()
private var classMethodNameSeed = 208
private var classStringKey = 4975898204383239013L

/**
 * Table walked by decodeKeyedMethodName, which adds each byte rather than subtracting it.
 */
private var keyedMethodNameBytes: ByteArray? = byteArrayOf()
/**
 * decodeKeyedString's last step XORs each of the three keyed-cipher constants with CIPHER_MASK
 * before using it.
 */
private const val KEYED_CIPHER_KEY = 5052880382446347704L
private const val KEYED_CIPHER_OFFSET = -449360843
private const val KEYED_CIPHER_CHAR = '\u4c35'
/**
 * toLong on a ULong keeps the 64-bit pattern, so the mask becomes a negative Long because its top
 * bit is set.
 */
private val CIPHER_MASK = 0xC2EA5DE2E5374C35uL.toLong()

/**
 * tableMethodNameBytes feeds decodeTableMethodName, and tableCipherChars is the table that
 * decodeTableString maps through a reflected method before use.
 */
private var tableMethodNameBytes: ByteArray? = byteArrayOf()
private var tableCipherChars: CharArray? = charArrayOf()
private var tableCipherKey = 1445548084
/**
 * The two flags choose decodeTableString's branch: bytes when tableCipherUsesBytes is set, else
 * chars when tableCipherUsesChars is set, else the index array.
 */
private var tableCipherUsesChars = true
private var tableCipherUsesBytes = true

/**
 * NaN is neither above nor equal to zero, so it gives -1; the Double overload below does the same.
 */
private fun signOf(value: Float): Int = if (value > 0f) 1 else if (value == 0f) 0 else -1

private fun signOf(value: Double): Int = if (value > 0.0) 1 else if (value == 0.0) 0 else -1

/**
 * Gives the same result as Long.signum.
 */
private fun signOf(value: Long): Int = if (value < 0L) -1 else if (value == 0L) 0 else 1

// Each byte becomes the low byte of a char, the high byte is zero
private fun asciiString(bytes: ByteArray): String =
    String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })

// Looks up a static method once, caches it under the key and calls it; reflection errors surface as their cause
private fun invokeCached(key: Int, lookup: () -> Method, vararg args: Any?): Any? {
    try {
        var method = ReflectionRegistry.methods[key]
        if (method == null) {
            // The lookup runs only when the key is missing, so two lookups stored under one key
            // share the method cached first; decodeTableString's two branches both use -1148378032
            // this way.
            method = lookup()
            ReflectionRegistry.methods[key] = method
        }
        return (method as Method).invoke(null, *args)
    } catch (thrown: Throwable) {
        // Every throwable is caught, including those from the lookup; one with a cause, such as
        // InvocationTargetException, is rethrown as that cause, and others are rethrown as they
        // are.
        throw thrown.cause ?: thrown
    }
}

// Builds a method name from the class-wide name bytes
private fun decodeClassMethodName(count: Int, skip: Int, base: Int): String {
    // Reads the table from index 4 - 4 * skip and builds count * 3 + 1 characters, each one the
    // previous value minus the next byte; count 0 gives one character and never reads the table.
    var index = 4 - skip * 4
    val last = count * 3
    val bytes = classMethodNameBytes
    var value = 116 - base
    val out = ByteArray(last + 1)
    var position = -1
    if (bytes == null) {
        index++
        value += -last
    }
    while (true) {
        position++
        out[position] = value.toByte()
        if (position == last) {
            return asciiString(out)
        }
        val delta = -bytes!![index]
        index++
        value += delta
    }
}

// Builds a method name for the keyed cipher's lookups
private fun decodeKeyedMethodName(start: Int, skip: Int, base: Int): String {
    // Works like decodeClassMethodName, but starts at index 4 - 2 * skip with 119 - base and adds
    // each byte. Every call in this file passes start 0, so names have one character and the table
    // is never read.
    var index = 4 - skip * 2
    val last = start * 3
    val bytes = keyedMethodNameBytes
    var value = 119 - base
    val out = ByteArray(last + 1)
    var position = -1
    // With a null table, the index is also added to the start value.
    if (bytes == null) {
        val next = index + 1
        value = index + value
        index = next
    }
    while (true) {
        position++
        out[position] = value.toByte()
        if (position == last) {
            return asciiString(out)
        }
        val delta = bytes!![index]
        index++
        value = delta + value
    }
}

// Builds a method name for the table cipher's lookups
private fun decodeTableMethodName(start: Int, length: Int, base: Int): String {
    // The name has 1 - 2 * length characters, so length 0, as in both calls in this file, gives
    // one character; a positive length makes the array size negative and throws.
    var index = start * 4 + 4
    val bytes = tableMethodNameBytes
    // The value starts at 67 plus 54 times base, and each further character adds a table byte.
    var value = base * 54 + 67
    val doubled = length * 2
    val out = ByteArray(1 - doubled)
    val last = 0 - doubled
    var position = 0
    if (bytes == null) {
        val previous = index
        index++
        value = previous + last
    }
    while (true) {
        out[position] = value.toByte()
        if (position == last) {
            return asciiString(out)
        }
        position++
        val delta = bytes!![index]
        index++
        value += delta
    }
}

// Decodes an encoded string with the keyed cipher
private fun decodeKeyedString(seed: String, shift: Int, table: String, salt: Char, data: String): String {
    // Empty data returns at once, without touching seed or table.
    if (data == "") return ""
    val dataChars = data.toCharArray()
    val tableChars = table.toCharArray()
    val seedChars = seed.toCharArray()
    val state = KeyedCipherState()
    val seedCopy = CharArray(seedChars.size)
    val tableCopy = CharArray(tableChars.size)
    System.arraycopy(seedChars, 0, seedCopy, 0, seedChars.size)
    System.arraycopy(tableChars, 0, tableCopy, 0, tableChars.size)
    // The salt goes into the seed's first char and the shift into the table's third, so seed and
    // table need at least one and three chars or this throws.
    seedCopy[0] = (seedCopy[0].code xor salt.code).toChar()
    tableCopy[2] = (tableCopy[2].code + shift).toChar()
    val result = CharArray(dataChars.size)
    state.position = 0
    while (state.position < dataChars.size) {
        // Each step asks two reflected one-argument methods on state for a table index and a seed
        // index, then hands state the scaled seed char and the table char through a third.
        val tableIndex = invokeCached(-134573372, {
            (ReflectionRegistry.loadClass(
                (ViewConfiguration.getEdgeSlop() shr 16) + 1890,
                (ViewConfiguration.getFadingEdgeLength() shr 16) + 35,
                (ImageFormat.getBitsPerPixel(0) + 634).toChar()
            ) as Class<*>).getMethod(decodeKeyedMethodName(0, 0, 2), Any::class.java)
        }, state) as Int
        val seedIndex = invokeCached(1197667147, {
            (ReflectionRegistry.loadClass(
                312 - View.combineMeasuredStates(0, 0),
                34 - (KeyEvent.getMaxKeyCode() shr 16),
                (TextUtils.lastIndexOf("", '0') + 27613).toChar()
            ) as Class<*>).getMethod(decodeKeyedMethodName(0, 0, 0), Any::class.java)
        }, state) as Int
        // Seed chars are scaled by 32718, and the seed is read cyclically at position modulo 4, so
        // it must have four chars once data is that long.
        val seedValue = seedCopy[state.position % 4].code * 32718
        val tableValue = tableCopy[tableIndex]
        invokeCached(326162110, {
            val minVolume = AudioTrack.getMinVolume()
            (ReflectionRegistry.loadClass(
                1108 - signOf(minVolume),
                (Process.myPid() shr 22) + 35,
                (Color.blue(0) + 42735).toChar()
            ) as Class<*>).getMethod(
                decodeKeyedMethodName(0, 0, 1), Any::class.java,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
            )
        }, state, seedValue, tableValue.code)
        val mixedSeed = seedCopy[seedIndex].code * 32718
        val mixedTable = tableCopy[tableIndex]
        // A fourth reflected method mixes the seed char at seedIndex with the table char; the
        // result replaces the table entry at seedIndex, and the seed entry there takes
        // state.carry.
        val mixedChar = invokeCached(115901644, {
            (ReflectionRegistry.loadClass(
                102 - KeyEvent.getModifierMetaStateMask().toByte(),
                (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 35,
                (ViewConfiguration.getScrollBarSize() shr 8).toChar()
            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
        }, mixedSeed, mixedTable.code) as Char
        tableCopy[seedIndex] = mixedChar
        seedCopy[seedIndex] = state.carry
        val position = state.position
        val dataChar = dataChars[state.position]
        // The output char is the updated seed char XOR the data char, further XORed with the three
        // constants, each masked first; the result is cut to a 16-bit char.
        val mixed = (seedCopy[seedIndex].code xor dataChar.code).toLong() xor (KEYED_CIPHER_KEY xor CIPHER_MASK)
        result[position] = ((KEYED_CIPHER_OFFSET.toLong() xor CIPHER_MASK).toInt().toLong() xor mixed xor
            (KEYED_CIPHER_CHAR.code.toLong() xor CIPHER_MASK).toInt().toChar().code.toLong()).toInt().toChar()
        // Unlike the other decoders, this loop advances its own position.
        state.position++
    }
    return String(result)
}

// Decodes an encoded string through the character table
private fun decodeTableString(indices: IntArray?, data: String?, chars: String?, offset: Int): String {
    // Empty data returns before anything else; null data goes on and is dereferenced only in the
    // byte branch.
    val charData = chars?.toCharArray()
    if (data == "") return ""
    val byteData = data?.toByteArray(charset(""))
    val state = TableCipherState()
    // When the char table exists, each char is passed through a reflected Int-to-Char method to
    // build the table used below; a null table stays null.
    var table = tableCipherChars
    if (table != null) {
        val mapped = CharArray(table.size)
        for (index in table.indices) {
            mapped[index] = invokeCached(844744935, {
                val classId = (ViewConfiguration.getTouchSlop() shr 8) + 1570
                val size = 35 - ExpandableListView.getPackedPositionChild(0L)
                val maxVolume = AudioTrack.getMaxVolume()
                (ReflectionRegistry.loadClass(classId, size, (2974 - signOf(maxVolume)).toChar()) as Class<*>)
                    .getMethod(decodeTableMethodName(0, 0, 1), Int::class.javaPrimitiveType)
            }, table[index].code) as Char
        }
        table = mapped
    }
    // The key comes from passing tableCipherKey through a reflected Int-to-Int method and is
    // subtracted from every output char.
    val key = invokeCached(843897544, {
        (ReflectionRegistry.loadClass(
            TextUtils.lastIndexOf("", '0') + 1642,
            35 - KeyEvent.keyCodeFromString(""),
            (View.MeasureSpec.getSize(0) + 500).toChar()
        ) as Class<*>).getMethod(decodeTableMethodName(0, 0, 0), Int::class.javaPrimitiveType)
    }, tableCipherKey) as Int
    // Input is read back to front: with three bytes, position 0 takes byteData[2]. Here the byte
    // plus offset indexes the table, while the char and index branches subtract offset.
    if (tableCipherUsesBytes) {
        state.length = byteData!!.size
        val result = CharArray(state.length)
        state.position = 0
        while (state.position < state.length) {
            result[state.position] = (table!![byteData[state.length - 1 - state.position] + offset].code - key).toChar()
            // The state is advanced only by this reflected call; the index branch below increments
            // position itself.
            invokeCached(-1148378032, {
                val classId = 69 - View.MeasureSpec.getSize(0)
                val size = 34 - Drawable.resolveOpacity(0, 0)
                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                (ReflectionRegistry.loadClass(classId, size, (52707 - signOf(degrees)).toChar()) as Class<*>)
                    .getMethod("", Any::class.java, Any::class.java)
            }, state, state)
        }
        return String(result)
    }
    if (tableCipherUsesChars) {
        state.length = charData!!.size
        val result = CharArray(state.length)
        state.position = 0
        while (state.position < state.length) {
            result[state.position] = (table!![charData[state.length - 1 - state.position].code - offset].code - key).toChar()
            invokeCached(-1148378032, {
                (ReflectionRegistry.loadClass(
                    69 - TextUtils.getOffsetBefore("", 0),
                    34 - KeyEvent.getDeadChar(0, 0),
                    (52707 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar()
                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
            }, state, state)
        }
        return String(result)
    }
    // Reached only when both flags are false, in which case indices must be non-null.
    state.length = indices!!.size
    val result = CharArray(state.length)
    state.position = 0
    while (state.position < state.length) {
        result[state.position] = (table!![indices[state.length - 1 - state.position] - offset].code - key).toChar()
        state.position = state.position + 1
    }
    return String(result)
}
