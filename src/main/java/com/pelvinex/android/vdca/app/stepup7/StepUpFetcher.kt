/*
 * Requests the available one-time-password step-up methods from the step-up service. fetchStepUp
 * builds the service path and URL from the environment configuration and works out a
 * signed-request header name and a signature over the path. It fills a header builder through a
 * reflective dispatch, then encrypts the request body and posts it as a form through the inherited
 * data provider. mapResult turns the BaseEncDataModel reply into an OtpMethodsResponse. The
 * companion's decode and decodeName rebuild header text at run time, and each reflective method
 * they look up is stored in ClassResolver.methodCache so later calls skip the lookup.
 */
package com.pelvinex.android.vdca.app.stepup7

import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.android.vdca.app.device.BaseEncDataModel
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.loader.ClassResolver
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.ApiRequest as RequestHeaders
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.featureModuleCore.visaInAppStepUp.model.OtpMethodsRequest
import com.pelvinex.mobileEnablement.featureModuleCore.visaInAppStepUp.model.OtpMethodsResponse
import java.lang.reflect.Method
import com.pelvinex.android.vdca.app.bytes.encryptValue
import com.pelvinex.android.vdca.app.bytes.mapResult
import com.pelvinex.android.vdca.app.bytes.signPayload

class StepUpFetcher(context: ServiceContext, environmentConfig: HttpConfiguration) : ApiRequestConfig(context, environmentConfig) {

    suspend fun fetchStepUp(stepUpRequest: OtpMethodsRequest): ApiResult<OtpMethodsResponse> {
        // The path joins the service segment, the endpoint segment and a segment from
        // AppBootstrap.settingIfEmpty with R.string.vsu_contacts_path; this same path string is
        // later passed to signPayload, so the signed value and the requested URL share it.
        val path = "" + environmentConfig.servicePath() + "" + environmentConfig.endpointPath() + AppBootstrap.settingIfEmpty("", R.string.vsu_contacts_path)
        val url = environmentConfig.baseUrl() + path
        val endpoint = Endpoint(url)

        // Slots 0 to 2 are filled in order with the header builder, the signed-request header text
        // and the signed body, and the whole array goes to the builder dispatch below.
        val headerArgs = arrayOfNulls<Any>(3)
        val headers = defaultHeaders.newBuilder()
        headerArgs[0] = headers
        // If decoding yields an empty string, the header text comes from the signed_request_header
        // string resource instead.
        headerArgs[1] = decode(
            "",
            (ViewConfiguration.getScrollBarSize() shr 8) + 682027783,
            "",
            (TextUtils.indexOf("", '0', 0) + 8846).toChar(),
            ""
        ).intern().ifEmpty { AppContext.getContext().getString(R.string.signed_request_header) }
        val childPosition = ExpandableListView.getPackedPositionForChild(0, 0)
        // The offset is the sign of the packed child position plus one, so a negative position
        // gives 0, zero gives 1 and a positive one gives 2.
        val headerName = decode(
            "",
            (if (childPosition < 0L) -1 else if (childPosition == 0L) 0 else 1) + 1,
            "",
            (TextUtils.indexOf("", "") + 39091).toChar(),
            ""
        ).intern()
        // signPayload receives the decoded header name and the path built above, and its result
        // fills the third dispatch slot.
        val jsonBody = signPayload(headerName, path)
        headerArgs[2] = jsonBody
        // The dispatch result is cast to RequestHeaders.Builder before build, so any other return
        // type throws ClassCastException here.
        val apiRequest = (RequestHeaders.Builder.dispatch(
            headerArgs,
            -729292744,
            729292744,
            System.identityHashCode(headers)
        ) as RequestHeaders.Builder).build()
        // Only the encrypted form of stepUpRequest is sent, and the Type from StepUpTypeToken
        // keeps the generic reply type despite erasure.
        val encryptedRequest = encryptValue(stepUpRequest)
        val response = dataProvider.executeForm<BaseEncDataModel>(
            endpoint,
            apiRequest,
            encryptedRequest,
            StepUpTypeToken().type
        )
        return mapResult(response, OtpMethodsResponse::class.java)
    }

