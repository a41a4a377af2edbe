/*
 * Builds the names of the BioAuthViewModel variants at run time. Each top-level decode function
 * derives its arguments from platform calls and fixed numbers, passes them to one private codec
 * object, and interns the String it returns. Each codec keeps its tables and keys in private
 * fields that its init block fills, so loadNameBytes and loadKeys run before the first decode
 * call. The codecs reach helper methods through ReflectionCache: the owning class is loaded once
 * and each Method is cached under a fixed integer key. The flow counters in every codec are
 * stepped modulo 128 as decoding goes, and some branches follow their parity.
 */
package com.pelvinex.android.vdca.app.he

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharCursor
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.android.vdca.app.util.PairCursor
import java.lang.reflect.Method

/**
 * Returns the sign of value as -1, 0 or 1; for example signOf(-2.5F) is -1. NaN fails both tests
 * and also yields -1.
 */
private fun signOf(value: Float): Int = if (value > 0.0F) 1 else if (value == 0.0F) 0 else -1

/**
 * Same rule for Double; 0.0 and -0.0 both compare equal to 0.0 and so give 0.
 */
private fun signOf(value: Double): Int = if (value > 0.0) 1 else if (value == 0.0) 0 else -1

/**
 * The Long variant tests the negative case first; signOf(Long.MIN_VALUE) is -1 and signOf(0L) is
 * 0.
 */
private fun signOf(value: Long): Int = if (value < 0L) -1 else if (value == 0L) 0 else 1

// Tables, keys and flow counters behind the name of AnalyticsEventMapper.
private object AnalyticsNameCodec {
    /**
     * Wherever an Int key is widened to Long, XORed with MASK and narrowed back, only the low 32
     * bits of MASK affect the result, because toInt keeps just those bits.
     */
    private val MASK = 0xc96f82edaf51df83UL.toLong()

    private var nameBytes: ByteArray? = null
    private var nameSeed = 0
    private var baseKey = 0
    private var offsetKey = 0
    /**
     * Entries are XORed with MASK before use; decode returns an empty string at once when this
     * array is empty.
     */
    private var byteTable: ByteArray? = null
    private var seed = 0
    /**
     * Alternate source, read with the same MASK rule when the byte path is not taken.
     */
    private var shortTable: ShortArray? = null
    /**
     * flowCounter and flowMirror are stepped modulo 128 during decode; the parity of one step
     * chooses between byteTable and shortTable.
     */
    private var flowCounter = 0
    private var flowMirror = 0
    /**
     * Public so that BioAuthViewModel.AnalyticsEventMapper can step these values in its init
     * block.
     */
    var guardCounter = 0
    var guardMirror = 0

    /**
     * Name bytes are loaded before the keys. Both must be set before decode runs, and the object
     * initializer ensures this on first access.
     */
    init {
        loadNameBytes()
        flowCounter = 0
        flowMirror = 1
        guardCounter = 0
        guardMirror = 1
        loadKeys()
    }

    /**
     * The three Int keys are stored raw; decode applies MASK to baseKey and offsetKey at each use
     * and passes seed through unchanged.
     */
    private fun loadKeys() {
        offsetKey = -1280169287
        baseKey = -1353588773
        seed = 1902215840
        byteTable = byteArrayOf()
    }

    /**
     * Supplies the byte deltas that methodName adds up, along with nameSeed.
     */
    private fun loadNameBytes() {
        nameBytes = byteArrayOf()
        nameSeed = 147
    }

