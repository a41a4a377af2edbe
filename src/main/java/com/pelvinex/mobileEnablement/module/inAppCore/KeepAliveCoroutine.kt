/*
 * Runs as a suspend lambda on a CoroutineScope receiver: it launches a DelayedCallTask with the
 * stored start time and lifecycle, pauses for 440000 ms, then calls the lifecycle's start.
 * invokeSuspend works as a state machine on the state field, and each suspension re-enters it with
 * the next label. create builds a fresh instance that holds the receiver scope, and runIn drives
 * that instance's first step. The companion holds counters and toggles that every instance and
 * thread shares, plus a decode routine that builds a message from packed tables through methods
 * found by reflection and cached in MethodCache.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "DEPRECATION", "UNCHECKED_CAST")

package com.pelvinex.mobileEnablement.module.inAppCore

import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.MethodCache
import com.pelvinex.android.vdca.app.util.CharSlot
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.lang.reflect.Method

/**
 * Launches a [DelayedCallTask], waits 440 seconds and then starts the [InAppCoreLifecycle].
 */
internal class KeepAliveCoroutine(
    private var poller: InAppCoreLifecycle,
    private var startTime: Long,
    completion: Continuation<in KeepAliveCoroutine>?,
) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    /**
     * Resume label: 0 before the first step, 1 after the delay, 2 after the lifecycle start; any
     * other value reaches the branch that throws IllegalStateException.
     */
    private var state = 0
    /**
     * Receiver set by create and cast to CoroutineScope in state 0, so only an instance returned
     * by create can run the first step.
     */
    private var scope: Any? = null

    /**
     * result carries the value or exception of the last suspended call, and getOrThrow rethrows a
     * failure from delay or start. Returns COROUTINE_SUSPENDED whenever a called function
     * suspends; the later resume re-enters here with state already advanced.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        val entry = counterA + 5
        counterB = entry % 128
        if (entry % 2 == 0) {
            throw NullPointerException()
        }
        val suspended = COROUTINE_SUSPENDED
        run resume@{
            when (state) {
                0 -> {
                    // On the first entry result is the Unit passed in by runIn.
                    result.getOrThrow()
                    val scope = this.scope as CoroutineScope
                    val time = startTime
                    val lifecycle = poller
                    // The launched task runs in the receiver scope; this coroutine waits only for
                    // the delay below, not for that task.
                    scope.launch { DelayedCallTask(time, lifecycle).runSuspended() }
                    IntegrityChecker.verify()
                    // state must change before the call that may suspend, so the resume lands in
                    // branch 1 rather than repeating the launch.
                    state = 1
                    val pause: suspend (Long) -> Unit = ::delay
                    // delay runs directly on this continuation for 440000 ms, which is 440 s. If
                    // it returns without suspending, control falls through to the lifecycle start
                    // in this same call, just as a resume through state 1 would.
                    if (pause.startCoroutineUninterceptedOrReturn(440000L, this as Continuation<Unit>) === suspended) {
                        return suspended
                    }
                }
                // Reached when delay resumes; leaving the when block goes on to start the
                // lifecycle.
                1 -> {
                    result.getOrThrow()
                    val step = counterB + 69
                    counterA = step % 128
                }
                // Reached when the lifecycle start resumes; return@resume skips the start and goes
                // to the final return of Unit.
                2 -> {
                    result.getOrThrow()
                    return@resume
                }
                else -> {
                    // An unexpected label builds its message with decode from values read from
                    // ViewConfiguration, SystemClock and KeyEvent, and throws it.
                    val key = -111 - (ViewConfiguration.getTapTimeout() shr 16)
                    val mask = ((ViewConfiguration.getTouchSlop() shr 8) + 114).toByte()
                    val uptime = SystemClock.elapsedRealtimeNanos()
                    val offset = uptime.compareTo(0L) - 130490547
                    val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val shift = (zoomTimeout.compareTo(0L) - 1).toShort()
                    val position = 1663112567 - KeyEvent.getModifierMetaStateMask().toByte()
                    val out = arrayOfNulls<Any>(1)
                    decode(key, mask, offset, shift, position, out)
                    throw IllegalStateException((out[0] as String).intern())
                }
            }
            // Both routes meet here: delay finished inline in state 0, or it resumed into state 1.
            IntegrityChecker.verify()
            val lifecycle = poller
            state = 2
            // A bound reference to poller's start, so start runs with this object as its
            // continuation and its result is ignored.
            val start: suspend () -> Any? = lifecycle::start
            if (start.startCoroutineUninterceptedOrReturn(this) === suspended) {
                return suspended
            }
        }
        val step = counterB + 15
        counterA = step % 128
        // Unit is the coroutine's final value, which the SuspendLambda base passes on to the
        // completion given at creation.
        return Unit
    }

    /**
     * Function2 entry point for the CoroutineScope receiver; the work is delegated to runIn.
     */
    override fun invoke(receiver: CoroutineScope, completion: Continuation<Unit>): Any? {
        val step = counterA + 27
        counterB = step % 128
        val parity = step % 2
        val outcome = runIn(receiver, completion)
        if (parity == 0) {
            13 / 0
        }
        val next = counterA + 67
        counterB = next % 128
        return outcome
    }

    /**
     * Creates a new instance bound to scope and continuation and runs its first step with
     * Result.success(Unit). The value returned is either COROUTINE_SUSPENDED or the finished
     * result.
     */
    fun runIn(scope: CoroutineScope, continuation: Continuation<in Unit>): Any? {
        val step = counterA + 111
        counterB = step % 128
        val parity = step % 2
        val coroutine = create(scope, continuation) as KeepAliveCoroutine
        val unit = Unit
        if (parity == 0) {
            coroutine.invokeSuspend(Result.success(unit))
            throw NullPointerException()
        }
        val outcome = coroutine.invokeSuspend(Result.success(unit))
        val next = counterB + 69
        counterA = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return outcome
    }

    /**
     * Copies poller and startTime into a new instance whose state starts at 0, and stores value as
     * its scope. The completion passed here receives the final result.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val coroutine = KeepAliveCoroutine(poller, startTime, completion as Continuation<in KeepAliveCoroutine>)
        coroutine.scope = value
        val step = counterA + 79
        counterB = step % 128
        return coroutine as Continuation<Unit>
    }

    companion object {
        /**
         * XOR mask for stored table entries and seeds; after toInt and toByte or toShort, only the
         * key's low 8 or 16 bits affect the result.
         */
        private val XOR_KEY = 0xC96F82EDAF51DF83uL.toLong()
        private val encodedStrings: ByteArray? = byteArrayOf()
        private val encodedStringSize: Int = 12
        private var encodedShorts: ShortArray? = null
        /**
         * toggleA, toggleB, counterA and counterB only ever take a non-negative value plus a
         * positive step modulo 128, so they stay in 0..127. They are shared by every instance
         * without synchronisation.
         */
        private var toggleA: Int = 0
        private var toggleB: Int = 1
        private var counterA: Int = 0
        private var counterB: Int = 1
        private var baseOffset: Int = 865023243
        private var decodeSeed: Int = -1353588755
        private var hashSeed: Int = -1466499434
        private var encodedBytes: ByteArray? = byteArrayOf()

        /**
         * Writes the built string to out[0]. Length comes from a reflective two-int method called
         * with key and decodeSeed. A result of -1 makes the length come from encodedBytes or
         * encodedShorts instead. The characters are then read backwards from a computed start
         * index, each one derived from the character before it.
         */
        private fun decode(key: Int, mask: Byte, offset: Int, shift: Short, position: Int, out: Array<Any?>) {
            val slot = CharSlot()
            val builder = StringBuilder()
            val seed = decodeSeed
            var length = try {
                val args = arrayOfNulls<Any>(2)
                args[1] = seed
                args[0] = key
                // Each reflective method is looked up once and stored in MethodCache.methods under
                // a fixed id; later calls reuse the cached Method.
                var method = MethodCache.methods.get(846770629)
                if (method == null) {
                    val classIndex = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 935
                    val classSize = View.MeasureSpec.makeMeasureSpec(0, 0) + 35
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    val type = MethodCache.findClass(classIndex, classSize,
                        (1 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar()) as Class<*>
                    val first = encodedStrings!![1]
                    val second = (first - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(first.toShort(), second, second.toShort(), name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    MethodCache.methods.put(846770629, method)
                }
                (method as Method).invoke(null, *args) as Int
            } catch (t: Throwable) {
                // Method.invoke wraps the target's own exception in InvocationTargetException, so
                // rethrowing the cause surfaces the original exception.
                throw t.cause ?: t
            }
            // useTable is 1 when the length must come from a table. The same 1 is also added to
            // the start index computed when length is positive.
            val useTable = if (length == -1) 1 else 0
            if (useTable != 0) {
                var table = encodedBytes
                if (table != null) {
                    val step = toggleB + 69
                    toggleA = step % 128
                    val size: Int
                    val copy: ByteArray
                    var index: Int
                    if (step % 2 != 0) {
                        size = table.size
                        copy = ByteArray(size)
                        index = 1
                    } else {
                        size = table.size
                        copy = ByteArray(size)
                        index = 0
                    }
                    // Fills a same-size copy of the byte table, each entry passed through a
                    // reflective single-int method that returns a Byte. Only the local table
                    // variable is replaced; encodedBytes is left unchanged.
                    while (index < size) {
                        val turn = toggleB + 61
                        toggleA = turn % 128
                        if (turn % 2 != 0) {
                            val value = table[index]
                            val converted = try {
                                val args = arrayOf<Any?>(value.toInt())
                                var method = MethodCache.methods.get(-1246920362)
                                if (method == null) {
                                    val type = MethodCache.findClass((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 935,
                                        (ViewConfiguration.getScrollDefaultDelay() shr 16) + 35,
                                        ExpandableListView.getPackedPositionType(0L).toChar()) as Class<*>
                                    val first = (encodedStrings!![1] - 1).toByte()
                                    val second = first
                                    val name = arrayOfNulls<Any>(1)
                                    decodeMethodName(first.toShort(), second, second.toShort(), name)
                                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                    MethodCache.methods.put(-1246920362, method)
                                }
                                (method as Method).invoke(null, *args) as Byte
                            } catch (t: Throwable) {
                                throw t.cause ?: t
                            }
                            copy[index] = converted
                            continue
                        }
                        val value = table[index]
                        val converted = try {
                            val args = arrayOf<Any?>(value.toInt())
                            var method = MethodCache.methods.get(-1246920362)
                            if (method == null) {
                                val classIndex = (ViewConfiguration.getTouchSlop() shr 8) + 935
                                val scrollFriction = ViewConfiguration.getScrollFriction()
                                val type = MethodCache.findClass(classIndex,
                                    (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 34,
                                    (ViewConfiguration.getFadingEdgeLength() shr 16).toChar()) as Class<*>
                                val first = (encodedStrings!![1] - 1).toByte()
                                val second = first
                                val name = arrayOfNulls<Any>(1)
                                decodeMethodName(first.toShort(), second, second.toShort(), name)
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                MethodCache.methods.put(-1246920362, method)
                            }
                            (method as Method).invoke(null, *args) as Byte
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        copy[index] = converted
                        index++
                    }
                    table = copy
                }
                if (table != null) {
                    val source = encodedBytes
                    val base = baseOffset
                    // The table index comes from the cached two-int method called with position
                    // and baseOffset.
                    val index = try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = base
                        args[0] = position
                        var method = MethodCache.methods.get(846770629)
                        if (method == null) {
                            val classIndex = TextUtils.indexOf("", "", 0, 0) + 935
                            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                            val type = MethodCache.findClass(classIndex,
                                packedPositionForChild.compareTo(0L) + 36,
                                View.getDefaultSize(0, 0).toChar()) as Class<*>
                            val first = encodedStrings!![1]
                            val second = (first - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(first.toShort(), second, second.toShort(), name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            MethodCache.methods.put(846770629, method)
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    // The entry and the masked decodeSeed are summed and cut to a byte, so this
                    // length falls in -128..127.
                    length = ((source!![index].toLong() xor XOR_KEY).toInt().toByte()
                            + (decodeSeed.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                } else {
                    // Without a byte table the length is read from encodedShorts at position plus
                    // the masked baseOffset and cut to a short.
                    length = ((encodedShorts!![position + (baseOffset.toLong() xor XOR_KEY).toInt()].toLong()
                            xor XOR_KEY).toInt().toShort() + (decodeSeed.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                }
            }
            // A zero or negative length appends nothing, and the builder is stored as is.
            if (length > 0) {
                // Start index for the backward read. For example, position 10, length 5 and
                // useTable 1 give 14 plus the masked baseOffset.
                slot.index = position + length - 2 + (baseOffset.toLong() xor XOR_KEY).toInt() + useTable
                val hash = hashSeed
                // A four-argument reflective call receives the slot, offset, hashSeed and the
                // builder, returns the builder and sets slot.current to the first character.
                val target = try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = builder
                    args[2] = hash
                    args[1] = offset
                    args[0] = slot
                    var method = MethodCache.methods.get(-219123484)
                    if (method == null) {
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        method = (MethodCache.findClass(packedPositionForGroup.compareTo(0L) + 277,
                            36 - threadTime.compareTo(-1L),
                            (Process.myTid() shr 22).toChar()) as Class<*>)
                            .getMethod("", Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java)
                        MethodCache.methods.put(-219123484, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                (target as StringBuilder).append(slot.current)
                slot.previous = slot.current
                // Makes a local copy of encodedBytes with each entry XORed with the key's low
                // byte.
                var table = encodedBytes
                if (table != null) {
                    val step = toggleA + 45
                    toggleB = step % 128
                    val size = table.size
                    val copy = ByteArray(size)
                    var index = 0
                    while (index < size) {
                        val turn = toggleB + 1
                        toggleA = turn % 128
                        if (turn % 2 != 0) {
                            copy[index] = (table[index].toLong() xor XOR_KEY).toInt().toByte()
                            continue
                        }
                        copy[index] = (table[index].toLong() xor XOR_KEY).toInt().toByte()
                        index++
                    }
                    table = copy
                }
                val fromBytes: Int
                // fromBytes chooses the source the loop reads: 1 means encodedBytes, 0 means
                // encodedShorts.
                if (table != null) {
                    val step = toggleB + 31
                    toggleA = step % 128
                    if (step % 2 == 0) {
                        fromBytes = 1
                    } else {
                        fromBytes = 0
                    }
                } else {
                    fromBytes = 0
                }
                // count starts at 1 because the first character is already appended, so the loop
                // adds length minus 1 more characters, each time moving slot.index one place down.
                slot.count = 1
                while (slot.count < length) {
                    if (fromBytes != 0) {
                        val value = (encodedBytes!![slot.index--].toLong() xor XOR_KEY).toInt().toByte()
                        // Each character is the previous code plus ((value + shift) xor mask). For
                        // example, previous 'A' (65), value + shift equal to 3 and mask 0 give 68,
                        // which is 'D'.
                        slot.current = (slot.previous.code + ((value + shift).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (encodedShorts!![slot.index--].toLong() xor XOR_KEY).toInt().toShort()
                        slot.current = (slot.previous.code + ((value + shift).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(slot.current)
                    slot.previous = slot.current
                    slot.count++
                }
            }
            out[0] = builder.toString()
        }

        /**
         * Builds a string of count*4+1 bytes. The first byte is start*54+68, and each later byte
         * adds source[index] to a running Int, with index starting at offset*2+4. For example,
         * start 1 gives 122. Only the low 8 bits of the running value are stored, so sums past 255
         * wrap.
         */
        private fun decodeMethodName(start: Short, offset: Byte, count: Short, out: Array<Any?>) {
            val source = encodedStrings
            var value = start * 54 + 68
            var index = offset * 2 + 4
            val last = count * 4
            val name = ByteArray(last + 1)
            var position: Int
            if (source == null) {
                value += index
                index++
                position = 0
            } else {
                position = 0
            }
            while (true) {
                name[position] = value.toByte()
                if (position == last) {
                    // ISO_8859_1 maps each byte to one character with the same code, 0..255.
                    out[0] = String(name, Charsets.ISO_8859_1)
                    return
                }
                position++
                value += source!![index]
                index++
            }
        }
    }
}
