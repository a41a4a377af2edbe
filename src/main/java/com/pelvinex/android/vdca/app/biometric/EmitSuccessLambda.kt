/*
 * Sends BiometricEvent.SUCCESS into the flow returned by the owning BiometricViewModel2's
 * events(), as a two-argument suspending lambda. invoke casts its arguments for emitSuccess, which
 * builds a fresh instance through create and starts it with a successful Unit result.
 * invokeSuspend switches on resumeState: state 0 emits and may suspend, state 1 finishes after a
 * resume, and any other value throws an IllegalStateException. The companion builds that message
 * in two passes over the input. Each pass resolves static helpers by reflection, shares one
 * DecodeState4 with them, and caches the Method objects in ReflectionCache.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.pelvinex.android.vdca.app.biometric

import android.graphics.ImageFormat
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.biometric3.BiometricEvent
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import java.lang.reflect.Method
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

/**
 * Instances are single-use: resumeState lives on the instance, so every call through invoke gets
 * its own copy from create.
 */
internal class EmitSuccessLambda(
    private val owner: BiometricViewModel2,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val variant_2 = COROUTINE_SUSPENDED
        // resumeState is declared at the end of the class and starts at 0.
        when (resumeState) {
            0 -> {
                result.getOrThrow()
                val flow = owner.events()
                // Calls the suspending emit with this lambda as its continuation.
                @Suppress("UNCHECKED_CAST")
                val emit = flow::emit as (BiometricEvent, Continuation<Any?>) -> Any?
                resumeState = 1
                // Returning the suspension marker hands control back; the coroutine resumes later
                // through invokeSuspend in state 1.
                if (emit(BiometricEvent.SUCCESS, this) === variant_2) return variant_2
                // Reached when emit finished without suspending.
                return Unit
            }

            1 -> {
                result.getOrThrow()
                // Rethrows if emit failed while suspended; otherwise the lambda completes with
                // Unit.
                return Unit
            }

            else -> {
                // Any state other than 0 or 1 is never assigned by the code shown, so this branch
                // only builds and throws the error.
                val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                val seed = (if (packed < 0L) -1 else if (packed == 0L) 0 else 1) + 11352
                val holder = arrayOfNulls<Any?>(1)
                decodeText("", seed, holder)
                val msg = (holder[0] as String).intern()
                throw IllegalStateException(msg)
            }
        }
    }

    /**
     * Returns Unit or COROUTINE_SUSPENDED; the new instance, not this one, runs the state machine.
     */
    fun emitSuccess(os: CoroutineScope, completion: Continuation<Unit>): Any? {
        val inst = create(os, completion)
        return (inst as EmitSuccessLambda).invokeSuspend(Result.success(Unit))
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // Ignores value; only owner and completion pass to the new instance.
        return ((EmitSuccessLambda(owner, completion as Continuation<Any?>)) as Continuation<Unit>)
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // A wrong argument type fails here with ClassCastException.
        return emitSuccess(p1 as CoroutineScope, p2 as Continuation<Unit>)
    }

    companion object {
        /**
         * A non-null empty array, so the null branch in decodeBytes never runs.
         */
        private val nameBytes: ByteArray? = byteArrayOf()
        /**
         * XORed with a constant, it masks each word returned by the first helper.
         */
        private val charKey: Long = 4431872203907735827L

        // Builds the name of a reflectively resolved helper method.
        private fun decodeBytes(seed: Int, skip: Short, len: Int, out: Array<Any?>) {
            // With seed 0 the starting byte is 105, and with seed 1 it is 102.
            var fill = 105 - seed * 3
            // With len = 0, size is 1, so the loop writes one byte and returns before reading
            // keys.
            val size = len * 3 + 1
            val keys = nameBytes
            var idx = 3 - skip * 2
            val buf = ByteArray(size)
            var pos = 0
            if (keys == null) {
                fill = -fill + size
            }
            while (true) {
                val next = pos + 1
                buf[pos] = fill.toByte()
                // idx advances on every step, but it is read only when another byte follows.
                idx++
                if (next == size) {
                    out[0] = String(buf, Charsets.ISO_8859_1)
                    return
                }
                // Each later byte is the previous value minus the next key byte.
                fill = -keys!![idx] + fill
                pos = next
            }
        }

        // Decodes an obfuscated string with the help of reflectively resolved helpers.
        private fun decodeText(
            enc: String,
            skip: Int,
            output: Array<Any?>
        ) {
            val raw = enc.toCharArray()
            // ctx is shared with both helpers. The first reads it and the second moves ctx.index,
            // which drives both loops.
            val ctx = DecodeState4()
            ctx.seed = skip
            val length = raw.size
            // One 64-bit word per input char holds the first pass's masked results.
            val w = LongArray(length)
            ctx.index = 0
            while (ctx.index < raw.size) {
                // Saved before the helper calls, since the second helper is what changes
                // ctx.index.
                val position = ctx.index
                val sI6 = raw[ctx.index]
                val value: Long
                try {
                    val out5 = arrayOfNulls<Any>(3)
                    out5[2] = ctx
                    out5[1] = ctx
                    out5[0] = sI6.code
                    var method: Any? = ReflectionCache.cache.get(-1316029800)
                    if (method == null) {
                        val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                        val type = ReflectionCache.findClass(
                            312 - View.getDefaultSize(0, 0),
                            AndroidCharacter.getMirror('0').code - 14,
                            ((if (packed < 0L) -1 else if (packed == 0L) 0 else 1) + 27613).toChar()
                        ) as Class<*>
                        val out8 = arrayOfNulls<Any>(1)
                        decodeBytes(0, 0, 0, out8)
                        // The helper is static and takes (int, Object, Object); it gets the char
                        // code plus ctx twice.
                        method = type.getMethod(
                            out8[0] as String,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.cache.put(-1316029800, method)
                    }
                    // A non-Long result fails the cast with ClassCastException.
                    value = (method as Method).invoke(null, *out5) as Long
                } catch (t: Throwable) {
                    // Unwraps InvocationTargetException so the helper's own exception propagates.
                    throw t.cause ?: t
                }
                // XOR with the same mask on each position keeps the result reversible.
                w[position] = value xor (charKey xor 0x9c04dede05516d4L)
                try {
                    val out9 = arrayOfNulls<Any>(2)
                    out9[1] = ctx
                    out9[0] = ctx
                    // This cache key is shared with the second pass, so once the first pass has
                    // resolved the method, the second pass reads it from the cache.
                    var method: Any? = ReflectionCache.cache.get(-1786619497)
                    if (method == null) {
                        val uptime = SystemClock.uptimeMillis()
                        val type = ReflectionCache.findClass(
                            1855 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                            TextUtils.getCapsMode("", 0, 0) + 35,
                            (27147 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1)).toChar()
                        ) as Class<*>
                        val out12 = arrayOfNulls<Any>(1)
                        decodeBytes(1, 0, 0, out12)
                        method = type.getMethod(out12[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, *out9)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            // The second pass cannot start until all words exist, because it reads w at each
            // index.
            val buf = CharArray(length)
            ctx.index = 0
            while (ctx.index < raw.size) {
                // toInt() keeps the low 32 bits and toChar() the low 16, so only the lowest 16
                // bits of each word survive; for example, 0x10041L becomes 'A'.
                buf[ctx.index] = w[ctx.index].toInt().toChar()
                try {
                    val out9 = arrayOfNulls<Any>(2)
                    out9[1] = ctx
                    out9[0] = ctx
                    // Without a cache hit, the lookup runs again here; with empty input both loops
                    // are skipped and an empty string is produced.
                    var method: Any? = ReflectionCache.cache.get(-1786619497)
                    if (method == null) {
                        val friction = ViewConfiguration.getScrollFriction()
                        val type = ReflectionCache.findClass(
                            1854 - ImageFormat.getBitsPerPixel(0),
                            35 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            (27147 - (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1)).toChar()
                        ) as Class<*>
                        val out12 = arrayOfNulls<Any>(1)
                        decodeBytes(1, 0, 0, out12)
                        method = type.getMethod(out12[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, *out9)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            // The output has one char per input char.
            output[0] = String(buf)
        }
    }

    /**
     * Written only in branch 0 of invokeSuspend; it stays 0 until the first emit.
     */
    private var resumeState: Int = 0
}
