/*
 * Wraps one payment SDK instance in a per-process manager that the card-provisioning flows call
 * for device enrollment, token provisioning, status changes, replenishment, re-personalisation,
 * card selection, CVM state and contactless APDU handling. getOrCreate hands out the instance, and
 * its init block initializes the SDK and fills paymentSdk. Every public method except
 * isInitialized reads that field, so after a failed init those reads throw, and many methods turn
 * the failure into false, null or default values in their catch blocks. Network models and SDK
 * models are translated in both directions through ModelConverter.convert, and many flows first
 * map a provisioned-token id to a TokenKey with getTokenKey. Flow steps are reported to
 * SessionHolder through logActivity, failures through logError and often ErrorReporter, while some
 * log texts and certificate usage labels are produced at run time by companion decoders that call
 * reflectively resolved helpers cached in ReflectionCache.
 */
package com.pelvinex.android.vdca.app.cardprovision

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.pelvinex.android.common.utils.AppConstants
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.network.services.cbp.vtsmodels.ProvisionedTokenInfo
import com.pelvinex.android.network.services.cbp.vtsmodels.EncryptedTokenData
import com.pelvinex.android.network.services.cbp.vtsmodels.TokenInfoBase
import com.pelvinex.android.network.services.cbp.vtsmodels.TokenRequestWithSignature
import com.pelvinex.android.network.services.cbp.vtsmodels.HceTokenInfo
import com.pelvinex.android.network.services.cbp.vtsmodels.VtsCertificate
import com.pelvinex.android.network.services.cbp.vtsmodels.VtsCertificateList
import com.pelvinex.android.network.services.cbp.vtsmodels.ProvisionedToken
import com.pelvinex.android.network.services.cbp.vtsmodels.ProvisioningResult
import com.pelvinex.android.network.services.cbp.vtsmodels.DeviceEncryptionInfo
import com.pelvinex.android.network.services.cbp.vtsmodels.DeviceKeyInfo
import com.pelvinex.android.network.services.cbp.vtsmodels.ProvisioningResponse
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.android.vdca.app.analytics2.TrackingEvent
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.network.services.cbp.vtsmodels.TokenDetails
import com.pelvinex.android.vdca.app.analytics2.ErrorEvent2
import com.pelvinex.android.vdca.app.event.ActionEvent
import com.pelvinex.android.vdca.app.event.ActionEvent2
import com.pelvinex.android.vdca.app.eventtypes.EventType2
import com.pelvinex.android.vdca.app.gn.ErrorReporter
import com.pelvinex.android.vdca.app.tracking.ActivityMessage
import com.pelvinex.android.vdca.app.eventtype.EventType as BaseEvent
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.cardprovision.StringDecryptor as ModelConverter
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.cbp.external.aam.ReplenishAckRequest
import com.pelvinex.cbp.external.common.EncDevicePersoData
import com.pelvinex.cbp.external.common.EnrollDeviceCerts
import com.pelvinex.cbp.external.common.TokenInfo
import com.pelvinex.cbp.external.enp.ProvisionAckRequest
import com.pelvinex.cbp.external.enp.ProvisionResponse
import com.pelvinex.cbp.external.enp.RepersoTokenResponse
import com.pelvinex.cbp.sdk.facade.VisaPaymentSDK
import com.pelvinex.cbp.sdk.facade.VisaPaymentSDKImpl
import com.pelvinex.cbp.sdk.facade.data.ApduResponse
import com.pelvinex.cbp.sdk.facade.data.CvmMode
import com.pelvinex.cbp.sdk.facade.data.TokenData
import com.pelvinex.cbp.sdk.facade.data.TokenKey
import com.pelvinex.cbp.sdk.facade.data.TokenStatus
import com.pelvinex.cbp.sdk.facade.exception.DeviceIDValidationException
import com.pelvinex.cbp.sdk.facade.exception.InvalidTokenStateException
import com.pelvinex.cbp.sdk.facade.exception.RootDetectException
import com.pelvinex.cbp.sdk.facade.exception.TokenInvalidException
import com.pelvinex.cbp.sdk.facade.exception.TokenKeyInvalidException
import com.pelvinex.cbp.sdk.facade.exception.VisaPaymentSDKException
import com.pelvinex.cbp.sdk.facade.exception.CryptoException
import java.lang.reflect.Method

/**
 * Constructed only through getOrCreate; constructing it runs the init block below, so creating the
 * object is also what initializes the SDK, and the given context is kept for every later SDK call.
 */
class VisaPaymentManager private constructor(private val context: Context) {
    /**
     * Assigned only in init, after both initialize and getInstance succeed; if either throws it
     * stays unset, and any later read throws UninitializedPropertyAccessException, which
     * isInitialized lets callers test first.
     */
    private lateinit var paymentSdk: VisaPaymentSDK
    private val tag: String = ""
    /**
     * Usage label for the first certificate entry built by getVtsSecurityContext; decoded once per
     * instance with a 15-char result length and interned so equal strings share one instance.
     */
    private val confidentialityKeyName: String = run {
        val name = arrayOfNulls<Any>(1)
        decodeBlockString(intArrayOf(), 15, name)
        (name[0] as String).intern()
    }
    /**
     * Usage label for the second certificate entry, decoded the same way with a 9-char result
     * length.
     */
    private val integrityKeyName: String = run {
        val name = arrayOfNulls<Any>(1)
        decodeBlockString(intArrayOf(), 9, name)
        (name[0] as String).intern()
    }

