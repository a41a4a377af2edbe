package com.pelvinex.android.vdca.app.spinner

import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.ViewConfiguration
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.app.vbaagent.R
import com.pelvinex.android.vdca.app.util.IndexRange
import java.lang.reflect.Method
import kotlin.math.sign

class SurfaceTheme {
    companion object {
        private var keyBytes: ByteArray? = null
        private var keySeed: Int = 0
        private var charTable: CharArray? = null
        private var reverseOrder: Boolean = false
        private var forwardOrder: Boolean = false
        private var keyValue: Int = 0
        private var stateSlot: Int = 0
        private var altSlot: Int = 0
        private var cursorA: Int = 0
        private var cursorB: Int = 0
        private val surfaceColor: Color

        @JvmStatic
        @Composable
        fun surfaceScreen() {
            Surface(
                modifier = Modifier.fillMaxSize(),
                color = surfaceColor,
                content = SpinnerComposables.spinnerLambda
            )
        }

        // Decodes an obfuscated string through the character table; the result is stored in objArr[0].
        @JvmStatic
        private fun decodeString(
            intArray: IntArray?,
            str: String?,
            str2: String?,
            len: Int,
            objArr: Array<Any?>
        ) {
            if (str == "") { objArr[0] = ""; return }
            val step = altSlot + 35
            stateSlot = step % 128
            val charArrayOfS2 = str2?.toCharArray()
            if (str == "") { objArr[0] = ""; return }
            val bytes = if (str != null) (str as java.lang.String).getBytes("") else null
            val indexRange = IndexRange()
            var table = charTable
            if (table != null) {
                val max = table.size
                val keyChars = CharArray(max)
                val step2 = stateSlot + 61
                altSlot = step2 % 128
                var index = 0
                while (index < max) {
                    val c = table[index]
                    val charValue = try {
                        var method = ReflectionCache.methods[844744935]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                1570 - (Process.myPid() shr 22),
                                36 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                (2973 - android.graphics.Color.alpha(0)).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val second = (first + 1).toByte()
                            val nameHolder = arrayOfNulls<Any>(1)
                            buildKeyName(first.toShort(), second.toInt(), (second - 1).toByte(), nameHolder)
                            method = owner.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods[844744935] = method
                        }
                        (method as Method).invoke(null, c.code) as Char
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    keyChars[index] = charValue
                    index++
                }
                table = keyChars
            }
            val currentKey = keyValue
            val invoke1 = try {
                var method = ReflectionCache.methods[843897544]
                if (method == null) {
                    val elapsedCpuTime = Process.getElapsedCpuTime()
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val owner = ReflectionCache.loadClass(
                        1642 - elapsedCpuTime.sign,
                        36 - zoomControlsTimeout.sign,
                        (500 - android.graphics.Color.argb(0, 0, 0, 0)).toChar()
                    ) as Class<*>
                    val first: Byte = 0
                    val nameHolder = arrayOfNulls<Any>(1)
                    buildKeyName(first.toShort(), first.toInt(), first, nameHolder)
                    method = owner.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methods[843897544] = method
                }
                (method as Method).invoke(null, currentKey) as Int
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            if (reverseOrder) {
                val data = bytes!!
                indexRange.end = data.size
                val keyChars2 = CharArray(indexRange.end)
                indexRange.begin = 0
                while (indexRange.begin < indexRange.end) {
                    keyChars2[indexRange.begin] =
                        (table!![data[indexRange.end - 1 - indexRange.begin] + len].code - invoke1).toChar()
                    try {
                        var method = ReflectionCache.methods[-1148378032]
                        if (method == null) {
                            val scrollOffset = (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 69
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val minVolume = AudioTrack.getMinVolume()
                            val volumeSign = if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1
                            method = (ReflectionCache.loadClass(
                                scrollOffset,
                                35 - globalActionKeyTimeout.sign,
                                (52707 - volumeSign).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methods[-1148378032] = method
                        }
                        // Advances indexRange.begin
                        (method as Method).invoke(null, indexRange, indexRange)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                objArr[0] = String(keyChars2)
                return
            }
            if (forwardOrder) {
                val data = charArrayOfS2!!
                indexRange.end = data.size
                val keyChars3 = CharArray(indexRange.end)
                indexRange.begin = 0
                while (indexRange.begin < indexRange.end) {
                    keyChars3[indexRange.begin] =
                        (table!![data[indexRange.end - 1 - indexRange.begin].code - len].code - invoke1).toChar()
                    try {
                        var method = ReflectionCache.methods[-1148378032]
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                TextUtils.getTrimmedLength("") + 69,
                                (ViewConfiguration.getScrollDefaultDelay() shr 16) + 34,
                                ((ViewConfiguration.getFadingEdgeLength() shr 16) + 52707).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methods[-1148378032] = method
                        }
                        (method as Method).invoke(null, indexRange, indexRange)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                objArr[0] = String(keyChars3)
                return
            }
            val data = intArray!!
            indexRange.end = data.size
            val keyChars4 = CharArray(indexRange.end)
            indexRange.begin = 0
            while (indexRange.begin < indexRange.end) {
                keyChars4[indexRange.begin] =
                    (table!![data[indexRange.end - 1 - indexRange.begin] - len].code - invoke1).toChar()
                indexRange.begin++
            }
            objArr[0] = String(keyChars4)
        }

        @JvmStatic
        internal fun initCharTable() {
            charTable = charArrayOf()
            keyValue = 1445548285
            forwardOrder = true
            reverseOrder = true
        }

        // Builds a reflective method name from keyBytes; the result is stored in objArr[0].
        @JvmStatic
        private fun buildKeyName(s: Short, i2: Int, c2: Byte, objArr: Array<Any?>) {
            var offset1 = s * 3 + 4
            val key: ByteArray? = keyBytes
            var value = i2 * 54 + 67
            val size = c2 * 3 + 1
            val arr = ByteArray(size)
            var ct: Int
            if (key == null) {
                var next = offset1
                next++
                ct = 0
                value = -offset1 + value
                offset1 = next
            } else {
                ct = 0
            }
            while (true) {
                val nextCt = ct + 1
                arr[ct] = value.toByte()
                if (nextCt == size) {
                    objArr[0] = java.lang.String(arr, 0).toString()
                    return
                }
                val b = key!![offset1]
                offset1++
                ct = nextCt
                value = -b + value
            }
        }

        @JvmStatic
        internal fun initKeyBytes() {
            keyBytes = byteArrayOf()
            keySeed = 214
        }

        init {
            initKeyBytes()
            stateSlot = 0
            altSlot = 1
            cursorA = 0
            cursorB = 1
            initCharTable()
            val min2 = TextUtils.getOffsetAfter("", 0) + 127
            val objArr = arrayOfNulls<Any>(1)
            decodeString(
                null,
                "",
                null,
                min2,
                objArr
            )
            surfaceColor = Color(android.graphics.Color.parseColor((objArr[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.spinner_surface_colour) }))
            val step = cursorA + 93
            cursorB = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }
    }
}
