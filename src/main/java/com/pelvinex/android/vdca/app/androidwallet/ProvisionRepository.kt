/*
 * Sends a push-provisioning request to a path built from the inherited environment config and
 * returns the parsed result. fetchProvision encrypts the request body and adds one signed header.
 * Both the header name and the signing argument come from decodeString. decodeString runs a
 * sixteen-round routine over two-character blocks, calling helper methods that it loads by
 * reflection and caches in ReflectionCache.methodCache under fixed integer keys. decodeName builds
 * a reflected method name from running sums over nameBytes.
 */
package com.pelvinex.android.vdca.app.androidwallet

import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.bytes.encryptValue
import com.pelvinex.android.vdca.app.bytes.signPayload
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import java.lang.reflect.Method

class ProvisionRepository(
        serviceContext: ServiceContext,
        restClientConfig: HttpConfiguration)
    : ApiRequestConfig(serviceContext, restClientConfig) {

    /**
     * The subclass keeps the full generic response type at runtime, so the deserializer receives
     * the parameterized type rather than an erased one.
     */
    class ProvisionResponseType : TypeToken<PushProvisioningModels.VcehProvisionResponse>()

    suspend fun fetchProvision(requestValues: PushProvisioningModels.VcehProvisionRequest): ApiResult<PushProvisioningModels.VcehProvisionResponse> {
        /**
         * The same resourcePath is appended to the base URL and passed to signPayload, so the
         * signature covers exactly the requested path; changing one without the other breaks that
         * match.
         */
        val resourcePath = "${environmentConfig.servicePath()}" +
                "/apps/${environmentConfig.appId()}" +
                "/vcehProvision"
        /**
         * The header builder copies defaultHeaders and adds one header, so the shared defaults are
         * not modified for later requests.
         */
        return dataProvider.executeForm(Endpoint("${environmentConfig.baseUrl()}$resourcePath"),
                defaultHeaders.newBuilder()
                        .addHeader(decodeString("", 13 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).intern(),
                                signPayload(
                                        decodeString("", 4 - ExpandableListView.getPackedPositionGroup(0L)).intern(),
                                        resourcePath))
                        .build(),
                encryptValue(requestValues),
                ProvisionResponseType().type
        )
    }

    companion object {
        /**
         * Each round key is XORed with this mask as a Long and then narrowed to Int and then Char,
         * so only the low 16 bits of the result reach the round.
         */
        private const val ROUND_MASK = 0xd8f775ed9f111d2L

        private val nameBytes: ByteArray? = byteArrayOf()
        private val nameSeed = 178

        /**
         * The first key and argument feed the first half of each round, which produces the new
         * right character; the second pair feeds the second half, which produces the new left
         * character.
         */
        private const val firstRoundKey = '\ub629'
        private const val firstRoundArg = '\u4fa7'
        private const val secondRoundKey = '\ud6d8'
        private const val secondRoundArg = '\u62fd'

        // Decodes two characters per block, sixteen rounds each, through reflectively loaded helpers
        private fun decodeString(encoded: String, length: Int): String {
            // Empty input returns at once, before length is used to slice the result.
            if (encoded == "") return ""
            val chars = encoded.toCharArray()
            val position = Position2()
            // The result has the same size as the input, so length must not exceed the input
            // length. Blocks read index and index + 1, so the input needs an even length.
            val result = CharArray(chars.size)
            position.index = 0
            val block = CharArray(2)
            while (position.index < chars.size) {
                block[0] = chars[position.index]
                block[1] = chars[position.index + 1]
                // sum is an Int that drops by 40503 on each of the 16 rounds: 58224 − 16 × 40503 =
                // −589824 after the last round.
                var sum = 58224
                for (round in 0 until 16) {
                    val right = block[1]
                    val left = block[0]
                    val mixed = (left.code + sum) xor
                            ((left.code shl 4) + (firstRoundKey.code.toLong() xor ROUND_MASK).toInt().toChar().code)
                    val shifted = left.code ushr 5
                    val newRight = try {
                        // The first call loads the owner class and the method and stores the
                        // method under this key. Later rounds and later blocks reuse the cached
                        // Method.
                        var method = ReflectionCache.methodCache.get(-1116243548)
                        if (method == null) {
                            val first = TextUtils.lastIndexOf("", '0') + 104
                            val keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            method = (ReflectionCache.loadClass(first,
                                    36 - (if (keyTimeout < 0L) -1 else if (keyTimeout == 0L) 0 else 1),
                                    (android.os.Process.myPid() shr 22).toChar()) as Class<*>)
                                    .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, right.code, mixed, shifted, firstRoundArg.code) as Char
                    } catch (thrown: Throwable) {
                        // Reflection wraps errors thrown by the target, so the cause is rethrown
                        // to give callers the original exception.
                        throw thrown.cause ?: thrown
                    }
                    // The new right character is stored before the second half runs, because the
                    // second half mixes newRight and not the old value.
                    block[1] = newRight
                    val nextLeft = block[0]
                    val mixedRight = (newRight.code + sum) xor
                            ((newRight.code shl 4) + (secondRoundKey.code.toLong() xor ROUND_MASK).toInt().toChar().code)
                    val shiftedRight = newRight.code ushr 5
                    val newLeft = try {
                        var method = ReflectionCache.methodCache.get(-1116243548)
                        if (method == null) {
                            val first = (ViewConfiguration.getLongPressTimeout() shr 16) + 103
                            val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            method = (ReflectionCache.loadClass(first,
                                    (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 35,
                                    (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar()) as Class<*>)
                                    .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, nextLeft.code, mixedRight, shiftedRight, secondRoundArg.code) as Char
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                    block[0] = newLeft
                    sum -= 40503
                }
                // After the 16 rounds, both characters of the finished block go to the same
                // positions in the result.
                result[position.index] = block[0]
                result[position.index + 1] = block[1]
                // The loop body changes position.index only through this reflective call, which
                // receives the Position2 instance. The while loop therefore ends only if that call
                // moves the index forward.
                try {
                    var method = ReflectionCache.methodCache.get(-937935772)
                    if (method == null) {
                        val first = 1142 - MotionEvent.axisFromString("")
                        val second = Gravity.getAbsoluteGravity(0, 0) + 35
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val owner = ReflectionCache.loadClass(first, second,
                                ((if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 24942).toChar()) as Class<*>
                        val base: Byte = 0
                        val start = (base - 1).toByte()
                        // With base 0, start −1 and count 0, decodeName gets last = 0. It writes
                        // one byte and returns before it reads nameBytes.
                        method = owner.getMethod(decodeName(base, start.toShort(), (start + 1).toByte().toShort()),
                                Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-937935772, method)
                    }
                    (method as Method).invoke(null, position, position)
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
            }
            // Only the first length decoded characters are kept. Any characters past that are
            // dropped.
            return String(result, 0, length)
        }

        // Builds a method name from running sums over nameBytes
        private fun decodeName(base: Byte, start: Short, count: Short): String {
            // index is incremented before each read, so the first byte read comes from start + 4.
            // Each output byte is the running sum of the start value and the bytes read so far.
            var index = start + 3
            var value = 114 - base * 2
            val last = count * 3
            val source = nameBytes
            // The output holds count × 3 + 1 bytes. The first byte is the start value and no
            // source byte has been added to it.
            val bytes = ByteArray(last + 1)
            var position = 0
            // When nameBytes is null, last is added once to the start value.
            if (source == null) {
                value += last
            }
            while (true) {
                index++
                bytes[position] = value.toByte()
                if (position == last) {
                    // ISO-8859-1 maps each byte to one character, so the name has exactly last + 1
                    // characters.
                    return String(bytes, Charsets.ISO_8859_1)
                }
                val next = source!![index]
                position++
                value += next
            }
        }
    }
}
