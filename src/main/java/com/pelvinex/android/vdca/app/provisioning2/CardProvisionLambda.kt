/*
 * Runs one provisioning completion step as a two-argument suspend lambda. It copies the wallet
 * coroutine session into the handler's provider, initializes the handler's dependencies, logs one
 * analytics event whose two strings come from decodeChars, and then reports success to the
 * handler's delegate with a response built from the session's signed nonce. invoke casts its
 * arguments and calls execute, which builds a fresh instance through create and runs invokeSuspend
 * once with a successful Unit result. Methods found by reflection are stored in
 * ClassResolver.methodCache under fixed keys, so later calls reuse the stored Method instead of
 * resolving it again.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.pelvinex.android.vdca.app.provisioning2

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.analytics4.AnalyticsLogger
import com.pelvinex.android.vdca.app.session4.VICInitResponse
import com.pelvinex.android.vdca.app.runtime.ClassResolver
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.mobileEnablement.pushProvisioning.VPInitResponse as d
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService as p
import java.lang.reflect.Method
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

/**
 * Captures the handler and session used by invokeSuspend; completion is passed to SuspendLambda
 * with arity 2, matching the two parameters of invoke.
 */
internal class CardProvisionLambda(
    private val manager: PushProvisioningHandler,
    private val session: VICInitResponse,
    completion: Continuation<in CardProvisionLambda>?
) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    /**
     * Companion state is shared by every instance. The counter pairs are advanced in alternation
     * by the decoding and call paths, and nameBytes feeds readName whenever a method name must be
     * built.
     */
    companion object {
        private var nameBytes: ByteArray? = null
        private var nameSeed: Int = 0
        private var decodeCounter: Int = 0
        private var decodeStep: Int = 0
        private var callCounter: Int = 0
        private var callStep: Int = 0
        /**
         * Passed as the second argument to the reflected char-mapping method for every character
         * decodeChars produces.
         */
        private var charKey: Int = 0

        /**
         * initNameTable runs first so nameBytes is assigned before any decodeChars call can reach
         * readName.
         */
        init {
            initNameTable()
            decodeCounter = 0
            decodeStep = 1
            callCounter = 0
            callStep = 1
            charKey = -109630732
        }

        // Shifts every char by offset, maps it through a reflectively resolved method,
        // then optionally rotates and reverses the result.
        @JvmStatic
        private fun decodeChars(
            offset: Int,
            rotation: Int,
            reverse: Boolean,
            length: Int,
            source: String?,
            out: Array<Any?>
        ) {
            val zero = 2 % 2
            val chars: CharArray?
            if (source != null) {
                val step = decodeStep + 89
                decodeCounter = step % 128
                val parity = step % 2
                chars = source.toCharArray()
            } else {
                chars = null
            }
            val state = DecodeState()
            // The output is sized by length, not by the source, so length must not exceed the
            // source length or chars[state.index] throws ArrayIndexOutOfBoundsException.
            var result = CharArray(length)
            state.index = 0
            while (state.index < length) {
                val step = decodeCounter + 33
                decodeStep = step % 128
                val parity = step % 2
                state.current = chars!![state.index]
                // Each source char is first shifted by offset, e.g. offset 3 turns code 97 into
                // 100, and that shifted char is what the reflected method maps.
                result[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                val encoded = result[position]
                val key = charKey
                val decoded: Char = try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = key
                    args[0] = encoded.code
                    // On a cache miss the owner class comes from ClassResolver.resolveClass with
                    // arguments computed from platform calls, and the method name is built by
                    // readName from the first table byte; the lookup requires a static method
                    // taking two ints.
                    var method = ClassResolver.methodCache[191352537]
                    if (method == null) {
                        val classId = 1855 - Color.green(0)
                        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                        val owner = ClassResolver.resolveClass(
                            classId,
                            (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 34,
                            (27146 - Drawable.resolveOpacity(0, 0)).toChar()
                        ) as Class<*>
                        val nameStart = (nameBytes!![0] - 1).toByte()
                        val nameFirst = nameStart
                        val name = arrayOfNulls<Any>(1)
                        readName(nameStart.toInt(), nameFirst, nameFirst.toShort(), name)
                        method = owner.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ClassResolver.methodCache[191352537] = method
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps exceptions in InvocationTargetException, so rethrowing
                    // the cause surfaces the called method's own exception.
                    throw e.cause ?: e
                }
                result[position] = decoded
                // advances state.index
                try {
                    // The same DecodeState is passed as both arguments; the while loop ends only
                    // because this call moves state.index forward.
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = ClassResolver.methodCache[-939326053]
                    if (method == null) {
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val owner = ClassResolver.resolveClass(
                            (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1) + 1855,
                            35 - TextUtils.getCapsMode("", 0, 0),
                            ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 27146).toChar()
                        ) as Class<*>
                        val first = nameBytes!![0]
                        val second = first
                        val name = arrayOfNulls<Any>(1)
                        readName((first - 1).toByte().toInt(), second, (second - 1).toByte().toShort(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ClassResolver.methodCache[-939326053] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates the decoded chars left by rotation: for length 5 and rotation 2, "abcde"
            // becomes "cdeab". The copy keeps the source intact while both slices are written, and
            // rotation must not exceed length or arraycopy throws.
            if (rotation > 0) {
                state.offset = rotation
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.offset, state.offset)
                System.arraycopy(copy, state.offset, result, 0, length - state.offset)
                val step = decodeStep + 97
                decodeCounter = step % 128
                val parity = step % 2
            }
            // Reversal is applied after rotation, so "cdeab" from the rotation example ends up as
            // "baedc".
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    val step = decodeCounter + 93
                    decodeStep = step % 128
                    val parity = step % 2
                    reversed[state.index] = result[length - state.index - 1]
                    // advances state.index
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method = ClassResolver.methodCache[-939326053]
                        if (method == null) {
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val owner = ClassResolver.resolveClass(
                                1855 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                                KeyEvent.normalizeMetaState(0) + 35,
                                (ExpandableListView.getPackedPositionChild(0L) + 27147).toChar()
                            ) as Class<*>
                            val first = nameBytes!![0]
                            val second = first
                            val name = arrayOfNulls<Any>(1)
                            readName((first - 1).toByte().toInt(), second, (second - 1).toByte().toShort(), name)
                            method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ClassResolver.methodCache[-939326053] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result = reversed
            }
            // Results are returned through out[0] because the method itself returns nothing.
            out[0] = String(result)
        }

        // Builds a method name from the byte table.
        @JvmStatic
        private fun readName(start: Int, first: Byte, span: Short, out: Array<Any?>) {
            val table = nameBytes
            // The result array has 1 - count bytes and the last index is -count, so start -1 gives
            // count -3, a four-byte array and three table reads.
            val count = start * 3
            // The first byte comes from first; every later byte adds the next table entry to the
            // running value, so each table entry is a difference from the previous character.
            var value = first * 2 + 104
            var position = span * 4 + 4
            val bytes = ByteArray(1 - count)
            val last = 0 - count
            var index: Int
            if (table == null) {
                value = last + position
                position++
                index = 0
            } else {
                index = 0
            }
            while (true) {
                bytes[index] = value.toByte()
                if (index == last) {
                    // The java.lang.String(byte[], int) constructor uses 0 as the high byte of
                    // every char, so each byte becomes one char in the range 0 to 255.
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                index++
                value += table!![position]
                position++
            }
        }

        /**
         * Assigns the byte table and seed; the companion's init block calls this before any
         * decoding happens.
         */
        @JvmStatic
        internal fun initNameTable() {
            nameBytes = byteArrayOf()
            nameSeed = 97
        }
    }

    private var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val zero = 2 % 2
        // A failed result is rethrown here, before any handler state is touched.
        result.getOrThrow()
        val handler = manager
        // The provider is assigned from the wallet coroutine session before initDependencies is
        // called.
        handler.provider = handler.walletCoroutines.session
        manager.initDependencies()
        val logger = AnalyticsLogger
        // The offset, rotation and length for the first string are computed from platform calls;
        // this decode passes reverse as true.
        val firstOffset = TextUtils.indexOf("", "") + 111
        val firstRotation = MotionEvent.axisFromString("") + 8
        val firstLength = android.os.Process.getGidForName("") + 18
        val firstOut = arrayOfNulls<Any>(1)
        decodeChars(firstOffset, firstRotation, true, firstLength, "", firstOut)
        // Interning makes equal decoded strings share one instance.
        val event = (firstOut[0] as String).intern()
        val secondOffset = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 101
        val secondRotation = Color.blue(0) + 15
        val secondLength = Color.argb(0, 0, 0, 0) + 19
        val secondOut = arrayOfNulls<Any>(1)
        // The second string is decoded without reversal and is logged as the event's second
        // argument.
        decodeChars(secondOffset, secondRotation, false, secondLength, "", secondOut)
        logger.logEvent(event, (secondOut[0] as String).intern())
        // The delegate receives the handler cast to the provisioning service type and a response
        // wrapping session.signedNonce.
        manager.delegate.onSuccess(manager as p, d(session.signedNonce))
        val unit = Unit
        val step = callStep + 33
        callCounter = step % 128
        val parity = step % 2
        // There is no suspension point on this path, so the lambda finishes synchronously and
        // returns Unit directly.
        return unit
    }

    /**
     * Entry point used when the lambda is called as a Function2. It casts both arguments and
     * delegates to execute.
     */
    override fun invoke(scope: Any?, completion: Any?): Any? {
        val zero = 2 % 2
        val step = callStep + 35
        callCounter = step % 128
        val parity = step % 2
        val outcome = execute(scope as CoroutineScope, completion as Continuation<Unit>)
        val next = callCounter + 115
        callStep = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return outcome
    }

    /**
     * Builds a new instance bound to continuation through create and runs its first step with
     * Result.success(Unit), returning whatever invokeSuspend returns.
     */
    fun execute(scope: CoroutineScope, continuation: Continuation<in Unit>): Any? {
        val zero = 2 % 2
        val step = callStep + 79
        callCounter = step % 128
        val parity = step % 2
        val outcome = (create(scope, continuation) as CardProvisionLambda).invokeSuspend(Result.success(Unit))
        val next = callStep + 81
        callCounter = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return outcome
    }

    /**
     * The value argument is ignored; the new instance carries the same manager and session and the
     * given completion.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val zero = 2 % 2
        val continuation = CardProvisionLambda(
            manager,
            session,
            completion as Continuation<in CardProvisionLambda>
        ) as Continuation<Unit>
        val step = callStep + 87
        callCounter = step % 128
        val parity = step % 2
        return continuation
    }
}
