/*
 * Sends a fraud-case update request and returns the mapped reply. The service path is built from
 * the environment config and used twice: in the request URL and as the input to the signature
 * header. The request object is encrypted into the body, posted as a form through the data
 * provider, and the encrypted reply model is mapped into VFAReportFraudDetailsResponse. The
 * companion's decoders fill one-slot output arrays rather than returning values. They resolve
 * helper methods by reflection and cache each Method in ReflectionCache under a fixed int key, so
 * each lookup runs only once.
 */
package com.pelvinex.android.vdca.app.fraudcase

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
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
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.bytes.signPayload
import com.pelvinex.android.vdca.app.bytes.encryptValue
import com.pelvinex.android.vdca.app.bytes.mapResult
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAReportFraudDetailsRequest
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAReportFraudDetailsResponse
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

/**
 * Both constructor arguments go straight to ApiRequestConfig. environmentConfig, dataProvider and
 * defaultHeaders are used here but not declared in this class.
 */
class CaseUpdateClient(
    serviceContext: ServiceContext,
    httpConfiguration: HttpConfiguration,
): ApiRequestConfig(serviceContext, httpConfiguration) {

    /**
     * Suspends while the form request runs. Failures are carried in the ApiResult that executeForm
     * and mapResult produce.
     */
    suspend fun fetchCaseUpdate(request: VFAReportFraudDetailsRequest): ApiResult<VFAReportFraudDetailsResponse> {
        val path = "/${environmentConfig.servicePath()}/apps/${environmentConfig.appId()}/fraudAlert/caseUpdate"
        val provider = dataProvider
        val endpoint = Endpoint("${environmentConfig.baseUrl()}$path")
        // Starting from defaultHeaders.newBuilder() keeps every default header and adds the signed
        // one on top.
        val builder = defaultHeaders.newBuilder()
        val headerNameOut = arrayOfNulls<Any>(1)
        // decodeString writes its result into headerNameOut[0]. For any small fling velocity, the
        // shift right by 16 is 0, so the offset passed is 127.
        decodeString(null, "", null, 127 - (ViewConfiguration.getMinimumFlingVelocity() shr 16), headerNameOut)
        // If decoding yields an empty string, the header name comes from the
        // R.string.signed_request_header resource instead.
        val headerName = (headerNameOut[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.signed_request_header) }
        val valueKeyOut = arrayOfNulls<Any>(1)
        decodeString(null, "", null, Drawable.resolveOpacity(0, 0) + 127, valueKeyOut)
        // The signature covers only the path. The host and the encrypted body are not part of the
        // signed input.
        val headerValue = signPayload((valueKeyOut[0] as String).intern(), path)
        // The builder, header name and header value go to RequestHeaders.Builder.dispatch in one
        // array. Its result is cast back to a Builder before build(), so a different return type
        // would fail with a ClassCastException here.
        val headers = (RequestHeaders.Builder.dispatch(
            arrayOf<Any?>(builder, headerName, headerValue),
            -729292744,
            729292744,
            System.identityHashCode(builder)
        ) as RequestHeaders.Builder).build()
        // The body sent is the encrypted form of the whole request object, not its fields as
        // separate form values.
        val body = encryptValue(request)
        // The TypeToken subclass keeps the generic type BaseEncDataModel at runtime, so the
        // provider can deserialize into it.
        val type = CaseUpdateTypeToken().type
        val result = provider.executeForm<BaseEncDataModel>(endpoint, headers, body, type)
        // The raw encrypted model is turned into the typed response here. Callers never see
        // BaseEncDataModel.
        val mapped = mapResult(result, VFAReportFraudDetailsResponse::class.java)
        val next = seqB + 39
        seqA = next % 128
        if (next % 2 != 0) {
            val trap = 48 / 0
        }
        return mapped
    }

    /**
     * Declaring a subclass, rather than calling TypeToken directly, is what lets Gson read the
     * type argument through reflection.
     */
    class CaseUpdateTypeToken: TypeToken<BaseEncDataModel>()

    companion object {
        /**
         * decodeName reads this array as its source. The init block below sets it before the later
         * companion fields are initialized.
         */
        private var encodedBytes: ByteArray? = null
        private var encodedLength: Int = 0

        init {
            initEncodedData()
        }

        private var stateCounter: Int = 0
        private var stateCounterAlt: Int = 1
        private var seqA: Int = 0
        private var seqB: Int = 1
        /**
         * Each entry of this table is passed through a reflected char mapping in decodeString. The
         * result goes into a local copy, and the field itself is never replaced.
         */
        private var decodeTable: CharArray? = charArrayOf()
        private var decodeKey: Int = 1445548071
        private var forwardFlag: Boolean = true
        private var reverseFlag: Boolean = true

        // Decodes an obfuscated string through the lookup table and the decoded key.
        private fun decodeString(keyPrefix: IntArray?, dataString: String?, keyString: String?, shiftOffset: Int, decodedOut: Array<Any?>) {
            // Empty data returns at once with an empty result, before any counter update or
            // reflection runs.
            if (dataString == "") { decodedOut[0] = ""; return }
            // Key characters are only needed by the forward branch. When keyString is null they
            // stay null.
            val keyChars: CharArray? = if (keyString != null) {
                val next = stateCounter + 95
                stateCounterAlt = next % 128
                if (next % 2 == 0) {
                    val chars = keyString.toCharArray()
                    val trap = 38 / 0
                    chars
                } else {
                    keyString.toCharArray()
                }
            } else {
                null
            }

            var dataBytes: ByteArray? = null
            if (dataString != null) {
                val next = stateCounterAlt + 17
                stateCounter = next % 128
                // ISO-8859-1 encodes each character up to U+00FF as exactly one byte, so the byte
                // count matches the string length.
                dataBytes = dataString.toByteArray(charset("ISO-8859-1"))
            }

            // bZero acts as the loop index and bEnd as the length. The reverse and forward loops
            // never increment bZero themselves, so they end only through the reflected call made
            // with this object on every pass.
            val byteArrayOutputStream = IndexRange()
            var table = decodeTable
            if (table != null) {
                val next = stateCounter + 5
                stateCounterAlt = next % 128
                val length = table.size
                val decodedTable = CharArray(length)
                for (index in 0 until length) {
                    val charValue: Char
                    try {
                        // The Int-to-Char method is looked up once, then reused from
                        // ReflectionCache under key 844744935 for every table entry and every
                        // later call.
                        var method = ReflectionCache.cache[844744935]
                        if (method == null) {
                            val elapsed = SystemClock.elapsedRealtimeNanos()
                            // These arguments are computed from platform calls with fixed results.
                            // For example, Color.argb(0, 0, 0, 0) is 0, so the first argument is
                            // 1570, and a positive elapsedRealtimeNanos gives 37 - 1 = 36.
                            val owner = ReflectionCache.loadClass(
                                1570 - Color.argb(0, 0, 0, 0),
                                37 - (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1),
                                ((ViewConfiguration.getScrollBarSize() shr 8) + 2973).toChar()
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, nameOut)
                            method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache[844744935] = method
                        }
                        charValue = (method as Method).invoke(null, table[index].code) as Char
                    } catch (thrown: Throwable) {
                        // Method.invoke wraps the target's exception, so its cause is rethrown to
                        // keep the real failure type for callers.
                        throw thrown.cause ?: thrown
                    }
                    decodedTable[index] = charValue
                }
                table = decodedTable
            }

            val intValue: Int
            try {
                // The numeric key subtracted from every decoded character comes from a reflected
                // Int-to-Int method applied to decodeKey. It is cached under 843897544.
                var method = ReflectionCache.cache[843897544]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 1641,
                        View.resolveSize(0, 0) + 35,
                        ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 500).toChar()
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(1, 0, 0, nameOut)
                    method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.cache[843897544] = method
                }
                intValue = (method as Method).invoke(null, decodeKey) as Int
            } catch (thrown: Throwable) {
                throw thrown.cause ?: thrown
            }

            // Branches are tried in a fixed order: reverse first, then forward, then the keyPrefix
            // fallback. reverseFlag starts true and nothing shown changes it.
            if (reverseFlag) {
                val next = stateCounterAlt + 31
                stateCounter = next % 128
                byteArrayOutputStream.bEnd = dataBytes!!.size
                val decoded = CharArray(byteArrayOutputStream.bEnd)
                byteArrayOutputStream.bZero = 0
                while (byteArrayOutputStream.bZero < byteArrayOutputStream.bEnd) {
                    // Data bytes are read from the end. With bEnd 3 and bZero 0, byte 2 is used:
                    // shiftOffset is added to form the table index, then intValue is subtracted
                    // from the table character.
                    decoded[byteArrayOutputStream.bZero] = (table!![dataBytes[byteArrayOutputStream.bEnd - 1 - byteArrayOutputStream.bZero] + shiftOffset].code - intValue).toChar()
                    try {
                        var method = ReflectionCache.cache[-1148378032]
                        if (method == null) {
                            val elapsed = SystemClock.elapsedRealtimeNanos()
                            val maxVolume = AudioTrack.getMaxVolume()
                            method = (ReflectionCache.loadClass(
                                (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1) + 68,
                                (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 33,
                                (52707 - View.resolveSizeAndState(0, 0, 0)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.cache[-1148378032] = method
                        }
                        (method as Method).invoke(null, byteArrayOutputStream, byteArrayOutputStream)
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                }
                // The output slot is filled only after the whole array is decoded. An exception
                // part way leaves decodedOut[0] unset.
                decodedOut[0] = String(decoded)
                return
            }

            // Here the source is keyString instead of the data bytes, so keyChars must be non-null
            // whenever this branch runs.
            if (forwardFlag) {
                byteArrayOutputStream.bEnd = keyChars!!.size
                val decoded = CharArray(byteArrayOutputStream.bEnd)
                byteArrayOutputStream.bZero = 0
                while (byteArrayOutputStream.bZero < byteArrayOutputStream.bEnd) {
                    val next = stateCounterAlt + 83
                    stateCounter = next % 128
                    // The parity of the shared counter picks one of two character formulas on each
                    // pass. The even path mirrors the reverse branch's subtract-shift,
                    // subtract-key rule.
                    if (next % 2 != 0) {
                        decoded[byteArrayOutputStream.bZero] = (table!![keyChars[byteArrayOutputStream.bEnd / byteArrayOutputStream.bZero].code * shiftOffset].code * intValue).toChar()
                        try {
                            var method = ReflectionCache.cache[-1148378032]
                            if (method == null) {
                                val length = PointF.length(0.0f, 0.0f)
                                method = (ReflectionCache.loadClass(
                                    (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 69,
                                    34 - TextUtils.getTrimmedLength(""),
                                    (KeyEvent.getDeadChar(0, 0) + 52707).toChar()
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                ReflectionCache.cache[-1148378032] = method
                            }
                            (method as Method).invoke(null, byteArrayOutputStream, byteArrayOutputStream)
                        } catch (thrown: Throwable) {
                            throw thrown.cause ?: thrown
                        }
                    } else {
                        decoded[byteArrayOutputStream.bZero] = (table!![keyChars[byteArrayOutputStream.bEnd - 1 - byteArrayOutputStream.bZero].code - shiftOffset].code - intValue).toChar()
                        try {
                            var method = ReflectionCache.cache[-1148378032]
                            if (method == null) {
                                method = (ReflectionCache.loadClass(
                                    69 - Color.green(0),
                                    34 - View.resolveSizeAndState(0, 0, 0),
                                    (52706 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                ReflectionCache.cache[-1148378032] = method
                            }
                            (method as Method).invoke(null, byteArrayOutputStream, byteArrayOutputStream)
                        } catch (thrown: Throwable) {
                            throw thrown.cause ?: thrown
                        }
                    }
                }
                decodedOut[0] = String(decoded)
                return
            }

            // The last fallback reads keyPrefix from the end, subtracts shiftOffset to index the
            // table, and advances bZero itself.
            byteArrayOutputStream.bEnd = keyPrefix!!.size
            val decoded = CharArray(byteArrayOutputStream.bEnd)
            byteArrayOutputStream.bZero = 0
            while (byteArrayOutputStream.bZero < byteArrayOutputStream.bEnd) {
                decoded[byteArrayOutputStream.bZero] = (table!![keyPrefix[byteArrayOutputStream.bEnd - 1 - byteArrayOutputStream.bZero] - shiftOffset].code - intValue).toChar()
                byteArrayOutputStream.bZero++
            }
            decodedOut[0] = String(decoded)
        }

        // Decodes a reflected method name from the encoded byte table.
        private fun decodeName(first: Short, second: Byte, third: Short, out: Array<Any?>) {
            // The starting index and byte are derived from the first two arguments. The result has
            // third * 2 + 1 bytes; for example, third 0 gives a single byte.
            var index = second * 2 + 4
            var value = 121 - first * 54
            val source = encodedBytes
            val last = third * 2
            val result = ByteArray(last + 1)
            var position: Int
            // When there is no source, index and value are adjusted once here. The loop then stops
            // before touching the source only if position already equals last.
            if (source == null) {
                position = 0
                index++
                value += -last
            } else {
                position = 0
            }
            while (true) {
                // Each output byte is the running value. After it is stored, the next source byte
                // is subtracted to produce the following one.
                result[position] = value.toByte()
                if (position == last) {
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                position++
                val delta = source!![index]
                index++
                value += -delta
            }
        }

        /**
         * Runs from the companion init block, after encodedBytes and encodedLength have taken
         * their declared defaults, so these assignments are the values decodeName sees.
         */
        private fun initEncodedData() {
            encodedBytes = byteArrayOf()
            encodedLength = 128
        }
    }
}
