/*
 * Builds a performance-style trace for one flow and hands out a logger bound to it. startFlow
 * creates the trace, names it, and tags it with a header value joined to flowId. The name gets an
 * "_amIProxied" suffix when either of two system properties is non-empty. getFlowResult lazily
 * builds an AnalyticsLogger from whatever trace exists at that moment, so startFlow must run
 * first. The companion decoders rebuild string literals character by character through methods
 * found by reflection via ClassResolver and cached in its shared methodCache under fixed integer
 * keys.
 */
package com.pelvinex.android.vdca.app.crypto5

import android.graphics.Color
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.callbacks2.Callback2
import com.pelvinex.android.vdca.app.state2.CardListSource
import com.pelvinex.android.vdca.app.cipher.CharCipherState
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.cipher.LongCipherState
import com.pelvinex.android.vdca.app.loader.ClassResolver
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.session4.SessionManager
import com.pelvinex.android.vdca.app.trace.FlowTrace
import com.pelvinex.android.vdca.app.trace.TraceFactory
import java.lang.reflect.Method

class ProxyFlowDetector(private val flowId: String) {

    /**
     * Stays null until startFlow runs; the lazy settings below reads it once, on first access.
     */
    private var flow: FlowTrace? = null
    /**
     * Evaluated only on the first getFlowResult call, so a later startFlow does not rebind the
     * logger; if no trace exists yet it logs a message and builds the logger with null.
     */
    private val settings by lazy {
        if (flow == null) {
            HttpLogger.log(decodeLongString("", 38231 - TextUtils.indexOf("", "", 0, 0)).intern())
        }
        AnalyticsLogger(flow)
    }

    /**
     * Each call creates a fresh trace and replaces flow, but an already-built settings logger
     * keeps the previous trace.
     */
    fun startFlow() {
        val headerDecryptor = SdkFacade.handler.createPaymentConfig(false).clientHeaderValue()
        val f2 = TraceFactory.newTrace(decodeString("", TextUtils.indexOf("", '0', 0, 0) + 1).intern())
        // Reading flowName reruns the proxy check, so the attribute reflects the system properties
        // at this moment.
        f2.putAttribute(decodeString("", ViewConfiguration.getTapTimeout() shr 16).intern(), flowName)
        // The empty string in the middle only forces string concatenation; the header value and
        // flowId are joined with no separator.
        f2.putAttribute(decodeString("", KeyEvent.getMaxKeyCode() shr 16).intern(), headerDecryptor + "" + flowId)
        flow = f2
    }

    /**
     * Forces the lazy logger on first use; the cast is unchecked, so if AnalyticsLogger is not a
     * Callback2 the ClassCastException surfaces at the caller's first use of the result.
     */
    fun getFlowResult(): Callback2<CardListSource> = settings as Callback2<CardListSource>

    /**
     * Returns true when either property holds a non-empty value; any exception thrown by the
     * decoding or by System.getProperty is logged, and the method then reports false.
     */
    private fun isProxyDetected(): Boolean {
        var detected = false
        try {
            val r1 = System.getProperty(decodeString("", View.combineMeasuredStates(0, 0)).intern())
            val r2 = System.getProperty(decodeString("", Color.red(0)).intern())
            // isNullOrEmpty treats an unset property the same as an empty one, so only a real
            // value counts as detected.
            detected = !r1.isNullOrEmpty() || !r2.isNullOrEmpty()
            HttpLogger.log("isProxyDetected $r1 $r2")
        } catch (e: Exception) {
            HttpLogger.log("exception in getting proxy ${e.localizedMessage}")
        }
        return detected
    }

    /**
     * Computed on every access rather than stored, so each read repeats the property lookups and
     * logs the result.
     */
    private val flowName: String
        get() {
            // The seed is 1 minus the sign of uptime, so it evaluates to 0 whenever
            // elapsedRealtime is positive.
            var name = decodeString("", 1 - java.lang.Long.signum(SystemClock.elapsedRealtime())).intern()
            if (isProxyDetected()) {
                name = name + "_amIProxied"
            }
            HttpLogger.log("flow name $name")
            return name
        }

