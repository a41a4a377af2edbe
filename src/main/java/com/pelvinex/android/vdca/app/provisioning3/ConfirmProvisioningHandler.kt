/*
 * Confirms a push-provisioning event with a remote service and reports the outcome to analytics.
 * The public confirm entry point forwards to sendConfirmation, which builds a request keyed by a
 * PAN reference id or, failing that, a session id, and sends it through a service obtained from
 * ProvisionActionFactory. It then branches on the ApiResult: success logs the card brand held in
 * ProvisioningStore, an error logs the extracted error code with identifiers, and a status result
 * does nothing. The analytics labels come from the companion's decode routine, which transforms
 * characters through methods looked up reflectively and cached in ReflectionCache.methodCache.
 */
package com.pelvinex.android.vdca.app.provisioning3

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.analytics4.AnalyticsLogger
import com.pelvinex.android.vdca.app.androidwallet.ConfirmProvisioningApi
import com.pelvinex.android.vdca.app.androidwallet.PayloadType
import com.pelvinex.android.vdca.app.androidwallet.ProvisionActionFactory
import com.pelvinex.android.vdca.app.provisioning2.ProvisioningStore
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import java.lang.reflect.Method
import kotlin.math.sign

class ConfirmProvisioningHandler {

    /**
     * Suspends while the request is sent. The tsp argument becomes the PAN reference id, and
     * preferred becomes the card id in the request.
     */
    suspend fun confirm(
        tsp: String? = null,
        paramKeyHandler: PushProvisioningModels.EventType,
        sessionId: String? = null,
        preferred: String
    ) {
        sendConfirmation(tsp, paramKeyHandler, sessionId, preferred)
    }

    private suspend fun sendConfirmation(
        accountPanReferenceId: String?,
        actionRequestValues: PushProvisioningModels.EventType,
        sessionId: String?,
        cardId: String
    ) {
        // In the string template a null PAN reference or session id appears as the text null.
        HttpLogger.log("$accountPanReferenceId$actionRequestValues$sessionId")
        // Without a PAN reference the session id is sent instead; with neither nothing is confirmed.
        val apiResult = if (accountPanReferenceId != null) {
            // The event is sent by its name, and the client id is the walletId of the session
            // current at call time.
            getProvisioningService().confirmProvisioning(
                PushProvisioningModels.ConfirmProvisioningRequest(
                    panReferenceId = accountPanReferenceId,
                    action = actionRequestValues.name,
                    clientId = ProvisioningStore.getSession().walletId,
                    cardId = cardId
                )
            )
        } else if (sessionId != null) {
            getProvisioningService().confirmProvisioning(
                PushProvisioningModels.ConfirmProvisioningRequest(
                    sessionInfo = PushProvisioningModels.SessionInfo(sessionId),
                    action = actionRequestValues.name,
                    clientId = ProvisioningStore.getSession().walletId,
                    cardId = cardId
                )
            )
        } else {
            // Returning here skips both analytics branches below.
            return
        }

        when (apiResult) {
            is ApiResult.SuccessResult -> {
                val (statusCode, headers, response) = apiResult
                // Only a successful confirmation reports the card brand.
                reportCardBrand()
            }

            is ApiResult.ErrorResult -> {
                // When sessionId is null the id falls back to a decoded label. Color.red(0) is 0,
                // so the seed is 15349.
                val analyticsId = sessionId ?: decode("", Color.red(0) + 15349).intern()
                val errorCode = QueryEncoder.extractCode(apiResult.error).toString()
                val reference = sessionId ?: run {
                    val minVolume = AudioTrack.getMinVolume()
                    // This is the sign of the minimum volume. For a minimum of 0.0 the sign is 0
                    // and the seed is 15349, the same seed used for analyticsId above.
                    val volumeSign = if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1
                    decode("", 15349 - volumeSign).intern()
                }
                // The arguments are passed in the order id, error code, reference, which is the
                // order logExtendedEvent receives them after its two labels.
                reportResult(analyticsId, errorCode, reference)
            }

            is ApiResult.StatusResult -> Unit
        }
    }

    /**
     * Sends two decoded labels followed by the three caller values. For any touch slop below 256
     * the shift yields 0 and the first seed is 50359.
     */
    private fun reportResult(analyticsId: String, eventType: String, reference: String) {
        AnalyticsLogger.logExtendedEvent(
            decode("", 50359 - (ViewConfiguration.getTouchSlop() shr 8)).intern(),
            decode("", (ViewConfiguration.getEdgeSlop() shr 16) + 43889).intern(),
            analyticsId, eventType, reference
        )
    }

