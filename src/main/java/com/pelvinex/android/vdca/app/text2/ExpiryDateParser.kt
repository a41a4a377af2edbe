/*
 * Turns a card expiry string into a month and four-digit year, taking its separator from
 * decodeString and falling back to the card_expiry_separator string resource when that result is
 * empty. formatExpiry is the public entry point; it calls decodeString three times, and
 * decodeString in turn uses decodeChars to build the names of the methods it looks up by
 * reflection. All methods share the object's mutable counters, the keyBytes table and charData.
 * Calls are not synchronized, so concurrent callers interleave updates to these counters.
 */
package com.pelvinex.android.vdca.app.text2

import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

/**
 * Singleton whose state is set once when the object is first used; the methods below read and
 * rewrite it on every call.
 */
object ExpiryDateParser {
    private var keyBytes: ByteArray? = null
    private var keyOffset = 0

    /**
     * Runs after the keyBytes and keyOffset initializers because it is declared below them, so the
     * values initKeys assigns are the ones that stay.
     */
    init {
        initKeys()
    }

    // Rolling counters that select between equivalent code paths
    private var decodeCounter = 0
    /**
     * Each counter is rewritten as a sum taken modulo 128, so it stays in the range 0..127.
     */
    private var decodeCursor = 1
    private var formatCounter = 0
    private var formatCursor = 1

    /**
     * Input table for decodeString; each of its chars is mapped through a reflectively found
     * method before a slice of it is copied out.
     */
    private var charData: CharArray? = charArrayOf('\u19a6')

    // Turns an expiry string into "<month>/20<year>", inserting a separator when it has none
    @JvmStatic
    fun formatExpiry(s: String): String? {
        // The parity of this tick decides whether the call throws before any parsing.
        val entryTick = formatCounter + 113
        formatCursor = entryTick % 128
        if (entryTick % 2 == 0) {
            throw NullPointerException()
        }
        // Empty input skips to the end, where only formatCounter is updated and null is returned.
        if (s.length > 0) {
            val lengthTick = formatCounter + 73
            formatCursor = lengthTick % 128
            // Input of one to three chars returns null; four or more is parsed as month digits
            // followed by two year digits.
            if (s.length >= 4) {
                val splitTick = formatCounter + 89
                formatCursor = splitTick % 128

                val separator = arrayOfNulls<Any>(1)
                // decodeString returns "" at once for an empty literal, so ifEmpty supplies the
                // resource separator.
                decodeString("", intArrayOf(), false, separator)
                val work = if (s.contains((separator[0] as String).ifEmpty { AppContext.getContext().getString(R.string.card_expiry_separator) }.intern())) {
                    StringBuilder(s)
                } else {
                    val inserted = arrayOfNulls<Any>(1)
                    decodeString("", intArrayOf(), false, inserted)
                    // With no separator present, one is inserted before the last two chars, so
                    // "1225" becomes "12", separator, "25".
                    StringBuilder(s).insert(s.length - 2, (inserted[0] as String).ifEmpty { AppContext.getContext().getString(R.string.card_expiry_separator) }.intern())
                }

                val delimiter = arrayOfNulls<Any>(1)
                decodeString("", intArrayOf(), false, delimiter)
                // Both branches leave at least one separator in work, so the split yields at least
                // two parts and parts[1] exists.
                val parts = work.split((delimiter[0] as String).ifEmpty { AppContext.getContext().getString(R.string.card_expiry_separator) }.intern())
                val month = parts[0]
                val year = parts[1]
                // Continuing the example, month "12" and year "25" give "12/2025"; any text after
                // a second separator is dropped.
                return "$month/20$year"
            }
            return null
        }
        val emptyTick = formatCursor + 17
        formatCounter = emptyTick % 128
        return null
    }

    /**
     * Leaves keyBytes as an empty array; keyOffset is set to a fixed value.
     */
    private fun initKeys() {
        val temp = byteArrayOf()
        keyBytes = temp
        keyOffset = 84
    }

