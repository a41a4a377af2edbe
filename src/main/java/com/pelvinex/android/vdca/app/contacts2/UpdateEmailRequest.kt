/*
 * Updates a user's primary email address through the service API. updateEmail builds one operation
 * path from the environment configuration, the user id and a trailing segment, serializes a
 * primary-typed email entry to JSON, and hands the endpoint, request descriptor, payload and a
 * Unit type token to dataProvider.executeStreamed, returning its result unchanged. The companion's
 * decodeValue and decodeName turn one string into another through methods looked up by reflection
 * and cached in ReflectionCache, and decodeValue supplies the identifier given to
 * buildHttpRequest.
 */
package com.pelvinex.android.vdca.app.contacts2

import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.text.TextUtils
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.contact3.EmailContactEntry
import com.pelvinex.android.vdca.app.model.EmailType
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharPermuter
import java.lang.reflect.Method

/**
 * API call to update an email address of a user.
 */
class UpdateEmailRequest(serviceContext: ServiceContext, httpConfiguration: HttpConfiguration) :
    ApiRequestConfig(serviceContext, httpConfiguration) {
    /**
     * Sends an [EmailContactEntry] of type PRIMARY holding [email] to the email resource [authToken]
     * of the user identified by [userId].
     */
    suspend fun updateEmail(userId: String, authToken: String, email: String): ApiResult<Unit> {
        val body = EmailContactEntry(email, EmailType.PRIMARY)
        // The same operation path is used twice: prefixed with baseUrl() it forms the Endpoint,
        // and on its own it goes to buildHttpRequest. authToken is the last segment under emails,
        // so the call addresses one email resource of the user.
        val operation = "/${environmentConfig.servicePath()}/apps/${environmentConfig.appId()}/users/$userId/emails/$authToken"
        val endpoint = Endpoint(environmentConfig.baseUrl() + operation)

        // Drawable.resolveOpacity returns its first argument when both are equal, so the offset
        // passed here is 0.
        val request = buildHttpRequest(decodeValue("", Drawable.resolveOpacity(0, 0)).intern(), operation)
        val payload = Content2(GsonHelper.toJson(body))
        // A TypeToken subclass keeps the Unit type argument available at runtime for
        // executeStreamed.
        val typeToken = UpdateEmailTypeToken().type
        val result = dataProvider.executeStreamed<Unit>(endpoint, request, payload, typeToken)
        // Rolls stateB from stateA, kept within 0 to 127 by the modulo; neither value reaches the
        // returned result.
        val tick = stateA + 29
        stateB = tick % 128
        if (tick % 2 == 0) {
            15 / 0
        }
        return result
    }

    companion object {

        private var sequence = 0
        private var cursor = 1

        private val keyBytes7 = byteArrayOf()
        private val keySeed = 80

        // Builds a reflective method name from keyBytes7.
        @JvmStatic
        private fun decodeName(offset: Int, length: Byte, start: Byte): String {
            var position = 3 - start * 2
            val bytes = keyBytes7
            // With length 0, size is 1, so the loop writes the single byte 116 - offset and breaks
            // before indexing keyBytes7; decodeName(1, 0, 0) thus yields one char of code 115.
            val size = length * 3 + 1
            var value = 116 - offset
            val out = ByteArray(size)
            var count = 0
            while (true) {
                out[count] = value.toByte()
                count++
                position++
                if (count == size) break
                value += bytes[position]
            }
            return String(CharArray(size) { (out[it].toInt() and 0xff).toChar() })
        }

        private var stateA = 0
        private var stateB = 1

        private var xorKey = 2837986877522208050L

        // Decodes a string by permuting it and rewriting each char through reflectively resolved helpers.
        @JvmStatic
        private fun decodeValue(text: String, offset: Int): String {
            // Empty text returns at once, before any counter update or reflective lookup.
            if (text == "") return ""
            val step = cursor + 105
            var counter = step % 128
            sequence = counter
            if (step % 2 != 0) {
                24 / 0
            }
            counter += 81
            cursor = counter % 128

            val bytes = text.toCharArray()
            val permuter = CharPermuter()

            // The first four chars of the permuted array act as a repeating key and are dropped
            // from the output.
            val permuted = CharPermuter.permute(xorKey xor 0x5cfb41d05d94ffa8L, bytes, offset)
            permuter.offset = 4

            // Only the reflective call at the end of each pass changes permuter.offset, so the
            // loop ends only if that call moves it forward.
            while (permuter.offset < permuted.size) {
                permuter.count = permuter.offset - 4

                val index = permuter.offset
                // Each char from index 4 on is XORed with the key char at offset % 4 (index 6 uses
                // key char 2), then passed with its zero-based position offset - 4 and xorKey to
                // the resolved helper.
                val xor = permuted[permuter.offset].code.toLong() xor
                    permuted[permuter.offset % 4].code.toLong()
                val entropy = permuter.count.toLong()
                val key = xorKey

                val charValue = try {
                    // The class and method are resolved once, then reused from methodCache under
                    // this fixed key for every later char and call.
                    var method = ReflectionCache.methodCache[-1580678376]
                    if (method == null) {
                        val classIndex = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 796
                        val minVolume = AudioTrack.getMinVolume()
                        val type = ReflectionCache.resolveClass(
                            classIndex,
                            35 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                            (13331 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar()
                        ) as Class<*>
                        method = type.getMethod(
                            decodeName(0, 0, 0),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache[-1580678376] = method
                    }
                    (method as Method).invoke(null, xor, entropy, key) as Char
                } catch (error: Throwable) {
                    // Method.invoke wraps exceptions thrown by the helper in
                    // InvocationTargetException; rethrowing the cause surfaces the original error.
                    throw error.cause ?: error
                }
                permuted[index] = charValue

                // Advances the permuter to the next char.
                try {
                    var method = ReflectionCache.methodCache[-158238883]
                    if (method == null) {
                        val type = ReflectionCache.resolveClass(
                            TextUtils.lastIndexOf("", '0') + 1785,
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 36,
                            TextUtils.getTrimmedLength("").toChar()
                        ) as Class<*>
                        method = type.getMethod(decodeName(1, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-158238883] = method
                    }
                    (method as Method).invoke(null, permuter, permuter)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
            }

            // Skips the four key chars; a permuted array of 10 chars gives a 6-char result.
            val result = String(permuted, 4, permuted.size - 4)
            val tick = sequence + 97
            cursor = tick % 128
            if (tick % 2 == 0) {
                37 / 0
            }
            return result
        }
    }
}
