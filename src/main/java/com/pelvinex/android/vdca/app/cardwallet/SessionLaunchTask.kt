/*
 * Runs one device-profiling session, logs its status code and result value, then saves that result
 * value as the session ID in the shared AppState session store. runCoroutine awaits
 * Profiler.profileAsync, builds its log tag with the companion's decode, and writes to the store
 * only after both the await and the log have returned. decode runs a per-character loop. Its index
 * pick, box step and key replacement are done by methods that are fetched once through
 * ReflectionCache and kept in its shared methodCache. unwrapped rethrows the cause of any failed
 * call.
 */
package com.pelvinex.android.vdca.app.cardwallet

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.profiling.ProfilingConfig
import com.pelvinex.android.vdca.app.profiling.Profiler
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState3
import kotlinx.coroutines.CoroutineScope
import java.lang.reflect.Method

/**
 * One-shot profiling launch task executed on a coroutine and stores the session ID
 * in AppState on completion.
 *
 * @param profiler Device-profiling engine
 * @param sessionConfig Profiling configuration for the current device and environment
 */
internal class SessionLaunchTask(
    private val profiler: Profiler,
    private val sessionConfig: ProfilingConfig
) {
    /**
     * Runs the profiling session and saves the returned session ID.
     */
    suspend fun runCoroutine(scope: CoroutineScope) {
        // Any exception from await leaves the method here, so neither the log nor the save below
        // runs.
        val profResult = profiler.profileAsync(sessionConfig).await()
        // packedGroup and scrollFriction only feed decode's arguments; the seed char is 6492 plus
        // the friction's sign (-1, 0 or 1).
        val packedGroup = ExpandableListView.getPackedPositionGroup(0L)
        val scrollFriction = ViewConfiguration.getScrollFriction()
        // intern returns the pooled instance of the decoded tag, so repeated launches share one
        // String.
        val tag = decode("", packedGroup, "", (signOf(scrollFriction) + 6492).toChar(), "").intern()
        ConsoleLogger.logLong(tag, "${profResult.profilingStatus.profilingStatusCode}${profResult.resultValue}")
        // The save comes after the log, so the stored ID is exactly the resultValue just logged.
        AppState.getInstance().sessionStore.saveSessionId(profResult.resultValue)
    }

    /**
     * Holds the constants and byte table that decode and methodName only read.
     */
    private companion object {
        private val methodNameBytes = byteArrayOf()
        private const val STREAM_KEY = 2066043662303508625L
        private const val STREAM_SALT = -449360843
        private const val STREAM_CHAR = '\u4c35'

        /** 0xc2ea5de2e5374c35 as a signed long. */
        private const val STREAM_MASK = -0x3d15a21d1ac8b3cbL

        /**
         * Decodes an obfuscated string by XOR-ing it with a keystream whose steps are
         * resolved reflectively from a key and a substitution box.
         */
        private fun decode(keySource: String, shift: Int, tableSource: String, seed: Char, encoded: String): String {
            // decode writes one output char per encoded char, so the result always has the same
            // length as encoded.
            val data = encoded.toCharArray()
            val tableChars = tableSource.toCharArray()
            val keyChars = keySource.toCharArray()
            val state = DecodeState3()
            val key = keyChars.copyOf()
            val box = tableChars.copyOf()
            // Only key[0] is mixed with seed and only box[2] is shifted, so keySource needs at
            // least one char and tableSource at least three.
            key[0] = (key[0].code xor seed.code).toChar()
            box[2] = (box[2].code + shift.toChar().code).toChar()
            val out = CharArray(data.size)
            state.index = 0
            // The counter lives in DecodeState3 because the reflected methods receive state and
            // may read or change it; the loop adds one at the end of each pass.
            while (state.index < data.size) {
                // The returned int indexes box, so it must lie in 0 until box.size.
                val boxIndex = unwrapped {
                    cachedMethod(-134573372) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        (ReflectionCache.loadClass(
                            1890 - (Process.myTid() shr 22),
                            34 - TextUtils.lastIndexOf("", '0', 0, 0),
                            (634 - signOf(scrollFriction)).toChar()
                        ) as Class<*>).getMethod(methodName(0, 0, 0), Any::class.java)
                    }.invoke(null, state) as Int
                }
                // keyIndex is used to index both key and box, so it must be valid for each.
                val keyIndex = unwrapped {
                    cachedMethod(1197667147) {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        (ReflectionCache.loadClass(
                            312 - (Process.myPid() shr 22),
                            Color.argb(0, 0, 0, 0) + 34,
                            (27612 - signOf(degrees)).toChar()
                        ) as Class<*>).getMethod(methodName(0, 0, methodNameBytes[0].toInt()), Any::class.java)
                    }.invoke(null, state) as Int
                }
                // key[index % 4] reads the key cyclically over its first four chars, so index 6
                // uses key[2]; the key needs at least four chars.
                val stepKey = key[state.index % 4].code * 32718
                val stepBox = box[boxIndex]
                // The return value is discarded; any effect of this call reaches the loop through
                // state, whose value becomes the new key char below.
                unwrapped {
                    cachedMethod(326162110) {
                        (ReflectionCache.loadClass(
                            1108 - Drawable.resolveOpacity(0, 0),
                            View.getDefaultSize(0, 0) + 35,
                            (TextUtils.getOffsetBefore("", 0) + 42735).toChar()
                        ) as Class<*>).getMethod(
                            methodName(0, 0, 1),
                            Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                    }.invoke(null, state, stepKey, stepBox.code)
                }
                val swapKey = key[keyIndex].code * 32718
                val swapBox = box[boxIndex]
                // The reflected two-int method yields the char that replaces box[keyIndex].
                val replaced = unwrapped {
                    cachedMethod(115901644) {
                        (ReflectionCache.loadClass(
                            (ViewConfiguration.getPressedStateDuration() shr 16) + 103,
                            35 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                            View.getDefaultSize(0, 0).toChar()
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    }.invoke(null, swapKey, swapBox.code) as Char
                }
                // box and key change in place, so later passes see the altered table and key;
                // key[keyIndex] is written before the output line reads it.
                box[keyIndex] = replaced
                key[keyIndex] = state.value
                val position = state.index
                val encodedChar = data[state.index]
                // The output char is the updated key char XORed with the encoded char and three
                // masked constants, folded through Long, Int and Char; the final toInt().toChar()
                // keeps only the low 16 bits.
                out[position] = (key[keyIndex].code.toLong()
                        xor encodedChar.code.toLong()
                        xor (STREAM_KEY xor STREAM_MASK)
                        xor (STREAM_SALT.toLong() xor STREAM_MASK).toInt().toLong()
                        xor (STREAM_CHAR.code.toLong() xor STREAM_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            return String(out)
        }

        /** Rebuilds a reflective method name from [methodNameBytes]. */
        private fun methodName(first: Int, second: Int, third: Int): String {
            // With second 0 the array has one byte, so value (third + 117) is stored once and the
            // method returns before reading methodNameBytes.
            val doubled = second * 2
            var index = 2 - first * 3
            var value = third + 117
            val out = ByteArray(1 - doubled)
            val last = 0 - doubled
            var position = 0
            while (true) {
                out[position] = value.toByte()
                index++
                if (position == last) {
                    // Each byte becomes one char in the range 0..255.
                    return String(out, Charsets.ISO_8859_1)
                }
                // Each later byte is the previous value minus the next table byte.
                val step = methodNameBytes[index]
                position++
                value = -step + value
            }
        }
    }
}

/** Returns the method cached under [id], resolving and caching it on first use. */
private inline fun cachedMethod(id: Int, lookup: () -> Method): Method {
    // A lookup that throws leaves the cache unchanged, and call sites sharing an id share the same
    // Method.
    var method: Any? = ReflectionCache.methodCache.get(id)
    if (method == null) {
        method = lookup()
        ReflectionCache.methodCache.put(id, method)
    }
    return method as Method
}

/** Runs [block], rethrowing the cause of a failure when it has one. */
private inline fun <T> unwrapped(block: () -> T): T =
    try {
        // Reflective invoke wraps the target's exception, so rethrowing the cause surfaces the
        // original one; a failure with no cause is rethrown as is.
        block()
    } catch (e: Throwable) {
        throw e.cause ?: e
    }

/**
 * NaN fails both comparisons and so maps to -1.
 */
private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

/**
 * Same mapping for doubles: positive gives 1, zero gives 0, and negative or NaN gives -1.
 */
private fun signOf(value: Double): Int = if (value > 0.0) 1 else if (value == 0.0) 0 else -1