    // Builds a Latin-1 string from a running difference over keyBytes
    private fun decodeChars(len: Short, start: Short, offset: Int, out: Array<Any?>) {
        // Read position in keyBytes, four slots per unit of offset; offset 0 starts at index 4.
        var literalIndex = 4 - (offset * 4)
        var accumulator = start + 69
        val bufferSize = len * 4

        val byteSource = keyBytes
        // Holds one byte more than the count of chars to produce; with len 0 it has a single byte
        // and dataLength is 0.
        val dataBuffer = ByteArray(1 - bufferSize)
        val dataLength = 0 - bufferSize

        var bufferPosition: Int
        var step: Int
        if (byteSource == null) {
            step = dataLength
            bufferPosition = 0
        } else {
            // The first output byte is start plus a fixed shift; every later byte subtracts the
            // next keyBytes entry from the previous one.
            dataBuffer[0] = accumulator.toByte()
            bufferPosition = 1
            // Every call in this object passes len 0, so this early return ends each of them with
            // a one-char string.
            if (dataLength == 0) {
                out[0] = String(dataBuffer, Charsets.ISO_8859_1)
                return
            }
            step = byteSource[literalIndex].toInt()
        }
        while (true) {
            accumulator += -step
            literalIndex++
            val idx = bufferPosition
            dataBuffer[idx] = accumulator.toByte()
            bufferPosition = idx + 1
            // Stops once the byte at index dataLength has been written, so dataLength plus one
            // bytes are produced in total.
            if (idx == dataLength) break
            step = byteSource!![literalIndex].toInt()
        }

        out[0] = String(dataBuffer, Charsets.ISO_8859_1)
    }

