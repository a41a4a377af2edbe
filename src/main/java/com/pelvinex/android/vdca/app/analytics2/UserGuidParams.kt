/*
 * Builds an analytics parameter map by taking the map from DeviceSecurityInfo and adding one entry
 * whose value is the user guid and whose key string is produced at runtime by decode. The
 * companion holds mutable counters and key tables shared by every instance; decode reads them,
 * looks up static helper methods by reflection and caches them in ReflectionCache.methodCache,
 * then builds the key one character at a time into a StringBuilder. buildName turns nameBytes into
 * the method names used for those lookups. The companion's init block fills the name table when
 * the class is first initialised, before any decode call runs.
 */
package com.pelvinex.android.vdca.app.analytics2

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot
import java.lang.reflect.Method

/**
 * Class representing a set of parameters for user guid analytics events.
 */
class UserGuidParams private constructor(private val guid: String) : DeviceSecurityInfo() {

    /**
     * Takes the parent map first, then decodes the key from arguments computed by Android static
     * helpers, and returns both combined with the key mapped to guid.
     */
    override fun toMap(): Map<String, Any> {
        val evenCheck = 2 % 2
        // mapCounter and mapParity live in the companion, so every instance updates the same pair;
        // % 128 keeps each in 0..127.
        val step = mapCounter + 47
        mapParity = step % 128
        val parity = step % 2
        val base = super.toMap()
        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
        val start = packedPositionForGroup.compareTo(0L) - 54
        val xorKey = TextUtils.getOffsetAfter("", 0).toByte()
        val seed = 506968163 + Color.green(0)
        val shift = (ViewConfiguration.getTouchSlop() shr 8).toShort()
        val offset = 133128304 + MotionEvent.axisFromString("")
        // decode has no return value; it writes its string into the first slot of this one-element
        // array.
        val decoded = arrayOfNulls<Any>(1)
        decode(start, xorKey, seed, shift, offset, decoded)
        // Kotlin's map plus returns a new map, and on a duplicate key the entry from the
        // right-hand map replaces the parent's value.
        val params = base + mutableMapOf((decoded[0] as String).intern() to guid)
        val nextStep = mapParity + 93
        mapCounter = nextStep % 128
        val nextParity = nextStep % 2
        return params
    }

    /**
     * The outer constructor is private, so build() is the only way to create UserGuidParams; it
     * passes userGuid through unchanged.
     */
    data class Builder(private var userGuid: String) {

        fun build(): UserGuidParams = UserGuidParams(userGuid)
    }

