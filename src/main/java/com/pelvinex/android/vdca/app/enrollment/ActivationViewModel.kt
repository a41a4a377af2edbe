/*
 * Handles activation-code entry. requestActivation records a continue-tap analytics event, then
 * either uses a cached access token or fetches one from the sign-in repository. With a token, the
 * code is validated against the issuance repository; the stored user GUID decides between the
 * known-user and new-user paths. A response header yields an auth code that is exchanged for OAuth
 * details, and success stores user data and emits a navigation state carrying the questions. Each
 * network step is a LiveData source added to _refreshTrigger, and each handler detaches its source
 * before acting, so callbacks run only while refreshTrigger has an active observer.
 */
package com.pelvinex.android.vdca.app.enrollment

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Bundle
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.pelvinex.android.common.rest.model.common.AuthResponse
import com.pelvinex.android.common.rest.model.common.TokenResponse
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.SingleLiveEvent
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.authcode.AuthCodeRepository
import com.pelvinex.android.vdca.app.BaseEvent.ActionType
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.vdca.app.legacysignin.DmsRepository
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.event.ButtonTapEvent
import com.pelvinex.android.vdca.app.model5.QuestionItem
import com.pelvinex.android.vdca.app.model5.QuestionList
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.android.vdca.app.token.TokenCache
import com.pelvinex.android.vdca.base.DoneScreenState
import com.pelvinex.android.vdca.base.GsmErrorViewModel
import com.pelvinex.android.vdca.base.NavigationState
import com.pelvinex.android.vdca.di.repository.DigitalIssuanceRepository
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.app.vbaagent.R
import java.io.Serializable
import java.lang.reflect.Method
import javax.inject.Inject

/**
 * primaryDetails is lateinit, so setCardDetails must run before requestActivation; otherwise
 * reading it throws UninitializedPropertyAccessException. Loading, error text, token and
 * navigation are published as single-shot events, and dialog errors use the base class's
 * dialogErrorLiveData.
 */
