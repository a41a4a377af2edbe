/*
 * Supplies the content lambda for one navigation destination, and it renders the wallet screen
 * through WalletContent with the captured NavHostController and ItemModel. A navigation host calls
 * invoke with the animation scope, back stack entry, composer and change flags, and invoke passes
 * them to renderContent. renderContent wraps the WalletContent call in a Compose trace section
 * whenever tracing is active. The trace section name comes from decode in the companion object.
 * decode builds strings from a character table using helper methods found by reflection, stores
 * those methods in ReflectionCache.methodCache under integer keys, and takes their names from
 * decodeName.
 */
package com.pelvinex.android.vdca.app.navigation2

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.compose.runtime.Composable
import com.pelvinex.android.vdca.app.navigation3.WalletContent
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import java.lang.reflect.Method
import kotlin.jvm.internal.Lambda

/**
 * Holds the controller and model so that the lambda can be built once and invoked on each
 * composition; Lambda(4) together with Function4 lets it stand wherever a four-argument content
 * lambda is expected.
 */
internal class NavDestinationContent(
    private val navController: NavHostController,
    private val navState: ItemModel
) : Lambda<Unit>(4), Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {

    /**
     * Passes all four arguments to renderContent unchanged, and the scope and entry are not read
     * beyond that point.
     */
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) {
        val step = decodeCounterA + 49
        decodeCounterB = step % 128
        renderContent(scope, entry, composer, changed)
        if (step % 2 != 0) {
            throw NullPointerException()
        }
    }

    /**
     * The changed flags are forwarded only to traceEventStart; WalletContent is called with its
     * own constant rather than these flags.
     */
    fun renderContent(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) {
        if (isTraceInProgress()) {
            val key = intArrayOf()
            val name = arrayOfNulls<Any>(1)
            decode("", key, false, name)
            // Opens a trace section keyed by a fixed integer and named by the decoded string,
            // which is interned so repeated traces share one String instance.
            traceEventStart(-2130799839, changed, -1, (name[0] as String).intern())
        }
        (@Composable { WalletContent(navController, navState) } as (Composer, Int) -> Unit)(composer, 72)
        // By this point WalletContent has been composed with the captured controller and model and
        // the constant 72; the end event is emitted only if tracing is reported active again.
        if (isTraceInProgress()) {
            decodeCounterB = (decodeCounterA + 7) % 128
            traceEventEnd()
            decodeCounterA = (decodeCounterB + 57) % 128
        }
        val step = decodeCounterA + 119
        decodeCounterB = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
    }

    companion object {
        /**
         * The four counters below are kept in the range 0..127 by the % 128 on each update.
         */
        private var decodeCounterA = 1

        private var decodeCounterB = 0

        private var decodeSeed = 155

        private var decodeIndexLow = 1

        private var decodeIndexHigh = 0

        /**
         * Source bytes that decodeName reads to build method names, indexed from index + 5 onward.
         */
        private var keyBytes: ByteArray? = byteArrayOf()

        /**
         * Packed table that decode passes character by character through a reflected transform
         * before slicing.
         */
        private var encodedChars: CharArray? = charArrayOf()

        // Decodes a string from the packed character table; key holds start, length, shift and rotation.
        private fun decode(s: String?, key: IntArray, reverse: Boolean, out: Array<Any?>) {
            // When s is given, its ISO-8859-1 bytes choose, position by position, which of two
            // mixing methods handles each output character.
            var bytes: ByteArray? = null
            if (s != null) {
                decodeIndexLow = (decodeIndexHigh + 13) % 128
                bytes = s.toByteArray(Charsets.ISO_8859_1)
            }
            val state = DecodeState2()
            val start = key[0]
            val length = key[1]
            val shift = key[2]
            val rotation = key[3]
            var table = encodedChars
            if (table != null) {
                val size = table.size
                val decoded = CharArray(size)
                // Each table character is passed through a reflected single-int method, which
                // yields a transformed copy; the encodedChars field itself is never overwritten.
                for (position in 0 until size) {
                    decodeIndexHigh = (decodeIndexLow + 19) % 128
                    val current = table[position]
                    val charValue = try {
                        val args = arrayOf<Any?>(current.code)
                        // The method lookup happens once per cache key, and later calls take the
                        // Method straight from methodCache without loading the class again.
                        var method: Any? = ReflectionCache.methodCache.get(-1806255874)
                        if (method == null) {
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val type = ReflectionCache.loadClass(
                                1821 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                                (android.os.Process.myPid() shr 22) + 35,
                                (ViewConfiguration.getWindowTouchSlop() shr 8).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, -1, 3, name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(-1806255874, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Rethrows the cause, which for a failed Method.invoke is the exception
                        // raised inside the target, so callers see the original error rather than
                        // the reflective wrapper.
                        throw e.cause ?: e
                    }
                    decoded[position] = charValue
                }
                decodeIndexLow = (decodeIndexHigh + 115) % 128
                table = decoded
            }
            var result = CharArray(length)
            // Copies key[1] characters starting at key[0], so start + length must not exceed the
            // table size or arraycopy throws.
            System.arraycopy(table, start, result, 0, length)
            if (bytes != null) {
                decodeIndexHigh = (decodeIndexLow + 69) % 128
                val mixed = CharArray(length)
                state.index = 0
                var previous = '\u0000'
                while (state.index < length) {
                    // A byte of exactly 1 selects the method cached under 189005489, and any other
                    // byte selects the one under 1076509170.
                    if (bytes[state.index] == 1.toByte()) {
                        val position = state.index
                        val current = result[state.index]
                        val charValue = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = current.code
                            var method: Any? = ReflectionCache.methodCache.get(189005489)
                            if (method == null) {
                                val type = ReflectionCache.loadClass(
                                    Color.green(0) + 1386,
                                    TextUtils.lastIndexOf("", '0', 0, 0) + 43,
                                    (28911 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeName(0, -1, 0, name)
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache.put(189005489, method)
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        mixed[position] = charValue
                    } else {
                        val position = state.index
                        val current = result[state.index]
                        val charValue = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = current.code
                            var method: Any? = ReflectionCache.methodCache.get(1076509170)
                            if (method == null) {
                                val first = 1386 - Gravity.getAbsoluteGravity(0, 0)
                                val second = 42 - View.MeasureSpec.getSize(0)
                                val scrollFriction = ViewConfiguration.getScrollFriction()
                                val type = ReflectionCache.loadClass(
                                    first,
                                    second,
                                    ((if (scrollFriction > 0.0F) 1 else if (scrollFriction == 0.0F) 0 else -1) + 28910).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeName(0, -1, 1, name)
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache.put(1076509170, method)
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        mixed[position] = charValue
                    }
                    // The stored output character, not the input, becomes the previous value for
                    // the next position.
                    previous = mixed[state.index]
                    // state.index is not changed anywhere else in this loop, so the reflected call
                    // that receives state must advance it for the loop to end.
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method: Any? = ReflectionCache.methodCache.get(1378882838)
                        if (method == null) {
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val type = ReflectionCache.loadClass(
                                (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 1316,
                                34 - (ViewConfiguration.getTapTimeout() shr 16),
                                (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, -1, keyBytes!!.size.toByte(), name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(1378882838, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result = mixed
            }
            var next = 0
            // Rotates left by rotation places; for example, length 5, rotation 2 and "abcde" give
            // split 3, then "ab" goes to positions 3..4 and "cde" to 0..2, which yields "cdeab".
            if (rotation > 0) {
                decodeIndexLow = (decodeIndexHigh + 31) % 128
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, result, split, rotation)
                System.arraycopy(copy, rotation, result, 0, split)
            }
            // Reverses the whole array, so "cdeab" becomes "baedc".
            if (reverse) {
                val reversed = CharArray(length)
                while (true) {
                    state.index = next
                    if (state.index >= length) {
                        break
                    }
                    decodeIndexLow = (decodeIndexHigh + 91) % 128
                    reversed[state.index] = result[length - state.index - 1]
                    next = state.index + 1
                }
                result = reversed
            }
            if (shift > 0) {
                decodeIndexLow = (decodeIndexHigh + 41) % 128
                var position = 0
                while (true) {
                    state.index = position
                    if (state.index >= length) {
                        break
                    }
                    val step = decodeIndexLow + 63
                    decodeIndexHigh = step % 128
                    if (step % 2 != 0) {
                        result[state.index] = (result[state.index].code * key[2]).toChar()
                        position = state.index / 0
                        continue
                    }
                    // Subtracts the shift from each character code; for example, shift 3 turns 'd'
                    // (100) into 'a' (97).
                    result[state.index] = (result[state.index].code - key[2]).toChar()
                    position = state.index + 1
                }
            }
            // out is a one-element holder, and the caller reads the finished string from out[0].
            out[0] = String(result)
        }

        // Rebuilds a reflected method name from keyBytes into out[0].
        private fun decodeName(offsetSeed: Short, index: Int, seed: Byte, out: Array<Any?>) {
            // The output length is 1 - 4 * offsetSeed, so every call here with offsetSeed 0
            // produces a single byte and returns before it reads keyBytes.
            val scaled = offsetSeed * 4
            var position = index + 4
            val source = keyBytes
            // The first output byte is seed + 69 truncated to a byte, unless keyBytes is null, in
            // which case it becomes -position + last.
            var value = seed + 69
            val decoded = ByteArray(1 - scaled)
            val last = 0 - scaled
            var count = 0
            if (source == null) {
                value = -position + last
            }
            while (true) {
                position++
                decoded[count] = value.toByte()
                val nextCount = count + 1
                // The loop stops after it has stored byte number last; for offsetSeed -1, five
                // bytes are stored, and each one after the first equals the previous value minus
                // keyBytes at index + 5, index + 6 and so on.
                if (count == last) {
                    // Decodes the bytes as ISO-8859-1 so that each byte maps to exactly one
                    // character.
                    out[0] = String(decoded, Charsets.ISO_8859_1)
                    return
                }
                val current = source!![position]
                count = nextCount
                value = -current + value
            }
        }
    }
}
