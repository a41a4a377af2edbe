/*
 * Creates view models for the lifecycle library. A request for TransactionViewModel gets an
 * instance built by reflection through its StepUpHandler constructor, with a new
 * CoroutineStateHandler. Any other class ends in an IllegalArgumentException whose message comes
 * from decrypt at runtime. The companion object holds the decoding state: four key chars, a name
 * byte table set up once in init, counters updated as calls run, and round methods found by
 * reflection and cached in ReflectionCache under integer keys. decrypt relies on decodeName to
 * build the name of the method that moves its position from one pair to the next.
 */
package com.pelvinex.android.vdca.app.viewmodel4

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.os.SystemClock
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.pelvinex.android.vdca.app.sync.StepUpHandler
import com.pelvinex.android.vdca.app.handler.CoroutineStateHandler
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2

import java.lang.reflect.Method

class ViewModelFactory : ViewModelProvider.NewInstanceFactory() {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // With createTick at its initial 1, this sets createFlow to 24, and the success path below
        // sets it to 4.
        val entry = createTick + 23
        createFlow = entry % 128
        // The check passes when modelClass is TransactionViewModel or one of its supertypes.
        if (modelClass.isAssignableFrom(TransactionViewModel::class.java)) {
            // getConstructor needs a public constructor that takes exactly one StepUpHandler. Each
            // call passes a new CoroutineStateHandler, so two view models never share a handler.
            val model = modelClass.getConstructor(StepUpHandler::class.java).newInstance(CoroutineStateHandler()) as ViewModel
            val exit = createTick + 3
            createFlow = exit % 128
            return model as T
        }
        // For any jump-tap timeout below 65536 the shift gives 0, so length is 16.
        val length = (ViewConfiguration.getJumpTapTimeout() shr 16) + 16
        val out = arrayOfNulls<Any>(1)
        decrypt("", length, out)
        throw IllegalArgumentException((out[0] as String).intern())
    }

    companion object {
        /**
         * Byte table that decodeName subtracts from while it builds a method name. It is set only
         * in initNameTable.
         */
        private var methodNameBytes: ByteArray? = null
        private var methodNameOffset = 0

        // Control-flow counters updated alongside decoding and model creation.
        private var decryptFlow = 0
        private var decryptTick = 1
        private var createFlow = 0
        private var createTick = 1

        /**
         * The add keys are mixed into each half's shifted value, and the pass keys are handed to
         * the reflected round method.
         */
        private val secondAddKey = '\u9991'
        private val secondPassKey = '\u3389'
        private val firstAddKey = '\u21ae'
        private val firstPassKey = '\u34be'

        /**
         * Runs when the companion is first initialized, so the name table is set before decrypt
         * can call decodeName.
         */
        init {
            initNameTable()
        }

        private fun initNameTable() {
            methodNameBytes = byteArrayOf()
            methodNameOffset = 19
        }

        /**
         * Decodes [encoded] two chars at a time through sixteen reflected cipher rounds
         * and stores the first [length] chars of the result in out[0].
         */
        private fun decrypt(encoded: String?, length: Int, out: Array<Any?>) {
            // An empty input returns at once and leaves every counter unchanged.
            if (encoded == "") { out[0] = ""; return }
            var tick = decryptTick
            val start = tick + 89
            decryptFlow = start % 128
            val source: CharArray?
            if (encoded != null) {
                tick += 23
                decryptFlow = tick % 128
                if (tick % 2 != 0) {
                    source = encoded.toCharArray()
                    @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
                    val trap = 17 / 0
                } else {
                    source = encoded.toCharArray()
                }
                val next = decryptFlow + 7
                decryptTick = next % 128
            } else {
                source = null
            }
            val chars = source!!
            val position = Position2()
            val result = CharArray(chars.size)
            position.index = 0
            val pair = CharArray(2)
            val intType = Int::class.javaPrimitiveType
            // The input is read as pairs of chars, so it must have an even length. Only the
            // reflected method called at the end of each pass moves position forward.
            while (position.index < chars.size) {
                val step = decryptTick + 109
                decryptFlow = step % 128
                pair[0] = chars[position.index]
                pair[1] = chars[position.index + 1]
                // sum drops by 40503 after each of the 16 rounds, so round two uses 17721 and
                // round three uses -22782.
                var sum = 58224
                try {
                    repeat(16) {
                        val high = pair[1]
                        val low = pair[0]
                        // The key char is widened to Long, XORed with a constant, then cut back to
                        // Int and then to Char, so only the low 16 bits of the result are added.
                        val mixed = (low.code + sum) xor ((low.code shl 4) + (firstAddKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                        // The round method is looked up once and stored under a fixed cache key,
                        // and every later round and call reuses it.
                        var roundStep = ReflectionCache.methodCache[-1116243548]
                        if (roundStep == null) {
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            roundStep = (ReflectionCache.resolveClass(
                                KeyEvent.getDeadChar(0, 0) + 103,
                                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 35,
                                ((if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) - 1).toChar()
                            ) as Class<*>).getMethod("", intType, intType, intType, intType)
                            ReflectionCache.methodCache[-1116243548] = roundStep
                        }
                        // The static method gets the high half, the mixed value, the low half
                        // shifted right by 5, and a pass key. Its Char result becomes the new high
                        // half.
                        val upper = (roundStep as Method).invoke(null, high.code, mixed, low.code ushr 5, firstPassKey.code) as Char
                        pair[1] = upper
                        val lowNext = pair[0]
                        val mixedNext = (upper.code + sum) xor ((upper.code shl 4) + (secondAddKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                        // Both half-rounds use the same cache key. The lookup at the top of the
                        // round has already filled it, so this branch finds a cached method and
                        // the same method updates both halves.
                        var roundStepNext = ReflectionCache.methodCache[-1116243548]
                        if (roundStepNext == null) {
                            val actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            roundStepNext = (ReflectionCache.resolveClass(
                                -16777113 - Color.rgb(0, 0, 0),
                                (if (actionTimeout < 0L) -1 else if (actionTimeout == 0L) 0 else 1) + 34,
                                Gravity.getAbsoluteGravity(0, 0).toChar()
                            ) as Class<*>).getMethod("", intType, intType, intType, intType)
                            ReflectionCache.methodCache[-1116243548] = roundStepNext
                        }
                        val lower = (roundStepNext as Method).invoke(null, lowNext.code, mixedNext, upper.code ushr 5, secondPassKey.code) as Char
                        pair[0] = lower
                        sum -= 40503
                    }
                    // After all 16 rounds, the transformed pair is written back at the same two
                    // positions.
                    result[position.index] = pair[0]
                    result[position.index + 1] = pair[1]
                    // The method that advances position is looked up once, using a name built by
                    // decodeName, and is then called statically with position as both arguments.
                    var advance = ReflectionCache.methodCache[-937935772]
                    if (advance == null) {
                        val owner = ReflectionCache.resolveClass(
                            1143 - (Process.myTid() shr 22),
                            34 - ImageFormat.getBitsPerPixel(0),
                            ((KeyEvent.getMaxKeyCode() shr 16) + 24942).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        advance = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-937935772] = advance
                    }
                    (advance as Method).invoke(null, position, position)
                } catch (thrown: Throwable) {
                    // Exceptions from a reflected method arrive wrapped in
                    // InvocationTargetException, so their cause is rethrown. Throwables that have
                    // no cause pass through as they are.
                    throw thrown.cause ?: thrown
                }
            }
            // Only the first length chars are kept. If length is larger than the decoded size, the
            // String constructor throws IndexOutOfBoundsException.
            out[0] = String(result, 0, length)
        }

        /**
         * Writes length * 3 + 1 bytes. It starts from seed * 4 + 114, and each later byte is the
         * previous value minus the next table entry. For the call with start 0, length 0 and seed
         * 0, last is 0, so one byte of 114 is written and the loop returns without reading the
         * table.
         */
        private fun decodeName(start: Short, length: Byte, seed: Short, out: Array<Any?>) {
            var index = 3 - start * 2
            val table = methodNameBytes
            var value = seed * 4 + 114
            val last = length * 3
            val bytes = ByteArray(last + 1)
            var position: Int
            // With no table, the start value becomes last minus index, so the output depends only
            // on start and length.
            if (table == null) {
                position = 0
                value = -index + last
            } else {
                position = 0
            }
            while (true) {
                bytes[position] = value.toByte()
                if (position == last) {
                    // Each byte becomes one char with a zero high byte.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                position++
                index++
                value = -table!![index] + value
            }
        }
    }
}
