/*
 * Resolves one text value from the card activation feature resource: lookupText fetches the
 * resource, decodes a key from encodedChars and asks the resource for the value under that key.
 * Decoding makes two passes over an IndexHolder. The first pass turns each stored char into a Long
 * through two reflective transforms that also take the position, decodeKey and a key char; the
 * second narrows those Longs to chars. Reflective methods are found on first use and cached in
 * ReflectionCache.methodCache, and counters shared across calls advance modulo 128, with their
 * parity picking between returning and throwing.
 */
package com.pelvinex.android.vdca.app.activation3

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.repository.CardActivationFeatureBridge
import com.pelvinex.android.vdca.app.util.IndexHolder
import java.lang.reflect.Method

internal object TextLookupB : () -> Any? {

    /**
     * Byte table that buildName reads when a name needs more than one character.
     */
    private var nameBytes: ByteArray? = null
    private var nameSeed = 0
    /**
     * Source characters for decode, which reads indices offset through offset + length - 1, so the
     * array must be at least offset + length long.
     */
    private lateinit var encodedChars: CharArray
    /**
     * Long key passed to each per-character transform together with the position and the key char.
     */
    private var decodeKey = 0L
    /**
     * decodeCounter/decodeState and callCounter/callState are step counters kept in 0..127; each
     * update is a constant plus the partner field, modulo 128.
     */
    private var decodeCounter = 0
    private var decodeState = 0
    private var callCounter = 0
    private var callState = 0

    init {
        initNameTable()
        decodeCounter = 0
        decodeState = 1
        callCounter = 0
        callState = 1
        initKeys()
        // callCounter is 0 here, so callState starts at 95.
        val seed = callCounter + 95
        callState = seed % 128
    }

