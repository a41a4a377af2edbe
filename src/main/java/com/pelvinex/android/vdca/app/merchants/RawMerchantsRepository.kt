/*
 * Requests the raw merchant data for one merchant reference with a signed, encrypted call and maps
 * the encrypted reply into a typed response. fetchRawMerchants builds one path string, uses it
 * both as the URL suffix and as the signed payload, and adds the signature header to a builder
 * made from defaultHeaders. It then encrypts a service request made from the account id and
 * merchant name and sends it through dataProvider. The companion builds header strings from
 * encodedChars with helper methods found by reflection and cached in ClassResolver.methodCache.
 */
package com.pelvinex.android.vdca.app.merchants

import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.app.vbaagent.R
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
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
import com.pelvinex.android.vdca.app.loader.ClassResolver
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.bytes.signPayload
import com.pelvinex.android.vdca.app.bytes.encryptValue
import com.pelvinex.android.vdca.app.bytes.mapResult
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.mobileEnablement.cardonfile.model.VCFRawMerchantsAndTransactionsRequest
import com.pelvinex.mobileEnablement.cardonfile.model.VCFRawMerchantsAndTransactionsResponse
import com.pelvinex.mobileEnablement.cardonfile.model.VCFRawMerchantsAndTransactionsServiceRequest
import java.lang.reflect.Method

/**
 * The constructor only forwards both arguments to ApiRequestConfig; the request code below reads
 * environmentConfig and dataProvider from there.
 */
