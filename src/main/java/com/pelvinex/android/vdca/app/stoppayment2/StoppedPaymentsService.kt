/*
 * Fetches the stopped-payments list for a request: it builds an endpoint URL from environment
 * configuration and resource path segments, adds a signed header to the default headers, encrypts
 * the request body and posts it through the shared HTTP service. fetchStoppedPayments delegates to
 * loadStoppedPayments, which fills the three header arguments (builder, header name, signature
 * value) before building the request, then maps the encrypted BaseEncDataModel reply into a
 * VSPGetStoppedPaymentsResponse. The companion object holds static state shared by every instance:
 * a byte name table set at class load, counter fields and three keys. That state is read by
 * decode, which rebuilds strings character by character through helper methods looked up
 * reflectively and cached in ReflectionCache.
 */
package com.pelvinex.android.vdca.app.stoppayment2

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.android.vdca.app.device.BaseEncDataModel
import com.pelvinex.android.vdca.app.logging3.HttpService
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration as AlertState
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.bytes.encryptValue
import com.pelvinex.android.vdca.app.bytes.mapResult
import com.pelvinex.android.vdca.app.bytes.signPayload
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPGetStoppedPaymentsRequest
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPGetStoppedPaymentsResponse

import java.lang.reflect.Method
import java.lang.reflect.Type

open class StoppedPaymentsService(serviceContext: ServiceContext, alertState: AlertState) : ApiRequestConfig(serviceContext, alertState) {
    /**
     * Entry point for callers; it suspends while the network call runs and returns the result of
     * loadStoppedPayments unchanged.
     */
    open suspend fun fetchStoppedPayments(request: VSPGetStoppedPaymentsRequest): ApiResult<VSPGetStoppedPaymentsResponse> {
        counterMirror = (counter + 63) % 128
        val result = loadStoppedPayments(request)
        counterMirror = (counter + 97) % 128
        return result
    }

