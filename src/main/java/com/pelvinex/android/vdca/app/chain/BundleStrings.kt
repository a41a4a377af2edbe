/*
 * Reads and writes string values in an Android Bundle under keys that decodeKey builds at run
 * time, so no key appears as a literal. Each public accessor first updates the shared
 * stateA/stateC counters and, in most accessors, branches on the parity of that sum. It then
 * derives a length and a byte offset from platform API values, gets the key through a one-element
 * out array, interns it and calls Bundle.getString or putString. decodeKey turns charTable and
 * fillChar into a lookup table through helper methods it looks up reflectively and stores in
 * ReflectionCache.methodCache under integer ids. buildName forms those helper names from keyBytes.
 * All of these counters and caches are shared mutable object state with no synchronization.
 */
package com.pelvinex.android.vdca.app.chain

import android.media.AudioTrack
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CipherState
import java.lang.reflect.Method

object BundleStrings {
    /**
     * Read by buildName as its byte source and by decodeKey to size reflective names. The `!!`
     * uses in decodeKey rely on initKeys having run first.
     */
    private var keyBytes: ByteArray? = null
    private var seed: Int = 0

    /**
     * Kotlin runs property initializers and init blocks in textual order. keyBytes and seed are
     * declared above this block, so the values set by initKeys stick. If either were declared
     * below it, its own initializer would run afterwards and overwrite them.
     */
    init {
        initKeys()
    }

    /**
     * sequenceA/sequenceB and stateA/stateC are counters kept in 0..127 by `% 128`. Methods add a
     * constant to one counter, store the result in the other, and sometimes branch on whether the
     * unreduced sum is odd.
     */
    private var sequenceA = 0
    private var sequenceB = 1
    private var stateA = 0
    private var stateC = 1
    /**
     * Source table that decodeKey maps character by character into its lookup grid. This field is
     * never reassigned, so each call rebuilds the mapped copy.
     */
    private var charTable: CharArray = charArrayOf()
    /**
     * decodeKey maps this through the same helper as charTable, and the result's code becomes the
     * grid's row width.
     */
    private var fillChar: Char = '\uf4ea'

    private fun initKeys() {
        keyBytes = byteArrayOf()
        seed = 122
    }

