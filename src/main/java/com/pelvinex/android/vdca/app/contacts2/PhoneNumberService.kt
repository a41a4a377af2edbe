/*
 * Sends a request that adds a phone number to a user's profile on the configured backend, using
 * the environmentConfig and dataProvider inherited from ApiRequestConfig. addPhoneNumber wraps the
 * number in PhoneContact inside PhoneContactHolder, turns that into JSON, and builds the URL path
 * from the API path, the app id and the user id. It then passes the endpoint, a request from
 * buildHttpRequest, the JSON content and a Unit type token to executeForm. The companion keeps
 * counters shared by all instances and a decode routine that maps character pairs through a square
 * table. That routine resolves its helper methods by reflection and caches them in
 * ReflectionCache.methodCache, then xors every character.
 */
package com.pelvinex.android.vdca.app.contacts2

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.contact3.PhoneContact
import com.pelvinex.android.vdca.app.contact3.PhoneContactHolder
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CipherState
import java.lang.reflect.Method
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest

/*
 * Service for adding phone numbers to a user's profile
 */
class PhoneNumberService: ApiRequestConfig {
    
    /**
     * The base class receives the context and HTTP configuration and exposes the environmentConfig
     * and dataProvider that addPhoneNumber reads.
     */
    constructor(context: ServiceContext, httpConfig: HttpConfiguration):
        super(context, httpConfig)
    
    private val tag = ""
    
    /**
     * An empty subclass of TypeToken keeps the generic Unit argument available at runtime, so
     * executeForm can be given a Type for the response.
     */
    private class AddPhoneType:
            TypeToken<Unit>() {}
    
    /**
     * Adds a phone number to the given user's profile
     */
    suspend fun addPhoneNumber(userId: String, number: String): ApiResult<Unit> {
        // The JSON nests the number inside the two holder objects, so the request body has the
        // shape those classes define.
        val addPhonePayload = PhoneContactHolder(PhoneContact(number))
        val payloadJson = GsonHelper.toJson(addPhonePayload)
        // The full payload is written to the log, and that payload includes the phone number.
        ConsoleLogger.logLong(tag, "addPhoneNumberService $payloadJson")
        // With apiPath "v1", appId "a" and userId "u", this gives "/v1/apps/a/users/u/phones". The
        // same path is appended to baseUrl and is also passed to buildHttpRequest.
        val urlPath = "/${environmentConfig.apiPath()}/apps/${environmentConfig.appId()}/users/$userId/phones"
        val endPoint = Endpoint(environmentConfig.baseUrl() + urlPath)
        // The decode arguments come from platform calls on zero. For example,
        // MeasureSpec.getMode(0) is 0, so the requested length is 4.
        val result = dataProvider.executeForm<Unit>(
            endPoint,
            buildHttpRequest(decode(View.MeasureSpec.getMode(0) + 4, "", (63 - Color.blue(0)).toByte()).intern(), urlPath),
            Content2(payloadJson), AddPhoneType().type)
        // stepB is recomputed from stepC modulo 128 after each request.
        val next = stepC + 51
        stepB = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }
    

