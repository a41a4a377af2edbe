package com.pelvinex.android.vdca.app.crypto4

import android.content.Context
import android.graphics.PointF
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionHelper
import com.pelvinex.android.vdca.app.reflection.ReflectionHelper as PreferenceStores
import com.pelvinex.android.vdca.app.util.DecodeState
import java.lang.reflect.Method

class StringDecryptors {

    companion object Decryptor {
        private var keyBytes: ByteArray? = null
        private var keySeed: Int = 0

        init {
            keySeed = 0
            initKeyMaterial()
        }

        private var counterA = 0
        private var counterB = 1
        private var cursor = 0
        private var cursorC = 1
        private var encodedChars: CharArray? = charArrayOf()

        fun createSource(context: Context): DeviceInfo2 {
            val modulo = 2 % 2
            val step = cursorC + 111
            cursor = step % 128
            val parity = step % 2
            if (isInstantApp(context)) {
                val provider: DeviceInfo2 = DeviceInfoProvider()
                val nextStep = cursor + 121
                cursorC = nextStep % 128
                val nextParity = nextStep % 2
                return provider
            }
            val name = arrayOfNulls<Any>(1)
            getEncodedString("", intArrayOf(), false, name)
            val store = PreferenceStores.create(context, (name[0] as String).intern())
            return SettingsStore(store)
        }

        private fun getEncodedString(
            a: String?,
            b: IntArray,
            e: Boolean,
            f: Array<Any?>
        ) {
            if (a == "") { f[0] = ""; return }
            val modulo = 2 % 2
            val byteArray: ByteArray? = a?.toByteArray(Charsets.ISO_8859_1)
            val decodeState = DecodeState()
            val count = b[0]
            val encodedIndex = b[1]
            val xorConst = b[2]
            val offset = b[3]
            var snapshot: CharArray? = encodedChars

            if (snapshot != null) {
                val step = counterB + 77
                counterA = step % 128
                val mapped = if (step % 2 != 0) {
                    CharArray(snapshot.size)
                } else {
                    CharArray(snapshot.size)
                }
                for (index in mapped.indices) {
                    val original = snapshot[index]
                    val mappedChar: Char
                    try {
                        val args = arrayOf<Any?>(original.code)
                        var method = ReflectionHelper.methodCache[-1806255874]
                        if (method == null) {
                            val owner = ReflectionHelper.loadClass(
                                1820 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                                34 - TextUtils.lastIndexOf("", '0', 0),
                                KeyEvent.keyCodeFromString("").toChar()
                            ) as Class<*>
                            val nameSeed = (keySeed and 7).toByte()
                            val nameStart = (nameSeed - 1).toByte()
                            val methodName = arrayOfNulls<Any>(1)
                            generateKey(nameSeed.toInt(), nameStart, nameStart, methodName)
                            method = owner.getMethod(methodName[0] as String, Int::class.javaPrimitiveType)
                            ReflectionHelper.methodCache[-1806255874] = method
                        }
                        mappedChar = (method as Method).invoke(null, *args) as Char
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                    mapped[index] = mappedChar
                }
                snapshot = mapped
            }

            var chars = CharArray(encodedIndex)
            System.arraycopy(snapshot, count, chars, 0, encodedIndex)

            byteArray?.let { keyMaterial ->
                val swapped = CharArray(encodedIndex)
                decodeState.i = 0
                var previous = '\u0000'

                while (decodeState.i < encodedIndex) {
                    val position = decodeState.i
                    val current = chars[decodeState.i]
                    if (keyMaterial[decodeState.i].toInt() == 1) {
                        val decodedChar: Char
                        try {
                            val args = arrayOf<Any?>(current.code, previous.code)
                            var method = ReflectionHelper.methodCache[189005489]
                            if (method == null) {
                                val owner = ReflectionHelper.loadClass(
                                    1385 - TextUtils.indexOf("", '0', 0, 0),
                                    42 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                    ((ViewConfiguration.getLongPressTimeout() shr 16) + 28911).toChar()
                                ) as Class<*>
                                val nameSeed = keyBytes!!.size.toByte()
                                val nameStart = (nameSeed - 4).toByte()
                                val methodName = arrayOfNulls<Any>(1)
                                generateKey(nameSeed.toInt(), nameStart, nameStart, methodName)
                                method = owner.getMethod(
                                    methodName[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionHelper.methodCache[189005489] = method
                            }
                            decodedChar = (method as Method).invoke(null, *args) as Char
                        } catch (thrown: Throwable) {
                            throw thrown.cause ?: thrown
                        }
                        swapped[position] = decodedChar
                    } else {
                        val decodedChar: Char
                        try {
                            val args = arrayOf<Any?>(current.code, previous.code)
                            var method = ReflectionHelper.methodCache[1076509170]
                            if (method == null) {
                                val classId = 1386 - View.MeasureSpec.makeMeasureSpec(0, 0)
                                val complexToFloat = TypedValue.complexToFloat(0)
                                val owner = ReflectionHelper.loadClass(
                                    classId,
                                    (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 42,
                                    (28911 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar()
                                ) as Class<*>
                                val nameSeed = 3.toByte()
                                val nameStart = (nameSeed - 3).toByte()
                                val methodName = arrayOfNulls<Any>(1)
                                generateKey(nameSeed.toInt(), nameStart, nameStart, methodName)
                                method = owner.getMethod(
                                    methodName[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionHelper.methodCache[1076509170] = method
                            }
                            decodedChar = (method as Method).invoke(null, *args) as Char
                        } catch (thrown: Throwable) {
                            throw thrown.cause ?: thrown
                        }
                        swapped[position] = decodedChar
                    }
                    previous = swapped[decodeState.i]
                    // The reflected helper advances the decode state's index.
                    try {
                        val args = arrayOf<Any?>(decodeState, decodeState)
                        var method = ReflectionHelper.methodCache[1378882838]
                        if (method == null) {
                            val classId = (ViewConfiguration.getScrollBarSize() shr 8) + 1317
                            val classSize = 34 - (ViewConfiguration.getScrollBarSize() shr 8)
                            val length = PointF.length(0.0f, 0.0f)
                            val owner = ReflectionHelper.loadClass(
                                classId,
                                classSize,
                                (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1).toChar()
                            ) as Class<*>
                            val nameSeed = 0.toByte()
                            val nameStart = nameSeed
                            val methodName = arrayOfNulls<Any>(1)
                            generateKey(nameSeed.toInt(), nameStart, nameStart, methodName)
                            method = owner.getMethod(methodName[0] as String, Any::class.java, Any::class.java)
                            ReflectionHelper.methodCache[1378882838] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                }

                chars = swapped
            }

            if (offset > 0) {
                val swapped = CharArray(encodedIndex)
                System.arraycopy(chars, 0, swapped, 0, encodedIndex)
                val splitPoint = encodedIndex - offset
                System.arraycopy(swapped, 0, chars, splitPoint, offset)
                System.arraycopy(swapped, offset, chars, 0, splitPoint)
            }

            if (e) {
                val step = counterB + 115
                counterA = step % 128
                val swapped: CharArray
                if (step % 2 != 0) {
                    swapped = CharArray(encodedIndex)
                    decodeState.i = 1
                } else {
                    swapped = CharArray(encodedIndex)
                    decodeState.i = 0
                }
                while (decodeState.i < encodedIndex) {
                    swapped[decodeState.i] = chars[encodedIndex - decodeState.i - 1]
                    decodeState.i++
                }
                chars = swapped
            }

            if (xorConst > 0) {
                decodeState.i = 0
                while (decodeState.i < encodedIndex) {
                    chars[decodeState.i] = (chars[decodeState.i].code - b[2]).toChar()
                    decodeState.i += 1
                }
            }

            val decoded = String(chars)
            val step = counterB + 53
            counterA = step % 128
            val parity = step % 2

            f[0] = decoded
        }

        private fun generateKey(seed: Int, start: Byte, count: Byte, f: Array<Any?>) {
            var position = 4 - start * 4
            val source: ByteArray? = keyBytes
            val scaled = count * 4
            var value = 73 - seed
            val bytes = ByteArray(1 - scaled)
            val last = 0 - scaled
            var index: Int
            if (source == null) {
                val previous = position
                position++
                value = previous + -last
                index = 0
            } else {
                index = 0
            }
            while (true) {
                bytes[index] = value.toByte()
                val next = index + 1
                if (index == last) {
                    f[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                val delta = source!![position]
                position++
                value += -delta
                index = next
            }
        }

        private fun initKeyMaterial() {
            keyBytes = byteArrayOf()
            keySeed = 137
        }
    }
}
