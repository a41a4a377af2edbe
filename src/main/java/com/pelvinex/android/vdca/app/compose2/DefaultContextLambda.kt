/*
 * Supplies the default value of the context composition local, but invoking it never returns a
 * context: it builds a message string and throws IllegalStateException with it. decodeTable
 * produces that string from one of three input forms. It maps every entry of the shared data array
 * through a method found by reflection, takes a shift from a second reflective call on constValue,
 * then reads the input back to front. decodeChunk builds the reflective method names from the
 * encoded bytes. Resolved methods are stored in ReflectionCache.methodCache under fixed keys, so
 * each is looked up only on the first call.
 */
package com.pelvinex.android.vdca.app.compose2

import android.content.Context
import android.view.View
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import java.lang.reflect.Method

internal object DefaultContextLambda : () -> Context {
    /**
     * Read by decodeChunk one byte per step, starting at index position * 2 + 4.
     */
    private var encoded: ByteArray? = ByteArray(0)

    /**
     * Passed to the second reflective method, whose Int result is the shift subtracted from every
     * output char.
     */
    private var constValue = 1445548182

    private var seed = true

    /**
     * Together with seed, picks the input form: when true the bytes form is used; when false, seed
     * picks chars (true) or codes (false).
     */
    private var shouldGrow = true

    private var data = CharArray(0)

    /**
     * Writes its result into out[0] rather than returning it. offset is subtracted from char and
     * code inputs but added to signed bytes before they index the table.
     */
    private fun decodeTable(
        codes: IntArray?,
        byteText: String?,
        charText: String?,
        offset: Int,
        out: Array<Any?>,
    ) {
        // An empty byteText returns before any reflection, which is the path invoke takes.
        if (byteText == "") { out[0] = ""; return }
        val chars = charText?.toCharArray()
        val bytes = byteText?.toByteArray(Charsets.ISO_8859_1)
        val indexRange = IndexRange()

        // Each table entry is mapped through a reflectively resolved lookup before use.
        val source = data
        // Rebuilt on each call with one mapped char per data entry, so its size always equals
        // data's.
        val table = CharArray(source.size)
        for (index in source.indices) {
            table[index] = try {
                var method = ReflectionCache.methodCache[844744935]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(1570, 36, 2973.toChar()) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    // Builds the name of the method to look up from the start of the encoded
                    // bytes.
                    decodeChunk(0, 0, 0, name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache[844744935] = method
                }
                (method as Method).invoke(null, source[index].code) as Char
            } catch (t: Throwable) {
                // Rethrows the cause, which unwraps the InvocationTargetException that reflective
                // invoke wraps around the method's own exception.
                throw t.cause ?: t
            }
        }

        val shift = try {
            var method = ReflectionCache.methodCache[843897544]
            if (method == null) {
                val owner = ReflectionCache.loadClass(1641, 35, 500.toChar()) as Class<*>
                val name = arrayOfNulls<Any>(1)
                decodeChunk(1, 0, 0, name)
                method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                ReflectionCache.methodCache[843897544] = method
            }
            (method as Method).invoke(null, constValue) as Int
        } catch (t: Throwable) {
            throw t.cause ?: t
        }

        if (!shouldGrow) {
            if (seed) {
                indexRange.size = chars!!.size
                val result = CharArray(indexRange.size)
                indexRange.index = 0
                while (indexRange.index < indexRange.size) {
                    // Output slot i reads input slot size - 1 - i, so the text is reversed; for
                    // size 3, slot 0 reads chars[2].
                    result[indexRange.index] =
                        (table[chars[(indexRange.size - 1) - indexRange.index].code - offset].code - shift).toChar()
                    // Nothing else in this loop changes indexRange.index, so the loop ends only
                    // through what the reflective step does to it.
                    invokeStep(indexRange)
                }
                out[0] = String(result)
                return
            }

            // Unlike the other two forms, this branch advances the index itself through next.
            var next = 0
            indexRange.size = codes!!.size
            val result = CharArray(indexRange.size)
            while (true) {
                indexRange.index = next
                if (indexRange.index >= indexRange.size) {
                    break
                }
                result[indexRange.index] =
                    (table[codes[(indexRange.size - 1) - indexRange.index] - offset].code - shift).toChar()
                next = indexRange.index + 1
            }
            out[0] = String(result)
            return
        }

        indexRange.size = bytes!!.size
        val result = CharArray(indexRange.size)
        indexRange.index = 0
        while (indexRange.index < indexRange.size) {
            // Bytes are signed, so values above 127 arrive negative; with offset 127, byte -100
            // indexes table[27].
            result[indexRange.index] =
                (table[bytes[(indexRange.size - 1) - indexRange.index] + offset].code - shift).toChar()
            invokeStep(indexRange)
        }
        out[0] = String(result)
    }

    // Lets the reflectively resolved method update the index range between characters.
    private fun invokeStep(indexRange: IndexRange) {
        try {
            var method = ReflectionCache.methodCache[-1148378032]
            if (method == null) {
                // The method takes two Any parameters, and the same indexRange is passed for both.
                method = (ReflectionCache.loadClass(69, 34, 52707.toChar()) as Class<*>)
                    .getMethod("", Any::class.java, Any::class.java)
                ReflectionCache.methodCache[-1148378032] = method
            }
            (method as Method).invoke(null, indexRange, indexRange)
        } catch (t: Throwable) {
            throw t.cause ?: t
        }
    }

    /**
     * Produces a string of count * 2 + 1 chars. The first comes from base, and each later one is
     * the previous value minus the next source byte, keeping only its low 8 bits. With count 0, as
     * in both calls here, no source byte is read.
     */
    private fun decodeChunk(base: Byte, count: Int, position: Int, out: Array<Any?>) {
        val source = encoded
        var pos = position * 2 + 4
        val last = count * 2
        var value = 121 - base * 54
        val result = ByteArray(last + 1)
        var index = 0

        if (source == null) {
            value = -value + last
            pos++
        }
        while (true) {
            result[index] = value.toByte()
            if (index == last) {
                // Each byte becomes one char with a zero high byte.
                out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                return
            }
            index++
            value = -source!![pos] + value
            pos++
        }
    }

    /**
     * MeasureSpec.getMode(0) yields 0, so offset is 127. The interned message is always thrown, so
     * this function has no normal return.
     */
    override fun invoke(): Context {
        val out = arrayOfNulls<Any>(1)
        val mode = View.MeasureSpec.getMode(0)
        val offset = mode + 127
        decodeTable(null, "", null, offset, out)
        val message = (out[0] as String).intern()
        throw IllegalStateException(message)
    }

}
