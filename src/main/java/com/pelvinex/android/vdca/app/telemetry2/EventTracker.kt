/*
 * Collects telemetry and error reports as key/value maps and hands them to one EventSink that
 * initialize installs, so reports sent before initialize runs are dropped. Each public reporter
 * fills a details map whose keys, labels, date pattern and time zone come from two private string
 * decoders. It stamps the map through getTimestamp and wraps it in a ClientContext or AppInfo
 * before calling handle on the sink. reportDetection feeds sendEvent, and initialize feeds
 * getSessionId, which consults hasSuspiciousProperties. Shared counters in the object are bumped
 * on most paths, and several methods throw NullPointerException depending on their parity.
 */
package com.pelvinex.android.vdca.app.telemetry2

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.config.AppInfo
import com.pelvinex.android.vdca.app.config.ClientContext
import com.pelvinex.android.vdca.app.config.EventSink
import com.pelvinex.android.vdca.app.config.ReportDispatcher
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.session4.DetectionType
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.session4.SessionManager
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.mobileEnablement.displayCardService.model.VDCError2
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * As a Kotlin object, all fields below exist once per process, and none of them are synchronized,
 * so counter updates from concurrent callers interleave.
 */
object EventTracker {

    /**
     * Byte source for decodeName, which subtracts entries from a running value; the field is read
     * here but never reassigned.
     */
    private var encodedKeys: ByteArray? = byteArrayOf()
    private var keyOffset: Int = 202

    // Control-flow counters
    private var stateCounterA: Int = 0
    /**
     * Written only in decodePairs as (stateCounterA + 77) % 128, so it stays in 0..127 while
     * stateCounterA is non-negative.
     */
    private var stateCounterB: Int = 1
    /**
     * flipIndexA and flipIndexB are updated alternately, each as the other plus a constant modulo
     * 128; their parity decides several throw branches, so the outcome of a call depends on which
     * methods ran before it.
     */
    private var flipIndexA: Int = 0
    private var flipIndexB: Int = 1

    /**
     * Passed as the second argument to the reflective unmask call that decodeShifted makes for
     * every character.
     */
    private var intKey: Int = -109630829
    /**
     * Masked table read by decodePairs; each call unmasks a private copy, so this field itself is
     * never altered.
     */
    private var charTable: CharArray? = charArrayOf()
    /**
     * Unmasked in decodePairs to give the row width of the pair table.
     */
    private var charKey: Char = '\uf4e9'

    /**
     * Null until initialize assigns the logger; every reporting method reads it into a local and
     * skips sending when it is null.
     */
    private var eventSink: EventSink? = null

    /**
     * Runs once, on first access to the object, before any public method body.
     */
    init {
        // With flipIndexA at its initial 0, step is 27, so flipIndexB becomes 27 and the odd step
        // skips the division below.
        val step = flipIndexA + 27
        flipIndexB = step % 128
        if (step % 2 == 0) {
            val unused = 82 / 0
        }
    }

