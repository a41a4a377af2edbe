package com.pelvinex.android.vdca.app.reflect

import android.graphics.Color
import android.media.AudioTrack
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.analytics7.ScreenViewEvent
import com.pelvinex.android.vdca.app.loader.DynamicLoader
import com.pelvinex.android.vdca.app.util.DecodeState4
import java.lang.reflect.Method

// Класс (фасад) для хранения базовых строк (константы с использованием рефлексии)
class ReflectiveStringHolder(
    c: ScreenViewEvent
) : AbstractConfigHolder(ctorName(), c) {

    companion object {
        private var methodNameBytes: ByteArray? = null
        private var methodNameSeed = 0
        private var branchSeed = 0
        private var branchMix = 0
        private var keyMask = 0L

        init {
            methodNameBytes = byteArrayOf()
            methodNameSeed = 81
            branchSeed = 0
            branchMix = 1
            keyMask = 4500769109407633904L
        }

        private fun ctorName(): String {
            val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val key = 60127 - (if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1)
            val result = arrayOfNulls<Any>(1)
            decode("", key, result)
            return (result[0] as String).intern()
        }

        /*
         * Mixes each character through reflectively resolved helpers (cached by id),
         * masks the result and stores the decoded string in result[0].
         */
        private fun decode(source: String?, key: Int, result: Array<Any?>) {
            val chars: CharArray?
            if (source != null) {
                val step = branchMix + 37
                branchSeed = step % 128
                if (step % 2 != 0) {
                    source.toCharArray()
                    throw NullPointerException()
                }
                chars = source.toCharArray()
            } else {
                chars = null
            }
            val state = DecodeState4()
            state.key = key
            val length = chars!!.size
            val codes = LongArray(length)
            state.index = 0
            while (state.index < chars.size) {
                val step = branchMix + 81
                branchSeed = step % 128
                val index = state.index
                val ch = chars[state.index]
                val mixed = try {
                    var method: Any? = DynamicLoader.methodCache.get(-1316029800)
                    if (method == null) {
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val loaded = DynamicLoader.loadClass(
                            -16776904 - Color.rgb(0, 0, 0),
                            33 - TextUtils.lastIndexOf("", '0', 0),
                            (27612 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        methodName(0, 0, 1, name)
                        method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        DynamicLoader.methodCache.put(-1316029800, method)
                    }
                    (method as Method).invoke(null, ch.code, state, state) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                codes[index] = mixed xor (keyMask xor 0x9c04dede05516d4L)
                try {
                    var method: Any? = DynamicLoader.methodCache.get(-1786619497)
                    if (method == null) {
                        val loaded = DynamicLoader.loadClass(
                            KeyEvent.normalizeMetaState(0) + 1855,
                            Color.blue(0) + 35,
                            ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 27146).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        methodName(0, 0, 0, name)
                        method = loaded.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        DynamicLoader.methodCache.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val decoded = CharArray(length)
            state.index = 0
            while (state.index < chars.size) {
                val step = branchSeed + 105
                branchMix = step % 128
                decoded[state.index] = codes[state.index].toInt().toChar()
                try {
                    var method: Any? = DynamicLoader.methodCache.get(-1786619497)
                    if (method == null) {
                        val minVolume = AudioTrack.getMinVolume()
                        val loaded = DynamicLoader.loadClass(
                            1855 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                            35 - Color.argb(0, 0, 0, 0),
                            ((ViewConfiguration.getJumpTapTimeout() shr 16) + 27146).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        methodName(0, 0, 0, name)
                        method = loaded.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        DynamicLoader.methodCache.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            result[0] = String(decoded)
        }

        // Builds a reflective method name from the packed byte table.
        private fun methodName(lengthSeed: Int, offsetSeed: Int, valueSeed: Int, result: Array<Any?>) {
            var position = 3 - offsetSeed * 2
            var value = valueSeed * 3 + 102
            val scaled = lengthSeed * 3
            val table = methodNameBytes
            val bytes = ByteArray(1 - scaled)
            val last = 0 - scaled
            var index: Int
            if (table == null) {
                value = position + -value
                index = 0
            } else {
                index = 0
            }
            while (true) {
                position++
                bytes[index] = value.toByte()
                if (index == last) {
                    result[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                index++
                value += -table!![position]
            }
        }
    }
}
