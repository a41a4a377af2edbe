/*
 * Implements the account and session side of AuthFlow on top of CardDataManager. It loads the
 * user's payment-instrument aggregate, stores the results of auth responses and keeps launch and
 * enrollment counters. fetchUser runs on the io dispatcher, loads the profile into the account
 * store and passes selected tokens to WalletManager. handleResponse first resets per-user data
 * when a new session arrives for a user login, then saves tokens and ids, then updates usage
 * statistics. State is shared through the static SecureStore, AppState's cache and session store,
 * and CryptoClientRegistry's client. Several writes go through SecureStore.dispatch and
 * AccountManager.dispatch with fixed integer selector pairs, and string constants come from the
 * decoders.
 */
package com.pelvinex.android.vdca.app.failure

import android.text.TextUtils
import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature
import com.pelvinex.android.common.rest.model.common.AuthResponse
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.DeviceInfoHelper
import com.pelvinex.android.common.utils.FeatureUtils
import com.pelvinex.android.mep.card.PayInStoreProvider
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.o.UserPaymentInstrumentAggregate
import com.pelvinex.android.vdca.app.auth.BaseEncDataModel
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.cache.SecureStore
import com.pelvinex.android.vdca.app.cache.SessionStore
import com.pelvinex.android.vdca.app.card.CardAction
import com.pelvinex.android.vdca.app.cardprovision.WalletManager
import com.pelvinex.android.vdca.app.dispatcher.DispatcherProvider
import com.pelvinex.android.vdca.app.model.EnrollmentStep
import com.pelvinex.android.vdca.app.injection.ServiceLocator
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.runtime.ClassRegistry
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.crypto8.Token
import com.pelvinex.android.vdca.app.crypto8.TokenType
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.android.vdca.base.CardDataManager
import com.pelvinex.payinstoreservice.interfaces.IPayInStore
import java.lang.reflect.Method
import kotlinx.coroutines.withContext

/**
 * cardManager receives stored tokens and session clears, repository supplies the account and
 * session stores, and contextProvider supplies the io dispatcher used by fetchUser.
 */
