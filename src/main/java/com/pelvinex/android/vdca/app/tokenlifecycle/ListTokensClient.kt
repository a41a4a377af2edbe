/*
 * Sends the list tokens request for a ListTokensRequest and returns the outcome as an ApiResult of
 * ListTokenResponse. listTokens hands straight to requestTokens. requestTokens builds the URL from
 * the environment configuration, adds a signed header to the default headers, posts the encrypted
 * request through the data provider and maps the encrypted reply to the response class. Header
 * names come from decode in the companion, which rebuilds each character through helper methods
 * found by reflection and cached in ReflectionCache. The companion's counters are shared by every
 * instance, and listTokens and decode update them.
 */
package com.pelvinex.android.vdca.app.tokenlifecycle

import com.pelvinex.android.vdca.app.device.BaseEncDataModel
import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.bytes.encryptValue
import com.pelvinex.android.vdca.app.bytes.mapResult
import com.pelvinex.android.vdca.app.bytes.signPayload
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.tlcmService.remote.data.ListTokenResponse
import com.pelvinex.mobileEnablement.tlcmService.remote.data.ListTokensRequest
import java.lang.reflect.Method

/**
 * Client for the list tokens request.
 */

class ListTokensClient(serviceContext: ServiceContext, httpConfiguration: HttpConfiguration) :
    ApiRequestConfig(serviceContext, httpConfiguration) {



    /**
     * List tokens
     */

    suspend fun listTokens(
      request: ListTokensRequest
    ): ApiResult<ListTokenResponse> {
        // branchSeed is only read in the shown code and stays 0, so entry is 105 and branchState
        // becomes 105.
        val entry = branchSeed + 105
        branchState = entry % 128
        val result = requestTokens(request)
        val exit = branchSeed + 29
        branchState = exit % 128
        // exit is 0 + 29 = 29, which is odd, so this branch is not taken and the result is
        // returned.
        if (exit % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * Request tokens
     */

    private suspend fun requestTokens(
      request: ListTokensRequest
    ): ApiResult<ListTokenResponse> {
        // The path joins the service path, the app id and the list tokens path setting in that
        // order. The same string is signed below, so changing it also changes the signature.
        val path = "" + environmentConfig.servicePath() + "" + environmentConfig.appId() + AppBootstrap.settingIfEmpty("", R.string.list_tokens_path)
        // The base URL is prefixed only here, so the signature covers the path alone.
        val endpoint = Endpoint(environmentConfig.baseUrl() + path)
        // The three slots are filled in order below and handed to dispatch together.
        val args = arrayOfNulls<Any>(3)
        val builder = defaultHeaders.newBuilder()
        args[0] = builder
        args[1] = AppBootstrap.settingIfEmpty(decode(
            "", 873141897 - KeyEvent.normalizeMetaState(0), "\u0000\u0000\u0000\u0000",
            (22078 - Color.argb(0, 0, 0, 0)).toChar(), ""
        ).intern(), R.string.signed_request_header)
        args[2] = signPayload(
            decode(
                "", -1 - TextUtils.indexOf("", '0', 0), "\u0000\u0000\u0000\u0000",
                (Color.red(0) + 55940).toChar(), ""
            ).intern(),
            path
        )
        // dispatch receives the slots, two constants that sum to zero and the builder's identity
        // hash. Its return is cast back to a builder and built into this call's headers.
        val headers = (ApiRequest.Builder.dispatch(
            args, -729292744, 729292744, System.identityHashCode(builder)
        ) as ApiRequest.Builder).build()
        // The body is the encrypted form of request, and the reply is first read as
        // BaseEncDataModel through ListTokensResponseType.
        val result = dataProvider.executeForm<BaseEncDataModel>(
            endpoint,
            headers,
            encryptValue(request),
            ListTokensResponseType().type
        )
        // mapResult turns the encrypted model result into an ApiResult of ListTokenResponse.
        return mapResult(result, ListTokenResponse::class.java)
    }

    companion object {
        /**
         * Step table for decodeName, read only when a name longer than one character is built.
         */
        private val nameTable: ByteArray? = byteArrayOf()
        private val nameBase = 244
        /**
         * decodeTurn and decodeSeed are the parity counters that decode reads and rewrites.
         * branchSeed and branchState are the pair used by listTokens.
         */
        private var decodeTurn = 0
        private var decodeSeed = 1
        private var branchSeed = 0
        private var branchState = 1
        /**
         * These constants are combined with keyMask in the final xor of each decoded character.
         */
        private val longKey = -4401602456711640011L
        private val intKey = -449360843
        private val charKey = '\ubb54'
        private val keyMask = 0xc2ea5de2e5374c35uL.toLong()

        /**
         * Decodes an obfuscated string, resolving the helper methods it needs by reflection.
         */
        private fun decode(
            keyText: String?,
            shift: Int,
            stateText: String?,
            mask: Char,
            dataText: String?
        ): String {
            // Empty data returns at once, before any counter is touched.
            if (dataText == "") return ""
            var seed = decodeSeed
            val entry = seed + 59
            decodeTurn = entry % 128
            // With decodeSeed at its initial 1, entry is 60 and even, so the first call that
            // reaches here passes. Later parity depends on what earlier calls left in decodeSeed.
            if (entry % 2 != 0) {
                throw NullPointerException()
            }
            val data: CharArray?
            if (dataText != null) {
                // seed is a local copy, so decodeTurn becomes (decodeSeed + 71) % 128. decodeSeed
                // itself is rewritten only when keyText is non-null.
                seed += 71
                decodeTurn = seed % 128
                data = dataText.toCharArray()
            } else {
                data = null
            }
            val stateChars = stateText?.toCharArray()
            val key: CharArray?
            if (keyText != null) {
                val next = decodeTurn + 45
                decodeSeed = next % 128
                key = keyText.toCharArray()
            } else {
                key = null
            }
            val state = DecodeState3()
            // keyText, stateText and dataText must all be non-null here, or the !! operators
            // throw.
            val keyChars = key!!.copyOf()
            val tableChars = stateChars!!.copyOf()
            // Only the first key char is xored with mask and only the third state char is shifted,
            // so stateText needs at least three chars.
            keyChars[0] = (keyChars[0].code xor mask.code).toChar()
            tableChars[2] = (tableChars[2].code + shift).toChar()
            val length = data!!.size
            val output = CharArray(length)
            state.index = 0
            // One output char is produced per data char, and state.index drives both the helper
            // calls and the write position.
            while (state.index < length) {
                val first = try {
                    // Each helper Method is looked up once and cached under a fixed int key, so
                    // later iterations and later calls reuse it.
                    var firstMethod: Any? = ReflectionCache.methods.get(-134573372)
                    if (firstMethod == null) {
                        val owner = ReflectionCache.findClass(
                            View.combineMeasuredStates(0, 0) + 1890,
                            35 - Color.alpha(0),
                            (View.combineMeasuredStates(0, 0) + 633).toChar()
                        ) as Class<*>
                        firstMethod = owner.getMethod(decodeName(0, 0, 0), Any::class.java)
                        ReflectionCache.methods.put(-134573372, firstMethod)
                    }
                    (firstMethod as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps a thrown exception in InvocationTargetException, so
                    // rethrowing the cause surfaces the helper's own exception.
                    throw e.cause ?: e
                }
                val second = try {
                    var secondMethod: Any? = ReflectionCache.methods.get(1197667147)
                    if (secondMethod == null) {
                        val owner = ReflectionCache.findClass(
                            View.MeasureSpec.makeMeasureSpec(0, 0) + 312,
                            View.resolveSize(0, 0) + 34,
                            (ImageFormat.getBitsPerPixel(0) + 27613).toChar()
                        ) as Class<*>
                        secondMethod = owner.getMethod(decodeName(2, 0, 0), Any::class.java)
                        ReflectionCache.methods.put(1197667147, secondMethod)
                    }
                    (secondMethod as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // keyChars is indexed modulo 4, so keyText needs at least four chars.
                val scaled = keyChars[state.index % 4].code * 32718
                val firstTableChar = tableChars[first]
                try {
                    var thirdMethod: Any? = ReflectionCache.methods.get(326162110)
                    if (thirdMethod == null) {
                        val owner = ReflectionCache.findClass(
                            (ViewConfiguration.getKeyRepeatDelay() shr 16) + 1108,
                            35 - (ViewConfiguration.getLongPressTimeout() shr 16),
                            (TextUtils.getOffsetAfter("", 0) + 42735).toChar()
                        ) as Class<*>
                        thirdMethod = owner.getMethod(
                            decodeName(1, 0, 0),
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methods.put(326162110, thirdMethod)
                    }
                    (thirdMethod as Method).invoke(null, state, scaled, firstTableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val scaledSecond = keyChars[second].code * 32718
                val tableChar = tableChars[first]
                val combined = try {
                    var fourthMethod: Any? = ReflectionCache.methods.get(115901644)
                    if (fourthMethod == null) {
                        fourthMethod = (ReflectionCache.findClass(
                            103 - ((Process.getThreadPriority(0) + 20) shr 6),
                            TextUtils.indexOf("", '0') + 36,
                            Color.argb(0, 0, 0, 0).toChar()
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(115901644, fourthMethod)
                    }
                    (fourthMethod as Method).invoke(null, scaledSecond, tableChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The combined char goes back into the table and the key slot takes state.value,
                // so later iterations see this step's updates.
                tableChars[second] = combined
                keyChars[second] = state.value
                val position = state.index
                val dataChar = data[state.index]
                // The output char is the updated key char xored with the data char and three
                // masked constants, then truncated to 16 bits by toChar.
                val mixed = (keyChars[second].code xor dataChar.code).toLong() xor (longKey xor keyMask)
                output[position] = ((intKey.toLong() xor keyMask).toInt().toLong() xor mixed xor
                    (charKey.code.toLong() xor keyMask).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            return String(output)
        }

        /**
         * Builds a method name from [nameTable].
         */
        private fun decodeName(base: Int, size: Int, offset: Int): String {
            // With size 0, out has one slot and last is 0, so the early return below yields a
            // one-char name of code base + 117 and the table is never read.
            val scaledSize = size * 3
            var tableIndex = 4 - offset * 4
            var current = base + 117
            val table = nameTable
            val out = ByteArray(1 - scaledSize)
            val last = 0 - scaledSize
            var step: Int
            var position: Int
            // A null table skips the first byte write and starts the loop at position 0.
            if (table == null) {
                step = last
                position = 0
            } else {
                out[0] = current.toByte()
                position = 1
                if (last == 0) {
                    return latin1(out)
                }
                step = table[tableIndex].toInt()
            }
            while (true) {
                // Each step subtracts a table byte from the running value, so consecutive output
                // bytes differ by the table entries.
                current += -step
                tableIndex++
                val written = position
                out[written] = current.toByte()
                position = written + 1
                // The loop stops after writing index last, which fills every slot of out.
                if (written == last) {
                    break
                }
                step = table!![tableIndex].toInt()
            }
            return latin1(out)
        }

        // Each byte becomes one char with a zero high byte.
        private fun latin1(bytes: ByteArray): String {
            // Masking with 0xff keeps bytes above 127 as codes 128 to 255 instead of sign-extended
            // negatives.
            return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
        }
    }

}
