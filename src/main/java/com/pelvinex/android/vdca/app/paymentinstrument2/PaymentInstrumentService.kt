/*
 * Fetches one payment instrument for a user, using the environmentConfig and dataProvider
 * inherited from ApiRequestConfig. fetchPaymentInstrument builds the path from the service path,
 * app id, user id and instrument id, and prefixes the base URL to form the endpoint. It gets
 * headers from RequestBuilder, using an HTTP method name that decodeString rebuilds at call time,
 * and runs the request with an empty Content2 body and a Unit response type. decodeString uses
 * per-character reflective steps whose Method handles are cached in ReflectionCache, and
 * decodeName builds the looked-up method names from nameBytes.
 */
package com.pelvinex.android.vdca.app.paymentinstrument2

import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.Process
import android.text.TextUtils
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.bytes.RequestBuilder
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import java.lang.reflect.Method

class PaymentInstrumentService(serviceContext: ServiceContext, environment: HttpConfiguration) : ApiRequestConfig(serviceContext, environment) {

    /**
     * userId and paymentInstrumentId are placed into the path exactly as given.
     */
    suspend fun fetchPaymentInstrument(userId: String, paymentInstrumentId: String): ApiResult<Unit> {
        val url = "/${environmentConfig.servicePath()}" +
            "/apps/${environmentConfig.appId()}" +
            "/users/$userId" +
            "/paymentInstruments/$paymentInstrumentId"

        // The Endpoint gets the full URL, while RequestBuilder below receives only the relative
        // path beginning with '/'.
        val endpoint = Endpoint("${environmentConfig.baseUrl()}$url")
        val provider = dataProvider
        val methodOut = arrayOfNulls<Any>(1)
        // The decoded string is passed to RequestBuilder as the method, together with this config
        // and the relative path.
        decodeString("", 40506 - ImageFormat.getBitsPerPixel(0), methodOut)
        val headers = RequestBuilder.buildHttpRequest(this, (methodOut[0] as String).intern(), url)
        val body = Content2("")
        // The TypeToken subclass gives the provider a runtime Type for Unit to deserialize into.
        val responseType = UnitTypeToken().type
        // The provider's ApiResult is returned unchanged.
        val result = provider.executeWithBody<Unit>(endpoint, headers, body, responseType)
        val flow = flowStateA + 99
        flowStateB = flow % 128
        if (flow % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * Gson can only capture the generic argument of a TypeToken through an anonymous or named
     * subclass like this one.
     */
    class UnitTypeToken : TypeToken<Unit>()

    /**
     * Static state shared by all service instances; decodeString and decodeName dereference
     * nameBytes with !!, so initTables must have run first.
     */
    companion object {
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0

        /**
         * Runs after nameBytes and nameSeed are initialised and before the properties declared
         * below; initTables touches only those two, so this order works.
         */
        init {
            initTables()
        }

        private var nameFlowA = 0
        private var nameFlowB = 1
        private var flowStateA = 0
        private var flowStateB = 1
        /**
         * decodeString XORs this value with a second constant to form the mask applied to each
         * char value.
         */
        private var xorKey = 4501015475172640039L

        // Decodes an obfuscated string; the per-character steps are resolved reflectively and cached.
        private fun decodeString(source: String, key: Int, out: Array<Any?>) {
            val flow = nameFlowB + 43
            nameFlowA = flow % 128
            // Unlike the CryptoHelper version, the length comes from source itself, and key is
            // stored in the DecodeState4 instead of being added to each char.
            val chars = source.toCharArray()
            val state = DecodeState4()
            state.key = key
            val length = chars.size
            val values = LongArray(length)
            state.index = 0
            // The first pass turns each char code and the shared state into a Long through a
            // cached reflective method, then masks it; the loop relies on the second reflective
            // call to advance state.index.
            while (state.index < chars.size) {
                val position = state.index
                val current = chars[state.index]
                val value = try {
                    val args = arrayOfNulls<Any>(3)
                    args[2] = state
                    args[1] = state
                    args[0] = current.code
                    var method = ReflectionCache.cache[-1316029800]
                    if (method == null) {
                        val pointLength = PointF.length(0.0f, 0.0f)
                        val cls = ReflectionCache.loadClass(
                            TextUtils.lastIndexOf("", '0') + 313,
                            34 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                            ((if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 27612).toChar()
                        ) as Class<*>
                        // Reads index 2 of nameBytes, so the table needs at least three bytes here
                        // or the access throws.
                        val first = (-nameBytes!![2]).toByte()
                        val second = (first + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first, second.toShort(), second.toInt(), name)
                        method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        ReflectionCache.cache[-1316029800] = method
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // XOR is associative, so this applies one fixed mask per call: xorKey xor the
                // constant.
                values[position] = value xor (xorKey xor 0x9c04dede05516d4L)
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = ReflectionCache.cache[-1786619497]
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            1854 - TextUtils.lastIndexOf("", '0', 0),
                            Process.getGidForName("") + 36,
                            (27146 - TextUtils.indexOf("", "")).toChar()
                        ) as Class<*>
                        val seed = nameBytes!![2]
                        val first = (-seed).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first, (first + 1).toByte().toShort(), seed.toInt(), name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache[-1786619497] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The second pass keeps the low 16 bits of each value: toInt truncates to 32 bits, and
            // toChar truncates to 16.
            val decoded = CharArray(length)
            state.index = 0
            while (state.index < chars.size) {
                val step = nameFlowB + 51
                nameFlowA = step % 128
                decoded[state.index] = values[state.index].toInt().toChar()
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = ReflectionCache.cache[-1786619497]
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            TextUtils.getTrimmedLength("") + 1855,
                            35 - (ViewConfiguration.getPressedStateDuration() shr 16),
                            (27145 - TextUtils.lastIndexOf("", '0')).toChar()
                        ) as Class<*>
                        val seed = nameBytes!![2]
                        val first = (-seed).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first, (first + 1).toByte().toShort(), seed.toInt(), name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache[-1786619497] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The result is handed back through out[0].
            out[0] = String(decoded)
        }

        /**
         * Produces 1 - second*3 bytes starting from 105 - third*3, subtracting table bytes at
         * successive positions from the running value; each byte becomes a char with high byte 0.
         */
        private fun decodeName(first: Byte, second: Short, third: Int, out: Array<Any?>) {
            var position = first + 4
            val count = second * 3
            val table = nameBytes
            var value = 105 - third * 3
            val result = ByteArray(1 - count)
            val last = 0 - count
            var index = 0
            // A null table negates the starting value and adds last; only a one-byte result avoids
            // the table!! dereference that follows.
            if (table == null) {
                value = -value + last
            }
            while (true) {
                position++
                result[index] = value.toByte()
                if (index == last) {
                    out[0] = java.lang.String(result, 0).toString()
                    return
                }
                index++
                value = -table!![position] + value
            }
        }

        /**
         * Installs the table and seed that decodeName and decodeString read.
         */
        internal fun initTables() {
            nameBytes = byteArrayOf()
            nameSeed = 161
        }
    }
}
