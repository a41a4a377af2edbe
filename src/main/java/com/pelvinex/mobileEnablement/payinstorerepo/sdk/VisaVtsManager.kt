/*
 * Holds one process-wide payment SDK instance and drives its device setup. On first use it builds
 * the SDK with or without preprocess and replenish options, depending on the stored enrollment and
 * activation flags. isReady logs in directly when a device id and enrollment already exist;
 * otherwise it onboards: it personalises the SDK with a hashed local id, enrolls with two services
 * in turn, then starts verification and waits for the login callback. SDK tasks run on
 * GlobalScope, and tasks launched with enabled set are serialised by one shared mutex.
 */
package com.pelvinex.mobileEnablement.payinstorerepo.sdk

import android.content.Context
import android.os.Build
import com.google.gson.Gson
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.app.vbaagent.R
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.analytics2.ErrorEvent2
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.event.ActionEvent2
import com.pelvinex.android.vdca.app.eventtypes.EventType2
import com.pelvinex.android.vdca.app.identity.StringDecryptor
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.provisioning7.EnrollDasClient
import com.pelvinex.android.vdca.app.provisioning7.VtsEnrollService
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.android.vdca.app.state.AppState
import com.pelvinex.android.vdca.app.storage.SecuredStorage
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.cbp.external.common.Base64
import com.pelvinex.cbp.external.common.ChannelInfo
import com.pelvinex.cbp.external.common.ChannelSecurityContext
import com.pelvinex.cbp.external.common.DeviceCert
import com.pelvinex.cbp.external.common.DeviceInfo
import com.pelvinex.cbp.external.common.VtsCert
import com.pelvinex.cbp.sdk.facade.DASService
import com.pelvinex.cbp.sdk.facade.DasDeviceInfo
import com.pelvinex.cbp.sdk.facade.DeviceProfile
import com.pelvinex.cbp.sdk.facade.EnrollDeviceDasRequest
import com.pelvinex.cbp.sdk.facade.EnrollDeviceDasResponse
import com.pelvinex.cbp.sdk.facade.VisaCertReferenceList
import com.pelvinex.cbp.sdk.facade.VisaPaymentSDK
import com.pelvinex.cbp.sdk.facade.VisaPaymentSDKImpl
import com.pelvinex.cbp.sdk.facade.exception.HookDetectException
import com.pelvinex.cbp.sdk.facade.exception.RootDetectException
import com.pelvinex.mobileEnablement.payinstorerepo.callback.DASServiceLoginCallback
import com.pelvinex.mobileEnablement.payinstorerepo.callback.DASServiceVerifyAppsCallback
import com.pelvinex.mobileEnablement.payinstorerepo.callback.ReplenishCallbackImpl
import com.pelvinex.mobileEnablement.payinstorerepo.model.EnrollDasRequest
import com.pelvinex.mobileEnablement.payinstorerepo.model.EnrollDasResponse
import com.pelvinex.mobileEnablement.payinstorerepo.model.EnrollVtsRequest
import com.pelvinex.mobileEnablement.payinstorerepo.model.EnrollVtsResponse
import com.pelvinex.payinstoreservice.model.BuildFlavorType
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.lang.reflect.Method
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom

/**
 * Being an object, every field here is shared by the whole process, and property initialisers and
 * init blocks run once, in textual order, on first access.
 */
object VisaVtsManager : VtsSdkManager {

    /**
     * Source for decodeMethodName: each byte is added to a running value to give the next output
     * byte; null selects a different starting value there.
     */
    private var methodNameBytes: ByteArray? = byteArrayOf()
    /**
     * Encoded characters that decodeString reads by offset; initCharTable caps its length at 1407.
     */
    private var charTable: CharArray = CharArray(0)
    /**
     * Passed unchanged to the second reflective helper for every decoded character.
     */
    private var decodeKey: Long = -9028553223834790164L

    /**
     * This block must run before the next init block, because that block calls decodeString, which
     * reads charTable.
     */
    init {
        initCharTable()
    }

