/*
 * Validates a step-up request, asks a VTD generation service for a payload, and reports the
 * outcome through both a returned Bundle and the request's callback. On success the response
 * payload is written into the Bundle. Empty inputs or an error or status response leave the Bundle
 * empty and send the callback a mapped error instead. The error branches log a message that the
 * companion's decode builds at call time. decode maps input through a character table and a key,
 * both produced by methods found by reflection and cached in ReflectionCache under fixed integer
 * ids.
 */
package com.pelvinex.android.vdca.app.stepup3

import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.chain.BundleStrings
import com.pelvinex.android.vdca.app.errormap.ErrorMapper
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.sync.ErrorCode
import com.pelvinex.android.vdca.app.sync.StepUpRequest2
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.android.vdca.app.vtd.ServiceType
import com.pelvinex.android.vdca.app.vtd.VtdGenerator as VtdGenerationService
import com.pelvinex.android.vdca.app.vtd.VtdServices
import com.pelvinex.mobileEnablement.mep3dsStepUpService.model.VTDGenerationRequest
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Returns a Bundle that either carries the generated payload or is empty; in the shown code the
 * callback is notified only on failure paths.
 */
internal class VtdGenerator: BundleProcessor<StepUpRequest2> {

    override suspend fun processBundle(request: StepUpRequest2, bundle: Bundle): Bundle {
        val result = Bundle()
        // The service is created before validation, so it exists even for requests rejected below;
        // a different runtime type fails this cast.
        val vtdGenerator = VtdServices.create(ServiceType.VTD_GENERATION) as VtdGenerationService

        // The payload is checked before the event type, so a request with both empty reports only
        // EmptyEncryptPayload.
        if (request.encPayload.isEmpty()) {
            return result.also {
                request.callback.notify(ErrorMapper.toErrorResult(ErrorCode.EmptyEncryptPayload))
            }
        }

        if (request.eventType.isEmpty()) {
            return result.also {
                request.callback.notify(ErrorMapper.toErrorResult(ErrorCode.EmptyEventType))
            }
        }

        val response = vtdGenerator.generate(
            VTDGenerationRequest(request.encPayload, request.eventType)
        )

        // Only SuccessResult fills the Bundle; ErrorResult passes its error detail to the mapper,
        // while StatusResult is mapped without detail.
        when (response) {
            is ApiResult.SuccessResult -> {
                // The key under which the payload is stored is chosen inside BundleStrings.
                BundleStrings.putKeyedString(result, response.body.payload)
            }
            is ApiResult.ErrorResult -> {
                // The log text is decoded on each call and interned before logging.
                HttpLogger.log(decode(null, "", null, TextUtils.getCapsMode("", 0, 0) + 127).intern())
                request.callback.notify(
                    ErrorMapper.toErrorResult(ErrorCode.APIError, response.error)
                )
            }
            is ApiResult.StatusResult -> {
                HttpLogger.log(decode(null, "", null, 127 - TextUtils.getOffsetBefore("", 0)).intern())
                request.callback.notify(ErrorMapper.toErrorResult(ErrorCode.APIError))
            }
        }
       // The same Bundle instance is returned on every path, filled only on success.
       return result
    }

