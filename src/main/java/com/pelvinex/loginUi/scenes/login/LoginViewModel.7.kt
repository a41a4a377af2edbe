package com.pelvinex.loginUi.scenes.login

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.vdca.app.auth.AuthStateType
import com.pelvinex.android.vdca.app.cipher.KeyedCipherState
import com.pelvinex.android.vdca.app.cipher.TableCipherState
import com.pelvinex.android.vdca.app.result2.ResultException
import com.pelvinex.android.vdca.app.flow.FlowHost
import com.pelvinex.android.vdca.app.flow.LceFlow
import com.pelvinex.android.vdca.app.flow.bindLce
import com.pelvinex.android.vdca.app.flow.mapFailure
import com.pelvinex.android.vdca.app.flow.onFailure
import com.pelvinex.android.vdca.app.flow.onSuccess
import com.pelvinex.android.vdca.app.flow.suspendFlow
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.runtime.ReflectionRegistry
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.dependencies.LoginDeviceDependency
import com.pelvinex.loginUi.usecases.BiometricDisableUsecase
import com.pelvinex.loginUi.usecases.ErrorDeserializerUsecase
import com.pelvinex.loginUi.usecases.LoginStateUsecase
import com.pelvinex.loginUi.usecases.LoginType
import com.pelvinex.loginUi.usecases.LoginUsecase
import com.pelvinex.loginUi.usecases.RememberMePrefillUsecase
import com.pelvinex.mobileEnablement.ValidatedInputOutput
import com.pelvinex.mobileEnablement.ValidationInput
import com.pelvinex.mobileEnablement.ValidationType
import com.pelvinex.mobileEnablement.uiComponents.alertDialog.component.AlertDialogValues
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageManager
import com.pelvinex.mobileEnablement.uiComponents.textField.component.ButtonValue
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.asStringValue
import java.lang.reflect.Method
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.update

class LoginViewModel(
    // @formatter:off
    private val loginUsecase: LoginUsecase,
    private val biometricDisableUsecase: BiometricDisableUsecase,
    private val errorDeserializerUsecase: ErrorDeserializerUsecase,
    private val rememberMePrefillUsecase: RememberMePrefillUsecase,
    private val loginStateUsecase: LoginStateUsecase,
    private val loginRememberMeDependency: LoginRememberMeDependency,
    private val loginDeviceDependency: LoginDeviceDependency
) : ViewModel(),
    // @formatter:on
    FlowHost,
    LoginContract.ViewModel {

    val alertDialog: MutableStateFlow<AlertDialogValues>
    private val _loginUserLCE: LceFlow<AuthStateType>
    private val biometricSupported: MutableStateFlow<Boolean>
    private val _passwordField: ValidatedInputOutput<String>

    ////////////////////////////////////////////////////////////////////////////
    //
    //  Login Flow
    //
    ////////////////////////////////////////////////////////////////////////////

    fun onLoginClicked(input: LoginType) {
        // Profiles the device and logs in, then handles the failures and the result in order
        suspendFlow {
            loginDeviceDependency.profileDevice()
            loginUsecase.login(input)
        }
            .onFailure { throwable ->
                if (throwable is ResultException && throwable.result is HttpResult.Error) {
                    val error = errorDeserializerUsecase.deserializeError(throwable.result as HttpResult.Error)?.error
                    if (error == decodeTableString(null, "", null, 128 - signOf(SystemClock.elapsedRealtime())).intern()) {
                        disableBiometric()
                    }
                    clearPassword()
                }
            }
            .mapFailure { throwable ->
                if (throwable is ResultException && throwable.result is HttpResult.Error) {
                    val content = (throwable.result as HttpResult.Error).content()
                    if (content.find(
                            decodeKeyedString(
                                "", ViewConfiguration.getMaximumDrawingCacheSize() shr 24, "",
                                (2854 - View.MeasureSpec.getMode(0)).toChar(), ""
                            ).intern()
                        ) == null
                    ) {
                        return@mapFailure throwable
                    }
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
                        ) { onForgotPasswordClicked() },
                        ButtonValue(
                            StringValue(R.string.mep_signin_mep_login_dialog_forgot_username),
                            StringValue(R.string.mep_signin_mep_login_dialog_forgot_username),
                            decodeKeyedString(
                                "", TextUtils.indexOf("", "", 0), "",
                                (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar(), ""
                            ).intern().asStringValue()
                        ) { onForgotUsernameClicked() }
                    ) { onAlertDialogDismissed() }
                    null
                } else {
                    throwable
                }
            }
            .bindLce(_loginUserLCE)
            .onSuccess { result ->
                if (result is AuthStateType.BiometricInvalidated) {
                    disableBiometric()
                } else {
                    _loginUserLCE.sharedFlow().emit(true)
                }
                _passwordField.input.update { ValidationInput("", ValidationType.PREFILL) }
            }
            .onFailure { loginDeviceDependency.profileDevice() }
            .onSuccess {
                loginRememberMeDependency.setRememberMeEnabled(true)
                if (input is LoginType.Password) {
                    loginRememberMeDependency.setRememberMeUsername(input.username)
                }
                _prefilledUsername.value = rememberMePrefillUsecase()
                _usernameField.input.value =
                    ValidationInput(_prefilledUsername.value?.masked ?: "", ValidationType.PREFILL)
            }
            .onSuccess { result ->
                GlobalStatusMessageManager.dismissGlobalStatusMessages()
                loginStateUsecase.handle(result, internalPopUp, navigator)
            }
            .launchIn(viewModelScope)
    }


    private suspend fun disableBiometric() {
        biometricSupported.value = false
        biometricDisableUsecase()
    }

    private fun clearPassword() {
        _passwordField.input.value = ValidationInput("", ValidationType.PREFILL)
    }

    companion object

}