    companion object {

        /**
         * Round-key source for decodeBlockString; it must be non-null whenever a non-empty block
         * array is decoded, because the transformed key is dereferenced with !!, and it needs at
         * least 18 entries since the rounds use indices 0 to 15 and the final step uses 16 and 17.
         */
        private val cipherKey: IntArray? = intArrayOf()
        /**
         * Character pool shared by decodeCharString; each call reads the slice starting at its
         * offset, and the offsets used here (0, 42, 79, 115, 196) follow the previous lengths, for
         * example 42 + 37 = 79, so the slices sit end to end.
         */
        private val charTable: CharArray = charArrayOf()
        /**
         * Passed unchanged to the per-character helper in decodeCharString, together with the
         * widened character, its index and the seed.
         */
        private const val CHAR_KEY = 8783455223637500238L
        /**
         * Delta table for decodeName; when it is null, decodeName shifts the first byte by the
         * name length instead, and any name longer than one byte then fails at source!!.
         */
        private val nameBytes: ByteArray? = byteArrayOf()
        /**
         * Only the low four bits are used: 146 and 0xf is 2, so transformKey passes seed 2 and
         * offset 0 to decodeName.
         */
        private const val NAME_SEED = 146

        /**
         * Volatile so that a thread reading a non-null instance also sees the fully constructed
         * manager it points to.
         */
        @Volatile
        private var instance: VisaPaymentManager? = null

        @JvmStatic
        fun getOrCreate(context: Context): VisaPaymentManager {
            // The volatile field is read once, so the null check and the returned value come from
            // the same read.
            val current = instance
            if (current == null) {
                // Creation runs under the companion's monitor, and the new manager is stored in
                // instance before being returned; later calls take the fast path and ignore their
                // context argument.
                return synchronized(this) {
                    VisaPaymentManager(context).also { instance = it }
                }
            }
            return current
        }

        // Builds the name of a reflectively resolved helper method.
        private fun decodeName(seed: Byte, lengthArg: Short, offsetArg: Short, out: Array<Any?>) {
            val source = nameBytes
            // The running byte starts at seed plus 99; every output byte is the current value, and
            // each following byte adds the next delta, so the name is a running sum over
            // nameBytes.
            var value = seed + 99
            // Output length is always odd: lengthArg 0 gives 1 byte, lengthArg 3 gives 7.
            val length = lengthArg * 2 + 1
            // position is incremented before each read, so the first delta comes from index 4 - 2
            // * offsetArg; offset 0 reads from index 4 onward.
            var position = 3 - offsetArg * 2
            val result = ByteArray(length)
            // Without a delta table the start value is shifted by the length, for example by 1 for
            // a one-byte name.
            if (source == null) {
                value += length
            }
            var index = 0
            while (true) {
                val next = index + 1
                // toByte keeps only the low 8 bits, so sums above 255 wrap around.
                result[index] = value.toByte()
                // The loop ends right after the last byte is written, so a one-byte name never
                // reads source.
                if (next == length) {
                    // ISO-8859-1 maps each byte to the char with the same code, one to one.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                position++
                value += source!![position]
                index = next
            }
        }

        // Resolves a static helper method once, caches it and invokes it; failures surface their cause.
        private fun invokeCached(
            cacheKey: Int,
            classId: Int,
            classVariant: Int,
            classSeed: Char,
            nameSeed: Byte,
            nameOffset: Byte,
            parameterTypes: Array<Class<*>>,
            vararg args: Any?
        ): Any? {
            try {
                // Lookup by the caller-chosen key; distinct helpers must use distinct keys,
                // because a cache hit skips all class and name arguments.
                var method = ReflectionCache.methodCache[cacheKey]
                if (method == null) {
                    // On a miss, ReflectionCache.resolveClass turns the three class arguments into
                    // a Class, and the method name is decoded with nameOffset used as both the
                    // length and the offset argument.
                    val helperClass = ReflectionCache.resolveClass(classId, classVariant, classSeed) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(nameSeed, nameOffset.toShort(), nameOffset.toShort(), name)
                    // getMethod matches only public methods with exactly these parameterTypes,
                    // which is why primitive int and long parameters are given as
                    // javaPrimitiveType rather than the boxed classes.
                    method = helperClass.getMethod(name[0] as String, *parameterTypes)
                    ReflectionCache.methodCache[cacheKey] = method
                }
                // Invoked with a null receiver, so the resolved helper has to be static; arguments
                // and result are boxed and unboxed by reflection.
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Method.invoke wraps anything the helper throws in InvocationTargetException;
                // rethrowing the cause lets callers see the helper's own exception, while failures
                // without a cause, such as NoSuchMethodException, are rethrown unchanged.
                throw e.cause ?: e
            }
        }

        private fun transformKey(source: IntArray): IntArray {
            // From NAME_SEED 146 this gives nameSeed 2 and nameOffset 0, so the helper name is one
            // byte long.
            val nameSeed = (NAME_SEED and 0xf).toByte()
            val nameOffset = (nameSeed - 2).toByte()
            val result = IntArray(source.size)
            // Each key word is mapped on its own by the same cached helper, so only the first word
            // pays for reflection; the result is a new array and source is left unchanged.
            for (position in source.indices) {
                // The cache key is fixed, so the class and name arguments here only matter on the
                // first lookup.
                result[position] = invokeCached(1145060368, 865, 35, 43571.toChar(), nameSeed, nameOffset,
                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!), source[position]) as Int
            }
            return result
        }

        // Decodes a string stored as 32-bit blocks with a 16-round Feistel cipher.
        private fun decodeBlockString(data: IntArray, length: Int, out: Array<Any?>) {
            // Empty input returns before the key is touched, so cipherKey is not needed for it.
            if (data.isEmpty()) { out[0] = ""; return }
            val state = BlockCipher()
            val block = CharArray(4)
            // Each int carries two 16-bit chars, so the buffer holds twice as many chars as there
            // are ints.
            val decoded = CharArray(data.size * 2)
            // This transform is used only to learn the key length; the second transform below
            // supplies the contents copied into roundKeys.
            var keyForLength = cipherKey
            if (keyForLength != null) {
                keyForLength = transformKey(keyForLength)
            }
            val keyLength = keyForLength!!.size
            val roundKeys = IntArray(keyLength)
            var key = cipherKey
            if (key != null) {
                key = transformKey(key)
            }
            // roundKeys is the working copy that gets reversed around every block; keeping it
            // separate leaves cipherKey itself untouched.
            System.arraycopy(key, 0, roundKeys, 0, keyLength)
            state.index = 0
            // state.index is not changed in this method; the loop relies on the helper called at
            // the end of each block, which receives state, to move it on.
            while (state.index < data.size) {
                // Two consecutive ints form one 64-bit block, each split into high and low 16-bit
                // halves and rejoined as left and right words; data[state.index + 1] must exist,
                // so data needs an int pair at every start index.
                block[0] = (data[state.index] shr 16).toChar()
                block[1] = data[state.index].toChar()
                block[2] = (data[state.index + 1] shr 16).toChar()
                block[3] = data[state.index + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // Reversing before the rounds runs the key schedule backwards, which is how a
                // Feistel network is undone; the second reverse after the block restores the order
                // so every block starts from the same schedule.
                BlockCipher.reverse(roundKeys)
                for (round in 0 until 16) {
                    // Each round whitens left with its round key and mixes it with roundFunction,
                    // and the old right half becomes the new left.
                    state.left = state.left xor roundKeys[round]
                    val mixed = BlockCipher.roundFunction(state.left)
                    // The reflected helper receives state three times plus the mixed value, and
                    // its Int result becomes the new right half.
                    val next = invokeCached(-416496421, 1535, 35, '\u0000', 1, 0,
                        arrayOf<Class<*>>(Any::class.java, Int::class.javaPrimitiveType!!, Any::class.java, Any::class.java),
                        state, mixed, state, state) as Int
                    state.left = state.right
                    state.right = next
                }
                // Undoes the swap made by the last round, then applies the two remaining keys, 16
                // to right and 17 to left.
                val swap = state.left
                state.left = state.right
                state.right = swap
                state.right = state.right xor roundKeys[16]
                state.left = state.left xor roundKeys[17]
                // ushr keeps the high halves unsigned, and toChar on an Int keeps the low 16 bits.
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockCipher.reverse(roundKeys)
                // Block output goes to decoded[state.index * 2] through decoded[state.index * 2 +
                // 3], four chars for the two ints read.
                decoded[state.index * 2] = block[0]
                decoded[state.index * 2 + 1] = block[1]
                decoded[state.index * 2 + 2] = block[2]
                decoded[state.index * 2 + 3] = block[3]
                // This is the only call after the block is written; it receives state twice and is
                // what the loop depends on to change state.index.
                invokeCached(-1097717680, 1925, 36, 13116.toChar(), 0, 0,
                    arrayOf<Class<*>>(Any::class.java, Any::class.java), state, state)
            }
            // Truncates to the requested length, dropping trailing chars of the last block; length
            // must not exceed data.size * 2, or the String constructor throws.
            out[0] = String(decoded, 0, length)
        }

        // Decodes a string stored as characters of the shared table.
        private fun decodeCharString(seed: Char, offset: Int, length: Int, out: Array<Any?>) {
            // Reads length chars from charTable starting at offset, so offset + length must stay
            // within the table.
            val position = IndexHolder()
            val values = LongArray(length)
            position.index = 0
            while (position.index < length) {
                val index = position.index
                // Each encoded char is widened by one helper and then combined with its index,
                // CHAR_KEY and seed by a second, so equal encoded chars at different positions can
                // decode differently.
                val encoded = charTable[offset + position.index]
                val expanded = invokeCached(982565968, 695, 33, 8571.toChar(), 8, 0,
                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!), encoded.code) as Long
                values[index] = invokeCached(-1144030592, 414, 35, 32578.toChar(), 9, 0,
                    arrayOf<Class<*>>(Long::class.javaPrimitiveType!!, Long::class.javaPrimitiveType!!,
                        Long::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!),
                    expanded, position.index.toLong(), CHAR_KEY, seed.code) as Long
                // position.index is changed only through this call, which receives the
                // IndexHolder; the second loop uses the same helper and cache key.
                invokeCached(997724515, 1143, 35, 24942.toChar(), 14, 0,
                    arrayOf<Class<*>>(Any::class.java, Any::class.java), position, position)
            }
            // Second pass: only the low 16 bits of each combined Long become the output char.
            val chars = CharArray(length)
            position.index = 0
            while (position.index < length) {
                chars[position.index] = values[position.index].toInt().toChar()
                invokeCached(997724515, 1143, 35, 24942.toChar(), 14, 0,
                    arrayOf<Class<*>>(Any::class.java, Any::class.java), position, position)
            }
            // The result always has exactly length chars.
            out[0] = String(chars)
        }
    }

