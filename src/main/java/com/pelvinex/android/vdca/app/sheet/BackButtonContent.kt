/*
 * Draws the back icon button of a bottom sheet as a composable lambda. invoke hands off to
 * Content, which either skips the group or builds a ButtonUiState from a back drawable, an
 * accessibility string and a click action that does nothing, and draws it with MeIconButton,
 * wrapped in a trace section while tracing is on. The trace name comes from decode, which takes a
 * slice of the char table and runs it through a fixed series of char transforms, several done by
 * static methods looked up by reflection. decodeName builds those methods' names from the byte
 * table, and ReflectionCache keeps each found Method under a fixed key so later calls reuse it.
 */
package com.pelvinex.android.vdca.app.sheet

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.asStringValue
import java.lang.reflect.Method

/**
 * Serves as the (Composer, Int) -> Unit body that MeScreenComposables registers under key
 * -537877103. The counter and seed fields are shared mutable state, each updated modulo 128 as
 * calls pass through.
 */
internal object BackButtonContent : Function2<Composer, Int, Unit> {
    /**
     * decodeName subtracts this table's entries from its running value, and decode passes the
     * table's size to decodeName.
     */
    private var byteTable: ByteArray? = byteArrayOf()
    private var decodeCounter = 0
    private var decodeSeed = 1
    private var invokeCounter = 0
    private var invokeSeed = 1
    /**
     * When present, decode maps every char of this table before copying its slice, and leaves the
     * table itself unchanged.
     */
    private var charTable: CharArray? = charArrayOf()

    init {
        val step = invokeCounter + 79
        invokeSeed = step % 128
    }

    /**
     * Content receives changed exactly as Compose passed it, and the invoke counter and seed are
     * stepped modulo 128 before and after that call.
     */
    override fun invoke(composer: Composer, changed: Int) {
        val entry = invokeSeed + 121
        invokeCounter = entry % 128
        val entryParity = entry % 2
        Content(composer, changed)
        if (entryParity != 0) {
            throw NullPointerException()
        }
        val exit = invokeCounter + 15
        invokeSeed = exit % 128
        if (exit % 2 == 0) {
            throw NullPointerException()
        }
    }

