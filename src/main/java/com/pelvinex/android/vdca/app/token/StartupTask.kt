package com.pelvinex.android.vdca.app.token

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.crypto4.DeviceInfo2
import com.pelvinex.android.vdca.app.keys.WalletCallback
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.app.util.IndexRange
import java.lang.reflect.Method

class StartupTask internal constructor(private val session: DeviceInfo2, private val syncer: WalletCallback) : Stoppable {

    suspend fun runStartup() {
        val step = stepCounterB + 65
        stepCounterA = step % 128
        session.loadProperties()
        val offset = KeyEvent.getModifierMetaStateMask().toByte() + 128
        HttpLogger.log(decode(null, "", null, offset).intern())
        syncer.isReady()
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

        private var encodedBytes: ByteArray? = byteArrayOf()
        private val nameSeed: Int = 172
        private var decodeCounterA: Int = 0
        private var decodeCounterB: Int = 1
        private var stepCounterA: Int = 0
        private var stepCounterB: Int = 1
        private var encodedChars: CharArray? = charArrayOf()
        private var key: Int = 1445548179
        private var useCharInput: Boolean = true
        private var useByteInput: Boolean = true

        // Decodes a string by reading the character table in reverse order of the given input.
        private fun decode(ints: IntArray?, bytesSource: String?, charsSource: String?, offset: Int): String {
            val step = decodeCounterB + 33
            decodeCounterA = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            val chars = charsSource?.toCharArray()
            if (bytesSource == "") return ""
            val bytes = bytesSource?.toByteArray(charset(""))
            val range = IndexRange()
            var table = encodedChars
            if (table != null) {
                val length = table.size
                val decoded = CharArray(length)
                var index = 0
                while (index < length) {
                    val loopStep = decodeCounterA + 73
                    decodeCounterB = loopStep % 128
                    if (loopStep % 2 == 0) {
                        val current = table[index]
                        val charValue: Char
                        try {
                            val args = arrayOf<Any?>(current.code)
                            var method: Any? = ReflectionCache.methodCache.get(844744935)
                            if (method == null) {
                                val type = ReflectionCache.findClass(
                                    ExpandableListView.getPackedPositionChild(0L) + 1571,
                                    (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 36,
                                    (2972 - android.os.Process.getGidForName("")).toChar()
                                ) as Class<*>
                                val first: Byte = -1
                                val second = (first + 1).toByte()
                                val name = decodeName(first.toShort(), second.toShort(), (second + 1).toByte())
                                method = type.getMethod(name, Integer.TYPE)
                                ReflectionCache.methodCache.put(844744935, method)
                            }
                            charValue = (method as Method).invoke(null, *args) as Char
                        } catch (thrown: Throwable) {
                            throw thrown.cause ?: thrown
                        }
                        decoded[index] = charValue
                        index = index ushr 1
                        continue
                    }
                    val current = table[index]
                    val charValue: Char
                    try {
                        val args = arrayOf<Any?>(current.code)
                        var method: Any? = ReflectionCache.methodCache.get(844744935)
                        if (method == null) {
                            val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                            val maxVolume = AudioTrack.getMaxVolume()
                            val type = ReflectionCache.findClass(
                                (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 1569,
                                (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 35,
                                (TextUtils.lastIndexOf("", '0', 0) + 2974).toChar()
                            ) as Class<*>
                            val first: Byte = -1
                            val second = (first + 1).toByte()
                            val name = decodeName(first.toShort(), second.toShort(), (second + 1).toByte())
                            method = type.getMethod(name, Integer.TYPE)
                            ReflectionCache.methodCache.put(844744935, method)
                        }
                        charValue = (method as Method).invoke(null, *args) as Char
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                    decoded[index] = charValue
                    index++
                }
                table = decoded
            }
            val keyValue: Int
            try {
                val args = arrayOf<Any?>(key)
                var method: Any? = ReflectionCache.methodCache.get(843897544)
                if (method == null) {
                    val first = 1641 - TextUtils.getTrimmedLength("")
                    val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                    val type = ReflectionCache.findClass(
                        first,
                        (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 34,
                        (View.MeasureSpec.getSize(0) + 500).toChar()
                    ) as Class<*>
                    val firstByte: Byte = -1
                    val second = (firstByte + 1).toByte()
                    val name = decodeName(firstByte.toShort(), second.toShort(), second)
                    method = type.getMethod(name, Integer.TYPE)
                    ReflectionCache.methodCache.put(843897544, method)
                }
                keyValue = (method as Method).invoke(null, *args) as Int
            } catch (thrown: Throwable) {
                throw thrown.cause ?: thrown
            }
            if (useByteInput) {
                range.limit = bytes!!.size
                val decoded = CharArray(range.limit)
                range.index = 0
                while (range.index < range.limit) {
                    decoded[range.index] = (table!![bytes[range.limit - 1 - range.index] + offset].code - keyValue).toChar()
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = range
                        args[0] = range
                        var method: Any? = ReflectionCache.methodCache.get(-1148378032)
                        if (method == null) {
                            method = (ReflectionCache.findClass(
                                ExpandableListView.getPackedPositionGroup(0L) + 69,
                                34 - KeyEvent.getDeadChar(0, 0),
                                ((ViewConfiguration.getTapTimeout() shr 16) + 52707).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                }
                return String(decoded)
            }
            if (useCharInput) {
                range.limit = chars!!.size
                val decoded = CharArray(range.limit)
                range.index = 0
                while (range.index < range.limit) {
                    decoded[range.index] = (table!![chars[range.limit - 1 - range.index].code - offset].code - keyValue).toChar()
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = range
                        args[0] = range
                        var method: Any? = ReflectionCache.methodCache.get(-1148378032)
                        if (method == null) {
                            val first = (ViewConfiguration.getScrollBarSize() shr 8) + 69
                            val minVolume = AudioTrack.getMinVolume()
                            method = (ReflectionCache.findClass(
                                first,
                                (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 34,
                                (Color.red(0) + 52707).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                }
                return String(decoded)
            }
            range.limit = ints!!.size
            val decoded = CharArray(range.limit)
            range.index = 0
            val finalStep = decodeCounterA + 87
            decodeCounterB = finalStep % 128
            while (range.index < range.limit) {
                decoded[range.index] = (table!![ints[range.limit - 1 - range.index] - offset].code - keyValue).toChar()
                range.index++
            }
            return String(decoded)
        }

        // Builds a name from a running sum over the encoded byte table.
        private fun decodeName(start: Short, count: Short, seed: Byte): String {
            val source = encodedBytes
            var value = seed * 54 + 67
            var index = start + 4
            val last = count * 4
            val out = ByteArray(last + 1)
            var position = -1
            if (source == null) {
                value = index + last
            }
            while (true) {
                position++
                out[position] = value.toByte()
                index++
                if (position == last) return java.lang.String(out, 0).toString()
                value += source!![index]
            }
        }
    }
}
