/*
 * Sends an encrypted biometric request for a user to the service and returns the typed transaction
 * response. submitBiometricRequest delegates to postBiometricRequest, which builds the URL path
 * with buildRequestPath, resolves a string through decryptString, assembles the HTTP request and
 * hands it to the inherited dataProvider. decryptString looks up static helper methods by
 * reflection and caches them in ReflectionCache.methodCache. It uses decryptChunk to build their
 * names from the shared nameBytes table.
 */
package com.pelvinex.android.vdca.app.biometrics

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.network.dto.GetTransactionResponse
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import java.lang.reflect.Method
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest

/**
 * Takes the service context and HTTP configuration only to pass them to ApiRequestConfig;
 * environmentConfig and dataProvider used below come from that superclass.
 */
class BiometricRepository(
    environmentConfig: ServiceContext,
    apiResponseConnectorType: HttpConfiguration,
) : ApiRequestConfig(environmentConfig, apiResponseConnectorType) {

    /**
     * Public entry point that adds nothing: it returns exactly what postBiometricRequest returns,
     * including any failure ApiResult.
     */
    suspend fun submitBiometricRequest(
        userId: String,
        requestId: String,
        encryptedPayload: String,
    ): ApiResult<GetTransactionResponse> {
        return postBiometricRequest(userId, requestId, encryptedPayload)
    }

    fun buildRequestPath(userId: String, requestId: String): String {
        // Ids are concatenated as given; e.g. userId u1 and requestId r9 give
        // /<servicePath>/apps/<appId>/users/u1/biometrics/requests/r9.
        return "/" + environmentConfig.servicePath() + "/apps/" + environmentConfig.appId() + "/users/$userId/biometrics/requests/$requestId"
    }

    /**
     * Mutable tables shared by all instances: decryptString remaps charTable when it is non-null,
     * and decryptChunk reads bytes from nameBytes.
     */
    companion object {
        private var charTable: CharArray? = charArrayOf()
        private var nameBytes: ByteArray? = byteArrayOf()
    }

    suspend fun postBiometricRequest(
        userId: String,
        requestId: String,
        encryptedPayload: String,
    ): ApiResult<GetTransactionResponse> {
        // The same path feeds both the absolute endpoint URL and the request built below, so the
        // two cannot disagree.
        val path = buildRequestPath(userId, requestId)
        val endpoint = Endpoint(environmentConfig.baseUrl() + path)
        val method = arrayOfNulls<Any>(1)
        decryptString("", intArrayOf(), false, method)
        // decryptString either fills method[0] or throws, so this cast never sees null; the
        // encrypted payload is sent unchanged as the body.
        val request = buildHttpRequest(
            (method[0] as String).intern(),
            path,
            body = encryptedPayload,
        )
        // A TypeToken subclass keeps the generic GetTransactionResponse type at runtime so the
        // response can be parsed into it.
        val responseType = BiometricResponseType().type
        // The result comes from the inherited dataProvider; nothing here catches or maps errors.
        return dataProvider.executeTyped(endpoint, request, responseType)
    }

    // Decodes an obfuscated string through reflectively resolved character transforms.
    private fun decryptString(text: String?, offsets: IntArray, reverse: Boolean, output: Array<Any?>) {
        // Only non-empty or null text reaches the offset reads below, which need at least four
        // entries: start, length, shift and rotation.
        if (text == "") { output[0] = ""; return }
        // ISO_8859_1 maps each char to one byte, so bytes[i] lines up with chars[i]; a null text
        // leaves bytes null and skips the per-char pass.
        val bytes = text?.toByteArray(Charsets.ISO_8859_1)
        val state = DecodeState2()
        val start = offsets[0]
        val length = offsets[1]
        val shift = offsets[2]
        val rotation = offsets[3]
        var table = charTable

        try {
            // Each table char is passed through a one-argument static helper; the result replaces
            // only the local copy, leaving the shared charTable unchanged.
            if (table != null) {
                val mapped = CharArray(table.size)
                for (index in table.indices) {
                    // The helper is resolved by reflection once and cached under a fixed key, so
                    // later iterations and calls skip the class lookup and name building.
                    var method = ReflectionCache.methodCache[-1806255874]
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val decoderClass = ReflectionCache.lookupClass(
                            1821 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                            ExpandableListView.getPackedPositionChild(0L) + 36,
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(),
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decryptChunk(0, 0, 3, name)
                        method = decoderClass.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[-1806255874] = method
                    }
                    // Static method, hence the null receiver; a thrown exception arrives wrapped
                    // and is unwrapped by the catch at the end.
                    mapped[index] = (method as Method).invoke(null, table[index].code) as Char
                }
                table = mapped
            }
            var chars = CharArray(length)
            // Throws if start + length exceeds the table size; these length chars form the working
            // buffer for the passes that follow.
            System.arraycopy(table, start, chars, 0, length)
            if (bytes != null) {
                val decoded = CharArray(length)
                state.index = 0
                var previous = '\u0000'
                while (state.index < length) {
                    val position = state.index
                    val value = chars[state.index]
                    // The byte at each position selects one of two two-argument helpers; both
                    // receive the current char and the previously decoded char, so each output
                    // depends on the one before it.
                    if (bytes[state.index] == 0x1.toByte()) {
                        var method = ReflectionCache.methodCache[189005489]
                        if (method == null) {
                            val decoderClass = ReflectionCache.lookupClass(
                                Color.green(0) + 1386,
                                Color.blue(0) + 42,
                                (28911 - ExpandableListView.getPackedPositionGroup(0L)).toChar(),
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decryptChunk(0, 0, 0, name)
                            method = decoderClass.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[189005489] = method
                        }
                        decoded[position] = (method as Method).invoke(null, value.code, previous.code) as Char
                    } else {
                        var method = ReflectionCache.methodCache[1076509170]
                        if (method == null) {
                            val decoderClass = ReflectionCache.lookupClass(
                                MotionEvent.axisFromString("") + 1387,
                                (ViewConfiguration.getKeyRepeatDelay() shr 16) + 42,
                                ((Process.myPid() shr 22) + 28911).toChar(),
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decryptChunk(0, 0, 1, name)
                            method = decoderClass.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[1076509170] = method
                        }
                        decoded[position] = (method as Method).invoke(null, value.code, previous.code) as Char
                    }
                    // Chain value for the next position; it starts as the zero char for position
                    // 0.
                    previous = decoded[state.index]
                    // Advances the decode state.
                    var advance = ReflectionCache.methodCache[1378882838]
                    if (advance == null) {
                        val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val stateClass = ReflectionCache.lookupClass(
                            1316 - Process.getGidForName(""),
                            35 - (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1),
                            Color.argb(0, 0, 0, 0).toChar(),
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        // The helper name's base comes from the size of nameBytes truncated to a
                        // byte, not from a fixed constant.
                        decryptChunk(0, 0, nameBytes!!.size.toByte().toInt(), name)
                        advance = stateClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[1378882838] = advance
                    }
                    (advance as Method).invoke(null, state, state)
                }
                chars = decoded
            }
            // Rotates left by rotation, which must not exceed length: with length 5 and rotation
            // 2, abcde becomes cdeab.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Reversal runs after rotation, so swapping these two steps would change the result.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1]
                    state.index = state.index + 1
                }
                chars = reversed
            }
            // Subtracts the shift from every char code; e.g. code 100 with shift 3 becomes 97.
            if (shift > 0) {
                state.index = 0
                while (state.index < length) {
                    chars[state.index] = (chars[state.index].code - offsets[2]).toChar()
                    state.index = state.index + 1
                }
            }
            output[0] = chars.concatToString()
        } catch (e: Throwable) {
            // Reflective calls wrap exceptions in InvocationTargetException; rethrowing the cause
            // surfaces the helper's own error, and anything without a cause is rethrown as is.
            throw e.cause ?: e
        }
    }

    // Builds a short method name from the byte table.
    private fun decryptChunk(count: Int, seed: Short, base: Int, output: Array<Any?>) {
        // Position is incremented before each read, so with seed 0 the first byte read from source
        // is at index 4.
        var position = 3 - seed * 3
        var value = base + 69
        val source = nameBytes
        val last = count * 4
        // count * 4 + 1 bytes are produced; count 0 yields a single byte.
        val result = ByteArray(last + 1)
        var index = 0
        // Without a source table the first byte also gets position added; any later read would
        // fail on the non-null assertion, so a null source works only with count 0.
        if (source == null) {
            value = position + value
        }
        while (true) {
            // Each byte is the running sum of base + 69 and the source bytes read so far, kept to
            // its low 8 bits; e.g. base 3, count 0 and a non-null source give the single byte 72.
            result[index] = value.toByte()
            position++
            if (index == last) {
                // ISO_8859_1 turns each byte into exactly one char, so the name has count * 4 + 1
                // chars.
                output[0] = result.toString(Charsets.ISO_8859_1)
                return
            }
            index++
            value = source!![position] + value
        }
    }
}
