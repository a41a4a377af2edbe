/*
 * Runs a device check session and reports its outcome to the observer passed in. refreshSession
 * first records two identifiers with ReportDispatcher and sends a report. It then checks for root
 * and hooks, ending the session on a positive or failed check. Otherwise it collects
 * InAppCoreManager.state: Idle fetches a registration for IntegrityChecker, Loading and Success
 * end the session with an error, and other states only log. Log texts and identifiers come from
 * private decoders that share the companion fields and find their helper methods by reflection,
 * caching each Method in ReflectionCache under a fixed integer key.
 */
package com.pelvinex.android.vdca.app.adapter

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.session4.DetectionType
import com.pelvinex.android.vdca.app.session4.SessionObserver
import com.pelvinex.android.vdca.app.session4.SessionSource
import com.pelvinex.android.vdca.app.session4.VICError
import com.pelvinex.android.vdca.app.config.NetworkConfig
import com.pelvinex.android.vdca.app.config.ReportDispatcher
import com.pelvinex.android.vdca.app.oq.RequestFactory
import com.pelvinex.android.vdca.app.config2.DeviceInfo2
import com.pelvinex.android.vdca.app.strings3.Strings2
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.mobileEnablement.module.inAppCore.InAppContextHolder
import com.pelvinex.mobileEnablement.module.inAppCore.InAppCoreManager
import com.pelvinex.mobileEnablement.module.inAppCore.IntegrityChecker
import com.pelvinex.mobileEnablement.module.inAppCore.InAppResult
import com.pelvinex.mobileEnablement.module.inAppCore.InAppConfig as UiConfig
import java.lang.reflect.Method

/**
 * Every onSessionEnded call in this class goes to eventSink, because getSession returns it
 * unchanged.
 */
class SecurityMonitor(private val eventSink: SessionObserver) : SessionSource {

    /**
     * Used as the key, not the value, in the first ReportDispatcher.putCustomValue call of
     * registerApp.
     */
    private val appId: String
    /**
     * Used as the key under which registerApp stores InAppCoreManager.token2.
     */
    private val appKey: String
    /**
     * Assigned only in the Idle branch of refreshSession, so reading it before an Idle state
     * arrives throws UninitializedPropertyAccessException.
     */
    private lateinit var registration: DeviceInfo2

    companion object {
        // Shared decoder state for key material and strings
        private var keyBytes: ByteArray? = byteArrayOf()
        /**
         * Passed as the second int argument to the per-character transform in decodeString.
         */
        private var seed = -109630743
        /**
         * Supplies the subtracted steps for decodeCollectorName; only its null-ness matters when a
         * one-byte name is built.
         */
        private var collectorKeyBytes: ByteArray? = byteArrayOf()
        /**
         * Only its low three bits are used: 177 and 7 gives 1, which selects the start value for
         * one method name.
         */
        private var collectorKeySeed = 177
        /**
         * Starts empty, and an empty array makes decodeCollectorString return an empty string
         * without reading anything else.
         */
        private var collectorChars = charArrayOf()
        /**
         * Passed as the seed argument to the reflective mixing step in decodeCollectorString.
         */
        private var collectorSeed = 7203413352275048252L
    }

    /**
     * Both identifiers are decoded here, so they are fixed for the object's lifetime before any
     * session call.
     */
    init {
        val pr = Process.getThreadPriority(0)
        val lp = ViewConfiguration.getLongPressTimeout()

        val x1 = (pr + 20 shr 6) + 129
        val x2 = (lp shr 16) + 4
        val x3 = TextUtils.indexOf("", "", 0) + 15
        val out1 = arrayOfNulls<Any>(1)
        decodeString(x1, x2, false, x3, "", out1)
        // The cast requires decodeString to have written a String into out1[0]; every return path
        // of decodeString writes that slot.
        appId = (out1[0] as String).intern()

        val tid = Process.myTid()
        val a2 = (tid shr 22) + 130
        val b2 = 8 - View.resolveSizeAndState(0, 0, 0)
        val c2 = AndroidCharacter.getMirror('0').code - 34
        val out2 = arrayOfNulls<Any>(1)
        decodeString(a2, b2, false, c2, "", out2)
        appKey = (out2[0] as String).intern()
    }

    override fun getSession(): SessionObserver {
        return eventSink
    }