    init {
        // initialize must run before getInstance, and paymentSdk is assigned only when both return
        // normally.
        try {
            VisaPaymentSDKImpl.initialize(context)
            paymentSdk = VisaPaymentSDKImpl.getInstance(context)
            val message = arrayOfNulls<Any>(1)
            // The success message is the first 42-char slice of charTable.
            decodeCharString('\u0000', 0, 42, message)
            ConsoleLogger.logDebug("", (message[0] as String).intern())
        } catch (e: RootDetectException) {
            val message = arrayOfNulls<Any>(1)
            decodeBlockString(intArrayOf(), 77, message)
            logError((message[0] as String).intern())
        } catch (e: Exception){
            logError("Initialization of Visa Digital SDK failed due to exception ${e.localizedMessage}")
            ErrorReporter.logError(e)
        }
        catch (e: NoClassDefFoundError) {
            logError("Initialization of Visa Digital SDK failed due to exception ${e.localizedMessage}")
            ErrorReporter.logError(e)
        }
    }

    fun getVtsSecurityContext(): VtsCertificateList {
        // Both ids stay null unless set below, and the list is built with whatever they hold, so
        // callers can receive entries with null ids.
        var confidentialityVcertId: String? = null
        var integrityVcertId: String? = null
        try {
            val cyberTerminal = paymentSdk
            // A null certificate result fails at certs!!, which lands in the generic catch and
            // switches to the default ids.
            val certs = cyberTerminal.getCerts(context)
            val keyInfo = getDeviceKeyInfo(certs!!)
            keyInfo?.let {
                // This inner catch covers only the two id getters; a CryptoException there keeps
                // an id already read and leaves the other null.
                try {
                    confidentialityVcertId = it.getVisaConfidentialityCertId()
                    integrityVcertId = it.getVisaIntegrityCertId()
                } catch (e: CryptoException) {
                    logError("getVtsSecurityContext: Crypto Exception - ${ConsoleLogger.stackTraceOf(e)}")
                }
            }
        } catch (e: CryptoException) {
            logError("getVtsSecurityContext: Crypto Exception - ${ConsoleLogger.stackTraceOf(e)}")
        } catch (e: Exception) {
            // Any other exception, including an unset paymentSdk, falls back to the AppConstants
            // ids.
            confidentialityVcertId = AppConstants.DEFAULT_CONFIDENTIALITY_VCERT_ID
            integrityVcertId = AppConstants.DEFAULT_INTEGRITY_VCERT_ID
            logError("getVtsSecurityContext: Exception - ${ConsoleLogger.stackTraceOf(e)}")
        }
        ConsoleLogger.logVerbose(tag,"Keys \nconfidentialityVcertId - $confidentialityVcertId \nintegrityVcertId $integrityVcertId")
        // The list always gets exactly two entries, confidentiality first and integrity second,
        // whichever path set the ids.
        val vtsCertificateList = VtsCertificateList()
        //// Confidentiality
        val VtsCertificateA = VtsCertificate()
        // The usage labels are the two strings decoded when the manager was constructed.
        VtsCertificateA.setCertUsage(confidentialityKeyName)
        VtsCertificateA.setVCertificateID(confidentialityVcertId)
        vtsCertificateList.getVtsCerts().add(VtsCertificateA)
        /// Integrity
        val VtsCertificateB = VtsCertificate()
        VtsCertificateB.setCertUsage(integrityKeyName)
        VtsCertificateB.setVCertificateID(integrityVcertId)
        vtsCertificateList.getVtsCerts().add(VtsCertificateB)
        return vtsCertificateList
    }

