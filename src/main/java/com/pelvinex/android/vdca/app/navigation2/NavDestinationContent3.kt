/*
 * Renders a navigation destination that shows MerchantScreen inside an AnimatedContent scope. When
 * Compose tracing is active, it wraps that call in a trace event whose label comes from a string
 * decoder. The decoder resolves helper methods by reflection, caches them in
 * ReflectionCache.methodCache and decodes each character against a DecodeState4. The companion's
 * counters are read and rewritten on every entry and exit of invoke and Content, so the order of
 * those calls decides which branches run.
 */
package com.pelvinex.android.vdca.app.navigation2

import android.graphics.ImageFormat
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelvinex.android.vdca.app.navigation3.MerchantScreen
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import java.lang.reflect.Method
import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Lambda

/**
 * A four-argument function object passed as a composable destination's content; the three
 * constructor values are captured only to be forwarded to MerchantScreen.
 */
class NavDestinationContent3(
    private val navController: NavHostController,
    private val screenState: ItemModel,
    private val screenActions: PaymentViewModel
) : Lambda<Unit>(4), Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {

    /**
     * Delegates all rendering to Content and checks the shared counters before and after that
     * call, so each invocation also advances counterB.
     */
    override fun invoke(
        composable: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
        composer: Composer,
        arguments: Int,
    ) {
        // Worked trace of a first call with tracing on: counterA is 0, so before is 9 and counterB
        // becomes 9; Content's exit sets counterA to (9 + 39) % 128 = 48; after is then 57, which
        // is odd, so neither throw is reached.
        val before = counterA + 9
        counterB = before % 128
        val beforeParity = before % 2

        Content(composable, backStackEntry, composer, arguments)

        // The parity is captured before Content runs but tested only after it returns, so Content
        // always runs first.
        if (beforeParity == 0) {
            throw ArithmeticException("/ by zero")
        }
        // Reads counterA again because Content's exit branch can overwrite it while tracing is
        // active.
        val after = counterA + 9
        counterB = after % 128
        if (after % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    /**
     * State shared by every instance; the fields are plain vars with no synchronization, and each
     * call rewrites them as a read-modify-write.
     */
    companion object {
        /**
         * Masked with 5 to derive the name keys for the second reflected lookup; 139 and 5 gives
         * 1.
         */
        private var decryptSeed: Int = 0

        private var stateSlotA: Int = 0

        private var stateSlotB: Int = 0

        /**
         * Byte table read by decodeBytes after it has written its first output byte.
         */
        private var decryptKey: ByteArray? = null

        /**
         * XORed with a fixed constant to form the mask applied to every value the first reflected
         * helper returns.
         */
        private var decryptMask: Long = 0

        private var counterA: Int = 0

        private var counterB: Int = 0

        /**
         * Runs once when the companion is first touched, so the tables and counters are set before
         * any decode.
         */
        init {
            initDecryptTables()
            counterA = 0
            counterB = 1
            stateSlotA = 0
            stateSlotB = 1
            decryptMask = -8294717401161722313L
        }

        /**
         * Declared to return Nothing, so callers can write throw rethrow(...) and the compiler
         * treats the catch branch as ending there.
         */
        private fun rethrow(throwable: Throwable): Nothing {
            throw throwable
        }

        private fun initDecryptTables() {
            decryptKey = ByteArray(0)
            decryptSeed = 139
        }

        // Builds a short name from the key table; each byte is mapped to a char with a zero high byte.
        private fun decodeBytes(keyA: Byte, keyB: Short, keyC: Byte, result: Array<Any?>) {
            // index and counter start from offsets scaled by 3 from keyC and keyA; the output
            // holds 1 - 2 * keyB bytes.
            var index = 3 - keyC * 3
            var counter = 105 - keyA * 3
            val raw = decryptKey
            val length = 0 - keyB * 2

            val out = ByteArray(1 - keyB * 2)
            var writeIndex = 0

            // Without a table, the starting byte is taken from length and index instead of keyA.
            if (raw == null) {
                counter = length + (-index)
            }

            // Each pass writes a byte and then stops when writeIndex equals length; with keyB 0
            // the length is 0, so one byte is written and the loop returns before it reads the
            // table.
            while (true) {
                index += 1
                out[writeIndex] = counter.toByte()

                if (writeIndex == length) {
                    result[0] = String(out, Charsets.ISO_8859_1)
                    return
                }
                writeIndex += 1
                // Each later byte is the previous one minus the next table entry.
                counter += -raw!![index]
            }
        }

        // Decodes an obfuscated string through reflectively resolved helper methods.
        private fun decryptString(encoded: String, key: Int, outputRef: Array<Any?>) {
            // Advances stateSlotB on each call; with stateSlotA at 0, start is 53, which is odd,
            // so the throw is skipped.
            val start = stateSlotA + 53
            stateSlotB = start % 128
            if (start % 2 == 0) {
                throw NullPointerException()
            }

            // key seeds the state that every reflected helper call reads.
            val input = encoded.toCharArray()
            val state = DecodeState4()
            state.key = key

            val decoded = LongArray(input.size)
            state.index = 0

            // Nothing in this loop writes state.index; it ends only when the second reflected
            // helper moves it to the input length.
            while (state.index < input.size) {
                val index = state.index
                val charCode = input[state.index].code

                val value: Long = try {
                    // Looks up the cached helper by its integer key; on a miss, it resolves the
                    // class and method name once and then stores the Method.
                    var method = ReflectionCache.methodCache.get(-1316029800)
                    if (method == null) {
                        val owner = ReflectionCache.getClassName(
                            TextUtils.lastIndexOf("", '0', 0) + 313,
                            ExpandableListView.getPackedPositionType(0L) + 34,
                            (27612 - (ViewConfiguration.getTouchSlop() shr 8)).toChar()
                        ) as Class<*>
                        val nameA: Byte = 0
                        val nameB: Byte = nameA
                        val name = arrayOfNulls<Any?>(1)
                        // All three keys are 0 here, so the name is a single byte.
                        decodeBytes(nameA, nameB.toShort(), nameB, name)
                        method = owner.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                        )
                        ReflectionCache.methodCache.put(-1316029800, method)
                    }
                    (method as Method).invoke(null, charCode, state, state) as Long
                } catch (error: Throwable) {
                    // Reflection wraps failures in InvocationTargetException; rethrowing the cause
                    // passes the helper's own exception to the caller.
                    throw rethrow(error.cause ?: error)
                }

                // The index is copied before the helpers run, so the result goes to the slot of
                // the character just read.
                decoded[index] = value xor (decryptMask xor 0x9c04dede05516d4L)

                try {
                    var method = ReflectionCache.methodCache.get(-1786619497)
                    if (method == null) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val owner = ReflectionCache.getClassName(
                            (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 1854,
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 35,
                            ((ViewConfiguration.getPressedStateDuration() shr 16) + 27146).toChar()
                        ) as Class<*>
                        // nameA is 1 and nameB is 0, so decodeBytes again returns a one-byte name.
                        val nameA = (decryptSeed and 5).toByte()
                        val nameB = (nameA - 1).toByte()
                        val name = arrayOfNulls<Any?>(1)
                        decodeBytes(nameA, nameB.toShort(), nameB, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (error: Throwable) {
                    throw rethrow(error.cause ?: error)
                }
            }

            // A second pass turns each Long into a char by keeping its low 16 bits, and advances
            // with the same cached helper.
            val output = CharArray(decoded.size)
            state.index = 0
            // With stateSlotB at 53, this sets stateSlotA to 20.
            stateSlotA = (stateSlotB + 95) % 128

            while (state.index < input.size) {
                val step = stateSlotB + 85
                stateSlotA = step % 128

                // The odd branch writes one char, advances the state and then throws, so only the
                // even branch can finish the loop.
                if (step % 2 != 0) {
                    output[state.index] = decoded[state.index].toInt().toChar()

                    try {
                        var method = ReflectionCache.methodCache.get(-1786619497)
                        if (method == null) {
                            val owner = ReflectionCache.getClassName(
                                1855 - TextUtils.indexOf("", ""),
                                35 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                                (KeyEvent.getModifierMetaStateMask().toByte() + 27147).toChar()
                            ) as Class<*>
                            val nameA = (decryptSeed and 5).toByte()
                            val nameB = (nameA - 1).toByte()
                            val name = arrayOfNulls<Any?>(1)
                            decodeBytes(nameA, nameB.toShort(), nameB, name)
                            method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1786619497, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (error: Throwable) {
                        throw rethrow(error.cause ?: error)
                    }
                    throw NullPointerException()
                }

                // A character is written before the helper advances state.index, so the char at
                // the current position is the one stored.
                output[state.index] = decoded[state.index].toInt().toChar()

                try {
                    var method = ReflectionCache.methodCache.get(-1786619497)
                    if (method == null) {
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val owner = ReflectionCache.getClassName(
                            1854 - ImageFormat.getBitsPerPixel(0),
                            (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) + 34,
                            (27146 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar()
                        ) as Class<*>
                        val nameA = (decryptSeed and 5).toByte()
                        val nameB = (nameA - 1).toByte()
                        val name = arrayOfNulls<Any?>(1)
                        decodeBytes(nameA, nameB.toShort(), nameB, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (error: Throwable) {
                    throw rethrow(error.cause ?: error)
                }
            }

            // The result goes out through the single-slot array, the same out-parameter form that
            // decodeBytes uses.
            outputRef[0] = String(output)
        }
    }

    /**
     * Opens a trace section when tracing is active, calls MerchantScreen with the captured values
     * and closes the section after it.
     */
    fun Content(
        composable: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
        composer: Composer,
        arguments: Int
    ) {
        if (isTraceInProgress()) {
            val entry = counterA + 19
            counterB = entry % 128
            val trace: String

            // Both branches decode the same input and differ only in how the key is computed.
            if (entry % 2 == 0) {
                val codeSeed = 24182 shr (ViewConfiguration.getFadingEdgeLength() / 109)
                val output = arrayOfNulls<Any?>(1)
                decryptString("", codeSeed, output)
                // Interning makes repeated labels share one String instance.
                trace = (output[0] as String).intern()
            } else {
                val codeSeed = (ViewConfiguration.getFadingEdgeLength() shr 16) + 9629
                val output = arrayOfNulls<Any?>(1)
                decryptString("", codeSeed, output)
                trace = (output[0] as String).intern()
            }

            // Starts the trace event that the matching traceEventEnd below closes.
            traceEventStart(124703970, arguments, -1, trace)
        }

        (@Composable { MerchantScreen(navController, screenState, screenActions) } as (Composer, Int) -> Unit)(composer, 584)

        // Checks tracing again; each branch calls traceEventEnd before anything else, so the
        // started event is closed on both paths.
        if (isTraceInProgress()) {
            val exit = counterB + 39
            counterA = exit % 128

            // With counterB at 9 from invoke, exit is 48, so counterA becomes 48 and the even path
            // runs.
            if (exit % 2 != 0) {
                traceEventEnd()
                throw NullPointerException()
            }
            traceEventEnd()
        }
    }
}