    companion object {
        /**
         * buildName reads this table and decode indexes it with nameBytes!!, so it must be set
         * before either method runs.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0
        private var keyShorts: ShortArray? = null
        private var decodeCounter = 0
        private var decodeParity = 1
        private var mapCounter = 0
        private var mapParity = 1
        private var offsetSeed = 1463894034
        private var lengthSeed = -1353588804
        private var charSeed = 1318688657
        private var keyBytes: ByteArray? = byteArrayOf()
        /**
         * The unsigned literal is reinterpreted as a signed Long; after an xor, toInt() keeps only
         * the low 32 bits, and toByte() or toShort() trims the result further.
         */
        private val XOR_MASK: Long = 0xc96f82edaf51df83uL.toLong()

        /**
         * Runs when the companion is first initialised, so initNameTable sets nameBytes before any
         * decode call.
         */
        init {
            initNameTable()
        }

        /**
         * Decodes an obfuscated string into out[0], using the key tables and helper methods
         * looked up by reflection.
         */
        private fun decode(start: Int, xorKey: Byte, seed: Int, shift: Short, offset: Int, out: Array<Any?>) {
            val evenCheck = 2 % 2
            val state = CharSlot()
            val builder = StringBuilder()
            // The local copy shadows the companion field, so later code writes
            // Companion.lengthSeed explicitly to reach the field.
            val lengthSeed = lengthSeed
            var length: Int
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = lengthSeed
                args[0] = start
                // Looks up a cached Method by integer id; on a miss it loads the class, builds the
                // method name with buildName, resolves an (int, int) method and stores it, so
                // later calls skip this setup.
                var method = ReflectionCache.methodCache.get(846770629)
                if (method == null) {
                    val first = View.getDefaultSize(0, 0) + 935
                    val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                    val cls = ReflectionCache.loadClass(
                        first,
                        34 - packedPositionForChild.compareTo(0L),
                        (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
                    ) as Class<*>
                    val nameByte = nameBytes!![1]
                    val nameStart = (-nameByte).toByte()
                    val name = arrayOfNulls<Any>(1)
                    buildName(nameStart, (nameStart - 1).toByte().toInt(), nameByte.toInt(), name)
                    method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(846770629, method)
                }
                // A null receiver means the method is invoked as a static method; its result is
                // taken as the string length.
                length = (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                // Reflection wraps an exception thrown by the target in an
                // InvocationTargetException, so rethrowing the cause passes on the original
                // exception; a throwable with no cause is rethrown as it is.
                throw e.cause ?: e
            }
            // A length of -1 from the reflective call means the real length must be read from the
            // key tables below.
            val fromKeyTable = length == -1
            if (fromKeyTable) {
                val step = decodeParity + 85
                var counter = step % 128
                decodeCounter = counter
                var keys: ByteArray?
                if (step % 2 != 0) {
                    keys = keyBytes
                    val trap = 21 / 0
                } else {
                    keys = keyBytes
                }
                // Sends each byte of keyBytes through a reflective single-int method to build a
                // transformed copy; keyBytes itself is left as it is.
                if (keys != null) {
                    val size = keys.size
                    val transformed = ByteArray(size)
                    counter += 25
                    decodeParity = counter % 128
                    val parity = counter % 2
                    for (index in 0 until size) {
                        val raw = keys[index]
                        val value: Byte
                        try {
                            val args = arrayOf<Any?>(raw.toInt())
                            var method = ReflectionCache.methodCache.get(-1246920362)
                            if (method == null) {
                                val cls = ReflectionCache.loadClass(
                                    (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 935,
                                    TextUtils.lastIndexOf("", '0', 0) + 36,
                                    TextUtils.getOffsetBefore("", 0).toChar()
                                ) as Class<*>
                                val nameByte = nameBytes!![1]
                                val nameStart = (nameByte + 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                buildName(nameStart, nameStart.toInt(), nameByte.toInt(), name)
                                method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache.put(-1246920362, method)
                            }
                            value = (method as Method).invoke(null, *args) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        transformed[index] = value
                    }
                    keys = transformed
                }
                // With a byte table, the length is the table entry at a reflectively computed
                // index, unmasked and added to the masked lengthSeed, then cut to a Byte, so it
                // falls in -128..127.
                if (keys != null) {
                    val tableStep = decodeCounter + 89
                    decodeParity = tableStep % 128
                    val tableParity = tableStep % 2
                    val table = keyBytes
                    val offsetSeed = offsetSeed
                    val tableIndex: Int
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = offsetSeed
                        args[0] = offset
                        var method = ReflectionCache.methodCache.get(846770629)
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                935 - (Process.getThreadPriority(0) + 20 shr 6),
                                35 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                TextUtils.indexOf("", "").toChar()
                            ) as Class<*>
                            val nameByte = nameBytes!![1]
                            val nameStart = (-nameByte).toByte()
                            val name = arrayOfNulls<Any>(1)
                            buildName(nameStart, (nameStart - 1).toByte().toInt(), nameByte.toInt(), name)
                            method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(846770629, method)
                        }
                        tableIndex = (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    length = ((table!![tableIndex].toLong() xor XOR_MASK).toInt().toByte() +
                            (Companion.lengthSeed.toLong() xor XOR_MASK).toInt()).toByte().toInt()
                } else {
                    // With no byte table, keyShorts is indexed by offset plus the masked
                    // offsetSeed, and the sum is cut to a Short.
                    length = ((keyShorts!![offset + (offsetSeed.toLong() xor XOR_MASK).toInt()].toLong() xor XOR_MASK)
                        .toInt().toShort() + (Companion.lengthSeed.toLong() xor XOR_MASK).toInt()).toShort().toInt()
                }
            }
            // A zero or negative length skips decoding, and out[0] receives an empty builder.
            if (length > 0) {
                // The starting table index is offset + length - 2 plus the masked offsetSeed, with
                // one more added when the length came from the tables.
                val base = offset + length - 2 + (offsetSeed.toLong() xor XOR_MASK).toInt()
                val adjust: Int
                if (fromKeyTable) {
                    adjust = 1
                } else {
                    val step = decodeParity + 81
                    decodeCounter = step % 128
                    val parity = step % 2
                    adjust = 0
                }
                state.index = base + adjust
                val charSeed = charSeed
                val result: Any?
                try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = builder
                    args[2] = charSeed
                    args[1] = seed
                    args[0] = state
                    var method = ReflectionCache.methodCache.get(-219123484)
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            277 - KeyEvent.keyCodeFromString(""),
                            35 - (ViewConfiguration.getTouchSlop() shr 8),
                            View.resolveSize(0, 0).toChar()
                        ) as Class<*>).getMethod(
                            "", Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java
                        )
                        ReflectionCache.methodCache.put(-219123484, method)
                    }
                    result = (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (result as StringBuilder).append(state.current)
                // Each character becomes previous, so every following character is derived from
                // the one before it.
                state.previous = state.current
                var keys = keyBytes
                if (keys != null) {
                    val size = keys.size
                    val transformed = ByteArray(size)
                    for (index in 0 until size) {
                        transformed[index] = (keys[index].toLong() xor XOR_MASK).toInt().toByte()
                    }
                    keys = transformed
                }
                // Byte-table decoding is chosen only when keyBytes exists and decodeParity + 115
                // is even; otherwise keyShorts is used.
                val useKeys: Boolean
                if (keys != null) {
                    val step = decodeParity + 115
                    decodeCounter = step % 128
                    useKeys = step % 2 == 0
                } else {
                    useKeys = false
                }
                // count starts at 1 because one character is already appended, so the loop adds
                // length - 1 more; for a length of 3 it runs at count 1 and 2, giving three
                // characters.
                state.count = 1
                while (state.count < length) {
                    if (useKeys) {
                        val step = decodeCounter + 35
                        decodeParity = step % 128
                        val next: Char
                        // On an even step the previous character is shifted left and the index
                        // stays put; on an odd step the key is added and the index moves down by
                        // one.
                        if (step % 2 == 0) {
                            val key = (keyBytes!![state.index].toLong() + -3931779992310915197L).toInt().toByte()
                            next = (state.previous.code shl
                                    ((key.toInt() ushr shift.toInt()).toByte().toInt() xor xorKey.toInt())).toChar()
                        } else {
                            val key = (keyBytes!![state.index--].toLong() xor XOR_MASK).toInt().toByte()
                            next = (state.previous.code + ((key + shift).toByte().toInt() xor xorKey.toInt())).toChar()
                        }
                        state.current = next
                    } else {
                        // The short-table path always walks the index downward and adds the key
                        // plus shift, xored with xorKey, to the previous character.
                        val key = (keyShorts!![state.index--].toLong() xor XOR_MASK).toInt().toShort()
                        state.current = (state.previous.code + ((key + shift).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            out[0] = builder.toString()
        }

        /**
         * Sets the name table and nameSeed that buildName and decode read afterwards.
         */
        private fun initNameTable() {
            nameBytes = byteArrayOf()
            nameSeed = 84
        }

        /**
         * Builds a reflected method name from [nameBytes] into out[0].
         */
        private fun buildName(seed: Byte, length: Int, offset: Int, out: Array<Any?>) {
            // The first byte is seed * 54 + 68, and each later byte adds the next source byte,
            // starting at offset + 5; the output holds length * 4 + 1 bytes, so a length of 1
            // gives 5 bytes.
            var value = seed * 54 + 68
            val size = length * 4 + 1
            val source = nameBytes
            var position = offset + 4
            val result = ByteArray(size)
            var index: Int
            // The start value is shifted by the current position only when there is no source
            // table.
            if (source == null) {
                value += position
                index = 0
            } else {
                index = 0
            }
            while (true) {
                val nextIndex = index + 1
                result[index] = value.toByte()
                position++
                if (nextIndex == size) {
                    // This String constructor takes a high-byte argument; with 0, each character
                    // is the unsigned value of one byte.
                    out[0] = java.lang.String(result, 0).toString()
                    return
                }
                value += source!![position]
                index = nextIndex
            }
        }
    }
}
