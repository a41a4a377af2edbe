package com.pelvinex.android.vdca.app.provisioning2

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.analytics4.AnalyticsLogger
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.logging3.ServiceResponse
import com.pelvinex.android.vdca.app.logging3.ServiceResponses
import com.pelvinex.android.vdca.app.session4.SessionManager
import com.pelvinex.android.vdca.app.session4.SessionObserver
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.session4.VICInitResponse
import com.pelvinex.android.vdca.app.session4.SessionSource
import com.pelvinex.android.vdca.app.session4.VICError
import com.pelvinex.android.vdca.app.weakref.ProvisioningFlow
import com.pelvinex.android.vdca.app.wallet3.Refreshable
import com.pelvinex.android.vdca.app.wallet.Status
import com.pelvinex.android.vdca.app.plug.TokenDetails
import com.pelvinex.android.vdca.app.samsungpay.ProvisioningSession
import com.pelvinex.android.vdca.app.samsungpay2.SamsungPayProvisioner
import com.pelvinex.android.vdca.app.androidwallet.ConfirmProvisioningApi
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceType
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningResponse
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningRequest
import com.pelvinex.mobileEnablement.pushProvisioning.PushProvisioningConfig
import com.pelvinex.mobileEnablement.pushProvisioning.VContract
import com.pelvinex.mobileEnablement.pushProvisioning.VPCallback
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import java.lang.reflect.Method
import java.util.ArrayList
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Relays session and provisioning flow callbacks to the delegate.
 */