    internal val logTag: String = "VTSTEST" + ": c"
    private lateinit var visaPaymentSdk: VisaPaymentSDK
    /**
     * Exposed through getSdkMutex so outside code can take the same lock that serialises tasks
     * launched with enabled set to true.
     */
    private val sdkMutex: Mutex = Mutex()

    @Volatile
    private var deviceEnrolled: Boolean = false

    init {
        try {
            ConsoleLogger.debug(logTag, decodeString(51420.toChar(), 1221, 32))
            if (!::visaPaymentSdk.isInitialized) {
                ConsoleLogger.debug(logTag, decodeString(0.toChar(), 1253, 47))
                // Both stored flags true selects the plain getInstance; any other combination
                // builds the SDK with replenish on and preprocess off.
                val sdk = if (SecuredStorage.isEnrolled() && SecuredStorage.isActivated()) {
                    ConsoleLogger.debug(logTag, decodeString(0.toChar(), 1300, 53))
                    createSdk()
                } else {
                    ConsoleLogger.debug(logTag, decodeString(46696.toChar(), 1353, 54))
                    createSdk(false, true)
                }
                setVisaPaymentSdk(sdk)
            }
        } catch (e: Exception) {
            ConsoleLogger.info(logTag, "VisaPaymentSDK getInstance occur exception " + e.localizedMessage)
        }
    }

    @JvmStatic
    fun setEnrolled(enrolled: Boolean) {
        deviceEnrolled = enrolled
    }

    @JvmStatic
    fun getLogTag(): String {
        return logTag
    }

    fun getSdkMutex(): Mutex {
        return sdkMutex
    }

    fun setVisaPaymentSdk(sdk: VisaPaymentSDK) {
        visaPaymentSdk = sdk
    }

    /**
     * Throws UninitializedPropertyAccessException if no instance was ever stored.
     */
    override fun getSdk(): VisaPaymentSDK {
        return visaPaymentSdk
    }

    /**
     * Takes the login path when hasValidDeviceId is true, otherwise the onboarding path; either
     * way the result is whatever the awaited step reports.
     */
    override suspend fun isReady(): Boolean {
        if (hasValidDeviceId()) {
            val callback = DASServiceLoginCallback()
            initialize(true, null, callback)
            ConsoleLogger.info(logTag, decodeString(30114.toChar(), 466, 61))
            // initialize returns before the SDK work runs, so this await is what suspends the
            // caller until the login callback supplies its Boolean.
            val loginCompleted = callback.vtsInitializationDASLoginCompleted.await()
            ConsoleLogger.info(logTag, decodeString(17119.toChar(), 527, 68))
            ConsoleLogger.info(logTag, decodeString(0.toChar(), 595, 50))
            return loginCompleted
        }
        // No callback is passed here, so nothing waits on this run; onBoardPerso later launches a
        // second run, and the mutex makes the two run one after the other.
        initialize(true, null, null)
        val persoCompleted = onBoardPerso()
        ConsoleLogger.info(logTag, decodeString(0.toChar(), 412, 54))
        return persoCompleted
    }

    @JvmStatic
    fun isEnrolled(): Boolean {
        return deviceEnrolled
    }

    /**
     * Returns at once; verifySafetyNet runs later in a coroutine, and results arrive only through
     * the callbacks, which may be null.
     */
    fun initialize(
        enabled: Boolean,
        verifyAppsCallback: DASService.VerifyAppsCallback?,
        dasLoginCallback: DASService.LoginCallback?
    ) {
        ConsoleLogger.info(logTag, decodeString(29151.toChar(), 0, 37))
        launchSdkTask(enabled) {
            getSdk().verifySafetyNet(AppState.appContext, verifyAppsCallback, dasLoginCallback)
        }
    }

    fun reinitialize(enabled: Boolean) {
        ConsoleLogger.info(logTag, decodeString(29151.toChar(), 0, 37))
        launchSdkTask(enabled) {
            getSdk().verifySafetyNet(AppState.appContext, null, null)
        }
    }