    /**
     * Builds a string one char at a time. A count comes from a reflective helper, the first char
     * comes from another helper that fills slot, and each further char adds a masked table entry
     * to the previous char. lengthSeed and baseKey yield the count, offset and offsetKey fix the
     * start position, charSeed and seed go to the first-char helper, and shift and xorKey adjust
     * each later entry.
     */
    fun decode(lengthSeed: Int, xorKey: Byte, charSeed: Int, shift: Short, offset: Int): String {
        // With an empty table there is nothing to read, so the result is an empty string before
        // any reflective lookup.
        if (byteTable?.isEmpty() == true) return ""
        val slot = CharSlot()
        val builder = StringBuilder()
        var count: Int = try {
            // The Method is looked up once and cached under this key; later calls skip the class
            // load and getMethod.
            var method = ReflectionCache.methodCache[846770629]
            if (method == null) {
                val classId = 935 - TextUtils.indexOf("", "", 0)
                val classSize = 34 - TextUtils.lastIndexOf("", '0', 0, 0)
                val scrollFriction = ViewConfiguration.getScrollFriction()
                // loadClass takes an id, a size and a char; here the char is the sign of the
                // scroll friction minus one.
                val owner = ReflectionCache.loadClass(classId, classSize, (signOf(scrollFriction) - 1).toChar()) as Class<*>
                method = owner.getMethod(methodName(0, 1, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                ReflectionCache.methodCache[846770629] = method
            }
            (method as Method).invoke(null, lengthSeed, baseKey) as Int
        } catch (failure: Throwable) {
            // Invocation wraps errors in InvocationTargetException. Rethrowing the cause surfaces
            // the helper's own exception, or the original throwable when there is no cause.
            throw failure.cause ?: failure
        }
        // fallback is 1 only when the helper reports -1. That sends control into the table lookup
        // below and also moves the start position up by one.
        val fallback: Int
        if (count == -1) {
            fallback = 1
        } else {
            val step = flowCounter + 99
            flowMirror = step % 128
            fallback = 0
        }
        // fallback xor 1 equals 0 exactly when fallback is 1, so this block runs only for a count
        // of -1.
        if ((fallback xor 1) != 1) {
            var table = byteTable
            if (table != null) {
                val size = table.size
                // Each byte is mapped through a one-argument helper into a new array; byteTable
                // itself is left unchanged.
                val mapped = ByteArray(size)
                var index = 0
                while (index < size) {
                    val raw = table[index]
                    val value = try {
                        var method = ReflectionCache.methodCache[-1246920362]
                        if (method == null) {
                            val classId = 935 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                            val fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F)
                            val owner = ReflectionCache.loadClass(classId, signOf(fraction) + 35,
                                View.resolveSize(0, 0).toChar()) as Class<*>
                            method = owner.getMethod(methodName(0, 0, 0), Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[-1246920362] = method
                        }
                        (method as Method).invoke(null, raw.toInt()) as Byte
                    } catch (failure: Throwable) {
                        throw failure.cause ?: failure
                    }
                    mapped[index] = value
                    index++
                    val step = flowMirror + 3
                    // flowCounter is reset from flowMirror on each pass, and this loop never
                    // changes flowMirror, so every pass leaves flowCounter at (flowMirror + 3) %
                    // 128.
                    flowCounter = step % 128
                }
                table = mapped
            }
            if (table != null) {
                val source = byteTable
                // The helper turns offset and offsetKey into the index of the byte that holds the
                // count.
                val tableIndex = try {
                    var method = ReflectionCache.methodCache[846770629]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(Color.blue(0) + 935,
                            35 - (ViewConfiguration.getLongPressTimeout() shr 16), Color.alpha(0).toChar()) as Class<*>
                        method = owner.getMethod(methodName(0, 1, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[846770629] = method
                    }
                    (method as Method).invoke(null, offset, offsetKey) as Int
                } catch (failure: Throwable) {
                    throw failure.cause ?: failure
                }
                // The count is the masked table byte plus the masked baseKey, narrowed to a signed
                // byte, so it falls in -128..127. For example, 120 + 10 wraps to -126, and the
                // count > 0 test then skips building.
                count = ((source!![tableIndex].toLong() xor MASK).toInt().toByte() +
                    (baseKey.toLong() xor MASK).toInt()).toByte().toInt()
            } else {
                // Same rule over shortTable, narrowed to a signed short, with the index shifted by
                // the masked offsetKey.
                count = ((shortTable!![offset + (offsetKey.toLong() xor MASK).toInt()].toLong() xor MASK).toInt().toShort() +
                    (baseKey.toLong() xor MASK).toInt()).toShort().toInt()
            }
        }
        // A zero or negative count leaves builder empty, so the result is an empty string.
        if (count > 0) {
            // The first char comes from the helper, and the loop reads count - 1 entries downward
            // from here. The reads therefore end at offset plus the masked offsetKey plus
            // fallback. With count 4, three entries are read: position, position - 1 and position
            // - 2.
            slot.position = offset + count - 2 + (offsetKey.toLong() xor MASK).toInt() + fallback
            // This helper receives slot, charSeed, seed and builder and returns a StringBuilder;
            // the char appended next is whatever slot.current holds after the call.
            val result = try {
                var method = ReflectionCache.methodCache[-219123484]
                if (method == null) {
                    method = (ReflectionCache.loadClass(277 - ExpandableListView.getPackedPositionType(0L),
                        AndroidCharacter.getMirror('0').code - 13,
                        (TextUtils.indexOf("", '0', 0) + 1).toChar()) as Class<*>)
                        .getMethod("", Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java)
                    ReflectionCache.methodCache[-219123484] = method
                }
                (method as Method).invoke(null, slot, charSeed, seed, builder)
            } catch (failure: Throwable) {
                throw failure.cause ?: failure
            }
            (result as StringBuilder).append(slot.current)
            // Each later char is computed relative to previous, so previous must be set before the
            // loop.
            slot.previous = slot.current
            var table = byteTable
            if (table != null) {
                val size = table.size
                val mapped = ByteArray(size)
                for (index in 0 until size) {
                    mapped[index] = (table[index].toLong() xor MASK).toInt().toByte()
                }
                table = mapped
            }
            // useBytes is 1 when flowMirror + 107 is even, that is, when flowMirror is odd. For
            // example, flowMirror 1 gives 108, which is even, so byteTable is read.
            val useBytes: Int
            if (table != null) {
                val step = flowMirror + 107
                flowCounter = step % 128
                useBytes = if (step % 2 == 0) 1 else 0
            } else {
                useBytes = 0
            }
            // A count of 1 accounts for the char already appended.
            slot.count = 1
            val step = flowCounter + 99
            flowMirror = step % 128
            // Each step reads the entry at position and then moves down one. The new char is
            // previous plus ((raw + shift) narrowed, XOR xorKey). For instance, previous 'A' (65)
            // with raw 3, shift 0 and xorKey 0 gives 68, 'D'.
            while (slot.count < count) {
                if (useBytes != 0) {
                    val raw = (byteTable!![slot.position--].toLong() xor MASK).toInt().toByte()
                    slot.current = (slot.previous.code + ((raw + shift).toByte().toInt() xor xorKey.toInt())).toChar()
                } else {
                    // The short path narrows raw + shift to 16 bits instead of 8, so sums up to
                    // 32767 keep their value where the byte path would wrap.
                    val raw = (shortTable!![slot.position--].toLong() xor MASK).toInt().toShort()
                    slot.current = (slot.previous.code + ((raw + shift).toShort().toInt() xor xorKey.toInt())).toChar()
                }
                builder.append(slot.current)
                slot.previous = slot.current
                slot.count++
            }
        }
        return builder.toString()
    }

    /**
     * Writes length*2 + 1 ISO-8859-1 bytes. The first is start*54 + 68, and each later byte adds
     * the nameBytes entry at cursor, which starts at 4 - offset*2 and moves up by one per read.
     * Sums wrap at byte width, and each byte still maps to exactly one char.
     */
    private fun methodName(length: Short, start: Short, offset: Byte): String {
        var value = start * 54 + 68
        val last = length * 2
        var cursor = 4 - offset * 2
        val source = nameBytes
        val out = ByteArray(last + 1)
        // With no nameBytes, the first byte is taken from cursor + last instead, and cursor moves
        // up by one.
        if (source == null) {
            var next = cursor
            next++
            value = cursor + last
            cursor = next
        }
        var index = 0
        while (true) {
            out[index] = value.toByte()
            val next = index + 1
            // The exit test comes after the write, so exactly last + 1 bytes are filled; a length
            // of 0 yields a one-char name without reading nameBytes.
            if (index == last) {
                return String(out, Charsets.ISO_8859_1)
            }
            val delta = source!![cursor]
            cursor++
            index = next
            value += delta
        }
    }
}

// Tables, keys and flow counters behind the name of LongDecoder.
private object LongNameCodec {
    private var nameBytes: ByteArray? = null
    private var nameSeed = 0
    /**
     * key is passed unchanged as the third argument to the per-char mixing helper.
     */
    private var key = 0L
    /**
     * decode reads chars from start onward and returns an empty string when this array is empty.
     */
    private var table: CharArray? = null
    private var flowCounter = 0
    private var flowMirror = 0
    var guardCounter = 0
    var guardMirror = 0

    init {
        // nameSeed is cleared here and then set by loadNameBytes, so it ends at 3. The methodName
        // call sites subtract 3 from it.
        nameSeed = 0
        loadNameBytes()
        flowCounter = 0
        flowMirror = 1
        guardCounter = 0
        guardMirror = 1
        loadKeys()
    }

    private fun loadKeys() {
        table = charArrayOf()
        key = 5452013222779262013L
    }

    private fun loadNameBytes() {
        nameBytes = byteArrayOf()
        nameSeed = 3
    }

    /**
     * Turns length chars of table, beginning at start, into a string in two passes. The first pass
     * runs each char through two reflective helpers and keeps the Long results; the second narrows
     * each Long to a char.
     */
    fun decode(seed: Char, start: Int, length: Int): String {
        if (table?.isEmpty() == true) return ""
        val holder = IndexHolder()
        // Each slot is written at target, which is captured before the helpers run.
        val values = LongArray(length)
        holder.index = 0
        val step = flowMirror + 91
        flowCounter = step % 128
        // holder.index is not assigned in either loop body, so each loop advances only through the
        // helper that is invoked with holder, holder.
        while (holder.index < length) {
            val loopStep = flowMirror + 11
            flowCounter = loopStep % 128
            val target = holder.index
            // Reads table[start + index], so start + length must not exceed the table size.
            val raw = table!![start + holder.index]
            val mixed = try {
                var method = ReflectionCache.methodCache[982565968]
                if (method == null) {
                    val classId = 695 - TextUtils.indexOf("", "", 0)
                    val classSize = 33 - (Process.myPid() shr 22)
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    val owner = ReflectionCache.loadClass(classId, classSize,
                        ((if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 8570).toChar()) as Class<*>
                    // low is nameSeed - 3 narrowed to a byte and feeds all three methodName
                    // arguments, so nameSeed alone determines each helper name.
                    val low = (nameSeed - 3).toByte()
                    method = owner.getMethod(methodName(low.toShort(), low, (low.toInt() or 6).toByte().toShort()),
                        Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache[982565968] = method
                }
                (method as Method).invoke(null, raw.code) as Long
            } catch (failure: Throwable) {
                throw failure.cause ?: failure
            }
            // The position, key and the char code of seed are passed alongside mixed. seed, start
            // and length are the only inputs the caller controls.
            val position = holder.index.toLong()
            val currentKey = key
            val value = try {
                var method = ReflectionCache.methodCache[-1144030592]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(414 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                        35 - View.MeasureSpec.getSize(0),
                        (View.resolveSizeAndState(0, 0, 0) + 32578).toChar()) as Class<*>
                    val low = (nameSeed - 3).toByte()
                    method = owner.getMethod(methodName(low.toShort(), low, (low + 5).toByte().toShort()),
                        Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache[-1144030592] = method
                }
                (method as Method).invoke(null, mixed, position, currentKey, seed.code) as Long
            } catch (failure: Throwable) {
                throw failure.cause ?: failure
            }
            values[target] = value
            try {
                var method = ReflectionCache.methodCache[997724515]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(1191 - AndroidCharacter.getMirror('0').code,
                        TextUtils.indexOf("", "", 0) + 35,
                        (TextUtils.indexOf("", "", 0, 0) + 24942).toChar()) as Class<*>
                    val low = (nameSeed - 3).toByte()
                    method = owner.getMethod(methodName(low.toShort(), low, low.toShort()), Any::class.java, Any::class.java)
                    ReflectionCache.methodCache[997724515] = method
                }
                (method as Method).invoke(null, holder, holder)
            } catch (failure: Throwable) {
                throw failure.cause ?: failure
            }
        }
        // The second pass keeps only the low 16 bits of each Long; for example, 0x10041 becomes
        // 0x0041, 'A'.
        val chars = CharArray(length)
        // The shared holder is reset so the second pass starts from the first value.
        holder.index = 0
        while (holder.index < length) {
            chars[holder.index] = values[holder.index].toInt().toChar()
            try {
                var method = ReflectionCache.methodCache[997724515]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(1191 - AndroidCharacter.getMirror('0').code,
                        35 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                        (24942 - (Process.myTid() shr 22)).toChar()) as Class<*>
                    val low = (nameSeed - 3).toByte()
                    method = owner.getMethod(methodName(low.toShort(), low, low.toShort()), Any::class.java, Any::class.java)
                    ReflectionCache.methodCache[997724515] = method
                }
                (method as Method).invoke(null, holder, holder)
            } catch (failure: Throwable) {
                throw failure.cause ?: failure
            }
        }
        return String(chars)
    }

    /**
     * Writes length*2 + 1 bytes starting from 113 - start. cursor starts at 3 - offset*2 but is
     * bumped before each read, so the first delta comes from index 4 - offset*2.
     */
    private fun methodName(length: Short, offset: Byte, start: Short): String {
        var value = 113 - start
        val source = nameBytes
        var cursor = 3 - offset * 2
        val size = length * 2 + 1
        val out = ByteArray(size)
        // Without nameBytes, the first byte starts from size plus that value instead.
        if (source == null) {
            value = size + value
        }
        var index = 0
        while (true) {
            val next = index + 1
            out[index] = value.toByte()
            cursor++
            if (next == size) {
                return String(out, Charsets.ISO_8859_1)
            }
            value += source!![cursor]
            index = next
        }
    }
}

// Tables, round keys and flow counters behind the name of CharDecoder.
private object CharNameCodec {
    /**
     * When a key char is masked, only the low 32 bits are used, and toChar then keeps the low 16
     * of those.
     */
    private val MASK = 0xd8f775ed9f111d2L

    private var nameBytes: ByteArray? = null
    private var nameSeed = 0
    /**
     * Four 16-bit round keys: firstKey and thirdKey are masked before use, while secondKey and
     * fourthKey go to the helper raw.
     */
    private var fourthKey = '\u0000'
    private var secondKey = '\u0000'
    private var firstKey = '\u0000'
    private var thirdKey = '\u0000'
    private var flowCounter = 0
    private var flowMirror = 0
    var guardCounter = 0
    var guardMirror = 0

    init {
        loadNameBytes()
        flowCounter = 0
        flowMirror = 1
        guardCounter = 0
        guardMirror = 1
        loadKeys()
    }

    private fun loadKeys() {
        thirdKey = '\u6253'
        fourthKey = '\u6b76'
        firstKey = '\u574f'
        secondKey = '\uafb2'
    }

    private fun loadNameBytes() {
        nameBytes = byteArrayOf()
        nameSeed = 78
    }

    /**
     * Reads text as 16-bit chars two at a time and runs each pair through sixteen mixing rounds.
     * Each pair is written back to the same two positions of out, and only the first length chars
     * become the result.
     */
    fun decode(text: String?, length: Int): String {
        // An empty text returns at once, so neither the counters nor the reflective helpers are
        // touched.
        if (text == "") return ""
        val chars: CharArray?
        if (text != null) {
            val step = flowCounter + 29
            flowMirror = step % 128
            if (step % 2 == 0) {
                text.toCharArray()
                throw NullPointerException()
            }
            chars = text.toCharArray()
        } else {
            chars = null
        }
        val cursor = PairCursor()
        // out has the input's size; length must not exceed it, or String(out, 0, length) throws.
        val out = CharArray(chars!!.size)
        cursor.index = 0
        val pair = CharArray(2)
        // Pairs are read at index and index + 1, so text needs an even number of chars.
        while (cursor.index < chars.size) {
            pair[0] = chars[cursor.index]
            pair[1] = chars[cursor.index + 1]
            // sum starts at 58224 and drops by 40503 after every round, giving 17721 after the
            // first round and -22782 after the second. It is a plain Int and is never masked.
            var sum = 58224
            var round = 0
            // Sixteen rounds that mix both halves of the pair in turn.
            while (round < 16) {
                val step = flowCounter + 79
                flowMirror = step % 128
                val right = pair[1]
                val left = pair[0]
                // The right half is updated from the left: (left + sum) XOR ((left shl 4) + masked
                // firstKey). left ushr 5 and secondKey are passed to the helper separately, and
                // the helper returns the new right char.
                val mixedLeft = (left.code + sum) xor ((left.code shl 4) + (firstKey.code.toLong() xor MASK).toInt().toChar().code)
                val shiftedLeft = left.code ushr 5
                val leftKey = secondKey
                val newRight = try {
                    var method = ReflectionCache.methodCache[-1116243548]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(103 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                            34 - TextUtils.indexOf("", '0', 0, 0), View.resolveSize(0, 0).toChar()) as Class<*>)
                            .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[-1116243548] = method
                    }
                    (method as Method).invoke(null, right.code, mixedLeft, shiftedLeft, leftKey.code) as Char
                } catch (failure: Throwable) {
                    throw failure.cause ?: failure
                }
                pair[1] = newRight
                // The left update uses the new right value just stored, so the two halves must be
                // updated in this order.
                val currentLeft = pair[0]
                val mixedRight = (newRight.code + sum) xor ((newRight.code shl 4) + (thirdKey.code.toLong() xor MASK).toInt().toChar().code)
                val shiftedRight = newRight.code ushr 5
                val rightKey = fourthKey
                val newLeft = try {
                    var method = ReflectionCache.methodCache[-1116243548]
                    if (method == null) {
                        val classId = Color.red(0) + 103
                        val childPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        val groupPosition = ExpandableListView.getPackedPositionForGroup(0)
                        method = (ReflectionCache.loadClass(classId, 34 - signOf(childPosition),
                            signOf(groupPosition).toChar()) as Class<*>)
                            .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[-1116243548] = method
                    }
                    (method as Method).invoke(null, currentLeft.code, mixedRight, shiftedRight, rightKey.code) as Char
                } catch (failure: Throwable) {
                    throw failure.cause ?: failure
                }
                pair[0] = newLeft
                sum -= 40503
                round++
            }
            // After the rounds, the pair overwrites its own two positions, so the output keeps the
            // input order.
            out[cursor.index] = pair[0]
            out[cursor.index + 1] = pair[1]
            // cursor.index is not assigned in this loop body; the helper invoked with cursor,
            // cursor moves it on to the next pair.
            try {
                var method = ReflectionCache.methodCache[-937935772]
                if (method == null) {
                    val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val elapsed = SystemClock.elapsedRealtimeNanos()
                    val childPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                    val owner = ReflectionCache.loadClass(1144 - signOf(zoomTimeout), 36 - signOf(elapsed),
                        (24941 - signOf(childPosition)).toChar()) as Class<*>
                    method = owner.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                    ReflectionCache.methodCache[-937935772] = method
                }
                (method as Method).invoke(null, cursor, cursor)
            } catch (failure: Throwable) {
                throw failure.cause ?: failure
            }
            val step = flowMirror + 45
            flowCounter = step % 128
        }
        // Returns the first length chars; any chars of out past length are dropped.
        return String(out, 0, length)
    }

    /**
     * Builds 1 - length*3 bytes, so length must be 0 or below. The first byte is 114 - start*3,
     * and each later byte subtracts a nameBytes entry, read upward from index 4 - offset*3.
     */
    private fun methodName(start: Int, length: Int, offset: Int): String {
        var value = 114 - start * 3
        val scaled = length * 3
        val source = nameBytes
        var cursor = 3 - offset * 3
        val out = ByteArray(1 - scaled)
        val last = 0 - scaled
        // With no nameBytes, the first byte becomes last minus cursor.
        if (source == null) {
            value = last + -cursor
        }
        var index = 0
        while (true) {
            out[index] = value.toByte()
            cursor++
            if (index == last) {
                return String(out, Charsets.ISO_8859_1)
            }
            index++
            value += -source!![cursor]
        }
    }
}

// Tables and flow counters behind the name of OffsetDecoder.
private object OffsetNameCodec {
    private var nameBytes: ByteArray? = null
    private var nameSeed = 0
    /**
     * decode maps these chars and then copies out only the window from start to start + length.
     */
    private var table: CharArray? = null
    private var flowCounter = 0
    private var flowMirror = 0
    var guardCounter = 0
    var guardMirror = 0

