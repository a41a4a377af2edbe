/*
 * Sends a merchants-and-pays request to the service and turns the encrypted reply into a typed
 * result. fetchMerchantsAndPays steps the shared call counters and delegates to
 * requestMerchantsAndPays. That method builds the URL from environment settings and resource
 * paths, adds a signed header to the default headers, encrypts the request body and posts it
 * through the data provider. Header names come from decodeString, which combines key, table and
 * data characters using helper methods found by reflection and cached in
 * ClassResolver.methodCache. decodeMethodName supplies those helper names, and the companion's
 * counters and key fields are shared by every instance.
 */
package com.pelvinex.android.vdca.app.merchants

import android.graphics.Color
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.decoding.DecodeState
import com.pelvinex.android.vdca.app.device.BaseEncDataModel
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflection.ClassResolver
import com.pelvinex.android.vdca.app.bytes.encryptValue
import com.pelvinex.android.vdca.app.bytes.mapResult
import com.pelvinex.android.vdca.app.bytes.signPayload
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchantsAndPaysRequest
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchantsAndPaysResponse
import java.lang.reflect.Method
import com.pelvinex.android.vdca.app.logging3.ApiRequest

public open class MerchantsAndPaysFetcher(serviceContext: ServiceContext, httpConfig: HttpConfiguration) : ApiRequestConfig(serviceContext, httpConfig) {

