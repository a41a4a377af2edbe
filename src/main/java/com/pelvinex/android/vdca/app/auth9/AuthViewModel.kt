/*
 * Drives a two-step device sign-in and turns typed input into one-shot UI events. submitAuthCode
 * stores the code and observes the device sign-in result through mediator. A usable token result
 * starts the identity request with the access token, and that result saves the auth response and
 * expiry and emits a PinScreenState, while failures go to the inherited error handlers. Each
 * result source is removed from mediator when its first value arrives, and the button loading flag
 * is set before each request and cleared on each result. A companion decoder builds log and expiry
 * strings through round methods it resolves by reflection.
 */
package com.pelvinex.android.vdca.app.auth9

import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.pelvinex.android.common.rest.model.common.AuthResponse
import com.pelvinex.android.common.rest.model.common.TokenResponse
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.SingleLiveEvent
import com.pelvinex.android.vdca.app.account.CredentialsViewModel
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2
import com.pelvinex.android.vdca.app.cipher.CipherCursor
import com.pelvinex.android.vdca.app.legacysignin.DmsRepository
import com.pelvinex.android.vdca.app.error.ErrorContext
import com.pelvinex.android.vdca.app.event.ButtonTapEvent
import com.pelvinex.android.vdca.app.loader.ClassResolver
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.base.PinScreenState
import com.pelvinex.android.vdca.base.NavigationState
import com.pelvinex.android.vdca.base.GsmErrorViewModel
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import javax.inject.Inject

