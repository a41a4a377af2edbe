/*
 * Drives sign-in as a sequence of steps. process picks a token or probe call for the
 * LoginCredential variant, unwraps the reply into a UserAuthenticatedDetails session and stores it
 * through updateSession; buildResult then reads the session's pending probes and account type to
 * choose the next AuthResult. The other ResponseSource overrides read the current session through
 * requireSession and write each returned session back through updateSession, so within this class
 * state.session and the token given to transactionApi change together. The companion object builds
 * message strings from encoded arguments and calls helper methods it looks up by reflection and
 * caches in MethodRegistry.
 */
package com.pelvinex.android.vdca.app.auth6

import com.pelvinex.android.envconfig.AppContext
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
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.result2.ResultException
import com.pelvinex.android.vdca.app.result2.ResultKt2
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.crypto8.Token
import com.pelvinex.android.vdca.app.crypto8.TokenType
import com.pelvinex.android.vdca.app.util.BlockCipherState
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.app.vbaagent.R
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

    /**
     * Public and mutable. session stays null until a login is stored and goes back to null on
     * logout; credentials holds only the last Basic login.
     */
    val state = State()

    /**
     * NewDevice sends its model and clientId, and RegisteredDevice sends its stored device id, key
     * id and key pair. Any other DeviceEvent sends nothing, but setEnabled still runs after the
     * branch in every case.
     */
    override suspend fun submitRequest(binding: DeviceEvent) {
        HttpLogger.log("" + binding.javaClass.simpleName)
        if (binding is DeviceEvent.NewDevice) {
            transactionApi.submitCredentials(binding.manufacturerModel, binding.clientId)
        } else if (binding is DeviceEvent.RegisteredDevice) {
            transactionApi.update(
                binding.dmsDeviceInfo.deviceId,
                binding.dmsDeviceInfo.deviceKeyId,
                binding.dmsDeviceInfo.base64EncodedPublicKey,
                binding.dmsDeviceInfo.base64EncodedPrivateKey,
                binding.clientId,
            )
        }
        transactionApi.setEnabled()
    }

    /**
     * Every branch yields an ApiResult, so one unwrap, store and buildResult sequence serves all
     * login variants.
     */
    override suspend fun process(action: LoginCredential): AuthResult {
        HttpLogger.log(decodeShifted(130, 9, false, 42, "").intern())
        val result: ApiResult<UserAuthenticatedDetails> = when (action) {
            is LoginCredential.AuthCode -> tokenService.requestCodeToken(action.authCode)
            is LoginCredential.Basic -> tokenService.requestPasswordToken(action.username, action.password, action.clientId.orEmpty())
            is LoginCredential.OtpIdVerification -> answerDeviceProbe(action.verificationCode)
            is LoginCredential.OtpTwoFactor -> answerContactProbe(action.verificationCode)
            is LoginCredential.OtpForgotPassword -> answerOtpProbe(action.verificationCode)
            // Empty is matched by equality rather than by `is`, so it is a single object with no
            // fields.
            LoginCredential.Empty -> submitPasProbe()
            is LoginCredential.TermsAndConditionPas -> submitPasAnswer(action.termsGuid)
            is LoginCredential.Biometric -> {
                // clientId picks the refresh call: null uses refreshToken, and any other value is
                // passed to refreshWithBaseUrl as its second argument.
                val extra = action.clientId
                if (extra == null) {
                    tokenRefresher.refreshToken(action.refreshToken)
                } else {
                    tokenRefresher.refreshWithBaseUrl(action.refreshToken, extra)
                }
            }
        }
        // VDCA sessions are rejected here with a 400 failure and an empty request body, before
        // updateSession, so the earlier session and token stay in place.
        val session = ResultKt2.unwrap(result)
        if (session.authMethod == AccountType.VDCA) {
            val body = ApiRequest(emptyMap())
            throw ResultException(HttpResult.Failure(400, body, decodeShifted(121, 13, true, 69, "").intern()))
        }
        // The session is stored before buildResult so that the next credential step finds it
        // through requireSession in the probe helpers.
        updateSession(session)
        // Only Basic logins overwrite the saved credentials. Later OTP or terms steps keep them
        // for the CWS web-view result and for fetchAuthentication.
        if (action is LoginCredential.Basic) {
            state.credentials = action
        }
        return buildResult(session, action)
    }

    /**
     * Starts the terms step by sending acceptTncProbe unchanged with the current access token. It
     * throws when the session has no such probe, and requireSession throws when there is no
     * session.
     */
    private suspend fun submitPasProbe(): ApiResult<UserAuthenticatedDetails> {
        val session = requireSession()
        val probe = session.acceptTncProbe
        if (probe != null) {
            return tokenProbeClient.probeWithData(probe, session.accessToken)
        }
        throw RuntimeException(decodeShifted(117, 11, false, 24, "").intern())
    }

    /**
     * Builds a one-entry ProbeForPas that copies the probe's type and joinedTypes. Its only data
     * entry takes the type of the first probeData element and one ValueSet pairing the answer with
     * a fixed label. An empty probeData list makes probeData[0] throw.
     */
    private suspend fun submitPasAnswer(answer: String): ApiResult<UserAuthenticatedDetails> {
        val session = requireSession()
        val probe = session.acceptTncProbe
        if (probe != null) {
            val probeData = ArrayList<ProbeDataForPas>()
            val type = probe.probeData[0].type
            val label = decodeShifted(101, 3, false, 4, "").intern()
            probeData.add(ProbeDataForPas(type, listOf(ValueSet(answer, label))))
            val request = ProbeForPas(probe.type, probe.joinedTypes, probeData.toList())
            return tokenProbeClient.probeWithEntries(request, session.accessToken)
        }
        throw RuntimeException(decodeShifted(117, 11, false, 24, "").intern())
    }

    /**
     * Prefers matchingProbe and falls back to firstProbe; it throws only when both are null.
     */
    private suspend fun answerDeviceProbe(answer: String): ApiResult<UserAuthenticatedDetails> {
        val session = requireSession()
        val probe = session.matchingProbe
            ?: session.firstProbe
            ?: throw RuntimeException(decodeBlock(intArrayOf(), 29).intern())
        return oauthProbeClient.requestProbe(answer, probe, session.accessToken)
    }

    /**
     * The two-factor answer goes only against solveChallengeProbe; this method never falls back to
     * another probe.
     */
    private suspend fun answerContactProbe(answer: String): ApiResult<UserAuthenticatedDetails> {
        val session = requireSession()
        val probe = session.solveChallengeProbe
        if (probe != null) {
            return oauthProbeClient.requestProbe(answer, probe, session.accessToken)
        }
        throw RuntimeException(decodeShifted(122, 15, false, 29, "").intern())
    }

    /**
     * The forgot-password code is sent against joinedTypeProbe. A missing probe raises a plain
     * Exception, not a RuntimeException.
     */
    private suspend fun answerOtpProbe(code: String): ApiResult<UserAuthenticatedDetails> {
        val session = requireSession()
        val probe = session.joinedTypeProbe
        if (probe != null) {
            return oauthProbeClient.requestProbe(code, probe, session.accessToken)
        }
        throw Exception(decodeBlock(intArrayOf(), 20).intern())
    }

    /**
     * The order of the checks sets which step wins: an authenticated plain account first, then
     * account type, then a device probe, a contact probe, terms, password change and finally
     * success.
     */
    private suspend fun buildResult(session: UserAuthenticatedDetails, action: LoginCredential): AuthResult {
        HttpLogger.log(decodeShifted(130, 44, true, 46, "").intern())
        val accountType = session.authMethod
        // Example: isAuthenticated true, authMethod NONE and hasSubjectEntity false gives Success
        // at once. If hasSubjectEntity is true, the same session falls through to the probe
        // checks.
        if (session.isAuthenticated && accountType == AccountType.NONE && !session.hasSubjectEntity) {
            // The session is also published to SessionHolder on both Success returns, but not on
            // any of the intermediate step results.
            SessionHolder.setSession(session)
            updateSession(session)
            return AuthResult.Success(session)
        }
        when (accountType) {
            AccountType.VDCA -> throw RuntimeException(decodeShifted(122, 21, false, 33, "").intern())
            // A CWS session only leads to the web view when Basic credentials were saved earlier.
            // Otherwise it falls through to the probe checks below.
            AccountType.CWS -> {
                val credentials = state.credentials
                if (credentials != null) {
                    return AuthResult.WebViewRequired.SimWebViewNeeded(session.subjectId, credentials.username, credentials.password, session)
                }
            }
            else -> {}
        }
        // When there is no device probe, the contact, terms and password checks below decide the
        // result. When there is one, the code goes to the primary-contact identity check at the
        // end.
        val deviceProbe = session.matchingProbe
        if (deviceProbe == null) {
            val contactProbe = session.solveChallengeProbe
            if (contactProbe != null) {
                HttpLogger.log(decodeBlock(intArrayOf(), 75).intern())
                val contacts = session.data?.contacts
                val contact = session.data?.findPrimaryContact()
                // Both flags compare strings built from fixed arguments: one against each
                // probeData type and one against each joined type. A null joinedTypes counts as no
                // match.
                val hasMatchingProbe = contactProbe.probeData.any {
                    it.type == decodeBlock(intArrayOf(), 8).intern()
                }
                val joinedTypes = contactProbe.joinedTypes
                val hasJoinedType = joinedTypes != null && joinedTypes.any {
                    it == decodeShifted(105, 14, true, 15, "").intern()
                }
                // The password result is checked before the contacts, so an empty or missing
                // contact list does not throw in this case.
                if (hasMatchingProbe) {
                    return AuthResult.CompletedResult.Password(session)
                }
                if (contacts.isNullOrEmpty()) {
                    throw AppRuntimeException()
                }
                // With the joined type present, the probe is sent for the primary contact first.
                // The reply is unwrapped only to surface failures, and the session passed to
                // OtpIdv is the original one, not the reply.
                if (hasJoinedType) {
                    if (contact == null) {
                        throw AppRuntimeException()
                    }
                    HttpLogger.log(decodeShifted(126, 37, false, 98, "").intern())
                    ResultKt2.unwrap(probeFetcher.fetchProbeWithSession(contact, contactProbe, session.accessToken))
                    return AuthResult.CompletedResult.OtpIdv(contact, session)
                }
                // Without the joined type, the user chooses among all contacts for the two-factor
                // code.
                return AuthResult.CompletedResult.OtpTwoFactor(contacts, session)
            }
            // Terms acceptance is checked before the password change, so a session needing both
            // shows terms first.
            if (session.acceptTncProbe != null) {
                HttpLogger.log(decodeShifted(126, 29, false, 63, "").intern())
                return AuthResult.CompletedResult.TermsAndConditions(session)
            }
            // hasScope leads to ChangePassword, except right after a forgot-password OTP; in that
            // case the flow falls through to Success.
            if (action !is LoginCredential.OtpForgotPassword && session.hasScope) {
                return AuthResult.CompletedResult.ChangePassword(session)
            }
            SessionHolder.setSession(session)
            return AuthResult.Success(session)
        }
        // Device-probe path: a primary contact is required, the probe is sent without a contact,
        // and its reply is discarded after unwrapping, as in the contact branch.
        HttpLogger.log(decodeBlock(intArrayOf(), 75).intern())
        val contact = session.data?.findPrimaryContact()
            ?: throw RuntimeException(decodeShifted(124, 23, true, 24, "").intern())
        ResultKt2.unwrap(probeFetcher.fetchProbe(deviceProbe, session.accessToken))
        HttpLogger.log("" + contact + " " + session.subjectId)
        return AuthResult.CompletedResult.OtpIdv(contact, session)
    }

    /**
     * Sends the first contact from findContact, retyped as EMAIL with the new value, through the
     * username-verification probe.
     */
    suspend fun updateEmail(email: String) {
        val session = state.session
        val contact = session?.findContact()
        if (session == null || contact == null) {
            throw Exception(decodeShifted(124, 21, true, 31, "").intern())
        }
        val updated = contact.copy(contactType = ContactType.EMAIL, contactValue = email)
        val refreshed = ResultKt2.unwrap(sendContactUpdate(updated))
        // A reply without data is still stored, with the old session's data copied in, so the new
        // token is kept even though the call then throws.
        if (refreshed.data != null) {
            updateSession(refreshed)
            return
        }
        updateSession(refreshed.copy(data = session.data))
        throw RuntimeException(decodeBlock(intArrayOf(), 15).intern())
    }

    /**
     * With no firstProbe the verification probe is sent without a contact. Otherwise it is sent
     * with the primary contact, which may itself be null and then also goes without a contact.
     */
    override suspend fun reset() {
        HttpLogger.log("" + state.session?.subjectId)
        val session = requireSession()
        if (session.firstProbe == null) {
            updateSession(ResultKt2.unwrap(sendContactUpdate(null)))
        } else {
            val contact = session.data?.findPrimaryContact()
            updateSession(ResultKt2.unwrap(sendContactUpdate(contact)))
        }
    }

    /**
     * Sends the given contact through the verification probe and stores the returned session.
     */
    override suspend fun submitAccount(contact: Contact) {
        HttpLogger.log("" + contact.contactValue + " " + state.session?.subjectId)
        updateSession(ResultKt2.unwrap(sendContactUpdate(contact)))
    }

    /**
     * Shared by updateEmail, reset and submitAccount. It requires verifyUsernameProbe; a null
     * contact uses fetchProbe and any other contact uses fetchProbeWithSession.
     */
    private suspend fun sendContactUpdate(contact: Contact?): ApiResult<UserAuthenticatedDetails> {
        val session = requireSession()
        val probe = session.verifyUsernameProbe
        if (probe != null) {
            return if (contact == null) probeFetcher.fetchProbe(probe, session.accessToken) else probeFetcher.fetchProbeWithSession(contact, probe, session.accessToken)
        }
        throw Exception(decodeBlock(intArrayOf(), 20).intern())
    }

    /**
     * The fetched access token reply replaces the whole session, not just its token fields.
     */
    override suspend fun refresh() {
        updateSession(ResultKt2.unwrap(accessTokenService.getAccessToken()))
    }

    /**
     * Runs only when the registry's settings token exists and is a USER token; otherwise the
     * session is kept.
     */
    override suspend fun logout() {
        val token = CryptoClientRegistry.getClient().settings
        if (token != null && token.type == TokenType.USER) {
            // Revocation runs in GlobalScope, so logout returns without waiting for it. A failed
            // revoke is only logged, and the session is cleared whatever its outcome.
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

    /**
     * Passes the value to provePromise and stores the session it returns.
     */
    override suspend fun removeValue(value: String) {
        HttpLogger.log("" + state.session?.findContact()?.guid)
        updateSession(ResultKt2.unwrap(idProofPromiseClient.provePromise(value)))
    }

    /**
     * Requires joinedTypeProbe, sends it without a contact and stores the returned session rather
     * than clearing it.
     */
    override suspend fun clearSession() {
        val session = requireSession()
        val probe = session.joinedTypeProbe ?: throw Exception(decodeBlock(intArrayOf(), 20).intern())
        HttpLogger.log("" + state.session?.findContact()?.guid)
        updateSession(ResultKt2.unwrap(probeFetcher.fetchProbe(probe, session.accessToken)))
    }

    /**
     * Resets credentials with the current token and reads one member of the reply body by key.
     * When the built key string is empty, the string resource credentials_reset_answer_key is used
     * as the key instead.
     */
    override suspend fun fetchValue(value: String): String {
        val session = requireSession()
        val result = credentialResetter.resetCredentials(session.accessToken, value)
        return ResultKt2.requireSuccess(result).body.get(decodeShifted(96, 8, false, 11, "").intern()
            .ifEmpty { AppContext.getContext().getString(R.string.credentials_reset_answer_key) }).asString
    }

    /**
     * Changes credentials with the current token; the session is not updated afterwards.
     */
    override suspend fun store(current: String, updated: String) {
        val session = requireSession()
        ResultKt2.requireSuccess(credentialChangeService.changeCredentials(current, updated, session.accessToken))
    }

    override fun fetchAccount(): UserAuthenticatedDetails = requireSession()

    /**
     * Throws when no Basic login has been stored in this instance, because of the !! operator.
     */
    override fun fetchAuthentication(): LoginCredential.Basic = state.credentials!!

    /**
     * The only place in this class that writes state.session. A non-null session gives
     * transactionApi a USER Token built from its access token and expiresIn, and null gives it no
     * token.
     */
    private fun updateSession(session: UserAuthenticatedDetails?) {
        state.session = session
        transactionApi.setListener(
            if (session != null) Token(session.accessToken, session.expiresIn, TokenType.USER) else null,
        )
    }

    /**
     * Every session-dependent call goes through here, so all of them throw the same
     * RuntimeException when nobody is signed in.
     */
    private fun requireSession(): UserAuthenticatedDetails =
        state.session ?: throw RuntimeException(decodeBlock(intArrayOf(), 24).intern())

    /**
     * A data class with var fields: the repository mutates it in place and never replaces it.
     */
    data class State(
        var session: UserAuthenticatedDetails? = null,
        var credentials: LoginCredential.Basic? = null,
    )

    companion object {
        // These integers serve as keys into MethodRegistry.cache in invokeCached, one per
        // reflectively called method; CHAR_KEY is passed as an argument instead.
        private const val CHAR_KEY = -109630742
        private const val NAME_SEED = 147
        private const val CHAR_SHIFT_METHOD = 191352537
        private const val CHAR_STEP_METHOD = -939326053
        private const val KEY_TRANSFORM_METHOD = 1145060368
        private const val ROUND_METHOD = -416496421
        private const val BLOCK_STEP_METHOD = -1097717680

        // nameTable feeds decodeName and keyTable feeds the round keys in decodeBlock.
        private val nameTable: ByteArray? = byteArrayOf()
        private var keyTable: IntArray? = intArrayOf()

        /** Decodes an obfuscated string by shifting, rotating and optionally reversing its characters. */
        private fun decodeShifted(offset: Int, rotation: Int, reverse: Boolean, length: Int, source: String?): String {
            // An empty source returns at once. A null source with a positive length throws at
            // chars!!.
            if (source == "") return ""
            val chars = source?.toCharArray()
            val permuter = CharPermuter()
            var result = CharArray(length)
            permuter.index = 0
            // The loop has no increment of its own: the CHAR_STEP_METHOD call advances
            // permuter.index. Each char is offset by offset and then passed through
            // CHAR_SHIFT_METHOD with CHAR_KEY.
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
            // Left rotation: with length 5 and rotation 2, "abcde" becomes "cdeab". A rotation
            // greater than length makes arraycopy throw.
            if (rotation > 0) {
                permuter.rotation = rotation
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - permuter.rotation, permuter.rotation)
                System.arraycopy(copy, permuter.rotation, result, 0, length - permuter.rotation)
            }
            // Reversal runs after rotation, so "cdeab" becomes "baedc", and the step call again
            // moves the index.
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
            // Empty data returns before any key work, and then length is not used.
            if (data.isEmpty()) return ""
            val state = BlockCipherState()
            val block = CharArray(4)
            val output = CharArray(data.size * 2)
            // keyTable is transformed entry by entry through KEY_TRANSFORM_METHOD twice. keys
            // supplies only the array size, and the second pass fills roundKeys. A null keyTable
            // throws at keys!!.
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
            // Each pass reads two ints as one 64-bit block, so data must have an even size.
            // state.position is advanced by the BLOCK_STEP_METHOD call, not by the loop.
            while (state.position < data.size) {
                // Each int is split into its high and low 16-bit chars, which are then rejoined
                // into the left and right halves.
                block[0] = (data[state.position] shr 16).toChar()
                block[1] = data[state.position].toChar()
                block[2] = (data[state.position + 1] shr 16).toChar()
                block[3] = data[state.position + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // reverseKeys runs on roundKeys before the rounds and again after them for every
                // block.
                BlockCipherState.reverseKeys(roundKeys)
                // Each round XORs left with a round key, mixes it and combines it through
                // ROUND_METHOD, then swaps the halves. Indices 0 to 17 are read, so roundKeys
                // needs at least 18 entries.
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
                // Undoes the last swap, then XORs right with key 16 and left with key 17.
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
                // Each block writes four chars starting at position * 2, and the result is cut to
                // the requested length.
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
            // On a cache miss it loads the owner class, resolves a public method by its built name
            // and parameter types, and caches it. invoke uses a null receiver, so the target must
            // be static. A failure rethrows its cause when there is one, which unwraps reflection
            // wrapper exceptions.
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

        // Starts from seed + 99 and stores each running value as a byte, adding nameTable entries
        // read from index start + 5 onward, until position reaches last.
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
