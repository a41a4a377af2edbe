/*
 * Builds the key/value map that an analytics event carries. A data class holds app, device and
 * platform fields plus a mutable parameter map, and toMap merges the two, with field values
 * winning over parameters that share a key. Every map key and the two default values are produced
 * at runtime by private decoders in the companion object, and each result is interned. decryptInts
 * unpacks pairs of ints through sixteen rounds and a final key mix, and decryptChars reverses a
 * grid pair substitution and an XOR mask. Both decoders reach helper methods by reflection, naming
 * them with decodeName and caching each Method in ReflectionCache.
 */
package com.pelvinex.android.vdca.app.batch

import com.pelvinex.android.vdca.app.appinfo.NullSafeMap
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.util.CipherState
import java.lang.reflect.Method
import java.util.HashMap

/**
 * All properties are var and parameters is mutable, so the generated equals and hashCode follow
 * current contents: changing a field after the object is used as a hash key changes its hash.
 */
data class MepAnalyticsClient(
        var clientId: String,
        var applicationName: String,
        var applicationVersion: String,
        var applicationBundleId: String?,
        var applicationInstallerId: String?,
        var deviceModel: String?,
        var softwarePlatform: String = decryptChars(7, "", 8).intern(),
        var softwarePlatformVersion: String?,
        var country: String?,
        var appType: String? = decryptChars(3, "", 20).intern(),
        var analyticsSDKVersion: String,
        var parameters: MutableMap<String, Any?> = mutableMapOf()) {

    /**
     * Merges into the stored map, not a copy, so parameters build up across calls and a repeated
     * key keeps the latest value; calling with a=1 and then a=2 leaves a=2. The result comes from
     * toMap, so it also includes the fields.
     */
    fun withParameters(parameters: Map<String, Any?>): Map<String, Any?> {
        this.parameters.putAll(parameters)
        return this.toMap()
    }

    fun toMap(): Map<String, Any?> {
        val map = HashMap<String, Any?>()
        // Each field is passed to NullSafeMap.putIfNotNull under a key decoded at this point, so
        // every toMap call repeats all the decoding work.
        NullSafeMap.putIfNotNull(map, decryptInts(intArrayOf(), 9).intern(), clientId)
        NullSafeMap.putIfNotNull(map, decryptInts(intArrayOf(), 16).intern(), applicationName)
        NullSafeMap.putIfNotNull(map, decryptInts(intArrayOf(), 19).intern(), applicationVersion)
        NullSafeMap.putIfNotNull(map, decryptChars(21, "", 97).intern(), applicationBundleId)
        NullSafeMap.putIfNotNull(map, decryptInts(intArrayOf(), 24).intern(), applicationInstallerId)
        NullSafeMap.putIfNotNull(map, decryptChars(7, "", 95).intern(), country)
        // The type entry prefers a value from parameters. When parameters holds that key, its
        // value is turned into text with toString, so a stored Int 5 becomes "5" and a stored null
        // becomes the text null. Otherwise appType is used.
        NullSafeMap.putIfNotNull(
                map,
                decryptInts(intArrayOf(), 8).intern(),
                if (parameters.containsKey(decryptInts(intArrayOf(), 8).intern())) parameters[decryptInts(intArrayOf(), 8).intern()].toString() else appType)
        NullSafeMap.putIfNotNull(map, decryptInts(intArrayOf(), 25).intern(), analyticsSDKVersion)
        // The three device fields are joined with | separators, and the template writes a null
        // part as null: a null deviceModel with platform P and version 9 gives null|P|9, so this
        // value itself is never null.
        NullSafeMap.putIfNotNull(map, decryptInts(intArrayOf(), 15).intern(), "$deviceModel|$softwarePlatform|$softwarePlatformVersion")
        // Map plus builds a new map with parameters first and the fields second, so on a shared
        // key the field value replaces the parameter; the stored parameters map is not changed.
        return parameters + map
    }

    /**
     * Tables used to decode the map keys and default values at runtime
     */
    companion object {
        /**
         * Byte steps that decodeName adds one after another to build reflected method names; its
         * first entry, minus one, is also the length seed at every lookup site.
         */
        private val nameTable = byteArrayOf()
        private val charTable = charArrayOf()
        /**
         * Encoded width of the character grid; decryptChars decodes it through the same reflected
         * method as charTable before using it.
         */
        private val gridWidth = '\uf4eb'
        /**
         * Source of the round keys for decryptInts; it passes through a reflected method before
         * use, and each block reads entries 0 to 17.
         */
        private val subkeys = intArrayOf()

        /**
         * Decodes a string packed into pairs of ints with a 16-round Feistel cipher.
         */
        private fun decryptInts(data: IntArray, length: Int): String {
            // Empty data returns before any reflection, so the caches and tables are not touched.
            if (data.isEmpty()) return ""
            val state = BlockCipher()
            val block = CharArray(4)
            // Each int holds two 16-bit chars, so n ints give 2n chars, and the length argument
            // then picks how many of them form the result.
            val chars = CharArray(data.size * 2)
            var keys = subkeys
            val firstPass = IntArray(keys.size)
            for (index in keys.indices) {
                val decoded = try {
                    // The Method is looked up once, through a class from ReflectionCache and a
                    // name from decodeName, then stored under this integer key so later calls skip
                    // class loading and getMethod.
                    var method: Any? = ReflectionCache.methods.get(1145060368)
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(865, 35, 43571.toChar()) as Class<*>
                        val first = nameTable[0]
                        val nameStart = (first - 1).toByte()
                        method = cls.getMethod(
                                decodeName(nameStart.toInt(), (nameStart.toInt() or 0xa).toByte(), (first - 1).toByte()),
                                Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(1145060368, method)
                    }
                    (method as Method).invoke(null, keys[index]) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps whatever the target throws in InvocationTargetException;
                    // rethrowing the cause hands the original exception to the caller, while a
                    // failure with no cause is rethrown as it is.
                    throw e.cause ?: e
                }
                firstPass[index] = decoded
            }
            keys = firstPass
            val roundKeys = IntArray(keys.size)
            // The second pass repeats the first over subkeys, and its output is what roundKeys
            // receives; the copy takes keys.size entries, which equals subkeys.size.
            var sourceKeys = subkeys
            val secondPass = IntArray(sourceKeys.size)
            for (index in sourceKeys.indices) {
                val decoded = try {
                    var method: Any? = ReflectionCache.methods.get(1145060368)
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(865, 35, 43571.toChar()) as Class<*>
                        val first = nameTable[0]
                        val nameStart = (first - 1).toByte()
                        method = cls.getMethod(
                                decodeName(nameStart.toInt(), (nameStart.toInt() or 0xa).toByte(), (first - 1).toByte()),
                                Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(1145060368, method)
                    }
                    (method as Method).invoke(null, sourceKeys[index]) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                secondPass[index] = decoded
            }
            sourceKeys = secondPass
            System.arraycopy(sourceKeys, 0, roundKeys, 0, keys.size)
            state.index = 0
            while (state.index < data.size) {
                // Each block is two ints split into four chars: for 0x00410042 the shift puts
                // 0x0041 in block[0], and toChar keeps the low 16 bits, 0x0042, for block[1].
                block[0] = (data[state.index] shr 16).toChar()
                block[1] = data[state.index].toChar()
                block[2] = (data[state.index + 1] shr 16).toChar()
                block[3] = data[state.index + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                BlockCipher.reverseKeys(roundKeys)
                // Each round XORs left with that round's key and passes it through roundFunction;
                // a reflected call then derives the new right half from state and mixed, while the
                // old right half becomes left.
                for (round in 0 until 16) {
                    state.left = state.left xor roundKeys[round]
                    val mixed = BlockCipher.roundFunction(state.left)
                    val next = try {
                        var method: Any? = ReflectionCache.methods.get(-416496421)
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(1535, 35, 0.toChar()) as Class<*>
                            val first = nameTable[0]
                            val nameStart = (first - 1).toByte()
                            method = cls.getMethod(
                                    decodeName(nameStart.toInt(), (nameStart.toInt() or 0xb).toByte(), (first - 1).toByte()),
                                    Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-416496421, method)
                        }
                        (method as Method).invoke(null, state, mixed, state, state) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    state.left = state.right
                    state.right = next
                }
                // The swap undoes the exchange made by the last round, before keys 16 and 17 are
                // XORed into the halves.
                val swap = state.left
                state.left = state.right
                state.right = swap
                state.right = state.right xor roundKeys[16]
                state.left = state.left xor roundKeys[17]
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockCipher.reverseKeys(roundKeys)
                // Chars are written from state.index*2, so the pair starting at int i fills chars
                // 2i to 2i+3; this relies on state.index moving forward by two ints per block.
                chars[state.index * 2] = block[0]
                chars[state.index * 2 + 1] = block[1]
                chars[state.index * 2 + 2] = block[2]
                chars[state.index * 2 + 3] = block[3]
                try {
                    var method: Any? = ReflectionCache.methods.get(-1097717680)
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(1925, 36, 13116.toChar()) as Class<*>
                        val first = nameTable[0]
                        val nameStart = (first - 1).toByte()
                        method = cls.getMethod(
                                decodeName(nameStart.toInt(), (nameStart.toInt() or 0xc).toByte(), (first - 1).toByte()),
                                Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-1097717680, method)
                    }
                    // advances state.index to the next block
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars are kept; a length above 2 times data.size makes this
            // String constructor throw IndexOutOfBoundsException.
            return String(chars, 0, length)
        }

        /**
         * Decodes a string by pairs of characters looked up in a character grid.
         */
        private fun decryptChars(length: Int, encrypted: String, shift: Byte): String {
            // Empty input returns before any table decoding. Otherwise source is read by index up
            // to length minus one, so encrypted must have at least length chars.
            if (encrypted == "") return ""
            val source = encrypted.toCharArray()
            val state = CipherState()
            var table = charTable
            val decodedTable = CharArray(table.size)
            // Every grid char is decoded through one reflected method that takes an int code and
            // returns a Char; the width comes from the same method a few lines below.
            for (index in table.indices) {
                val decoded = try {
                    var method: Any? = ReflectionCache.methods.get(-1245877677)
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(935, 35, 0.toChar()) as Class<*>
                        val first = nameTable[0]
                        val nameStart = (first - 1).toByte()
                        method = cls.getMethod(
                                decodeName(nameStart.toInt(), (nameStart.toInt() or 8).toByte(), (first - 1).toByte()),
                                Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(-1245877677, method)
                    }
                    (method as Method).invoke(null, table[index].code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                decodedTable[index] = decoded
            }
            table = decodedTable
            val width = try {
                var method: Any? = ReflectionCache.methods.get(-1245877677)
                if (method == null) {
                    val cls = ReflectionCache.loadClass(935, 35, 0.toChar()) as Class<*>
                    val first = nameTable[0]
                    val nameStart = (first - 1).toByte()
                    method = cls.getMethod(
                            decodeName(nameStart.toInt(), (nameStart.toInt() or 8).toByte(), (first - 1).toByte()),
                            Int::class.javaPrimitiveType)
                    ReflectionCache.methods.put(-1245877677, method)
                }
                (method as Method).invoke(null, gridWidth.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val result = CharArray(length)
            val evenLength: Int
            // With an odd length, the last char is handled alone by subtracting shift, and the
            // pairs cover the rest: length 7 gives evenLength 6, result[6] = source[6] - shift,
            // and pairs start at 0, 2 and 4.
            if (length % 2 != 0) {
                evenLength = length - 1
                result[evenLength] = (source[evenLength].code - shift).toChar()
            } else {
                evenLength = length
            }
            if (evenLength > 1) {
                state.index = 0
                while (state.index < evenLength) {
                    state.first = source[state.index]
                    state.second = source[state.index + 1]
                    // A pair of identical chars skips the grid, and both are shifted back by
                    // subtracting shift.
                    if (state.first == state.second) {
                        result[state.index] = (state.first.code - shift).toChar()
                        result[state.index + 1] = (state.second.code - shift).toChar()
                    } else {
                        // The reflected call takes state and width several times and returns a
                        // column; comparing it with state.secondColumn picks the same-column
                        // branch, and the same-row and rectangle branches follow from the rows in
                        // state.
                        val column = try {
                            var method: Any? = ReflectionCache.methods.get(811414467)
                            if (method == null) {
                                val cls = ReflectionCache.loadClass(449, 42, 21036.toChar()) as Class<*>
                                val nameStart = (nameTable[0] - 1).toByte()
                                val nameValue = (nameStart + 2).toByte()
                                method = cls.getMethod(
                                        decodeName(nameStart.toInt(), nameValue, (nameValue - 2).toByte()),
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Any::class.java)
                                ReflectionCache.methods.put(811414467, method)
                            }
                            (method as Method).invoke(null, state, state, width.code, state, state, width.code,
                                    state, state, width.code, state, state, width.code, state) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        if (column == state.secondColumn) {
                            val firstPosition = try {
                                var method: Any? = ReflectionCache.methods.get(-2055731456)
                                if (method == null) {
                                    val cls = ReflectionCache.loadClass(1535, 35, 0.toChar()) as Class<*>
                                    val nameStart = (nameTable[0] - 1).toByte()
                                    method = cls.getMethod(
                                            decodeName(nameStart.toInt(), nameStart, nameStart),
                                            Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                            Any::class.java, Int::class.javaPrimitiveType, Any::class.java)
                                    ReflectionCache.methods.put(-2055731456, method)
                                }
                                (method as Method).invoke(null, state, state, width.code, width.code, state, state,
                                        width.code, width.code, state, width.code, state) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // A grid position is row times width plus column: with width 5, row 2
                            // and column 3 give table index 13.
                            val secondPosition = state.secondRow * width.code + state.secondColumn
                            result[state.index] = table[firstPosition]
                            result[state.index + 1] = table[secondPosition]
                        } else if (state.firstRow == state.secondRow) {
                            // On a shared row each column moves one step left and wraps. Adding
                            // width - 1 instead of subtracting 1 keeps the value non-negative, so
                            // column 0 in a width-5 grid becomes 4.
                            state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                            state.secondColumn = (state.secondColumn + width.code - 1) % width.code
                            val firstPosition = state.firstRow * width.code + state.firstColumn
                            val secondPosition = state.secondRow * width.code + state.secondColumn
                            result[state.index] = table[firstPosition]
                            result[state.index + 1] = table[secondPosition]
                        } else {
                            // When row and column both differ, each char keeps its own row and
                            // takes the other's column, which gives the opposite corners of the
                            // rectangle the pair spans.
                            val firstPosition = state.firstRow * width.code + state.secondColumn
                            val secondPosition = state.secondRow * width.code + state.firstColumn
                            result[state.index] = table[firstPosition]
                            result[state.index + 1] = table[secondPosition]
                        }
                    }
                    state.index += 2
                }
            }
            // The XOR mask is applied last, to every result char, including a trailing odd one and
            // chars from identical pairs.
            for (index in 0 until length) {
                result[index] = (result[index].code xor 0x359a).toChar()
            }
            return String(result)
        }

        /**
         * Builds a reflected method name from the running sums of the name table.
         */
        private fun decodeName(lengthSeed: Int, valueSeed: Byte, offsetSeed: Byte): String {
            // The first name byte is 111 minus valueSeed, and each later byte adds the next table
            // entry to a running Int, of which toByte keeps the low 8 bits.
            var value = 111 - valueSeed
            val table = nameTable
            // With offsetSeed 0, reading starts at table index 4, and each step up in offsetSeed
            // moves that start back by 4.
            var offset = 4 - offsetSeed * 4
            // size is 1 - 2 * lengthSeed, so lengthSeed -1 gives 3 bytes; lengthSeed must be 0 or
            // below for size to be at least 1.
            val size = 1 - lengthSeed * 2
            val bytes = ByteArray(size)
            var index = 0
            while (true) {
                val next = index + 1
                bytes[index] = value.toByte()
                // The loop returns as soon as the last byte is written, so the table is read size
                // - 1 times, starting at the offset above.
                if (next == size) {
                    // each byte becomes the low half of a char with a zero high half
                    return String(CharArray(size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                value += table[offset]
                offset++
                index = next
            }
        }
    }
}
