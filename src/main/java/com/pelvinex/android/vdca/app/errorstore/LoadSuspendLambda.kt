package com.pelvinex.android.vdca.app.errorstore

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import java.lang.reflect.Method

class LoadSuspendLambda(private val owner: StartupController) {

    /** Hands a new worker task to the owner and returns its result. */
    suspend fun runWith() = owner.launchWorker(DecryptingTaskLambda(owner))

    companion object {
        private var keyBytes: ByteArray? = byteArrayOf()
        private var encoded: CharArray? = charArrayOf()

        private val codeSeed = 90
        private var slotA = 0
        private var slotB = 1

        // ---------------- decoding helpers (kept internal) ----------------

        @Suppress("unused")
        private fun decodeString(src: String?, options: IntArray, reverse: Boolean): String {
            val bytes = src?.toByteArray(charset("iso-8859-1"))
            val decodeState = DecodeState2()

            val start = options[0]
            val length = options[1]
            val addend = options[2]
            val rotation = options[3]

            // map every stored char through a reflectively looked-up method
            var source = encoded
            if (source != null) {
                val size = source.size
                val mapped = CharArray(size)
                var i = 0
                while (i < size) {
                    val probe = slotB + 7
                    slotA = probe % 128
                    if (probe % 2 != 0) {
                        val mappedChar = try {
                            val args = arrayOf<Any?>(source[i].code)
                            var method: Any? = ReflectionCache.methodCache[-1806255874]
                            if (method == null) {
                                val threadMillis = SystemClock.currentThreadTimeMillis()
                                val cls = ReflectionCache.loadClass(
                                    (ViewConfiguration.getKeyRepeatDelay() shr 16) + 1820,
                                    36 - threadMillis.compareTo(-1L),
                                    (ViewConfiguration.getWindowTouchSlop() shr 8).toChar()
                                ) as Class<*>
                                method = cls.getMethod(decodeName(0, 1, 0), Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache[-1806255874] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        mapped[i] = mappedChar
                        i /= 0
                    } else {
                        val mappedChar = try {
                            val args = arrayOf<Any?>(source[i].code)
                            var method: Any? = ReflectionCache.methodCache[-1806255874]
                            if (method == null) {
                                val cls = ReflectionCache.loadClass(
                                    1820 - Gravity.getAbsoluteGravity(0, 0),
                                    (ViewConfiguration.getPressedStateDuration() shr 16) + 35,
                                    ExpandableListView.getPackedPositionType(0L).toChar()
                                ) as Class<*>
                                method = cls.getMethod(decodeName(0, 1, 0), Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache[-1806255874] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        mapped[i] = mappedChar
                        i++
                    }
                }
                source = mapped
            }

            // take the requested slice
            var temp = CharArray(length)
            System.arraycopy(source, start, temp, 0, length)

            // chained per-char transform driven by the source bytes
            if (bytes != null) {
                val probe = slotA + 39
                slotB = probe % 128
                val tmp2 = CharArray(length)
                decodeState.index = 0
                var previous = '\u0000'
                while (decodeState.index < length) {
                    val loopProbe = slotA + 37
                    slotB = loopProbe % 128
                    if (bytes[decodeState.index].toInt() == 1) {
                        val branchProbe = slotA + 77
                        slotB = branchProbe % 128
                        val target = decodeState.index
                        val current = temp[decodeState.index]
                        val mappedChar = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = current.code
                            var method: Any? = ReflectionCache.methodCache[189005489]
                            if (method == null) {
                                val scrollFriction = ViewConfiguration.getScrollFriction()
                                val cls = ReflectionCache.loadClass(
                                    (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 1386,
                                    42 - Color.green(0),
                                    (28912 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar()
                                ) as Class<*>
                                val lengthByte = keyBytes!!.size.toByte()
                                method = cls.getMethod(
                                    decodeName(0, lengthByte, (lengthByte - 4).toByte()),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methodCache[189005489] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        tmp2[target] = mappedChar
                    } else {
                        val target = decodeState.index
                        val current = temp[decodeState.index]
                        val mappedChar = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = current.code
                            var method: Any? = ReflectionCache.methodCache[1076509170]
                            if (method == null) {
                                val cls = ReflectionCache.loadClass(
                                    TextUtils.lastIndexOf("", '0', 0, 0) + 1387,
                                    42 - (ViewConfiguration.getEdgeSlop() shr 16),
                                    (28911 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar()
                                ) as Class<*>
                                method = cls.getMethod(
                                    decodeName(0, 3, 0),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methodCache[1076509170] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        tmp2[target] = mappedChar
                    }
                    previous = tmp2[decodeState.index]
                    // advances the decode state
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = decodeState
                        args[0] = decodeState
                        var method: Any? = ReflectionCache.methodCache[1378882838]
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                1316 - KeyEvent.getModifierMetaStateMask().toByte(),
                                34 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar()
                            ) as Class<*>
                            method = cls.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[1378882838] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                temp = tmp2
            }

            // rotate left by the given amount
            if (rotation > 0) {
                val probe = slotB + 89
                slotA = probe % 128
                if (probe % 2 != 0) {
                    val tmp2 = CharArray(length)
                    System.arraycopy(temp, 1, tmp2, 1, length)
                    System.arraycopy(tmp2, 0, temp, length + rotation, rotation)
                    System.arraycopy(tmp2, rotation, temp, 1, length / rotation)
                } else {
                    val tmp2 = CharArray(length)
                    System.arraycopy(temp, 0, tmp2, 0, length)
                    val k = length - rotation
                    System.arraycopy(tmp2, 0, temp, k, rotation)
                    System.arraycopy(tmp2, rotation, temp, 0, k)
                }
            }

            if (reverse) {
                val tmp2 = CharArray(length)
                decodeState.index = 0
                while (decodeState.index < length) {
                    tmp2[decodeState.index] = temp[length - decodeState.index - 1]
                    decodeState.index++
                }
                temp = tmp2
            }

            if (addend > 0) {
                var i = 0
                while (true) {
                    decodeState.index = i
                    if (decodeState.index >= length) {
                        break
                    }
                    val probe = slotB + 85
                    slotA = probe % 128
                    if (probe % 2 != 0) {
                        temp[decodeState.index] = temp[decodeState.index] - options[4]
                    } else {
                        temp[decodeState.index] = temp[decodeState.index] - options[2]
                    }
                    i = decodeState.index + 1
                }
            }
            return String(temp)
        }

        @Suppress("SameParameterValue")
        private fun decodeName(first: Byte, second: Byte, third: Byte): String {
            var index = 4 - first * 4
            val bytes = keyBytes
            val doubled = third * 2
            var value = 73 - second
            val out = ByteArray(1 - doubled)
            val last = 0 - doubled
            var pos: Int
            if (bytes == null) {
                val previous = index
                pos = 0
                index++
                value = previous + last
            } else {
                pos = 0
            }
            // running sum of the key bytes, one output byte per step
            while (true) {
                out[pos] = value.toByte()
                if (pos == last) {
                    return String(out, charset("iso-8859-1"))
                }
                pos++
                val step = bytes!![index]
                index++
                value += step
            }
        }
    }
}
