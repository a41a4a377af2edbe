/*
 * Turns encoded input into strings, and writes each result to slot 0 of an array the caller passes
 * in. decodeString first rebuilds its character table by sending each entry through a static
 * helper found by reflection. It then gets an int key from a second reflected helper. It picks one
 * of three sources (the first string's ISO-8859-1 bytes, the second string's chars, or the int
 * array), reads it from last to first, shifts each value by textIndex, looks it up in the table
 * and subtracts the key. decodeBytesToString supplies the method names for the reflective lookups.
 * The object keeps mutable fields that every call reads or rewrites.
 */
package com.pelvinex.loginUi.scenes.login

import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexRange
import java.lang.reflect.Method

internal object LocationMenuDecoder {
    private var encodedBytes: ByteArray? = ByteArray(0)
    private var byteOffset1 = 0
    private var byteOffset2 = 1
    private var charTable = CharArray(0)
    /**
     * Passed to the reflected key helper on each decodeString call. decodeBytesToString has a
     * parameter of the same name that hides this field inside that function.
     */
    private var keyMask = 1445548072

    private var useCharTableDecode = true
    private var useByteDecode = true

    /**
     * Builds a byte array of length 1 - currentIndex * 3. The first byte is i * 54 + 67, and each
     * later byte is the previous one minus the next byte of encodedBytes, read from just after 3 -
     * keyMask * 4. The bytes are returned as an ISO-8859-1 string in result[0]. With currentIndex
     * 0 the array holds one byte, so the loop ends on its first pass without reading encodedBytes.
     */
    private fun decodeBytesToString(keyMask: Byte, i: Int, currentIndex: Byte, result: Array<Any?>) {
        var readIndex = 3 - keyMask * 4
        val bytes = encodedBytes
        val indexOffset = currentIndex * 3
        var byte = i * 54 + 67
        val byteArray = ByteArray(1 - indexOffset)
        val finalIndex = 0 - indexOffset
        var writeIndex = 0

        if (bytes == null) {
            byte = -readIndex + byte
        }

        while (true) {
            byteArray[writeIndex] = byte.toByte()
            readIndex++
            val nextIndex = writeIndex + 1
            if (writeIndex == finalIndex) {
                result[0] = String(byteArray, Charsets.ISO_8859_1)
                return
            }
            val next = bytes!![readIndex]
            writeIndex = nextIndex
            byte = -next + byte
        }
    }

    internal fun decodeString(
        indexArray: IntArray?,
        firstCharacterString: String?,
        secondCharacterString: String?,
        textIndex: Int,
        result: Array<Any?>
    ) {
        // byteOffset1 is overwritten from byteOffset2 here and at two later steps, while
        // byteOffset2 is only read in this object.
        byteOffset1 = (byteOffset2 + 107) % 128
        val characterArray: CharArray? = secondCharacterString?.toCharArray()

        val firstCharButtonArray: ByteArray? = firstCharacterString?.toByteArray(Charsets.ISO_8859_1)

        val range = IndexRange()

        var table: CharArray = charTable

        // Every table entry is mapped through a reflectively resolved helper
        val step = byteOffset2 + 85
        byteOffset1 = step % 128
        val converted = CharArray(table.size)
        // When step is odd the loop starts at 1, so converted[0] keeps the default char of a new
        // CharArray.
        val start = if (step % 2 != 0) 1 else 0
        for (index in start until table.size) {
            val charValue: Char = try {
                // The helper is resolved once and cached under a fixed key. Later calls skip the
                // class lookup, so its arguments are computed only on the first miss.
                var method = ReflectionCache.methodCache[844744935]
                if (method == null) {
                    val classIndex = (ViewConfiguration.getScrollBarSize() shr 8) + 1570
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    val minVolume = AudioTrack.getMinVolume()
                    val listedClass = ReflectionCache.loadClass(
                        classIndex,
                        37 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                        (2973 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeBytesToString(0, 1, 0, name)
                    method = listedClass.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache[844744935] = method
                }
                (method as Method).invoke(null, table[index].code) as Char
            } catch (e: Throwable) {
                // Reflection wraps the helper's exception in InvocationTargetException, and this
                // rethrows the helper's own exception instead.
                throw e.cause ?: e
            }
            converted[index] = charValue
        }
        table = converted

        // The key comes from a second cached reflected static method that takes an int. The same
        // key is subtracted from every output char.
        val key: Int = try {
            var method = ReflectionCache.methodCache[843897544]
            if (method == null) {
                val classIndex = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 1641
                val nameLength = 35 - TextUtils.getCapsMode("", 0, 0)
                val uptime = SystemClock.uptimeMillis()
                val listedClass = ReflectionCache.loadClass(
                    classIndex,
                    nameLength,
                    (501 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1)).toChar()
                ) as Class<*>
                val name = arrayOfNulls<Any>(1)
                decodeBytesToString(0, 0, 0, name)
                method = listedClass.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                ReflectionCache.methodCache[843897544] = method
            }
            (method as Method).invoke(null, keyMask) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

        // The flags are tested in order. The byte source wins when useByteDecode is set, the char
        // source runs only if that flag is cleared and useCharTableDecode is set, and the index
        // array runs only when both are cleared.
        if (useByteDecode) {
            val bytes = firstCharButtonArray!!
            range.length = bytes.size
            val decoded = CharArray(range.length)
            range.index = 0

            while (range.index < range.length) {
                // Input is read back to front: for length 3, positions 2, 1, 0 fill decoded[0],
                // [1], [2]. Bytes are signed, and textIndex is added to each before the table
                // lookup.
                decoded[range.index] = table[bytes[range.length - 1 - range.index] + textIndex] - key

                // The resolved helper advances range.index
                try {
                    val args = arrayOf<Any?>(range, range)
                    var method = ReflectionCache.methodCache[-1148378032]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            TextUtils.indexOf("", '0', 0) + 70,
                            34 - (ViewConfiguration.getScrollBarSize() shr 8),
                            ((ViewConfiguration.getLongPressTimeout() shr 16) + 52707).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-1148378032] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            result[0] = String(decoded)
            return
        }

        if (useCharTableDecode) {
            val chars = characterArray!!
            range.length = chars.size
            val decoded = CharArray(range.length)
            range.index = 0

            while (range.index < range.length) {
                // Same reversal as the byte branch, but here textIndex is subtracted from each
                // char code instead of added.
                decoded[range.index] = table[chars[range.length - 1 - range.index].code - textIndex] - key

                // The resolved helper advances range.index
                try {
                    val args = arrayOf<Any?>(range, range)
                    var method = ReflectionCache.methodCache[-1148378032]
                    if (method == null) {
                        val minVolume = AudioTrack.getMinVolume()
                        val classIndex = 69 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
                        val nameLength = 33 - TextUtils.lastIndexOf("", '0')
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        method = (ReflectionCache.loadClass(
                            classIndex,
                            nameLength,
                            ((if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 52707).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-1148378032] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            val decodedText = String(decoded)
            val finalStep = byteOffset2 + 31
            byteOffset1 = finalStep % 128
            if (finalStep % 2 != 0) {
                throw NullPointerException()
            }
            result[0] = decodedText
            return
        }

        // indexArray must be non-null when this branch is reached. Unlike the other branches, the
        // loop advances range.index itself rather than through the reflected helper.
        val indices = indexArray!!
        range.length = indices.size
        val decoded = CharArray(range.length)
        range.index = 0

        while (range.index < range.length) {
            decoded[range.index] = table[indices[range.length - 1 - range.index] - textIndex] - key
            range.index++
        }
        result[0] = String(decoded)
    }
}
