/*
 * Builds a string from one of three encoded inputs: a byte string, a char string or an int array.
 * It reads the input from last element to first, maps each element through a character table and
 * subtracts a factor. The table remap and the factor both come from static methods found by
 * reflection through ClassRegistry and cached in its methodCache under fixed integer keys, so only
 * the first call of each pays for the lookup. decodeName supplies those method names from
 * nameBytes. The decodeBytes and decodeChars flags choose the path, and the int array is read only
 * when both are false.
 */
package com.pelvinex.android.vdca.app.failure

import com.pelvinex.android.vdca.app.runtime.ClassRegistry
import com.pelvinex.android.vdca.app.util.IndexRange
import java.lang.reflect.Method

/**
 * String decoder used by the user aggregate fetch in [SessionController].
 */
internal object FetchUserCoroutine {
    /**
     * Byte source for decodeName; it is read only when a name longer than one byte is requested.
     */
    private var nameBytes: ByteArray? = ByteArray(0)
    /**
     * Character table that the decode loops index into; when it is non-null, each call remaps a
     * copy of it entry by entry.
     */
    private var alphabet: CharArray? = CharArray(0)
    /**
     * Passed to the reflected factor method on every call; the returned factor is subtracted from
     * each table character.
     */
    private var seed = 1445548049
    /**
     * Checked after decodeBytes, so it only matters when decodeBytes is false.
     */
    private var decodeChars = true
    private var decodeBytes = true

    /**
     * Decodes an obfuscated string literal from bytes, chars or codes, depending on the configured mode.
     */
    fun decrypt(codes: IntArray?, encoded: String?, encodedChars: String?, offset: Int): String {
        val chars = encodedChars?.toCharArray()
        // An empty encoded string returns before any reflective lookup, whatever the other
        // arguments hold.
        if (encoded == "") return ""
        val bytes = encoded?.toByteArray(charset(""))
        // Shared loop cursor: index is the output position and length is the input size.
        val range = IndexRange()
        // Only the local copy is replaced by the remapped table, so the alphabet field keeps its
        // raw entries and the remap runs again on every call.
        var table = alphabet
        if (table != null) {
            val mapped = CharArray(table.size)
            for (i in table.indices) {
                val code = table[i].code
                mapped[i] = try {
                    // The cache is checked first, so resolveClass and getMethod run only when the
                    // key is missing.
                    var method = ClassRegistry.methodCache[844744935]
                    if (method == null) {
                        val type = ClassRegistry.resolveClass(1570, 36, 2973.toChar()) as Class<*>
                        method = type.getMethod(decodeName(0, 0, 1), Int::class.javaPrimitiveType)
                        ClassRegistry.methodCache[844744935] = method
                    }
                    (method as Method).invoke(null, code) as Char
                } catch (e: Throwable) {
                    // Rethrows the underlying cause, so callers see the reflected method's own
                    // exception instead of the reflection wrapper; with no cause the caught
                    // throwable itself is thrown.
                    throw e.cause ?: e
                }
            }
            table = mapped
        }
        // The factor is computed once per call and shared by every output character.
        val factor = try {
            var method = ClassRegistry.methodCache[843897544]
            if (method == null) {
                val type = ClassRegistry.resolveClass(1641, 35, 500.toChar()) as Class<*>
                method = type.getMethod(decodeName(0, 0, 0), Int::class.javaPrimitiveType)
                ClassRegistry.methodCache[843897544] = method
            }
            (method as Method).invoke(null, seed) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        if (decodeBytes) {
            // The !! throws NullPointerException if this path is chosen while encoded is null.
            val source = bytes!!
            range.length = source.size
            val result = CharArray(range.length)
            range.index = 0
            while (range.index < range.length) {
                // The element at input position length-1-index goes to output position index, so
                // the string is reversed. For example, with 3 bytes the first output char comes
                // from byte 2, whose value plus offset selects the table entry, and the factor is
                // then subtracted from that entry.
                result[range.index] = (table!![source[range.length - 1 - range.index] + offset].code - factor).toChar()
                // This loop depends on advance to move range.index; the int-array loop below
                // increments it directly.
                advance(range)
            }
            return String(result)
        }
        if (decodeChars) {
            val source = chars!!
            range.length = source.size
            val result = CharArray(range.length)
            range.index = 0
            while (range.index < range.length) {
                // Unlike the byte path, offset is subtracted from the char code before indexing
                // the table.
                result[range.index] = (table!![source[range.length - 1 - range.index].code - offset].code - factor).toChar()
                advance(range)
            }
            return String(result)
        }
        // Reached only when both flags are false; a null codes array throws here.
        val source = codes!!
        range.length = source.size
        val result = CharArray(range.length)
        range.index = 0
        while (range.index < range.length) {
            result[range.index] = (table!![source[range.length - 1 - range.index] - offset].code - factor).toChar()
            range.index++
        }
        return String(result)
    }

    /**
     * Advances [range] through the runtime-resolved stepping method.
     */
    private fun advance(range: IndexRange) {
        // Calls a cached static method with range as both arguments; any progress of the caller's
        // loop depends on that method changing range.index.
        try {
            var method = ClassRegistry.methodCache[-1148378032]
            if (method == null) {
                val type = ClassRegistry.resolveClass(69, 34, 52707.toChar()) as Class<*>
                method = type.getMethod("", Any::class.java, Any::class.java)
                ClassRegistry.methodCache[-1148378032] = method
            }
            (method as Method).invoke(null, range, range)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    /**
     * Builds the name of a runtime-resolved method from [nameBytes].
     */
    private fun decodeName(count: Int, offset: Int, seed: Short): String {
        // Output length is count * 4 + 1, so count 0 gives a single byte derived from seed alone,
        // and nameBytes is not read. Every call in this object passes count 0.
        var value = seed * 54 + 67
        var position = 4 - offset * 4
        val bytes = nameBytes
        val length = count * 4 + 1
        val result = ByteArray(length)
        var index = 0
        if (bytes == null) {
            value += length
            position++
        }
        while (true) {
            val next = index + 1
            result[index] = value.toByte()
            if (next == length) {
                return String(result, Charsets.ISO_8859_1)
            }
            // Each later byte adds the next nameBytes entry to the running value, starting at
            // position 4 - offset * 4.
            value += bytes!![position]
            position++
            index = next
        }
    }
}
