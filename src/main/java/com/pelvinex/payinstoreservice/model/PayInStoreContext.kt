/*
 * Holds the environment, HTTP and host configuration together with the application context, after
 * checking that the context is an Application. When that check fails, the constructor throws an
 * exception whose message is built by the private decode routine. decode shifts each character and
 * passes it through a reflected transform. It moves a shared DecodeState forward through a
 * reflected advance, then optionally rotates and reverses the result. Each reflected method is
 * looked up once and then kept in ReflectionCache.
 */
package com.pelvinex.payinstoreservice.model

import android.app.Application
import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import java.lang.reflect.Method

class PayInStoreContext(
    environmentConfiguration: ServiceContext,
    httpConfig: HttpConfiguration,
    payInStoreConfig: PayInStoreConfig,
    applicationContext: Context

) {
    val environmentConfiguration: ServiceContext
    val httpConfig: HttpConfiguration
    val payInStoreConfig:PayInStoreConfig
    val applicationContext: Context

    init {
        // Rejects any non-Application context before a field is assigned, so a constructed
        // instance always holds an Application.
        if (applicationContext !is Application) {
            // The decode arguments are computed from clock and key calls at runtime rather than
            // written as literals.
            val offset = java.lang.Long.signum(SystemClock.elapsedRealtime()) + 175
            val rotation = (KeyEvent.getMaxKeyCode() shr 16) + 27
            val length = 36 - java.lang.Long.signum(SystemClock.elapsedRealtimeNanos())
            throw Exception(decode(offset, rotation, true, length, "").intern())
        }
        this.environmentConfiguration = environmentConfiguration
        this.httpConfig = httpConfig
        this.payInStoreConfig = payInStoreConfig
        this.applicationContext = applicationContext

    }

    private companion object {
        /**
         * Keys under which the two reflected methods are cached in ReflectionCache; CHAR_KEY is
         * passed as the second argument to the transform method.
         */
        private const val ADVANCE_METHOD_KEY = -939326053
        private const val TRANSFORM_METHOD_KEY = 191352537
        private const val CHAR_KEY = -109630787

        /**
         * Source bytes for methodName; they are read only when count is above zero.
         */
        private val nameBytes: ByteArray? = byteArrayOf()

        // Decodes an encoded string: shifts each char, transforms it via a reflected helper,
        // then optionally rotates and reverses the result.
        private fun decode(offset: Int, rotation: Int, reverse: Boolean, length: Int, encoded: String?): String {
            if (encoded == "") return ""
            val chars = encoded?.toCharArray()
            val state = DecodeState()
            var result = CharArray(length)
            state.index = 0
            // Only the reflected advance call moves state.index forward, and the loop reads
            // encoded at that same index, so encoded needs at least length characters.
            while (state.index < length) {
                state.currentChar = chars!![state.index]
                result[state.index] = (offset + state.currentChar.code).toChar()
                val position = state.index
                // The offset is applied first, so the transform sees the shifted character.
                result[position] = transformChar(result[position])
                advance(
                    state,
                    1854 - android.os.Process.getGidForName(""),
                    35 - KeyEvent.getDeadChar(0, 0),
                    (View.getDefaultSize(0, 0) + 27146).toChar()
                )
            }
            // Rotates left by shift. With length 5 and shift 2, abcde becomes cdeab, because the
            // first two chars move to the end. shift must not exceed length, or arraycopy throws.
            if (rotation > 0) {
                state.shift = rotation
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, result, 0, length - state.shift)
            }
            // Reversal runs after any rotation, so swapping these two steps would change the
            // output.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = result[length - state.index - 1]
                    advance(
                        state,
                        View.MeasureSpec.getSize(0) + 1855,
                        TextUtils.getOffsetBefore("", 0) + 35,
                        (View.resolveSizeAndState(0, 0, 0) + 27146).toChar()
                    )
                }
                result = reversed
            }
            return String(result)
        }

        private fun transformChar(value: Char): Char {
            try {
                // The method is resolved only on first use and cached under TRANSFORM_METHOD_KEY,
                // so later calls skip the class and name lookup.
                var method = ReflectionCache.cache.get(TRANSFORM_METHOD_KEY)
                if (method == null) {
                    val owner = ReflectionCache.resolveClass(
                        View.getDefaultSize(0, 0) + 1855,
                        35 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                        (27145 - TextUtils.indexOf("", '0')).toChar()
                    ) as Class<*>
                    method = owner.getMethod(methodName(0, 0, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.cache.put(TRANSFORM_METHOD_KEY, method)
                }
                // This is a static call, shown by the null receiver, that takes the char code and
                // CHAR_KEY and returns a Char.
                return (method as Method).invoke(null, value.code, CHAR_KEY) as Char
            } catch (e: Throwable) {
                // Unwraps the reflection wrapper so the helper's own exception reaches the caller;
                // when there is no cause, the original is rethrown.
                throw e.cause ?: e
            }
        }

        // Moves the decode state to the next position through a reflected helper.
        private fun advance(state: DecodeState, first: Int, second: Int, third: Char) {
            try {
                var method = ReflectionCache.cache.get(ADVANCE_METHOD_KEY)
                if (method == null) {
                    // The class is resolved from the caller's arguments only on the first call, so
                    // later calls ignore first, second and third.
                    val owner = ReflectionCache.resolveClass(first, second, third) as Class<*>
                    method = owner.getMethod(methodName(0, 0, 1), Any::class.java, Any::class.java)
                    ReflectionCache.cache.put(ADVANCE_METHOD_KEY, method)
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Builds a reflected method name from the name bytes.
        private fun methodName(count: Int, start: Byte, seed: Short): String {
            // A start of 0 sets position to 4, so reading begins at nameBytes[4]; a null source
            // raises value by last and moves position on by one.
            var position = 4 - start * 4
            val last = count * 3
            val source = nameBytes
            var value = seed * 2 + 104
            val bytes = ByteArray(last + 1)
            if (source == null) {
                value += last
                position++
            }
            var i = 0
            // Each pass writes value and then adds the next source byte, giving last + 1 bytes in
            // all. With count 0 the loop stops after one byte without reading source.
            while (true) {
                bytes[i] = value.toByte()
                if (i == last) {
                    break
                }
                value += source!![position]
                position++
                i++
            }
            // Each byte is read as an unsigned 0–255 code and turned into a char.
            return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
        }
    }

}
