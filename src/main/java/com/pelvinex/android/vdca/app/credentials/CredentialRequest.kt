package com.pelvinex.android.vdca.app.credentials

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.serialization.JsonUtil
import com.pelvinex.android.vdca.app.util.CharSlot
import java.lang.reflect.Method

internal class CredentialRequest {

    @SerializedName("credentials")
    private var credential: Credential?

    class Builder {
        internal var credential: Credential? = null

        fun withCredential(credential: Credential): Builder {
            val threadTime = SystemClock.currentThreadTimeMillis()
            val lengthSeed = -78 - threadTime.compareTo(-1L)
            val xorKey = (Color.alpha(0) - 23).toByte()
            val complexValue = TypedValue.complexToFloat(0)
            val charSeed = (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1) - 1392331826
            val addKey = (123 - Color.argb(0, 0, 0, 0)).toShort()
            val startIndex = 944315301 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
            val tag = arrayOfNulls<Any>(1)
            decrypt(lengthSeed, xorKey, charSeed, addKey, startIndex, tag)
            ConsoleLogger.logInfo((tag[0] as String).intern(), credential.toString())
            this.credential = credential
            return this
        }

        fun build(): CredentialRequest {
            return CredentialRequest(this)
        }

        private companion object {
            private const val MASK = -0x36907d1250ae207dL
            private var encodedStrings: ByteArray? = null
            private var encodedOffset: Int = 0
            private var encodedShorts: ShortArray? = null
            // Step counters whose parity steers branches in decrypt
            private var primaryStep: Int
            private var secondaryStep: Int
            private var indexKey: Int
            private var lengthKey: Int
            private var charKey: Int
            private var encodedBytes: ByteArray?

            init {
                initEncoded()
                primaryStep = 0
                secondaryStep = 1
                indexKey = 1759984600
                lengthKey = -1353588787
                charKey = -39021578
                encodedBytes = byteArrayOf()
            }

            private fun initEncoded() {
                encodedStrings = byteArrayOf()
                encodedOffset = 219
            }

            /** Decodes an obfuscated string into result[0]. */
            private fun decrypt(lengthSeed: Int, xorKey: Byte, charSeed: Int, addKey: Short, startIndex: Int, result: Array<Any?>) {
                val slot = CharSlot()
                val builder = StringBuilder()
                var length: Int = try {
                    var method = ReflectionCache.methods.get(846770629)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            934 - KeyEvent.getModifierMetaStateMask().toByte(),
                            35 - View.getDefaultSize(0, 0),
                            View.MeasureSpec.makeMeasureSpec(0, 0).toChar()
                        ) as Class<*>
                        val low: Byte = -1
                        val high = (-low).toByte()
                        val name = arrayOfNulls<Any>(1)
                        buildString(low, high.toShort(), (high - 1).toByte(), name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(846770629, method)
                    }
                    (method as Method).invoke(null, lengthSeed, lengthKey) as Int
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                val isByteMode = length == -1
                if (isByteMode) {
                    val modeStep = primaryStep + 5
                    secondaryStep = modeStep % 128
                    var bytes = encodedBytes
                    if (bytes != null) {
                        val size = bytes.size
                        val decoded = ByteArray(size)
                        var index = 0
                        while (index < size) {
                            val loopStep = secondaryStep + 119
                            primaryStep = loopStep % 128
                            if (loopStep % 2 != 0) {
                                val value = try {
                                    var method = ReflectionCache.methods.get(-1246920362)
                                    if (method == null) {
                                        val type = ReflectionCache.loadClass(
                                            935 - View.combineMeasuredStates(0, 0),
                                            (Process.myPid() shr 22) + 35,
                                            (ViewConfiguration.getEdgeSlop() shr 16).toChar()
                                        ) as Class<*>
                                        val low: Byte = -1
                                        val high = (low + 1).toByte()
                                        val name = arrayOfNulls<Any>(1)
                                        buildString(low, high.toShort(), high, name)
                                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                        ReflectionCache.methods.put(-1246920362, method)
                                    }
                                    (method as Method).invoke(null, bytes[index].toInt()) as Byte
                                } catch (t: Throwable) {
                                    throw t.cause ?: t
                                }
                                decoded[index] = value
                                continue
                            }
                            val value = try {
                                var method = ReflectionCache.methods.get(-1246920362)
                                if (method == null) {
                                    val threadTime = SystemClock.currentThreadTimeMillis()
                                    val type = ReflectionCache.loadClass(
                                        threadTime.compareTo(-1L) + 934,
                                        MotionEvent.axisFromString("") + 36,
                                        TextUtils.indexOf("", "").toChar()
                                    ) as Class<*>
                                    val low: Byte = -1
                                    val high = (low + 1).toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    buildString(low, high.toShort(), high, name)
                                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                    ReflectionCache.methods.put(-1246920362, method)
                                }
                                (method as Method).invoke(null, bytes[index].toInt()) as Byte
                            } catch (t: Throwable) {
                                throw t.cause ?: t
                            }
                            decoded[index] = value
                            index++
                        }
                        bytes = decoded
                    }
                    if (bytes != null) {
                        val source = encodedBytes
                        val key = indexKey
                        val position = try {
                            var method = ReflectionCache.methods.get(846770629)
                            if (method == null) {
                                val first = Color.argb(0, 0, 0, 0) + 935
                                val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                                val type = ReflectionCache.loadClass(
                                    first,
                                    34 - packedPositionForChild.compareTo(0L),
                                    packedPositionForGroup.compareTo(0L).toChar()
                                ) as Class<*>
                                val low: Byte = -1
                                val high = (-low).toByte()
                                val name = arrayOfNulls<Any>(1)
                                buildString(low, high.toShort(), (high - 1).toByte(), name)
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionCache.methods.put(846770629, method)
                            }
                            (method as Method).invoke(null, startIndex, key) as Int
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        length = ((source!![position].toLong() xor MASK).toInt().toByte()
                                + (lengthKey.toLong() xor MASK).toInt()).toByte().toInt()
                    } else {
                        length = ((encodedShorts!![startIndex + (indexKey.toLong() xor MASK).toInt()].toLong() xor MASK)
                            .toInt().toShort() + (lengthKey.toLong() xor MASK).toInt()).toShort().toInt()
                    }
                }
                if (length > 0) {
                    val start = startIndex + length - 2 + (indexKey.toLong() xor MASK).toInt()
                    val extra: Int
                    if (isByteMode) {
                        val extraStep = secondaryStep + 45
                        primaryStep = extraStep % 128
                        extra = if (extraStep % 2 == 0) 1 else 0
                    } else {
                        extra = 0
                    }
                    slot.length = start + extra
                    val key = charKey
                    val appended = try {
                        var method = ReflectionCache.methods.get(-219123484)
                        if (method == null) {
                            val maxVolume = AudioTrack.getMaxVolume()
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            method = (ReflectionCache.loadClass(
                                278 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                packedPositionForGroup.compareTo(0L) + 35,
                                (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Any::class.java
                            )
                            ReflectionCache.methods.put(-219123484, method)
                        }
                        (method as Method).invoke(null, slot, charSeed, key, builder)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    (appended as StringBuilder).append(slot.current)
                    slot.first = slot.current
                    var bytes = encodedBytes
                    if (bytes != null) {
                        val size = bytes.size
                        val decoded = ByteArray(size)
                        var index = 0
                        while (index < size) {
                            val loopStep = primaryStep + 85
                            secondaryStep = loopStep % 128
                            if (loopStep % 2 == 0) {
                                decoded[index] = (bytes[index].toLong() and MASK).toInt().toByte()
                                continue
                            }
                            decoded[index] = (bytes[index].toLong() xor MASK).toInt().toByte()
                            index++
                        }
                        bytes = decoded
                    }
                    val fromBytes: Boolean
                    if (bytes != null) {
                        val flagStep = secondaryStep + 95
                        primaryStep = flagStep % 128
                        fromBytes = true
                    } else {
                        fromBytes = false
                    }
                    slot.index = 1
                    while (slot.index < length) {
                        if (fromBytes) {
                            val value = (encodedBytes!![slot.length--].toLong() xor MASK).toInt().toByte()
                            slot.current = (slot.first.code + ((value + addKey).toByte().toInt() xor xorKey.toInt())).toChar()
                        } else {
                            val value = (encodedShorts!![slot.length--].toLong() xor MASK).toInt().toShort()
                            slot.current = (slot.first.code + ((value + addKey).toShort().toInt() xor xorKey.toInt())).toChar()
                        }
                        builder.append(slot.current)
                        slot.first = slot.current
                        slot.index++
                    }
                }
                result[0] = builder.toString()
            }

            /** Builds a method name for reflective lookup into result[0]. */
            private fun buildString(offsetSeed: Byte, valueSeed: Short, sizeSeed: Byte, result: Array<Any?>) {
                var value = valueSeed * 54 + 68
                val encoded = encodedStrings
                var offset = offsetSeed + 4
                val size = sizeSeed * 3 + 1
                val chars = ByteArray(size)
                var index = 0
                if (encoded == null) {
                    value += -size
                }
                while (true) {
                    val next = index + 1
                    chars[index] = value.toByte()
                    if (next == size) {
                        // Each byte becomes one char with a zero high byte
                        result[0] = String(CharArray(size) { (chars[it].toInt() and 0xff).toChar() })
                        return
                    }
                    offset++
                    value += -encoded!![offset]
                    index = next
                }
            }
        }
    }

    internal constructor(builder: Builder) {
        credential = builder.credential
    }

    override fun toString(): String =
        JsonUtil.toString(arrayOf<Any?>(this), 2127960982, -2127960982, System.currentTimeMillis().toInt()) as String
}
