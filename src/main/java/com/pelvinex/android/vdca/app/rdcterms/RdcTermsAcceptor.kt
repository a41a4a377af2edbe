/*
 * Sends a user's acceptance of the remote deposit capture terms to the service and returns the
 * service's ApiResult. acceptRdcTerms builds the acceptTerms path from environmentConfig, wraps
 * the given terms guid in a UserTermsResponse, and serializes it to JSON as the request body. It
 * gets the HTTP method text from decode, or from a string resource if that text is empty. It then
 * hands endpoint, request, body and a Unit type to dataProvider.executeForm. The companion's
 * counters, decodeTable and constants are shared by every instance and every call; decode and
 * decodeName read and update them.
 */
package com.pelvinex.android.vdca.app.rdcterms

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.contact.TermsGuid
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.request.UserTermsResponse
import com.pelvinex.android.vdca.app.util.DecodeState3
import java.lang.reflect.Method
import java.lang.reflect.Type
import kotlin.math.sign
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.app.vbaagent.R

/**
 * Accepts the Terms & conditions of the remote deposit capture feature.
 */
class RdcTermsAcceptor(serviceContext: ServiceContext, httpConfig: HttpConfiguration) : ApiRequestConfig(serviceContext,
        httpConfig) {
    /**
     * Returns the executeForm result unchanged. userId and termsGuid are inserted exactly as
     * passed, with no encoding or checks here.
     */
    suspend fun acceptRdcTerms(userId: String, termsGuid: String): ApiResult<Unit> {
        val featureCode = ApplicationFeature.REMOTE_DEPOSIT_CAPTURE.getFeatureCode()
        // The path has the shape
        // /{servicePath}/apps/{appId}/users/{userId}/features/{featureCode}/acceptTerms. It is
        // appended to baseUrl for the endpoint and is also passed on its own to buildHttpRequest.
        val path =
            "/${environmentConfig.servicePath()}/apps/" +
                "${environmentConfig.appId()}/users/" +
                "$userId/features/" +
                "$featureCode/acceptTerms"
        val endpoint = Endpoint("${environmentConfig.baseUrl()}$path")

        HttpLogger.log("Calling Accept Rdc Terms api: $endpoint")

        // The body lists exactly one TermsGuid, so one call accepts one terms document.
        val guid = TermsGuid()
        guid.setGuid(termsGuid)
        val terms = UserTermsResponse()
        terms.setUserTermsAndConditionList(listOf(guid))
        val scrollFriction = ViewConfiguration.getScrollFriction()
        // One minus the sign of the scroll friction: positive friction gives 0, zero gives 1 and
        // negative gives 2. decode adds this value to the third key character.
        val methodLength = 1 - (if (scrollFriction > 0f) 1 else if (scrollFriction == 0f) 0 else -1)
        // Any fade duration below 65536 shifts to 0, which gives char code 4539. decode XORs this
        // char into the first seed character.
        val mask = (4539 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar()
        val decoded = arrayOfNulls<Any>(1)
        decode("", methodLength, "\u0000\u0000\u0000\u0000", mask, "", decoded)
        // When the decoded text is empty, the method name comes from the http_method_post string
        // resource instead.
        val request = buildHttpRequest((decoded[0] as String).intern().ifEmpty { AppContext.getContext().getString(R.string.http_method_post) }, path)
        val body = Content2(GsonHelper.toJson(terms))
        // The TypeToken subclass captures Unit as a reflective Type for executeForm, which expects
        // no response payload.
        val type: Type = AcceptTermsTypeToken().type
        val result = dataProvider.executeForm<Unit>(endpoint, request, body, type)
        val tick = requestBase + 47
        requestTick = tick % 128
        return result
    }

    /**
     * Gson reads the generic argument from a TypeToken's superclass, so this named subclass is
     * what carries Unit through as a Type.
     */
    class AcceptTermsTypeToken : TypeToken<Unit>()

    companion object {
        /**
         * decode never uses the three mask constants alone. Each one is first XORed with MASK.
         */
        private val MASK = 0xc2ea5de2e5374c35uL.toLong()

        /**
         * decodeTable holds the byte steps that decodeName adds together. It is only indexed when
         * more than one byte is built.
         */
        private var decodeTable: ByteArray? = byteArrayOf()
        private var decodeSeed = 6
        private var decodeTick = 0
        private var decodeBase = 1
        private var requestBase = 0
        private var requestTick = 1
        private val longMask = -4401602456711640011L
        private val intMask = -449360843
        private val charMask = '\u76f5'

        /**
         * Decodes an obfuscated string with a seed and a key; the result is stored in result[0].
         */
        private fun decode(seed: String, length: Int, key: String, mask: Char, encoded: String?, result: Array<Any?>) {
            // An empty encoded string returns an empty result before any state or reflection is
            // touched. Past this point, seed needs at least four chars and key at least three, or
            // the indexing below throws.
            if (encoded == "") { result[0] = ""; return }
            var base = decodeBase
            val startTick = base + 125
            decodeTick = startTick % 128
            // source is null only when encoded is null, and the source!! below then throws
            // NullPointerException.
            val source: CharArray?
            if (encoded != null) {
                base += 27
                decodeTick = base % 128
                if (base % 2 != 0) {
                    source = encoded.toCharArray()
                    @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
                    val trap = 47 / 0
                } else {
                    source = encoded.toCharArray()
                }
            } else {
                source = null
            }
            // The loop rewrites the seed and key copies in place, so each call starts from the
            // caller's unchanged strings.
            val keyChars = key.toCharArray()
            val seedChars = seed.toCharArray()
            val state = DecodeState3()
            val seedLength = seedChars.size
            val seedCopy = CharArray(seedLength)
            val keyLength = keyChars.size
            val keyCopy = CharArray(keyLength)
            System.arraycopy(seedChars, 0, seedCopy, 0, seedLength)
            System.arraycopy(keyChars, 0, keyCopy, 0, keyLength)
            // The mask and length parameters change the seed and key before the loop starts, so
            // both affect every output character.
            seedCopy[0] = (seedCopy[0].code xor mask.code).toChar()
            keyCopy[2] += length
            val outputLength = source!!.size
            val output = CharArray(outputLength)
            state.index = 0
            // Each pass gets a read index and a write index from state, updates state, rewrites
            // one key char and one seed char, emits one output char, and advances state.index.
            while (state.index < outputLength) {
                val loopTick = decodeTick + 15
                decodeBase = loopTick % 128
                // Each reflected Method is resolved once and stored in ReflectionCache.cache under
                // a fixed integer key, then reused on later passes. Thread priorities run from -20
                // to 19, so adding 20 and shifting right by 6 always gives 0, which makes the
                // class argument 1890.
                val readIndex = try {
                    val args = arrayOf<Any?>(state)
                    var method: Any? = ReflectionCache.cache.get(-134573372)
                    if (method == null) {
                        val classId = ((Process.getThreadPriority(0) + 20) shr 6) + 1890
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val owner = ReflectionCache.loadClass(
                            classId,
                            36 - elapsedRealtime.sign,
                            (633 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second: Byte = first
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first, second.toInt(), second.toInt(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.cache.put(-134573372, method)
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps exceptions thrown by the target in
                    // InvocationTargetException. Rethrowing the cause lets callers see the
                    // original exception.
                    throw e.cause ?: e
                }
                val writeIndex = try {
                    val args = arrayOf<Any?>(state)
                    var method: Any? = ReflectionCache.cache.get(1197667147)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            312 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                            ExpandableListView.getPackedPositionGroup(0L) + 34,
                            (27611 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second = (first + 2).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first, second.toInt(), (second - 2).toByte().toInt(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.cache.put(1197667147, method)
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The seed is indexed modulo 4, so seedCopy must hold at least four chars. The
                // char code is scaled by 32718 before it is passed on.
                val scaledSeed = seedCopy[state.index % 4].code * 32718
                val keyChar = keyCopy[readIndex]
                // The return value of this call is ignored. Its only visible effect must come
                // through state, whose value is read at the write step below.
                try {
                    val args = arrayOf<Any?>(state, scaledSeed, keyChar.code)
                    var method: Any? = ReflectionCache.cache.get(326162110)
                    if (method == null) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val classId = (if (complexToFloat > 0f) 1 else if (complexToFloat == 0f) 0 else -1) + 1108
                        val nameLength = 35 - (ViewConfiguration.getEdgeSlop() shr 16)
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val owner = ReflectionCache.loadClass(
                            classId,
                            nameLength,
                            (zoomControlsTimeout.sign + 42734).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second = (first + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first, second.toInt(), (second - 1).toByte().toInt(), name)
                        method = owner.getMethod(
                            name[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.cache.put(326162110, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The seed char at writeIndex is scaled the same way and combined with the key
                // char at readIndex by a two-int method that returns a Char.
                val scaledTarget = seedCopy[writeIndex].code * 32718
                val targetKey = keyCopy[readIndex]
                val mixed = try {
                    val args = arrayOf<Any?>(scaledTarget, targetKey.code)
                    var method: Any? = ReflectionCache.cache.get(115901644)
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            Color.red(0) + 103,
                            35 - (ViewConfiguration.getPressedStateDuration() shr 16),
                            Gravity.getAbsoluteGravity(0, 0).toChar()
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(115901644, method)
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Writing back into keyCopy and seedCopy makes each character depend on all
                // earlier ones, so the characters must be processed in index order.
                keyCopy[writeIndex] = mixed
                seedCopy[writeIndex] = state.value
                val outputIndex = state.index
                val encodedChar = source[state.index]
                // The output char is seedCopy[writeIndex] XOR the encoded char, XORed with three
                // constants that are each first XORed with MASK. The int constant is cut to 32
                // bits and the char constant to 16, and the final value is truncated to a Char.
                output[outputIndex] = ((seedCopy[writeIndex].code xor encodedChar.code).toLong()
                    xor (longMask xor MASK)
                    xor (intMask.toLong() xor MASK).toInt().toLong()
                    xor ((charMask.code.toLong() xor MASK).toInt() and 0xFFFF).toLong()).toInt().toChar()
                state.index++
            }
            result[0] = String(output)
        }

        /**
         * Builds a method name from the decode table; the result is stored in result[0].
         */
        private fun decodeName(startShift: Byte, valueShift: Int, lengthShift: Int, result: Array<Any?>) {
            // The name length is 2*lengthShift+1. Every call in this file passes 0, so a single
            // byte is built and the loop returns before it reads the table.
            val length = lengthShift * 2 + 1
            val table = decodeTable
            var value = valueShift + 117
            var position = 4 - startShift * 2
            val bytes = ByteArray(length)
            var written: Int
            // With no table, position advances by one and value restarts at the old position plus
            // length.
            if (table == null) {
                var next = position
                next++
                written = 0
                value = position + length
                position = next
            } else {
                written = 0
            }
            // Each pass stores the current value as one byte and returns once length bytes exist;
            // otherwise it adds the next table byte to value. Bytes become chars 0–255 through the
            // 0xFF mask.
            while (true) {
                bytes[written] = value.toByte()
                if (++written == length) {
                    result[0] = String(CharArray(length) { (bytes[it].toInt() and 0xFF).toChar() })
                    return
                }
                val step = table!![position]
                position++
                value = step + value
            }
        }
    }
}
