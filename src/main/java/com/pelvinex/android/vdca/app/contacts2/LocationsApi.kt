/*
 * Runs a location search with the given parameters as the query string and returns the response
 * parsed as LocationSearchResult. fetchLocations gets the vapp id through ServiceContext.dispatch,
 * decodes two strings and sends them as one header name and value. decode shifts each source char,
 * passes it through a reflectively resolved (Int, Int) method and advances a shared CharCursor
 * through another reflective call. It then optionally rotates and reverses the result. Resolved
 * Methods are cached in ReflectionCache.methodCache under fixed keys.
 */
package com.pelvinex.android.vdca.app.contacts2

import android.graphics.Color
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.rest.model.locator.LocationSearchResult
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.crypto.CharCursor
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import java.lang.reflect.Method

/**
 * A wrapper class around [ApiRequestConfig] to make api requests on location endpoints.
 */
class LocationsApi(context: ServiceContext, config: HttpConfiguration) : ApiRequestConfig(context, config) {

    /**
     * Suspends while dataProvider executes the request and returns its result unchanged.
     */
    suspend fun fetchLocations(searchParams: Map<String, String>): ApiResult<LocationSearchResult> {
        val query = QueryEncoder.buildQuery(searchParams)
        val apiPrefix = environmentConfig.servicePath()
        val dispatchArgs = arrayOfNulls<Any>(1)
        // The also block stores environmentConfig in dispatchArgs[0] while the last argument is
        // evaluated, so the array is filled before dispatch runs; the result must be a String or
        // the cast throws.
        val vappId = ServiceContext.dispatch(
            dispatchArgs, -53052261, 53052261,
            System.identityHashCode(environmentConfig.also { dispatchArgs[0] = it })
        ) as String
        // For example, prefix "api", vapp "v1", version "2" and query "q=x" give
        // /api/vapps/v1/versions/2/locations?q=x.
        val path = "/$apiPrefix/vapps/$vappId/versions/${environmentConfig.appVersion}/locations?$query"
        val endpoint = Endpoint(environmentConfig.baseUrl() + path)
        val provider = dataProvider

        // Any long-press timeout below 65536 ms shifts to 0, giving offset 291.
        val firstOffset = (ViewConfiguration.getLongPressTimeout() shr 16) + 291
        // getGidForName returns -1 for an unknown name, so the rotation becomes 3.
        val firstRotation = Process.getGidForName("") + 4
        // indexOf("", "") is 0, so the length is 6.
        val firstLength = 6 - TextUtils.indexOf("", "")
        val firstOut = arrayOfNulls<Any>(1)
        decode(firstOffset, firstRotation, false, firstLength, "", firstOut)
        val first = (firstOut[0] as String).intern()

        // indexOf("", "") is 0, so the offset is 279.
        val secondOffset = 279 - TextUtils.indexOf("", "")
        val quartSec = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        // Converting 0 quarter-seconds gives 0.0, so the sign term is 0 and the rotation is 40.
        val secondRotation = 40 - (if (quartSec > 0.0) 1 else if (quartSec == 0.0) 0 else -1)
        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        // A positive timeout compares as 1, giving length 70.
        val secondLength = 71 - globalActionKeyTimeout.compareTo(0L)
        val secondOut = arrayOfNulls<Any>(1)
        decode(secondOffset, secondRotation, false, secondLength, "", secondOut)
        val second = (secondOut[0] as String).intern()

        // The first decoded string is the header name and the second its value.
        val request = ApiRequest.Builder().addHeader(first, second).build()
        val type = LocationListType().type
        val result = provider.executeTyped<LocationSearchResult>(endpoint, request, type)
        val tick = callCounter + 23
        callParity = tick % 128
        if (tick % 2 == 0) {
            val unreachable = 77 / 0
        }
        return result
    }

