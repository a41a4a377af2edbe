/*
 * Builds the analytics parameter map for a menu tap by adding a menu-label entry to the map from
 * BaseEvent. Builder collects the fields and build() is the only way to create an instance.
 * toMap() gets its map key at runtime from decodeKey, which calls helper methods found by
 * reflection and kept in ReflectionCache under fixed integer ids. decodeString produces the method
 * names for those lookups. The companion's counters and keys are shared by all instances, and
 * every toMap or decodeKey call advances them. The companion init must finish before any decode,
 * because it sets the table, tableKey and the XOR keys.
 */
package com.pelvinex.android.vdca.app.analytics2

import com.pelvinex.android.vdca.app.BaseEvent
import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.MapUtils
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.MenuLabel
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.util.CharSlot
import java.lang.reflect.Method

/**
 * The constructor is private, so Builder.build() is the only way to get an instance. The builder's
 * screenName and flowName go straight to BaseEvent.
 */
class MenuTapParams private constructor(val builder: Builder) : BaseEvent(builder.screenName, builder.flowName) {
    companion object {
        /**
         * Table entries and keys are XORed with MASK before use. After toInt() only its low 32
         * bits matter, and after toByte() only its low 8 bits.
         */
        private val MASK: Long = 0xc96f82edaf51df83uL.toLong()
        private var stringTable: ByteArray? = null
        private var tableKey: Int = 0
        private var encodedShorts: ShortArray? = null
        /**
         * stateCounter and stateIndex pass steps back and forth modulo 128. For non-negative sums
         * they stay in 0..127, and their parity picks the branch at each step.
         */
        private var stateCounter: Int = 0
        private var stateIndex: Int = 0
        private var cursorPrimary: Int = 0
        private var cursorSecondary: Int = 0
        private var xorKeyA: Int = 0
        private var xorKeyB: Int = 0
        private var xorKeyC: Int = 0
        private var encodedBytes: ByteArray? = null

        /**
         * Runs once, when the class is initialised. initStatics sets tableKey, which replaces the
         * 0 stored just before it.
         */
        init {
            tableKey = 0
            initStatics()
            stateCounter = 0
            stateIndex = 1
            cursorPrimary = 0
            cursorSecondary = 1
            xorKeyA = 1665003972
            xorKeyB = -1353588809
            xorKeyC = 850231346
            encodedBytes = byteArrayOf()
        }

        private fun initStatics() {
            stringTable = byteArrayOf()
            tableKey = 163
        }

        // Builds a short name from the string table; each further char is derived from the previous one.
        private fun decodeString(keyByte: Byte, startShort: Short, lengthShort: Short, out: Array<Any?>) {
            // Derives the sizes from the arguments: length = 1 - 4*lengthShort and position = 3 -
            // 2*startShort. With lengthShort 0 the length is 1, so the loop stores the starting
            // key as the only char and returns before reading the table.
            var key = 122 - keyByte * 54
            val length = 1 - lengthShort * 4
            var position = 3 - startShort * 2
            val table = stringTable
            val bytes = ByteArray(length)
            var written = 0
            if (table == null) {
                key = -key + length
            }
            while (true) {
                // Position is advanced before the read, so the first table byte used is at 4 -
                // 2*startShort.
                position++
                val next = written + 1
                bytes[written] = key.toByte()
                if (next == length) {
                    // Each byte becomes one char with a zero high byte.
                    out[0] = String(CharArray(length) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                // Each later byte is the previous key minus the next table byte, so every char
                // depends on all the ones before it.
                key = -table!![position] + key
                written = next
            }
        }

        // Decodes a string from the encoded tables, using helpers resolved by reflection.
        private fun decodeKey(offsetSeed: Int, xorKey: Byte, mode: Int, step: Short, lengthSeed: Int, out: Array<Any?>) {
            // The slot carries index, current, previous and count between the reflected helper and
            // the char loop below.
            val slot = CharSlot()
            val text = StringBuilder()
            val keyB = xorKeyB
            var count: Int = try {
                val args = arrayOf<Any?>(offsetSeed, keyB)
                // Looks up the cache first. On a miss it loads the class, finds the method under
                // the decoded name and stores it, so later calls skip the lookup.
                var method: Any? = ReflectionCache.methods[846770629]
                if (method == null) {
                    val maxVolume = AudioTrack.getMaxVolume()
                    val elapsedCpuTime = Process.getElapsedCpuTime()
                    val maxVolume1 = AudioTrack.getMaxVolume()
                    // Each comparison reduces a runtime value to its sign (-1, 0 or 1), which is
                    // then added to a fixed base.
                    val type = ReflectionCache.loadClass(
                        (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 934,
                        (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 34,
                        ((if (maxVolume1 > 0.0f) 1 else if (maxVolume1 == 0.0f) 0 else -1) - 1).toChar(),
                    ) as Class<*>
                    val zero: Byte = 0
                    val name = arrayOfNulls<Any>(1)
                    decodeString(zero, zero.toShort(), zero.toShort(), name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methods.put(846770629, method)
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                // Method.invoke wraps a helper's exception in InvocationTargetException.
                // Rethrowing the cause makes callers see the helper's own exception.
                throw e.cause ?: e
            }
            // A helper result of -1 selects the path that works count out again from the encoded
            // tables.
            val negative = if (count == -1) 1 else 0
            if (negative != 0) {
                val next = stateIndex + 119
                stateCounter = next % 128
                if (next % 2 != 0) {
                    throw NullPointerException()
                }
                var table = encodedBytes
                if (table != null) {
                    val length = table.size
                    val decoded = ByteArray(length)
                    var index = 0
                    // Builds a new array by passing each byte through the one-int reflected
                    // helper. encodedBytes itself is left unchanged.
                    while (index < length) {
                        val nextState = stateCounter + 121
                        stateIndex = nextState % 128
                        if (nextState % 2 == 0) {
                            val value = table[index]
                            val decodedByte: Byte = try {
                                val args = arrayOf<Any?>(value.toInt())
                                var method: Any? = ReflectionCache.methods[-1246920362]
                                if (method == null) {
                                    val type = ReflectionCache.loadClass(
                                        935 - Color.argb(0, 0, 0, 0),
                                        TextUtils.indexOf("", "", 0) + 35,
                                        (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(),
                                    ) as Class<*>
                                    // The mask 5 keeps only bits 0 and 2 of tableKey, so first is
                                    // 0, 1, 4 or 5 and second is one less.
                                    val first = (tableKey and 5).toByte()
                                    val second = (first - 1).toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    decodeString(first, second.toShort(), second.toShort(), name)
                                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                    ReflectionCache.methods.put(-1246920362, method)
                                }
                                (method as Method).invoke(null, *args) as Byte
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            decoded[index] = decodedByte
                            index %= 0
                            continue
                        }
                        val value = table[index]
                        val decodedByte: Byte = try {
                            val args = arrayOf<Any?>(value.toInt())
                            var method: Any? = ReflectionCache.methods[-1246920362]
                            if (method == null) {
                                val type = ReflectionCache.loadClass(
                                    935 - KeyEvent.getDeadChar(0, 0),
                                    (Process.myTid() shr 22) + 35,
                                    View.resolveSizeAndState(0, 0, 0).toChar(),
                                ) as Class<*>
                                val first = (tableKey and 5).toByte()
                                val second = (first - 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeString(first, second.toShort(), second.toShort(), name)
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methods.put(-1246920362, method)
                            }
                            (method as Method).invoke(null, *args) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[index] = decodedByte
                        index++
                    }
                    table = decoded
                }
                if (table != null) {
                    val source = encodedBytes
                    val keyA = xorKeyA
                    // Calls the same two-int helper as above, now with lengthSeed and xorKeyA, to
                    // get a position in encodedBytes.
                    val index: Int = try {
                        val args = arrayOf<Any?>(lengthSeed, keyA)
                        var method: Any? = ReflectionCache.methods[846770629]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                ImageFormat.getBitsPerPixel(0) + 936,
                                -16777181 - Color.rgb(0, 0, 0),
                                ExpandableListView.getPackedPositionType(0L).toChar(),
                            ) as Class<*>
                            val zero: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            decodeString(zero, zero.toShort(), zero.toShort(), name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(846770629, method)
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // Truncating to a byte limits count to -128..127.
                    count = ((source!![index].toLong() xor MASK).toInt().toByte() +
                            (xorKeyB.toLong() xor MASK).toInt()).toByte().toInt()
                } else {
                    // The short-table path uses the same rule, truncated to 16 bits.
                    count = ((encodedShorts!![lengthSeed + (xorKeyA.toLong() xor MASK).toInt()].toLong() xor MASK).toInt().toShort() +
                            (xorKeyB.toLong() xor MASK).toInt()).toShort().toInt()
                }
            }
            // A count of zero or less skips the loop, and the result is an empty string.
            if (count > 0) {
                val next = stateIndex + 61
                stateCounter = next % 128
                val start: Int
                val adjust: Int
                if (next % 2 != 0) {
                    start = ((lengthSeed % count) shl 2) * (xorKeyA - -3931779992310915197L).toInt()
                    adjust = if (negative == 0) 0 else 1
                } else {
                    start = lengthSeed + count - 2 + (xorKeyA.toLong() xor MASK).toInt()
                    adjust = if (negative == 0) 0 else 1
                }
                // The start position moves on by one when the -1 path above ran.
                slot.index = start + adjust
                val keyC = xorKeyC
                // After this helper returns, slot.current holds the first char. The loop below
                // produces the rest.
                val result: Any? = try {
                    val args = arrayOf<Any?>(slot, mode, keyC, text)
                    var method: Any? = ReflectionCache.methods[-219123484]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            View.MeasureSpec.getMode(0) + 277,
                            35 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                            (ViewConfiguration.getEdgeSlop() shr 16).toChar(),
                        ) as Class<*>).getMethod("", Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java)
                        ReflectionCache.methods.put(-219123484, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (result as StringBuilder).append(slot.current)
                slot.previous = slot.current
                // Only whether this copy is non-null is used. It chooses between the byte and
                // short tables, and the loop reads encodedBytes directly.
                var keyBytes = encodedBytes
                if (keyBytes != null) {
                    val length = keyBytes.size
                    val decoded = ByteArray(length)
                    for (k in 0 until length) {
                        decoded[k] = (keyBytes[k].toLong() xor MASK).toInt().toByte()
                    }
                    keyBytes = decoded
                }
                val hasBytes = if (keyBytes != null) 1 else 0
                // Starts at 1 because the first char is already appended, so the loop adds count -
                // 1 more.
                slot.count = 1
                while (slot.count < count) {
                    if (hasBytes != 0) {
                        val nextState = stateCounter + 55
                        stateIndex = nextState % 128
                        val ch: Char
                        if (nextState % 2 == 0) {
                            val masked = (encodedBytes!![slot.index].toLong() or MASK).toInt().toByte()
                            ch = (slot.previous.code shr ((masked.toInt() ushr step.toInt()).toByte().toInt() xor xorKey.toInt())).toChar()
                        } else {
                            // Each char is the previous char code plus ((masked + step) truncated,
                            // XOR xorKey), and the index walks backwards. For example, previous
                            // 'a' (97) with a term of 2 gives 'c'.
                            val masked = (encodedBytes!![slot.index--].toLong() xor MASK).toInt().toByte()
                            ch = (slot.previous.code + ((masked + step).toByte().toInt() xor xorKey.toInt())).toChar()
                        }
                        slot.current = ch
                    } else {
                        // Same rule with 16-bit entries. The index also moves backwards here.
                        val masked = (encodedShorts!![slot.index--].toLong() xor MASK).toInt().toShort()
                        slot.current = (slot.previous.code + ((masked + step).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    text.append(slot.current)
                    slot.previous = slot.current
                    slot.count++
                }
            }
            // The result goes back through the one-element out array, as with decodeString.
            out[0] = text.toString()
        }
    }

    /**
     * All fields default to null. Each setter returns the same builder so calls can be chained.
     */
    data class Builder(@JvmField var screenName: ScreenName? = null, var flowName: FlowName? = null, var eventLabel: EventLabel? = null, @JvmField var menuLabel: MenuLabel? = null) {
       fun setScreenName(screenName: ScreenName?) = apply { this.screenName = screenName }
        fun setMenuLabel(menuLabel: MenuLabel?) = apply { this.menuLabel = menuLabel }
        /**
         * Passes the builder itself. The new event keeps the reference in its public builder
         * property.
         */
        fun build() = MenuTapParams(this)
    }

    /**
     * Copied at construction, so later setMenuLabel calls on the same builder do not change an
     * event that already exists.
     */
    private val menuLabel: MenuLabel? = builder.menuLabel
    override fun toMap(): Map<String, Any?> {
        val map: MutableMap<String, Any?> = LinkedHashMap()
        val result = arrayOfNulls<Any>(1)
        // Each argument is a fixed base adjusted by an Android call's result, shifted or added.
        decodeKey(
            -53 - (ViewConfiguration.getTapTimeout() shr 16),
            View.MeasureSpec.getMode(0).toByte(),
            1644404916 + TextUtils.indexOf("", ""),
            (45 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toShort(),
            865325497 + View.resolveSize(0, 0),
            result,
        )
        // intern() returns the canonical instance, so equal keys from repeated calls share one
        // String object.
        val eventLabelKey: String = (result[0] as String).intern()
        val label = menuLabel
        val value: String?
        if (label != null) {
            // Advances the shared cursor pair by a fixed step modulo 128, and parity picks the
            // branch.
            val next = cursorPrimary + 45
            cursorSecondary = next % 128
            if (next % 2 == 0) {
                label.value
                throw NullPointerException()
            }
            value = label.value
        } else {
            value = null
        }
        // The value is null when no menu label was set.
        MapUtils.putIfNotNull(map, eventLabelKey, value)
        // Map.plus returns a new map. Entries from the right side win on a key clash, so this
        // entry replaces any equal key coming from BaseEvent.
        val merged = super.toMap().plus(map)
        // Advances the cursors once more before returning, so every toMap call moves them by two
        // steps.
        val next = cursorSecondary + 13
        cursorPrimary = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return merged
    }
}
