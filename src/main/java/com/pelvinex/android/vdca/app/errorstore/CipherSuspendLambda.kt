/*
 * Runs a one-argument suspend lambda that calls StartupController.scheduleRefresh for the
 * controller it holds, then returns that call's value or the coroutine suspension marker. invoke
 * casts its argument to a continuation and hands it to start. start asks create for a fresh
 * instance and resumes it with a successful Unit result, which drives invokeSuspend's state
 * machine from label 0. The companion object holds counters shared by all instances and written on
 * most calls, plus a character table and key used by decode. It also holds a name table that
 * decodeName reads to build names for methods looked up by reflection and cached in
 * ReflectionCache.methodCache.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "DIVISION_BY_ZERO")

package com.pelvinex.android.vdca.app.errorstore

import android.graphics.Color
import android.graphics.PointF
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexRange
import java.lang.reflect.Method
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Passes arity 1 to SuspendLambda and implements (Any?) -> Any?, so the lambda can be called with
 * only a continuation; stateA is the controller handed to scheduleRefresh and copied into every
 * instance create builds.
 */
internal class CipherSuspendLambda(
        private val stateA: StartupController,
        completion: Continuation<in CipherSuspendLambda>?) : SuspendLambda(1, completion as Continuation<Any?>?), ((Any?) -> Any?) {
    /**
     * State machine position: 0 before the first run, and 1 once scheduleRefresh has been called,
     * so that a later resume returns the delivered result instead of calling again.
     */
    private var resumeLabel: Int = 0

    /**
     * Coroutine resume entry; on label 0 the incoming result only carries a possible start
     * failure, while on label 1 it carries scheduleRefresh's eventual outcome.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Shared counter update, e.g. stepCount 0 gives step 115 and stepParity 115; stepCount 20
        // gives 135 and stepParity 7.
        val step = stepCount + 115
        stepParity = step % 128
        val coroutineSuspended = COROUTINE_SUSPENDED
        val label = resumeLabel
        // Only labels 0 and 1 are produced by this class; any other value is treated as an invalid
        // state.
        if (label != 0) {
            if (label != 1) {
                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                // The length passed to decode is 127 plus the sign of the fraction, so it lies
                // between 126 and 128.
                val length = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 127
                val out = arrayOfNulls<Any>(1)
                decode(null, "", null, length, out)
                val message = (out[0] as String).intern()
                throw IllegalStateException(message)
            }
            // getOrThrow rethrows a failure that scheduleRefresh resumed with; otherwise its value
            // becomes the lambda's result.
            val value = result.getOrThrow()
            val next = stepParity + 7
            stepCount = next % 128
            return value
        }
        // Rethrows a failure supplied on the very first resume before any work is done; start
        // passes Result.success(Unit), so this passes there.
        result.getOrThrow()
        // The label must be set before the call: if scheduleRefresh suspends and later resumes
        // this continuation, invokeSuspend must enter the label-1 branch rather than start a
        // second refresh.
        resumeLabel = 1
        val value = StartupController.scheduleRefresh(stateA, this)
        // The suspension marker is passed straight up so the caller knows the result will arrive
        // later through resumption; any other value means scheduleRefresh finished without
        // suspending.
        if (value === coroutineSuspended) {
            return coroutineSuspended
        }
        return value
    }

    /**
     * Function-type entry point; it forwards to start and returns whatever start returns, either a
     * value or COROUTINE_SUSPENDED.
     */
    override fun invoke(p1: Any?): Any? {
        val step = stepCount + 71
        stepParity = step % 128
        val parity = step % 2
        // The argument must be a Continuation, otherwise the cast throws ClassCastException; its
        // type argument is not checked at run time.
        val result = start(p1 as Continuation<in StartupController.Refresh.Outcome>)
        if (parity == 0) {
            val unused = 56 / 0
        }
        val next = stepCount + 57
        stepParity = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * Builds a new instance through create and runs it from label 0, so this instance's own
     * resumeLabel is left untouched.
     */
    fun start(continuation: Continuation<in StartupController.Refresh.Outcome>): Any? {
        val step = stepParity + 119
        stepCount = step % 128
        val parity = step % 2
        // Result.success(Unit) is the conventional first resume value; it lets the label-0
        // getOrThrow pass without throwing.
        val result = (create(continuation) as CipherSuspendLambda).invokeSuspend(Result.success(Unit))
        if (parity != 0) {
            val unused = 14 / 0
        }
        return result
    }

    /**
     * Returns a fresh lambda whose label starts at 0, keeping stateA and using the given
     * completion as the continuation resumed when it finishes; every start therefore runs its own
     * state machine.
     */
    override fun create(completion: Continuation<*>): Continuation<Unit> {
        val continuation = CipherSuspendLambda(stateA, completion as Continuation<in CipherSuspendLambda>) as Continuation<Unit>
        val step = stepParity + 15
        stepCount = step % 128
        if (step % 2 != 0) {
            val unused = 93 / 0
        }
        return continuation
    }

    /**
     * State here is shared by every instance in the process.
     */
    private companion object {
        private var nameTable: ByteArray? = null
        private var nameSeed: Int = 0

        /**
         * Kotlin runs property initializers and init blocks in textual order; this block follows
         * the nameTable and nameSeed initializers, so the values it sets are not overwritten by
         * them.
         */
        init {
            initNameTable()
        }

        private var decodeStep: Int = 0
        private var decodeParity: Int = 1
        private var stepCount: Int = 0
        private var stepParity: Int = 1
        /**
         * The table starts empty and is remapped character by character inside decode before it is
         * used.
         */
        private var cipherTable: CharArray? = charArrayOf()
        /**
         * Not used directly: decode passes it through a reflectively resolved int-to-int method
         * and uses that method's return value as the key.
         */
        private var cipherKey: Int = 1445548168
        /**
         * These flags choose which input decode reads; the bytes path is checked first and wins
         * when both flags are true.
         */
        private var decodeFromChars: Boolean = true
        private var decodeFromBytes: Boolean = true

        // Decodes an obfuscated string through the cipher table; the result is stored in out[0].
        private fun decode(codes: IntArray?, byteSource: String?, charSource: String?, offset: Int, out: Array<Any?>) {
            // The byte source is encoded as ISO-8859-1, so each char of the string becomes exactly
            // one byte.
            val chars = charSource?.toCharArray()
            var bytes: ByteArray? = null
            if (byteSource != null) {
                val step = decodeStep + 97
                decodeParity = step % 128
                bytes = byteSource.toByteArray(Charsets.ISO_8859_1)
            }
            // Holds the loop index and limit; the byte and char loops below never increment
            // range.index themselves but pass range to a reflective method on each pass.
            val range = IndexRange()
            var table = cipherTable
            // Each table entry is passed through a static int-to-Char method found by reflection,
            // and the results replace the table for the rest of the call.
            if (table != null) {
                val step = decodeStep + 89
                decodeParity = step % 128
                val length = table.size
                val mapped = CharArray(length)
                var index = if (step % 2 == 0) 1 else 0
                while (index < length) {
                    val next = decodeParity + 21
                    decodeStep = next % 128
                    if (next % 2 != 0) {
                        val source = table[index]
                        val mappedChar: Char
                        try {
                            val args = arrayOf<Any?>(source.code)
                            // The method is cached under a fixed id, so the class lookup and
                            // decodeName run only when the cache has no entry for that id.
                            var method = ReflectionCache.methodCache.get(844744935)
                            if (method == null) {
                                val first = (ViewConfiguration.getPressedStateDuration() shr 16) + 1570
                                val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                                val cls = ReflectionCache.loadClass(first,
                                        35 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1),
                                        (2973 - KeyEvent.keyCodeFromString("")).toChar()) as Class<*>
                                val seed: Byte = -1
                                val start = (-seed).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(seed.toInt(), start.toShort(), (start - 1).toShort(), nameOut)
                                method = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache.put(844744935, method)
                            }
                            mappedChar = (method as Method).invoke(null, *args) as Char
                        } catch (failure: Throwable) {
                            // Method.invoke wraps exceptions thrown by the target in
                            // InvocationTargetException; rethrowing the cause surfaces the
                            // target's own exception, or the caught throwable itself when it has
                            // no cause.
                            throw failure.cause ?: failure
                        }
                        mapped[index] = mappedChar
                        index--
                        continue
                    }
                    val source = table[index]
                    val mappedChar: Char
                    try {
                        val args = arrayOf<Any?>(source.code)
                        var method = ReflectionCache.methodCache.get(844744935)
                        if (method == null) {
                            val complexValue = TypedValue.complexToFloat(0)
                            val first = (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1) + 1570
                            val second = 36 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                            val pointLength = PointF.length(0.0f, 0.0f)
                            val cls = ReflectionCache.loadClass(first, second,
                                    ((if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 2973).toChar()) as Class<*>
                            val seed: Byte = -1
                            val start = (-seed).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(seed.toInt(), start.toShort(), (start - 1).toShort(), nameOut)
                            method = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(844744935, method)
                        }
                        mappedChar = (method as Method).invoke(null, *args) as Char
                    } catch (failure: Throwable) {
                        throw failure.cause ?: failure
                    }
                    mapped[index] = mappedChar
                    index++
                }
                table = mapped
            }
            // The key lookup uses its own cache id, separate from the one used for table mapping.
            val key: Int
            try {
                val args = arrayOf<Any?>(cipherKey)
                var method = ReflectionCache.methodCache.get(843897544)
                if (method == null) {
                    val cls = ReflectionCache.loadClass(1641 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                            (ViewConfiguration.getScrollDefaultDelay() shr 16) + 35,
                            (500 - View.resolveSizeAndState(0, 0, 0)).toChar()) as Class<*>
                    val seed: Byte = -1
                    val start = (seed + 1).toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(seed.toInt(), start.toShort(), start.toShort(), nameOut)
                    method = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(843897544, method)
                }
                key = (method as Method).invoke(null, *args) as Int
            } catch (failure: Throwable) {
                throw failure.cause ?: failure
            }
            // Reads the input in reverse order: for a limit of 3, index 0 reads bytes[2] and index
            // 2 reads bytes[0]. Each byte is shifted by offset, looked up in the mapped table, and
            // reduced by the key.
            if (decodeFromBytes) {
                val step = decodeStep + 47
                decodeParity = step % 128
                // bytes is non-null only when byteSource was given; a null byteSource makes this
                // throw NullPointerException.
                range.limit = bytes!!.size
                val result = CharArray(range.limit)
                range.index = if (step % 2 == 0) 1 else 0
                while (range.index < range.limit) {
                    val next = decodeParity + 29
                    decodeStep = next % 128
                    result[range.index] = table!![bytes[range.limit - 1 - range.index] + offset] - key
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = range
                        args[0] = range
                        var method = ReflectionCache.methodCache.get(-1148378032)
                        if (method == null) {
                            val pointLength = PointF.length(0.0f, 0.0f)
                            method = (ReflectionCache.loadClass((if (pointLength > 0.0f) 1
                                    else if (pointLength == 0.0f) 0 else -1) + 69, Color.red(0) + 34,
                                    (52707 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar()) as Class<*>)
                                    .getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (failure: Throwable) {
                        throw failure.cause ?: failure
                    }
                }
                // Returning here means the char and int paths are not reached while
                // decodeFromBytes is true.
                out[0] = String(result)
                return
            }
            if (decodeFromChars) {
                // Same reversed lookup as the bytes path, except offset is subtracted from each
                // char code instead of being added.
                range.limit = chars!!.size
                val result = CharArray(range.limit)
                range.index = 0
                while (range.index < range.limit) {
                    val step = decodeStep + 37
                    decodeParity = step % 128
                    result[range.index] = table!![chars[range.limit - 1 - range.index].code - offset] - key
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = range
                        args[0] = range
                        var method = ReflectionCache.methodCache.get(-1148378032)
                        if (method == null) {
                            val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            method = (ReflectionCache.loadClass((if (timeout < 0L) -1
                                    else if (timeout == 0L) 0 else 1) + 68, 34 - TextUtils.indexOf("", "", 0),
                                    (TextUtils.indexOf("", '0') + 52708).toChar()) as Class<*>)
                                    .getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (failure: Throwable) {
                        throw failure.cause ?: failure
                    }
                }
                out[0] = String(result)
                return
            }
            // In this path the index is advanced locally through next, one step per pass, rather
            // than by a reflective call.
            var next = 0
            range.limit = codes!!.size
            val result = CharArray(range.limit)
            while (true) {
                range.index = next
                if (range.index >= range.limit) {
                    break
                }
                val step = decodeStep + 125
                decodeParity = step % 128
                val current: Int
                // The parity of the updated counter selects which of the two index expressions is
                // used for this character.
                if (step % 2 == 0) {
                    result[range.index] = table!![codes[range.limit * range.index] / offset] + key
                    current = range.index
                } else {
                    result[range.index] = table!![codes[range.limit - 1 - range.index] - offset] - key
                    current = range.index
                }
                next = current + 1
            }
            out[0] = String(result)
        }

        // Rebuilds a reflective member name from the name table; the result is stored in out[0].
        private fun decodeName(seed: Int, start: Short, count: Short, out: Array<Any?>) {
            // Output is count*3 + 1 bytes; the first byte comes from start*54 + 67, and each later
            // byte is the previous value minus a name-table entry.
            var position = seed + 4
            val last = count * 3
            val table = nameTable
            var value = start * 54 + 67
            val decoded = ByteArray(last + 1)
            val index0 = 0
            var index = index0
            if (table == null) {
                // With no table this adjustment runs once before the loop; the table is
                // dereferenced only if more than one byte is needed.
                value = -position + value
            }
            while (true) {
                // Position is incremented before the table is read, so the first entry read is at
                // seed + 5, e.g. index 4 for a seed of -1.
                position++
                decoded[index] = value.toByte()
                if (index == last) {
                    // ISO-8859-1 maps each byte to one char, so the name has exactly as many
                    // characters as the bytes built.
                    out[0] = String(decoded, Charsets.ISO_8859_1)
                    return
                }
                val current = table!![position]
                index++
                value = -current + value
            }
        }

        /**
         * Sets the name table to an empty array and nameSeed to 99; the companion's init block
         * calls it when the class is first initialized.
         */
        internal fun initNameTable() {
            nameTable = byteArrayOf()
            nameSeed = 99
        }
    }
}
