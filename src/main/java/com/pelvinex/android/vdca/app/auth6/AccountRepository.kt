package com.pelvinex.android.vdca.app.auth6

import com.pelvinex.android.vdca.app.auth4.AccessTokenService
import com.pelvinex.android.vdca.app.auth4.CredentialResetter
import com.pelvinex.android.vdca.app.auth4.IdProofPromiseClient
import com.pelvinex.android.vdca.app.auth4.OAuthProbeClient
import com.pelvinex.android.vdca.app.auth4.ProbeFetcher
import com.pelvinex.android.vdca.app.auth4.ScopedAccessTokenService
import com.pelvinex.android.vdca.app.auth4.TokenProbeClient
import com.pelvinex.android.vdca.app.auth4.TokenRefresher
import com.pelvinex.android.vdca.app.auth4.TokenRevoker
import com.pelvinex.android.vdca.app.auth4.TokenService
import com.pelvinex.android.vdca.app.auth5.AccountType
import com.pelvinex.android.vdca.app.auth5.AppRuntimeException
import com.pelvinex.android.vdca.app.auth5.Contact
import com.pelvinex.android.vdca.app.auth5.ContactType
import com.pelvinex.android.vdca.app.auth5.ProbeDataForPas
import com.pelvinex.android.vdca.app.auth5.ProbeForPas
import com.pelvinex.android.vdca.app.auth5.UserAuthenticatedDetails
import com.pelvinex.android.vdca.app.auth5.ValueSet
import com.pelvinex.android.vdca.app.bootstrap.MethodRegistry
import com.pelvinex.android.vdca.app.credentials2.CredentialChangeService
import com.pelvinex.android.vdca.app.keys.TransactionApi
import com.pelvinex.android.vdca.app.logging3.ApiError
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.logging3.ResponseBody
import com.pelvinex.android.vdca.app.result2.ResultException
import com.pelvinex.android.vdca.app.result2.ResultKt2
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.crypto8.Token
import com.pelvinex.android.vdca.app.crypto8.TokenType
import com.pelvinex.android.vdca.app.util.BlockCipherState
import com.pelvinex.android.vdca.app.util.CharPermuter
import java.lang.reflect.Method
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Coordinates authentication, contact verification and credential calls, and keeps the current session.
 */
