// SuspendLambda and throwOnFailure are internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.pelvinex.loginUi.scenes.otp

import android.graphics.Color
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.auth7.AuthState
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageManager
import java.lang.reflect.Method
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * A two-argument suspend lambda whose body dismisses global status messages. invoke casts its
 * arguments, create builds a fresh instance bound to the given completion, and invokeSuspend runs
 * the body.
 */
internal class ContinueClickedCoroutine(
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), kotlin.jvm.functions.Function2<Any?, Any?, Any?> {

    /**
     * Holds the string helpers and the shared counters. All of it is static, so every instance and
     * every call reads and writes the same values.
     */
    public companion object {
        /**
         * Byte table read by decodeBytes; it stays null until the init block below runs
         * initEncodedBytes.
         */
        private var encodedBytes: ByteArray? = null
        /**
         * Sets both the byte table and keySeed; called only from the init block.
         */
        private fun initEncodedBytes() {
            encodedBytes = ByteArray(0)
            keySeed = 197
        }

        // Shifts each character by the offset, maps it through a reflectively resolved method,
        // then optionally rotates and reverses the result.
        @Throws(Throwable::class)
        private fun decryptString(offset: Int, rotate: Int, reverse: Boolean, length: Int, encoded: String?, out: Array<Any?>) {
            // Empty input yields an empty result at once, before any counter is touched or any
            // reflection runs.
            if (encoded == "") { out[0] = ""; return }
            try {
                val zero = 2 % 2
                // Rolls counterB from counterA; taking the remainder by 128 keeps it in 0..127,
                // e.g. counterA 100 gives 161 and counterB 33.
                val step = counterA + 61
                counterB = step % 128
                if (step % 2 == 0) {
                    val i = 45 / 0
                }
                // A null encoded leaves chars null, so the chars!! read in the loop throws unless
                // length is 0.
                val chars: CharArray? = encoded?.let { text ->
                    val converted = text.toCharArray()
                    val square = counterA + 59
                    counterB = square % 128
                    if (square % 2 == 0) {
                        val half = 2 / 2
                    }
                    converted
                }

                // state carries the loop index, the current character and the rotation amount
                // between this method and the reflectively called helpers.
                val state = DecodeState()
                var shiftBuffer = CharArray(length)
                state.index = 0
                // length, not the input's own size, bounds the loop, so an input shorter than
                // length throws ArrayIndexOutOfBoundsException.
                while (state.index < length) {
                    state.current = chars!![state.index]
                    // Each character is first shifted by offset, e.g. offset 3 turns code 65 into
                    // 68.
                    shiftBuffer[state.index] = (offset + state.current.code).toChar()
                    val position = state.index
                    val currentChar = shiftBuffer[position]
                    // cacheKey is passed as the second int argument of the mapping method, next to
                    // the shifted character code.
                    val key = cacheKey
                    val mapped: Char
                    try {
                        // The mapping method is resolved once under this cache key and reused for
                        // later characters and later calls. Resolution loads a class, builds the
                        // method name with decodeBytes and looks up a method taking two ints.
                        var method = ReflectionCache.methodCache.get(191352537)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                KeyEvent.getDeadChar(0, 0) + 1855,
                                Color.green(0) + 35,
                                ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 27146).toChar()
                            ) as Class<*>
                            // The low two bits of keySeed give the decodeBytes base; the count is
                            // one less.
                            val first = (keySeed and 3).toByte()
                            val second = (first - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes(first.toInt(), second.toInt(), second.toShort(), name)
                            method = type.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache.put(191352537, method)
                        }
                        // Invoked with a null receiver, so it must be static; its result replaces
                        // the shifted character in place.
                        mapped = (method as Method).invoke(null, currentChar.code, key) as Char
                    } catch (filterException: Throwable) {
                        // Method.invoke wraps failures in InvocationTargetException, so the cause
                        // is rethrown to surface the original exception; an exception without a
                        // cause passes through unchanged.
                        throw filterException.cause ?: filterException
                    }
                    shiftBuffer[position] = mapped
                    // Nothing in the loop body increments state.index; this reflective call
                    // receives state and is what must move the index forward for the loop to end.
                    try {
                        var method = ReflectionCache.methodCache.get(-939326053)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                1855 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                34 - MotionEvent.axisFromString(""),
                                (27146 - ExpandableListView.getPackedPositionGroup(0L)).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes(first.toInt(), second.toInt(), second.toShort(), name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-939326053, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (advanceException: Throwable) {
                        throw advanceException.cause ?: advanceException
                    }
                }
                // Left rotation by rotate places: the first rotate characters move to the end,
                // e.g. length 5 and rotate 2 turn abcde into cdeab. A rotate above length gives
                // arraycopy a negative length, which throws.
                if (rotate > 0) {
                    val rotateStep = counterA + 35
                    counterB = rotateStep % 128
                    val rotateParity = rotateStep % 2
                    state.shift = rotate
                    val temp = CharArray(length)
                    System.arraycopy(shiftBuffer, 0, temp, 0, length)
                    // Reads from temp rather than shiftBuffer because these two copies overwrite
                    // shiftBuffer while the original order is still needed.
                    System.arraycopy(temp, 0, shiftBuffer, length - state.shift, state.shift)
                    System.arraycopy(
                        temp,
                        state.shift,
                        shiftBuffer,
                        0,
                        length - state.shift
                    )
                }

                // Reversal fills reversedBuffer[i] from shiftBuffer[length - i - 1], so abc
                // becomes cba.
                if (reverse) {
                    val reverseStep = counterA + 83
                    counterB = reverseStep % 128

                    val reversedBuffer: CharArray
                    if (reverseStep % 2 == 0) {
                        reversedBuffer = CharArray(length)
                        state.index = 1
                    } else {
                        reversedBuffer = CharArray(length)
                        state.index = 0
                    }
                    while (state.index < length) {
                        reversedBuffer[state.index] = shiftBuffer[length - state.index - 1]
                        // As in the first loop, the index only advances through the reflective
                        // helper, looked up under the same cache key.
                        try {
                            var method = ReflectionCache.methodCache.get(-939326053)
                            if (method == null) {
                                val type = ReflectionCache.loadClass(
                                    1855 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                    -16777181 - Color.rgb(0, 0, 0),
                                    (27146 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar()
                                ) as Class<*>
                                val first: Byte = 0
                                val second: Byte = first
                                val name = arrayOfNulls<Any>(1)
                                decodeBytes(first.toInt(), second.toInt(), second.toShort(), name)
                                method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                ReflectionCache.methodCache.put(-939326053, method)
                            }
                            (method as Method).invoke(null, state, state)
                        } catch (advanceException: Throwable) {
                            throw advanceException.cause ?: advanceException
                        }
                    }

                    val done = counterB + 103
                    counterA = done % 128
                    val doneParity = done % 2

                    // The reversed copy becomes the result in place of the shifted buffer.
                    shiftBuffer = reversedBuffer
                }

                // The final characters become a new String in out[0], the single result slot the
                // caller passes in.
                out[0] = String(shiftBuffer)
            } catch (decryptException: Throwable) {
                throw decryptException
            }
        }

        /**
         * Because this declaration comes before the init block, its initializer runs first and the
         * value set by initEncodedBytes remains. Moving the init block above it would let the zero
         * overwrite it.
         */
        private var keySeed: Int = 0

        /**
         * Runs when the companion is first initialized, after the property initializers declared
         * above it and before those declared below.
         */
        init {
            initEncodedBytes()
        }

        /**
         * Builds count * 4 + 1 bytes, starting from 106 - base * 2 and adding the next entry of
         * encodedBytes for each further byte. It returns them as an ISO-8859-1 string in out[0].
         */
        private fun decodeBytes(base: Int, count: Int, step: Short, out: Array<Any?>) {
            var decoded = 106 - base * 2
            // offset is incremented before each read, so the first entry read is at 4 - step * 3,
            // e.g. index 4 for step 0 and index 1 for step 1.
            var offset = 3 - step * 3
            // With count 0 only one byte is produced and encodedBytes is never read.
            val byteCount = count * 4 + 1
            val source = encodedBytes
            val buffer = ByteArray(byteCount)
            var index = 0
            // Without a table, the starting byte comes from byteCount + offset instead of from
            // base.
            if (source == null) {
                decoded = byteCount + offset
            }

            while (true) {
                val next = index + 1
                buffer[index] = decoded.toByte()
                if (next == byteCount) {
                    // ISO-8859-1 maps each byte to one character, so the string has exactly
                    // byteCount characters.
                    out[0] = String(buffer, Charsets.ISO_8859_1)
                    return
                }
                offset++
                decoded += source!![offset]
                index = next
            }
        }

        /**
         * counterA/counterB and stateIndex/stateCursor are rolling values. Each update adds a
         * constant to one of them and stores the remainder by 128 in the other.
         */
        private var counterA: Int = 0

        private var counterB: Int = 1

        private var stateIndex: Int = 0

        private var stateCursor: Int = 1

        private var cacheKey: Int = -109630768
    }

    /**
     * Coroutine state label. Fresh instances start at 0 and nothing shown changes it, so
     * invokeSuspend takes its first branch.
     */
    var label: Int = 0

    /**
     * Untyped entry point. It casts the arguments and forwards them to the typed overload, so a
     * wrong argument type throws ClassCastException here.
     */
    public override fun invoke(p1: Any?, p2: Any?): Any? {
        val zero = 2 % 2
        // With stateCursor at its initial 1, step is 104 and stateIndex becomes 104.
        val step = stateCursor + 103
        stateIndex = step % 128
        val parity = step % 2

        @Suppress("UNCHECKED_CAST")
        val invoked = invoke(p1 as AuthState, p2 as Continuation<Unit>)

        val done = stateCursor + 37
        stateIndex = done % 128
        val doneParity = done % 2
        return invoked
    }

    /**
     * Builds a new instance through create and runs its body at once with a successful Unit
     * result, rather than resuming this instance.
     */
    fun invoke(p1: AuthState, p2: Continuation<Unit>): Any? {
        val zero = 2 % 2
        val step = stateIndex + 41
        stateCursor = step % 128
        val rolling = step % 2

        val invoked = (create(p1, p2) as ContinueClickedCoroutine)
            .invokeSuspend(Result.success(Unit))

        if (rolling == 0) {
            26 / 0
        }

        return invoked
    }

    /**
     * Binds a new instance to completion. value is ignored, so the AuthState never reaches the
     * body.
     */
    public override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val zero = 2 % 2

        @Suppress("UNCHECKED_CAST")
        val created = ContinueClickedCoroutine(completion as Continuation<Any?>)

        val outside = stateIndex + 103
        stateCursor = outside % 128
        if (outside % 2 == 0) {
            throw NullPointerException()
        }
        return created
    }

    /**
     * Runs the lambda body. Resuming with a failed result rethrows that failure instead of
     * dismissing anything.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val zero = 2 % 2
        val step = stateIndex + 23
        stateCursor = step % 128
        val parity = step % 2
        COROUTINE_SUSPENDED

        if (label == 0) {
            // Rethrows the exception held by a failed Result, so the dismissal below is skipped.
            result.throwOnFailure()
            // The only effect of the body: it clears the global status messages, then returns
            // Unit.
            GlobalStatusMessageManager.dismissGlobalStatusMessages()
            val unit = Unit
            val done = stateCursor + 7
            stateIndex = done % 128
            val doneParity = done % 2
            return unit
        }

        // Any label other than 0 is not a resume point this body has, so the method ends by
        // throwing IllegalStateException. The decode arguments are derived from platform calls
        // here.
        val offset = 124 - android.os.Process.getGidForName("")
        val flag = 10 + View.resolveSize(0, 0)
        val length = 47 + (ViewConfiguration.getTapTimeout() shr 16)
        val dValues = arrayOfNulls<Any>(1)

        decryptString(
            offset,

            flag,

            true,

            length,

            "",

            dValues
        )
        // intern returns the pooled canonical copy of the decoded message.
        throw IllegalStateException((dValues[0] as String).intern())
    }
}
