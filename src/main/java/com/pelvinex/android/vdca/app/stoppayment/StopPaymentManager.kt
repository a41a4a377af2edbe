/*
 * Implements the stop-payment interface: it starts a session, then stops a payment, reactivates
 * one or lists stopped ones, and reports results to a VisaStopPaymentListener. initialize creates
 * a session through SdkFacade, and the SessionObserver callbacks turn a started session into core
 * setup followed by initializationSuccess, and an ended session into initializationFailure. Each
 * operation rejects an empty encPayload, picks a service from StopPaymentRegistry for the optional
 * test scenario, then on the IO dispatcher validates the payload's feature code (cached per
 * payload in ResponseCache) before calling that service. Service results reach the listener from
 * the Main dispatcher. Private decoders build log, analytics and install strings from internal
 * tables, calling helper methods found by reflection and cached in ReflectionCache.
 */
package com.pelvinex.android.vdca.app.stoppayment

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.stoppayment.StopPaymentEvent.InitFailure as ThreatEvent
import com.pelvinex.android.vdca.app.stoppayment.StopPaymentEvent.InitTime as TimestampEvent
import com.pelvinex.android.vdca.app.stoppayment.StopPaymentEvent.Feature as FeatureEvents
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration as SdkEnvironment
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.crash2.ResponseCache
import com.pelvinex.android.vdca.app.crash2.ScenarioLoader
import com.pelvinex.android.vdca.app.crash2.StopPaymentCrashHandler
import com.pelvinex.android.vdca.app.stoppayment.StopPaymentEvent.GetStoppedPayments as ErrorDetails
import com.pelvinex.android.vdca.app.stoppayment.StopPaymentEvent.ReactivatePayment as ErrorStrings
import com.pelvinex.android.vdca.app.stoppayment.StopPaymentEvent.StopPayment as StringDecoder
import com.pelvinex.android.vdca.app.feature.StopPaymentRegistry
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.app.vbaagent.R
import com.pelvinex.android.vdca.app.payload2.RemoteDataSource
import com.pelvinex.android.vdca.app.payload2.ValidatorFactory
import com.pelvinex.android.vdca.app.payload5.PaymentInstrument as PaymentInstrument2
import com.pelvinex.android.vdca.app.payload5.SupportedPlatform
import com.pelvinex.android.vdca.app.payload5.ValidatePayloadRequest
import com.pelvinex.android.vdca.app.payload5.ValidatePayloadResponse
import com.pelvinex.android.vdca.app.stoppayment.StopPaymentAnalytics as ErrorHandler
import com.pelvinex.android.vdca.app.result3.Result2
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.session4.SessionObserver
import com.pelvinex.android.vdca.app.session4.SessionSource
import com.pelvinex.android.vdca.app.session4.VICError
import com.pelvinex.android.vdca.app.session4.VICInitResponse
import com.pelvinex.android.vdca.app.stoppayment2.BaseStopPaymentService
import com.pelvinex.android.vdca.app.feature.StopPaymentRegistry.Operation as OperationType
import com.pelvinex.android.vdca.app.stoppayment2.StopPaymentReactivator
import com.pelvinex.android.vdca.app.stoppayment2.StoppedPaymentsService
import com.pelvinex.android.vdca.app.stoppayment3.ScenarioErrors
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.mobileEnablement.visaStopPaymentFeature.VisaStopPaymentInterface
import com.pelvinex.mobileEnablement.visaStopPaymentFeature.VisaStopPaymentListener
import com.pelvinex.mobileEnablement.visastoppayment.error.VSPErrorHandler
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPError
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPErrorType
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPGetStoppedPaymentsRequest
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPGetStoppedPaymentsResponse
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPInitResponse
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPReactivatePaymentRequest
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPStopPaymentRequest
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPStopPaymentResponse
import com.pelvinex.mobileEnablement.visastoppayment.model.testEnhancement.VSPTestScenario
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Table entries and the dataOffset and lengthKey constants in decodeShifted are XORed with this
 * value and then narrowed to Byte, Short or Int before use as data or indices.
 */
private const val MASK = -0x36907d1250ae207dL

/**
 * Returns -1, 0 or 1 by sign. The decoders wrap platform calls in it to fold their results into
 * small adjustments of constant arguments; for example, a positive SystemClock.elapsedRealtime()
 * gives 1.
 */
private fun signOf(value: Long): Int = if (value < 0L) -1 else if (value == 0L) 0 else 1

/**
 * NaN fails both comparisons, so a NaN input gives -1.
 */
private fun signOf(value: Float): Int = if (value > 0f) 1 else if (value == 0f) 0 else -1

/**
 * Same rule as the Float version, so NaN also gives -1 here.
 */
private fun signOf(value: Double): Int = if (value > 0.0) 1 else if (value == 0.0) 0 else -1

// Reflective calls report the target's own exception instead of the wrapper.
private inline fun <T> unwrapped(block: () -> T): T =
    try {
        block()
    } catch (e: Throwable) {
        // This applies to any throwable that has a cause, not only reflection wrappers; a
        // throwable without a cause is rethrown as is.
        throw e.cause ?: e
    }

/**
 * On a miss, lookup runs and its Method is stored under key, so later calls with the same key skip
 * the reflective search. Each call site uses its own fixed key.
 */
private inline fun cachedMethod(key: Int, lookup: () -> Method): Method {
    var method = ReflectionCache.methods.get(key)
    if (method == null) {
        method = lookup()
        ReflectionCache.methods.put(key, method)
    }
    // The cache hands back an untyped value, so it is cast back to Method.
    return method as Method
}