class ActivationViewModel @Inject constructor (
        private val repository: DigitalIssuanceRepository,
        private val userRepository: AccountManager,
        private val questionRepository: AuthCodeRepository,
        private val sessionRepository: DmsRepository,
        private val resources: ResourceHelper
) : GsmErrorViewModel() {

    private val tag = ""
    private val _refreshTrigger = MediatorLiveData<Unit>()
    /**
     * Observing this mediator is what makes the repository LiveData sources active. The lazy
     * delegate hands out the same instance as _refreshTrigger.
     */
    val refreshTrigger: MediatorLiveData<Unit> by lazy { _refreshTrigger }
    private val _primaryButtonLoading = SingleLiveEvent<Boolean>()
    val primaryButtonLoading: LiveData<Boolean> by lazy { _primaryButtonLoading }
    private val _errorMessage = SingleLiveEvent<String>()
    val errorMessage: SingleLiveEvent<String> by lazy { _errorMessage }
    private val _navigationEvent = SingleLiveEvent<NavigationState>()
    val navigationEvent: SingleLiveEvent<NavigationState> by lazy { _navigationEvent }

    /**
     * Used only as the analytics screen name in requestActivation. It has no default, so it must
     * be assigned first.
     */
    lateinit var primaryDetails: ScreenName
    var secondaryDetails: FlowName? = null
    /**
     * These three sources are kept in fields so the matching handler can pass the same instance to
     * removeSource. Each new request overwrites the field.
     */
    private lateinit var activationSource: LiveData<Resource<QuestionList>>
    private lateinit var oauthSource: LiveData<Resource<AuthResponse>>
    private lateinit var tokenSource: LiveData<Resource<TokenResponse?>>

    /**
     * requestActivation stops after fetching a token. This event carries the new access token, and
     * activation continues only if something then calls activate with it.
     */
    private val _tokenLiveData = SingleLiveEvent<String>()
    val tokenLiveData: SingleLiveEvent<String> by lazy { _tokenLiveData }

    /**
     * Stores the screen and flow that requestActivation reports in its tap event.
     */
    fun setCardDetails(primary: ScreenName, secondary: FlowName?) {
        primaryDetails = primary
        secondaryDetails = secondary
    }

    /** Tracks the tap on the continue button of the screen [primary] in the flow [secondary]. */
    fun startFlow (primary: ScreenName, secondary: FlowName?) {
        val builder = AnalyticsEvent2.Builder().setScreenName(primary).setButtonLabel(ActionType.CONTINUE)
        // The flow name is attached only when one was given. A null secondary produces an event
        // with just the screen and the button label.
        secondary?.let { builder.setFlowName(it) }
        SessionHolder.register(ButtonTapEvent(builder.build()))
    }

    /**
     * The analytics event is sent first, so it is recorded whether or not a token is cached.
     */
    fun requestActivation(pin: String) {
        startFlow (primaryDetails, secondaryDetails)
        val accessToken = TokenCache.read().accessToken()
        // With no cached token the pin is not kept on this path. The method returns after starting
        // the token request.
        if (accessToken == null) {
            requestToken()
            return
        }
        activate(pin, accessToken)
    }

    private fun requestToken() {
        // The log text is produced at runtime by decodeString from the argument values computed
        // here.
        ConsoleLogger.info(tag, decodeString(-35 - TextUtils.indexOf("", '0'),
                View.MeasureSpec.getMode(0).toByte(),
                1871962886 + ImageFormat.getBitsPerPixel(0),
                ((Process.getThreadPriority(0) + 20) shr 6).toShort(),
                ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 246358407).intern())
        // The loading flag is set before the request and cleared in handleTokenResponse.
        showPrimaryButtonLoadingLiveData.value = true
        tokenSource = sessionRepository.getSignInResult()
        _refreshTrigger.addSource(tokenSource) { response ->
            handleTokenResponse(response)
        }
    }

    private fun handleTokenResponse(response: Resource<TokenResponse?>) {
        // The source is detached before anything else. Only the first value it emits is handled,
        // and later emissions never reach this method.
        _refreshTrigger
                .removeSource(tokenSource)
        showPrimaryButtonLoadingLiveData.value = false

        if (response.isSuccess()) {
            // The cast is unchecked. It only narrows the nullable type argument for handleResult,
            // and a false result ends in the generic technical error dialog.
            if (!sessionRepository.handleResult(response as Resource<TokenResponse>)) {
                ConsoleLogger.debug(tag, decodeChars("", -ExpandableListView.getPackedPositionChild(0L)).intern())
                showError()
                return
            }
            ConsoleLogger.info(tag, decodeString((Process.myPid() shr 22) - 18,
                    (48 - AndroidCharacter.getMirror('0').code).toByte(),
                    1871962899 + ViewConfiguration.getScrollFriction().compareTo(0.0f),
                    (ViewConfiguration.getMinimumFlingVelocity() shr 16).toShort(),
                    246358442 + ViewConfiguration.getScrollFriction().compareTo(0.0f)).intern())
            val token = response.data
            // The token and its expiry are cached only when the response has data. Without data,
            // _tokenLiveData still fires, but with null.
            if (token != null) {
                TokenCache.write(token.accessToken, token.expiresIn)
                userRepository.saveExpiry(token.expiresIn,
                        decodeChars("", AudioTrack.getMaxVolume().compareTo(0.0f)).intern())
            }
            _tokenLiveData.value = token?.accessToken
            return
        }
        ConsoleLogger.warn(tag, decodeString(-17 - TextUtils.getTrimmedLength(""),
                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toByte(),
                1871962871 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                TextUtils.indexOf("", "", 0).toShort(),
                246358495 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).intern())
        // Any non-success status, including one with a null error, goes to the base class's error
        // handling.
        handleErrorInResponse(response.error)
    }

    fun activate(activationCode: String, accessToken: String) {
        showPrimaryButtonLoadingLiveData.value = true
        // The stored GUID picks the endpoint. A null or empty GUID sends the code through the
        // new-user validation, and the isNewUser flag is passed on to the later handlers.
        val userGuid = userRepository.getPreferences().getUserGuid()
        try {
            // An existing user GUID means the code belongs to a known user
            if (!userGuid.isNullOrEmpty()) {
                this.activationSource = this.repository.validateActivationCode(activationCode, accessToken)
                _refreshTrigger
                        .addSource(activationSource) { response ->
                            handleActivationResponse(response, accessToken, false)
                        }
                return
            }
            this.activationSource = this.repository.validateActivationCodeForNewUser(activationCode, accessToken)
            _refreshTrigger
                    .addSource(activationSource) { response ->
                        handleActivationResponse(response, accessToken, true)
                    }
        } catch (e: Exception) {
            ConsoleLogger.error(tag, decodeString(-38 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L),
                    (ViewConfiguration.getTapTimeout() shr 16).toByte(),
                    1871962905 - ImageFormat.getBitsPerPixel(0),
                    (ViewConfiguration.getTapTimeout() shr 16).toShort(),
                    246358548 - (Process.myPid() shr 22)).intern(), e)
            showPrimaryButtonLoadingLiveData.value = false
            showError()
        }
    }

    private fun handleActivationResponse(response: Resource<QuestionList>, accessToken: String, isNewUser: Boolean) {
        _refreshTrigger
                .removeSource(activationSource)
        showPrimaryButtonLoadingLiveData.value = false
        ConsoleLogger.debug(tag, "processActivationCodeResponseData :: ActivationCode response resource:: $response")
        val questions = response.data
        // Both a SUCCESS status and a non-null question list are needed to continue. A success
        // without data falls through and does nothing more, except clear the loading flag.
        if (Resource.Status.SUCCESS == response.status && questions != null) {
            // The header name comes from decodeChars and falls back to the di_auth_code_header
            // string when that result is empty. The first value of that header is taken as the
            // auth code.
            val code = response.headers?.get(decodeChars("", -TextUtils.indexOf("", '0')).intern().ifEmpty { resources.getString(R.string.di_auth_code_header) })?.firstOrNull()
            // code!! throws NullPointerException when the headers or that header are missing. A
            // null question list is replaced by an empty array, so the navigation bundle still
            // gets an array.
            requestOAuthDetails(code!!, questions.getQuestionsList() ?: emptyArray(), accessToken, isNewUser)
            return
        }
        // Statuses other than SUCCESS and ERROR are ignored here. The source has already been
        // removed, so no later value will arrive.
        if (Resource.Status.ERROR == response.status) {
            ConsoleLogger.info(tag,
                    "processActivationCodeResponseData :: Failed to validate Activation Code :: ${response.error?.localizedMessage}")
            _errorMessage.value = getSupportErrorMessage()
            handleErrorInResponse(response.error)
        }
    }

    private fun requestOAuthDetails(code: String, questions: Array<QuestionItem>, accessToken: String, isNewUser: Boolean) {
        // The loading flag is raised again, because handleActivationResponse cleared it just
        // before calling this.
        showPrimaryButtonLoadingLiveData.value = true
        try {
            this.oauthSource = this.questionRepository.requestAuthCode(code, accessToken)
            _refreshTrigger
                    .addSource(oauthSource) { response ->
                        handleOAuthResponse(response, questions, isNewUser)
                    }
        } catch (e: Exception) {
            ConsoleLogger.error(tag, decodeString(AudioTrack.getMaxVolume().compareTo(0.0f) - 40,
                    TypedValue.complexToFloat(0).compareTo(0.0f).toByte(),
                    1871962906 - TextUtils.getTrimmedLength(""),
                    (ViewConfiguration.getTouchSlop() shr 8).toShort(),
                    246358548 - TypedValue.complexToFloat(0).compareTo(0.0f)).intern(), e)
            showPrimaryButtonLoadingLiveData.value = false
            showError()
        }
    }

    private fun handleOAuthResponse(response: Resource<AuthResponse>, questions: Array<QuestionItem>, isNewUser: Boolean) {
        _refreshTrigger
                .removeSource(activationSource)
        showPrimaryButtonLoadingLiveData.value = false
        ConsoleLogger.debug(tag, "processOauthDetailsResponseData :: ActivationCode response resource:: $response")
        val details = response.data
        if (Resource.Status.SUCCESS == response.status && details != null) {
            ConsoleLogger.info(tag, "isNewUserFlow: $isNewUser")
            // A known user has the new auth response merged in. A new user instead gets the GUID
            // from the response stored in preferences, which sends the next activate down the
            // known-user branch.
            if (!isNewUser) {
                userRepository.updateAuthResponse(details)
            } else {
                ConsoleLogger.info(tag, "setting user GUID in getOAuthDetails to " + details.getUserGuid())
                userRepository.getPreferences().setUserGuid(details.getUserGuid())
                ConsoleLogger.info(tag, "getting user GUID from getOAuthDetails " + userRepository.getPreferences().getUserGuid())
            }
            // The questions travel to the next screen in this bundle, under a key produced by
            // decodeString. Kotlin arrays are Java arrays, which implement Serializable, so the
            // cast succeeds.
            val bundle = Bundle()
            bundle.putSerializable(decodeString((ViewConfiguration.getScrollBarSize() shr 8) - 45,
                    PointF.length(0.0f, 0.0f).compareTo(0.0f).toByte(),
                    1871962857 - TextUtils.indexOf("", "", 0),
                    (KeyEvent.getMaxKeyCode() shr 16).toShort(),
                    246358579 - KeyEvent.keyCodeFromString("")).intern(), questions as Serializable)
            userRepository.saveUserInfo(details)
            userRepository.saveExpiry(details.getExpiresIn(),
                    decodeChars("", -TextUtils.lastIndexOf("", '0', 0, 0)).intern())
            // Navigation is emitted only after the user info and expiry have been saved.
            _navigationEvent.value = DoneScreenState(bundle)
            return
        }
        if (Resource.Status.ERROR == response.status) {
            ConsoleLogger.info(tag,
                    "processScopedOauthDetailsResponseData :: Failed to validate Activation Code :: ${response.error?.localizedMessage}")
            // Here the base error handling runs before the support message is set, the reverse of
            // the order in handleActivationResponse.
            handleErrorInResponse(response.error)
            _errorMessage.value = getSupportErrorMessage()
        }
    }

    /**
     * The two strings are joined with a newline, and the result is used as a format template with
     * the customer_support text as its only argument. If the template has no specifier the
     * argument is ignored, and a specifier that needs a non-string type would throw.
     */
    fun getSupportErrorMessage(): String {
        val template = resources.getString(R.string.error_having_trouble) + "\n" +
                resources.getString(R.string.error_contact_us)
        return String.format(template, resources.getString(R.string.customer_support))
    }

    private fun showError() {
        // The generic technical error dialog is used for thrown exceptions and for a rejected
        // token result.
        dialogErrorLiveData.value = resources.getString(R.string.technical_error_message)
    }

    companion object {
        // 0xc96f82edaf51df83 as a signed long
        private const val TABLE_KEY = -0x36907d1250ae207dL

        /**
         * Input to methodName, which subtracts its bytes one by one to build reflective method
         * names.
         */
        private val methodNameData: ByteArray? = byteArrayOf()
        private val methodNameSeed = 199
        private val indexSeed = 1577124346
        private val lengthSeed = -1353588796
        private val charSeed = 1061012191
        /**
         * Read by decodeString. An empty table makes it return an empty string at once, and a null
         * table switches it to shortTable.
         */
        private val byteTable: ByteArray? = byteArrayOf()
        private val shortTable: ShortArray? = null
        /**
         * Key for decodeChars. It is passed as is to the per-character method and, after an XOR,
         * to CharPermuter.permute.
         */
        private val charKey = 291821556724498181L

        // Decodes an obfuscated string from the static tables
        private fun decodeString(lengthKey: Int, xorKey: Byte, seedKey: Int, shift: Short, indexKey: Int): String {
            // This check runs before any reflection.
            if (byteTable?.isEmpty() == true) return ""
            val slot = CharSlot()
            val builder = StringBuilder()
            try {
                // Reflective helpers are looked up once and cached in ReflectionCache.methods
                // under fixed integer keys. Later calls, including the same key at the index
                // lookup below, reuse the cached Method.
                var lengthMethod = ReflectionCache.methods[846770629]
                if (lengthMethod == null) {
                    val type = ReflectionCache.loadClass(935 - Color.alpha(0),
                            35 - PointF.length(0.0f, 0.0f).compareTo(0.0f),
                            (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar()) as Class<*>
                    lengthMethod = type.getMethod(methodName(0, 0, 0),
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methods[846770629] = lengthMethod
                }
                // The helper maps lengthKey and lengthSeed to the character count. A result of -1
                // means the count must be read from a table.
                var count = (lengthMethod as Method).invoke(null, lengthKey, lengthSeed) as Int
                // hasTable is 1 or 0. Besides choosing the branch, it is also added to the
                // starting position below.
                val hasTable = if (count == -1) 1 else 0
                if (hasTable != 0) {
                    var table = byteTable
                    if (table != null) {
                        val decoded = ByteArray(table.size)
                        for (position in table.indices) {
                            var byteMethod = ReflectionCache.methods[-1246920362]
                            if (byteMethod == null) {
                                val type = ReflectionCache.loadClass(KeyEvent.getDeadChar(0, 0) + 935,
                                        ImageFormat.getBitsPerPixel(0) + 36,
                                        TextUtils.getTrimmedLength("").toChar()) as Class<*>
                                byteMethod = type.getMethod(methodName(54, 0, 0), Int::class.javaPrimitiveType)
                                ReflectionCache.methods[-1246920362] = byteMethod
                            }
                            // Each table byte goes through the one-argument helper into a new
                            // array. The original byteTable is left unchanged.
                            decoded[position] = (byteMethod as Method).invoke(null, table[position].toInt()) as Byte
                        }
                        table = decoded
                    }
                    if (table != null) {
                        val source = byteTable
                        var indexMethod = ReflectionCache.methods[846770629]
                        if (indexMethod == null) {
                            val type = ReflectionCache.loadClass(935 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                    TypedValue.complexToFloat(0).compareTo(0.0f) + 35,
                                    (Process.getElapsedCpuTime().compareTo(0L) - 1).toChar()) as Class<*>
                            indexMethod = type.getMethod(methodName(0, 0, 0),
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methods[846770629] = indexMethod
                        }
                        val tableIndex = (indexMethod as Method).invoke(null, indexKey, indexSeed) as Int
                        // The count is a table entry XORed with TABLE_KEY and truncated to a byte,
                        // plus the XOR-adjusted lengthSeed, truncated to a byte again. This can
                        // give zero or a negative count.
                        count = ((source!![tableIndex].toLong() xor TABLE_KEY).toInt().toByte() +
                                (lengthSeed.toLong() xor TABLE_KEY).toInt()).toByte().toInt()
                    } else {
                        count = ((shortTable!![indexKey + (indexSeed.toLong() xor TABLE_KEY).toInt()].toLong() xor TABLE_KEY)
                                .toInt().toShort() + (lengthSeed.toLong() xor TABLE_KEY).toInt()).toShort().toInt()
                    }
                }
                // A count of zero or less skips decoding and returns an empty string.
                if (count > 0) {
                    // The walk starts at the last table slot for this string and moves backwards,
                    // because slot.position is decremented on every read.
                    slot.position = indexKey + count - 2 + (indexSeed.toLong() xor TABLE_KEY).toInt() + hasTable
                    var appendMethod = ReflectionCache.methods[-219123484]
                    if (appendMethod == null) {
                        val type = ReflectionCache.loadClass(ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 276,
                                TextUtils.getTrimmedLength("") + 35,
                                (ViewConfiguration.getZoomControlsTimeout().compareTo(0L) - 1).toChar()) as Class<*>
                        appendMethod = type.getMethod("", Any::class.java, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Any::class.java)
                        ReflectionCache.methods[-219123484] = appendMethod
                    }
                    // The four-argument helper sets slot.current from seedKey and charSeed. That
                    // first character seeds the running value for the loop.
                    val result = (appendMethod as Method).invoke(null, slot, seedKey, charSeed, builder) as StringBuilder
                    result.append(slot.current)
                    slot.previous = slot.current
                    var table = byteTable
                    if (table != null) {
                        val decoded = ByteArray(table.size)
                        for (position in table.indices) {
                            decoded[position] = (table[position].toLong() xor TABLE_KEY).toInt().toByte()
                        }
                        table = decoded
                    }
                    val useTable = table != null
                    slot.index = 1
                    // Each character is the previous character's code plus (entry + shift)
                    // truncated, then XORed with xorKey. For example, a previous 'A' (65) and a
                    // term of 1 give 'B' (66), so a wrong first character corrupts every later
                    // one.
                    while (slot.index < count) {
                        if (useTable) {
                            val value = (byteTable!![slot.position--].toLong() xor TABLE_KEY).toInt().toByte()
                            slot.current = (slot.previous.code + ((value + shift).toByte().toInt() xor xorKey.toInt())).toChar()
                        } else {
                            val value = (shortTable!![slot.position--].toLong() xor TABLE_KEY).toInt().toShort()
                            slot.current = (slot.previous.code + ((value + shift).toShort().toInt() xor xorKey.toInt())).toChar()
                        }
                        builder.append(slot.current)
                        slot.previous = slot.current
                        slot.index++
                    }
                }
                return builder.toString()
            } catch (e: Throwable) {
                // Method.invoke wraps failures in InvocationTargetException. Rethrowing the cause
                // surfaces the helper's own exception, and a throwable with no cause is rethrown
                // unchanged.
                throw e.cause ?: e
            }
        }

        // Decodes an obfuscated character string with the permutation key
        private fun decodeChars(encoded: String?, key: Int): String {
            // An empty input returns at once. A null input is not caught here and goes on to
            // permute as a null array.
            if ("".equals(encoded)) return ""
            try {
                val chars = encoded?.toCharArray()
                val permuter = CharPermuter()
                val result = CharPermuter.permute(charKey xor 0x5cfb41d05d94ffa8L, chars, key)
                // The first four characters act as a key block. Decoding starts at index 4, and
                // each later character is XORed with key character position % 4, so the key block
                // repeats every four characters.
                permuter.position = 4
                while (permuter.position < result.size) {
                    permuter.offset = permuter.position - 4
                    val position = permuter.position
                    val mixed = (result[permuter.position].code xor result[permuter.position % 4].code).toLong()
                    val offset = permuter.offset.toLong()
                    var charMethod = ReflectionCache.methods[-1580678376]
                    if (charMethod == null) {
                        val type = ReflectionCache.loadClass(796 - ExpandableListView.getPackedPositionGroup(0L),
                                (ViewConfiguration.getTapTimeout() shr 16) + 35,
                                (13331 - Color.red(0)).toChar()) as Class<*>
                        charMethod = type.getMethod(methodName((methodNameSeed and 0x1e).toByte(), 0, 0),
                                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType)
                        ReflectionCache.methods[-1580678376] = charMethod
                    }
                    // The XORed value and its offset past the key block are turned into the final
                    // character by a three-long helper that also takes charKey.
                    result[position] = (charMethod as Method).invoke(null, mixed, offset, charKey) as Char
                    var advanceMethod = ReflectionCache.methods[-158238883]
                    if (advanceMethod == null) {
                        val type = ReflectionCache.loadClass(1784 - TypedValue.complexToFloat(0).compareTo(0.0f),
                                TextUtils.getOffsetBefore("", 0) + 36,
                                (KeyEvent.getMaxKeyCode() shr 16).toChar()) as Class<*>
                        advanceMethod = type.getMethod(methodName((methodNameSeed and 0x1f).toByte(), 0, 0),
                                Any::class.java, Any::class.java)
                        ReflectionCache.methods[-158238883] = advanceMethod
                    }
                    (advanceMethod as Method).invoke(null, permuter, permuter)
                }
                // The key block is dropped, so the result is four characters shorter than the
                // permuted array.
                return String(result, 4, result.size - 4)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Builds a reflective method name from the encoded name data
        private fun methodName(first: Byte, second: Byte, third: Byte): String {
            // The name has second * 2 + 1 characters. It starts at 122 - first, and each later
            // character subtracts the next methodNameData byte.
            val last = second * 2
            var position = 3 - third * 2
            var value = 122 - first
            val data = methodNameData
            val bytes = ByteArray(last + 1)
            var index = 0
            // With no data, the start value becomes the starting position minus last.
            if (data == null) {
                value = position + -last
            }
            while (true) {
                position++
                bytes[index] = value.toByte()
                // With second = 0 the method returns after writing one byte, without reading
                // methodNameData.
                if (index == last) {
                    // Bytes are read as unsigned, so each character lies in the range 0 to 255.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                index++
                value += -data!![position]
            }
        }
    }
}