    /**
     * The last three parameters are ignored. The result is whatever readStringFromArgs returns for
     * args, with args[0] required to be a Bundle.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun invokeDecode(args: Array<Any?>, key: Int, inverseKey: Int, timestamp: Int): Any? = readStringFromArgs(args)

    @JvmStatic
    fun readString(bundle: Bundle): String? {
        // For example, stateA = 0 gives stateC = 99. The same pattern appears at the start and end
        // of every accessor below.
        val next = stateA + 99
        stateC = next % 128
        val result = arrayOfNulls<Any>(1)
        // TextUtils.lastIndexOf on an empty text returns -1, so the length argument is 7.
        // getOffsetAfter on an empty text at offset 0 returns 0, so the offset is 103.
        decodeKey(
            6 - TextUtils.lastIndexOf("", '0'),
            "",
            (103 - TextUtils.getOffsetAfter("", 0)).toByte(),
            result
        )
        // Bundle.getString yields null when the key is missing or maps to a non-String value. The
        // cast throws if decodeKey left something other than a String in the slot.
        val value = bundle.getString((result[0] as String).intern())
        val after = stateC + 117
        stateA = after % 128
        return value
    }

    @JvmStatic
    fun putStringKey(bundle: Bundle, value: String) {
        val next = stateC + 49
        stateA = next % 128
        val key: Any?
        if (next % 2 != 0) {
            val length = 7 / (ViewConfiguration.getScrollDefaultDelay() shr 23)
            val offset = (71 / (ViewConfiguration.getMaximumFlingVelocity() - 86)).toByte()
            val result = arrayOfNulls<Any>(1)
            decodeKey(length, "", offset, result)
            key = result[0]
        } else {
            // For delays below 65536 the shift gives 0, so length is 7. Likewise the offset is 103
            // whenever the maximum fling velocity is below 65536.
            val length = 7 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
            val offset = ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 103).toByte()
            val result = arrayOfNulls<Any>(1)
            decodeKey(length, "", offset, result)
            key = result[0]
        }
        bundle.putString((key as String).intern(), value)
        val after = stateC + 11
        stateA = after % 128
        if (after % 2 != 0) {
            @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
            val failure = 47 / 0
        }
    }

    private fun readStringFromArgs(args: Array<Any?>): Any? {
        // Throws ClassCastException if the first element is not a Bundle, and an index exception
        // if args is empty.
        val bundle = args[0] as Bundle
        val next = stateC + 3
        stateA = next % 128
        val key: Any?
        if (next % 2 != 0) {
            val length = 63 shl View.getDefaultSize(1, 0)
            val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
            val offset = (69 / timeout.compareTo(0L)).toByte()
            val result = arrayOfNulls<Any>(1)
            decodeKey(length, "", offset, result)
            key = result[0]
        } else {
            // With an UNSPECIFIED (0) measure spec, getDefaultSize returns its size argument 0, so
            // length is 9. A positive global-action timeout compares as 1, making the offset 51.
            val length = 9 - View.getDefaultSize(0, 0)
            val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
            val offset = (52 - timeout.compareTo(0L)).toByte()
            val result = arrayOfNulls<Any>(1)
            decodeKey(length, "", offset, result)
            key = result[0]
        }
        val value = bundle.getString((key as String).intern())
        val after = stateA + 113
        stateC = after % 128
        if (after % 2 == 0) {
            throw NullPointerException()
        }
        return value
    }

    @JvmStatic
    fun putStringEntry(bundle: Bundle, value: String) {
        val next = stateA + 45
        stateC = next % 128
        val length = 9 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
        // Thread priorities lie in -20..19, so adding 20 gives 0..39, and shifting right by 6
        // gives 0. The offset is therefore always 51, and length is 9 while the key-repeat delay
        // stays below 65536.
        val offset = (51 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)).toByte()
        val result = arrayOfNulls<Any>(1)
        decodeKey(length, "", offset, result)
        bundle.putString((result[0] as String).intern(), value)
        val after = stateA + 23
        stateC = after % 128
    }

    @JvmStatic
    fun putStringAlt(bundle: Bundle, value: String) {
        val next = stateC + 41
        stateA = next % 128
        val key: Any?
        if (next % 2 != 0) {
            val length = 61 % TextUtils.lastIndexOf("", '\n', 0, 0)
            val offset = (67 / (ViewConfiguration.getMaximumFlingVelocity() ushr 116)).toByte()
            val result = arrayOfNulls<Any>(1)
            decodeKey(length, "", offset, result)
            key = result[0]
        } else {
            // lastIndexOf finds nothing in an empty text and returns -1, giving length 13. The
            // offset is 109 while the fling velocity stays below 65536.
            val length = TextUtils.lastIndexOf("", '0', 0, 0) + 14
            val offset = (109 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toByte()
            val result = arrayOfNulls<Any>(1)
            decodeKey(length, "", offset, result)
            key = result[0]
        }
        bundle.putString((key as String).intern(), value)
        val after = stateA + 121
        stateC = after % 128
    }

    @JvmStatic
    fun readKeyedString(bundle: Bundle): String? {
        val next = stateA + 5
        stateC = next % 128
        val key: Any?
        if (next % 2 == 0) {
            // keyCodeFromString yields 0 (KEYCODE_UNKNOWN) for an unmatched name, so length is 12
            // here and 13 in the other branch. Elapsed realtime is positive, so the offsets are 81
            // ushr 1 = 40 and 110 - 1 = 109.
            val length = KeyEvent.keyCodeFromString("") + 12
            val nanos = SystemClock.elapsedRealtimeNanos()
            val offset = (81 ushr nanos.compareTo(0L)).toByte()
            val result = arrayOfNulls<Any>(1)
            decodeKey(length, "", offset, result)
            key = result[0]
        } else {
            val length = 13 - KeyEvent.keyCodeFromString("")
            val nanos = SystemClock.elapsedRealtimeNanos()
            val offset = (110 - nanos.compareTo(0L)).toByte()
            val result = arrayOfNulls<Any>(1)
            decodeKey(length, "", offset, result)
            key = result[0]
        }
        return bundle.getString((key as String).intern())
    }

    @JvmStatic
    fun readSecondString(bundle: Bundle): String? {
        val next = stateC + 81
        stateA = next % 128
        val key: Any?
        if (next % 2 != 0) {
            val scrollFriction = ViewConfiguration.getScrollFriction()
            // The sign of the scroll friction is taken, so a positive friction gives length 5 here
            // and 3 in the other branch. A group-1 packed position is positive, giving offset 11;
            // group 0 packs to 0, giving offset 102.
            val length = (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) * 5
            val packed = ExpandableListView.getPackedPositionForGroup(1)
            val offset = (packed.compareTo(0L) + 10).toByte()
            val result = arrayOfNulls<Any>(1)
            decodeKey(length, "", offset, result)
            key = result[0]
        } else {
            val scrollFriction = ViewConfiguration.getScrollFriction()
            val length = (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 2
            val packed = ExpandableListView.getPackedPositionForGroup(0)
            val offset = (102 - packed.compareTo(0L)).toByte()
            val result = arrayOfNulls<Any>(1)
            decodeKey(length, "", offset, result)
            key = result[0]
        }
        return bundle.getString((key as String).intern())
    }

    @JvmStatic
    fun putKeyedString(bundle: Bundle, value: String) {
        val next = stateA + 33
        stateC = next % 128
        val key: Any?
        if (next % 2 == 0) {
            val length = 4 / (android.os.Process.myTid() shr 6)
            val offset = (94 shr (ViewConfiguration.getMaximumFlingVelocity() shl 58)).toByte()
            val result = arrayOfNulls<Any>(1)
            decodeKey(length, "", offset, result)
            key = result[0]
        } else {
            // Thread ids below 2^22 shift to 0, so length is 3, and the offset is 102 while the
            // fling velocity is below 65536.
            val length = (android.os.Process.myTid() shr 22) + 3
            val offset = ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 102).toByte()
            val result = arrayOfNulls<Any>(1)
            decodeKey(length, "", offset, result)
            key = result[0]
        }
        bundle.putString((key as String).intern(), value)
        val after = stateA + 15
        stateC = after % 128
        if (after % 2 == 0) {
            throw NullPointerException()
        }
    }

    // Decodes an obfuscated string of the given length and stores it in out[0].
    private fun decodeKey(length: Int, source: String?, offset: Byte, out: Array<Any?>) {
        // An empty source returns at once with out[0] set to that source. This skips the table
        // mapping, all reflection and the length and offset handling.
        if (source == "") { out[0] = ""; return }
        val chars: CharArray?
        if (source != null) {
            val next = sequenceA + 11
            sequenceB = next % 128
            chars = source.toCharArray()
        } else {
            chars = null
        }
        // Holds the pair cursor (pos), the current characters and the row, column and shift fields
        // read below. The helper methods receive this same object as arguments.
        val state = CipherState()
        var table = charTable
        val decoded = CharArray(table.size)
        // Each table character is passed as an Int to the helper cached under id -1245877677, and
        // the Char it returns is stored. On a cache miss the owning class comes from
        // ReflectionCache.resolveClass and the method name comes from buildName.
        for (i in table.indices) {
            val tableChar = table[i]
            val converted: Char
            try {
                val args = arrayOf<Any?>(tableChar.code)
                var method = ReflectionCache.methodCache.get(-1245877677)
                if (method == null) {
                    val maxVolume = AudioTrack.getMaxVolume()
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    val owner = ReflectionCache.resolveClass(
                        (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 934,
                        threadTime.compareTo(-1L) + 34,
                        (ViewConfiguration.getScrollBarSize() shr 8).toChar()
                    ) as Class<*>
                    // buildName receives base = keyBytes size and both start and count = size - 4,
                    // each narrowed to a byte.
                    val nameLength = keyBytes!!.size.toByte()
                    val nameStart = (nameLength - 4).toByte()
                    val name = arrayOfNulls<Any>(1)
                    buildName(nameLength.toInt(), nameStart.toInt(), nameStart, name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(-1245877677, method)
                }
                converted = (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                // Reflective calls wrap the helper's exception in InvocationTargetException, so
                // its cause is rethrown to surface the original failure. A throwable with no cause
                // is rethrown unchanged.
                throw e.cause ?: e
            }
            decoded[i] = converted
        }
        // Only this local copy is replaced; charTable keeps its unmapped contents for the next
        // call.
        table = decoded

        val fillSource = fillChar
        val fill: Char
        try {
            val args = arrayOf<Any?>(fillSource.code)
            // This lookup shares cache id -1245877677 with the loop above but resolves the class
            // with different arguments. Whichever lookup misses first stores the method that both
            // then use.
            var method = ReflectionCache.methodCache.get(-1245877677)
            if (method == null) {
                val classId = 935 - (ViewConfiguration.getTapTimeout() shr 16)
                val memberId = (android.os.Process.myPid() shr 22) + 35
                val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                val owner = ReflectionCache.resolveClass(
                    classId,
                    memberId,
                    (1 - timeout.compareTo(0L)).toChar()
                ) as Class<*>
                val nameLength = keyBytes!!.size.toByte()
                val nameStart = (nameLength - 4).toByte()
                val name = arrayOfNulls<Any>(1)
                buildName(nameLength.toInt(), nameStart.toInt(), nameStart, name)
                method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                ReflectionCache.methodCache.put(-1245877677, method)
            }
            fill = (method as Method).invoke(null, *args) as Char
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

        // An odd length decodes its last character alone by subtracting offset, leaving pairEnd
        // even. For example, a code of 110 with offset 103 gives 7 before the final XOR.
        val arr = CharArray(length)
        val pairEnd: Int
        if (length % 2 != 0) {
            pairEnd = length - 1
            arr[pairEnd] = (chars!![pairEnd].code - offset).toChar()
            val step = sequenceA + 73
            sequenceB = step % 128
        } else {
            pairEnd = length
        }
        if (pairEnd > 1) {
            val next = sequenceA + 95
            sequenceB = next % 128
            // The cursor starts at 0 or 1 depending on the parity of next, and advances by 2 per
            // pair.
            state.pos = if (next % 2 == 0) 1 else 0
            while (state.pos < pairEnd) {
                val step = sequenceA + 31
                sequenceB = step % 128
                state.first = chars!![state.pos]
                state.second = chars[state.pos + 1]
                // A pair of identical characters bypasses the grid, and both are shifted back by
                // offset.
                if (state.first == state.second) {
                    arr[state.pos] = (state.first - offset.toInt()).toChar()
                    arr[state.pos + 1] = (state.second - offset.toInt()).toChar()
                } else {
                    val blockIndex: Int
                    try {
                        val args = arrayOf<Any?>(
                            state, state, fill.code, state, state, fill.code, state,
                            state, fill.code, state, state, fill.code, state
                        )
                        var method = ReflectionCache.methodCache.get(811414467)
                        if (method == null) {
                            val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val minVolume = AudioTrack.getMinVolume()
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val owner = ReflectionCache.resolveClass(
                                450 - zoomTimeout.compareTo(0L),
                                (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 42,
                                (21036 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)).toChar()
                            ) as Class<*>
                            val nameLength: Byte = 1
                            val nameStart = (nameLength - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            buildName(nameLength.toInt(), nameStart.toInt(), nameStart, name)
                            method = owner.getMethod(
                                name[0] as String, Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Any::class.java,
                                Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                Int::class.javaPrimitiveType, Any::class.java
                            )
                            ReflectionCache.methodCache.put(811414467, method)
                        }
                        // The helper under id 811414467 returns an Int, which is compared with
                        // state.shiftA to choose one of three ways of reading the grid.
                        blockIndex = (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    if (blockIndex == state.shiftA) {
                        val branchStep = sequenceB + 75
                        sequenceA = branchStep % 128
                        val firstIndex: Int
                        try {
                            val args = arrayOf<Any?>(
                                state, state, fill.code, fill.code, state, state,
                                fill.code, fill.code, state, fill.code, state
                            )
                            var method = ReflectionCache.methodCache.get(-2055731456)
                            if (method == null) {
                                val classId = 1535 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                                val memberId = 34 - TextUtils.lastIndexOf("", '0', 0, 0)
                                val cpuTime = android.os.Process.getElapsedCpuTime()
                                val owner = ReflectionCache.resolveClass(
                                    classId,
                                    memberId,
                                    (cpuTime.compareTo(0L) - 1).toChar()
                                ) as Class<*>
                                val nameLength: Byte = 0
                                val nameStart = nameLength
                                val name = arrayOfNulls<Any>(1)
                                buildName(nameLength.toInt(), nameStart.toInt(), nameStart, name)
                                method = owner.getMethod(
                                    name[0] as String, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java,
                                    Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                )
                                ReflectionCache.methodCache.put(-2055731456, method)
                            }
                            firstIndex = (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // The grid is stored row by row with width fill.code, so an index is row *
                        // width + column. For example, width 5, colA 2 and shiftA 3 give 13.
                        val secondIndex = state.colA * fill.code + state.shiftA
                        arr[state.pos] = table[firstIndex]
                        arr[state.pos + 1] = table[secondIndex]
                    } else if (state.rowA == state.colA) {
                        val branchStep = sequenceA + 51
                        sequenceB = branchStep % 128
                        // Both shifts move back one column with wraparound. Adding width - 1
                        // before the modulo keeps the result non-negative; with width 5, a shift
                        // of 0 becomes 4 and a shift of 3 becomes 2.
                        state.shiftB = (state.shiftB + fill.code - 1) % fill.code
                        state.shiftA = (state.shiftA + fill.code - 1) % fill.code
                        val firstIndex = state.rowA * fill.code + state.shiftB
                        val secondIndex = state.colA * fill.code + state.shiftA
                        arr[state.pos] = table[firstIndex]
                        arr[state.pos + 1] = table[secondIndex]
                        val endStep = sequenceA + 93
                        sequenceB = endStep % 128
                    } else {
                        // The shifts swap rows here. With width 5, rowA 1, colA 3, shiftA 2 and
                        // shiftB 4, the indices are 7 and 19.
                        val firstIndex = state.rowA * fill.code + state.shiftA
                        val secondIndex = state.colA * fill.code + state.shiftB
                        arr[state.pos] = table[firstIndex]
                        arr[state.pos + 1] = table[secondIndex]
                    }
                }
                state.pos += 2
            }
        }
        // The XOR runs over every position, including a lone last character, and only after all
        // pairs are done.
        for (i in 0 until length) {
            val step = sequenceA + 83
            sequenceB = step % 128
            arr[i] = (arr[i].code xor 0x359a).toChar()
        }
        out[0] = String(arr)
    }

    /**
     * Wraps the bundle for invokeDecode. The key arguments and the current time, truncated to Int,
     * are passed but not used.
     */
    @JvmStatic
    fun readStringDispatch(bundle: Bundle): String? =
        invokeDecode(arrayOf<Any?>(bundle), 1941313809, -1941313809, System.currentTimeMillis().toInt()) as String?

    // Builds a reflective member name from keyBytes and stores it in out[0].
    @Suppress("DEPRECATION", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
    private fun buildName(base: Int, start: Int, count: Byte, out: Array<Any?>) {
        // Each output byte is the running value. After a byte is written, the next keyBytes entry
        // is subtracted, starting at index start * 4 + 4.
        var value = 111 - base * 2
        val last = count * 2
        val source = keyBytes
        var index = start * 4 + 4
        // The array holds last + 1 bytes. With count 0, one byte is written and the method returns
        // before reading keyBytes at all.
        val bytes = ByteArray(last + 1)
        var pos = -1
        if (source == null) {
            value = last + -index
            index++
            pos = -1
        }
        while (true) {
            pos++
            bytes[pos] = value.toByte()
            if (pos == last) {
                // The deprecated String(bytes, hibyte) constructor with hibyte 0 maps each byte to
                // the char with code byte & 0xff.
                out[0] = java.lang.String(bytes, 0).toString()
                return
            }
            // Bytes from keyBytes are signed, so a negative entry raises the running value. The
            // loop consumes exactly last entries of keyBytes.
            value += -source!![index]
            index++
        }
    }
}