    /**
     * When the card information or its brand is missing, an empty string is logged instead of a
     * brand name.
     */
    private fun reportCardBrand() {
        AnalyticsLogger.logEvent(
            decode("", (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 50359).intern(),
            decode("", 7121 - (Process.myPid() shr 22)).intern(),
            ProvisioningStore.cardInformation?.cardBrand?.name.orEmpty()
        )
    }

    /**
     * The cast throws ClassCastException if the factory returns a service of another type.
     */
    private fun getProvisioningService(): ConfirmProvisioningApi {
        return ProvisionActionFactory.create(PayloadType.ANDROID_CONFIRM_PROVISIONING) as ConfirmProvisioningApi
    }

    companion object {
        private val stringBytes: ByteArray? = byteArrayOf()
        /**
         * This value is combined with a second constant before each xor in decode.
         */
        private val xorKey: Long = 1034781534568573771L

        // Decodes an encoded string character by character through reflectively loaded transform methods.
        private fun decode(encoded: String, seed: Int): String {
            // Works in two passes over the same state. The first pass stores a transformed long
            // per character, and the second turns each long into a char. Both loops rely on the
            // reflective advance method to move state.index forward.
            try {
                val chars = encoded.toCharArray()
                val state = DecodeState4()
                state.seed = seed
                val length = chars.size
                val values = LongArray(length)
                state.index = 0
                while (state.index < chars.size) {
                    // The position is captured first because the transform receives state and may
                    // change it.
                    val position = state.index
                    val ch = chars[state.index]
                    // The method is cached under a fixed key, so the class lookup and getMethod
                    // happen only when the cache has no entry.
                    var transform = ReflectionCache.methodCache[-1316029800]
                    if (transform == null) {
                        val holder = ReflectionCache.loadClass(
                            ViewConfiguration.getZoomControlsTimeout().sign + 311,
                            SystemClock.elapsedRealtime().sign + 33,
                            ((Process.myPid() shr 22) + 27612).toChar()
                        ) as Class<*>
                        transform = holder.getMethod(
                            decodeName(0, 1, 0),
                            Int::class.java, Any::class.java, Any::class.java
                        )
                        ReflectionCache.methodCache[-1316029800] = transform
                    }
                    // The method is invoked statically with a null receiver, taking the character
                    // code and the state twice, and must return a Long.
                    val transformed = (transform as Method).invoke(null, ch.code, state, state) as Long
                    values[position] = transformed xor (xorKey xor 0x9c04dede05516d4L)
                    var advance = ReflectionCache.methodCache[-1786619497]
                    if (advance == null) {
                        val holder = ReflectionCache.loadClass(
                            View.resolveSizeAndState(0, 0, 0) + 1855,
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 35,
                            (SystemClock.elapsedRealtime().sign + 27145).toChar()
                        ) as Class<*>
                        advance = holder.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-1786619497] = advance
                    }
                    (advance as Method).invoke(null, state, state)
                }
                val result = CharArray(length)
                // The index is reset so the second pass starts again at the first character.
                state.index = 0
                while (state.index < chars.size) {
                    // toInt().toChar() keeps only the low 16 bits of each stored long.
                    result[state.index] = values[state.index].toInt().toChar()
                    var advance = ReflectionCache.methodCache[-1786619497]
                    if (advance == null) {
                        val holder = ReflectionCache.loadClass(
                            (ViewConfiguration.getTapTimeout() shr 16) + 1855,
                            34 - TextUtils.indexOf("", '0'),
                            (27147 - SystemClock.elapsedRealtimeNanos().sign).toChar()
                        ) as Class<*>
                        advance = holder.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-1786619497] = advance
                    }
                    (advance as Method).invoke(null, state, state)
                }
                return String(result)
            } catch (e: Throwable) {
                // Rethrowing the cause means an exception wrapped by the reflective invoke
                // surfaces as the underlying exception.
                throw e.cause ?: e
            }
        }

        // Builds a reflective method name from the encoded byte table.
        private fun decodeName(offset: Int, start: Int, extra: Int): String {
            // With extra 0 the length is 1, so only the character derived from start is written
            // and the byte table is never read.
            val length = extra * 3 + 1
            var value = start * 3 + 102
            var index = 3 - offset * 2
            val data = stringBytes
            val out = CharArray(length)
            var position = 0
            if (data == null) {
                // When the table is null the initial value is negated and offset by the length.
                value = -value + length
            }
            while (true) {
                val next = position + 1
                // Only the low 8 bits of the running value become the character.
                out[position] = (value.toByte().toInt() and 0xff).toChar()
                index++
                if (next == length) {
                    return String(out)
                }
                // Each later character subtracts the next table byte from the running value, so
                // every output character depends on all the bytes before it.
                value = -data!![index] + value
                position = next
            }
        }
    }
}
