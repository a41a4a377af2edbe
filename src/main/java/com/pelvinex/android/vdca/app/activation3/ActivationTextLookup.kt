package com.pelvinex.android.vdca.app.activation3

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.reflection.ReflectionCache
import com.pelvinex.android.vdca.app.repository.CardActivationFeatureBridge
import com.pelvinex.android.vdca.app.util.BlockCipher
import java.lang.reflect.Method
import kotlin.math.sign

internal object ActivationTextLookup : () -> String? {
    private var keyBytes: ByteArray? = null
    private var keyOffset = 0
    private var keySchedule: IntArray? = null

    private var cursorA = 0
    private var cursorB = 1
    private var cursorC = 0
    private var cursorD = 1

    init {
        keyOffset = 66
        initKeyBytes()
        cursorA = 0
        cursorB = 1
        cursorC = 0
        cursorD = 1
        initKeySchedule()
        cursorC = (cursorD + 101) % 128
    }

    override operator fun invoke(): String? {
        cursorD = (cursorC + 43) % 128

        return lookupText().also {
            cursorD = (cursorC + 15) % 128
        }
    }

    fun lookupText(): String? {
        cursorC = (cursorD + 33) % 128

        return CardActivationFeatureBridge.getFeatureResource()?.let { feature ->
            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            val output = arrayOfNulls<Any>(1)
            decodeString(intArrayOf(), 22 - elapsedRealtimeNanos.sign, output)
            feature.lookupValue((output[0] as String).intern()).also {
                cursorC = (cursorD + 111) % 128
            }
        }
    }

    private fun decodeString(input: IntArray, length: Int, output: Array<Any?>) {
        if (input.isEmpty()) { output[0] = ""; return }
        val cipher = BlockCipher()
        val block = CharArray(4)
        val outChars = CharArray(input.size * 2)

        var schedule = keySchedule
        if (schedule != null) {
            cursorA = (cursorB + 83) % 128
            val transformed = IntArray(schedule.size)
            for (index in schedule.indices) {
                val value = schedule[index]
                transformed[index] = try {
                    var method = ReflectionCache.methodCache[1145060368]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            865 - Drawable.resolveOpacity(0, 0),
                            TextUtils.getTrimmedLength("") + 35,
                            ((ViewConfiguration.getScrollDefaultDelay() shr 16) + 43571).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(1145060368, method)
                    }
                    (method as Method).invoke(null, value) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            schedule = transformed
        }

        val subkeys = IntArray(schedule!!.size)
        var source = keySchedule
        if (source != null) {
            val base = cursorB
            cursorA = (base + 85) % 128
            val transformed = IntArray(source.size)
            cursorA = (base + 77) % 128
            for (index in source.indices) {
                val value = source[index]
                transformed[index] = try {
                    var method = ReflectionCache.methodCache[1145060368]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            (ViewConfiguration.getScrollDefaultDelay() shr 16) + 865,
                            35 - (ViewConfiguration.getTouchSlop() shr 8),
                            (43571 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(1145060368, method)
                    }
                    (method as Method).invoke(null, value) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            source = transformed
        }
        System.arraycopy(source, 0, subkeys, 0, subkeys.size)

        cipher.index = 0
        while (cipher.index < input.size) {
            cursorB = (cursorA + 85) % 128
            block[0] = (input[cipher.index] shr 16).toChar()
            block[1] = input[cipher.index].toChar()
            block[2] = (input[cipher.index + 1] shr 16).toChar()
            block[3] = input[cipher.index + 1].toChar()
            cipher.left = (block[0].code shl 16) + block[1].code
            cipher.right = (block[2].code shl 16) + block[3].code
            BlockCipher.reverseSubkeys(subkeys)
            for (round in 0 until 16) {
                cipher.left = cipher.left xor subkeys[round]
                val mixed = BlockCipher.roundFunction(cipher.left)
                val result = try {
                    var method = ReflectionCache.methodCache[-416496421]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            TextUtils.getOffsetBefore("", 0) + 1535,
                            34 - TextUtils.lastIndexOf("", '0', 0),
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(1, 0, 0, name)
                        method = type.getMethod(
                            name[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.methodCache.put(-416496421, method)
                    }
                    (method as Method).invoke(null, cipher, mixed, cipher, cipher) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                cipher.left = cipher.right
                cipher.right = result
            }
            val swap = cipher.left
            cipher.left = cipher.right
            cipher.right = swap
            cipher.right = cipher.right xor subkeys[16]
            cipher.left = cipher.left xor subkeys[17]
            block[0] = (cipher.left ushr 16).toChar()
            block[1] = cipher.left.toChar()
            block[2] = (cipher.right ushr 16).toChar()
            block[3] = cipher.right.toChar()
            BlockCipher.reverseSubkeys(subkeys)
            outChars[cipher.index * 2] = block[0]
            outChars[cipher.index * 2 + 1] = block[1]
            outChars[cipher.index * 2 + 2] = block[2]
            outChars[cipher.index * 2 + 3] = block[3]
            try {
                var method = ReflectionCache.methodCache[-1097717680]
                if (method == null) {
                    val type = ReflectionCache.loadClass(
                        1925 - Drawable.resolveOpacity(0, 0),
                        Color.red(0) + 36,
                        (13116 - Color.red(0)).toChar()
                    ) as Class<*>
                    val seed = (keyOffset and 0xf).toByte()
                    val start = (seed - 2).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(seed.toShort(), start.toInt(), start, name)
                    method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(-1097717680, method)
                }
                (method as Method).invoke(null, cipher, cipher)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        output[0] = String(outChars, 0, length)
    }

    // Builds a reflective method name from keyBytes.
    private fun decodeName(seed: Short, count: Int, start: Byte, output: Array<Any?>) {
        var value = 101 - seed
        val size = count * 3 + 1
        var index = start * 4 + 4
        val source = keyBytes
        val bytes = ByteArray(size)
        var position = 0
        if (source == null) {
            value = -value + size
            index++
        }
        while (true) {
            val next = position + 1
            bytes[position] = value.toByte()
            if (next == size) {
                output[0] = String(bytes, Charsets.ISO_8859_1)
                return
            }
            value = -source!![index] + value
            index++
            position = next
        }
    }

    private fun initKeyBytes() {
        keyBytes = byteArrayOf()
        keyOffset = 66
    }

    private fun initKeySchedule() {
        keySchedule = intArrayOf()
    }
}
