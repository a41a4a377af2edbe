package com.pelvinex.android.vdca.app.crypto5

import android.graphics.Color
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import java.lang.reflect.Method

class StringDecryptor private constructor() : ButtonConfig(
    run {
        val keyIndices = intArrayOf()
        val result = arrayOfNulls<Any>(1)
        decodeString("", keyIndices, false, result)
        (result[0] as String).intern()
    }
) {

    companion object {
        private var encodedBytes: ByteArray? = null
        private var keyMask: Int = 0
        private var encodedChars: CharArray? = null
        private var cursorA: Int = 0
        private var cursorB: Int = 0
        private var slotIndex: Int = 0
        private var slotBase: Int = 0

        @JvmField
        val INSTANCE: StringDecryptor

        init {
            initEncodedBytes()
            cursorA = 0
            cursorB = 1
            slotIndex = 0
            slotBase = 1
            isProxyDetected()
            INSTANCE = StringDecryptor()
            val next = slotBase + 25
            slotIndex = next % 128
            val parity = next % 2
        }

        private fun initEncodedBytes() {
            encodedBytes = byteArrayOf()
            keyMask = 124
        }

        private fun isProxyDetected() {
            encodedChars = charArrayOf()
        }

        // Builds a reflective method name from the encoded byte table.
        private fun buildMethodName(offset: Short, canonicalLength: Byte, seed: Int, result: Array<Any?>) {
            var position = 4 - seed * 3
            var current = offset + 69
            val bytes = encodedBytes
            val doubled = canonicalLength * 2
            val name = ByteArray(1 - doubled)
            val last = 0 - doubled
            val index: Int
            if (bytes == null) {
                current += position
                position++
                index = 0
            } else {
                index = 0
            }
            var n = index
            while (true) {
                name[n] = current.toByte()
                if (n == last) {
                    result[0] = String(name, Charsets.ISO_8859_1)
                    return
                }
                n++
                current += bytes!![position]
                position++
            }
        }

        // Decodes a slice of the shared character table: optional per-char transform, rotation, reversal and shift.
        private fun decodeString(
            encoded: String?,
            keyIndices: IntArray,
            reverse: Boolean,
            result: Array<Any?>
        ) {
            if (encoded == "") { result[0] = ""; return }
            val unusedMod = 2 % 2
            val bytes = encoded?.toByteArray(Charsets.ISO_8859_1)
            val state = DecodeState2()
            val offset = keyIndices[0]
            val length = keyIndices[1]
            val charSub = keyIndices[2]
            val direction = keyIndices[3]
            var source = encodedChars
            if (source != null) {
                val size = source.size
                val decrypted = CharArray(size)
                val step = cursorA + 77
                cursorB = step % 128
                val parity = step % 2
                for (index in 0 until size) {
                    val ch = source[index]
                    val value = try {
                        val args = arrayOf<Any?>(ch.code)
                        var method = ReflectionCache.cache.get(-1806255874)
                        if (method == null) {
                            val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                            val cls = ReflectionCache.loadClass(
                                1819 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1),
                                ExpandableListView.getPackedPositionType(0L) + 35,
                                (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar()
                            ) as Class<*>
                            val first: Byte = 3
                            val second = (first - 3).toByte()
                            val name = arrayOfNulls<Any>(1)
                            buildMethodName(first.toShort(), second, second.toInt(), name)
                            method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(-1806255874, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decrypted[index] = value
                }
                val after = cursorA + 91
                cursorB = after % 128
                if (after % 2 == 0) {
                    val filler = 4 % 5
                }
                source = decrypted
            }
            var retStr = CharArray(length)
            System.arraycopy(source, offset, retStr, 0, length)
            if (bytes != null) {
                val step = cursorB + 115
                cursorA = step % 128
                val parity = step % 2
                val evenVal = CharArray(length)
                state.count = 0
                var previous = '\u0000'
                while (state.count < length) {
                    val loopStep = cursorA + 45
                    cursorB = loopStep % 128
                    val loopParity = loopStep % 2
                    if (bytes[state.count].toInt() == 1) {
                        val position = state.count
                        val current = retStr[state.count]
                        val value = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = current.code
                            var method = ReflectionCache.cache.get(189005489)
                            if (method == null) {
                                val cls = ReflectionCache.loadClass(
                                    1386 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                    View.MeasureSpec.makeMeasureSpec(0, 0) + 42,
                                    (28911 - ExpandableListView.getPackedPositionType(0L)).toChar()
                                ) as Class<*>
                                val first: Byte = 0
                                val second: Byte = first
                                val name = arrayOfNulls<Any>(1)
                                buildMethodName(first.toShort(), second, second.toInt(), name)
                                method = cls.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.cache.put(189005489, method)
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        evenVal[position] = value
                    } else {
                        val position = state.count
                        val current = retStr[state.count]
                        val value = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = current.code
                            var method = ReflectionCache.cache.get(1076509170)
                            if (method == null) {
                                val cls = ReflectionCache.loadClass(
                                    1385 - TextUtils.lastIndexOf("", '0', 0, 0),
                                    42 - (KeyEvent.getMaxKeyCode() shr 16),
                                    (28911 - View.MeasureSpec.getMode(0)).toChar()
                                ) as Class<*>
                                val first: Byte = 1
                                val second = (first - 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                buildMethodName(first.toShort(), second, second.toInt(), name)
                                method = cls.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.cache.put(1076509170, method)
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        evenVal[position] = value
                    }
                    previous = evenVal[state.count]
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method = ReflectionCache.cache.get(1378882838)
                        if (method == null) {
                            val base = 1317 - (ViewConfiguration.getPressedStateDuration() shr 16)
                            val friction = ViewConfiguration.getScrollFriction()
                            val cls = ReflectionCache.loadClass(
                                base,
                                (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1) + 33,
                                Color.green(0).toChar()
                            ) as Class<*>
                            val first = encodedBytes!!.size.toByte()
                            val second = (first - 4).toByte()
                            val name = arrayOfNulls<Any>(1)
                            buildMethodName(first.toShort(), second, second.toInt(), name)
                            method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache.put(1378882838, method)
                        }
                        // Advances state.count
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                retStr = evenVal
            }
            if (direction > 0) {
                val prefix = CharArray(length)
                System.arraycopy(retStr, 0, prefix, 0, length)
                val split = length - direction
                System.arraycopy(prefix, 0, retStr, split, direction)
                System.arraycopy(prefix, direction, retStr, 0, split)
            }
            if (reverse) {
                val step = cursorA + 17
                cursorB = step % 128
                val parity = step % 2
                val reversed = CharArray(length)
                var j = 0
                while (true) {
                    state.count = j
                    if (state.count >= length) {
                        break
                    }
                    val loopStep = cursorA + 43
                    cursorB = loopStep % 128
                    if (loopStep % 2 == 0) {
                        reversed[state.count] = retStr[(length - state.count) shr 1]
                    } else {
                        reversed[state.count] = retStr[length - state.count - 1]
                    }
                    j = state.count + 1
                }
                retStr = reversed
            }
            if (charSub > 0) {
                val step = cursorA + 45
                cursorB = step % 128
                val parity = step % 2
                var j = 0
                while (true) {
                    state.count = j
                    if (state.count >= length) {
                        break
                    }
                    retStr[state.count] = retStr[state.count] - keyIndices[2]
                    j = state.count + 1
                }
            }
            result[0] = String(retStr)
        }
    }
}