private var classMethodNameBytes: ByteArray? = byteArrayOf()
private var classMethodNameSeed = 208
private var classStringKey = 4975898204383239013L

private var keyedMethodNameBytes: ByteArray? = byteArrayOf()
private const val KEYED_CIPHER_KEY = 5052880382446347704L
private const val KEYED_CIPHER_OFFSET = -449360843
private const val KEYED_CIPHER_CHAR = '\u4c35'
private val CIPHER_MASK = 0xC2EA5DE2E5374C35uL.toLong()

private var tableMethodNameBytes: ByteArray? = byteArrayOf()
private var tableCipherChars: CharArray? = charArrayOf()
private var tableCipherKey = 1445548084
private var tableCipherUsesChars = true
private var tableCipherUsesBytes = true

private fun signOf(value: Float): Int = if (value > 0f) 1 else if (value == 0f) 0 else -1

private fun signOf(value: Double): Int = if (value > 0.0) 1 else if (value == 0.0) 0 else -1

private fun signOf(value: Long): Int = if (value < 0L) -1 else if (value == 0L) 0 else 1

// Each byte becomes the low byte of a char, the high byte is zero
private fun asciiString(bytes: ByteArray): String =
    String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })

// Looks up a static method once, caches it under the key and calls it; reflection errors surface as their cause
private fun invokeCached(key: Int, lookup: () -> Method, vararg args: Any?): Any? {
    try {
        var method = ReflectionRegistry.methods[key]
        if (method == null) {
            method = lookup()
            ReflectionRegistry.methods[key] = method
        }
        return (method as Method).invoke(null, *args)
    } catch (thrown: Throwable) {
        throw thrown.cause ?: thrown
    }
}

// Builds a method name from the class-wide name bytes
private fun decodeClassMethodName(count: Int, skip: Int, base: Int): String {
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
    var index = 4 - skip * 2
    val last = start * 3
    val bytes = keyedMethodNameBytes
    var value = 119 - base
    val out = ByteArray(last + 1)
    var position = -1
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
    var index = start * 4 + 4
    val bytes = tableMethodNameBytes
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
    val dataChars = data.toCharArray()
    val tableChars = table.toCharArray()
    val seedChars = seed.toCharArray()
    val state = KeyedCipherState()
    val seedCopy = CharArray(seedChars.size)
    val tableCopy = CharArray(tableChars.size)
    System.arraycopy(seedChars, 0, seedCopy, 0, seedChars.size)
    System.arraycopy(tableChars, 0, tableCopy, 0, tableChars.size)
    seedCopy[0] = (seedCopy[0].code xor salt.code).toChar()
    tableCopy[2] = (tableCopy[2].code + shift).toChar()
    val result = CharArray(dataChars.size)
    state.position = 0
    while (state.position < dataChars.size) {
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
        val mixed = (seedCopy[seedIndex].code xor dataChar.code).toLong() xor (KEYED_CIPHER_KEY xor CIPHER_MASK)
        result[position] = ((KEYED_CIPHER_OFFSET.toLong() xor CIPHER_MASK).toInt().toLong() xor mixed xor
            (KEYED_CIPHER_CHAR.code.toLong() xor CIPHER_MASK).toInt().toChar().code.toLong()).toInt().toChar()
        state.position++
    }
    return String(result)
}

// Decodes an encoded string through the character table
private fun decodeTableString(indices: IntArray?, data: String?, chars: String?, offset: Int): String {
    val charData = chars?.toCharArray()
    val byteData = data?.toByteArray(charset(""))
    val state = TableCipherState()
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
    val key = invokeCached(843897544, {
        (ReflectionRegistry.loadClass(
            TextUtils.lastIndexOf("", '0') + 1642,
            35 - KeyEvent.keyCodeFromString(""),
            (View.MeasureSpec.getSize(0) + 500).toChar()
        ) as Class<*>).getMethod(decodeTableMethodName(0, 0, 0), Int::class.javaPrimitiveType)
    }, tableCipherKey) as Int
    if (tableCipherUsesBytes) {
        state.length = byteData!!.size
        val result = CharArray(state.length)
        state.position = 0
        while (state.position < state.length) {
            result[state.position] = (table!![byteData[state.length - 1 - state.position] + offset].code - key).toChar()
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
    state.length = indices!!.size
    val result = CharArray(state.length)
    state.position = 0
    while (state.position < state.length) {
        result[state.position] = (table!![indices[state.length - 1 - state.position] - offset].code - key).toChar()
        state.position = state.position + 1
    }
    return String(result)
}
