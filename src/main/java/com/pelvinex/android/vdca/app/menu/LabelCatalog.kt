package com.pelvinex.android.vdca.app.menu

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.analytics3.AnalyticEvent
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.util.IndexRange
import java.lang.reflect.Method
import java.util.LinkedHashMap

sealed class LabelCatalog : CardListProvider {
    override fun getItems(): List<AnalyticEvent> {
            slot = (position + 55) % 128
            return when (this) {
                Fallback -> {
                    val first = decodeChars(null, "", null, 127 - (ViewConfiguration.getFadingEdgeLength() shr 16)).intern()
                    val second = decodeChars(null, "", null, 127 - Gravity.getAbsoluteGravity(0, 0)).intern()
                    val third = decodeChars(null, "", null, View.MeasureSpec.makeMeasureSpec(0, 0) + 127).intern()
                    listOf(AnalyticEvent(first, second, third))
                }
                Variant.Alternate -> {
                    val first = decodeString("", -KeyEvent.getModifierMetaStateMask().toByte()).intern()
                    val second = decodeChars(null, "", null, 126 - TextUtils.indexOf("", '0')).intern()
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    val third = decodeChars(null, "", null, elapsedRealtime.compareTo(0L) + 126).intern()
                    val list = listOf(AnalyticEvent(first, second, third))
                    slot = (position + 7) % 128
                    list
                }
                SessionMode.Active -> {
                    val first = decodeString("", (ViewConfiguration.getJumpTapTimeout() shr 16) + 1).intern()
                    val second = decodeChars(null, "", null, (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 127).intern()
                    val third = decodeChars(null, "", null, 127 - (ViewConfiguration.getLongPressTimeout() shr 16)).intern()
                    listOf(AnalyticEvent(first, second, third))
                }
                SessionMode.Inactive -> {
                    val map: MutableMap<String, Any> = LinkedHashMap()
                    val firstKey = decodeString("", View.resolveSizeAndState(0, 0, 0) + 1).intern()
                    map[firstKey] = decodeString("", -TextUtils.indexOf("", '0', 0)).intern()
                    val secondKey = decodeChars(null, "", null, ExpandableListView.getPackedPositionType(0L) + 127).intern()
                    map[secondKey] = decodeString("", (ViewConfiguration.getTapTimeout() shr 16) + 1).intern()
                    val minVolume = AudioTrack.getMinVolume()
                    val thirdKey = decodeString("", 1 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).intern()
                    map[thirdKey] = decodeString("", TextUtils.getTrimmedLength("") + 1).intern()
                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                    val first = decodeString("", elapsedRealtimeNanos.compareTo(0L)).intern()
                    val second = decodeChars(null, "", null, 126 - MotionEvent.axisFromString("")).intern()
                    val third = decodeChars(null, "", null, 127 - View.combineMeasuredStates(0, 0)).intern()
                    listOf(AnalyticEvent(first, second, third, map))
                }
            }
        }

    object Fallback : LabelCatalog()
    sealed class Variant : LabelCatalog() {
        object Alternate : Variant()
    }
    sealed class SessionMode : LabelCatalog() {
        object Active : SessionMode()
        object Inactive : SessionMode()
    }

    companion object {
        private var slot = 0
        private var encodedKey: ByteArray? = byteArrayOf()
        private var offset = 0
        private var keyMask = 5887102396042998861L
        private var keyBase = 100
        private var charTable: CharArray? = charArrayOf()
        private var position = 1
        private var useDirect = true
        private var nextPosition = 1
        private var xorSeed = 1445548278
        private var reverseOrder = true
    }

    // Decodes a string whose first four chars act as a key for the rest.
    private fun decodeString(encoded: String?, shift: Int): String {
        if (encoded == "") return ""
        nextPosition = (offset + 77) % 128
        val source = encoded?.toCharArray()
        val permuter = CharPermuter()
        val chars = CharPermuter.permute(keyMask xor 0x5cfb41d05d94ffa8L, source, shift)
        permuter.index = 4
        while (permuter.index < chars.size) {
            nextPosition = (offset + 95) % 128
            permuter.keyIndex = permuter.index - 4
            val target = permuter.index
            val mixed = (chars[permuter.index].code xor chars[permuter.index % 4].code).toLong()
            val keyIndex = permuter.keyIndex.toLong()
            val mask = keyMask
            val decoded: Char
            try {
                var method = ReflectionCache.cache[-1580678376]
                if (method == null) {
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val owner = ReflectionCache.forClass(
                        797 - zoomControlsTimeout.compareTo(0L),
                        Drawable.resolveOpacity(0, 0) + 35,
                        (View.resolveSize(0, 0) + 13331).toChar()
                    ) as Class<*>
                    val zeroByte: Byte = 0
                    val allBits = (zeroByte - 1).toByte()
                    method = owner.getMethod(
                        decodeName(zeroByte.toShort(), allBits.toInt(), (allBits.toInt() and 0x31).toByte()),
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType
                    )
                    ReflectionCache.cache[-1580678376] = method
                }
                decoded = (method as Method).invoke(null, mixed, keyIndex, mask) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            chars[target] = decoded
            try {
                var method = ReflectionCache.cache[-158238883]
                if (method == null) {
                    val maxVolume = AudioTrack.getMaxVolume()
                    val owner = ReflectionCache.forClass(
                        (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 1783,
                        36 - (ViewConfiguration.getPressedStateDuration() shr 16),
                        (TextUtils.lastIndexOf("", '0', 0, 0) + 1).toChar()
                    ) as Class<*>
                    val zeroByte: Byte = 0
                    val allBits = (zeroByte - 1).toByte()
                    method = owner.getMethod(
                        decodeName(zeroByte.toShort(), allBits.toInt(), (allBits.toInt() and 0x30).toByte()),
                        Any::class.java,
                        Any::class.java
                    )
                    ReflectionCache.cache[-158238883] = method
                }
                // advances the permuter's index
                (method as Method).invoke(null, permuter, permuter)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        return String(chars, 4, chars.size - 4)
    }

    // Decodes a string by mapping reversed indices through the char table.
    private fun decodeChars(xorMask: IntArray?, encoded: String?, key: String?, xorRange: Int): String {
        if (key == "") return ""
        var encodedBytes: ByteArray? = null
        val keyChars = key?.toCharArray()
        if (encoded != null) {
            val counter = nextPosition + 73
            offset = counter % 128
            if (counter % 2 != 0) {
                encodedBytes = encoded.toByteArray(charset(""))
                // throws ArithmeticException on this path
                @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
                val trap = 7 / 0
            } else {
                if (encoded == "") return ""
                encodedBytes = encoded.toByteArray(charset(""))
            }
        }
        val range = IndexRange()
        var table = charTable
        if (table != null) {
            val length = table.size
            val converted = CharArray(length)
            var i = 0
            while (i < length) {
                val counter = offset + 61
                nextPosition = counter % 128
                if (counter % 2 == 0) {
                    val source = table[i]
                    val value: Char
                    try {
                        var method = ReflectionCache.cache[844744935]
                        if (method == null) {
                            val owner = ReflectionCache.forClass(
                                (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 1570,
                                Color.argb(0, 0, 0, 0) + 36,
                                (2973 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar()
                            ) as Class<*>
                            val zeroByte: Byte = 0
                            val allBits = (zeroByte - 1).toByte()
                            method = owner.getMethod(
                                decodeName(zeroByte.toShort(), allBits.toInt(), (allBits.toInt() and 0x36).toByte()),
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache[844744935] = method
                        }
                        value = (method as Method).invoke(null, source.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    converted[i] = value
                    continue
                }
                val source = table[i]
                val value: Char
                try {
                    var method = ReflectionCache.cache[844744935]
                    if (method == null) {
                        val minVolume = AudioTrack.getMinVolume()
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val owner = ReflectionCache.forClass(
                            (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 1570,
                            37 - globalActionKeyTimeout.compareTo(0L),
                            (2974 - zoomControlsTimeout.compareTo(0L)).toChar()
                        ) as Class<*>
                        val zeroByte: Byte = 0
                        val allBits = (zeroByte - 1).toByte()
                        method = owner.getMethod(
                            decodeName(zeroByte.toShort(), allBits.toInt(), (allBits.toInt() and 0x36).toByte()),
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.cache[844744935] = method
                    }
                    value = (method as Method).invoke(null, source.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                converted[i] = value
                i++
            }
            table = converted
        }
        val seed = xorSeed
        val mask: Int
        try {
            var method = ReflectionCache.cache[843897544]
            if (method == null) {
                val owner = ReflectionCache.forClass(
                    1641 - TextUtils.getTrimmedLength(""),
                    35 - View.getDefaultSize(0, 0),
                    (500 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar()
                ) as Class<*>
                val zeroByte: Byte = 0
                val allBits = (zeroByte - 1).toByte()
                method = owner.getMethod(
                    decodeName(zeroByte.toShort(), allBits.toInt(), (allBits + 1).toByte()),
                    Int::class.javaPrimitiveType
                )
                ReflectionCache.cache[843897544] = method
            }
            mask = (method as Method).invoke(null, seed) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        if (!useDirect) {
            if (reverseOrder) {
                val chars = keyChars!!
                range.length = chars.size
                val out = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    out[range.index] = (table!![chars[range.length - 1 - range.index].code - xorRange].code - mask).toChar()
                    try {
                        var method = ReflectionCache.cache[-1148378032]
                        if (method == null) {
                            method = (ReflectionCache.forClass(
                                69 - View.MeasureSpec.getSize(0),
                                34 - Gravity.getAbsoluteGravity(0, 0),
                                (52707 - TextUtils.getOffsetBefore("", 0)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.cache[-1148378032] = method
                        }
                        // advances the range's index
                        (method as Method).invoke(null, range, range)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                return String(out)
            }
            val indices = xorMask!!
            range.length = indices.size
            val out = CharArray(range.length)
            range.index = 0
            while (range.index < range.length) {
                out[range.index] = (table!![indices[range.length - 1 - range.index] - xorRange].code - mask).toChar()
                range.index++
                offset = (nextPosition + 25) % 128
            }
            return String(out)
        }
        val bytes = encodedBytes!!
        range.length = bytes.size
        val out = CharArray(range.length)
        range.index = 0
        while (range.index < range.length) {
            out[range.index] = (table!![bytes[range.length - 1 - range.index] + xorRange].code - mask).toChar()
            try {
                var method = ReflectionCache.cache[-1148378032]
                if (method == null) {
                    method = (ReflectionCache.forClass(
                        69 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                        34 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                        (ExpandableListView.getPackedPositionGroup(0L) + 52707).toChar()
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    ReflectionCache.cache[-1148378032] = method
                }
                // advances the range's index
                (method as Method).invoke(null, range, range)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        return String(out)
    }

    // Builds a method name from the byte deltas stored in encodedKey.
    private fun decodeName(count: Short, start: Int, base: Byte): String {
        var value = base + 67
        var cursor = start + 4
        val source = encodedKey
        val scaled = count * 4
        val out = ByteArray(1 - scaled)
        val last = 0 - scaled
        var index = 0
        if (source == null) {
            value = -cursor + last
        }
        while (true) {
            cursor++
            out[index] = value.toByte()
            if (index == last) {
                // each byte becomes the char with the same unsigned value
                return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
            }
            val delta = source!![cursor]
            index++
            value = -delta + value
        }
    }
}
