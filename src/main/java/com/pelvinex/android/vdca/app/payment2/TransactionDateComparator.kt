/*
 * Orders transactions by timestamp. Each side's timestamp string is parsed with a SimpleDateFormat
 * whose pattern comes from decodeString, and compareValues compares the resulting epoch
 * milliseconds, putting a null time before any value. decodeString builds its result by passing
 * each char through two static methods found by reflection and cached in
 * ReflectionCache.methodCache, with their names built by decodeBytes. The companion counters are
 * shared by every instance and change on each call.
 */
package com.pelvinex.android.vdca.app.payment2

import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.mobileEnablement.cardonfile.model.VCFTransaction
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.comparisons.compareValues

class TransactionDateComparator<T> : Comparator<VCFTransaction?> {
    /**
     * Both arguments must be non-null because each is dereferenced with !!. A timestamp that
     * SimpleDateFormat cannot read makes parse throw ParseException, which propagates out of the
     * sort.
     */
    override fun compare(o: VCFTransaction?, o1: VCFTransaction?): Int {
        val thisDate: Date?
        val dateFormat: SimpleDateFormat
        run {
            // Each call builds its own formatters, so no SimpleDateFormat, which keeps mutable
            // parse state, is shared between comparisons.
            dateFormat = SimpleDateFormat(
                decodeString("", 36457 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).intern()
            )
        }
        thisDate = dateFormat.parse(o1!!.timestamp)
        val thisTime: Long?
        if (thisDate != null) {
            // Date.time gives milliseconds since the epoch, so a later timestamp yields a larger
            // value.
            thisTime = thisDate.time
            val step = guard + 63
            guardNext = step % 128
        } else {
            thisTime = null
        }
        val otherDate: Date?
        run {
            val dateFormat = SimpleDateFormat(
                decodeString("", (ViewConfiguration.getFadingEdgeLength() shr 16) + 36457).intern()
            )
            otherDate = dateFormat.parse(o!!.timestamp)
        }
        val otherTime: Long?
        if (otherDate != null) {
            val step = guard + 79
            guardNext = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            otherTime = otherDate.time
        } else {
            otherTime = null
            val step = guardNext + 69
            guard = step % 128
        }
        // Newer timestamps sort first: the second argument is compared against the first
        return compareValues(thisTime, otherTime)
    }

