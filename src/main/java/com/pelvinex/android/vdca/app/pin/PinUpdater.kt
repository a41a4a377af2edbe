/*
 * Sends a card PIN update to a backend service and returns the outcome as an ApiResult<Unit>.
 * PinUpdater plugs into the SuspendFetcher contract: fetch forwards to submitPinUpdate, which
 * delegates to executePinUpdate. That method builds the URL from environmentConfig, encrypts the
 * request body, gets the first argument for buildHttpRequest from decodeString, and passes
 * everything to dataProvider.executeStreamed. The companion object holds static state shared by
 * every instance, which its init block sets once and decodeString and decodeTable then read.
 * Reflective methods used during decoding are looked up once and kept in ReflectionCache.cache.
 */
package com.pelvinex.android.vdca.app.pin

import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.bytes.encryptValue
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.fetch.SuspendFetcher
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.UpdatePinRequest
import java.lang.reflect.Method
import java.lang.reflect.Type

/**
 * Both constructor arguments go straight to ApiRequestConfig; apart from its companion object,
 * this class keeps no state of its own.
 */
class PinUpdater(serviceContext: ServiceContext, configuration: HttpConfiguration)
    : ApiRequestConfig(serviceContext, configuration),
        SuspendFetcher<UpdatePinRequest, Unit> {

    /**
     * o already has the declared type, so the cast always succeeds, and callers using the
     * SuspendFetcher interface get the same result as calling submitPinUpdate directly.
     */
    override suspend fun fetch(o: UpdatePinRequest): ApiResult<Unit> = submitPinUpdate(o as UpdatePinRequest)

    suspend fun submitPinUpdate(request: UpdatePinRequest): ApiResult<Unit> {
        return executePinUpdate(request)
    }

    private suspend fun executePinUpdate(request: UpdatePinRequest): ApiResult<Unit> {
        // For example, if servicePath() returned "svc" and appId() returned "42", the path would
        // be "/svc/apps/42/card/pin/v2"; the same path is passed to buildHttpRequest below.
        val requestPath = "/${environmentConfig.servicePath()}/apps/${environmentConfig.appId()}/card/pin/v2"
        // The base URL is joined to the path with no separator, so baseUrl() must not end in a
        // slash or the URL would contain a double slash.
        val endpoint = Endpoint("${environmentConfig.baseUrl()}$requestPath")
        // Only pinUpdateRequestBody is encrypted; the access token travels separately through
        // buildHttpRequest.
        val body = encryptValue(request.pinUpdateRequestBody)
        val provider = dataProvider
        // toByte keeps only the low 8 bits of the mask, so the offset depends on the platform's
        // meta-state mask.
        val tagOffset = 126 - KeyEvent.getModifierMetaStateMask().toByte()
        val decoded = arrayOfNulls<Any>(1)
        // decodeString returns through its one-element array, and decoded[0] must hold a String
        // for the cast below to succeed.
        decodeString(null, "", null, tagOffset, decoded)
        val apiRequest = buildHttpRequest(
                (decoded[0] as String).intern(),
                requestPath,
                accessToken = request.accessToken
        )
        // The anonymous TypeToken subclass captures Unit as a runtime Type, which tells
        // executeStreamed that no response payload is expected.
        val dataType: Type = object : TypeToken<Unit>() {}.type
        // The provider's result is returned unchanged, so any error is reported by
        // executeStreamed.
        return provider.executeStreamed(endpoint, apiRequest, body, dataType)
    }
    /**
     * This state is static and shared by all PinUpdater instances; decodeString reads it on every
     * call.
     */
    companion object {
        private var toggleCounterA: Int = 0
        private var toggleCounterB: Int = 1
        /**
         * This array starts out empty but not null, so the remapping loop in decodeString runs but
         * processes no characters.
         */
        private var encodedChars: CharArray? = CharArray(0)
        private var keySeed: Int = 1445548240
        /**
         * Both flags are private and never reassigned. Because useByteDecode is checked first,
         * decodeString takes the byte path whenever tok is not empty.
         */
        private var useIndexDecode: Boolean = true
        private var useByteDecode: Boolean = true
        private var encodedBytes: ByteArray? = null
        private var encodedKey: Int = 0
        /**
         * The init block runs once, when the companion is first loaded, which is before any decode
         * call.
         */
        init {
            initStatics()
        }

        private fun initStatics() {
            // This replaces the null initializer. As a result, decodeTable takes its non-null
            // branch, and with size 0 it returns before reading any element.
            encodedBytes = ByteArray(0)
            encodedKey = 131
        }

        // Decodes an obfuscated string into resultArr[0]; reflective failures rethrow their cause
        private fun decodeString(idx: IntArray?, tok: String?, str: String?, arg: Int, resultArr: Array<Any?>) {
            // An empty token returns early with an empty result, so none of the other arguments
            // are read.
            if (tok == "") { resultArr[0] = ""; return }
            val chars = str?.toCharArray()
            // ISO-8859-1 encodes each character below 256 as exactly one byte, so bytes has one
            // entry per character of tok.
            val bytes = tok?.toByteArray(charset("ISO-8859-1"))
            val range = IndexRange()
            var strArr = encodedChars
            if (strArr != null) {
                toggleCounterB = (toggleCounterA + 113) % 128
                val length = strArr.size
                val newStrArr = CharArray(length)
                for (i in 0 until length) {
                    toggleCounterB = (toggleCounterA + 1) % 128
                    val encodedChar = strArr[i]
                    // Each character is mapped through a static int-to-char method. That method is
                    // resolved once and kept in the cache under 844744935.
                    val charValue = try {
                        var method = ReflectionCache.cache[844744935]
                        if (method == null) {
                            val owner = ReflectionCache.resolveClass(
                                    (ViewConfiguration.getLongPressTimeout() shr 16) + 1570,
                                    (ViewConfiguration.getTouchSlop() shr 8) + 36,
                                    (2973 - View.resolveSize(0, 0)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeTable(0, 0, 0, name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache[844744935] = method
                        }
                        (method as Method).invoke(null, encodedChar.code) as Char
                    } catch (e: Throwable) {
                        // This unwraps the exception thrown by a reflective call so that callers
                        // see the underlying error; if there is no cause, the original exception
                        // is rethrown.
                        throw e.cause ?: e
                    }
                    newStrArr[i] = charValue
                }
                // Only the local copy is replaced. encodedChars keeps its stored contents, so the
                // remapping is repeated on every call.
                strArr = newStrArr
            }
            val decodeSeed = keySeed
            // charShift is produced by a second cached static int-to-int method applied to
            // keySeed, and every decode path subtracts it or divides by it.
            val charShift = try {
                var method = ReflectionCache.cache[843897544]
                if (method == null) {
                    val classIndex = TextUtils.getCapsMode("", 0, 0) + 1641
                    val classLength = MotionEvent.axisFromString("") + 36
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val owner = ReflectionCache.resolveClass(
                            classIndex,
                            classLength,
                            ((if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 500).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeTable(0, 1, 0, name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.cache[843897544] = method
                }
                (method as Method).invoke(null, decodeSeed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // Bytes are read from last to first. For 3 bytes, position 0 uses bytes[2] and
            // position 2 uses bytes[0]. Bytes are signed, so values from 128 to 255 become
            // negative before arg is added.
            if (useByteDecode) {
                toggleCounterB = (toggleCounterA + 91) % 128
                range.end = bytes!!.size
                val newArr = CharArray(range.end)
                range.begin = 0
                while (range.begin < range.end) {
                    // bytes plus arg must be a valid index into strArr; otherwise an
                    // ArrayIndexOutOfBoundsException is thrown.
                    newArr[range.begin] = (strArr!![bytes[range.end - 1 - range.begin] + arg].code - charShift).toChar()
                    try {
                        var method = ReflectionCache.cache[-1148378032]
                        if (method == null) {
                            method = (ReflectionCache.resolveClass(
                                    View.combineMeasuredStates(0, 0) + 69,
                                    34 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                    ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 52707).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.cache[-1148378032] = method
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                resultArr[0] = String(newArr)
                return
            }
            // The character path is used only when useByteDecode is false and uses the characters
            // of str rather than the bytes of tok.
            if (useIndexDecode) {
                range.end = chars!!.size
                val newArr = CharArray(range.end)
                range.begin = 0
                while (range.begin < range.end) {
                    val counter = toggleCounterA + 43
                    toggleCounterB = counter % 128
                    // The parity of counter decides which of the two index formulas is used for
                    // the current position.
                    if (counter % 2 == 0) {
                        newArr[range.begin] = (strArr!![chars[(range.end + 1) / range.begin].code * arg].code / charShift).toChar()
                        try {
                            var method = ReflectionCache.cache[-1148378032]
                            if (method == null) {
                                val classIndex = KeyEvent.keyCodeFromString("") + 69
                                val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                                method = (ReflectionCache.resolveClass(
                                        classIndex,
                                        (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 34,
                                        ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 52707).toChar()
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                ReflectionCache.cache[-1148378032] = method
                            }
                            (method as Method).invoke(null, range, range)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        // This reads str from its end and subtracts arg before indexing strArr,
                        // mirroring the byte path.
                        newArr[range.begin] = (strArr!![chars[range.end - 1 - range.begin].code - arg].code - charShift).toChar()
                        try {
                            var method = ReflectionCache.cache[-1148378032]
                            if (method == null) {
                                method = (ReflectionCache.resolveClass(
                                        69 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                        33 - TextUtils.lastIndexOf("", '0', 0),
                                        (52755 - AndroidCharacter.getMirror('0').code).toChar()
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                ReflectionCache.cache[-1148378032] = method
                            }
                            (method as Method).invoke(null, range, range)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                }
                resultArr[0] = String(newArr)
                return
            }
            // The fallback path uses idx and advances range.begin itself, without a reflective
            // call.
            range.end = idx!!.size
            val newArr = CharArray(range.end)
            range.begin = 0
            while (range.begin < range.end) {
                // For idx = [a, b], newArr[0] comes from strArr[b - arg] and newArr[1] from
                // strArr[a - arg], each minus charShift.
                newArr[range.begin] = (strArr!![idx[range.end - 1 - range.begin] - arg].code - charShift).toChar()
                range.begin = range.begin + 1
            }
            resultArr[0] = String(newArr)
        }

        // Decodes a reflective member name from encodedBytes into resultArr[0]
        private fun decodeTable(start: Short, end: Byte, size: Short, resultArr: Array<Any?>) {
            // With start 0, reading starts at position 4, and size 0 gives an output array of
            // length 1.
            var bytesStartPos = 4 - start * 3
            val bytes = encodedBytes
            var currentValue = 121 - end * 54
            val arrayLength = 1 - size * 4
            val decodedBytes = ByteArray(arrayLength)
            var idx: Int
            // The null branch changes the first value and the start position; once initStatics has
            // run, the else branch is the one taken.
            if (bytes == null) {
                currentValue = -currentValue + arrayLength
                bytesStartPos++
                idx = 0
            } else {
                idx = 0
            }
            while (true) {
                val nextIdx = idx + 1
                decodedBytes[idx] = currentValue.toByte()
                if (nextIdx == arrayLength) {
                    // This constructor takes each byte as the low 8 bits of a character and uses 0
                    // as the high byte.
                    resultArr[0] = java.lang.String(decodedBytes, 0)
                    return
                }
                // Each later value is the previous value minus the next table byte, so every
                // output byte depends on all the table bytes before it.
                currentValue = -bytes!![bytesStartPos] + currentValue
                bytesStartPos++
                idx = nextIdx
            }
        }

    }

}
