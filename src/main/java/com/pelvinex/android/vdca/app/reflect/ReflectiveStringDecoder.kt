package com.pelvinex.android.vdca.app.reflect

import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.Reflect.ReflectionCache
import com.pelvinex.android.vdca.app.analytics7.AnalyticsEvent
import com.pelvinex.android.vdca.app.analytics7.AnalyticsEventParams
import com.pelvinex.android.vdca.app.util.IndexHolder
import java.lang.reflect.Method

class ReflectiveStringDecoder(param: AnalyticsEventParams) :
    AbstractConfigHolder(initialString(), param as AnalyticsEvent) {

    companion object bridge {

        private var encodedBytes8: ByteArray? = null
        private var seedValue = 0

        init {
            initStatics()
        }

        private var seed = 0
        private var seed1 = 1
        private var arr1 = charArrayOf()
        private var seed2 = -4227257369181323327L

        private fun initStatics() {
            encodedBytes8 = byteArrayOf()
            seedValue = 214
        }

        private fun signOf(l: Long) = when {
            l < 0L -> -1
            l == 0L -> 0
            else -> 1
        }

        private fun signOf(d: Double) = if (d > 0.0) 1 else if (d == 0.0) 0 else -1
        private fun signOf(f: Float) = if (f > 0.0f) 1 else if (f == 0.0f) 0 else -1

        private fun initialString(): String {
            val a7 = (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
            val a8 = ViewConfiguration.getScrollDefaultDelay() shr 16
            val a9 = signOf(CdmaCellLocation.convertQuartSecToDecDegrees(0)) + 10
            val objArr = arrayOfNulls<Any>(1)
            decodeChars(a7, a8, a9, objArr)
            return (objArr[0] as String).intern()
        }

        private fun decodeChars(key: Char, offset: Int, length: Int, objArr: Array<Any?>) {
            if (arr1.isEmpty()) { objArr[0] = ""; return }
            val ind = IndexHolder()
            val conversionVals = LongArray(length)
            ind.index = 0

            while (ind.index < length) {
                val target = ind.index
                val encoded = arr1[offset + ind.index]
                val longVal: Long = try {
                    var method = ReflectionCache.methods.get(982565968)
                    if (method == null) {
                        val owner = ReflectionCache.resolve(
                            signOf(AudioTrack.getMaxVolume()) + 694,
                            33 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                            (View.combineMeasuredStates(0, 0) + 8571).toChar()
                        ) as Class<*>
                        val methodName = arrayOfNulls<Any>(1)
                        invokeMethod(0, 0, 6, methodName)
                        method = owner.getMethod(methodName[0] as String, Int::class.java)
                        ReflectionCache.methods.put(982565968, method)
                    }
                    (method as Method).invoke(null, encoded.code) as Long
                } catch (throwable: Throwable) {
                    // reflective failures surface as their underlying cause
                    throw throwable.cause ?: throwable
                }

                val position = ind.index.toLong()
                val mask = seed2
                val longVal1: Long = try {
                    var method = ReflectionCache.methods.get(-1144030592)
                    if (method == null) {
                        val owner = ReflectionCache.resolve(
                            signOf(TypedValue.complexToFraction(0, 0.0f, 0.0f)) + 414,
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 35,
                            (signOf(ViewConfiguration.getGlobalActionKeyTimeout()) + 32577).toChar()
                        ) as Class<*>
                        val methodName = arrayOfNulls<Any>(1)
                        invokeMethod(0, 0, 5, methodName)
                        method = owner.getMethod(
                            methodName[0] as String,
                            Long::class.java, Long::class.java, Long::class.java, Int::class.java
                        )
                        ReflectionCache.methods.put(-1144030592, method)
                    }
                    (method as Method).invoke(null, longVal, position, mask, key.code) as Long
                } catch (throwable: Throwable) {
                    throw throwable.cause ?: throwable
                }
                conversionVals[target] = longVal1

                // advances ind.index
                try {
                    var method = ReflectionCache.methods.get(997724515)
                    if (method == null) {
                        val owner = ReflectionCache.resolve(
                            View.MeasureSpec.getMode(0) + 1143,
                            35 - View.combineMeasuredStates(0, 0),
                            (24942 - signOf(ExpandableListView.getPackedPositionForGroup(0))).toChar()
                        ) as Class<*>
                        val methodName = arrayOfNulls<Any>(1)
                        invokeMethod(0, 0, 0, methodName)
                        method = owner.getMethod(methodName[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(997724515, method)
                    }
                    (method as Method).invoke(null, ind, ind)
                } catch (throwable: Throwable) {
                    throw throwable.cause ?: throwable
                }
            }

            val returnChar = CharArray(length)
            ind.index = 0

            while (ind.index < length) {
                seed1 = (seed + 21) % 128
                returnChar[ind.index] = conversionVals[ind.index].toInt().toChar()

                try {
                    var method = ReflectionCache.methods.get(997724515)
                    if (method == null) {
                        val owner = ReflectionCache.resolve(
                            1191 - AndroidCharacter.getMirror('0').code,
                            36 - signOf(Process.getElapsedCpuTime()),
                            (signOf(SystemClock.uptimeMillis()) + 24941).toChar()
                        ) as Class<*>
                        val methodName = arrayOfNulls<Any>(1)
                        invokeMethod(0, 0, 0, methodName)
                        method = owner.getMethod(methodName[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(997724515, method)
                    }
                    (method as Method).invoke(null, ind, ind)
                } catch (throwable: Throwable) {
                    throw throwable.cause ?: throwable
                }
            }

            val result = String(returnChar)
            seed = (seed1 + 63) % 128
            objArr[0] = result
        }

        private fun invokeMethod(start: Int, length: Int, base: Int, objArr: Array<Any?>) {
            val count = length * 3
            var value = 113 - base
            var pos = 4 - start * 3
            val bs = encodedBytes8
            val out = ByteArray(count + 1)
            var idx = 0
            if (bs == null) {
                value = pos + count
                pos++
            }
            while (true) {
                out[idx] = value.toByte()
                if (idx == count) {
                    // high byte zero: each byte becomes the char of its unsigned value
                    objArr[0] = String(out, 0, out.size, Charsets.ISO_8859_1)
                    return
                }
                idx++
                val delta = bs!![pos]
                pos++
                value += delta
            }
        }
    }

}
