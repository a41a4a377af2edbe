/*
 * Validates an encrypted card payload with a remote call, records the returned card details in
 * ProvisioningStore, and gathers up to two wallet tokens: one from a token provisioner and one
 * from a Samsung Pay session. These tokens go to the wallet loader, and the resulting wallet list
 * or an error goes to the CardListener. Control runs execute, then startProvisioning, then
 * validateAndProvision, which calls collectWalletTokens and then onWalletsFound or reportError.
 * Listener callbacks are switched to the main dispatcher. Instance fields carry the listener, the
 * request and the two provisioners between these steps. The companion turns encoded constants into
 * the strings that the flow compares and logs.
 */
package com.pelvinex.android.vdca.app.provisioning4

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.provisioning8.TokenProvisioner
import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.android.vdca.app.analytics4.AnalyticsLogger
import com.pelvinex.android.vdca.app.analytics4.PushProvisionHelper
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import com.pelvinex.android.vdca.app.payload5.SupportedFeature
import com.pelvinex.android.vdca.app.payload5.SupportedProperty as SupportedProperty2
import com.pelvinex.android.vdca.app.payload5.ValidatePayloadResponse
import com.pelvinex.android.vdca.app.payload5.ValidatePayloadRequest
import com.pelvinex.android.vdca.app.result3.Result2
import com.pelvinex.android.vdca.app.samsungpay2.SamsungPayManager
import com.pelvinex.android.vdca.app.samsungpay2.SamsungPayProvisioner
import com.pelvinex.android.vdca.app.provisioning2.ProvisioningStore
import com.pelvinex.android.vdca.app.provisioning2.WalletFetcher
import com.pelvinex.android.vdca.app.provisioning.RequestBinding
import com.pelvinex.android.vdca.app.pushlisteners.CardListener
import com.pelvinex.android.vdca.app.binding.PushRequestBinding
import com.pelvinex.android.vdca.app.wallet3.SupportedWalletLoader
import com.pelvinex.android.vdca.app.pushlisteners.CompletionListener
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.payload2.ValidatorFactory
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletResponse
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode as c
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletRequest as g
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import java.lang.reflect.Method
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Validates an encrypted card payload, collects the wallet tokens for the card
 * and reports the supported wallets or the error to the listener.
 */
class CardProvisioner : RequestBinding<CardListener, PushRequestBinding> {

    /**
     * Listener from the latest execute call. Success and failure results are delivered to it on
     * the main dispatcher.
     */
    private var paymentInstrument: CardListener? = null

    /**
     * Holds the encrypted payload of the latest request. Only execute writes it.
     */
    private var defaultValue: String = ""
    /**
     * Request kept so that updateSamsungPayInfo can read its otherInfo map. It is null until
     * execute runs, and in that case the Samsung Pay config is built only from the response
     * properties.
     */
    private var provisioningRequest: g? = null

    /**
     * Set by collectWalletTokens only when a matching feature code is found. Otherwise it keeps
     * its value from an earlier run on this instance. createPaymentSession reads it, and it is
     * passed to the wallet loader.
     */
    private var paymentSession: SamsungPayProvisioner? = null
    /**
     * Token provisioner. It is rebuilt only when the token feature is present, and otherwise it
     * keeps any earlier value. It is handed to the wallet loader either way.
     */
    private var cardService: TokenProvisioner? = null
    /**
     * Produces the wallet list and an optional error from the payload and the collected tokens.
     */
    private var walletService: SupportedWalletLoader = WalletFetcher()

    /**
     * Entry point for one provisioning run. It replaces the listener and request state from any
     * earlier run before validation starts.
     */
    suspend fun execute(request: PushRequestBinding) {
        paymentInstrument = request.listener
        defaultValue = request.provisioning.encPayload
        // The payload is placed in the shared store before validation, so the store holds it even
        // when validation fails.
        ProvisioningStore.setEncryptedPayload(defaultValue)
        HttpLogger.log("" + request)

        provisioningRequest = request.provisioning
        // No completion listener is passed from here, so the provisioner?.onComplete calls further
        // down do nothing on this path.
        startProvisioning(request.provisioning)
    }

