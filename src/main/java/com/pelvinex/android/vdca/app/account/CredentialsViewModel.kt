/*
 * Builds profile and credential requests, logs each call, and returns the profile service's
 * LiveData result. Each request is passed through the inherited encryptObject or encryptToBundle
 * before it reaches the store's profile service. Three methods also read the user id from the
 * injected userRepository. requestIdentity assembles a nested token request, and three of its
 * strings come from decodeLookupString in the companion object. That decoder steps through its
 * characters with shiftChar and advance, and each of those resolves a static method by reflection
 * once and caches it in MethodCache.
 */
package com.pelvinex.android.vdca.app.account

import androidx.lifecycle.LiveData
import com.pelvinex.android.common.rest.model.common.AuthResponse
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.contact4.ContactDetails
import com.pelvinex.android.vdca.app.auth7.LoginPasswordRequest as ChangePasswordRequest
import com.pelvinex.android.vdca.app.credentials.Credential
import com.pelvinex.android.vdca.app.credentials.CredentialRequest
import com.pelvinex.android.vdca.app.credentials.DataRecord
import com.pelvinex.android.vdca.app.credentials.TokenRequest
import com.pelvinex.android.vdca.app.injection.ServiceLocator
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.network.ClientConfig
import com.pelvinex.android.vdca.app.network.ClientInfo
import com.pelvinex.android.vdca.app.network.UebaPayload
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.runtime.MethodCache
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.base.CardDataManager
import java.lang.reflect.Method
import javax.inject.Inject

/**
 * Profile credential operations: username recovery by e-mail or phone, credential reset,
 * identity requests and password change.
 */