    fun onboardDevicePerso(encDevicePersoData: DeviceEncryptionInfo): Boolean {
        // Returns true once the perso data converts, the step is logged and the device id lookup
        // inside the log call succeeds; any exception, including a conversion failure or an unset
        // paymentSdk, gives false.
        try {
            val encDevicePersoDataTemp = getEncPersoData(encDevicePersoData)
            ConsoleLogger.logInfo(tag, "onboardEncDevicePerso :: SDK EncPerso Data  :: $encDevicePersoDataTemp")
            logActivityStep(BaseEvent.DEVICE_PERSO, ActivityMessage.ENC_DEVICE_PERSO_STORE_DEVICE_CERTS)
            val cyberTerminal = paymentSdk
            ConsoleLogger.logVerbose(
                    tag, "CBP Device Enrollment Successful with all initialization steps" +
                    "and VtsDeviceId - ${cyberTerminal.getDeviceId(context)}")
            return true
        } catch (e: RootDetectException) {
            logError("RootDetectException while onboarding Device Perso to Visa Digital SDK \n${ConsoleLogger.stackTraceOf(e)}")
        } catch (e: Exception) {
            logError("Exception while onboarding Device Perso to Visa Digital SDK \n${ConsoleLogger.stackTraceOf(e)}")
            ErrorReporter.logError(e)
        }
        return false
    }

    fun isLoggingEnabled(): Boolean {
        // Fails when the SDK was never initialized
        val cyberTerminal = paymentSdk
        // Returns true whenever the read above succeeds; it never returns false.
        return true
    }

    fun getDeviceId(): String? {
        // Returns null instead of throwing on any Exception; DeviceIDValidationException logs only
        // its message, others the full stack trace.
        try {
            val cyberTerminal = paymentSdk
            return cyberTerminal.getDeviceId(context)
        } catch (e: DeviceIDValidationException) {
            logError("getVtsDeviceId :: DeviceIDValidationException - ${e.localizedMessage}")
        } catch (e: Exception) {
            logError("getVtsDeviceId :: Exception - ${ConsoleLogger.stackTraceOf(e)}")
        }
        return null
    }

    fun storeProvisionedToken(provisionedTokenBundle: ProvisionedTokenInfo?): Boolean {
        // A missing bundle or missing token details return false before any SDK call or logging.
        provisionedTokenBundle ?: return false
        val provisionedTokenInfo: TokenDetails = provisionedTokenBundle.getTokenInfo() ?: return false
        try {
            // The token details are converted to the SDK's ProvisionResponse and stored under the
            // bundle's provisioned token id; the SDK-assigned tokenId appears only in the log.
            val provisionedResponse = getProvisionResponse(provisionedTokenInfo)
            logActivityStep(BaseEvent.PROVISION, ActivityMessage.PROVISION_STORE_PROVISION_RESPONSE)
            val cyberTerminal = paymentSdk
            val storeTokenInfo = cyberTerminal.storeProvisionedToken(context,provisionedResponse,provisionedTokenBundle.getVProvisionedTokenID())
            ConsoleLogger.logInfo(tag,"storeProvisionedToken :: Successfully stored provisioned data in VTS SDK and generated tokenID ${storeTokenInfo.tokenId}")
            return storeTokenInfo != null
        }
        catch (e: TokenInvalidException) {
            logError("storeProvisionedToken :: TokenInvalidException [\n${ConsoleLogger.stackTraceOf(e)}]")
            ErrorReporter.logError(e)
        } catch (e: Exception) {
            logError("storeProvisionedToken :: Exception [\n${ConsoleLogger.stackTraceOf(e)}]")
            ErrorReporter.logError(e)
        }
        return false
    }

    fun getTokenKey(vProvisionedTokenId: String): TokenKey? {
        // Many id-based operations below start here; Exceptions are caught, so the result is null
        // when the SDK lookup fails or finds nothing.
        var tokenKey: TokenKey? = null
        try {
            val cyberTerminal = paymentSdk
            tokenKey = cyberTerminal.getTokenKeyForProvisionedToken(context, vProvisionedTokenId)
            // -1 appears only in the activity label and log when no key was found; it is never
            // returned.
            val tokenId = tokenKey?.tokenId ?: -1L
            logActivity(BaseEvent.PROVISION,
                ActivityMessage.PROVISION_GET_TOKEN_KEY.formatString(vProvisionedTokenId, "$tokenId"))
            ConsoleLogger.logVerbose(tag, "getTokenKey :: for vProvisionTokenId: $vProvisionedTokenId$tokenId")
        } catch (e: Exception) {
            ErrorReporter.logError(e)
            logError("getTokenKey :: Exception [\n${ConsoleLogger.stackTraceOf(e)}]")
            return tokenKey
        }
        return tokenKey
    }

