/*
 * Runs a change-password flow in three chained requests. startChangePassword sends the change
 * request, and the request's LiveData is added as a source of resultLiveData. On success,
 * handleChangeResult stores a response-header value as the username and calls loadProfile.
 * loadProfile attaches the sign-in result; handleProfileResult passes its access token to
 * requestToken, whose auth-code response reaches handleTokenResult, which saves the login and
 * fires completionFlag. Each handler removes its own source before acting, so resultLiveData needs
 * an active observer for any step to run. Header keys, log texts and charset names come from the
 * companion decoders, and the companion counters stateA and stateB are shared by all instances.
 */
package com.pelvinex.android.vdca.app.changepassword

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.pelvinex.android.common.rest.model.common.AuthResponse
import com.pelvinex.android.common.rest.model.common.TokenResponse
import com.pelvinex.android.common.utils.Base64Utils
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.SingleLiveEvent
import com.pelvinex.android.vdca.app.account.CredentialsApi
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2
import com.pelvinex.android.vdca.app.authcode.AuthCodeRepository
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.error.ErrorContext
import com.pelvinex.android.vdca.app.event.ButtonTapEvent
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.legacysignin.DmsRepository
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.serialization.JsonUtil
import com.pelvinex.android.vdca.app.BaseEvent.ActionType
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.base.GsmErrorViewModel
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import java.nio.charset.Charset
import java.util.Locale
import javax.inject.Inject

/**
 * ViewModel to handle the change password flow
 */
class ChangePasswordViewModel2 @Inject
/**
 * Injected dependencies. passwordRepository saves user info, processes the login and shows
 * messages. passwordService sends the change request. profileRepository supplies and consumes the
 * sign-in result. tokenRepository requests the auth code.
 */
