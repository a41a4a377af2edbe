/*
 * Provides a navigation destination without arguments whose route string is chosen once, when the
 * object is initialised, and whose content passes the destination's navigator to showScreen. The
 * route comes from decode, and falls back to the card_eligibility_route string resource when
 * decode yields an empty string. decode walks the input one char at a time, keeping a shared
 * DecodeState3 whose index and result are read and written by methods found through reflection.
 * Each reflected Method is looked up on first use, stored in ReflectionCache under a fixed integer
 * key and reused on every later iteration and call.
 */
package com.pelvinex.android.vdca.app.nn

import android.graphics.Color
import com.pelvinex.app.vbaagent.R
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.compose.runtime.Composable
import com.ramcosta.composedestinations.scope.DestinationScope
import com.pelvinex.android.vdca.app.carddetails3.showScreen
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState3
import java.lang.reflect.Method

/**
 * Destination without navigation arguments that shows [CardEligibilityScreen].
 */
object ScreenDestination : DirectionDestinationSpecHelpers {
    /**
     * These three constants are each XORed with xorMask and folded into every output char in
     * decode.
     */
    private val longKey: Long = 2717185195335628779L
    private val intKey: Int = -449360843
    private val charKey: Char = '\u4c35'
    private val xorMask: Long = 0xc2ea5de2e5374c35uL.toLong()
    /**
     * Non-null and empty, so methodName never takes its null branch.
     */
    private val nameBytes: ByteArray? = byteArrayOf()

