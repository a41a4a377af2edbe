package com.pelvinex.android.vdca.app.menu

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.analytics3.AnalyticEvent
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot
import java.lang.reflect.Method

/**
 * Supplies a single [AnalyticEvent] per provider variant; its texts are
 * decoded at runtime.
 */
sealed class LabelProvider : CardListProvider {
    override fun getItems(): List<AnalyticEvent> = tallyEvents()

    sealed class Variant : LabelProvider() {
        object Basic : Variant()
        object Extended : Variant()
        object Minimal : Variant()
    }

    object Fallback : LabelProvider()

    private fun tallyEvents(): List<AnalyticEvent> {
        val entry = callSeed + 83
        callIndex = entry % 128
        val sharedOut = arrayOfNulls<Any>(1)
        decodeString(
            -16777336 - Color.rgb(0, 0, 0),
            Gravity.getAbsoluteGravity(0, 0).toByte(),
            -1963356212 - ExpandableListView.getPackedPositionChild(0L),
            (KeyEvent.getDeadChar(0, 0) - 27).toShort(),
            View.getDefaultSize(0, 0) - 98927588,
            sharedOut,
        )
        val shared = (sharedOut[0] as String).intern()
        return when (this) {
            Fallback -> {
                val titleOut = arrayOfNulls<Any>(1)
                decodeString(
                    SystemClock.elapsedRealtime().compareTo(0L) - 121,
                    (ViewConfiguration.getScrollBarFadeDuration() shr 16).toByte(),
                    -1963356180 - TextUtils.getOffsetBefore("", 0),
                    (10 - TextUtils.indexOf("", "", 0)).toShort(),
                    View.MeasureSpec.getSize(0) - 98927599,
                    titleOut,
                )
                val title = (titleOut[0] as String).intern()
                listOf(AnalyticEvent(title, shared, shared))
            }
            Variant.Basic -> {
                val titleOut = arrayOfNulls<Any>(1)
                decodeString(
                    ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) - 120,
                    AudioTrack.getMinVolume().compareTo(0.0f).toByte(),
                    -1963356197 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                    (-42 - TextUtils.indexOf("", "", 0)).toShort(),
                    ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) - 98927568,
                    titleOut,
                )
                val title = (titleOut[0] as String).intern()
                val detailOut = arrayOfNulls<Any>(1)
                decodeString(
                    ViewConfiguration.getScrollFriction().compareTo(0.0f) - 121,
                    (ViewConfiguration.getEdgeSlop() shr 16).toByte(),
                    TextUtils.indexOf("", '0') - 1963356228,
                    ((ViewConfiguration.getWindowTouchSlop() shr 8) - 63).toShort(),
                    (ViewConfiguration.getDoubleTapTimeout() shr 16) - 98927559,
                    detailOut,
                )
                val detail = (detailOut[0] as String).intern()
                listOf(AnalyticEvent(title, detail, shared))
            }
            Variant.Extended -> {
                val titleOut = arrayOfNulls<Any>(1)
                decodeString(
                    TypedValue.complexToFloat(0).compareTo(0.0f) - 120,
                    TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f).toByte(),
                    -1963356197 - TextUtils.indexOf("", "", 0, 0),
                    (ExpandableListView.getPackedPositionType(0L) - 42).toShort(),
                    -98927569 - Color.blue(0),
                    titleOut,
                )
                val title = (titleOut[0] as String).intern()
                val detailOut = arrayOfNulls<Any>(1)
                decodeString(
                    SystemClock.elapsedRealtime().compareTo(0L) - 121,
                    (1 - SystemClock.uptimeMillis().compareTo(0L)).toByte(),
                    (ViewConfiguration.getScrollDefaultDelay() shr 16) - 1963356215,
                    (TextUtils.indexOf("", '0', 0, 0) - 113).toShort(),
                    -98927555 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                    detailOut,
                )
                val detail = (detailOut[0] as String).intern()
                val list = listOf(AnalyticEvent(title, detail, shared))
                val exit = callSeed + 91
                callIndex = exit % 128
                list
            }
            Variant.Minimal -> {
                val titleOut = arrayOfNulls<Any>(1)
                decodeString(
                    -120 - Color.blue(0),
                    View.getDefaultSize(0, 0).toByte(),
                    -1963356197 - CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0),
                    (-42 - View.resolveSize(0, 0)).toShort(),
                    (ViewConfiguration.getMaximumFlingVelocity() shr 16) - 98927569,
                    titleOut,
                )
                val title = (titleOut[0] as String).intern()
                val detailOut = arrayOfNulls<Any>(1)
                decodeString(
                    View.resolveSize(0, 0) - 120,
                    (ViewConfiguration.getFadingEdgeLength() shr 16).toByte(),
                    ViewConfiguration.getZoomControlsTimeout().compareTo(0L) - 1963356214,
                    (-65 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toShort(),
                    TextUtils.getTrimmedLength("") - 98927531,
                    detailOut,
                )
                val detail = (detailOut[0] as String).intern()
                listOf(AnalyticEvent(title, detail, shared))
            }
        }
    }

    companion object {
        private val XOR_KEY = 0xc96f82edaf51df83UL.toLong()
        private val nameTable: ByteArray? = byteArrayOf()
        private const val NAME_SEED = 133
        private val shortTable: ShortArray? = null
        private var loopIndex = 0
        private var loopShadow = 1
        private var callIndex = 0
        private var callSeed = 1
        private val offsetKey = -1431020436
        private val seedKey = -1353588748
        private val charKey = -631787772
        private val byteTable: ByteArray? = byteArrayOf()

        /** Decodes one obfuscated text into out[0]. */
        private fun decodeString(seed: Int, mask: Byte, key: Int, shift: Short, start: Int, out: Array<Any?>) {
            if (byteTable == null || byteTable.isEmpty()) { out[0] = ""; return }
            try {
                val slot = CharSlot()
                val builder = StringBuilder()
                var lengthMethod = ReflectionCache.cache[846770629]
                if (lengthMethod == null) {
                    val type = ReflectionCache.resolveClass(
                        View.getDefaultSize(0, 0) + 935,
                        TextUtils.indexOf("", "", 0, 0) + 35,
                        (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar(),
                    ) as Class<*>
                    val first = (NAME_SEED and 3).toByte()
                    val step = (-first).toByte()
                    val name = arrayOfNulls<Any>(1)
                    methodName(first.toShort(), step.toShort(), (step + 1).toByte().toShort(), name)
                    lengthMethod = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.cache[846770629] = lengthMethod
                }
                var length = (lengthMethod as Method).invoke(null, seed, seedKey) as Int
                val marker = if (length == -1) 1 else 0
                if (marker != 0) {
                    var table = byteTable
                    if (table != null) {
                        val size = table.size
                        val mapped = ByteArray(size)
                        for (pos in 0 until size) {
                            var byteMethod = ReflectionCache.cache[-1246920362]
                            if (byteMethod == null) {
                                val type = ReflectionCache.resolveClass(
                                    ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 936,
                                    34 - TextUtils.lastIndexOf("", '0'),
                                    Color.blue(0).toChar(),
                                ) as Class<*>
                                val first: Byte = 0
                                val step = (first - 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                methodName(first.toShort(), step.toShort(), (step + 1).toByte().toShort(), name)
                                byteMethod = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.cache[-1246920362] = byteMethod
                            }
                            mapped[pos] = (byteMethod as Method).invoke(null, table[pos].toInt()) as Byte
                        }
                        table = mapped
                    }
                    if (table != null) {
                        val source = byteTable
                        var indexMethod = ReflectionCache.cache[846770629]
                        if (indexMethod == null) {
                            val type = ReflectionCache.resolveClass(
                                SystemClock.uptimeMillis().compareTo(0L) + 934,
                                35 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                (48 - AndroidCharacter.getMirror('0').code).toChar(),
                            ) as Class<*>
                            val first = (NAME_SEED and 3).toByte()
                            val step = (-first).toByte()
                            val name = arrayOfNulls<Any>(1)
                            methodName(first.toShort(), step.toShort(), (step + 1).toByte().toShort(), name)
                            indexMethod = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.cache[846770629] = indexMethod
                        }
                        val index = (indexMethod as Method).invoke(null, start, offsetKey) as Int
                        length = ((source!![index].toLong() xor XOR_KEY).toInt().toByte() +
                            (seedKey.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                    } else {
                        length = ((shortTable!![start + (offsetKey.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY).toInt().toShort() +
                            (seedKey.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                    }
                }
                if (length > 0) {
                    slot.index = start + length - 2 + (offsetKey.toLong() xor XOR_KEY).toInt() + marker
                    var appendMethod = ReflectionCache.cache[-219123484]
                    if (appendMethod == null) {
                        appendMethod = (ReflectionCache.resolveClass(
                            277 - View.resolveSizeAndState(0, 0, 0),
                            Drawable.resolveOpacity(0, 0) + 35,
                            Drawable.resolveOpacity(0, 0).toChar(),
                        ) as Class<*>).getMethod(
                            "",
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                        )
                        ReflectionCache.cache[-219123484] = appendMethod
                    }
                    ((appendMethod as Method).invoke(null, slot, key, charKey, builder) as StringBuilder).append(slot.current)
                    slot.previous = slot.current
                    var table = byteTable
                    if (table != null) {
                        val size = table.size
                        val mapped = ByteArray(size)
                        for (pos in 0 until size) {
                            mapped[pos] = (table[pos].toLong() xor XOR_KEY).toInt().toByte()
                        }
                        table = mapped
                    }
                    val useBytes: Int
                    if (table != null) {
                        val next = loopIndex + 41
                        loopShadow = next % 128
                        useBytes = 1
                    } else {
                        useBytes = 0
                    }
                    slot.count = 1
                    while (slot.count < length) {
                        val next = loopIndex + 25
                        loopShadow = next % 128
                        if (next % 2 == 0) {
                            throw NullPointerException()
                        }
                        if (useBytes != 0) {
                            val value = (byteTable!![slot.index--].toLong() xor XOR_KEY).toInt().toByte()
                            slot.current = slot.previous + ((value + shift).toByte().toInt() xor mask.toInt())
                        } else {
                            val value = (shortTable!![slot.index--].toLong() xor XOR_KEY).toInt().toShort()
                            slot.current = slot.previous + ((value + shift).toShort().toInt() xor mask.toInt())
                        }
                        builder.append(slot.current)
                        slot.previous = slot.current
                        slot.count++
                        val back = loopShadow + 57
                        loopIndex = back % 128
                    }
                }
                out[0] = builder.toString()
            } catch (e: Throwable) {
                // Reflective failures surface their underlying cause.
                throw e.cause ?: e
            }
        }

        /** Builds a reflective method name from [nameTable] into out[0]. */
        private fun methodName(first: Short, offset: Short, count: Short, out: Array<Any?>) {
            var index = offset + 4
            val last = count * 4
            val table = nameTable
            var value = first * 54 + 68
            val bytes = ByteArray(last + 1)
            var pos = 0
            if (table == null) {
                value = last + index
            }
            while (true) {
                index++
                bytes[pos] = value.toByte()
                if (pos == last) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                pos++
                value += table!![index]
            }
        }
    }
}
