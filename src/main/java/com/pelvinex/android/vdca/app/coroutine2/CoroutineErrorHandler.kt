/*
 * Handles uncaught coroutine exceptions. Cancellations and I/O failures are dropped; anything else
 * is reported with its stack trace, logged, and then handed to one delivery target. An
 * ErrorCallback takes precedence. Otherwise the exception is mapped to an SDK error and dispatched
 * to the ResponseListener through the Dispatcher, and having neither target throws. The private
 * companion builds the exception messages by running encoded literals through a 16-round, two-char
 * block transform whose steps are static methods found by reflection and memoized in
 * ReflectionCache.
 */
package com.pelvinex.android.vdca.app.coroutine2

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.crypto5.StringDecryptor
import com.pelvinex.android.vdca.app.insights.ErrorMapper
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.pagecache.Dispatcher
import com.pelvinex.android.vdca.app.pagecache.ErrorCallback
import com.pelvinex.android.vdca.app.pagecache.ResponseListener
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import java.io.IOException
import java.lang.reflect.Method
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * All three collaborators are optional, but delivery needs either errorCallback or both dispatcher
 * and responseListener; with neither, handleException throws instead of returning.
 */
class CoroutineErrorHandler(private val errorCallback: ErrorCallback? = null, private val dispatcher: Dispatcher? = null, private val responseListener: ResponseListener? = null) : CoroutineExceptionHandler {
    /**
     * Returning CoroutineExceptionHandler.Key is what lets a coroutine context lookup find this
     * object as its exception handler.
     */
    override val key: CoroutineContext.Key<*>
        get() = CoroutineExceptionHandler.Key

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // kotlinx.coroutines.CancellationException is an alias of this Java class, so normal
        // coroutine cancellation returns here without being reported.
        if (exception is CancellationException) {
            // ignore
            return
        }

        // IOException and its subclasses return silently, so they are neither reported, logged nor
        // delivered.
        if (exception is IOException) {
            // ignore
            return
        }

        // Reporting runs before routing, so the report still goes out when the delivery chain
        // below throws.
        StringDecryptor.INSTANCE.reporter().report(exception.toString(), exception.stackTraceToString())

        HttpLogger.log("${exception.stackTraceToString()}")

