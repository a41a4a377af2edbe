/*
 * Sends app events to one EventSink as an ordered map of text keys to values, with the current
 * formatted time added under its own key. initReporter must run first: it builds the sink through
 * ReportDispatcher, seeds it with getDeviceId's value, the result of SdkFacade.handler.sessionId()
 * and one more decoded entry, and stores it in reporter. Each report method reads reporter and
 * builds and sends no map while it is null. Every key and several values are rebuilt at runtime by
 * decodeText or decodeKeyed from the tables and keys set in init, with helper methods found by
 * reflection and kept in ReflectionCache. The counter fields are shared state that every call
 * updates.
 */
package com.pelvinex.android.vdca.app.links

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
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
import com.pelvinex.android.vdca.app.config.ClientContext
import com.pelvinex.android.vdca.app.config.EventSink
import com.pelvinex.android.vdca.app.config.ReportDispatcher
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.vdca.app.util.DecodeState4
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.TimeZone

/**
 * As a Kotlin object there is one instance, and its init block runs once on first access, so the
 * tables and keys are set before any method body here reads them.
 */
object EventReporter {

    // XOR mask applied to the key fields and table entries
    private const val TABLE_MASK = -0x36907d1250ae207dL

    /**
     * Byte table that decodeName walks forward, subtracting each entry from a running value to
     * build a method name.
     */
    private var nameTable: ByteArray? = null
    private var nameTableSeed = 0
    /**
     * Masked offset: indexKey xor TABLE_MASK is added to table positions in decodeText.
     */
    private var indexKey = 0
    /**
     * Passed unmasked to the length helper in decodeText, and added after unmasking to a length
     * read from a table.
     */
    private var lengthKey = 0
    /**
     * Combined with fixed constants in decodeKeyed, by AND in one branch and XOR in the other, to
     * mask each character's raw value.
     */
    private var charKey = 0L

    /**
     * Sink set by initReporter; every report method reads it once into a local and sends nothing
     * while it is null.
     */
    private var reporter: EventSink? = null

    /**
     * Primary source of encoded entries for decodeText; when it is null, decodeText reads
     * shortTable instead.
     */
    private var byteTable: ByteArray? = null
    /**
     * Passed unchanged to the first-character helper in decodeText.
     */
    private var stepKey = 0
    private var shortTable: ShortArray? = null

    // Rolling counters that select between equivalent branches
    private var decodeCounterA = 0
    private var decodeCounterB = 0
    private var callCounterA = 0
    private var callCounterB = 0

    /**
     * initNameTable runs before initKeys because the reflective lookups made by the decoders call
     * decodeName, which reads nameTable.
     */
    init {
        initNameTable()
        decodeCounterA = 0
        decodeCounterB = 1
        callCounterA = 0
        callCounterB = 1
        initKeys()
        // With callCounterB just set to 1, step is 92, so callCounterA starts at 92 % 128 = 92.
        val step = callCounterB + 91
        callCounterA = step % 128
    }

    /**
     * Static entry point for the timestamp; checkA, checkB and identity are not read, and args[0]
     * must be this object because nowString casts it to EventReporter, which throws
     * ClassCastException for any other value.
     */
    @JvmStatic
    fun formatTimestamp(args: Array<Any?>, checkA: Int, checkB: Int, identity: Int): Any? {
        return nowString(args)
    }

