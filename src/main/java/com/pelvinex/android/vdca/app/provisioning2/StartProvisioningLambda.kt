/*
 * Starts card provisioning as a two-argument suspend lambda. It logs the request's walletCode
 * through HttpLogger and branches on it. For GooglePayPushProvision, SamsungPayPushProvision and
 * VCEHPushProvision it calls a PushProvisioningHandler suspend function with values from the
 * captured refs and request. Before each call it records label 1, 2 or 3 and returns
 * COROUTINE_SUSPENDED if that call suspends. MCTCPushProvision throws NotImplementedError, and any
 * other type returns Unit. A resumed step with label 1 to 3 only rethrows a failure, while any
 * other nonzero label raises IllegalStateException with a message built by decodeString. invoke,
 * execute and create build a fresh instance and run its first step.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.pelvinex.android.vdca.app.provisioning2

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.runtime.ClassResolver
import com.pelvinex.android.vdca.app.util.Position2
import com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningRequest as a
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType as j
import java.lang.reflect.Method
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * Captures the provisioning request, the handler and two Ref holders whose current elements are
 * read only when a provisioning branch runs.
 */
internal class StartProvisioningLambda(
    private val request: a,
    private val manager: PushProvisioningHandler,
    private val valueRef: Ref.ObjectRef<String>,
    private val altValueRef: Ref.ObjectRef<String>,
    completion: Continuation<in StartProvisioningLambda>?
) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    /**
     * Shared by all instances: counters advanced by the decode and call paths, the byte table for
     * readName, and four key chars used in decodeString's rounds.
     */
    companion object {
        private var nameBytes: ByteArray? = null
        private var nameSeed: Int = 0
        private var decodeCounter: Int = 0
        private var decodeStep: Int = 0
        private var callCounter: Int = 0
        private var callStep: Int = 0
        private var secondShiftKey: Char = '\u0000'
        private var secondRoundKey: Char = '\u0000'
        private var firstShiftKey: Char = '\u0000'
        private var firstRoundKey: Char = '\u0000'

        init {
            initNameTable()
            decodeCounter = 0
            decodeStep = 1
            callCounter = 0
            callStep = 1
            secondShiftKey = '\u782e'
            secondRoundKey = '\u1dc0'
            firstShiftKey = '\uc464'
            firstRoundKey = '\u2c6d'
        }

        // Decodes pairs of chars with 16 rounds each, the round function being resolved reflectively.
        @JvmStatic
        private fun decodeString(source: String?, length: Int, out: Array<Any?>) {
            val zero = 2 % 2
            val chars: CharArray?
            if (source != null) {
                chars = source.toCharArray()
                val step = decodeStep + 29
                decodeCounter = step % 128
                val parity = step % 2
            } else {
                chars = null
            }
            val state = Position2()
            // The output has the source's size, and each pass reads index and index + 1, so an
            // odd-length source throws on its last pair; a null source fails at chars!!.
            val result = CharArray(chars!!.size)
            state.index = 0
            val block = CharArray(2)
            while (state.index < chars.size) {
                val step = decodeCounter + 117
                decodeStep = step % 128
                val parity = step % 2
                block[0] = chars[state.index]
                block[1] = chars[state.index + 1]
                // sum starts at 58224 and drops by 40503 after each round, giving 17721 for the
                // second round. It is a plain Int, so later rounds go negative.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val roundStep = decodeStep + 83
                    decodeCounter = roundStep % 128
                    val roundParity = roundStep % 2
                    val right = block[1]
                    val left = block[0]
                    // Mixes the left char with sum and with left shifted up 4 plus a char formed
                    // from the low 16 bits of firstShiftKey XOR a fixed long.
                    val mixed = (left.code + sum) xor
                        ((left.code shl 4) + (firstShiftKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val shifted = left.code ushr 5
                    val roundKey = firstRoundKey
                    // The reflected four-int static method combines the old right char, the mixed
                    // value, the shifted value and firstRoundKey into the new right char; the
                    // cache key holds it after the first lookup.
                    val updatedRight: Char = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = roundKey.code
                        args[2] = shifted
                        args[1] = mixed
                        args[0] = right.code
                        var method = ClassResolver.methodCache[-1116243548]
                        if (method == null) {
                            method = (ClassResolver.resolveClass(
                                (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 103,
                                35 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                                (TextUtils.lastIndexOf("", '0', 0, 0) + 1).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ClassResolver.methodCache[-1116243548] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The new right char is stored before the left half is computed, because the
                    // second half of the round mixes from updatedRight, not the old value.
                    block[1] = updatedRight
                    val currentLeft = block[0]
                    val mixedRight = (updatedRight.code + sum) xor
                        ((updatedRight.code shl 4) + (secondShiftKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val shiftedRight = updatedRight.code ushr 5
                    val otherRoundKey = secondRoundKey
                    val updatedLeft: Char = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = otherRoundKey.code
                        args[2] = shiftedRight
                        args[1] = mixedRight
                        args[0] = currentLeft.code
                        var method = ClassResolver.methodCache[-1116243548]
                        if (method == null) {
                            val classId = (ViewConfiguration.getPressedStateDuration() shr 16) + 103
                            val classLength = 34 - TextUtils.indexOf("", '0')
                            val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                            method = (ClassResolver.resolveClass(
                                classId,
                                classLength,
                                ((if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) - 1).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ClassResolver.methodCache[-1116243548] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The left half is updated last, and only then does sum change, so both halves
                    // of a round use the same sum.
                    block[0] = updatedLeft
                    sum -= 40503
                    round++
                }
                // Each processed pair goes back to the same two positions it was read from.
                result[state.index] = block[0]
                result[state.index + 1] = block[1]
                // advances state.index
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = ClassResolver.methodCache[-937935772]
                    if (method == null) {
                        val owner = ClassResolver.resolveClass(
                            1143 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                            35 - Color.red(0),
                            ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 24942).toChar()
                        ) as Class<*>
                        val first = 0.toByte()
                        val second = first
                        val name = arrayOfNulls<Any>(1)
                        // With first and second both 0, count is 1, so readName stores one byte
                        // and returns without reading the table.
                        readName(first, second, (second - 1).toByte().toShort(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ClassResolver.methodCache[-937935772] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars are kept, so length must not exceed the source size.
            out[0] = String(result, 0, length)
        }

        @JvmStatic
        internal fun initNameTable() {
            nameBytes = byteArrayOf()
            nameSeed = 214
        }

        // Builds a method name from the byte table.
        @JvmStatic
        private fun readName(first: Byte, second: Byte, span: Short, out: Array<Any?>) {
            val table = nameBytes
            // The first byte comes from first, and each later byte subtracts the next table entry
            // from the running value.
            var value = first * 2 + 114
            // The array size is 1 - second * 2, and the loop stops when the next index equals that
            // size.
            val count = 1 - second * 2
            var position = span + 4
            val bytes = ByteArray(count)
            var index: Int
            if (table == null) {
                value += -count
                index = 0
            } else {
                index = 0
            }
            while (true) {
                position++
                val next = index + 1
                bytes[index] = value.toByte()
                // The java.lang.String(byte[], int) constructor with high byte 0 turns each byte
                // into a char from 0 to 255.
                if (next == count) {
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                value += -table!![position]
                index = next
            }
        }
    }

    private var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val zero = 2 % 2
        val step = callCounter + 81
        callStep = step % 128
        val parity = step % 2
        val suspended = COROUTINE_SUSPENDED
        // label 0 means a fresh start; 1 to 3 mean resumption after the matching provisioning call
        // suspended.
        val state = label
        if (state != 0) {
            if (state != 1 && state != 2 && state != 3) {
                val length = 47 - View.MeasureSpec.makeMeasureSpec(0, 0)
                val out = arrayOfNulls<Any>(1)
                decodeString("", length, out)
                val message = (out[0] as String).intern()
                throw IllegalStateException(message)
            }
            // On resumption, only a failure from the suspended call is propagated; otherwise
            // control falls through to return Unit.
            result.getOrThrow()
        } else {
            result.getOrThrow()
            HttpLogger.log("startCardProvisioning : " + request.walletCode)
            val type = request.walletCode
            when (type) {
                j.GooglePayPushProvision -> {
                    val handler = manager
                    val value = valueRef.element
                    val altValue = altValueRef.element
                    // label is set before the call, so a resumption after suspension takes the
                    // resumed path instead of starting provisioning again.
                    label = 1
                    if (PushProvisioningHandler.provisionGooglePay(handler, value, altValue, this) === suspended) {
                        return suspended
                    }
                }
                j.SamsungPayPushProvision -> {
                    val handler = manager
                    val value = valueRef.element
                    label = 2
                    // Only valueRef's element is passed here; altValueRef is used only by the
                    // GooglePayPushProvision branch.
                    if (PushProvisioningHandler.lookupCard(handler, value, this) === suspended) {
                        val suspendStep = callStep + 97
                        callCounter = suspendStep % 128
                        val suspendParity = suspendStep % 2
                        return suspended
                    }
                }
                j.VCEHPushProvision -> {
                    val handler = manager
                    // This branch is the only one that reads request.walletName, passing it ahead
                    // of valueRef's element.
                    val walletValue = request.walletName
                    val value = valueRef.element
                    label = 3
                    if (PushProvisioningHandler.provisionVceh(handler, walletValue, value, this) === suspended) {
                        return suspended
                    }
                }
                j.MCTCPushProvision -> throw NotImplementedError()
                else -> {}
            }
        }
        // Reached when the selected call completes without suspending, on resumption, or for types
        // with no branch.
        return Unit
    }

    /**
     * Called as a Function2. It casts scope and completion and hands them to execute.
     */
    override fun invoke(scope: Any?, completion: Any?): Any? {
        val zero = 2 % 2
        val step = callStep + 5
        callCounter = step % 128
        val parity = step % 2
        val outcome = execute(scope as CoroutineScope, completion as Continuation<Unit>)
        val next = callCounter + 41
        callStep = next % 128
        if (next % 2 == 0) {
            val failure = 10 / 0
        }
        return outcome
    }

    /**
     * Creates a fresh instance through create and runs it from label 0 with Result.success(Unit),
     * returning either Unit or COROUTINE_SUSPENDED.
     */
    fun execute(scope: CoroutineScope, continuation: Continuation<in Unit>): Any? {
        val zero = 2 % 2
        val step = callStep + 43
        callCounter = step % 128
        val parity = step % 2
        val outcome = (create(scope, continuation) as StartProvisioningLambda).invokeSuspend(Result.success(Unit))
        val next = callCounter + 25
        callStep = next % 128
        val nextParity = next % 2
        return outcome
    }

    /**
     * The value argument is ignored. The new instance receives the same Ref objects, so it reads
     * their elements at run time rather than the values held when create was called.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val zero = 2 % 2
        val continuation = StartProvisioningLambda(
            request,
            manager,
            valueRef,
            altValueRef,
            completion as Continuation<in StartProvisioningLambda>
        ) as Continuation<Unit>
        val step = callStep + 61
        callCounter = step % 128
        val parity = step % 2
        return continuation
    }
}