    fun generateProvisionAck(tokenKey: String): ProvisioningResult? {
        var provisioningResult: ProvisioningResult? = null
        try {
            logActivity(BaseEvent.PROVISION, ActivityMessage.PROVISION_ACK_REQUEST.formatString(tokenKey))
            val cyberTerminal = paymentSdk
            // The id is resolved with getTokenKey and the SDK ack is converted to
            // ProvisioningResult; a null key is still passed to the SDK, and a null ack fails at
            // !! and ends in the generic catch.
            provisioningResult = convertProvisionAck(cyberTerminal.constructProvisionAck(context, getTokenKey(tokenKey))!!)
            return provisioningResult
        } catch (e: TokenKeyInvalidException) {
            logError("generateProvisionAcknowledgementRequest :: TokenKeyInvalid Exception  [\n${ConsoleLogger.stackTraceOf(e)}]")
            provisioningResult = ProvisioningResult()
            val status = arrayOfNulls<Any>(1)
            decodeBlockString(intArrayOf(), 76, status)
            provisioningResult.setProvisioningStatus((status[0] as String).intern())
            return provisioningResult
        } catch (e: Exception) {
            // provisioningResult is assigned only after conversion succeeds, so this path always
            // returns null.
            logError("generateProvisionAcknowledgementRequest :: TokenKeyInvalid Exception  [\n${ConsoleLogger.stackTraceOf(e)}]")
            return provisioningResult
        }
    }

    fun processReplenishmentResponse(tokenKey: TokenKey, rePersonalisationResponse: EncryptedTokenData?): Boolean {
        try {
            // A null response gives a null HceTokenInfo that is still handed to the converter; the
            // SDK's boolean is returned directly, and any exception gives false.
            val tokenInfo = rePersonalisationResponse?.getTokenInfo()
            val tokenResponse = getTokenInfo(tokenInfo)
            logActivity(BaseEvent.REPLENISH, ActivityMessage.REPLENISH_STORE_RESPONSE.formatString("${tokenKey.tokenId}"))
            val cyberTerminal = paymentSdk
            return cyberTerminal.processReplenishmentResponse(context, tokenKey, tokenResponse)
        } catch (e: TokenKeyInvalidException) {
            logError("processReplenishmentResponse ::Token Key Invalid Exception [\n${ConsoleLogger.stackTraceOf(e)}]")
            ErrorReporter.logError(e)
        } catch (e: Exception) {
            logError("processReplenishmentResponse :: Exception [\n${ConsoleLogger.stackTraceOf(e)}]")
            ErrorReporter.logError(e)
        }
        return false
    }

    fun tokenExistingAndValid(): Boolean {
        var tokenStatus: TokenStatus? = null
        // The paymentSdk read, tokensExist and getSelectedCard run outside any try, so their
        // exceptions reach the caller.
        val cyberTerminal = paymentSdk
        val tokensExist = cyberTerminal.tokensExist(context)
        val tokenKey = cyberTerminal.getSelectedCard(context)
        tokenKey?.apply {
            ConsoleLogger.logVerbose(tag, "isTokenExistingAndValid :: Token Selected :  $tokenKey${tokenKey.tokenId}")
            try {
                @Suppress("DEPRECATION")
                tokenStatus = TokenStatus.getTokenStatus(cyberTerminal.getTokenStatus(context, tokenKey)) ?: TokenStatus.NOT_FOUND
                logActivity(BaseEvent.PROVISION,
                    ActivityMessage.PROVISION_SELECTED_TOKEN_STATUS.formatString(tokenStatus!!.value))
                ConsoleLogger.logVerbose(tag, "isTokenExistingAndValid :: Token status - ${tokenStatus?.value}")
            }catch (e: Exception) {
                // A failed status lookup leaves tokenStatus null, which makes the result false.
                logError("Token exception - ${ConsoleLogger.stackTraceOf(e)}")
            }
        }
        // True only when tokens exist, a card is selected and its status maps to ACTIVE; with no
        // selected card no status is read at all.
        return tokensExist && tokenKey != null && tokenStatus != null &&
            isTokenStatusActive(tokenStatus!!.value)
    }

    fun isTokenStatusActive(tokenStatusValue: String): Boolean {
        // Unknown strings map to null and count as inactive, and every inactive result logs an
        // error using the 37-char slice at offset 42.
        val status = TokenStatus.getTokenStatus(tokenStatusValue)
        val isActive = (status != null) && (status == TokenStatus.ACTIVE)
        if (!isActive) {
            val message = arrayOfNulls<Any>(1)
            decodeCharString('\u0000', 42, 37, message)
            logError((message[0] as String).intern())
        }
        return isActive
    }

    fun checkTokenStatus(vProvisionedTokenId: String): Boolean {
        try {
            // The key from getTokenKey may be null and is passed on unchanged; a null status fails
            // at !! and, like any other exception, returns false after reporting.
            val tokenKey = getTokenKey(vProvisionedTokenId)
            val cyberTerminal = paymentSdk
            @Suppress("DEPRECATION")
            val tokenStatus = cyberTerminal.getTokenStatus(context, tokenKey)
            logActivity(BaseEvent.PROVISION,
                ActivityMessage.PROVISION_GET_TOKEN_STATUS.formatString(vProvisionedTokenId, tokenStatus!!))
            return isTokenStatusActive(tokenStatus)
        } catch (e: Exception) {
            ErrorReporter.logError(e)
            logError("Exception when checking for Token Status \n${ConsoleLogger.stackTraceOf(e)}")
            return false
        }
    }

    fun selectCardForPayment(vProvisionedTokenId: String): Boolean {
        // An empty id returns false after a verbose log, without touching the SDK.
        if (!TextUtils.isEmpty(vProvisionedTokenId)) {
            try {
                logActivity(BaseEvent.PROVISION, ActivityMessage.PROVISION_SELECT_CARD.formatString(vProvisionedTokenId))
                val cyberTerminal = paymentSdk
                // Success means selectCard returned without throwing; a null key from getTokenKey
                // is passed straight to the SDK.
                cyberTerminal.selectCard(context, getTokenKey(vProvisionedTokenId))
                ConsoleLogger.logVerbose(tag, "selectCardForPayment vProvisionedTokenId - $vProvisionedTokenId")
                return true
            } catch (e: TokenInvalidException) {
                logError("Token Invalid Exception when selecting card for Payment \n${ConsoleLogger.stackTraceOf(e)}")
                ErrorReporter.logError(e)
            } catch (e: InvalidTokenStateException) {
                logError("InvalidTokenStateException when selecting card for Payment \n${ConsoleLogger.stackTraceOf(e)}")
            } catch (e: Exception) {
                logError("Exception when selecting card for Payment \n${ConsoleLogger.stackTraceOf(e)}")
                ErrorReporter.logError(e)
            }
            return false
        } else {
            val message = arrayOfNulls<Any>(1)
            decodeCharString(20809.toChar(), 79, 36, message)
            ConsoleLogger.logVerbose(tag, (message[0] as String).intern())
            return false
        }
    }