    /**
     * Guards against an empty payload and then hands off to validation. A failure is reported
     * without making a network call.
     */
    private suspend fun startProvisioning(request: g, provisioner: CompletionListener? = null) {
        // An empty payload is rejected locally. The event is logged and onCardFailure is posted,
        // but validateAndProvision never runs.
        if (request.encPayload.isEmpty()) {
            provisioner?.onComplete()
            val error = ErrorMapper.mapApiFailure(c.EmptyEncryptedPayload)
            AnalyticsLogger.logExtendedEvent(
                decodeIndexed(null, "", null, 128 - SystemClock.uptimeMillis().compareTo(0L)).intern(),
                decodeText("", View.MeasureSpec.makeMeasureSpec(0, 0)).intern(),
                error.type.description,
                decodeIndexed(null, "", null, TextUtils.indexOf("", "") + 127).intern(),
                error.type.code,
                ProvisioningStore.cardInformation?.cardBrand?.name ?: ""
            )

            // Listener callbacks are made on the main dispatcher, whatever dispatcher the caller
            // runs on.
            withContext(Dispatchers.Main) {
                paymentInstrument?.onCardFailure(error)
            }
            return
        }

        // The request is stored before validation, so store readers see it while validation is
        // still running.
        ProvisioningStore.setVpSdk(request)
        validateAndProvision(request, provisioner)
    }

    /**
     * Calls the validation API, records card details and the session device id from the response,
     * collects wallet tokens, and loads the supported wallets. The run ends with exactly one
     * branch: an API error, a wallet error, a non-empty wallet list, or no wallets. A non-success
     * result that is not an Error is the exception; it is only logged.
     */
    private suspend fun validateAndProvision(request: g, provisioner: CompletionListener?) {
        // A new API client is built on every call from the current payment config and account
        // repository.
        val api = ValidatorFactory.create(SdkFacade.handler.createPaymentConfig(false), SdkFacade.handler.getAccountRepository())
        val validateRequest = ValidatePayloadRequest(
            decodeText("", ViewConfiguration.getWindowTouchSlop() shr 8).intern(),
            request.encPayload
        )
        val result = api.fetchData(
            validateRequest,
            decodeIndexed(null, "", null, 128 - compareToZero(AudioTrack.getMaxVolume())).intern()
        )
        // Result2.Error is mapped, logged with the code that QueryEncoder extracts, and reported.
        // Any other non-success result is only logged, and neither listener is called.
        if (result !is Result2.Success<*>) {
            if (result is Result2.Error) {
                val error = ErrorMapper.mapApiFailure(c.ApiError, result.failure)
                AnalyticsLogger.logExtendedEvent(
                    decodeIndexed(null, "", null, 127 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).intern(),
                    decodeText("", KeyEvent.keyCodeFromString("")).intern(),
                    error.type.description,
                    QueryEncoder.extractCode(result.failure).toString(),
                    error.type.code,
                    ProvisioningStore.cardInformation?.cardBrand?.name ?: ""
                )
                reportError(provisioner, c.ApiError, result.failure)
                return
            }
            HttpLogger.log(decodeText("", TextUtils.getOffsetBefore("", 0)).intern())
            return
        }

        // The Success value is cast without a check, so any other value type throws
        // ClassCastException here.
        val response = result.value as ValidatePayloadResponse
        AnalyticsLogger.logEvent(
            decodeIndexed(null, "", null, 127 - Color.argb(0, 0, 0, 0)).intern(),
            decodeText("", -1 - android.os.Process.getGidForName("")).intern(),
            response.paymentInstrument.cardBrand
        )
        // The validation confirmation is written into the shared session as its device id.
        ProvisioningStore.getSession().deviceId = response.confirmation
        // CardBrand.valueOf throws IllegalArgumentException when the response brand does not
        // exactly match a constant name. A null nameOnAccount becomes an empty string.
        val cardInformation = PushProvisioningModels.CardInformation(
            PushProvisioningModels.CardBrand.valueOf(response.paymentInstrument.cardBrand),
            response.paymentInstrument.last4,
            request.encPayload,
            response.paymentInstrument.nameOnAccount ?: ""
        )
        // This must be stored before collectWalletTokens, which reads
        // ProvisioningStore.cardInformation to build both provisioners. Without it, neither
        // provisioner is created.
        ProvisioningStore.cardInformation = cardInformation

        val tokens = collectWalletTokens(response.supportedFeatures, response.supportedProperties)
        // The loader returns a list together with an optional error. The list is used even when
        // the error is set.
        val (wallets, walletError) = walletService.loadSupportedWallets(
            cardInformation.encPayload, tokens, cardService, paymentSession, cardInformation
        )
        // The store is updated before the error check, so it holds the loaded list and the
        // resolved preference even on a wallet error.
        ProvisioningStore.updateSupportedWallets(wallets, resolveWalletPreference(response.supportedProperties))

        // A wallet error takes precedence over any wallets that were also returned.
        if (walletError != null) {
            val error = ErrorMapper.mapApiFailure(c.ApiError, walletError)
            AnalyticsLogger.logExtendedEvent(
                decodeIndexed(null, "", null, ExpandableListView.getPackedPositionGroup(0L) + 127).intern(),
                decodeIndexed(null, "", null, 128 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L)).intern(),
                error.type.description,
                QueryEncoder.extractCode(walletError).toString(),
                error.type.code,
                ProvisioningStore.cardInformation?.cardBrand?.name ?: ""
            )
            reportError(provisioner, c.ApiError, walletError)
            return
        }

