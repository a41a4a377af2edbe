/*
 * Sends a user's acceptance of terms for a feature module on one of their phones, using the
 * inherited environmentConfig and dataProvider. acceptTerms builds the path from the user, phone
 * and module ids, and serializes the UserTermsHolder to JSON as the body. It passes the result of
 * buildHttpRequest on a decoded string to executeForm with a Unit type token. The companion's
 * decode runs each pair of characters through 16 rounds of cached reflective calls mixed with four
 * key characters. decodeName derives a method name from keyBytes8, and invokeCached shares the
 * resolved Method objects through ReflectionCache.methodCache.
 */
package com.pelvinex.android.vdca.app.contacts2

import android.media.AudioTrack
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.terms.UserTermsHolder
import com.pelvinex.android.vdca.app.util.Position2
import java.lang.reflect.Method
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest

/**
 * The class adds a single request method on top of ApiRequestConfig's configuration and data
 * provider.
 */
class TermsService: ApiRequestConfig {
    
    constructor(context: ServiceContext, httpConfig: HttpConfiguration):
        super(context, httpConfig)
    
    /**
     * This subclass records the Unit response type for executeForm.
     */
    private class AcceptTermsType:
            TypeToken<Unit>() {}
    
    suspend fun acceptTerms(userId: String, phoneId: String, moduleId: String, term: UserTermsHolder): ApiResult<Unit> {
        // With apiPath "v1", appId "a" and ids u, p and m, the path ends in
        // "/users/u/phones/p/features/m/acceptTerms".
        val urlPath = "/${environmentConfig.apiPath()}/apps/${environmentConfig.appId()}/users/$userId/phones/$phoneId/features/$moduleId/acceptTerms"
        val endpoint = Endpoint(environmentConfig.baseUrl() + urlPath)
        // View.getDefaultSize(0, 0) is 0, so decode is asked for 4 characters.
        val result = dataProvider.executeForm<Unit>(
            endpoint, buildHttpRequest(decode("", View.getDefaultSize(0, 0) + 4).intern(), urlPath),
            Content2(GsonHelper.toJson(term)), AcceptTermsType().type)
        // index is recomputed from step modulo 128 after each request.
        val next = step + 79
        index = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return result
    }

