/*
 * Adds a card to the Google Pay wallet on this device through a push-provisioning token manager,
 * and reads back the card's existing token state. The suspend queries first check Play Services
 * and fetch the active wallet id. They then turn the token manager's callbacks into coroutine
 * results with suspendCoroutine. When there is no wallet id they resume at once with a fixed
 * result. matchesCard and toVPToken turn a TokenInfo into the SDK's match and status values, while
 * the start and provision methods pass an Activity and card data to the token manager. The
 * companion object builds string values at runtime from character tables and reflectively loaded
 * methods.
 */
package com.pelvinex.android.vdca.app.provisioning8

import android.app.Activity
import android.content.Context
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tapandpay.issuer.PaymentCredentialsGenerator
import com.google.android.gms.tapandpay.issuer.TokenInfo
import com.google.android.gms.tapandpay.issuer.UserAddress
import com.pelvinex.android.vdca.app.weakref.Marker2
import com.pelvinex.android.vdca.app.loader.DynamicClasses
import com.pelvinex.android.vdca.app.samsungpay.ProvisioningSession
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceDetail
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceType
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import java.lang.reflect.Method
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref

/**
 * tokenManager's default is built from the constructor's context, so reassigning the public
 * context later changes hasPlayServices but not the PushProvisioner already created.
 */
