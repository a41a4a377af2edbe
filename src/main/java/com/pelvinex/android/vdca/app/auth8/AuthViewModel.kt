/*
 * Drives a sign-in screen. init() records an analytics tap for the current screen, shows the
 * button spinner and watches the repository's sign-in result through resultMediator, publishing
 * the access token when that result is accepted. login() and authenticate() start a request on the
 * credentials service and send its Unit result either to a one-shot navigation event or to a
 * technical-error dialog. Each result handler removes its own source from resultMediator, so each
 * source is handled once per start, and nothing is relayed unless resultMediator is observed.
 * setSession() must run before init(), because session is lateinit.
 */
package com.pelvinex.android.vdca.app.auth8

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.pelvinex.android.common.rest.model.common.TokenResponse
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.CredentialValidator
import com.pelvinex.android.common.utils.SingleLiveEvent
import com.pelvinex.android.vdca.app.account.CredentialsViewModel
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.BaseEvent.ActionType
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.cipher.CipherState
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.event.ButtonTapEvent
import com.pelvinex.android.vdca.app.runtime.ClassLoaderCache
import com.pelvinex.android.vdca.app.legacysignin.DmsRepository
import com.pelvinex.android.vdca.base.GsmErrorViewModel
import com.pelvinex.android.vdca.base.NavigationState
import com.pelvinex.android.vdca.base.DefaultCache
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import java.lang.reflect.Method
import javax.inject.Inject