class RawMerchantsRepository(
    environmentConfig: ServiceContext,
    dataProvider: HttpConfiguration
) : ApiRequestConfig(environmentConfig, dataProvider) {
    /**
     * merchantRef only goes into the URL path and merchantName only into the encrypted body, so
     * the two fields of request take different routes.
     */
    suspend fun fetchRawMerchants(
            accountId: String,
            request: VCFRawMerchantsAndTransactionsRequest
            ): ApiResult<VCFRawMerchantsAndTransactionsResponse> {
        val serviceRequest = VCFRawMerchantsAndTransactionsServiceRequest(accountId, request.merchantName)
        // Keep the URL and the signed string built from this one value so they match; for example,
        // servicePath "svc", appId "a1" and merchantRef "m9" give
        // "/svc/apps/a1/wallets/merchants/m9/rawMerchants".
        val signaturePath = "/${environmentConfig.servicePath()}/apps/${environmentConfig.appId()}/wallets/merchants/${request.merchantRef}/rawMerchants"
        val endpoint = Endpoint(environmentConfig.baseUrl() + signaturePath)
        val headersBuilder = defaultHeaders.newBuilder()
        // If decoding yields an empty string, the header name comes from the signed_request_header
        // string resource.
        val headerName = decodeString(
            (ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 61927).toChar(),
            Color.blue(0),
            ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 13
        ).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.signed_request_header) }
        // The signature covers the path only, not the encrypted body.
        val headerValue = signPayload(
            decodeString(
                (Drawable.resolveOpacity(0, 0) + 6755).toChar(),
                13 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                Drawable.resolveOpacity(0, 0) + 4
            ).intern(),
            signaturePath
        )
        // Adds the signed header through the builder's dispatch entry point
        val requestHeaders = (ApiRequest.Builder.dispatch(
            arrayOf<Any?>(headersBuilder, headerName, headerValue),
            -729292744,
            729292744,
            System.identityHashCode(headersBuilder)
        ) as ApiRequest.Builder).build()
        // Only the service request is encrypted; the endpoint and headers go out as built above.
        val encryptedRequest = encryptValue(serviceRequest)
        // The anonymous TypeToken subclass keeps the generic type at runtime so the reply can be
        // read as a BaseEncDataModel.
        val httpResult = dataProvider
            .executeForm<BaseEncDataModel>(endpoint, requestHeaders, encryptedRequest, object : TypeToken<BaseEncDataModel>() {}.type)
        // mapResult turns the encrypted model into VCFRawMerchantsAndTransactionsResponse inside
        // the ApiResult.
        return mapResult(httpResult, VCFRawMerchantsAndTransactionsResponse::class.java)
    }


    /**
     * Holds the shared inputs for decodeString and decodeName; none of these values change after
     * initialisation.
     */
    private companion object {
        private val encodedChars = charArrayOf()

        /**
         * Passed unchanged to the mix method for every character, together with the position and
         * the caller's key.
         */
        private const val CHAR_SEED = -1375806457213934553L

        private val nameData = byteArrayOf()

        // Decodes a string from encodedChars using helper methods that are resolved by reflection
        private fun decodeString(key: Char, offset: Int, length: Int): String {
            // Returns early so no reflective lookup happens when there is nothing to read.
            if (encodedChars.isEmpty()) return ""
            // Nothing in either loop changes holder.index except the advance method, which
            // receives the holder, so both loops depend on that call to move forward.
            val holder = IndexHolder()
            val values = LongArray(length)
            holder.index = 0
            try {
                while (holder.index < length) {
                    val position = holder.index
                    // offset plus length must stay within encodedChars, otherwise the read throws
                    // and the catch below rethrows it.
                    val encoded = encodedChars[offset + holder.index]

                    // Each helper method is looked up once and stored under a fixed key; later
                    // characters and later calls reuse the cached Method.
                    var charMethod: Any? = ClassResolver.methodCache[982565968]
                    if (charMethod == null) {
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val owner = ClassResolver.resolve(
                            uptimeMillis.compareTo(0L) + 694,
                            packedPositionForGroup.compareTo(0L) + 33,
                            (TextUtils.indexOf("", "", 0, 0) + 8571).toChar()
                        ) as Class<*>
                        charMethod = owner.getMethod(decodeName(0, 0, 0), Int::class.java)
                        ClassResolver.methodCache[982565968] = charMethod
                    }
                    // Invoked with a null receiver, so the resolved method must be static.
                    val charValue = (charMethod as Method).invoke(null, encoded.code) as Long

                    var mixMethod: Any? = ClassResolver.methodCache[-1144030592]
                    if (mixMethod == null) {
                        val pointLength = PointF.length(0.0f, 0.0f)
                        val owner = ClassResolver.resolve(
                            414 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1),
                            KeyEvent.keyCodeFromString("") + 35,
                            (32578 - KeyEvent.getDeadChar(0, 0)).toChar()
                        ) as Class<*>
                        mixMethod = owner.getMethod(
                            decodeName(0, 1, 0),
                            Long::class.java,
                            Long::class.java,
                            Long::class.java,
                            Int::class.java
                        )
                        ClassResolver.methodCache[-1144030592] = mixMethod
                    }
                    // The mixed value goes into the slot captured before the calls, keyed by this
                    // position, CHAR_SEED and the key character.
                    values[position] = (mixMethod as Method)
                        .invoke(null, charValue, holder.index.toLong(), CHAR_SEED, key.code) as Long

                    var advanceMethod: Any? = ClassResolver.methodCache[997724515]
                    if (advanceMethod == null) {
                        val owner = ClassResolver.resolve(
                            ExpandableListView.getPackedPositionChild(0L) + 1144,
                            36 - SystemClock.elapsedRealtime().compareTo(0L),
                            (24942 - Color.alpha(0)).toChar()
                        ) as Class<*>
                        advanceMethod = owner.getMethod(decodeName(0, 6, 0), Any::class.java, Any::class.java)
                        ClassResolver.methodCache[997724515] = advanceMethod
                    }
                    (advanceMethod as Method).invoke(null, holder, holder)
                }

                // The second pass narrows each Long through Int to Char, keeping only the low 16
                // bits; for example, 65601 becomes 65.
                val chars = CharArray(length)
                holder.index = 0
                while (holder.index < length) {
                    chars[holder.index] = values[holder.index].toInt().toChar()

                    // Uses the same cache key as the first loop, so this lookup normally finds the
                    // method already stored.
                    var advanceMethod: Any? = ClassResolver.methodCache[997724515]
                    if (advanceMethod == null) {
                        val owner = ClassResolver.resolve(
                            View.MeasureSpec.makeMeasureSpec(0, 0) + 1143,
                            35 - View.resolveSize(0, 0),
                            (ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 24942).toChar()
                        ) as Class<*>
                        advanceMethod = owner.getMethod(decodeName(0, 6, 0), Any::class.java, Any::class.java)
                        ClassResolver.methodCache[997724515] = advanceMethod
                    }
                    (advanceMethod as Method).invoke(null, holder, holder)
                }
                return String(chars)
            } catch (e: Throwable) {
                // Reflection wraps errors thrown by the invoked method, so the cause is rethrown
                // when present; otherwise the original throwable is rethrown.
                throw e.cause ?: e
            }
        }

        // Builds a method name from nameData
        private fun decodeName(first: Byte, second: Byte, third: Byte): String {
            // The output length is 1 - 2*third; every caller passes 0, which gives a one-byte
            // name.
            val doubled = third * 2
            val data = nameData
            // With first 0, reading would begin at nameData index 4.
            var index = 4 - first * 4
            // The first byte is second + 107; for example, second 1 gives 108.
            var value = second + 107
            val out = ByteArray(1 - doubled)
            val last = 0 - doubled
            var count = 0
            while (true) {
                val current = count
                out[current] = value.toByte()
                count = current + 1
                // When last is 0, the loop stops after the first byte and never reads nameData.
                if (current == last) {
                    break
                }
                // Each later byte is the previous value minus the next nameData entry.
                value += -data[index].toInt()
                index++
            }
            // This String constructor makes each byte a char with high byte 0.
            return java.lang.String(out, 0).toString()
        }
    }
}
