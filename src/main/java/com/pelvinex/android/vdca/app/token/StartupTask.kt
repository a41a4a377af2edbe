package com.pelvinex.android.vdca.app.token

import android.graphics.Color
import android.media.AudioTrack
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.crypto4.DeviceInfo2
import com.pelvinex.android.vdca.app.keys.WalletCallback
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexRange
import java.lang.reflect.Method

internal class StartupTask(private val session: DeviceInfo2, private val syncer: WalletCallback) {

    suspend fun runStartup() {
        val step = stepCounterB + 65
        stepCounterA = step % 128
        session.loadProperties()
        val offset = KeyEvent.getModifierMetaStateMask().toByte() + 128
        HttpLogger.log(decode(null, "", null, offset).intern())
        syncer.isReady()
    }

    companion object {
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
