/*
 * Runs a suspend action under a shared SDK mutex and logs before and after it. A private helper
 * turns encoded character arrays into the later log texts. invoke takes the lock and logs the
 * current enrolled flag. It then either skips the action, or sets the flag and runs the action,
 * and logs once more before the lock is released. decodeString keeps state across calls in the
 * companion's evenCounter and oddCounter, and looks up its helper methods once through
 * ReflectionCache.methodCache; decodeName supplies the name of the method that advances the block
 * position.
 */
package com.pelvinex.mobileEnablement.payinstorerepo.sdk

import android.graphics.Color
import android.media.AudioTrack
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

/**
 * Runs [action] while holding the SDK mutex. When [enabled] is false and the state
 * check reports true, the action is skipped and only logged.
 */
internal class MutexLoggingAction(private val enabled: Boolean, val action: suspend () -> Unit) {
    /**
     * The lock is held across the flag check, the flag write and action(), so two concurrent
     * invocations cannot both see the flag unset and both run. The scope parameter is not used by
     * the body.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        VisaVtsManager.getSdkMutex().withLock {
            ConsoleLogger.log(
                VisaVtsManager.logTag,
                "" + VisaVtsManager.isEnrolled()
            )
            // The skip path is taken only when enabled is false and the flag is already set; with
            // enabled true the action runs every time, even when already enrolled.
            if (!enabled && VisaVtsManager.isEnrolled()) {
                val tag = VisaVtsManager.logTag
                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                // complexToFraction(0, 0f, 0f) yields 0.0, so the sign term is 0 and length is 62.
                val length = 62 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)
                val out = arrayOfNulls<Any>(1)
                decodeString("", length, out)
                ConsoleLogger.log(tag, (out[0] as String).intern())
            } else {
                // The flag is set before action() runs, so if the action throws, the state stays
                // enrolled and the exception leaves withLock, which still releases the mutex.
                VisaVtsManager.setEnrolled(true)
                val tag = VisaVtsManager.logTag
                // combineMeasuredStates(0, 0) returns 0, giving a length of 37.
                val length = View.combineMeasuredStates(0, 0) + 37
                val out = arrayOfNulls<Any>(1)
                decodeString("", length, out)
                ConsoleLogger.log(tag, (out[0] as String).intern())
                action()
            }
            val tag = VisaVtsManager.logTag
            val minVolume = AudioTrack.getMinVolume()
            // getMinVolume returns 0.0, so the sign term is 0 and length is 56.
            val length = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 56
            val out = arrayOfNulls<Any>(1)
            decodeString("", length, out)
            // This info-level log follows either branch, so it is written whether or not the
            // action ran, unless action() threw.
            ConsoleLogger.logInfo(tag, (out[0] as String).intern())
        }
    }

    private companion object {
        private val nameBytes: ByteArray? = byteArrayOf()
        /**
         * Both counters are shared by all calls, are rewritten modulo 128 as decoding proceeds,
         * and their parity decides how each block is loaded.
         */
        private var evenCounter: Int = 0
        private var oddCounter: Int = 1
        /**
         * Keys A and C are added to the shift-left term of the left and right mixes, and keys B
         * and D go as the fourth argument to the reflected round function.
         */
        private val roundKeyC: Char = '\uE328'
        private val roundKeyD: Char = '\u0E88'
        private val roundKeyA: Char = '\u2155'
        private val roundKeyB: Char = '\u0EBF'

