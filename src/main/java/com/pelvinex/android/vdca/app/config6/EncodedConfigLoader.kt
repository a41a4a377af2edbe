/*
 * Supplies a ValidatePayloadResponse by parsing a JSON resource packaged with the class, not by
 * calling a network endpoint. fetchData derives a length and a byte shift from platform calls and
 * passes them to decode. It uses the decoded string as the resource path for readResource, which
 * parses the resource bytes with Gson. The companion object holds mutable counters that several
 * methods advance modulo 128, plus the character table, key bytes and marker that decode reads.
 * decode and decodeKey look up helper methods by reflection and keep them in
 * ReflectionCache.methodCache, so only the first lookup per cache key pays the reflection cost.
 */
package com.pelvinex.android.vdca.app.config6

import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.Gson
import com.pelvinex.android.vdca.app.payload2.RemoteDataSource
import com.pelvinex.android.vdca.app.payload5.ValidatePayloadRequest
import com.pelvinex.android.vdca.app.payload5.ValidatePayloadResponse
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.result3.Result2
import com.pelvinex.android.vdca.app.util.CipherState
import java.lang.reflect.Method
import kotlin.io.readBytes
import kotlin.text.Charsets

/**
 * Keeps no instance state; every counter, table and key it touches lives in the companion object
 * and is shared by all instances.
 */
class EncodedConfigLoader : RemoteDataSource {