class AuthViewModel @Inject constructor(
    private val authService: CredentialsViewModel,
    private val profileService: AccountManager,
    private val tokenRepository: DmsRepository,
    private val resourceProvider: ResourceHelper
) : GsmErrorViewModel() {

    private val tag = ""

    /**
     * Assigned in init() before the source is added, so onTokenResult() can only run after it is
     * set.
     */
    private lateinit var tokenResult: LiveData<Resource<TokenResponse>>
    /**
     * Holds the request that login() or authenticate() started most recently, and onUnitResult()
     * removes whatever source is stored here when it runs.
     */
    private lateinit var pendingResult: LiveData<Resource<Unit>>

    private lateinit var session: ScreenName

    fun setSession(screenName: ScreenName) {
        session = screenName
    }

    fun getSession(): ScreenName {
        return session
    }

    fun updateSession(screenName: ScreenName) {
        setSession(screenName)
    }

    /**
     * The shown source callbacks never set its value; it exists so the added sources are delivered
     * while the screen observes it.
     */
    val resultMediator by lazy { MediatorLiveData<Unit>() }
    private val navigationLiveData = SingleLiveEvent<NavigationState>()

    val accessTokenLiveData by lazy { SingleLiveEvent<String>() }

    fun getNavigationLiveData(): SingleLiveEvent<NavigationState> {
        return navigationLiveData
    }

    /**
     * Needs setSession() first, or reading session throws UninitializedPropertyAccessException;
     * calling it again reads getSignInResult() again and adds a new source.
     */
    fun init() {
        sendAction(session)
        ConsoleLogger.debug(tag, decryptString("", 60521))
        showPrimaryButtonLoadingLiveData.value = true
        tokenResult = tokenRepository.getSignInResult() as LiveData<Resource<TokenResponse>>
        resultMediator.addSource(tokenResult) { onTokenResult(it) }
    }


    private fun onTokenResult(result: Resource<TokenResponse>) {
        // Removing the source first means only the first emission after init() is handled.
        resultMediator.removeSource(tokenResult)
        showPrimaryButtonLoadingLiveData.value = false
        // Both checks are needed: a SUCCESS result with null data goes to the else branch and is
        // passed to handleErrorInResponse with whatever error it carries.
        if (Resource.Status.SUCCESS == result.status && result.data != null) {
            // handleResult decides whether the token is accepted; only then is the token
            // published, and otherwise the technical-error dialog is shown instead.
            if (tokenRepository.handleResult(result)) {
                ConsoleLogger.debug(tag, decryptString("", 54679))
                accessTokenLiveData.value = result.data?.accessToken
            } else {
                ConsoleLogger.error(tag, decryptString("", 24407))
                showTechnicalError()
                return
            }
        } else {
            ConsoleLogger.debug(tag, "${result.error?.localizedMessage}")
            handleErrorInResponse(result.error)
        }
    }

    /**
     * True exactly when the profile settings report that SIM is not supported.
     */
    fun isSessionValid() = !profileService.getSettings().isSimSupported()

    fun login(username: String, password: String) {
        try {
            showPrimaryButtonLoadingLiveData.value = true
            // Exceptions thrown while the request is being started land in the catch; failures
            // reported later arrive in onUnitResult() as a non-SUCCESS Resource.
            pendingResult = authService.forgotUsernameByEmail(username, password)
            resultMediator.addSource(pendingResult) { onUnitResult(it) }
        } catch (ex: Exception) {
            ConsoleLogger.error(tag, decryptString("", 37363), ex)
            showTechnicalError()
        }
    }

    fun authenticate(username: String, password: String) {
        try {
            showPrimaryButtonLoadingLiveData.value = true
            pendingResult = authService.forgotUsernameByPhone(username, password)
            resultMediator.addSource(pendingResult) { onUnitResult(it) }
        } catch (ex: Exception) {
            ConsoleLogger.error(tag, decryptString("", 9547), ex)
            showTechnicalError()
        }
    }

    /**
     * Shared by login() and authenticate(): SUCCESS emits a DefaultCache navigation state, while
     * any other status and a null result both open the technical-error dialog.
     */
    private fun onUnitResult(result: Resource<Unit>?) {
        showPrimaryButtonLoadingLiveData.value = false
        resultMediator.removeSource(pendingResult)
        ConsoleLogger.error(tag, "$result")
        result?.let {
            if (Resource.Status.SUCCESS == result.status) {
                navigationLiveData.value = DefaultCache()
            } else {
                showTechnicalError()
            }
        } ?: showTechnicalError()
    }

    private fun showTechnicalError() {
        // The spinner is cleared here as well, so the catch blocks, which skip onUnitResult(),
        // still turn it off before the localized message is posted.
        showPrimaryButtonLoadingLiveData.setValue(false)
        dialogErrorLiveData.setValue(resourceProvider.getString(com.pelvinex.app.vbaagent.R.string.technical_error_message))
    }

    fun isValidCredential(value: String): Boolean {
        // The current time, truncated to Int, is passed as the last argument, and the return is
        // cast to Boolean, so a null or non-Boolean result throws ClassCastException.
        return CredentialValidator.dispatch(
            arrayOf<Any?>(value), 1440545026, -1440545021, System.currentTimeMillis().toInt()
        ) as Boolean
    }

    fun prefixWith(str: String): String {
        return "$str"
    }

    private fun sendAction(screenName: ScreenName) {
        val event = AnalyticsEvent2.Builder()
                .setButtonLabel(ActionType.CONTINUE)
                .setScreenName(screenName)
                .build()
        SessionHolder.register(ButtonTapEvent(event))
    }

    companion object {
        // Id-based calls of ForgotUsernameActivity: 1 credential check, 2 navigation events, 3 reminder by phone
        fun dispatch(args: Array<Any?>, first: Int, second: Int, hash: Int): Any? {
            // args[0] must be the AuthViewModel. The case is chosen by first + second, so 1 and 2
            // add up to 3 and call authenticate with args[1] and args[2]; an unmatched sum returns
            // null, and hash is not read.
            val viewModel = args[0] as AuthViewModel
            return when (first + second) {
                1 -> viewModel.isValidCredential(args[1] as String)
                2 -> viewModel.getNavigationLiveData()
                3 -> viewModel.authenticate(args[1] as String, args[2] as String)
                else -> null
            }
        }

        private val methodNameTable = byteArrayOf()
        private const val METHOD_NAME_SEED = 233
        /**
         * decryptString xors every transformed character with CIPHER_KEY xor CIPHER_MASK.
         */
        private const val CIPHER_KEY = 7418517512162553240L
        private const val CIPHER_MASK = 0x9c04dede05516d4L

        // Decodes an encoded string character by character through reflectively resolved cipher steps
        private fun decryptString(encrypted: String, key: Int): String {
            try {
                // In the first pass each char goes through the transform method and is xored with
                // the combined key. The shared CipherState carries the key and the index, and only
                // advance() moves the index, so both loops end only if it increments.
                val chars = encrypted.toCharArray()
                val state = CipherState()
                state.key = key
                val length = chars.size
                val decoded = LongArray(length)
                state.index = 0
                while (state.index < chars.size) {
                    val index = state.index
                    val ch = chars[state.index]
                    // The Method is resolved once and cached under a fixed id, so later calls skip
                    // class loading and reflection.
                    var transform = ClassLoaderCache.methodCache[-1316029800]
                    if (transform == null) {
                        val cls = ClassLoaderCache.loadClass(312, 34, 27612.toChar()) as Class<*>
                        // The mask keeps the low three bits of the seed, and the two derived bytes
                        // become methodName's arguments.
                        val first = (METHOD_NAME_SEED and 7).toByte()
                        val second = (first - 1).toByte()
                        transform = cls.getMethod(
                            methodName(first.toInt(), second.toInt(), (second - 1).toByte().toShort()),
                            Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                        )
                        ClassLoaderCache.methodCache[-1316029800] = transform
                    }
                    // A null receiver means a static method is called, and the same state object
                    // is passed as both of its Any arguments.
                    val value = (transform as Method).invoke(null, ch.code, state, state) as Long
                    decoded[index] = value xor (CIPHER_KEY xor CIPHER_MASK)
                    advance(state)
                }
                // The second pass keeps the low 16 bits of each Long as a char.
                val result = CharArray(length)
                state.index = 0
                while (state.index < chars.size) {
                    result[state.index] = decoded[state.index].toInt().toChar()
                    advance(state)
                }
                // Interning makes equal decoded texts share one String instance.
                return String(result).intern()
            } catch (e: Throwable) {
                // Reflection wraps failures in InvocationTargetException, so the cause is rethrown
                // to surface the underlying exception, or the original when it has no cause.
                throw e.cause ?: e
            }
        }

        /**
         * Moves the shared CipherState forward by calling a cached static method with the state as
         * both arguments.
         */
        private fun advance(state: CipherState) {
            var step = ClassLoaderCache.methodCache[-1786619497]
            if (step == null) {
                val cls = ClassLoaderCache.loadClass(1855, 35, 27146.toChar()) as Class<*>
                val first: Byte = 0
                val second: Byte = first
                step = cls.getMethod(
                    methodName(first.toInt(), second.toInt(), (second - 1).toByte().toShort()),
                    Any::class.java, Any::class.java
                )
                ClassLoaderCache.methodCache[-1786619497] = step
            }
            (step as Method).invoke(null, state, state)
        }

        /**
         * Builds a name of second*2+1 bytes. The first byte is first*3+102, and each later byte
         * subtracts the next table entry, read from offset+5 onward because position is
         * incremented before use. For example, second 0 gives last 0, so one byte is written and
         * returned before the table is read.
         */
        private fun methodName(first: Int, second: Int, offset: Short): String {
            val last = second * 2
            var value = first * 3 + 102
            val table = methodNameTable
            var position = offset + 4
            val bytes = ByteArray(last + 1)
            var i = 0
            while (true) {
                bytes[i] = value.toByte()
                if (i == last) {
                    // Each byte is masked to 0..255 and mapped straight to a char, so no charset
                    // is involved.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                position++
                i++
                value += -table[position]
            }
        }
    }
}
