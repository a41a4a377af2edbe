package com.pelvinex.android.vdca.app.token

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import java.lang.reflect.Method

class StartupTask internal constructor() : Stoppable {
    companion object {
        private var keyTable: ByteArray? = byteArrayOf()
        private const val KEY_OFFSET = 36

        // Control-flow counters
        private var decodeCounter = 0
        private var decodeParity = 1
        private var callCounter = 0
        private var callParity = 1

        private val charKey = -109630728

        /**
         * Decodes [encoded] into [result] at index 0. Each character is shifted by [offset],
         * transformed and advanced through reflectively resolved helpers, then optionally
         * rotated by [rotation] and reversed.
         */
        private fun decodeString(
            offset: Int,
            rotation: Int,
            reverse: Boolean,
            length: Int,
            encoded: String?,
            result: Array<Any?>
        ) {
            var flow = decodeCounter
            decodeParity = (flow + 53) % 128
            val chars: CharArray?
            if (encoded != null) {
                flow += 121
                decodeParity = flow % 128
                if (flow % 2 == 0) {
                    encoded.toCharArray()
                    throw NullPointerException()
                }
                chars = encoded.toCharArray()
            } else {
                chars = null
            }
            val state = DecodeState()
            var built = CharArray(length)
            state.position = 0
            while (state.position < length) {
                state.currentChar = chars!![state.position]
                built[state.position] = (offset + state.currentChar.code).toChar()
                val index = state.position
                val current = built[index]
                built[index] = try {
                    var transform: Any? = ReflectionCache.methodCache.get(191352537)
                    if (transform == null) {
                        val owner = ReflectionCache.loadClass(
                            1855 - View.MeasureSpec.getSize(0),
                            TextUtils.getOffsetAfter("", 0) + 35,
                            (27146 - ExpandableListView.getPackedPositionGroup(0L)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        buildString(0, 0.toByte(), 1.toByte(), name)
                        transform = owner.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(191352537, transform)
                    }
                    (transform as Method).invoke(null, current.code, charKey) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                try {
                    var advance: Any? = ReflectionCache.methodCache.get(-939326053)
                    if (advance == null) {
                        val owner = ReflectionCache.loadClass(
                            1855 - ExpandableListView.getPackedPositionGroup(0L),
                            ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 36,
                            (Process.getElapsedCpuTime().compareTo(0L) + 27145).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        buildString(0, 0.toByte(), 0.toByte(), name)
                        advance = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-939326053, advance)
                    }
                    (advance as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            if (rotation > 0) {
                state.shift = rotation
                val copy = CharArray(length)
                System.arraycopy(built, 0, copy, 0, length)
                System.arraycopy(copy, 0, built, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, built, 0, length - state.shift)
            }
            if (reverse) {
                decodeCounter = (decodeParity + 63) % 128
                val reversed = CharArray(length)
                state.position = 0
                while (state.position < length) {
                    decodeCounter = (decodeParity + 11) % 128
                    reversed[state.position] = built[length - state.position - 1]
                    try {
                        var advance: Any? = ReflectionCache.methodCache.get(-939326053)
                        if (advance == null) {
                            val owner = ReflectionCache.loadClass(
                                1855 - (ViewConfiguration.getEdgeSlop() shr 16),
                                36 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
                                (Gravity.getAbsoluteGravity(0, 0) + 27146).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            buildString(0, 0.toByte(), 0.toByte(), name)
                            advance = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-939326053, advance)
                        }
                        (advance as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                decodeCounter = (decodeParity + 117) % 128
                built = reversed
            }
            val text = String(built)
            decodeParity = (decodeCounter + 45) % 128
            result[0] = text
        }

        // Builds a short name from the key table; each byte is the previous one minus the next table entry.
        private fun buildString(seed: Int, lengthByte: Byte, startByte: Byte, out: Array<Any?>) {
            val size = lengthByte * 2 + 1
            var keyIndex = 4 - seed * 4
            var value = 106 - startByte * 2
            val table = keyTable
            val bytes = ByteArray(size)
            run {
                var step: Int
                var filled: Int
                if (table == null) {
                    step = size
                    filled = 0
                } else {
                    bytes[0] = value.toByte()
                    filled = 1
                    if (filled == size) {
                        return@run
                    }
                    step = table[keyIndex].toInt()
                }
                while (true) {
                    value -= step
                    keyIndex++
                    bytes[filled++] = value.toByte()
                    if (filled == size) {
                        break
                    }
                    step = table!![keyIndex].toInt()
                }
            }
            out[0] = String(CharArray(size) { (bytes[it].toInt() and 0xff).toChar() })
        }
    }

    override suspend fun start() {
        val entry = callParity + 93
        callCounter = entry % 128
        if (entry % 2 != 0) {
            throw NullPointerException()
        }
        val exit = callParity + 97
        callCounter = exit % 128
        if (exit % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    override suspend fun stop() {
        val message = arrayOfNulls<Any>(1)
        decodeString(
            111 - Color.argb(0, 0, 0, 0),
            6 - Process.getElapsedCpuTime().compareTo(0L),
            true,
            27 - TextUtils.indexOf("", "", 0, 0),
            "",
            message
        )
        HttpLogger.log((message[0] as String).intern())
        AppStartup.sessionStore.clear()
    }
}
