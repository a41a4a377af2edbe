/*
 * Implements a one-argument suspend lambda with two steps. Its first step passes the owning
 * StartupController and a new DecryptingLambda to StartupController.executeStep and returns that
 * result, and its resumed step returns the delivered value. invoke calls startSuspend, which makes
 * a fresh instance with create and drives invokeSuspend with a Unit result. Companion counters
 * stateF and stateJ are shared by all instances and are rewritten by each of these methods, and
 * their parity decides whether a call returns or throws. The invalid-state message comes from
 * decodeChars, which transforms two-char blocks over 16 rounds using key chars and reflected
 * helpers cached in ReflectionCache.methodCache.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.pelvinex.android.vdca.app.errorstore

import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.util.TypedValue
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2 as Position
import java.lang.reflect.Method
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class DecryptingTaskLambda(private val outer: StartupController, continuation: Continuation<Any?>?) : SuspendLambda(1, continuation), Function1<Continuation<StartupController.Outcomes.Outcome>, Any?> {

    /**
     * 0 before executeStep is called and 1 after it; other values reach the error branch.
     */
    private var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val entry = stateF + 27
        stateJ = entry % 128
        return when (label) {
            0 -> {
                result.getOrThrow()
                // Set before the call, so a later resume of this continuation goes to branch 1.
                label = 1
                // Whatever executeStep returns is passed straight up as this step's result.
                StartupController.executeStep(outer, DecryptingLambda(outer, null), this)
            }
            1 -> {
                val value = result.getOrThrow()
                val step = stateJ + 33
                stateF = step % 128
                value
            }
            else -> throw IllegalStateException(decodeChars("", 47 - (ViewConfiguration.getLongPressTimeout() shr 16)).intern())
        }
    }

    // Decodes an obfuscated string in 16-round blocks of two chars through reflectively resolved helpers.
    private fun decodeChars(encodedText: String?, initialCharIndex: Int): String {
        // From the initial indexB 1 the sum is 48, which is even, so decoding continues; an odd
        // sum throws NullPointerException before any decoding.
        val entry = indexB + 47
        indexA = entry % 128
        if (entry % 2 != 0) {
            throw NullPointerException()
        }
        // encodedText must be non-null and of even length, since each pass reads the chars at
        // index and index + 1.
        val characters = encodedText?.toCharArray()
        val position = Position()
        val decodedChars = CharArray(characters!!.size)

        position.index = 0

        val chunk = CharArray(2)
        // position.index is not advanced in this loop body; position is passed as both arguments
        // to the reflected method at the end of each pass.
        while (position.index < characters.size) {
            chunk[0] = characters[position.index]
            chunk[1] = characters[position.index + 1]

            // charCodeShift starts at 58224 and drops by 40503 each round as a plain Int, so each
            // of the 16 rounds mixes in a different value.
            var charCodeShift = 58224
            var round = 0
            while (round < 16) {
                val step = indexA + 97
                indexB = step % 128
                val right = chunk[1]
                val left = chunk[0]
                // The left half's code plus the shift is XORed with its code shifted left by 4
                // plus a char derived from keyCharE. This value, left ushr 5 and keyCharH feed the
                // reflected four-Int method that yields the new right half.
                val mixedLeft = (left.code + charCodeShift) xor
                        ((left.code shl 4) + (keyCharE.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                val shiftedLeft = left.code ushr 5
                val keyH = keyCharH
                val newRight = try {
                    var method = ReflectionCache.methodCache.get(-1116243548)
                    if (method == null) {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        method = (ReflectionCache.resolveClass(
                            103 - (ViewConfiguration.getLongPressTimeout() shr 16),
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 35,
                            (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar()
                        ) as Class<*>).getMethod("", Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                        ReflectionCache.methodCache.put(-1116243548, method)
                    }
                    (method as Method).invoke(null, right.code, mixedLeft, shiftedLeft, keyH.code) as Char
                } catch (throwable: Throwable) {
                    throw throwable.cause ?: throwable
                }
                // Right is replaced before left is computed, so the second half-round works on the
                // updated right.
                chunk[1] = newRight

                val currentLeft = chunk[0]
                // Mirror step: the new right is mixed using keyCharA and then, with keyCharD,
                // combined with the current left to give the new left.
                val mixedRight = (newRight.code + charCodeShift) xor
                        ((newRight.code shl 4) + (keyCharA.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                val shiftedRight = newRight.code ushr 5
                val keyD = keyCharD
                val newLeft = try {
                    var method = ReflectionCache.methodCache.get(-1116243548)
                    if (method == null) {
                        val uptime = SystemClock.uptimeMillis()
                        val first = 104 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1)
                        val second = 35 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                        val maxVolume = AudioTrack.getMaxVolume()
                        method = (ReflectionCache.resolveClass(
                            first,
                            second,
                            (1 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar()
                        ) as Class<*>).getMethod("", Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                        ReflectionCache.methodCache.put(-1116243548, method)
                    }
                    (method as Method).invoke(null, currentLeft.code, mixedRight, shiftedRight, keyD.code) as Char
                } catch (throwable: Throwable) {
                    throw throwable.cause ?: throwable
                }
                chunk[0] = newLeft
                charCodeShift -= 40503
                round++
            }
            // After 16 rounds, the pair is written to the same two slots it was read from.
            decodedChars[position.index] = chunk[0]
            decodedChars[position.index + 1] = chunk[1]
            try {
                var method = ReflectionCache.methodCache.get(-937935772)
                if (method == null) {
                    val complex = TypedValue.complexToFloat(0)
                    val cls = ReflectionCache.resolveClass(
                        1143 - (if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1),
                        35 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                        ((ViewConfiguration.getFadingEdgeLength() shr 16) + 24942).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeBytes(0, 0, 0, name)
                    method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(-937935772, method)
                }
                (method as Method).invoke(null, position, position)
            } catch (throwable: Throwable) {
                throw throwable.cause ?: throwable
            }
        }
        // Only the first initialCharIndex chars are returned; a value above the array length makes
        // concatToString throw.
        return decodedChars.concatToString(0, initialCharIndex)
    }

    /**
     * An even entry sum throws ArithmeticException after startSuspend has already run; from the
     * initial stateJ 0 the sum is 41, so the value is returned.
     */
    override fun invoke(p1: Continuation<StartupController.Outcomes.Outcome>): Any? {
        val entry = stateJ + 41
        stateF = entry % 128
        val value = startSuspend(p1)
        if (entry % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
        return value
    }

    /**
     * Creates a fresh instance and starts it with Unit. The counter check comes after
     * invokeSuspend, so an even sum throws NullPointerException once the step is already done.
     */
    fun startSuspend(p1: Continuation<in StartupController.Outcomes.Outcome>): Any? {
        val entry = stateJ + 91
        stateF = entry % 128
        val obj = Unit
        val value = (create(p1) as DecryptingTaskLambda).invokeSuspend(Result.success(obj))
        val step = stateJ + 87
        stateF = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return value
    }

    /**
     * The new instance shares outer and completes into completion; it is returned only when the
     * counter sum is even.
     */
    override fun create(completion: Continuation<*>): Continuation<Unit> {
        @Suppress("UNCHECKED_CAST")
        val created = DecryptingTaskLambda(outer, completion as Continuation<Any?>)
        val step = stateF + 13
        stateJ = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return created
    }

    // Rebuilds a member name from the encoded byte table.
    private fun decodeBytes(index: Short, size: Short, offset: Byte, output: Array<Any?>) {
        // Builds 1 - 2 * size bytes. With size 0 there is one byte, written before any input is
        // read, so the loop ends on its first pass.
        var offsetCalculated = 3 - offset * 3
        var indexCalculated = 114 - index * 3
        val input = encodedBytes
        val lengthSize = 1 - size * 2
        val outputBytes = ByteArray(lengthSize)
        // Without an input table, the running value is negated and shifted by the output length.
        if (input == null) {
            indexCalculated = -indexCalculated + lengthSize
        }
        var end = 0
        while (true) {
            val nextIndex = end + 1
            outputBytes[end] = indexCalculated.toByte()
            offsetCalculated++
            if (nextIndex == lengthSize) {
                output[0] = String(outputBytes, Charsets.ISO_8859_1)
                return
            }
            // Each later byte subtracts the next input byte, read at the already incremented
            // offset, from the running value.
            indexCalculated = -input!![offsetCalculated] + indexCalculated
            end = nextIndex
        }
    }

    /**
     * Shared across instances: the call counters, the block key chars used by decodeChars, and the
     * byte table read by decodeBytes.
     */
    companion object {
        private var indexA = 0
        private var indexB = 1
        private var stateF = 1
        private var encodedBytes: ByteArray? = ByteArray(0)
        private const val seedB: Int = 233
        private var stateJ = 0
        private var keyCharA = '\uba9f'
        private var keyCharD = '\u2e8b'
        private var keyCharE = '\u6a93'
        private var keyCharH = '\u4785'
    }
}
