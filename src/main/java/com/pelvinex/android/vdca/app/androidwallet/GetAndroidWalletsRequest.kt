/*
 * Builds and sends the request that fetches Android wallet information, and holds a private string
 * decoder that produces header values at runtime. fetchAndroidWallets builds the endpoint path
 * from the environment config and adds a signed header to the default headers. It then passes the
 * request model through encryptValue, executes it through the data provider with
 * AndroidWalletsTypeToken as the response type, and maps the result to a WalletsResponse. The
 * decoder keeps its tables, seeds and flags in companion-object fields shared by all calls. It
 * looks up helper methods by reflection once and caches them in ReflectionCache.methodCache under
 * fixed keys.
 */
package com.pelvinex.android.vdca.app.androidwallet

import com.pelvinex.android.vdca.app.device.BaseEncDataModel
import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.bytes.encryptValue
import com.pelvinex.android.vdca.app.bytes.mapResult
import com.pelvinex.android.vdca.app.bytes.signPayload
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import java.lang.reflect.Method

class GetAndroidWalletsRequest(serviceContext: ServiceContext, httpConfiguration: HttpConfiguration) :
        ApiRequestConfig(serviceContext, httpConfiguration) {

    /**
     * Suspends while the provider executes the call and returns whatever ApiResult mapResult
     * builds from the provider's BaseEncDataModel result.
     */
    suspend fun fetchAndroidWallets(request: PushProvisioningModels.WalletsRequest):
            ApiResult<PushProvisioningModels.WalletsResponse> {
        // The relative path is kept on its own because it is both appended to the base URL and
        // signed in the header; with servicePath "/v1" and appId "a1" it becomes
        // "/v1/apps/a1/androidWallets".
        val s = "" + environmentConfig.servicePath() + "/apps/" + environmentConfig.appId() + "/androidWallets"
        val provider = dataProvider
        val endpoint = Endpoint(environmentConfig.baseUrl() + s)
        val headersBuilder = defaultHeaders.newBuilder()

        val headerNameOut = arrayOfNulls<Any>(1)
        // decodeString writes into the one-slot array; for any double-tap timeout below 65536 ms
        // the shifted term is 0, so the key argument is 127.
        decodeString(null, "", null, 127 - (ViewConfiguration.getDoubleTapTimeout() shr 16), headerNameOut)
        // The String cast holds because every return path of decodeString sets out[0]; an empty
        // decoded name falls back to the signed_request_header string resource from the
        // application context.
        val headerName = (headerNameOut[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.signed_request_header) }

        val signatureKeyOut = arrayOfNulls<Any>(1)
        // Color.argb(0, 0, 0, 0) is 0, so this key argument is also 127.
        decodeString(null, "", null, Color.argb(0, 0, 0, 0) + 127, signatureKeyOut)
        val signatureKey = (signatureKeyOut[0] as String).intern()

        // The signature covers only the relative path s, so the base URL does not enter the header
        // value.
        val headers = headersBuilder.addHeader(headerName, signPayload(signatureKey, s)).build()

        // The value returned by encryptValue, not the request model itself, is sent as the body.
        val encryptedRequstData = encryptValue(request)
        // The type token supplies the full BaseEncDataModel type, which the generic call cannot
        // recover at runtime because of type erasure.
        val result = provider.execute<BaseEncDataModel>(endpoint, headers, encryptedRequstData, AndroidWalletsTypeToken().type)
        return mapResult(result, PushProvisioningModels.WalletsResponse::class.java)
    }


    companion object {
        /**
         * Byte table read by decodeName; each step after the first subtracts the next entry from
         * the running value.
         */
        private val nameTable: ByteArray? = byteArrayOf()

        private val nameSeed = 208

        /**
         * parityState and paritySeed are updated as (value + constant) % 128 during decoding, and
         * the parity of each sum chooses a branch in decodeString.
         */
        private var parityState = 0

        private var paritySeed = 1

        /**
         * Character table indexed by decodeString; when it is non-null, each entry is first mapped
         * through a reflected Int-to-Char method.
         */
        private var keyTable: CharArray? = charArrayOf()

        /**
         * Passed to a reflected Int-to-Int method whose result is the shift applied to every
         * decoded char.
         */
        private var keySeed = 1445548279

        /**
         * useByteInput and useCharInput choose the input source: byte input is tried first, then
         * char input, and the int array is used only when both are false.
         */
        private var useCharInput = true

        private var useByteInput = true

        /**
         * Decodes an obfuscated string from [text], [chars] or [ints] and stores the result in out[0].
         */
        private fun decodeString(ints: IntArray?, text: String?, chars: String?, key: Int, out: Array<Any?>) {
            // An empty text returns an empty string before any table or reflection work, so out[0]
            // is set even when every other input is null.
            if (text == "") { out[0] = ""; return }
            val charInput: CharArray?
            if (chars != null) {
                val step = paritySeed + 49
                parityState = step % 128
                if (step % 2 != 0) {
                    charInput = chars.toCharArray()
                    val trap = 54 / 0
                } else {
                    charInput = chars.toCharArray()
                }
            } else {
                charInput = null
            }
            // ISO-8859-1 turns each char below 256 into exactly one byte, so the byte count equals
            // the text length.
            val byteInput = text?.toByteArray(Charsets.ISO_8859_1)
            val counter = IndexRange()
            var table = keyTable
            // The mapped copy replaces table only inside this call; keyTable itself is left
            // unchanged.
            if (table != null) {
                val length = table.size
                val mapped = CharArray(length)
                for (i in 0 until length) {
                    val step = paritySeed + 123
                    parityState = step % 128
                    val current = table[i]
                    val mappedChar = try {
                        val args = arrayOf<Any?>(current.code)
                        // The method is resolved on first use and cached under a fixed key, so
                        // later calls skip the lookup.
                        var method = ReflectionCache.methodCache[844744935]
                        if (method == null) {
                            val type = ReflectionCache.resolveClass(1569 - TextUtils.lastIndexOf("", '0'),
                                    (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 36,
                                    ((ViewConfiguration.getLongPressTimeout() shr 16) + 2973).toChar()) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            val nameOut = arrayOfNulls<Any>(1)
                            // decodeName supplies the name of the method looked up on the resolved
                            // class.
                            decodeName(first.toInt(), second.toShort(), (second - 1).toShort(), nameOut)
                            method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[844744935] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps exceptions thrown by the target method, and rethrowing
                        // the cause lets callers see the original exception.
                        throw e.cause ?: e
                    }
                    mapped[i] = mappedChar
                }
                table = mapped
            }
            // The shift is computed once per call from keySeed and applied to every output char.
            val shift = try {
                val args = arrayOf<Any?>(keySeed)
                var method = ReflectionCache.methodCache[843897544]
                if (method == null) {
                    // PointF.length(0, 0) is 0, so the sign term adds nothing to the class id.
                    val length = PointF.length(0.0f, 0.0f)
                    val type = ReflectionCache.resolveClass(
                            (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 1641,
                            TextUtils.lastIndexOf("", '0') + 36,
                            ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 500).toChar()) as Class<*>
                    val first: Byte = 1
                    val second = (first - 1).toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(first.toInt(), second.toShort(), (second - 1).toShort(), nameOut)
                    method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache[843897544] = method
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            if (useByteInput) {
                counter.length = byteInput!!.size
                val decoded = CharArray(counter.length)
                counter.index = 0
                while (counter.index < counter.length) {
                    val step = paritySeed + 67
                    parityState = step % 128
                    if (step % 2 != 0) {
                        decoded[counter.index] =
                                (table!![byteInput[counter.length + counter.index] % key].code shl shift).toChar()
                        // Advances the counter
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = counter
                            args[0] = counter
                            // counter.index changes only through this reflected two-argument call,
                            // which receives the counter in both slots; the loop ends only if that
                            // call advances the index.
                            var method = ReflectionCache.methodCache[-1148378032]
                            if (method == null) {
                                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                val classId = (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 69
                                val classLength = TextUtils.indexOf("", "", 0) + 34
                                val maxVolume = AudioTrack.getMaxVolume()
                                method = (ReflectionCache.resolveClass(classId, classLength,
                                        ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 52706)
                                                .toChar()) as Class<*>)
                                        .getMethod("", Any::class.java, Any::class.java)
                                ReflectionCache.methodCache[-1148378032] = method
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        // The even branch reads the bytes from last to first, so for a 3-byte
                        // input decoded[0] comes from byte 2; each byte plus key indexes the
                        // table, and the shift is subtracted.
                        decoded[counter.index] =
                                (table!![byteInput[counter.length - 1 - counter.index] + key].code - shift).toChar()
                        // Advances the counter
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = counter
                            args[0] = counter
                            var method = ReflectionCache.methodCache[-1148378032]
                            if (method == null) {
                                // KeyEvent.normalizeMetaState(0) is 0, so the class id is 69, the
                                // same value the odd branch reaches when its degree term is 0.
                                val classId = KeyEvent.normalizeMetaState(0) + 69
                                val classLength = (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 34
                                val cpuTime = Process.getElapsedCpuTime()
                                method = (ReflectionCache.resolveClass(classId, classLength,
                                        (52708 - (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1))
                                                .toChar()) as Class<*>)
                                        .getMethod("", Any::class.java, Any::class.java)
                                ReflectionCache.methodCache[-1148378032] = method
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                }
                // Returns at once, so the char and int paths are never reached while useByteInput
                // is true.
                out[0] = String(decoded)
                return
            }
            if (useCharInput) {
                // paritySeed is advanced once per char-input call and not once per char.
                val step = parityState + 97
                paritySeed = step % 128
                counter.length = charInput!!.size
                val decoded = CharArray(counter.length)
                counter.index = 0
                while (counter.index < counter.length) {
                    // Chars are read in reverse order; each code minus key is the table index, and
                    // the shift is subtracted from the table char.
                    decoded[counter.index] =
                            (table!![charInput[counter.length - 1 - counter.index].code - key].code - shift).toChar()
                    // Advances the counter
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = counter
                        args[0] = counter
                        var method = ReflectionCache.methodCache[-1148378032]
                        if (method == null) {
                            // Every branch that resolves this method stores it under the same
                            // cache key, so whichever path runs first fixes the method for all
                            // later calls.
                            val classId = (KeyEvent.getMaxKeyCode() shr 16) + 69
                            val cpuTime = Process.getElapsedCpuTime()
                            method = (ReflectionCache.resolveClass(classId,
                                    (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) + 33,
                                    (52707 - Gravity.getAbsoluteGravity(0, 0)).toChar()) as Class<*>)
                                    .getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-1148378032] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(decoded)
                return
            }
            // The int path advances its index directly without reflection, so it always stops
            // after ints.size steps.
            var position = 0
            counter.length = ints!!.size
            val decoded = CharArray(counter.length)
            while (true) {
                counter.index = position
                if (counter.index >= counter.length) {
                    break
                }
                // As with the chars, the ints are read in reverse; with key 5, an entry 12 indexes
                // table[7], and the result is that char's code minus shift.
                decoded[counter.index] = (table!![ints[counter.length - 1 - counter.index] - key].code - shift).toChar()
                position = counter.index + 1
            }
            out[0] = String(decoded)
        }

        /**
         * Decodes a reflected method name and stores it in out[0].
         */
        private fun decodeName(seed: Int, length: Short, offset: Short, out: Array<Any?>) {
            // Starting byte is 121 minus 54 times seed: 121 for seed 0 and 67 for seed 1.
            var value = 121 - seed * 54
            // Output length is 1 minus 3 times length; both callers pass length 0, so size is 1.
            val size = 1 - length * 3
            val table = nameTable
            // Both callers pass offset -1, so the table position starts at 3.
            var position = offset + 4
            val result = ByteArray(size)
            var written = 0
            if (table == null) {
                // Without a table, the starting value is replaced by size minus position.
                value = size + -position
            }
            while (true) {
                val next = written + 1
                result[written] = value.toByte()
                position++
                if (next == size) {
                    // ISO-8859-1 maps each byte to one char, so the name has exactly size chars.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                // Each later byte is the previous value minus the next table entry, stored after
                // truncation to a byte.
                value += -table!![position]
                written = next
            }
        }
    }
}