    /**
     * Sets callCounterNext from callCounter before and after the request, keeping each value in
     * 0..127 through % 128. With callCounter at its initial 0, step is 25 and next is 65. The
     * request's result is returned unchanged.
     */
    public open suspend fun fetchMerchantsAndPays(request: VCFMerchantsAndPaysRequest): ApiResult<VCFMerchantsAndPaysResponse> {
        // Parity checks on the call counters
        val step = callCounter + 25
        callCounterNext = step % 128
        val parity = step % 2
        val result = requestMerchantsAndPays(request)
        if (parity == 0) {
            60 / 0
        }
        val next = callCounter + 65
        callCounterNext = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * Builds the path first because it is used twice: appended to the base URL for the endpoint,
     * and signed into the header value. The headers come next, and the body is encrypted last,
     * just before sending.
     */
    private suspend fun requestMerchantsAndPays(request: VCFMerchantsAndPaysRequest): ApiResult<VCFMerchantsAndPaysResponse> {
        // Concatenates the service path, a resource segment, the app id and a second resource
        // segment, in that order.
        val path: String = "" + environmentConfig.servicePath() + AppBootstrap.settingIfEmpty("", R.string.merchants_and_pays_path_apps) +
                environmentConfig.appId() + AppBootstrap.settingIfEmpty("", R.string.merchants_and_pays_path)
        val provider = dataProvider
        val endpoint = Endpoint(environmentConfig.baseUrl() + path)
        val headers: ApiRequest.Builder = defaultHeaders.newBuilder()
        val headerNameOut = arrayOfNulls<Any>(1)
        // decodeString writes its result into the one-slot array instead of returning it, so the
        // name is read back from headerNameOut[0].
        decodeString("", -793416411 - TextUtils.lastIndexOf("", '0', 0), "\u0000\u0000\u0000\u0000",
                AndroidCharacter.getMirror('0') + 7230, "", headerNameOut)
        // An empty decoded name is replaced by the signed_request_header string resource.
        val headerName = (headerNameOut[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.signed_request_header) }
        val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
        // signShift is the sign of the global action key timeout minus one. A positive timeout
        // gives 0, zero gives -1 and a negative one gives -2. The value becomes the shift added to
        // the table's third character.
        val signShift = (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) - 1
        val signNameOut = arrayOfNulls<Any>(1)
        decodeString("", signShift, "\u0000\u0000\u0000\u0000",
                (33214 - ExpandableListView.getPackedPositionGroup(0L)).toChar(), "", signNameOut)
        val signName = (signNameOut[0] as String).intern()
        // Packs the header builder, the header name and the signed value into one array for the
        // dispatch call; the two int arguments passed with it are exact negatives of each other.
        val args = arrayOfNulls<Any>(3)
        args[0] = headers
        args[1] = headerName
        // The signature is computed from signName and the path alone, not from the host or the
        // body.
        args[2] = signPayload(signName, path)
        val builder = ApiRequest.Builder.dispatch(args, -729292744, 729292744, System.identityHashCode(headers)) as ApiRequest.Builder
        val httpRequest = builder.build()
        val dataToSend: Content2 = encryptValue(request)
        // The anonymous TypeToken subclass captures BaseEncDataModel as a runtime Type that the
        // provider uses to parse the reply.
        val type = object : TypeToken<BaseEncDataModel>() {}.type
        // The reply is parsed as the encrypted wrapper type first, then mapResult converts it to
        // VCFMerchantsAndPaysResponse.
        val response = provider.executeForm<BaseEncDataModel>(endpoint, httpRequest, dataToSend, type)
        return mapResult(response, VCFMerchantsAndPaysResponse::class.java)
    }

    /**
     * State here is shared by every instance: the byte table used by decodeMethodName, the
     * counters, and the constants mixed into each decoded character.
     */
    private companion object {
        private var stringTable: ByteArray? = byteArrayOf()
        private var stringTableSeed: Int = 15
        private var decodeCounterNext: Int = 0
        private var decodeCounter: Int = 1
        private var callCounter: Int = 0
        private var callCounterNext: Int = 1
        /**
         * decodeKey, decodeSalt and decodeChar are each XORed with KEY_MASK before they join the
         * per-character XOR in decodeString.
         */
        private var decodeKey: Long = -4401602456711640011L
        private var decodeSalt: Int = -449360843
        private var decodeChar: Char = '\u5155'
        /**
         * The unsigned literal becomes a signed Long with the same 64 bits.
         */
        private val KEY_MASK: Long = 0xc2ea5de2e5374c35uL.toLong()

        // Decodes an obfuscated string into out[0].
        private fun decodeString(key: String?, shift: Int, table: String?, keyMask: Char, data: String?, out: Array<Any?>) {
            // Empty data returns before the key or table is read, so a null key or table does not
            // matter in that case.
            if (data == "") { out[0] = ""; return }
            val parity = decodeCounter + 81
            decodeCounterNext = parity % 128
            val dataChars: CharArray?
            if (parity % 2 != 0) {
                63 / 0
                dataChars = data?.toCharArray()
            } else {
                dataChars = data?.toCharArray()
            }
            val tableChars = table?.toCharArray()
            val keyChars: CharArray?
            if (key != null) {
                val step = decodeCounterNext + 5
                decodeCounter = step % 128
                if (step % 2 == 0) {
                    keyChars = key.toCharArray()
                    27 / 0
                } else {
                    keyChars = key.toCharArray()
                }
            } else {
                keyChars = null
            }
            val state = DecodeState()
            // For non-empty data, key and table must be non-null, or the !! operators throw
            // NullPointerException. The loop also needs at least four key characters, because it
            // reads keyCopy[index % 4], and at least three table characters.
            val keyLength = keyChars!!.size
            val keyCopy = CharArray(keyLength)
            val tableLength = tableChars!!.size
            val tableCopy = CharArray(tableLength)
            System.arraycopy(keyChars, 0, keyCopy, 0, keyLength)
            System.arraycopy(tableChars, 0, tableCopy, 0, tableLength)
            // Only the first key character is masked and only the third table character is shifted
            // before the loop; for example, a shift of -1 lowers that character's code by one.
            keyCopy[0] = (keyCopy[0].code xor keyMask.code).toChar()
            tableCopy[2] = (tableCopy[2].code + shift).toChar()
            val dataLength = dataChars!!.size
            val result = CharArray(dataLength)
            // Each pass gets a table index and a key index from state through cached helpers. It
            // then feeds the scaled key character and a table character into state and mixes them.
            // The mixed values are written back to both arrays before one output character is
            // produced.
            state.index = 0
            while (state.index < dataLength) {
                val tableIndex: Int
                val keyIndex: Int
                try {
                    // Each helper is looked up once under a fixed cache key and reused on later
                    // passes and calls; its class and name are resolved only when the cache has no
                    // entry.
                    var indexMethod = ClassResolver.methodCache.get(-134573372)
                    if (indexMethod == null) {
                        val cls = ClassResolver.loadClass(1890 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                35 - (KeyEvent.getMaxKeyCode() shr 16),
                                (ExpandableListView.getPackedPositionChild(0L) + 634).toChar()) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 0, 0, nameOut)
                        indexMethod = cls.getMethod(nameOut[0] as String, Any::class.java)
                        ClassResolver.methodCache.put(-134573372, indexMethod)
                    }
                    // Passing null as the receiver means the helper is a static method; it takes
                    // the state object and returns an Int.
                    tableIndex = (indexMethod as Method).invoke(null, state) as Int
                    var keyIndexMethod = ClassResolver.methodCache.get(1197667147)
                    if (keyIndexMethod == null) {
                        val first = 312 - TextUtils.indexOf("", "", 0)
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val cls = ClassResolver.loadClass(first,
                                34 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                                ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 27612).toChar()) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 0, 2, nameOut)
                        keyIndexMethod = cls.getMethod(nameOut[0] as String, Any::class.java)
                        ClassResolver.methodCache.put(1197667147, keyIndexMethod)
                    }
                    keyIndex = (keyIndexMethod as Method).invoke(null, state) as Int
                } catch (t: Throwable) {
                    // Method.invoke wraps a helper's exception in InvocationTargetException.
                    // Rethrowing the cause surfaces the helper's own error, falling back to the
                    // wrapper when there is no cause.
                    throw t.cause ?: t
                }
                // The key character at position mod 4 is multiplied by 32718; for example, a code
                // of 2 gives 65436.
                val scaled = keyCopy[state.index % 4].code * 32718
                val tableChar = tableCopy[tableIndex]
                try {
                    var updateMethod = ClassResolver.methodCache.get(326162110)
                    if (updateMethod == null) {
                        val cls = ClassResolver.loadClass(1108 - ExpandableListView.getPackedPositionGroup(0L),
                                35 - TextUtils.indexOf("", "", 0, 0),
                                ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 42735).toChar()) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 0, 1, nameOut)
                        // Unlike the one-argument index helpers, the update helper takes state
                        // plus two primitive ints.
                        updateMethod = cls.getMethod(nameOut[0] as String, Any::class.java,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ClassResolver.methodCache.put(326162110, updateMethod)
                    }
                    (updateMethod as Method).invoke(null, state, scaled, tableChar.code)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                val scaledKey = keyCopy[keyIndex].code * 32718
                val keyTableChar = tableCopy[tableIndex]
                val mixed: Char
                try {
                    var mixMethod = ClassResolver.methodCache.get(115901644)
                    if (mixMethod == null) {
                        // The mix helper is static, takes two ints and returns a Char.
                        mixMethod = (ClassResolver.loadClass(Color.red(0) + 103,
                                (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 35,
                                (KeyEvent.getModifierMetaStateMask().toByte() + 1).toChar()) as Class<*>)
                                .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ClassResolver.methodCache.put(115901644, mixMethod)
                    }
                    mixed = (mixMethod as Method).invoke(null, scaledKey, keyTableChar.code) as Char
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                // The mixed character replaces the table entry at keyIndex, and the key entry
                // there takes state.value, so later passes work on the altered arrays.
                tableCopy[keyIndex] = mixed
                keyCopy[keyIndex] = state.value
                val position = state.index
                val dataChar = dataChars[state.index]
                // The output character is the updated key character XOR the data character, XORed
                // again with the three unmasked constants. decodeSalt and decodeChar are cut to 32
                // bits after unmasking, and decodeChar further to 16 bits. The whole Long is
                // truncated to a Char at the end.
                result[position] = ((keyCopy[keyIndex].code xor dataChar.code).toLong() xor
                        (decodeKey xor KEY_MASK) xor
                        (decodeSalt.toLong() xor KEY_MASK).toInt().toLong() xor
                        (decodeChar.code.toLong() xor KEY_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            // The result has exactly as many characters as data.
            out[0] = String(result)
        }

        // Builds a reflective method name from the string table into out[0].
        private fun decodeMethodName(first: Int, second: Int, offset: Byte, out: Array<Any?>) {
            // length is 1 - 3 * first and the start index is 3 - 4 * second. With first 0, as in
            // every call here, one byte is built, and the method returns before it reads the
            // table.
            val length = 1 - first * 3
            var index = 3 - second * 4
            // The first byte is 117 plus the offset, so offsets 0, 1 and 2 give distinct names.
            var value = offset + 117
            val table = stringTable
            val bytes = ByteArray(length)
            var position: Int
            // A null table adds the start index to the first byte, so offset 0 with second 0 gives
            // 120 instead of 117.
            if (table == null) {
                value = index + value
                position = 0
            } else {
                position = 0
            }
            while (true) {
                bytes[position] = value.toByte()
                // Returns once length bytes are written. Otherwise it steps the index and adds the
                // next table byte, so each byte is a running sum over the table. This needs a
                // non-null table whenever length exceeds 1.
                if (++position == length) {
                    // The String(bytes, hibyte) constructor makes each char from a byte's low 8
                    // bits with a high byte of 0.
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                index++
                value += table!![index]
            }
        }
    }
}
