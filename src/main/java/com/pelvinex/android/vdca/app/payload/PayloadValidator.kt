/*
 * Sends a payload-validation request and builds two of its header strings at run time.
 * validatePayload builds the endpoint from environmentConfig and fills a three-slot argument array
 * with the header builder, a header name and a signature over the request path.
 * ApiRequest.Builder.addHeader turns that array into a request. The request object is then
 * encrypted and posted through dataProvider, and the encrypted reply is mapped to
 * ValidatePayloadResponse. The companion's decode turns a string and an integer key into a new
 * string using helper methods it resolves by reflection and caches in ReflectionCache.methods,
 * with readMethodName building the helpers' names; decode reads and writes mixState and
 * mixCounter, which every call shares.
 */
package com.pelvinex.android.vdca.app.payload

import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.device.BaseEncDataModel
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.android.vdca.app.payload5.ValidatePayloadRequest
import com.pelvinex.android.vdca.app.payload5.ValidatePayloadResponse
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import com.pelvinex.android.vdca.app.bytes.encryptValue
import com.pelvinex.android.vdca.app.bytes.mapResult
import com.pelvinex.android.vdca.app.bytes.signPayload

/**
 * Uses environmentConfig, defaultHeaders and dataProvider, which this class takes from
 * ApiRequestConfig; the service context and HTTP configuration are passed to it unchanged.
 */
