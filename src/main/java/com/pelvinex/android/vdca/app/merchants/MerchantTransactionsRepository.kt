/*
 * Fetches a wallet's transactions for one merchant. The method builds a URL path from the
 * environment config and the merchant id. It adds a signed header to the default headers, encrypts
 * a service request that carries the wallet id, and sends the call expecting a BaseEncDataModel,
 * which mapResult turns into a VCFMerchantTransactionsResponse. The companion's decodeString and
 * decodeName produce the header name, the signing key and the method names used in reflection,
 * driven by the companion's tables and flags. Each reflectively found method is stored in
 * ReflectionCache under an integer key, so the lookup runs only on the first call.
 */
package com.pelvinex.android.vdca.app.merchants

import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.device.BaseEncDataModel
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.bytes.signPayload
import com.pelvinex.android.vdca.app.bytes.mapResult
import com.pelvinex.android.vdca.app.bytes.encryptValue
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchantTransactionsRequest
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchantTransactionsResponse
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchantTransactionsServiceRequest
import java.lang.reflect.Method

/**
 * environmentConfig, dataProvider and defaultHeaders are not declared in this class, so they must
 * come through ApiRequestConfig.
 */
open class MerchantTransactionsRepository(serviceContext: ServiceContext, httpConfiguration: HttpConfiguration) : ApiRequestConfig(serviceContext, httpConfiguration) {

    /**
     * walletId goes only into the encrypted body, and request gives only merchantId, which is
     * placed in the URL path.
     */
    open suspend fun fetchMerchantTransactions(
        walletId: String,
        request: VCFMerchantTransactionsRequest
    ): ApiResult<VCFMerchantTransactionsResponse> {
        val serviceRequest = VCFMerchantTransactionsServiceRequest(walletId)
        // For merchantId "m1" this yields
        // "/<servicePath>/apps/<appId>/wallets/merchants/m1/transactions", and the same path
        // string is what gets signed below.
        val path = "/${environmentConfig.servicePath()}" +
                "/apps/${environmentConfig.appId()}" +
                "/wallets/merchants/${request.merchantId}" +
                "/transactions"
        val httpService = dataProvider
        val endpoint = Endpoint(environmentConfig.baseUrl() + path)
        val headersBuilder = defaultHeaders.newBuilder()
        // The offset argument is computed from runtime ViewConfiguration and MeasureSpec values,
        // and intern() returns the pooled instance of the decoded text.
        val headerName = decodeString(null, "", null, 127 - (ViewConfiguration.getTapTimeout() shr 16)).intern()
        val headerKey = decodeString(null, "", null, View.MeasureSpec.makeMeasureSpec(0, 0) + 127).intern()
        // The builder, the header name and the signature of the path are passed as one array to
        // dispatch, and the result is cast back to ApiRequest.Builder before build(); changing how
        // the path is built changes the signed value.
        val headers = (ApiRequest.Builder.dispatch(
            arrayOf<Any?>(headersBuilder, headerName, signPayload(headerKey, path)),
            -729292744,
            729292744,
            System.identityHashCode(headersBuilder)
        ) as ApiRequest.Builder).build()
        val body = encryptValue(serviceRequest)
        // The anonymous TypeToken subclass keeps the generic type at runtime so the response can
        // be read into BaseEncDataModel.
        val type = object : TypeToken<BaseEncDataModel>() {}.type
        val result = httpService.executeForm<BaseEncDataModel>(endpoint, headers, body, type)
        return mapResult(result, VCFMerchantTransactionsResponse::class.java)
    }

