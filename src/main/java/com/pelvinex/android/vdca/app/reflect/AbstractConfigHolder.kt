package com.pelvinex.android.vdca.app.reflect

import android.graphics.Color
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.analytics7.AnalyticsEvent
import com.pelvinex.android.vdca.app.analytics8.SessionInfo
import com.pelvinex.android.vdca.app.loader.DynamicLoader
import com.pelvinex.android.vdca.app.util.BlockCipher
import java.lang.reflect.Method

// Класс (фасад) для хранения базовых строк (константы с использованием рефлексии)
abstract class AbstractConfigHolder(
    private val name: String,
    c: AnalyticsEvent
) : SessionInfo {

    private val values: Map<String, Any?> = c.toMap()

    companion object {
        private var methodNameBytes: ByteArray? = null
        private var methodNameSeed = 0
        private var keySchedule: IntArray? = null
        private var branchSeed = 0
        private var branchMix = 0
        private var gateSeed = 0
        private var gateMix = 0

        init {
            methodNameBytes = byteArrayOf()
            methodNameSeed = 26
            branchSeed = 0
            branchMix = 1
            gateSeed = 0
            gateMix = 1
            keySchedule = intArrayOf()
            val step = gateSeed + 97
            gateMix = step % 128
            if (step % 2 == 0) {
                95 / 0
            }
        }

        /*
         * Decrypts 64-bit blocks (two ints each) with a 16-round Feistel network over the
         * key schedule and stores the first [length] characters in result[0].
         */
        private fun decodeBlocks(blocks: IntArray, length: Int, result: Array<Any?>) {
            if (blocks.isEmpty()) { result[0] = ""; return }
            val cipher = BlockCipher()
            val quad = CharArray(4)
            val chars = CharArray(blocks.size * 2)
            var keys = keySchedule
            if (keys != null) {
                val count = keys.size
                val mapped = IntArray(count)
                for (index in 0 until count) {
                    val entry = keys[index]
                    val value = try {
                        var method: Any? = DynamicLoader.methodCache.get(1145060368)
                        if (method == null) {
                            val loaded = DynamicLoader.loadClass(
                                TextUtils.getOffsetBefore("", 0) + 865,
                                35 - (ViewConfiguration.getEdgeSlop() shr 16),
                                (43571 - ExpandableListView.getPackedPositionType(0L)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            methodName(0, 0, 2.toByte(), name)
                            method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            DynamicLoader.methodCache.put(1145060368, method)
                        }
                        (method as Method).invoke(null, entry) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mapped[index] = value
                }
                keys = mapped
            }
            val keyCount = keys!!.size
            val subkeys = IntArray(keyCount)
            var source = keySchedule
            if (source != null) {
                val count = source.size
                val mapped = IntArray(count)
                for (index in 0 until count) {
                    val step = branchMix + 49
                    branchSeed = step % 128
                    val entry = source[index]
                    val value = try {
                        var method: Any? = DynamicLoader.methodCache.get(1145060368)
                        if (method == null) {
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val loaded = DynamicLoader.loadClass(
                                866 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                                View.resolveSize(0, 0) + 35,
                                (43571 - KeyEvent.getDeadChar(0, 0)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            methodName(0, 0, 2.toByte(), name)
                            method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            DynamicLoader.methodCache.put(1145060368, method)
                        }
                        (method as Method).invoke(null, entry) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mapped[index] = value
                }
                val step = branchSeed + 11
                branchMix = step % 128
                source = mapped
            }
            System.arraycopy(source, 0, subkeys, 0, keyCount)
            cipher.position = 0
            while (cipher.position < blocks.size) {
                val step = branchSeed + 101
                branchMix = step % 128
                quad[0] = (blocks[cipher.position] shr 16).toChar()
                quad[1] = blocks[cipher.position].toChar()
                quad[2] = (blocks[cipher.position + 1] shr 16).toChar()
                quad[3] = blocks[cipher.position + 1].toChar()
                cipher.left = (quad[0].code shl 16) + quad[1].code
                cipher.right = (quad[2].code shl 16) + quad[3].code
                BlockCipher.reverseKeys(subkeys)
                val roundStep = branchSeed + 113
                branchMix = roundStep % 128
                for (round in 0 until 16) {
                    cipher.left = cipher.left xor subkeys[round]
                    val mixed = BlockCipher.roundFunction(cipher.left)
                    val next = try {
                        var method: Any? = DynamicLoader.methodCache.get(-416496421)
                        if (method == null) {
                            val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                            val loaded = DynamicLoader.loadClass(
                                (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 1534,
                                View.resolveSize(0, 0) + 35,
                                (KeyEvent.getModifierMetaStateMask().toByte() + 1).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            methodName(0, 0, 1.toByte(), name)
                            method = loaded.getMethod(
                                name[0] as String,
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            DynamicLoader.methodCache.put(-416496421, method)
                        }
                        (method as Method).invoke(null, cipher, mixed, cipher, cipher) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    cipher.left = cipher.right
                    cipher.right = next
                }
                val swap = cipher.left
                cipher.left = cipher.right
                cipher.right = swap
                cipher.right = cipher.right xor subkeys[16]
                cipher.left = cipher.left xor subkeys[17]
                quad[0] = (cipher.left ushr 16).toChar()
                quad[1] = cipher.left.toChar()
                quad[2] = (cipher.right ushr 16).toChar()
                quad[3] = cipher.right.toChar()
                BlockCipher.reverseKeys(subkeys)
                chars[cipher.position * 2] = quad[0]
                chars[cipher.position * 2 + 1] = quad[1]
                chars[cipher.position * 2 + 2] = quad[2]
                chars[cipher.position * 2 + 3] = quad[3]
                try {
                    var method: Any? = DynamicLoader.methodCache.get(-1097717680)
                    if (method == null) {
                        val loaded = DynamicLoader.loadClass(
                            KeyEvent.keyCodeFromString("") + 1925,
                            36 - Color.argb(0, 0, 0, 0),
                            ((ViewConfiguration.getJumpTapTimeout() shr 16) + 13116).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        methodName(0, 0, 0.toByte(), name)
                        method = loaded.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        DynamicLoader.methodCache.put(-1097717680, method)
                    }
                    (method as Method).invoke(null, cipher, cipher)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            result[0] = String(chars, 0, length)
        }

        // Builds a reflective method name from the packed byte table.
        private fun methodName(offsetSeed: Int, lengthSeed: Int, valueSeed: Byte, result: Array<Any?>) {
            var position = offsetSeed * 4 + 4
            var value = valueSeed + 99
            val scaled = lengthSeed * 3
            val table = methodNameBytes
            val bytes = ByteArray(1 - scaled)
            val last = 0 - scaled
            var index: Int
            if (table == null) {
                value = -value + last
                position++
                index = 0
            } else {
                index = 0
            }
            while (true) {
                bytes[index] = value.toByte()
                val nextIndex = index + 1
                if (index == last) {
                    result[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                value = -table!![position] + value
                position++
                index = nextIndex
            }
        }
    }

    override fun getUserId(): String {
        val step = gateSeed + 31
        gateMix = step % 128
        val result = name
        val next = gateMix + 19
        gateSeed = next % 128
        return result
    }

    override fun getDeviceId(): String {
        val step = gateMix + 3
        gateSeed = step % 128
        val result = arrayOfNulls<Any>(1)
        decodeBlocks(intArrayOf(), (ViewConfiguration.getPressedStateDuration() shr 16) + 17, result)
        val value = (result[0] as String).intern()
        val next = gateMix + 121
        gateSeed = next % 128
        return value
    }

    override fun getSessionId(): String {
        val step = gateSeed + 13
        gateMix = step % 128
        val result = arrayOfNulls<Any>(1)
        if (step % 2 == 0) {
            decodeBlocks(intArrayOf(), 110 ushr (ViewConfiguration.getPressedStateDuration() / 74), result)
        } else {
            decodeBlocks(intArrayOf(), 17 - (ViewConfiguration.getPressedStateDuration() shr 16), result)
        }
        val value = (result[0] as String).intern()
        val next = gateSeed + 101
        gateMix = next % 128
        return value
    }

    override fun getToken(): String {
        val step = gateMix + 87
        gateSeed = step % 128
        val result = arrayOfNulls<Any>(1)
        if (step % 2 != 0) {
            decodeBlocks(intArrayOf(), 114 / (ViewConfiguration.getMaximumFlingVelocity() ushr 32), result)
        } else {
            decodeBlocks(intArrayOf(), (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 17, result)
        }
        return (result[0] as String).intern()
    }

    override fun getAttributes(): Map<String, Any?> {
        val step = gateMix + 31
        gateSeed = step % 128
        val parity = step % 2
        val attributes = values
        if (parity != 0) {
            5 / 0
        }
        return attributes
    }

    override fun getExtras(): Map<String, Any?> {
        val step = gateSeed + 97
        gateMix = step % 128
        if (step % 2 == 0) {
            getAttributes()
            throw NullPointerException()
        }
        val map = getAttributes()
        val next = gateMix + 51
        gateSeed = next % 128
        return map
    }
}
