package com.pelvinex.android.vdca.app.errorhandling

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.Observer
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import java.lang.reflect.Method
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.FunctionAdapter
import kotlin.math.sign
import kotlinx.coroutines.CoroutineExceptionHandler

class EnrollmentViewModel internal constructor() {

    // Last-resort handler for coroutine exceptions that were not handled inside the coroutine:
    // logs the exception and shows the generic error.
    class ExceptionReporter(key: CoroutineExceptionHandler.Key, private val viewModel: EnrollmentViewModel) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            ConsoleLogger.logWithStack(
                viewModel.logTag,
                decode(
                    ExpandableListView.getPackedPositionForChild(0, 0).sign + 167,
                    6 - TextUtils.getOffsetAfter("", 0),
                    true,
                    29 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                    ""
                ).intern(),
                exception
            )
            viewModel.showGenericError()
        }

        companion object {
            private const val CHAR_KEY = -109630800
            private val nameBytes: ByteArray? = byteArrayOf()

            // Decodes an encrypted string: shifts each char, transforms it through a reflectively
            // loaded method, then optionally rotates and reverses the result.
            private fun decode(shift: Int, rotation: Int, reverse: Boolean, length: Int, data: String?): String {
                try {
                    val chars = data?.toCharArray()
                    val state = DecodeState()
                    var out = CharArray(length)
                    state.index = 0
                    while (state.index < length) {
                        state.current = chars!![state.index]
                        out[state.index] = (shift + state.current.code).toChar()
                        val position = state.index
                        var transform = ReflectionCache.cache[191352537]
                        if (transform == null) {
                            val source = ReflectionCache.loadClass(
                                SystemClock.uptimeMillis().sign + 1854,
                                35 - View.getDefaultSize(0, 0),
                                (ViewConfiguration.getZoomControlsTimeout().sign + 27145).toChar()
                            ) as Class<*>
                            transform = source.getMethod(
                                decodeName(0, 1, 0),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache[191352537] = transform
                        }
                        out[position] = (transform as Method).invoke(null, out[position].code, CHAR_KEY) as Char
                        var advance = ReflectionCache.cache[-939326053]
                        if (advance == null) {
                            val source = ReflectionCache.loadClass(
                                1855 - (ViewConfiguration.getScrollBarSize() shr 8),
                                35 - KeyEvent.keyCodeFromString(""),
                                (27146 - Color.green(0)).toChar()
                            ) as Class<*>
                            advance = source.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                            ReflectionCache.cache[-939326053] = advance
                        }
                        (advance as Method).invoke(null, state, state)
                    }
                    if (rotation > 0) {
                        state.offset = rotation
                        val copy = CharArray(length)
                        System.arraycopy(out, 0, copy, 0, length)
                        System.arraycopy(copy, 0, out, length - state.offset, state.offset)
                        System.arraycopy(copy, state.offset, out, 0, length - state.offset)
                    }
                    if (reverse) {
                        val reversed = CharArray(length)
                        state.index = 0
                        while (state.index < length) {
                            reversed[state.index] = out[length - state.index - 1]
                            var advance = ReflectionCache.cache[-939326053]
                            if (advance == null) {
                                val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                                val source = ReflectionCache.loadClass(
                                    1855 - Gravity.getAbsoluteGravity(0, 0),
                                    ExpandableListView.getPackedPositionType(0L) + 35,
                                    (27147 - elapsedCpuTime.sign).toChar()
                                ) as Class<*>
                                advance = source.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                                ReflectionCache.cache[-939326053] = advance
                            }
                            (advance as Method).invoke(null, state, state)
                        }
                        out = reversed
                    }
                    return String(out)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // Builds a method name from the name byte table; each byte maps to the char with the same low byte.
            private fun decodeName(length: Int, step: Int, start: Short): String {
                var index = start * 2 + 4
                var value = 106 - step * 2
                val source = nameBytes
                val size = length * 2 + 1
                val out = ByteArray(size)
                var delta: Int
                var written: Int
                if (source == null) {
                    delta = size
                    written = 0
                } else {
                    out[0] = value.toByte()
                    written = 1
                    if (written == size) {
                        return String(out, Charsets.ISO_8859_1)
                    }
                    delta = source[index].toInt()
                }
                while (true) {
                    value -= delta
                    index++
                    out[written++] = value.toByte()
                    if (written == size) {
                        break
                    }
                    delta = source!![index].toInt()
                }
                return String(out, Charsets.ISO_8859_1)
            }
        }
    }

    // Observer backed by a function; equal to any observer adapter wrapping the same function.
    class FunctionObserver constructor(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
        override fun getFunctionDelegate(): Function<*> {
            return function
        }

        override fun equals(other: Any?): Boolean {
            return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
        }

        override fun hashCode(): Int {
            return getFunctionDelegate().hashCode()
        }

        override fun onChanged(t: Any?) {
            function.invoke(t)
        }
    }

}
