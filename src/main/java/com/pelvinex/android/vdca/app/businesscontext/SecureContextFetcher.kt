/*
 * Builds the secure business context endpoint from the configured appId and baseUrl, stamps the
 * request with that appId, runs it through encryptValue, and sends it with
 * dataProvider.executeForm, parsing the reply with the type from BusinessContextTypeToken. The
 * first argument to buildHttpRequest is produced at call time by decodeString. decodeString shifts
 * each character, transforms it through a routine looked up by reflection, and then may rotate and
 * reverse the result. The reflected methods are cached in RuntimeLoader.methods under fixed
 * integer keys, and decodeName builds their names from nameBytes. The companion counters are
 * unsynchronized statics shared by every instance, and they are advanced modulo 128 on each call.
 */
package com.pelvinex.android.vdca.app.businesscontext

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.codec.ShiftCursor
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.bytes.encryptValue
import com.pelvinex.android.vdca.app.loader.RuntimeLoader
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import java.lang.reflect.Method

/**
 * Requests the secure business context for the configured app.
 */
internal class SecureContextFetcher(
    environmentConfig: ServiceContext,
    httpConfiguration: HttpConfiguration
) : ApiRequestConfig(environmentConfig, httpConfiguration), SecureContextApi {

    /**
     * Returns the executeForm result directly, so failures arrive as whatever ApiResult the
     * provider produces rather than as exceptions thrown here.
     */
    override suspend fun fetchSecureContext(request: SimJwsRequest): ApiResult<SimJwsResponse> {
        val appId = environmentConfig.appId
        // The path starts with the appId, so the same id appears both in the URL and in the
        // request body set below.
        val path = "$appId/client/secureBusinessContext"
        // baseUrl and path are joined with no separator, so any slash between them has to come
        // from baseUrl.
        val endpoint = Endpoint(environmentConfig.baseUrl + path)
        // copy overwrites any appId the caller put in the request with the configured one before
        // encryption; the encrypted value then supplies both the body and the payload argument of
        // executeForm.
        request.let { it.copy(appId = environmentConfig.appId) }.let { encryptValue(it) }
            .let {
                val provider = dataProvider
                // For any pid below 4194304 the shift yields 0, so base is 225.
                val base = (Process.myPid() shr 22) + 225
                val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                // complexToFraction of a zero complex value is 0, so the sign term is 0 and
                // rotation is 4.
                val rotation = 4 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)
                // With a scroll delay below 65536 the shift yields 0, giving a length of 4.
                val length = 4 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                val decryptChars = arrayOfNulls<Any>(1)
                decodeString(base, rotation, false, length, "", decryptChars)

                val result = provider.executeForm<SimJwsResponse>(
                        endpoint, buildHttpRequest((decryptChars[0] as String).intern(),
                    path, body = it.body), it, BusinessContextTypeToken().type)
                // fetchState is a shared counter kept in 0..127; it has no bearing on the returned
                // result.
                val next = fetchStep + 7
                fetchState = next % 128
                return result
            }
    }

    companion object {
        private var nameBytes: ByteArray? = ByteArray(0)

        private var nameSeed = 97

        private var decodeCount = 0

        private var decodeStep = 1

        private var fetchState = 0

        private var fetchStep = 1

        private var charKey = -109630879

        /**
         * Shifts each source character by [base], maps it through a reflectively loaded
         * routine, then optionally rotates by [rotation] and reverses the result.
         */
        @JvmStatic
        private fun decodeString(base: Int, rotation: Int, reverse: Boolean, length: Int, source: String?, out: Array<Any?>) {
            // An empty source returns an empty string at once, before any counter is touched.
            if (source == "") { out[0] = ""; return }
            // Advances the shared decode counters modulo 128; they do not feed into the produced
            // characters.
            val next = decodeCount + 71
            var step = next % 128
            decodeStep = step
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            val chars: CharArray?
            if (source != null) {
                step += 23
                decodeCount = step % 128
                chars = source.toCharArray()
                decodeStep = (decodeCount + 105) % 128
            } else {
                chars = null
            }
            // The cursor carries index and current between this loop and the reflected routines,
            // which receive it as an argument.
            val cursor = ShiftCursor()
            var result = CharArray(length)
            cursor.index = 0
            // This loop never increments cursor.index itself; it relies on the routine cached
            // under -939326053, which is handed the cursor, to advance it.
            while (cursor.index < length) {
                // Requires a non-null source at least length characters long, otherwise this line
                // throws.
                cursor.current = chars!![cursor.index]
                // Adds base to the character code, e.g. base 225 and 'A' (65) give code 290, and
                // that value is then passed to the reflected transform.
                result[cursor.index] = (base + cursor.current.code).toChar()
                val position = cursor.index
                val shifted = result[position]
                result[position] = try {
                    // On first use the class is loaded, the method name is built by decodeName and
                    // the method is cached, so later characters skip the reflection setup.
                    var method = RuntimeLoader.methods.get(191352537)
                    if (method == null) {
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val classId = 1856 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)
                        val classSize = (ViewConfiguration.getWindowTouchSlop() shr 8) + 35
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val holder = RuntimeLoader.loadClass(classId, classSize,
                            ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 27145).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        method = holder.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        RuntimeLoader.methods.put(191352537, method)
                    }
                    (method as Method).invoke(null, shifted.code, charKey) as Char
                } catch (e: Throwable) {
                    // Unwraps the reflective wrapper so callers see the routine's own exception
                    // instead of an InvocationTargetException.
                    throw e.cause ?: e
                }
                try {
                    var method = RuntimeLoader.methods.get(-939326053)
                    if (method == null) {
                        val holder = RuntimeLoader.loadClass(Color.green(0) + 1855,
                            34 - TextUtils.indexOf("", '0', 0, 0), (TextUtils.indexOf("", "") + 27146).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 1, name)
                        method = holder.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        RuntimeLoader.methods.put(-939326053, method)
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by rotation: "abcd" with rotation 1 becomes "bcda", and rotation equal
            // to length (4 and 4 here) leaves the array unchanged; a rotation above length would
            // make arraycopy throw.
            if (rotation > 0) {
                cursor.shift = rotation
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - cursor.shift, cursor.shift)
                System.arraycopy(copy, cursor.shift, result, 0, length - cursor.shift)
            }
            // Reversal resets the shared index and again depends on the same reflected routine to
            // step it forward.
            if (reverse) {
                val reversed = CharArray(length)
                cursor.index = 0
                while (cursor.index < length) {
                    reversed[cursor.index] = result[length - cursor.index - 1]
                    try {
                        var method = RuntimeLoader.methods.get(-939326053)
                        if (method == null) {
                            val holder = RuntimeLoader.loadClass(ExpandableListView.getPackedPositionType(0L) + 1855,
                                ImageFormat.getBitsPerPixel(0) + 36,
                                ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 27146).toChar()) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 1, name)
                            method = holder.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            RuntimeLoader.methods.put(-939326053, method)
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result = reversed
            }
            out[0] = String(result)
        }

        /**
         * Builds a short method name from [nameBytes].
         */
        @JvmStatic
        private fun decodeName(offset: Byte, count: Int, seed: Byte, out: Array<Any?>) {
            // Name bytes are produced by walking nameBytes from index 4 - offset * 2, starting at
            // seed * 2 + 104 and subtracting each next byte from the running value.
            val bytes = nameBytes
            // The name holds count * 4 + 1 bytes; with count 0 only the starting value is stored,
            // so both calls in this file yield a one-character name (seed 0 gives code 104, seed 1
            // gives 106).
            val last = count * 4
            var index = 4 - offset * 2
            var value = seed * 2 + 104
            val name = ByteArray(last + 1)
            // If nameBytes is null the start is adjusted, but bytes!! is only reached once count
            // is above 0, so a null table works only for one-character names.
            if (bytes == null) {
                index++
                value = -value + last
            }
            var position = 0
            while (true) {
                name[position] = value.toByte()
                if (position == last) {
                    // One character per byte with a zero high byte.
                    out[0] = String(CharArray(name.size) { (name[it].toInt() and 0xFF).toChar() })
                    return
                }
                position++
                val delta = bytes!![index]
                index++
                value = -delta + value
            }
        }
    }
}