@Deprecated(
    "This is deprecated in favor of new impl with crash handling. New feature addition is this impl is strictly not advised.",
    ReplaceWith(
        "VisaPushProvisioningInterfaceImpl",
        "com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.VisaPushProvisioningInterfaceImpl"
    )
)
class PushProvisioningHandler(
    val delegate: VPCallback,
    private var config: PushProvisioningConfig? = null
) : VContract {

    private var walletId: String = ""
    private var cardInformation: PushProvisioningModels.CardInformation? = null
    private lateinit var provisioningRequest: ProvisioningRequest

    private var cachedVerifications = HashMap<ProvisionType, TokenDetails>()
    private var supportedWallets: MutableList<VPSupportedWallet> = ArrayList()
    private val walletRepository: Refreshable = WalletFetcher()
    private var cardState: SessionManager = SdkFacade.handler


    private var cardDataStore: ProvisioningSession? = null
    private var tokenStore: ConfirmProvisioningApi? = null
    private var samsungPayProvisioner: SamsungPayProvisioner? = null

    private var cardCache: SessionObserver = object : SessionObserver {
        override fun onSessionStarted(
            source: SessionSource,
            entry: VICInitResponse
        ) {
            HttpLogger.log("${entry.signedNonce}")
            CoroutineScope(Dispatchers.Main).launch(
                block = CardProvisionLambda(
                    this@PushProvisioningHandler,
                    entry
                )
            )

        }

        override fun onSessionEnded(
            source: SessionSource,
            error: VICError
        ) {
            HttpLogger.log("${error.errorType}")
            CoroutineScope(Dispatchers.Main).launch(block = ErrorReportTask(this@PushProvisioningHandler, error))
        }

    }

    private val cacheEntry =
        object : ProvisioningFlow() {

            override fun setBusy(busy: Boolean) {
                val evenCheck = 2 % 2
                val entryStep = FlowCallbackState.branchCounter + 87
                FlowCallbackState.branchCursor = entryStep % 128
                val entryParity = entryStep % 2
                val logLength = 27 - (KeyEvent.getMaxKeyCode() shr 16)
                val logShift = (119 - Gravity.getAbsoluteGravity(0, 0)).toByte()
                val logOut = arrayOfNulls<Any>(1)
                FlowCallbackState.decode(logLength, "", logShift, logOut)
                HttpLogger.log((logOut[0] as String).intern())
                val eventLength = 21 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                val threadTime = SystemClock.currentThreadTimeMillis()
                val eventShift =
                    ((if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 98).toByte()
                val eventOut = arrayOfNulls<Any>(1)
                FlowCallbackState.decode(eventLength, "", eventShift, eventOut)
                val eventId = (eventOut[0] as String).intern()
                val actionLength = TextUtils.indexOf("", '0', 0) + 18
                val actionShift = ((ViewConfiguration.getWindowTouchSlop() shr 8) + 87).toByte()
                val actionOut = arrayOfNulls<Any>(1)
                FlowCallbackState.decode(actionLength, "", actionShift, actionOut)
                val action = (actionOut[0] as String).intern()
                val cardInfo = CardInfoStore.current()
                var cardBrandName: String? = null
                if (cardInfo != null) {
                    val cardBrand = cardInfo.cardBrand
                    if (cardBrand != null) {
                        val brandStep = FlowCallbackState.branchCursor + 3
                        FlowCallbackState.branchCounter = brandStep % 128
                        val brandParity = brandStep % 2
                        cardBrandName = cardBrand.name
                    }
                }
                if (cardBrandName == null) {
                    val emptyStep = FlowCallbackState.branchCursor + 9
                    FlowCallbackState.branchCounter = emptyStep % 128
                    val emptyParity = emptyStep % 2
                    cardBrandName = ""
                }
                AnalyticsLogger.logEvent(eventId, action, cardBrandName)
                delegate.onInitSuccess(
                    this@PushProvisioningHandler,
                    VPCardProvisioningResponse(
                        listOf(
                            VPToken(
                                VPDeviceType.Web,
                                null,
                                if (busy) VPTokenStatus.ReadyToProvision else VPTokenStatus.AlreadyProvisioned,
                                if (busy) VPProvisionStatus.ReadyToProvision else VPProvisionStatus.AlreadyProvisioned
                            )
                        )
                    )
                )
                val exitStep = FlowCallbackState.branchCursor + 73
                FlowCallbackState.branchCounter = exitStep % 128
                if (exitStep % 2 != 0) {
                    throw NullPointerException()
                }
            }

            override fun onStatusChanged(status: Status) {
                val evenCheck = 2 % 2
                CoroutineScope(Dispatchers.IO).launch(block = StatusUpdateTask(this@PushProvisioningHandler, status))
                val exitStep = FlowCallbackState.branchCounter + 45
                FlowCallbackState.branchCursor = exitStep % 128
                if (exitStep % 2 == 0) {
                    throw NullPointerException()
                }
            }

            override fun onTokenRequested(
                error: ErrorCode,
                response: ServiceResponse?
            ) {
                val evenCheck = 2 % 2
                val entryStep = FlowCallbackState.branchCounter + 107
                FlowCallbackState.branchCursor = entryStep % 128
                val entryParity = entryStep % 2
                HttpLogger.log("${error.code}  ${error.description}")
                val vpError = ErrorMapper.mapApiFailure(error, response)
                delegate.onCancel(this@PushProvisioningHandler, vpError)
                val eventLength = 21 - View.MeasureSpec.makeMeasureSpec(0, 0)
                val cpuTime = android.os.Process.getElapsedCpuTime()
                val eventShift = ((if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) + 98).toByte()
                val eventOut = arrayOfNulls<Any>(1)
                FlowCallbackState.decode(eventLength, "", eventShift, eventOut)
                val eventId = (eventOut[0] as String).intern()
                val friction = ViewConfiguration.getScrollFriction()
                val actionLength = 18 - (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1)
                val actionShift = (87 - TextUtils.getCapsMode("", 0, 0)).toByte()
                val actionOut = arrayOfNulls<Any>(1)
                FlowCallbackState.decode(actionLength, "", actionShift, actionOut)
                val action = (actionOut[0] as String).intern()
                val description = vpError.type.description
                var statusCode: Int? = null
                if (response != null) {
                    val statusStep = FlowCallbackState.branchCursor + 27
                    FlowCallbackState.branchCounter = statusStep % 128
                    if (statusStep % 2 != 0) {
                        ServiceResponses.statusCode(response)
                        throw NullPointerException()
                    }
                    statusCode = ServiceResponses.statusCode(response)
                }
                val code = vpError.type.code
                val cardBrandName = CardInfoStore.current()?.cardBrand?.name ?: ""
                AnalyticsLogger.logFailure(eventId, action, description, statusCode.toString(), code, cardBrandName)
            }

            override fun onTokenRetrieved(
                error: ErrorCode,
                response: ServiceResponse?
            ) {
                val evenCheck = 2 % 2
                val entryStep = FlowCallbackState.branchCounter + 89
                FlowCallbackState.branchCursor = entryStep % 128
                val entryParity = entryStep % 2
                HttpLogger.log("${error.code}  ${error.description}")
                val vpError = ErrorMapper.mapApiFailure(error, response)
                delegate.onCancel(this@PushProvisioningHandler, vpError)
                val eventLength = 21 - TextUtils.indexOf("", "", 0, 0)
                val eventShift = (ExpandableListView.getPackedPositionType(0L) + 99).toByte()
                val eventOut = arrayOfNulls<Any>(1)
                FlowCallbackState.decode(eventLength, "", eventShift, eventOut)
                val eventId = (eventOut[0] as String).intern()
                val maxVolume = AudioTrack.getMaxVolume()
                val actionLength = 20 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                val minVolume = AudioTrack.getMinVolume()
                val actionShift = ((if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 40).toByte()
                val actionOut = arrayOfNulls<Any>(1)
                FlowCallbackState.decode(actionLength, "", actionShift, actionOut)
                val action = (actionOut[0] as String).intern()
                val description = vpError.type.description
                val statusCode: Int?
                if (response != null) {
                    val statusStep = FlowCallbackState.branchCounter + 125
                    FlowCallbackState.branchCursor = statusStep % 128
                    if (statusStep % 2 == 0) {
                        statusCode = ServiceResponses.statusCode(response)
                        val zeroDivision = 84 / 0
                    } else {
                        statusCode = ServiceResponses.statusCode(response)
                    }
                } else {
                    statusCode = null
                }
                AnalyticsLogger.logFailure(eventId, action, description, statusCode.toString(), vpError.type.code)
            }

            override fun onProvisionComplete(
                error: ErrorCode,
                response: ServiceResponse?,
                provisioningParams: PushProvisioningModels.ProvisioningParams
            ) {
                val evenCheck = 2 % 2
                val friction = ViewConfiguration.getScrollFriction()
                val logLength = 32 - (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1)
                val logShift = (1 - View.MeasureSpec.makeMeasureSpec(0, 0)).toByte()
                val logOut = arrayOfNulls<Any>(1)
                FlowCallbackState.decode(logLength, "", logShift, logOut)
                HttpLogger.log((logOut[0] as String).intern())
                val vpError = ErrorMapper.mapApiFailure(error, response)
                val eventFriction = ViewConfiguration.getScrollFriction()
                val eventLength = (if (eventFriction > 0.0f) 1 else if (eventFriction == 0.0f) 0 else -1) + 20
                val eventShift = (Color.argb(0, 0, 0, 0) + 99).toByte()
                val eventOut = arrayOfNulls<Any>(1)
                FlowCallbackState.decode(eventLength, "", eventShift, eventOut)
                val eventId = (eventOut[0] as String).intern()
                val actionLength = 8 - TextUtils.indexOf("", '0')
                val complexValue = TypedValue.complexToFloat(0)
                val actionShift =
                    (120 - (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1)).toByte()
                val actionOut = arrayOfNulls<Any>(1)
                FlowCallbackState.decode(actionLength, "", actionShift, actionOut)
                val action = (actionOut[0] as String).intern()
                val description = vpError.type.description
                val statusCode: Int?
                if (response != null) {
                    statusCode = ServiceResponses.statusCode(response)
                } else {
                    val statusStep = FlowCallbackState.branchCounter + 85
                    FlowCallbackState.branchCursor = statusStep % 128
                    val statusParity = statusStep % 2
                    statusCode = null
                }
                val status = statusCode.toString()
                val code = vpError.type.code
                val cardInfo = CardInfoStore.current()
                var cardBrandName = ""
                val cardBrand = cardInfo?.cardBrand
                if (cardBrand != null) {
                    val brandStep = FlowCallbackState.branchCursor + 109
                    FlowCallbackState.branchCounter = brandStep % 128
                    val brandParity = brandStep % 2
                    cardBrandName = cardBrand.name
                }
                AnalyticsLogger.logFailure(eventId, action, description, status, code, cardBrandName)
                delegate.onCancel(this@PushProvisioningHandler, vpError)
            }

            override fun onActivityResult(
                resultCode: Int,
                data: Intent?,
                isCancel: Boolean,
                replace: Boolean,
                token: VPToken?,
                tokenGuid: VPToken?,
                provisioningParams: PushProvisioningModels.ProvisioningParams,
                activityName: String
            ) {
                val evenCheck = 2 % 2
                when (resultCode) {
                    Activity.RESULT_CANCELED -> {
                        if (isCancel) {
                            completeProvisioning(this@PushProvisioningHandler, replace, token)
                            val exitStep = FlowCallbackState.branchCounter + 29
                            FlowCallbackState.branchCursor = exitStep % 128
                            if (exitStep % 2 == 0) {
                                throw NullPointerException()
                            }
                        } else {
                            applyToken(
                                this@PushProvisioningHandler,
                                replace,
                                token,
                                provisioningParams
                            )
                        }
                    }
                    Activity.RESULT_OK -> {
                        dispatch(
                            arrayOf<Any?>(this@PushProvisioningHandler, data, isCancel, replace, token, provisioningParams),
                            1900372308,
                            -1900372296,
                            System.currentTimeMillis().toInt()
                        )
                    }
                    else -> {
                        val realtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val labelLength = 29 - (if (realtimeNanos < 0L) -1 else if (realtimeNanos == 0L) 0 else 1)
                        val labelShift = (22 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toByte()
                        val labelOut = arrayOfNulls<Any>(1)
                        FlowCallbackState.decode(labelLength, "", labelShift, labelOut)
                        val label = (labelOut[0] as String).intern()
                        val request = dispatch(
                            arrayOf<Any?>(this@PushProvisioningHandler),
                            77615836,
                            -77615831,
                            System.currentTimeMillis().toInt()
                        ) as ProvisioningRequest? ?: throw UninitializedPropertyAccessException("")
                        dispatch(
                            arrayOf<Any?>(this@PushProvisioningHandler, null, provisioningParams, label, request.requestId, 1, null),
                            -1349135491,
                            1349135495,
                            1
                        )
                        val error = ErrorMapper.mapApiFailure(ErrorCode.UnknownErrorOccured)
                        val eventLength = TextUtils.indexOf("", "", 0, 0) + 21
                        val eventShift = (TextUtils.getOffsetAfter("", 0) + 99).toByte()
                        val eventOut = arrayOfNulls<Any>(1)
                        FlowCallbackState.decode(eventLength, "", eventShift, eventOut)
                        val eventId = (eventOut[0] as String).intern()
                        val actionLength = 8 - TextUtils.indexOf("", '0', 0, 0)
                        val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val actionShift =
                            ((if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1) + 119).toByte()
                        val actionOut = arrayOfNulls<Any>(1)
                        FlowCallbackState.decode(actionLength, "", actionShift, actionOut)
                        val action = (actionOut[0] as String).intern()
                        val description = error.type.description
                        val statusLength = 9 - View.combineMeasuredStates(0, 0)
                        val statusShift = ((ViewConfiguration.getFadingEdgeLength() shr 16) + 106).toByte()
                        val statusOut = arrayOfNulls<Any>(1)
                        FlowCallbackState.decode(statusLength, "", statusShift, statusOut)
                        val status = (statusOut[0] as String).intern()
                        val code = error.type.code
                        val cardInfo = CardInfoStore.current()
                        var cardBrandName = ""
                        val cardBrand = cardInfo?.cardBrand
                        if (cardBrand != null) {
                            val brandStep = FlowCallbackState.branchCursor + 49
                            FlowCallbackState.branchCounter = brandStep % 128
                            val brandParity = brandStep % 2
                            cardBrandName = cardBrand.name
                        }
                        AnalyticsLogger.logFailure(eventId, action, description, status, code, cardBrandName)
                        if (replace) {
                            val replaceStep = FlowCallbackState.branchCursor + 111
                            FlowCallbackState.branchCounter = replaceStep % 128
                            val replaceParity = replaceStep % 2
                            val listener2 = getListener(this@PushProvisioningHandler)
                            listener2?.onError(this@PushProvisioningHandler, error)
                        } else {
                            delegate.onCancel(this@PushProvisioningHandler, error)
                        }
                    }
                }
            }
        }
}

/**
 * Counters and string decoding shared by the provisioning flow callback.
 */
private object FlowCallbackState {
    private var nameBytes: ByteArray? = null
    private var nameSeed = 0
    private var decodeCounter = 0
    private var decodeCursor = 0
    var branchCounter = 0
    var branchCursor = 0
    private var alphabet: CharArray? = null
    private var cipherKey = '\u0000'

    init {
        initNameBytes()
        decodeCounter = 0
        decodeCursor = 1
        branchCounter = 0
        branchCursor = 1
        alphabet = charArrayOf()
        cipherKey = '\uf4e8'
    }

    /**
     * Decodes [length] characters of [encoded] and stores the result in out[0].
     */
    fun decode(length: Int, encoded: String?, shift: Byte, out: Array<Any?>) {
        val evenCheck = 2 % 2
        val chars: CharArray?
        if (encoded != null) {
            chars = encoded.toCharArray()
            val entryStep = decodeCounter + 23
            decodeCursor = entryStep % 128
            val entryParity = entryStep % 2
        } else {
            chars = null
        }
        val state = CipherState()
        var table = alphabet
        if (table != null) {
            val size = table.size
            val mapped = CharArray(size)
            val tableStep = decodeCursor + 69
            decodeCounter = tableStep % 128
            val tableParity = tableStep % 2
            for (index in 0 until size) {
                val source = table[index]
                val mappedChar = try {
                    val args = arrayOf<Any?>(source.code)
                    var method: Any? = ReflectionCache.methods.get(-1245877677)
                    if (method == null) {
                        val classId = TextUtils.indexOf("", '0', 0, 0) + 936
                        val cpuTime = android.os.Process.getElapsedCpuTime()
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val type = ReflectionCache.loadClass(
                            classId,
                            36 - (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1),
                            (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val nameOut = arrayOfNulls<Any>(1)
                        methodName(zero, zero.toInt(), zero.toShort(), nameOut)
                        method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(-1245877677, method)
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                mapped[index] = mappedChar
            }
            table = mapped
        }
        val keyValue = try {
            val args = arrayOf<Any?>(cipherKey.code)
            var method: Any? = ReflectionCache.methods.get(-1245877677)
            if (method == null) {
                val origin = PointF.length(0.0f, 0.0f)
                val type = ReflectionCache.loadClass(
                    935 - (if (origin > 0.0f) 1 else if (origin == 0.0f) 0 else -1),
                    ExpandableListView.getPackedPositionGroup(0L) + 35,
                    (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
                ) as Class<*>
                val zero: Byte = 0
                val nameOut = arrayOfNulls<Any>(1)
                methodName(zero, zero.toInt(), zero.toShort(), nameOut)
                method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                ReflectionCache.methods.put(-1245877677, method)
            }
            (method as Method).invoke(null, *args) as Char
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        val result = CharArray(length)
        val evenLength: Int
        if (length % 2 != 0) {
            evenLength = length - 1
            result[evenLength] = (chars!![evenLength].code - shift).toChar()
        } else {
            evenLength = length
        }
        if (evenLength > 1) {
            val pairStep = decodeCounter + 125
            decodeCursor = pairStep % 128
            val pairParity = pairStep % 2
            state.position = 0
            while (state.position < evenLength) {
                state.first = chars!![state.position]
                state.second = chars[state.position + 1]
                if (state.first == state.second) {
                    result[state.position] = (state.first.code - shift).toChar()
                    result[state.position + 1] = (state.second.code - shift).toChar()
                } else {
                    val pairIndex = try {
                        val args = arrayOfNulls<Any>(13)
                        args[12] = state
                        args[11] = keyValue.code
                        args[10] = state
                        args[9] = state
                        args[8] = keyValue.code
                        args[7] = state
                        args[6] = state
                        args[5] = keyValue.code
                        args[4] = state
                        args[3] = state
                        args[2] = keyValue.code
                        args[1] = state
                        args[0] = state
                        var method: Any? = ReflectionCache.methods.get(811414467)
                        if (method == null) {
                            val origin = PointF.length(0.0f, 0.0f)
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val type = ReflectionCache.loadClass(
                                449 - (if (origin > 0.0f) 1 else if (origin == 0.0f) 0 else -1),
                                (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 42,
                                (21035 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                            ) as Class<*>
                            val zero: Byte = 0
                            val nameOut = arrayOfNulls<Any>(1)
                            methodName(zero, zero.toInt(), (zero + 3).toShort(), nameOut)
                            method = type.getMethod(
                                nameOut[0] as String, Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Any::class.java,
                                Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                Int::class.javaPrimitiveType, Any::class.java
                            )
                            ReflectionCache.methods.put(811414467, method)
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    if (pairIndex == state.secondColumn) {
                        val firstIndex = try {
                            val args = arrayOfNulls<Any>(11)
                            args[10] = state
                            args[9] = keyValue.code
                            args[8] = state
                            args[7] = keyValue.code
                            args[6] = keyValue.code
                            args[5] = state
                            args[4] = state
                            args[3] = keyValue.code
                            args[2] = keyValue.code
                            args[1] = state
                            args[0] = state
                            var method: Any? = ReflectionCache.methods.get(-2055731456)
                            if (method == null) {
                                val classId = Color.red(0) + 1535
                                val complexValue = TypedValue.complexToFloat(0)
                                val type = ReflectionCache.loadClass(
                                    classId,
                                    (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1) + 35,
                                    (-1 - TextUtils.lastIndexOf("", '0')).toChar()
                                ) as Class<*>
                                val zero: Byte = 0
                                val nameLength = nameBytes!!.size.toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                methodName(zero, zero.toInt(), nameLength.toShort(), nameOut)
                                method = type.getMethod(
                                    nameOut[0] as String, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java,
                                    Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                )
                                ReflectionCache.methods.put(-2055731456, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val secondIndex = state.secondRow * keyValue.code + state.secondColumn
                        result[state.position] = table!![firstIndex]
                        result[state.position + 1] = table[secondIndex]
                    } else if (state.firstRow == state.secondRow) {
                        state.firstColumn = (state.firstColumn + keyValue.code - 1) % keyValue.code
                        state.secondColumn = (state.secondColumn + keyValue.code - 1) % keyValue.code
                        val firstIndex = state.firstRow * keyValue.code + state.firstColumn
                        val secondIndex = state.secondRow * keyValue.code + state.secondColumn
                        result[state.position] = table!![firstIndex]
                        result[state.position + 1] = table[secondIndex]
                    } else {
                        val firstIndex = state.firstRow * keyValue.code + state.secondColumn
                        val secondIndex = state.secondRow * keyValue.code + state.firstColumn
                        result[state.position] = table!![firstIndex]
                        result[state.position + 1] = table[secondIndex]
                    }
                }
                state.position += 2
            }
        }
        for (index in 0 until length) {
            result[index] = (result[index].code xor 0x359a).toChar()
        }
        val decoded = String(result)
        val exitStep = decodeCursor + 91
        decodeCounter = exitStep % 128
        val exitParity = exitStep % 2
        out[0] = decoded
    }

    /**
     * Builds a reflective method name from [nameBytes] and stores it in out[0].
     */
    private fun methodName(seed: Byte, offset: Int, start: Short, out: Array<Any?>) {
        var value = start * 2 + 103
        val doubledSeed = seed * 2
        var cursor = 3 - offset * 2
        val source = nameBytes
        val bytes = ByteArray(1 - doubledSeed)
        val last = 0 - doubledSeed
        var index: Int
        if (source == null) {
            value += last
            index = 0
        } else {
            index = 0
        }
        while (true) {
            cursor++
            bytes[index] = value.toByte()
            val nextIndex = index + 1
            if (index == last) {
                out[0] = String(bytes, Charsets.ISO_8859_1)
                return
            }
            value += source!![cursor]
            index = nextIndex
        }
    }

    private fun initNameBytes() {
        nameBytes = byteArrayOf()
        nameSeed = 97
    }
}