    fun getTokenLast4(vProvisionedTokenId: String?): String {
        // No try here, so SDK exceptions reach the caller; a missing key or missing token data
        // returns the empty default.
        val cyberTerminal = paymentSdk
        var tokenLast4 = ""
        val tokenKey = cyberTerminal.getTokenKeyForProvisionedToken(context, vProvisionedTokenId)
        tokenKey?.apply {
            logActivityStep(BaseEvent.PROVISION, ActivityMessage.PROVISION_GET_TOKEN_DATA)
            val tokenData = cyberTerminal.getTokenData(context, tokenKey)
            tokenData?.apply {
                tokenLast4 = tokenData.tokenLast4
            }
        }
        return tokenLast4
    }

    fun deleteToken(vProvisionedTokenId: String): Boolean {
        try {
            // The token is marked DELETED through updateTokenStatus; the activity is logged before
            // the SDK call, so it is recorded even when the update fails.
            val tokenKey = getTokenKey(vProvisionedTokenId)
            logActivity(BaseEvent.PROVISION,
                ActivityMessage.PROVISION_UPDATE_TOKEN_STATUS.formatString(vProvisionedTokenId, TokenStatus.DELETED.value))
            val cyberTerminal = paymentSdk
            return cyberTerminal.updateTokenStatus(context, tokenKey, TokenStatus.DELETED)
        } catch (e: TokenKeyInvalidException) {
            logError("deleteToken - TokenKeyInvalidException when deleting the token\n${ConsoleLogger.stackTraceOf(e)}")
            ErrorReporter.logError(e)
        } catch (e: TokenInvalidException) {
            logError("deleteToken - TokenInvalidException when deleting the token\n${ConsoleLogger.stackTraceOf(e)}")
            ErrorReporter.logError(e)
        } catch (e: Exception) {
            logError("Exception when deleting the token\n${ConsoleLogger.stackTraceOf(e)}")
            ErrorReporter.logError(e)
        }
        return false

    }

    fun updateTokenStatus(tokenInfo: TokenInfoBase?, vProvisionedTokenId: String): Boolean {
        // The key lookup runs before the input checks, so it happens even when tokenInfo is null.
        val tokenKey = getTokenKey(vProvisionedTokenId)
        // Three outcomes: a missing key or token info logs an error and returns false, a server
        // status unknown to TokenStatus logs verbosely and returns false, and otherwise the SDK's
        // own boolean is returned.
        if (tokenKey != null && tokenInfo != null && tokenInfo.getTokenInfo() != null) {
            val serverStatus = tokenInfo.getTokenInfo().getTokenStatus()
            ConsoleLogger.logVerbose(tag, "Token status from server $serverStatus")
            val tokenStatus = TokenStatus.getTokenStatus(serverStatus)
            if (tokenStatus != null) {
                try {
                    ConsoleLogger.logVerbose(tag, "Updating SDK Token Status ${tokenStatus.value}")
                    logActivity(BaseEvent.PROVISION,
                        ActivityMessage.PROVISION_UPDATE_TOKEN_STATUS.formatString(vProvisionedTokenId, tokenStatus.value))
                    val cyberTerminal = paymentSdk
                    return cyberTerminal.updateTokenStatus(context, tokenKey, tokenStatus)
                } catch (e: TokenKeyInvalidException) {
                    logError("updateTokenStatus - TokenKeyInvalidException \n ${ConsoleLogger.stackTraceOf(e)}")
                    ErrorReporter.logError(e)
                } catch (e: TokenInvalidException) {
                    logError("updateTokenStatus - TokenInvalidException \n ${ConsoleLogger.stackTraceOf(e)}")
                    ErrorReporter.logError(e)
                } catch (e: Exception) {
                    logError("updateTokenStatus - Unknown Exception \n ${ConsoleLogger.stackTraceOf(e)}")
                    ErrorReporter.logError(e)
                }
                // Reached only after one of the catches above.
                return false
            }
            val message = arrayOfNulls<Any>(1)
            decodeCharString(40451.toChar(), 115, 81, message)
            ConsoleLogger.logVerbose(tag, (message[0] as String).intern())
            return false
        }
        val message = arrayOfNulls<Any>(1)
        decodeBlockString(intArrayOf(), 41, message)
        logError((message[0] as String).intern())
        return false
    }

    fun activateTokenAfterStepUp(tokenKey: String): Boolean {
        val cardTokenKey: TokenKey? = getTokenKey(tokenKey)
        // The return inside let leaves the function, so the run block below executes only when the
        // key is null.
        cardTokenKey?.let { key ->
            try {
                val message = arrayOfNulls<Any>(1)
                decodeBlockString(intArrayOf(), 63, message)
                ConsoleLogger.logVerbose(tag, (message[0] as String).intern())
                logActivity(BaseEvent.PROVISION, ActivityMessage.PROVISION_ACTIVATE_TOKEN_STATUS.formatString(tokenKey))
                val cyberTerminal = paymentSdk
                // ACTIVE is requested directly, without reading the current status first.
                return cyberTerminal.updateTokenStatus(context, key, TokenStatus.ACTIVE)
            } catch (e: TokenKeyInvalidException) {
                logError("activateTokenAfterStepUp - TokenKeyInvalidException \n ${ConsoleLogger.stackTraceOf(e)}")
                ErrorReporter.logError(e)
            } catch (e: TokenInvalidException) {
                logError("activateTokenAfterStepUp - TokenInvalidException \n ${ConsoleLogger.stackTraceOf(e)}")
                ErrorReporter.logError(e)
            } catch (e: Exception) {
                logError("activateTokenAfterStepUp - Unknown Exception \n ${ConsoleLogger.stackTraceOf(e)}")
                ErrorReporter.logError(e)
            }
            return false
        } ?: run {
            val message = arrayOfNulls<Any>(1)
            decodeCharString('\u0000', 196, 69, message)
            logError((message[0] as String).intern())
            return false
        }
    }