class AccountRepository(
    private val transactionApi: TransactionApi,
    private val tokenService: TokenService,
    private val tokenRefresher: TokenRefresher,
    private val probeFetcher: ProbeFetcher,
    private val oauthProbeClient: OAuthProbeClient,
    private val tokenProbeClient: TokenProbeClient,
    private val scopedAccessTokenService: ScopedAccessTokenService,
    private val accessTokenService: AccessTokenService,
    private val tokenRevoker: TokenRevoker,
    private val credentialResetter: CredentialResetter,
    private val credentialChangeService: CredentialChangeService,
    private val idProofPromiseClient: IdProofPromiseClient,
) : ResponseSource {

    val state = State()

    override suspend fun bindDevice(binding: DeviceBinding) {
        HttpLogger.log("" + binding.javaClass.simpleName)
        if (binding is DeviceBinding.Existing) {
            transactionApi.submitCredentials(binding.deviceId, binding.code)
        } else if (binding is DeviceBinding.Generated) {
            transactionApi.update(
                binding.keys.deviceId,
                binding.keys.deviceKeyId,
                binding.keys.base64EncodedPublicKey,
                binding.keys.base64EncodedPrivateKey,
                binding.code,
            )
        }
        transactionApi.setEnabled()
    }

    override suspend fun authenticate(action: AuthAction): AuthResult {
        HttpLogger.log(decodeShifted(130, 9, false, 42, "").intern())
        val result: ApiResult<UserAuthenticatedDetails> = when (action) {
            is AuthAction.Code -> tokenService.signIn(action.value)
            is AuthAction.Credentials -> tokenService.signInWithCredentials(action.username, action.password, action.extra)
            is AuthAction.ProbeAnswer -> answerDeviceProbe(action.answer)
            is AuthAction.ContactAnswer -> answerContactProbe(action.answer)
            is AuthAction.Otp -> answerOtpProbe(action.code)
            AuthAction.Pas -> submitPasProbe()
            is AuthAction.PasAnswer -> submitPasAnswer(action.answer)
            is AuthAction.Refresh -> {
                val extra = action.extra
                if (extra == null) {
                    tokenRefresher.refresh(action.token)
                } else {
                    tokenRefresher.refreshWithExtra(action.token, extra)
                }
            }
        }
        val session = ResultKt2.unwrap(result)
        if (session.accountType == AccountType.VDCA) {
            val body = ResponseBody.create()
            throw ResultException(ApiError.Http(400, body, decodeShifted(121, 13, true, 69, "").intern()))
        }
        updateSession(session)
        if (action is AuthAction.Credentials) {
            state.credentials = action
        }
        return buildResult(session, action)
    }

    private suspend fun submitPasProbe(): ApiResult<UserAuthenticatedDetails> {
        val session = requireSession()
        val probe = session.pasProbe
        if (probe != null) {
            return tokenProbeClient.submit(probe, session.accessToken)
        }
        throw RuntimeException(decodeShifted(117, 11, false, 24, "").intern())
    }

    private suspend fun submitPasAnswer(answer: String): ApiResult<UserAuthenticatedDetails> {
        val session = requireSession()
        val probe = session.pasProbe
        if (probe != null) {
            val probeData = ArrayList<ProbeDataForPas>()
            val type = probe.probeData[0].type
            val label = decodeShifted(101, 3, false, 4, "").intern()
            probeData.add(ProbeDataForPas(type, listOf(ValueSet(answer, label))))
            val request = ProbeForPas(probe.type, probe.joinedTypes, probeData.toList())
            return tokenProbeClient.submitAnswer(request, session.accessToken)
        }
        throw RuntimeException(decodeShifted(117, 11, false, 24, "").intern())
    }

    private suspend fun answerDeviceProbe(answer: String): ApiResult<UserAuthenticatedDetails> {
        val session = requireSession()
        val probe = session.deviceProbe
            ?: session.fallbackProbe
            ?: throw RuntimeException(decodeBlock(intArrayOf(), 29).intern())
        return oauthProbeClient.answer(answer, probe, session.accessToken)
    }

    private suspend fun answerContactProbe(answer: String): ApiResult<UserAuthenticatedDetails> {
        val session = requireSession()
        val probe = session.contactProbe
        if (probe != null) {
            return oauthProbeClient.answer(answer, probe, session.accessToken)
        }
        throw RuntimeException(decodeShifted(122, 15, false, 29, "").intern())
    }

    private suspend fun answerOtpProbe(code: String): ApiResult<UserAuthenticatedDetails> {
        val session = requireSession()
        val probe = session.otpProbe
        if (probe != null) {
            return oauthProbeClient.answer(code, probe, session.accessToken)
        }
        throw Exception(decodeBlock(intArrayOf(), 20).intern())
    }

    private suspend fun buildResult(session: UserAuthenticatedDetails, action: AuthAction): AuthResult {
        HttpLogger.log(decodeShifted(130, 44, true, 46, "").intern())
        val accountType = session.accountType
        if (session.isAuthenticated && accountType == AccountType.NONE && !session.isStepUpRequired) {
            SessionNotifier.onAuthenticated(session)
            updateSession(session)
            return AuthResult.Authenticated(session)
        }
        when (accountType) {
            AccountType.VDCA -> throw RuntimeException(decodeShifted(122, 21, false, 33, "").intern())
            AccountType.CWS -> {
                val credentials = state.credentials
                if (credentials != null) {
                    return AuthResult.Linking.Cws(session.userId, credentials.username, credentials.password, session)
                }
            }
            else -> {}
        }
        val deviceProbe = session.deviceProbe
        if (deviceProbe == null) {
            val contactProbe = session.contactProbe
            if (contactProbe != null) {
                HttpLogger.log(decodeBlock(intArrayOf(), 75).intern())
                val contacts = session.data?.contacts
                val contact = session.data?.primaryContact
                val hasMatchingProbe = contactProbe.probeData.any {
                    it.type == decodeBlock(intArrayOf(), 8).intern()
                }
                val joinedTypes = contactProbe.joinedTypes
                val hasJoinedType = joinedTypes != null && joinedTypes.any {
                    it == decodeShifted(105, 14, true, 15, "").intern()
                }
                if (hasMatchingProbe) {
                    return AuthResult.StepUp.ProbeRequired(session)
                }
                if (contacts.isNullOrEmpty()) {
                    throw AppRuntimeException()
                }
                if (hasJoinedType) {
                    if (contact == null) {
                        throw AppRuntimeException()
                    }
                    HttpLogger.log(decodeShifted(126, 37, false, 98, "").intern())
                    ResultKt2.unwrap(probeFetcher.sendToContact(contact, contactProbe, session.accessToken))
                    return AuthResult.StepUp.CodeSent(contact, session)
                }
                return AuthResult.StepUp.ContactSelection(contacts, session)
            }
            if (session.pasProbe != null) {
                HttpLogger.log(decodeShifted(126, 29, false, 63, "").intern())
                return AuthResult.StepUp.Pas(session)
            }
            if (action !is AuthAction.Otp && session.isStepUpOptional) {
                return AuthResult.StepUp.Optional(session)
            }
            SessionNotifier.onAuthenticated(session)
            return AuthResult.Authenticated(session)
        }
        HttpLogger.log(decodeBlock(intArrayOf(), 75).intern())
        val contact = session.data?.primaryContact
            ?: throw RuntimeException(decodeShifted(124, 23, true, 24, "").intern())
        ResultKt2.unwrap(probeFetcher.send(deviceProbe, session.accessToken))
        HttpLogger.log("" + contact + " " + session.userId)
        return AuthResult.StepUp.CodeSent(contact, session)
    }

    suspend fun updateEmail(email: String) {
        val session = state.session
        val contact = session?.contact
        if (session == null || contact == null) {
            throw Exception(decodeShifted(124, 21, true, 31, "").intern())
        }
        val updated = contact.copy(type = ContactType.EMAIL, contactValue = email)
        val refreshed = ResultKt2.unwrap(sendContactUpdate(updated))
        if (refreshed.data != null) {
            updateSession(refreshed)
            return
        }
        updateSession(refreshed.copy(data = session.data))
        throw RuntimeException(decodeBlock(intArrayOf(), 15).intern())
    }

    override suspend fun requestContactVerification() {
        HttpLogger.log("" + state.session?.userId)
        val session = requireSession()
        if (session.fallbackProbe == null) {
            updateSession(ResultKt2.unwrap(sendContactUpdate(null)))
        } else {
            val contact = session.data?.primaryContact
            updateSession(ResultKt2.unwrap(sendContactUpdate(contact)))
        }
    }

    override suspend fun verifyContact(contact: Contact) {
        HttpLogger.log("" + contact.contactValue + " " + state.session?.userId)
        updateSession(ResultKt2.unwrap(sendContactUpdate(contact)))
    }

    private suspend fun sendContactUpdate(contact: Contact?): ApiResult<UserAuthenticatedDetails> {
        val session = requireSession()
        val probe = session.contactUpdateProbe
        if (probe != null) {
            return probeFetcher.sendToContact(contact, probe, session.accessToken)
        }
        throw Exception(decodeBlock(intArrayOf(), 20).intern())
    }

    override suspend fun refreshSession() {
        updateSession(ResultKt2.unwrap(accessTokenService.fetchSession()))
    }

    override suspend fun signOut() {
        val token = CryptoClientRegistry.current().token
        if (token != null && token.type == TokenType.USER) {
            GlobalScope.launch {
                try {
                    ResultKt2.requireSuccess(tokenRevoker.revoke(token.value))
                } catch (e: Exception) {
                    HttpLogger.log(e.message ?: "")
                }
            }
            updateSession(null)
        }
    }

    override suspend fun redeemPromise(value: String) {
        HttpLogger.log("" + state.session?.contact?.guid)
        updateSession(ResultKt2.unwrap(idProofPromiseClient.redeem(value)))
    }

    override suspend fun resendOtp() {
        val session = requireSession()
        val probe = session.otpProbe ?: throw Exception(decodeBlock(intArrayOf(), 20).intern())
        HttpLogger.log("" + state.session?.contact?.guid)
        updateSession(ResultKt2.unwrap(probeFetcher.send(probe, session.accessToken)))
    }

    override suspend fun resetCredential(value: String): String {
        val session = requireSession()
        val result = credentialResetter.reset(value, session.accessToken)
        return ResultKt2.requireSuccess(result).body.getString(decodeShifted(96, 8, false, 11, "").intern())
    }

    override suspend fun changeCredential(current: String, updated: String) {
        val session = requireSession()
        ResultKt2.requireSuccess(credentialChangeService.change(current, updated, session.accessToken))
    }

    override fun currentSession(): UserAuthenticatedDetails? = state.session

    override fun pendingCredentials(): AuthAction.Credentials? = state.credentials

    private fun updateSession(session: UserAuthenticatedDetails?) {
        state.session = session
        transactionApi.setListener(
            if (session != null) Token(session.accessToken, session.expiresIn, TokenType.USER) else null,
        )
    }

    private fun requireSession(): UserAuthenticatedDetails =
        state.session ?: throw RuntimeException(decodeBlock(intArrayOf(), 24).intern())

    data class State(
        var session: UserAuthenticatedDetails? = null,
        var credentials: AuthAction.Credentials? = null,
    )

    companion object {
        private const val CHAR_KEY = -109630742
        private const val NAME_SEED = 147
        private const val CHAR_SHIFT_METHOD = 191352537
        private const val CHAR_STEP_METHOD = -939326053
        private const val KEY_TRANSFORM_METHOD = 1145060368
        private const val ROUND_METHOD = -416496421
        private const val BLOCK_STEP_METHOD = -1097717680

        private val nameTable: ByteArray? = byteArrayOf()
        private var keyTable: IntArray? = intArrayOf()

        /** Decodes an obfuscated string by shifting, rotating and optionally reversing its characters. */
        private fun decodeShifted(offset: Int, rotation: Int, reverse: Boolean, length: Int, source: String?): String {
            val chars = source?.toCharArray()
            val permuter = CharPermuter()
            var result = CharArray(length)
            permuter.index = 0
            while (permuter.index < length) {
                permuter.current = chars!![permuter.index]
                result[permuter.index] = (offset + permuter.current.code).toChar()
                val position = permuter.index
                val shifted = result[position]
                result[position] = invokeCached(
                    CHAR_SHIFT_METHOD, 1855, 35, 27146.toChar(), 5, -1, 0,
                    arrayOf<Class<*>>(Int::class.java, Int::class.java), shifted.code, CHAR_KEY,
                ) as Char
                invokeCached(
                    CHAR_STEP_METHOD, 1855, 35, 27146.toChar(), 7, -1, 0,
                    arrayOf<Class<*>>(Any::class.java, Any::class.java), permuter, permuter,
                )
            }
            if (rotation > 0) {
                permuter.rotation = rotation
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - permuter.rotation, permuter.rotation)
                System.arraycopy(copy, permuter.rotation, result, 0, length - permuter.rotation)
            }
            if (reverse) {
                val reversed = CharArray(length)
                permuter.index = 0
                while (permuter.index < length) {
                    reversed[permuter.index] = result[length - permuter.index - 1]
                    invokeCached(
                        CHAR_STEP_METHOD, 1855, 35, 27146.toChar(), 7, -1, 0,
                        arrayOf<Class<*>>(Any::class.java, Any::class.java), permuter, permuter,
                    )
                }
                result = reversed
            }
            return String(result)
        }

        /** Decodes an obfuscated string stored as 32-bit blocks with a 16-round Feistel network. */
        private fun decodeBlock(data: IntArray, length: Int): String {
            val state = BlockCipherState()
            val block = CharArray(4)
            val output = CharArray(data.size * 2)
            var keys = keyTable
            if (keys != null) {
                val transformed = IntArray(keys.size)
                for (index in keys.indices) {
                    transformed[index] = invokeCached(
                        KEY_TRANSFORM_METHOD, 865, 35, 43571.toChar(), NAME_SEED and 0xe, -1, 0,
                        arrayOf<Class<*>>(Int::class.java), keys[index],
                    ) as Int
                }
                keys = transformed
            }
            val roundKeys = IntArray(keys!!.size)
            var source = keyTable
            if (source != null) {
                val transformed = IntArray(source.size)
                for (index in source.indices) {
                    transformed[index] = invokeCached(
                        KEY_TRANSFORM_METHOD, 865, 35, 43571.toChar(), NAME_SEED and 0xe, -1, 0,
                        arrayOf<Class<*>>(Int::class.java), source[index],
                    ) as Int
                }
                source = transformed
            }
            System.arraycopy(source, 0, roundKeys, 0, keys.size)
            state.position = 0
            while (state.position < data.size) {
                block[0] = (data[state.position] shr 16).toChar()
                block[1] = data[state.position].toChar()
                block[2] = (data[state.position + 1] shr 16).toChar()
                block[3] = data[state.position + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                BlockCipherState.reverseKeys(roundKeys)
                for (round in 0 until 16) {
                    state.left = state.left xor roundKeys[round]
                    val mixed = BlockCipherState.mix(state.left)
                    val next = invokeCached(
                        ROUND_METHOD, 1535, 35, 0.toChar(), NAME_SEED and 5, -1, 0,
                        arrayOf<Class<*>>(Any::class.java, Int::class.java, Any::class.java, Any::class.java),
                        state, mixed, state, state,
                    ) as Int
                    state.left = state.right
                    state.right = next
                }
                val left = state.left
                state.left = state.right
                state.right = left
                state.right = state.right xor roundKeys[16]
                state.left = state.left xor roundKeys[17]
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockCipherState.reverseKeys(roundKeys)
                output[state.position * 2] = block[0]
                output[state.position * 2 + 1] = block[1]
                output[state.position * 2 + 2] = block[2]
                output[state.position * 2 + 3] = block[3]
                invokeCached(
                    BLOCK_STEP_METHOD, 1925, 36, 13116.toChar(), 0, -1, 0,
                    arrayOf<Class<*>>(Any::class.java, Any::class.java), state, state,
                )
            }
            return String(output, 0, length)
        }

        /** Looks up a cipher primitive by its decoded name, caching it, and invokes it. */
        private fun invokeCached(
            cacheKey: Int,
            classId: Int,
            classSize: Int,
            classTag: Char,
            nameSeed: Int,
            nameStart: Int,
            nameSize: Int,
            parameterTypes: Array<Class<*>>,
            vararg args: Any?,
        ): Any? {
            try {
                var method = MethodRegistry.cache[cacheKey]
                if (method == null) {
                    val owner = MethodRegistry.loadClass(classId, classSize, classTag) as Class<*>
                    method = owner.getMethod(decodeName(nameSeed, nameStart.toByte(), nameSize), *parameterTypes)
                    MethodRegistry.cache[cacheKey] = method
                }
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        private fun decodeName(seed: Int, start: Byte, size: Int): String {
            var value = seed + 99
            val count = size * 3
            var index = start + 4
            val table = nameTable
            val bytes = ByteArray(1 - count)
            val last = 0 - count
            var position: Int
            if (table == null) {
                value += last
                position = 0
            } else {
                position = 0
            }
            while (true) {
                bytes[position] = value.toByte()
                val next = position + 1
                if (position == last) {
                    // Each byte becomes one character with a zero high byte.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                index++
                value += table!![index]
                position = next
            }
        }
    }
}
