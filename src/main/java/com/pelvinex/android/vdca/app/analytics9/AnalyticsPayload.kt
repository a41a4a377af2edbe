/*
 * Builds the base key-value map for an analytics event from a timestamp formatted once at
 * construction, the device id from SdkFacade, and optional session, token, context and
 * config-derived values. The map keys, the date pattern and the time zone are not literals. Each
 * is produced at run time by one of two companion decoders, decodeMatrixString or decodeXorString.
 * Their per-character work runs through methods that decodeName names, that are found by
 * reflection and cached in ReflectionCache. The companion init must run first because it fills the
 * key fields those decoders read, and each instance method updates the shared counter callState or
 * callStep modulo 128.
 */
package com.pelvinex.android.vdca.app.analytics9

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.common.utils.MapUtils
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.pushprovisioning.model.AnalyticsConfig
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.collections.mutableMapOf

/**
 * session, token and config are the optional inputs. config is read only once, in init, to copy
 * three of its fields, so a config assigned later does not change those values, though buildParams
 * still checks config for null on every call.
 */
abstract class AnalyticsPayload(
    private var session: ScreenName? = null,
    @JvmField var token: FlowName? = null,
    @JvmField var config: AnalyticsConfig? = null) {

    @Suppress("HardCodedStringLiteral")
    private val dateFormat: SimpleDateFormat = run {
        // Thread priorities lie between -20 and 19, so the sum lies in 0..39 and the shift by 6
        // yields 0, giving a length of 25.
        val patternLength = 25 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)
        val maxVolume = AudioTrack.getMaxVolume()
        // The sign of the maximum volume picks 81, 82 or 83; a positive maximum gives 81.
        val patternShift = (82 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toByte()
        val pattern = arrayOfNulls<Any>(1)
        decodeMatrixString(patternLength, "", patternShift, pattern)
        val format = SimpleDateFormat((pattern[0] as String).intern(), Locale.getDefault())
        val zoneLength = 2 - android.os.Process.getGidForName("")
        val zoneShift = (97 - KeyEvent.normalizeMetaState(0)).toByte()
        val zone = arrayOfNulls<Any>(1)
        decodeMatrixString(zoneLength, "", zoneShift, zone)
        // TimeZone.getTimeZone falls back to GMT for an unrecognized ID instead of failing, so a
        // bad zone string only shifts the timestamp.
        format.timeZone = TimeZone.getTimeZone((zone[0] as String).intern())
        format
    }

    /**
     * Fixed at construction, so every buildParams call on the same object reports the same time.
     */
    private val timestamp: String = dateFormat.format(Date())
    /**
     * Read once at construction; a device id that changes later is not seen by this payload.
     */
    private var deviceId: String? = SdkFacade.handler.getDeviceId()
    private var context: EventLabel? = null
    private var firstValue: String? = null
    private var secondValue: String? = null
    private var thirdValue: String? = null

    /**
     * Copies userFlow, userGuid and signInType only when config is non-null at construction;
     * otherwise all three stay null.
     */
    init {
        config?.let {
            this.firstValue = it.userFlow
            this.secondValue = it.userGuid
            this.thirdValue = it.signInType
        }
    }

    /**
     * Returns the stored session and updates callState from callStep plus 31, modulo 128.
     */
    fun getSession(): ScreenName? {
        val unusedRemainder = 2 % 2
        val next = callStep + 31
        callState = next % 128
        val parity = next % 2
        val session = this.session
        if (parity != 0) {
            val crash = 34 / 0
        }
        return session
    }

    /**
     * Stores the label that buildParams later writes under its context key; it also updates both
     * callState and callStep.
     */
    fun setContext(context: EventLabel?) {
        val unusedRemainder = 2 % 2
        val next = callStep + 23
        callState = next % 128
        val state = callState
        val parity = next % 2
        this.context = context
        val after = state + 87
        callStep = after % 128
        if (after % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Returns the stored label and updates callState twice from callStep, first with 121 and then
     * with 31 added.
     */
    fun getContext(): EventLabel? {
        val unusedRemainder = 2 % 2
        var step = callStep
        val next = step + 121
        callState = next % 128
        val parity = next % 2
        val context = this.context
        if (parity != 0) {
            val crash = 23 / 0
        }
        step += 31
        callState = step % 128
        val stepParity = step % 2
        return context
    }

    /**
     * Starts the map with the timestamp and device id entries, then passes session, token, the
     * three config values and context to MapUtils.putIfNotNull in that order. The timestamp and
     * device id go in directly, so a null device id is stored as a null value. Subclasses may
     * override this to add entries.
     */
    open fun buildParams() : Map<String, Any?> {
        val unusedRemainder = 2 % 2
        val entryStep = callState + 67
        callStep = entryStep % 128
        val entryParity = entryStep % 2

        val packedGroup = ExpandableListView.getPackedPositionForGroup(0)
        // The sign of the packed position for group 0 picks a key length of 12, 13 or 14.
        val timestampKeyLength = 13 - (if (packedGroup < 0L) -1 else if (packedGroup == 0L) 0 else 1)
        val keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        // The sign of the global action key timeout adds -1, 0 or 1 to 118 for the shift.
        val timestampKeyShift = ((if (keyTimeout < 0L) -1 else if (keyTimeout == 0L) 0 else 1) + 118).toByte()
        val timestampKey = arrayOfNulls<Any>(1)
        decodeMatrixString(timestampKeyLength, "", timestampKeyShift, timestampKey)
        // Interning lets equal key strings from repeated calls share one instance.
        val timestampPair = (timestampKey[0] as String).intern() to this.timestamp
        val threadTime = SystemClock.currentThreadTimeMillis()
        val deviceIdKeySeed = 63242 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
        val deviceIdKey = arrayOfNulls<Any>(1)
        decodeXorString("", deviceIdKeySeed, deviceIdKey)
        // mutableMapOf yields a LinkedHashMap, so iteration follows insertion order: timestamp,
        // device id, session, token, then config and context entries.
        val params: MutableMap<String, Any?> = mutableMapOf(timestampPair, (deviceIdKey[0] as String).intern() to this.deviceId)

        val uptime = SystemClock.uptimeMillis()
        // Uptime since boot is positive, so the key length is 11.
        val sessionKeyLength = (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1) + 10
        // Color.argb with all components 0 packs to 0, so the shift is 24.
        val sessionKeyShift = (Color.argb(0, 0, 0, 0) + 24).toByte()
        val sessionKey = arrayOfNulls<Any>(1)
        decodeMatrixString(sessionKeyLength, "", sessionKeyShift, sessionKey)
        val sessionKeyName = (sessionKey[0] as String).intern()
        val session = this.session
        val sessionValue: String?
        if (session != null) {
            val sessionStep = callState + 31
            callStep = sessionStep % 128
            val sessionParity = sessionStep % 2
            sessionValue = session.getValue()
        } else {
            sessionValue = null
        }
        MapUtils.putIfNotNull(params, sessionKeyName, sessionValue)

        // getDefaultSize with a size of 0 and a spec of 0 returns 0, so the key length is 9.
        val tokenKeyLength = 9 - View.getDefaultSize(0, 0)
        val packedChild = ExpandableListView.getPackedPositionForChild(0, 0)
        val tokenKeyShift = (23 - (if (packedChild < 0L) -1 else if (packedChild == 0L) 0 else 1)).toByte()
        val tokenKey = arrayOfNulls<Any>(1)
        decodeMatrixString(tokenKeyLength, "", tokenKeyShift, tokenKey)
        val tokenKeyName = (tokenKey[0] as String).intern()
        // The safe call turns a null token into a null value rather than an exception.
        MapUtils.putIfNotNull(params, tokenKeyName, this.token?.getValue())

        // The gate tests the current config, but the three values come from the config seen at
        // construction. A config set after construction therefore adds only null values here.
        if (this.config != null) {
            // Any jump-tap timeout below 65536 ms shifts to 0, giving a seed of 1453.
            val thirdKeySeed = (ViewConfiguration.getJumpTapTimeout() shr 16) + 1453
            val thirdKey = arrayOfNulls<Any>(1)
            decodeXorString("", thirdKeySeed, thirdKey)
            // The config values are added in the order third, second, first, which fixes their
            // place in the map's iteration order.
            MapUtils.putIfNotNull(params, (thirdKey[0] as String).intern(), this.thirdValue)
            val configThreadTime = SystemClock.currentThreadTimeMillis()
            val secondKeySeed = (if (configThreadTime < -1L) -1 else if (configThreadTime == -1L) 0 else 1) + 54286
            val secondKey = arrayOfNulls<Any>(1)
            decodeXorString("", secondKeySeed, secondKey)
            MapUtils.putIfNotNull(params, (secondKey[0] as String).intern(), this.secondValue)
            val firstKeyLength = 9 - (ViewConfiguration.getJumpTapTimeout() shr 16)
            val firstKeyShift = (93 - TextUtils.getOffsetAfter("", 0)).toByte()
            val firstKey = arrayOfNulls<Any>(1)
            decodeMatrixString(firstKeyLength, "", firstKeyShift, firstKey)
            MapUtils.putIfNotNull(params, (firstKey[0] as String).intern(), this.firstValue)
        }

        // Only the low byte of the modifier meta-state mask enters the key length.
        val contextKeyLength = KeyEvent.getModifierMetaStateMask().toByte() + 12
        val elapsed = SystemClock.elapsedRealtimeNanos()
        // A positive elapsed realtime gives a shift of 12.
        val contextKeyShift = ((if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1) + 11).toByte()
        val contextKey = arrayOfNulls<Any>(1)
        decodeMatrixString(contextKeyLength, "", contextKeyShift, contextKey)
        val contextKeyName = (contextKey[0] as String).intern()
        MapUtils.putIfNotNull(params, contextKeyName, this.context?.getValue())

        // Updates callStep from callState plus 39, modulo 128, before returning the map.
        val exitStep = callState + 39
        callStep = exitStep % 128
        val exitParity = exitStep % 2
        return params
    }

    /**
     * Holds the decoder keys and the counters that are shared by every instance.
     */
    companion object {
        /**
         * Source bytes that decodeName adds up when it builds a method name longer than one
         * character.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0
        /**
         * Base table for decodeMatrixString; each call maps it into a fresh array and leaves this
         * one unchanged.
         */
        private var alphabet: CharArray? = null
        /**
         * Converted on each decodeMatrixString call into the row width of its table.
         */
        private var matrixKey = 0.toChar()
        /**
         * Combined with a constant and XORed into every value in decodeXorString.
         */
        private var xorSeed = 0L
        private var decodeState = 0
        private var decodeStep = 0
        private var callState = 0
        private var callStep = 0

        /**
         * initNameBytes and initKeys must run before any instance is built, because the dateFormat
         * initializer already calls the decoders.
         */
        init {
            initNameBytes()
            decodeState = 0
            decodeStep = 1
            callState = 0
            callStep = 1
            initKeys()
            val next = callState + 9
            callStep = next % 128
            val parity = next % 2
        }

        internal fun initKeys() {
            alphabet = charArrayOf()
            matrixKey = '\uf4e8'
            xorSeed = 551518831353288328L
        }

        internal fun initNameBytes() {
            nameBytes = byteArrayOf()
            nameSeed = 204
        }

        // Rethrows the underlying cause of a failed reflective call, or the failure itself.
        private fun rethrowCause(error: Throwable): Nothing {
            // Method.invoke wraps an exception thrown by the target in InvocationTargetException
            // with the original as its cause. Unwrapping it lets callers see that original, and
            // the Nothing return type lets each catch branch stand in the try expression.
            val cause = error.cause
            if (cause != null) {
                throw cause
            }
            throw error
        }

        /**
         * Runs two passes over the input, driven by a CipherState seeded with seed. The first pass
         * turns each character into a Long through a reflective call and XORs it with the key. The
         * second keeps the low 16 bits of each value as a char. The result goes to out[0].
         */
        private fun decodeXorString(encoded: String, seed: Int, out: Array<Any?>) {
            val unusedRemainder = 2 % 2
            val chars = encoded.toCharArray()
            val toCharsStep = decodeStep + 81
            decodeState = toCharsStep % 128
            val toCharsParity = toCharsStep % 2
            val state = CipherState()
            state.key = seed
            val length = chars.size
            val values = LongArray(length)
            state.index = 0
            // The loop never increments state.index itself; it ends only because the reflective
            // call that takes (state, state) advances the index.
            while (state.index < chars.size) {
                val step = decodeState + 119
                decodeStep = step % 128
                val parity = step % 2
                val position = state.index
                val current = chars[state.index]
                val value = try {
                    val args = arrayOf<Any?>(current.code, state, state)
                    // On the first use, the class is loaded, the method name is decoded and
                    // getMethod runs, and the result is stored under this key. Later calls reuse
                    // the cached Method.
                    var method = ReflectionCache.cache[-1316029800]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(TextUtils.indexOf("", "") + 312,
                                (android.os.Process.myPid() shr 22) + 34,
                                ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 27612).toChar()) as Class<*>
                        val zero = 0.toByte()
                        val three = (zero + 3).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(zero, three.toShort(), (three - 3).toByte().toShort(), name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        ReflectionCache.cache[-1316029800] = method
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    rethrowCause(e)
                }
                // Each Long is XORed with xorSeed combined with a constant, so a change to either
                // one changes every decoded character.
                values[position] = value xor (xorSeed xor 0x9c04dede05516d4L)
                try {
                    val args = arrayOf<Any?>(state, state)
                    var method = ReflectionCache.cache[-1786619497]
                    if (method == null) {
                        val packedChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        val pointLength = PointF.length(0.0f, 0.0f)
                        val type = ReflectionCache.loadClass(1854
                                - (if (packedChild < 0L) -1 else if (packedChild == 0L) 0 else 1),
                                35 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1),
                                (27146 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar()) as Class<*>
                        val zero = 0.toByte()
                        val same = zero
                        val name = arrayOfNulls<Any>(1)
                        decodeName(zero, same.toShort(), same.toShort(), name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache[-1786619497] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    rethrowCause(e)
                }
            }
            val decoded = CharArray(length)
            // Resetting the index lets the same state drive the second pass over the stored
            // values.
            state.index = 0
            while (state.index < chars.size) {
                val step = decodeStep + 31
                decodeState = step % 128
                if (step % 2 != 0) {
                    decoded[state.index] = values[state.index].toInt().toChar()
                    try {
                        val args = arrayOf<Any?>(state, state)
                        var method = ReflectionCache.cache[-1786619497]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(KeyEvent.getModifierMetaStateMask().toByte()
                                    + 1856, 35 - ExpandableListView.getPackedPositionGroup(0L),
                                    (27146 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar()) as Class<*>
                            val zero = 0.toByte()
                            val same = zero
                            val name = arrayOfNulls<Any>(1)
                            decodeName(zero, same.toShort(), same.toShort(), name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache[-1786619497] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        rethrowCause(e)
                    }
                    throw NullPointerException()
                }
                // toInt then toChar keeps the low 16 bits, for example a value of 0x10041 becomes
                // char 0x0041.
                decoded[state.index] = values[state.index].toInt().toChar()
                try {
                    val args = arrayOf<Any?>(state, state)
                    var method = ReflectionCache.cache[-1786619497]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(1855
                                - ((android.os.Process.getThreadPriority(0) + 20) shr 6),
                                TextUtils.lastIndexOf("", '0') + 36,
                                ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 27146).toChar()) as Class<*>
                        val zero = 0.toByte()
                        val same = zero
                        val name = arrayOfNulls<Any>(1)
                        decodeName(zero, same.toShort(), same.toShort(), name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache[-1786619497] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    rethrowCause(e)
                }
            }
            out[0] = String(decoded)
        }

        /**
         * Decodes length characters from encoded, two at a time. The lookup table and the row
         * width come from alphabet and matrixKey, each mapped through the same reflective char
         * function, and every output char is finally XORed with 0x359a.
         */
        private fun decodeMatrixString(length: Int, encoded: String, shift: Byte, out: Array<Any?>) {
            val unusedRemainder = 2 % 2
            val entryStep = decodeState + 41
            decodeStep = entryStep % 128
            if (entryStep % 2 == 0) {
                throw NullPointerException()
            }
            // An empty input returns before any table mapping or reflective call.
            if (encoded == "") { out[0] = ""; return }
            val chars = encoded.toCharArray()
            val state = DecodeState4()
            // Each call maps every entry of alphabet through the reflective function into a new
            // array, so alphabet itself is never modified.
            var table = alphabet
            if (table != null) {
                val size = table.size
                val mapped = CharArray(size)
                for (i in 0 until size) {
                    val entry = table[i]
                    val mappedChar = try {
                        val args = arrayOf<Any?>(entry.code)
                        var method = ReflectionCache.cache[-1245877677]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(ExpandableListView.getPackedPositionGroup(0L)
                                    + 935, View.resolveSize(0, 0) + 35,
                                    (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar()) as Class<*>
                            val zero = 0.toByte()
                            val one = (zero + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(zero, one.toShort(), (one - 1).toByte().toShort(), name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache[-1245877677] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        rethrowCause(e)
                    }
                    mapped[i] = mappedChar
                }
                table = mapped
            }
            val key = matrixKey
            // The row width is derived from matrixKey by the same function; every cell index below
            // is row times width plus column.
            val width = try {
                val args = arrayOf<Any?>(key.code)
                var method = ReflectionCache.cache[-1245877677]
                if (method == null) {
                    val classId = 935 - Color.argb(0, 0, 0, 0)
                    val classLength = 34 - TextUtils.indexOf("", '0', 0, 0)
                    val packedGroup = ExpandableListView.getPackedPositionForGroup(0)
                    val type = ReflectionCache.loadClass(classId, classLength,
                            (if (packedGroup < 0L) -1 else if (packedGroup == 0L) 0 else 1).toChar()) as Class<*>
                    val zero = 0.toByte()
                    val one = (zero + 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(zero, one.toShort(), (one - 1).toByte().toShort(), name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.cache[-1245877677] = method
                }
                (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                rethrowCause(e)
            }
            val result = CharArray(length)
            val pairedLength: Int
            // An odd length leaves the last character unpaired, and it is only shifted down. For a
            // length of 5, the pairs are 0-1 and 2-3 and index 4 is handled here.
            if (length % 2 != 0) {
                pairedLength = length - 1
                result[pairedLength] = (chars[pairedLength].code - shift).toChar()
            } else {
                pairedLength = length
            }
            // With fewer than two paired characters the loop is skipped, so only the tail, if any,
            // is set before the final XOR.
            if (pairedLength > 1) {
                state.index = 0
                while (state.index < pairedLength) {
                    state.first = chars[state.index]
                    state.second = chars[state.index + 1]
                    // A pair of identical characters is not looked up in the table; both
                    // characters are only shifted down.
                    if (state.first == state.second) {
                        result[state.index] = (state.first.code - shift).toChar()
                        result[state.index + 1] = (state.second.code - shift).toChar()
                    } else {
                        // This 13-argument method receives state and width. Its Int result is
                        // compared with state.secondColumn to pick one of three cases, and those
                        // cases read the row and column fields of state.
                        val column = try {
                            val args = arrayOf<Any?>(state, state, width.code, state, state, width.code,
                                    state, state, width.code, state, state, width.code, state)
                            var method = ReflectionCache.cache[811414467]
                            if (method == null) {
                                val type = ReflectionCache.loadClass(TextUtils.getCapsMode("", 0, 0)
                                        + 449, TextUtils.lastIndexOf("", '0', 0, 0) + 43,
                                        (21036 - Drawable.resolveOpacity(0, 0)).toChar()) as Class<*>
                                val zero = 0.toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(zero, (zero.toInt() or 7).toByte().toShort(), zero.toShort(), name)
                                method = type.getMethod(name[0] as String, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Any::class.java)
                                ReflectionCache.cache[811414467] = method
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            rethrowCause(e)
                        }
                        // In this case the first cell comes from a second reflective call, and the
                        // second cell is computed directly from the stored row and column.
                        if (column == state.secondColumn) {
                            val firstCell = try {
                                val args = arrayOf<Any?>(state, state, width.code, width.code, state, state,
                                        width.code, width.code, state, width.code, state)
                                var method = ReflectionCache.cache[-2055731456]
                                if (method == null) {
                                    val type = ReflectionCache.loadClass(1535 - Color.red(0),
                                            (ViewConfiguration.getJumpTapTimeout() shr 16) + 35,
                                            TextUtils.indexOf("", "", 0, 0).toChar()) as Class<*>
                                    val zero = 0.toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    decodeName(zero, (zero.toInt() or 9).toByte().toShort(), zero.toShort(), name)
                                    method = type.getMethod(name[0] as String, Any::class.java, Any::class.java,
                                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                            Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType, Any::class.java,
                                            Int::class.javaPrimitiveType, Any::class.java)
                                    ReflectionCache.cache[-2055731456] = method
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                rethrowCause(e)
                            }
                            val secondCell = state.secondRow * width.code + state.secondColumn
                            result[state.index] = table!![firstCell]
                            result[state.index + 1] = table!![secondCell]
                            val columnStep = decodeStep + 9
                            decodeState = columnStep % 128
                            val columnParity = columnStep % 2
                        } else if (state.firstRow == state.secondRow) {
                            val rowStep = decodeState + 41
                            decodeStep = rowStep % 128
                            val rowParity = rowStep % 2
                            // Moves each column one step left and wraps around. With a width of 5,
                            // column 0 becomes 4 and column 3 becomes 2.
                            state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                            state.secondColumn = (state.secondColumn + width.code - 1) % width.code
                            val firstCell = state.firstRow * width.code + state.firstColumn
                            val secondCell = state.secondRow * width.code + state.secondColumn
                            result[state.index] = table!![firstCell]
                            result[state.index + 1] = table!![secondCell]
                        } else {
                            // Otherwise the two columns are swapped. With a width of 5, positions
                            // (1,2) and (3,4) map to cells 1*5+4=9 and 3*5+2=17.
                            val firstCell = state.firstRow * width.code + state.secondColumn
                            val secondCell = state.secondRow * width.code + state.firstColumn
                            result[state.index] = table!![firstCell]
                            result[state.index + 1] = table!![secondCell]
                        }
                    }
                    // Advances to the next pair; pairedLength is even, so index + 1 never passes
                    // the paired range.
                    state.index += 2
                }
            }
            // The XOR also covers the unpaired tail and the identical pairs, so no character
            // leaves this method without it.
            for (i in 0 until length) {
                result[i] = (result[i].code xor 0x359a).toChar()
            }
            out[0] = String(result)
        }

        /**
         * Builds a method name of 1 - 2 * lengthKey bytes. Every caller here passes a lengthKey of
         * 0, so the length is 1 and the loop stores the single byte base + 102 and returns before
         * it reads nameBytes.
         */
        private fun decodeName(offset: Byte, base: Short, lengthKey: Short, out: Array<Any?>) {
            val length = 1 - lengthKey * 2
            // With an offset of 0, reading starts at index 3 of nameBytes.
            var index = 3 - offset * 3
            val source = nameBytes
            var value = base + 102
            val result = ByteArray(length)
            var position: Int
            // When nameBytes is null, the first byte becomes index + length instead of base + 102.
            if (source == null) {
                position = 0
                value = index + length
            } else {
                position = 0
            }
            while (true) {
                index++
                result[position] = value.toByte()
                if (++position == length) {
                    // Each byte becomes one char with a zero high byte.
                    out[0] = String(CharArray(length) { (result[it].toInt() and 0xff).toChar() })
                    return
                }
                // Each further byte is a running sum: the previous value plus the next source
                // byte, truncated to a byte when stored.
                value += source!![index]
            }
        }
    }
}