    private companion object {
        /**
         * nameTable supplies the byte deltas that methodName adds between characters; alphabet is
         * mapped entry by entry into decode's table.
         */
        private val nameTable: ByteArray = byteArrayOf()
        private val alphabet: CharArray = charArrayOf()
        /**
         * keySeed goes through a reflected method, and decode subtracts the resulting Int from
         * every output character.
         */
        private val keySeed: Int = 1445548154
        private val useCharInput: Boolean = true
        /**
         * These flags choose decode's branch; useByteInput is tested first, so the other branches
         * run only when it is false.
         */
        private val useByteInput: Boolean = true

        /**
         * Decodes an obfuscated string. Each source element is read back to front and mapped
         * through the alphabet, shifted by [offset] and the key resolved at runtime.
         */
        private fun decode(codes: IntArray?, encoded: String?, encodedChars: String?, offset: Int): String {
            // chars is derived before the early return, so it is computed even when decode returns
            // at once.
            val chars = encodedChars?.toCharArray()
            if (encoded == "") return ""
            val bytes = encoded?.let { (it as java.lang.String).getBytes("") }
            val range = IndexRange()

            // The table is rebuilt on every call; only the reflected Method lookups are cached
            // between calls.
            val table = CharArray(alphabet.size)
            for (i in alphabet.indices) {
                table[i] = invokeUnwrapped {
                    // The Method is resolved once and then reused from the cache under this id;
                    // resolveClass gets three arguments computed from platform calls.
                    val method = ReflectionCache.cache[844744935] as Method? ?: run {
                        val type = ReflectionCache.resolveClass(
                            View.resolveSize(0, 0) + 1570,
                            36 - Color.green(0),
                            (2973 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar()
                        ) as Class<*>
                        val one: Byte = 1
                        val zero = (one - 1).toByte()
                        type.getMethod(methodName(one.toShort(), zero.toShort(), zero), Int::class.javaPrimitiveType)
                            .also { ReflectionCache.cache[844744935] = it }
                    }
                    method.invoke(null, alphabet[i].code) as Char
                }
            }

            // The key is recomputed on every decode call through a second cached Method.
            val key = invokeUnwrapped {
                val method = ReflectionCache.cache[843897544] as Method? ?: run {
                    val first = Gravity.getAbsoluteGravity(0, 0) + 1641
                    val second = (ViewConfiguration.getJumpTapTimeout() shr 16) + 35
                    val elapsed = SystemClock.elapsedRealtimeNanos()
                    val type = ReflectionCache.resolveClass(first, second, (elapsed.sign + 499).toChar()) as Class<*>
                    val zero: Byte = 0
                    type.getMethod(methodName(zero.toShort(), zero.toShort(), zero), Int::class.javaPrimitiveType)
                        .also { ReflectionCache.cache[843897544] = it }
                }
                method.invoke(null, keySeed) as Int
            }

            // Characters are read from last to first, so out[0] comes from bytes[n-1]; with n = 3,
            // index 0 reads bytes[2].
            if (useByteInput) {
                range.length = bytes!!.size
                val out = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    // Bytes are signed, so offset is added to a value that may be negative; with
                    // offset 127 and byte -5 the table index is 122.
                    out[range.index] = (table[bytes[range.length - 1 - range.index] + offset].code - key).toChar()
                    // The index is advanced only through advance, so this loop ends only if that
                    // reflected call moves range.index forward.
                    advance(range)
                }
                return String(out)
            }

            // The int-code branch subtracts offset instead of adding it, and it increments the
            // index directly.
            if (!useCharInput) {
                range.length = codes!!.size
                val out = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    out[range.index] = (table[codes[range.length - 1 - range.index] - offset].code - key).toChar()
                    range.index++
                }
                return String(out)
            }

            range.length = chars!!.size
            val out = CharArray(range.length)
            range.index = 0
            while (range.index < range.length) {
                out[range.index] = (table[chars[range.length - 1 - range.index].code - offset].code - key).toChar()
                advance(range)
            }
            return String(out)
        }

        // Moves the range to its next position through a method resolved at runtime.
        private fun advance(range: IndexRange) {
            invokeUnwrapped {
                // The resolved Method is static and receives the same range as both of its
                // arguments.
                val method = ReflectionCache.cache[-1148378032] as Method? ?: run {
                    val first = 68 - TextUtils.indexOf("", '0', 0, 0)
                    val second = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 34
                    val timeout = ViewConfiguration.getZoomControlsTimeout()
                    (ReflectionCache.resolveClass(first, second, (timeout.sign + 52706).toChar()) as Class<*>)
                        .getMethod("", Any::class.java, Any::class.java)
                        .also { ReflectionCache.cache[-1148378032] = it }
                }
                method.invoke(null, range, range)
            }
        }

        // Builds a method name from the name table; each byte becomes one char with a zero high byte.
        private fun methodName(first: Short, second: Short, third: Byte): String {
            // value starts at first * 54 + 67; with second = 0, last is 0, so the loop writes one
            // byte and returns before reading nameTable.
            var value = first * 54 + 67
            val last = second * 2
            // position is incremented before each read, so with third = 0 the first delta comes
            // from nameTable[4].
            var position = 3 - third * 3
            val out = ByteArray(last + 1)
            var i = 0
            while (true) {
                position++
                out[i] = value.toByte()
                if (i == last) {
                    // Masking with 0xff maps bytes above 127 to chars 128 to 255 instead of
                    // negative codes.
                    return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                }
                i++
                value += nameTable[position]
            }
        }

        // Reflection failures are rethrown as their underlying cause when there is one.
        private inline fun <T> invokeUnwrapped(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                // The cause is rethrown when there is one, so a failure inside an invoked method
                // surfaces as its own exception.
                throw e.cause ?: e
            }
    }
}
