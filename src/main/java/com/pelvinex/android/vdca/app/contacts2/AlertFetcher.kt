/*
 * Fetches the alerts of one payment instrument for one user over HTTP and returns them as a typed
 * result. fetchAlerts builds the path and URL from the environment configuration and the two ids,
 * creates a request builder, adds a header, and passes the builder with two more values to
 * ApiRequest.Builder.dispatch before building the request. The request is executed for a
 * BaseEncDataModel envelope, whose encryptedData the crypto client turns into a CardProfile on
 * success. Status and error results are passed through re-wrapped. The private decodeString and
 * buildBytes helpers produce the request's strings from the companion tables, caching reflectively
 * resolved methods in ReflectionCache.
 */
package com.pelvinex.android.vdca.app.contacts2

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.device.BaseEncDataModel
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.card2.CardProfile
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.HttpService
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import java.lang.reflect.Method
import java.lang.reflect.Type
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.app.vbaagent.R

/**
 * Inherits environmentConfig, dataProvider and buildHttpRequest from ApiRequestConfig, which is
 * built from the same service context and HTTP configuration.
 */
class AlertFetcher(serviceContext: ServiceContext, httpConfiguration: HttpConfiguration) : ApiRequestConfig(serviceContext, httpConfiguration) {

    /**
     * Returns SuccessResult with the CardProfile, or the StatusResult or ErrorResult from the HTTP
     * service. Decoding or dispatch failures are thrown, not wrapped.
     */
    suspend fun fetchAlerts(userId: String, paymentInstrumentId: String, queryParams: MutableMap<String, String>): ApiResult<CardProfile> {
        var query: String = QueryEncoder.buildQuery(queryParams)

        var dispatchArgs: Array<Any?> = arrayOfNulls(3)

        // The path without the base URL is kept separately because buildHttpRequest takes only the
        // path, while the Endpoint needs the full URL.
        var path: String = "${environmentConfig.apiPath()}" + "/apps/" + "${environmentConfig.appId()}" + "/users/" + userId + "/paymentInstruments/" + paymentInstrumentId + "/alerts/v2"
        // The query is always appended after "?", so the URL is base URL, then path, then "?",
        // then the encoded query.
        var url: String = "${environmentConfig.baseUrl()}" + path + "?" + query

        var endpoint: Endpoint = Endpoint(url)

        val actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        // The length argument is 4 shifted by the sign of the action key timeout. If the decoded
        // text is empty, the GET method name from resources is used instead.
        val requestMethod = decodeString(
            4 - (if (actionKeyTimeout < 0L) -1 else if (actionKeyTimeout == 0L) 0 else 1),
            "",
            (TextUtils.indexOf("", "", 0, 0) + 8).toByte()
        ).intern().ifEmpty { AppContext.getContext().getString(R.string.http_method_get) }
        val requestBuilder = this.buildHttpRequest(requestMethod, path).newBuilder()
        // Slot 0 holds the same builder instance that is built later, so whatever dispatch does to
        // it ends up in the request.
        dispatchArgs[0] = requestBuilder

        val headerName = decodeString(
            (Process.myPid() shr 22) + 6,
            "",
            (Color.blue(0) + 113).toByte()
        ).intern()
        val maxVolume = AudioTrack.getMaxVolume()
        val uptimeMillis = SystemClock.uptimeMillis()
        val headerValue = decodeString(
            (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 34,
            "",
            ((if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 92).toByte()
        ).intern()
        // The header must be added before dispatch and build, since the builder is only read when
        // build runs.
        requestBuilder.addHeader(headerName, headerValue)

        dispatchArgs[1] = decodeString(
            12 - (Process.myPid() shr 22),
            "",
            (((Process.getThreadPriority(0) + 20) shr 6) + 51).toByte()
        ).intern()

        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
        dispatchArgs[2] = decodeString(
            KeyEvent.keyCodeFromString("") + 35,
            "",
            ((if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 94).toByte()
        ).intern()

        // Must run before build. The returned value is not kept, but the cast still throws
        // ClassCastException if it is not an ApiRequest.Builder.
        ApiRequest.Builder.dispatch(dispatchArgs, -729292744, 729292744, System.identityHashCode(requestBuilder)) as ApiRequest.Builder

        // This local copy shadows the inherited dataProvider property for the rest of the method.
        var dataProvider: HttpService = dataProvider

        var request: ApiRequest = requestBuilder.build()

        // PayloadTypeToken keeps the full generic type, so the service can parse the body as a
        // BaseEncDataModel.
        var type: Type = PayloadTypeToken().type

        var response = dataProvider.executeTyped<BaseEncDataModel>(
            endpoint,
            request,
            type
        )

        var result = response
        if ((result is ApiResult.SuccessResult<*>)) {

            var code: Int = result.code
            var responseRequest: ApiRequest = result.meta
            // The cast throws ClassCastException if the service returned a body of another type.
            var body: BaseEncDataModel = result.body as BaseEncDataModel

            // The crypto client reads the envelope's encryptedData with AlertListTypeToken's type,
            // producing the CardProfile that replaces the envelope as the body.
            var decoded = CryptoClientRegistry
                .getClient()
                .fromJson<CardProfile>(
                    body.encryptedData,
                    AlertListTypeToken().type
                )

            // Keeps the original HTTP code and request meta, so only the body type changes from
            // envelope to CardProfile.
            return ApiResult.SuccessResult(code = code, meta = responseRequest, body = decoded)
        }

        if ((result is ApiResult.StatusResult<*>)) {

            var status = result.status
            var meta = result.meta
            // The result is rebuilt rather than returned as is, because its type parameter must
            // change to CardProfile.
            return ApiResult.StatusResult(status, meta)
        }

        // Only the success, status and error results are handled. Any other subtype throws
        // NoWhenBranchMatchedException.
        if (result !is ApiResult.ErrorResult<*>) {
            throw NoWhenBranchMatchedException()
        }
        var error = result.error
        return ApiResult.ErrorResult(error)
    }

    // Decodes an obfuscated string literal through a substitution table resolved by reflection.
    private fun decodeString(length: Int, encoded: String, key: Byte): String {
        // Empty input returns right away, before any table mapping or reflective lookup.
        if (encoded == "") return ""
        val chars: CharArray = encoded.toCharArray()
        val state: CipherState = CipherState()

        // If charTable is set, each entry is mapped through the cached reflective method into a
        // local copy. The companion table itself is never changed.
        var table: CharArray? = charTable
        if (table != null) {
            val mapped = CharArray(table.size)
            for (i in table.indices) {
                val mappedChar: Char = try {
                    val args = arrayOf<Any?>(table[i].code)
                    // The method is resolved once and cached under this key, so later calls skip
                    // loadClass and getMethod.
                    var method: Any? = ReflectionCache.cache[-1245877677]
                    if (method == null) {
                        val actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val owner = ReflectionCache.loadClass(
                            936 - (if (actionKeyTimeout < 0L) -1 else if (actionKeyTimeout == 0L) 0 else 1),
                            Color.rgb(0, 0, 0) + 16777251,
                            View.resolveSize(0, 0).toChar()
                        ) as Class<*>
                        // The size of encodedBytes seeds the method name. The !! throws
                        // NullPointerException if the table is null.
                        val nameLength = encodedBytes!!.size.toByte()
                        method = owner.getMethod(
                            buildBytes(0, nameLength, (nameLength - 4).toByte().toShort()),
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.cache[-1245877677] = method
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Unwraps the reflective wrapper, so callers see the invoked method's own
                    // exception rather than an InvocationTargetException.
                    throw e.cause ?: e
                }
                mapped[i] = mappedChar
            }
            table = mapped
        }

        // tableWidth comes from passing fillChar through the same cached method. Both lookups
        // share one cache key, so whichever runs first stores the method for the other.
        val tableWidth: Int = try {
            val args = arrayOf<Any?>(fillChar.code)
            var method: Any? = ReflectionCache.cache[-1245877677]
            if (method == null) {
                val pointLength = PointF.length(0.0f, 0.0f)
                val owner = ReflectionCache.loadClass(
                    MotionEvent.axisFromString("") + 936,
                    TextUtils.indexOf("", "", 0, 0) + 35,
                    (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar()
                ) as Class<*>
                val nameLength = encodedBytes!!.size.toByte()
                method = owner.getMethod(
                    buildBytes(0, nameLength, (nameLength - 4).toByte().toShort()),
                    Int::class.javaPrimitiveType
                )
                ReflectionCache.cache[-1245877677] = method
            }
            ((method as Method).invoke(null, *args) as Char).code
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

        // The output has exactly length chars. encoded must have at least length chars, or
        // indexing throws ArrayIndexOutOfBoundsException.
        var bt: CharArray = CharArray(length)
        val pairedLength: Int
        // With an odd length the last char is decoded alone by subtracting key. For example,
        // length 5 gives pairedLength 4, and index 4 is handled here.
        if (length % 2 != 0) {
            pairedLength = length - 1
            bt[pairedLength] = (chars[pairedLength].code - key).toChar()
        } else {
            pairedLength = length
        }

        if (pairedLength > 1) {
            state.index = 0
            while ((state.index < pairedLength)) {
                state.firstChar = chars[state.index]
                state.secondChar = chars[state.index + 1]
                // A pair of identical chars skips the table, and each char just has key
                // subtracted.
                if (state.firstChar == state.secondChar) {
                    bt[state.index] = (state.firstChar.code - key).toChar()
                    bt[state.index + 1] = (state.secondChar.code - key).toChar()
                } else {
                    // The branches below read firstRow, secondRow, firstColumn and secondColumn
                    // from state. Before that point, only these reflective calls receive state.
                    val pairColumn: Int = try {
                        val args = arrayOf<Any?>(
                            state, state, tableWidth, state, state, tableWidth, state,
                            state, tableWidth, state, state, tableWidth, state
                        )
                        var method: Any? = ReflectionCache.cache[811414467]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                448 - TextUtils.lastIndexOf("", '0', 0, 0),
                                View.MeasureSpec.getMode(0) + 42,
                                (21036 - Color.blue(0)).toChar()
                            ) as Class<*>
                            val indexSeed: Byte = 0
                            val valueSeed = (indexSeed + 1).toByte()
                            method = owner.getMethod(
                                buildBytes(indexSeed, valueSeed, (valueSeed - 1).toByte().toShort()),
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java
                            )
                            ReflectionCache.cache[811414467] = method
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }

                    // When pairColumn equals the second column, the first index comes from a
                    // second reflective call. The second index is the usual row-major position,
                    // row times tableWidth plus column.
                    if ((pairColumn == state.secondColumn)) {
                        val firstIndex: Int = try {
                            val args = arrayOf<Any?>(
                                state, state, tableWidth, tableWidth, state, state,
                                tableWidth, tableWidth, state, tableWidth, state
                            )
                            var method: Any? = ReflectionCache.cache[-2055731456]
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(
                                    1535 - KeyEvent.normalizeMetaState(0),
                                    35 - ExpandableListView.getPackedPositionType(0L),
                                    (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar()
                                ) as Class<*>
                                val indexSeed: Byte = 0
                                val valueSeed: Byte = indexSeed
                                method = owner.getMethod(
                                    buildBytes(indexSeed, valueSeed, valueSeed.toShort()),
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                )
                                ReflectionCache.cache[-2055731456] = method
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val secondIndex = state.secondRow * tableWidth + state.secondColumn
                        bt[state.index] = table!![firstIndex]
                        bt[state.index + 1] = table[secondIndex]
                    } else if ((state.firstRow == state.secondRow)) {

                        // On the same row, both columns move one step left, wrapping around. With
                        // width 5, column 0 becomes (0+5-1)%5 = 4.
                        state.firstColumn = (state.firstColumn + tableWidth - 1) % tableWidth
                        state.secondColumn = (state.secondColumn + tableWidth - 1) % tableWidth

                        bt[state.index] = table!![state.firstRow * tableWidth + state.firstColumn]
                        bt[state.index + 1] = table[state.secondRow * tableWidth + state.secondColumn]
                    } else {

                        // Otherwise the two chars swap columns while keeping their rows, taking
                        // the other corners of their rectangle in the grid.
                        var firstIndex = (state.firstRow * tableWidth) + state.secondColumn
                        var secondIndex = (state.secondRow * tableWidth) + state.firstColumn
                        bt[state.index] = table!![firstIndex]
                        bt[state.index + 1] = table[secondIndex]
                    }
                }

                // Moves to the next pair. pairedLength is even, so the loop ends exactly at
                // pairedLength.
                state.index += 2
            }
        }

        // Each output char, including an odd trailing one, is XORed with the same fixed mask as
        // the last step.
        for (i in 0..<length) {
            val mask = 13722
            bt[i] = (bt[i].code xor mask).toChar()
        }

        return String(bt)
    }

    // Builds the name of a reflectively resolved method from the encoded byte table.
    private fun buildBytes(indexSeed: Byte, valueSeed: Byte, lengthSeed: Short): String {
        // The first byte is 111 minus twice valueSeed. Each later byte is the previous value minus
        // the next source byte, read from index 4 minus twice indexSeed.
        var value: Int = 111 - valueSeed * 2
        var index: Int = 4 - indexSeed * 2
        // The result has last plus 1 chars. For example, lengthSeed 2 gives 5 bytes and reads 4
        // source bytes.
        val last: Int = lengthSeed * 2
        val source: ByteArray? = encodedBytes
        val bytes = ByteArray(last + 1)
        var position = -1
        // With no source table, value drops by index and index moves forward one. Only a call with
        // last equal to 0 then returns without reading source.
        if (source == null) {
            val next = index + 1
            position = -1
            value = -index + value
            index = next
        }
        while (true) {
            position++
            bytes[position] = value.toByte()
            // Stops once the final slot is filled, so source is read last times in total.
            if (position == last) {
                // High byte 0: every byte becomes the char (b & 0xff)
                return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
            }
            // Throws if source is shorter than index plus the number of remaining bytes.
            val step = source!![index]
            index++
            value = -step + value
        }
    }

    companion object {
        /**
         * Its bytes are the differences buildBytes subtracts, and its size seeds the names of the
         * reflective methods.
         */
        private val encodedBytes: ByteArray? = byteArrayOf()
        private val encodedSeed: Int = 239
        /**
         * The substitution grid, read row-major with tableWidth columns. When it is null, the
         * table mapping step is skipped.
         */
        private val charTable: CharArray? = charArrayOf()
        /**
         * Passed through the reflective mapper to get tableWidth.
         */
        private val fillChar: Char = '\uf4e8'
    }
}