    // Decodes `length` characters starting at `offset`; each character is
    // transformed by reflectively resolved, cached methods.
    private fun decode(key: Char, offset: Int, length: Int, result: Array<Any?>) {
        // In this method holder.index moves only through the cached step method, so both passes
        // rely on that call advancing it toward length.
        val holder = IndexHolder()
        val values = LongArray(length)
        holder.index = 0
        while (true) {
            // The second pass starts once every slot holds a transformed value; the index is reset
            // so the step method walks the array again.
            if (holder.index >= length) {
                val chars = CharArray(length)
                holder.index = 0
                while (holder.index < length) {
                    // Keeps only the low 16 bits of each Long, taken via Int, as the output
                    // character.
                    chars[holder.index] = values[holder.index].toInt().toChar()
                    try {
                        // Shares cache key 997724515 with the step in the first pass, so only
                        // whichever lookup runs first resolves the class.
                        var method = ReflectionCache.methodCache[997724515]
                        if (method == null) {
                            val classId = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 1143
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val packedChild = ExpandableListView.getPackedPositionForChild(0, 0)
                            val stepper = ReflectionCache.ClassLookup(
                                classId,
                                (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 34,
                                (24941 - (if (packedChild < 0L) -1 else if (packedChild == 0L) 0 else 1)).toChar()
                            ) as Class<*>
                            val zero: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            buildName(6, zero.toShort(), zero.toInt(), name)
                            method = stepper.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[997724515] = method
                        }
                        (method as Method).invoke(null, holder, holder)
                    } catch (e: Throwable) {
                        // Rethrows the cause of InvocationTargetException so the step method's own
                        // exception reaches the caller.
                        throw e.cause ?: e
                    }
                    val step = decodeCounter + 83
                    decodeState = step % 128
                }
                result[0] = String(chars)
                return
            }
            val step = decodeCounter + 93
            decodeState = step % 128
            // slot is captured before the reflective calls, so the result is stored at the index
            // read in this pass.
            val slot = holder.index
            val encoded = encodedChars[offset + holder.index]
            // First transform: the encoded character code becomes a Long seed.
            val seedValue: Long = try {
                var method = ReflectionCache.methodCache[982565968]
                if (method == null) {
                    val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                    val source = ReflectionCache.ClassLookup(
                        696 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                        (ViewConfiguration.getLongPressTimeout() shr 16) + 33,
                        (View.resolveSizeAndState(0, 0, 0) + 8571).toChar()
                    ) as Class<*>
                    val first: Byte = 0
                    val second: Byte = first
                    val name = arrayOfNulls<Any>(1)
                    buildName(first.toInt(), second.toShort(), second.toInt(), name)
                    method = source.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache[982565968] = method
                }
                (method as Method).invoke(null, encoded.code) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val position = holder.index.toLong()
            val keyValue = decodeKey
            // Second transform combines the seed with the index, decodeKey and the key char; its
            // result is stored for the second pass.
            val decoded: Long = try {
                var method = ReflectionCache.methodCache[-1144030592]
                if (method == null) {
                    val classId = TextUtils.indexOf("", "", 0) + 414
                    val pointLength = PointF.length(0.0f, 0.0f)
                    val packedGroup = ExpandableListView.getPackedPositionForGroup(0)
                    val transformer = ReflectionCache.ClassLookup(
                        classId,
                        (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 35,
                        ((if (packedGroup < 0L) -1 else if (packedGroup == 0L) 0 else 1) + 32578).toChar()
                    ) as Class<*>
                    val first: Byte = 1
                    val second = (first - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    // first is 1 and second is 0, so buildName starts from base 1 and returns a
                    // one-character name.
                    buildName(first.toInt(), second.toShort(), second.toInt(), name)
                    method = transformer.getMethod(
                        name[0] as String,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methodCache[-1144030592] = method
                }
                (method as Method).invoke(null, seedValue, position, keyValue, key.code) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            values[slot] = decoded
            try {
                var method = ReflectionCache.methodCache[997724515]
                if (method == null) {
                    val stepper = ReflectionCache.ClassLookup(
                        1143 - (ViewConfiguration.getScrollBarSize() shr 8),
                        TextUtils.indexOf("", "", 0, 0) + 35,
                        (24941 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val name = arrayOfNulls<Any>(1)
                    buildName(6, zero.toShort(), zero.toInt(), name)
                    method = stepper.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache[997724515] = method
                }
                (method as Method).invoke(null, holder, holder)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
    }

    /**
     * From the callState of 95 left by init, the first call sets callCounter to 118 and lookupText
     * leaves callState at 21. after is then 60, which is even, so the text is returned.
     */
    override fun invoke(): String? {
        val before = callState + 23
        callCounter = before % 128
        val text = lookupText()
        val after = callState + 39
        callCounter = after % 128
        if (after % 2 != 0) {
            throw NullPointerException()
        }
        return text
    }

    fun lookupText(): String? {
        val before = callCounter + 31
        callState = before % 128
        val feature = CardActivationFeatureBridge.getFeatureResource()
        if (feature != null) {
            // argb of all zeros is 0, so the key char is char 0.
            val key = Color.argb(0, 0, 0, 0).toChar()
            // Any tap timeout below 65536 shifts to 0, and decoding then starts at the first
            // encoded character.
            val offset = ViewConfiguration.getTapTimeout() shr 16
            val minVolume = AudioTrack.getMinVolume()
            // The sign of the minimum volume sets the length: a minimum of 0.0 gives 20 characters
            // and a positive one gives 19.
            val length = 20 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
            val result = arrayOfNulls<Any>(1)
            decode(key, offset, length, result)
            return feature.lookupValue((result[0] as String).intern())
        }
        // Reached only when there is no feature resource; on the first call callState is 21, so
        // after is 66 and the even value returns null instead of throwing.
        val after = callState + 45
        callCounter = after % 128
        if (after % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        return null
    }

    /**
     * Sets the encoded source and the Long key before any decode.
     */
    private fun initKeys() {
        encodedChars = charArrayOf()
        decodeKey = 4597849375945914283L
    }

    // Builds a method name from the byte table, one byte per character.
    private fun buildName(base: Int, tableOffset: Short, extra: Int, result: Array<Any?>) {
        // Each character is the running value as a byte: the start is base + 107, and each later
        // byte adds the next table entry, read from tableOffset * 4 + 4 onward.
        var index = tableOffset * 4 + 4
        val table = nameBytes
        var value = base + 107
        val doubled = extra * 2
        // The array holds 1 - 2 * extra bytes and the loop stops at index -2 * extra, so extra 0
        // gives one character and never reads the table.
        val bytes = ByteArray(1 - doubled)
        val last = 0 - doubled
        var position = -1
        // Without a table, the start value becomes last plus the starting index.
        if (table == null) {
            val previous = index
            index++
            value = last + previous
        }
        while (true) {
            position++
            bytes[position] = value.toByte()
            if (position == last) {
                // High byte 0 maps each byte to one char in 0..255.
                result[0] = java.lang.String(bytes, 0).toString()
                return
            }
            val delta = table!![index]
            index++
            value += delta
        }
    }

    /**
     * Fills the name table and the seed; init runs this first.
     */
    private fun initNameTable() {
        nameBytes = byteArrayOf()
        nameSeed = 80
    }
}
