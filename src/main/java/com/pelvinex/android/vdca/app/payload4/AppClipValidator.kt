/*
 * Sends a bind-encrypt payload to the configured service and returns the parsed response. validate
 * builds the URL from the environment's base URL and service path. It adds header entries through
 * the RequestHeaders builder's dispatch entry point, using strings from decodeString and a value
 * from signPayload over the path. It then posts the request as JSON through the HttpService.
 * decodeString runs a CharPermuter pass and then rewrites each char from index 4 onward with
 * methods found by reflection and cached in ReflectionCache, and decodeBytes supplies those method
 * names. The companion counters are shared mutable state with no synchronization.
 */
package com.pelvinex.android.vdca.app.payload4

import android.graphics.Color
import android.media.AudioTrack
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.bytes.signPayload
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.HttpService
import com.pelvinex.android.vdca.app.logging3.ApiRequest as RequestHeaders
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.payload6.BindEncryptPayloadRequest
import com.pelvinex.android.vdca.app.payload6.BindEncryptPayloadResponse
import com.pelvinex.android.vdca.app.util.CharPermuter
import java.lang.reflect.Method

/**
 * The constructor arguments go straight to ApiRequestConfig, and this class keeps no instance
 * state of its own.
 */
class AppClipValidator constructor(serviceContext: ServiceContext, configuration: HttpConfiguration) : ApiRequestConfig(serviceContext, configuration) {
    suspend fun validate(request: BindEncryptPayloadRequest): ApiResult<BindEncryptPayloadResponse> {
        // The path is held on its own because it is both appended to the base URL and passed to
        // signPayload.
        val path = "" + environmentConfig.servicePath() + ""
        val httpService: HttpService = dataProvider
        val url = environmentConfig.baseUrl() + path
        val url1 = Endpoint(url)
        // Each array holds a receiver in slot 0, then a decoded string and a value, for one
        // dispatch call.
        val headerArgs = arrayOfNulls<Any>(3)
        val builderArgs = arrayOfNulls<Any>(3)
        val builder = defaultHeaders.newBuilder()
        builderArgs[0] = builder
        val complex = TypedValue.complexToFloat(0)
        val firstName = arrayOfNulls<Any>(1)
        // complexToFloat(0) is 0.0f, so the sign term is 0 and the requested length is 1. The
        // result comes back through firstName[0].
        decodeString("", 1 - (if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1), firstName)
        // intern returns the pooled instance, so equal decoded strings share one String object.
        builderArgs[1] = (firstName[0] as String).intern()
        val secondName = arrayOfNulls<Any>(1)
        decodeString("", 1 - (ViewConfiguration.getEdgeSlop() shr 16), secondName)
        builderArgs[2] = signPayload((secondName[0] as String).intern(), path)
        // Header entries are added through the builder's generated dispatcher
        val builder1 = RequestHeaders.Builder.dispatch(builderArgs, -729292744, 729292744, System.identityHashCode(builder)) as RequestHeaders.Builder
        // The second entry goes onto the builder returned by the first dispatch call, and that
        // builder's identity hash is passed along with it.
        headerArgs[0] = builder1
        val thirdName = arrayOfNulls<Any>(1)
        decodeString("", 1 - (ViewConfiguration.getScrollBarFadeDuration() shr 16), thirdName)
        headerArgs[1] = (thirdName[0] as String).intern()
        headerArgs[2] = environmentConfig.clientHeaderValue()
        val headers = (RequestHeaders.Builder.dispatch(headerArgs, -729292744, 729292744, System.identityHashCode(builder1)) as RequestHeaders.Builder).build()

        // Gson writes the body with HTML escaping off, so characters such as < > = stay literal.
        // The anonymous TypeToken keeps the response type for parsing.
        val result = httpService.executeForm<BindEncryptPayloadResponse>(
                url1,
                headers,
                Content2(
                        GsonBuilder().disableHtmlEscaping().create().toJson(request)
                ),
                object : TypeToken<BindEncryptPayloadResponse>() {}.type)
        val callCount = callCountA + 41
        callCountB = callCount % 128
        if (callCount % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    companion object {
        /**
         * These are the source bytes that decodeBytes sums into method names.
         */
        private val nameBytes: ByteArray = byteArrayOf()

        private const val NAME_SEED: Int = 221

        /**
         * decodeCountA and decodeCountB are rewritten mod 128 on each decodeString call, and no
         * decoded output depends on them.
         */
        private var decodeCountA: Int = 0

        private var decodeCountB: Int = 1

        private var callCountA: Int = 0

        private var callCountB: Int = 1

        /**
         * key is xored with a fixed constant before CharPermuter.permute, and it is passed
         * unchanged as the third argument of the per-char method.
         */
        private val key: Long = 3882249336346651583L

        /** Decodes an obfuscated string constant and stores it in `out[0]`. */
        private fun decodeString(
                encoded: String?,
                length: Int,
                out: Array<Any?>
        ) {
            var counter = decodeCountB
            val step = counter + 23
            decodeCountA = step % 128
            val chars: CharArray?
            if (encoded != null) {
                counter += 45
                decodeCountA = counter % 128
                chars = encoded.toCharArray()
                decodeCountA = (decodeCountB + 29) % 128
            } else {
                chars = null
            }
            // Nothing in the loop body changes state.position directly, so the loop relies on the
            // second reflective call to advance it.
            val state = CharPermuter()
            val decoded = CharPermuter.permute(key xor 0x5cfb41d05d94ffa8L, chars, length)
            // Indexes 0 to 3 are never rewritten. They act as a four-char prefix that is mixed
            // into later chars and dropped from the result.
            state.position = 4
            decodeCountB = (decodeCountA + 63) % 128
            while (state.position < decoded.size) {
                state.offset = state.position - 4
                val position = state.position
                // For example, at position 6 the char is xored with decoded[2], and offset is 2.
                val mixed = (decoded[state.position].code xor decoded[state.position % 4].code).toLong()
                val offset = state.offset.toLong()
                val currentKey = key
                val value = try {
                    // The method is looked up only while the cache has no entry under this fixed
                    // key. Later iterations and calls reuse it.
                    var method = ReflectionCache.cache[-1580678376]
                    if (method == null) {
                        val classId = 796 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                        val classSize = 35 - KeyEvent.keyCodeFromString("")
                        val minVolume = AudioTrack.getMinVolume()
                        // The class id, size and char tag are built from platform calls before
                        // loadClass resolves the target.
                        val target = ReflectionCache.loadClass(
                                classId,
                                classSize,
                                ((if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 13331).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second = (first - 1).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        // first is 0 and second is -1, so count is 0. decodeBytes then gets size 1
                        // and returns after its first byte, without reading nameBytes.
                        decodeBytes(first.toShort(), second.toInt(), (second + 1).toByte(), nameOut)
                        // The method takes three primitive longs, matching the mixed, offset and
                        // key values passed to it.
                        method = target.getMethod(
                                nameOut[0] as String,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType
                        )
                        ReflectionCache.cache[-1580678376] = method
                    }
                    (method as Method).invoke(null, mixed, offset, currentKey) as Char
                } catch (e: Throwable) {
                    // This unwraps InvocationTargetException, so the caller sees the reflected
                    // method's own exception.
                    throw e.cause ?: e
                }
                decoded[position] = value
                try {
                    var method = ReflectionCache.cache[-158238883]
                    if (method == null) {
                        val target = ReflectionCache.loadClass(
                                Color.blue(0) + 1784,
                                ExpandableListView.getPackedPositionGroup(0L) + 36,
                                (-1 - MotionEvent.axisFromString("")).toChar()
                        ) as Class<*>
                        // 3 and 221 is 1, so first is 1, second is -1 and count is 0. The result
                        // is again a one-byte name, but it starts from a different value than the
                        // first lookup.
                        val first = (3 and NAME_SEED).toByte()
                        val second = (-first).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeBytes(first.toShort(), second.toInt(), (second + 1).toByte(), nameOut)
                        // This method takes two Object parameters and is invoked statically, with
                        // state passed in both positions.
                        method = target.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache[-158238883] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The result drops the four prefix chars, so decoded must hold at least four chars.
            out[0] = String(decoded, 4, decoded.size - 4)
        }

        /** Builds a string from the running sum of [nameBytes] and stores it in `out[0]`. */
        private fun decodeBytes(
                start: Short,
                offset: Int,
                count: Byte,
                out: Array<Any?>
        ) {
            val source = nameBytes
            // Byte k is 116 - start plus the sum of k nameBytes entries starting at offset + 5,
            // since index is incremented before each read.
            var value = 116 - start
            var index = offset + 4
            // count 0 gives a one-byte result.
            val size = count * 3 + 1
            val result = ByteArray(size)
            var written: Int
            if (source == null) {
                value += index
                written = 0
            } else {
                written = 0
            }
            while (true) {
                index++
                val next = written + 1
                // toByte keeps only the low eight bits, so running sums past 127 wrap.
                result[written] = value.toByte()
                if (next == size) {
                    // Each byte maps to the char with the same low eight bits
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                value += source[index]
                written = next
            }
        }
    }
}
