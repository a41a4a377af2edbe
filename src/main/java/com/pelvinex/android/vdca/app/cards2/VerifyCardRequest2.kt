/*
 * Represents a verification request as a pair of strings, a resource type and a resource value,
 * with value-based equality, hashing and text form. Every accessor and override also moves two
 * shared companion counters with mod-128 arithmetic; accessStep stays odd and accessState even, so
 * none of their parity checks throws. When no type is passed, the constructor default calls
 * defaultResourceType, which feeds platform-derived constants into decode. decode finds helper
 * methods by reflection through ReflectionCache, caching each Method under a fixed id, and
 * resolveName builds their names from nameTable, which initTables sets during companion
 * initialization.
 */
package com.pelvinex.android.vdca.app.cards2

import android.graphics.Color
import android.graphics.ImageFormat
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot
import java.lang.reflect.Method

class VerifyCardRequest2(
        resourceType: String = defaultResourceType(),
        resourceValue: String
        ) {
    /**
     * The public properties read these private copies, and equals, hashCode and toString compare,
     * hash and print them directly.
     */
    private val storedResourceType: String = resourceType
    private val storedResourceValue: String = resourceValue

    val resourceType: String
        get() {
            // Each write to accessState is accessStep plus an odd number, and each write to
            // accessStep is accessState plus an odd number, so from the start values 0 and 1
            // accessStep is always odd. For example, with accessStep 1, next is 56 and accessState
            // becomes 56.
            val start = accessStep
            accessState = (start + 77) % 128
            val value = storedResourceType
            val next = start + 55
            accessState = next % 128
            // Because accessStep is odd and 55 is odd, next is always even and this throw is never
            // reached; the returned value does not depend on the counters.
            if (next % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            return value
        }

    val resourceValue: String
        get() {
            val next = accessStep + 109
            accessState = next % 128
            // With accessStep odd, accessStep plus 109 is even, so the getter always returns the
            // stored value.
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return storedResourceValue
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // For a different type the result is next % 2 != 0, and next is odd accessStep plus 123,
        // which is even, so this branch always returns false.
        if (other !is VerifyCardRequest2) {
            val next = accessStep + 123
            accessState = next % 128
            return next % 2 != 0
        }
        if (storedResourceType != other.storedResourceType) {
            return false
        }
        if (storedResourceValue != other.storedResourceValue) {
            val next = accessState + 79
            accessStep = next % 128
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        val first = accessState + 123
        accessStep = first % 128
        // Uses the same two fields that equals compares, combined as 31 times the type hash plus
        // the value hash, so equal requests hash equally.
        val result = storedResourceType.hashCode() * 31 + storedResourceValue.hashCode()
        val second = accessStep + 21
        accessState = second % 128
        return result
    }

    override fun toString(): String {
        val next = accessStep + 51
        accessState = next % 128
        val text = "VerifyCardRequest(resourceType=" + storedResourceType + ", resourceValue=" + storedResourceValue + ")"
        if (next % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        return text
    }

    companion object {
        /**
         * Every use converts to Long, xors with this mask and then truncates to Int or smaller, so
         * only its low 32 bits can affect a result.
         */
        private const val XOR_MASK = -0x36907d1250ae207dL

        // Table for building reflected method names.
        private var nameTable: ByteArray? = null
        private var nameSeed = 0
        private val shortTable: ShortArray? = null

        // Counters updated on each access; their odd/even checks guard branches that are not taken.
        private var branchState = 0
        private var branchStep = 1
        private var accessState = 0
        private var accessStep = 1

        private val tableOffset = 1961824266
        private val tableKey = -1353588804
        private val stepKey = -52211102
        private val byteTable: ByteArray? = byteArrayOf()

        /**
         * Runs once when the companion is initialized, so nameTable and nameSeed are set before
         * defaultResourceType or decode can use them.
         */
        init {
            initTables()
        }

        internal fun initTables() {
            nameTable = byteArrayOf()
            nameSeed = 153
        }

        private fun defaultResourceType(): String {
            // Each argument is a fixed constant offset by an Android call on a fixed empty or zero
            // input.
            val lengthSeed = -53 - android.os.Process.getGidForName("")
            val charKey = (TextUtils.lastIndexOf("", '0') + 38).toByte()
            val step = -1404210590 - Color.green(0)
            val charShift = (Color.rgb(0, 0, 0) + 16777216).toShort()
            val start = 608252023 - ExpandableListView.getPackedPositionGroup(0L)
            val objArr = arrayOfNulls<Any?>(1)
            decode(lengthSeed, charKey, step, charShift, start, objArr)
            // The result is interned, so equal default types share one String instance.
            return (objArr[0] as String).intern()
        }

        // Decodes a string from the encoded tables; reflected helpers are cached by id.
        private fun decode(lengthSeed: Int, charKey: Byte, step: Int, charShift: Short, start: Int, out: Array<Any?>) {
            // When byteTable is empty, decode writes an empty string and returns before any
            // reflection or table access.
            if (byteTable?.isEmpty() == true) { out[0] = ""; return }
            val charslot = CharSlot()
            val stringBuilder = StringBuilder()
            val key = tableKey
            // The string length comes from a static two-int method called by reflection; the
            // Method is looked up once and stored in methodCache under a fixed id, which the later
            // call that passes start and tableOffset shares.
            var length: Int = try {
                val args = arrayOfNulls<Any?>(2)
                args[1] = key
                args[0] = lengthSeed
                var method = ReflectionCache.methodCache.get(846770629)
                if (method == null) {
                    val classId = 935 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val cls = ReflectionCache.loadClass(classId,
                            36 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                            TextUtils.getOffsetBefore("", 0).toChar()) as Class<*>
                    // With nameSeed 153 from initTables, first is 1 and second is 0, so
                    // resolveName builds a one-byte method name.
                    val first = (nameSeed and 7).toByte()
                    val second = (first - 1).toByte()
                    val name = arrayOfNulls<Any?>(1)
                    resolveName(first, second, second.toShort(), name)
                    method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(846770629, method)
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                // Rethrowing the cause unwraps the InvocationTargetException from Method.invoke,
                // so callers see the helper's own exception.
                throw e.cause ?: e
            }
            val useBytes: Int
            // A result of -1 makes decode read the length from the tables and sets useBytes to 1,
            // which is also added to the start index; any other result is used as the length
            // directly.
            if (length == -1) {
                val base = branchStep
                branchState = (base + 5) % 128
                branchState = (base + 33) % 128
                useBytes = 1
            } else {
                useBytes = 0
            }
            if (useBytes != 0) {
                var table = byteTable
                if (table != null) {
                    val next = branchStep + 69
                    branchState = next % 128
                    val size = table.size
                    val converted = ByteArray(size)
                    // branchStep is never reassigned from 1, so next is 70 and the conversion
                    // starts at index 0.
                    var index = if (next % 2 != 0) 1 else 0
                    while (index < size) {
                        val raw = table[index]
                        val value = try {
                            val args = arrayOf<Any?>(raw.toInt())
                            var method = ReflectionCache.methodCache.get(-1246920362)
                            if (method == null) {
                                // Passing 0 for both name arguments gives count 0, so the
                                // looked-up method name is a single byte computed from base alone.
                                val cls = ReflectionCache.loadClass(Color.blue(0) + 935,
                                        (ViewConfiguration.getDoubleTapTimeout() shr 16) + 35,
                                        View.resolveSizeAndState(0, 0, 0).toChar()) as Class<*>
                                val first = 0.toByte()
                                val second = first
                                val name = arrayOfNulls<Any?>(1)
                                resolveName(first, second, second.toShort(), name)
                                method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache.put(-1246920362, method)
                            }
                            (method as Method).invoke(null, *args) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        converted[index] = value
                        index++
                    }
                    // Only the local reference changes; byteTable keeps its stored bytes.
                    table = converted
                }
                if (table != null) {
                    val source = byteTable
                    val offset = tableOffset
                    val position = try {
                        val args = arrayOfNulls<Any?>(2)
                        args[1] = offset
                        args[0] = start
                        var method = ReflectionCache.methodCache.get(846770629)
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(KeyEvent.normalizeMetaState(0) + 935,
                                    (ViewConfiguration.getDoubleTapTimeout() shr 16) + 35,
                                    (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar()) as Class<*>
                            val first = (nameSeed and 7).toByte()
                            val second = (first - 1).toByte()
                            val name = arrayOfNulls<Any?>(1)
                            resolveName(first, second, second.toShort(), name)
                            method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(846770629, method)
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The sum is truncated to a byte, so a length read this way lies in -128..127;
                    // the short path below gives -32768..32767.
                    length = ((source!![position].toLong() xor XOR_MASK).toInt().toByte() +
                            (tableKey.toLong() xor XOR_MASK).toInt()).toByte().toInt()
                } else {
                    length = ((shortTable!![start + (tableOffset.toLong() xor XOR_MASK).toInt()].toLong() xor XOR_MASK).toInt().toShort() +
                            (tableKey.toLong() xor XOR_MASK).toInt()).toShort().toInt()
                }
            }
            // A zero or negative length skips the loop and leaves the builder empty, so the result
            // is an empty string.
            if (length > 0) {
                // charslot.length serves as a read index that the loop decrements, so table
                // entries are consumed from this position downward.
                charslot.length = start + length - 2 + (tableOffset.toLong() xor XOR_MASK).toInt() + useBytes
                val charStepKey = stepKey
                // The reflected helper receives the slot, step, stepKey and builder; afterward
                // charslot.second is appended as the first character and then becomes the previous
                // character for the loop.
                val result = try {
                    val args = arrayOfNulls<Any?>(4)
                    args[3] = stringBuilder
                    args[2] = charStepKey
                    args[1] = step
                    args[0] = charslot
                    var method = ReflectionCache.methodCache.get(-219123484)
                    if (method == null) {
                        method = (ReflectionCache.loadClass(ImageFormat.getBitsPerPixel(0) + 278,
                                35 - TextUtils.getTrimmedLength(""), TextUtils.indexOf("", "", 0).toChar()) as Class<*>)
                                .getMethod("", Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java)
                        ReflectionCache.methodCache.put(-219123484, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (result as StringBuilder).append(charslot.second)
                charslot.first = charslot.second
                var table = byteTable
                if (table != null) {
                    val size = table.size
                    val converted = ByteArray(size)
                    for (index in 0 until size) {
                        converted[index] = (table[index].toLong() xor XOR_MASK).toInt().toByte()
                    }
                    table = converted
                }
                // A non-null byteTable selects byte entries for the remaining characters;
                // otherwise shortTable entries are used.
                val fromBytes = if (table != null) 1 else 0
                charslot.index = 1
                // Starting from index 1, the loop adds length minus one characters to the first
                // one. Each new character is the previous character's code plus the table entry
                // after adding charShift, truncating, and xoring with charKey, so every character
                // depends on the ones before it.
                while (charslot.index < length) {
                    val next = branchStep + 65
                    branchState = next % 128
                    // With branchStep fixed at 1, next is 66 on every pass, so this throw is never
                    // reached.
                    if (next % 2 != 0) {
                        throw NullPointerException()
                    }
                    if (fromBytes != 0) {
                        val raw = (byteTable!![charslot.length--].toLong() xor XOR_MASK).toInt().toByte()
                        charslot.second = (charslot.first.code + ((raw + charShift).toByte().toInt() xor charKey.toInt())).toChar()
                    } else {
                        val raw = (shortTable!![charslot.length--].toLong() xor XOR_MASK).toInt().toShort()
                        charslot.second = (charslot.first.code + ((raw + charShift).toShort().toInt() xor charKey.toInt())).toChar()
                    }
                    stringBuilder.append(charslot.second)
                    charslot.first = charslot.second
                    charslot.index++
                }
            }
            // The result is always written, including the empty case when length is not positive.
            out[0] = stringBuilder.toString()
        }

        /**
         * Produces a name of count * 4 + 1 bytes read as ISO-8859-1. The first byte is base * 54 +
         * 68, or position minus last when nameTable is null. Each later byte subtracts the
         * nameTable entry at the next position, which starts at 4 - offset * 3.
         */
        private fun resolveName(base: Byte, count: Byte, offset: Short, out: Array<Any?>) {
            val table = nameTable
            val last = count * 4
            var position = 3 - offset * 3
            var value = base * 54 + 68
            val bytes = ByteArray(last + 1)
            var index = 0
            if (table == null) {
                value = position + -last
            }
            while (true) {
                position++
                bytes[index] = value.toByte()
                // When count is 0, last is 0 and the loop stops after the first byte without
                // reading nameTable.
                if (index == last) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                index++
                value += -table!![position]
            }
        }
    }
}
