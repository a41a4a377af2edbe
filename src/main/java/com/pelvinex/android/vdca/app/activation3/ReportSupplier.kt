package com.pelvinex.android.vdca.app.activation3

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.repository.CardActivationFeatureBridge
import com.pelvinex.android.vdca.app.text2.StringTransformer
import com.pelvinex.android.vdca.app.util.CharSlot
import java.lang.reflect.Method

/** Decodes a lookup key at runtime and returns the entries CardActivationFeatureBridge holds for it. */
object ReportSupplier : () -> List<StringTransformer> {

    // 0xc96f82edaf51df83 as a signed long
    private const val XOR_KEY = -0x36907D1250AE207DL

    private var methodNameData: ByteArray? = null
    private var methodNameSeed = 0
    private var tableOffsetKey = 0
    private var charBaseKey = 0
    private var builderKey = 0
    private var byteTable: ByteArray? = null
    private var shortTable: ShortArray? = null
    private var decodeCursor = 0
    private var decodeStep = 1
    private var callCursor = 0
    private var callStep = 1

    init {
        initMethodNameData()
        decodeCursor = 0
        decodeStep = 1
        callCursor = 0
        callStep = 1
        initKeys()
        val next = callCursor + 71
        callStep = next % 128
    }

    override fun invoke(): List<StringTransformer> {
        val first = callCursor + 97
        callStep = first % 128
        val items = loadItems()
        val second = callStep + 97
        callCursor = second % 128
        if (second % 2 != 0) {
            throw NullPointerException()
        }
        return items
    }

