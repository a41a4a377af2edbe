package com.pelvinex.mobileEnablement.featureModuleCore.visaFraudAlertsFeatureUI.utils

import android.graphics.PointF
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProvideTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import java.lang.reflect.Method

internal class AlertDialogContentLambda(
    private val title: @Composable () -> Unit
) : Function2<Composer, Int, Unit> {
    @Composable
    override fun invoke(composer: Composer, i: Int) {
        val i1 = 2 % 2
        val i2 = posC + 121
        var i3 = i2 % 128
        posD = i3
        if (if (i2 % 2 != 0) (i and 0x68) == 3 else (i and 0xb) == 2) {
            i3 += 19
            posC = i3 % 128
            if (i3 % 2 == 0) {
                composer.skipping
                throw NullPointerException()
            }
            if (composer.skipping) {
                composer.skipToGroupEnd()
                val i4 = posC + 113
                posD = i4 % 128
                val i5 = i4 % 2
                return
            }
        }
        if (isTraceInProgress()) {
            val params = intArrayOf()
            val os = arrayOfNulls<Any>(1)
            decode("",
                params, true, os)
            traceEventStart(-128449120, i, -1, (os[0] as java.lang.String).intern())
        }

        ProvideTextStyle(
            MaterialTheme.typography.subtitle1,
            title
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

    companion object {
        private var cipherBytes: ByteArray? = null
        private var seed = 0
        private var nextIndexA = 0
        private var nextIndexB = 1
        private var posD = 0
        private var posC = 1
        private var dataChars: CharArray? = null

        init {
            initCipher()
            nextIndexA = 0
            nextIndexB = 1
            posD = 0
            posC = 1
            dataChars = charArrayOf()
        }

        private fun initCipher() {
            cipherBytes = byteArrayOf()
            seed = 133
        }

        // Decodes an obfuscated string into out[0]
        private fun decode(s: String?, params: IntArray, reverse: Boolean, out: Array<Any?>) {
            val i = 2 % 2
            val bs = s?.toByteArray(charset("ISO-8859-1"))
            val j1 = DecodeState2()
            val i1 = params[0]
            val i2 = params[1]
            val i3 = params[2]
            val i4 = params[3]
            var dataChars = Companion.dataChars

            var e: kotlin.Throwable? = null
            l1@ do {
                if (dataChars != null) {
                    val length = dataChars.size
                    val cs = CharArray(length)
                    var i5 = 0
                    while (i5 < length) {
                        val i6 = nextIndexB + 11
                        nextIndexA = i6 % 128
                        if (i6 % 2 != 0) {
                            val c = dataChars[i5]
                            var charValue: Char
                            try {
                                val os1: Array<Any> = arrayOf(c.code)
                                var o: Any? = ReflectionCache.methodCache[-1806255874]
                                if (o == null) {
                                    val length1 = PointF.length(0f, 0f)
                                    val c1 = ReflectionCache.findClass(1820 - (if (length1 > 0.0f) 1 else if (length1 == 0.0f) 0 else -1), (android.os.Process.myTid() shr 22) + 35, ExpandableListView.getPackedPositionGroup(0L).toChar()) as Class<*>
                                    val b1: Byte = 0
                                    val b2: Byte = b1
                                    val os2 = arrayOfNulls<Any>(1)
                                    buildLookupName(b1, b2.toInt(), (b2 + 1).toByte().toInt(), os2)
                                    o = c1.getMethod(os2[0] as String, Int::class.javaPrimitiveType)
                                    ReflectionCache.methodCache[-1806255874] = o
                                }
                                charValue = (o as Method).invoke(null, *os1) as Char
                            } catch (e1: kotlin.Throwable) {
                                e = e1
                                break@l1
                            }
                            cs[i5] = charValue
                            i5 /= 0
                        } else {
                            val c = dataChars[i5]
                            var charValue: Char
                            try {
                                val os1: Array<Any> = arrayOf(c.code)
                                var o: Any? = ReflectionCache.methodCache[-1806255874]
                                if (o == null) {
                                    val c1 = ReflectionCache.findClass(
                                        (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 1820,
                                        35 - View.MeasureSpec.makeMeasureSpec(
                                            0,
                                            0
                                        ),
                                        View.combineMeasuredStates(
                                            0,
                                            0
                                        ).toChar()
                                    ) as Class<*>
                                    val b1: Byte = 0
                                    val b2: Byte = b1
                                    val os2 = arrayOfNulls<Any>(1)
                                    buildLookupName(b1, b2.toInt(), (b2 + 1).toByte().toInt(), os2)
                                    o = c1.getMethod(os2[0] as String, Int::class.javaPrimitiveType)
                                    ReflectionCache.methodCache[-1806255874] = o
                                }
                                charValue = (o as Method).invoke(null, *os1) as Char
                            } catch (e1: kotlin.Throwable) {
                                e = e1
                                break@l1
                            }
                            cs[i5] = charValue
                            i5++
                        }
                    }
                    dataChars = cs
                }
                var cs: CharArray = CharArray(i2)
                System.arraycopy(dataChars, i1, cs, 0, i2)
                if (bs != null) {
                    val cs1 = CharArray(i2)
                    j1.pos = 0
                    var c = '\u0000'
                    while (j1.pos < i2) {
                        val i5 = nextIndexA + 97
                        nextIndexB = i5 % 128
                        val i6 = i5 % 2
                        if (bs[j1.pos].toInt() == 1) {
                            val c1 = j1.pos
                            val c2 = cs[j1.pos]
                            var charValue: Char
                            try {
                                val os1: Array<Any?> = arrayOfNulls(2)
                                os1[1] = c.code
                                os1[0] = c2.code
                                var o: Any? = ReflectionCache.methodCache[189005489]
                                if (o == null) {
                                    val getPackedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                                    val uptimeMillis = SystemClock.uptimeMillis()
                                    val c3 = ReflectionCache.findClass(
                                        (if (getPackedPositionForGroup < 0L) -1 else if (getPackedPositionForGroup == 0L) 0 else 1) + 1386,
                                        43 - if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1,
                                        (TextUtils.lastIndexOf("", '0', 0) + 28912).toChar()
                                    ) as Class<*>
                                    val b1: Byte = 0
                                    val b2: Byte = cipherBytes!!.size.toByte()
                                    val os2 = arrayOfNulls<Any>(1)
                                    buildLookupName(b1, b1.toInt(), b2.toInt(), os2)
                                    o = c3.getMethod(
                                        os2[0] as String,
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType
                                    )
                                    ReflectionCache.methodCache[189005489] = o
                                }
                                charValue = (o as Method).invoke(null, *os1) as Char
                            } catch (e1: kotlin.Throwable) {
                                e = e1
                                break@l1
                            }
                            cs1[c1] = charValue
                            val i7 = nextIndexB + 9
                            nextIndexA = i7 % 128
                            val i8 = i7 % 2

                        } else {
                            val c1 = j1.pos
                            val c2 = cs[j1.pos]
                            var charValue: Char
                            try {
                                val os1: Array<Any?> = arrayOfNulls(2)
                                os1[1] = c.code
                                os1[0] = c2.code
                                var o: Any? = ReflectionCache.methodCache[1076509170]
                                if (o == null) {
                                    val c3 = ReflectionCache.findClass(
                                        1386 - TextUtils.indexOf("", "", 0),
                                        View.MeasureSpec.getSize(0) + 42,
                                        (28911 - (android.os.Process.myPid() shr 22)).toChar()
                                    ) as Class<*>
                                    val b1: Byte = 0
                                    val b2: Byte = b1
                                    val os2 = arrayOfNulls<Any>(1)
                                    buildLookupName(b1, b2.toInt(), (b2 + 3).toByte().toInt(), os2)
                                    o = c3.getMethod(
                                        os2[0] as String,
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType
                                    )
                                    ReflectionCache.methodCache[1076509170] = o
                                }
                                charValue = (o as Method).invoke(null, *os1) as Char
                            } catch (e1: kotlin.Throwable) {
                                e = e1
                                break@l1
                            }
                            cs1[c1] = charValue
                        }
                        c = cs1[j1.pos]
                        try {
                            val os1: Array<Any?> = arrayOfNulls<Any>(2)
                            os1[1] = j1
                            os1[0] = j1
                            var o: Any? = ReflectionCache.methodCache[1378882838]
                            if (o == null) {
                                val c1 = ReflectionCache.findClass(
                                    (android.os.Process.myPid() shr 22) + 1317,
                                    33 - TextUtils.lastIndexOf("", '0', 0),
                                    (TextUtils.lastIndexOf("", '0', 0, 0) + 1).toChar()
                                ) as Class<*>
                                val b1: Byte = 0
                                val b2: Byte = b1
                                val os2 = arrayOfNulls<Any>(1)
                                buildLookupName(b1, b2.toInt(), b2.toInt(), os2)
                                o = c1.getMethod(
                                    os2[0] as String,
                                    Any::class.java,
                                    Any::class.java
                                )
                                ReflectionCache.methodCache[1378882838] = o
                            }
                            (o as Method).invoke(null, *os1)
                        } catch (e1: kotlin.Throwable) {
                            e = e1
                            break@l1
                        }
                    }
                    cs = cs1
                }
                if (i4 > 0) {
                    val i5 = nextIndexA + 25
                    nextIndexB = i5 % 128
                    val i6 = i5 % 2

                    val cs1 = CharArray(i2)
                    System.arraycopy(cs, 0, cs1, 0, i2)
                    val i7 = i2 - i4
                    System.arraycopy(cs1, 0, cs, i7, i4)
                    System.arraycopy(cs1, i4, cs, 0, i7)
                }
                if (reverse) {
                    val i5 = nextIndexB + 95
                    nextIndexA = i5 % 128
                    val i6 = i5 % 2
                    val cs1 = CharArray(i2)
                    var i7 = 0
                    while (true) {
                        j1.pos = i7
                        if (j1.pos >= i2) break
                        val i8 = nextIndexA + 3
                        nextIndexB = i8 % 128
                        val i9 = i8 % 2
                        cs1[j1.pos] = cs[i2 - j1.pos - 1]
                        i7 = j1.pos + 1
                    }
                    cs = cs1
                }
                if (i3 > 0) {
                    var i5 = 0
                    while (true) {
                        j1.pos = i5
                        if (j1.pos >= i2) break
                        cs[j1.pos] = cs[j1.pos] - params[2]
                        i5 = j1.pos + 1
                    }
                }
                out[0] = String(cs)
                return
            } while (false)
            val cause = e?.cause
            if (cause != null) {
                throw cause
            } else {
                throw e!!
            }
        }

        // Builds a reflective lookup name from cipherBytes into out[0]
        private fun buildLookupName(start: Byte, v: Int, p: Int, out: Array<Any?>) {
            var i2 = 3 - start * 3
            val bs = cipherBytes
            val i3 = v * 4
            var i4 = 73 - p
            val bs1 = ByteArray(i3 + 1)
            var i5 = 0
            if (bs == null) {
                i4 += -i3
            }
            while (true) {
                bs1[i5] = i4.toByte()
                i2++
                val i6 = i5 + 1
                if (i5 == i3) {
                    out[0] = java.lang.String(bs1, 0).toString()
                    return
                }
                i4 += -bs!![i2]
                i5 = i6
            }
        }
    }
}