    /**
     * Builds a details map from the arguments plus a timestamp and passes a ClientContext to the
     * sink. The default eventErrorDetails is evaluated on each call that omits it, as
     * reportDetection does. Without a sink nothing is sent, and the method may throw
     * NullPointerException depending on counter parity.
     */
    fun sendEvent(
        appPackage: String,
        publicKey: String,
        eventProperties: String,
        eventAction: String,
        eventCategory: String,
        sessionId: String,
        eventErrorDetails: String = decodeShifted(
            203 - TextUtils.indexOf("", "", 0),
            (ViewConfiguration.getEdgeSlop() shr 16) + 4,
            true,
            TextUtils.lastIndexOf("", '0') + 10,
            ""
        ).intern()
    ) {
        // Example: with flipIndexB at 27, as init leaves it, entryStep is 42 and flipIndexA
        // becomes 42.
        val entryStep = flipIndexB + 15
        flipIndexA = entryStep % 128
        val sink = eventSink
        if (sink != null) {
            val details = mutableMapOf<String, Any>()
            details[decodeShifted(
                Color.alpha(0) + 204,
                View.MeasureSpec.getSize(0) + 6,
                true,
                ((Process.getThreadPriority(0) + 20) shr 6) + 7,
                ""
            ).intern()] = publicKey
            val fixedKey = decodeShifted(
                206 - Process.getGidForName(""),
                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 5,
                true,
                11 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L),
                ""
            ).intern()
            // Unlike the other entries, this key's value is a decoded constant rather than a
            // caller argument.
            details[fixedKey] = decodeShifted(
                169 - TextUtils.lastIndexOf("", '0', 0),
                TextUtils.indexOf("", '0') + 4,
                true,
                3 - (ViewConfiguration.getPressedStateDuration() shr 16),
                ""
            ).intern()
            details[decodeShifted(
                TextUtils.lastIndexOf("", '0') + 205,
                9 - SystemClock.currentThreadTimeMillis().compareTo(-1L),
                true,
                SystemClock.uptimeMillis().compareTo(0L) + 12,
                ""
            ).intern()] = eventProperties
            // Keys come from both decoders; the byte passed to decodePairs is the amount it
            // subtracts from equal pairs and an odd trailing char.
            details[decodePairs(
                10 - KeyEvent.keyCodeFromString(""),
                "",
                (ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 99).toByte()
            ).intern()] = eventAction
            val fraction = TypedValue.complexToFraction(0, 0f, 0f)
            details[decodeShifted(
                (if (fraction > 0f) 1 else if (fraction == 0f) 0 else -1) + 204,
                4 - KeyEvent.keyCodeFromString(""),
                true,
                ExpandableListView.getPackedPositionType(0L) + 15,
                ""
            ).intern()] = eventCategory
            val friction = ViewConfiguration.getScrollFriction()
            details[decodePairs(
                14 - (ViewConfiguration.getLongPressTimeout() shr 16),
                "",
                ((if (friction > 0f) 1 else if (friction == 0f) 0 else -1) + 122).toByte()
            ).intern()] = eventErrorDetails
            // The timestamp is taken at send time, after the other entries are filled.
            details[decodePairs(
                13 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                "",
                (SystemClock.elapsedRealtimeNanos().compareTo(0L) + 68).toByte()
            ).intern()] = getTimestamp()
            val eventName = decodeShifted(
                TextUtils.lastIndexOf("", '0') + 203,
                7 - TextUtils.getTrimmedLength(""),
                false,
                KeyEvent.getDeadChar(0, 0) + 11,
                ""
            ).intern()
            // ClientContext receives the decoded event name, then sessionId, then appPackage, then
            // the map, in that positional order.
            sink.handle(ClientContext(eventName, sessionId, appPackage, details))
            val exitStep = flipIndexA + 3
            flipIndexB = exitStep % 128
            return
        }
        // Reached only when no sink is set: flipIndexA becomes flipIndexB + 19 modulo 128 and an
        // odd sum throws. Example: with flipIndexB at 27 the sum is 46, even, so the call returns
        // without sending or throwing.
        val exitStep = flipIndexB + 19
        flipIndexA = exitStep % 128
        if (exitStep % 2 != 0) {
            throw NullPointerException()
        }
    }

    /**
     * Turns a detection and its error into a sendEvent call. The decoded event name goes into
     * appPackage, the detection label into publicKey, the error description into eventProperties,
     * the error code into eventCategory and value into sessionId, so value ends up as the second
     * ClientContext argument.
     */
    fun reportDetection(detectionType: DetectionType, error: VDCError2, value: String) {
        val entryStep = flipIndexA + 49
        flipIndexB = entryStep % 128
        // getDetectionLabel checks its own entry parity and may throw before anything is sent.
        val label = getDetectionLabel(detectionType)
        val eventName = decodePairs(
            16 - TextUtils.indexOf("", '0', 0),
            "",
            SystemClock.currentThreadTimeMillis().compareTo(-1L).toByte()
        ).intern()
        val description = error.type.description
        val action = decodeShifted(
            View.combineMeasuredStates(0, 0) + 203,
            KeyEvent.getModifierMetaStateMask().toByte() + 5,
            true,
            View.resolveSizeAndState(0, 0, 0) + 9,
            ""
        ).intern()
        // eventErrorDetails is omitted, so sendEvent's default decoded value is used.
        sendEvent(
            appPackage = eventName,
            publicKey = label,
            eventProperties = description,
            eventAction = action,
            eventCategory = error.type.code,
            sessionId = value
        )
        // Runs after sendEvent returns; an even sum throws NullPointerException even though the
        // event has already reached the sink.
        val exitStep = flipIndexA + 25
        flipIndexB = exitStep % 128
        if (exitStep % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Reports a throwable through an AppInfo: its message, or an empty string when it has none,
     * goes into buildNumber and the full stack trace into installSource, with a timestamp map in
     * extras. Unlike the other reporters, it updates no counters.
     */
    fun reportException(throwable: Throwable) {
        // The map is built before the sink check, so getTimestamp runs, and can throw on counter
        // parity, even when nothing is sent.
        val details = mutableMapOf<String, Any>()
        details[decodePairs(
            13 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
            "",
            (ExpandableListView.getPackedPositionType(0L) + 69).toByte()
        ).intern()] = getTimestamp()
        val sink = eventSink
        if (sink != null) {
            val eventName = decodePairs(
                Process.getElapsedCpuTime().compareTo(0L) + 14,
                "",
                (ExpandableListView.getPackedPositionGroup(0L) + 44).toByte()
            ).intern()
            val context = AppInfo(packageName = eventName, appVersion = null, buildNumber = throwable.message ?: "", installSource = throwable.stackTraceToString(), extras = details)
            sink.handle(context)
        }
    }

    /**
     * Same shape as reportException, but it takes caller-supplied message and details strings;
     * which branch runs only changes which counter is bumped.
     */
    fun reportFailure(message: String, details: String) {
        val properties = mutableMapOf<String, Any>()
        properties[decodePairs(
            (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 13,
            "",
            (-16777147 - Color.rgb(0, 0, 0)).toByte()
        ).intern()] = getTimestamp()
        val sink = eventSink
        if (sink != null) {
            val eventName = decodeShifted(
                203 - (ViewConfiguration.getScrollBarSize() shr 8),
                ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 3,
                true,
                5 - ((Process.getThreadPriority(0) + 20) shr 6),
                ""
            ).intern()
            sink.handle(AppInfo(packageName = eventName, appVersion = null, buildNumber = message, installSource = details, extras = properties))
            val exitStep = flipIndexB + 77
            flipIndexA = exitStep % 128
        } else {
            val exitStep = flipIndexA + 1
            flipIndexB = exitStep % 128
        }
    }

    /**
     * Passes eventName, message and level straight into ClientContext, with the two details and a
     * timestamp in the map; nothing happens without a sink.
     */
    fun logEvent(eventName: String, message: String, level: String, primaryDetail: String, secondaryDetail: String) {
        val entryStep = flipIndexB + 107
        flipIndexA = entryStep % 128
        val sink = eventSink
        if (sink != null) {
            val details = mutableMapOf<String, Any>()
            details[decodeShifted(
                201 - TextUtils.lastIndexOf("", '0'),
                ExpandableListView.getPackedPositionType(0L) + 6,
                false,
                11 - KeyEvent.keyCodeFromString(""),
                ""
            ).intern()] = primaryDetail
            // The sign of AudioTrack.getMaxVolume, folded to -1, 0 or 1, feeds the length
            // argument.
            val maxVolume = AudioTrack.getMaxVolume()
            details[decodePairs(
                15 - (if (maxVolume > 0f) 1 else if (maxVolume == 0f) 0 else -1),
                "",
                ((ViewConfiguration.getPressedStateDuration() shr 16) + 123).toByte()
            ).intern()] = secondaryDetail
            val friction = ViewConfiguration.getScrollFriction()
            details[decodePairs(
                (if (friction > 0f) 1 else if (friction == 0f) 0 else -1) + 12,
                "",
                (Color.green(0) + 69).toByte()
            ).intern()] = getTimestamp()
            sink.handle(ClientContext(eventName, message, level, details))
            val exitStep = flipIndexB + 107
            flipIndexA = exitStep % 128
        }
    }

    /**
     * Formats the current wall-clock time with a decoded pattern in a decoded time zone. Locale.US
     * keeps digits and names independent of the device locale. A new SimpleDateFormat is built per
     * call, so no formatter instance is shared between threads.
     */
    private fun getTimestamp(): String {
        val pattern = decodePairs(
            25 - KeyEvent.getDeadChar(0, 0),
            "",
            (41 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toByte()
        ).intern()
        val formatter = SimpleDateFormat(pattern, Locale.US)
        // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise rather than
        // failing.
        formatter.timeZone = TimeZone.getTimeZone(decodeShifted(
            177 - SystemClock.elapsedRealtimeNanos().compareTo(0L),
            2 - Process.getGidForName(""),
            true,
            (ViewConfiguration.getEdgeSlop() shr 16) + 3,
            ""
        ).intern())
        val now = Date(System.currentTimeMillis())
        val timestamp = formatter.format(now)
        // The parity check runs after formatting, and an even sum throws instead of returning.
        // Example: flipIndexA 42 gives 141, odd, so flipIndexB becomes 13 and the timestamp is
        // returned.
        val exitStep = flipIndexA + 99
        flipIndexB = exitStep % 128
        if (exitStep % 2 == 0) {
            throw NullPointerException()
        }
        return timestamp
    }

    /**
     * Maps each listed DetectionType to its own decoded label, with an else branch for any other
     * value; an even entry sum throws before the when is evaluated.
     */
    private fun getDetectionLabel(detection: DetectionType): String {
        val entryStep = flipIndexA + 49
        flipIndexB = entryStep % 128
        if (entryStep % 2 == 0) {
            detection.ordinal
            throw NullPointerException()
        }
        return when (detection) {
            // Only this branch updates the counters again after decoding its label.
            DetectionType.DeviceRootDetection -> {
                val label = decodeShifted(
                    (ViewConfiguration.getScrollDefaultDelay() shr 16) + 206,
                    5 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                    true,
                    SystemClock.elapsedRealtimeNanos().compareTo(0L) + 5,
                    ""
                ).intern()
                val exitStep = flipIndexA + 11
                flipIndexB = exitStep % 128
                label
            }
            DetectionType.HookDetection -> {
                decodePairs(
                    6 - TextUtils.indexOf("", "", 0, 0),
                    "",
                    (View.getDefaultSize(0, 0) + 30).toByte()
                ).intern()
            }
            DetectionType.DeviceRegistrationFailed -> {
                decodeShifted(
                    188 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L),
                    AndroidCharacter.getMirror('0').code - 31,
                    false,
                    SystemClock.elapsedRealtime().compareTo(0L) + 23,
                    ""
                ).intern()
            }
            DetectionType.DeviceAuthenticationFailed -> {
                decodePairs(
                    18 - TextUtils.indexOf("", ""),
                    "",
                    (Color.red(0) + 109).toByte()
                ).intern()
            }
            DetectionType.DeviceAuthorizationFailed -> {
                decodeShifted(
                    194 - Color.alpha(0),
                    TextUtils.lastIndexOf("", '0', 0, 0) + 11,
                    false,
                    19 - (KeyEvent.getMaxKeyCode() shr 16),
                    ""
                ).intern()
            }
            DetectionType.PlayIntegrityCheckFailed -> {
                decodePairs(
                    Color.blue(0) + 24,
                    "",
                    (18 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toByte()
                ).intern()
            }
            else -> decodeShifted(
                194 - (ViewConfiguration.getPressedStateDuration() shr 16),
                (ViewConfiguration.getTapTimeout() shr 16) + 10,
                false,
                19 - Gravity.getAbsoluteGravity(0, 0),
                ""
            ).intern()
        }
    }

    /**
     * Sends level, message, tag, extra and a timestamp; the default extra is decoded on each call
     * that omits it, and the event name is decoded rather than supplied.
     */
    fun logStructuredImpl(
        level: String,
        tag: String,
        message: String,
        extra: String = decodeShifted(
            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 203,
            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 4,
            true,
            9 - (KeyEvent.getMaxKeyCode() shr 16),
            ""
        ).intern()
    ) {
        val entryStep = flipIndexB + 123
        flipIndexA = entryStep % 128
        val sink = eventSink
        if (sink != null) {
            val details = mutableMapOf<String, Any>()
            details[decodeShifted(
                204 - (KeyEvent.getMaxKeyCode() shr 16),
                SystemClock.uptimeMillis().compareTo(0L) + 5,
                true,
                AndroidCharacter.getMirror('0').code - 41,
                ""
            ).intern()] = tag
            details[decodePairs(
                14 - View.MeasureSpec.getSize(0),
                "",
                (122 - TextUtils.indexOf("", '0', 0, 0)).toByte()
            ).intern()] = extra
            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            details[decodePairs(
                13 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                "",
                (69 - View.MeasureSpec.getMode(0)).toByte()
            ).intern()] = getTimestamp()
            val eventName = decodePairs(
                ((Process.getThreadPriority(0) + 20) shr 6) + 11,
                "",
                (49 - (ViewConfiguration.getTapTimeout() shr 16)).toByte()
            ).intern()
            // Returns straight after handing off, so the exit counter update below runs only when
            // no sink exists.
            sink.handle(ClientContext(eventName, message, level, details))
            return
        }
        val exitStep = flipIndexB + 37
        flipIndexA = exitStep % 128
    }

    /**
     * Installs the sink. It creates a logger from ReportDispatcher under a decoded name, stores
     * the session id and client header value under decoded keys, and only then assigns eventSink.
     * Calling it again replaces the sink with a fresh logger.
     */
    fun initialize(context: Context) {
        val entryStep = flipIndexA + 105
        flipIndexB = entryStep % 128
        // Evaluated before the logger exists, so an exception here leaves eventSink as it was.
        val clientId = SdkFacade.handler.createPaymentConfig(false).clientHeaderValue()
        val logger = ReportDispatcher.createLogger(decodeShifted(
            ImageFormat.getBitsPerPixel(0) + 170,
            Process.getElapsedCpuTime().compareTo(0L) + 11,
            true,
            Process.getGidForName("") + 21,
            ""
        ).intern())
        logger.put(decodeShifted(
            203 - Gravity.getAbsoluteGravity(0, 0),
            52 - AndroidCharacter.getMirror('0').code,
            true,
            10 - SystemClock.elapsedRealtimeNanos().compareTo(0L),
            ""
        ).intern(), getSessionId(context))
        // The string template stores the text form of clientId; a null value would become the text
        // null.
        logger.put(decodePairs(
            TextUtils.lastIndexOf("", '0') + 14,
            "",
            (ExpandableListView.getPackedPositionGroup(0L) + 78).toByte()
        ).intern(), "$clientId")
        eventSink = logger
        val exitStep = flipIndexB + 17
        flipIndexA = exitStep % 128
    }

    /**
     * Produces a decoded identifier, consults hasSuspiciousProperties, logs the final value
     * through HttpLogger and returns it; initialize calls it to fill the logger.
     */
    fun getSessionId(context: Context): String {
        val entryStep = flipIndexB + 111
        flipIndexA = entryStep % 128
        var sessionId = decodeShifted(
            Color.red(0) + 203,
            TextUtils.lastIndexOf("", '0', 0, 0) + 9,
            false,
            TextUtils.lastIndexOf("", '0') + 13,
            ""
        ).intern()
        if (hasSuspiciousProperties()) {
            sessionId += ""
            val step = flipIndexB + 77
            flipIndexA = step % 128
        }
        HttpLogger.log("" + sessionId)
        return sessionId
    }

    /**
     * Reads two JVM system properties named by decoded strings and returns true when the first is
     * non-empty or, failing that, the second is non-empty. Both raw values are logged; any
     * exception is logged by its message and the flag as set so far is returned.
     */
    private fun hasSuspiciousProperties(): Boolean {
        var suspicious = false
        try {
            val propertyKey = decodeShifted(
                204 - (ViewConfiguration.getLongPressTimeout() shr 16),
                3 - (ViewConfiguration.getScrollBarSize() shr 8),
                false,
                Color.rgb(0, 0, 0) + 16777230,
                ""
            ).intern()
            val propertyValue = System.getProperty(propertyKey)
            val otherPropertyKey = decodeShifted(
                204 - ((Process.getThreadPriority(0) + 20) shr 6),
                Gravity.getAbsoluteGravity(0, 0) + 7,
                true,
                AndroidCharacter.getMirror('0').code - 34,
                ""
            ).intern()
            val otherPropertyValue = System.getProperty(otherPropertyKey)
            // The second property is examined only when the first is null or empty.
            if (propertyValue != null && propertyValue.isNotEmpty()) {
                suspicious = true
            } else if (otherPropertyValue != null) {
                // An odd step throws NullPointerException inside the try, so the catch below logs
                // it and the method returns false.
                val step = flipIndexB + 57
                flipIndexA = step % 128
                if (step % 2 != 0) {
                    otherPropertyValue.length
                    throw NullPointerException()
                }
                if (otherPropertyValue.isNotEmpty()) {
                    val exitStep = flipIndexA + 5
                    flipIndexB = exitStep % 128
                    suspicious = true
                }
            }
            // Null values appear as the text null in the logged line.
            HttpLogger.log("" + propertyValue + " " + otherPropertyValue)
            return suspicious
        } catch (e: Exception) {
            HttpLogger.log("" + e.localizedMessage)
            return suspicious
        }
    }

    // Shifts each char by the base, unmasks it with the int key, then optionally rotates and reverses the result
    private fun decodeShifted(base: Int, rotation: Int, reverse: Boolean, length: Int, encoded: String?): String {
        // An empty encoded argument returns at once, before any counter update or reflection.
        if (encoded == "") return ""
        // For a non-empty input, an odd stateCounterB + 3, that is an even stateCounterB, throws
        // NullPointerException.
        val entryStep = stateCounterB + 3
        stateCounterA = entryStep % 128
        if (entryStep % 2 != 0) {
            throw NullPointerException()
        }
        // encoded must be non-null and hold at least length chars, or the !! and indexing below
        // throw.
        val chars = encoded?.toCharArray()
        val state = DecodeState()
        var result = CharArray(length)
        state.index = 0
        // Nothing in this method increments state.index, so the loop ends only through the
        // reflective call at the end of each pass.
        while (state.index < length) {
            state.current = chars!![state.index]
            // The char code plus base is truncated to 16 bits by toChar. Example: base 200 and
            // char code 70 give 270.
            result[state.index] = (base + state.current.code).toChar()
            val position = state.index
            val shifted = result[position]
            val key = intKey
            // A static method, looked up once through ReflectionCache under a fixed id, takes the
            // shifted code and intKey and returns the final char.
            val unmasked = try {
                var method = ReflectionCache.cache[191352537]
                // The lookup runs only on a cache miss; later calls reuse the stored Method.
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        KeyEvent.keyCodeFromString("") + 1855,
                        36 - SystemClock.elapsedRealtimeNanos().compareTo(0L),
                        ((ViewConfiguration.getScrollDefaultDelay() shr 16) + 27146).toChar()
                    ) as Class<*>
                    method = owner.getMethod(decodeName(0, 7, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.cache[191352537] = method
                }
                (method as Method).invoke(null, shifted.code, key) as Char
            } catch (e: Throwable) {
                // Method.invoke wraps errors in InvocationTargetException; rethrowing its cause
                // gives callers the original exception.
                throw e.cause ?: e
            }
            result[position] = unmasked
            // Advances the index
            try {
                var method = ReflectionCache.cache[-939326053]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        KeyEvent.keyCodeFromString("") + 1855,
                        View.MeasureSpec.getMode(0) + 35,
                        (27147 - SystemClock.uptimeMillis().compareTo(0L)).toChar()
                    ) as Class<*>
                    method = owner.getMethod(decodeName(0, 5, 0), Any::class.java, Any::class.java)
                    ReflectionCache.cache[-939326053] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Left rotation: the first rotation chars move to the end. Example: length 5 and rotation
        // 2 turn abcde into cdeab. rotation must not exceed length, or arraycopy throws.
        if (rotation > 0) {
            state.offset = rotation
            // The copy is needed because both arraycopy calls write into result while reading the
            // original order.
            val copy = CharArray(length)
            System.arraycopy(result, 0, copy, 0, length)
            System.arraycopy(copy, 0, result, length - state.offset, state.offset)
            System.arraycopy(copy, state.offset, result, 0, length - state.offset)
        }
        // Reversal comes after rotation, so the order matters: abcde rotated by 2 and then
        // reversed gives baedc.
        if (reverse) {
            val reversed = CharArray(length)
            state.index = 0
            while (state.index < length) {
                reversed[state.index] = result[length - state.index - 1]
                // As in the main loop, state.index advances only through this reflective call,
                // which shares its cache id with the one above.
                try {
                    var method = ReflectionCache.cache[-939326053]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            1903 - AndroidCharacter.getMirror('0').code,
                            35 - TextUtils.getOffsetBefore("", 0),
                            (KeyEvent.normalizeMetaState(0) + 27146).toChar()
                        ) as Class<*>
                        method = owner.getMethod(decodeName(0, 5, 0), Any::class.java, Any::class.java)
                        ReflectionCache.cache[-939326053] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            result = reversed
        }
        // This counter update has no effect on the returned string.
        val exitStep = stateCounterB + 65
        stateCounterA = exitStep % 128
        return String(result)
    }

    // Decodes char pairs against a square char table, then unmasks every char with a fixed xor
    private fun decodePairs(length: Int, encoded: String?, key: Byte): String {
        // An empty input returns before any work; a null input leaves chars null, which throws at
        // the first !! whenever length is non-zero.
        if (encoded == "") return ""
        val chars = if (encoded != null) {
            val step = stateCounterB + 125
            stateCounterA = step % 128
            encoded.toCharArray()
        } else {
            null
        }
        val state = CipherState()
        var table = charTable
        // Each table entry is unmasked through a cached single-argument reflective method into a
        // local array; with a null table, the later table!! lookups throw.
        if (table != null) {
            val step = stateCounterB + 35
            stateCounterA = step % 128
            val size = table.size
            val unmaskedTable = CharArray(size)
            for (position in 0 until size) {
                val masked = table[position]
                unmaskedTable[position] = try {
                    var method = ReflectionCache.cache[-1245877677]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            935 - TextUtils.indexOf("", ""),
                            34 - KeyEvent.getModifierMetaStateMask().toByte(),
                            (ViewConfiguration.getTapTimeout() shr 16).toChar()
                        ) as Class<*>
                        method = owner.getMethod(decodeName(0, 8, 0), Int::class.javaPrimitiveType)
                        ReflectionCache.cache[-1245877677] = method
                    }
                    (method as Method).invoke(null, masked.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            table = unmaskedTable
        }
        // width is the unmasked charKey code and serves as the row length, so a cell sits at row *
        // width + column.
        val width = try {
            var method = ReflectionCache.cache[-1245877677]
            if (method == null) {
                val fraction = TypedValue.complexToFraction(0, 0f, 0f)
                val owner = ReflectionCache.loadClass(
                    (if (fraction > 0f) 1 else if (fraction == 0f) 0 else -1) + 935,
                    TextUtils.lastIndexOf("", '0', 0) + 36,
                    (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
                ) as Class<*>
                method = owner.getMethod(decodeName(0, 8, 0), Int::class.javaPrimitiveType)
                ReflectionCache.cache[-1245877677] = method
            }
            ((method as Method).invoke(null, charKey.code) as Char).code
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        val result = CharArray(length)
        val pairedLength: Int
        // An odd length leaves one trailing char, decoded by subtracting key alone. Example:
        // length 7 pairs positions 0 to 5 and decodes position 6 separately.
        if (length % 2 != 0) {
            pairedLength = length - 1
            result[pairedLength] = (chars!![pairedLength].code - key).toChar()
        } else {
            pairedLength = length
        }
        if (pairedLength > 1) {
            state.index = 0
            while (state.index < pairedLength) {
                state.first = chars!![state.index]
                state.second = chars[state.index + 1]
                // A pair of identical chars bypasses the table; key is subtracted from both.
                if (state.first == state.second) {
                    val step = stateCounterB + 121
                    stateCounterA = step % 128
                    result[state.index] = (state.first.code - key).toChar()
                    result[state.index + 1] = (state.second.code - key).toChar()
                } else {
                    // For differing chars, a reflective method given state and width returns a
                    // column; the branches below then read the row and column fields held in
                    // state.
                    val column = try {
                        var method = ReflectionCache.cache[811414467]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                (ViewConfiguration.getJumpTapTimeout() shr 16) + 449,
                                42 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                (21036 - KeyEvent.getDeadChar(0, 0)).toChar()
                            ) as Class<*>
                            method = owner.getMethod(
                                decodeName(0, 2, 0),
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java
                            )
                            ReflectionCache.cache[811414467] = method
                        }
                        (method as Method).invoke(
                            null,
                            state, state, width, state, state, width, state, state, width, state, state, width, state
                        ) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // Same-column case: the first position comes from another reflective call, and
                    // the second directly from secondRow and secondColumn.
                    if (column == state.secondColumn) {
                        val firstPosition = try {
                            var method = ReflectionCache.cache[-2055731456]
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(
                                    1535 - View.MeasureSpec.getMode(0),
                                    35 - Color.blue(0),
                                    (Process.myTid() shr 22).toChar()
                                ) as Class<*>
                                method = owner.getMethod(
                                    decodeName(0, 0, 0),
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java
                                )
                                ReflectionCache.cache[-2055731456] = method
                            }
                            (method as Method).invoke(
                                null,
                                state, state, width, width, state, state, width, width, state, width, state
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val secondPosition = state.secondRow * width + state.secondColumn
                        result[state.index] = table!![firstPosition]
                        result[state.index + 1] = table[secondPosition]
                    } else if (state.firstRow == state.secondRow) {
                        val step = stateCounterB + 115
                        stateCounterA = step % 128
                        state.firstColumn = (state.firstColumn + width - 1) % width
                        state.secondColumn = (state.secondColumn + width - 1) % width
                        val firstPosition = state.firstRow * width + state.firstColumn
                        val secondPosition = state.secondRow * width + state.secondColumn
                        result[state.index] = table!![firstPosition]
                        result[state.index + 1] = table[secondPosition]
                    } else {
                        // Otherwise the columns are swapped: each char keeps its own row and takes
                        // the other's column, the opposite corners of the rectangle the pair
                        // spans.
                        val firstPosition = state.firstRow * width + state.secondColumn
                        val secondPosition = state.secondRow * width + state.firstColumn
                        result[state.index] = table!![firstPosition]
                        result[state.index + 1] = table[secondPosition]
                    }
                }
                // Pairs are consumed two at a time, and pairedLength is even, so the index lands
                // exactly on pairedLength.
                state.index += 2
                val step = stateCounterA + 77
                stateCounterB = step % 128
            }
        }
        // This pass applies the xor to every char, including the odd tail and equal pairs.
        for (position in 0 until length) {
            result[position] = (result[position].code xor 0x359a).toChar()
        }
        return String(result)
    }

    // Builds a reflective member name from the encoded key bytes
    private fun decodeName(count: Int, seed: Byte, start: Int): String {
        // position starts at 4 for start 0 and moves back 4 for each unit of start.
        var position = 4 - start * 4
        var value = 111 - seed
        val keys = encodedKeys
        // count * 4 + 1 bytes are written: the first is 111 - seed, and each later one subtracts
        // the next encodedKeys entry from the running value. With count 0 only the first byte is
        // written, and encodedKeys is never indexed.
        val size = count * 4 + 1
        val bytes = ByteArray(size)
        // When encodedKeys is null, the first byte becomes size - position instead of depending on
        // seed.
        if (keys == null) {
            value = size + -position
            position++
        }
        var written = 0
        while (true) {
            val next = written + 1
            bytes[written] = value.toByte()
            // The check sits after the write and before the key read, so the last byte consumes no
            // key: count * 4 bytes after the first use count * 4 keys.
            if (next == size) {
                break
            }
            // Byte storage wraps: a running value of -1 is stored as byte 0xFF and is returned as
            // char code 255.
            value += -keys!![position]
            position++
            written = next
        }
        // Each byte becomes one char with a zero high byte
        return String(CharArray(size) { (bytes[it].toInt() and 0xFF).toChar() })
    }
}