class AuthViewModel @Inject constructor(
    private val authRepository: CredentialsViewModel,
    private val deviceRepository: DmsRepository,
    private val sessionManager: AccountManager,
    private val stringProvider: ResourceHelper
) : GsmErrorViewModel() {

    /**
     * Holds the decoder shared by every instance; the key chars and the mask are read only by
     * decode, and the name table only by decodeName.
     */
    companion object {
        // Round keys of the string cipher
        private val keyA = '\uB5AE'
        private val keyB = '\u2823'
        private val keyC = '\u2159'
        private val keyD = '\u07FD'
        /**
         * Only the low 16 bits of keyD or keyB xored with this mask reach the round mix, through
         * toInt() and then toChar().
         */
        private const val KEY_MASK = 0xd8f775ed9f111d2L
        private val nameTable: ByteArray? = byteArrayOf()

        /**
         * Decodes an encoded string pair by pair; each round function is looked up
         * reflectively and cached.
         */
        private fun decode(encoded: String, length: Int): String {
            // Empty input returns before any pair or reflective work is done.
            if ("".equals(encoded)) return ""
            val chars = encoded.toCharArray()
            val cursor = CipherCursor()
            val decoded = CharArray(chars.size)
            cursor.position = 0
            val pair = CharArray(2)
            // Each pass reads the chars at position and position+1 and writes the transformed pair
            // back to the same two slots; the reflected advance method moves the cursor, not this
            // loop.
            while (cursor.position < chars.size) {
                pair[0] = chars[cursor.position]
                pair[1] = chars[cursor.position + 1]
                // sum starts at 58224 and drops by 40503 after each of the 16 rounds, so each
                // round mixes with a different sum; Int arithmetic wraps silently.
                var sum = 58224
                try {
                    for (round in 0 until 16) {
                        val right = pair[1]
                        val left = pair[0]
                        // Right-half mix: left plus sum, xored with left shifted four bits plus
                        // the masked keyD; left shifted right by five is passed separately along
                        // with keyA.
                        val mixedLeft = (left.code + sum) xor
                            ((left.code shl 4) + (keyD.code.toLong() xor KEY_MASK).toInt().toChar().code)
                        val shiftedLeft = left.code ushr 5
                        // The round method is cached in ClassResolver.methods under a fixed key,
                        // so resolve and getMethod run only on a cache miss; both half-rounds use
                        // the same key.
                        var roundMethod = ClassResolver.methods[-1116243548]
                        if (roundMethod == null) {
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            roundMethod = (ClassResolver.resolve(
                                MotionEvent.axisFromString("") + 104,
                                35 - TextUtils.indexOf("", "", 0, 0),
                                (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar()
                            ) as Class<*>).getMethod("", Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                            ClassResolver.methods[-1116243548] = roundMethod
                        }
                        val newRight = (roundMethod as Method).invoke(null, right.code, mixedLeft, shiftedLeft, keyA.code) as Char
                        pair[1] = newRight
                        val previousLeft = pair[0]
                        val mixedRight = (newRight.code + sum) xor
                            ((newRight.code shl 4) + (keyB.code.toLong() xor KEY_MASK).toInt().toChar().code)
                        val shiftedRight = newRight.code ushr 5
                        roundMethod = ClassResolver.methods[-1116243548]
                        if (roundMethod == null) {
                            roundMethod = (ClassResolver.resolve(
                                KeyEvent.keyCodeFromString("") + 103,
                                34 - ExpandableListView.getPackedPositionChild(0L),
                                View.MeasureSpec.getMode(0).toChar()
                            ) as Class<*>).getMethod("", Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                            ClassResolver.methods[-1116243548] = roundMethod
                        }
                        // The second half-round mixes the new right half with keyB and keyC and
                        // replaces the left half, so each round changes both chars.
                        pair[0] = (roundMethod as Method).invoke(null, previousLeft.code, mixedRight, shiftedRight, keyC.code) as Char
                        sum -= 40503
                    }
                    decoded[cursor.position] = pair[0]
                    decoded[cursor.position + 1] = pair[1]
                    var advanceMethod = ClassResolver.methods[-937935772]
                    if (advanceMethod == null) {
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val classId = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 1143
                        val nameLength = 35 - (ViewConfiguration.getEdgeSlop() shr 16)
                        val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val resolved = ClassResolver.resolve(
                            classId,
                            nameLength,
                            (24943 - (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1)).toChar()
                        ) as Class<*>
                        // The advance method takes two Object parameters, gets its name from
                        // decodeName, and is cached under its own key like the round method.
                        advanceMethod = resolved.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                        ClassResolver.methods[-937935772] = advanceMethod
                    }
                    // Moves the cursor on to the next pair
                    (advanceMethod as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    // Method.invoke wraps thrown exceptions in InvocationTargetException, so the
                    // cause is rethrown to surface the original error; a throwable without a cause
                    // is rethrown unchanged.
                    throw e.cause ?: e
                }
            }
            // Only the first length chars of the buffer are returned; a length above the buffer
            // size makes the String constructor throw.
            return String(decoded, 0, length)
        }

        /**
         * Builds 1 - lengthSeed*2 bytes, starting from 114 - valueSeed*2 and adding table bytes
         * from index 4 - offsetSeed*4. With all seeds 0, as decode passes them, the length is 1,
         * so the loop returns after one byte without reading the table.
         */
        private fun decodeName(offsetSeed: Int, valueSeed: Int, lengthSeed: Int): String {
            var index = 4 - offsetSeed * 4
            val table = nameTable
            val length = 1 - lengthSeed * 2
            var value = 114 - valueSeed * 2
            val bytes = ByteArray(length)
            var pos = 0
            if (table == null) {
                value += index
                index++
            }
            while (true) {
                val next = pos + 1
                bytes[pos] = value.toByte()
                if (next == length) {
                    // Each byte becomes one char with a zero high byte
                    return String(CharArray(length) { (bytes[it].toInt() and 0xff).toChar() })
                }
                value += table!![index]
                index++
                pos = next
            }
        }
    }

    /**
     * Text compared by checkInputMatches; set only by updateText with a non-empty preText and
     * cleared by onTextChanged after a verified edit.
     */
    private var inputValue: String? = null
    /**
     * Sources added to a MediatorLiveData are observed only while it has an active observer, so
     * the screen must observe mediator for any result to be handled.
     */
    @JvmField
    val mediator: MediatorLiveData<Unit> = MediatorLiveData()
    private val textEvent = SingleLiveEvent<NavigationState>()
    private val navigationEvent = SingleLiveEvent<String>()
    private val inputEvent = SingleLiveEvent<CharSequence>()
    private val retryEvent = SingleLiveEvent<Unit>()
    /**
     * Assigned just before addSource in startLoading, so handleTokenResult removes the same source
     * it was called from.
     */
    private lateinit var tokenResultSource: LiveData<Resource<TokenResponse>>
    private lateinit var scopedResultSource: LiveData<Resource<AuthResponse>>

    /**
     * Read through getAuthCode in handleTokenResult; reading it before setAuthCode throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var authCode: String
    var verified = false
    private val logTag = ""

    fun getMediator() = mediator

    fun getNavigationEvent() = navigationEvent

    fun getTextEvent() = textEvent

    fun getInputEvent() = inputEvent

    fun getRetryEvent() = retryEvent

    fun getInputValue(): String? {
        return inputValue
    }

    fun getAuthCode(): String {
        return authCode
    }

    fun setAuthCode(authCode: String) {
        this.authCode = authCode
    }

    fun checkInputMatches(text: String) {
        if (text == inputValue) {
            verified = true
        }
    }

    fun updateText(defaultText: String?, preText: String?) {
        // A non-empty preText wins and is also kept for matching; otherwise a non-null defaultText
        // is posted and inputValue stays as it was.
        if (!preText.isNullOrEmpty()) {
            inputValue = preText
            navigationEvent.value = preText
        } else defaultText?.let { navigationEvent.value = it }
    }

    fun onTextChanged(input: CharSequence?, start: Int) {
        // Example: with inputValue "ab" and verified set, input "abc" with start 2 emits "c";
        // input "a" emits "" because it is not longer, and a start past the end also emits "".
        if (verified && !TextUtils.isEmpty(input.toString())) {
            verified = false
            val inputSeq: CharSequence = input.toString()
            inputEvent.value = if (start < inputSeq.length) when (
                inputSeq.length > inputValue.toString().length
            ) {
                true -> inputSeq.subSequence(start, start + 1)
                else -> ""
            }
            else ""
            // Clearing inputValue here makes the check below emit retryEvent on this same call.
            inputValue = null
        }
        // Runs on every call, so each edit emits retryEvent while no inputValue is stored, whether
        // or not it was verified.
        if (inputValue == null) {
            retryEvent.emit()
        }
    }

    /**
     * Call Device authentication
     */
    fun submitAuthCode(code: String) {
        // The code must be stored first because handleTokenResult reads it back through
        // getAuthCode.
        setAuthCode(code)
        startLoading()
    }

    /**
     * Starts device authentication and observes its result
     */
    private fun startLoading() {
        ConsoleLogger.error(logTag, decode("", KeyEvent.normalizeMetaState(0) + 37).intern())
        showPrimaryButtonLoadingLiveData.value = true
        @Suppress("UNCHECKED_CAST")
        tokenResultSource = deviceRepository.getSignInResult() as LiveData<Resource<TokenResponse>>
        // Each emission calls handleTokenResult, which removes this source, so only the first
        // value is handled.
        mediator.addSource(tokenResultSource) { tokenResponse ->
            handleTokenResult(tokenResponse)
        }
    }

    private fun handleTokenResult(p0: Resource<TokenResponse>) {
        // Removing the source first means a later emission cannot start a second identity request.
        mediator.removeSource(tokenResultSource)
        showPrimaryButtonLoadingLiveData.value = false
        // Success needs both a SUCCESS status and non-null data; any other case, including success
        // with null data, goes to the error branch with p0.error, which may be null.
        if (Resource.Status.SUCCESS == p0.status && p0.data != null) {
            if (deviceRepository.handleResult(p0).not()) {
                ConsoleLogger.debug(logTag, decode("", 60 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).intern())
                showTechnicalError()
                return
            } else {
                ConsoleLogger.error(logTag, decode("", (ViewConfiguration.getScrollBarSize() shr 8) + 53).intern())
                val tokenResponse: TokenResponse = p0.data as TokenResponse
                processAuthCode(getAuthCode(), tokenResponse.accessToken)
            }
        } else {
            val error = p0.error
            ConsoleLogger.error(logTag, "processAuthenticatedDeviceResult ::Device Authentication Failed:${error?.localizedMessage}")
            handleErrorInResponse(error)
        }
    }

    /**
     * Requests the scoped token with the auth code and the device access token.
     *
     * @param authCode auth code
     * @param accessToken device access token
     */
    private fun processAuthCode(authCode: String, accessToken: String) {
        try {
            showPrimaryButtonLoadingLiveData.value = true
            // Exceptions thrown here or by addSource are logged with their stack and shown as a
            // technical error; failures delivered inside the Resource reach processScopedResult
            // instead.
            scopedResultSource = authRepository.requestIdentity(authCode, accessToken)
            mediator.addSource(scopedResultSource) { authResponse ->
                processScopedResult(authResponse)
            }
        } catch (e: Exception) {
            val friction = ViewConfiguration.getScrollFriction()
            ConsoleLogger.logWithStack(
                logTag,
                decode("", 33 - (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1)).intern(),
                e
            )
            showTechnicalError()
        }
    }

    private fun processScopedResult(p0: Resource<AuthResponse>) {
        mediator.removeSource(scopedResultSource)
        showPrimaryButtonLoadingLiveData.value = false
        ConsoleLogger.debug(logTag, "processScopedOauthResponse  :: $p0")
        if (Resource.Status.SUCCESS == p0.status && p0.data != null) {
            val response: AuthResponse = p0.data as AuthResponse
            // The auth response is stored and the expiry saved before PinScreenState is emitted,
            // so the session is updated before the screen moves on.
            sessionManager.updateAuthResponse(response)
            with(sessionManager) {
                saveExpiry(response.expiresIn, decode("", (Process.myPid() shr 22) + 37).intern())
            }
            textEvent.value = PinScreenState(Bundle())
        } else {
            // On failure the session is disabled before the error is routed with
            // ErrorContext.promise as its prefix.
            sessionManager.setSessionEnabled(false)
            ConsoleLogger.warn(logTag, "processScopedOauthResponse :: Failed to prove Promise:${p0.error?.localizedMessage}")
            handleErrorInResponseWithContextPrefix(p0.error, ErrorContext.promise.toString())
        }
    }

    /**
     * Shows the technical error dialog and stops the button loading state
     */
    private fun showTechnicalError() {
        // Also clears the loading flag, which matters when called from processAuthCode's catch
        // after the flag was set to true.
        dialogErrorLiveData.value = stringProvider.getString(R.string.technical_error_message)
        showPrimaryButtonLoadingLiveData.value = false
    }

    fun requestAuthentication(registrationEvent: ButtonTapEvent) {
        // Only forwards the tap event to SessionHolder; no state in this view model changes.
        SessionHolder.register(registrationEvent)
    }
}