class TokenProvisioner(
    @JvmField var context: Context,
    private val cardInfo: PushProvisioningModels.CardInformation,
    private val cardSource: ProvisioningSession,
    private val tokenManager: PushProvisioner = PushProvisioner(context)
) :
    Marker2 {

    /**
     * Each call performs a fresh lookup, and the coroutine stays suspended until
     * StringResultCallback resumes it with the wallet id.
     */
    suspend fun awaitDeviceId(): String? {
        return suspendCoroutine { cont ->
            val deviceId = Ref.ObjectRef<String?>()
            // Without Play Services no wallet lookup is attempted, and callers treat the null
            // result as "no wallet".
            if (hasPlayServices(context)) {
                // The callback gets both the continuation and the Ref holder, so it can store the
                // id and resume with it.
                tokenManager.fetchActiveWalletId(StringResultCallback(cont, deviceId))
            } else {
                deviceId.element = null
                cont.resume(deviceId.element)
            }
        }
    }

    /**
     * The device id is only used as a gate; an empty or null id skips the token list query
     * entirely.
     */
    suspend fun getProvisionToken(): VPToken {
        return fetchProvisionToken(awaitDeviceId())
    }

    private suspend fun fetchProvisionToken(deviceId: String?): VPToken {
        return suspendCoroutine { cont ->
            if (deviceId.isNullOrEmpty()) {
                cont.resume(
                    VPToken(
                        VPDeviceType.CurrentDevice,
                        VPDeviceDetail(),
                        VPTokenStatus.ReadyToProvision,
                        VPProvisionStatus.ReadyToProvision
                    )
                )
            } else {
                // The callback receives this provisioner as well as the continuation, and it is
                // responsible for resuming with a VPToken.
                tokenManager.fetchTokenList(TokenStatusCallback(cont, this))
            }
        }
    }

    suspend fun getTokenStatus(): Pair<VPTokenStatus, String?> {
        return fetchTokenStatus(awaitDeviceId())
    }

    /**
     * This looks up the wallet id twice: once in awaitDeviceId and again in fetchTokenDetails when
     * the first id is non-empty.
     */
    suspend fun getCardIdentifier(): String {
        return fetchTokenDetails(awaitDeviceId())
    }

    suspend fun getDeviceName(): String {
        return tokenManager.fetchStableHardwareId()
    }

    private suspend fun fetchTokenDetails(deviceId: String?): String {
        // The continuation is typed String? so a null from the callback can be replaced by the
        // elvis below, keeping the public result non-null.
        return suspendCoroutine<String?> { cont ->
            if (!deviceId.isNullOrEmpty()) {
                tokenManager.fetchActiveWalletId(StringResultCallback(cont, Ref.ObjectRef<String?>()))
            } else {
                cont.resume("")
            }
        } ?: ""
    }

    /**
     * Mirrors fetchProvisionToken, but it resumes with a status and text pair instead of a
     * VPToken.
     */
    private suspend fun fetchTokenStatus(deviceId: String?): Pair<VPTokenStatus, String?> {
        return suspendCoroutine { cont ->
            if (!deviceId.isNullOrEmpty()) {
                tokenManager.fetchTokenList(TokenListCallback2(cont, this))
            } else {
                // Without a wallet id the status is Unknown rather than ReadyToProvision.
                val status = VPTokenStatus.Unknown
                val text = decodeString(null, "", null, 127).intern()
                cont.resume(Pair(status, text))
            }
        }
    }

    private fun hasPlayServices(context: Context): Boolean {
        // Only a result of 0, ConnectionResult.SUCCESS, counts as available; any other code,
        // including ones that need an update, means false.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0
    }

    /**
     * Both the last four PAN digits and the brand must agree. For example, a TokenInfo with the
     * same last four but a different provider code does not match.
     */
    fun matchesCard(token: TokenInfo): Boolean {
        return cardInfo.last4digits == token.fpanLastFour &&
                cardInfo.cardBrand.name == mapTokenServiceProvider(token.tokenServiceProvider)
    }

    /**
     * The returned name is compared with cardInfo.cardBrand.name, so it must equal an enum
     * constant name exactly; codes other than 3 and 4 fall to the default branch.
     */
    private fun mapTokenServiceProvider(brand: Int): String {
        return when (brand) {
            3 -> decodeString(null, "", null, 127).intern()

            4 -> decodeString(null, "", null, 127).intern()

            else -> decodeString(null, "", null, 127).intern()
        }
    }

    fun toVPToken(wallet: TokenInfo): VPToken {
        // The state is mapped once here, and the branches below choose the provision status from
        // it.
        return when (val mapped = TokenStatusMapper.toTokenStatus(wallet.tokenState)) {
            VPTokenStatus.GoogleTokenStateActive, VPTokenStatus.GoogleTokenStateSuspended -> {
                // An active or suspended token counts as already provisioned. For example, an
                // active token with isDefaultToken true yields AlreadyProvisionedAndSetAsDefault.
                val provision = if (wallet.isDefaultToken) {
                    VPProvisionStatus.AlreadyProvisionedAndSetAsDefault
                } else {
                    VPProvisionStatus.AlreadyProvisioned
                }

                VPToken(
                    VPDeviceType.CurrentDevice,
                    VPDeviceDetail(),
                    mapped,
                    provision
                )
            }

            // A token awaiting identity verification already exists, so it is reported as
            // provisioned and never as the default.
            VPTokenStatus.GoogleTokenStateNeedsIdentityVerification -> {
                VPToken(
                    VPDeviceType.CurrentDevice,
                    VPDeviceDetail(),
                    VPTokenStatus.GoogleTokenStateNeedsIdentityVerification,
                    VPProvisionStatus.AlreadyProvisioned,
                )
            }

            else -> {
                // Any other state, including ones the mapper does not single out, leaves the card
                // ready to provision with the mapped status.
                VPToken(
                    VPDeviceType.CurrentDevice,
                    VPDeviceDetail(),
                    TokenStatusMapper.toTokenStatus(wallet.tokenState),
                    VPProvisionStatus.ReadyToProvision
                )
            }
        }
    }

    /**
     * Starts wallet creation through the token manager.
     */
    fun startProvisioning(activity: Activity, cardSubString: Int) {
        tokenManager.startWalletCreation(activity, cardSubString)
    }

    /**
     * Starts tokenization of the card through the token manager.
     */
    fun startPushProvisioning(
        activity: Activity,
        tokenServiceProvider: Int,
        resources: String,
        cardPackagingProvisioningSession: PushProvisioningModels.CardBrand,
        cardSubString: String
    ) {
        tokenManager.tokenizeCard(
            activity,
            tokenServiceProvider,
            resources,
            cardPackagingProvisioningSession,
            cardSubString
        )
    }

    /**
     * Asks the token manager to select an existing token.
     */
    fun startWalletFlow(
        activity: Activity,
        byteArray: String,
        billingAddress: PushProvisioningModels.CardBrand,
        cardSubString: Int,
    ) {
        tokenManager.requestSelectToken(
            activity,
            byteArray,
            billingAddress,
            cardSubString
        )
    }

    /**
     * Push-tokenizes the card, passing the billing address as a [UserAddress] when one is given.
     */
    fun provisionCard(
        activity: Activity,
        tokenServiceProvider: Int,
        resources: PushProvisioningModels.BillingAddress?,
        cardPackagingProvisioningSession: String,
        cardSubString: PushProvisioningModels.CardBrand,
        byteArray: PaymentCredentialsGenerator,
        cardIdentifier: String?,
    ) {

        // A null billing address sends a null UserAddress.
        val userAddress = resources?.let { toUserAddress(resources) }
        tokenManager.pushTokenize(
            activity,
            tokenServiceProvider,
            userAddress,
            cardPackagingProvisioningSession,
            cardSubString,
            byteArray,
            cardIdentifier
        )
    }

    /**
     * Null address fields become empty strings because the builder is always given a value, and
     * the name comes from cardInfo rather than the address.
     */
    private fun toUserAddress(billingAddress: PushProvisioningModels.BillingAddress): UserAddress {
        return UserAddress.newBuilder()
            .setAddress1(billingAddress.addressLine1 ?: "")
            .setName(cardInfo.nameOnAccount)
            .setAddress2(billingAddress.addressLine2 ?: "")
            .setAdministrativeArea(billingAddress.stateProvinceCode ?: "")
            .setLocality(billingAddress.city ?: "")
            .setPhoneNumber(billingAddress.phoneNumber ?: "")
            .setPostalCode(billingAddress.postalCode ?: "")
            .setCountryCode(billingAddress.countryCode ?: "")
            .build()
    }

    /**
     * These fields are set only by the init block below, so they hold their values before
     * decodeString first reads them.
     */
    companion object {
        private var encodedBytes: ByteArray? = null
        private var keySeed = 0
        private var reverseFlag = false
        private var invertFlag = false
        private var encodedChars: CharArray? = null

        /**
         * initBytes runs before initConstants; methodName reads encodedBytes and decodeString
         * reads the other fields.
         */
        init {
            initBytes()
            initConstants()
        }

        private fun initBytes() {
            encodedBytes = byteArrayOf()
        }

        private fun initConstants() {
            encodedChars = charArrayOf()
            // keySeed is never used directly; it is passed to a reflectively invoked method whose
            // Int result becomes the shift in decodeString.
            keySeed = 1445548063
            reverseFlag = true
            invertFlag = true
        }

        /**
         * Looks up a static method through the dynamic class cache, invokes it and
         * rethrows the underlying cause of a failed invocation.
         */
        private fun invokeCached(
            key: Int,
            classId: Int,
            classSize: Int,
            classKey: Char,
            name: () -> String,
            parameterTypes: Array<Class<*>>,
            vararg args: Any?
        ): Any? {
            try {
                // Methods are cached by key, so the class is loaded and the name lambda is
                // evaluated only on the first call for each key.
                var method = DynamicClasses.methodCache[key]
                if (method == null) {
                    method = (DynamicClasses.load(classId, classSize, classKey) as Class<*>)
                        .getMethod(name(), *parameterTypes)
                    DynamicClasses.methodCache[key] = method
                }
                // The null receiver means the resolved method must be static.
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Method.invoke wraps exceptions in InvocationTargetException, so the cause is
                // rethrown to give callers the target's own exception.
                throw e.cause ?: e
            }
        }

        // Moves the range to its next index.
        private fun advance(range: IndexRange) {
            // The decodeString loops rely on this call to change range.index. The loop condition
            // reads only that field, so without it they would not end.
            invokeCached(
                -1148378032, 69, 34, Char(52707), { "" },
                arrayOf(Any::class.java, Any::class.java), range, range
            )
        }

        /**
         * Decodes an obfuscated string by looking up each code, read from the end, in the character table.
         */
        private fun decodeString(codes: IntArray?, bytesText: String?, charsText: String?, offset: Int): String {
            val chars = charsText?.toCharArray()
            // An empty bytesText returns before any table or reflective work is done.
            if (bytesText == "") return ""
            val bytes = bytesText?.toByteArray(charset(""))
            val range = IndexRange()
            var table = encodedChars
            if (table != null) {
                val source = table
                // The table is rebuilt on every call by passing each char code through a cached
                // reflective method, and the result is not stored back.
                table = CharArray(source.size) { i ->
                    invokeCached(
                        844744935, 1570, 36, Char(2973), { methodName(0, -1, 0) },
                        arrayOf(Int::class.javaPrimitiveType!!), source[i].code
                    ) as Char
                }
            }
            val shift = invokeCached(
                843897544, 1641, 35, Char(500), { methodName(54, -1, 0) },
                arrayOf(Int::class.javaPrimitiveType!!), keySeed
            ) as Int
            // Both flags are set true in initConstants, so this branch runs and needs a non-null
            // bytesText.
            if (invertFlag) {
                range.length = bytes!!.size
                val out = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    // Output is filled back to front. For a 3-byte input, out[0] uses bytes[2],
                    // then the byte plus offset indexes the table, and shift is subtracted from
                    // the char code.
                    out[range.index] = (table!![bytes[range.length - 1 - range.index] + offset].code - shift).toChar()
                    advance(range)
                }
                return String(out)
            }
            // This branch reads charsText and subtracts offset instead of adding it.
            if (reverseFlag) {
                range.length = chars!!.size
                val out = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    out[range.index] =
                        (table!![chars[range.length - 1 - range.index].code - offset].code - shift).toChar()
                    advance(range)
                }
                return String(out)
            }
            // This branch steps the index locally through next instead of calling advance.
            var next = 0
            range.length = codes!!.size
            val out = CharArray(range.length)
            while (true) {
                range.index = next
                if (range.index >= range.length) {
                    break
                }
                out[range.index] = (table!![codes[range.length - 1 - range.index] - offset].code - shift).toChar()
                next = range.index + 1
            }
            return String(out)
        }

        // Builds a method name from the encoded byte table.
        private fun methodName(start: Int, step: Int, lengthFactor: Int): String {
            // With lengthFactor 0 the length is 1, so the loop writes the first value and returns
            // before reading the byte table.
            var value = 121 - start
            val source = encodedBytes
            var position = step + 4
            val length = 1 - lengthFactor * 3
            val out = ByteArray(length)
            var count = 0
            if (source == null) {
                // This fallback runs only when encodedBytes is null; initBytes sets it, so
                // normally it is skipped.
                value = position + length
            }
            while (true) {
                out[count] = value.toByte()
                count++
                position++
                if (count == length) {
                    return String(CharArray(length) { (out[it].toInt() and 0xFF).toChar() })
                }
                // Later bytes are built by adding successive table entries from position, so each
                // output byte depends on all earlier ones.
                value += source!![position]
            }
        }
    }
}
