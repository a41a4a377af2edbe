package com.pelvinex.android.vdca.app.config3

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import java.lang.reflect.Method
import java.util.Locale
import java.util.UUID

object UniqueIdGenerator {
    private var keyBytes: ByteArray? = null
    private var seed = 0
    private var encodedChars: CharArray? = null

    private var stateHead = 0
    private var stateTail = 1
    private var stateLow = 0
    private var stateHigh = 1

    init {
        initKeyBytes()
        initEncodedChars()
        Color.red(0)
        ViewConfiguration.getTapTimeout()
        Color.red(0)
        Process.getGidForName("")
        ViewConfiguration.getPressedStateDuration()
        stateLow = (stateHigh + 1) % 128
    }

    private fun initKeyBytes() {
        keyBytes = byteArrayOf()
        seed = 43
    }

    private fun initEncodedChars() {
        encodedChars = charArrayOf()
    }

    @JvmStatic
    fun generate(suffix: String): String {
        stateHigh = (stateLow + 51) % 128
        val uuid = UUID.randomUUID().toString()
        val upper = uuid.uppercase(Locale.getDefault())
        val separator = arrayOfNulls<Any>(1)
        decodeChars("", intArrayOf(), true, separator)
        val id = upper.replace((separator[0] as String).intern(), "") + "_" + suffix
        stateHigh = (stateLow + 67) % 128
        return id
    }

    // Decodes a slice of the encoded characters: optional chained mixing, rotation, reversal and shift.
    private fun decodeChars(keyStr: String?, params: IntArray, reverse: Boolean, output: Array<Any?>) {
        if (keyStr == "") { output[0] = ""; return }
        stateHead = (stateTail + 97) % 128
        val bytes = keyStr?.toByteArray(Charsets.ISO_8859_1)
        val state = DecodeState2()
        val start = params[0]
        val length = params[1]
        val shift = params[2]
        val rotation = params[3]
        var source = encodedChars
        if (source != null) {
            val converted = CharArray(source.size)
            for (index in source.indices) {
                val original = source[index]
                converted[index] = try {
                    var method = ReflectionCache.methodCache.get(-1806255874)
                    if (method == null) {
                        val groupPosition = ExpandableListView.getPackedPositionForGroup(0)
                        val type = ReflectionCache.loadClass(
                            1820 - (if (groupPosition < 0L) -1 else if (groupPosition == 0L) 0 else 1),
                            TextUtils.getOffsetAfter("", 0) + 35, TextUtils.getOffsetAfter("", 0).toChar()) as Class<*>
                        val nameBase = (-keyBytes!![2]).toByte()
                        val nameOffset = (nameBase - 3).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(nameBase.toShort(), nameOffset.toInt(), nameOffset.toShort(), name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(-1806255874, method)
                    }
                    (method as Method).invoke(null, original.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            source = converted
        }
        var chars = CharArray(length)
        System.arraycopy(source, start, chars, 0, length)
        if (bytes != null) {
            stateHead = (stateTail + 59) % 128
            val mixed = CharArray(length)
            state.index = 0
            var previous = '\u0000'
            while (state.index < length) {
                stateTail = (stateHead + 17) % 128
                if (bytes[state.index] == 1.toByte()) {
                    val position = state.index
                    val current = chars[state.index]
                    mixed[position] = try {
                        var method = ReflectionCache.methodCache.get(189005489)
                        if (method == null) {
                            val classId = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 1386
                            val nameLength = 42 - Color.alpha(0)
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val type = ReflectionCache.loadClass(classId, nameLength,
                                ((if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 28911).toChar()) as Class<*>
                            val nameBase: Byte = 0
                            val nameOffset = nameBase
                            val name = arrayOfNulls<Any>(1)
                            decodeName(nameBase.toShort(), nameOffset.toInt(), nameOffset.toShort(), name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(189005489, method)
                        }
                        (method as Method).invoke(null, current.code, previous.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    val position = state.index
                    val current = chars[state.index]
                    mixed[position] = try {
                        var method = ReflectionCache.methodCache.get(1076509170)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(KeyEvent.keyCodeFromString("") + 1386,
                                ExpandableListView.getPackedPositionType(0L) + 42,
                                (28911 - View.resolveSize(0, 0)).toChar()) as Class<*>
                            val nameBase = (seed and 5).toByte()
                            val nameOffset = (nameBase - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(nameBase.toShort(), nameOffset.toInt(), nameOffset.toShort(), name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(1076509170, method)
                        }
                        (method as Method).invoke(null, current.code, previous.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                previous = mixed[state.index]
                try {
                    var method = ReflectionCache.methodCache.get(1378882838)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(1316 - TextUtils.lastIndexOf("", '0', 0),
                            34 - View.getDefaultSize(0, 0),
                            (TextUtils.indexOf("", '0', 0, 0) + 1).toChar()) as Class<*>
                        val nameBase = keyBytes!!.size.toByte()
                        val nameOffset = (nameBase - 4).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(nameBase.toShort(), nameOffset.toInt(), nameOffset.toShort(), name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(1378882838, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            chars = mixed
        }
        if (rotation > 0) {
            val copy = CharArray(length)
            System.arraycopy(chars, 0, copy, 0, length)
            val split = length - rotation
            System.arraycopy(copy, 0, chars, split, rotation)
            System.arraycopy(copy, rotation, chars, 0, split)
        }
        if (reverse) {
            val reversed = CharArray(length)
            state.index = 0
            while (state.index < length) {
                reversed[state.index] = chars[length - state.index - 1]
                state.index = state.index + 1
            }
            chars = reversed
        }
        if (shift > 0) {
            state.index = 0
            while (state.index < length) {
                chars[state.index] = (chars[state.index].code - params[2]).toChar()
                state.index = state.index + 1
            }
        }
        output[0] = String(chars)
    }

    // Builds a short name from the key bytes, used for reflective method lookups.
    private fun decodeName(base: Short, count: Int, offset: Short, output: Array<Any?>) {
        var current = base + 69
        val bytes = keyBytes
        val last = count * 3
        var position = 3 - offset * 4
        val name = ByteArray(last + 1)
        var index = 0
        if (bytes == null) {
            current = position + -last
        }
        while (true) {
            position++
            name[index] = current.toByte()
            if (index == last) {
                output[0] = String(name, Charsets.ISO_8859_1)
                return
            }
            index++
            current += -bytes!![position]
        }
    }
}