// Decodes the obfuscated log lines of the core start coroutine.
private object CoreStartLog {
    /**
     * Byte deltas that methodName adds step by step to build a name longer than one byte.
     */
    private val methodNameData: ByteArray? = byteArrayOf()
    private val chars: CharArray? = charArrayOf()
    /**
     * Passed to a reflective Int-to-Int method in decode; the result is the offset subtracted from
     * every output character.
     */
    private const val seed = 1445548418
    /**
     * The two flags choose which input decode reads. While useBytes is true, the byte branch
     * returns before the char and index branches are reached.
     */
    private val useBytes = true
    private val useChars = true

    /**
     * Every branch reads its input from the end: output position i uses input[length - 1 - i],
     * looks that value, adjusted by shift, up in the decoded table and subtracts the offset. For a
     * three-element input, out[0] comes from input[2] and out[2] from input[0]. The byte branch
     * adds shift; the char and index branches subtract it.
     */
    fun decode(indices: IntArray?, text: String?, charText: String?, shift: Int): String {
        // An empty text returns before any table decoding or reflection work.
        if (text == "") return ""
        // Both conversions run up front. A null input stays null and is only dereferenced, with
        // !!, in the branch that reads it.
        val textChars = charText?.toCharArray()
        val bytes = text?.toByteArray(Charsets.ISO_8859_1)
        val range = IndexRange()
        // The table is mapped character by character through a reflective Int-to-Char method into
        // a new array; the chars field itself is never changed, so each call decodes it again.
        var table = chars
        if (table != null) {
            val source = table
            val decoded = CharArray(source.size)
            var index = 0
            while (index < source.size) {
                decoded[index] = unwrapped {
                    cachedMethod(844744935) {
                        (ReflectionCache.loadClass(
                            (ViewConfiguration.getEdgeSlop() shr 16) + 1570,
                            TextUtils.indexOf("", '0', 0, 0) + 37,
                            (ExpandableListView.getPackedPositionChild(0L) + 2974).toChar()
                        ) as Class<*>).getMethod(methodName(0, 1, 0), Int::class.javaPrimitiveType)
                    }.invoke(null, source[index].code) as Char
                }
                index++
            }
            table = decoded
        }
        // The offset is computed once per call and applied to every output character.
        val offset = unwrapped {
            cachedMethod(843897544) {
                (ReflectionCache.loadClass(
                    TextUtils.getCapsMode("", 0, 0) + 1641,
                    35 - (ViewConfiguration.getTouchSlop() shr 8),
                    ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 500).toChar()
                ) as Class<*>).getMethod(methodName(0, 0, 0), Int::class.javaPrimitiveType)
            }.invoke(null, seed) as Int
        }
        if (useBytes) {
            // range carries the loop's length and index so that the reflective call below can see
            // them.
            range.length = bytes!!.size
            val out = CharArray(range.length)
            range.index = 0
            while (range.index < range.length) {
                // ISO-8859-1 bytes are signed, so characters from 0x80 upward arrive as negative
                // values before shift is added.
                out[range.index] = (table!![bytes[range.length - 1 - range.index] + shift].code - offset).toChar()
                // No other statement in this loop changes range.index, so the loop ends only
                // through what this call does to range, which it receives as both arguments.
                unwrapped {
                    cachedMethod(-1148378032) {
                        (ReflectionCache.loadClass(
                            69 - KeyEvent.getDeadChar(0, 0),
                            34 - (ViewConfiguration.getPressedStateDuration() shr 16),
                            (52707 - signOf(TypedValue.complexToFraction(0, 0f, 0f))).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    }.invoke(null, range, range)
                }
            }
            return String(out)
        }
        if (useChars) {
            range.length = textChars!!.size
            val out = CharArray(range.length)
            range.index = 0
            while (range.index < range.length) {
                // Here the character code minus shift is the table index, the reverse sign of the
                // byte branch.
                out[range.index] = (table!![textChars[range.length - 1 - range.index].code - shift].code - offset).toChar()
                // As in the byte branch, this call is the only thing that touches range.index
                // inside the loop.
                unwrapped {
                    cachedMethod(-1148378032) {
                        (ReflectionCache.loadClass(
                            69 - signOf(PointF.length(0f, 0f)),
                            TextUtils.getCapsMode("", 0, 0) + 34,
                            (KeyEvent.getDeadChar(0, 0) + 52707).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    }.invoke(null, range, range)
                }
            }
            return String(out)
        }
        // The index branch advances its own counter, so it does not depend on a reflective call to
        // finish.
        range.length = indices!!.size
        val out = CharArray(range.length)
        range.index = 0
        while (range.index < range.length) {
            out[range.index] = (table!![indices[range.length - 1 - range.index] - shift].code - offset).toChar()
            range.index = range.index + 1
        }
        return String(out)
    }

    /**
     * Builds an ISO-8859-1 name of 1 - b1 * 3 bytes. The first byte is s1 * 54 + 67, and each
     * following byte adds the next delta from methodNameData, starting at position 4 - s2 * 4. For
     * example, b1 = -1 gives a four-byte name, and last = 3 ends the loop after the fourth write.
     */
    private fun methodName(b1: Byte, s1: Short, s2: Short): String {
        var value = s1 * 54 + 67
        val data = methodNameData
        var position = 4 - s2 * 4
        val last = 0 - b1 * 3
        val out = ByteArray(1 - b1 * 3)
        var index = -1
        // Without a delta table, the start position moves by one and last is added to the first
        // value.
        if (data == null) {
            position++
            value += last
        }
        while (true) {
            index++
            out[index] = value.toByte()
            // The exit test comes before the table read, so with b1 = 0 (every call shown) exactly
            // one byte is written and methodNameData is never read.
            if (index == last) break
            val step = data!![position]
            position++
            value += step
        }
        return String(out, Charsets.ISO_8859_1)
    }
}

/**
 * The listener must be ready before initialize is called, because failures can be reported
 * synchronously from initialize and from each operation. Only initCore, which runs after a session
 * starts, calls StopPaymentRegistry.initialize.
 */
class StopPaymentManager : VisaStopPaymentInterface {
    /**
     * Prefix for the log messages written through HttpLogger.
     */
    val tag: String = ""
    /**
     * visaCore and sessionHelper are assigned only in initCore. Reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var visaCore: ServiceContext
    private lateinit var sessionHelper: SdkEnvironment
    private lateinit var reactivationService: StopPaymentReactivator
    /**
     * Assigned in initialize. The SessionObserver passed to createHandler receives the outcome of
     * its refreshSession call.
     */
    private lateinit var validator: SessionSource
    /**
     * Set only when validatePayloadFeature fetches a fresh response; a cache hit leaves the
     * previous value.
     */
    private lateinit var paymentInstrument: PaymentInstrument2
    /**
     * Each stopPayment call reassigns this before launching its coroutine, and stopInternal reads
     * the field when it runs, so it uses whatever value the field holds at that moment.
     */
    private lateinit var stopPaymentService: BaseStopPaymentService
    private lateinit var stoppedPaymentsService: StoppedPaymentsService
    /**
     * Set in initialize and subtracted from the current uptime in both init events. If it is still
     * 0, the tracked duration equals the device uptime.
     */
    private var startTime: Long = 0

    override val listener: VisaStopPaymentListener

    /**
     * SdkFacade.handler is read once, when the object is created.
     */
    private val config = SdkFacade.handler
    private var analytics: ErrorHandler
    private val errorHandler: VSPErrorHandler
    private val callback: SessionObserver
    /**
     * The lazy wrapper only holds the constructor argument, so every getTestScenario call returns
     * that same value; null selects the real validator instead of ScenarioLoader.
     */
    private val scenarioLazy: Lazy<VSPTestScenario?>
    /**
     * install is called at the start of initialize and of each operation, before any input checks.
     */
    private val deviceCache: StopPaymentCrashHandler
    /**
     * Main-dispatcher scope used by the init notifications and the core-init job.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Null until the first session start. runCoreInit replaces it on every start, and its value is
     * null when initCore threw.
     */
    private var coreJob: Deferred<Unit?>? = null

    constructor(
        listener: VisaStopPaymentListener,
        analytics: ErrorHandler,
        testScenario: VSPTestScenario? = null
    ) {
        this.listener = listener
        this.analytics = analytics
        // The error factory is built with the app version and shared by every failure path below.
        this.errorHandler = VSPErrorHandler(config.getAppVersion())
        this.scenarioLazy = lazy {
            testScenario
        }

        val context = SdkFacade.handler.getContext()
        // Analytics is set up with the SdkFacade context before any event can be tracked.
        this.analytics.setup(
            context, decodeShifted(
                View.MeasureSpec.getSize(0) - 39,
                (TextUtils.indexOf("", "") + 78).toByte(),
                -917836044 - signOf(SystemClock.elapsedRealtime()),
                signOf(AudioTrack.getMinVolume()).toShort(),
                signOf(Process.getElapsedCpuTime()) - 884924204
            ).intern()
        )
        // Session events may arrive on any thread. Each is relaunched on Main in a new
        // CoroutineScope that is not tied to scope.
        this.callback = object : SessionObserver {
            override fun onSessionStarted(session: SessionSource, payload: VICInitResponse) {
                CoroutineScope(Dispatchers.Main).launch {
                    handleSessionStarted(payload)
                }
            }

            override fun onSessionEnded(session: SessionSource, payload: VICError) {
                CoroutineScope(Dispatchers.Main).launch {
                    handleSessionEnded(payload)
                }
            }
        }
        this.deviceCache = StopPaymentCrashHandler()
    }

    /**
     * A test scenario that maps to an error reports initializationFailure synchronously and stops
     * before any session is created. Otherwise the session outcome arrives later through callback.
     */
    override fun initialize() {
        var scenario: VSPTestScenario? = null
        HttpLogger.log("$tag: initializing SDK")
        scenario = getTestScenario()
        if (scenario != null) {
            HttpLogger.log("$tag: VSPTestScenario flow : $scenario")
            ScenarioErrors.errorForScenario(scenario)?.also { error ->
                listener.initializationFailure(this, error)
                // also is inline, so this return leaves initialize, not just the lambda.
                return
            }
        }

        deviceCache.install(this, decodeIndexed("", intArrayOf(), true).intern())
        // createHandler receives callback, which is how handleSessionStarted and
        // handleSessionEnded are reached.
        validator = SdkFacade.createHandler(callback)
        // Recorded before the refresh starts, so TimestampEvent and the init failure event measure
        // from this point.
        startTime = SystemClock.elapsedRealtime()
        // The refresh runs on IO, between two log lines. Both shift arguments evaluate to 127:
        // MeasureSpec.getSize(0) is 0, and so is the sign of PointF.length(0f, 0f).
        CoroutineScope(Dispatchers.IO).launch {
            HttpLogger.log(CoreStartLog.decode(null, "", null, View.MeasureSpec.getSize(0) + 127).intern())
            validator.refreshSession()
            HttpLogger.log(CoreStartLog.decode(null, "", null, signOf(PointF.length(0f, 0f)) + 127).intern())
        }
    }

    /**
     * Order matters: install, empty-payload check, service selection, then validation and the
     * service call on IO. An empty payload reports failure synchronously on the caller's thread
     * and tracks a failure event.
     */
    override fun stopPayment(request: VSPStopPaymentRequest) {
        val manager = this
        deviceCache.install(
            this, decodeShifted(
                -40 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                (signOf(Process.getElapsedCpuTime()) + 92).toByte(),
                -917836047 + TextUtils.indexOf("", '0', 0),
                (TextUtils.indexOf("", '0', 0, 0) + 1).toShort(),
                -884924192 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
            ).intern()
        )
        if (request.encPayload.isEmpty()) {
            HttpLogger.log("$tag: encPayload is empty, stop payment failed")
            val error = errorHandler.createVisaStopPaymentError(
                VSPErrorType.EmptyEncryptedPayloadForStopPayment
            )
            analytics.track(StringDecoder.Failure(error))
            listener.stopPaymentFailure(manager, error)
            return
        }
        // The cast throws ClassCastException if the registry returns a different service type for
        // this operation.
        stopPaymentService = StopPaymentRegistry.serviceFor(
            StopPaymentRegistry.Operation.STOP_PAYMENT, getTestScenario()
        ) as BaseStopPaymentService
        // validatePayloadFeature reports its own failures, so stopInternal runs only after a true
        // result.
        CoroutineScope(Dispatchers.IO).launch {
            if (validatePayloadFeature(
                    request.encPayload, StopPaymentRegistry.Operation.STOP_PAYMENT
                )
            ) {
                HttpLogger.log("$tag: VSP feature validated")
                stopInternal(request)
            }

        }
    }

    /**
     * Mirrors stopPayment, with a reactivation service and reactivation failure events.
     */
    override fun reactivatePayment(request: VSPReactivatePaymentRequest) {
        val manager = this
        deviceCache.install(
            this, decodeShifted(
                signOf(TypedValue.complexToFraction(0, 0f, 0f)) - 34,
                (TextUtils.getTrimmedLength("") + 120).toByte(),
                -917836049 - View.resolveSizeAndState(0, 0, 0),
                (ViewConfiguration.getDoubleTapTimeout() shr 16).toShort(),
                TextUtils.getTrimmedLength("") - 884924182
            ).intern()
        )
        if (request.encPayload.isEmpty()) {
            HttpLogger.log("$tag: encPayload is empty, reactivate payment failed")
            val error = errorHandler.createVisaStopPaymentError(
                VSPErrorType.EmptyEncryptedPayloadForReactivatePayment
            )
            analytics.track(ErrorStrings.Failure(error))
            listener.reactivatePaymentFailure(manager, error)
            return
        }
        // The cast throws ClassCastException if the registry returns a service that is not a
        // StopPaymentReactivator.
        reactivationService = StopPaymentRegistry.serviceFor(
            StopPaymentRegistry.Operation.REACTIVATE_PAYMENT, getTestScenario()
        ) as StopPaymentReactivator
        CoroutineScope(Dispatchers.IO).launch {
            if (validatePayloadFeature(
                    request.encPayload, StopPaymentRegistry.Operation.REACTIVATE_PAYMENT
                )
            ) {
                HttpLogger.log("$tag: VSP feature validated")
                reactivateInternal(request)
            }
        }
    }

    /**
     * Unlike the other two operations, an empty payload here notifies the listener without
     * tracking an analytics event.
     */
    override fun getStoppedPayments(request: VSPGetStoppedPaymentsRequest) {
        val manager = this
        deviceCache.install(this, decodeIndexed("", intArrayOf(), false).intern())
        if (request.encPayload.isEmpty()) {
            HttpLogger.log("$tag: encPayload is empty, get stopped payments failed")
            val error = errorHandler.createVisaStopPaymentError(
                VSPErrorType.EmptyEncryptionPayloadForGetStoppedPayments
            )
            listener.getStoppedPaymentsFailure(manager, error)
            return
        }

        // The cast throws ClassCastException if the registry returns a service that is not a
        // StoppedPaymentsService.
        stoppedPaymentsService = StopPaymentRegistry.serviceFor(
            StopPaymentRegistry.Operation.GET_STOPPED_PAYMENTS, getTestScenario()
        ) as StoppedPaymentsService
        CoroutineScope(Dispatchers.IO).launch {
            if (validatePayloadFeature(
                    request.encPayload, StopPaymentRegistry.Operation.GET_STOPPED_PAYMENTS
                )
            ) {
                getStoppedInternal(request)
            }
        }
    }

    private fun getTestScenario(): VSPTestScenario? {
        return scenarioLazy.value
    }

    /**
     * The payment config and the account repository are created first, because
     * StopPaymentRegistry.initialize takes both. This runs on Main, inside the coreJob started by
     * runCoreInit.
     */
    private fun initCore() {
        HttpLogger.log("$tag: Visa Inapp core initializing")
        visaCore = config.createPaymentConfig(false)
        sessionHelper = config.accountRepository
        StopPaymentRegistry.initialize(visaCore, sessionHelper)
    }

    private fun handleSessionStarted(payload: VICInitResponse) {
        notifyInitSuccess(payload)
    }

    private fun handleSessionEnded(payload: VICError) = notifyInitFailure(payload)

    /**
     * A cached response for the same encPayload skips the fetch. Otherwise a test scenario selects
     * ScenarioLoader and no scenario selects the real validator built from the registry's
     * environment and configuration. Only a fresh success is cached and updates paymentInstrument.
     * The operation type decides which listener failure method is called.
     */
    suspend fun validatePayloadFeature(
        encPayload: String, feature: StopPaymentRegistry.Operation
    ): Boolean {
        val cachedResponse = ResponseCache.getResponse(encPayload)
        if (cachedResponse != null) {
            return isFeatureSupported(cachedResponse, feature)
        }
        val scenario = getTestScenario()
        val dataSource: RemoteDataSource = if (scenario != null) {
            ScenarioLoader(scenario)
        } else {
            ValidatorFactory.create(StopPaymentRegistry.environment(), StopPaymentRegistry.configuration())
        }
        val request = ValidatePayloadRequest(decodeIndexed("", intArrayOf(), true).intern(), encPayload)
        val result = dataSource.fetchData(request, null)
        if (result !is Result2.Success<*>) {
            // In this branch the listener is called from the caller's dispatcher, which is IO for
            // all three operations. Any other non-success result returns false without notifying
            // anyone.
            if (result is Result2.Error<*>) {
                HttpLogger.log(decodeIndexed(null, intArrayOf(), true).intern())
                val error = errorHandler.createVisaStopPaymentError(VSPErrorType.ApiError, result.failure)
                when (feature) {
                    StopPaymentRegistry.Operation.STOP_PAYMENT ->
                        listener.stopPaymentFailure(this, error)
                    StopPaymentRegistry.Operation.REACTIVATE_PAYMENT ->
                        listener.reactivatePaymentFailure(this, error)
                    StopPaymentRegistry.Operation.GET_STOPPED_PAYMENTS ->
                        listener.getStoppedPaymentsFailure(this, error)
                    else -> Unit
                }
            }
            return false
        }
        HttpLogger.log(
            decodeShifted(
                -7 - signOf(CdmaCellLocation.convertQuartSecToDecDegrees(0)),
                (15 - TextUtils.indexOf("", '0')).toByte(),
                signOf(Process.getElapsedCpuTime()) - 917836014,
                TextUtils.getOffsetBefore("", 0).toShort(),
                Color.rgb(0, 0, 0) - 868146904
            ).intern()
        )
        // The cast assumes the data source returns a ValidatePayloadResponse on success.
        val response = result.value as ValidatePayloadResponse
        // Keyed by the encrypted payload, so repeating an operation with the same payload returns
        // early at the cache check.
        ResponseCache.putResponse(encPayload, response)
        paymentInstrument = response.paymentInstrument
        HttpLogger.log("validatePayloadService, payment instrument $paymentInstrument")
        return isFeatureSupported(response, feature)
    }

    /**
     * Only features offered on this platform are kept. The first one whose code matches the
     * expected stop-payment code returns true. An empty or fully filtered list falls through to
     * the InvalidFeatureCode failure, which is tracked and sent to the listener on Main.
     */
    private suspend fun isFeatureSupported(
        response: ValidatePayloadResponse,
        feature: StopPaymentRegistry.Operation,
    ): Boolean {
        val features = response.supportedFeatures.filter { isSupportedPlatform(it.supportivePlatforms) }
        for (supportedFeature in features) {
            // When the decoded code is empty, ifEmpty falls back to the stop_payment_feature_code
            // string resource. The comparison value is rebuilt on every iteration.
            if (supportedFeature.code == decodeIndexed("", intArrayOf(), false).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.stop_payment_feature_code) }) {
                HttpLogger.log(
                    decodeShifted(
                        (Process.myPid() shr 22) - 18,
                        (71 - signOf(AudioTrack.getMaxVolume())).toByte(),
                        -917836044 + TextUtils.indexOf("", '0'),
                        Gravity.getAbsoluteGravity(0, 0).toShort(),
                        -884924077 + (Process.myTid() shr 22)
                    ).intern()
                )
                return true
            }
        }
        analytics.track(FeatureEvents.InvalidFeatureCode())
        val error = errorHandler.createVisaStopPaymentError(VSPErrorType.InvalidFeatureCode)
        // Only this failure path switches to Main before notifying. The error has already been
        // created and tracked on the calling dispatcher.
        withContext(Dispatchers.Main) {
            when (feature) {
                StopPaymentRegistry.Operation.STOP_PAYMENT ->
                    listener.stopPaymentFailure(this@StopPaymentManager, error)
                StopPaymentRegistry.Operation.REACTIVATE_PAYMENT ->
                    listener.reactivatePaymentFailure(this@StopPaymentManager, error)
                StopPaymentRegistry.Operation.GET_STOPPED_PAYMENTS ->
                    listener.getStoppedPaymentsFailure(this@StopPaymentManager, error)
                else -> Unit
            }
        }
        return false
    }

    /**
     * The service call runs on the caller's dispatcher; only the listener work moves to Main. A
     * StatusResult is only logged, so the listener hears nothing in that case.
     */
    private suspend fun stopInternal(request: VSPStopPaymentRequest) {
        when (val result = stopPaymentService.stopPayment(request)) {
            is ApiResult.SuccessResult -> withContext(Dispatchers.Main) {
                HttpLogger.log("$tag: Stop payment success")
                analytics.track(StringDecoder.Success())
                listener.stopPaymentSuccess(
                    this@StopPaymentManager, result.body as VSPStopPaymentResponse
                )
            }

            is ApiResult.ErrorResult -> withContext(Dispatchers.Main) {
                HttpLogger.log("$tag: Stop payment failed")
                val error = errorHandler.createVisaStopPaymentError(
                    VSPErrorType.ApiError, result.error
                )
                analytics.track(StringDecoder.Failure(error))
                listener.stopPaymentFailure(this@StopPaymentManager, error)
            }

            is ApiResult.StatusResult -> {
                HttpLogger.log("$tag: Stop payment success but with empty response")
            }

            else -> Unit
        }
    }

    private suspend fun reactivateInternal(request: VSPReactivatePaymentRequest) {
        // stopInstructionId is passed separately from the request. Unlike the other operations, a
        // StatusResult also counts as success and notifies the listener on Main.
        when (val result = reactivationService.reactivate(request.stopInstructionId, request)) {
            is ApiResult.SuccessResult -> withContext(Dispatchers.Main) {
                HttpLogger.log("$tag: Reactivate payment success")
                analytics.track(ErrorStrings.Success())
                listener.reactivatePaymentSuccess(this@StopPaymentManager)
            }

            is ApiResult.ErrorResult -> withContext(Dispatchers.Main) {
                HttpLogger.log("$tag: Reactivate payment failed")
                val error = errorHandler.createVisaStopPaymentError(
                    VSPErrorType.ApiError, result.error
                )
                analytics.track(ErrorStrings.Failure(error))
                listener.reactivatePaymentFailure(this@StopPaymentManager, error)
            }

            is ApiResult.StatusResult -> withContext(Dispatchers.Main) {
                HttpLogger.log("$tag: Reactivate payment success but with empty response")
                listener.reactivatePaymentSuccess(this@StopPaymentManager)
            }

            else -> Unit
        }
    }

    /**
     * Same pattern as stopInternal: success and error reach the listener on Main, while a
     * StatusResult is only logged.
     */
    private suspend fun getStoppedInternal(request: VSPGetStoppedPaymentsRequest) {
        when (val result = stoppedPaymentsService.fetchStoppedPayments(request)) {
            is ApiResult.SuccessResult -> withContext(Dispatchers.Main) {
                HttpLogger.log("$tag: Get stopped payments success")
                analytics.track(ErrorDetails.Success())
                listener.getStoppedPaymentsSuccess(
                    this@StopPaymentManager, result.body as VSPGetStoppedPaymentsResponse
                )
            }

            is ApiResult.ErrorResult -> withContext(Dispatchers.Main) {
                HttpLogger.log("$tag: Get stopped payments failed")
                val error = errorHandler.createVisaStopPaymentError(
                    VSPErrorType.ApiError, result.error
                )
                analytics.track(ErrorDetails.Failure(error))
                listener.getStoppedPaymentsFailure(this@StopPaymentManager, error)
            }

            is ApiResult.StatusResult -> {
                HttpLogger.log("$tag: Get stopped payments success but with empty response")
            }

            else -> Unit
        }
    }

    /**
     * Returns true as soon as one platform name matches; an empty list gives false. When the
     * decoded name is empty, the validate_payload_platform string resource is used instead.
     */
    fun isSupportedPlatform(platforms: List<SupportedPlatform>): Boolean {
        for (platform in platforms) {
            if (platform.getPlatformName() == decodeIndexed("", intArrayOf(), false).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.validate_payload_platform) }) {
                return true
            }
        }
        return false
    }

    /**
     * initCore runs on Main inside scope, and any Exception is turned into a null result, so
     * awaiting coreJob does not rethrow it.
     */
    private fun runCoreInit() {
        coreJob = scope.async {
            // A failed core initialization leaves the deferred result null.
            try {
                initCore()
            } catch (e: Exception) {
                null
            }
        }
    }


    /**
     * Steps run in order: track the elapsed init time, start core init, wait for it, then report
     * success with the session's signed nonce. For example, startTime 1000 and a current uptime of
     * 1350 track 350. initializationSuccess follows even when initCore threw, because runCoreInit
     * swallows that Exception.
     */
    private fun notifyInitSuccess(initResponse: VICInitResponse) {
        scope.launch {
            analytics.track(TimestampEvent(SystemClock.elapsedRealtime() - startTime))
            // Core initialization is started here and awaited before the listener hears of
            // success.
            runCoreInit()
            coreJob?.await()
            listener.initializationSuccess(
                this@StopPaymentManager,
                VSPInitResponse(initResponse.signedNonce)
            )
        }
    }

    /**
     * The VICError is converted to a VSPError and tracked with its errorType and the time elapsed
     * since initialize.
     */
    private fun notifyInitFailure(result: VICError) {

        scope.launch {
            val error = errorHandler.createVisaStopPaymentError(result)
            analytics.track(
                ThreatEvent(
                    error,
                    result.errorType,
                    SystemClock.elapsedRealtime() - startTime
                )
            )
            listener.initializationFailure(this@StopPaymentManager, error)
        }
    }

    private fun notifyPaymentResultFailure(
        action: OperationType,
        error: VSPError
    ) {
        scope.launch {
            when (action) {
                OperationType.STOP_PAYMENT ->
                    listener.stopPaymentFailure(this@StopPaymentManager, error)
                OperationType.REACTIVATE_PAYMENT ->
                    listener.reactivatePaymentFailure(this@StopPaymentManager, error)
                OperationType.GET_STOPPED_PAYMENTS ->
                    listener.getStoppedPaymentsFailure(this@StopPaymentManager, error)
                else -> Unit
            }
        }
    }

    companion object {
        /**
         * Byte deltas that the companion's methodName subtracts step by step for names longer than
         * one byte.
         */
        private val methodNameData: ByteArray? = byteArrayOf()
        /**
         * dataOffset and lengthKey are both used after XOR with MASK, as an index offset and as a
         * count adjustment, and are also passed as the second argument to the reflective Int
         * method in decodeShifted.
         */
        private val dataOffset = -1678835544
        private val lengthKey = -1353588816
        /**
         * Passed with salt to the reflective call that writes the first character in
         * decodeShifted.
         */
        private val seed = -1713058080
        private val byteData: ByteArray? = byteArrayOf()
        private val charData: CharArray? = charArrayOf()
        private val shortData: ShortArray? = null

        // Decodes an obfuscated string from the shared character table.
        private fun decodeIndexed(text: String?, params: IntArray, reverse: Boolean): String {
            // An empty params array returns before any table or reflection work.
            if (params.isEmpty()) return ""
            val bytes = text?.toByteArray(Charsets.ISO_8859_1)
            val state = DecodeState2()
            val start = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var table = charData
            // Each table character passes through a reflective Int-to-Char method into a new
            // array; charData itself is left unchanged.
            if (table != null) {
                val source = table
                val decoded = CharArray(source.size)
                for (index in source.indices) {
                    decoded[index] = unwrapped {
                        cachedMethod(-1806255874) {
                            (ReflectionCache.loadClass(
                                1821 - signOf(AudioTrack.getMaxVolume()),
                                KeyEvent.getDeadChar(0, 0) + 35,
                                Color.blue(0).toChar()
                            ) as Class<*>).getMethod(
                                methodName(0, 0, methodNameData!!.size.toByte()),
                                Int::class.javaPrimitiveType
                            )
                        }.invoke(null, source[index].code) as Char
                    }
                }
                table = decoded
            }
            var chars = CharArray(length)
            // Throws if start + length exceeds the table size, or with a NullPointerException if
            // there is no table.
            System.arraycopy(table, start, chars, 0, length)
            // Only a non-null text enables this pass, and it must provide at least length bytes.
            if (bytes != null) {
                val decoded = CharArray(length)
                state.index = 0
                var previous = '\u0000'
                while (state.index < length) {
                    val position = state.index
                    val current = chars[state.index]
                    // A byte equal to 1 selects one reflective transform, and any other value
                    // selects the other. Both receive the current and previous character codes.
                    if (bytes[state.index].toInt() == 1) {
                        decoded[position] = unwrapped {
                            cachedMethod(189005489) {
                                (ReflectionCache.loadClass(
                                    1386 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                    42 - Color.blue(0),
                                    ((ViewConfiguration.getWindowTouchSlop() shr 8) + 28911).toChar()
                                ) as Class<*>).getMethod(
                                    methodName(0, 0, 1),
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                            }.invoke(null, current.code, previous.code) as Char
                        }
                    } else {
                        decoded[position] = unwrapped {
                            cachedMethod(1076509170) {
                                (ReflectionCache.loadClass(
                                    TextUtils.getCapsMode("", 0, 0) + 1386,
                                    (ViewConfiguration.getScrollBarSize() shr 8) + 42,
                                    (28911 - View.MeasureSpec.getMode(0)).toChar()
                                ) as Class<*>).getMethod(
                                    methodName(0, 0, 2),
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                            }.invoke(null, current.code, previous.code) as Char
                        }
                    }
                    previous = decoded[state.index]
                    // No other statement in this loop changes state.index, so the loop ends only
                    // through what this call does to state.
                    unwrapped {
                        cachedMethod(1378882838) {
                            (ReflectionCache.loadClass(
                                View.MeasureSpec.getMode(0) + 1317,
                                signOf(ExpandableListView.getPackedPositionForGroup(0)) + 34,
                                signOf(CdmaCellLocation.convertQuartSecToDecDegrees(0)).toChar()
                            ) as Class<*>).getMethod(methodName(0, 0, 5), Any::class.java, Any::class.java)
                        }.invoke(null, state, state)
                    }
                }
                chars = decoded
            }
            // Left rotation: the first rotation characters move to the end. A rotation larger than
            // length makes split negative, and arraycopy then throws.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1]
                    state.index = state.index + 1
                }
                chars = reversed
            }
            // Shift is applied last, after rotation and reversal.
            if (shift > 0) {
                state.index = 0
                while (state.index < length) {
                    chars[state.index] = (chars[state.index].code - params[2]).toChar()
                    state.index = state.index + 1
                }
            }
            return String(chars)
        }

        // Decodes an obfuscated string from the shared byte or short tables.
        private fun decodeShifted(selector: Int, mask: Byte, salt: Int, delta: Short, start: Int): String {
            if ((byteData?.size ?: 0) == 0) return ""
            val slot = CharSlot()
            val builder = StringBuilder()
            val lengthKeyValue = lengthKey
            var count = unwrapped {
                cachedMethod(846770629) {
                    (ReflectionCache.loadClass(
                        signOf(ViewConfiguration.getGlobalActionKeyTimeout()) + 934,
                        35 - KeyEvent.normalizeMetaState(0),
                        (ViewConfiguration.getEdgeSlop() shr 16).toChar()
                    ) as Class<*>).getMethod(
                        methodName(0, 0, 0x36),
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                    )
                }.invoke(null, selector, lengthKeyValue) as Int
            }
            // direct is 1 only when the reflective count is -1, and then the test below passes and
            // the count is recomputed from the table.
            val direct = if (count == -1) 1 else 0
            if ((direct xor 1) != 1) {
                var table = byteData
                if (table != null) {
                    val source = table
                    val decoded = ByteArray(source.size)
                    for (index in source.indices) {
                        decoded[index] = unwrapped {
                            cachedMethod(-1246920362) {
                                (ReflectionCache.loadClass(
                                    (ViewConfiguration.getScrollBarSize() shr 8) + 935,
                                    (ViewConfiguration.getKeyRepeatDelay() shr 16) + 35,
                                    (Process.myTid() shr 22).toChar()
                                ) as Class<*>).getMethod(methodName(0, 0, 0), Int::class.javaPrimitiveType)
                            }.invoke(null, source[index].toInt()) as Byte
                        }
                    }
                    table = decoded
                }
                // The count comes from the raw byteData entry at position, not from the decoded
                // copy.
                if (table != null) {
                    val original = byteData
                    val offsetKey = dataOffset
                    val position = unwrapped {
                        cachedMethod(846770629) {
                            (ReflectionCache.loadClass(
                                934 - TextUtils.indexOf("", '0'),
                                36 - signOf(Process.getElapsedCpuTime()),
                                View.MeasureSpec.makeMeasureSpec(0, 0).toChar()
                            ) as Class<*>).getMethod(
                                methodName(0, 0, 0x36),
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                        }.invoke(null, start, offsetKey) as Int
                    }
                    // The sum is narrowed to Byte, so the count lies between -128 and 127. Zero or
                    // a negative count skips building and returns an empty builder.
                    count = ((original!![position].toLong() xor MASK).toInt().toByte() +
                            (lengthKey.toLong() xor MASK).toInt()).toByte().toInt()
                } else {
                    count = ((shortData!![start + (dataOffset.toLong() xor MASK).toInt()].toLong() xor MASK)
                        .toInt().toShort() + (lengthKey.toLong() xor MASK).toInt()).toShort().toInt()
                }
            }
            if (count > 0) {
                // Reading starts near the end of this string's table slice and moves downward; in
                // direct mode it starts one entry higher.
                val base = start + count - 2 + (dataOffset.toLong() xor MASK).toInt()
                val extra = if (direct != 0) 1 else 0
                slot.position = base + extra
                val seedValue = seed
                // This call receives slot, salt, seed and builder; the character appended next is
                // the one left in slot.current.
                val appended = unwrapped {
                    cachedMethod(-219123484) {
                        (ReflectionCache.loadClass(
                            (ViewConfiguration.getTapTimeout() shr 16) + 277,
                            35 - ExpandableListView.getPackedPositionGroup(0L),
                            Gravity.getAbsoluteGravity(0, 0).toChar()
                        ) as Class<*>).getMethod(
                            "", Any::class.java, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Any::class.java
                        )
                    }.invoke(null, slot, salt, seedValue, builder)
                }
                (appended as StringBuilder).append(slot.current)
                slot.previous = slot.current
                var table = byteData
                if (table != null) {
                    val decoded = ByteArray(table.size)
                    for (index in decoded.indices) {
                        decoded[index] = (table[index].toLong() xor MASK).toInt().toByte()
                    }
                    table = decoded
                }
                val fromBytes = if (table != null) 1 else 0
                slot.count = 1
                // Each step reads one entry at slot.position, moving downward, and XORs it with
                // MASK.
                while (slot.count < count) {
                    if (fromBytes != 0) {
                        val value = (byteData!![slot.position--].toLong() xor MASK).toInt().toByte()
                        // Example: previous code 100, entry value 3, delta 0 and mask 0 give (3
                        // xor 0) = 3, so the new character code is 103. The add is narrowed to
                        // Byte before the XOR.
                        slot.current = (slot.previous.code + ((value + delta).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (shortData!![slot.position--].toLong() xor MASK).toInt().toShort()
                        slot.current = (slot.previous.code + ((value + delta).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(slot.current)
                    slot.previous = slot.current
                    slot.count++
                }
            }
            return builder.toString()
        }

        /**
         * Builds an ISO-8859-1 name of 1 - s2 * 3 bytes whose first byte is b1 + 68. Each
         * following byte subtracts the next entry of methodNameData.
         */
        private fun methodName(s1: Short, s2: Short, b1: Byte): String {
            val length = 1 - s2 * 3
            val data = methodNameData
            var value = b1 + 68
            var position = 3 - s1 * 4
            val out = ByteArray(length)
            // Without a delta table, the first byte becomes length minus its value.
            if (data == null) {
                value = -value + length
            }
            var index = 0
            while (true) {
                position++
                out[index] = value.toByte()
                // Every call shown passes s2 = 0, so length is 1 and the loop breaks after one
                // write, before methodNameData is read.
                if (index + 1 == length) break
                value = -data!![position] + value
                index++
            }
            return String(out, Charsets.ISO_8859_1)
        }
    }
}