    /**
     * With enabled true the block runs under sdkMutex, so such blocks never overlap; with false it
     * runs without the lock. Each catch logs, records an EXCEPTION event and passes the throwable
     * to appSettings.onError when settings exist.
     */
    private fun launchSdkTask(enabled: Boolean, block: suspend () -> Unit) {
        ConsoleLogger.debug(logTag, decodeString(16046.toChar(), 37, 37))
        try {
            GlobalScope.launch {
                if (enabled) {
                    sdkMutex.withLock { block() }
                } else {
                    block()
                }
            }
        } catch (e: HookDetectException) {
            ConsoleLogger.debug(logTag, decodeString(0.toChar(), 74, 60))
            reportError(decodeString(21854.toChar(), 134, 84))
            AppState.appSettings?.onError(e)
        } catch (e: RootDetectException) {
            ConsoleLogger.debug(logTag, decodeString(6135.toChar(), 218, 58))
            reportError(decodeString(22762.toChar(), 276, 77))
            AppState.appSettings?.onError(e)
        } catch (e: NoClassDefFoundError) {
            ConsoleLogger.debug(logTag, decodeString(0.toChar(), 353, 59))
            reportError("Initialization of Visa Digital SDK failed due to exception " + e.localizedMessage)
            AppState.appSettings?.onError(e)
        } catch (e: Exception) {
            ConsoleLogger.debug(logTag, "Visa Digital SDK Initialization failed Exception " + e.message)
            reportError("Initialization of Visa Digital SDK failed due to exception " + e.localizedMessage)
            AppState.appSettings?.onError(e)
        }
    }

    /**
     * Both defaults false uses the two-argument getInstance; any true value goes through
     * SDKBuilder. The !! throws NullPointerException if getInstance returns null.
     */
    private fun createSdk(
        preprocess: Boolean = false,
        replenish: Boolean = false
    ): VisaPaymentSDK {
        return if (preprocess || replenish) {
            VisaPaymentSDKImpl.getInstance(
                AppState.appContext,
                VisaPaymentSDKImpl.SDKBuilder()
                    .withPreprocess(preprocess)
                    .withReplenish(replenish),
                ReplenishCallbackImpl()
            )!!
        } else {
            VisaPaymentSDKImpl.getInstance(
                AppState.appContext,
                ReplenishCallbackImpl()
            )!!
        }
    }

    /**
     * Besides logging, registers an EXCEPTION event with the default screen name and the PAYMENTS
     * flow so the failure reaches the session's analytics.
     */
    private fun reportError(message: String) {
        ConsoleLogger.error(logTag, message)
        val details = ErrorEvent2.ErrorEventBuilder()
            .screenName(ScreenName.DEFAULT_VALUE)
            .flowName(FlowName.PAYMENTS)
            .errorMessage(message)
            .build()
        SessionHolder.register(ActionEvent2(EventType2.EXCEPTION, details))
    }

    /**
     * True only when the SDK reports a non-empty device id and storage says enrolled. The id
     * starts as empty text, so a throwing getDeviceId counts as missing; a null return makes the
     * !! below throw.
     */
    private fun hasValidDeviceId(): Boolean {
        var deviceId: String? = ""
        try {
            deviceId = getSdk().getDeviceId(AppState.appContext)
        } catch (exception: Exception) {
            // An unreadable device id is treated as missing
        }
        val deviceEnrolled = SecuredStorage.isEnrolled()

        ConsoleLogger.info(logTag, "VTSTest: onBoardPerso vtsDeviceId is $deviceId")
        ConsoleLogger.info(logTag, "VTSTest: onBoardPerso deviceEnrolled is $deviceEnrolled")
        return deviceId!!.length > 0 && deviceEnrolled
    }