    /**
     * Every field here is static state shared by all PhoneNumberService instances and by every
     * decode call.
     */
    private companion object {

        /**
         * decodeName reads its byte deltas from this array, and decode takes nameKey from index 2.
         */
        private val keyBytes9: ByteArray = ByteArray(0)

        private var seed: Int = 232

        private var sequenceA: Int = 0

        private var sequenceB: Int = 1

        private var stepC: Int = 0

        private var stepB: Int = 1

        /**
         * Each entry passes through a reflective call to form decode's lookup table. Cells are
         * addressed as row * keyCode + column, so the table needs at least keyCode * keyCode
         * entries.
         */
        private var charTable: CharArray = charArrayOf(
            
        )

        /**
         * This goes through the same reflective transform as the table entries, and the result is
         * keyCode, which is the row width of the table.
         */
        private var keyChar: Char = '\uf4ec'

        /**
         * Decodes an obfuscated string with a square character table: pairs are
         * substituted through the table, then every character is xor-ed.
         */
        private fun decode(length: Int, encoded: String, shift: Byte): String {
            if (encoded == "") return ""
            val entry = sequenceB + 15
            sequenceA = entry % 128
            if (entry % 2 != 0) {
                throw NullPointerException()
            }
            val source = encoded.toCharArray()
            // CipherState carries the pair index, both characters and their rows and columns
            // between this loop and the reflective calls that receive it.
            val state = CipherState()
            val table = CharArray(charTable.size)
            for (i in charTable.indices) {
                sequenceA = (sequenceB + 121) % 128
                // Every table entry uses cache key -1245877677, so the method lookup runs only on
                // the first entry and later entries reuse the cached Method.
                table[i] = invokeCached(-1245877677, arrayOf<Any?>(charTable[i].code)) {
                    val type = ReflectionCache.loadClass(TextUtils.lastIndexOf("", '0', 0, 0) + 936,
                        ImageFormat.getBitsPerPixel(0) + 36,
                        (TextUtils.indexOf("", '0', 0, 0) + 1).toChar()) as Class<*>
                    val nameKey = (keyBytes9[2] - 1).toByte()
                    type.getMethod(decodeName(nameKey, nameKey.toInt(), nameKey), Int::class.javaPrimitiveType)
                } as Char
            }
            // keyCode is the row stride and the modulus for column wrap-around in the pair steps
            // below.
            val keyCode = (invokeCached(-1245877677, arrayOf<Any?>(keyChar.code)) {
                val type = ReflectionCache.loadClass(935 - (ViewConfiguration.getEdgeSlop() shr 16),
                    35 - TextUtils.getOffsetAfter("", 0),
                    (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()) as Class<*>
                val nameKey = (keyBytes9[2] - 1).toByte()
                type.getMethod(decodeName(nameKey, nameKey.toInt(), nameKey), Int::class.javaPrimitiveType)
            } as Char).code
            val decoded = CharArray(length)
            val pairEnd: Int
            // An odd trailing character has no partner, so it is only shifted back. For length 5,
            // pairEnd is 4 and decoded[4] = source[4] - shift.
            if (length % 2 != 0) {
                pairEnd = length - 1
                decoded[pairEnd] = source[pairEnd] - shift.toInt()
                sequenceA = (sequenceB + 11) % 128
            } else {
                pairEnd = length
            }
            if (pairEnd > 1) {
                state.index = 0
                while (state.index < pairEnd) {
                    val step = sequenceB + 65
                    sequenceA = step % 128
                    state.first = source[state.index]
                    state.second = if (step % 2 != 0) source[state.index / 0] else source[state.index + 1]
                    // When a pair holds two identical characters, both are shifted back without a
                    // table lookup.
                    if (state.first == state.second) {
                        decoded[state.index] = state.first - shift.toInt()
                        decoded[state.index + 1] = state.second - shift.toInt()
                    } else {
                        // The cached method receives state and keyCode. Its return value is
                        // compared with state.secondColumn, and the branches below read the row
                        // and column fields held in state.
                        val column = invokeCached(811414467, arrayOf<Any?>(state, state, keyCode, state, state,
                            keyCode, state, state, keyCode, state, state, keyCode, state)) {
                            val type = ReflectionCache.loadClass(449 - sign(PointF.length(0.0f, 0.0f)),
                                android.os.Process.getGidForName("") + 43,
                                (21037 - sign(ViewConfiguration.getScrollFriction())).toChar()) as Class<*>
                            val nameKey = (keyBytes9[2] - 1).toByte()
                            val nameLength = (nameKey + 3).toByte()
                            type.getMethod(decodeName(nameKey, nameLength.toInt(), (nameLength - 3).toByte()),
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java)
                        } as Int
                        // For the same-column case, the second index is the row times the stride
                        // plus the column. With keyCode 8, secondRow 2 and secondColumn 3, the
                        // index is 19.
                        if (column == state.secondColumn) {
                            sequenceA = (sequenceB + 49) % 128
                            val firstIndex = invokeCached(-2055731456, arrayOf<Any?>(state, state, keyCode,
                                keyCode, state, state, keyCode, keyCode, state, keyCode, state)) {
                                val type = ReflectionCache.loadClass(
                                    (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 1535,
                                    android.os.Process.getGidForName("") + 36,
                                    Color.argb(0, 0, 0, 0).toChar()) as Class<*>
                                val bytes = keyBytes9
                                val nameKey = (bytes[2] - 1).toByte()
                                val nameLength = bytes.size.toByte()
                                type.getMethod(decodeName(nameKey, nameLength.toInt(), (nameLength - 4).toByte()),
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Any::class.java, Int::class.javaPrimitiveType, Any::class.java)
                            } as Int
                            val secondIndex = state.secondRow * keyCode + state.secondColumn
                            decoded[state.index] = table[firstIndex]
                            decoded[state.index + 1] = table[secondIndex]
                            sequenceA = (sequenceB + 89) % 128
                        } else if (state.firstRow == state.secondRow) {
                            // For the same-row case, each column moves one step left and wraps
                            // around. With keyCode 8, column 0 becomes 7, because (0 + 7) % 8 = 7.
                            state.firstColumn = (state.firstColumn + keyCode - 1) % keyCode
                            state.secondColumn = (state.secondColumn + keyCode - 1) % keyCode
                            decoded[state.index] = table[state.firstRow * keyCode + state.firstColumn]
                            decoded[state.index + 1] = table[state.secondRow * keyCode + state.secondColumn]
                        } else {
                            // Otherwise the two characters swap columns and keep their own rows.
                            decoded[state.index] = table[state.firstRow * keyCode + state.secondColumn]
                            decoded[state.index + 1] = table[state.secondRow * keyCode + state.firstColumn]
                        }
                    }
                    // Pairs are consumed two characters at a time until pairEnd.
                    state.index += 2
                }
            }
            // The xor runs over every position, including the odd trailing character.
            for (i in 0 until length) {
                decoded[i] = (decoded[i].code xor 0x359a).toChar()
            }
            return String(decoded)
        }

        /** Builds a method name from [keyBytes9]. */
        private fun decodeName(indexKey: Byte, valueKey: Int, lengthKey: Byte): String {
            val bytes = keyBytes9
            // Reading starts at offset 4 - 3 * indexKey. The output holds 1 - 4 * lengthKey bytes,
            // so lengthKey must be 0 or less. For lengthKey -2, the output has 9 bytes and last is
            // 8.
            var offset = 4 - indexKey * 3
            val last = 0 - lengthKey * 4
            // The first byte is valueKey * 2 + 103, and each later byte adds the next keyBytes9
            // value to the running total.
            var value = valueKey * 2 + 103
            val out = ByteArray(1 - lengthKey * 4)
            var count = 0
            while (true) {
                out[count] = value.toByte()
                if (count == last) {
                    break
                }
                count++
                value += bytes[offset]
                offset++
            }
            // Each byte is masked to 0..255 and becomes a single char, so no charset decoding
            // takes place.
            return String(CharArray(out.size) { (out[it].toInt() and 0xFF).toChar() })
        }

        /** Invokes a static method cached under [key], resolving it with [lookup] on first use. */
        private fun invokeCached(key: Int, args: Array<Any?>, lookup: () -> Method): Any? {
            try {
                // The cache is shared and keyed only by the integer. Two call sites that use the
                // same key must therefore resolve the same Method.
                var method = ReflectionCache.methodCache[key]
                if (method == null) {
                    method = lookup()
                    ReflectionCache.methodCache[key] = method
                }
                // A null receiver means the cached method must be static.
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Throwing the cause unwraps InvocationTargetException, so the caller sees the
                // invoked method's own exception. Any other Throwable that has a cause is
                // unwrapped the same way.
                throw e.cause ?: e
            }
        }

        /**
         * NaN fails both comparisons and yields -1. This folds float results from platform calls
         * into small integer offsets.
         */
        private fun sign(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

    }

}