    override val baseRoute: String = run {
        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        // Maps the sign of the timeout to a shift: positive gives 0, zero gives 1, negative gives
        // 2.
        val shift = 1 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)
        val seed = (ImageFormat.getBitsPerPixel(0) + 13248).toChar()
        // decode is given empty data, so it returns "" at once and ifEmpty supplies the resource
        // string; intern makes equal routes share one instance.
        decode("", shift, "", seed, "").intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.card_eligibility_route) }
    }

    /**
     * The route needs no argument placeholders, so it equals baseRoute.
     */
    override val route: String = baseRoute

    @Composable
    override fun DestinationScope<Unit>.Content() {
        showScreen(
            destinationsNavigator
        )
    }

    /**
     * Decodes an obfuscated string; the mixing steps are looked up by reflection and cached.
     */
    private fun decode(keyText: String, shift: Int, tableText: String, seed: Char, data: String): String {
        // Returning here also avoids indexing keyCopy[0] and tableCopy[2], which need a key of at
        // least one char and a table of at least three.
        if (data == "") return ""
        val input = data.toCharArray()
        val table = tableText.toCharArray()
        val key = keyText.toCharArray()
        val state = DecodeState3()
        // Working copies are mutated below, so the caller's strings are left untouched.
        val keyCopy = key.copyOf()
        val tableCopy = table.copyOf()
        keyCopy[0] = (keyCopy[0].code xor seed.code).toChar()
        tableCopy[2] = (tableCopy[2].code + shift.toChar().code).toChar()
        val length = input.size
        val output = CharArray(length)
        state.index = 0
        while (state.index < length) {
            // first and second are read from state before the third reflected call gets state, so
            // both reflect the state at the start of this iteration.
            val first = rethrowCause {
                var method = ReflectionCache.cache.get(-134573372)
                if (method == null) {
                    val classArg = 1890 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                    val lengthArg = TextUtils.getOffsetAfter("", 0) + 35
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    val owner = ReflectionCache.loadClass(
                        classArg,
                        lengthArg,
                        (634 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)).toChar()
                    ) as Class<*>
                    // The Method is cached below, so the class load and lookup run only on the
                    // first iteration.
                    method = owner.getMethod(methodName(0, 0, 0), Any::class.java)
                    ReflectionCache.cache.put(-134573372, method)
                }
                (method as Method).invoke(null, state) as Int
            }
            val second = rethrowCause {
                var method = ReflectionCache.cache.get(1197667147)
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        312 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                        (ViewConfiguration.getTouchSlop() shr 8) + 34,
                        (27612 - KeyEvent.keyCodeFromString("")).toChar()
                    ) as Class<*>
                    method = owner.getMethod(methodName(0, 0, 2), Any::class.java)
                    ReflectionCache.cache.put(1197667147, method)
                }
                (method as Method).invoke(null, state) as Int
            }
            // Requires keyCopy to hold at least four chars, since index % 4 ranges from 0 to 3.
            val mixed = keyCopy[state.index % 4].code * 32718
            // first must be a valid table index, or this throws ArrayIndexOutOfBoundsException.
            val tableChar = tableCopy[first]
            rethrowCause {
                var method = ReflectionCache.cache.get(326162110)
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        1108 - (ViewConfiguration.getLongPressTimeout() shr 16),
                        35 - View.combineMeasuredStates(0, 0),
                        (42734 - TextUtils.indexOf("", '0', 0, 0)).toChar()
                    ) as Class<*>
                    method = owner.getMethod(
                        methodName(0, 0, 1),
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.cache.put(326162110, method)
                }
                (method as Method).invoke(null, state, mixed, tableChar.code)
            }
            val mixedAgain = keyCopy[second].code * 32718
            val tableCharAgain = tableCopy[first]
            val replacement = rethrowCause {
                var method = ReflectionCache.cache.get(115901644)
                if (method == null) {
                    // Color.rgb(0, 0, 0) is opaque black, -16777216, so this evaluates to 103.
                    val classArg = -16777113 - Color.rgb(0, 0, 0)
                    val lengthArg = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 35
                    val minVolume = AudioTrack.getMinVolume()
                    method = (ReflectionCache.loadClass(
                        classArg,
                        lengthArg,
                        (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar()
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.cache.put(115901644, method)
                }
                (method as Method).invoke(null, mixedAgain, tableCharAgain.code) as Char
            }
            // The table and key slots at second are updated before the output step, so the output
            // char uses the new key char taken from state.result.
            tableCopy[second] = replacement
            keyCopy[second] = state.result
            val position = state.index
            val inputChar = input[state.index]
            // XORs the updated key char with the input char and the three masked constants, then
            // keeps only the low 16 bits as the output char.
            output[position] = ((keyCopy[second].code xor inputChar.code).toLong()
                    xor (longKey xor xorMask)
                    xor (intKey.toLong() xor xorMask).toInt().toLong()
                    xor (charKey.code.toLong() xor xorMask).toInt().toChar().code.toLong()).toInt().toChar()
            // The index lives in state so the reflected methods see the position of the current
            // iteration.
            state.index++
        }
        return String(output)
    }

    /**
     * With lengthSeed 0 the buffer holds one byte, valueSeed + 117, and the loop returns on its
     * first pass without reading the table; offsetSeed only affects where later bytes would be
     * read from.
     */
    private fun methodName(lengthSeed: Int, offsetSeed: Byte, valueSeed: Byte): String {
        val length = 1 - lengthSeed * 2
        var position = 4 - offsetSeed * 3
        var value = valueSeed + 117
        val table = nameBytes
        val bytes = ByteArray(length)
        var count = 0
        if (table == null) {
            // Only reached for a null table, where the start value is derived from position and
            // length instead of valueSeed.
            value = position + length
            position++
        }
        while (true) {
            val next = count + 1
            bytes[count] = value.toByte()
            if (next == length) {
                // Each byte becomes one char with a zero high byte.
                return String(bytes, Charsets.ISO_8859_1)
            }
            // Each further byte adds the next table entry to the running value, wrapping when
            // stored as a byte.
            value += table!![position]
            position++
            count = next
        }
    }

    // Reflective failures surface as their underlying cause.
    private inline fun <R> rethrowCause(block: () -> R): R =
        try {
            block()
        } catch (e: Throwable) {
            // Method.invoke wraps errors thrown by the target in InvocationTargetException;
            // rethrowing the cause surfaces the original exception, and errors without a cause are
            // rethrown unchanged.
            throw e.cause ?: e
        }
}
