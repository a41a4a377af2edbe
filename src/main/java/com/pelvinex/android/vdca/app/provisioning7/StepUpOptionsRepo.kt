/*
 * Sends a step-up options request for one provisioned token and returns the parsed IDVResponse
 * wrapped in ApiResult. getStepUpOptions builds the URL from environmentConfig, gets a request id
 * string from CryptoClientRegistry.dispatch, and recovers the HTTP method name through the
 * companion's decryptString. It then hands the built request and a Gson JSON body to
 * dataProvider.executeStreamed. The companion holds static counters and key arrays that every call
 * shares; decryptString runs a 16-round BlockCipher pass over pairs of ints, calling static
 * methods it looks up by reflection, caches in ReflectionCache.methodCache, and names through
 * decodeName.
 */
package com.pelvinex.android.vdca.app.provisioning7

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.bytes.RequestBuilder
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.mobileEnablement.payinstorerepo.model.IDVRequest
import com.pelvinex.mobileEnablement.payinstorerepo.model.IDVResponse
import java.lang.reflect.Method

/**
 * environmentConfig and dataProvider are used unqualified below but are not declared here, so they
 * come from ApiRequestConfig, which is built from the two constructor arguments.
 */
class StepUpOptionsRepo constructor(
    serviceContext: ServiceContext,
    httpConfiguration: HttpConfiguration,
) : ApiRequestConfig(serviceContext, httpConfiguration) {

    /**
     * provisionedTokenId is placed in the path exactly as given, with no escaping. For example, if
     * apiPath() returns "/v1" and the id is "abc", the path becomes
     * "/v1/provisionedTokens/abc/stepUpOptions/method".
     */
    suspend fun getStepUpOptions(
        provisionedTokenId: String,
        request: IDVRequest,
    ): ApiResult<IDVResponse> {
        val path = "" + this.environmentConfig.apiPath() +
                "/provisionedTokens/" +
                provisionedTokenId +
                "/stepUpOptions/method"

        // Called with an empty argument array, two opposite int codes and the current time in
        // milliseconds truncated to Int. The cast throws ClassCastException if the result is not a
        // String; the value is passed as the request token.
        val trid = CryptoClientRegistry.dispatch(
            arrayOfNulls<Any>(0),
            1613211504,
            -1613211504,
            System.currentTimeMillis().toInt()
        ) as String
        val httpService = dataProvider
        // baseUrl() and path are joined with no separator, so any slash between them must come
        // from apiPath().
        val endpoint = Endpoint("${this.environmentConfig.baseUrl()}$path")

        // A one-slot array that decryptString fills with its output string.
        val decoded = arrayOfNulls<Any>(1)
        // The two ints form one block that yields four chars. For any thread id below 4194304,
        // shifting by 22 gives 0, so strSize is 3 and only the first three chars are kept.
        decryptString(
            intArrayOf(1628285137, -1755650547),
            3 - (Process.myTid() shr 22),
            decoded)

        val apiRequest = RequestBuilder.buildHttpRequest(
            config = this,
            httpMethod = (decoded[0] as String).intern(),
            path = path,
            token = trid
        )

        val json = GsonBuilder().disableHtmlEscaping().create().toJson(request)
        val content = Content2(body = json)

        // The anonymous TypeToken subclass keeps the generic IDVResponse type at runtime, so the
        // deserializer knows the target class.
        val type = IdvResponseTypeToken().type
        val response = httpService.executeStreamed<IDVResponse>(endpoint, apiRequest, content, type)

        // Moves the shared counter stateB forward from stateA, modulo 128. With the initial stateA
        // of 0, step is 3, which is odd, so the even branch is not taken.
        val step = stateA + 3
        stateB = step % 128
        if (step % 2 == 0) {
            83 / 0
        }
        return response
    }

    private class IdvResponseTypeToken : TypeToken<IDVResponse>(){}

    //region String Decoder
    companion object {
        private var initMarker = 0
        private var stateA = 0
        private var stateB = 1
        /**
         * encodedBytes is the byte source that decodeName reads. initEncodedBytes sets it to an
         * empty array when the class loads.
         */
        private var encodedBytes: ByteArray? = null
        private var intKeys: IntArray? = IntArray(0)
        private var counterA = 0
        private var counterB = 1

        /**
         * Runs once, when the companion is first loaded, so counters and intKeys hold their
         * starting values before any decryptString call.
         */
        init {
            initEncodedBytes()
            counterA = 0
            counterB = 1
            stateA = 0
            stateB = 1
            intKeys = IntArray(0)
        }

        private fun initEncodedBytes() {
            encodedBytes = ByteArray(0)
            initMarker = 51
        }

        // Decodes packed 32-bit words into a string of strSize chars using the round keys.
        private fun decryptString(keys: IntArray, strSize: Int, strDestination: Array<Any?>) {
            // An empty key array short-circuits to an empty result without touching the shared
            // counters.
            if (keys.isEmpty()) { strDestination[0] = ""; return }
            val util = BlockCipher()
            val numberOfBytes = 4
            val buf = CharArray(numberOfBytes)
            val text = CharArray(keys.size * 2)

            // Passes each intKeys entry through a static int-to-int method found by reflection and
            // replaces the local array with the mapped values.
            var keysIntToIntArray2 = intKeys
            if (keysIntToIntArray2 != null) {
                counterB = (counterA + 37) % 128
                val mappedSize = keysIntToIntArray2.size
                val keysMapped = IntArray(mappedSize)
                for (i in 0 until mappedSize) {
                    val codePoint = keysIntToIntArray2[i]
                    val mappedCodePoint = try {
                        // The Method is resolved once and then reused from the cache under this
                        // key. The class is located through ReflectionCache.byName, using values
                        // computed from framework calls on empty or zero inputs.
                        var method: Any? = ReflectionCache.methodCache.get(1145060368)
                        if (method == null) {
                            val parentClassPath = TextUtils.getOffsetBefore("", 0) + 865
                            val nestedClassPath = TextUtils.getOffsetAfter("", 0) + 35
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val clazz = ReflectionCache.byName(
                                parentClassPath,
                                nestedClassPath,
                                (43572 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).toChar()
                            ) as Class<*>
                            val methodName = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 2, methodName)
                            method = clazz.getMethod(methodName[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(1145060368, method)
                        }
                        (method as Method).invoke(null, codePoint) as Int
                    } catch (t: Throwable) {
                        // Rethrows the cause of a reflective failure, usually the exception the
                        // invoked method threw, so callers see that exception rather than its
                        // wrapper.
                        throw t.cause ?: t
                    }
                    keysMapped[i] = mappedCodePoint
                }
                keysIntToIntArray2 = keysMapped
            }

            // The !! relies on intKeys being non-null, which init and the field initializer both
            // ensure.
            val keysSize = keysIntToIntArray2!!.size
            val keysCopy = IntArray(keysSize)

            var keysCopytemp = intKeys
            if (keysCopytemp != null) {
                val keysSize2 = keysCopytemp.size
                val keysMapped = IntArray(keysSize2)
                var i = 0
                // counterB is not changed inside this loop, so the parity of counterB + 3 is fixed
                // for the whole pass. Both branches map the entry the same way and differ only in
                // their lookup arguments and in which way they move i.
                while (i < keysSize2) {
                    val step = counterB + 3
                    counterA = step % 128
                    if (step % 2 != 0) {
                        val codePoint = keysCopytemp[i]
                        val mappedCodePoint = try {
                            var method: Any? = ReflectionCache.methodCache.get(1145060368)
                            if (method == null) {
                                val clazz = ReflectionCache.byName(
                                    TextUtils.getCapsMode("", 0, 0) + 865,
                                    Color.alpha(0) + 35,
                                    (43571 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar()
                                ) as Class<*>
                                val methodName = arrayOfNulls<Any>(1)
                                decodeName(0, 0, 2, methodName)
                                method = clazz.getMethod(methodName[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache.put(1145060368, method)
                            }
                            (method as Method).invoke(null, codePoint) as Int
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        keysMapped[i] = mappedCodePoint
                        i -= 1
                    } else {
                        val codePoint = keysCopytemp[i]
                        val mappedCodePoint = try {
                            var method: Any? = ReflectionCache.methodCache.get(1145060368)
                            if (method == null) {
                                val clazz = ReflectionCache.byName(
                                    865 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                    35 - View.getDefaultSize(0, 0),
                                    (KeyEvent.getDeadChar(0, 0) + 43571).toChar()
                                ) as Class<*>
                                val methodName = arrayOfNulls<Any>(1)
                                decodeName(0, 0, 2, methodName)
                                method = clazz.getMethod(methodName[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache.put(1145060368, method)
                            }
                            (method as Method).invoke(null, codePoint) as Int
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        keysMapped[i] = mappedCodePoint
                        i += 1
                    }
                }
                counterB = (counterA + 25) % 128
                keysCopytemp = keysMapped
            }

            // Both keysCopytemp and keysIntToIntArray2 are mapped from intKeys, so they have the
            // same length and the copy fills keysCopy exactly.
            System.arraycopy(keysCopytemp!!, 0, keysCopy, 0, keysSize)
            val keysCopy2 = keysCopy

            // util.index is never changed by the loop body; it only advances through the
            // reflective call at the bottom of each pass.
            util.index = 0
            while (util.index < keys.size) {
                // Each int is split into its high and low 16 bits; toChar keeps the low 16. For
                // example, 0x00010002 gives buf[0] = 0x0001 and buf[1] = 0x0002.
                buf[0] = (keys[util.index] shr 16).toChar()
                buf[1] = keys[util.index].toChar()
                buf[2] = (keys[util.index + 1] shr 16).toChar()
                buf[3] = (keys[util.index + 1]).toChar()

                // A char is an unsigned 16-bit value, so (high shl 16) + low rebuilds the original
                // int bits. right gets the first int of the pair and left gets the second.
                util.right = (buf[0].toInt() shl 16) + buf[1].toInt()
                util.left = (buf[2].toInt() shl 16) + buf[3].toInt()

                BlockCipher.cipherRound(keysCopy2)

                // Each of the 16 rounds XORs right with subkey i and transforms it through
                // cipherValue and the reflective method. It then moves left into right and the
                // result into left.
                for (i in 0 until 16) {
                    util.right = util.right xor keysCopy2[i]
                    val cipherValue = BlockCipher.cipherValue(util.right)
                    val resultCipherValue = try {
                        var method: Any? = ReflectionCache.methodCache.get(-416496421)
                        if (method == null) {
                            val clazz = ReflectionCache.byName(
                                1535 - ((Process.getThreadPriority(0) + 20) shr 6),
                                TextUtils.indexOf("", '0') + 36,
                                View.MeasureSpec.getSize(0).toChar()
                            ) as Class<*>
                            val methodName = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 1, methodName)
                            method = clazz.getMethod(
                                methodName[0] as String,
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.methodCache.put(-416496421, method)
                        }
                        (method as Method).invoke(null, util, cipherValue, util, util) as Int
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }

                    util.right = util.left
                    util.left = resultCipherValue
                }

                // Undoes the swap made by the final round, then XORs the halves with subkeys 16
                // and 17. keysCopy2 therefore needs at least 18 entries.
                val swapped = util.right
                util.right = util.left
                util.left = swapped
                util.left = util.left xor keysCopy2[16]
                util.right = util.right xor keysCopy2[17]

                val outL = util.right
                val outR = util.left

                // The halves are split back into four 16-bit chars in the same high-then-low order
                // used on input.
                buf[0] = (util.right ushr 16).toChar()
                buf[1] = (util.right).toChar()
                buf[2] = (util.left ushr 16).toChar()
                buf[3] = (util.left).toChar()

                BlockCipher.cipherRound(keysCopy2)

                // util.index counts ints, so each int becomes two chars. If the index advances by
                // 2 per block, index 0 fills text[0..3] and index 2 fills text[4..7].
                text[util.index * 2] = buf[0]
                text[(util.index * 2) + 1] = buf[1]
                text[(util.index * 2) + 2] = buf[2]
                text[(util.index * 2) + 3] = buf[3]

                // Advances the cipher state to the next block
                try {
                    var method: Any? = ReflectionCache.methodCache.get(-1097717680)
                    if (method == null) {
                        val clazz = ReflectionCache.byName(
                            TextUtils.indexOf("", '0', 0) + 1926,
                            Color.argb(0, 0, 0, 0) + 36,
                            (13115 - MotionEvent.axisFromString("")).toChar()
                        ) as Class<*>
                        val methodName = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, methodName)
                        method = clazz.getMethod(methodName[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-1097717680, method)
                    }
                    (method as Method).invoke(null, util, util)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }

            // Only the first strSize chars are kept. A strSize larger than text.size would throw.
            strDestination[0] = String(text, 0, strSize)
        }

        // Builds a method name from the encoded byte table.
        private fun decodeName(seed: Short, offset: Int, base: Short, out: Array<Any?>) {
            var index = 3 - seed * 2
            val start = offset * 3
            val source = encodedBytes
            var value = base + 99
            val result = ByteArray(1 - start)
            val last = 0 - start
            var position: Int
            // If source is null, the starting byte becomes index + last instead of base + 99. The
            // position still begins at 0 either way.
            if (source == null) {
                position = 0
                value = index + last
            } else {
                position = 0
            }
            while (true) {
                result[position] = value.toByte()
                val next = position + 1
                if (position == last) {
                    // ISO_8859_1 maps each byte to exactly one char in the range 0 to 255, so the
                    // name's length equals the array's length.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                // Each later byte is the previous value plus the next source byte, taken just
                // after the running index. Every byte therefore depends on all the bytes before
                // it.
                index++
                val delta = source!![index]
                position = next
                value = delta + value
            }
        }
    }
    //endregion
}