class CredentialsViewModel @Inject constructor(serviceLocator: ServiceLocator, appIdentity: AppIdentity ) :
    CardDataManager(serviceLocator, appIdentity), CredentialsApi {

    /**
     * Set by injection after construction; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var userRepository: AccountManager

    /**
     * The !! turns a null from encryptObject into a NullPointerException here, so a null payload
     * never reaches updateProfile.
     */
    fun forgotUsernameByEmail(email: String, token: String): LiveData<Resource<Unit>> {
        val contactDetails = ContactDetails(contactDetail =  email, isEmail =  true)
        ConsoleLogger.logInfo(TAG, "forgotUsernameByEmail :: $contactDetails")
        return store.getProfileService().updateProfile(encryptObject(contactDetails)!!, token)
    }

    /**
     * Differs from forgotUsernameByEmail only in isEmail being false.
     */
    fun forgotUsernameByPhone(phone: String, token: String): LiveData<Resource<Unit>> {
        val contactDetails = ContactDetails(contactDetail = phone, isEmail = false)
        ConsoleLogger.logInfo(TAG, "forgotUsernameByPhone :: $contactDetails")
        return store.getProfileService().updateProfile(encryptObject(contactDetails)!!, token)
    }

    /**
     * Reset credentials request
     */
    fun resetCredentials(identity: String, password: String ): LiveData<Resource<Unit>> {
        // Only the new password goes into the payload; identity is passed to removeContact as a
        // separate argument next to the user id.
        val credentialsRequestBuilder = CredentialRequest.Builder()
        credentialsRequestBuilder.withCredential(Credential(password))
        ConsoleLogger.logInfo(TAG, "resetCredentials")
        val credentialsRequestBundle = encryptToBundle(credentialsRequestBuilder.build())
        return store.getProfileService().removeContact(userRepository.getAccountStore().userId, credentialsRequestBundle!!, identity)
    }

    /**
     * Request identity
     */
    fun requestIdentity(first: String, second: String ): LiveData<Resource<AuthResponse>> {
        val tenancyContext = ClientInfo.Builder().build()
        val ubECtxBuilder = UebaPayload.Builder()
        // decodeLookupString hands back its result through a one-slot array, so the value is read
        // from index 0 and cast to String.
        val sourceHolder = arrayOfNulls<Any>(1)
        decodeLookupString(202, 1, true, 13, "", sourceHolder)
        ubECtxBuilder.withSource((sourceHolder[0] as String).intern())
        val id: String = AppState.getInstance().sessionStore.dfpSessionId
        ubECtxBuilder.withId(id)
        val softwareStatement = ClientConfig.Builder().withTenancyContext(tenancyContext).addUeba(ubECtxBuilder.build()).build()
        val clientAssertion = TokenRequest.Builder()
        // The record holds the caller's first argument, a decoded data kind and ref 1, and becomes
        // the token request's promise.
        val tokenBuilder = DataRecord.Builder()
        tokenBuilder.withData(first)
        val dataKindHolder = arrayOfNulls<Any>(1)
        decodeLookupString(200, 4, false, 8, "", dataKindHolder)
        tokenBuilder.withDataKind((dataKindHolder[0] as String).intern())
        tokenBuilder.withRef(1)
        // The grant type is set on whatever these chained calls return, so clientAssertion.build()
        // includes it only if they return the same builder.
        val identityRequest = clientAssertion
            .addPromise(tokenBuilder.build())
            .withSoftwareStatementClaimset(softwareStatement)
        val grantTypeHolder = arrayOfNulls<Any>(1)
        decodeLookupString(231, 2, false, 26, "", grantTypeHolder)
        identityRequest.withGrantType((grantTypeHolder[0] as String).intern())
        // build() runs twice on one builder, once for this log and once for encryption, so both
        // see the same fields.
        ConsoleLogger.logInfo(TAG, "identityPromise :: ${clientAssertion.build()}")

        val identityRequestBundle = encryptToBundle(clientAssertion.build())

        return store.getProfileService().getContact(userRepository.getAccountStore().userId, identityRequestBundle!!, second)
    }

    /**
     * Updates user's credentials
     */
    override fun changePassword( username: String, password: String, token: String): LiveData<Resource<Unit>> {
        // ChangePasswordRequest is an import alias for LoginPasswordRequest.
        val credentialsRequest = ChangePasswordRequest(username ,password)
        ConsoleLogger.logInfo(TAG, "changePassword")
        val credentialsRequestBundle = encryptToBundle(credentialsRequest)
        return store.getProfileService().updateContact(userRepository.getAccountStore().userId, credentialsRequestBundle!!, token)
    }

    companion object {

        @JvmField
        var TAG=""

        private var methodNameTable : ByteArray? = null
        private var methodNameBase : Int = 0
        private var charKey : Int = 0

        /**
         * Runs when the companion is first used, so the table and charKey are set before any
         * decode can run.
         */
        init {
            initMethodNameTable()
            initCharKey()
        }

        private fun initCharKey(){
            charKey = -109630835
        }

        private fun initMethodNameTable(){
            methodNameTable = ByteArray(0)
            methodNameBase = 20
        }

        /**
         * Decodes an obfuscated string and writes the result to out[0].
         */
        private fun decodeLookupString(offset: Int, rotation: Int, reverse: Boolean, length: Int, encoded: String, out: Array<Any?>) {
            // Each output character is offset plus the matching input code, passed through
            // shiftChar with charKey. encoded must hold at least length characters, since it is
            // indexed up to length - 1.
            val source = encoded.toCharArray()
            val state = DecodeState()
            var chars = CharArray(length)

            state.index = 0

            // Only advance moves state.index forward, so loop termination depends on it.
            while (state.index < length) {
                state.current = source[state.index]
                chars[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                chars[position] = shiftChar(chars[position], charKey)
                advance(state)
            }

            // Rotates left by rotation places: for length 5, rotation 2 and ABCDE, the result is
            // CDEAB. A rotation above length makes arraycopy throw IndexOutOfBoundsException, and
            // zero or a negative value skips this step.
            if (rotation > 0) {
                state.rotation = rotation
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - state.rotation, state.rotation)
                System.arraycopy(copy, state.rotation, chars, 0, length - state.rotation)
            }

            // Reversal runs after rotation, so the example above ends as BAEDC.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1]
                    advance(state)
                }
                chars = reversed
            }

            out[0] = String(chars)
        }

        // Transforms one character through a method resolved by reflection and cached.
        private fun shiftChar(value: Char, key: Int): Char {
            // On a cache miss, the class is loaded, methodName builds the name, and a static
            // two-int method is fetched and cached, so later calls skip the lookup.
            try {
                var method = MethodCache.methods.get(191352537)
                if (method == null) {
                    val target = MethodCache.loadClass(1855, 35, 27146.toChar()) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    methodName(0, 0, 0, name)
                    method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    MethodCache.methods.put(191352537, method)
                }
                return (method as Method).invoke(null, value.code, key) as Char
            } catch (e: Throwable) {
                // Reflection wraps the target's exceptions in InvocationTargetException, so the
                // cause is rethrown when one is present.
                throw e.cause ?: e
            }
        }

        // Moves the decode state on through a method resolved by reflection and cached.
        private fun advance(state: DecodeState) {
            // Same cache-or-resolve steps as shiftChar, but for a method taking two Object
            // parameters; state is passed as both arguments.
            try {
                var method = MethodCache.methods.get(-939326053)
                if (method == null) {
                    val target = MethodCache.loadClass(1855, 35, 27146.toChar()) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    methodName(1, 0, 0, name)
                    method = target.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    MethodCache.methods.put(-939326053, method)
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /**
         * Builds a method name from the name table and writes it to out[0].
         */
        private fun methodName(base: Byte, shift: Short, length: Int, out: Array<Any?>){
            // Each byte after the first is the previous byte plus the next table entry. For
            // example, shift 0 and length 1 give size 4 and read entries 4 to 6. Both callers pass
            // length 0, which gives size 1, so one byte equal to base * 2 + 104 is written and the
            // table is never read.
            val table = methodNameTable
            val size = length * 3 + 1
            var value = base * 2 + 104
            var position = 3 - shift * 3
            val bytes = ByteArray(size)

            // Taken only if methodName runs before initMethodNameTable has set the table.
            if (table == null) {
                value = size + position
            }

            var index = 0
            while (true) {
                position++
                val next = index + 1
                bytes[index] = value.toByte()
                if (next == size) {
                    // Masking with 0xff maps negative bytes to chars 128 to 255 instead of
                    // sign-extending them.
                    out[0] = String(CharArray(size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                value += table!![position]
                index = next
            }
        }
    }
}
