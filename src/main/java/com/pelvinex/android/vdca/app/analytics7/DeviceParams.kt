/*
 * Builds an analytics event whose parameter map is the base AnalyticsEvent map plus a label entry
 * and two more key/value entries. Builder collects the screen name, flow name, label and config,
 * and build() passes itself to the private constructor. toMap gets every key and value string from
 * the companion's decodeString, which writes its result into a one-slot array. decodeString
 * resolves static helper methods by reflection through ReflectionCache, taking their names from
 * readName, and reuses the cached Method on later calls. The companion's counters and tables are
 * shared by every instance.
 */
package com.pelvinex.android.vdca.app.analytics7

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.reflection.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.vdca.analyticsShared.AnalyticsConfig
import java.lang.reflect.Method

/**
 * The constructor is private, so instances only come from Builder.build(). The superclass receives
 * the builder's values as they are, including nulls.
 */
class DeviceParams private constructor(builder: Builder) :
    AnalyticsEvent(builder.getScreenName(), builder.getFlowName(), builder.getAnalyticsConfig()) {

    init {
        // The label is stored after the superclass is built. It may be null, and toMap then
        // supplies a fallback.
        setEventLabel(builder.getEventLabel())
    }

    /**
     * Every key and value is fetched the same way: an offset computed from a platform call, a
     * one-element out array, decodeString, then a cast to String and intern().
     */
    override fun toMap(): Map<String, Any?> {
        val unused = 2 % 2
        // LinkedHashMap keeps insertion order, so this event's entries come out as label, second,
        // third.
        val map = LinkedHashMap<String, Any>()
        val labelKeyOffset = (ViewConfiguration.getPressedStateDuration() shr 16) + 127
        val labelKeyOut = arrayOfNulls<Any>(1)
        decodeString(null, "", null, labelKeyOffset, labelKeyOut)
        // The cast throws if out[0] is still null, so decodeString must reach one of its out[0]
        // assignments.
        val labelKey = (labelKeyOut[0] as String).intern()
        var label = eventLabel
        // With no label from the builder, the label comes from AnalyticsEvent.dispatch with this
        // instance as its only argument. The `as String` cast throws if dispatch returns null or a
        // non-String.
        if (label == null) {
            label = AnalyticsEvent.dispatch(
                arrayOf<Any?>(this),
                1697379056,
                -1697379056,
                System.identityHashCode(this)
            ) as String
            // indexA is never assigned in this class and stays 0, so step is 37 and indexB becomes
            // 37.
            val step = indexA + 37
            indexB = step % 128
            val parity = step % 2
        }
        // The label entry goes in first, ahead of the two fixed entries.
        putParam(map, labelKey, label)
        val secondKeyOffset = TextUtils.getCapsMode("", 0, 0) + 127
        val secondKeyOut = arrayOfNulls<Any>(1)
        decodeString(null, "", null, secondKeyOffset, secondKeyOut)
        val secondKey = (secondKeyOut[0] as String).intern()
        val secondValueOffset = 126 - Process.getGidForName("")
        val secondValueOut = arrayOfNulls<Any>(1)
        decodeString(null, "", null, secondValueOffset, secondValueOut)
        putParam(map, secondKey, (secondValueOut[0] as String).intern())
        val thirdKeyOffset = Color.argb(0, 0, 0, 0) + 127
        val thirdKeyOut = arrayOfNulls<Any>(1)
        decodeString(null, "", null, thirdKeyOffset, thirdKeyOut)
        val thirdKey = (thirdKeyOut[0] as String).intern()
        val thirdValueOffset = 126 - MotionEvent.axisFromString("")
        val thirdValueOut = arrayOfNulls<Any>(1)
        decodeString(null, "", null, thirdValueOffset, thirdValueOut)
        putParam(map, thirdKey, (thirdValueOut[0] as String).intern())
        // Map `+` builds a new map in which right-hand entries win, so a key here that equals a
        // base key replaces the base value.
        val result = super.toMap() + map
        val step = indexA + 15
        indexB = step % 128
        if (step % 2 == 0) {
            val trap = 90 / 0
        }
        return result
    }

    /**
     * All fields default to null and nothing is validated. Each setter returns this same builder
     * through apply, so calls can be chained. As a data class, its equals, hashCode and copy cover
     * all four fields.
     */
    data class Builder(
        private var screenName: String? = null,
        private var flowName: String? = null,
        private var eventLabel: String? = null,
        private var analyticsConfig: AnalyticsConfig? = null
    ) {

        fun getScreenName(): String? = screenName

        fun getFlowName(): String? = flowName

        fun getEventLabel(): String? = eventLabel

        fun getAnalyticsConfig(): AnalyticsConfig? = analyticsConfig

        fun setScreenName(screenName: String?) = apply { this.screenName = screenName }

        fun setFlowName(flowName: String?) = apply { this.flowName = flowName }

        fun setEventLabel(eventLabel: String?) = apply { this.eventLabel = eventLabel }

        fun setAnalyticsConfig(analyticsConfig: AnalyticsConfig?) =
            apply { this.analyticsConfig = analyticsConfig }

        /**
         * Each call creates a new DeviceParams from the builder's current values, so one builder
         * can produce several events.
         */
        fun build() = DeviceParams(this)
    }

    companion object {
        private var byteTable: ByteArray? = null
        private var seed2 = 0

        /**
         * Companion initializers run in textual order. initByteTable only touches byteTable and
         * seed2, both declared above, so byteTable is already non-null when readName runs.
         */
        init {
            initByteTable()
        }

        private var cycleA = 0
        private var cycleB = 1
        private var indexA = 0
        private var indexB = 1
        private var keyChars: CharArray? = charArrayOf()
        /**
         * On every decodeString call, keyInt is passed to a reflective int-to-int helper to
         * produce shift.
         */
        private var keyInt = 1445548472
        /**
         * Both flags start true and nothing in this class reassigns them. Because addMode is
         * tested first, the byte path always runs, and the chars and codes paths would only run if
         * the flags changed.
         */
        private var subtractMode = true
        private var addMode = true

        private fun initByteTable() {
            byteTable = byteArrayOf()
            seed2 = 246
        }

        // Decodes an obfuscated string from bytes, chars or codes through the key table.
        private fun decodeString(codes: IntArray?, bytesSource: String?, charsSource: String?, offset: Int, out: Array<Any?>) {
            if (bytesSource == "") { out[0] = ""; return }
            val unused = 2 % 2
            val chars = charsSource?.toCharArray()
            val bytes = bytesSource?.toByteArray(Charsets.ISO_8859_1)
            val range = IndexRange()
            // keyChars is non-null here, so each call builds a local copy in which every char has
            // been mapped by a reflective helper. keyChars itself is never overwritten; only the
            // local table changes.
            var table = keyChars
            if (table != null) {
                val step = cycleA + 5
                cycleB = step % 128
                val length: Int
                val decoded: CharArray
                var index: Int
                if (step % 2 == 0) {
                    length = table.size
                    decoded = CharArray(length)
                    index = 1
                } else {
                    length = table.size
                    decoded = CharArray(length)
                    index = 0
                }
                while (index < length) {
                    val innerStep = cycleA + 125
                    cycleB = innerStep % 128
                    val parity = innerStep % 2
                    val source = table[index]
                    val charValue: Char
                    try {
                        // The Method is looked up once per id and stored in
                        // ReflectionCache.methodCache. The class comes from loadClass with three
                        // computed arguments. getMethod needs a public method taking one int, and
                        // it is invoked with a null receiver, so it must be static.
                        var method = ReflectionCache.methodCache[844744935]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                1570 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                36 - KeyEvent.getDeadChar(0, 0),
                                (2972 - TextUtils.indexOf("", '0', 0, 0)).toChar()
                            ) as Class<*>
                            val low: Byte = 0
                            val high = (low + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            readName(low.toInt(), high.toInt(), (high - 1).toByte(), name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(844744935, method)
                        }
                        charValue = (method as Method).invoke(null, source.code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps a helper's exception in InvocationTargetException.
                        // Rethrowing the cause surfaces the original exception, falling back to e
                        // when there is no cause.
                        throw e.cause ?: e
                    }
                    decoded[index] = charValue
                    index++
                }
                table = decoded
            }
            val key = keyInt
            val shift: Int
            try {
                var method = ReflectionCache.methodCache[843897544]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        1641 - KeyEvent.getDeadChar(0, 0),
                        35 - KeyEvent.keyCodeFromString(""),
                        (500 - TextUtils.getCapsMode("", 0, 0)).toChar()
                    ) as Class<*>
                    val low: Byte = 0
                    val high: Byte = low
                    val name = arrayOfNulls<Any>(1)
                    readName(low.toInt(), high.toInt(), high, name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(843897544, method)
                }
                shift = (method as Method).invoke(null, key) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Bytes are read last to first: with count 3, decoded[0] uses bytes[2] and decoded[2]
            // uses bytes[0]. Kotlin bytes are signed, so ISO_8859_1 chars 0x80 to 0xFF become
            // negative before offset is added. An index outside table throws
            // ArrayIndexOutOfBoundsException.
            if (addMode) {
                range.count = bytes!!.size
                val decoded = CharArray(range.count)
                range.index = 0
                while (range.index < range.count) {
                    // Nothing in this loop body changes range.index. Progress depends on the
                    // reflective call below, which receives range as both of its arguments.
                    decoded[range.index] = (table!![bytes[range.count - 1 - range.index] + offset].code - shift).toChar()
                    try {
                        var method = ReflectionCache.methodCache[-1148378032]
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                KeyEvent.normalizeMetaState(0) + 69,
                                Color.green(0) + 34,
                                (-16724509 - Color.rgb(0, 0, 0)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(decoded)
                return
            }
            // This path reverses the input the same way, but it subtracts offset from each char
            // code instead of adding offset to a byte. chars!! throws if charsSource was null.
            if (subtractMode) {
                range.count = chars!!.size
                val decoded = CharArray(range.count)
                range.index = 0
                while (range.index < range.count) {
                    decoded[range.index] = (table!![chars[range.count - 1 - range.index].code - offset].code - shift).toChar()
                    try {
                        var method = ReflectionCache.methodCache[-1148378032]
                        if (method == null) {
                            val elapsedCpuTime = Process.getElapsedCpuTime()
                            val classId = (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 68
                            val classSize = TextUtils.indexOf("", '0', 0, 0) + 35
                            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                            method = (ReflectionCache.loadClass(
                                classId,
                                classSize,
                                ((if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1) + 52706).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                val decodedString = String(decoded)
                val step = cycleA + 83
                cycleB = step % 128
                val parity = step % 2
                out[0] = decodedString
                return
            }
            // This path is used only when both flags are false. It advances its own index through
            // next instead of calling a helper, and codes!! throws if codes is null.
            var next = 0
            range.count = codes!!.size
            val decoded = CharArray(range.count)
            while (true) {
                range.index = next
                if (range.index >= range.count) {
                    break
                }
                decoded[range.index] = (table!![codes[range.count - 1 - range.index] - offset].code - shift).toChar()
                next = range.index + 1
            }
            out[0] = String(decoded)
        }

        // Builds a reflective method name from the byte table.
        private fun readName(length: Int, base: Int, start: Byte, out: Array<Any?>) {
            // The output has length*2+1 bytes. The first byte is base*54+67, and each later byte
            // subtracts table[index] after index has been incremented from 3 - start*3.
            var value = base * 54 + 67
            var index = 3 - start * 3
            val size = length * 2 + 1
            val table = byteTable
            val bytes = ByteArray(size)
            var position: Int
            // With a null table, the first byte is lowered by the starting index. Any later byte
            // would then dereference table!!.
            if (table == null) {
                value += -index
                position = 0
            } else {
                position = 0
            }
            while (true) {
                bytes[position] = value.toByte()
                // For length 0, size is 1, so exactly one byte is written and the loop returns
                // before reading table. Every call in this file passes a length of 0.
                if (++position == size) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                index++
                value += -table!![index]
            }
        }
    }
}
