/*
 * Fetches a user's payment instruments by requesting the instrument path, reading the reply as
 * BaseEncDataModel, and on success turning its encryptedData into GetCardsResponse through
 * CryptoClientRegistry's client. Status and error results are rebuilt with the same fields, so the
 * caller always gets an ApiResult of GetCardsResponse. The request's method string comes from the
 * companion's decodeString, which transforms character pairs over 16 rounds. Each round's halves
 * are computed by a reflectively resolved step, and the pair position advances through another
 * reflective call, both cached in ReflectionCache. decodeBytes supplies the name of the advancing
 * method.
 */
package com.pelvinex.android.vdca.app.addcard

import android.media.AudioTrack
import android.text.AndroidCharacter
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.cards2.GetCardsResponse
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.device.BaseEncDataModel
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import java.lang.reflect.Method

class PaymentInstrumentRepository(serviceContext: ServiceContext,
                                  configuration: HttpConfiguration): ApiRequestConfig(serviceContext, configuration)
{
    /**
     * Public entry point that delegates to requestInstruments without further handling.
     */
    suspend fun fetchInstruments(userId: String): ApiResult<GetCardsResponse>
    {
        return requestInstruments(userId)
    }

    private suspend fun requestInstruments(userId: String): ApiResult<GetCardsResponse>
    {
        // Same path layout as the update call; it serves as the request path and, prefixed with
        // baseUrl, as the Endpoint.
        val url =
            "/${environmentConfig.servicePath()}" +
            "/apps/${environmentConfig.appId()}" +
            "/users/$userId" +
            "/paymentInstruments/v2"

        val endpoint = Endpoint("${environmentConfig.baseUrl()}$url")
        val decoded = arrayOfNulls<Any>(1)
        // For any pressed-state duration below 65536 the shift yields 0, so the requested length
        // is 3.
        decodeString("", (ViewConfiguration.getPressedStateDuration() shr 16) + 3, decoded)
        val request = buildHttpRequest((decoded[0] as String).intern(), url)
        // The reply is first parsed as BaseEncDataModel; only the success branch converts it into
        // the card list.
        val encInstrumentResponse = dataProvider.executeTyped<BaseEncDataModel>(endpoint, request, object : TypeToken<BaseEncDataModel>() {}.type)

        // The when is used as an expression without an else, so it must cover every ApiResult
        // case.
        return when (encInstrumentResponse)
        {
            is ApiResult.SuccessResult ->
            {
                val code = encInstrumentResponse.code
                val metadata = encInstrumentResponse.meta
                val type = object : TypeToken<GetCardsResponse>() {}.type
                // The body is cast to BaseEncDataModel, and its encryptedData is parsed into
                // GetCardsResponse by the registry client using the TypeToken's type.
                val instrumentResponse: GetCardsResponse = CryptoClientRegistry.getClient()
                        .fromJson((encInstrumentResponse.body as BaseEncDataModel).encryptedData, type)
                ApiResult.SuccessResult(code, metadata, instrumentResponse)
            }
            is ApiResult.StatusResult -> ApiResult.StatusResult(encInstrumentResponse.status, encInstrumentResponse.meta)
            is ApiResult.ErrorResult -> ApiResult.ErrorResult(encInstrumentResponse.error)
        }
    }

    companion object
    {
        private var byteTable: ByteArray? = ByteArray(0)

        // Four chars read on every round; each mix key is XORed with a 64-bit constant and then
        // narrowed through Int to Char, so only its low 16 bits take part.
        private var secondMixKey: Char = '\u35bf'
        private var secondRoundKey: Char = '\u4f51'
        private var firstMixKey: Char = '\ub4d7'
        private var firstRoundKey: Char = '\u62ee'

        // Decrypts pairs of characters in 16 rounds, each half computed by a reflectively resolved cipher step.
        private fun decodeString(encoded: String, length: Int, out: Array<Any?>)
        {
            // The early return means no reflection is resolved for empty input.
            if (encoded == "") { out[0] = ""; return }
            val chars = encoded.toCharArray()
            val position = Position2()
            val decoded = CharArray(chars.size)
            position.index = 0
            val block = CharArray(2)
            // Each pass reads chars[index] and chars[index + 1], so the input length must be even
            // or the second read throws.
            while (position.index < chars.size)
            {
                block[0] = chars[position.index]
                block[1] = chars[position.index + 1]
                // Running Int value that starts at 58224 and drops by 40503 after each round:
                // 17721 after the first round, -22782 after the second.
                var sum = 58224
                var round = 0
                while (round < 16)
                {
                    val right = block[1]
                    val left = block[0]
                    // The first half's mix uses the left character: its code plus sum, XORed with
                    // its code shifted left 4 plus the derived mix-key char.
                    val mixed = (left.code + sum) xor ((left.code shl 4) +
                            (firstMixKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val shifted = left.code ushr 5
                    val roundKey = firstRoundKey
                    val first = try
                    {
                        // Arguments match the four-int signature: right half, mix, left half
                        // shifted right by 5, round key; the call returns the new right half.
                        val args = arrayOfNulls<Any>(4)
                        args[3] = roundKey.code
                        args[2] = shifted
                        args[1] = mixed
                        args[0] = right.code
                        var method = ReflectionCache.methodCache.get(-1116243548)
                        if (method == null)
                        {
                            val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val minVolume = AudioTrack.getMinVolume()
                            // The resolveClass arguments depend only on the signs of the packed
                            // position, scroll friction and minimum volume, each giving -1, 0 or
                            // 1.
                            method = (ReflectionCache.resolveClass(
                                102 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1),
                                (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 34,
                                (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar()
                            ) as Class<*>).getMethod("", Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                            ReflectionCache.methodCache.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    }
                    catch (error: Throwable)
                    {
                        throw error.cause ?: error
                    }
                    // The new right half is written back at once, because the second half's mix is
                    // computed from it.
                    block[1] = first
                    val leftAgain = block[0]
                    val mixedSecond = (first.code + sum) xor ((first.code shl 4) +
                            (secondMixKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val shiftedSecond = first.code ushr 5
                    val secondKey = secondRoundKey
                    val second = try
                    {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = secondKey.code
                        args[2] = shiftedSecond
                        args[1] = mixedSecond
                        // The second step combines the current left half with a mix of the new
                        // right half and the second round key, producing the new left half.
                        args[0] = leftAgain.code
                        var method = ReflectionCache.methodCache.get(-1116243548)
                        if (method == null)
                        {
                            method = (ReflectionCache.resolveClass(
                                View.combineMeasuredStates(0, 0) + 103,
                                35 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                (48 - AndroidCharacter.getMirror('0').code).toChar()
                            ) as Class<*>).getMethod("", Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                            ReflectionCache.methodCache.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    }
                    catch (error: Throwable)
                    {
                        throw error.cause ?: error
                    }
                    // The sum is decremented only after both halves are updated, so both steps of
                    // a round use the same value.
                    block[0] = second
                    sum -= 40503
                    round++
                }
                // The transformed pair goes to the same two positions it was read from.
                decoded[position.index] = block[0]
                decoded[position.index + 1] = block[1]
                try
                {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = position
                    args[0] = position
                    // The position object is passed as both arguments; this call is the only thing
                    // that advances position.index, so without it the outer loop would not
                    // progress.
                    var method = ReflectionCache.methodCache.get(-937935772)
                    if (method == null)
                    {
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val positionClass = ReflectionCache.resolveClass(
                            (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 1142,
                            (android.os.Process.myPid() shr 22) + 35,
                            ((ViewConfiguration.getJumpTapTimeout() shr 16) + 24942).toChar()
                        ) as Class<*>
                        val low: Byte = 0
                        val high: Byte = low
                        val name = arrayOfNulls<Any>(1)
                        // With every argument 0, decodeBytes sets current to 114 and span to 0,
                        // writing a single byte without reading byteTable.
                        decodeBytes(low.toShort(), high, high, name)
                        method = positionClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-937935772, method)
                    }
                    (method as Method).invoke(null, *args)
                }
                catch (error: Throwable)
                {
                    throw error.cause ?: error
                }
            }
            // Only the first length characters are kept, so length must not exceed the input
            // length.
            out[0] = String(decoded, 0, length)
        }

        // Builds a short string from the byte table.
        private fun decodeBytes(start: Short, count: Byte, step: Byte, out: Array<Any?>)
        {
            // current starts at 114 minus four times start; count sets the span, and step shifts
            // the starting table index (3 minus twice step).
            var current = 114 - start * 4
            val table = byteTable
            val span = count * 3
            var tableIndex = 3 - step * 2
            // Count 0 gives a one-byte array; count -1 gives span -3, four bytes and last 3, with
            // bytes after the first reading byteTable from index 4 onward.
            val bytes = ByteArray(1 - span)
            val last = 0 - span
            var index: Int
            // For a null table, current is increased by tableIndex; the !! access below runs only
            // when more than one byte is requested.
            if (table == null)
            {
                current += tableIndex
                index = 0
            }
            else
            {
                index = 0
            }
            // Each byte is the previous value plus the next table entry, so later bytes accumulate
            // the table's differences.
            while (true)
            {
                tableIndex++
                bytes[index] = current.toByte()
                if (index == last)
                {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                index++
                current = table!![tableIndex] + current
            }
        }
    }
}
