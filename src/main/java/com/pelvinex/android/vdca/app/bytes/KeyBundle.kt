/*
 * Splits a 160-byte array into five consecutive 32-byte keys. The last key is private and is
 * exposed only through rawBytes. The init block runs before the property initializers, so a
 * wrong-sized array throws before any sliceArray call. The exception message comes from
 * decodeString, which rewrites characters through Method objects. These are resolved once by
 * reflection, cached in ReflectionCache, and looked up by names from decodeMethodName.
 */
package com.pelvinex.android.vdca.app.bytes

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.codec.DigestHelper
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharPermuter
import java.lang.reflect.Method
import kotlin.math.sign

class KeyBundle(private val raw: ByteArray) {

    init {
        checkLength()
    }

    /**
     * sliceArray copies, so each key holds its own bytes and later changes to raw do not reach it.
     */
    val payloadKey: ByteArray = raw.sliceArray(0 until 32)
    val authKey: ByteArray = raw.sliceArray(32 until 64)
    val fieldKey: ByteArray = raw.sliceArray(64 until 96)
    val identityKey: ByteArray = raw.sliceArray(96 until 128)
    private val reservedKey: ByteArray = raw.sliceArray(128 until 160)

    /**
     * Returns the stored slice itself rather than a fresh copy, so a caller writing into it alters
     * the bundle's reserved key.
     */
    val rawBytes: ByteArray get() = reservedKey

    fun checkLength() {
        if (raw.size != 160) {
            throw Exception(decodeString("", Color.green(0)).intern())
        }
    }

    /**
     * Reports only the sizes of the first four keys and leaves the reserved key out.
     */
    override fun toString(): String {
        return StringBuilder().apply {
            append("Payload Confidentiality Key ::"); append(payloadKey.size); append(" bytes"); append('\n')
            append("Authenticity Key ::"); append(authKey.size); append(" bytes"); append('\n')
            append("Field Confiedntiality Key ::"); append(fieldKey.size); append(" bytes"); append('\n')
            append("Identity Key ::"); append(identityKey.size); append(" bytes")
        }.toString()
    }

    companion object {
        private const val SEED = 5608484496544042794L
        private val methodNameBytes = ByteArray(0)

        // Decodes an obfuscated string; each character is unmasked by reflectively resolved helpers.
        private fun decodeString(text: String?, key: Int): String {
            if (text == "") return ""
            // The permuted array starts with a four-character prefix. The loop reads that prefix
            // but never writes to it.
            val chars = CharPermuter.permute(SEED xor 0x5CFB41D05D94FFA8L, text?.toCharArray(), key)
            val state = CharPermuter()
            state.index = 4
            // From index 4 on, each character is XORed with prefix character index % 4. For
            // example, position 5 uses chars[1], and offset runs from 0 at position 4.
            while (state.index < chars.size) {
                state.offset = state.index - 4
                val position = state.index
                val mixed = (chars[state.index].code xor chars[state.index % 4].code).toLong()
                try {
                    // The first pass resolves the class and method and stores them under a fixed
                    // key. Later iterations reuse the cached Method.
                    var unmask = ReflectionCache.cache[-1580678376]
                    if (unmask == null) {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val owner = ReflectionCache.resolveClass(
                            797 - elapsedRealtimeNanos.sign,
                            TextUtils.lastIndexOf("", '0') + 36,
                            (TextUtils.lastIndexOf("", '0', 0, 0) + 13332).toChar()
                        ) as Class<*>
                        unmask = owner.getMethod(
                            decodeMethodName(0, 0, 0),
                            java.lang.Long.TYPE,
                            java.lang.Long.TYPE,
                            java.lang.Long.TYPE
                        )
                        ReflectionCache.cache[-1580678376] = unmask
                    }
                    // Invoked with a null receiver and cast to Char. The result overwrites the
                    // character at this position.
                    chars[position] = (unmask as Method).invoke(null, mixed, state.offset.toLong(), SEED) as Char

                    var advance = ReflectionCache.cache[-158238883]
                    if (advance == null) {
                        val classId = 1783 - TextUtils.indexOf("", '0')
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val owner = ReflectionCache.resolveClass(
                            classId,
                            37 - elapsedRealtimeNanos.sign,
                            packedPositionForGroup.sign.toChar()
                        ) as Class<*>
                        advance = owner.getMethod(decodeMethodName(0, 0, 1), Any::class.java, Any::class.java)
                        ReflectionCache.cache[-158238883] = advance
                    }
                    (advance as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    // Method.invoke wraps a helper's exception in InvocationTargetException.
                    // Rethrowing the cause surfaces the helper's own exception.
                    throw e.cause ?: e
                }
            }
            // Drops the four-character prefix.
            return String(chars, 4, chars.size - 4)
        }

        // Builds the name of a reflected helper method from the shift table.
        private fun decodeMethodName(tableShift: Byte, lengthShift: Short, charShift: Int): String {
            // The output length is 1 - 2 * lengthShift. With all shifts zero, out has one byte and
            // the method returns after writing 116 - charShift, without reading the table.
            var value = 116 - charShift
            val doubled = lengthShift * 2
            var source = 4 - tableShift * 3
            val table = methodNameBytes
            val out = ByteArray(1 - doubled)
            val last = 0 - doubled
            var pos = 0
            while (true) {
                out[pos] = value.toByte()
                val next = pos + 1
                if (pos == last) {
                    // Each byte becomes one character with a zero high byte.
                    return String(CharArray(out.size) { (out[it].toInt() and 0xFF).toChar() })
                }
                // Each later byte is the previous value minus the next table entry. Reading starts
                // at index 4 - 3 * tableShift.
                val step = table[source]
                source++
                pos = next
                value = -step + value
            }
        }
    }
}
