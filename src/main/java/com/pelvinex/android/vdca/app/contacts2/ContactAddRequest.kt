/*
 * Sends an add-contact call. addContact encrypts a VerificationRequest holding the OTV code,
 * builds the contact's path under the session's payment instrument, and passes the endpoint,
 * request and encrypted body to dataProvider. The HTTP method name given to buildHttpRequest is
 * produced at run time by the companion's decodeString. decodeString asks decodeName for method
 * names and calls helpers fetched through DynamicClasses and its methodCache. decodeCounter and
 * decodeToggle live in the companion, so every decodeString call reads and rewrites the same two
 * counters.
 */
package com.pelvinex.android.vdca.app.contacts2

import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.card2.VerificationRequest
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.runtime.DynamicClasses
import com.pelvinex.android.vdca.app.util.CipherState
import java.lang.reflect.Method
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.bytes.encryptValue

/**
 * Network request to add a new contact. This will construct an
 * {@link ApiRequest} instance using the provided session identifier, instrument
 * identifier, and contact identifier to form the URL.
 */
class ContactAddRequest(serviceContext: ServiceContext, configuration: HttpConfiguration) : ApiRequestConfig(serviceContext, configuration) {
    /**
     * The result is whatever dataProvider.execute returns. AddContactTypeToken types the response
     * as Unit, so a success carries no payload, and the body sent is the encrypted request rather
     * than the raw OTV code.
     */
    suspend fun addContact(sessionId: String, instrumentId: String, contactId: String, otvCode: String): ApiResult<Unit> {
        // Encryption runs before any URL work, so if encryptValue throws, no request is built.
        var encryptedRequest = encryptValue(VerificationRequest(otvCode))
        // Segments are joined exactly as given. For example, sessionId s1, instrumentId i2 and
        // contactId c3 give
        // /<servicePath>/apps/<appId>/users/s1/paymentInstruments/i2/contacts/c3, and the trailing
        // empty string adds nothing.
        val apiPath = ("/" + environmentConfig.servicePath() + "/apps/" + environmentConfig.appId() + "/users/" + sessionId + "/paymentInstruments/"
                + instrumentId + "/contacts/" + contactId + "")
        // The endpoint is baseUrl followed by the same apiPath that buildHttpRequest receives, so
        // the two must change together.
        val endpoint = Endpoint(
            environmentConfig.baseUrl() + apiPath)
        // getOffsetAfter on an empty text at offset 0 returns that offset, 0, so the decoded
        // length is 5.
        val methodLength = TextUtils.getOffsetAfter("", 0) + 5
        // For any jump-tap timeout below 65536 the shift yields 0, so the offset is 20.
        val methodOffset = (20 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toByte()
        // decodeString returns nothing and writes its result into slot 0 of this one-element
        // array.
        val decoded = arrayOfNulls<Any>(1)
        decodeString(methodLength, "", methodOffset, decoded)
        // The cast needs decodeString to have filled slot 0; intern returns the canonical String
        // instance for the decoded text.
        var request = buildHttpRequest((decoded[0] as String).intern(),
            apiPath
        )

        return dataProvider.execute(
            endpoint,
            request,
            encryptedRequest,
            AddContactTypeToken().type
        )
    }

    /**
     * Local class used to generate an explicit type token for Gson.
     */
    class AddContactTypeToken: TypeToken<Unit>()

    /**
     * Companion members are shared by all instances, so concurrent decodes see each other's
     * counter updates.
     */
    companion object {
        /**
         * decodeName adds successive bytes of this table to build each name, but only when the
         * requested name is longer than one byte.
         */
        private val nameTable = byteArrayOf()
        /**
         * decodeCounter and decodeToggle feed each other modulo 128. Starting from 0 and 1, a
         * non-null input sets decodeToggle to 33; the final pass then computes 124, even, and
         * writes 124 back to decodeCounter.
         */
        private var decodeCounter = 0
        private var decodeToggle = 1
        /**
         * Each char of alphabet is mapped through a reflective helper to build the lookup table,
         * so the table has exactly alphabet.size entries.
         */
        private val alphabet = charArrayOf()
        /**
         * gridKey mapped through the same helper gives the row width of the lookup table.
         */
        private val gridKey = '\uf4ed'

        /**
         * Decodes an obfuscated string of [length] chars into [out] using a
         * digraph table looked up through reflection.
         */
        private fun decodeString(length: Int, encoded: String?, offset: Byte, out: Array<Any?>) {
            // An empty input returns before any counter update or reflective lookup.
            if (encoded == "") { out[0] = ""; return }
            val chars: CharArray?
            if (encoded != null) {
                chars = encoded.toCharArray()
                val next = decodeCounter + 33
                decodeToggle = next % 128
            } else {
                chars = null
            }
            // CipherState carries the pair index, the two chars and their rows and columns to the
            // helpers, which take it as Object arguments. The row and column fields are read below
            // without being set in this method first.
            val state = CipherState()
            val table = CharArray(alphabet.size)
            for (index in alphabet.indices) {
                val mapped = try {
                    // The method is resolved once per cache key and reused afterwards. gridWidth
                    // below uses the same key, so whichever lookup runs first fills it for both.
                    var method = DynamicClasses.methodCache[-1245877677]
                    if (method == null) {
                        val loaded = DynamicClasses.loadClass(
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 935,
                            (Process.myTid() shr 22) + 35,
                            (-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, -1, name)
                        method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        DynamicClasses.methodCache[-1245877677] = method
                    }
                    (method as Method).invoke(null, alphabet[index].code) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps the helper's exception in InvocationTargetException.
                    // Rethrowing the cause surfaces the original exception, or the wrapper itself
                    // when it has no cause.
                    throw e.cause ?: e
                }
                table[index] = mapped
            }
            // Every table index below is row * width + column using this width.
            val gridWidth = try {
                var method = DynamicClasses.methodCache[-1245877677]
                if (method == null) {
                    val classId = View.resolveSizeAndState(0, 0, 0) + 935
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    val loaded = DynamicClasses.loadClass(
                        classId,
                        36 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                        TextUtils.indexOf("", "").toChar()) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, -1, name)
                    method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    DynamicClasses.methodCache[-1245877677] = method
                }
                (method as Method).invoke(null, gridKey.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val width = gridWidth.code
            val result = CharArray(length)
            val pairEnd: Int
            // With an odd length the last char has no partner and is only shifted down by offset.
            // For example, length 5 pairs chars 0-1 and 2-3 and decodes char 4 by subtraction.
            if (length % 2 != 0) {
                pairEnd = length - 1
                result[pairEnd] = (chars!![pairEnd].code - offset).toChar()
            } else {
                pairEnd = length
            }
            // A pairEnd of 0 or 1 skips the pair loop; otherwise chars must be non-null.
            if (pairEnd > 1) {
                state.index = 0
                while (state.index < pairEnd) {
                    state.firstChar = chars!![state.index]
                    state.secondChar = chars[state.index + 1]
                    // A pair of identical chars is shifted by offset with no table lookup.
                    if (state.firstChar == state.secondChar) {
                        result[state.index] = (state.firstChar.code - offset).toChar()
                        result[state.index + 1] = (state.secondChar.code - offset).toChar()
                    } else {
                        // The helper's result, compared with secondColumn, selects the first of
                        // three table cases.
                        val columnCheck = try {
                            val args = arrayOf<Any?>(state, state, width, state, state, width,
                                state, state, width, state, state, width, state)
                            var method = DynamicClasses.methodCache[811414467]
                            if (method == null) {
                                val loaded = DynamicClasses.loadClass(
                                    448 - TextUtils.lastIndexOf("", '0', 0),
                                    41 - Process.getGidForName(""),
                                    ((KeyEvent.getMaxKeyCode() shr 16) + 21036).toChar()) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeName(0, 3, -1, name)
                                method = loaded.getMethod(name[0] as String,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java)
                                DynamicClasses.methodCache[811414467] = method
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // In this case the first char's index comes from a second helper and the
                        // second char's from secondRow * width + secondColumn.
                        if (columnCheck == state.secondColumn) {
                            val firstIndex = try {
                                val args = arrayOf<Any?>(state, state, width, width, state, state,
                                    width, width, state, width, state)
                                var method = DynamicClasses.methodCache[-2055731456]
                                if (method == null) {
                                    val classId = TextUtils.getOffsetAfter("", 0) + 1535
                                    val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                    val loaded = DynamicClasses.loadClass(
                                        classId,
                                        34 - (if (packedPositionForChild < 0L) -1
                                            else if (packedPositionForChild == 0L) 0 else 1),
                                        TextUtils.getTrimmedLength("").toChar()) as Class<*>
                                    // Both the shift and the count for decodeName derive from
                                    // nameTable's size, so the resolved name depends on the
                                    // table's length.
                                    val tableSize = nameTable.size.toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    decodeName(0, tableSize.toShort(), (tableSize - 5).toByte(), name)
                                    method = loaded.getMethod(name[0] as String,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java)
                                    DynamicClasses.methodCache[-2055731456] = method
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // For example, width 5, secondRow 2 and secondColumn 3 give index 13.
                            val secondIndex = state.secondRow * width + state.secondColumn
                            result[state.index] = table[firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            // On a shared row both columns step one left with wraparound. Adding
                            // width - 1 before the modulo keeps the value non-negative, so column
                            // 0 with width 5 becomes (0 + 4) % 5 = 4.
                            state.firstColumn = (state.firstColumn + width - 1) % width
                            state.secondColumn = (state.secondColumn + width - 1) % width
                            val firstIndex = state.firstRow * width + state.firstColumn
                            val secondIndex = state.secondRow * width + state.secondColumn
                            result[state.index] = table[firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        } else {
                            // Otherwise each char keeps its own row and takes the other's column.
                            // For example, width 5, rows 1 and 3, and columns 0 and 2 give indexes
                            // 7 and 15.
                            val firstIndex = state.firstRow * width + state.secondColumn
                            val secondIndex = state.secondRow * width + state.firstColumn
                            result[state.index] = table[firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        }
                    }
                    // Pairs advance two chars at a time until pairEnd, after the odd trailing char
                    // was already handled.
                    state.index += 2
                }
            }
            // This loop never changes decodeToggle, so every step takes the same branch. An odd
            // next XORs one char with 0x6b9b and skips 15 positions, leaving those in between
            // unchanged; an even next XORs every char with 0x359a.
            var position = 0
            while (position < length) {
                val next = decodeToggle + 91
                decodeCounter = next % 128
                if (next % 2 != 0) {
                    result[position] = (result[position].code xor 0x6b9b).toChar()
                    position += 15
                    continue
                }
                result[position] = (result[position].code xor 0x359a).toChar()
                position++
            }
            // The output has exactly length chars, including an odd trailing one.
            out[0] = String(result)
        }

        /**
         * Decodes a reflective method name from [nameTable] into [out].
         */
        private fun decodeName(seed: Int, shift: Short, count: Byte, out: Array<Any?>) {
            // value starts at shift * 2 + 103, and each later byte adds the next table step. The
            // first table read is at count + 5, because position is incremented before the first
            // store.
            var value = shift * 2 + 103
            var position = count + 4
            val doubled = seed * 2
            val table = nameTable
            // The name has 1 - 2 * seed bytes. Every call in this file passes seed 0, which gives
            // one byte and returns before any table read.
            val bytes = ByteArray(1 - doubled)
            val last = 0 - doubled
            var index = 0
            while (true) {
                position++
                bytes[index] = value.toByte()
                if (index == last) {
                    // Each byte becomes one char with a zero high byte.
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                val step = table[position]
                index++
                value += step
            }
        }
    }
}