    private companion object {
        private val nameTable: ByteArray? = byteArrayOf()
        private val nameSeed = 37
        private var decodeCounter = 0
        private var decodeParity = 1
        private var callCounter = 0
        private var callParity = 1
        /**
         * Passed as the second argument to the per-char transform.
         */
        private var decodeKey = -109630928

        /**
         * Rebuilds an encoded string: shifts each char by [offset], runs it through a reflectively
         * resolved transform, then optionally rotates and reverses the result.
         */
        private fun decode(offset: Int, rotation: Int, reverse: Boolean, length: Int, source: String?, out: Array<Any?>) {
            // An empty source returns "" before any cursor or reflective work; a null source
            // continues with chars null, and a positive length then throws at chars!!.
            if (source == "") { out[0] = ""; return }
            val chars: CharArray?
            if (source != null) {
                val step = decodeCounter + 11
                decodeParity = step % 128
                if (step % 2 == 0) {
                    source.toCharArray()
                    throw NullPointerException()
                }
                chars = source.toCharArray()
            } else {
                chars = null
            }
            val cursor = CharCursor()
            // The source must have at least length chars, or indexing throws.
            var result = CharArray(length)
            cursor.index = 0
            while (cursor.index < length) {
                cursor.current = chars!![cursor.index]
                // Adds offset to the char code with 16-bit wrap; for example, 65 + 3 gives 68.
                result[cursor.index] = (offset + cursor.current.code).toChar()
                val position = cursor.index
                val value = result[position]
                val key = decodeKey
                // Transforms the shifted char by calling the cached (Int, Int) method with its
                // code and decodeKey; the result must be a Char.
                val transformed = try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = key
                    args[0] = value.code
                    var method = ReflectionCache.methodCache[191352537]
                    if (method == null) {
                        val classId = ExpandableListView.getPackedPositionChild(0L) + 1856
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val quartSec = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val holder = ReflectionCache.loadClass(
                            classId,
                            (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 34,
                            (27146 - (if (quartSec > 0.0) 1 else if (quartSec == 0.0) 0 else -1)).toChar()
                        ) as Class<*>
                        val firstByte: Byte = 0
                        val secondByte = (firstByte + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(firstByte.toInt(), secondByte.toShort(), (-secondByte).toByte(), name)
                        method = holder.getMethod(name[0] as String, Int::class.java, Int::class.java)
                        ReflectionCache.methodCache[191352537] = method
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                result[position] = transformed
                // Advances the cursor to the next position
                try {
                    // The while loop has no increment of its own, so the helper receiving the
                    // cursor must advance cursor.index or the loop never ends.
                    val args = arrayOfNulls<Any>(2)
                    args[1] = cursor
                    args[0] = cursor
                    var method = ReflectionCache.methodCache[-939326053]
                    if (method == null) {
                        val holder = ReflectionCache.loadClass(
                            1855 - TextUtils.getOffsetBefore("", 0),
                            TextUtils.getCapsMode("", 0, 0) + 35,
                            (((Process.getThreadPriority(0) + 20) shr 6) + 27146).toChar()
                        ) as Class<*>
                        val firstByte: Byte = 0
                        val secondByte = firstByte
                        val name = arrayOfNulls<Any>(1)
                        decodeName(firstByte.toInt(), secondByte.toShort(), (secondByte - 1).toByte(), name)
                        method = holder.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-939326053] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by rotation; "abcdef" with 2 becomes "cdefab". A rotation larger than
            // length makes arraycopy throw.
            if (rotation > 0) {
                val step = decodeCounter + 7
                decodeParity = step % 128
                cursor.shift = rotation
                val copy = CharArray(length)
                // Copying first keeps the two overlapping writes from reading chars that were
                // already moved.
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - cursor.shift, cursor.shift)
                System.arraycopy(copy, cursor.shift, result, 0, length - cursor.shift)
            }
            if (reverse) {
                // Fills reversed from the end of result, so "cdefab" becomes "bafedc"; the
                // reflective helper again advances the index.
                val reversed = CharArray(length)
                cursor.index = 0
                while (cursor.index < length) {
                    reversed[cursor.index] = result[length - cursor.index - 1]
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = cursor
                        args[0] = cursor
                        var method = ReflectionCache.methodCache[-939326053]
                        if (method == null) {
                            val holder = ReflectionCache.loadClass(
                                1855 - (ViewConfiguration.getEdgeSlop() shr 16),
                                35 - Color.alpha(0),
                                ((ViewConfiguration.getPressedStateDuration() shr 16) + 27146).toChar()
                            ) as Class<*>
                            val firstByte: Byte = 0
                            val secondByte = firstByte
                            val name = arrayOfNulls<Any>(1)
                            decodeName(firstByte.toInt(), secondByte.toShort(), (secondByte - 1).toByte(), name)
                            method = holder.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-939326053] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val step = decodeCounter + 91
                    decodeParity = step % 128
                }
                result = reversed
            }
            out[0] = String(result)
        }

        /** Builds a reflective member name from [nameTable]. */
        private fun decodeName(seed: Int, base: Short, shift: Byte, out: Array<Any?>) {
            // Writes 1 - 2*seed bytes, starting from 106 - 2*base and subtracting each following
            // table entry, read from index shift + 5 upward.
            val length = 1 - seed * 2
            val table = nameTable
            var value = 106 - base * 2
            var index = shift + 4
            val bytes = ByteArray(length)
            var written = 0
            if (table == null) {
                // With no table, the first value is index minus length.
                value = index + -length
            }
            while (true) {
                bytes[written] = value.toByte()
                if (++written == length) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                index++
                value += -table!![index]
            }
        }
    }
}