class PayloadValidator(
    serviceContext: ServiceContext,
    config: HttpConfiguration
) : ApiRequestConfig(serviceContext, config) {

    /**
     * Nothing here catches exceptions, so a failure thrown by decode, the reflected helpers or the
     * transport leaves this suspend call; otherwise the caller gets whatever mapResult builds from
     * the raw result.
     */
    suspend fun validatePayload(request: ValidatePayloadRequest): ApiResult<ValidatePayloadResponse> {
        // addHeader receives this array by position: the builder at 0, the header name at 1 and
        // the signature at 2, so the slot order must stay as written.
        val args = arrayOfNulls<Any>(3)
        // The path is kept apart from uri because the signature in args[2] is computed over the
        // path alone; for example apiPath "/v1" and appId "42" give "/v1/apps/42/validatePayload".
        val path = "${environmentConfig.apiPath()}/apps/${environmentConfig.appId()}/validatePayload"
        val uri = environmentConfig.baseUrl() + path
        val endpoint = Endpoint(uri)

        // The same builder object is stored in args[0] and used for identityHashCode in the
        // addHeader call, so both must refer to it.
        val builder = defaultHeaders.newBuilder()
        args[0] = builder
        val headerOut = arrayOfNulls<Any>(1)
        // decode either fills headerOut[0] with a String or throws, so the cast on the next line
        // only ever sees decoded text.
        decode("", TextUtils.getOffsetBefore("", 0) + 45553, headerOut)
        // If the decoded name is empty, the signed_request_header string resource supplies the
        // header name instead.
        args[1] = (headerOut[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.signed_request_header) }
        val signatureOut = arrayOfNulls<Any>(1)
        // The signing input is decoded with its own key, and signPayload receives it together with
        // the path.
        decode("", TextUtils.indexOf("", '0') + 26850, signatureOut)
        args[2] = signPayload((signatureOut[0] as String).intern(), path)

        // The return value of addHeader is cast back to ApiRequest.Builder before build is called,
        // so any other return type would raise ClassCastException here.
        val apiRequest = (ApiRequest.Builder.addHeader(
            args,
            -729292744,
            729292744,
            System.identityHashCode(builder)
        ) as ApiRequest.Builder).build()
        // The anonymous TypeToken subclass keeps BaseEncDataModel's type available at run time for
        // Gson, while encryptValue turns the request into the body that is sent.
        val result = dataProvider.executeForm<BaseEncDataModel>(
            endpoint,
            apiRequest,
            encryptValue(request),
            object : TypeToken<BaseEncDataModel>() {}.type
        )
        // The class literal tells mapResult which response type to build from the encrypted
        // envelope.
        return mapResult(result, ValidatePayloadResponse::class.java)
    }

    companion object {
        /**
         * Source bytes for readMethodName; they are indexed only when a requested name is longer
         * than one byte.
         */
        private val methodNameData: ByteArray? = byteArrayOf()
        /**
         * These two counters persist across calls and are updated on entry to decode, once per
         * character and on a successful exit, so the branch a call takes depends on the calls
         * before it.
         */
        private var mixCounter = 0
        private var mixState = 1
        /**
         * decodeSeed is combined with a different constant in each branch of decode: it is part of
         * the divisor when step is even and part of the xor mask when step is odd.
         */
        private val decodeSeed = -5387716845107926075L

        /** Decodes an obfuscated string into out[0] using reflectively resolved helper methods. */
        private fun decode(encoded: String, key: Int, out: Array<Any?>) {
            // mixCounter is set only here and at exit, so step = mixCounter + 5 is the same for
            // every character in one call, and all characters go through the same branch. For
            // example, mixState 1 gives mixCounter 108 and step 113, which is odd, so the xor
            // branch runs.
            val entry = mixState + 107
            mixCounter = entry % 128
            val chars = encoded.toCharArray()
            val state = DecodeState4()
            state.key = key
            val length = chars.size
            // The first pass fills values with one long per input char, and the second pass turns
            // those longs into chars.
            val values = LongArray(length)
            state.index = 0
            var failure: Throwable? = null
            // Nothing in this loop increments state.index; the index moves only through the
            // reflected advance helper, and the loop ends when it reaches the char count.
            while (state.index < chars.size) {
                val step = mixCounter + 5
                mixState = step % 128
                val position = state.index
                val ch = chars[state.index]
                if (step % 2 == 0) {
                    val mixed: Long = try {
                        val readArgs = arrayOf<Any?>(ch.code, state, state)
                        // The read helper is resolved once and cached under a fixed key. The odd
                        // branch uses the same key, so whichever branch runs first fills the
                        // entry, and later characters and calls reuse the cached Method.
                        var method = ReflectionCache.methods[-1316029800]
                        if (method == null) {
                            val keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            // ReflectionCache.loadClass finds the owner class from three values
                            // computed from framework calls, and readMethodName, with second set
                            // to 0, supplies the method name; the signature looked up is (int,
                            // Object, Object).
                            val owner = ReflectionCache.loadClass(
                                312 - Color.alpha(0),
                                35 - keyTimeout.compareTo(0L),
                                (27612 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            val nameOut = arrayOfNulls<Any>(1)
                            readMethodName(first.toInt(), second.toInt(), (second - 1).toByte(), nameOut)
                            method = owner.getMethod(
                                nameOut[0] as String,
                                Integer.TYPE,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.methods[-1316029800] = method
                        }
                        (method as Method).invoke(null, *readArgs) as Long
                    } catch (t: Throwable) {
                        // Any throwable stops the pass and is rethrown after the loops. This
                        // includes an InvocationTargetException from invoke and a
                        // ClassCastException from the Long cast.
                        failure = t
                        break
                    }
                    // The long is stored at position, which was captured before any helper ran,
                    // because the helpers receive state and may change state.index.
                    values[position] = mixed / (decodeSeed + 702647225936058068L)
                    try {
                        val advanceArgs = arrayOf<Any?>(state, state)
                        // The advance helper receives only the state, passed twice, and its return
                        // is ignored; its effect on state.index is what moves the loop forward.
                        var method = ReflectionCache.methods[-1786619497]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                View.getDefaultSize(0, 0) + 1855,
                                TextUtils.lastIndexOf("", '0', 0, 0) + 36,
                                (View.resolveSize(0, 0) + 27146).toChar()
                            ) as Class<*>
                            val first: Byte = 1
                            val second = (first - 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            readMethodName(first.toInt(), second.toInt(), (second - 1).toByte(), nameOut)
                            method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods[-1786619497] = method
                        }
                        (method as Method).invoke(null, *advanceArgs)
                    } catch (t: Throwable) {
                        failure = t
                        break
                    }
                } else {
                    // The odd branch repeats the same read and advance steps with the same cache
                    // keys and method signatures but different class-locating expressions, and it
                    // combines the result with xor instead of division.
                    val mixed: Long = try {
                        val readArgs = arrayOf<Any?>(ch.code, state, state)
                        var method = ReflectionCache.methods[-1316029800]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                (ViewConfiguration.getKeyRepeatDelay() shr 16) + 312,
                                34 - Color.blue(0),
                                (MotionEvent.axisFromString("") + 27613).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            val nameOut = arrayOfNulls<Any>(1)
                            readMethodName(first.toInt(), second.toInt(), (second - 1).toByte(), nameOut)
                            method = owner.getMethod(
                                nameOut[0] as String,
                                Integer.TYPE,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.methods[-1316029800] = method
                        }
                        (method as Method).invoke(null, *readArgs) as Long
                    } catch (t: Throwable) {
                        failure = t
                        break
                    }
                    values[position] = mixed xor (decodeSeed xor 0x9c04dede05516d4L)
                    try {
                        val advanceArgs = arrayOf<Any?>(state, state)
                        var method = ReflectionCache.methods[-1786619497]
                        if (method == null) {
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val complexValue = TypedValue.complexToFloat(0)
                            val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val frictionSign = if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1
                            val complexSign = if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1
                            val owner = ReflectionCache.loadClass(
                                frictionSign + 1854,
                                complexSign + 35,
                                (27147 - zoomTimeout.compareTo(0L)).toChar()
                            ) as Class<*>
                            val first: Byte = 1
                            val second = (first - 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            readMethodName(first.toInt(), second.toInt(), (second - 1).toByte(), nameOut)
                            method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods[-1786619497] = method
                        }
                        (method as Method).invoke(null, *advanceArgs)
                    } catch (t: Throwable) {
                        failure = t
                        break
                    }
                }
            }
            // The second pass runs only if the first pass finished without a failure; it resets
            // state.index and again depends on the advance helper to step through values.
            if (failure == null) {
                val decoded = CharArray(length)
                state.index = 0
                while (state.index < chars.size) {
                    // Each long is narrowed to Int and then to Char, so only its low 16 bits
                    // survive.
                    decoded[state.index] = values[state.index].toInt().toChar()
                    try {
                        val advanceArgs = arrayOf<Any?>(state, state)
                        var method = ReflectionCache.methods[-1786619497]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                1855 - TextUtils.indexOf("", ""),
                                TextUtils.indexOf("", '0', 0, 0) + 36,
                                (View.MeasureSpec.getMode(0) + 27146).toChar()
                            ) as Class<*>
                            val first: Byte = 1
                            val second = (first - 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            readMethodName(first.toInt(), second.toInt(), (second - 1).toByte(), nameOut)
                            method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods[-1786619497] = method
                        }
                        (method as Method).invoke(null, *advanceArgs)
                    } catch (t: Throwable) {
                        failure = t
                        break
                    }
                }
                if (failure == null) {
                    val text = String(decoded)
                    // The counters get this final update only on success; after a failure they
                    // keep the values from entry and the last step.
                    val exit = mixState + 55
                    mixCounter = exit % 128
                    out[0] = text
                    return
                }
            }
            // If the failure has a cause, such as the exception that Method.invoke wraps in
            // InvocationTargetException, the cause is thrown instead, so callers see the helper's
            // own exception.
            val error = failure!!
            val cause = error.cause
            if (cause != null) {
                throw cause
            }
            throw error
        }

        /** Builds the name of a reflected helper method from methodNameData into out[0]. */
        private fun readMethodName(first: Int, second: Int, offset: Byte, out: Array<Any?>) {
            // second sets the name length: the buffer holds 1 - 2*second bytes, and the loop stops
            // once index reaches -2*second. Every caller here passes second as 0, so one byte is
            // written and returned without reading data.
            val doubled = second * 2
            var value = 105 - first * 3
            var position = offset + 4
            val data = methodNameData
            val result = ByteArray(1 - doubled)
            val last = 0 - doubled
            var index: Int
            // When methodNameData is null, the starting value is replaced by one derived from
            // position and last; otherwise the value computed from first is kept.
            if (data == null) {
                index = 0
                value = position + -last
            } else {
                index = 0
            }
            // Each round advances position and stores the current value. For a longer name, it
            // then subtracts the next data byte to get the value that follows.
            while (true) {
                position++
                result[index] = value.toByte()
                val next = index + 1
                if (index == last) {
                    // ISO-8859-1 maps each byte to exactly one char, so the name has as many chars
                    // as the buffer has bytes.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                // position was incremented at the top of the round, so the first byte read is at
                // offset + 5; the !! throws if methodNameData is null and more than one byte is
                // needed.
                val current = data!![position]
                index = next
                value += -current
            }
        }
    }
}