    /**
     * Order matters: personalise with the computed id, persist the SDK's own id, enroll, and only
     * then start verification and wait for login.
     */
    private suspend fun onBoardPerso(): Boolean {
        val tag = decodeString(0.toChar(), 722, 7)
        ConsoleLogger.info(logTag, decodeString(0.toChar(), 692, 30))
        val deviceId = computeDeviceId()
        // An empty id comes from computeDeviceId when an algorithm lookup fails; the SDK is then
        // left untouched.
        if (deviceId.length == 0) {
            return false
        }
        getSdk().onBoardDevicePerso(AppState.appContext, deviceId)
        ConsoleLogger.info(tag, "onBoardDevicePerso deviceID IS " + deviceId)
        val vtsDeviceId: String = getSdk().getDeviceId(AppState.appContext)
        // Stores the id the SDK reports after personalisation, not the computed one passed in.
        SecuredStorage.saveDeviceId(vtsDeviceId)
        ConsoleLogger.info(tag, "SecuredStorage deviceID IS " + SecuredStorage.loadDeviceId())

        if (!enrollDevice()) {
            ConsoleLogger.info(tag, decodeString(0.toChar(), 729, 51))
            ConsoleLogger.info(tag, decodeString(3810.toChar(), 780, 48))
            return false
        }
        ConsoleLogger.info(tag, decodeString(53859.toChar(), 828, 52))
        val callback = DASServiceLoginCallback()
        // Both callbacks are passed, but only the login callback's result is awaited and returned.
        initialize(true, DASServiceVerifyAppsCallback(), callback)
        ConsoleLogger.info(tag, decodeString(0.toChar(), 880, 50))
        val loginCompleted = callback.vtsInitializationDASLoginCompleted.await()
        ConsoleLogger.info(tag, decodeString(0.toChar(), 930, 79))
        ConsoleLogger.info(logTag, decodeString(49459.toChar(), 1009, 28))
        return loginCompleted
    }

    /**
     * The stored flag is cleared first and set true only after the SDK has processed the DAS
     * response, so a run that throws part-way leaves the device recorded as not enrolled.
     */
    private suspend fun enrollDevice(): Boolean {
        ConsoleLogger.info(logTag, decodeString(62547.toChar(), 1037, 30))
        SecuredStorage.storeEnrolled(false)
        ConsoleLogger.info(
            decodeString(0.toChar(), 722, 7),
            " visaPaymentSDK.getDeviceId IS " + getSdk().getDeviceId(AppState.appContext)
        )
        val request = createVtsRequest()
        val vtsDeviceId: String = getSdk().getDeviceId(AppState.appContext)
        val vtsResult = VtsEnrollService().enrollVts(request, vtsDeviceId)

        if (vtsResult is ApiResult.SuccessResult) {
            // These component calls discard their values; only component3, the payload, is used,
            // and the cast throws ClassCastException for any other type.
            vtsResult.component1()
            vtsResult.component2()
            val response = vtsResult.component3() as EnrollVtsResponse
            val context = AppState.appContext
            // The flavor-dependent key is passed to constructEnrollDeviceDasRequest.
            val flavorKey = if (AppState.buildFlavor == BuildFlavorType.Production) {
                decodeString(21828.toChar(), 1067, 7)
            } else {
                decodeString(0.toChar(), 1074, 8)
            }
            val dasRequest = buildDasRequest(context, flavorKey)
            ConsoleLogger.info(
                decodeString(0.toChar(), 722, 7),
                " result.clientDeviceID IS " + response.clientDeviceID
            )
            // The second enrollment is keyed by the clientDeviceID returned by the first.
            val dasResult = EnrollDasClient().enrollDevice(dasRequest, response.clientDeviceID)

            if (dasResult is ApiResult.SuccessResult) {
                dasResult.component1()
                dasResult.component2()
                val dasResponse = dasResult.component3() as EnrollDasResponse
                // Destructuring depends on EnrollDasResponse's component order: device id, key id,
                // id type.
                val (deviceId, deviceKeyId, deviceIdType) = dasResponse
                ConsoleLogger.info(decodeString(0.toChar(), 722, 7), "" + deviceId)
                val enrollResponse = EnrollDeviceDasResponse()
                enrollResponse.setDeviceID(deviceId)
                enrollResponse.setDeviceKeyID(deviceKeyId)
                enrollResponse.setDeviceIDType(deviceIdType)
                getSdk().processEnrollDeviceDasResponse(AppState.appContext, enrollResponse)
                SecuredStorage.storeEnrolled(true)
                ConsoleLogger.info(logTag, decodeString(60092.toChar(), 1082, 28))
            }
            if (dasResult is ApiResult.ErrorResult) {
                dasResult.error
                ConsoleLogger.info(logTag, decodeString(34229.toChar(), 1110, 29))
                SecuredStorage.storeEnrolled(false)
                return false
            }
        }

        // Outcomes: first success and second success gives true; first success and second error
        // gives false; first success and a second result of neither kind gives true with the flag
        // left false; first error gives false; any other first result gives true.
        if (vtsResult !is ApiResult.ErrorResult) {
            return true
        }
        vtsResult.error
        ConsoleLogger.info(logTag, decodeString(42784.toChar(), 1139, 23))
        SecuredStorage.storeEnrolled(false)
        return false
    }