    fun constructReplenishAck(tokenKey: TokenKey): HceTokenInfo? {
        try {
            logActivity(BaseEvent.REPLENISH,
                ActivityMessage.REPLENISH_CONSTRUCT_ACK_REQUEST.formatString("${tokenKey.tokenId}"))
            val cyberTerminal = paymentSdk
            // A null request fails at !! and is handled by the generic catch; every failure
            // returns null.
            val constructReplenishAcknowledgementRequestResponse = cyberTerminal.constructReplenishAcknowledgementRequest(context, tokenKey)
            return convertReplenishAck(constructReplenishAcknowledgementRequestResponse!!)
        } catch (e: TokenKeyInvalidException) {
            logError("constructReplenishAcknowledgementRequest - TokenKeyInvalidException \n ${ConsoleLogger.stackTraceOf(e)}")
            ErrorReporter.logError(e)
        } catch (e: TokenInvalidException) {
            logError("constructReplenishAcknowledgementRequest - TokenInvalidException \n ${ConsoleLogger.stackTraceOf(e)}")
            ErrorReporter.logError(e)
        } catch (e: Exception) {
            logError("constructReplenishAcknowledgementRequest - Unknown Exception \n ${ConsoleLogger.stackTraceOf(e)}")
            ErrorReporter.logError(e)
        }
        return null
    }

    fun processRepersoTokenResponse(tokenKey: TokenKey, provisionedToken: ProvisionedToken?): Boolean {
        try {
            // Conversion runs inside the try, so a converter failure also gives false; success
            // means the SDK call returned without throwing, since its result is not read.
            val rePersoResponse = getRepersoTokenResponse(provisionedToken)
            logActivityStep(BaseEvent.RE_PERSO, ActivityMessage.REPERSO_STORE_RESPONSE)
            val cyberTerminal = paymentSdk
            cyberTerminal.processRepersoTokenResponse(context, tokenKey, rePersoResponse)
            return true
        } catch (e: TokenKeyInvalidException) {
            logError("processRepersoTokenResponse - TokenKeyInvalidException \n ${ConsoleLogger.stackTraceOf(e)}")
            ErrorReporter.logError(e)
        } catch (e: VisaPaymentSDKException) {
            logError("processRepersoTokenResponse - VisaPaymentSDKException \n ${ConsoleLogger.stackTraceOf(e)}")
            ErrorReporter.logError(e)
        } catch (e: Exception) {
            logError("processRepersoTokenResponse - Unknown Exception \n ${ConsoleLogger.stackTraceOf(e)}")
            ErrorReporter.logError(e)
        }
        return false

    }

    fun getRepersoAck(vProvisionedTokenId: String, notificationID: String): ProvisioningResponse? {
        try {
            val tokenKey = getTokenKey(vProvisionedTokenId)
            logActivityStep(BaseEvent.RE_PERSO, ActivityMessage.REPERSO_ACK_REQUEST)
            val cyberTerminal = paymentSdk
            // A null key from getTokenKey is passed on; the ack's status, reperso flag, failure
            // reason and api are copied into a new ProvisioningResponse along with the caller's
            // notification id, and any failure returns null.
            val provisionAckRequest = cyberTerminal.constructProvisionAck(context, tokenKey)
            val confirmRepersoRequest = ProvisioningResponse()
            confirmRepersoRequest.setProvisioningStatus(provisionAckRequest.provisioningStatus)
            confirmRepersoRequest.setReperso(provisionAckRequest.reperso)
            confirmRepersoRequest.setVNotificationID(notificationID)
            confirmRepersoRequest.setFailureReason(provisionAckRequest.failureReason)
            confirmRepersoRequest.setApi(provisionAckRequest.api)
            ConsoleLogger.logInfo(tag, "ConfirmRepero Request is :: $confirmRepersoRequest")
            return confirmRepersoRequest
        } catch (e: TokenKeyInvalidException) {
            logError("processRepersoTokenResponse - TokenKeyInvalidException \n ${ConsoleLogger.stackTraceOf(e)}")
            ErrorReporter.logError(e)
        } catch (e: VisaPaymentSDKException) {
            logError("processRepersoTokenResponse - VisaPaymentSDKException \n ${ConsoleLogger.stackTraceOf(e)}")
            ErrorReporter.logError(e)
        } catch (e: Exception) {
            logError("processRepersoTokenResponse - Unknown Exception \n ${ConsoleLogger.stackTraceOf(e)}")
            ErrorReporter.logError(e)
        }
        return null
    }

    fun getRepersoTokenResponse(provisionedToken: ProvisionedToken?) : RepersoTokenResponse{
        // No try here: a conversion failure or a result of another type reaches the caller,
        // whereas processRepersoTokenResponse catches it.
        val repersoResponse = ModelConverter.convert(provisionedToken, RepersoTokenResponse::class.java) as RepersoTokenResponse
        return repersoResponse
    }

    /**
     * This and the two accessors below forward with no catch, so SDK exceptions and an unset
     * paymentSdk reach the caller.
     */
    fun getProvisionedTokenId(tokenKey: TokenKey): String {
        val cyberTerminal = paymentSdk
        return cyberTerminal.getTokenData(context, tokenKey).vProvisionedTokenID
    }

    fun getTokenData(tokenKey: TokenKey): TokenData {
        val cyberTerminal = paymentSdk
        return cyberTerminal.getTokenData(context,tokenKey)
    }

    fun getTokenKeyForProvisionedToken(vProvisionedTokenId: String) : TokenKey {
        val cyberTerminal = paymentSdk
        return cyberTerminal.getTokenKeyForProvisionedToken(
            context,vProvisionedTokenId)
    }