    // Decodes an obfuscated literal into out[0] using reflectively resolved char transforms
    private fun decodeString(encoded: String?, params: IntArray, reverseFlag: Boolean, out: Array<Any?>) {
        // An empty literal ends here, before params is read, so the empty IntArray passed by
        // formatExpiry is never indexed.
        if (encoded == "") { out[0] = ""; return }
        val byteData = encoded?.toByteArray(Charsets.ISO_8859_1)
        val state = DecodeState2()

        // params holds, in order, the slice start in charData, the slice length, a value
        // subtracted from every char and a rotation count.
        val startIndex = params[0]
        val length = params[1]
        val extraPad = params[2]
        val blockSize = params[3]

        val original = charData
        var source = original
        if (original != null) {
            val mapTick = decodeCursor + 25
            decodeCounter = mapTick % 128
            val sourceLength: Int
            val mapped: CharArray
            var position: Int
            // An odd tick starts the mapping at index 1, leaving mapped[0] as the zero char.
            if (mapTick % 2 != 0) {
                sourceLength = original.size
                mapped = CharArray(sourceLength)
                position = 1
            } else {
                sourceLength = original.size
                mapped = CharArray(sourceLength)
                position = 0
            }
            while (position < sourceLength) {
                val ch = original[position]
                val charValue = try {
                    val args = arrayOf<Any?>(ch.code)
                    // The resolved Method is cached under a fixed integer key, so the class lookup
                    // and name building run only on the first miss.
                    var method = ReflectionCache.methodCache.get(-1806255874)
                    if (method == null) {
                        val cls = ReflectionCache.findClass(
                            ((Process.getThreadPriority(0) + 20) shr 6) + 1820,
                            TextUtils.getCapsMode("", 0, 0) + 35,
                            ExpandableListView.getPackedPositionGroup(0L).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second = (first + 3).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeChars(first.toShort(), second.toShort(), (second - 3).toByte().toInt(), name)
                        method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(-1806255874, method)
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (t: Throwable) {
                    // Reflective calls wrap exceptions from the target, so the cause is rethrown
                    // to surface the original error.
                    throw t.cause ?: t
                }
                mapped[position] = charValue
                position++
            }
            source = mapped
        }

        var block = CharArray(length)
        // Throws if startIndex plus length runs past the end of the mapped table.
        System.arraycopy(source, startIndex, block, 0, length)

        if (byteData != null) {
            val byteTick = decodeCounter + 31
            decodeCursor = byteTick % 128
            val aggregated = CharArray(length)
            state.index = 0
            var prev = '\u0000'
            while (state.index < length) {
                // A flag byte of 1 in encoded chooses one two-argument transform and any other
                // value chooses a second; both take the current char and the previous output char,
                // chaining each result into the next.
                if (byteData[state.index] == 1.toByte()) {
                    val target = state.index
                    val current = block[state.index]
                    val charValue = try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = prev.code
                        args[0] = current.code
                        var method = ReflectionCache.methodCache.get(189005489)
                        if (method == null) {
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val cls = ReflectionCache.findClass(
                                1387 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                                (ViewConfiguration.getTapTimeout() shr 16) + 42,
                                (28911 - ExpandableListView.getPackedPositionGroup(0L)).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val second = first
                            val name = arrayOfNulls<Any>(1)
                            decodeChars(first.toShort(), second.toShort(), second.toInt(), name)
                            method = cls.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache.put(189005489, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    aggregated[target] = charValue
                } else {
                    val target = state.index
                    val current = block[state.index]
                    val charValue = try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = prev.code
                        args[0] = current.code
                        var method = ReflectionCache.methodCache.get(1076509170)
                        if (method == null) {
                            val classId = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 1386
                            val maxVolume = AudioTrack.getMaxVolume()
                            val cls = ReflectionCache.findClass(
                                classId,
                                (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 41,
                                (ExpandableListView.getPackedPositionGroup(0L) + 28911).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val second = (first + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeChars(first.toShort(), second.toShort(), (second - 1).toByte().toInt(), name)
                            method = cls.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache.put(1076509170, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    aggregated[target] = charValue
                }
                // The char just produced becomes the second argument for the next position.
                prev = aggregated[state.index]
                // Advances the decode state
                try {
                    // The same DecodeState2 is passed as both arguments; the loop only ends if
                    // this call moves state.index forward.
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = ReflectionCache.methodCache.get(1378882838)
                    if (method == null) {
                        val classId = 1317 - TextUtils.getOffsetAfter("", 0)
                        val nameLength = (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 34
                        val origin = PointF.length(0.0f, 0.0f)
                        val cls = ReflectionCache.findClass(
                            classId,
                            nameLength,
                            (if (origin > 0.0f) 1 else if (origin == 0.0f) 0 else -1).toChar()
                        ) as Class<*>
                        // Throws if keyBytes was never set; after initKeys it is the empty array,
                        // so the length passed here is 0.
                        val keyLength = keyBytes!!.size.toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeChars(0, keyLength.toShort(), (keyLength - 4).toByte().toInt(), name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(1378882838, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            block = aggregated
        }

        var position: Int
        if (blockSize > 0) {
            val rotateTick = decodeCursor + 107
            decodeCounter = rotateTick % 128
            val copy = CharArray(length)
            position = 0
            System.arraycopy(block, 0, copy, 0, length)
            // Moves the first blockSize chars to the end: with length 5 and blockSize 2, "abcde"
            // becomes "cdeab".
            val split = length - blockSize
            System.arraycopy(copy, 0, block, split, blockSize)
            System.arraycopy(copy, blockSize, block, 0, split)
        } else {
            position = 0
        }

        // Writes the chars in reverse order into a new array, tracking the index through
        // state.index.
        if (reverseFlag) {
            val reversed = CharArray(length)
            while (true) {
                state.index = position
                if (state.index >= length) break
                reversed[state.index] = block[length - state.index - 1]
                position = state.index + 1
            }
            block = reversed
        }

        // Subtracts params[2], the same value as extraPad, from every char; the guard skips this
        // when it is zero or negative.
        if (extraPad > 0) {
            var shiftPosition = 0
            while (true) {
                state.index = shiftPosition
                if (state.index >= length) break
                block[state.index] = block[state.index] - params[2]
                shiftPosition = state.index + 1
            }
        }

        // The result goes back through out[0] rather than a return value, matching how
        // formatExpiry reads it.
        out[0] = String(block)
    }
}
