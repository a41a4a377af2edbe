/*
 * Sends an unload request for one user's payment instrument and holds the table-based routine that
 * produces its HTTP method name. unloadFunds serializes the request with GsonHelper, takes its
 * method name from a decoded literal or from the http_method_post resource when that is empty, and
 * types the response as Unit. decodeString first remaps the shared alphabet and width through a
 * cached reflective Method, then works through the input two chars at a time. Every reflective
 * method name comes from decodeMethodName over the companion's byte table.
 */
package com.pelvinex.android.vdca.app.contacts2

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.common.rest.model.unloadfunds.UnloadFundRequest
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CipherState
import java.lang.reflect.Method
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.app.vbaagent.R

/**
 * Relies on environmentConfig, dataProvider and buildHttpRequest reached through ApiRequestConfig,
 * and declares no state of its own.
 */
internal class UnloadFundsService(
        serviceContext: ServiceContext, httpConfiguration: HttpConfiguration):
        ApiRequestConfig(serviceContext, httpConfiguration) {
    suspend fun unloadFunds(
            userId: String, paymentInstrumentId: String, request: UnloadFundRequest) :
            ApiResult<Unit> {
        // The user and instrument IDs are inserted as given, so any character with special meaning
        // in a URL path passes through unchanged.
        val path = "/${environmentConfig.servicePath()}/apps/${environmentConfig.appId}/users/" +
                "$userId/paymentInstruments/$paymentInstrumentId/unload"
        // The arguments to decodeString are the length, the encoded text and the shift byte;
        // intern() and ifEmpty use the resource name only when decoding gives no characters, and
        // executeForm gets a Unit TypeToken.
        return dataProvider.executeForm(Endpoint(environmentConfig.baseUrl + path),
                buildHttpRequest(decodeString(KeyEvent.getDeadChar(0, 0) + 4, "",
                        ((ViewConfiguration.getTouchSlop() shr 8) + 70).toByte()).intern().ifEmpty { AppContext.getContext().getString(R.string.http_method_post) }, path),
                Content2(GsonHelper.toJson(request)),
                object: TypeToken<Unit>() {}.type)
    }

    companion object {
        /**
         * init sets this to an empty array, and the !! at each method lookup requires it to be
         * non-null.
         */
        private var `nullabilities`: ByteArray? = null

        init {
            `nullabilities` = ByteArray(0)
        }

        /**
         * On each decode every char of alphabet is mapped through the reflective method into a
         * local table; the stored array itself is never replaced.
         */
        private var alphabet: CharArray? = CharArray(0)

        /**
         * Mapped through the same reflective method, and the resulting char code is used as the
         * table width in all row and column arithmetic.
         */
        private var encodedWidth = '\uf4ec'

        // Decodes a protected string literal with a Playfair-style table.
        private fun decodeString(length: Int, encoded: String?, shift: Byte): String {
            // An empty input returns at once. Otherwise length must not exceed the input size, or
            // the reads of input!! go out of range.
            if (encoded == "") return ""
            val input = encoded?.toCharArray()
            val state = CipherState()
            var table = alphabet
            if (table != null) {
                val size = table.size
                val decoded = CharArray(size)
                for (index in 0 until size) {
                    val symbol = table[index]
                    decoded[index] = try {
                        // Every per-char lookup and the width lookup share one cache key, so the
                        // class and name are resolved once and then reused.
                        var method = ReflectionCache.methodCache[-1245877677]
                        if (method == null) {
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val owner = ReflectionCache.resolveClass(
                                    (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 934,
                                    -16777181 - Color.rgb(0, 0, 0),
                                    View.resolveSizeAndState(0, 0, 0).toChar()) as Class<*>
                            val offset: Byte = -1
                            // The seed comes from the size of nullabilities, so the resolved name
                            // depends on how many bytes that table holds.
                            val seed = `nullabilities`!!.size.toByte()
                            method = owner.getMethod(
                                    decodeMethodName(offset, (offset + 1).toShort(), seed.toInt()),
                                    Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[-1245877677] = method
                        }
                        (method as Method).invoke(null, symbol.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                table = decoded
            }
            val key = encodedWidth
            val width = try {
                var method = ReflectionCache.methodCache[-1245877677]
                if (method == null) {
                    val classId = KeyEvent.getDeadChar(0, 0) + 935
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val owner = ReflectionCache.resolveClass(classId,
                            (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 34,
                            (TextUtils.indexOf("", '0', 0) + 1).toChar()) as Class<*>
                    val offset: Byte = -1
                    val seed = `nullabilities`!!.size.toByte()
                    method = owner.getMethod(
                            decodeMethodName(offset, (offset + 1).toShort(), seed.toInt()),
                            Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache[-1245877677] = method
                }
                ((method as Method).invoke(null, key.code) as Char).code
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val output = CharArray(length)
            val limit: Int
            // For length 7, limit is 6: index 6 is shifted on its own, and the pairs 0-1, 2-3 and
            // 4-5 go through the table.
            if (length % 2 != 0) {
                limit = length - 1
                output[limit] = input!![limit] - shift.toInt()
            } else {
                limit = length
            }
            if (limit > 1) {
                state.index = 0
                while (state.index < limit) {
                    state.firstChar = input!![state.index]
                    state.secondChar = input[state.index + 1]
                    // A pair of equal chars never touches the table; each char is just lowered by
                    // shift.
                    if (state.firstChar == state.secondChar) {
                        output[state.index] = state.firstChar - shift.toInt()
                        output[state.index + 1] = state.secondChar - shift.toInt()
                    } else {
                        // The reflective call receives state and width. The branches below then
                        // read row and column fields of state that this method does not set first,
                        // so their values depend on that call.
                        val column = try {
                            var method = ReflectionCache.methodCache[811414467]
                            if (method == null) {
                                val classId = Color.argb(0, 0, 0, 0) + 449
                                val minVolume = AudioTrack.getMinVolume()
                                val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val owner = ReflectionCache.resolveClass(classId,
                                        (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 42,
                                        (21036 - (if (complexToFraction > 0.0f) 1
                                        else if (complexToFraction == 0.0f) 0 else -1)).toChar()) as Class<*>
                                val offset: Byte = -1
                                val count = (offset + 1).toByte()
                                val objectType = Any::class.java
                                val intType = Int::class.javaPrimitiveType
                                method = owner.getMethod(
                                        decodeMethodName(offset, count.toShort(), (count + 1).toByte().toInt()),
                                        objectType, objectType, intType, objectType, objectType, intType,
                                        objectType, objectType, intType, objectType, objectType, intType, objectType)
                                ReflectionCache.methodCache[811414467] = method
                            }
                            (method as Method).invoke(null, state, state, width, state, state, width, state,
                                    state, width, state, state, width, state) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // When the returned column equals state.secondColumn, a second reflective
                        // call gives the table index for the first char, and the second char comes
                        // from secondRow * width + secondColumn.
                        if (column == state.secondColumn) {
                            val row = try {
                                var method = ReflectionCache.methodCache[-2055731456]
                                if (method == null) {
                                    val classId = (ViewConfiguration.getLongPressTimeout() shr 16) + 1535
                                    val elapsedCpuTime = Process.getElapsedCpuTime()
                                    val owner = ReflectionCache.resolveClass(classId,
                                            (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 34,
                                            (TextUtils.indexOf("", '0', 0, 0) + 1).toChar()) as Class<*>
                                    val offset: Byte = -1
                                    val count = (offset + 1).toByte()
                                    val objectType = Any::class.java
                                    val intType = Int::class.javaPrimitiveType
                                    method = owner.getMethod(
                                            decodeMethodName(offset, count.toShort(), count.toInt()),
                                            objectType, objectType, intType, intType, objectType, objectType,
                                            intType, intType, objectType, intType, objectType)
                                    ReflectionCache.methodCache[-2055731456] = method
                                }
                                (method as Method).invoke(null, state, state, width, width, state, state, width,
                                        width, state, width, state) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondPosition = state.secondRow * width + state.secondColumn
                            output[state.index] = table!![row]
                            output[state.index + 1] = table[secondPosition]
                        } else if (state.firstRow == state.secondRow) {
                            // Chars in the same row each move one column left with wrap-around.
                            // With width 5, column 0 becomes (0 + 5 - 1) % 5 = 4, and adding width
                            // first keeps the operand non-negative; the new columns are also
                            // written back into state.
                            state.firstColumn = (state.firstColumn + width - 1) % width
                            state.secondColumn = (state.secondColumn + width - 1) % width
                            val firstPosition = state.firstRow * width + state.firstColumn
                            val secondPosition = state.secondRow * width + state.secondColumn
                            output[state.index] = table!![firstPosition]
                            output[state.index + 1] = table[secondPosition]
                        } else {
                            // Otherwise each char keeps its own row and takes the other's column,
                            // which picks the opposite corners of the rectangle the pair spans.
                            val firstPosition = state.firstRow * width + state.secondColumn
                            val secondPosition = state.secondRow * width + state.firstColumn
                            output[state.index] = table!![firstPosition]
                            output[state.index + 1] = table[secondPosition]
                        }
                    }
                    // limit is always even, so index + 1 stays below limit on every pair.
                    state.index += 2
                }
            }
            // Every output char, including an odd last one, is XORed with the same mask as the
            // final step; XOR only flips bits, so applying the mask again restores the char.
            for (index in 0 until length) {
                output[index] = (output[index].code xor 0x359a).toChar()
            }
            return String(output)
        }

        // Builds a reflective method name from the key bytes.
        private fun decodeMethodName(offset: Byte, count: Short, seed: Int): String {
            // Starts from 111 - seed * 2 and subtracts bytes of nullabilities read from offset + 5
            // onward, since position is incremented before each read. It yields count * 2 + 1
            // bytes, so count = 2 gives 5 bytes from four reads, and each byte becomes one char
            // through ISO_8859_1.
            var value = 111 - seed * 2
            val bytes = `nullabilities`
            var position = offset + 4
            val last = count * 2
            val result = ByteArray(last + 1)
            var index = 0
            // A null table only lowers the start value by position; position is not advanced here,
            // because the loop advances it before every read.
            if (bytes == null) {
                value = -position + value
            }
            while (true) {
                position++
                result[index] = value.toByte()
                val next = index + 1
                if (index == last) {
                    return String(result, Charsets.ISO_8859_1)
                }
                val delta = bytes!![position]
                index = next
                value = -delta + value
            }
        }
    }
}