    fun Content(composer: Composer, changed: Int) {
        // The changed bits masked with 0xb equal 2 when no argument changed, so if the composer
        // also allows skipping, the group is skipped and nothing is emitted. For example, changed
        // = 2 gives 2 and 0xb = 2.
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            val step = invokeCounter + 69
            invokeSeed = step % 128
        } else {
            if (isTraceInProgress()) {
                val step = invokeCounter + 81
                invokeSeed = step % 128
                // decode writes its result into slot 0 of this one-element array, which the trace
                // call then reads and interns.
                val traceName = arrayOfNulls<Any>(1)
                decode("", intArrayOf(), false, traceName)
                // The key matches the one MeScreenComposables registers this object under, and -1
                // is passed as the second dirty value.
                traceEventStart(-537877103, changed, -1, (traceName[0] as String).intern())
            }
            val label = "".asStringValue()
            val backIcon = R.drawable.ic_viva_back
            // The accessibility text is a resource reference wrapped as a StringValue, so it is
            // resolved from resources and not fixed here.
            val accessibilityLabel = StringValue.invoke(
                R.string.vfa_transaction_detail_bottomsheet_back_btn_accessibility
            )
            (@Composable { MeIconButton(
                ButtonUiState(
                    label = label,
                    contentDescription = accessibilityLabel,
                    iconResId = backIcon,
                    onClick = NoOpAction
                )) } as (Composer, Int) -> Unit)(
                composer,
                0
            )
            // Both the start and the end check isTraceInProgress, so a section is closed only in a
            // pass where tracing is on.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

    // Failures inside a block surface as their cause when there is one.
    private inline fun <T> unwrapping(block: () -> T): T =
        try {
            block()
        } catch (e: Throwable) {
            // Method.invoke wraps any exception thrown by the target in InvocationTargetException,
            // so rethrowing the cause lets callers see the original one. A Throwable with no cause
            // is rethrown unchanged.
            throw e.cause ?: e
        }

    // Decodes an encoded string from the char table into out[0].
    private fun decode(data: String?, params: IntArray, reverse: Boolean, out: Array<Any?>) {
        // An empty input returns an empty result before params is read, which is why Content can
        // pass an empty params array.
        if (data == "") { out[0] = ""; return }
        val bytes = data?.toByteArray(charset(""))
        val state = DecodeState2()
        // params must hold at least four ints: the start of the slice in the table, its length, a
        // shift taken off each char, and a left-rotation count.
        val start = params[0]
        val length = params[1]
        val shift = params[2]
        val rotation = params[3]
        var table = charTable
        // Each table char goes through a reflected static method that takes an int and returns a
        // Char. The results go into a new array, so charTable keeps its contents.
        if (table != null) {
            val mapped = CharArray(table.size)
            for (k in table.indices) {
                val source = table[k]
                mapped[k] = unwrapping {
                    // The Method is read from the shared cache. Only on a miss is its class
                    // loaded, its name built by decodeName, and the result stored.
                    var method: Any? = ReflectionCache.cache[-1806255874]
                    if (method == null) {
                        val target = ReflectionCache.loadClass(
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 1820,
                            35 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                            (TextUtils.lastIndexOf("", '0', 0, 0) + 1).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 1, 0, name)
                        method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.cache[-1806255874] = method
                    }
                    (method as Method).invoke(null, source.code) as Char
                }
            }
            val step = decodeSeed + 115
            decodeCounter = step % 128
            table = mapped
        }
        var chars = CharArray(length)
        // Throws if start + length runs past the end of the table.
        System.arraycopy(table, start, chars, 0, length)
        // With input bytes present, each position is decoded with the char decoded just before it,
        // so position i depends on all earlier outputs. The byte at each position picks which of
        // two reflected two-int methods is used.
        if (bytes != null) {
            val step = decodeSeed + 107
            decodeCounter = step % 128
            val decoded = CharArray(length)
            state.index = 0
            var previous = '\u0000'
            while (state.index < length) {
                val loopStep = decodeSeed + 79
                decodeCounter = loopStep % 128
                // A byte equal to 1 selects the method cached under 189005489. Any other value
                // selects the one cached under 1076509170.
                if (bytes[state.index].toInt() == 1) {
                    val branchStep = decodeCounter + 5
                    decodeSeed = branchStep % 128
                    val position = state.index
                    val current = chars[state.index]
                    decoded[position] = unwrapping {
                        var method: Any? = ReflectionCache.cache[189005489]
                        if (method == null) {
                            val target = ReflectionCache.loadClass(
                                1385 - TextUtils.indexOf("", '0', 0),
                                42 - View.getDefaultSize(0, 0),
                                ((ViewConfiguration.getScrollBarSize() shr 8) + 28911).toChar()
                            ) as Class<*>
                            // The byte table's size, truncated to a byte, gives both the base for
                            // decodeName and, less four, its half length.
                            val tableSize = byteTable!!.size.toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, tableSize, (tableSize - 4).toByte(), name)
                            method = target.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache[189005489] = method
                        }
                        (method as Method).invoke(null, current.code, previous.code) as Char
                    }
                } else {
                    val position = state.index
                    val current = chars[state.index]
                    decoded[position] = unwrapping {
                        var method: Any? = ReflectionCache.cache[1076509170]
                        if (method == null) {
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val classId = 1386 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
                            val nameLength = Color.argb(0, 0, 0, 0) + 42
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            val target = ReflectionCache.loadClass(
                                classId,
                                nameLength,
                                ((if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 28910).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 3, 0, name)
                            method = target.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache[1076509170] = method
                        }
                        (method as Method).invoke(null, current.code, previous.code) as Char
                    }
                }
                // previous carries the char just decoded into the call for the next position.
                previous = decoded[state.index]
                // Advances state.index
                unwrapping {
                    // The loop ends only because this reflected call, given state as both
                    // arguments, moves state.index forward.
                    var method: Any? = ReflectionCache.cache[1378882838]
                    if (method == null) {
                        val target = ReflectionCache.loadClass(
                            1317 - Color.green(0),
                            (KeyEvent.getMaxKeyCode() shr 16) + 34,
                            Color.blue(0).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        method = target.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache[1378882838] = method
                    }
                    (method as Method).invoke(null, state, state)
                }
            }
            chars = decoded
        }
        // Rotates left by rotation places. For example, length 5 and rotation 2 put rotated[0..1]
        // at chars[3..4] and rotated[2..4] at chars[0..2], turning abcde into cdeab. A rotation
        // larger than length makes split negative and the copy throws.
        if (rotation > 0) {
            val rotated = CharArray(length)
            System.arraycopy(chars, 0, rotated, 0, length)
            val split = length - rotation
            System.arraycopy(rotated, 0, chars, split, rotation)
            System.arraycopy(rotated, rotation, chars, 0, split)
        }
        // Reversal runs after rotation, so the two steps in this order give a different result
        // than in the opposite order.
        if (reverse) {
            val reversed = CharArray(length)
            state.index = 0
            while (state.index < length) {
                reversed[state.index] = chars[length - state.index - 1]
                state.index++
            }
            chars = reversed
        }
        // Each char code is lowered by the shift. For example, d with a shift of 3 becomes a.
        if (shift > 0) {
            state.index = 0
            val step = decodeCounter + 45
            decodeSeed = step % 128
            while (state.index < length) {
                chars[state.index] = chars[state.index] - params[2]
                state.index++
            }
        }
        out[0] = String(chars)
    }

    // Builds a name from the byte table into out[0].
    private fun decodeName(offset: Short, base: Byte, halfLength: Byte, out: Array<Any?>) {
        // value starts at 73 - base, and after each byte is written the next byteTable entry is
        // subtracted. The output has halfLength * 2 + 1 bytes, read from table index 4 - offset *
        // 4 onward. For example, with offset 0 and halfLength 2, five bytes are written and
        // indices 4 to 7 are read.
        var value = 73 - base
        val table = byteTable
        var position = 3 - offset * 4
        val last = halfLength * 2
        val result = ByteArray(last + 1)
        var written = 0
        if (table == null) {
            value += -last
        }
        while (true) {
            position++
            result[written] = value.toByte()
            val next = written + 1
            // The check comes after the write, so the byte at index last is stored before the loop
            // returns, and the table is read one time fewer than bytes are written.
            if (written == last) {
                // Each byte becomes the char with the same code.
                out[0] = String(result, Charsets.ISO_8859_1)
                return
            }
            value += -table!![position]
            written = next
        }
    }

    /**
     * Passed as the button's onClick. invoke only calls doNothing, so a tap on this button has no
     * effect here.
     */
    object NoOpAction : Function0<Unit> {
        override fun invoke() {
            doNothing()
        }

        fun doNothing() {
            // No operation
        }
    }
}
