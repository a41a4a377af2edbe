/*
 * Sends a request that loads funds onto a user's payment instrument and turns encoded literals
 * back into text. loadFunds builds a user- and instrument-scoped path, picks the HTTP method name,
 * builds the request, and passes the encrypted body to dataProvider.executeForm with Unit as the
 * result type. The companion keeps shared mutable state: counters, a key alphabet, a seed
 * character and the byte table read by decodeBytes. decryptString reads that state, resolves
 * helper methods by reflection, and caches them in ReflectionCache.methodCache under fixed integer
 * keys so each lookup runs only once per key.
 */
package com.pelvinex.android.vdca.app.contacts2

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.common.rest.model.loadtransferfunds.LoadFundsRequest
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CipherState
import java.lang.reflect.Method
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.bytes.encryptValue
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.app.vbaagent.R

class ScreenCallbacks(serviceContext: ServiceContext, httpConfig: HttpConfiguration): ApiRequestConfig(serviceContext, httpConfig) {

    companion object {
        /**
         * Byte table read only by decodeBytes, and only when len is above zero; every call shown
         * passes len 0, so it is never read.
         */
        private var cipherState = byteArrayOf()
        /**
         * Counters kept in 0..127 by the % 128 steps below.
         */
        private var flags = 0xBC
        private var decodeCounter = 0
        private var decodeToggle = 1
        private var loadToggle = 0
        private var loadCounter = 1
        /**
         * Key alphabet for the square table; when null, decryptString skips the per-entry remap.
         */
        private var key: CharArray? = charArrayOf()
        private var gridSeed = '\uf4ec'

        // Builds a short reflective member name from the byte table.
        private fun decodeBytes(offset: Short, len: Int, typeNum: Short): String {
            // The output holds len * 4 + 1 bytes, so with len 0 it is a single byte.
            val bytes = ByteArray(len * 4 + 1)
            // The first byte depends only on typeNum; each later byte subtracts the next table
            // byte, starting at offset + 5.
            var a = 0x6F - (typeNum * 2)
            var i = 0
            var idx = offset + 4
            while (true) {
                idx++
                bytes[i++] = a.toByte()
                // With len 0 the loop stops after its first write, before cipherState is read, so
                // a one-character name comes back whatever the table holds.
                if (i == len * 4 + 1) break
                val keyByte = cipherState[idx]
                a -= keyByte
            }
            return String(bytes, Charsets.ISO_8859_1)
        }

        // Decodes an obfuscated literal: digraphs are substituted through a square table
        // whose entries and size are resolved through reflectively loaded helpers.
        private fun decryptString(offset: Int, cipherText: String?, len: Byte): String {
            // An empty input returns at once, so nothing below runs and no reflective lookup
            // happens.
            if (cipherText == "") return ""
            val encoded: CharArray?
            if (cipherText != null) {
                val step = decodeCounter + 57
                decodeToggle = step % 128
                if (step % 2 == 0) {
                    encoded = cipherText.toCharArray()
                    val trap = 51 / 0
                } else {
                    encoded = cipherText.toCharArray()
                }
            } else {
                encoded = null
            }
            val s = CipherState()

            // Each alphabet entry is remapped through a reflected static method that takes an int
            // and returns a char, into a fresh array, so the companion key is left unchanged.
            var alphabet = key
            if (alphabet != null) {
                val decodedKey = CharArray(alphabet.size)
                val step = decodeToggle + 73
                decodeCounter = step % 128
                for (i in alphabet.indices) {
                    val entry = alphabet[i]
                    val decodedEntry: Char = try {
                        val args = arrayOf<Any?>(entry.code)
                        // The key lookup here and the seed lookup below share cache key
                        // -1245877677, so whichever method is loaded first is reused by both.
                        var cached = ReflectionCache.methodCache.get(-1245877677)
                        if (cached == null) {
                            val classId = ImageFormat.getBitsPerPixel(0) + 936
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val owner = ReflectionCache.loadClass(
                                classId,
                                36 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                                (ViewConfiguration.getScrollBarSize() shr 8).toChar()
                            ) as Class<*>
                            val name = decodeBytes((-1).toShort(), 0, cipherState.size.toByte().toShort())
                            cached = owner.getMethod(name, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(-1245877677, cached)
                        }
                        (cached as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps a helper's exception in InvocationTargetException;
                        // rethrowing the cause surfaces the helper's own exception.
                        throw e.cause ?: e
                    }
                    decodedKey[i] = decodedEntry
                }
                val next = decodeToggle + 109
                decodeCounter = next % 128
                alphabet = decodedKey
            }

            val seed = gridSeed
            // The seed character's code becomes the table size used in every pair below.
            val charValue: Char = try {
                val args = arrayOf<Any?>(seed.code)
                var cached = ReflectionCache.methodCache.get(-1245877677)
                if (cached == null) {
                    val classId = 935 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                    val complexToFloat = TypedValue.complexToFloat(0)
                    val uptimeMillis = SystemClock.uptimeMillis()
                    val owner = ReflectionCache.loadClass(
                        classId,
                        35 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                        ((if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) - 1).toChar()
                    ) as Class<*>
                    val name = decodeBytes((-1).toShort(), 0, cipherState.size.toByte().toShort())
                    cached = owner.getMethod(name, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(-1245877677, cached)
                }
                (cached as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // offset is the length of the result, not a start position in cipherText.
            val res = CharArray(offset)

            var len1: Int
            // With an odd length the last character has no partner, so it is only shifted down by
            // len; for example offset 5 handles indices 0 to 3 in pairs and index 4 alone.
            if (offset % 2 != 0) {
                len1 = offset - 1
                res[len1] = encoded!![len1] - len.toInt()
            } else {
                len1 = offset
            }
            // Pairs are processed two characters at a time, and s.index advances by 2 at the end
            // of each pass.
            if (len1 > 1) {
                val step = decodeToggle + 75
                decodeCounter = step % 128
                s.index = 0
                while (s.index < len1) {
                    val tick = decodeToggle + 27
                    decodeCounter = tick % 128
                    if (tick % 2 != 0) {
                        s.firstChar = encoded!![s.index]
                        s.secondChar = encoded[s.index shr 1]
                    } else {
                        s.firstChar = encoded!![s.index]
                        s.secondChar = encoded[s.index + 1]
                    }
                    // A pair of equal characters skips the table and is shifted down by len,
                    // character by character.
                    if (s.firstChar == s.secondChar) {
                        res[s.index] = s.firstChar - len.toInt()
                        res[s.index + 1] = s.secondChar - len.toInt()
                    } else {
                        val size = charValue.code
                        val encyrptedArr1: Int = try {
                            // The helper receives the shared CipherState several times together
                            // with the size; it can update the state's row and column fields,
                            // which the branches below read.
                            val args = arrayOf<Any?>(s, s, size, s, s, size, s, s, size, s, s, size, s)
                            var cached = ReflectionCache.methodCache.get(811414467)
                            if (cached == null) {
                                val scrollFriction = ViewConfiguration.getScrollFriction()
                                val classId = 450 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
                                val variant = 42 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                val owner = ReflectionCache.loadClass(
                                    classId,
                                    variant,
                                    (21037 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)).toChar()
                                ) as Class<*>
                                val name = decodeBytes((-1).toShort(), 0, 1.toShort())
                                cached = owner.getMethod(
                                    name, Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Any::class.java,
                                    Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java
                                )
                                ReflectionCache.methodCache.put(811414467, cached)
                            }
                            (cached as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }

                        // The helper's result is compared with the second character's column to
                        // choose the same-column case.
                        if (encyrptedArr1 == s.colB) {
                            // Same column
                            val encyrptedArr2: Int = try {
                                val args = arrayOf<Any?>(s, s, size, size, s, s, size, size, s, size, s)
                                var cached = ReflectionCache.methodCache.get(-2055731456)
                                if (cached == null) {
                                    val owner = ReflectionCache.loadClass(
                                        1534 - ExpandableListView.getPackedPositionChild(0L),
                                        35 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                                        TextUtils.getOffsetAfter("", 0).toChar()
                                    ) as Class<*>
                                    val name = decodeBytes((-1).toShort(), 0, 0.toShort())
                                    cached = owner.getMethod(
                                        name, Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java,
                                        Int::class.javaPrimitiveType, Any::class.java
                                    )
                                    ReflectionCache.methodCache.put(-2055731456, cached)
                                }
                                (cached as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // Positions in the flattened table are row * size + column.
                            val column2 = s.rowB * size + s.colB
                            res[s.index] = alphabet!![encyrptedArr2]
                            res[s.index + 1] = alphabet[column2]
                        } else if (s.rowA == s.rowB) { // Same row
                            // In the same row, both columns step one place to the left and wrap
                            // around; with size 5, column 0 becomes (0 + 5 - 1) % 5 = 4.
                            s.colA = (s.colA + size - 1) % size
                            s.colB = (s.colB + size - 1) % size
                            // For example row 2 and column 4 with size 5 give index 14.
                            val column1 = s.rowA * size + s.colA
                            val column2 = s.rowB * size + s.colB
                            res[s.index] = alphabet!![column1]
                            res[s.index + 1] = alphabet[column2]
                        } else {
                            // Otherwise the pair forms a rectangle, and each character takes the
                            // other's column while keeping its own row.
                            val column1 = s.rowA * size + s.colB
                            val column2 = s.rowB * size + s.colA
                            res[s.index] = alphabet!![column1]
                            res[s.index + 1] = alphabet[column2]
                        }
                    }
                    s.index += 2
                }
            }
            // A final pass XORs every output character, including any odd trailing one, with a
            // fixed constant.
            var i = 0
            while (i < offset) {
                res[i] = (res[i].code xor 0x359a).toChar()
                i++
            }
            return String(res)
        }
    }

    /**
     * An anonymous subclass of TypeToken keeps Unit as a reflected Type that can be read at
     * runtime, which is passed to executeForm as the result type.
     */
    class UnitTypeToken : TypeToken<Unit>()

    /**
     * Returns the ApiResult from executeForm as is, with no mapping or retry.
     */
    suspend fun loadFunds(requestingUserId: String, paymentInstrumentId: String, body: LoadFundsRequest): ApiResult<Unit> {
        /**
         * Both ids are inserted into the path as given, between the service path, the app id and
         * the fixed load/v2 suffix.
         */
        val path = "/${environmentConfig.servicePath()}/apps/${environmentConfig.appId()}/users/$requestingUserId/paymentInstruments/$paymentInstrumentId/load/v2"

        /**
         * The endpoint gets the full URL, while buildHttpRequest below gets only the path.
         */
        val endpointDescriptor = Endpoint(environmentConfig.baseUrl() + path)
        /**
         * decryptString receives an empty string and so returns an empty one, which makes ifEmpty
         * fall back to the http_method_post string resource read through AppContext.
         */
        val httpMethod = decryptString(4 - Color.red(0), "", (30 - TextUtils.indexOf("", "", 0, 0)).toByte()).intern().ifEmpty { AppContext.getContext().getString(R.string.http_method_post) }
        val basicRequest = buildHttpRequest(httpMethod, path)
        val result = dataProvider.executeForm<Unit>(
            endpointDescriptor,
            basicRequest,
            encryptValue(body),
            UnitTypeToken().type)
        /**
         * Moves the shared load counter on after the call; the result itself is not affected.
         */
        val step = loadCounter + 71
        loadToggle = step % 128
        if (step % 2 != 0) {
            val trap = 9 / 0
        }
        return result
    }
}
