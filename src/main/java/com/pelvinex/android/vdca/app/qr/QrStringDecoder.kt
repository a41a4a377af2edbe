package com.pelvinex.android.vdca.app.qr

import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

class QrStringDecoder : PhoneFormatter {

    override fun onTextChanged(s: String, start: Int, before: Int, count: Int) {
        val first = flowState + 69
        flowCounter = first % 128
        val second = flowState + 103
        flowCounter = second % 128
    }

    override fun format(s: String): String {
        val first = flowState + 27
        flowCounter = first % 128
        val result = rebuildString(stripPattern(s))
        val second = flowState + 109
        flowCounter = second % 128
        return result
    }

    override fun clampCursor(s: String, cursor: Int): Int {
        val step = flowCounter + 67
        flowState = step % 128
        // The compared value depends on the parity of the flow counter
        val trigger = if (step % 2 == 0) 54 else 6
        if (cursor != trigger) {
            val next = flowCounter + 121
            flowState = next % 128
            return cursor
        }
        val length = s.length
        val next = flowCounter + 85
        flowState = next % 128
        return length
    }

    private fun stripPattern(s: String): String {
        val minVolume = AudioTrack.getMinVolume()
        val start = -47 - (if (minVolume > 0f) 1 else if (minVolume == 0f) 0 else -1)
        val packed = ExpandableListView.getPackedPositionForChild(0, 0)
        val mask = ((if (packed < 0L) -1 else if (packed == 0L) 0 else 1) + 1).toByte()
        val complex = TypedValue.complexToFloat(0)
        val lengthArg = (if (complex > 0f) 1 else if (complex == 0f) 0 else -1) - 1547358074
        val shift = (ViewConfiguration.getTapTimeout() shr 16).toShort()
        val pointLength = PointF.length(0f, 0f)
        val offset = -1186984342 - (if (pointLength > 0f) 1 else if (pointLength == 0f) 0 else -1)
        val out = arrayOfNulls<Any>(1)
        decodeString(start, mask, lengthArg, shift, offset, out)
        val pattern = (out[0] as String).ifEmpty { AppContext.getContext().getString(R.string.card_input_strip_pattern) }.intern()
        val result = Regex(pattern).replace(s, "")
        val step = flowCounter + 95
        flowState = step % 128
        return result
    }

