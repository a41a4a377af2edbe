/*
 * Handles DAS login outcomes by logging them under tags built by decodeString, then completing
 * vtsInitializationDASLoginCompleted with true on both success and error. decodeString makes two
 * passes over its input through a DecodeState4 whose seed and position are read and advanced by
 * two methods found by reflection. The first pass turns each character into a long XORed with a
 * key, and the second turns those longs back into characters. Resolved Method objects are cached
 * in ReflectionCache.methodCache under fixed keys, and methodName builds their names from
 * methodNameData.
 */
package com.pelvinex.mobileEnablement.payinstorerepo.callback

import android.graphics.Color
import android.media.AudioTrack
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.cbp.sdk.facade.DASService
import com.pelvinex.cbp.sdk.facade.LoginResponse
import com.pelvinex.cbp.sdk.facade.exception.VisaPaymentSDKException
import kotlinx.coroutines.CompletableDeferred
import retrofit2.Response
import java.lang.reflect.Method

internal class DASServiceLoginCallback : DASService.LoginCallback {

    /**
     * A second complete call has no effect, so only the first outcome settles this deferred.
     */
    val vtsInitializationDASLoginCompleted = CompletableDeferred<Boolean>()


    override fun onResult(response: Response<LoginResponse>?) {
        val tag = decodeString("", 5981 - signOf(AudioTrack.getMinVolume())).intern()
        ConsoleLogger.logLong(tag, decodeString("", 9092 - signOf(ViewConfiguration.getScrollFriction())).intern())
        vtsInitializationDASLoginCompleted.complete(true)
    }

    override fun onError(exception: VisaPaymentSDKException?) {
        // Concatenating with an empty string logs a null exception as "null" instead of throwing.
        ConsoleLogger.logLong(decodeString("", 5981 - KeyEvent.keyCodeFromString("")).intern(), "" + exception)
        vtsInitializationDASLoginCompleted.complete(true)
    }

    companion object {
        private const val STRING_KEY = -5613127472949725L
        private val methodNameData: ByteArray? = byteArrayOf()

        /**
         * NaN fails both comparisons and so yields -1.
         */
        private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        // Runs a reflective call and rethrows the underlying cause of a failure
        private inline fun <T> unwrapInvocation(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                // Method.invoke wraps thrown exceptions in InvocationTargetException; rethrowing
                // the cause surfaces the original, and a throwable without a cause is rethrown as
                // is.
                throw e.cause ?: e
            }

        // Decodes an obfuscated string literal; the per-character transform is resolved reflectively
        private fun decodeString(encoded: String, seed: Int): String {
            val chars = encoded.toCharArray()
            val state = DecodeState4()
            // Seed and position live in the state because the reflective methods receive it and
            // read or update them.
            state.seed = seed
            val length = chars.size
            val values = LongArray(length)
            state.position = 0
            // Nothing in this loop body changes state.position directly, so the second reflective
            // call must advance it for the loop to end; index is captured before that call.
            while (state.position < chars.size) {
                val index = state.position
                val ch = chars[state.position]
                val mixed = unwrapInvocation {
                    // The Method is resolved once and cached under a fixed key, so later
                    // characters and later calls skip the class lookup.
                    var method = ReflectionCache.methodCache.get(-1316029800)
                    if (method == null) {
                        val owner = ReflectionCache.resolveClass(
                            TextUtils.getTrimmedLength("") + 312,
                            Gravity.getAbsoluteGravity(0, 0) + 34,
                            (27611 - TextUtils.lastIndexOf("", '0')).toChar()
                        ) as Class<*>
                        method = owner.getMethod(
                            methodName(0, (-1).toShort(), 0),
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.methodCache.put(-1316029800, method)
                    }
                    (method as Method).invoke(null, ch.code, state, state) as Long
                }
                // The long from the reflective call is XORed with one combined key, the same for
                // every character.
                values[index] = mixed xor (STRING_KEY xor 0x9c04dede05516d4L)
                unwrapInvocation {
                    var method = ReflectionCache.methodCache.get(-1786619497)
                    if (method == null) {
                        val owner = ReflectionCache.resolveClass(
                            Color.argb(0, 0, 0, 0) + 1855,
                            35 - TextUtils.indexOf("", ""),
                            (27145 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                        ) as Class<*>
                        method = owner.getMethod(methodName(1, (-1).toShort(), 0), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, state, state)
                }
            }
            val result = CharArray(length)
            // The position is reset so the second pass walks the values from the start again.
            state.position = 0
            while (state.position < chars.size) {
                // toInt().toChar() keeps only the low 16 bits of each stored long.
                result[state.position] = values[state.position].toInt().toChar()
                unwrapInvocation {
                    // This uses the same cache key as the first pass, so this branch resolves the
                    // method only when the cache does not already hold it.
                    var method = ReflectionCache.methodCache.get(-1786619497)
                    if (method == null) {
                        val owner = ReflectionCache.resolveClass(
                            TextUtils.indexOf("", '0') + 1856,
                            35 - signOf(TypedValue.complexToFraction(0, 0.0f, 0.0f)),
                            ((ViewConfiguration.getPressedStateDuration() shr 16) + 27146).toChar()
                        ) as Class<*>
                        method = owner.getMethod(methodName(1, (-1).toShort(), 0), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, state, state)
                }
            }
            return String(result)
        }

        // Builds a reflective method name from the stored byte data
        private fun methodName(shift: Int, start: Short, count: Int): String {
            // The first byte is 105 for shift 0 and 102 for shift 1.
            var value = 105 - shift * 3
            val data = methodNameData
            val last = count * 4
            // With start -1 the cursor begins at 3 and is incremented before each read, so the
            // first data index read is 4.
            var cursor = start + 4
            val bytes = ByteArray(last + 1)
            var written = 0
            if (data == null) {
                value = cursor + -last
            }
            while (true) {
                cursor++
                bytes[written] = value.toByte()
                val next = written + 1
                // The method returns after last + 1 bytes. For count 0 it writes one byte and
                // reads no data. For count 1 it writes five bytes and reads data[4] through
                // data[7].
                if (written == last) {
                    // Each byte maps to the char with the same low byte and a zero high byte
                    return String(bytes, Charsets.ISO_8859_1)
                }
                val step = data!![cursor]
                written = next
                // Each following byte is the previous value minus the signed data byte at the
                // cursor.
                value += -step
            }
        }
    }

}
