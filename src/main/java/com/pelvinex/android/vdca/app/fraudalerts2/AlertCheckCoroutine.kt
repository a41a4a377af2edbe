/*
 * A two-argument suspend lambda that, when started with a scope and a continuation, calls
 * host.notifyDetails(account, null) and completes with Unit. invoke passes its arguments to
 * runInScope, which makes a fresh instance through create and starts it by calling invokeSuspend.
 * invokeSuspend keeps track of its progress in label, so a resumption after a suspension does not
 * call notifyDetails again. The companion object holds counters shared by every instance, a key
 * table, and two helpers that build strings: one produces a reflected method name and the other
 * produces the error message.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.pelvinex.android.vdca.app.fraudalerts2

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.fraudcallbacks.FraudDetailsListener
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import java.lang.reflect.Method
import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

// Suspend lambda that runs the repository call for the given listener.
internal class AlertCheckCoroutine
    (
    private var host: FraudDetailsRepository,
    private var account: FraudDetailsListener,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    // 0 means notifyDetails has not started yet and 1 means the coroutine is resuming after that
    // call; any other value leads to the error branch in invokeSuspend.
    private var label: Int = 0

    private companion object {
        /**
         * Byte table that decodeBytes adds up into output bytes; decodeString also reads entry 1
         * of it to size a method name.
         */
        private var keyBytes: ByteArray? = byteArrayOf()
        private val keySeed: Int = 25 // 0x00000019
        private var keyD: Char = '\u4503'
        private var keyE: Char = '\u0184'
        private var keyJ: Char = '\u91d2'
        private var keyF: Char = '\u8540'
        /**
         * These counters live in the companion object, so invoke, runInScope, create and
         * invokeSuspend on every instance read and overwrite the same values.
         */
        private var stateHigh: Int = 0
        private var stateLow: Int = 1
        private var decodeStateA: Int = 0
        private var decodeStateB: Int = 1

        // Builds a string from the key table; used for reflected method names.
        private fun decodeBytes(size: kotlin.Int, offset: kotlin.Short, seed: kotlin.Byte, out: Array<Any?>) {
            // The read position in the table starts at offset*4+4, so an offset of 1 starts
            // reading at entry 8.
            var index = offset * 4 + 4
            // Each output byte is a running sum: the first is seed*2+114, and each later one adds
            // the next table entry; a seed of 1 gives a first value of 116 before it is cut to a
            // byte.
            var value = seed * 2 + 114
            val last = size * 2
            val table = keyBytes
            val bytes = ByteArray(last + 1)
            var position = -1
            if (table == null) {
                value += last
                index++
            }
            // The loop writes last+1 bytes and returns on the final one before it reads the table
            // again; a size of 3 gives 7 bytes at positions 0 to 6 and uses 6 table entries.
            while (true) {
                position++
                bytes[position] = value.toByte()
                if (position == last) {
                    // ISO_8859_1 turns each byte into exactly one char, so the string length
                    // equals size*2+1.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                value += table!![index]
                index++
            }
        }

        // Decodes the key two chars at a time through reflected round functions.
        @JvmStatic private fun decodeString(key: String, length: kotlin.Int, thirdByte: Array<Any?>) {
            // An empty key returns an empty result straight away, without touching the counters or
            // doing any reflection.
            if (key == "") { thirdByte[0] = ""; return }
            decodeStateA = (decodeStateB + 59) % 128
            val chars = key.toCharArray()
            val pos = Position2()
            val buffer = CharArray(chars.size)
            pos.index = 0
            val c = CharArray(2)

            // Characters are handled in pairs, so the key must have an even length; with an odd
            // length the read at pos.index+1 would go past the end.
            while (pos.index < chars.size) {
                decodeStateB = (decodeStateA + 35) % 128
                c[0] = chars[pos.index]
                c[1] = chars[pos.index+1]
                // The round value starts at 58224 and drops by 40503 after each of the 16 rounds:
                // 58224, then 17721, then -22782, and so on.
                var chAShifted = 58224
                var i = 0
                while (i < 16) {
                    val chA = c[1]
                    val ascii = (c[0].code + chAShifted) xor ((c[0].code shl 4) + (keyF.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val md = c[0].code ushr 5
                    c[1] = try {
                        // The round function is looked up by reflection only once and cached under
                        // -1116243548; both halves use that key, so whichever half runs first
                        // stores the Method that the other half reuses.
                        var round = ReflectionCache.cache.get(-1116243548)
                        if (round == null) {
                            val classId = TextUtils.indexOf("", '0', 0) + 104
                            val classSize = 34 - Process.getGidForName("")
                            val pointLength = PointF.length(0.0f, 0.0f)
                            round = (ReflectionCache.loadClass(classId, classSize,
                                (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar()) as Class<*>)
                                .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(-1116243548, round)
                        }
                        (round as Method).invoke(null, chA.code, ascii, md, keyJ.code) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps the callee's exception, so rethrowing its cause
                        // passes the original error to the caller.
                        throw e.cause ?: e
                    }
                    val chB = c[0]
                    val bscii = (c[1].code + chAShifted) xor ((c[1].code shl 4) + (keyE.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val mc = c[1].code ushr 5
                    c[0] = try {
                        var round = ReflectionCache.cache.get(-1116243548)
                        if (round == null) {
                            round = (ReflectionCache.loadClass((ViewConfiguration.getTouchSlop() shr 8) + 103,
                                KeyEvent.getDeadChar(0, 0) + 35,
                                (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar()) as Class<*>)
                                .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(-1116243548, round)
                        }
                        (round as Method).invoke(null, chB.code, bscii, mc, keyD.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    chAShifted -= 40503
                    i++
                }

                // The transformed pair is written back to the same two positions it was read from.
                buffer[pos.index] = c[0]
                buffer[pos.index+1] = c[1]

                // Advances the read position past the decoded pair.
                try {
                    // The advance method is cached under -937935772, and decodeBytes builds its
                    // name; it receives pos twice and is the only code that moves pos.index
                    // forward, so the while loop ends only because of it.
                    var advance = ReflectionCache.cache.get(-937935772)
                    if (advance == null) {
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val classId = 1144 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)
                        val classSize = 35 - KeyEvent.keyCodeFromString("")
                        val maxVolume = AudioTrack.getMaxVolume()
                        val owner = ReflectionCache.loadClass(classId, classSize,
                            ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 24941).toChar()) as Class<*>
                        val nameSize = (keyBytes!![1] - 1).toByte()
                        val nameOut = arrayOfNulls<Any?>(1)
                        decodeBytes(nameSize.toInt(), nameSize.toShort(), nameSize, nameOut)
                        advance = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-937935772, advance)
                    }
                    (advance as Method).invoke(null, pos, pos)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length characters are kept, so length must not be larger than the key
            // length.
            thirdByte[0] = String(buffer, 0, length)
        }
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val step = stateHigh + 47
        stateLow = step % 128
        var result = runInScope(p1 as CoroutineScope, p2 as kotlin.coroutines.Continuation<kotlin.Unit>)
        val next = stateLow + 119
        stateHigh = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return result
    }

    fun runInScope(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        val step = stateLow + 67
        stateHigh = step % 128
        // The scope and continuation are bound to a fresh instance that has the same host and
        // account, and that instance is started with a successful Unit result.
        var result = (create(scope, continuation) as AlertCheckCoroutine).invokeSuspend(Result.success(Unit))
        val next = stateHigh + 119
        stateLow = next % 128
        if (next % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
        return result
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // The value argument, which is the scope, is not kept; only host, account and the
        // completion go into the new instance.
        var result = (AlertCheckCoroutine(host, account, completion as Continuation<Any?>) as Continuation<Unit>)
        val step = stateLow + 25
        stateHigh = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return result
    }

    override fun invokeSuspend(o: Result<Any?>): Any? {
        val step = stateLow + 97
        stateHigh = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        var coroutineSuspended = COROUTINE_SUSPENDED

        when (label) {
            0 -> {
                o.getOrThrow()
                // label is set to 1 before the call starts, so when the coroutine resumes after a
                // suspension it goes to branch 1 and does not call notifyDetails a second time.
                label = 1
                // The block runs directly on this continuation; a COROUTINE_SUSPENDED result means
                // the block will later resume this continuation, which calls invokeSuspend again
                // with the outcome.
                if ((suspend { host.notifyDetails(account, null) }).startCoroutineUninterceptedOrReturn(this as Continuation<Any?>) == coroutineSuspended) {
                    val next = stateLow + 47
                    stateHigh = next % 128
                    return coroutineSuspended
                }
            }
            1 -> {
                // On resumption, a failure from notifyDetails is rethrown here; otherwise
                // execution falls through and returns Unit.
                o.getOrThrow()
            }
            else -> {
                // Color.argb(0, 0, 0, 0) is 0, so len is 47.
                var len = 47 - Color.argb(0, 0, 0, 0)
                val output = arrayOfNulls<Any?>(1)
                decodeString("", len, output)
                // The decoded message is interned before it is put into the exception.
                val message = (output[0] as String).intern()
                throw IllegalStateException(message)
            }
        }
        return Unit
    }
}