    /**
     * Steps run in a fixed order: registration and report, root check, hook check, then state
     * collection, and each detection returns before collection starts.
     */
    override suspend fun refreshSession() {
        registerApp()

        val startLog = arrayOfNulls<Any>(1)
        decodeString(
            TextUtils.getCapsMode("", 0, 0) + 121,
            8 - SystemClock.elapsedRealtime().compareTo(0L),
            true,
            (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 25,
            "",
            startLog
        )
        HttpLogger.log((startLog[0] as String).intern())
        // Uses the same token2 value that registerApp has just stored under appKey.
        RequestFactory.setBaseUrl(InAppCoreManager.token2)

        // A failed root check is treated like a rooted device.
        val rootCheck = RootDetector.checkDeviceRooted(InAppContextHolder.getContext())
        if (rootCheck.isFailure) {
            getSession().onSessionEnded(this, RequestFactory.create(DetectionType.DeviceRootDetection))
            return
        }
        // Only a successful result of true ends the session here; false continues to the hook
        // check.
        if (rootCheck.getOrNull() == true) {
            getSession().onSessionEnded(this, RequestFactory.create(DetectionType.DeviceRootDetection))
            return
        }

        val rootLog = arrayOfNulls<Any>(1)
        decodeString(
            SystemClock.uptimeMillis().compareTo(0L) + 118,
            KeyEvent.getDeadChar(0, 0) + 18,
            false,
            31 - Color.blue(0),
            "",
            rootLog
        )
        HttpLogger.log((rootLog[0] as String).intern())

        // The session is ended before the log line is written, and the return keeps collection
        // from starting.
        if (RootDetector.isHookDetected(InAppContextHolder.getContext())) {
            getSession().onSessionEnded(this, RequestFactory.create(DetectionType.HookDetection))
            val hookLog = arrayOfNulls<Any>(1)
            decodeString(
                119 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                KeyEvent.getModifierMetaStateMask().toByte() + 22,
                false,
                31 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                "",
                hookLog
            )
            HttpLogger.log((hookLog[0] as String).intern())
            return
        }

        // Flow.collect suspends refreshSession until the flow completes or the coroutine is
        // cancelled, handling each emitted state in order.
        val flow = InAppCoreManager.state
        flow.collect { result ->
            when (result) {
                // The branches end the session without leaving collect, so later states are still
                // handled after Loading or Success.
                InAppResult.Idle -> {
                    val idleLog = arrayOfNulls<Any>(1)
                    decodeCollectorString(
                        TextUtils.getTrimmedLength("").toChar(),
                        AudioTrack.getMaxVolume().compareTo(0f) - 1,
                        (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 52,
                        idleLog
                    )
                    HttpLogger.log((idleLog[0] as String).intern())

                    val args = arrayOfNulls<Any>(1)
                    args[0] = InAppCoreManager
                    // The cast accepts null, but the !! then throws NullPointerException; a result
                    // of another type throws ClassCastException.
                    registration = (InAppCoreManager.dispatch(
                        args,
                        -1341587642,
                        1341587644,
                        System.identityHashCode(args[0])
                    ) as DeviceInfo2?)!!

                    // The registration is handed over together with this source and the same
                    // observer, so the check can report back through it.
                    IntegrityChecker.checkDevice(this, registration, getSession())
                }

                is InAppResult.Loading -> {
                    val loadingLog = arrayOfNulls<Any>(1)
                    decodeCollectorString(
                        TextUtils.getOffsetAfter("", 0).toChar(),
                        52 - (ViewConfiguration.getScrollBarSize() shr 8),
                        20 - KeyEvent.keyCodeFromString(""),
                        loadingLog
                    )
                    HttpLogger.log((loadingLog[0] as String).intern())
                    // A Loading state always ends the session with EmptyAppId; the payload of
                    // Loading is not read.
                    getSession().onSessionEnded(
                        this,
                        RequestFactory.create(DetectionType.EmptyAppId)
                    )
                }

                is InAppResult.Success -> {
                    val successLog = arrayOfNulls<Any>(1)
                    decodeCollectorString(
                        (17406 - PointF.length(0f, 0f).compareTo(0f)).toChar(),
                        View.combineMeasuredStates(0, 0) + 72,
                        TextUtils.getCapsMode("", 0, 0) + 52,
                        successLog
                    )
                    HttpLogger.log((successLog[0] as String).intern())

                    val observer = getSession()
                    // The argument array holds the factory, the detection type and the Success
                    // payload, in that order, for buildRequestFromArgs.
                    val args = arrayOfNulls<Any>(3)
                    args[0] = RequestFactory
                    args[1] = DetectionType.DeviceRegistrationFailed
                    args[2] = result.payload
                    // A result that is not a VICError fails the cast with ClassCastException
                    // before the observer is called.
                    observer.onSessionEnded(
                        this,
                        RequestFactory.buildRequestFromArgs(
                            args,
                            -214034804,
                            214034804,
                            System.identityHashCode(RequestFactory)
                        ) as VICError
                    )
                }

                else -> {
                    // Any state not matched above, including further subtypes of InAppResult, is
                    // only logged and does not end the session.
                    val otherLog = arrayOfNulls<Any>(1)
                    decodeCollectorString(
                        (40333 - SystemClock.elapsedRealtime().compareTo(0L)).toChar(),
                        TextUtils.indexOf("", '0', 0, 0) + 125,
                        Color.alpha(0) + 12,
                        otherLog
                    )
                    HttpLogger.log((otherLog[0] as String).intern())
                }
            }
        }
    }

    /**
     * Stores the two decoded identifiers with the report dispatcher and sends the report.
     */
    private suspend fun registerApp() {
        // The dispatched call must return a UiConfig; its appId becomes the value stored under
        // this object's appId key.
        val args = arrayOfNulls<Any>(1)
        args[0] = InAppCoreManager
        ReportDispatcher.putCustomValue(
            appId,
            (InAppCoreManager.dispatch(
                args,
                -542447176,
                542447177,
                System.identityHashCode(args[0])
            ) as UiConfig).appId
        )
        // Both values are stored before sendReport, so the report is sent after both
        // putCustomValue calls.
        ReportDispatcher.putCustomValue(appKey, InAppCoreManager.token2)
        val context = InAppContextHolder.getContext()
        val configuration = InAppCoreManager.uiConfigValue
        // The network settings come from parsing the session environment string, done fresh on
        // each refresh.
        val network = NetworkConfig(Strings2.parse(InAppCoreManager.session.environment))
        ReportDispatcher.sendReport(context, configuration, network)
    }

    /**
     * String decoding pipeline:
     * 1) Shift each source character by [enciphered], then transform it reflectively
     * 2) Optional rotation toward front by [r]
     * 3) Optional reversal of the character order
     */
    private fun decodeString(
        enciphered: Int,
        r: Int,
        reverse_nibbles: Boolean,
        len: Int,
        inputRaw: String?,
        out: Array<Any?>?
    ) {
        // An empty source returns an empty string at once; a null source with positive len throws
        // NullPointerException at sb!!.
        if (inputRaw == "") { out!![0] = ""; return }
        val sb = inputRaw?.toCharArray()
        // len sets the output size, so a source shorter than len throws
        // ArrayIndexOutOfBoundsException when read.
        var t = CharArray(len)
        // The same DecodeState carries index, current char and shift between this loop and the
        // reflective advance method.
        val chunks = DecodeState()
        chunks.index = 0
        while (chunks.index < len) {
            chunks.current = sb!![chunks.index]
            // The offset is added to the char code and truncated to 16 bits; for example offset 2
            // on code 65 gives 67.
            t[chunks.index] = (enciphered + chunks.current.code).toChar()
            val position = chunks.index
            val encoded = t[position]
            // The static method takes the shifted code and seed and returns the Char that replaces
            // the shifted value at the same position.
            val transformed = try {
                val args = arrayOfNulls<Any>(2)
                args[1] = seed
                args[0] = encoded.code
                // The first lookup loads the class, builds the method name and caches the Method;
                // later calls reuse the cached one.
                var method = ReflectionCache.cache.get(191352537)
                if (method == null) {
                    val cls = ReflectionCache.loadClass(
                        1855 - TextUtils.indexOf("", "", 0, 0),
                        34 - Process.getGidForName(""),
                        (27147 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L)).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeKeyBytes(0, 0, 0, name)
                    method = cls.getMethod(
                        name[0] as String,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.cache.put(191352537, method)
                }
                (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                // Reflection wraps thrown exceptions, so the cause is rethrown to let callers see
                // the original exception.
                throw e.cause ?: e
            }
            t[position] = transformed

            // The index is advanced by a reflectively resolved method.
            try {
                // The loop has no other increment, so it ends only if this call advances
                // chunks.index.
                val args = arrayOfNulls<Any>(2)
                args[1] = chunks
                args[0] = chunks
                var method = ReflectionCache.cache.get(-939326053)
                if (method == null) {
                    val cls = ReflectionCache.loadClass(
                        PointF.length(0f, 0f).compareTo(0f) + 1855,
                        (ViewConfiguration.getTouchSlop() shr 8) + 35,
                        (27145 - ImageFormat.getBitsPerPixel(0)).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeKeyBytes(0, 1, 0, name)
                    method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.cache.put(-939326053, method)
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Rotates left by r: for len 5 and r 2, "abcde" becomes "cdeab"; r above len makes
        // arraycopy throw, and r of zero or less skips the step.
        if (r > 0) {
            chunks.shift = r
            val result = CharArray(len)
            System.arraycopy(t, 0, result, 0, len)
            // The first r chars of the copy move to the end of t.
            System.arraycopy(result, 0, t, len - chunks.shift, chunks.shift)
            // The remaining len minus r chars move to the front of t.
            System.arraycopy(
                result,
                chunks.shift,
                t,
                0,
                len - chunks.shift
            )
        }

        // Reverses the char order, so "abc" becomes "cba".
        if (reverse_nibbles) {
            val result = CharArray(len)
            chunks.index = 0
            // As in the main loop, progress depends on the reflective advance of chunks.index.
            while (chunks.index < len) {
                result[chunks.index] = t[len - chunks.index - 1]
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = chunks
                    args[0] = chunks
                    var method = ReflectionCache.cache.get(-939326053)
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            1855 - View.combineMeasuredStates(0, 0),
                            35 - KeyEvent.keyCodeFromString(""),
                            (27145 - TextUtils.indexOf("", '0', 0)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeKeyBytes(0, 1, 0, name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-939326053, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The reversed array replaces t, so the final string reflects both the rotation and
            // the reversal.
            t = result
        }

        out!![0] = String(t)
    }

    /**
     * Builds a method name from [keyBytes].
     */
    private fun decodeKeyBytes(
        start: Short,
        base: Short,
        size: Short,
        out: Array<Any?>,
    ) {
        // Reads the shared companion array, so every name built here uses the same steps.
        val bucket = keyBytes
        // Output length is size times 3 plus 1; every call in this class passes size 0, giving one
        // byte.
        val len = size * 3 + 1
        // The first byte is base times 2 plus 104, so base 0 gives 104 and base 1 gives 106.
        var enc = base * 2 + 104
        var idx = 4 - start * 3
        val expanded = ByteArray(len)
        var w: Int
        var step: Int

        // With a null array the first step is len, so the first byte is enc minus len, and any
        // longer name throws at bucket!!.
        if (bucket == null) {
            step = len
            w = 0
        } else {
            // With a non-null array the first byte is enc itself, and a one-byte name returns
            // before the array is read.
            expanded[0] = enc.toByte()
            w = 1
            if (w == len) {
                out[0] = String(expanded, Charsets.ISO_8859_1)
                return
            }
            step = bucket[idx].toInt()
        }
        while (true) {
            // Each later byte is the previous value minus the next step: start 104 with steps 1
            // and 2 gives 104, 103, 101.
            enc += -step
            idx++
            expanded[w++] = enc.toByte()
            if (w == len) {
                break
            }
            step = bucket!![idx].toInt()
        }

        // ISO_8859_1 maps each byte to one char from 0 to 255, negative bytes landing in 128 to
        // 255.
        out[0] = String(expanded, Charsets.ISO_8859_1)
    }

    /**
     * Decodes [length] characters of [collectorChars] from [start], mixing each one with [key].
     */
    private fun decodeCollectorString(key: Char, start: Int, length: Int, out: Array<Any?>) {
        // Only the shared array is checked for emptiness; start plus length past its end throws
        // ArrayIndexOutOfBoundsException.
        if (collectorChars.isEmpty()) { out[0] = ""; return }
        val holder = IndexHolder()
        // Holds the mixed values of the first pass until the second pass turns them into chars.
        val values = LongArray(length)
        holder.index = 0
        while (holder.index < length) {
            val position = holder.index
            val encoded = collectorChars[start + holder.index]
            // The first static call turns the char code into a Long that feeds the mixing step.
            val expanded = try {
                val args = arrayOf<Any?>(encoded.code)
                var method = ReflectionCache.cache.get(982565968)
                if (method == null) {
                    val cls = ReflectionCache.loadClass(
                        Process.getElapsedCpuTime().compareTo(0L) + 694,
                        (KeyEvent.getMaxKeyCode() shr 16) + 33,
                        (ExpandableListView.getPackedPositionGroup(0L) + 8571).toChar()
                    ) as Class<*>
                    // Both bytes are 0, so decodeCollectorName builds a one-byte name from start
                    // value 107.
                    val first: Byte = 0
                    val second: Byte = first
                    val name = arrayOfNulls<Any>(1)
                    decodeCollectorName(first.toShort(), second, second, name)
                    method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.cache.put(982565968, method)
                }
                (method as Method).invoke(null, *args) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            val index = holder.index.toLong()
            val mixSeed = collectorSeed
            // Mixing combines the widened value, the position, collectorSeed and the key's code,
            // so equal chars at different positions can give different results.
            val mixed = try {
                val args = arrayOfNulls<Any>(4)
                args[3] = key.code
                args[2] = mixSeed
                args[1] = index
                args[0] = expanded
                var method = ReflectionCache.cache.get(-1144030592)
                if (method == null) {
                    val cls = ReflectionCache.loadClass(
                        413 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L),
                        34 - Process.getGidForName(""),
                        (32578 - View.combineMeasuredStates(0, 0)).toChar()
                    ) as Class<*>
                    // With collectorKeySeed 177 this gives first 1 and second 0, a one-byte name
                    // from value 108.
                    val first = (collectorKeySeed and 7).toByte()
                    val second = (first - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeCollectorName(first.toShort(), second, second, name)
                    method = cls.getMethod(
                        name[0] as String,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.cache.put(-1144030592, method)
                }
                (method as Method).invoke(null, *args) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            values[position] = mixed

            // The loop ends only if this reflective call advances holder.index.
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = holder
                args[0] = holder
                var method = ReflectionCache.cache.get(997724515)
                if (method == null) {
                    val cls = ReflectionCache.loadClass(
                        1143 - (KeyEvent.getMaxKeyCode() shr 16),
                        TextUtils.lastIndexOf("", '0') + 36,
                        (TextUtils.getOffsetAfter("", 0) + 24942).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    // Start 6 with size 0 builds a one-byte name from value 113.
                    decodeCollectorName(6, 0, 0, name)
                    method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.cache.put(997724515, method)
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // A second pass keeps the low 16 bits of each mixed Long, through Int to Char.
        val chars = CharArray(length)
        holder.index = 0
        while (holder.index < length) {
            chars[holder.index] = values[holder.index].toInt().toChar()
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = holder
                args[0] = holder
                // Uses the same cached Method as the first pass, so only the first advance in the
                // process resolves it.
                var method = ReflectionCache.cache.get(997724515)
                if (method == null) {
                    val cls = ReflectionCache.loadClass(
                        TextUtils.indexOf("", "") + 1143,
                        35 - (KeyEvent.getMaxKeyCode() shr 16),
                        ((KeyEvent.getMaxKeyCode() shr 16) + 24942).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeCollectorName(6, 0, 0, name)
                    method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.cache.put(997724515, method)
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        out[0] = String(chars)
    }

    /**
     * Builds a method name from [collectorKeyBytes].
     */
    private fun decodeCollectorName(start: Short, offset: Byte, size: Byte, out: Array<Any?>) {
        // The first byte starts at start plus 107, so start 0 gives 107.
        var value = start + 107
        val source = collectorKeyBytes
        // Output length is size times 4 plus 1, and the step index starts at 4 minus offset times
        // 4.
        var idx = 4 - offset * 4
        val len = size * 4 + 1
        val bytes = ByteArray(len)
        // A null source shifts the index and negates the start value against len, so start 0 with
        // size 0 gives 1 minus 107, which is -106.
        if (source == null) {
            idx++
            value = -value + len
        }
        var w = 0
        // Each pass writes the current value as a byte and returns once len bytes are written, so
        // size 0 never reads the source.
        while (true) {
            val next = w + 1
            bytes[w] = value.toByte()
            if (next == len) {
                out[0] = String(bytes, Charsets.ISO_8859_1)
                return
            }
            // Each following byte subtracts the next source step; a null source with more than one
            // byte throws NullPointerException here.
            val step = source!![idx]
            idx++
            value = -step + value
            w = next
        }
    }

}