    companion object {
        /**
         * stepIndex and nextStep are advanced by decodeString, and each stays in 0..127 because
         * every update takes % 128 of a non-negative sum.
         */
        private var stepIndex = 0
        private var nextStep = 1
        /**
         * compare advances guard and guardNext the same way. As companion fields, they are shared
         * by every comparator instance.
         */
        private var guard = 0
        private var guardNext = 1
        /**
         * decodeKey feeds the constants that each first-pass value in decodeString is ANDed or
         * XORed with.
         */
        private val decodeKey = -653708197571354589L
        /**
         * decodeBytes subtracts entries of this table from its running byte value, and reads it
         * only when length is above 0.
         */
        private var encodedData: ByteArray? = byteArrayOf()
        private val seed = 162

        /** Decodes an obfuscated string, running each character through reflectively resolved steps. */
        private fun decodeString(
            s: String,
            startIndex: Int
        ): String {
            val step0 = stepIndex + 63
            nextStep = step0 % 128
            val chars = s.toCharArray()
            // state carries mode, set from startIndex, and the current char index. Both reflective
            // methods receive it twice as their Object arguments.
            val state = DecodeState4()
            state.mode = (startIndex)
            val length = chars.size
            // l holds one Long per input char. The first loop fills it and the second turns each
            // entry into a char.
            val l = LongArray(length)
            state.index = (0)
            // This loop ends only when the second reflective method moves state.index forward,
            // because nothing else in the loop changes it.
            while (state.index < chars.size) {
                val step = nextStep + 9
                stepIndex = step % 128
                // The parity of step chooses the branch. An odd step ANDs the reflective result
                // with a key-derived constant, and an even step XORs it. Both branches call the
                // same two methods.
                if (step % 2 != 0) {
                    val index = state.index
                    val ch = chars[state.index]
                    val value = try {
                        val args = arrayOf<Any?>(ch.code, state, state)
                        // Each Method is cached under a fixed key, so ReflectionCache.lookup and
                        // getMethod run only on the first use of that key and later calls reuse
                        // it.
                        var method = ReflectionCache.methodCache[-1316029800]
                        if (method == null) {
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            val keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val owner = ReflectionCache.lookup(
                                313 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                                35 - (if (keyTimeout < 0L) -1 else if (keyTimeout == 0L) 0 else 1),
                                ((ViewConfiguration.getScrollBarSize() shr 8) + 27612).toChar()
                            ) as Class<*>
                            // The first method is static, invoked with a null receiver, and takes
                            // the char code as an int plus two Object arguments. It must return a
                            // Long, or the cast throws ClassCastException.
                            method = owner.getMethod(
                                decodeBytes(0, 0, 0),
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.methodCache[-1316029800] = method
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        // Method.invoke wraps thrown exceptions in InvocationTargetException, so
                        // rethrowing the cause lets callers see the invoked method's own
                        // exception.
                        throw e.cause ?: e
                    }
                    l[index] = value and (decodeKey + 702647225936058068L)
                    try {
                        val args = arrayOf<Any?>(state, state)
                        var method = ReflectionCache.methodCache[-1786619497]
                        if (method == null) {
                            val owner = ReflectionCache.lookup(
                                (ViewConfiguration.getDoubleTapTimeout() shr 16) + 1855,
                                View.combineMeasuredStates(0, 0) + 35,
                                (27146 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar()
                            ) as Class<*>
                            // The second method takes only the state and its return value is
                            // ignored, so any effect it has goes through state.
                            method = owner.getMethod(decodeBytes(0, 1, 0), Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-1786619497] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    val index = state.index
                    val ch = chars[state.index]
                    val value = try {
                        val args = arrayOf<Any?>(ch.code, state, state)
                        var method = ReflectionCache.methodCache[-1316029800]
                        if (method == null) {
                            val keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val owner = ReflectionCache.lookup(
                                313 - (if (keyTimeout < 0L) -1 else if (keyTimeout == 0L) 0 else 1),
                                34 - View.resolveSize(0, 0),
                                (TextUtils.lastIndexOf("", '0', 0) + 27613).toChar()
                            ) as Class<*>
                            // This lookup resolves the same cache key as the odd branch, so
                            // whichever branch runs first fills the entry for both.
                            method = owner.getMethod(
                                decodeBytes(0, 0, 0),
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.methodCache[-1316029800] = method
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    l[index] = value xor (decodeKey xor 0x9c04dede05516d4L)
                    try {
                        val args = arrayOf<Any?>(state, state)
                        var method = ReflectionCache.methodCache[-1786619497]
                        if (method == null) {
                            val owner = ReflectionCache.lookup(
                                1855 - ((Process.getThreadPriority(0) + 20) shr 6),
                                35 - (Process.myPid() shr 22),
                                (27146 - KeyEvent.keyCodeFromString("")).toChar()
                            ) as Class<*>
                            method = owner.getMethod(decodeBytes(0, 1, 0), Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-1786619497] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                val next = stepIndex + 35
                nextStep = next % 128
            }
            // The second pass needs no reflective result per char, because the values in l are
            // already final.
            val ret = CharArray(length)
            // state.index is reset so the second pass starts again from the first char.
            state.index = 0
            val step1 = nextStep + 67
            stepIndex = step1 % 128
            while (state.index < chars.size) {
                val step = stepIndex + 125
                nextStep = step % 128
                // toInt followed by toChar keeps only the low 16 bits. For example, a Long of
                // 0x10041 becomes the Int 65601 and then the char with code 0x41.
                ret[state.index] = (l[state.index]).toInt().toChar()
                // The same second method must advance state.index here as well, or this loop never
                // ends.
                try {
                    val args = arrayOf<Any?>(state, state)
                    var method = ReflectionCache.methodCache[-1786619497]
                    if (method == null) {
                        val first = 1855 - TextUtils.getOffsetBefore("", 0)
                        val second = (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 35
                        val maxVolume = AudioTrack.getMaxVolume()
                        val owner = ReflectionCache.lookup(
                            first,
                            second,
                            (27147 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar()
                        ) as Class<*>
                        method = owner.getMethod(decodeBytes(0, 1, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-1786619497] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(ret)
        }

        /** Builds a reflective member name from the encoded byte table. */
        private fun decodeBytes(length: Int, startIndex: Int, position: Short): String {
            // The first output byte is 105 - startIndex * 3, and each later byte is the previous
            // value minus the next table entry.
            var value = 105 - startIndex * 3
            val data = encodedData
            val last = length * 3
            // offset is incremented before each read, so the first table entry used is at index 4
            // - position * 3.
            var offset = 3 - position * 3
            // ret holds length * 3 + 1 bytes. With length 0, the method returns after writing the
            // starting byte and never reads the table.
            val ret = ByteArray(last + 1)
            var i = -1
            // When no table is set, the starting value becomes last minus value.
            if (data == null) {
                value = -value + last
                i = -1
            }
            while (true) {
                i++
                ret[i] = value.toByte()
                if (i == last) {
                    // Each byte maps to the char of the same value
                    return String(ret, Charsets.ISO_8859_1)
                }
                offset++
                value = -data!![offset] + value
            }
        }
    }
}