    private companion object {

        private val keyBytes8: ByteArray = ByteArray(0)

        private var seed: Int = 187

        private var sequenceA: Int = 0

        private var sequenceB: Int = 1

        private var index: Int = 0

        private var step: Int = 1

        /**
         * keyC and keyD are xor-ed with a constant and masked to 16 bits inside each round. keyA
         * and keyB are passed directly to the reflective call.
         */
        private var keyD: Char = '\u9365'

        private var keyA: Char = '\u192d'

        private var keyC: Char = '\uc2ab'

        private var keyB: Char = '\u73ac'

        /**
         * Decodes an obfuscated string: each character pair goes through 16 rounds
         * of cached reflective calls, then the first [length] characters are kept.
         */
        private fun decode(encoded: String, length: Int): String {
            if (encoded == "") return ""
            val entry = sequenceB + 117
            sequenceA = entry % 128
            val source = encoded.toCharArray()
            val position = Position2()
            // The output array is as long as the input, and the result keeps only the first length
            // characters, so length must not exceed the input length.
            val decoded = CharArray(source.size)
            position.offset = 0
            val pair = CharArray(2)
            // Each pass reads offset and offset + 1, so the input length has to be even.
            while (position.offset < source.size) {
                pair[0] = source[position.offset]
                pair[1] = source[position.offset + 1]
                sequenceB = (sequenceA + 109) % 128
                // sum starts at 58224 and drops by 40503 each round. It goes negative as an Int
                // after a few rounds, and that negative value still feeds the mixing.
                var sum = 58224
                for (round in 0 until 16) {
                    val right = pair[1]
                    val left = pair[0]
                    // The left character's code is added to sum and xor-ed with the code shifted
                    // left by 4 plus the masked keyC.
                    val leftMix = (left.code + sum) xor
                        ((left.code shl 4) + ((keyC.code.toLong() xor 0xd8f775ed9f111d2L).toInt() and 0xFFFF))
                    val leftShift = left.code ushr 5
                    // The new right character comes from the cached method, which is given the old
                    // right character, the two left-derived values and keyB.
                    pair[1] = invokeCached(-1116243548, arrayOf<Any?>(right.code, leftMix, leftShift, keyB.code)) {
                        (ReflectionCache.loadClass((ViewConfiguration.getEdgeSlop() shr 16) + 103,
                            sign(AudioTrack.getMaxVolume()) + 34,
                            (android.os.Process.myTid() shr 22).toChar()) as Class<*>)
                            .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    } as Char
                    // This second half must run after pair[1] is replaced, because it mixes the
                    // updated right character into the new left one.
                    val updated = pair[1]
                    val first = pair[0]
                    val rightMix = (updated.code + sum) xor
                        ((updated.code shl 4) + ((keyD.code.toLong() xor 0xd8f775ed9f111d2L).toInt() and 0xFFFF))
                    val rightShift = updated.code ushr 5
                    pair[0] = invokeCached(-1116243548, arrayOf<Any?>(first.code, rightMix, rightShift, keyA.code)) {
                        (ReflectionCache.loadClass(TextUtils.getTrimmedLength("") + 103,
                            KeyEvent.getDeadChar(0, 0) + 35,
                            View.MeasureSpec.getMode(0).toChar()) as Class<*>)
                            .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    } as Char
                    sum -= 40503
                }
                // The processed pair is written back at the same positions it was read from.
                decoded[position.offset] = pair[0]
                decoded[position.offset + 1] = pair[1]
                // Advances the position to the next pair
                invokeCached(-937935772, arrayOf<Any?>(position, position)) {
                    (ReflectionCache.loadClass(1142 - TextUtils.indexOf("", '0'),
                        (KeyEvent.getMaxKeyCode() shr 16) + 35,
                        (24941 - TextUtils.lastIndexOf("", '0')).toChar()) as Class<*>)
                        .getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                }
            }
            // If length is shorter than the input, the characters beyond it are dropped.
            return String(decoded, 0, length)
        }

        /** Builds a method name from [keyBytes8]. */
        private fun decodeName(lengthKey: Int, valueKey: Int, indexKey: Int): String {
            val bytes = keyBytes8
            // The first byte is 114 - 3 * valueKey, and each later byte subtracts the next delta
            // from keyBytes8.
            var value = 114 - valueKey * 3
            // lengthKey must be 0 or less for a non-empty name. For lengthKey -1, the name has 4
            // bytes and reads 3 deltas.
            val size = 1 - lengthKey * 3
            var offset = 4 - indexKey * 3
            val out = ByteArray(size)
            var count = 0
            out[count++] = value.toByte()
            while (count != size) {
                val delta = bytes[offset]
                offset++
                value -= delta
                out[count++] = value.toByte()
            }
            return String(CharArray(size) { (out[it].toInt() and 0xFF).toChar() })
        }

        /** Invokes a static method cached under [key], resolving it with [lookup] on first use. */
        private fun invokeCached(key: Int, args: Array<Any?>, lookup: () -> Method): Any? {
            try {
                // Lookup happens only on a cache miss. Because the cache is shared, later calls
                // with the same key skip resolution entirely.
                var method = ReflectionCache.methodCache[key]
                if (method == null) {
                    method = lookup()
                    ReflectionCache.methodCache[key] = method
                }
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Unwrapping the cause makes an exception from the invoked method surface as
                // itself rather than wrapped.
                throw e.cause ?: e
            }
        }

        /**
         * Zero maps to 0, positive values to 1, and negative values or NaN to -1.
         */
        private fun sign(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

    }

}