    // SHA hash of the app and account identifiers plus two random bytes, URL-safe Base64 without padding or wrapping
    private fun computeDeviceId(): String {
        // Example: a 32-byte digest plus 2 salt bytes is 34 bytes, which encodes to 46 characters
        // with no padding, since 33 bytes give 44 and the last byte gives 2.
        var base64Id = ""
        val combined = AppState.clientId + StringDecryptor.getErrorSink().token.deviceIdentifier
        try {
            // If the decoded algorithm name is empty, the name comes from a string resource
            // instead.
            val digest = MessageDigest.getInstance(decodeString(31919.toChar(), 1210, 3).ifEmpty { AppState.appContext.getString(R.string.payment_device_id_digest) })
            val combinedBytes = combined.toByteArray(Charsets.UTF_8)
            val hash = digest.digest(combinedBytes)
            val salt = randomBytes(2)
            // The random salt makes each call return a different id for the same inputs, so
            // onBoardPerso computes it once and reuses the value.
            val payload = hash + salt
            base64Id = String(
                android.util.Base64.encode(payload, 11),
                Charsets.UTF_8
            )
        } catch (exception: NoSuchAlgorithmException) {
            return base64Id
        }
        return base64Id
    }

    @Throws(NoSuchAlgorithmException::class)
    private fun randomBytes(count: Int): ByteArray {
        val buffer = ByteArray(count)
        val random = SecureRandom.getInstance(decodeString(56601.toChar(), 1213, 8).ifEmpty { AppState.appContext.getString(R.string.payment_device_id_random) })
        random.nextBytes(buffer)
        return buffer
    }

    /**
     * Encodes twice: the certificate bytes become the Base64 body of the wrapped text, and that
     * text is then Base64-encoded again as UTF-8.
     */
    private fun encodeCertificate(input: ByteArray): String {
        val pem = pemWrap(input)
        val pemBytes = pem.toByteArray(Charsets.UTF_8)
        val base64Bytes = Base64.encode(pemBytes)
        return String(base64Bytes, Charsets.UTF_8)
    }

    /**
     * Only the end marker is added after the body; nothing non-empty is placed before it.
     */
    private fun pemWrap(input: ByteArray): String {
        val encoded = Base64.encode(input)
        val body = String(encoded, Charsets.UTF_8)
        val sb = StringBuilder()
        sb.append("")
        sb.append(body)
        sb.append("\n-----END CERTIFICATE-----")
        return sb.toString()
    }