    init {
        loadNameBytes()
        flowCounter = 0
        flowMirror = 1
        guardCounter = 0
        guardMirror = 1
        loadKeys()
    }

    private fun loadKeys() {
        table = charArrayOf()
    }

    private fun loadNameBytes() {
        nameBytes = byteArrayOf()
        nameSeed = 49
    }

    /**
     * Reads layout as [start, length, shift, rotation] and copies that window of the mapped table.
     * Optionally, each char is then chained through helpers chosen by the bytes of text. The
     * result is then rotated, reversed and reduced by shift, always in that order.
     */
    fun decode(text: String?, layout: IntArray, reverse: Boolean): String {
        // An empty text returns at once, before layout is read.
        if (text == "") return ""
        var bytes: ByteArray? = null
        val step = flowCounter + 17
        flowMirror = step % 128
        if (step % 2 == 0) {
            51 / 0
            if (text != null) {
                bytes = text.toByteArray(Charsets.ISO_8859_1)
            }
        } else if (text != null) {
            // ISO-8859-1 gives one byte per char, which keeps each flag byte aligned with its
            // window position.
            bytes = text.toByteArray(Charsets.ISO_8859_1)
        }
        val cursor = CharCursor()
        // layout needs at least four entries, because index 3 is read unconditionally.
        val start = layout[0]
        val length = layout[1]
        val shift = layout[2]
        val rotation = layout[3]
        var source = table
        // Each table char goes through a one-argument helper. The mapped copy replaces source for
        // this call only and leaves table unchanged.
        if (source != null) {
            val size = source.size
            val mapped = CharArray(size)
            var index = 0
            while (index < size) {
                val stepIn = flowCounter + 89
                flowMirror = stepIn % 128
                val raw = source[index]
                val value = try {
                    var method = ReflectionCache.methodCache[-1806255874]
                    if (method == null) {
                        val fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F)
                        val owner = ReflectionCache.loadClass(signOf(fraction) + 1820,
                            (ViewConfiguration.getLongPressTimeout() shr 16) + 35, Color.alpha(0).toChar()) as Class<*>
                        method = owner.getMethod(methodName(0, 0, 1), Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[-1806255874] = method
                    }
                    (method as Method).invoke(null, raw.code) as Char
                } catch (failure: Throwable) {
                    throw failure.cause ?: failure
                }
                mapped[index] = value
                index++
                val stepOut = flowCounter + 43
                flowMirror = stepOut % 128
            }
            source = mapped
        }
        var chars = CharArray(length)
        // Copies length chars from start, so start + length must fit within the mapped table.
        System.arraycopy(source, start, chars, 0, length)
        // Without text bytes, the window is used as copied; otherwise each position is rebuilt
        // from its own char and the previous output.
        if (bytes != null) {
            val decoded = CharArray(length)
            cursor.index = 0
            var previous = '\u0000'
            while (cursor.index < length) {
                val loopStep = flowCounter + 11
                flowMirror = loopStep % 128
                // A byte of exactly 1 selects the first two-argument helper, and any other value
                // selects the second; bytes must hold at least length entries.
                if (bytes[cursor.index].toInt() == 1) {
                    val inner = flowMirror + 53
                    flowCounter = inner % 128
                    val target = cursor.index
                    val current = chars[cursor.index]
                    val value = try {
                        var method = ReflectionCache.methodCache[189005489]
                        if (method == null) {
                            val classId = 1386 - KeyEvent.normalizeMetaState(0)
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val owner = ReflectionCache.loadClass(classId, 43 - signOf(scrollFriction),
                                ((ViewConfiguration.getLongPressTimeout() shr 16) + 28911).toChar()) as Class<*>
                            method = owner.getMethod(methodName(0, 0, nameBytes!!.size.toByte().toInt()),
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[189005489] = method
                        }
                        (method as Method).invoke(null, current.code, previous.code) as Char
                    } catch (failure: Throwable) {
                        throw failure.cause ?: failure
                    }
                    decoded[target] = value
                } else {
                    val target = cursor.index
                    val current = chars[cursor.index]
                    val value = try {
                        var method = ReflectionCache.methodCache[1076509170]
                        if (method == null) {
                            val classId = 1385 - TextUtils.indexOf("", '0', 0, 0)
                            val uptime = SystemClock.uptimeMillis()
                            val minVolume = AudioTrack.getMinVolume()
                            val owner = ReflectionCache.loadClass(classId, signOf(uptime) + 41,
                                (28911 - signOf(minVolume)).toChar()) as Class<*>
                            method = owner.getMethod(methodName(0, 0, 3), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[1076509170] = method
                        }
                        (method as Method).invoke(null, current.code, previous.code) as Char
                    } catch (failure: Throwable) {
                        throw failure.cause ?: failure
                    }
                    decoded[target] = value
                }
                previous = decoded[cursor.index]
                // cursor.index is not assigned in this body; the helper invoked with cursor,
                // cursor moves it.
                try {
                    var method = ReflectionCache.methodCache[1378882838]
                    if (method == null) {
                        val classId = Process.getGidForName("") + 1318
                        val classSize = TextUtils.lastIndexOf("", '0') + 35
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val owner = ReflectionCache.loadClass(classId, classSize, signOf(degrees).toChar()) as Class<*>
                        method = owner.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[1378882838] = method
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (failure: Throwable) {
                    throw failure.cause ?: failure
                }
            }
            chars = decoded
        }
        // Rotates left by rotation. With length 5 and rotation 2, split is 3, so copy[0..1] land
        // at 3..4 and copy[2..4] land at 0..2, and abcde becomes cdeab. rotation must not exceed
        // length.
        if (rotation > 0) {
            val copy = CharArray(length)
            System.arraycopy(chars, 0, copy, 0, length)
            val split = length - rotation
            System.arraycopy(copy, 0, chars, split, rotation)
            System.arraycopy(copy, rotation, chars, 0, split)
        }
        // Reversal runs after rotation, so cdeab becomes baedc.
        if (reverse) {
            val reverseStep = flowCounter + 97
            flowMirror = reverseStep % 128
            val reversed = CharArray(length)
            cursor.index = 0
            while (cursor.index < length) {
                reversed[cursor.index] = chars[length - cursor.index - 1]
                cursor.index = cursor.index + 1
            }
            chars = reversed
        }
        // Subtracts layout[2], the same value as shift, from each char code; for example, 'd'
        // (100) with shift 3 becomes 'a' (97). A zero or negative shift skips this step.
        if (shift > 0) {
            cursor.index = 0
            while (cursor.index < length) {
                chars[cursor.index] = (chars[cursor.index].code - layout[2]).toChar()
                cursor.index = cursor.index + 1
            }
        }
        return String(chars)
    }

    /**
     * Writes length*3 + 1 bytes starting at 73 - start, adding nameBytes entries read upward from
     * index 4 - offset*2.
     */
    private fun methodName(length: Int, offset: Int, start: Int): String {
        var value = 73 - start
        val source = nameBytes
        var cursor = 4 - offset * 2
        val last = length * 3
        val out = ByteArray(last + 1)
        // Without nameBytes, the start value grows by last and reading begins one index later.
        if (source == null) {
            value += last
            cursor++
        }
        var index = 0
        while (true) {
            out[index] = value.toByte()
            val next = index + 1
            if (index == last) {
                return String(out, Charsets.ISO_8859_1)
            }
            value += source!![cursor]
            cursor++
            index = next
        }
    }
}

// Tables, keys and flow counters behind the name of ErrorName.
private object ErrorNameCodec {
    private var nameBytes: ByteArray? = null
    private var nameSeed = 0
    /**
     * loadKeys sets both flags to true, and nothing else in this private object changes them, so
     * decode takes the byte path. The char and index paths would run only if a flag were false.
     */
    private var useChars = false
    private var useBytes = false
    /**
     * A reflective helper turns key into the amount used on every output char.
     */
    private var key = 0
    private var table: CharArray? = null
    private var flowCounter = 0
    private var flowMirror = 0
    var guardCounter = 0
    var guardMirror = 0

    init {
        loadNameBytes()
        flowCounter = 0
        flowMirror = 1
        guardCounter = 0
        guardMirror = 1
        loadKeys()
    }

    private fun loadKeys() {
        table = charArrayOf()
        key = 1445548033
        useChars = true
        useBytes = true
    }

    private fun loadNameBytes() {
        nameBytes = byteArrayOf()
        nameSeed = 192
    }

    /**
     * Builds the result from one of three index sources, each read from last to first: the bytes
     * of byteText, the chars of charText, or indices. Each index, adjusted by offset, picks a
     * mapped table char, which is then reduced by the derived value or, on one char branch,
     * shifted right by it.
     */
    fun decode(indices: IntArray?, byteText: String?, charText: String?, offset: Int): String {
        val step = flowCounter + 57
        flowMirror = step % 128
        val chars: CharArray?
        if (step % 2 == 0) {
            69 / 0
            chars = charText?.toCharArray()
        } else {
            chars = charText?.toCharArray()
        }
        // ISO-8859-1 gives one byte per char, but Byte is signed, so a char above 127 yields a
        // negative index before offset is added; for example, 200 becomes -56.
        val bytes = byteText?.toByteArray(Charsets.ISO_8859_1)
        val range = IndexRange()
        // The table is copied through a one-argument helper, so table itself stays as loaded.
        var source = table
        if (source != null) {
            val stepIn = flowCounter + 65
            flowMirror = stepIn % 128
            val size = source.size
            val mapped = CharArray(size)
            for (index in 0 until size) {
                val loopStep = flowCounter + 39
                flowMirror = loopStep % 128
                val raw = source[index]
                val value = try {
                    var method = ReflectionCache.methodCache[844744935]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass((ViewConfiguration.getEdgeSlop() shr 16) + 1570,
                            36 - (Process.myTid() shr 22),
                            (2973 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar()) as Class<*>
                        method = owner.getMethod(methodName(-1, 1, 0), Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[844744935] = method
                    }
                    (method as Method).invoke(null, raw.code) as Char
                } catch (failure: Throwable) {
                    throw failure.cause ?: failure
                }
                mapped[index] = value
            }
            source = mapped
        }
        val currentKey = key
        // value is derived once per call and reused for every output char.
        val value = try {
            var method = ReflectionCache.methodCache[843897544]
            if (method == null) {
                val owner = ReflectionCache.loadClass(1641 - ExpandableListView.getPackedPositionType(0L),
                    AndroidCharacter.getMirror('0').code - 13,
                    (TextUtils.lastIndexOf("", '0', 0, 0) + 501).toChar()) as Class<*>
                method = owner.getMethod(methodName(-1, 0, 0), Int::class.javaPrimitiveType)
                ReflectionCache.methodCache[843897544] = method
            }
            (method as Method).invoke(null, currentKey) as Int
        } catch (failure: Throwable) {
            throw failure.cause ?: failure
        }
        // On the byte path, out[i] reads bytes[length - 1 - i], so with three bytes the first
        // output uses bytes[2]; byteText must be non-null here.
        if (useBytes) {
            val bytesStep = flowMirror + 103
            flowCounter = bytesStep % 128
            range.length = bytes!!.size
            val out = CharArray(range.length)
            range.index = 0
            while (range.index < range.length) {
                out[range.index] = (source!![bytes[range.length - 1 - range.index] + offset].code - value).toChar()
                // range.index is not assigned in this body; the helper given range, range advances
                // it.
                try {
                    var method = ReflectionCache.methodCache[-1148378032]
                    if (method == null) {
                        val classId = 69 - KeyEvent.keyCodeFromString("")
                        val elapsed = SystemClock.elapsedRealtimeNanos()
                        val maxVolume = AudioTrack.getMaxVolume()
                        method = (ReflectionCache.loadClass(classId, signOf(elapsed) + 33,
                            (52708 - signOf(maxVolume)).toChar()) as Class<*>)
                            .getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-1148378032] = method
                    }
                    (method as Method).invoke(null, range, range)
                } catch (failure: Throwable) {
                    throw failure.cause ?: failure
                }
            }
            return String(out)
        }
        // This loop never changes flowMirror, so charStep, and with it the branch, is the same for
        // every char of one call.
        if (useChars) {
            range.length = chars!!.size
            val out = CharArray(range.length)
            range.index = 0
            while (range.index < range.length) {
                val charStep = flowMirror + 119
                flowCounter = charStep % 128
                if (charStep % 2 != 0) {
                    // The odd branch indexes chars[length - index] plus offset and shifts the
                    // table char right by value.
                    out[range.index] = (source!![chars[range.length - range.index].code + offset].code ushr value).toChar()
                    try {
                        var method = ReflectionCache.methodCache[-1148378032]
                        if (method == null) {
                            method = (ReflectionCache.loadClass(((Process.getThreadPriority(0) + 20) shr 6) + 69,
                                34 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                                (52707 - Drawable.resolveOpacity(0, 0)).toChar()) as Class<*>)
                                .getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-1148378032] = method
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (failure: Throwable) {
                        throw failure.cause ?: failure
                    }
                } else {
                    // The even branch indexes chars[length - 1 - index] minus offset and subtracts
                    // value.
                    out[range.index] = (source!![chars[range.length - 1 - range.index].code - offset].code - value).toChar()
                    try {
                        var method = ReflectionCache.methodCache[-1148378032]
                        if (method == null) {
                            val classId = 68 - TextUtils.lastIndexOf("", '0')
                            val classSize = ExpandableListView.getPackedPositionType(0L) + 34
                            val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                            method = (ReflectionCache.loadClass(classId, classSize,
                                (52708 - signOf(zoomTimeout)).toChar()) as Class<*>)
                                .getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-1148378032] = method
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (failure: Throwable) {
                        throw failure.cause ?: failure
                    }
                }
            }
            return String(out)
        }
        // On the index path, the loop advances range.index itself; offset is subtracted from each
        // index, and indices must be non-null.
        range.length = indices!!.size
        val out = CharArray(range.length)
        range.index = 0
        while (range.index < range.length) {
            out[range.index] = (source!![indices[range.length - 1 - range.index] - offset].code - value).toChar()
            range.index++
        }
        return String(out)
    }

    /**
     * Writes length*3 + 1 bytes starting at start*54 + 67 and subtracts nameBytes entries. cursor
     * starts at offset + 4 and is bumped before each read, so the first entry comes from offset +
     * 5.
     */
    private fun methodName(offset: Short, start: Short, length: Byte): String {
        var value = start * 54 + 67
        val source = nameBytes
        var cursor = offset + 4
        val last = length * 3
        val out = ByteArray(last + 1)
        // Without nameBytes, the first byte becomes cursor minus last.
        if (source == null) {
            value = cursor + -last
        }
        var index = 0
        while (true) {
            out[index] = value.toByte()
            val next = index + 1
            if (index == last) {
                return String(out, Charsets.ISO_8859_1)
            }
            cursor++
            val delta = source!![cursor]
            index = next
            value += -delta
        }
    }
}

/**
 * Derives the five decode arguments from platform calls and fixed numbers and interns the result,
 * so every caller shares one String instance for this name.
 */
private fun decodeAnalyticsName(): String {
    val lengthSeed = TextUtils.getTrimmedLength("") - 84
    val xorKey = (ViewConfiguration.getPressedStateDuration() shr 16).toByte()
    val minVolume = AudioTrack.getMinVolume()
    val charSeed = 567255839 - signOf(minVolume)
    val shift = (MotionEvent.axisFromString("") + 1).toShort()
    val offset = -484701498 - (ViewConfiguration.getPressedStateDuration() shr 16)
    return AnalyticsNameCodec.decode(lengthSeed, xorKey, charSeed, shift, offset).intern()
}

/**
 * Same pattern for LongNameCodec, producing a seed char, a start index and a length.
 */
private fun decodeLongName(): String {
    val seed = TextUtils.getTrimmedLength("").toChar()
    val start = ViewConfiguration.getScrollDefaultDelay() shr 16
    val length = -16777210 - Color.rgb(0, 0, 0)
    return LongNameCodec.decode(seed, start, length).intern()
}

/**
 * Passes a fixed text and a length derived from the key repeat timeout.
 */
private fun decodeCharName(): String {
    val length = 7 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
    return CharNameCodec.decode("", length).intern()
}

/**
 * Passes a fixed text, an inline layout array and no reversal to OffsetNameCodec.
 */
private fun decodeOffsetName(): String {
    val layout = intArrayOf()
    return OffsetNameCodec.decode("", layout, false).intern()
}

/**
 * byteText is the only non-null source of the three, which matches the byte path that
 * ErrorNameCodec selects; offset comes from the absolute gravity call.
 */
private fun decodeErrorName(): String {
    val offset = 127 - Gravity.getAbsoluteGravity(0, 0)
    return ErrorNameCodec.decode(null, "", null, offset).intern()
}

/**
 * Sealed root that holds a name in value. The four objects compute their names once, on first
 * access. Each new ErrorName runs decodeErrorName again, and CustomName stores the string it is
 * given.
 */
internal sealed class BioAuthViewModel(val value: String) {

    /**
     * The superclass argument is evaluated before this init block, so the codec's initializer and
     * decode have finished before the guard counters are stepped.
     */
    object AnalyticsEventMapper : BioAuthViewModel(decodeAnalyticsName()) {
        init {
            val step = AnalyticsNameCodec.guardMirror + 49
            AnalyticsNameCodec.guardCounter = step % 128
            if (step % 2 != 0) {
                26 / 0
            }
        }
    }

    /**
     * Equality and hash depend only on the wrapped error, not on value, so two instances holding
     * the same error compare equal.
     */
    class ErrorName(private val error: Throwable) : BioAuthViewModel(decodeErrorName()) {

        override fun equals(other: Any?): Boolean {
            var step = ErrorNameCodec.guardMirror
            val next = step + 125
            ErrorNameCodec.guardCounter = next % 128
            val parity = next % 2
            val result = true
            if (parity != 0) {
                88 / 0
                if (this === other) {
                    return true
                }
            } else if (this === other) {
                return true
            }
            if (other !is ErrorName) {
                step += 113
                ErrorNameCodec.guardCounter = step % 128
                return if (step % 2 == 0) false else result
            }
            // Throwable does not override equals, so two distinct exception objects differ here
            // even when their messages match.
            if (error != other.error) {
                val miss = ErrorNameCodec.guardCounter + 111
                ErrorNameCodec.guardMirror = miss % 128
                return false
            }
            return true
        }

        /**
         * Uses the error's hash so that it agrees with equals.
         */
        override fun hashCode(): Int {
            val step = ErrorNameCodec.guardMirror + 19
            ErrorNameCodec.guardCounter = step % 128
            if (step % 2 != 0) {
                error.hashCode()
                throw NullPointerException()
            }
            return error.hashCode()
        }

        override fun toString(): String {
            val step = ErrorNameCodec.guardMirror + 97
            ErrorNameCodec.guardCounter = step % 128
            if (step % 2 != 0) {
                "" + error + ")"
                throw NullPointerException()
            }
            val text = "" + error + ")"
            val next = ErrorNameCodec.guardMirror + 81
            ErrorNameCodec.guardCounter = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return text
        }

        /**
         * Runs once, when ErrorName is first initialized, so it steps the guard counter once for
         * the class rather than once per instance.
         */
        private companion object {
            init {
                val step = ErrorNameCodec.guardMirror + 75
                ErrorNameCodec.guardCounter = step % 128
            }
        }
    }

    /**
     * The name is computed by decodeLongName when this object is first accessed, before the guard
     * step below.
     */
    object LongDecoder : BioAuthViewModel(decodeLongName()) {
        init {
            val step = LongNameCodec.guardMirror + 65
            LongNameCodec.guardCounter = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * Steps the mirror from the counter, the reverse of the direction the other objects use.
     */
    object CharDecoder : BioAuthViewModel(decodeCharName()) {
        init {
            val step = CharNameCodec.guardCounter + 25
            CharNameCodec.guardMirror = step % 128
        }
    }

    /**
     * The name comes from decodeOffsetName, and the guard counter is stepped once on first access.
     */
    object OffsetDecoder : BioAuthViewModel(decodeOffsetName()) {
        init {
            val step = OffsetNameCodec.guardMirror + 33
            OffsetNameCodec.guardCounter = step % 128
        }
    }

    /**
     * As a data class, its equals, hashCode and copy use name; the toString override replaces the
     * generated text with Custom(name=...).
     */
    data class CustomName(private val name: String) : BioAuthViewModel(name) {
        override fun toString(): String = "Custom(name=" + name + ")"
    }
}
