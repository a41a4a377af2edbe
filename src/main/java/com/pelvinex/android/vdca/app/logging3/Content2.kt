package com.pelvinex.android.vdca.app.logging3

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState3
import java.lang.reflect.Method

data class Content2(val body: String,
                   val type: String = decrypt(
                       "",
                       ExpandableListView.getPackedPositionType(0L),
                       "\u0000\u0000\u0000\u0000",
                       (-16756259 - Color.rgb(0, 0, 0)).toChar(),
                       ""
                   ).intern()) {
    companion object {
        private var stateA = 0
        private var stateB = 1
        private var seedLong = -4401602456711640011L
        private var seedInt = -449360843
        private var seedChar = '\uf959'

        private var keyLength = 0
        private var keyBytes: ByteArray? = null

        init {
            initKeys()
        }

        private fun initKeys() {
            keyBytes = ByteArray(0)
            keyLength = 25
        }

        // Decodes an obfuscated string with helpers looked up by reflection
        private fun decrypt(s: String, i: Int, s1: String, c: Char, s2: String): String {
            if (s2 == "") return ""
            val chars = s2.toCharArray()
            val second = s1.toCharArray()
            val first = s.toCharArray()
            stateA = (stateB + 81) % 128
            val state = DecodeState3()
            val mutable = CharArray(first.size)
            val mutable2 = CharArray(second.size)
            System.arraycopy(first, 0, mutable, 0, first.size)
            System.arraycopy(second, 0, mutable2, 0, second.size)
            mutable[0] = (mutable[0].code xor c.code).toChar()
            mutable2[2] = (mutable2[2].code + i).toChar()

            val buffer = CharArray(chars.size)
            state.index = 0

            while (state.index < buffer.size) {
                stateB = (stateA + 3) % 128
                val it = try {
                    var method = ReflectionCache.methodCache[-134573372]
                    if (method == null) {
                        val clz = ReflectionCache.resolveClass(
                            (Process.myPid() shr 22) + 1890,
                            (ViewConfiguration.getScrollDefaultDelay() shr 16) + 35,
                            (632 - TextUtils.indexOf("", '0')).toChar()
                        ) as Class<*>
                        method = clz.getMethod(decodeBytes(0, 0, -1), Any::class.java)
                        ReflectionCache.methodCache[-134573372] = method
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                val k = try {
                    var method = ReflectionCache.methodCache[1197667147]
                    if (method == null) {
                        val clz = ReflectionCache.resolveClass(
                            TextUtils.lastIndexOf("", '0', 0, 0) + 313,
                            ExpandableListView.getPackedPositionChild(0L) + 35,
                            (Color.argb(0, 0, 0, 0) + 27612).toChar()
                        ) as Class<*>
                        method = clz.getMethod(decodeBytes(2, 0, -1), Any::class.java)
                        ReflectionCache.methodCache[1197667147] = method
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }

                val mixed = 32718 * mutable[state.index % 4].code
                val current = mutable2[it]
                try {
                    var method = ReflectionCache.methodCache[326162110]
                    if (method == null) {
                        val clz = ReflectionCache.resolveClass(
                            1108 - (Process.myPid() shr 22),
                            35 - ExpandableListView.getPackedPositionType(0L),
                            (42735 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar()
                        ) as Class<*>
                        val b1 = (keyLength and 7).toByte()
                        val b2 = (b1 - 1).toByte()
                        method = clz.getMethod(
                            decodeBytes(b1.toShort(), b2.toShort(), (b2 - 1).toByte().toInt()),
                            Any::class.java, Int::class.java, Int::class.java
                        )
                        ReflectionCache.methodCache[326162110] = method
                    }
                    (method as Method).invoke(null, state, mixed, current.code)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }

                val another = 32718 * mutable[k].code
                val current2 = mutable2[it]
                val next = try {
                    var method = ReflectionCache.methodCache[115901644]
                    if (method == null) {
                        val base = 102 - ExpandableListView.getPackedPositionChild(0L)
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val clz2 = ReflectionCache.resolveClass(
                            base,
                            (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 35,
                            TextUtils.indexOf("", "", 0).toChar()
                        ) as Class<*>
                        method = clz2.getMethod("", Int::class.java, Int::class.java)
                        ReflectionCache.methodCache[115901644] = method
                    }
                    (method as Method).invoke(null, another, current2.code) as Char
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                mutable2[k] = next

                // xor with the seeds
                mutable[k] = state.value
                buffer[state.index] =
                    (
                        mutable[k].code.toLong() xor chars[state.index].code.toLong() xor
                            (seedLong xor 0xc2ea5de2e5374c35UL.toLong()) xor
                            (seedInt.toLong() xor 0xc2ea5de2e5374c35UL.toLong()).toInt().toLong() xor
                            (seedChar.code.toLong() xor 0xc2ea5de2e5374c35UL.toLong()).toInt().toChar().code.toLong()
                        ).toInt().toChar()
                state.index++
            }
            return buffer.concatToString()
        }

        // Builds a reflective member name from keyBytes
        private fun decodeBytes(s: Short, i: Short, v: Int): String {
            val bytes = keyBytes
            var idx = v + 4
            var count = s.toInt() + 117
            val last = i.toInt() * 3
            val out = ByteArray(last + 1)
            if (bytes == null) {
                count = idx - count
            }
            var j = 0
            while (true) {
                idx += 1
                out[j] = count.toByte()
                if (j == last) break
                j += 1
                count += -bytes!![idx].toInt()
            }
            return out.toString(Charsets.ISO_8859_1)
        }
    }
}