    /**
     * Seeds device details from Build, lets the SDK fill the full request, then copies it into a
     * new request whose only changed field is the Base64-encoded device name.
     */
    private fun buildDasRequest(context: Context, flavorKey: String): EnrollDasRequest {
        val deviceInfo = DasDeviceInfo()
        deviceInfo.setDeviceBrand(Build.BRAND)
        deviceInfo.setDeviceType(decodeString(62177.toChar(), 1197, 6))
        deviceInfo.setDeviceModel(Build.MODEL)
        // Manufacturer and model are joined with no separator, for example "Acme" and "X1" give
        // "AcmeX1".
        deviceInfo.setDeviceName(Build.MANUFACTURER + Build.MODEL)
        deviceInfo.setOsType(decodeString(0.toChar(), 1203, 7))

        val baseInfo: EnrollDeviceDasRequest = getSdk().constructEnrollDeviceDasRequest(context, deviceInfo, flavorKey)

        val encodedDeviceInfo = DasDeviceInfo()
        encodedDeviceInfo.setDeviceBrand(baseInfo.deviceInfo.deviceBrand)
        encodedDeviceInfo.setDeviceType(baseInfo.deviceInfo.deviceType)
        encodedDeviceInfo.setDeviceModel(baseInfo.deviceInfo.deviceModel)

        val deviceName: String = baseInfo.deviceInfo.deviceName
        val encodedName = String(
            Base64.encode(deviceName.toByteArray(Charsets.UTF_8)),
            Charsets.UTF_8
        )
        encodedDeviceInfo.setDeviceName(encodedName)
        encodedDeviceInfo.setOsType(baseInfo.deviceInfo.osType)
        encodedDeviceInfo.setOsVersion(baseInfo.deviceInfo.osVersion)
        encodedDeviceInfo.setPhoneNumber(baseInfo.deviceInfo.phoneNumber)

        // Only the two keystore support flags are copied into the new profile.
        val deviceProfile = DeviceProfile()
        deviceProfile.setHardwareBackKeystoreSupport(baseInfo.deviceProfile.hardwareBackKeystoreSupport)
        deviceProfile.setKeyAttestationSupport(baseInfo.deviceProfile.keyAttestationSupport)

        val deviceCertList: List<String> = baseInfo.deviceCertList
        val visaCertReferenceList: List<VisaCertReferenceList> = baseInfo.visaCertReferenceList
        val profileAppID: String = baseInfo.profileAppID

        return EnrollDasRequest(
            encodedDeviceInfo,
            deviceProfile,
            deviceCertList,
            visaCertReferenceList,
            profileAppID
        )
    }

    /**
     * Each of the three SDK keys adds a DeviceCert only when non-null, so the list holds zero to
     * three entries. The two VtsCerts are always built and reuse the usage labels of the first two
     * device certs.
     */
    private fun createVtsRequest(): EnrollVtsRequest {
        val certs = getSdk().getCerts(AppState.appContext)
        val deviceCertList = mutableListOf<DeviceCert>()

        certs.confidentialityKey?.let {
            val cert = DeviceCert()
            cert.init(decodeString(0.toChar(), 1162, 15), encodeCertificate(it))
            deviceCertList.add(cert)
        }

        certs.integrityKey?.let {
            val cert = DeviceCert()
            cert.init(decodeString(20587.toChar(), 1177, 9), encodeCertificate(it))
            deviceCertList.add(cert)
        }

        certs.deviceRootKey?.let {
            val cert = DeviceCert()
            cert.init(decodeString(62402.toChar(), 1186, 11), encodeCertificate(it))
            deviceCertList.add(cert)
        }

        val vtsConf = VtsCert().apply {
            init(certs.visaConfidentialityCertId, decodeString(0.toChar(), 1162, 15))
        }

        val vtsInt = VtsCert().apply {
            init(certs.visaIntegrityCertId, decodeString(20587.toChar(), 1177, 9))
        }

        val vtsCertList = listOf(vtsConf, vtsInt)
        val channelSecurityContext = ChannelSecurityContext()
        val channelInfo = ChannelInfo()
        channelInfo.init()
        channelSecurityContext.init(vtsCertList, channelInfo, deviceCertList)

        ConsoleLogger.info(
            decodeString(0.toChar(), 722, 7),
            " visaPaymentSDK.getDeviceId(applicationContext) at EnrollVtsRequestIS " +
                getSdk().getDeviceId(AppState.appContext)
        )
        val sdk = getSdk()
        val appContext = AppState.appContext
        // Each getDeviceId call goes back to the SDK; this value selects the DeviceInfo sent in
        // the request.
        val deviceId = getSdk().getDeviceId(AppState.appContext)
        val deviceInfo: DeviceInfo = sdk.getDeviceInfo(appContext, deviceId)

        val request = EnrollVtsRequest(deviceInfo, deviceCertList, channelSecurityContext)
        // Logs the request's device info serialised to JSON through HttpLogger.
        HttpLogger.log("VTSTEST EnrollVtsRequest.deviceInfo IS " + Gson().toJson(request.deviceInfo))
        return request
    }