    /**
     * Builds the sink for userId and seeds it with three entries before any report can be sent;
     * calling it again replaces reporter with a new sink.
     */
    fun initReporter(context: Context, userId: String) {
        val step = callCounterA + 71
        callCounterB = step % 128
        val sessionId = SdkFacade.handler.sessionId()
        val logger = ReportDispatcher.createLogger(userId)
        // Each decoded key is interned, so equal keys share one String instance across calls; map
        // lookups still compare by equals.
        logger.put(decodeKeyed("", 467 - ExpandableListView.getPackedPositionGroup(0L)).intern(),
            getDeviceId(context))
        val sessionKey = decodeText(
            -65 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
            (24 - AndroidCharacter.getMirror('0').code).toByte(),
            -2129629490 + (ViewConfiguration.getMaximumFlingVelocity() shr 16),
            TextUtils.indexOf("", "", 0).toShort(),
            -1143886558 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
        ).intern()
        logger.put(sessionKey, sessionId + "")
        val platformKey = decodeKeyed("", (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 43261).intern()
        val platformValue = decodeText(
            -63 - Gravity.getAbsoluteGravity(0, 0),
            (Color.rgb(0, 0, 0) + 16777280).toByte(),
            ExpandableListView.getPackedPositionChild(0L) - 2129629521,
            (Process.myTid() shr 22).toShort(),
            TextUtils.getCapsMode("", 0, 0) - 1143886546
        ).intern()
        logger.put(platformKey, platformValue)
        // reporter is assigned only after all three puts, so the report methods never see a sink
        // that this call has only partly seeded.
        reporter = logger
        val nextStep = callCounterA + 39
        callCounterB = nextStep % 128
        if (nextStep % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Formats the current wall-clock time with a date pattern and a time zone id, both rebuilt by
     * decodeText on each call.
     */
    private fun nowString(args: Array<Any?>): String {
        args[0] as EventReporter
        // Thread CPU time and the packed position are only used to form decodeText arguments; they
        // play no part in the time that is formatted.
        val threadTime = SystemClock.currentThreadTimeMillis()
        val groupPosition = ExpandableListView.getPackedPositionForGroup(0)
        val pattern = decodeText(
            threadTime.compareTo(-1L) - 54,
            (groupPosition.compareTo(0L) - 97).toByte(),
            ImageFormat.getBitsPerPixel(0) - 2129629483,
            Drawable.resolveOpacity(0, 0).toShort(),
            -1143886533 - ImageFormat.getBitsPerPixel(0)
        ).intern()
        // A new SimpleDateFormat is built on each call, so no formatter instance is shared between
        // calls.
        val format = SimpleDateFormat(pattern)
        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val scrollFriction = ViewConfiguration.getScrollFriction()
        val zone = decodeText(
            (ViewConfiguration.getKeyRepeatDelay() shr 16) - 75,
            ((if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) - 59).toByte(),
            Drawable.resolveOpacity(0, 0) - 2129629520,
            ExpandableListView.getPackedPositionType(0L).toShort(),
            (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) - 1143886509
        ).intern()
        // TimeZone.getTimeZone returns GMT for an id it does not recognize, so an unknown decoded
        // zone falls back to GMT rather than failing.
        format.timeZone = TimeZone.getTimeZone(zone)
        val currentTimeMillis = System.currentTimeMillis()
        // The timestamp comes from System.currentTimeMillis, so it follows the device clock and
        // can move backward if that clock is changed.
        val formatted = format.format(Date(currentTimeMillis))
        val step = callCounterA + 17
        callCounterB = step % 128
        if (step % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
        return formatted
    }

    /**
     * Sends one event whose map holds result under a decoded key, a second decoded key and value,
     * and the timestamp; page, event and category come from the caller unchanged.
     */
    fun reportEvent(page: String, event: String, category: String, result: String) {
        val step = callCounterA + 95
        callCounterB = step % 128
        if (step % 2 != 0) {
            val r = reporter
            if (r != null) {
                // LinkedHashMap keeps insertion order, so the sink sees the entries in the order
                // they are put here.
                val map = LinkedHashMap<String, Any>()
                map[decodeKeyed("", 39791 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).intern()] = result
                val platformKey = decodeKeyed("", Color.green(0) + 43261).intern()
                val groupPosition = ExpandableListView.getPackedPositionForGroup(0)
                val groupPosition1 = ExpandableListView.getPackedPositionForGroup(0)
                map[platformKey] = decodeText(
                    -63 - Gravity.getAbsoluteGravity(0, 0),
                    (64 - groupPosition.compareTo(0L)).toByte(),
                    -2129629522 - groupPosition1.compareTo(0L),
                    (ViewConfiguration.getTapTimeout() shr 16).toShort(),
                    Process.getGidForName("") - 1143886545
                ).intern()
                val timeKey = decodeText(
                    -65 - View.MeasureSpec.getMode(0),
                    (-50 - Color.green(0)).toByte(),
                    TextUtils.getOffsetBefore("", 0) - 2129629488,
                    ((Process.getThreadPriority(0) + 20) shr 6).toShort(),
                    View.MeasureSpec.getMode(0) - 1143886506
                ).intern()
                val args = arrayOfNulls<Any>(1)
                args[0] = this
                // The cast to String holds because formatTimestamp returns nowString's result.
                map[timeKey] = formatTimestamp(args, 2095818713, -2095818713, System.identityHashCode(args[0])) as String
                // ClientContext bundles the caller's page, event and category with the map, and
                // the sink's handle receives it.
                r.handle(ClientContext(page, event, category, map))
                val nextStep = callCounterA + 41
                callCounterB = nextStep % 128
            }
            return
        }
        throw NullPointerException()
    }

    /**
     * Like reportEvent, but adds extra under its own decoded key only when it is non-null, so the
     * map holds two entries without it and three with it.
     */
    fun reportEventWithExtra(
        page: String,
        event: String,
        category: String,
        result: String,
        extra: String? = null
    ) {
        val step = callCounterB + 11
        callCounterA = step % 128
        val r = reporter
        if (r != null) {
            val map = LinkedHashMap<String, Any>()
            val complexToFloat = TypedValue.complexToFloat(0)
            // The sign test on complexToFloat(0) yields -1, 0 or 1, which is added to the base
            // number given to decodeKeyed.
            map[decodeKeyed("", (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 39791).intern()] = result
            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            val threadTime = SystemClock.currentThreadTimeMillis()
            val timeKey = decodeText(
                elapsedRealtimeNanos.compareTo(0L) - 66,
                (-51 - Process.getGidForName("")).toByte(),
                (ViewConfiguration.getLongPressTimeout() shr 16) - 2129629488,
                (threadTime.compareTo(-1L) - 1).toShort(),
                ((Process.getThreadPriority(0) + 20) shr 6) - 1143886506
            ).intern()
            val args = arrayOfNulls<Any>(1)
            args[0] = this
            map[timeKey] = formatTimestamp(args, 2095818713, -2095818713, System.identityHashCode(args[0])) as String
            if (extra != null) {
                val nextStep = callCounterA + 111
                callCounterB = nextStep % 128
                // The parity of the updated counter picks one of two decodeKeyed calls with
                // different key numbers to build the key for extra.
                val extraKey = if (nextStep % 2 == 0) {
                    decodeKeyed("", 11924 / Color.argb(0, 0, 0, 1))
                } else {
                    decodeKeyed("", Color.argb(0, 0, 0, 0) + 1361)
                }
                map[extraKey.intern()] = extra
            }
            r.handle(ClientContext(page, event, category, map))
        }
    }

    /**
     * Sends one event whose map holds the two arguments joined as one value plus the timestamp,
     * while page, event and category are all decoded here rather than supplied by the caller.
     */
    fun reportPair(param: String, value: String) {
        val step = callCounterA + 71
        callCounterB = step % 128
        val r = reporter
        if (r != null) {
            val map = LinkedHashMap<String, Any>()
            val pairKey = decodeText(
                (Process.myTid() shr 22) - 71,
                (40 - TextUtils.indexOf("", "")).toByte(),
                Process.getGidForName("") - 2129629507,
                Color.red(0).toShort(),
                -1143886494 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
            )
            // The two parts are joined with one space, so "alpha" and "beta" are stored as "alpha
            // beta"; an empty param still leaves the leading space.
            map[pairKey.intern()] = "$param $value"
            val uptimeMillis = SystemClock.uptimeMillis()
            val timeKey = decodeText(
                -65 - KeyEvent.getDeadChar(0, 0),
                (uptimeMillis.compareTo(0L) - 51).toByte(),
                Drawable.resolveOpacity(0, 0) - 2129629488,
                (ExpandableListView.getPackedPositionChild(0L) + 1).toShort(),
                TextUtils.getCapsMode("", 0, 0) - 1143886506
            ).intern()
            val args = arrayOfNulls<Any>(1)
            args[0] = this
            map[timeKey] = formatTimestamp(args, 2095818713, -2095818713, System.identityHashCode(args[0])) as String
            val elapsedRealtime = SystemClock.elapsedRealtime()
            // The sign of elapsedRealtime compared with 0 is added to the base number, so the
            // decodeKeyed key changes with that sign.
            val page = decodeKeyed("", elapsedRealtime.compareTo(0L) + 4336).intern()
            val groupPosition = ExpandableListView.getPackedPositionForGroup(0)
            val maxVolume = AudioTrack.getMaxVolume()
            val event = decodeText(
                -59 - groupPosition.compareTo(0L),
                ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) - 54).toByte(),
                -2129629494 + (ViewConfiguration.getDoubleTapTimeout() shr 16),
                View.getDefaultSize(0, 0).toShort(),
                -1143886488 - ExpandableListView.getPackedPositionType(0L)
            ).intern()
            val category = decodeKeyed("", View.getDefaultSize(0, 0) + 8969).intern()
            // The map is sent under decoded page, event and category names rather than caller
            // values.
            r.handle(ClientContext(page, event, category, map))
            return
        }
        val nextStep = callCounterA + 43
        callCounterB = nextStep % 128
        if (nextStep % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Sends one event with first and second joined by a space under one key, a fixed decoded key
     * and value pair, third, fourth and fifth under their own decoded keys, and the timestamp.
     */
    fun reportFields(first: String, second: String, third: String, fourth: String, fifth: String) {
        val step = callCounterA + 37
        callCounterB = step % 128
        if (step % 2 != 0) {
            val r = reporter
            if (r != null) {
                val map = LinkedHashMap<String, Any>()
                val pairKey = decodeText(
                    -71 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                    (40 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toByte(),
                    -2129629508 - ExpandableListView.getPackedPositionGroup(0L),
                    KeyEvent.normalizeMetaState(0).toShort(),
                    -1143886494 - View.resolveSizeAndState(0, 0, 0)
                )
                // With first "a" and second "b" the stored value is "a b".
                map[pairKey.intern()] = "$first $second"
                val fixedKey = decodeKeyed("", 25339 - View.getDefaultSize(0, 0)).intern()
                // Both the key and its value are decoded constants, so this entry is the same for
                // every call.
                map[fixedKey] = decodeKeyed("", 58631 - Color.blue(0)).intern()
                val minVolume = AudioTrack.getMinVolume()
                // The sign of AudioTrack.getMinVolume() is added to 27043, so the key number
                // depends on that sign.
                map[decodeKeyed("", (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 27043).intern()] = third
                val elapsedCpuTime = Process.getElapsedCpuTime()
                val groupPosition = ExpandableListView.getPackedPositionForGroup(0)
                val fourthKey = decodeText(
                    elapsedCpuTime.compareTo(0L) - 69,
                    (ImageFormat.getBitsPerPixel(0) + 22).toByte(),
                    -2129629504 - ((Process.getThreadPriority(0) + 20) shr 6),
                    (ViewConfiguration.getEdgeSlop() shr 16).toShort(),
                    -1143886470 - groupPosition.compareTo(0L)
                )
                map[fourthKey.intern()] = fourth
                val fifthKey = decodeText(
                    -63 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                    ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 17).toByte(),
                    TextUtils.getCapsMode("", 0, 0) - 2129629487,
                    (KeyEvent.getModifierMetaStateMask().toByte() + 1).toShort(),
                    -1143886462 - TextUtils.lastIndexOf("", '0', 0)
                )
                map[fifthKey.intern()] = fifth
                val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                val timeKey = decodeText(
                    (KeyEvent.getMaxKeyCode() shr 16) - 65,
                    (KeyEvent.keyCodeFromString("") - 50).toByte(),
                    -2129629488 - (ViewConfiguration.getPressedStateDuration() shr 16),
                    (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1).toShort(),
                    -1143886506 - (ViewConfiguration.getTapTimeout() shr 16)
                ).intern()
                val args = arrayOfNulls<Any>(1)
                args[0] = this
                map[timeKey] = formatTimestamp(args, 2095818713, -2095818713, System.identityHashCode(args[0])) as String
                // The page, event and category sent here are decoded, as in reportPair, so the
                // caller's five strings appear only as map values.
                val page = decodeText(
                    (ViewConfiguration.getKeyRepeatTimeout() shr 16) - 67,
                    (-125 - KeyEvent.getDeadChar(0, 0)).toByte(),
                    -2129629508 - (ViewConfiguration.getScrollBarSize() shr 8),
                    (ViewConfiguration.getPressedStateDuration() shr 16).toShort(),
                    TextUtils.indexOf("", "", 0) - 1143886447
                ).intern()
                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                val elapsedRealtime = SystemClock.elapsedRealtime()
                val event = decodeText(
                    View.MeasureSpec.getMode(0) - 59,
                    (zoomControlsTimeout.compareTo(0L) - 54).toByte(),
                    ImageFormat.getBitsPerPixel(0) - 2129629493,
                    (elapsedRealtime.compareTo(0L) - 1).toShort(),
                    -1143886488 - Color.blue(0)
                ).intern()
                val category = decodeKeyed("", Color.argb(0, 0, 0, 0) + 8969).intern()
                r.handle(ClientContext(page, event, category, map))
                val nextStep = callCounterB + 65
                callCounterA = nextStep % 128
                if (nextStep % 2 != 0) {
                    throw ArithmeticException("/ by zero")
                }
                return
            }
            val nextStep = callCounterA + 25
            callCounterB = nextStep % 128
            return
        }
        throw NullPointerException()
    }

    /**
     * Reads two system properties whose names are rebuilt by the decoders and returns true when
     * either holds a non-empty value.
     */
    private fun isTampered(): Boolean {
        var tampered = false
        try {
            // System.getProperty returns null for a property that is not set, and the null checks
            // below treat that the same as an empty value.
            val first = System.getProperty(decodeKeyed("", Gravity.getAbsoluteGravity(0, 0) + 63409).intern())
            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
            val second = System.getProperty(
                decodeText(
                    Color.red(0) - 64,
                    (2 - (ViewConfiguration.getTapTimeout() shr 16)).toByte(),
                    -2129629500 + TextUtils.lastIndexOf("", '0'),
                    Color.red(0).toShort(),
                    -1143886436 - globalActionKeyTimeout.compareTo(0L)
                ).intern()
            )
            var firstSet = false
            if (first != null) {
                val step = callCounterA + 35
                callCounterB = step % 128
                if (first.length > 0) {
                    firstSet = true
                }
            }
            // When the first property is non-empty the second is not inspected; the second is
            // checked only when the first is null or empty.
            if (firstSet) {
                tampered = true
            } else if (second != null) {
                val step = callCounterA + 79
                callCounterB = step % 128
                if (step % 2 != 0) {
                    if (second.length > 0) {
                        tampered = true
                    }
                } else {
                    throw NullPointerException()
                }
            }
            // Both values are logged whether or not they are set; string concatenation writes a
            // missing one as "null".
            HttpLogger.log("" + first + " " + second)
            return tampered
        } catch (e: Exception) {
            HttpLogger.log("" + e.localizedMessage)
            return tampered
        }
    }

    /**
     * Returns an id built by decodeKeyed and logs it; the result of isTampered only drives counter
     * updates and does not alter the text returned.
     */
    fun getDeviceId(context: Context): String {
        val step = callCounterB + 15
        callCounterA = step % 128
        val threadTime = SystemClock.currentThreadTimeMillis()
        // The sign of the thread CPU time compared with -1 is added to the base number, so the
        // decodeKeyed key depends on that comparison.
        var id = decodeKeyed("", threadTime.compareTo(-1L) + 32202).intern()
        if (isTampered()) {
            val nextStep = callCounterB + 33
            callCounterA = nextStep % 128
            if (nextStep % 2 != 0) {
                throw NullPointerException()
            }
            id = id + ""
            val finalStep = callCounterB + 75
            callCounterA = finalStep % 128
        }
        HttpLogger.log("" + id)
        return id
    }

    // Decodes a string from the byte or short table, starting at the given offset
    private fun decodeText(lengthSeed: Int, mask: Byte, salt: Int, shift: Short, offset: Int): String {
        // An empty byteTable makes the method return an empty string before any helper is looked
        // up.
        if (byteTable?.isEmpty() == true) return ""
        val state = DecodeState4()
        val builder = StringBuilder()
        val lengthKeyValue = lengthKey
        // The helper is looked up once under a fixed cache id and reused; its result is the
        // character count, or -1 to ask for the length to be read from a table.
        var count = try {
            var method: Any? = ReflectionCache.cache.get(846770629)
            if (method == null) {
                val owner = ReflectionCache.loadClass(
                    935 - Color.green(0),
                    35 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                    ((Process.getThreadPriority(0) + 20) shr 6).toChar()
                ) as Class<*>
                val b2: Byte = 0
                val b3 = (b2 - 1).toByte()
                method = owner.getMethod(
                    decodeName(b2.toInt(), b3.toShort(), (b3 + 1).toByte().toShort()),
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                )
                ReflectionCache.cache.put(846770629, method)
            }
            (method as Method).invoke(null, lengthSeed, lengthKeyValue) as Int
        } catch (t: Throwable) {
            // Method.invoke wraps a helper's exception in InvocationTargetException; rethrowing
            // the cause lets callers see the helper's own exception.
            throw t.cause ?: t
        }
        // negative is 1 only when the helper returned -1, and the check on the next line enters
        // the table read only in that case.
        val negative = if (count == -1) 1 else 0
        if ((negative xor 1) != 1) {
            // Each byte is passed through a second helper into a new array, which is kept only so
            // the check below can tell that byteTable was non-null.
            var table = byteTable
            if (table != null) {
                val step = decodeCounterA + 93
                decodeCounterB = step % 128
                val length = table.size
                val bytes = ByteArray(length)
                var index = 0
                while (index < length) {
                    val loopStep = decodeCounterB + 111
                    decodeCounterA = loopStep % 128
                    val value = table[index]
                    val decodedByte = try {
                        var method: Any? = ReflectionCache.cache.get(-1246920362)
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                935 - (ViewConfiguration.getTapTimeout() shr 16),
                                Gravity.getAbsoluteGravity(0, 0) + 35,
                                (TextUtils.indexOf("", '0', 0) + 1).toChar()
                            ) as Class<*>
                            val b3: Byte = -1
                            method = owner.getMethod(
                                decodeName(54, b3.toShort(), (b3 + 1).toByte().toShort()),
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache.put(-1246920362, method)
                        }
                        (method as Method).invoke(null, value.toInt()) as Byte
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    bytes[index] = decodedByte
                    index++
                    val endStep = decodeCounterA + 35
                    decodeCounterB = endStep % 128
                }
                table = bytes
            }
            if (table != null) {
                val source = byteTable
                val indexKeyValue = indexKey
                // The position comes from the same two-int helper as the count, fed offset and
                // indexKey.
                val position = try {
                    var method: Any? = ReflectionCache.cache.get(846770629)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            935 - KeyEvent.keyCodeFromString(""),
                            Process.getGidForName("") + 36,
                            View.MeasureSpec.makeMeasureSpec(0, 0).toChar()
                        ) as Class<*>
                        val b2: Byte = 0
                        val b3 = (b2 - 1).toByte()
                        method = owner.getMethod(
                            decodeName(b2.toInt(), b3.toShort(), (b3 + 1).toByte().toShort()),
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectionCache.cache.put(846770629, method)
                    }
                    (method as Method).invoke(null, offset, indexKeyValue) as Int
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                // The length is the unmasked byte entry plus the unmasked lengthKey, cut to a
                // signed byte: 10 plus 3 gives 13, while 120 plus 20 gives 140, which wraps to
                // -116, and the count check below then yields an empty string.
                count = ((source!![position].toLong() xor TABLE_MASK).toInt().toByte() +
                        (lengthKey.toLong() xor TABLE_MASK).toInt()).toByte().toInt()
            } else {
                // When byteTable is null the length comes from shortTable at offset plus the
                // unmasked indexKey, cut to a signed short.
                count = ((shortTable!![offset + (indexKey.toLong() xor TABLE_MASK).toInt()].toLong() xor TABLE_MASK)
                    .toInt().toShort() + (lengthKey.toLong() xor TABLE_MASK).toInt()).toShort().toInt()
            }
        }
        // A count of zero or less skips decoding, and the method returns an empty string.
        if (count > 0) {
            // Decoding starts at the far end of the entry run and walks toward lower positions;
            // negative adds one when the length came from a table.
            state.position = offset + count - 2 + (indexKey.toLong() xor TABLE_MASK).toInt() + negative
            val stepKeyValue = stepKey
            // This helper fills state.current with the first character from state, salt and
            // stepKey, and returns a StringBuilder that receives that character.
            val appended = try {
                var method: Any? = ReflectionCache.cache.get(-219123484)
                if (method == null) {
                    val classSeed = 276 - TextUtils.lastIndexOf("", '0', 0)
                    val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    method = (ReflectionCache.loadClass(
                        classSeed,
                        35 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
                        TextUtils.getCapsMode("", 0, 0).toChar()
                    ) as Class<*>).getMethod(
                        "", Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java
                    )
                    ReflectionCache.cache.put(-219123484, method)
                }
                (method as Method).invoke(null, state, salt, stepKeyValue, builder)
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            (appended as StringBuilder).append(state.current)
            state.previous = state.current
            // The unmasked copy made here is only checked for null, to choose between byteTable
            // and shortTable in the loop.
            var table = byteTable
            if (table != null) {
                val length = table.size
                val bytes = ByteArray(length)
                for (index in 0 until length) {
                    bytes[index] = (table[index].toLong() xor TABLE_MASK).toInt().toByte()
                }
                table = bytes
            }
            val hasTable = if (table != null) 1 else 0
            state.count = 1
            // state.count starts at 1 because the first character is already appended, so the loop
            // reads count - 1 more entries.
            while (state.count < count) {
                if (hasTable != 0) {
                    val b = (byteTable!![state.position--].toLong() xor TABLE_MASK).toInt().toByte()
                    // Each character is the previous code plus ((entry + shift) xor mask): with
                    // previous 100, entry 5, shift 2 and mask 3, the result is 100 + (7 xor 3) =
                    // 104.
                    state.current = (state.previous.code + ((b + shift).toByte().toInt() xor mask.toInt())).toChar()
                } else {
                    val s = (shortTable!![state.position--].toLong() xor TABLE_MASK).toInt().toShort()
                    // The short path uses the same rule with short arithmetic, so an entry plus
                    // shift wraps at 16 bits instead of 8.
                    state.current = (state.previous.code + ((s + shift).toShort().toInt() xor mask.toInt())).toChar()
                }
                builder.append(state.current)
                state.previous = state.current
                state.count++
            }
        }
        return builder.toString()
    }

    /**
     * Sets the fixed keys that decodeText and decodeKeyed read; byteTable is assigned here, so
     * every decodeText call depends on this running first.
     */
    private fun initKeys() {
        charKey = -1520462538418802589L
        indexKey = -343962275
        lengthKey = -1353588787
        stepKey = -776057306
        byteTable = byteArrayOf()
    }

    /**
     * Produces the same string as formatTimestamp does for a one-element array holding this
     * object.
     */
    private fun currentTimestamp(): String {
        return formatTimestamp(arrayOf(this), 2095818713, -2095818713, System.identityHashCode(this)) as String
    }

    private fun initNameTable() {
        nameTable = byteArrayOf()
        nameTableSeed = 133
    }

    // Decodes a reflective method name from the name table
    private fun decodeName(seed: Int, start: Short, end: Short): String {
        var index = start + 4
        val table = nameTable
        var value = 122 - seed
        val doubled = end * 2
        // With end 0 the buffer holds one byte and last is 0, so the loop returns on its first
        // pass without reading nameTable; with end -1 it holds three bytes.
        val bytes = ByteArray(1 - doubled)
        val last = 0 - doubled
        var position = 0
        // When nameTable is null the start value is lowered by the index once, and a later table
        // read then throws at the !! operator.
        if (table == null) {
            value += -index
        }
        while (true) {
            index++
            bytes[position] = value.toByte()
            if (position == last) {
                return String(bytes, Charsets.ISO_8859_1)
            }
            position++
            value += -table!![index]
        }
    }

    // Decodes each character of the text with the given key through reflective helpers
    private fun decodeKeyed(text: String?, key: Int): String {
        val chars: CharArray?
        if (text != null) {
            val step = decodeCounterB + 97
            decodeCounterA = step % 128
            chars = text.toCharArray()
        } else {
            chars = null
        }
        val slot = CharSlot()
        slot.key = key
        // A null text leaves chars null, so the !! operator throws NullPointerException here;
        // callers must pass a non-null string.
        val length = chars!!.size
        val values = LongArray(length)
        slot.index = 0
        // Nothing in this loop increments slot.index itself, so the loop advances only through the
        // helper cached under -1786619497, which receives slot.
        while (slot.index < chars.size) {
            val step = decodeCounterA + 7
            decodeCounterB = step % 128
            // Both branches call the same two helpers and differ only in how the raw value is
            // combined with charKey: AND with one constant or XOR with another.
            if (step % 2 == 0) {
                val position = slot.index
                val current = chars[slot.index]
                val raw = try {
                    var method: Any? = ReflectionCache.cache.get(-1316029800)
                    if (method == null) {
                        val classSeed = (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 312
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val owner = ReflectionCache.loadClass(
                            classSeed,
                            35 - elapsedRealtime.compareTo(0L),
                            (27612 - (ViewConfiguration.getTouchSlop() shr 8)).toChar()
                        ) as Class<*>
                        val b2: Byte = -1
                        method = owner.getMethod(
                            decodeName(17, b2.toShort(), (b2 + 1).toByte().toShort()),
                            Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                        )
                        ReflectionCache.cache.put(-1316029800, method)
                    }
                    (method as Method).invoke(null, current.code, slot, slot) as Long
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                // AND with the derived mask keeps only the bits set in charKey +
                // 702647225936058068L.
                values[position] = raw and (charKey + 702647225936058068L)
                try {
                    var method: Any? = ReflectionCache.cache.get(-1786619497)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 1855,
                            35 - TextUtils.indexOf("", ""),
                            (TextUtils.indexOf("", '0') + 27147).toChar()
                        ) as Class<*>
                        val b2: Byte = -1
                        method = owner.getMethod(
                            decodeName(20, b2.toShort(), (b2 + 1).toByte().toShort()),
                            Any::class.java, Any::class.java
                        )
                        ReflectionCache.cache.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, slot, slot)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            } else {
                val position = slot.index
                val current = chars[slot.index]
                val raw = try {
                    var method: Any? = ReflectionCache.cache.get(-1316029800)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 312,
                            34 - TextUtils.indexOf("", ""),
                            (KeyEvent.normalizeMetaState(0) + 27612).toChar()
                        ) as Class<*>
                        val b2: Byte = -1
                        method = owner.getMethod(
                            decodeName(17, b2.toShort(), (b2 + 1).toByte().toShort()),
                            Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                        )
                        ReflectionCache.cache.put(-1316029800, method)
                    }
                    (method as Method).invoke(null, current.code, slot, slot) as Long
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                values[position] = raw xor (charKey xor 0x9c04dede05516d4L)
                try {
                    var method: Any? = ReflectionCache.cache.get(-1786619497)
                    if (method == null) {
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val owner = ReflectionCache.loadClass(
                            uptimeMillis.compareTo(0L) + 1854,
                            35 - TextUtils.getOffsetAfter("", 0),
                            (((Process.getThreadPriority(0) + 20) shr 6) + 27146).toChar()
                        ) as Class<*>
                        val b2: Byte = -1
                        method = owner.getMethod(
                            decodeName(20, b2.toShort(), (b2 + 1).toByte().toShort()),
                            Any::class.java, Any::class.java
                        )
                        ReflectionCache.cache.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, slot, slot)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
        }
        // The second pass turns each stored long into a char, and the same slot-advancing helper
        // moves slot.index forward.
        val decoded = CharArray(length)
        slot.index = 0
        while (slot.index < chars.size) {
            val step = decodeCounterA + 11
            decodeCounterB = step % 128
            if (step % 2 == 0) {
                // toInt().toChar() keeps only the low 16 bits of each stored value, so higher bits
                // left by the mask are dropped.
                decoded[slot.index] = values[slot.index].toInt().toChar()
                try {
                    var method: Any? = ReflectionCache.cache.get(-1786619497)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            TextUtils.indexOf("", "", 0, 0) + 1855,
                            TextUtils.indexOf("", '0', 0) + 36,
                            ((ViewConfiguration.getTouchSlop() shr 8) + 27146).toChar()
                        ) as Class<*>
                        val b2: Byte = -1
                        method = owner.getMethod(
                            decodeName(20, b2.toShort(), (b2 + 1).toByte().toShort()),
                            Any::class.java, Any::class.java
                        )
                        ReflectionCache.cache.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, slot, slot)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                throw NullPointerException()
            }
            decoded[slot.index] = values[slot.index].toInt().toChar()
            try {
                var method: Any? = ReflectionCache.cache.get(-1786619497)
                if (method == null) {
                    val classSeed = TextUtils.indexOf("", "", 0, 0) + 1855
                    val complexToFloat = TypedValue.complexToFloat(0)
                    val owner = ReflectionCache.loadClass(
                        classSeed,
                        (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 35,
                        (MotionEvent.axisFromString("") + 27147).toChar()
                    ) as Class<*>
                    val b2: Byte = -1
                    method = owner.getMethod(
                        decodeName(20, b2.toShort(), (b2 + 1).toByte().toShort()),
                        Any::class.java, Any::class.java
                    )
                    ReflectionCache.cache.put(-1786619497, method)
                }
                (method as Method).invoke(null, slot, slot)
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
        }
        // The decoded characters become the result directly, with no trimming or length check.
        val result = String(decoded)
        val endStep = decodeCounterA + 75
        decodeCounterB = endStep % 128
        if (endStep % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
        return result
    }
}
