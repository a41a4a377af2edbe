package com.pelvinex.android.vdca.app.config3

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import java.lang.reflect.Method

object ValueSanitizer {
    private var keyBytes: ByteArray? = null
    private var seed = 0

    private var stateHead = 0
    private var stateTail = 1
    private var stateLow = 0
    private var stateHigh = 1
    private var cacheKey = -109630864

    init { initKeyBytes() }

    private fun initKeyBytes() {
        keyBytes = byteArrayOf()
        seed = 200
    }

    // Builds a short name from the key bytes, used for reflective method lookups.
    private fun decodeName(base: Byte, start: Short, count: Short, output: Array<Any?>) {
        var position = start * 2 + 4
        val bytes = keyBytes
        var current = base * 2 + 104
        val doubled = count * 2
        val name = ByteArray(1 - doubled)
        val last = 0 - doubled
        var index = -1
        if (bytes == null) {
            current += position
            position++
        }
        while (true) {
            index++
            name[index] = current.toByte()
            if (index == last) {
                output[0] = String(name, Charsets.ISO_8859_1)
                return
            }
            current += bytes!![position]
            position++
        }
    }

    // Decodes a string by shifting each character, rotating the result and optionally reversing it.
    private fun decodeChars(offset: Int, length: Int, reverse: Boolean, scatter: Int, keyStr: String?, output: Array<Any?>) {
        if (keyStr == "") { output[0] = ""; return }
        val keyArray: CharArray? = keyStr?.toCharArray()
        val decodeState = DecodeState()
        var result = CharArray(scatter)
        decodeState.index = 0
        while (decodeState.index < scatter) {
            stateHead = (stateTail + 63) % 128
            decodeState.current = keyArray!![decodeState.index]
            result[decodeState.index] = (offset + decodeState.current.code).toChar()
            val position = decodeState.index
            val mixed = result[position]
            val charValue = try {
                var method = ReflectionCache.methodCache.get(191352537)
                if (method == null) {
                    val type = ReflectionCache.loadClass((ViewConfiguration.getLongPressTimeout() shr 16) + 1855,
                        35 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                        (View.resolveSizeAndState(0, 0, 0) + 27146).toChar()) as Class<*>
                    val nameBase: Byte = 0
                    val nameOffset = nameBase
                    val name = arrayOfNulls<Any>(1)
                    decodeName(nameBase, nameOffset.toShort(), nameOffset.toShort(), name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(191352537, method)
                }
                (method as Method).invoke(null, mixed.code, cacheKey) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            result[position] = charValue
            try {
                var method = ReflectionCache.methodCache.get(-939326053)
                if (method == null) {
                    val type = ReflectionCache.loadClass(1855 - KeyEvent.getDeadChar(0, 0),
                        34 - TextUtils.indexOf("", '0', 0, 0),
                        (27146 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar()) as Class<*>
                    val nameBase: Byte = 1
                    val nameOffset = (nameBase - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(nameBase, nameOffset.toShort(), nameOffset.toShort(), name)
                    method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(-939326053, method)
                }
                (method as Method).invoke(null, decodeState, decodeState)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        if (length > 0) {
            decodeState.rotation = length

            val tempArray: CharArray = CharArray(scatter)

            System.arraycopy(result, 0, tempArray, 0, scatter)

            System.arraycopy(tempArray, 0, result, scatter - decodeState.rotation, decodeState.rotation)
            System.arraycopy(tempArray, decodeState.rotation, result, 0, scatter - decodeState.rotation)
        }
        if (reverse) {
            val tempArray: CharArray = CharArray(scatter); decodeState.index = 0
            stateTail = (stateHead + 115) % 128
            while (decodeState.index < scatter) {
                stateTail = (stateHead + 65) % 128
                tempArray[decodeState.index] = result[scatter - decodeState.index - 1]

                try {
                    var method = ReflectionCache.methodCache.get(-939326053)
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val type = ReflectionCache.loadClass((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 1854,
                            TextUtils.lastIndexOf("", '0') + 36,
                            (TextUtils.lastIndexOf("", '0', 0, 0) + 27147).toChar()) as Class<*>
                        val nameBase: Byte = 1
                        val nameOffset = (nameBase - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(nameBase, nameOffset.toShort(), nameOffset.toShort(), name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-939326053, method)
                    }
                    (method as Method).invoke(null, decodeState, decodeState)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }; result = tempArray
        }
        val decoded = String(result)
        stateHead = (stateTail + 91) % 128
        output[0] = decoded
    }

    @JvmStatic
    fun sanitizeAll(vararg inputs: String?): Endpoint {
        val parsePattern = arrayOfNulls<Any>(1)
        decodeChars(206 - ExpandableListView.getPackedPositionGroup(0L), 1 - (ViewConfiguration.getTouchSlop() shr 8),
            false, TextUtils.indexOf("", '0', 0, 0) + 4, "", parsePattern)
        val parseRegex = Regex((parsePattern[0] as String).intern())
        val accessPattern = arrayOfNulls<Any>(1)
        decodeChars(Drawable.resolveOpacity(0, 0) + 187, 1 - Color.red(0), false,
            3 - TextUtils.getCapsMode("", 0, 0), "", accessPattern)
        val accessRegex = Regex((accessPattern[0] as String).intern())
        val result = inputs.filter { it.isNullOrEmpty().not() }.map {
            stateHigh = (stateLow + 29) % 128
            var value: String? = null
            if (it != null) {
                val check = stateLow + 29
                stateHigh = check % 128
                if (check % 2 == 0) {
                    parseRegex.replaceFirst(it, "")
                    throw NullPointerException()
                }
                value = accessRegex.replaceFirst(parseRegex.replaceFirst(it, ""), "")
            }
            value
        }

        val uptime = SystemClock.uptimeMillis()
        val separator = arrayOfNulls<Any>(1)
        decodeChars((if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1) + 175, 1 - TextUtils.getCapsMode("", 0, 0),
            false, AndroidCharacter.getMirror('0').code - 47, "", separator)
        val cleaned = result.joinToString(separator = (separator[0] as String).intern())
        return Endpoint(cleaned)
    }
}