    companion object {
        private const val STRING_KEY = 6864718772204374946L
        private const val LONG_KEY = -5039583288499473126L
        private val NAME_BYTES: ByteArray? = byteArrayOf()
        private val LAMBDA_NAME_BYTES: ByteArray? = byteArrayOf()

        // Decodes an obfuscated literal; each character is transformed by a reflectively resolved step.
        private fun decodeString(encoded: String, seed: Int): String {
            // Empty input returns at once, before any reflection or permutation is attempted.
            if (encoded == "") return ""
            val source = encoded.toCharArray()
            val state = CharCipherState()
            // The permuted array carries a four-character prefix that keys the rest and is dropped
            // from the result.
            val chars = CharPermuter.permute(STRING_KEY xor 0x5cfb41d05d94ffa8L, source, seed)
            // Decoding starts after the prefix, so index 4 is the first output character.
            state.index = 4
            while (state.index < chars.size) {
                state.offset = state.index - 4
                val position = state.index
                // Each character is XORed with a prefix character chosen cyclically, e.g. index 5
                // uses chars[1] and index 8 uses chars[0].
                val mixed = (chars[state.index].code xor chars[state.index % 4].code).toLong()
                val offset = state.offset.toLong()
                try {
                    // The resolved Method is cached under this key, so the class lookup and name
                    // building happen only on the first character ever decoded.
                    var charMethod = ClassResolver.methodCache.get(-1580678376)
                    if (charMethod == null) {
                        val size = ExpandableListView.getPackedPositionChild(0L) + 797
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val holder = ClassResolver.resolve(
                            size,
                            35 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                            (java.lang.Long.signum(zoomControlsTimeout) + 13330).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        // second is 1, so buildName receives (0, 1, -1).
                        val second = (first + 1).toByte()
                        charMethod = holder.getMethod(
                            buildName(first, second.toInt(), (-second).toByte()),
                            java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE
                        )
                        ClassResolver.methodCache.put(-1580678376, charMethod)
                    }
                    // The reflective step returns the decoded Char, which overwrites the same slot
                    // in place.
                    chars[position] = (charMethod as Method).invoke(null, mixed, offset, STRING_KEY) as Char

                    var advanceMethod = ClassResolver.methodCache.get(-158238883)
                    if (advanceMethod == null) {
                        val holder = ClassResolver.resolve(
                            1832 - AndroidCharacter.getMirror('0').code,
                            TextUtils.getOffsetAfter("", 0) + 36,
                            TextUtils.getCapsMode("", 0, 0).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second = first
                        advanceMethod = holder.getMethod(
                            buildName(first, second.toInt(), (second - 1).toByte()),
                            Any::class.java, Any::class.java
                        )
                        ClassResolver.methodCache.put(-158238883, advanceMethod)
                    }
                    (advanceMethod as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    // Reflection wraps failures in InvocationTargetException, so the underlying
                    // cause is rethrown; a throwable with no cause is rethrown as is.
                    throw e.cause ?: e
                }
            }
            // Skips the four-character prefix so only decoded characters are returned.
            return String(chars, 4, chars.size - 4)
        }

        // Builds the short name of a reflectively resolved method.
        private fun buildName(count: Byte, start: Int, index: Byte): String {
            // With count 0 the name is one byte long, so the loop returns before it ever reads
            // from source.
            val size = 1 - count * 4
            var value = start + 115
            var position = index + 4
            val source = NAME_BYTES
            val bytes = ByteArray(size)
            var i = 0
            // This branch changes only the first byte when source is null; a longer name would
            // then fail at the !! dereference.
            if (source == null) {
                value += position
            }
            while (true) {
                val next = i + 1
                position++
                bytes[i] = value.toByte()
                if (next == size) {
                    // This String constructor uses a high byte of 0, so each byte maps to a char
                    // in the range 0 to 255.
                    return java.lang.String(bytes, 0).toString()
                }
                value += source!![position]
                i = next
            }
        }

        // Decodes an obfuscated literal through a long-valued intermediate form.
        private fun decodeLongString(encoded: String, seed: Int): String {
            // Works in two passes: the first turns each character into a keyed long, and the
            // second narrows those longs back into characters.
            val chars = encoded.toCharArray()
            val state = LongCipherState()
            // The seed is stored on the shared state object, which the reflective mix and advance
            // methods receive on every call.
            state.seed = seed
            val length = chars.size
            val values = LongArray(length)
            state.index = 0
            while (state.index < chars.size) {
                val position = state.index
                val current = chars[state.index]
                try {
                    var mixMethod = ClassResolver.methodCache.get(-1316029800)
                    if (mixMethod == null) {
                        val size = 312 - View.resolveSize(0, 0)
                        val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val holder = ClassResolver.resolve(
                            size,
                            java.lang.Long.signum(packed) + 35,
                            (27613 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second = first
                        mixMethod = holder.getMethod(
                            buildLambdaName(first, second.toShort(), second.toInt()),
                            java.lang.Integer.TYPE, Any::class.java, Any::class.java
                        )
                        ClassResolver.methodCache.put(-1316029800, mixMethod)
                    }
                    // The mix method gets the character code plus the state twice and returns a
                    // long, which is keyed before being stored.
                    val mixed = (mixMethod as Method).invoke(null, current.code, state, state) as Long
                    // The stored long is the mixed value XORed with a key built from two
                    // constants.
                    values[position] = mixed xor (LONG_KEY xor 0x9c04dede05516d4L)

                    // The key -1786619497 is shared with the second pass, so whichever pass runs
                    // first fills the cache and the other reuses it.
                    var advanceMethod = ClassResolver.methodCache.get(-1786619497)
                    if (advanceMethod == null) {
                        val size = (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 1855
                        val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                        val holder = ClassResolver.resolve(
                            size,
                            34 - java.lang.Long.signum(packed),
                            (27146 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second = (first + 1).toByte()
                        advanceMethod = holder.getMethod(
                            buildLambdaName(first, second.toShort(), (second - 1).toByte().toInt()),
                            Any::class.java, Any::class.java
                        )
                        ClassResolver.methodCache.put(-1786619497, advanceMethod)
                    }
                    (advanceMethod as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val result = CharArray(length)
            // Resets only the index for the second pass; the seed and any other state left by the
            // first pass carry over.
            state.index = 0
            while (state.index < chars.size) {
                // toInt().toChar() keeps the low 16 bits of each long as the output character.
                result[state.index] = values[state.index].toInt().toChar()
                try {
                    var advanceMethod = ClassResolver.methodCache.get(-1786619497)
                    if (advanceMethod == null) {
                        // These resolve arguments differ in form from those in the first pass, but
                        // the cache key is the same, so they are evaluated only if the cache is
                        // still empty.
                        val size = (ViewConfiguration.getFadingEdgeLength() shr 16) + 1855
                        val flingShift = 35 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val holder = ClassResolver.resolve(
                            size,
                            flingShift,
                            (java.lang.Long.signum(elapsedRealtime) + 27145).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second = (first + 1).toByte()
                        advanceMethod = holder.getMethod(
                            buildLambdaName(first, second.toShort(), (second - 1).toByte().toInt()),
                            Any::class.java, Any::class.java
                        )
                        ClassResolver.methodCache.put(-1786619497, advanceMethod)
                    }
                    (advanceMethod as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The result has the same length as the input, since no prefix is dropped on this
            // path.
            return String(result)
        }

        // Builds the short name of a reflectively resolved method used by decodeLongString.
        private fun buildLambdaName(count: Byte, start: Short, index: Int): String {
            // last is count times 3, so with count 0 a single byte is produced and source is never
            // indexed.
            val last = count * 3
            var value = 105 - start * 3
            var position = 4 - index * 3
            val source = LAMBDA_NAME_BYTES
            val bytes = ByteArray(last + 1)
            var i = 0
            // For a null source the first byte is offset by last and reading starts one position
            // later.
            if (source == null) {
                value += last
                position++
            }
            while (true) {
                bytes[i] = value.toByte()
                if (i == last) {
                    return java.lang.String(bytes, 0).toString()
                }
                i++
                value += source!![position]
                position++
            }
        }
    }
}