    /**
     * ByteBuffer is big-endian by default, so each pair of ISO-8859-1 bytes becomes one 16-bit
     * char; for example 10 bytes give 5 chars, never more than 1407.
     */
    private fun initCharTable() {
        val byteBuffer = ByteBuffer.wrap("".toByteArray(Charsets.ISO_8859_1))
        val table = CharArray(Math.min(1407, byteBuffer.asCharBuffer().remaining()))
        byteBuffer.asCharBuffer().get(table, 0, table.size)
        charTable = table
        decodeKey = -9028553223834790164L
    }

    // Decodes a string from the char table through reflectively resolved helper methods
    private fun decodeString(key: Char, offset: Int, length: Int): String {
        if (charTable.isEmpty()) return ""
        val holder = IndexHolder()
        val values = LongArray(length)
        holder.index = 0
        // The index moves only through advance, so the loop ends only if that helper increases
        // holder.index.
        while (holder.index < length) {
            val position = holder.index
            val encoded = charTable[offset + holder.index]
            val expanded = unwrapping {
                // Resolved methods are cached in ReflectionCache.methodCache under fixed keys, so
                // class loading and lookup happen once per process.
                var method = ReflectionCache.methodCache[982565968]
                if (method == null) {
                    val type = ReflectionCache.loadClass(695, 33, 8571.toChar()) as Class<*>
                    method = type.getMethod(decodeMethodName(0, 0, 0), Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache[982565968] = method
                }
                (method as Method).invoke(null, encoded.code) as Long
            }
            val mixed = unwrapping {
                var method = ReflectionCache.methodCache[-1144030592]
                if (method == null) {
                    val type = ReflectionCache.loadClass(414, 35, 32578.toChar()) as Class<*>
                    method = type.getMethod(
                        decodeMethodName(0, 1, 0),
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methodCache[-1144030592] = method
                }
                (method as Method).invoke(null, expanded, holder.index.toLong(), decodeKey, key.code) as Long
            }
            values[position] = mixed
            advance(holder)
        }
        val chars = CharArray(length)
        holder.index = 0
        while (holder.index < length) {
            // toInt().toChar() keeps only the low 16 bits of each long.
            chars[holder.index] = values[holder.index].toInt().toChar()
            advance(holder)
        }
        return String(chars)
    }

    /**
     * Invokes a cached two-argument static helper with the holder as both arguments and ignores
     * any return value; decodeString relies on it to move the index.
     */
    private fun advance(holder: IndexHolder) {
        unwrapping {
            var method = ReflectionCache.methodCache[997724515]
            if (method == null) {
                val type = ReflectionCache.loadClass(1143, 35, 24942.toChar()) as Class<*>
                method = type.getMethod(decodeMethodName(0, 6, 0), Any::class.java, Any::class.java)
                ReflectionCache.methodCache[997724515] = method
            }
            (method as Method).invoke(null, holder, holder)
        }
    }

    // Rethrows the cause of a failed reflective call when there is one
    private inline fun <T> unwrapping(block: () -> T): T {
        try {
            return block()
        } catch (throwable: Throwable) {
            throw throwable.cause ?: throwable
        }
    }

    /**
     * The output has 1 - 4*extra bytes, the first being base + 107, and each later byte adds
     * source[position], starting at position 4*seed + 4. With extra 0 the result is one byte and
     * source is never read.
     */
    private fun decodeMethodName(seed: Short, base: Int, extra: Byte): String {
        var value = base + 107
        var position = seed * 4 + 4
        val shift = extra * 4
        val source = methodNameBytes
        val result = ByteArray(1 - shift)
        val last = 0 - shift
        var index = 0
        // A null source only shifts the starting value and position; a longer output would then
        // throw NullPointerException at the !! below.
        if (source == null) {
            val next = position + 1
            value = position + value
            position = next
        }
        while (true) {
            result[index] = value.toByte()
            if (index == last) {
                return String(result, Charsets.ISO_8859_1)
            }
            index++
            value += source!![position]
            position++
        }
    }
}
