/*
 * Sends a card verification request as JSON to a validation resource and returns the API result
 * without a payload. fetch calls verifyCard, which calls verifyCardHelper. The helper logs the
 * request, builds the endpoint from the environment configuration and decodes a four-character
 * string from lookupChars. It then passes that string to buildHttpRequest and runs the call
 * through dataProvider. Decoding calls static methods found by reflection, and each is cached in
 * ReflectionCache.methodCache under a fixed key, so the lookup runs only the first time. The
 * companion's counters and tables are static, so every instance shares them.
 */
package com.pelvinex.android.vdca.app.pin

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.fetch.SuspendFetcher
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.VerifyCardRequest
import java.lang.reflect.Method
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest

/**
 * The constructor arguments go unchanged to ApiRequestConfig, and as a SuspendFetcher it turns a
 * VerifyCardRequest into an ApiResult<Unit>.
 */
internal class VerifyCardUseCase(serviceContext: ServiceContext, httpConfiguration: HttpConfiguration) :
    ApiRequestConfig(serviceContext, httpConfiguration), SuspendFetcher<VerifyCardRequest, Unit> {

    companion object {
        private var decodedOffset = 250

        /**
         * Written only by decodeLookupString, each time reduced modulo 128, so it stays in 0..127;
         * with callCounterB at 1 the first step stores 20.
         */
        private var callCounterA = 0

        private var callCounterB = 1

        /**
         * Updated by fetch, verifyCard and verifyCardHelper, always modulo 128; with stateB at 1,
         * fetch first sets this to 78.
         */
        private var stateA = 0

        private var stateB = 1

        /**
         * Source characters for decodeLookupString; while empty, every decode yields an empty
         * string without any reflective call.
         */
        private var lookupChars = CharArray(0)

        /**
         * Passed unchanged as the third argument of the mixing method for every decoded character.
         */
        private var lookupSeed = 737543397706898283L

        private var decodedBytes: ByteArray? = ByteArray(0)

        /**
         * Builds count * 2 + 1 bytes, starting from base + 107 and subtracting each following
         * decodedBytes entry from a running value, beginning at index start + 5. Every caller
         * passes start -1 and count 0, so length is 1 and only the first byte is written before
         * returning.
         */
        private fun decodeLookupName(start: Int, count: Int, base: Short, out: Array<Any?>) {
            var index = start + 4
            val bytes = decodedBytes
            val length = count * 2 + 1
            var value = base + 107
            val result = ByteArray(length)
            var position: Int
            if (bytes == null) {
                position = 0
                value = -index + value
            } else {
                position = 0
            }
            while (true) {
                result[position] = value.toByte()
                if (++position == length) {
                    // The two-argument String constructor with hibyte 0 maps each byte to a char
                    // in 0..255.
                    out[0] = java.lang.String(result, 0).toString()
                    return
                }
                index++
                value = -bytes!![index] + value
            }
        }

        /**
         * Decodes [length] characters of [lookupChars] starting at [offset] through methods
         * that are looked up by reflection and cached, and stores the result in `out[0]`.
         */
        private fun decodeLookupString(seed: Char, offset: Int, length: Int, out: Array<Any?>) {
            if (lookupChars.isEmpty()) { out[0] = ""; return }
            // The loops below never advance holder.index themselves; the method invoked with
            // (holder, holder) must move it, or the loops do not end.
            val holder = IndexHolder()
            val values = LongArray(length)
            holder.index = 0
            var counter = callCounterB + 19
            callCounterA = counter % 128
            while (holder.index < length) {
                val position = holder.index
                // offset + length must stay within lookupChars, otherwise this read throws
                // ArrayIndexOutOfBoundsException.
                val encoded = lookupChars[offset + holder.index]
                val key = try {
                    val args = arrayOf<Any?>(encoded.code)
                    // On a cache miss the class is loaded and the method name built; later calls
                    // use the cached Method directly.
                    var method = ReflectionCache.methodCache[982565968]
                    if (method == null) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        // The sign of the scroll friction becomes -1, 0 or 1 and is added to 694,
                        // so a positive friction gives 695.
                        val type = ReflectionCache.loadClass(
                            (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 694,
                            View.MeasureSpec.makeMeasureSpec(0, 0) + 33,
                            ((ViewConfiguration.getScrollBarSize() shr 8) + 8571).toChar()
                        ) as Class<*>
                        val first: Byte = -1
                        val second = (first + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeLookupName(first.toInt(), second.toInt(), second.toShort(), name)
                        method = type.getMethod(name[0] as String, Int::class.java)
                        ReflectionCache.methodCache[982565968] = method
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    // Reflection wraps thrown exceptions in InvocationTargetException, so
                    // rethrowing the cause passes the original exception on to the caller.
                    throw e.cause ?: e
                }
                val index = holder.index.toLong()
                val seedValue = lookupSeed
                val mixed = try {
                    // Mixes the first key with the character position, lookupSeed and the seed
                    // character code.
                    val args = arrayOf<Any?>(key, index, seedValue, seed.code)
                    var method = ReflectionCache.methodCache[-1144030592]
                    if (method == null) {
                        val uptimeMillis = SystemClock.uptimeMillis()
                        // A positive uptime subtracts 1, giving class id 414.
                        val classId = 415 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)
                        val classKey = 34 - ExpandableListView.getPackedPositionChild(0L)
                        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        val type = ReflectionCache.loadClass(
                            classId,
                            classKey,
                            ((if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 32579).toChar()
                        ) as Class<*>
                        val first: Byte = -1
                        val second = (first + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeLookupName(first.toInt(), second.toInt(), (second + 1).toShort(), name)
                        method = type.getMethod(
                            name[0] as String,
                            Long::class.java,
                            Long::class.java,
                            Long::class.java,
                            Int::class.java
                        )
                        ReflectionCache.methodCache[-1144030592] = method
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Stored under the position captured before the advance call below, so a moved
                // index cannot misplace the value.
                values[position] = mixed
                try {
                    val args = arrayOf<Any?>(holder, holder)
                    var method = ReflectionCache.methodCache[997724515]
                    if (method == null) {
                        val classId = 1143 - View.resolveSize(0, 0)
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val type = ReflectionCache.loadClass(
                            classId,
                            36 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                            (View.MeasureSpec.getMode(0) + 24942).toChar()
                        ) as Class<*>
                        val first: Byte = -1
                        val second = (first + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeLookupName(first.toInt(), second.toInt(), (second.toInt() or 6).toShort(), name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[997724515] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The second pass resets the shared index and turns each mixed long into a char,
            // keeping only its low 16 bits.
            val chars = CharArray(length)
            holder.index = 0
            while (holder.index < length) {
                // The counter is recomputed from callCounterB for every character, so callCounterA
                // ends at (callCounterB + 109) % 128.
                counter = callCounterB + 109
                callCounterA = counter % 128
                if (counter % 2 != 0) {
                    chars[holder.index] = values[holder.index].toInt().toChar()
                    try {
                        val args = arrayOf<Any?>(holder, holder)
                        var method = ReflectionCache.methodCache[997724515]
                        if (method == null) {
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val minVolume = AudioTrack.getMinVolume()
                            val type = ReflectionCache.loadClass(
                                1144 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1),
                                35 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                (24942 - Color.alpha(0)).toChar()
                            ) as Class<*>
                            val first: Byte = -1
                            val second = (first + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeLookupName(first.toInt(), second.toInt(), (second.toInt() or 6).toShort(), name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[997724515] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    throw NullPointerException()
                }
                chars[holder.index] = values[holder.index].toInt().toChar()
                try {
                    val args = arrayOf<Any?>(holder, holder)
                    var method = ReflectionCache.methodCache[997724515]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            TextUtils.getOffsetBefore("", 0) + 1143,
                            ImageFormat.getBitsPerPixel(0) + 36,
                            (Process.getGidForName("") + 24943).toChar()
                        ) as Class<*>
                        val first: Byte = -1
                        val second = (first + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeLookupName(first.toInt(), second.toInt(), (second.toInt() or 6).toShort(), name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[997724515] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // callCounterB is updated only after the whole string has been built.
            val result = String(chars)
            counter = callCounterA + 97
            callCounterB = counter % 128
            out[0] = result
        }
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun fetch(arg: VerifyCardRequest): ApiResult<Unit> {
        // Updates the shared state counters around the call, and each value stays in 0..127.
        var counter = stateB + 77
        stateA = counter % 128
        // The cast is a no-op because the parameter already has this type.
        val result = verifyCard(arg as VerifyCardRequest)
        counter = stateA + 95
        stateB = counter % 128
        if (counter % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * Public entry that updates stateA before and after delegating to the helper.
     */
    suspend fun verifyCard(verifyCardRequest: VerifyCardRequest): ApiResult<Unit> {
        stateA = (stateB + 67) % 128
        val result = verifyCardHelper(verifyCardRequest)
        stateA = (stateB + 89) % 128
        return result
    }

    private suspend fun verifyCardHelper(verifyCardRequest: VerifyCardRequest): ApiResult<Unit> {
        // The log uses sorted JSON, while the body below uses GsonHelper.toJson of the same
        // request, so their field order can differ.
        HttpLogger.log("veryfyCardRequest = " + GsonHelper.toSortedJson(verifyCardRequest))
        // With servicePath "svc" and appId "a1" this is "/svc/apps/a1/resources/validation",
        // appended directly to baseUrl, so a base ending in "/" gives a double slash.
        val endPoint = "/${environmentConfig.servicePath()}/apps/${environmentConfig.appId()}/resources/validation"
        val apiEndpoint = Endpoint(environmentConfig.baseUrl().plus(endPoint))
        val content = Content2(GsonHelper.toJson(verifyCardRequest))
        val provider = dataProvider
        // The maximum fling velocity shifted right by 16 is 0 for any value below 65536, and the
        // seed char is then 24955.
        val seedChar = (24955 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar()
        // axisFromString returns -1 for an unknown name, so the offset is 0.
        val offset = MotionEvent.axisFromString("") + 1
        // getDefaultSize(0, 0) returns 0 for an unspecified spec, so four characters are decoded.
        val length = 4 - View.getDefaultSize(0, 0)
        val decoded = arrayOfNulls<Any>(1)
        decodeLookupString(seedChar, offset, length, decoded)
        // The decoded string is interned and becomes the first argument of buildHttpRequest, with
        // the JSON body passed as body.
        val request = buildHttpRequest((decoded[0] as String).intern(), "", body = content.body)
        // The anonymous TypeToken subclass keeps Unit as the runtime type for reading the
        // response.
        val type = object : TypeToken<Unit>() {}.type
        val result = provider.executeForm<Unit>(apiEndpoint, request, content, type)
        // The result is returned unchanged; only the shared state is updated here.
        stateA = (stateB + 123) % 128
        return result
    }

}