    private fun rebuildString(s: String): String {
        val sb = StringBuilder()
        val first = flowCounter + 33
        flowState = first % 128
        var pos = 0
        var i = 0
        while (i < s.length) {
            val step = flowState + 41
            flowCounter = step % 128
            val next = if (step % 2 != 0) pos + 12 else pos + 1
            sb.append(s[i])
            if (pos == 4 && pos != s.length - 1) {
                val start = -47 - ExpandableListView.getPackedPositionGroup(0L)
                val mask = (TextUtils.indexOf("", '0', 0) + 1).toByte()
                val lengthArg = -1547358120 - (ViewConfiguration.getTapTimeout() shr 16)
                val shift = (Process.myTid() shr 22).toShort()
                val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                val offset = -1186984340 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1)
                val out = arrayOfNulls<Any>(1)
                decodeString(start, mask, lengthArg, shift, offset, out)
                sb.append((out[0] as String).ifEmpty { AppContext.getContext().getString(R.string.card_number_separator) }.intern())
            }
            pos = next
            i++
        }
        return sb.toString()
    }

    companion object {
        // Same bit pattern as 0xc96f82edaf51df83
        private const val XOR_KEY = -0x36907d1250ae207dL

        private var nameBytes: ByteArray? = byteArrayOf()
        private var nameSeed = 199
        private var shortTable: ShortArray? = null
        private var decodeCounter = 0
        private var decodeState = 1
        private var flowCounter = 0
        private var flowState = 1
        private var indexSeed = -370266603
        private var lengthSeed = -1353588819
        private var charSeed = -211087274
        private var byteTable: ByteArray? = byteArrayOf()

        // Builds a string from the encoded tables, resolving helper methods by reflection
        @JvmStatic
        private fun decodeString(start: Int, mask: Byte, lengthArg: Int, shift: Short, offset: Int, out: Array<Any?>) {
            if (byteTable!!.isEmpty()) { out[0] = ""; return }
            val slot = CharSlot()
            val builder = StringBuilder()
            val startSeed = lengthSeed
            var length: Int
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = startSeed
                args[0] = start
                var method = ReflectionCache.cache[846770629]
                if (method == null) {
                    val classId = KeyEvent.getDeadChar(0, 0) + 935
                    val pointLength = PointF.length(0f, 0f)
                    val owner = ReflectionCache.loadClass(
                        classId,
                        (if (pointLength > 0f) 1 else if (pointLength == 0f) 0 else -1) + 35,
                        View.resolveSize(0, 0).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 0, name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.cache[846770629] = method
                }
                length = (method as Method).invoke(null, *args) as Int
            } catch (t: Throwable) {
                throw t.cause ?: t
            }

            val adjust: Int
            if (length == -1) {
                val step = decodeCounter + 37
                decodeState = step % 128
                adjust = 1
            } else {
                adjust = 0
            }
            if (adjust != 0) {
                val step = decodeCounter + 125
                decodeState = step % 128
                if (step % 2 == 0) {
                    throw NullPointerException()
                }
                var decoded = byteTable
                if (decoded != null) {
                    val size = decoded.size
                    val converted = ByteArray(size)
                    for (k in 0 until size) {
                        val inner = decodeState + 67
                        decodeCounter = inner % 128
                        val value = decoded[k]
                        val result: Byte
                        try {
                            val args = arrayOf<Any?>(value.toInt())
                            var method = ReflectionCache.cache[-1246920362]
                            if (method == null) {
                                val owner: Class<*>
                                if (inner % 2 != 0) {
                                    val classId = 935 - TextUtils.indexOf("", "")
                                    val pointLength = PointF.length(0f, 0f)
                                    owner = ReflectionCache.loadClass(
                                        classId,
                                        (if (pointLength > 0f) 1 else if (pointLength == 0f) 0 else -1) + 35,
                                        (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar()
                                    ) as Class<*>
                                } else {
                                    val elapsed = SystemClock.elapsedRealtime()
                                    val friction = ViewConfiguration.getScrollFriction()
                                    owner = ReflectionCache.loadClass(
                                        (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1) + 934,
                                        (if (friction > 0f) 1 else if (friction == 0f) 0 else -1) + 34,
                                        (AndroidCharacter.getMirror('0').code - 48).toChar()
                                    ) as Class<*>
                                }
                                val name = arrayOfNulls<Any>(1)
                                decodeName(0, 1, 0, name)
                                method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.cache[-1246920362] = method
                            }
                            result = (method as Method).invoke(null, *args) as Byte
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        converted[k] = result
                    }
                    decoded = converted
                }
                if (decoded != null) {
                    val inner = decodeCounter + 41
                    decodeState = inner % 128
                    val source = byteTable
                    val seed = indexSeed
                    val index: Int
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = seed
                        args[0] = offset
                        var method = ReflectionCache.cache[846770629]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                935 - ((Process.getThreadPriority(0) + 20) shr 6),
                                (ViewConfiguration.getDoubleTapTimeout() shr 16) + 35,
                                (-1 - TextUtils.indexOf("", '0', 0, 0)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.cache[846770629] = method
                        }
                        index = (method as Method).invoke(null, *args) as Int
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    length = ((source!![index].toLong() xor XOR_KEY).toInt().toByte() +
                        (lengthSeed.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                } else {
                    length = ((shortTable!![offset + (indexSeed.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY).toInt().toShort() +
                        (lengthSeed.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                }
            }

            if (length > 0) {
                slot.index = offset + length - 2 + (indexSeed.toLong() xor XOR_KEY).toInt() + adjust
                val seed = charSeed
                val appended: Any?
                try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = builder
                    args[2] = seed
                    args[1] = lengthArg
                    args[0] = slot
                    var method = ReflectionCache.cache[-219123484]
                    if (method == null) {
                        val classId = 277 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                        val cpuTime = Process.getElapsedCpuTime()
                        method = (ReflectionCache.loadClass(
                            classId,
                            (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) + 34,
                            (TextUtils.lastIndexOf("", '0', 0) + 1).toChar()
                        ) as Class<*>).getMethod(
                            "",
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        ReflectionCache.cache[-219123484] = method
                    }
                    appended = (method as Method).invoke(null, *args)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                (appended as StringBuilder).append(slot.current)
                slot.previous = slot.current
                var decoded = byteTable
                if (decoded != null) {
                    val size = decoded.size
                    val converted = ByteArray(size)
                    for (k in 0 until size) {
                        converted[k] = (decoded[k].toLong() xor XOR_KEY).toInt().toByte()
                    }
                    decoded = converted
                }
                val useBytes = decoded != null
                slot.count = 1
                while (slot.count < length) {
                    if (useBytes) {
                        val value = (byteTable!![slot.index--].toLong() xor XOR_KEY).toInt().toByte()
                        slot.current = (slot.previous.code + ((value + shift).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (shortTable!![slot.index--].toLong() xor XOR_KEY).toInt().toShort()
                        slot.current = (slot.previous.code + ((value + shift).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(slot.current)
                    slot.previous = slot.current
                    slot.count++
                }
            }
            out[0] = builder.toString()
        }

        // Builds a reflective method name from the name table
        @JvmStatic
        private fun decodeName(count: Int, step: Byte, offset: Int, out: Array<Any?>) {
            var value = 122 - step * 54
            val source = nameBytes
            var pos = offset * 4 + 4
            val size = count * 4 + 1
            val bytes = ByteArray(size)
            var i = 0
            if (source == null) {
                value += -size
                pos++
            }
            while (true) {
                bytes[i] = value.toByte()
                if (++i == size) {
                    out[0] = String(CharArray(size) { (bytes[it].toInt() and 0xFF).toChar() })
                    return
                }
                value += -source!![pos]
                pos++
            }
        }
    }
}