    fun loadItems(): List<StringTransformer> {
        val first = callStep + 1
        callCursor = first % 128
        val length = PointF.length(0.0f, 0.0f)
        val lengthSeed = -105 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)
        val xorKey = ((ViewConfiguration.getScrollBarFadeDuration() shr 16) - 64).toByte()
        val builderSeed = 897959398 - ((Process.getThreadPriority(0) + 20) shr 6)
        val addend = ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 77).toShort()
        val tableIndex = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 25832744
        val out = arrayOfNulls<Any>(1)
        decode(lengthSeed, xorKey, builderSeed, addend, tableIndex, out)
        val items = CardActivationFeatureBridge.getFeatureList((out[0] as String).intern())
        val last = callStep + 25
        callCursor = last % 128
        return items
    }

    /** Rebuilds an obfuscated string into out[0]; helper methods are resolved reflectively and cached. */
    private fun decode(lengthSeed: Int, xorKey: Byte, builderSeed: Int, addend: Short, tableIndex: Int, out: Array<Any?>) {
        val slot = CharSlot()
        val builder = StringBuilder()
        var length: Int = try {
            var lengthMethod = ReflectionCache.methodCache.get(846770629)
            if (lengthMethod == null) {
                val complexToFloat = TypedValue.complexToFloat(0)
                val owner = ReflectionCache.resolveClass(
                    935 - Color.alpha(0),
                    35 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                    Color.red(0).toChar()
                ) as Class<*>
                val nameSeed = (methodNameSeed and 5).toByte()
                val nameLength = (nameSeed - 1).toByte()
                val name = arrayOfNulls<Any>(1)
                decodeMethodName(nameSeed.toInt(), nameLength.toInt(), nameLength.toShort(), name)
                lengthMethod = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                ReflectionCache.methodCache.put(846770629, lengthMethod)
            }
            (lengthMethod as Method).invoke(null, lengthSeed, charBaseKey) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        val tableFlag = if (length == -1) 1 else 0
        if (tableFlag != 0) {
            val step = decodeCursor + 65
            decodeStep = step % 128
            var table: ByteArray?
            if (step % 2 == 0) {
                table = byteTable
                18 / 0
            } else {
                table = byteTable
            }
            if (table != null) {
                val mapped = ByteArray(table.size)
                for (index in table.indices) {
                    val raw = table[index]
                    mapped[index] = try {
                        var byteMethod = ReflectionCache.methodCache.get(-1246920362)
                        if (byteMethod == null) {
                            val minVolume = AudioTrack.getMinVolume()
                            val owner = ReflectionCache.resolveClass(
                                935 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                35 - TextUtils.getOffsetAfter("", 0),
                                (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, 0.toShort(), name)
                            byteMethod = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(-1246920362, byteMethod)
                        }
                        (byteMethod as Method).invoke(null, raw.toInt()) as Byte
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                table = mapped
            }
            if (table != null) {
                val source = byteTable
                val offsetKey = tableOffsetKey
                val sourceIndex: Int = try {
                    var lengthMethod = ReflectionCache.methodCache.get(846770629)
                    if (lengthMethod == null) {
                        val owner = ReflectionCache.resolveClass(
                            KeyEvent.getModifierMetaStateMask().toByte() + 936,
                            34 - TextUtils.lastIndexOf("", '0', 0, 0),
                            (ViewConfiguration.getFadingEdgeLength() shr 16).toChar()
                        ) as Class<*>
                        val nameSeed = (methodNameSeed and 5).toByte()
                        val nameLength = (nameSeed - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(nameSeed.toInt(), nameLength.toInt(), nameLength.toShort(), name)
                        lengthMethod = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(846770629, lengthMethod)
                    }
                    (lengthMethod as Method).invoke(null, tableIndex, offsetKey) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                length = ((source!![sourceIndex].toLong() xor XOR_KEY).toInt().toByte() +
                        (charBaseKey.toLong() xor XOR_KEY).toInt()).toByte().toInt()
            } else {
                length = ((shortTable!![tableIndex + (tableOffsetKey.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY)
                    .toInt().toShort() + (charBaseKey.toLong() xor XOR_KEY).toInt()).toShort().toInt()
            }
        }
        if (length > 0) {
            val step = decodeCursor + 97
            decodeStep = step % 128
            val start: Int
            val flag: Int
            if (step % 2 == 0) {
                start = (tableIndex / length + 3) shr (tableOffsetKey.toLong() and XOR_KEY).toInt()
                flag = if (tableFlag == 0) 0 else 1
            } else {
                start = tableIndex + length - 2 + (tableOffsetKey.toLong() xor XOR_KEY).toInt()
                flag = if (tableFlag == 0) 0 else 1
            }
            slot.position = start + flag
            val currentBuilderKey = builderKey
            val result: Any? = try {
                var builderMethod = ReflectionCache.methodCache.get(-219123484)
                if (builderMethod == null) {
                    builderMethod = (ReflectionCache.resolveClass(
                        277 - (ViewConfiguration.getScrollBarSize() shr 8),
                        35 - TextUtils.getCapsMode("", 0, 0),
                        (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar()
                    ) as Class<*>).getMethod("", Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java)
                    ReflectionCache.methodCache.put(-219123484, builderMethod)
                }
                (builderMethod as Method).invoke(null, slot, builderSeed, currentBuilderKey, builder)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            (result as StringBuilder).append(slot.current)
            slot.previous = slot.current
            var table = byteTable
            if (table != null) {
                val copy = ByteArray(table.size)
                for (index in table.indices) {
                    val next = decodeStep + 59
                    decodeCursor = next % 128
                    copy[index] = (table[index].toLong() xor XOR_KEY).toInt().toByte()
                }
                table = copy
            }
            val useByteTable: Int
            if (table != null) {
                val next = decodeCursor + 73
                decodeStep = next % 128
                useByteTable = if (next % 2 != 0) 1 else 0
            } else {
                useByteTable = 0
            }
            slot.counter = 1
            while (slot.counter < length) {
                if ((useByteTable xor 1) != 1) {
                    val value = (byteTable!![slot.position--].toLong() xor XOR_KEY).toInt().toByte()
                    slot.current = (slot.previous.code + ((value + addend).toByte().toInt() xor xorKey.toInt())).toChar()
                } else {
                    val value = (shortTable!![slot.position--].toLong() xor XOR_KEY).toInt().toShort()
                    slot.current = (slot.previous.code + ((value + addend).toShort().toInt() xor xorKey.toInt())).toChar()
                }
                builder.append(slot.current)
                slot.previous = slot.current
                slot.counter++
            }
        }
        out[0] = builder.toString()
    }

    private fun initKeys() {
        tableOffsetKey = 1361317211
        charBaseKey = -1353588742
        builderKey = 1697375492
        byteTable = byteArrayOf()
    }

    /** Builds a reflective method name into out[0]. */
    private fun decodeMethodName(seed: Int, lengthSeed: Int, offsetSeed: Short, out: Array<Any?>) {
        val length = 1 - lengthSeed * 2
        val data = methodNameData
        var index = 4 - offsetSeed * 3
        var value = seed * 54 + 68
        val chars = ByteArray(length)
        var written: Int
        if (data == null) {
            value = length + -index
            index++
            written = 0
        } else {
            written = 0
        }
        while (true) {
            val next = written + 1
            chars[written] = value.toByte()
            if (next == length) {
                out[0] = String(chars, Charsets.ISO_8859_1)
                return
            }
            value += -data!![index]
            index++
            written = next
        }
    }

    private fun initMethodNameData() {
        methodNameData = byteArrayOf()
        methodNameSeed = 139
    }
}