    /**
     * The path is concatenated in a fixed order: service path, first resource segment, app id,
     * second resource segment, each segment coming from AppBootstrap.settingIfEmpty with its
     * resource id.
     */
    private suspend fun loadStoppedPayments(request: VSPGetStoppedPaymentsRequest): ApiResult<VSPGetStoppedPaymentsResponse> {
        // Positional argument array for ApiRequest.Builder.addHeader: slot 0 holds the builder,
        // slot 1 the header name and slot 2 the header value, and all three must be set before
        // addHeader is called.
        val headerArgs = arrayOfNulls<Any>(3)
        val path = "" + this.environmentConfig.servicePath() + AppBootstrap.settingIfEmpty("", R.string.stopped_payments_path_apps) +
                this.environmentConfig.appId() + AppBootstrap.settingIfEmpty("", R.string.stopped_payments_path)
        val service: HttpService = this.dataProvider
        // The same path string is appended to the base URL here and passed to signPayload below,
        // so the header value is computed over exactly the requested path.
        val url = this.environmentConfig.baseUrl() + path
        val endpoint = Endpoint(url)
        val builder: ApiRequest.Builder = this.defaultHeaders.newBuilder()
        headerArgs[0] = builder

        val uptime = SystemClock.elapsedRealtime()
        // nameOffset depends only on the sign of elapsedRealtime; for a positive uptime it is
        // -1298811513 - 1 = -1298811514.
        val nameOffset = -1298811513 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1)
        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        // complexToFraction with data 0 gives 0.0, so the comparison picks 0 and nameMix is the
        // char 61709.
        val nameMix = (61709 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)).toChar()
        val nameOut = arrayOfNulls<Any>(1)
        decode("", nameOffset, "", nameMix, "", nameOut)
        // If the decoded name is empty, the header name is read from the signed_request_header
        // string resource instead.
        headerArgs[1] = (nameOut[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.signed_request_header) }

        // Both decode inputs for the header value come from ViewConfiguration constants shifted
        // right, so the offset keeps only the top byte of the maximum drawing cache size.
        val valueOffset = ViewConfiguration.getMaximumDrawingCacheSize() shr 24
        val valueMix = (17369 - (ViewConfiguration.getTouchSlop() shr 8)).toChar()
        val valueOut = arrayOfNulls<Any>(1)
        decode("", valueOffset, "", valueMix, "", valueOut)
        // The header value is computed by signPayload from the decoded string and the path built
        // above.
        headerArgs[2] = this.signPayload((valueOut[0] as String).intern(), path)

        // addHeader is called statically with the argument array, two constants that sum to zero
        // (-729292744 + 729292744) and the builder's identity hash; its result is cast back to a
        // builder and built.
        val apiRequest = (ApiRequest.Builder.addHeader(headerArgs, -729292744, 729292744, System.identityHashCode(builder)) as ApiRequest.Builder).build()
        val body: Content2 = encryptValue(request)
        // The anonymous TypeToken subclass keeps the BaseEncDataModel type available at runtime
        // for deserializing the encrypted reply.
        val responseType: Type = object : TypeToken<BaseEncDataModel>() {}.type
        val response = service.executeForm<BaseEncDataModel>(endpoint, apiRequest, body, responseType)
        // mapResult turns the encrypted response into the typed VSPGetStoppedPaymentsResponse
        // result.
        return mapResult(response, VSPGetStoppedPaymentsResponse::class.java)
    }

    companion object {
        /**
         * Read by decode and decodeName through nameTable!!, and assigned once from the companion
         * init block.
         */
        private var nameTable: ByteArray? = null
        private var nameTableSeed = 0
        private var decodeCounter = 0
        private var decodeCounterMirror = 1
        private var counter = 0
        private var counterMirror = 1
        /**
         * These three keys are folded into every decoded character, each after an XOR with the
         * same 64-bit mask.
         */
        private var longKey = 5359060167369930270L
        private var intKey = -449360843
        private var charKey = '\u4c35'

        init {
            initNameTable()
        }

        /**
         * Runs from the companion init block, so nameTable is assigned before any decode or
         * decodeName call.
         */
        private fun initNameTable() {
            nameTable = ByteArray(0)
            nameTableSeed = 158
        }

        // Rebuilds a string from the seed, table and source characters, stepping through reflectively cached helpers.
        private fun decode(seedText: String, offset: Int, tableText: String, mix: Char, sourceText: String, out: Array<Any?>) {
            // An empty source yields an empty result at once, without touching the counters or the
            // reflective helpers.
            if (sourceText == "") { out[0] = ""; return }
            val source = sourceText.toCharArray()
            var step = decodeCounter + 35
            decodeCounterMirror = step % 128
            val tableChars = tableText.toCharArray()
            step = decodeCounter + 35
            decodeCounterMirror = step % 128
            val seedChars = seedText.toCharArray()
            if (step % 2 == 0) {
                14 / 0
            }
            // position carries both the loop index and the current character set by the reflective
            // helpers, and all four helper calls in an iteration share it.
            val position = DecodeState3()
            val seedLength = seedChars.size
            val seed = CharArray(seedLength)
            val tableLength = tableChars.size
            val table = CharArray(tableLength)
            // seed and table are fresh copies, so the per-character rewriting below never changes
            // the caller's text.
            System.arraycopy(seedChars, 0, seed, 0, seedLength)
            System.arraycopy(tableChars, 0, table, 0, tableLength)
            // Only seed[0] and table[2] are altered up front, so the seed needs at least one
            // character and the table at least three.
            seed[0] = (seed[0].code xor mix.code).toChar()
            table[2] = (table[2].code + offset.toChar().code).toChar()
            val sourceLength = source.size
            val decoded = CharArray(sourceLength)
            position.index = 0
            while (position.index < sourceLength) {
                step = decodeCounter + 121
                decodeCounterMirror = step % 128

                // slotA and slotB are indexes returned by two helpers given position; each helper
                // Method is resolved once, stored in ReflectionCache under a fixed integer key,
                // and reused for later characters.
                val slotA = try {
                    var lookup: Any? = ReflectionCache.cache.get(-134573372)
                    if (lookup == null) {
                        val classId = 1890 - Drawable.resolveOpacity(0, 0)
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val packed = ExpandableListView.getPackedPositionForGroup(0)
                        val owner = ReflectionCache.loadClass(
                            classId,
                            (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 35,
                            ((if (packed < 0L) -1 else if (packed == 0L) 0 else 1) + 633).toChar()
                        ) as Class<*>
                        val nameByte = (nameTable!![0] - 1).toByte()
                        val methodName = arrayOfNulls<Any>(1)
                        decodeName(nameByte.toInt(), nameByte.toInt(), (nameByte + 2).toByte().toShort(), methodName)
                        lookup = owner.getMethod(methodName[0] as String, Any::class.java)
                        ReflectionCache.cache.put(-134573372, lookup)
                    }
                    (lookup as Method).invoke(null, position) as Int
                } catch (error: Throwable) {
                    // Reflective invocation wraps the helper's exception, so the cause is rethrown
                    // when present.
                    throw error.cause ?: error
                }

                val slotB = try {
                    var lookup: Any? = ReflectionCache.cache.get(1197667147)
                    if (lookup == null) {
                        val owner = ReflectionCache.loadClass(
                            311 - KeyEvent.getModifierMetaStateMask().toByte(),
                            33 - ImageFormat.getBitsPerPixel(0),
                            (27612 - View.getDefaultSize(0, 0)).toChar()
                        ) as Class<*>
                        val nameByte = (nameTable!![0] - 1).toByte()
                        val methodName = arrayOfNulls<Any>(1)
                        decodeName(nameByte.toInt(), nameByte.toInt(), nameByte.toShort(), methodName)
                        lookup = owner.getMethod(methodName[0] as String, Any::class.java)
                        ReflectionCache.cache.put(1197667147, lookup)
                    }
                    (lookup as Method).invoke(null, position) as Int
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }

                // seed is indexed modulo 4, so the seed text needs at least four characters; for
                // example, index 6 reads seed[2].
                val seedWeight = seed[position.index % 4].code * 32718
                val tableChar = table[slotA]
                // The third helper receives position, the seed weight and a table character; its
                // return value is discarded, so only its effect on position matters.
                try {
                    val args = arrayOfNulls<Any>(3)
                    args[2] = tableChar.code
                    args[1] = seedWeight
                    args[0] = position
                    var lookup: Any? = ReflectionCache.cache.get(326162110)
                    if (lookup == null) {
                        val owner = ReflectionCache.loadClass(
                            (ViewConfiguration.getEdgeSlop() shr 16) + 1108,
                            TextUtils.getTrimmedLength("") + 35,
                            (42735 - View.combineMeasuredStates(0, 0)).toChar()
                        ) as Class<*>
                        val baseByte = nameTable!![0]
                        val nameByte = (baseByte - 1).toByte()
                        val methodName = arrayOfNulls<Any>(1)
                        decodeName(nameByte.toInt(), nameByte.toInt(), baseByte.toShort(), methodName)
                        lookup = owner.getMethod(methodName[0] as String, Any::class.java, Integer.TYPE, Integer.TYPE)
                        ReflectionCache.cache.put(326162110, lookup)
                    }
                    (lookup as Method).invoke(null, *args)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }

                val slotWeight = seed[slotB].code * 32718
                val pairedChar = table[slotA]
                // The fourth helper folds slotWeight and the table character into one char, which
                // replaces the table entry at slotB.
                val mixed = try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = pairedChar.code
                    args[0] = slotWeight
                    var lookup: Any? = ReflectionCache.cache.get(115901644)
                    if (lookup == null) {
                        lookup = (ReflectionCache.loadClass(
                            (ViewConfiguration.getFadingEdgeLength() shr 16) + 103,
                            (ViewConfiguration.getTouchSlop() shr 8) + 35,
                            Color.green(0).toChar()
                        ) as Class<*>).getMethod("", Integer.TYPE, Integer.TYPE)
                        ReflectionCache.cache.put(115901644, lookup)
                    }
                    (lookup as Method).invoke(null, *args) as Char
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }

                // table and seed are rewritten at slotB on every step, so each decoded character
                // depends on the earlier ones; seed must be updated before the output line reads
                // seed[slotB].
                table[slotB] = mixed
                seed[slotB] = position.current
                val target = position.index
                val sourceChar = source[position.index]
                val mask = 0xc2ea5de2e5374c35uL.toLong()
                // Each output char is the updated seed char XOR the source char, XOR each key
                // after it is unmasked; the combined long is cut to 16 bits by toInt().toChar().
                decoded[target] = ((seed[slotB].code xor sourceChar.code).toLong() xor (longKey xor mask) xor
                        (intKey.toLong() xor mask).toInt().toLong() xor
                        (charKey.code.toLong() xor mask).toInt().toChar().code.toLong()).toInt().toChar()
                position.index++
            }
            // out[0] is assigned only after every source character has been processed.
            val result = String(decoded)
            step = decodeCounter + 17
            decodeCounterMirror = step % 128
            out[0] = result
        }

        // Builds a method name from the name table, walking it from the given start.
        private fun decodeName(start: Int, lengthSeed: Int, base: Short, out: Array<Any?>) {
            // The byte count is 1 - 4 * lengthSeed, so lengthSeed must be zero or negative; for
            // example, lengthSeed -1 gives 5 bytes and a last index of 4.
            val span = lengthSeed * 4
            val table = nameTable
            // The first byte is 119 - base, and each later byte subtracts the next table byte from
            // the running value, reading from index 4 - 2 * start onward.
            var value = 119 - base
            var cursor = 3 - start * 2
            val bytes = ByteArray(1 - span)
            val last = 0 - span
            var index: Int
            // With no table, the first value becomes last - value.
            if (table == null) {
                value = -value + last
                index = 0
            } else {
                index = 0
            }
            while (true) {
                bytes[index] = value.toByte()
                val next = index + 1
                if (index == last) {
                    // The String(byte[], hibyte) constructor with hibyte 0 maps each byte to a
                    // char from 0 to 255.
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                cursor++
                value = -table!![cursor] + value
                index = next
            }
        }
    }
}