abstract class SessionController(serviceLocator: ServiceLocator, appIdentity: AppIdentity, private val cardManager: WalletManager,
                                 private val repository: AccountManager, private val contextProvider: DispatcherProvider) :
        CardDataManager(serviceLocator, appIdentity), AuthFlow {

    override suspend fun fetchUser(userId: String): AuthResult = withContext(contextProvider.io) {
        val result = getStore().getAggregateService().fetchAggregate()
        // A successful result with null data is not treated as success; it falls through to the
        // not-found and error checks.
        if (result.isSuccess() && result.data != null) {
            val aggregate = deserialize<UserPaymentInstrumentAggregate>(result.data, UserPaymentInstrumentAggregate::class.java) as UserPaymentInstrumentAggregate
            val userStore = repository.getAccountStore()
            // The profile is loaded before any token is stored, so a failure while storing tokens
            // still leaves the profile loaded.
            userStore.loadProfile(aggregate.vUser)
            for (instrument in aggregate.paymentInstruments) {
                // Instruments without token data are skipped. Token data with a null token id is
                // stored without any status or action check.
                if (instrument.getTokenData() != null) {
                    if (instrument.getTokenData().getTokenId() != null) {
                        // A tokenised instrument with no status is skipped rather than stored.
                        if (instrument.getTokenData().getStatus() == null) {
                            continue
                        }
                        // Tokens that carry an id are only kept when their action is OTHER
                        val action = instrument.getTokenData().getStatus().getAction()
                        if (action == null || action != CardAction.OTHER) {
                            continue
                        }
                    }
                    cardManager.storeToken(instrument.getCardId(), instrument.getTokenData())
                }
            }
            // Success carries the whole aggregate, including instruments whose tokens were not
            // stored.
            return@withContext AuthResult.Success(aggregate)
        }
        // Only a 404 with the expected service error code maps to UserNotFoundException; every
        // other failure keeps its own error.
        if (isNotFound(result)) {
            return@withContext AuthResult.Error(UserNotFoundException())
        }
        val error = result.error
        // If the failed result carries no error, a generic Exception with a decoded message is
        // used so the Error result always has an exception.
        val exception: Exception = error ?: Exception(FetchUserCoroutine.decrypt(null, "", null, 127).intern())
        AuthResult.Error(exception)
    }

    /**
     * A missing saved token is returned as an empty string, so callers never receive null.
     */
    override fun getStoredToken(): String = SecureStore.getSavedToken() ?: ""

    fun getRegion(): String {
        return SecureStore.readRegion()
    }

    override fun formatMessage(response: AuthResponse): String {
        return response.userId()
    }

    /**
     * Writes the request, the user token, and the user id and session token when present, from one
     * auth response into the session, crypto and secure stores.
     */
    private fun saveUserData(response: AuthResponse) {
        // The session store is obtained through the account manager's dispatch table
        val args = arrayOfNulls<Any>(1)
        args[0] = repository
        (AccountManager.dispatch(args, -1303127421, 1303127424, System.identityHashCode(args[0])) as SessionStore)
                .setRequest(response)
        response.token()
        val token: String = response.token()
        // The token is typed USER and carries the response's expiry before it is installed as the
        // crypto client's settings.
        val userToken = Token(token, response.expiry(), TokenType.USER)
        CryptoClientRegistry.getClient().setSettings(userToken)

        // The user id is persisted only for user logins, and the session token only when it is
        // non-empty, so other responses keep the values already stored.
        if (response.isUserLogin()) {
            SecureStore.setUserId(response.userId())
            AppState.getInstance().getCache().setUserId(response.userId())
        }

        if (!TextUtils.isEmpty(response.sessionToken())) {
            SecureStore.setSessionToken(response.sessionToken())
        }
    }

    /**
     * Returns true only for a user login that carries a non-empty session token; in that case the
     * stored user data is cleared and rewritten from the response.
     */
    private fun resetUserIfNeeded(response: AuthResponse): Boolean {
        if (TextUtils.isEmpty(response.sessionToken())) {
            return false
        }
        if (response.isUserLogin()) {
            val storedUserId = SecureStore.getUserId()
            val userId = response.userId()
            // When the login belongs to a different user, the same selector pair is dispatched
            // twice: first with the old stored id, then with the new one.
            if (userId != storedUserId) {
                SecureStore.dispatch(arrayOf<Any?>(storedUserId), 748265252, -748265247,
                        System.currentTimeMillis().toInt())
                SecureStore.dispatch(arrayOf<Any?>(userId), 748265252, -748265247,
                        System.currentTimeMillis().toInt())
            }
            // This clear runs on every user login with a session token, whether or not the user
            // changed.
            SecureStore.clearUserData()
            SecureStore.dispatch(arrayOfNulls<Any>(0), 1172310917, -1172310910, System.currentTimeMillis().toInt())
            SecureStore.setSessionToken(response.sessionToken())
            SecureStore.setLoggedIn(true)
            SecureStore.setUserId(response.userId())
            SecureStore.setPreviousUserId(SecureStore.getUserId())
            return true
        }
        return false
    }

    override fun handleResponse(response: AuthResponse) {
        // The reset runs before saveUserData, so clearUserData happens before the token and ids
        // from this response are written.
        resetUserIfNeeded(response)
        saveUserData(response)
        updateUsageStats()
    }

    override fun isTokenValid(userId: String): Boolean {
        val storedUserId = SecureStore.getUserId()
        // Returns false for an empty stored id, for a stored id equal to a decoded constant, or
        // for a stored id that differs from userId; otherwise it logs and returns true.
        if (!TextUtils.isEmpty(storedUserId)) {
            if (decrypt("", -250735867, "", '\u0000', "").intern().contentEquals(storedUserId)) {
                return false
            }
            if (userId != storedUserId) {
                return false
            }
            ConsoleLogger.log(TAG, decrypt("", -1150281389, "", 31562.toChar(), "").intern())
            return true
        }
        return false
    }

    /**
     * The result depends only on the NFC payments feature flag, not on any stored session data.
     */
    override fun hasSession(): Boolean = FeatureUtils.isFeatureEnabled(ApplicationFeature.NFC_PAYMENTS)

    override fun clearSession() {
        // The step is set to EXISTING only when no state is recorded; an existing state is left
        // untouched.
        if (AppState.getInstance().getSessionStore().getState() == null) {
            setEnrollmentStep(EnrollmentStep.EXISTING)
        }
    }

    open fun setEnrollmentStep(step: EnrollmentStep) {
        AppState.getInstance().getSessionStore().setState(step)
    }

    fun updateUsageStats() {
        // The launch count increases on every call, before any day or enrollment check.
        SecureStore.setLaunchCount(SecureStore.getLaunchCount() + 1)
        // On the first call of a new day, eligibility is cleared, the new-day flag is set and the
        // current day is passed through dispatch.
        if (DeviceInfoHelper.isNewDay(SecureStore.getSession())) {
            resetEligibility()
            SecureStore.setNewDay(true)
            SecureStore.dispatch(arrayOf<Any?>(DeviceInfoHelper.currentDay()), 742547497, -742547495,
                    System.currentTimeMillis().toInt())
        }
        if (SecureStore.hasEnrollmentDate()) {
            SecureStore.setDaysSinceEnrollment(DeviceInfoHelper.daysSince(SecureStore.getEnrollmentDate()))
        }
        val firstTimeMills = SecureStore.getFirstLaunchTime()
        // A stored value of 0 means no first launch time has been recorded. The first call saves
        // the current time and returns, so days since first launch is only computed from the
        // second call on.
        if (firstTimeMills == 0L) {
            SecureStore.setFirstLaunchTime(System.currentTimeMillis())
            return
        }
        SecureStore.setDaysSinceFirstLaunch(DeviceInfoHelper.daysSince(firstTimeMills))
    }

    fun resetEligibility() {
        // Clears both eligibility stores, then dispatches a selector pair with no arguments.
        SecureStore.clearEligibility()
        SecureStore.clearEligibilityChecks()
        SecureStore.dispatch(arrayOfNulls<Any>(0), 952865067, -952865047, System.currentTimeMillis().toInt())
    }

    private fun isNotFound(result: Resource<BaseEncDataModel>): Boolean {
        val error = result.error
        // A 404 alone is not enough: the service error must be present and its code must equal a
        // decoded constant, so a 404 with any other code returns false.
        if (error != null && error.getVmcpError() != null) {
            if (error.getCode() == 404) {
                val code = error.getVmcpError().getCode()
                if (code == decrypt("", 233525873, "", '\u0000', "").intern()) {
                    return true
                }
            }
            return false
        }
        return false
    }

    override fun getDeviceId(): String = SecureStore.readDeviceId()

    override fun reset() {
        // Nothing happens when the NFC payments feature is off.
        if (FeatureUtils.isFeatureEnabled(ApplicationFeature.NFC_PAYMENTS)) {
            // On supported devices, only the in-store default payment is disabled, when a
            // PayInStore instance is available, and the method returns without clearing the wallet
            // session; unsupported devices clear the wallet session instead.
            if (DeviceInfoHelper.isSupported()) {
                val store = PayInStoreProvider.getPayInStore()
                store?.disableDefaultPayment()
                return
            }
            cardManager.clearSession()
        }
    }

    override fun saveToken(wuid: String) {
        // When the wallet user id changes, the current user id is dispatched before the new wallet
        // user id is stored; the same id is simply written again.
        if (wuid != null && wuid != SecureStore.getWalletUserId()) {
            SecureStore.dispatch(arrayOf<Any?>(SecureStore.getUserId()), 748265252, -748265247,
                    System.currentTimeMillis().toInt())
        }
        SecureStore.setWalletUserId(wuid)
    }

    companion object {
        /**
         * XORed with keyLong, keyInt and keyChar in decrypt, so each constant only takes effect
         * combined with this mask.
         */
        private const val KEY_MASK = -0x3D15A21D1AC8B3CBL

        /**
         * Byte source for the companion decodeName; it is read only for names longer than one
         * byte.
         */
        private var nameBytes: ByteArray? = ByteArray(0)
        private var keyLong = 2120061738587568653L
        private var keyInt = -449360843
        private var keyChar = '\u4c35'

        private val TAG = ""

        /**
         * Decodes an obfuscated string literal; the mixing steps run through methods resolved at runtime.
         */
        private fun decrypt(key: String?, shift: Int, table: String?, seed: Char, data: String?): String {
            val dataChars = data?.toCharArray()
            val tableChars = table?.toCharArray()
            val keyChars = key?.toCharArray()
            val state = DecodeState3()
            val keyLength = keyChars!!.size
            val keyCopy = CharArray(keyLength)
            val tableLength = tableChars!!.size
            val tableCopy = CharArray(tableLength)
            System.arraycopy(keyChars, 0, keyCopy, 0, keyLength)
            System.arraycopy(tableChars, 0, tableCopy, 0, tableLength)
            keyCopy[0] = (keyCopy[0].code xor seed.code).toChar()
            tableCopy[2] = (tableCopy[2].code + shift).toChar()
            val outputLength = dataChars!!.size
            val output = CharArray(outputLength)
            state.index = 0
            while (state.index < outputLength) {
                // Both indices come from reflected methods that read the running state, so their
                // sequence is fixed only by those methods.
                val tableIndex = try {
                    var method = ClassRegistry.methodCache[-134573372]
                    if (method == null) {
                        val type = ClassRegistry.resolveClass(1890, 35, 633.toChar()) as Class<*>
                        method = type.getMethod(decodeName(0, -1, 0), Any::class.java)
                        ClassRegistry.methodCache[-134573372] = method
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val keyIndex = try {
                    var method = ClassRegistry.methodCache[1197667147]
                    if (method == null) {
                        val type = ClassRegistry.resolveClass(312, 34, 27612.toChar()) as Class<*>
                        method = type.getMethod(decodeName(2, -1, 0), Any::class.java)
                        ClassRegistry.methodCache[1197667147] = method
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The key char is taken at state.index % 4, so the key copy cycles every four
                // positions.
                val product = keyCopy[state.index % 4].code * 32718
                val tableChar = tableCopy[tableIndex]
                try {
                    var method = ClassRegistry.methodCache[326162110]
                    if (method == null) {
                        val type = ClassRegistry.resolveClass(1108, 35, 42735.toChar()) as Class<*>
                        method = type.getMethod(decodeName(1, -1, 0), Any::class.java,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ClassRegistry.methodCache[326162110] = method
                    }
                    (method as Method).invoke(null, state, product, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val keyProduct = keyCopy[keyIndex].code * 32718
                val nextTableChar = tableCopy[tableIndex]
                val mixed = try {
                    var method = ClassRegistry.methodCache[115901644]
                    if (method == null) {
                        val type = ClassRegistry.resolveClass(103, 35, 0.toChar()) as Class<*>
                        method = type.getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ClassRegistry.methodCache[115901644] = method
                    }
                    (method as Method).invoke(null, keyProduct, nextTableChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Table and key are updated at keyIndex before the output char is computed, so
                // later positions see the changed arrays.
                tableCopy[keyIndex] = mixed
                keyCopy[keyIndex] = state.current
                val position = state.index
                val dataChar = dataChars[state.index]
                // Each output char is the low 16 bits of the XOR of the data char, the updated key
                // char and the three masked constants.
                val mixedKey = keyCopy[keyIndex].code.toLong() xor dataChar.code.toLong() xor (keyLong xor KEY_MASK)
                output[position] = ((keyInt.toLong() xor KEY_MASK).toInt().toLong() xor mixedKey xor
                        (keyChar.code.toLong() xor KEY_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            return String(output)
        }

        /**
         * Builds the name of a runtime-resolved method from [nameBytes].
         */
        private fun decodeName(seed: Short, offset: Int, lengthParam: Int): String {
            // Length is 1 - lengthParam * 3, and every call here passes 0, so each name is a
            // single byte, seed + 117, and nameBytes is never read. Larger names subtract later
            // nameBytes entries, starting after position offset + 4.
            val length = 1 - lengthParam * 3
            var value = seed + 117
            var position = offset + 4
            val bytes = nameBytes
            val result = ByteArray(length)
            var index = 0
            if (bytes == null) {
                value = length + -position
            }
            while (true) {
                position++
                val next = index + 1
                result[index] = value.toByte()
                if (next == length) {
                    return String(result, Charsets.ISO_8859_1)
                }
                value += -bytes!![position]
                index = next
            }
        }
    }
}
