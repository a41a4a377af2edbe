/*
 * Builds a screen-tracking analytics payload whose parameters are the parent's map plus one label
 * entry. The Builder collects the screen name, flow name, event label, string label and config,
 * and build() passes them to the private constructor, which hands three of them to
 * AnalyticsPayload. buildParams works out the entry's key at runtime through decrypt, then chooses
 * the label value. decrypt and decodeName read static tables and keys that the companion's init
 * fills through initNameTable and initKeys, so that setup must finish before any decoding. Helper
 * methods are found once by reflection and kept in ReflectionCache.methodCache under fixed integer
 * ids.
 */
package com.pelvinex.android.vdca.app.analytics9

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.common.utils.MapUtils
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.pushprovisioning.model.AnalyticsConfig
import java.lang.reflect.Method

/**
 * The constructor is private, so instances come only from Builder.build(). screenName, flowName
 * and analyticsConfig go to AnalyticsPayload, while the two labels are handled in init.
 */
class ScreenTracking private constructor(builder: Builder) : AnalyticsPayload(builder.screenName, builder.flowName, builder.analyticsConfig) {

    @JvmField
    var builder: Builder = builder

    /**
     * When non-null, this value wins over the event label in buildParams.
     */
    private var stringLabel: String?

    init {
        // buildParams reads getContext() only when stringLabel is null.
        setContext(builder.eventLabel);
        stringLabel = this.builder.stringLabel
    }

