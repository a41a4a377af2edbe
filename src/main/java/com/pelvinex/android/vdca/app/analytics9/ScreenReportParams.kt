/*
 * Produces the parameter map for a screen-level analytics report. A ScreenReportParams is made
 * only through Builder.build, which hands the screen and flow names to AnalyticsPayload and keeps
 * the builder itself. buildParams recovers a key string and a value string with decodeString,
 * merges them over the base parameters and returns the combined map. decodeString walks a shared
 * DecodeState through helper methods fetched by reflection and cached in ReflectionCache. It
 * relies on the companion's init block having filled keyBytes and the mask fields first.
 */
package com.pelvinex.android.vdca.app.analytics9

import android.graphics.Color
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.crypto.DecodeState
import com.pelvinex.android.vdca.app.reflection.ReflectionCache
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.GsmLabel
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.common.utils.MapUtils
import com.pelvinex.pushprovisioning.model.AnalyticsConfig
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Screen report payload, created through [Builder].
 */
class ScreenReportParams private constructor(builder: Builder) :
    AnalyticsPayload(builder.getScreenName(), builder.getFlowName()) {
    /**
     * Public, mutable reference to the builder this instance was made from; later setter calls on
     * that builder are visible here, though the screen and flow names were already passed to the
     * superclass.
     */
    @JvmField
    var builder: Builder = builder
    /**
     * Copied once at construction; Builder has no setter for gsmLabel, so it comes only from the
     * four-argument Builder constructor.
     */
    private var gsmLabel: GsmLabel? = builder.getGsmLabel()

    /**
     * Returns a new map of the base parameters plus one decoded key and value pair.
     */
    override fun buildParams(): Map<String, Any?> {
        val hashMap: MutableMap<String, Any?> = LinkedHashMap()
        // resolveSizeAndState(0, 0, 0) asks for size 0 in UNSPECIFIED mode with no child state,
        // which yields 0, so keySeed equals the literal.
        val keySeed = 1230561124 - View.resolveSizeAndState(0, 0, 0)
        val keySalt = TextUtils.getTrimmedLength("").toChar()
        val keyOut = arrayOfNulls<Any>(1)
        decodeString("", keySeed, "\u0000\u0000\u0000\u0000", keySalt, "", keyOut)
        // intern returns the pooled canonical instance, so equal decoded keys share one String
        // object.
        val key = (keyOut[0] as String).intern()
        // Shifting a millisecond timeout right by 16 gives 0 for any value below 65536, leaving
        // the literal as the seed.
        val valueSeed = -1396007208 - (ViewConfiguration.getJumpTapTimeout() shr 16)
        // sign is 1 for a positive timeout, so in that case the salt is char 8490.
        val valueSalt = (ViewConfiguration.getGlobalActionKeyTimeout().sign + 8489).toChar()
        val valueOut = arrayOfNulls<Any>(1)
        decodeString("", valueSeed, "\u0000\u0000\u0000\u0000", valueSalt, "", valueOut)
        MapUtils.putIfNotNull(hashMap, key, (valueOut[0] as String).intern())
        // Map plus builds a new map; on a duplicate key the entry from hashMap replaces the base
        // parameter.
        val result = super.buildParams() + hashMap
        // step is only ever set to 1, so m is 44: cursor becomes 44 and the even value skips the
        // throw.
        val m = step + 43
        cursor = m % 128
        if (m % 2 != 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * Mutable, chainable holder for the report fields; each setter returns this so calls can be
     * chained before build.
     */
    class Builder {
        private var screenName: ScreenName?
        private var flowName: FlowName?
        private var gsmLabel: GsmLabel?
        @JvmField
        var analyticsConfig: AnalyticsConfig?

        constructor() : this(null, null, null, null)

        constructor(
            screenName: ScreenName?, flowName: FlowName?, gsmLabel: GsmLabel?,
            analyticsConfig: AnalyticsConfig?
        ) {
            this.screenName = screenName
            this.flowName = flowName
            this.gsmLabel = gsmLabel
            this.analyticsConfig = analyticsConfig
        }

        fun getScreenName(): ScreenName? = screenName

        fun getFlowName(): FlowName? = flowName

        fun getGsmLabel(): GsmLabel? = gsmLabel

        fun setScreenName(screenName: ScreenName?): Builder {
            this.screenName = screenName
            return this
        }

        fun setFlowName(flowName: FlowName?): Builder {
            this.flowName = flowName
            return this
        }

        fun setAnalyticsConfig(analyticsConfig: AnalyticsConfig?): Builder {
            this.analyticsConfig = analyticsConfig
            return this
        }

        /**
         * Each call creates a new payload that holds this same builder, not a snapshot of its
         * fields.
         */
        fun build(): ScreenReportParams {
            return ScreenReportParams(this)
        }

        /**
         * The screen, flow and label fields compare by reference while analyticsConfig compares
         * with equals, so builders holding equal but distinct label objects are unequal.
         */
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is Builder) return false
            val builder = o
            return screenName === builder.screenName && flowName === builder.flowName && gsmLabel === builder.gsmLabel && analyticsConfig == builder.analyticsConfig
        }

        /**
         * Combines the same four fields as equals with the 31 multiplier, a null counting as 0, so
         * builders that are equal under equals get equal hashes.
         */
        override fun hashCode(): Int {
            var result = if (screenName != null) screenName.hashCode() else 0
            result = 31 * result + if (flowName != null) flowName.hashCode() else 0
            result = 31 * result + if (gsmLabel != null) gsmLabel.hashCode() else 0
            result = 31 * result + if (analyticsConfig != null) analyticsConfig.hashCode() else 0
            return result
        }

        override fun toString(): String {
            return "Builder(screenName=$screenName, flowName=$flowName, gsmLabel=$gsmLabel, analyticsConfig=$analyticsConfig)"
        }
    }

    /**
     * Class-wide state shared by every instance; cursor, step, slotA and slotB are counters that
     * the methods advance as they run.
     */
    companion object {
        @JvmStatic
        private var cursor = 0

        @JvmStatic
        private var step = 1

        @JvmStatic
        private var keyBytes: ByteArray? =
            null

        @JvmStatic
        private var keyOffset = 0
        @JvmStatic
        private var maskLong = 0L
        @JvmStatic
        private var maskInt = 0
        @JvmStatic
        private var maskChar = 0.toChar()
        @JvmStatic
        private var slotA = 0
        @JvmStatic
        private var slotB = 1

        /**
         * Runs once when the class loads, before any buildParams call, so keyBytes and the mask
         * fields are set before decodeBytes and decodeString read them. With step reset to 1, m is
         * 102: cursor becomes 102 and the even value skips the throw.
         */
        init {
            initKeyBytes()
            slotA = 0
            slotB = 1
            cursor = 0
            step = 1
            initStatics()
            val m = step + 101
            cursor = m % 128
            if (m % 2 != 0) {
                throw ArithmeticException()
            }
        }

        /** Builds a method name from [keyBytes]; the result is stored in out[0]. */
        @JvmStatic
        private fun decodeBytes(count: Short, start: Short, shift: Byte, out: Array<Any?>) {
            // i starts at 4 - shift * 4, so shift 0 reads keyBytes from index 4 and shift 1 from
            // index 0.
            var i = 4 - shift * 4
            val t = keyBytes
            var cur = start + 117
            // The output holds count * 2 + 1 bytes; count 0 gives a single byte built from start
            // alone, without reading keyBytes.
            val n = count * 2 + 1
            val b = ByteArray(n)
            var j = 0
            if (t == null) {
                cur = i + n
                i++
            }
            // Each byte after the first is the previous value plus the next keyBytes entry, a
            // running sum truncated to 8 bits when stored.
            while (true) {
                b[j] = cur.toByte()
                if (++j == n) break
                cur += t!![i++]
            }
            // The hibyte constructor with 0 turns each byte into the char with that unsigned
            // value, one char per byte.
            out[0] = java.lang.String(b, 0).toString()
        }

        /**
         * Decodes an obfuscated string; the result is stored in out[0].
         * The helper methods are looked up reflectively once and then cached.
         */
        @JvmStatic
        private fun decodeString(
            keyStr: String?,
            seed: Int,
            maskStr: String?,
            salt: Char,
            cipherStr: String?,
            out: Array<Any?>,
        ) {
            val cipher: CharArray?
            if (cipherStr != null) {
                // On the first call slotA is 0, so m is 81: slotB becomes 81 and the odd value
                // skips the throw.
                val m = slotA + 81
                slotB = m % 128
                if (m % 2 == 0) {
                    cipherStr.toCharArray()
                    throw NullPointerException()
                }
                cipher = cipherStr.toCharArray()
            } else {
                cipher = null
            }
            val maskChars = maskStr?.toCharArray()
            val keyChars: CharArray?
            if (keyStr != null) {
                // After the first cipher step, m is 81 + 21 = 102, so slotA becomes 102 and the
                // even value skips the throw.
                val m = slotB + 21
                slotA = m % 128
                keyChars = keyStr.toCharArray()
                if (m % 2 != 0) {
                    throw ArithmeticException()
                }
            } else {
                keyChars = null
            }
            val st = DecodeState()
            // Working copies let the salt and seed changes below alter the key and mask locally;
            // keyStr and maskStr must be non-null here, or the !! throws.
            val keyWork = keyChars!!.copyOf(keyChars.size)
            val maskWork = maskChars!!.copyOf(maskChars.size)
            keyWork[0] = (keyWork[0].code xor salt.code).toChar()
            // seed.toChar() keeps only the low 16 bits of the seed and the sum is truncated to a
            // char again; the mask needs at least three entries.
            maskWork[2] = (maskWork[2].code + seed.toChar().code).toChar()
            val out2 = CharArray(cipher!!.size)
            st.index = 0
            // Produces one output char per cipher char, with st carrying the index and value
            // between the reflective helpers.
            while (st.index < out2.size) {
                val first = try {
                    // Each helper Method is looked up once under a fixed integer id, then reused
                    // from methodCache on later iterations and calls.
                    var method = ReflectionCache.methodCache.get(-134573372)
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            1889 - KeyEvent.getModifierMetaStateMask().toByte(),
                            Color.blue(0) + 35,
                            ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 633).toChar()
                        ) as Class<*>
                        val nameByte: Byte = 0
                        val startByte = nameByte
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeBytes(nameByte.toShort(), startByte.toShort(), startByte, nameOut)
                        method = cls.getMethod(nameOut[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(-134573372, method)
                    }
                    (method as Method).invoke(null, st) as Int
                } catch (caught: Throwable) {
                    // Method.invoke wraps a thrown exception in InvocationTargetException;
                    // rethrowing the cause surfaces the helper's own exception instead.
                    throw caught.cause ?: caught
                }
                val second = try {
                    var method = ReflectionCache.methodCache.get(1197667147)
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            312 - TextUtils.getOffsetBefore("", 0),
                            MotionEvent.axisFromString("") + 35,
                            (27613 - ViewConfiguration.getZoomControlsTimeout().sign).toChar()
                        ) as Class<*>
                        val nameByte: Byte = 0
                        val startByte = (nameByte + 2).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeBytes(nameByte.toShort(), startByte.toShort(), (startByte - 2).toByte(), nameOut)
                        method = cls.getMethod(nameOut[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(1197667147, method)
                    }
                    (method as Method).invoke(null, st) as Int
                } catch (caught: Throwable) {
                    throw caught.cause ?: caught
                }
                // Only the first four key chars take part here, cycling with the index, so the key
                // needs at least four entries.
                val mixed = keyWork[st.index % 4].code * 32718
                val maskValue = maskWork[first]
                try {
                    var method = ReflectionCache.methodCache.get(326162110)
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            MotionEvent.axisFromString("") + 1109,
                            35 - (ViewConfiguration.getTapTimeout() shr 16),
                            (ExpandableListView.getPackedPositionGroup(0L) + 42735).toChar()
                        ) as Class<*>
                        val nameByte: Byte = 0
                        val startByte = (nameByte + 1).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeBytes(nameByte.toShort(), startByte.toShort(), (startByte - 1).toByte(), nameOut)
                        method = cls.getMethod(
                            nameOut[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(326162110, method)
                    }
                    (method as Method).invoke(null, st, mixed, maskValue.code)
                } catch (caught: Throwable) {
                    throw caught.cause ?: caught
                }
                val nextMixed = keyWork[second].code * 32718
                val nextMask = maskWork[first]
                val nextVal = try {
                    var method = ReflectionCache.methodCache.get(115901644)
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            (ViewConfiguration.getPressedStateDuration() shr 16) + 103,
                            TextUtils.lastIndexOf("", '0') + 36,
                            (ViewConfiguration.getScrollBarSize() shr 8).toChar()
                        ) as Class<*>)
                            .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(115901644, method)
                    }
                    (method as Method).invoke(null, nextMixed, nextMask.code) as Char
                } catch (caught: Throwable) {
                    throw caught.cause ?: caught
                }
                // The fourth helper's char replaces one mask entry, and st.value replaces the key
                // entry at the same index, so later iterations see the updated state.
                maskWork[second] = nextVal
                keyWork[second] = st.value
                val position = st.index
                val cipherChar = cipher[st.index]
                // initStatics sets maskLong to this same constant, so that term is zero and
                // mixedLong is the key char XOR the cipher char.
                val mixedLong = (keyWork[second].code xor cipherChar.code).toLong() xor (maskLong xor -4401602456711640011L)
                // That value is XORed further with terms derived from maskInt and maskChar, then
                // truncated to a char for the output.
                out2[position] = ((maskInt.toLong() xor -4401602456711640011L).toInt().toLong() xor mixedLong xor (maskChar.code.toLong() xor -4401602456711640011L).toInt().toChar().code.toLong()).toInt().toChar()
                st.index++
            }
            out[0] = String(out2)
        }

        @JvmStatic
        private fun initStatics() {
            // decodeString reads these on every output char, so init calls this before any
            // decoding can run.
            maskLong = -4401602456711640011L
            maskInt = -449360843
            maskChar = '\u45e4'
        }

        @JvmStatic
        private fun initKeyBytes() {
            keyBytes = byteArrayOf()
            keyOffset = 180
        }
    }
}
