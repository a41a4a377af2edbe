/*
 * Builds and sends a signed, encrypted request for VTD generation, then maps the encrypted reply
 * to a response model. generate forms the URL from the environment's base URL and service path. It
 * adds two headers to the default headers: a signature computed over that path, and one carrying
 * the client header value. It encrypts the request body and sends it through the data provider's
 * form call. The header names come from decodeString, which decodes characters in pairs over a
 * grid whose alphabet and width are themselves decoded by reflected methods cached in
 * ReflectionCache; decodeMethodName supplies those methods' names.
 */
package com.pelvinex.android.vdca.app.vtd

import android.graphics.drawable.Drawable
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.device.BaseEncDataModel
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.ApiRequest as RequestHeaders
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.mobileEnablement.mep3dsStepUpService.model.VTDGenerationRequest
import com.pelvinex.mobileEnablement.mep3dsStepUpService.model.VTDGenerationResponse
import java.lang.reflect.Method
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.bytes.encryptValue
import com.pelvinex.android.vdca.app.bytes.mapResult
import com.pelvinex.android.vdca.app.bytes.signPayload

/**
 * Service that requests the generation of a VTD.
 */
class VtdGenerator(request: ServiceContext,
                        bytes: HttpConfiguration) : ApiRequestConfig(request, bytes) {

    /**
     * Returns whatever mapResult makes of the provider's BaseEncDataModel result; exceptions
     * raised while decoding header names or calling reflected methods propagate out of this
     * suspend call.
     */
    suspend fun generate(request: VTDGenerationRequest): ApiResult<VTDGenerationResponse> {
        // The same path string is appended to the base URL for the endpoint and signed into the
        // signature header, so the two stay tied together.
        val path = "" + environmentConfig.servicePath() + ""
        val provider = dataProvider
        val endpoint = Endpoint(environmentConfig.baseUrl() + path)
        val builder = defaultHeaders.newBuilder()

        // Header names and the signing parameter are stored encoded and decoded at run time.
        val signatureHeaderOut = arrayOfNulls<Any>(1)
        decodeString(12 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L), "",
                (36 - Drawable.resolveOpacity(0, 0)).toByte(), signatureHeaderOut)
        val signatureHeader = (signatureHeaderOut[0] as String).intern()
        val signatureParameterOut = arrayOfNulls<Any>(1)
        decodeString(TextUtils.lastIndexOf("", '0', 0, 0) + 5, "",
                (53 - Process.getGidForName("")).toByte(), signatureParameterOut)
        val signatureParameter = (signatureParameterOut[0] as String).intern()
        // addHeader takes its arguments as an array of builder, header name and value, plus two
        // constants and the builder's identity hash; the value is signPayload of the decoded
        // parameter and the path.
        val signedBuilder = RequestHeaders.Builder.addHeader(arrayOf<Any?>(builder, signatureHeader,
                signPayload(signatureParameter, path)),
                -729292744, 729292744, System.identityHashCode(builder)) as RequestHeaders.Builder

        val keyHeaderOut = arrayOfNulls<Any>(1)
        decodeString(ExpandableListView.getPackedPositionGroup(0L) + 12, "",
                (37 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toByte(), keyHeaderOut)
        val keyHeader = (keyHeaderOut[0] as String).intern()
        // Chained on signedBuilder rather than the first builder, so the built headers carry both
        // the signature header and this one.
        val headers = (RequestHeaders.Builder.addHeader(arrayOf<Any?>(signedBuilder, keyHeader, environmentConfig.clientHeaderValue()),
                -729292744, 729292744, System.identityHashCode(signedBuilder)) as RequestHeaders.Builder).build()

        // The body sent is the encrypted form of the request; the reply is read as
        // BaseEncDataModel and mapResult then converts it into VTDGenerationResponse.
        val body = encryptValue(request)
        val responseType = VtdResponseType().type
        val result = provider.executeForm<BaseEncDataModel>(endpoint, headers, body, responseType)
        return mapResult(result, VTDGenerationResponse::class.java)
    }

    /**
     * An empty subclass of Gson's TypeToken keeps its type argument at run time, so .type yields
     * BaseEncDataModel for the provider to deserialize into.
     */
    class VtdResponseType : TypeToken<BaseEncDataModel>()

    private companion object {
        /**
         * Step values added by decodeMethodName, read from index offset + 5 onward.
         */
        private val methodNameData = byteArrayOf()
        /**
         * Each character is passed through the reflected decoder to form the grid alphabet that
         * decodeString indexes.
         */
        private val encodedAlphabet = charArrayOf()
        /**
         * Passed through the same decoder; the resulting char code is the grid width, used as row
         * * gridWidth + column to index the alphabet.
         */
        private val encodedGridWidth = '\uf4e8'

        /**
         * Decodes an encoded string with a pair cipher over the decoded alphabet grid and stores it in [out].
         */
        private fun decodeString(length: Int, encoded: String, shift: Byte, out: Array<Any?>) {
            // Empty input returns before any reflection, so no class is loaded and input is never
            // indexed.
            if (encoded == "") { out[0] = ""; return }
            val input = encoded.toCharArray()
            // Shared with the reflected locators, which receive it as arguments; it carries the
            // pair index, the two characters and their rows and columns.
            val state = CipherState()

            val source = encodedAlphabet
            val alphabet = CharArray(source.size)
            for (position in source.indices) {
                alphabet[position] = try {
                    // The decoder is resolved once and cached under this key, so later characters
                    // and later calls skip loading the class and looking up the method.
                    var decoder = ReflectionCache.methods[-1245877677]
                    if (decoder == null) {
                        val decoderClass = ReflectionCache.loadClass(935
                                - (ViewConfiguration.getLongPressTimeout() shr 16),
                                34 - MotionEvent.axisFromString(""),
                                (ViewConfiguration.getLongPressTimeout() shr 16).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(-1, 0, methodNameData.size.toByte(), name)
                        decoder = decoderClass.getMethod(name[0] as String, Int::class.java)
                        ReflectionCache.methods[-1245877677] = decoder
                    }
                    (decoder as Method).invoke(null, source[position].code) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps the decoder's own exception, so its cause is rethrown to
                    // surface the original error; without a cause the caught throwable itself is
                    // rethrown.
                    throw e.cause ?: e
                }
            }

            // Uses the same cache key as the alphabet loop, so the method resolved there is
            // normally reused here.
            val gridWidth = try {
                var decoder = ReflectionCache.methods[-1245877677]
                if (decoder == null) {
                    val decoderClass = ReflectionCache.loadClass((ViewConfiguration.getWindowTouchSlop() shr 8)
                            + 935, 83 - AndroidCharacter.getMirror('0').code,
                            (ViewConfiguration.getWindowTouchSlop() shr 8).toChar()) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(-1, 0, methodNameData.size.toByte(), name)
                    decoder = decoderClass.getMethod(name[0] as String, Int::class.java)
                    ReflectionCache.methods[-1245877677] = decoder
                }
                ((decoder as Method).invoke(null, encodedGridWidth.code) as Char).code
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            val output = CharArray(length)
            val pairLength: Int
            // With an odd length the last character has no partner and is only shifted: for length
            // 5, pairLength is 4, output[4] = input[4] - shift, and pairs cover indices 0 to 3.
            if (length % 2 != 0) {
                pairLength = length - 1
                output[pairLength] = input[pairLength] - shift.toInt()
            } else {
                pairLength = length
            }
            // For length 1, pairLength is 0 and only the single shifted character is produced.
            if (pairLength > 1) {
                state.index = 0
                while (state.index < pairLength) {
                    state.first = input[state.index]
                    state.second = input[state.index + 1]
                    // Two equal characters are not looked up in the grid; both are only shifted
                    // back.
                    if (state.first == state.second) {
                        output[state.index] = state.first - shift.toInt()
                        output[state.index + 1] = state.second - shift.toInt()
                    } else {
                        // The locator receives state and gridWidth and returns a column; the
                        // branches below compare it with state.secondColumn and read state's row
                        // and column fields.
                        val column = try {
                            var locator = ReflectionCache.methods[811414467]
                            if (locator == null) {
                                val locatorClass = ReflectionCache.loadClass(448
                                        - TextUtils.lastIndexOf("", '0'),
                                        42 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                        (21036 - TextUtils.indexOf("", "", 0, 0)).toChar()) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeMethodName(-1, 0, 1, name)
                                locator = locatorClass.getMethod(name[0] as String, Any::class.java, Any::class.java,
                                        Int::class.java, Any::class.java, Any::class.java, Int::class.java,
                                        Any::class.java, Any::class.java, Int::class.java, Any::class.java,
                                        Any::class.java, Int::class.java, Any::class.java)
                                ReflectionCache.methods[811414467] = locator
                            }
                            (locator as Method).invoke(null, state, state, gridWidth, state, state, gridWidth,
                                    state, state, gridWidth, state, state, gridWidth, state) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Same column: the first position comes from a second reflected locator,
                        // the second from the second character's own row and column.
                        if (column == state.secondColumn) {
                            val firstPosition = try {
                                var locator = ReflectionCache.methods[-2055731456]
                                if (locator == null) {
                                    val locatorClass = ReflectionCache.loadClass(1535
                                            - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                            35 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                                            (Process.myTid() shr 22).toChar()) as Class<*>
                                    val name = arrayOfNulls<Any>(1)
                                    decodeMethodName(-1, 0, 0, name)
                                    locator = locatorClass.getMethod(name[0] as String, Any::class.java,
                                            Any::class.java, Int::class.java, Int::class.java, Any::class.java,
                                            Any::class.java, Int::class.java, Int::class.java, Any::class.java,
                                            Int::class.java, Any::class.java)
                                    ReflectionCache.methods[-2055731456] = locator
                                }
                                (locator as Method).invoke(null, state, state, gridWidth, gridWidth, state, state,
                                        gridWidth, gridWidth, state, gridWidth, state) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // For example, secondRow 2, secondColumn 3 and gridWidth 5 give
                            // position 13.
                            val secondPosition = state.secondRow * gridWidth + state.secondColumn
                            output[state.index] = alphabet[firstPosition]
                            output[state.index + 1] = alphabet[secondPosition]
                        } else if (state.firstRow == state.secondRow) {
                            // Same row: both columns move one place left with wrap-around; with
                            // gridWidth 5, column 0 becomes (0 + 4) % 5 = 4 and column 3 becomes
                            // 2.
                            state.firstColumn = (state.firstColumn + gridWidth - 1) % gridWidth
                            state.secondColumn = (state.secondColumn + gridWidth - 1) % gridWidth
                            val firstPosition = state.firstRow * gridWidth + state.firstColumn
                            val secondPosition = state.secondRow * gridWidth + state.secondColumn
                            output[state.index] = alphabet[firstPosition]
                            output[state.index + 1] = alphabet[secondPosition]
                        } else {
                            // Otherwise the columns are swapped: first at row 1, column 3 and
                            // second at row 2, column 0 with gridWidth 5 give positions 1*5+0 = 5
                            // and 2*5+3 = 13.
                            val firstPosition = state.firstRow * gridWidth + state.secondColumn
                            val secondPosition = state.secondRow * gridWidth + state.firstColumn
                            output[state.index] = alphabet[firstPosition]
                            output[state.index + 1] = alphabet[secondPosition]
                        }
                    }
                    // Advances to the next pair; pairLength is even, so index + 1 stays in range.
                    state.index += 2
                }
            }
            for (position in 0 until length) {
                // The XOR is applied after the pair step to every character, including an unpaired
                // last one.
                output[position] = (output[position].code xor 0x359a).toChar()
            }
            out[0] = String(output)
        }

        /**
         * Builds the name of a decoder method from [methodNameData] and stores it in [out].
         */
        @Suppress("DEPRECATION", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
        private fun decodeMethodName(offset: Byte, halfLength: Int, seed: Byte, out: Array<Any?>) {
            // Starts from 111 - seed * 2, writes it as a byte, then adds the next data value
            // before each further byte; seed 0 gives a first byte of 111.
            var value = 111 - seed * 2
            val data = methodNameData
            val lastIndex = halfLength * 2
            // position is incremented before use, so the first data value read is data[offset +
            // 5], data[4] for offset -1.
            var position = offset + 4
            // halfLength * 2 + 1 bytes are produced; with halfLength 0 the name is a single byte
            // and data is never read.
            val bytes = ByteArray(lastIndex + 1)
            var index = -1
            while (true) {
                index++
                position++
                bytes[index] = value.toByte()
                if (index == lastIndex) {
                    // The deprecated String(byte[], hibyte) constructor with hibyte 0 gives each
                    // char the unsigned value of its byte.
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                value += data[position]
            }
        }
    }
}