    override suspend fun fetchData(
        request: ValidatePayloadRequest,
        input: String,
    ): Result2<ValidatePayloadResponse> {
        val complexToFloat = TypedValue.complexToFloat(0)
        // The chained comparison turns the float's sign into -1, 0 or 1, so length comes out as
        // 41, 40 or 39.
        val length = 40 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
        // The shift is 112 minus the size View.getDefaultSize returns, truncated to a byte; decode
        // subtracts it from character codes.
        val shift = (112 - View.getDefaultSize(0, 0)).toByte()
        val decoded = arrayOfNulls<Any>(1)
        // decode returns its string through the first slot of a one-element array instead of a
        // return value.
        decode(length, "", shift, decoded)
        val response = readResource((decoded[0] as String).intern())
        val result = Result2.Success(response)
        // stateD is advanced from stateC, and the parity of the same sum decides the outcome: an
        // even sum throws NullPointerException instead of returning, while stateC 0 gives 29,
        // which is odd, so the Success result is returned.
        val counter = stateC + 29
        stateD = counter % 128
        if (counter % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    private fun readResource(resourcePath: String): ValidatePayloadResponse {
        val counter = stateC + 119
        stateD = counter % 128
        // Class.getResource resolves a path without a leading slash relative to this class's
        // package, and returns null when nothing is found.
        val resource = this.javaClass.getResource(resourcePath)
        val json = if (resource != null) {
            // readBytes on the URL reads the whole stream into memory, and the bytes are decoded
            // as UTF-8.
            val text = resource.readBytes().toString(Charsets.UTF_8)
            val next = stateD + 113
            stateC = next % 128
            text
        } else {
            // json stays null when no resource matched the path.
            null
        }
        // Gson fills ValidatePayloadResponse fields from the matching JSON keys by reflection.
        val response: ValidatePayloadResponse = Gson().fromJson(json, ValidatePayloadResponse::class.java)
        return response
    }

    companion object {
        private var keyOffset = 0
        /**
         * Read by decodeKey as the source of the bytes it subtracts step by step; the first init
         * block assigns it, so the !! in decode only fails if it is later set to null.
         */
        private var keyBytes: ByteArray? = null

        /**
         * stateA to stateD are counters that each update keeps in the range 0 to 127.
         */
        private var stateA = 0
        private var stateB = 1
        private var stateC = 0
        private var stateD = 1
        /**
         * decode passes this char through the reflected transform to get the grid width.
         */
        private var marker = '\uf4eb'
        /**
         * Substitution table that decode copies through a transform and then indexes as rows of
         * width characters.
         */
        private lateinit var charTable: CharArray

        init {
            keyBytes = byteArrayOf()
            keyOffset = 230
        }

        /**
         * Companion init blocks run in declaration order, so this one runs after the key setup and
         * resets the counters to the same defaults as their initialisers.
         */
        init {
            stateA = 0
            stateB = 1
            stateC = 0
            stateD = 1
            charTable = charArrayOf()
            marker = '\uf4eb'
        }

        // Decodes an obfuscated string: character pairs are substituted through a
        // reflectively transformed character table, then every character is XOR-masked.
        private fun decode(length: Int, encoded: String, shift: Byte, out: Array<Any?>) {
            // An empty input returns an empty result before any counter moves or any reflective
            // lookup runs.
            if (encoded == "") { out[0] = ""; return }
            val counter = stateB + 77
            stateA = counter % 128
            val chars = encoded.toCharArray()
            val cipherState = CipherState()
            var table = charTable
            // Each table character goes through the reflected int-to-char method into a new array,
            // leaving charTable itself unchanged.
            val mapped = CharArray(table.size)
            for (position in table.indices) {
                mapped[position] = try {
                    // On a cache miss, the owner class is loaded from numbers computed from
                    // platform calls, and its one-int method is resolved and stored under this
                    // key.
                    val transform = ReflectionCache.methodCache[-1245877677]
                        ?: run {
                            val minVolume = AudioTrack.getMinVolume()
                            val classId = 935 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
                            val classSize = 35 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                            val elapsedNanos = SystemClock.elapsedRealtimeNanos()
                            val owner = ReflectionCache.loadClass(
                                classId,
                                classSize,
                                (elapsedNanos.compareTo(0L) - 1).toChar()
                            ) as Class<*>
                            val methodName = arrayOfNulls<Any>(1)
                            decodeKey(-1, 0, 0, methodName)
                            owner.getMethod(methodName[0] as String, Integer.TYPE)
                                .also {
                                    ReflectionCache.methodCache[-1245877677] = it
                                }
                        }
                    (transform as Method).invoke(null, table[position].code) as Char
                } catch (t: Throwable) {
                    // Rethrowing the cause unwraps the InvocationTargetException from
                    // Method.invoke, so callers see the callee's own exception.
                    throw t.cause ?: t
                }
            }
            table = mapped

            // The marker goes through the same cached transform, and its code becomes the row
            // width for all row and column arithmetic below.
            val width = try {
                val transform = ReflectionCache.methodCache[-1245877677]
                    ?: run {
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val threadTime2 = SystemClock.currentThreadTimeMillis()
                        val owner = ReflectionCache.loadClass(
                            threadTime.compareTo(-1L) + 934,
                            36 - threadTime2.compareTo(-1L),
                            (ViewConfiguration.getScrollBarSize() shr 8).toChar()
                        ) as Class<*>
                        val methodName = arrayOfNulls<Any>(1)
                        decodeKey(-1, 0, 0, methodName)
                        owner.getMethod(methodName[0] as String, Integer.TYPE)
                            .also {
                                ReflectionCache.methodCache[-1245877677] = it
                            }
                    }
                ((transform as Method).invoke(null, marker.code) as Char).code
            } catch (t: Throwable) {
                throw t.cause ?: t
            }

            val result = CharArray(length)
            val pairEnd: Int
            // With an odd length the last character has no partner, so it is only unshifted:
            // length 41 gives pairEnd 40 and result[40] = chars[40] - shift.
            if (length % 2 != 0) {
                pairEnd = length - 1
                result[pairEnd] = (chars[pairEnd].code - shift).toChar()
            } else {
                pairEnd = length
            }
            // Pairs are processed only when at least one complete pair exists.
            if (pairEnd > 1) {
                cipherState.index = 0
                val loopCounter = stateA + 63
                stateB = loopCounter % 128

                // cipherState holds the current index, both characters of the pair and their row
                // and column positions across the reflective calls.
                while (cipherState.index < pairEnd) {
                    cipherState.first = chars[cipherState.index]
                    cipherState.second = chars[cipherState.index + 1]
                    // A pair of identical characters skips the table lookup, and each character is
                    // just shifted back.
                    if (cipherState.first == cipherState.second) {
                        val pairCounter = stateA + 21
                        stateB = pairCounter % 128
                        result[cipherState.index] = (cipherState.first.code - shift).toChar()
                        result[cipherState.index + 1] = (cipherState.second.code - shift).toChar()
                    } else {
                        // The reflected call receives cipherState and width. Its Int result is
                        // compared with cipherState.secondColumn, and the row and column fields
                        // read below are whatever cipherState holds after the call.
                        val column = try {
                            val locate = ReflectionCache.methodCache[811414467]
                                ?: run {
                                    val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                                    val owner = ReflectionCache.loadClass(
                                        449 - packedPosition.compareTo(0L),
                                        42 - TextUtils.getOffsetAfter("", 0),
                                        (ExpandableListView.getPackedPositionType(0L) + 21036).toChar()
                                    ) as Class<*>
                                    val methodName = arrayOfNulls<Any>(1)
                                    decodeKey(-1, 0, 3, methodName)
                                    owner.getMethod(
                                        methodName[0] as String,
                                        Any::class.java,
                                        Any::class.java,
                                        Integer.TYPE,
                                        Any::class.java,
                                        Any::class.java,
                                        Integer.TYPE,
                                        Any::class.java,
                                        Any::class.java,
                                        Integer.TYPE,
                                        Any::class.java,
                                        Any::class.java,
                                        Integer.TYPE,
                                        Any::class.java
                                    ).also {
                                        ReflectionCache.methodCache[811414467] = it
                                    }
                                }
                            (locate as Method).invoke(
                                null,
                                cipherState,
                                cipherState,
                                width,
                                cipherState,
                                cipherState,
                                width,
                                cipherState,
                                cipherState,
                                width,
                                cipherState,
                                cipherState,
                                width,
                                cipherState
                            ) as Int
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }

                        // Matching columns: the first output index comes from a second reflected
                        // call, and the second is computed directly from the row and column.
                        if (column == cipherState.secondColumn) {
                            val columnCounter = stateA + 39
                            stateB = columnCounter % 128
                            val firstIndex = try {
                                val shiftRows = ReflectionCache.methodCache[-2055731456]
                                    ?: run {
                                        val classId = KeyEvent.keyCodeFromString("") + 1535
                                        val elapsed = SystemClock.elapsedRealtime()
                                        val owner = ReflectionCache.loadClass(
                                            classId,
                                            36 - elapsed.compareTo(0L),
                                            TextUtils.getCapsMode("", 0, 0).toChar()
                                        ) as Class<*>
                                        // The key length, truncated to a byte, becomes the seed
                                        // that decodeKey uses to build the method name.
                                        val keySize = keyBytes!!.size.toByte()
                                        val methodName = arrayOfNulls<Any>(1)
                                        decodeKey(-1, 0, keySize.toShort(), methodName)
                                        owner.getMethod(
                                            methodName[0] as String,
                                            Any::class.java,
                                            Any::class.java,
                                            Integer.TYPE,
                                            Integer.TYPE,
                                            Any::class.java,
                                            Any::class.java,
                                            Integer.TYPE,
                                            Integer.TYPE,
                                            Any::class.java,
                                            Integer.TYPE,
                                            Any::class.java
                                        ).also {
                                            ReflectionCache.methodCache[-2055731456] = it
                                        }
                                    }
                                (shiftRows as Method).invoke(
                                    null,
                                    cipherState,
                                    cipherState,
                                    width,
                                    width,
                                    cipherState,
                                    cipherState,
                                    width,
                                    width,
                                    cipherState,
                                    width,
                                    cipherState
                                ) as Int
                            } catch (t: Throwable) {
                                throw t.cause ?: t
                            }
                            // Row-major index: with width 8, row 2 and column 3 give 2 * 8 + 3 =
                            // 19.
                            val secondIndex = (cipherState.secondRow * width) + cipherState.secondColumn
                            result[cipherState.index] = table[firstIndex]
                            result[cipherState.index + 1] = table[secondIndex]
                        } else if (cipherState.firstRow == cipherState.secondRow) {
                            // Same row: each column moves one step left and wraps around. Adding
                            // width - 1 before the modulo keeps the value non-negative, so with
                            // width 8, column 0 becomes (0 + 7) % 8 = 7.
                            cipherState.firstColumn = (cipherState.firstColumn + width - 1) % width
                            cipherState.secondColumn = (cipherState.secondColumn + width - 1) % width
                            val firstIndex = (cipherState.firstRow * width) + cipherState.firstColumn
                            val secondIndex = (cipherState.secondRow * width) + cipherState.secondColumn
                            result[cipherState.index] = table[firstIndex]
                            result[cipherState.index + 1] = table[secondIndex]
                        } else {
                            // Different row and column: rows stay and columns swap. With width 8,
                            // rows 1 and 3 and columns 2 and 5 give indices 13 and 26.
                            val firstIndex = (cipherState.firstRow * width) + cipherState.secondColumn
                            val secondIndex = (cipherState.secondRow * width) + cipherState.firstColumn
                            result[cipherState.index] = table[firstIndex]
                            result[cipherState.index + 1] = table[secondIndex]
                        }
                    }
                    cipherState.index += 2
                }
            }
            // The XOR mask applies to every position, including an odd trailing character and
            // identical pairs, after all substitution is done.
            for (position in 0 until length) {
                result[position] = (result[position].code xor 0x359a).toChar()
            }
            out[0] = String(result)
        }

        // Builds a method name from the key bytes, one byte per step.
        private fun decodeKey(start: Byte, count: Byte, seed: Short, out: Array<Any?>) {
            val bytes = keyBytes
            // The output holds count * 3 + 1 bytes. With count 0 the loop writes the initial value
            // and returns without ever indexing the key bytes.
            val last = count * 3
            var value = seed * 2 + 103
            // position is incremented before each read, so a start of -1 makes the first key byte
            // read come from index 4.
            var position = start + 4
            val result = ByteArray(last + 1)
            var index = 0
            // With no key array, the starting value is last minus position instead of the seed
            // formula.
            if (bytes == null) {
                value = -position + last
            }
            while (true) {
                position++
                result[index] = value.toByte()
                if (index == last) {
                    // ISO-8859-1 maps each byte to exactly one char, so the name has one character
                    // per computed byte.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                // Each later byte is the previous value minus the next key byte, truncated to a
                // byte when stored.
                index++
                value = -bytes!![position] + value
            }
        }
    }
}