        // The callback gets the store's list, not the local one, so it sees whatever
        // updateSupportedWallets kept.
        if (wallets.isNotEmpty()) {
            onWalletsFound(provisioner, ProvisioningStore.supportedWallets)
            return
        }

        // The failure is reported before the analytics event is logged. walletError is always null
        // at this point, so the mapping gets no HTTP result.
        reportError(provisioner, c.NoWallets)
        val error = ErrorMapper.mapApiFailure(c.NoWallets, walletError)
        AnalyticsLogger.logExtendedEvent(
            decodeIndexed(null, "", null, AndroidCharacter.getMirror('0').code + 79).intern(),
            decodeIndexed(null, "", null, TextUtils.indexOf("", '0') + 128).intern(),
            error.type.description,
            decodeIndexed(null, "", null, 127 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).intern(),
            error.type.code,
            ProvisioningStore.cardInformation?.cardBrand?.name ?: ""
        )
    }

    /**
     * Returns the first property whose name matches the decoded key and whose value is not null or
     * blank. Matching entries with blank values are skipped, and scanning continues. A null list
     * or no usable match returns an empty string after logging. For example, given [key=" ",
     * key="x"], the result is "x".
     */
    fun findConfiguredValue(supportedProperties: List<SupportedProperty2>?): String {
        supportedProperties?.forEach { property ->
            if (property.propertyTypeName == decodeText("", TextUtils.indexOf("", "", 0, 0)).intern()) {
                val value = property.propertyTypeValue
                if (!value.isNullOrBlank()) {
                    HttpLogger.log("" + value)
                    return value
                }
            }
        }
        HttpLogger.log(decodeText("", compareToZero(AudioTrack.getMinVolume())).intern())
        return ""
    }

    /**
     * Builds the Samsung Pay config from the request's otherInfo map when both decoded keys are
     * present. Otherwise it builds the config from the response properties. The result replaces
     * the session's provisioningModel.
     */
    fun updateSamsungPayInfo(properties: List<SupportedProperty2>?) {
        var walletInfo = PushProvisioningModels.SamsungPayConfig()
        val request = provisioningRequest
        val providerId = request?.otherInfo
        if (providerId != null) {
            HttpLogger.log("" + providerId)

            val serviceId = providerId[decodeText("", 1 - SystemClock.currentThreadTimeMillis().compareTo(-1L)).intern()]
            val tspIssuerName = providerId[decodeIndexed(null, "", null, ExpandableListView.getPackedPositionChild(0L) + 128).intern()]
            // Both keys must map to non-null values, or the whole config comes from the properties
            // instead.
            if (serviceId != null && tspIssuerName != null) {
                HttpLogger.log("" + serviceId + "" + tspIssuerName)
                // An empty value leaves that field unset. There is no fallback to the properties
                // for that single field.
                if (serviceId.toString().isNotEmpty()) {
                    walletInfo.samsungPayServiceId = serviceId as String
                } else {
                    HttpLogger.log(decodeIndexed(null, "", null, (android.os.Process.myTid() shr 22) + 127).intern())
                }
                if (tspIssuerName.toString().isNotEmpty()) {
                    walletInfo.samsungPayTspIssuerName = tspIssuerName as String
                } else {
                    HttpLogger.log(decodeText("", MotionEvent.axisFromString("") + 1).intern())
                }
            } else {
                walletInfo = buildSamsungPayInfo(properties)
            }
        } else {
            walletInfo = buildSamsungPayInfo(properties)
        }

        HttpLogger.log("" + walletInfo)

        val store = ProvisioningStore.getSession()
        // Overwrites any earlier provisioningModel. collectWalletTokens relies on this happening
        // before it builds the SamsungPayProvisioner.
        store.provisioningModel = walletInfo
    }

    /**
     * True only when the session model has both the service id and the TSP issuer name, each
     * non-null and non-empty.
     */
    fun hasSamsungPayInfo(): Boolean {
        val store = ProvisioningStore.getSession()
        val pi = store.provisioningModel
        val sid = pi.samsungPayServiceId
        return sid.isNullOrEmpty() == false && pi.samsungPayTspIssuerName.isNullOrEmpty() == false
    }

    /**
     * Scans every property and sets the service id or issuer name from entries whose names match
     * the decoded keys. A later match overwrites an earlier one. A blank value is skipped, but a
     * null value is still assigned, so [id="a", id=null] leaves the id null.
     */
    fun buildSamsungPayInfo(data: List<SupportedProperty2>?): PushProvisioningModels.SamsungPayConfig {
        HttpLogger.log(decodeText("", KeyEvent.normalizeMetaState(0)).intern())
        val walletInfo = PushProvisioningModels.SamsungPayConfig()
        if (data != null) {
            for (property in data) {
                val name = property.propertyTypeName
                if (name == decodeIndexed(null, "", null, 127 - TextUtils.indexOf("", "", 0, 0)).intern()) {
                    val value = property.propertyTypeValue
                    // Only non-null blank values are skipped here. A null value reaches the
                    // assignment below.
                    if (value != null && value.isBlank()) {
                        HttpLogger.log(decodeIndexed(null, "", null, 126 - TextUtils.lastIndexOf("", '0', 0)).intern())
                        continue
                    }
                    walletInfo.samsungPayServiceId = property.propertyTypeValue
                    continue
                }
                if (name == decodeIndexed(null, "", null, compareToZero(ViewConfiguration.getScrollFriction()) + 126).intern()) {
                    val value = property.propertyTypeValue
                    if (value != null && value.isBlank()) {
                        HttpLogger.log(decodeText("", 1 - SystemClock.elapsedRealtime().compareTo(0L)).intern())
                        continue
                    }
                    walletInfo.samsungPayTspIssuerName = property.propertyTypeValue
                }
            }
        }
        return walletInfo
    }

    /**
     * Returns one of two decoded preference values, chosen by comparing a notification property
     * against a decoded constant. A missing property, or one whose value is null, falls back to a
     * decoded default before the comparison.
     */
    private fun resolveWalletPreference(data: List<SupportedProperty2>?): String {
        // This value is only logged. It does not affect the returned preference.
        val env = data?.firstOrNull {
            it.propertyTypeName == decodeIndexed(null, "", null, 127 - compareToZero(PointF.length(0.0f, 0.0f))).intern()
        }?.propertyTypeValue
        HttpLogger.log("" + env)
        val notification = data?.firstOrNull {
            it.propertyTypeName == decodeIndexed(null, "", null, TextUtils.lastIndexOf("", '0') + 128).intern()
        }?.propertyTypeValue
            ?: decodeIndexed(null, "", null, (ViewConfiguration.getScrollBarSize() shr 8) + 127).intern()
        HttpLogger.log("" + notification)
        val preference = if (notification == decodeText("", TextUtils.indexOf("", '0', 0) + 1).intern()) {
            decodeText("", compareToZero(PointF.length(0.0f, 0.0f))).intern()
        } else {
            decodeText("", TextUtils.indexOf("", '0', 0) + 1).intern()
        }
        HttpLogger.log("" + preference)
        return preference
    }

    /**
     * Builds the token list for the wallet loader. It holds at most one token-provisioner entry,
     * followed by at most one Samsung Pay entry. The outcome depends on the features, on the
     * configured value from findConfiguredValue, and on the card information stored earlier. The
     * method also sets cardService and paymentSession as side effects.
     */
    private suspend fun collectWalletTokens(
        features: List<SupportedFeature>,
        properties: List<SupportedProperty2>?
    ): List<PushProvisioningModels.AvailableToken> {
        val tokens = ArrayList<PushProvisioningModels.AvailableToken>()
        // An empty string comes back when nothing is configured. Each comparison below is against
        // a decoded constant.
        val providerId = findConfiguredValue(properties)

        val hasTokenFeature = features.any {
            it.code == decodeText("", KeyEvent.getModifierMetaStateMask().toByte() + 1).intern()
        }
        if (hasTokenFeature) {
            val request = ProvisioningStore.cardInformation
            // cardService is only reassigned when the token feature is present, and it becomes
            // null if no card information is stored.
            cardService = if (request != null) {
                TokenProvisioner(SdkFacade.handler.context, request, ProvisioningStore.getSession())
            } else {
                null
            }
            // The token entry is added only when the configured value matches this decoded
            // constant. It is added before any Samsung Pay entry.
            if (providerId == decodeText("", KeyEvent.getMaxKeyCode() shr 16).intern()) {
                val token = createTokenProvisionSession()
                if (token != null) {
                    tokens.add(token)
                }
            }
        }

        // Only the first feature with the matching code is handled. Every exit inside this branch
        // returns the list, so later features are never examined.
        for (component in features) {
            if (component.code == decodeIndexed(null, "", null, 127 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).intern()) {
                // This must run first, because the provisioner below is built from the session's
                // provisioningModel, which this call replaces.
                updateSamsungPayInfo(properties)
                val information = ProvisioningStore.cardInformation
                paymentSession = if (information != null) {
                    val context: Context = SdkFacade.handler.context
                    val walletInfo = ProvisioningStore.getSession().provisioningModel
                    val manager = SamsungPayManager(ProvisioningStore.getSession())
                    SamsungPayProvisioner(context, information, walletInfo, manager)
                } else {
                    null
                }
                // Without both config fields, no Samsung Pay entry is added. Any token entry
                // already in the list is still returned.
                if (!hasSamsungPayInfo()) {
                    return tokens
                }
                val session = paymentSession
                // The eligibility check runs only when a provisioner exists, which needs stored
                // card information.
                if (session == null || !session.checkEligibility()) {
                    return tokens
                }
                // The Samsung Pay entry also needs the configured value to match a decoded
                // constant, which differs in how it is computed from the one used for the token
                // entry.
                if (providerId != decodeText("", AndroidCharacter.getMirror('0').code - 48).intern()) {
                    return tokens
                }
                val token = createPaymentSession()
                if (token != null) {
                    tokens.add(token)
                }
                return tokens
            }
        }
        // Reached when no feature matches the Samsung Pay code. At that point the list holds zero
        // or one token entry.
        return tokens
    }

    /**
     * Builds a provisioning session from the token provisioner.
     *
     * @return The created session, or null if the card data or the account id is missing.
     */
    suspend fun createTokenProvisionSession(): PushProvisioningModels.AvailableToken? {
        // Returns null when no card information is stored, before the provisioner is queried.
        if (ProvisioningStore.cardInformation == null) return null
        val accountId = cardService?.getCardIdentifier()
        // A missing cardService gives a null identifier, which ends the method here.
        if (accountId.isNullOrEmpty()) return null
        val provisioner = cardService
        // A null device id from the provisioner becomes an empty string rather than cancelling the
        // token.
        val deviceId = if (provisioner == null) "" else provisioner.awaitDeviceId() ?: ""
        return PushProvisioningModels.AvailableToken(
            decodeIndexed(null, "", null, (ViewConfiguration.getFadingEdgeLength() shr 16) + 127).intern(),
            accountId,
            deviceId
        )
    }

    /**
     * Builds a provisioning session from the Samsung Pay wallet info.
     *
     * @return The created session, or null if the info is missing or not valid.
     */
    suspend fun createPaymentSession(): PushProvisioningModels.AvailableToken? {
        val request = paymentSession
        // A null paymentSession gives a null result. The completeness check and the null test
        // below both guard against that.
        val session = request?.getProvisionResult()
        if (PushProvisionHelper.isCardDataComplete(session) && session != null) {
            val walletId = session.getWalletId()
            // The wallet id and the device id must both be non-null. Otherwise no token is
            // produced, even for a complete result.
            if (walletId != null) {
                val deviceId = session.getDeviceId()
                if (deviceId != null) {
                    return PushProvisioningModels.AvailableToken(
                        decodeText("", ViewConfiguration.getFadingEdgeLength() shr 16).intern(),
                        walletId,
                        deviceId
                    )
                }
            }
        }
        return null
    }

    /**
     * Logs the success event, then notifies on the main dispatcher. The completion listener is
     * called before the card listener gets the wallet response.
     */
    private suspend fun onWalletsFound(provider: CompletionListener?, wallets: List<VPSupportedWallet>) {
        AnalyticsLogger.logEvent(
            decodeIndexed(null, "", null, 127 - (KeyEvent.getMaxKeyCode() shr 16)).intern(),
            decodeIndexed(null, "", null, ExpandableListView.getPackedPositionType(0L) + 127).intern(),
            ProvisioningStore.cardInformation?.cardBrand?.name ?: ""
        )
        withContext(Dispatchers.Main) {
            provider?.onComplete()
            paymentInstrument?.onCardResult(VPSupportedWalletResponse(wallets))
        }
    }

    /**
     * Maps the code and the optional HTTP result on the IO dispatcher, then switches to main. The
     * completion listener is called first, then onCardFailure.
     */
    private suspend fun reportError(
        provider: CompletionListener? = null,
        code: c,
        httpError: HttpResult? = null
    ) {
        withContext(Dispatchers.IO) {
            val error = ErrorMapper.mapApiFailure(code, httpError)
            withContext(Dispatchers.Main) {
                provider?.onComplete()
                paymentInstrument?.onCardFailure(error)
            }
        }
    }

    companion object {
        /**
         * No shown code reads this constant.
         */
        private const val cipherOffset: Int = 225
        /**
         * Byte table that decodeName steps through when it builds method names.
         */
        private val cipherBytes: ByteArray? = byteArrayOf()

        /**
         * When true, decodeIndexed decodes from byteSource read backwards.
         */
        private var useReversedDecode: Boolean = true

        /**
         * Checked only when the reversed branch is off. It then decodes from charSource read
         * backwards.
         */
        private var useDirectDecode: Boolean = true

        /**
         * Source table for decodeIndexed. Each call maps it into a local copy, and this field
         * itself is never changed.
         */
        private var charTable: CharArray? = CharArray(0)

        /**
         * decodeText passes this key, after an XOR, to the permutation. It also passes it
         * unchanged to every per-character reflective call.
         */
        private var keyLong: Long = -6709360448210663714L

        /**
         * decodeIndexed turns this value into a mask through a reflective call. The mask is
         * subtracted from every looked-up character.
         */
        private var keyInt: Int = 1445548284

        /** Returns 1, 0 or -1 as the value is above, equal to or below zero; NaN gives -1. */
        private fun compareToZero(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        /** Runs a reflective call and rethrows the cause of a failure where there is one. */
        private inline fun <T> rethrowingCause(block: () -> T): T =
            try {
                // Reflective invoke wraps exceptions thrown by the target in
                // InvocationTargetException. Throwing the cause makes callers see the target's own
                // exception.
                block()
            } catch (e: Throwable) {
                // A Throwable without a cause is rethrown as it is.
                throw e.cause ?: e
            }

        /** Decodes an obfuscated string whose characters are permuted with the long key. */
        private fun decodeText(encoded: String?, seed: Int): String {
            // Empty input returns an empty string at once, with no permutation and no reflection.
            if (encoded == "") return ""
            val chars = encoded?.toCharArray()
            val cursor = CharPermuter()
            // The permuted buffer has a four-character prefix that acts as a rolling key for the
            // characters after it.
            val buffer = CharPermuter.permute(keyLong xor 0x5cfb41d05d94ffa8L, chars, seed)
            // Decoding starts after the four-character prefix. The offset passed to each call is
            // the position counted from the end of the prefix, starting at 0.
            cursor.index = 4
            while (cursor.index < buffer.size) {
                cursor.offset = cursor.index - 4
                val position = cursor.index
                val args = arrayOf<Any?>(
                    (buffer[cursor.index].code xor buffer[cursor.index % 4].code).toLong(),
                    cursor.offset.toLong(),
                    keyLong
                )
                val charValue = rethrowingCause {
                    // The Method is looked up by class and name once, then reused from
                    // ReflectionCache under this integer key.
                    var method = ReflectionCache.methods[-1580678376]
                    if (method == null) {
                        val holder = ReflectionCache.loadClass(
                            796 - (ViewConfiguration.getEdgeSlop() shr 16),
                            34 - TextUtils.lastIndexOf("", '0'),
                            (Color.green(0) + 13331).toChar()
                        ) as Class<*>
                        method = holder.getMethod(
                            decodeName(0, 0, 0x31),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        ReflectionCache.methods[-1580678376] = method
                    }
                    (method as Method).invoke(null, *args) as Char
                }
                // The decoded character replaces the encoded one in place, so the buffer ends up
                // holding plaintext after the prefix.
                buffer[position] = charValue
                // This reflective call receives the cursor. Nothing else in the loop changes
                // cursor.index, so the loop advances only through this call.
                rethrowingCause {
                    var method = ReflectionCache.methods[-158238883]
                    if (method == null) {
                        val holder = ReflectionCache.loadClass(
                            KeyEvent.getModifierMetaStateMask().toByte() + 1785,
                            Gravity.getAbsoluteGravity(0, 0) + 36,
                            (-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                        ) as Class<*>
                        method = holder.getMethod(decodeName(0, 0, 0x30), Any::class.java, Any::class.java)
                        ReflectionCache.methods[-158238883] = method
                    }
                    (method as Method).invoke(null, cursor, cursor)
                }
            }
            // The prefix is dropped. A nine-character buffer yields a five-character string.
            return String(buffer, 4, buffer.size - 4)
        }

        /** Decodes an obfuscated string read backwards through the character table. */
        private fun decodeIndexed(codes: IntArray?, byteSource: String?, charSource: String?, offset: Int): String {
            // Characters for the direct branch. They are read only when the reversed branch is
            // disabled.
            val chars = charSource?.toCharArray()
            // An empty byteSource returns an empty string before any table mapping or reflection.
            if (byteSource == "") return ""
            val bytes = byteSource?.toByteArray(charset(""))
            val cursor = IndexRange()
            // The table is mapped through a reflective int-to-char call into a fresh array. This
            // work repeats on every call because the result is not stored back.
            var table = charTable
            if (table != null) {
                val decoded = CharArray(table.size)
                for (i in table.indices) {
                    val args = arrayOf<Any?>(table[i].code)
                    decoded[i] = rethrowingCause {
                        var method = ReflectionCache.methods[844744935]
                        if (method == null) {
                            val holder = ReflectionCache.loadClass(
                                compareToZero(AudioTrack.getMaxVolume()) + 1569,
                                compareToZero(ViewConfiguration.getScrollFriction()) + 35,
                                (ExpandableListView.getPackedPositionChild(0L) + 2974).toChar()
                            ) as Class<*>
                            method = holder.getMethod(decodeName(0, 0, 0x36), Int::class.javaPrimitiveType)
                            ReflectionCache.methods[844744935] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    }
                }
                table = decoded
            }
            // The mask comes from keyInt and is subtracted from every table character in all three
            // branches.
            val mask = rethrowingCause {
                var method = ReflectionCache.methods[843897544]
                if (method == null) {
                    val holder = ReflectionCache.loadClass(
                        1640 - ImageFormat.getBitsPerPixel(0),
                        35 - Color.blue(0),
                        (500 - View.resolveSizeAndState(0, 0, 0)).toChar()
                    ) as Class<*>
                    method = holder.getMethod(decodeName(0, 0, 0), Int::class.javaPrimitiveType)
                    ReflectionCache.methods[843897544] = method
                }
                (method as Method).invoke(null, keyInt) as Int
            }
            // The input is read from its end. Output position i uses byte length-1-i, shifted by
            // offset, as the table index. For example, with bytes [b0, b1, b2] the first output
            // character comes from b2.
            if (useReversedDecode) {
                cursor.length = bytes!!.size
                val out = CharArray(cursor.length)
                cursor.index = 0
                while (cursor.index < cursor.length) {
                    out[cursor.index] = (table!![bytes[cursor.length - 1 - cursor.index] + offset].code - mask).toChar()
                    rethrowingCause {
                        // Both branches share this cache key, so whichever branch loads the method
                        // first supplies it for both.
                        var method = ReflectionCache.methods[-1148378032]
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                69 - View.combineMeasuredStates(0, 0),
                                33 - android.os.Process.getGidForName(""),
                                (52707 - compareToZero(TypedValue.complexToFloat(0))).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methods[-1148378032] = method
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    }
                }
                return String(out)
            }
            // Same scheme as above, but the offset is subtracted from each character code instead
            // of added.
            if (useDirectDecode) {
                cursor.length = chars!!.size
                val out = CharArray(cursor.length)
                cursor.index = 0
                while (cursor.index < cursor.length) {
                    out[cursor.index] = (table!![chars[cursor.length - 1 - cursor.index].code - offset].code - mask).toChar()
                    rethrowingCause {
                        var method = ReflectionCache.methods[-1148378032]
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                70 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
                                35 - SystemClock.elapsedRealtime().compareTo(0L),
                                (52706 - TextUtils.indexOf("", '0', 0, 0)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methods[-1148378032] = method
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    }
                }
                return String(out)
            }
            // Fallback when both flags are off. It reads the int codes backwards and advances the
            // index directly, with no reflective call.
            cursor.length = codes!!.size
            val out = CharArray(cursor.length)
            cursor.index = 0
            while (cursor.index < cursor.length) {
                out[cursor.index] = (table!![codes[cursor.length - 1 - cursor.index] - offset].code - mask).toChar()
                cursor.index++
            }
            return String(out)
        }

        /** Decodes the name of a reflectively called method from the cipher bytes. */
        private fun decodeName(seedByte: Byte, length: Int, base: Byte): String {
            // Read position in the table. With seedByte 0 it starts at index 4.
            var position = 4 - seedByte * 4
            var value = base + 67
            val table = cipherBytes
            // The loop writes size + 1 bytes, so length n gives a string of 2n + 1 characters.
            // Length 0 writes one byte and never reads the table.
            val size = length * 2
            val out = ByteArray(size + 1)
            var index = -1
            // Used only when the table is null. It adjusts the starting value and position before
            // the loop.
            if (table == null) {
                value = -position + value
                position++
            }
            while (true) {
                index++
                out[index] = value.toByte()
                if (index == size) {
                    // Each byte is widened without its sign, so byte values 128 to 255 become
                    // characters 128 to 255 rather than negative codes.
                    return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                }
                // Each next byte is the previous value minus the table byte at the current
                // position. The position advances by one per character.
                val next = table!![position]
                position++
                value = -next + value
            }
        }
    }
}
