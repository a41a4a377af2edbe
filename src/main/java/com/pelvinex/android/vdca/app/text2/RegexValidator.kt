/*
 * Checks card expiry input against a regular expression fixed once per instance. The constructor
 * passes fixed seeds to the companion's decode, which rebuilds a string from the companion tables
 * using helper methods it looks up by reflection and caches in ReflectionCache.methods. If that
 * string is empty, the card_expiry_pattern string resource is used instead. transform then
 * reformats non-empty input with ExpiryDateParser.formatExpiry and requires the whole result to
 * match. All instances share the companion's mutable tables and counters, and the shown code uses
 * no locking around them.
 */
package com.pelvinex.android.vdca.app.text2

import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

/**
 * A string transformer that validates non-empty input, after [InputFormatter.formatExpiry],
 * against a regular expression that is decoded when the validator is created (the setting card_expiry_pattern where
 * the hidden one comes out empty).
 *
 * @param allowEmpty Stored by the validator; empty input always passes
 * @param failureResult The text to show to the user if the validation fails
 */
class RegexValidator(private val allowEmpty: Boolean, private val failureResult: String) : StringTransformer {

    /**
     * The companion state is shared by every RegexValidator instance. decode and decodeName read
     * the tables, and the branch and check counters are rewritten on every pass.
     */
    companion object {
        /**
         * Table entries and keys are combined with this mask, mostly by xor and once by or, before
         * use. The narrowing to Int, Byte or Short after each step keeps only the low bits.
         */
        private const val XOR_MASK = -0x36907d1250ae207dL

        /**
         * This is the byte source for decodeName; initTables assigns its working value.
         */
        private var nameTable: ByteArray? = null
        private var nameSeed = 0

        /**
         * Companion initializers run in source order. This block therefore runs after nameTable
         * and nameSeed get their defaults, so its assignments stand. The fields declared below are
         * initialized only after it.
         */
        init {
            initTables()
        }

        /**
         * decode reads 16-bit units from this table only when the reflective length call returns
         * something other than -1.
         */
        private var shortTable: ShortArray? = null
        /**
         * These counters are kept modulo 128. Only the parity of some steps feeds back into
         * decode, where it picks between code paths.
         */
        private var branchSeed = 0
        private var branchState = 1
        private var checkState = 0
        private var checkSeed = 1
        /**
         * These keys are passed to the reflective helpers or combined with XOR_MASK to offset
         * indices and lengths.
         */
        private var offsetKey = -1999980255
        private var lengthKey = -1353588762
        private var seedKey = 1632656665
        /**
         * This is the main source table. When it is empty, decode stops at once with an empty
         * result.
         */
        private var byteTable: ByteArray? = byteArrayOf()

        /**
         * Resets the name table and seed; the companion init block calls it.
         */
        internal fun initTables() {
            nameTable = byteArrayOf()
            nameSeed = 165
        }

        /**
         * Rebuilds an obfuscated string from the tables above, resolving its helper methods
         * through [ReflectionCache], and stores it in `out[0]`.
         */
        private fun decode(lengthSeed: Int, xorKey: Byte, mixSeed: Int, shift: Short, start: Int, out: Array<Any?>) {
            // An empty table produces an empty result right away. The instance init block then
            // replaces that result with the string resource.
            if (byteTable!!.isEmpty()) { out[0] = ""; return }
            val slot = CharSlot()
            val builder = StringBuilder()
            val lengthKeyValue = lengthKey
            // The length comes from a static two-int method found by reflection. It is cached
            // under a fixed key, so the class and name lookup run only on the first call in the
            // process.
            var length: Int = try {
                val args = arrayOfNulls<Any>(2)
                args[1] = lengthKeyValue
                args[0] = lengthSeed
                var method = ReflectionCache.methods.get(846770629)
                if (method == null) {
                    // ReflectionCache resolves the class from an index, a length and a char, all
                    // computed from platform calls.
                    val type = ReflectionCache.resolveClass(KeyEvent.getDeadChar(0, 0) + 935,
                            TextUtils.indexOf("", "") + 35, (-16777216 - Color.rgb(0, 0, 0)).toChar()) as Class<*>
                    val first = (nameTable!![0] - 1).toByte()
                    val second = first
                    val name = arrayOfNulls<Any>(1)
                    decodeName(first.toShort(), second, second.toInt(), name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methods.put(846770629, method)
                }
                (method as Method).invoke(null, *args) as Int
            } catch (t: Throwable) {
                // Rethrows the cause of the exception raised through Method.invoke, so callers see
                // the helper's own exception rather than the reflection wrapper.
                throw t.cause ?: t
            }
            val fromTable: Boolean
            // A result of -1 selects the byte-table path. Any other value is later replaced by a
            // length read from shortTable.
            if (length == -1) {
                fromTable = true
            } else {
                val step = branchSeed + 71
                branchState = step % 128
                fromTable = false
            }
            if (fromTable) {
                var table = byteTable
                if (table != null) {
                    val size = table.size
                    val decoded = ByteArray(size)
                    // Each byte passes through a one-argument reflective helper into a new array,
                    // so byteTable itself is left unchanged.
                    for (index in 0 until size) {
                        val step = branchSeed + 59
                        branchState = step % 128
                        val value = table[index]
                        val converted: Byte = try {
                            val args = arrayOf<Any?>(value.toInt())
                            var method = ReflectionCache.methods.get(-1246920362)
                            if (method == null) {
                                val classIndex = 935 - KeyEvent.getDeadChar(0, 0)
                                val classLength = 35 - Color.argb(0, 0, 0, 0)
                                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val type = ReflectionCache.resolveClass(classIndex, classLength,
                                        (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar()) as Class<*>
                                val first = nameTable!![0]
                                val second = (first - 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(first.toShort(), second, second.toInt(), name)
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methods.put(-1246920362, method)
                            }
                            (method as Method).invoke(null, *args) as Byte
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        decoded[index] = converted
                    }
                    table = decoded
                }
                if (table != null) {
                    val step = branchSeed + 81
                    branchState = step % 128
                    val mixed: Int
                    // The step's parity picks how the table byte is combined with the key: or plus
                    // multiply, or xor plus add. Both results are narrowed to a byte at the end,
                    // so length ends up between -128 and 127.
                    if (step % 2 == 0) {
                        val source = byteTable
                        val offsetKeyValue = offsetKey
                        val position: Int = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = offsetKeyValue
                            args[0] = start
                            var method = ReflectionCache.methods.get(846770629)
                            if (method == null) {
                                val classIndex = ExpandableListView.getPackedPositionChild(0L) + 936
                                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val type = ReflectionCache.resolveClass(classIndex,
                                        35 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                                        ((android.os.Process.getThreadPriority(0) + 20) shr 6).toChar()) as Class<*>
                                val first = (nameTable!![0] - 1).toByte()
                                val second = first
                                val name = arrayOfNulls<Any>(1)
                                decodeName(first.toShort(), second, second.toInt(), name)
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionCache.methods.put(846770629, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        mixed = (source!![position].toLong() or XOR_MASK).toInt().toByte() * (lengthKey - -3931779992310915197L).toInt()
                    } else {
                        val source = byteTable
                        val offsetKeyValue = offsetKey
                        val position: Int = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = offsetKeyValue
                            args[0] = start
                            var method = ReflectionCache.methods.get(846770629)
                            if (method == null) {
                                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val type = ReflectionCache.resolveClass(935
                                        - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                                        34 - android.os.Process.getGidForName(""),
                                        (android.os.Process.getGidForName("") + 1).toChar()) as Class<*>
                                val first = (nameTable!![0] - 1).toByte()
                                val second = first
                                val name = arrayOfNulls<Any>(1)
                                decodeName(first.toShort(), second, second.toInt(), name)
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionCache.methods.put(846770629, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        mixed = (source!![position].toLong() xor XOR_MASK).toInt().toByte() + (lengthKey.toLong() xor XOR_MASK).toInt()
                    }
                    length = mixed.toByte().toInt()
                } else {
                    // On this path, length is read from shortTable at start shifted by the masked
                    // offsetKey, and narrowed through Short.
                    length = ((shortTable!![start + (offsetKey.toLong() xor XOR_MASK).toInt()].toLong() xor XOR_MASK).toInt().toShort()
                            + (lengthKey.toLong() xor XOR_MASK).toInt()).toShort().toInt()
                    val step = branchState + 113
                    branchSeed = step % 128
                }
            }
            // A length of zero or less skips decoding entirely and produces an empty string.
            if (length > 0) {
                var step = branchState
                val next = step + 31
                branchSeed = next % 128
                // Characters are read backwards from this end index. On the table path one is
                // added, so the walk starts one slot higher.
                val end = start + length - 2 + (offsetKey.toLong() xor XOR_MASK).toInt()
                val extra: Int
                if (fromTable) {
                    step += 43
                    branchSeed = step % 128
                    extra = 1
                } else {
                    extra = 0
                }
                slot.index = end + extra
                val seedKeyValue = seedKey
                // A four-argument reflective helper receives the slot, mixSeed, seedKey and
                // builder and returns the builder. The slot's current character becomes the first
                // character of the result.
                val result: Any? = try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = builder
                    args[2] = seedKeyValue
                    args[1] = mixSeed
                    args[0] = slot
                    var method = ReflectionCache.methods.get(-219123484)
                    if (method == null) {
                        method = (ReflectionCache.resolveClass((ViewConfiguration.getMinimumFlingVelocity()
                                shr 16) + 277, TextUtils.getTrimmedLength("") + 35,
                                (ViewConfiguration.getFadingEdgeLength() shr 16).toChar()) as Class<*>)
                                .getMethod("", Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java)
                        ReflectionCache.methods.put(-219123484, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                (result as StringBuilder).append(slot.current)
                slot.previous = slot.current
                var masked = byteTable
                if (masked != null) {
                    val maskStep = branchSeed + 67
                    branchState = maskStep % 128
                    val size: Int
                    val decoded: ByteArray
                    var index: Int
                    // The step's parity decides whether copying into the new array starts at index
                    // 0 or index 1.
                    if (maskStep % 2 == 0) {
                        size = masked.size
                        decoded = ByteArray(size)
                        index = 1
                    } else {
                        size = masked.size
                        decoded = ByteArray(size)
                        index = 0
                    }
                    while (index < size) {
                        decoded[index] = (masked[index].toLong() xor XOR_MASK).toInt().toByte()
                        index++
                    }
                    masked = decoded
                }
                val tableAvailable = masked != null
                slot.count = 1
                // Each later character is the previous character's code plus ((entry + shift) xor
                // xorKey), while slot.index counts down. For example, previous 'a' (97) with a
                // term of 2 gives 'c'. The helper supplies one character and this loop adds length
                // minus one, so the total is length characters.
                while (slot.count < length) {
                    val loopStep = branchState + 11
                    branchSeed = loopStep % 128
                    if (tableAvailable) {
                        val value = (byteTable!![slot.index--].toLong() xor XOR_MASK).toInt().toByte()
                        slot.current = (slot.previous.code + ((value + shift).toByte().toInt() xor xorKey.toInt())).toChar()
                    } else {
                        val unit = (shortTable!![slot.index--].toLong() xor XOR_MASK).toInt().toShort()
                        slot.current = (slot.previous.code + ((unit + shift).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(slot.current)
                    slot.previous = slot.current
                    slot.count++
                }
            }
            out[0] = builder.toString()
        }

        /**
         * Rebuilds a reflective method name from [nameTable] and stores it in `out[0]`.
         */
        private fun decodeName(base: Short, step: Byte, half: Int, out: Array<Any?>) {
            // The name has half*2+1 bytes. The first byte is 122 - base*54. Each later byte adds
            // the next nameTable entry to the running value, starting at position 4 - step*2
            // because position is incremented before the first read. For half = 2 that gives five
            // bytes.
            val last = half * 2
            var value = 122 - base * 54
            var position = 3 - step * 2
            val table = nameTable
            val bytes = ByteArray(last + 1)
            var index: Int
            if (table == null) {
                value += position
                index = 0
            } else {
                index = 0
            }
            while (true) {
                bytes[index] = value.toByte()
                position++
                if (index == last) {
                    // ISO-8859-1 maps each byte to exactly one char, so the name's length equals
                    // the byte count.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                index++
                value = table!![position] + value
            }
        }
    }

    /**
     * The pattern is fixed at construction and interned, but transform compiles it into a new
     * Regex on every call.
     */
    private val regex: String

    init {
        // These seeds for decode come from platform calls made with zero or empty arguments, so
        // each constructor call passes the same values.
        val lengthSeed = TextUtils.getTrimmedLength("") - 102
        val packed = ExpandableListView.getPackedPositionForChild(0, 0)
        val xorKey = (-1 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1)).toByte()
        val mixSeed = 838761924 - View.MeasureSpec.getMode(0)
        val shift = (13 - View.resolveSizeAndState(0, 0, 0)).toShort()
        val start = Color.red(0) - 664495778
        val out = arrayOfNulls<Any>(1)
        decode(lengthSeed, xorKey, mixSeed, shift, start, out)
        // When decode produces an empty string, the card_expiry_pattern resource is used as the
        // pattern.
        regex = (out[0] as String).ifEmpty { AppContext.getContext().getString(R.string.card_expiry_pattern) }.intern()
    }

    override fun transform(s: String?): String? {
        if (s != null && s.length > 0) {
            val formatted = ExpiryDateParser.formatExpiry(s).toString()
            // Regex.matches succeeds only if the entire formatted string matches, not just part of
            // it. For null or empty input this branch is skipped and null is returned.
            if (!Regex(regex).matches(formatted)) {
                // These counter updates only change companion state; they do not affect the
                // returned value.
                val step = checkSeed + 53
                checkState = step % 128
                return failureResult
            }
            val step = checkState + 41
            checkSeed = step % 128
        }
        return null
    }
}