constructor(private val passwordRepository: AccountManager,
            private val passwordService: CredentialsApi,
            private val profileRepository: DmsRepository,
            private var tokenRepository: AuthCodeRepository,
            private val resourceHelper: ResourceHelper) : GsmErrorViewModel() {

    // Passed as the tag to every ConsoleLogger call in this class.
    private val title = ""
    // Holds the LiveData of the latest change request. It is replaced on each startChangePassword
    // call and detached in handleChangeResult. The initial empty MutableLiveData is never added as
    // a source.
    private var changeSource: LiveData<Resource<Unit>> = MutableLiveData()

    /**
     * Results LiveData. The value published will be Unit and the status of the resource will
     * indicate how the result should be processed.
     */
    private val resultLiveData = MediatorLiveData<Unit>()

    // SingleLiveEvent, so the true set by finishLoading reaches observers once rather than being
    // replayed to later subscribers. It is exposed read-only through getCompletionFlag.
    private var completionFlag = SingleLiveEvent<Boolean>()

    // Stays null until setUsername runs in the success branch of handleChangeResult, and
    // getUsername throws while it is null.
    private var username: String? = null

    /**
     * Indicator to finish loading
     * @return Live data for finish loading
     */
    fun getCompletionFlag(): LiveData<Boolean> {
        // obfuscation counter
        val next = stateA + 117
        // The counter arithmetic keeps stateA and stateB within 0..127. The value returned is
        // completionFlag, typed as read-only LiveData.
        val current = next % 128
        stateB = current
        val flag: LiveData<Boolean> = completionFlag
        stateA = (current + 45) % 128
        return flag
    }

    // Receives the first value of the auth-code header from the change response. orEmpty turns a
    // missing header into an empty string, so this field is set to non-null even when the header
    // is absent.
    fun setUsername(username: String) {
        val next = stateB + 17
        stateA = next % 128
        if (next % 2 != 0) {
            this.username = username
            throw NullPointerException()
        }
        this.username = username
    }

    // Read by handleProfileResult to pass the user to requestToken. A null field throws
    // UninitializedPropertyAccessException with an empty message, so setUsername must have run
    // first, which the success branch of handleChangeResult guarantees.
    fun getUsername(): String {
        val next = stateA + 53
        stateB = next % 128
        val current = username
        if (current != null) {
            val after = stateA + 71
            stateB = after % 128
            if (after % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return current
        }
        throw UninitializedPropertyAccessException("")
    }

    /**
     * Sends the request to change password.
     * @param username String to get username from the screen
     * @param currentPassword String to get password from the screen
     * @param newPassword String to get newPassword from the screen
     */
    fun startChangePassword(username: String, currentPassword: String, newPassword: String) {
        // Puts the primary button into its loading state for the whole flow. finishLoading clears
        // it, as do the error branches of handleChangeResult and handleTokenResult.
        showPrimaryButtonLoadingLiveData.value = true
        // The caller's raw passwords go straight to CredentialsApi; no check here uses matches or
        // hasText.
        changeSource = passwordService.changePassword(username, currentPassword, newPassword)
        // forwardChangeResult calls handleChangeResult directly, without dispatch. That handler
        // removes this source on the first value it receives, whatever its status, so one emission
        // drives this step.
        resultLiveData.addSource(changeSource) { resource2 -> forwardChangeResult(this, resource2) }
        val next = stateB + 89
        stateA = next % 128
        if (next % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    /**
     * Handles the result of the change password request.
     */
    private fun handleChangeResult(result: Resource<Unit>) {
        // Detached before branching, so later emissions of the same request are ignored, including
        // those after an unrecognised status.
        resultLiveData.removeSource(changeSource)
        when (result.status) {
            // Reads the auth-code header from the response. If the decoded header name is empty,
            // the name comes from the string resource change_password_auth_code_header instead.
            // The first value found becomes the username, then loadProfile starts the sign-in
            // stage.
            Resource.Status.SUCCESS -> {
                val keyOut = arrayOfNulls<Any>(1)
                // The shift argument is 127 minus the key repeat delay shifted right 16 bits. Any
                // delay below 65536 ms shifts to 0, giving 127.
                decodeString(null, "", null, 127 - (ViewConfiguration.getKeyRepeatDelay() shr 16), keyOut)
                setUsername(result.headers?.get((keyOut[0] as String).intern()
                        .ifEmpty { resourceHelper.getString(R.string.change_password_auth_code_header) })?.firstOrNull().orEmpty())
                loadProfile()
            }
            Resource.Status.ERROR -> {
                // Tries to read a fault code from the error response before falling back to
                // generic handling. The steps are: take the first value of a decoded header, split
                // it on a decoded delimiter and keep part 0, Base64-decode it, build a string in a
                // decoded charset, parse it as a JsonObject, and read a decoded field. A null at
                // any step leaves fault null.
                showPrimaryButtonLoadingLiveData.value = false
                // decodes the first part of the looked-up value from base64 into a String
                val headerKeyOut = arrayOfNulls<Any>(1)
                decodeChars("", intArrayOf(), true, headerKeyOut)
                // firstOrNull yields null when the header list is empty, and the safe calls then
                // carry that null through the rest of the chain.
                val resultBase64String = result.headers?.get((headerKeyOut[0] as String).intern())?.firstOrNull()?.let {
                    val delimiterOut = arrayOfNulls<Any>(1)
                    decodeChars("", intArrayOf(), true, delimiterOut)
                    it.split((delimiterOut[0] as String).intern())
                }?.get(0)
                // Base64Utils returns bytes, and they become text in the charset whose name
                // decodeString produces.
                val jsonResultString = resultBase64String?.let { Base64Utils.decodeBase64(it) }?.let {
                    val charsetOut = arrayOfNulls<Any>(1)
                    // The scroll default delay shifted right 16 bits is 0 for any delay under
                    // 65536 ms, so the shift argument is 127.
                    decodeString(null, "", null, 127 - (ViewConfiguration.getScrollDefaultDelay() shr 16), charsetOut)
                    it.toString(Charset.forName((charsetOut[0] as String).intern()))
                }
                // JsonObject is the requested type, and the safe call below treats a null parse
                // result as "no fault".
                val json = JsonUtil.fromJson(jsonResultString, JsonObject::class.java)
                val element: JsonElement? = json?.let {
                    val faultKeyOut = arrayOfNulls<Any>(1)
                    decodeChars("", intArrayOf(), false, faultKeyOut)
                    it.get((faultKeyOut[0] as String).intern())
                }
                // Gson's asString throws for JSON objects, arrays and JsonNull instead of
                // returning null. Only an absent field yields a null fault here.
                val fault = if (element != null) {
                    element.asString
                } else {
                    stateB = (stateA + 57) % 128
                    null
                }
                // Both the fault and the decoded suffix are lowercased with Locale.ROOT, so the
                // suffix test ignores case the same way on every device locale.
                val message = fault?.lowercase(Locale.ROOT)
                // a matching suffix in the fault value gets its own message instead of the generic error
                if (message != null) {
                    // Picks the shift from the sign of elapsedRealtime. Any positive uptime gives
                    // 128 - 1 = 127, and zero would give 128.
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    val suffixOut = arrayOfNulls<Any>(1)
                    decodeString(null, "", null,
                            128 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1), suffixOut)
                    // When the suffix matches and the counter sum is odd, a decoded message goes
                    // to passwordRepository.showMessage. The return then skips the generic error.
                    // With an even sum, it falls through to the generic handler.
                    if (message.endsWith((suffixOut[0] as String).intern().lowercase(Locale.ROOT))) {
                        val next = stateA + 51
                        stateB = next % 128
                        if (next % 2 != 0) {
                            stateB = (stateA + 117) % 128
                            val messageOut = arrayOfNulls<Any>(1)
                            decodeChars("", intArrayOf(), true, messageOut)
                            passwordRepository.showMessage((messageOut[0] as String).intern())
                            return
                        }
                    }
                }
                // Reached when there is no fault value or no suffix match. The error is handled
                // with the changePassword error context as its prefix.
                handleErrorInResponseWithContextPrefix(result.error, ErrorContext.changePassword.toString())
            }
            else -> {
                // For a status other than SUCCESS or ERROR, the code only logs. The source is
                // already detached and the button stays in its loading state. The friction sign
                // picks the shift: positive friction gives 127.
                val scrollFriction = ViewConfiguration.getScrollFriction()
                val logOut = arrayOfNulls<Any>(1)
                decodeString(null, "", null,
                        128 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1), logOut)
                HttpLogger.log((logOut[0] as String).intern())
            }
        }
    }

    /**
     * Perform call to profile/token API to load the profile.
     */
    private fun loadProfile() {
        // Second stage. It logs a decoded message, resets the SdkFacade handler, then fetches the
        // sign-in result and attaches it to resultLiveData.
        stateB = (stateA + 77) % 128
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val logOut = arrayOfNulls<Any>(1)
        decodeString(null, "", null,
                128 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1), logOut)
        ConsoleLogger.logLong(title, (logOut[0] as String).intern())
        SdkFacade.handler.reset()
        // The cast is unchecked because of type erasure. A source emitting another type would fail
        // only where the value is used, in handleProfileResult.
        profileSource = profileRepository.getSignInResult() as LiveData<Resource<TokenResponse>>
        // onTokenResult passes selectors summing to 1 into dispatch. That routes to
        // dispatchProfileResult, and so to handleProfileResult, despite the callback's name.
        resultLiveData.addSource(profileSource) { resource -> onTokenResult(this, resource) }
    }

    // Assigned in loadProfile before its observer is added. The only caller of handleProfileResult
    // is that observer, so the field is set before it is read.
    private lateinit var profileSource: LiveData<Resource<TokenResponse>>
    private fun handleProfileResult(result: Resource<TokenResponse>) {
        val next = stateB + 7
        stateA = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        // The sign-in source is detached first, then profileRepository handles the result whatever
        // its status.
        resultLiveData.removeSource(profileSource)
        profileRepository.handleResult(result)
        // The return exits handleProfileResult, skipping the counter update below. With no access
        // token, no further request is made, and the loading state set in startChangePassword is
        // not cleared here.
        result.data?.accessToken?.let { token -> requestToken(token, getUsername()); return }
        stateA = (stateB + 119) % 128
    }

    // Assigned in requestToken before the source is attached. handleTokenResult reads it only from
    // that source's callback.
    private lateinit var tokenSource: LiveData<Resource<AuthResponse>>

    private fun requestToken(token: String, user: String) {
        val next = stateB + 85
        stateA = next % 128
        // AuthCodeRepository takes the user first and the token second, the reverse of this
        // method's parameter order.
        tokenSource = tokenRepository.requestAuthCode(user, token)
        if (next % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        // onProfileResult passes selectors summing to 0, which falls to dispatch's else branch.
        // That branch reaches handleTokenResult with the AuthResponse.
        resultLiveData.addSource(tokenSource) { resource -> onProfileResult(this, resource) }
        val after = stateB + 101
        stateA = after % 128
        if (after % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    // Final stage. On success the response is saved, then processLogin's boolean picks an info or
    // warning log, and finishLoading runs either way. On ERROR the loading state is cleared and
    // the error is handled without a context prefix. Any other status only detaches the source.
    private fun handleTokenResult(result: Resource<AuthResponse>) {
        resultLiveData.removeSource(tokenSource)
        if (result.status == Resource.Status.SUCCESS) {
            stateB = (stateA + 125) % 128
            // Null data skips both repository calls and counts as a failed login through the elvis
            // false, so it logs the warning.
            val loggedIn = result.data?.let {
                stateA = (stateB + 23) % 128
                passwordRepository.saveUserInfo(it)
                passwordRepository.processLogin(it)
            } ?: false

            if (loggedIn) {
                stateA = (stateB + 45) % 128
                val infoOut = arrayOfNulls<Any>(1)
                decodeChars("", intArrayOf(), true, infoOut)
                ConsoleLogger.logInfo(title, (infoOut[0] as String).intern())
            } else {
                val warningOut = arrayOfNulls<Any>(1)
                decodeChars("", intArrayOf(), true, warningOut)
                ConsoleLogger.logWarning(title, (warningOut[0] as String).intern())
                stateA = (stateB + 97) % 128
            }
            finishLoading()
        } else if (result.status == Resource.Status.ERROR) {
            showPrimaryButtonLoadingLiveData.value = false
            handleErrorInResponse(result.error)
        }
    }

    // Ends the flow. It clears the button loading state and emits true once on completionFlag, for
    // observers to react to completion.
    private fun finishLoading() {
        stateB = (stateA + 93) % 128
        showPrimaryButtonLoadingLiveData.value = false
        completionFlag.value = true
        val next = stateA + 85
        stateB = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Tracks the tap on the change password button.
     */
    fun submitChangeRequest(screenName: ScreenName) {
        // Only records analytics for the button tap. It builds a CHANGE_PASSWORD event for the
        // given screen and registers it on SessionHolder as a ButtonTapEvent; it does not start
        // the request.
        val changePasswordEvent = AnalyticsEvent2.Builder()
                .setButtonLabel(ActionType.CHANGE_PASSWORD)
                .setScreenName(screenName)
                .build()
        SessionHolder.register(ButtonTapEvent(changePasswordEvent))
        stateA = (stateB + 99) % 128
    }

    /**
     * Indicator to compare if those two strings is same or not.
     * @return true if those two strings is same
     * @return false if those two strings is not same
     */
    fun matches(s1: String?, s2: String?): Boolean {
        // A null on either side returns false, so two nulls are not equal. For example,
        // matches(null, null) is false and matches("a", "a") is true. Non-null values are compared
        // by content with ==.
        var current = (stateA + 69) % 128
        stateB = current
        if ((s1 == null)) return false
        current += 117
        stateA = current % 128
        if (current % 2 != 0) {
            throw NullPointerException()
        }
        return if ((s2 == null)) false
        else
            s1 == s2
    }

    /**
     * Indicator to compare if current strings has text or not.
     * @return true if string has text
     * @return false if string doesn't have text
     */
    fun hasText(s: String?): Boolean {
        // TextUtils.isEmpty is true for null and for a zero-length string, so both return false.
        // Whitespace such as " " counts as text and returns true.
        stateB = (stateA + 37) % 128
        if (TextUtils.isEmpty(s)) {
            val next = stateA + 3
            stateB = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return false
        }
        return true
    }


    // The selectors sum to -2141348211 + 2141348213 = 2. That routes to getResultLiveDataStep,
    // which returns resultLiveData itself. The identity hash code argument does not change the
    // route. Callers get the mutable MediatorLiveData and must observe it for the chained handlers
    // to run.
    fun getResultLiveData(): MediatorLiveData<Unit> {
        return dispatch(arrayOf<Any?>(this), -2141348211, 2141348213, System.identityHashCode(this)) as MediatorLiveData<Unit>
    }

    companion object {
        /**
         * Companion counters shared by every instance and every call. Each update is a
         * non-negative sum taken % 128, so they stay in 0..127.
         */
        private var stateA = 0
        private var stateB = 0

        /**
         * flipped and reversed select the branch in decodeString, and phaseA2 and phaseB2 are the
         * decoders' own counters.
         */
        private var flipped = false
        private var reversed = false
        private var phaseA2 = 0
        private var phaseB2 = 0

        /**
         * keyTable feeds decodeString and dataTable feeds decodeChars, each mapped through a
         * reflective helper before use. seed is transformed the same way, and tableBytes feeds
         * decodeName.
         */
        private var keyTable: CharArray? = null
        private var dataTable: CharArray? = null
        private var seed = 0
        private var tableBytes: ByteArray? = null
        private var tableSize = 0

        /**
         * initTableBytes and initTables run when the companion is first loaded. Their tables and
         * flags are therefore set before any decoder is called.
         */
        init {
            initTableBytes()
            phaseA2 = 0
            phaseB2 = 1
            stateA = 0
            stateB = 1
            initTables()

            val next = stateA + 59
            stateB = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }


        // routes calls by the sum of the selector arguments
        fun dispatch(args: Array<Any?>, arg1: Int, arg2: Int, arg3: Int): Any? {
            // The bitwise terms cancel so that the selector equals arg1 + arg2, whatever arg3 is.
            // Worked check with arg1 = 0, arg2 = 1, arg3 = 5: the terms are -159, -160, +160 and
            // +160, giving 1. A sum of 1 reaches the profile handler, 2 returns resultLiveData,
            // and anything else, including 0, reaches the token handler.
            return when (arg1 * -159 + arg2 * -159 + ((arg1.inv() or arg2) * 160) + (((arg3.inv() or arg1).inv() or (arg2 or arg1).inv()) * -160) + (((arg1 or (arg2.inv() or arg3.inv()).inv()) * 160))) {
                1 -> dispatchProfileResult(args)
                2 -> getResultLiveDataStep(args)
                else -> dispatchTokenResult(args)
            }
        }

        /**
         * args holds the ViewModel then a Resource<TokenResponse>. It forwards to
         * handleProfileResult and returns null.
         */
        private fun dispatchProfileResult(args: Array<Any?>): Any? {
            val self = args[0] as ChangePasswordViewModel2
            val resource = args[1] as Resource<TokenResponse>
            stateA = (stateB + 91) % 128

            self.handleProfileResult(resource)
            val next = stateA + 99
            stateB = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }

            return null
        }

        /**
         * args holds the ViewModel then a Resource<AuthResponse>. It forwards to handleTokenResult
         * and returns null.
         */
        private fun dispatchTokenResult(args: Array<Any?>): Any? {
            val self = args[0] as ChangePasswordViewModel2
            val result = args[1] as Resource<AuthResponse>
            val next = stateB + 105
            stateA = next % 128
            self.handleTokenResult(result)
            if (next % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            stateB = (stateA + 91) % 128
            return null
        }

        /**
         * args holds only the ViewModel. It returns the ViewModel's resultLiveData.
         */
        private fun getResultLiveDataStep(args: Array<Any?>): Any? {
            val self = args[0] as ChangePasswordViewModel2
            val next = stateA + 11
            var current = next % 128
            stateB = current
            val liveData = self.resultLiveData
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            current += 69
            stateA = current % 128
            return liveData
        }

        /**
         * Observer for the auth-code source from requestToken, so it carries an AuthResponse. It
         * routes through dispatch with sum 0 to handleTokenResult. The time value only fills the
         * unused third selector.
         */
        fun onProfileResult(self: ChangePasswordViewModel2, result: Resource<AuthResponse>) { dispatch(arrayOf<Any?>(self, result), -1347555194, 1347555194, System.currentTimeMillis().toInt()) }

        /**
         * Observer for the sign-in source from loadProfile. It routes through dispatch with sum 1
         * to handleProfileResult.
         */
        fun onTokenResult(self: ChangePasswordViewModel2, result: Resource<TokenResponse>) { dispatch(arrayOf<Any?>(self, result), -742454564, 742454565, System.currentTimeMillis().toInt()) }

        /**
         * Observer for the change-request source. It calls handleChangeResult directly rather than
         * through dispatch.
         */
        fun forwardChangeResult(self: ChangePasswordViewModel2, result: Resource<Unit>) {
            val next = stateA + 51
            stateB = next % 128
            self.handleChangeResult(result)
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }


        // decodes a string through the key table into decodedString[0]
        private fun decodeString(byteArray: IntArray?, decodedInput: String?, stringToDecode: String?, shiftAmount: Int, decodedString: Array<Any?>) {
            // Output character i comes from the input read from its end: a keyTable lookup with
            // the index moved by shiftAmount, then minus the transformed seed. The flipped branch
            // uses decodedInput's bytes plus the shift. The reversed branch uses stringToDecode's
            // chars minus the shift, and the last branch uses byteArray minus the shift.
            // initTables sets flipped and nothing here clears it, so the flipped branch runs
            // whenever it is reached.
            val ti = stringToDecode?.toCharArray()
            // An empty input returns an empty result before any table or reflection work.
            if (decodedInput == "") { decodedString[0] = ""; return }
            val text = decodedInput?.toByteArray(Charset.forName(""))
            val indexRange = IndexRange()
            var decodedKeyTable = keyTable
            if (decodedKeyTable != null) {
                val length = decodedKeyTable.size
                val chars = CharArray(length)
                phaseA2 = (phaseB2 + 19) % 128
                for (i in 0 until length) {
                    val c = decodedKeyTable[i]
                    val decodedChar = try {
                        // Each keyTable char is mapped through a static int-to-char method found
                        // by reflection. The Method is cached in ReflectionCache.methods under a
                        // fixed key, so the lookup happens once per process. The catch rethrows
                        // the cause, so an InvocationTargetException surfaces as the helper's own
                        // exception.
                        var method = ReflectionCache.methods[844744935]
                        if (method == null) {
                            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                            val type = ReflectionCache.loadClass((if (packedPositionForChild < 0L) -1
                                    else if (packedPositionForChild == 0L) 0 else 1) + 1571,
                                    36 - TextUtils.getOffsetBefore("", 0),
                                    (Gravity.getAbsoluteGravity(0, 0) + 2973).toChar()) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, nameOut)
                            method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods[844744935] = method
                        }
                        (method as Method).invoke(null, c.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    chars[i] = decodedChar
                }
                decodedKeyTable = chars
            }

            // The seed goes through a second cached reflective int method, once per call. Its
            // result is subtracted from every output character.
            val decodedSeedValue = try {
                var method = ReflectionCache.methods[843897544]
                if (method == null) {
                    val type = ReflectionCache.loadClass(1641 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                            (ViewConfiguration.getEdgeSlop() shr 16) + 35,
                            (500 - (ViewConfiguration.getTapTimeout() shr 16)).toChar()) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(0, 0x36, 0, nameOut)
                    method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methods[843897544] = method
                }
                (method as Method).invoke(null, seed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // The loop body never increments indexRange.start itself. Only the reflective helper,
            // invoked with indexRange as both arguments, can advance it, so the loop depends on
            // that call to finish.
            if (flipped) {
                indexRange.end = text!!.size
                val textToDecode = CharArray(indexRange.end)
                indexRange.start = 0
                while (indexRange.start < indexRange.end) {
                    phaseA2 = (phaseB2 + 91) % 128
                    textToDecode[indexRange.start] = (decodedKeyTable!![text[indexRange.end - 1 - indexRange.start] + shiftAmount].code - decodedSeedValue).toChar()
                    try {
                        var method = ReflectionCache.methods[-1148378032]
                        if (method == null) {
                            method = (ReflectionCache.loadClass(69 - KeyEvent.normalizeMetaState(0),
                                    TextUtils.indexOf("", "") + 34,
                                    (52707 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar()) as Class<*>)
                                    .getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methods[-1148378032] = method
                        }
                        (method as Method).invoke(null, indexRange, indexRange)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                decodedString[0] = String(textToDecode)
                return
            }
            // Same scheme as the flipped branch, reading stringToDecode's chars and subtracting
            // shiftAmount instead of adding it. The same cached helper advances the index.
            if (reversed) {
                indexRange.end = ti!!.size
                val textToDecode = CharArray(indexRange.end)
                indexRange.start = 0
                while (indexRange.start < indexRange.end) {
                    textToDecode[indexRange.start] = (decodedKeyTable!![ti[indexRange.end - 1 - indexRange.start].code - shiftAmount].code - decodedSeedValue).toChar()
                    try {
                        var method = ReflectionCache.methods[-1148378032]
                        if (method == null) {
                            method = (ReflectionCache.loadClass(69 - Color.blue(0),
                                    (android.os.Process.myPid() shr 22) + 34,
                                    ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 52707).toChar()) as Class<*>)
                                    .getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methods[-1148378032] = method
                        }
                        (method as Method).invoke(null, indexRange, indexRange)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                decodedString[0] = String(textToDecode)
                return
            }
            // Fallback branch with no reflective step. position advances the index directly, so
            // this loop always ends after byteArray.size steps.
            var position = 0
            indexRange.end = byteArray!!.size
            val textToDecode = CharArray(indexRange.end)
            while (true) {
                indexRange.start = position
                if (indexRange.start >= indexRange.end) {
                    break
                }
                textToDecode[indexRange.start] = (decodedKeyTable!![byteArray[indexRange.end - 1 - indexRange.start] - shiftAmount].code - decodedSeedValue).toChar()
                position = indexRange.start + 1
            }
            decodedString[0] = String(textToDecode)
        }

        /**
         * Sets both flags true, a fixed seed, and the keyTable and dataTable arrays that the
         * decoders map before use.
         */
        private fun initTables() {
            keyTable = charArrayOf()
            seed = 1445548202
            reversed = true
            flipped = true
            dataTable = charArrayOf()
        }

        // decodes a slice of the data table into decodedString[0]
        private fun decodeChars(decodedInput: String?, byteArray: IntArray, flipData: Boolean, decodedString: Array<Any?>) {
            // decodeChars takes a slice of dataTable and runs it through up to four passes in
            // order. First, when decodedInput has bytes, each char is chained through a reflective
            // helper with the previous output char. Then come a left rotation, an optional
            // reversal, and a subtraction of byteArray[2] from every char.
            val start = phaseB2 + 67
            phaseA2 = start % 128
            if (start % 2 != 0) {
                throw NullPointerException()
            }

            if (decodedInput == "") { decodedString[0] = ""; return }
            val bytesToDecode: ByteArray? = decodedInput?.toByteArray(Charset.forName(""))
            val indexRange = DecodeState2()
            // byteArray holds four values: [0] is the start offset in dataTable, [1] the slice
            // length, [2] the amount subtracted at the end, and [3] the rotation.
            val contents = byteArray[0]
            val typeOfMark = byteArray[1]
            val shiftAmount = byteArray[2]
            val isFlippingEnabled = byteArray[3]
            // dataTable is mapped char by char through a reflective int-to-char helper, cached
            // like the one in decodeString. Only the offset-and-length slice is copied out
            // afterwards.
            var decodedKeyTable = dataTable
            if (decodedKeyTable != null) {
                val length = decodedKeyTable.size
                val chars = CharArray(length)
                for (i in 0 until length) {
                    val c = decodedKeyTable[i]
                    val decodedChar = try {
                        var method = ReflectionCache.methods[-1806255874]
                        if (method == null) {
                            val type = ReflectionCache.loadClass((ViewConfiguration.getPressedStateDuration() shr 16) + 1820,
                                    (ViewConfiguration.getWindowTouchSlop() shr 8) + 35,
                                    (TextUtils.lastIndexOf("", '0', 0) + 1).toChar()) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(0, 0x31, 0, nameOut)
                            method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods[-1806255874] = method
                        }
                        (method as Method).invoke(null, c.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    chars[i] = decodedChar
                }
                decodedKeyTable = chars
            }
            var decodedData = CharArray(typeOfMark)
            // arraycopy throws IndexOutOfBoundsException when the offset plus length exceeds the
            // mapped table's size.
            System.arraycopy(decodedKeyTable!!, contents, decodedData, 0, typeOfMark)
            if (bytesToDecode != null) {
                val chars = CharArray(typeOfMark)
                indexRange.index = 0
                var previous = '\u0000'
                // A byte equal to 1 selects one two-int helper and any other byte selects the
                // other. Each helper receives the current char and the previous output char, so
                // every output depends on the one before it.
                while (indexRange.index < typeOfMark) {
                    if (bytesToDecode[indexRange.index] == 1.toByte()) {
                        val position = indexRange.index
                        val current = decodedData[indexRange.index]
                        val decodedChar = try {
                            var method = ReflectionCache.methods[189005489]
                            if (method == null) {
                                val base = 1386 - Color.blue(0)
                                val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                                val type = ReflectionCache.loadClass(base,
                                        (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1) + 41,
                                        ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 28911).toChar()) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(0, 0x34, 0, nameOut)
                                method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionCache.methods[189005489] = method
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        chars[position] = decodedChar
                    } else {
                        val position = indexRange.index
                        val current = decodedData[indexRange.index]
                        val decodedChar = try {
                            var method = ReflectionCache.methods[1076509170]
                            if (method == null) {
                                val type = ReflectionCache.loadClass(1386 - KeyEvent.getDeadChar(0, 0),
                                        TextUtils.indexOf("", '0', 0) + 43,
                                        (TextUtils.indexOf("", '0', 0, 0) + 28912).toChar()) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(0, 0x33, 0, nameOut)
                                method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionCache.methods[1076509170] = method
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        chars[position] = decodedChar
                    }
                    // The char just produced is carried into the next step as previous. The cached
                    // reflective helper then advances indexRange.index, since nothing else in this
                    // loop does.
                    previous = chars[indexRange.index]
                    try {
                        var method = ReflectionCache.methods[1378882838]
                        if (method == null) {
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val type = ReflectionCache.loadClass((if (complexToFloat > 0.0f) 1
                                    else if (complexToFloat == 0.0f) 0 else -1) + 1317,
                                    34 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                    TextUtils.indexOf("", "", 0).toChar()) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(0, 0x30, 0, nameOut)
                            method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods[1378882838] = method
                        }
                        (method as Method).invoke(null, indexRange, indexRange)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                phaseB2 = (phaseA2 + 103) % 128
                decodedData = chars
            }
            var position = 0
            // rotates the decoded chars left by isFlippingEnabled places
            if (isFlippingEnabled > 0) {
                val copy = CharArray(typeOfMark)
                System.arraycopy(decodedData, 0, copy, 0, typeOfMark)
                val split = typeOfMark - isFlippingEnabled
                System.arraycopy(copy, 0, decodedData, split, isFlippingEnabled)
                System.arraycopy(copy, isFlippingEnabled, decodedData, 0, split)
            }

            // In the even-counter path, position i takes char length-1-i, so "abc" becomes "cba".
            if (flipData) {
                val reversedData = CharArray(typeOfMark)
                while (true) {
                    indexRange.index = position
                    if (indexRange.index >= typeOfMark) {
                        break
                    }
                    val next = phaseB2 + 73
                    phaseA2 = next % 128
                    if (next % 2 != 0) {
                        reversedData[indexRange.index] = decodedData[typeOfMark - indexRange.index + 1]
                        position = indexRange.index
                        continue
                    }
                    reversedData[indexRange.index] = decodedData[typeOfMark - indexRange.index - 1]
                    position = indexRange.index + 1
                }
                decodedData = reversedData
            }

            // byteArray[2] is the same value as shiftAmount; every char in the slice is lowered by
            // it.
            if (shiftAmount > 0) {
                var index = 0
                while (true) {
                    indexRange.index = index
                    if (indexRange.index >= typeOfMark) {
                        break
                    }
                    decodedData[indexRange.index] = (decodedData[indexRange.index].code - byteArray[2]).toChar()
                    index = indexRange.index + 1
                }
            }
            decodedString[0] = String(decodedData)
        }

        // decodes a method name from the byte table into decodedString[0]
        private fun decodeName(lengthOfMark: Int, typeOfMark: Short, rotationAmount: Short, decodedString: Array<Any?>) {
            // Builds a byte array of length 1 - 2 * rotationAmount and writes y into it, stepping
            // down by successive tableBytes entries. The loop stops once index reaches -2 *
            // rotationAmount. With rotationAmount 0, as every call passes, the array has one byte
            // and the loop returns after the first write. The name is then one char derived from
            // typeOfMark, and from lengthOfMark when tableBytes is null.
            val x = rotationAmount * 2
            val dataObject = tableBytes
            var y = 121 - typeOfMark
            var tempVar = lengthOfMark * 3 + 4
            val dataArray = ByteArray(1 - x)
            val z = 0 - x
            val index0: Int
            if (dataObject == null) {
                val nextOffset = tempVar + 1
                index0 = 0
                y = -tempVar + y
                tempVar = nextOffset
            } else {
                index0 = 0
            }
            var index = index0
            while (true) {
                dataArray[index] = y.toByte()
                if (index == z) {
                    // The deprecated String(bytes, hibyte) constructor with hibyte 0 turns each
                    // byte into a char whose high byte is zero.
                    decodedString[0] = java.lang.String(dataArray, 0).toString()
                    return
                }
                index++
                val b = dataObject!![tempVar]
                tempVar++
                y = -b + y
            }
        }

        /**
         * Sets tableBytes, which decodeName reads, and tableSize. It runs before initTables in the
         * companion's initialiser.
         */
        private fun initTableBytes() {
            tableBytes = byteArrayOf()
            tableSize = 210
        }


    }

}