        // When errorCallback is null, or its call yields null, the dispatcher path runs. Its
        // arguments are evaluated before dispatch, so a missing responseListener throws
        // IllegalStateException first. A null dispatcher, or a null result from dispatch, ends in
        // IllegalArgumentException.
        errorCallback?.onError(exception) ?: dispatcher?.dispatch(
            responseListener ?: throw IllegalStateException(
                decrypt("", (ViewConfiguration.getTapTimeout() shr 16) + 34).intern()
            ),
            ErrorMapper.toSdkError(exception)
        ) ?: throw IllegalArgumentException(
            decrypt("", (ViewConfiguration.getFadingEdgeLength() shr 16) + 30).intern()
        )
    }

    private companion object {
        private val firstMixKey: Char = '\u6209'
        private val firstRoundKey: Char = '\ue2c3'
        private val secondMixKey: Char = '\uad64'
        private val secondRoundKey: Char = '\ud29b'
        private val nameData: ByteArray = byteArrayOf()

        // Decodes an obfuscated string literal, two chars per block over 16 rounds.
        private fun decrypt(encrypted: String, length: Int): String {
            // Empty input returns at once, before any reflective lookup is made.
            if (encrypted == "") return ""
            val input = encrypted.toCharArray()
            val position = Position2()
            val output = CharArray(input.size)
            position.index = 0
            val block = CharArray(2)
            // Input is consumed two chars per pass, one block per iteration of this loop.
            while (position.index < input.size) {
                block[0] = input[position.index]
                block[1] = input[position.index + 1]
                // sum starts at 58224 and falls by 40503 after each round, for example 17721 in
                // round two and -22782 in round three; it is an Int and may go negative.
                var sum = 58224
                for (round in 0 until 16) {
                    val right = block[1]
                    val left = block[0]
                    // The mix key is XORed with a 64-bit constant and then narrowed to Int and
                    // then to Char, so only the low 16 bits of that result are added.
                    val leftMix = (left.code + sum) xor
                        ((left.code shl 4) + (firstMixKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val leftShift = left.code ushr 5
                    // The right half is replaced by a reflected static method that takes the old
                    // right half, the mix, the shifted left half and the first round key; its
                    // result is cast to Char.
                    val newRight = invokeCached(-1116243548, {
                        (ReflectionCache.resolveClass(
                            102 - KeyEvent.getModifierMetaStateMask().toByte(),
                            34 - TextUtils.lastIndexOf("", '0'),
                            (-1 - MotionEvent.axisFromString("")).toChar()
                        ) as Class<*>).getMethod(
                            "",
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                    }, right.code, leftMix, leftShift, firstRoundKey.code) as Char
                    // Storing newRight before computing rightMix means the second half-step mixes
                    // the already updated right half.
                    block[1] = newRight

                    val rightMix = (newRight.code + sum) xor
                        ((newRight.code shl 4) + (secondMixKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val rightShift = newRight.code ushr 5
                    // The left argument is the value captured at the start of the round, and the
                    // second round key is used here.
                    val newLeft = invokeCached(-1116243548, {
                        (ReflectionCache.resolveClass(
                            Drawable.resolveOpacity(0, 0) + 103,
                            35 - (KeyEvent.getMaxKeyCode() shr 16),
                            (ViewConfiguration.getFadingEdgeLength() shr 16).toChar()
                        ) as Class<*>).getMethod(
                            "",
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                    }, left.code, rightMix, rightShift, secondRoundKey.code) as Char
                    block[0] = newLeft
                    sum -= 40503
                }
                output[position.index] = block[0]
                output[position.index + 1] = block[1]
                // Moves the position on to the next block.
                invokeCached(-937935772, {
                    (ReflectionCache.resolveClass(
                        View.resolveSize(0, 0) + 1143,
                        View.MeasureSpec.getSize(0) + 35,
                        (24941 - MotionEvent.axisFromString("")).toChar()
                    ) as Class<*>).getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                }, position, position)
            }
            // Only the first length chars are returned, which drops trailing chars of the last
            // block; length must not exceed the input size.
            return String(output, 0, length)
        }

        // Invokes a static method that is looked up once and kept in ReflectionCache.
        private fun invokeCached(key: Int, lookup: () -> Method, vararg args: Any?): Any? {
            try {
                var method = ReflectionCache.methodCache.get(key)
                // The lookup lambda runs only on a cache miss, and its Method is stored under the
                // key so later calls skip the reflective search.
                if (method == null) {
                    method = lookup()
                    ReflectionCache.methodCache.put(key, method)
                }
                // Passing null as the receiver invokes the method as a static method.
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Reflection wraps exceptions thrown by the target in InvocationTargetException;
                // rethrowing the cause surfaces the original, and a throwable without a cause is
                // rethrown as it is.
                throw e.cause ?: e
            }
        }

        // Builds a method name from nameData; each byte becomes one char with a zero high byte.
        private fun decodeName(offset: Short, count: Short, seed: Int): String {
            var index = offset * 2 + 4
            var value = 114 - seed * 3
            val last = count * 4
            val data = nameData
            // The name has count*4+1 chars: one seed char plus one per byte read. With count 0, as
            // called here, the loop never runs and nameData is never read.
            val result = ByteArray(last + 1)
            var i = 0
            result[i] = value.toByte()
            while (i != last) {
                i++
                value += data[index]
                index++
                result[i] = value.toByte()
            }
            // Masking with 0xff maps each byte into 0..255 before it becomes a char.
            return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
        }
    }
}