    companion object {
        /**
         * decodeName reads this table; when it is null, decodeName adds the start position to its
         * first value.
         */
        private val nameTable: ByteArray? = byteArrayOf()
        private val nameSeed = 229
        /**
         * When non-null, decodeString maps each entry through a method found by reflection and
         * indexes into that mapped copy; the field itself is left unchanged.
         */
        private var charTable: CharArray? = charArrayOf()
        /**
         * decodeString passes this through a reflective method, and the result is subtracted from
         * every output character.
         */
        private var charShift = 1445548232
        /**
         * decodeString checks useBytes first, then useChars, and uses the int codes only when both
         * are false.
         */
        private var useChars = true
        private var useBytes = true

        // Rethrows the cause of a failed reflective call, or the failure itself.
        private inline fun <T> unwrapping(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

        private inline fun cachedMethod(key: Int, lookup: () -> Method): Method {
            val cached = ReflectionCache.methods.get(key)
            if (cached != null) {
                return cached as Method
            }
            val method = lookup()
            ReflectionCache.methods.put(key, method)
            return method
        }

        /**
         * NaN fails both comparisons, so it returns -1 in both floating-point versions.
         */
        private fun signum(value: Double): Int = if (value > 0.0) 1 else if (value == 0.0) 0 else -1

        private fun signum(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        private fun signum(value: Long): Int = if (value < 0L) -1 else if (value == 0L) 0 else 1

        // Decodes an obfuscated string constant, read back to front through the character table.
        private fun decodeString(codes: IntArray?, encoded: String?, chars: String?, offset: Int): String {
            // Empty input returns at once, before any table, flag or reflective call is used.
            if (encoded == "") return ""
            val charCodes = chars?.toCharArray()
            // ISO_8859_1 gives one byte per character, and Kotlin bytes are signed, so characters
            // of 128 and above become negative before offset is added.
            val bytes = encoded?.toByteArray(Charsets.ISO_8859_1)
            val range = IndexRange()
            var table = charTable
            if (table != null) {
                val mapped = CharArray(table.size)
                for (i in table.indices) {
                    val source = table[i]
                    mapped[i] = unwrapping {
                        val method = cachedMethod(844744935) {
                            val owner = ReflectionCache.loadClass(
                                1570 - (ViewConfiguration.getTouchSlop() shr 8),
                                36 - ExpandableListView.getPackedPositionType(0L),
                                (2973 - (KeyEvent.getMaxKeyCode() shr 16)).toChar()
                            ) as Class<*>
                            owner.getMethod(decodeName(0, 0, 0), Int::class.javaPrimitiveType)
                        }
                        method.invoke(null, source.code) as Char
                    }
                }
                table = mapped
            }
            val shift = unwrapping {
                val method = cachedMethod(843897544) {
                    val first = (ViewConfiguration.getPressedStateDuration() shr 16) + 1641
                    val second = TextUtils.indexOf("", '0', 0, 0) + 36
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val owner = ReflectionCache.loadClass(first, second, (500 - signum(degrees)).toChar()) as Class<*>
                    val nameFirst = (nameSeed and 3).toByte()
                    val nameSecond = (nameFirst - 1).toByte()
                    owner.getMethod(decodeName(nameFirst.toShort(), nameSecond.toShort(), nameSecond), Int::class.javaPrimitiveType)
                }
                method.invoke(null, charShift) as Int
            }
            // Output is read back to front: with three bytes, result[0] comes from bytes[2], table
            // index is byte plus offset, and the table character minus shift is stored.
            if (useBytes) {
                range.length = bytes!!.size
                val result = CharArray(range.length)
                range.index = 0
                // The loop body never increments range.index itself; it advances only through the
                // reflective call that receives range.
                while (range.index < range.length) {
                    result[range.index] = (table!![bytes[range.length - 1 - range.index] + offset].code - shift).toChar()
                    unwrapping {
                        val method = cachedMethod(-1148378032) {
                            val first = KeyEvent.getModifierMetaStateMask().toByte() + 70
                            val second = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 34
                            val timeout = ViewConfiguration.getZoomControlsTimeout()
                            (ReflectionCache.loadClass(first, second, (52708 - signum(timeout)).toChar()) as Class<*>)
                                .getMethod("", Any::class.java, Any::class.java)
                        }
                        method.invoke(null, range, range)
                    }
                }
                return String(result)
            }
            if (useChars) {
                // Here offset is subtracted from the character code rather than added as in the
                // byte branch.
                range.length = charCodes!!.size
                val result = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    result[range.index] = (table!![charCodes[range.length - 1 - range.index].code - offset].code - shift).toChar()
                    unwrapping {
                        val method = cachedMethod(-1148378032) {
                            val value = TypedValue.complexToFloat(0)
                            val timeout = ViewConfiguration.getZoomControlsTimeout()
                            (ReflectionCache.loadClass(
                                69 - signum(value),
                                35 - signum(timeout),
                                (TextUtils.getOffsetBefore("", 0) + 52707).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        }
                        method.invoke(null, range, range)
                    }
                }
                return String(result)
            }
            // Only this branch advances range.index directly.
            range.length = codes!!.size
            val result = CharArray(range.length)
            range.index = 0
            while (range.index < range.length) {
                result[range.index] = (table!![codes[range.length - 1 - range.index] - offset].code - shift).toChar()
                range.index++
            }
            return String(result)
        }

        // Decodes an obfuscated method name from the name table.
        private fun decodeName(first: Short, second: Short, half: Byte): String {
            // The output holds half*2+1 bytes; when half is 0 the loop stops after writing the
            // starting value and never reads the table.
            val last = half * 2
            val table = nameTable
            // position is incremented before each read, so the first table entry read is at 4 -
            // 3*second.
            var position = 3 - second * 3
            var value = 121 - first * 54
            val out = ByteArray(last + 1)
            var index = 0
            if (table == null) {
                value += position
            }
            // Each further byte is the previous value plus the next table entry, so the output is
            // a running sum.
            while (true) {
                out[index] = value.toByte()
                if (index == last) {
                    // Each byte is masked to 0..255 and becomes one character.
                    return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                }
                position++
                value += table!![position]
                index++
            }
        }
    }
}