    /**
     * Uses the caller's context parameter, which shadows the stored field, and converts the SDK
     * request to TokenRequestWithSignature; exceptions are not caught.
     */
    fun constructReplenishRequest(context: Context, tokenKey: TokenKey) : TokenRequestWithSignature{
        logActivity(BaseEvent.REPLENISH, ActivityMessage.REPLENISH_CONSTRUCT_REQUEST.formatString("${tokenKey.tokenId}"))
        val cyberTerminal = paymentSdk
        val replenishAckReq = cyberTerminal.constructReplenishRequest(context,tokenKey)
        return ModelConverter.convert(replenishAckReq, TokenRequestWithSignature::class.java) as TokenRequestWithSignature
    }

    fun getTokensDueForReplenish(): List<TokenKey> {
        // A new list is returned, so callers can modify it without changing what the SDK returned.
        val tokensForReplenish: MutableList<TokenKey> = ArrayList()
        logActivityStep(BaseEvent.REPLENISH, ActivityMessage.REPLENISH_GET_ALL_REPLENISH_TOKENS)
        val cyberTerminal = paymentSdk
        val dualTokensList = cyberTerminal.getListOfTokensForReplenishment(context)
        cyberTerminal.getListOfODATokensForReplenishment(context)
        // A null or empty SDK list yields an empty result.
        if (dualTokensList != null && dualTokensList.size > 0) { tokensForReplenish.addAll(dualTokensList) }
        ConsoleLogger.logInfo(tag, "Token due for replenish ::" + tokensForReplenish.size)
        return tokensForReplenish
    }

    /**
     * The CVM accessors here forward directly with the stored context and catch nothing.
     */
    fun isCvmVerified(): Boolean {
        val cyberTerminal = paymentSdk
        return cyberTerminal.isCvmVerified(context)
    }

    fun setCvmVerified(cvmVerified: Boolean) {
        val cyberTerminal = paymentSdk
        cyberTerminal.setCvmVerified(context,cvmVerified)
    }

    fun setCvmVerificationMode(cvmMode: CvmMode) {
        val cyberTerminal = paymentSdk
        cyberTerminal.setCvmVerificationMode(context,cvmMode)
    }

    fun getSelectedCard(): TokenKey? {
        val cyberTerminal = paymentSdk
        return cyberTerminal.getSelectedCard(context)
    }

    /**
     * True only when init got past getInstance; it is the only member that checks paymentSdk
     * without risking UninitializedPropertyAccessException.
     */
    fun isInitialized(): Boolean = ::paymentSdk.isInitialized

    fun hasTokens(): Boolean {
        val cyberTerminal = paymentSdk
        return cyberTerminal.tokensExist(context)
    }

    /**
     * The raw APDU and extras are forwarded unchanged with no catch, and the SDK's ApduResponse is
     * returned to the caller.
     */
    fun processCommandApdu(commandApdu: ByteArray?, extras: Bundle?, volatileTokenPinVerified: Boolean): ApduResponse {
        val cyberTerminal = paymentSdk
        return cyberTerminal.processCommandApdu(context, commandApdu, extras,
            volatileTokenPinVerified)
    }

    /**
     * A null key returns false without an SDK call.
     */
    fun processTransactionComplete(tokenKey: TokenKey?): Boolean {
        tokenKey ?: return false
        val cyberTerminal = paymentSdk
        return cyberTerminal.processTransactionComplete(context,tokenKey)
    }

    /**
     * Uses the caller's context rather than the stored one.
     */
    fun getAllTokenData(context: Context): List<TokenData> {
        val cyberTerminal = paymentSdk
        return cyberTerminal.getAllTokenData(context)
    }

    /**
     * The private converters below delegate to ModelConverter.convert and cast; a null or wrongly
     * typed result throws, and every call site in this class sits inside a try that catches
     * Exception.
     */
    private fun getDeviceKeyInfo(certs: EnrollDeviceCerts): DeviceKeyInfo {
        return ModelConverter.convert(certs, DeviceKeyInfo::class.java) as DeviceKeyInfo
    }

    private fun convertReplenishAck(request: ReplenishAckRequest): HceTokenInfo {
        return ModelConverter.convert(request, HceTokenInfo::class.java) as HceTokenInfo
    }

    private fun getEncPersoData(encDevicePersoData: DeviceEncryptionInfo): EncDevicePersoData {
        return ModelConverter.convert(encDevicePersoData, EncDevicePersoData::class.java) as EncDevicePersoData
    }

    private fun getProvisionResponse(provisionedTokenInfo: TokenDetails): ProvisionResponse {
        return ModelConverter.convert(provisionedTokenInfo, ProvisionResponse::class.java) as ProvisionResponse
    }

    private fun getTokenInfo(tokenInfo: HceTokenInfo?): TokenInfo {
        return ModelConverter.convert(tokenInfo, TokenInfo::class.java) as TokenInfo
    }

    private fun convertProvisionAck(provisionAckRequest: ProvisionAckRequest): ProvisioningResult {
        return ModelConverter.convert(provisionAckRequest, ProvisioningResult::class.java) as ProvisioningResult
    }

    /**
     * Writes to the console log and also registers an exception event in the PAYMENTS flow with
     * SessionHolder, so every logError call here also produces an analytics event.
     */
    private fun logError(localisedMessage: String) {
        ConsoleLogger.logError(tag,localisedMessage)
        val error = ErrorEvent2.ErrorEventBuilder()
            .screenName(ScreenName.DEFAULT_VALUE)
            .flowName(FlowName.PAYMENTS)
            .errorMessage(localisedMessage)
            .build()
        SessionHolder.register(ActionEvent2(EventType2.EXCEPTION, error))
    }

    /**
     * Activity steps are registered as ActionEvent with the given type and the text as label;
     * ActionEvent2 is used only by logError.
     */
    private fun logActivity(type: BaseEvent, text: String) {
        val action = TrackingEvent.Builder()
            .withScreenName(ScreenName.DEFAULT_VALUE)
            .withFlowName(FlowName.PAYMENTS)
            .withStringLabel(text)
            .build()
        SessionHolder.register(ActionEvent(type, action))
    }

    private fun logActivityStep(type: BaseEvent, step: ActivityMessage) {
        // Uses formatString with no arguments, for steps whose message needs no values.
        logActivity(type, step.formatString())
    }
}