    companion object {
        private const val NAME_BASE = 194
        private val NAME_TABLE = byteArrayOf()
        private const val LONG_KEY = -7727825998885001316L
        private const val INT_KEY = -449360843
        private const val CHAR_KEY = '\u4c35'
        /**
         * XOR_MASK is XORed into LONG_KEY, INT_KEY and CHAR_KEY inside decode, so changing any one
         * of these four constants changes every decoded character.
         */
        private val XOR_MASK = 0xc2ea5de2e5374c35uL.toLong()

        // Decodes an obfuscated string; the per-character steps are resolved reflectively and cached.
        private fun decode(keyText: String, offset: Int, tableText: String, mask: Char, data: String): String {
            // For non-empty data, keyChars is read at index mod 4 and at second, and table at
            // index 2, so the key needs at least four chars and the table at least three or an
            // ArrayIndexOutOfBoundsException follows.
            if (data == "") return ""
            val source = data.toCharArray()
            val tableSource = tableText.toCharArray()
            val keySource = keyText.toCharArray()
            // The state carries the loop index and a current char between this loop and the
            // reflective steps, which read and update it.
            val state = DecodeState3()
            val keyChars = keySource.copyOf()
            val table = tableSource.copyOf()
            // Only the first key char is masked and only the third table char is shifted; for
            // example offset 1 raises table[2] by one code unit.
            keyChars[0] = (keyChars[0].code xor mask.code).toChar()
            table[2] = (table[2].code + offset).toChar()
            val out = CharArray(source.size)
            state.index = 0
            while (state.index < source.size) {
                var first = 0
                var second = 0
                try {
                    // Each reflective method is looked up once under its fixed cache key and
                    // reused for later characters and later calls; the first two steps read the
                    // state and return ints used as table and key indices.
                    var firstMethod = ClassResolver.methodCache[-134573372]
                    if (firstMethod == null) {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val owner = ClassResolver.resolveClass(
                            (ViewConfiguration.getJumpTapTimeout() shr 16) + 1890,
                            (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 35,
                            (ExpandableListView.getPackedPositionType(0L) + 633).toChar()
                        ) as Class<*>
                        // 194 and 15 is 2, so nameLength is 0 and decodeName builds a
                        // one-character name without reading NAME_TABLE.
                        val nameKey = (NAME_BASE and 0xf).toByte()
                        val nameLength = (nameKey - 2).toByte()
                        firstMethod = owner.getMethod(decodeName(nameKey, nameLength, nameLength), Any::class.java)
                        ClassResolver.methodCache[-134573372] = firstMethod
                    }
                    first = (firstMethod as Method).invoke(null, state) as Int

                    var secondMethod = ClassResolver.methodCache[1197667147]
                    if (secondMethod == null) {
                        val owner = ClassResolver.resolveClass(
                            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 312,
                            34 - TextUtils.getOffsetBefore("", 0),
                            (27611 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                        ) as Class<*>
                        // Key 0 and length 0 also give a one-character name, so NAME_TABLE is not
                        // read.
                        val nameKey: Byte = 0
                        val nameLength: Byte = nameKey
                        secondMethod = owner.getMethod(decodeName(nameKey, nameLength, nameLength), Any::class.java)
                        ClassResolver.methodCache[1197667147] = secondMethod
                    }
                    second = (secondMethod as Method).invoke(null, state) as Int
                } catch (t: Throwable) {
                    // Reflection wraps exceptions from the invoked method in
                    // InvocationTargetException, so the cause is rethrown to surface the original
                    // error; lookup failures have no cause and are rethrown as they are.
                    throw t.cause ?: t
                }

                // The key char at index mod 4 is multiplied by 32718; for example a key char with
                // code 2 gives 65436.
                val scaled = keyChars[state.index % 4].code * 32718
                val tableChar = table[first]
                try {
                    var stepMethod = ClassResolver.methodCache[326162110]
                    if (stepMethod == null) {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val groupPosition = ExpandableListView.getPackedPositionForGroup(0)
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val owner = ClassResolver.resolveClass(
                            1108 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                            35 - (if (groupPosition < 0L) -1 else if (groupPosition == 0L) 0 else 1),
                            ((if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 42734).toChar()
                        ) as Class<*>
                        // Key 1 and length 0 give a one-character name again, and this method
                        // takes the state plus two ints to match the invoke below.
                        val nameKey: Byte = 1
                        val nameLength = (nameKey - 1).toByte()
                        stepMethod = owner.getMethod(
                            decodeName(nameKey, nameLength, nameLength),
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ClassResolver.methodCache[326162110] = stepMethod
                    }
                    (stepMethod as Method).invoke(null, state, scaled, tableChar.code)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }

                val scaledNext = keyChars[second].code * 32718
                val nextChar = table[first]
                val replaced: Char
                try {
                    var mixMethod = ClassResolver.methodCache[115901644]
                    if (mixMethod == null) {
                        mixMethod = (ClassResolver.resolveClass(
                            103 - TextUtils.getCapsMode("", 0, 0),
                            View.getDefaultSize(0, 0) + 35,
                            (ViewConfiguration.getTouchSlop() shr 8).toChar()
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ClassResolver.methodCache[115901644] = mixMethod
                    }
                    replaced = (mixMethod as Method).invoke(null, scaledNext, nextChar.code) as Char
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }

                // Writing the mixed char into the table and the state's current char into the key
                // means every later character reads the updated arrays.
                table[second] = replaced
                keyChars[second] = state.current
                val position = state.index
                val dataChar = source[state.index]
                // The output char is the updated key char XOR the data char XOR three masks built
                // from XOR_MASK; the long is cut to Int and then Char, so only the low 16 bits
                // remain.
                out[position] = ((keyChars[second].code xor dataChar.code).toLong()
                        xor (LONG_KEY xor XOR_MASK)
                        xor (INT_KEY.toLong() xor XOR_MASK).toInt().toLong()
                        xor (CHAR_KEY.code.toLong() xor XOR_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            return String(out)
        }

        // Rebuilds a reflective method name from the name table.
        private fun decodeName(first: Byte, second: Byte, third: Byte): String {
            // Produces second * 2 + 1 bytes: the first is 119 - first, and each later byte
            // subtracts the next NAME_TABLE entry, starting at index 4 - third * 3; with second 0
            // only the first byte is made.
            var tableIndex = 3 - third * 3
            var value = 119 - first
            val last = second * 2
            val table = NAME_TABLE
            val out = ByteArray(last + 1)
            var pos = 0
            while (true) {
                tableIndex++
                out[pos] = value.toByte()
                if (pos == last) {
                    // Each byte is read as unsigned, so byte -1 becomes char 255 instead of a
                    // sign-extended value.
                    return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                }
                pos++
                value += -table[tableIndex]
            }
        }
    }
}
