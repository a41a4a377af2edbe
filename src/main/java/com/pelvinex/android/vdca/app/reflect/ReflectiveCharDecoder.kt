package com.pelvinex.android.vdca.app.reflect

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.Reflect.ReflectionCache
import com.pelvinex.android.vdca.app.analytics7.AnalyticsEvent
import com.pelvinex.android.vdca.app.analytics7.DeviceParams
import com.pelvinex.android.vdca.app.util.DecodeState
import java.lang.reflect.Method

class ReflectiveCharDecoder(param: DeviceParams) :
    AbstractConfigHolder(initialString(), param as AnalyticsEvent) {

    companion object bridge2 {

        private var encodedBytes9: ByteArray? = null
        private var seedValue = 0

        init {
            initStatics()
        }

        private var seed = 0
        private var seed1 = 1
        private var keyInt: Int = -109630907

        private fun initStatics() {
            encodedBytes9 = byteArrayOf()
            seedValue = 37
        }

        private fun signOf(l: Long) = when {
            l < 0L -> -1
            l == 0L -> 0
            else -> 1
        }

        private fun signOf(d: Double) = if (d > 0.0) 1 else if (d == 0.0) 0 else -1
        private fun signOf(f: Float) = if (f > 0.0f) 1 else if (f == 0.0f) 0 else -1

        private fun initialString(): String {
            val base = ((Process.getThreadPriority(0) + 20) shr 6) + 285
            val shift = 11 - signOf(SystemClock.elapsedRealtimeNanos())
            val length = Color.red(0) + 15
            val objArr = arrayOfNulls<Any>(1)
            decodeChars(base, shift, false, length, "", objArr)
            return (objArr[0] as String).intern()
        }

        private fun decodeChars(p: Int, shl: Int, p2: Boolean, length: Int, fn: String?, objArr: Array<Any?>) {
            if (fn == "") { objArr[0] = ""; return }
            val fName: CharArray?
            if (fn != null) {
                seed = (seed1 + 41) % 128
                fName = fn.toCharArray()
            } else {
                fName = null
            }

            val f = DecodeState()
            var intNumArr = CharArray(length)
            f.pos = 0

            while (f.pos < length) {
                f.current = fName!![f.pos]
                intNumArr[f.pos] = (p + f.current.code).toChar()
                val index = f.pos
                intNumArr[index] = dSubC(intNumArr[index].code, keyInt)

                // advances f.pos
                try {
                    var method = ReflectionCache.methods.get(-939326053)
                    if (method == null) {
                        val owner = ReflectionCache.resolve(
                            1855 - Color.red(0),
                            signOf(Process.getElapsedCpuTime()) + 34,
                            (27146 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar()
                        ) as Class<*>
                        val methodName = arrayOfNulls<Any>(1)
                        invokeMethod(0, 1.toShort(), 0, methodName)
                        method = owner.getMethod(methodName[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-939326053, method)
                    }
                    (method as Method).invoke(null, f, f)
                } catch (throwable: Throwable) {
                    // reflective failures surface as their underlying cause
                    throw throwable.cause ?: throwable
                }
            }

            // rotate left by shl characters
            if (shl > 0) {
                f.shift = shl

                val b12 = CharArray(length)
                System.arraycopy(intNumArr, 0, b12, 0, length)
                System.arraycopy(b12, 0, intNumArr, length - f.shift, f.shift)
                System.arraycopy(b12, f.shift, intNumArr, 0, length - f.shift)
            }

            if (p2) {
                seed1 = (seed + 11) % 128

                val b12 = CharArray(length)
                f.pos = 0
                while (f.pos < length) {
                    val step = seed1 + 11
                    seed = step % 128
                    if (step % 2 != 0) {
                        b12[f.pos] = intNumArr[length - f.pos - 1]
                        try {
                            var method = ReflectionCache.methods.get(-939326053)
                            if (method == null) {
                                val owner = ReflectionCache.resolve(
                                    TextUtils.lastIndexOf("", '0') + 1856,
                                    Color.blue(0) + 35,
                                    (27146 - TextUtils.indexOf("", "", 0)).toChar()
                                ) as Class<*>
                                val methodName = arrayOfNulls<Any>(1)
                                invokeMethod(0, 1.toShort(), 0, methodName)
                                method = owner.getMethod(methodName[0] as String, Any::class.java, Any::class.java)
                                ReflectionCache.methods.put(-939326053, method)
                            }
                            (method as Method).invoke(null, f, f)
                        } catch (throwable: Throwable) {
                            throw throwable.cause ?: throwable
                        }
                    } else {
                        b12[f.pos] = intNumArr[length - f.pos - 1]
                        try {
                            var method = ReflectionCache.methods.get(-939326053)
                            if (method == null) {
                                val owner = ReflectionCache.resolve(
                                    1855 - (Process.myPid() shr 22),
                                    36 - signOf(AudioTrack.getMaxVolume()),
                                    (27146 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar()
                                ) as Class<*>
                                val methodName = arrayOfNulls<Any>(1)
                                invokeMethod(0, 1.toShort(), 0, methodName)
                                method = owner.getMethod(methodName[0] as String, Any::class.java, Any::class.java)
                                ReflectionCache.methods.put(-939326053, method)
                            }
                            (method as Method).invoke(null, f, f)
                        } catch (throwable: Throwable) {
                            throw throwable.cause ?: throwable
                        }
                    }
                }

                intNumArr = b12
            }
            objArr[0] = String(intNumArr)
        }

        private fun dSubC(k1: Int, k2: Int): Char {
            try {
                var method = ReflectionCache.methods.get(191352537)
                if (method == null) {
                    val owner = ReflectionCache.resolve(
                        signOf(TypedValue.complexToFraction(0, 0.0f, 0.0f)) + 1855,
                        35 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                        (27146 - signOf(CdmaCellLocation.convertQuartSecToDecDegrees(0))).toChar()
                    ) as Class<*>
                    val methodName = arrayOfNulls<Any>(1)
                    invokeMethod(0, 0.toShort(), 0, methodName)
                    method = owner.getMethod(methodName[0] as String, Int::class.java, Int::class.java)
                    ReflectionCache.methods.put(191352537, method)
                }
                return (method as Method).invoke(null, k1, k2) as Char
            } catch (throwable: Throwable) {
                throw throwable.cause ?: throwable
            }
        }

        private fun invokeMethod(start: Int, base: Short, length: Int, objArr: Array<Any?>) {
            val bs = encodedBytes9
            var pos = start * 4 + 4
            val count = length * 4
            var value = base * 2 + 104
            val out = ByteArray(count + 1)
            var idx = -1
            if (bs == null) {
                value += -count
                pos++
            }
            while (true) {
                idx++
                out[idx] = value.toByte()
                if (idx == count) {
                    // high byte zero: each byte becomes the char of its unsigned value
                    objArr[0] = String(out, 0, out.size, Charsets.ISO_8859_1)
                    return
                }
                value += -bs!![pos]
                pos++
            }
        }
    }

}
