/*
 * Sends a push-provisioning confirmation for one card through the owner's token store, then logs a
 * card-brand event on success or reports the extracted error code on failure. When no token id is
 * present, the request is keyed by a pending session id. Otherwise it is keyed by the token as the
 * PAN reference id. Where a report needs an id that is absent, the companion's decode builds one.
 * Decode rebuilds a string character by character, using helper methods loaded by reflection,
 * cached in ReflectionCache and driven through one shared DecodeState3.
 */
package com.pelvinex.android.vdca.app.provisioning2

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import kotlinx.coroutines.CoroutineScope
import java.lang.reflect.Method

/**
 * Carries the inputs for a single confirmation call. The owner supplies the token store, the
 * wallet id used as clientId, and the logging and reporting callbacks.
 */
internal class PushProvisionLambda(
    private val tokenId: String?,
    private val owner: PushProvisioningHandler,
    private val request: PushProvisioningModels.EventType,
    private val referenceId: String?,
    private val pendingId: String?
) {

    /**
     * Both branches return early and send nothing when owner.tokenStore is null, because the safe
     * call then yields null and the elvis operator returns.
     */
    suspend fun runSuspend(scope: CoroutineScope) {
        // With no token id, the pending session id is the only way to identify the request; if
        // both are null, no call is made.
        if (tokenId == null) {
            if (pendingId == null) {
                return
            }
            // This request carries SessionInfo built from the pending id instead of a
            // panReferenceId; action is the enum constant's name.
            val result = owner.tokenStore?.confirmProvisioning(
                PushProvisioningModels.ConfirmProvisioningRequest(
                    sessionInfo = PushProvisioningModels.SessionInfo(pendingId),
                    action = request.name,
                    clientId = owner.cardDataStore.walletId,
                    cardId = referenceId
                )
            ) ?: return
            val handler = owner
            val pid = pendingId
            // SuccessResult logs the brand event, StatusResult is deliberately ignored, and
            // ErrorResult is reported.
            when (result) {
                is ApiResult.SuccessResult -> {
                    val (first, second, response) = result
                    handler.logCardBrandEvent()
                }
                is ApiResult.StatusResult<*> -> {}
                is ApiResult.ErrorResult -> {
                    // pid cannot be null here, since this branch already returned when pendingId
                    // was null, so it fills both the first and third arguments.
                    handler.reportProvisioningEvent(pid, QueryEncoder.extractCode(result.error).toString(), pid)
                }
            }
            // Ends the session-id path so the token-keyed request below runs only when tokenId is
            // non-null.
            return
        }
        // Same confirmation call, but the card is identified by panReferenceId and no session info
        // is sent.
        val result = owner.tokenStore?.confirmProvisioning(
            PushProvisioningModels.ConfirmProvisioningRequest(
                panReferenceId = tokenId, action = request.name,
                clientId = owner.cardDataStore.walletId, cardId = referenceId
            )
        ) ?: return
        val handler = owner
        val pid = pendingId
        when (result) {
            is ApiResult.SuccessResult -> {
                val (first, second, response) = result
                handler.logCardBrandEvent()
            }
            is ApiResult.StatusResult<*> -> {}
            is ApiResult.ErrorResult -> {
                val error = result.error
                // Unlike the session path, pid may be null here, so decode supplies a fallback
                // string, which is read back from slot 0 of the out array and interned.
                val reqId = pid ?: run {
                    val keyShift = -409071341 - Color.alpha(0)
                    val nanos = SystemClock.elapsedRealtimeNanos()
                    val mask = (1 - nanos.compareTo(0L)).toChar()
                    val out = arrayOfNulls<Any>(1)
                    decode("", keyShift, "\u0000\u0000\u0000\u0000", mask, "", out)
                    (out[0] as String).intern()
                }
                // The error is reduced to the code extracted by QueryEncoder, passed on as text.
                val errMsg = QueryEncoder.extractCode(error).toString()
                // Built separately from reqId, with its own decode call and arguments, whenever
                // pid is null.
                val jsonPayload = pid ?: run {
                    val keyShift = (ViewConfiguration.getScrollBarSize() shr 8) - 409071341
                    val mask = (TextUtils.lastIndexOf("", '0', 0, 0) + 1).toChar()
                    val out = arrayOfNulls<Any>(1)
                    decode("", keyShift, "\u0000\u0000\u0000\u0000", mask, "", out)
                    (out[0] as String).intern()
                }
                // Either fallback is used only when pid is null; otherwise all three ids come from
                // the pending id.
                handler.reportProvisioningEvent(reqId, errMsg, jsonPayload)
            }
        }
    }

    /**
     * The counters and byte source below are companion state, so every decode call, from any
     * instance, reads and updates the same values.
     */
    companion object {
        /**
         * Byte source for decodeName; each generated name byte adds one element of this array to
         * the previous byte.
         */
        private var nameBytes: ByteArray? = byteArrayOf()
        private var counterA: Int = 0
        private var counterB: Int = 1
        private val seedLong: Long = -4401602456711640011L
        private val seedInt: Int = 1404581285
        private val seedChar: Char = '\u4c35'
        /**
         * Every seed constant is XORed with this mask before it is mixed into an output character.
         */
        private val MIX_MASK: Long = 0xc2ea5de2e5374c35uL.toLong()

        /**
         * Decodes an obfuscated string into out[0], using helper methods
         * looked up by reflection and cached in [ReflectionCache].
         */
        private fun decode(
            key: String?, keyShift: Int, seed: String?, mask: Char, data: String?, out: Array<Any?>
        ) {
            val dataChars: CharArray?
            if (data != null) {
                // Both counters stay in 0..127 through % 128; for example, counterB = 1 gives
                // counterA = 54, then counterB = (54 + 87) % 128 = 13.
                val first = counterB + 53
                counterA = first % 128
                dataChars = data.toCharArray()
                val second = counterA + 87
                counterB = second % 128
            } else {
                dataChars = null
            }
            val seedSource: CharArray?
            if (seed != null) {
                val step = counterB + 25
                counterA = step % 128
                if (step % 2 != 0) {
                    seed.toCharArray()
                    throw NullPointerException()
                }
                seedSource = seed.toCharArray()
            } else {
                seedSource = null
            }
            // Key and seed are dereferenced with !!, so a null key or seed throws
            // NullPointerException; the copies keep the input arrays unmodified.
            val keySource = key?.toCharArray()
            val state = DecodeState3()
            val keyChars = keySource!!.copyOf()
            val seedChars = seedSource!!.copyOf()
            // Only the first key char is masked, and only the third seed char is shifted;
            // keyShift.toChar() keeps the low 16 bits of the Int.
            keyChars[0] = (keyChars[0].code xor mask.code).toChar()
            seedChars[2] = (seedChars[2].code + keyShift.toChar().code).toChar()
            val length = dataChars!!.size
            val result = CharArray(length)
            state.index = 0
            // Produces one output char per data char; state.index is both the loop counter and
            // input to the reflective helpers that receive state.
            while (state.index < length) {
                val firstIndex: Int
                val secondIndex: Int
                try {
                    // Each helper is resolved at most once per cache key, then reused from
                    // ReflectionCache.methods on later iterations and calls.
                    var firstMethod = ReflectionCache.methods.get(-134573372)
                    if (firstMethod == null) {
                        val owner = ReflectionCache.loadClass(
                            TextUtils.getCapsMode("", 0, 0) + 1890,
                            35 - (ViewConfiguration.getScrollBarSize() shr 8),
                            (632 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                        ) as Class<*>
                        val nameSeed: Byte = 2
                        val nameOffset = (nameSeed - 2).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(nameSeed, nameOffset.toInt(), nameOffset.toInt(), name)
                        firstMethod = owner.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methods.put(-134573372, firstMethod)
                    }
                    // firstIndex and secondIndex come from the helpers and are used directly as
                    // indexes into seedChars and keyChars.
                    firstIndex = (firstMethod as Method).invoke(null, state) as Int
                    var secondMethod = ReflectionCache.methods.get(1197667147)
                    if (secondMethod == null) {
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val owner = ReflectionCache.loadClass(
                            elapsedRealtime.compareTo(0L) + 311,
                            34 - (Process.myPid() shr 22),
                            (Process.getGidForName("") + 27613).toChar()
                        ) as Class<*>
                        val nameSeed: Byte = 0
                        val nameOffset = nameSeed
                        val name = arrayOfNulls<Any>(1)
                        decodeName(nameSeed, nameOffset.toInt(), nameOffset.toInt(), name)
                        secondMethod = owner.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methods.put(1197667147, secondMethod)
                    }
                    secondIndex = (secondMethod as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Reflection wraps a helper's exception in InvocationTargetException;
                    // rethrowing the cause surfaces the original, or the throwable itself if it
                    // has no cause.
                    throw e.cause ?: e
                }
                // Indexing by state.index % 4 cycles through the first four key chars, so the key
                // needs at least four characters.
                val keyProduct = keyChars[state.index % 4].code * 32718
                val seedChar1 = seedChars[firstIndex]
                try {
                    var stepMethod = ReflectionCache.methods.get(326162110)
                    if (stepMethod == null) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val owner = ReflectionCache.loadClass(
                            1108 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                            (ViewConfiguration.getScrollBarSize() shr 8) + 35,
                            (TextUtils.indexOf("", "", 0, 0) + 42735).toChar()
                        ) as Class<*>
                        val nameSeed: Byte = 1
                        val nameOffset = (nameSeed - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(nameSeed, nameOffset.toInt(), nameOffset.toInt(), name)
                        stepMethod = owner.getMethod(
                            name[0] as String, Any::class.java, Integer.TYPE, Integer.TYPE
                        )
                        ReflectionCache.methods.put(326162110, stepMethod)
                    }
                    (stepMethod as Method).invoke(null, state, keyProduct, seedChar1.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Unlike keyProduct, which uses the cycling position, this product uses the key
                // char at secondIndex.
                val mixProduct = keyChars[secondIndex].code * 32718
                val seedChar2 = seedChars[firstIndex]
                val charValue: Char
                try {
                    var mixMethod = ReflectionCache.methods.get(115901644)
                    if (mixMethod == null) {
                        val classId = TextUtils.lastIndexOf("", '0', 0, 0) + 104
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        mixMethod = (ReflectionCache.loadClass(
                            classId,
                            elapsedRealtime.compareTo(0L) + 34,
                            Color.green(0).toChar()
                        ) as Class<*>).getMethod("", Integer.TYPE, Integer.TYPE)
                        ReflectionCache.methods.put(115901644, mixMethod)
                    }
                    charValue = (mixMethod as Method).invoke(null, mixProduct, seedChar2.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Writing back into seedChars and keyChars makes each output char depend on the
                // updates made in earlier iterations.
                seedChars[secondIndex] = charValue
                // state.value is read here after the step helper has run on the same state.
                keyChars[secondIndex] = state.value
                val position = state.index
                val dataChar = dataChars[state.index]
                // Chains XORs of the updated key char, the data char and the masked seed long; the
                // final toChar() keeps only the low 16 bits.
                val mixed = keyChars[secondIndex].code.toLong() xor dataChar.code.toLong() xor (seedLong xor MIX_MASK)
                result[position] = ((seedInt.toLong() xor MIX_MASK).toInt().toLong() xor mixed xor
                        (seedChar.code.toLong() xor MIX_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            // Output goes through the caller's array rather than a return value, matching how
            // runSuspend reads out[0].
            out[0] = String(result)
        }

        /** Builds a reflective method name from [nameBytes] into out[0]. */
        private fun decodeName(seed: Byte, offset: Int, count: Int, out: Array<Any?>) {
            // Builds count * 2 + 1 bytes. The first byte is 119 - seed, and each later byte adds
            // nameBytes[position], starting at offset * 2 + 4. With offset 0 and count 1, bytes
            // are b0, b0 + nameBytes[4] and b0 + nameBytes[4] + nameBytes[5].
            val last = count * 2
            var position = offset * 2 + 4
            var value = 119 - seed
            val source = nameBytes
            val bytes = ByteArray(last + 1)
            var index: Int
            // A null source shifts the starting value by the start position and advances position
            // once before the loop.
            if (source == null) {
                value = position + value
                position++
                index = 0
            } else {
                index = 0
            }
            while (true) {
                bytes[index] = value.toByte()
                val next = index + 1
                // Stops after index last is written, so every slot of the array is filled exactly
                // once.
                if (index == last) {
                    // each byte becomes one char with a zero high byte
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                value += source!![position]
                position++
                index = next
            }
        }
    }
}
