package com.pelvinex.mobileEnablement.featureModuleCore.visaFraudAlertsFeatureUI.utils

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.ViewConfiguration

import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2

import java.lang.reflect.Method

import kotlin.math.sign

internal class AlertDialogContentLambda(private val title: (Composer, Int) -> Unit) :
        Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        stateIndexC = (stateIndexD + 33) % 128
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            stateIndexD = (stateIndexC + 93) % 128
        } else {
            if (isTraceInProgress()) {
                stateIndexD = (stateIndexC + 49) % 128
                val params = intArrayOf()
                val out = arrayOfNulls<Any>(1)
                decryptString("", params, false, out)
                traceEventStart(-1136991648, changed, -1, (out[0] as String).intern())
            }
            CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.high,
                    content = composableLambda(composer, -128449120, true,
                            AlertDialogContentInnerLambda(title)) as @Composable () -> Unit)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

    companion object {

        private var encodedData: ByteArray? = null

        private var keySeed = 0

        init {
            init()
        }

        // Builds a reflective method name from the encoded byte table.
        private fun decryptName(offset: Int, keyShift: Byte, spec: Short, out: Array<Any?>) {
            val doubled = spec * 2
            var acc = offset + 69
            var srcIdx = keyShift + 4
            val data = encodedData
            val tmp = ByteArray(1 - doubled)
            val last = 0 - doubled
            var idx = -1
            if (data == null) {
                acc += srcIdx
                idx = -1
            }
            while (true) {
                idx++
                tmp[idx] = acc.toByte()
                srcIdx++
                if (idx == last) {
                    out[0] = String(tmp, charset = Charsets.ISO_8859_1)
                    return
                }
                acc = data!![srcIdx] + acc
            }
        }

        private fun init() {
            encodedData = ByteArray(0)
            keySeed = 145
        }

        private var stateIndexA = 0

        private var stateIndexB = 1

        private var stateIndexC = 0

        private var stateIndexD = 1

        private var charBuffer: CharArray? = CharArray(0)

        // Decodes an obfuscated string; single characters are transformed by reflectively resolved helpers.
        private fun decryptString(src: String?, params: IntArray, mutate: Boolean, out: Array<Any?>) {
            val bytes = src?.toByteArray(charset = Charsets.ISO_8859_1)
            val state = DecodeState2()
            val start = params[0]
            val length = params[1]
            val opA = params[2]
            val opB = params[3]
            var base = charBuffer
            if (base != null) {
                val decoded = CharArray(base.size)
                for (i in base.indices) {
                    val ch = base[i]
                    val value: Char
                    try {
                        val args = arrayOf<Any?>(ch.code)
                        var method = ReflectionCache.methodCache.get(-1806255874)
                        if (method == null) {
                            val elapsedCpuTime = Process.getElapsedCpuTime()
                            val cls = ReflectionCache.resolveClass(elapsedCpuTime.sign + 1819,
                                    TextUtils.getOffsetAfter("", 0) + 35,
                                    (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar()) as Class<*>
                            val first: Byte = 3
                            val second = (first - 4).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decryptName(first.toInt(), second, (second + 1).toByte().toShort(), nameOut)
                            method = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(-1806255874, method)
                        }
                        value = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decoded[i] = value
                }
                base = decoded
            }
            var tmp = CharArray(length)
            System.arraycopy(base, start, tmp, 0, length)
            if (bytes != null) {
                val next = stateIndexB + 31
                stateIndexA = next % 128
                val mixed: CharArray
                var key: Char
                if (next % 2 != 0) {
                    mixed = CharArray(length)
                    state.index = 1
                    key = '\u0001'
                } else {
                    mixed = CharArray(length)
                    state.index = 0
                    key = '\u0000'
                }
                while (state.index < length) {
                    stateIndexA = (stateIndexB + 21) % 128
                    if (bytes[state.index].toInt() == 1) {
                        val index = state.index
                        val ch = tmp[state.index]
                        val value: Char
                        try {
                            val args = arrayOf<Any?>(ch.code, key.code)
                            var method = ReflectionCache.methodCache.get(189005489)
                            if (method == null) {
                                val first = TextUtils.lastIndexOf("", '0', 0) + 1387
                                val second = TextUtils.indexOf("", "", 0, 0) + 42
                                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                val cls = ReflectionCache.resolveClass(first, second,
                                        (28912 - zoomControlsTimeout.sign).toChar()) as Class<*>
                                val nameSeed: Byte = 0
                                val nameShift = (nameSeed - 1).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                decryptName(nameSeed.toInt(), nameShift, (nameShift + 1).toByte().toShort(), nameOut)
                                method = cls.getMethod(nameOut[0] as String,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache.put(189005489, method)
                            }
                            value = (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        mixed[index] = value
                    } else {
                        val index = state.index
                        val ch = tmp[state.index]
                        val value: Char
                        try {
                            val args = arrayOf<Any?>(ch.code, key.code)
                            var method = ReflectionCache.methodCache.get(1076509170)
                            if (method == null) {
                                val cls = ReflectionCache.resolveClass(AndroidCharacter.getMirror('0').code + 1338,
                                        42 - TextUtils.getTrimmedLength(""),
                                        (ImageFormat.getBitsPerPixel(0) + 28912).toChar()) as Class<*>
                                val nameSeed = (keySeed and 7).toByte()
                                val nameShift = (-nameSeed).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                decryptName(nameSeed.toInt(), nameShift, (nameShift + 1).toByte().toShort(), nameOut)
                                method = cls.getMethod(nameOut[0] as String,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache.put(1076509170, method)
                            }
                            value = (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        mixed[index] = value
                    }
                    key = mixed[state.index]
                    try {
                        val args = arrayOf<Any?>(state, state)
                        var method = ReflectionCache.methodCache.get(1378882838)
                        if (method == null) {
                            val first = 1317 - Color.alpha(0)
                            val second = 34 - (ViewConfiguration.getPressedStateDuration() shr 16)
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val cls = ReflectionCache.resolveClass(first, second,
                                    (globalActionKeyTimeout.sign - 1).toChar()) as Class<*>
                            val nameSeed = encodedData!!.size.toByte()
                            val nameShift = (nameSeed - 5).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decryptName(nameSeed.toInt(), nameShift, (nameShift + 1).toByte().toShort(), nameOut)
                            method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(1378882838, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                tmp = mixed
            }
            if (opB > 0) {
                val next = stateIndexB + 79
                stateIndexA = next % 128
                if (next % 2 != 0) {
                    val copy = CharArray(length)
                    System.arraycopy(tmp, 0, copy, 1, length)
                    val split = length % opB
                    System.arraycopy(copy, 1, tmp, split, opB)
                    System.arraycopy(copy, opB, tmp, 0, split)
                } else {
                    val copy = CharArray(length)
                    System.arraycopy(tmp, 0, copy, 0, length)
                    val split = length - opB
                    System.arraycopy(copy, 0, tmp, split, opB)
                    System.arraycopy(copy, opB, tmp, 0, split)
                }
            }
            if (mutate) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = tmp[length - state.index - 1]
                    state.index++
                }
                tmp = reversed
            }
            if (opA > 0) {
                stateIndexB = (stateIndexA + 31) % 128
                var next = 0
                while (true) {
                    state.index = next
                    if (state.index >= length) {
                        break
                    }
                    tmp[state.index] = (tmp[state.index].code - params[2]).toChar()
                    next = state.index + 1
                }
            }
            out[0] = String(tmp)
        }
    }
}