    /**
     * The key comes from decrypt, and the label comes first from stringLabel, then from the
     * context's value. The entry is merged over super.buildParams().
     */
    override fun buildParams(): Map<String, Any?> {
        val params = mutableMapOf<String, Any>()
        // Each of these values is derived from a framework static call and passed unchanged to
        // decrypt.
        val lengthSeed = (ViewConfiguration.getTapTimeout() shr 16) - 59
        val xorKey = ExpandableListView.getPackedPositionGroup(0L).toByte()
        val charSeed = ImageFormat.getBitsPerPixel(0) + 281712629
        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val addend = (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toShort()
        val offset = -1026930817 + (ViewConfiguration.getKeyRepeatTimeout() shr 16)
        // decrypt writes its String result into slot 0 of this one-element array.
        val decoded = arrayOfNulls<Any>(1)
        decrypt(lengthSeed, xorKey, charSeed, addend, offset, decoded)
        // decrypt sets out[0] on each path that returns normally, so this cast only meets a null
        // if that method changes.
        val key = (decoded[0] as String).intern()
        var label = stringLabel
        if (label == null) {
            val eventLabel = getContext()
            if (eventLabel != null) {
                label = eventLabel.value
            } else {
                // This only updates the counters; the label stays null.
                val step = staticCounter + 47
                staticParity = step % 128
                label = null
            }
        }
        MapUtils.putIfNotNull(params, key, label)
        // With Map plus, an entry in params replaces a parent entry that has the same key, and the
        // result is a new map.
        val result = super.buildParams() + params
        // staticCounter is assigned only in the companion init (to 0), so step is 83, which is
        // odd, and result is returned.
        val step = staticCounter + 83
        staticParity = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * All fields are nullable with null defaults, and the setters return the same Builder through
     * apply, so calls can be chained. stringLabel has no setter; it is set through the constructor
     * or the public var.
     */
    data class Builder constructor(
        var screenName: ScreenName? = null,
        var flowName: FlowName? = null,
        var eventLabel: EventLabel? = null,
        var stringLabel: String? = null,
        var analyticsConfig: AnalyticsConfig? = null
    ) {

        fun setScreenName(screenName: ScreenName) = apply { this.screenName = screenName }

        fun setFlowName(flowName: FlowName) = apply { this.flowName = flowName }

        fun setEventLabel(eventLabel: EventLabel) = apply { this.eventLabel = eventLabel }

        /**
         * Unlike the other setters, this one accepts null.
         */
        fun setAnalyticsConfig(analyticsConfig: AnalyticsConfig?) = apply { this.analyticsConfig = analyticsConfig }

        /**
         * No field is checked here, so nulls pass straight to the constructor.
         */
        fun build(): ScreenTracking {
            return ScreenTracking(this);
        }
    }

    /**
     * This state is static and shared by every instance, and nothing here synchronizes access to
     * it.
     */
    companion object {
        // 0xc96f82edaf51df83 as a signed long
        private const val MASK = -0x36907d1250ae207dL

        /**
         * decodeName reads this as a list of deltas, and initNameTable sets it.
         */
        private var nameTable: ByteArray? = null
        private var nameSeed: Int = 0
        private var offsetKey: Int = 0
        private var lengthKey: Int = 0
        private var shortTable: ShortArray? = null
        private var charKey: Int = 0
        private var byteTable: ByteArray? = null
        /**
         * decodeCounter and decodeParity are updated modulo 128 throughout decrypt, so they stay
         * in 0..127.
         */
        private var decodeCounter: Int = 0
        private var decodeParity: Int = 0
        private var staticCounter: Int = 0
        private var staticParity: Int = 0

        /**
         * initNameTable runs before initKeys, and both fill the tables that decrypt and decodeName
         * later read.
         */
        init {
            initNameTable()
            decodeCounter = 0
            decodeParity = 1
            staticCounter = 0
            staticParity = 1
            initKeys()
            // With staticCounter at 0, step is 109, which is odd, so the branch is skipped.
            val step = staticCounter + 109
            staticParity = step % 128
            if (step % 2 == 0) {
                val unreachable = 48 / 0
            }
        }

        // Decodes an obfuscated string from the tables into out[0].
        private fun decrypt(lengthSeed: Int, xorKey: Byte, charSeed: Int, addend: Short, offset: Int, out: Array<Any?>) {
            // An empty byteTable ends the call at once. A null byteTable continues down the full
            // path.
            if (byteTable?.isEmpty() == true) { out[0] = ""; return }
            // The slot carries index, current, previous and count between the reflective call and
            // the loop below.
            val slot = CharSlot()
            val builder = StringBuilder()
            val lengthKeyValue = lengthKey
            // The first length comes from a reflectively invoked two-int method called with
            // (lengthSeed, lengthKey).
            var length: Int = try {
                val args = arrayOfNulls<Any>(2)
                args[1] = lengthKeyValue
                args[0] = lengthSeed
                // On a cache miss, the owning class is loaded, the method name is built by
                // decodeName, and the Method is stored under this id. The call at 190 uses the
                // same id, so whichever site runs first fills it for both.
                var method = ReflectionCache.methodCache[846770629]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        (ViewConfiguration.getLongPressTimeout() shr 16) + 935,
                        ExpandableListView.getPackedPositionChild(0L) + 36,
                        Color.alpha(0).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val zeroCopy: Byte = zero
                    val name = arrayOfNulls<Any>(1)
                    decodeName(zero.toShort(), zeroCopy.toShort(), zeroCopy.toInt(), name)
                    method = owner.getMethod(name[0] as String, Int::class.java, Int::class.java)
                    ReflectionCache.methodCache[846770629] = method
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                // Reflection wraps failures in InvocationTargetException, so the underlying cause
                // is rethrown when one exists.
                throw e.cause ?: e
            }
            // A length of -1 selects the table path, which recomputes length from byteTable or
            // shortTable.
            val tableFlag: Int = if (length == -1) 1 else 0
            if (tableFlag != 0) {
                var table = byteTable
                if (table != null) {
                    // Each byte of byteTable is passed through a second cached one-int method,
                    // building a new array.
                    val step = decodeParity + 115
                    decodeCounter = step % 128
                    val size = table.size
                    val decoded = ByteArray(size)
                    for (index in 0 until size) {
                        val raw = table[index]
                        val value: Byte = try {
                            val args = arrayOf<Any?>(raw.toInt())
                            var method = ReflectionCache.methodCache[-1246920362]
                            if (method == null) {
                                val classId = KeyEvent.normalizeMetaState(0) + 935
                                val nameLength = 34 - Process.getGidForName("")
                                val maxVolume = AudioTrack.getMaxVolume()
                                val owner = ReflectionCache.loadClass(
                                    classId,
                                    nameLength,
                                    ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) - 1).toChar()
                                ) as Class<*>
                                val zero: Byte = 0
                                val zeroCopy: Byte = zero
                                val name = arrayOfNulls<Any>(1)
                                decodeName(zero.toShort(), zeroCopy.toShort(), (zeroCopy + 1).toByte().toInt(), name)
                                method = owner.getMethod(name[0] as String, Int::class.java)
                                ReflectionCache.methodCache[-1246920362] = method
                            }
                            (method as Method).invoke(null, *args) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[index] = value
                    }
                    table = decoded
                }
                // If a table is present, the length is read from byteTable at the computed
                // position; otherwise it is read from shortTable.
                if (table != null) {
                    val source = byteTable
                    val offsetKeyValue = offsetKey
                    val position: Int = try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = offsetKeyValue
                        args[0] = offset
                        var method = ReflectionCache.methodCache[846770629]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                TextUtils.getCapsMode("", 0, 0) + 935,
                                (ViewConfiguration.getTapTimeout() shr 16) + 35,
                                (TextUtils.lastIndexOf("", '0', 0, 0) + 1).toChar()
                            ) as Class<*>
                            val zero: Byte = 0
                            val zeroCopy: Byte = zero
                            val name = arrayOfNulls<Any>(1)
                            decodeName(zero.toShort(), zeroCopy.toShort(), zeroCopy.toInt(), name)
                            method = owner.getMethod(name[0] as String, Int::class.java, Int::class.java)
                            ReflectionCache.methodCache[846770629] = method
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The sum is narrowed to a byte, so the length here falls in -128..127.
                    length = ((source!![position].toLong() xor MASK).toInt().toByte()
                            + (lengthKey.toLong() xor MASK).toInt()).toByte().toInt()
                } else {
                    // On this branch the sum is narrowed to a short instead.
                    length = ((shortTable!![offset + (offsetKey.toLong() xor MASK).toInt()].toLong() xor MASK).toInt().toShort()
                            + (lengthKey.toLong() xor MASK).toInt()).toShort().toInt()
                }
            }
            // A length of zero or less skips decoding, and an empty string is produced.
            if (length > 0) {
                // The table path adds a shift of 1 to this start index; the other path adds 0.
                val start = offset + length - 2 + (offsetKey.toLong() xor MASK).toInt()
                val shift: Int
                if (tableFlag != 0) {
                    shift = 1
                } else {
                    val step = decodeCounter + 25
                    decodeParity = step % 128
                    shift = 0
                }
                slot.index = start + shift
                val charKeyValue = charKey
                // Four arguments are passed: (slot, charSeed, charKey, builder). The return value
                // is treated as the StringBuilder that receives slot.current.
                val appended: Any? = try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = builder
                    args[2] = charKeyValue
                    args[1] = charSeed
                    args[0] = slot
                    var method = ReflectionCache.methodCache[-219123484]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            KeyEvent.keyCodeFromString("") + 277,
                            35 - Gravity.getAbsoluteGravity(0, 0),
                            TextUtils.indexOf("", "", 0).toChar()
                        ) as Class<*>)
                            .getMethod("", Any::class.java, Int::class.java, Int::class.java, Any::class.java)
                        ReflectionCache.methodCache[-219123484] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (appended as StringBuilder).append(slot.current)
                // previous is the running base for the next character.
                slot.previous = slot.current
                var table = byteTable
                if (table != null) {
                    val step = decodeCounter + 29
                    decodeParity = step % 128
                    val size: Int
                    val decoded: ByteArray
                    if (step % 2 == 0) {
                        size = table.size
                        decoded = ByteArray(size)
                    } else {
                        size = table.size
                        decoded = ByteArray(size)
                    }
                    for (index in 0 until size) {
                        decoded[index] = (table[index].toLong() xor MASK).toInt().toByte()
                    }
                    val next = decodeParity + 91
                    decodeCounter = next % 128
                    table = decoded
                }
                // hasTable is 1 when byteTable is non-null and selects the byte table in the loop;
                // otherwise the short table is read.
                val hasTable: Int
                if (table != null) {
                    val step = decodeParity + 101
                    decodeCounter = step % 128
                    hasTable = 1
                } else {
                    hasTable = 0
                }
                // count starts at 1 because one character has already been appended, so the loop
                // adds length−1 more. For a length of 3, it adds 2.
                slot.count = 1
                val step = decodeCounter + 75
                decodeParity = step % 128
                while (slot.count < length) {
                    val loopStep = decodeParity + 95
                    decodeCounter = loopStep % 128
                    // This condition is true exactly when hasTable is 1.
                    if ((hasTable xor 1) != 1) {
                        // The index moves downward. Each character is previous plus ((raw+addend),
                        // narrowed, XOR xorKey). For example, previous 'A' (65) with raw 2, addend
                        // 0 and xorKey 0 gives 67, which is 'C'.
                        val raw = (byteTable!![slot.index--].toLong() xor MASK).toInt().toByte()
                        slot.current = (slot.previous.code + ((raw + addend).toByte().toInt() xor xorKey.toInt())).toChar()
                    } else {
                        val raw = (shortTable!![slot.index--].toLong() xor MASK).toInt().toShort()
                        slot.current = (slot.previous.code + ((raw + addend).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(slot.current)
                    slot.previous = slot.current
                    slot.count++
                }
            }
            // Reached after either a positive-length decode or an empty one.
            out[0] = builder.toString()
        }

        /**
         * This is internal, so any caller in the module can reset these keys and byteTable.
         */
        internal fun initKeys() {
            offsetKey = -1838913790
            lengthKey = -1353588807
            charKey = 1080342514
            byteTable = byteArrayOf()
        }

        /**
         * Runs first in the companion init, before initKeys.
         */
        internal fun initNameTable() {
            nameTable = byteArrayOf()
            nameSeed = 203
        }

        // Builds a reflective method name from the name table into out[0].
        private fun decodeName(tableOffset: Short, lengthSeed: Short, valueSeed: Int, out: Array<Any?>) {
            val table = nameTable
            var value = 122 - valueSeed * 54
            val size = 1 - lengthSeed * 4
            var position = tableOffset * 3 + 4
            val bytes = ByteArray(size)
            var index: Int
            // When the table is null, position moves ahead by one and value is reduced by the old
            // position before the loop starts.
            if (table == null) {
                var next = position
                next++
                index = 0
                value = -position + value
                position = next
            } else {
                index = 0
            }
            while (true) {
                val next = index + 1
                bytes[index] = value.toByte()
                if (next == size) {
                    // each byte becomes the char with the same low eight bits
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                // Each following byte equals the previous one minus the next table delta, and
                // position moves forward by one each time.
                val delta = table!![position]
                position++
                index = next
                value = -delta + value
            }
        }
    }
}
