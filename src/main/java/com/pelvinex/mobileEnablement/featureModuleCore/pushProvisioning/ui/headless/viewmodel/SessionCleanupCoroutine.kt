/*
 * Runs a one-shot coroutine step that reports an API error to the current provisioning flow, if
 * one is held, and then marks the view model as having a pending return and signals its navigation
 * events. The typed invoke builds a fresh instance through create and runs invokeSuspend at once
 * with a successful Unit result, so the body never suspends. The companion keeps counters modulo
 * 128 that every instance shares. It also holds tables that decodeString and decodeName use to
 * build the error message and to find helper methods by reflection, caching each Method in
 * ReflectionCache under a fixed integer key.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.ui.headless.viewmodel

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflection.ReflectionCache
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.android.vdca.app.weakref.ProvisioningFlow
import com.pelvinex.android.vdca.app.weakref.WeakRefHolder
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode
import java.lang.reflect.Method
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that reports an API error to the active provisioning flow
 * and then closes the session of the view model.
 */
internal class SessionCleanupCoroutine(
    @JvmField internal val viewModel: HeadlessViewModel,
    continuation: Continuation<in SessionCleanupCoroutine>?
) : SuspendLambda(2, continuation as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    /**
     * State-machine label. Only 0 runs the reporting body; any other value goes to building a
     * message and throwing IllegalStateException.
     */
    @JvmField
    internal var label = 0

    /**
     * Produces Unit directly instead of a suspension marker, so the caller gets the final result
     * from this single call.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Updates the shared companion counters, kept in 0..127 by % 128. Other methods read them
        // to choose a branch, but they do not affect the result here.
        val step = invokeStep + 91
        invokeTick = step % 128
        if (label == 0) {
            // Rethrows if the resume value carries a failure, so a failed start stops before
            // anything is reported or flagged.
            result.getOrThrow()
            // The flow may be absent. In that case the report is skipped, but the flag and the
            // navigation signal below still happen.
            val flow = WeakRefHolder.getRef().get() as ProvisioningFlow?
            if (flow != null) {
                val nextStep = invokeStep + 29
                invokeTick = nextStep % 128
                // Reports ErrorCode.ApiError with the view model's stored error details and null
                // as the third argument.
                flow.onProvisionComplete(ErrorCode.ApiError, viewModel.errorDetails, null)
            }
            // Set before the signal, so an observer that reads the flag when signalled already
            // sees it as true.
            viewModel.hasPendingReturn = true
            viewModel.getNavigationEvents.signal()
            return Unit
        }
        // For an empty string with no requested modes, getCapsMode returns 0, so length is 47.
        // getAbsoluteGravity(0, 0) returns 0, so shift is 85.
        val length = TextUtils.getCapsMode("", 0, 0) + 47
        val shift = (Gravity.getAbsoluteGravity(0, 0) + 85).toByte()
        val out = arrayOfNulls<Any>(1)
        decodeString(length, "", shift, out)
        // Interned so that equal messages share one String instance.
        val message = (out[0] as String).intern()
        throw IllegalStateException(message)
    }

    /**
     * Generic Function2 entry point. It casts its arguments to a CoroutineScope and a Continuation
     * and forwards them to the typed overload.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val step = invokeTick + 91
        invokeStep = step % 128
        val parity = step % 2
        val scope = p1 as CoroutineScope
        val continuation = p2 as Continuation<Unit>
        if (parity == 0) {
            invoke(scope, continuation)
            throw NullPointerException()
        }
        val value = invoke(scope, continuation)
        val nextStep = invokeTick + 111
        invokeStep = nextStep % 128
        return value
    }

    /**
     * Each call goes through create, so it works on a new instance whose label is 0 and never
     * resumes an earlier one.
     */
    fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        val step = invokeTick + 95
        invokeStep = step % 128
        val parity = step % 2
        val value = (create(scope, continuation) as SessionCleanupCoroutine).invokeSuspend(Result.success(Unit))
        if (parity == 0) {
            throw ArithmeticException("/ by zero")
        }
        val nextStep = invokeTick + 37
        invokeStep = nextStep % 128
        return value
    }

    /**
     * The scope argument is ignored. The new instance keeps the same view model and uses
     * completion as its parent continuation.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val continuation: Continuation<Unit> =
            SessionCleanupCoroutine(viewModel, completion as Continuation<in SessionCleanupCoroutine>)
        val step = invokeTick + 87
        invokeStep = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return continuation
    }

    /**
     * State held here is shared by every instance and every call, not kept per coroutine.
     */
    companion object {
        /**
         * Source of the running sums that decodeName adds up. initNameTable fills it before any
         * decode runs.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0
        private var decoderTick = 0
        private var decoderStep = 1
        private var invokeTick = 0
        private var invokeStep = 1
        /**
         * Character grid used by decodeString, mapped character by character before use. An empty
         * grid maps to an empty grid.
         */
        private var alphabet: CharArray? = charArrayOf()
        /**
         * Passed through the same reflective char mapping as the grid. The code of the result is
         * the grid width that turns a row and column into a cell index.
         */
        private var gridKey = '\uf4eb'

        init {
            initNameTable()
        }

        /** Decodes an obfuscated string with a two-character substitution grid and an XOR mask. */
        private fun decodeString(length: Int, encoded: String?, shift: Byte, out: Array<Any?>) {
            // Stays null when encoded is null. The pair and tail steps below read it with !!.
            val chars: CharArray?
            if (encoded != null) {
                val step = decoderStep + 69
                decoderTick = step % 128
                chars = encoded.toCharArray()
            } else {
                chars = null
            }
            // Passed by reference into the reflective helpers. The pair loop then reads its row
            // and column fields to choose between the cases.
            val state = CipherState()
            var grid: CharArray? = alphabet
            // Builds a new grid by sending each character through a reflective char-to-char
            // method, then replaces the grid reference with the mapped copy.
            if (grid != null) {
                val size = grid.size
                val mapped = CharArray(size)
                var index = 0
                while (index < size) {
                    val step = decoderStep + 79
                    decoderTick = step % 128
                    if (step % 2 != 0) {
                        val charValue = try {
                            val args = arrayOf<Any?>(grid[index].code)
                            // The Method is resolved on the first miss and stored under the same
                            // key, so later characters reuse it without looking up the class
                            // again.
                            var method: Any? = ReflectionCache.methods.get(-1245877677)
                            if (method == null) {
                                val minVolume = AudioTrack.getMinVolume()
                                // Loads the helper class from integer and char arguments computed
                                // from platform calls with fixed inputs.
                                val cls = ReflectionCache.loadClass(
                                    935 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                    35 - KeyEvent.normalizeMetaState(0),
                                    Color.argb(0, 0, 0, 0).toChar()
                                ) as Class<*>
                                val seed = 0.toByte()
                                val offset = seed
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(seed.toInt(), offset.toInt(), offset.toInt(), nameOut)
                                // The helper is looked up as a method taking one primitive int,
                                // matching the single char code passed in args.
                                method = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methods.put(-1245877677, method)
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            // Reflective calls wrap thrown exceptions. Rethrowing the cause lets
                            // callers see the helper's own exception.
                            throw e.cause ?: e
                        }
                        mapped[index] = charValue
                        continue
                    }
                    val charValue = try {
                        val args = arrayOf<Any?>(grid[index].code)
                        var method: Any? = ReflectionCache.methods.get(-1245877677)
                        if (method == null) {
                            val first = (ViewConfiguration.getWindowTouchSlop() shr 8) + 935
                            val second = 34 - ImageFormat.getBitsPerPixel(0)
                            val length1 = PointF.length(0.0f, 0.0f)
                            val cls = ReflectionCache.loadClass(
                                first, second,
                                (if (length1 > 0.0f) 1 else if (length1 == 0.0f) 0 else -1).toChar()
                            ) as Class<*>
                            val seed = 0.toByte()
                            val offset = seed
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(seed.toInt(), offset.toInt(), offset.toInt(), nameOut)
                            method = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(-1245877677, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mapped[index] = charValue
                    index++
                }
                grid = mapped
            }
            // The key character goes through the same cached mapping method as the grid entries.
            val keyChar = gridKey
            val key = try {
                val args = arrayOf<Any?>(keyChar.code)
                var method: Any? = ReflectionCache.methods.get(-1245877677)
                if (method == null) {
                    val cls = ReflectionCache.loadClass(
                        Gravity.getAbsoluteGravity(0, 0) + 935,
                        TextUtils.lastIndexOf("", '0', 0) + 36,
                        (Process.myPid() shr 22).toChar()
                    ) as Class<*>
                    val seed = 0.toByte()
                    val offset = seed
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(seed.toInt(), offset.toInt(), offset.toInt(), nameOut)
                    method = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methods.put(-1245877677, method)
                }
                (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Pairs are decoded two at a time. With an odd length, the last character has no
            // partner and is only shifted. For example, with length 5, pairEnd is 4: index 4 is
            // shifted, and pairs 0-1 and 2-3 go through the grid.
            val decoded = CharArray(length)
            val pairEnd: Int
            if (length % 2 != 0) {
                pairEnd = length - 1
                decoded[pairEnd] = (chars!![pairEnd].code - shift).toChar()
            } else {
                pairEnd = length
            }
            // Needs at least one full pair. Lengths 0 and 1 skip straight to the XOR pass.
            if (pairEnd > 1) {
                val step = decoderTick + 125
                decoderStep = step % 128
                state.index = 0
                while (state.index < pairEnd) {
                    state.first = chars!![state.index]
                    state.second = chars[state.index + 1]
                    // A pair of identical characters does not use the grid. Both characters are
                    // just lowered by shift.
                    if (state.first == state.second) {
                        decoded[state.index] = (state.first.code - shift).toChar()
                        decoded[state.index + 1] = (state.second.code - shift).toChar()
                    } else {
                        // Asks a second reflective helper, cached under key 811414467, for a
                        // column. The result is compared with the second character's column to
                        // choose the case.
                        val column = try {
                            val args = arrayOf<Any?>(
                                state, state, key.code, state, state, key.code, state,
                                state, key.code, state, state, key.code, state
                            )
                            var method: Any? = ReflectionCache.methods.get(811414467)
                            if (method == null) {
                                val cls = ReflectionCache.loadClass(
                                    (ViewConfiguration.getScrollDefaultDelay() shr 16) + 449,
                                    42 - TextUtils.indexOf("", "", 0),
                                    (21036 - View.getDefaultSize(0, 0)).toChar()
                                ) as Class<*>
                                // With nameSeed 39, the mask gives 39 and 0xb = 3, so seed is 3
                                // and offset is 0.
                                val seed = (nameSeed and 0xb).toByte()
                                val offset = (seed - 3).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(seed.toInt(), offset.toInt(), offset.toInt(), nameOut)
                                method = cls.getMethod(
                                    nameOut[0] as String, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java
                                )
                                ReflectionCache.methods.put(811414467, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Same column. The first cell comes from a third helper, and the second
                        // cell is computed directly as row times width plus column.
                        if (column == state.secondColumn) {
                            val firstCell = try {
                                val args = arrayOf<Any?>(
                                    state, state, key.code, key.code, state, state,
                                    key.code, key.code, state, key.code, state
                                )
                                var method: Any? = ReflectionCache.methods.get(-2055731456)
                                if (method == null) {
                                    val actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                    val cls = ReflectionCache.loadClass(
                                        (if (actionKeyTimeout < 0L) -1 else if (actionKeyTimeout == 0L) 0 else 1) + 1534,
                                        (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 35,
                                        (ExpandableListView.getPackedPositionChild(0L) + 1).toChar()
                                    ) as Class<*>
                                    // The seed is the current size of the name table, which is 0
                                    // after initNameTable.
                                    val seed = nameBytes!!.size.toByte()
                                    val offset = (seed - 4).toByte()
                                    val nameOut = arrayOfNulls<Any>(1)
                                    decodeName(seed.toInt(), offset.toInt(), offset.toInt(), nameOut)
                                    method = cls.getMethod(
                                        nameOut[0] as String, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java,
                                        Int::class.javaPrimitiveType, Any::class.java
                                    )
                                    ReflectionCache.methods.put(-2055731456, method)
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondCell = state.secondRow * key.code + state.secondColumn
                            decoded[state.index] = grid!![firstCell]
                            decoded[state.index + 1] = grid[secondCell]
                        } else if (state.firstRow == state.secondRow) {
                            val nextStep = decoderTick + 91
                            decoderStep = nextStep % 128
                            state.firstColumn = (state.firstColumn + key.code - 1) % key.code
                            state.secondColumn = (state.secondColumn + key.code - 1) % key.code
                            val firstCell = state.firstRow * key.code + state.firstColumn
                            val secondCell = state.secondRow * key.code + state.secondColumn
                            decoded[state.index] = grid!![firstCell]
                            decoded[state.index + 1] = grid[secondCell]
                        } else {
                            val firstCell = state.firstRow * key.code + state.secondColumn
                            val secondCell = state.secondRow * key.code + state.firstColumn
                            decoded[state.index] = grid!![firstCell]
                            decoded[state.index + 1] = grid[secondCell]
                        }
                    }
                    // Moves to the next pair. The loop ends at pairEnd, so a pair never reads past
                    // an odd tail.
                    state.index += 2
                }
            }
            // The final mask applies to every output character, including the odd tail and
            // identical pairs, after the grid step.
            for (i in 0 until length) {
                decoded[i] = (decoded[i].code xor 0x359a).toChar()
            }
            out[0] = String(decoded)
        }

        /** Builds a reflective method name from the running sums of the name table. */
        private fun decodeName(seed: Int, offset: Int, count: Int, out: Array<Any?>) {
            // The first output byte is seed*2+103. Each later byte adds the next table entry to a
            // running sum, reading from offset*2+4. The output holds count*3+1 bytes, so count 0
            // yields one byte with value 103.
            var value = seed * 2 + 103
            val source = nameBytes
            var position = offset * 2 + 4
            val size = count * 3 + 1
            val bytes = ByteArray(size)
            var index: Int
            // Without a table, the start value is raised by the starting position and the read
            // position moves one step ahead.
            if (source == null) {
                val previous = position
                position++
                value += previous
                index = 0
            } else {
                index = 0
            }
            while (true) {
                bytes[index] = value.toByte()
                // Returns as soon as size bytes are written, so a size of 1 never touches the
                // table.
                if (++index == size) {
                    // The high-byte String constructor with 0 maps each byte to a char in 0..255
                    // rather than using a charset decode.
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                val next = source!![position]
                position++
                value = next + value
            }
        }

        /**
         * Resets the name table to empty and nameSeed to 39. The companion init calls this before
         * any decoding.
         */
        internal fun initNameTable() {
            nameBytes = byteArrayOf()
            nameSeed = 39
        }
    }
}