        // Decodes an obfuscated string with a 16-round Feistel cipher whose round
        // function and block advance are resolved by reflection.
        private fun decodeString(encoded: String?, length: Int, out: Array<Any?>) {
            // Empty input returns an empty string before the counters are touched.
            if (encoded == "") { out[0] = ""; return }
            val chars: CharArray?
            if (encoded != null) {
                val next = evenCounter + 91
                oddCounter = next % 128
                chars = encoded.toCharArray()
            } else {
                chars = null
            }
            // Null input fails here with a NullPointerException from the !! operator.
            val source = chars!!
            val position = Position2()
            val decoded = CharArray(source.size)
            position.index = 0
            val block = CharArray(2)
            val start = oddCounter + 75
            evenCounter = start % 128
            while (position.index < source.size) {
                val step = evenCounter + 11
                oddCounter = step % 128
                var delta = 58224
                var round: Int
                // The parity of step picks the block layout: an odd step loads two consecutive
                // chars and runs all rounds, while an even step starts at round 1.
                if (step % 2 == 0) {
                    block[0] = source[position.index]
                    block[1] = source[position.index % 1]
                    round = 1
                } else {
                    block[0] = source[position.index]
                    // Reading index + 1 requires an even source length; an odd length throws
                    // ArrayIndexOutOfBoundsException on the final block.
                    block[1] = source[position.index + 1]
                    round = 0
                }
                while (round < 16) {
                    val roundStep = oddCounter + 5
                    evenCounter = roundStep % 128
                    val right = block[1]
                    val left = block[0]
                    // The left half is mixed as (left + delta) xor ((left shl 4) + key char), and
                    // this value and left ushr 5 are passed with the right half to the round
                    // function.
                    val mixedLeft = (left.code + delta) xor
                            ((left.code shl 4) + (roundKeyA.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val shiftedLeft = left.code ushr 5
                    val newRight = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = roundKeyB.code
                        args[2] = shiftedLeft
                        args[1] = mixedLeft
                        args[0] = right.code
                        // The round method is cached under a fixed key that both half-rounds
                        // share, so whichever half-round runs first fills the cache.
                        var method: Any? = ReflectionCache.methodCache.get(-1116243548)
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                103 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                Color.blue(0) + 35,
                                (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
                            ) as Class<*>)
                                .getMethod(
                                    "",
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                            ReflectionCache.methodCache.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps the callee's exception in an
                        // InvocationTargetException; rethrowing the cause surfaces the original
                        // error.
                        throw e.cause ?: e
                    }
                    block[1] = newRight
                    val leftAgain = block[0]
                    val mixedRight = (newRight.code + delta) xor
                            ((newRight.code shl 4) + (roundKeyC.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val shiftedRight = newRight.code ushr 5
                    val newLeft = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = roundKeyD.code
                        args[2] = shiftedRight
                        args[1] = mixedRight
                        args[0] = leftAgain.code
                        var method: Any? = ReflectionCache.methodCache.get(-1116243548)
                        if (method == null) {
                            val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                            method = (ReflectionCache.loadClass(
                                103 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1),
                                View.resolveSizeAndState(0, 0, 0) + 35,
                                TextUtils.indexOf("", "", 0, 0).toChar()
                            ) as Class<*>)
                                .getMethod(
                                    "",
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                            ReflectionCache.methodCache.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = newLeft
                    // delta falls by 40503 each round: 58224, then 17721, then -22782, with Int
                    // arithmetic letting it wrap freely.
                    delta -= 40503
                    round++
                }
                decoded[position.index] = block[0]
                decoded[position.index + 1] = block[1]
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = position
                    args[0] = position
                    // Nothing else in the loop changes position.index, so the loop relies on this
                    // reflected call, which receives position twice, to advance it.
                    var method: Any? = ReflectionCache.methodCache.get(-937935772)
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            1143 - (KeyEvent.getMaxKeyCode() shr 16),
                            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 35,
                            (24941 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        // With seeds 0, 0 and 0, decodeName stores a single byte and returns
                        // before it reads nameBytes.
                        decodeName(0, 0, 0, nameOut)
                        method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-937935772, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // length cuts the output and must not exceed decoded.size, or the String constructor
            // throws.
            out[0] = String(decoded, 0, length)
        }

        // Builds a method name from the offsets in nameBytes, one byte per character.
        private fun decodeName(seed: Int, sizeSeed: Byte, offsetSeed: Short, out: Array<Any?>) {
            val bytes = nameBytes
            val sizeStep = sizeSeed * 4
            var index = 3 - seed * 4
            var value = 114 - offsetSeed * 3
            // The buffer size is 1 - 4 * sizeSeed, so a sizeSeed of 0 gives one byte and negative
            // seeds give longer names.
            val buffer = ByteArray(1 - sizeStep)
            val last = 0 - sizeStep
            var written = -1
            if (bytes == null) {
                // With no byte table, the start value is recomputed from index and last.
                value = index + -last
            }
            while (true) {
                written++
                buffer[written] = value.toByte()
                index++
                if (written == last) {
                    out[0] = String(buffer, Charsets.ISO_8859_1)
                    return
                }
                // Each following byte is the previous value minus the next table entry, read from
                // index 4 onward when seed is 0.
                value += -bytes!![index]
            }
        }
    }
}
