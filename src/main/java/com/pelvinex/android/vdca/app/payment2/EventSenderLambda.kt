package com.pelvinex.android.vdca.app.payment2

import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.navigation2.PaymentState
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState3
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope

internal class EventSenderLambda(private val owner: ItemModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ItemModel.eventChannel(owner).send(PaymentState.Update)
    }

    companion object {
        private const val KEY_MASK = -0x3d15a21d1ac8b3cbL

        private var encodedData: ByteArray? = null
        private var dataKey: Int = 0

        @JvmStatic
        @Throws(Throwable::class)
        private fun decodeBytes(s: Short, s2: Short, b: Byte, out: Array<Any?>) {
            var i = 119 - s2
            val i2 = b * 2
            var i3 = 3 - s * 3
            val bArr = encodedData
            val bArr2 = ByteArray(i2 + 1)
            var i4 = 0
            if (bArr == null) {
                i = i3 + i2
            }
            while (true) {
                bArr2[i4] = i.toByte()
                i3++
                if (i4 == i2) {
                    // Each byte becomes one char with a zero high byte.
                    out[0] = String(CharArray(bArr2.size) { (bArr2[it].toInt() and 0xff).toChar() })
                    return
                }
                i4++
                i += bArr!![i3]
            }
        }

        @JvmStatic
        private fun initData() {
            encodedData = ByteArray(0)
            dataKey = 136
        }

        // Decodes an obfuscated string; the helper methods it needs are resolved by reflection and cached.
        @JvmStatic
        @Throws(Throwable::class)
        private fun decode(str: String, i: Int, str2: String, c: Char, str3: String, out: Array<Any?>) {
            val charArray = str3.toCharArray()
            val charArray2 = str2.toCharArray()
            val charArray3 = str.toCharArray()
            val decodeState = DecodeState3()
            val cArr = CharArray(charArray3.size)
            val cArr2 = CharArray(charArray2.size)
            System.arraycopy(charArray3, 0, cArr, 0, charArray3.size)
            System.arraycopy(charArray2, 0, cArr2, 0, charArray2.size)
            cArr[0] = (cArr[0].code xor c.code).toChar()
            cArr2[2] = (cArr2[2].code + i.toChar().code).toChar()
            val cArr3 = CharArray(charArray.size)
            decodeState.index = 0
            while (decodeState.index < cArr3.size) {
                val intValue: Int
                val intValue2: Int
                try {
                    var method = ReflectionCache.methodCache.get(-134573372)
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(1890 - View.resolveSize(0, 0),
                                35 - KeyEvent.keyCodeFromString(""), (TextUtils.getCapsMode("", 0, 0) + 633).toChar()) as Class<*>
                        val b: Byte = 0
                        val b2 = (b + 2).toByte()
                        val obj = arrayOfNulls<Any?>(1)
                        decodeBytes(b.toShort(), b2.toShort(), (b2 - 2).toByte(), obj)
                        method = cls.getMethod(obj[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(-134573372, method)
                    }
                    intValue = (method as Method).invoke(null, decodeState) as Int
                    var method2 = ReflectionCache.methodCache.get(1197667147)
                    if (method2 == null) {
                        val i4 = TextUtils.indexOf("", '0') + 313
                        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                        val cls = ReflectionCache.loadClass(i4,
                                (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1) + 33,
                                (((Process.getThreadPriority(0) + 20) shr 6) + 27612).toChar()) as Class<*>
                        val b: Byte = 0
                        val b2 = b
                        val obj = arrayOfNulls<Any?>(1)
                        decodeBytes(b.toShort(), b2.toShort(), b2, obj)
                        method2 = cls.getMethod(obj[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(1197667147, method2)
                    }
                    intValue2 = (method2 as Method).invoke(null, decodeState) as Int
                } catch (th: Throwable) {
                    throw th.cause ?: th
                }
                val i4 = cArr[decodeState.index % 4].code * 32718
                val c1 = cArr2[intValue]
                try {
                    val obj = arrayOfNulls<Any?>(3)
                    obj[2] = c1.code
                    obj[1] = i4
                    obj[0] = decodeState
                    var method3 = ReflectionCache.methodCache.get(326162110)
                    if (method3 == null) {
                        val i5 = TextUtils.lastIndexOf("", '0', 0) + 1109
                        val i6 = (ViewConfiguration.getTouchSlop() shr 8) + 35
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val cls = ReflectionCache.loadClass(i5, i6,
                                (42735 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)).toChar()) as Class<*>
                        val b: Byte = 0
                        val b2 = (b + 1).toByte()
                        val obj2 = arrayOfNulls<Any?>(1)
                        decodeBytes(b.toShort(), b2.toShort(), (b2 - 1).toByte(), obj2)
                        method3 = cls.getMethod(obj2[0] as String, Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(326162110, method3)
                    }
                    (method3 as Method).invoke(null, *obj)
                } catch (th2: Throwable) {
                    throw th2.cause ?: th2
                }
                val i5 = cArr[intValue2].code * 32718
                val c2 = cArr2[intValue]
                val charValue: Char
                try {
                    var method4 = ReflectionCache.methodCache.get(115901644)
                    if (method4 == null) {
                        method4 = (ReflectionCache.loadClass(103 - View.getDefaultSize(0, 0),
                                (ViewConfiguration.getEdgeSlop() shr 16) + 35, KeyEvent.keyCodeFromString("").toChar()) as Class<*>)
                                .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(115901644, method4)
                    }
                    charValue = (method4 as Method).invoke(null, i5, c2.code) as Char
                } catch (th3: Throwable) {
                    throw th3.cause ?: th3
                }
                cArr2[intValue2] = charValue
                cArr[intValue2] = decodeState.value
                val index = decodeState.index
                val c4 = charArray[decodeState.index]
                cArr3[index] = (cArr[intValue2].code.toLong() xor c4.code.toLong() xor (key xor KEY_MASK)
                        xor (mask.toLong() xor KEY_MASK).toInt().toLong()
                        xor (salt.code.toLong() xor KEY_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                decodeState.index++
            }
            out[0] = String(cArr3)
        }

        private var mask: Int = 0
        private var key: Long = 0L
        private var salt: Char = '\u0000'

        init {
            initData()
            key = -4401602456711640011L
            mask = -1691895202
            salt = '\u4c35'
        }
    }
}
