/*
 * Sends BiometricEvent.CANCEL into the flow returned by the owning BiometricViewModel2's events(),
 * as a two-argument suspending lambda. invoke casts its arguments and passes them to emitCancel,
 * which calls create to build a fresh instance for the same owner and continuation, then starts it
 * with a successful Unit result. invokeSuspend is a state machine keyed on resumeState: state 0
 * calls emit and may suspend, and state 1 handles the resume. The companion functions build the
 * message for any other state, resolving helper methods by reflection and caching them in
 * ReflectionCache.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.pelvinex.android.vdca.app.biometric

import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.biometric3.BiometricEvent
import java.lang.reflect.Method
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

/**
 * Each instance keeps its own resumeState, so one instance must drive only one run; create gives
 * every invocation its own copy.
 */
internal class EmitCancelLambda(
    private val owner: BiometricViewModel2,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * Only 0 or 1 is ever assigned here; it is set to 1 before emit is called, so a resume after
     * suspension lands in branch 1.
     */
    private var resumeState: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val sus = COROUTINE_SUSPENDED
        when (resumeState) {
            0 -> {
                // Rethrows a failure handed in at start, before anything is emitted.
                result.getOrThrow()
                val flow = owner.events()
                // Calls the suspending emit with this lambda as its continuation.
                @Suppress("UNCHECKED_CAST")
                val emit = flow::emit as (BiometricEvent, Continuation<Any?>) -> Any?
                resumeState = 1
                // When emit returns COROUTINE_SUSPENDED, that marker goes back to the caller and
                // the coroutine re-enters later in state 1; otherwise execution falls through to
                // return Unit.
                if (emit(BiometricEvent.CANCEL, this) === sus) return sus
            }

            1 -> {
                // A failed emit surfaces here as a thrown exception instead of Unit.
                result.getOrThrow()
            }

            else -> {
                // Only reachable if resumeState holds something other than 0 or 1, which nothing
                // shown assigns.
                val seed = TextUtils.indexOf("", '0', 0, 0) + 1
                val holder = arrayOfNulls<Any?>(1)
                decodeText("", seed, holder)
                val x = (holder[0] as String).intern()
                throw IllegalStateException(x)
            }
        }
        return Unit
    }

    /**
     * Returns Unit or COROUTINE_SUSPENDED; the receiver only acts as a factory, and the new
     * instance does the work.
     */
    fun emitCancel(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        val inst = create(scope, continuation)
        return (inst as EmitCancelLambda).invokeSuspend(Result.success(Unit))
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // The value argument (the scope) is dropped; only owner and completion carry over, so each
        // run starts at resumeState 0.
        return (EmitCancelLambda(owner, completion as Continuation<Any?>)) as Continuation<Unit>
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Throws ClassCastException if the arguments are not a scope and a continuation.
        return emitCancel(p1 as CoroutineScope, p2 as Continuation<Unit>)
    }

    companion object {
        /**
         * Used XORed with a constant as the permute key, and unchanged as the third argument to
         * the per-character helper.
         */
        private val maskKey: Long = 964239492995562186L
        private val keyBytes: ByteArray? = byteArrayOf()

        // Builds the name of a reflectively resolved helper method.
        private fun decodeBytes(h: Byte, range: Short, max: Short, output: Array<Any?>) {
            var keyIndex = range * 2 + 4
            val keys = this.keyBytes
            var localBase = max + 115
            // The buffer holds h*3+1 bytes. Each step writes the running value, then adds the next
            // key byte.
            val last = h * 3
            val buf = ByteArray(last + 1)
            var i = 0
            // This branch runs only when there is no key array; keyBytes is non-null, so it is
            // skipped here.
            if (keys == null) {
                var next = keyIndex
                next++
                localBase = keyIndex + localBase
                keyIndex = next
            }
            while (true) {
                buf[i] = localBase.toByte()
                // With h = 0, last is 0, so one byte is written and the method returns before keys
                // is read.
                if (i == last) {
                    // ISO-8859-1 maps each byte to one char, so the name has exactly as many chars
                    // as the buffer.
                    output[0] = String(buf, Charsets.ISO_8859_1)
                    return
                }
                i++
                val b = keys!![keyIndex]
                keyIndex++
                localBase = b + localBase
            }
        }

        // Decodes an obfuscated string with the help of reflectively resolved helpers.
        private fun decodeText(
            enc: String,
            initialOffset: Int,
            output: Array<Any?>
        ) {
            val chars = enc.toCharArray()
            val state = CharPermuter()
            // The result is rewritten in place below. Its first four chars serve as a repeating
            // key and are left out of the output.
            val decodedTmp = CharPermuter.permute(
                maskKey xor 0x5cfb41d05d94ffa8L,
                chars, initialOffset
            )
            // Starts at 4 because positions 0–3 are read through offset % 4 and are not decoded.
            state.offset = 4
            while (state.offset < decodedTmp.size) {
                state.count = state.offset - 4
                val position = state.offset
                // For example, at offset 6 the char is XORed with decodedTmp[2].
                val mixed = (decodedTmp[state.offset].code xor decodedTmp[state.offset % 4].code).toLong()
                val count = state.count.toLong()
                val key = maskKey
                val charValue: Char
                try {
                    val out5 = arrayOfNulls<Any>(3)
                    out5[2] = key
                    out5[1] = count
                    out5[0] = mixed
                    // The Method is resolved once and cached under a fixed int key, so later chars
                    // and later calls skip the reflection lookup.
                    var method: Any? = ReflectionCache.cache.get(-1580678376)
                    if (method == null) {
                        val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                        val type = ReflectionCache.findClass(
                            795 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1),
                            83 - AndroidCharacter.getMirror('0').code,
                            (TextUtils.indexOf("", '0', 0, 0) + 13332).toChar()
                        ) as Class<*>
                        val out8 = arrayOfNulls<Any>(1)
                        decodeBytes(0, 0, 1, out8)
                        // The helper is static and takes three longs; it is invoked with a null
                        // receiver.
                        method = type.getMethod(
                            out8[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        ReflectionCache.cache.put(-1580678376, method)
                    }
                    charValue = (method as Method).invoke(null, *out5) as Char
                } catch (t: Throwable) {
                    // Unwraps InvocationTargetException so the helper's own exception propagates;
                    // a throwable with no cause is rethrown unchanged.
                    throw t.cause ?: t
                }
                // position was saved before the next helper call because the loop body never moves
                // state.offset itself; the helper, which receives state twice, must advance it, or
                // the loop does not end.
                decodedTmp[position] = charValue
                try {
                    val out9 = arrayOfNulls<Any>(2)
                    out9[1] = state
                    out9[0] = state
                    var method: Any? = ReflectionCache.cache.get(-158238883)
                    if (method == null) {
                        val type = ReflectionCache.findClass(
                            TextUtils.indexOf("", "") + 1784,
                            TextUtils.lastIndexOf("", '0') + 37,
                            (ViewConfiguration.getLongPressTimeout() shr 16).toChar()
                        ) as Class<*>
                        val out12 = arrayOfNulls<Any>(1)
                        decodeBytes(0, 0, 0, out12)
                        method = type.getMethod(out12[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-158238883, method)
                    }
                    (method as Method).invoke(null, *out9)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            // Drops the four key chars; a permuted array shorter than four makes the String
            // constructor throw.
            output[0] =
                (String(
                    decodedTmp,
                    4,
                    (decodedTmp
                        .size) -
                            4
                ))
        }
    }
}
