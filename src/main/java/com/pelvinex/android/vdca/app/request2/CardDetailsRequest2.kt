/*
 * Builds and sends an authenticated card-details request. fetchCardDetails assembles the endpoint
 * URL from the environment configuration, adds a signature header over the relative path and a
 * client header, encrypts the caller's model, runs it through the inherited data provider and maps
 * the response to VDCCardDetails. Header names are produced at runtime by decryptString, a
 * 16-round Feistel-style routine over pairs of ints. Its helper methods are resolved by reflection
 * and kept in ReflectionCache under fixed integer keys, with their names rebuilt by
 * decodeMethodName from a running byte sum.
 */
package com.pelvinex.android.vdca.app.request2

import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.ApiRequest as RequestHeaders
import com.pelvinex.android.vdca.app.device.BaseEncDataModel as ResponseModel
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.bytes.encryptValue
import com.pelvinex.android.vdca.app.bytes.mapResult
import com.pelvinex.android.vdca.app.bytes.signPayload
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.displayCardService.model.VDCCardDetails
import java.lang.reflect.Method
import java.lang.reflect.Type
import kotlin.math.sign

internal class CardDetailsRequest2(config: ServiceContext,
                                   handler: HttpConfiguration) : ApiRequestConfig(config, handler) {

    suspend fun fetchCardDetails(encDataModel: Any?): ApiResult<VDCCardDetails> {
        // The same relativePath string is both appended to the base URL and passed to signPayload,
        // so the signed value and the requested path stay identical.
        val relativePath = "/" + environmentConfig.servicePath() + "/apps/" + environmentConfig.appId() + "/cardDetails"
        val provider = dataProvider
        val url = environmentConfig.baseUrl() + relativePath
        val endpoint = Endpoint(url)
        val builder = defaultHeaders.newBuilder()
        // The first header name is whatever AppBootstrap.settingIfEmpty returns for a decoded name
        // and the signed_request_header string resource; its value is the signature computed next.
        val firstHeaderName = AppBootstrap.settingIfEmpty(decryptString(intArrayOf(), 13 - (ViewConfiguration.getJumpTapTimeout() shr 16)), R.string.signed_request_header)
        val signature = signPayload(
                decryptString(intArrayOf(1437826020, 802600489), (ViewConfiguration.getScrollBarSize() shr 8) + 4).intern(),
                relativePath
        )
        // addHeader takes the builder, name and value packed in an Any array plus three int
        // arguments, one being the builder's identity hash, and returns a builder that the second
        // call chains onto.
        val signedBuilder = RequestHeaders.Builder.addHeader(
                arrayOf<Any?>(builder, firstHeaderName, signature),
                -729292744, 729292744, System.identityHashCode(builder)
        ) as RequestHeaders.Builder
        val secondHeaderName = decryptString(intArrayOf(), 13 - Process.getElapsedCpuTime().sign).intern()
        // build runs only after both additions, so the request carries the signature header and
        // the client header from environmentConfig on top of defaultHeaders.
        val headers = (RequestHeaders.Builder.addHeader(
                arrayOf<Any?>(signedBuilder, secondHeaderName, environmentConfig.clientHeaderValue()),
                -729292744, 729292744, System.identityHashCode(signedBuilder)
        ) as RequestHeaders.Builder).build()

        // The !! throws NullPointerException for a null model before the provider is ever called.
        val encValue = encryptValue(encDataModel!!)

        // An anonymous TypeToken subclass keeps the generic ResponseModel type at runtime so it
        // can be handed to execute as the response type.
        val type: Type = object : TypeToken<ResponseModel>() {}.type
        val result = provider.execute<ResponseModel>(
                endpoint,
                headers,
                encValue,
                type
        )
        return mapResult(result, VDCCardDetails::class.java)
    }

    companion object {
        private val cipherKey = intArrayOf()
        private val methodNameBytes = byteArrayOf()
        private val methodNameSeed = 86

        /**
         * Decodes an obfuscated literal block by block; the key schedule and round helpers
         * are resolved reflectively and cached in [ReflectionCache].
         */
        private fun decryptString(encoded: IntArray, length: Int): String {
            // Returns an empty string when either the encoded data or cipherKey is empty, so no
            // cipher state or reflection is touched in that case.
            if (encoded.isEmpty() || cipherKey.isEmpty()) return ""
            val state = BlockCipher()
            val block = CharArray(4)
            val output = CharArray(encoded.size * 2)
            val keys = cipherKey
            val transformedKeys = IntArray(keys.size)
            for (i in keys.indices) {
                // Each key word goes through a static Int-to-Int helper looked up once under cache
                // key 1145060368 and reused afterwards; rethrowing e.cause unwraps the
                // InvocationTargetException that Method.invoke wraps failures in.
                transformedKeys[i] = try {
                    var method = ReflectionCache.methodCache[1145060368]
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val owner = ReflectionCache.loadClass(
                                (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 865,
                                (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 34,
                                (43570 - ImageFormat.getBitsPerPixel(0)).toChar()
                        ) as Class<*>
                        method = owner.getMethod(decodeMethodName(0, 0, 0), Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[1145060368] = method
                    }
                    (method as Method).invoke(null, keys[i]) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            val subkeys = IntArray(transformedKeys.size)
            val sourceKeys = cipherKey
            val rescheduledKeys = IntArray(sourceKeys.size)
            for (i in sourceKeys.indices) {
                // This pass uses the same cache key and the same source keys as the first, so it
                // finds the cached method and its results are what get copied into subkeys.
                rescheduledKeys[i] = try {
                    var method = ReflectionCache.methodCache[1145060368]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                                TextUtils.getOffsetBefore("", 0) + 865,
                                35 - (KeyEvent.getMaxKeyCode() shr 16),
                                (43571 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar()
                        ) as Class<*>
                        method = owner.getMethod(decodeMethodName(0, 0, 0), Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[1145060368] = method
                    }
                    (method as Method).invoke(null, sourceKeys[i]) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            System.arraycopy(rescheduledKeys, 0, subkeys, 0, transformedKeys.size)

            state.index = 0
            // Each block consumes encoded[index] and encoded[index + 1], so encoded needs an even
            // length; the body has no increment of its own, and the reflective call given state
            // after the output writes is the only later step that can move index.
            while (state.index < encoded.size) {
                // Each int is split into high and low 16-bit chars and reassembled into 32-bit
                // halves, e.g. 0x00010002 gives chars 1 and 2 and left = (1 shl 16) + 2 = 65538.
                block[0] = (encoded[state.index] shr 16).toChar()
                block[1] = encoded[state.index].toChar()
                block[2] = (encoded[state.index + 1] shr 16).toChar()
                block[3] = encoded[state.index + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // reverseSubkeys is applied once before the rounds and once after the block is
                // finished, bracketing every block the same way.
                BlockCipher.reverseSubkeys(subkeys)
                // Rounds use subkeys[0] through subkeys[15] and the final whitening uses
                // subkeys[16] and subkeys[17], so subkeys must hold at least 18 entries.
                for (round in 0 until 16) {
                    state.left = state.left xor subkeys[round]
                    val mixed = BlockCipher.roundFunction(state.left)
                    // The new right half comes from a reflective helper given the state and the
                    // mixed value; the old right half becomes the new left.
                    val next = try {
                        var method = ReflectionCache.methodCache[-416496421]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                    SystemClock.elapsedRealtimeNanos().sign + 1534,
                                    View.MeasureSpec.makeMeasureSpec(0, 0) + 35,
                                    (KeyEvent.getMaxKeyCode() shr 16).toChar()
                            ) as Class<*>
                            method = owner.getMethod(decodeMethodName(0, 1, 0), Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-416496421] = method
                        }
                        (method as Method).invoke(null, state, mixed, state, state) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    state.left = state.right
                    state.right = next
                }
                // The swap cancels the rotation done in the sixteenth round before the halves are
                // XORed with the last two subkeys.
                val swap = state.left
                state.left = state.right
                state.right = swap
                state.right = state.right xor subkeys[16]
                state.left = state.left xor subkeys[17]
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockCipher.reverseSubkeys(subkeys)
                // Each block writes four chars starting at index * 2, giving two output chars per
                // encoded int.
                output[state.index * 2] = block[0]
                output[state.index * 2 + 1] = block[1]
                output[state.index * 2 + 2] = block[2]
                output[state.index * 2 + 3] = block[3]
                try {
                    var method = ReflectionCache.methodCache[-1097717680]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                                1926 - SystemClock.elapsedRealtimeNanos().sign,
                                36 - (Process.myPid() shr 22),
                                ((ViewConfiguration.getTapTimeout() shr 16) + 13116).toChar()
                        ) as Class<*>
                        method = owner.getMethod(decodeMethodName(0, 2, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-1097717680] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // length trims the two-chars-per-int output: two ints give four chars and length 3
            // returns the first three; a length above output.size throws
            // IndexOutOfBoundsException.
            return String(output, 0, length)
        }

        // Rebuilds a reflective member name from the running sum over methodNameBytes.
        private fun decodeMethodName(count: Short, offset: Int, index: Int): String {
            val source = methodNameBytes
            var value = 101 - offset
            // The result has count * 4 + 1 bytes; every call here passes count 0, so the loop
            // returns a one-byte string of the starting value without reading methodNameBytes, and
            // offset alone tells the names apart.
            val last = count * 4
            var position = 3 - index * 4
            val result = ByteArray(last + 1)
            var i = 0
            while (true) {
                // toByte keeps only the low eight bits of the running sum, and ISO_8859_1 maps
                // each byte to exactly one char.
                result[i] = value.toByte()
                position++
                if (i == last) {
                    return String(result, Charsets.ISO_8859_1)
                }
                i++
                value += source[position]
            }
        }
    }
}
