package com.pelvinex.android.vdca.app.compose

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot
import java.lang.reflect.Method
import kotlin.jvm.internal.Ref

internal class ReviewListContent(
    private val outerState: LetsReviewSceneState,
    private val fontFamilyRef: Ref.ObjectRef<FontFamily>
) {
    @Composable
    operator fun invoke() {
        val entryStep = loopCounterA + 123
        loopCounterB = entryStep % 128
        val entryParity = entryStep % 2
        renderList()
        if (entryParity == 0) {
            val entryTrap = 44 / 0
        }
        val exitStep = loopCounterA + 63
        loopCounterB = exitStep % 128
        if (exitStep % 2 == 0) {
            val exitTrap = 40 / 0
        }
    }

    @Composable
    fun renderList() {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            content = LazyListItemsBuilder(outerState, fontFamilyRef)::addItems
        )
    }

    companion object {
        private const val KEY_MASK = -0x36907d1250ae207dL

        /* ─────────────── key material ─────────────── */
        private val keyBytes: ByteArray? = ByteArray(0)
        private val keySeed = 190

        private var shortTable: ShortArray? = null
        private var tempIndexA: Int = 0
        private var tempIndexB: Int = 1
        private var loopCounterA: Int = 0
        private var loopCounterB: Int = 1
        private var offsetKeyA: Int = -745700388
        private var offsetKeyB: Int = 190314311
        private var offsetKeyC: Int = -1811835710

        private var byteTable: ByteArray? = ByteArray(0)

        /* ─────────────── byte decoder ─────────────── */
        // Builds a Latin-1 string by accumulating key bytes onto a seed value.
        @JvmStatic
        private fun decryptString(
            lenCode: Short,
            offset: Short,
            variantCode: Byte,
            outVal: Array<Any?>
        ) {
            val k = keyBytes
            var kIdx     = (lenCode    * 3) + 4
            val strLen   = (variantCode * 3)
            var carry    = (offset * 54) + 68
            val buf      = ByteArray(strLen + 1)

            var idx = 0
            if (k == null) {
                carry = kIdx + strLen
                kIdx++
            }
            while (true) {
                buf[idx] = carry.toByte()
                if (idx == strLen) {
                    break
                }
                idx++
                carry += k!![kIdx]
                kIdx++
            }
            outVal[0] = String(buf, Charsets.ISO_8859_1)
        }

        // Decodes a string from the short or byte table, using reflectively resolved helpers
        // for its length and first character.
        private fun decodeText(
            msb: Int,
            keyByteParam: Byte,
            sizeHint: Int,
            initialCarryParam: Short,
            shortIndexParam: Int,
            output: Array<Any?>
        ) {
            val tmp = CharSlot()
            val sb  = StringBuilder()
            val lengthKey = offsetKeyB

            /* ---- reflective length lookup ---- */
            var length: Int = try {
                var lengthMethod = ReflectionCache.methodCache.get(846770629)
                if (lengthMethod == null) {
                    val classId = 935 - Color.blue(0)
                    val maxVolume = AudioTrack.getMaxVolume()
                    val cls = ReflectionCache.find(
                        classId,
                        (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 34,
                        (ViewConfiguration.getTouchSlop() shr 8).toChar()
                    ) as Class<*>
                    val low: Byte = 0
                    val high = (low + 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decryptString(low.toShort(), high.toShort(), (high - 1).toByte(), name)
                    lengthMethod = cls.getMethod(name[0] as String, Int::class.java, Int::class.java)
                    ReflectionCache.methodCache.put(846770629, lengthMethod)
                }
                (lengthMethod as Method).invoke(null, msb, lengthKey) as Int
            } catch (t: Throwable) {
                throw t.cause ?: t
            }

            val fromTable = if (length == -1) 1 else 0
            if (fromTable != 0) {
                val step = tempIndexA + 83
                tempIndexB = step % 128
                if (step % 2 == 0) {
                    throw NullPointerException()
                }
                var decoded = byteTable
                if (decoded != null) {
                    val size = decoded.size
                    val bytes = ByteArray(size)
                    for (index in 0 until size) {
                        val raw = decoded[index]
                        val value: Byte = try {
                            var byteMethod = ReflectionCache.methodCache.get(-1246920362)
                            if (byteMethod == null) {
                                val threadTime = SystemClock.currentThreadTimeMillis()
                                val cls = ReflectionCache.find(
                                    (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 934,
                                    35 - View.MeasureSpec.getMode(0),
                                    Color.green(0).toChar()
                                ) as Class<*>
                                val zero: Byte = 0
                                val name = arrayOfNulls<Any>(1)
                                decryptString(zero.toShort(), zero.toShort(), zero, name)
                                byteMethod = cls.getMethod(name[0] as String, Int::class.java)
                                ReflectionCache.methodCache.put(-1246920362, byteMethod)
                            }
                            (byteMethod as Method).invoke(null, raw.toInt()) as Byte
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        bytes[index] = value
                    }
                    decoded = bytes
                }
                if (decoded != null) {
                    val table = byteTable
                    val indexKey = offsetKeyA
                    val position: Int = try {
                        var lengthMethod = ReflectionCache.methodCache.get(846770629)
                        if (lengthMethod == null) {
                            val cls = ReflectionCache.find(
                                935 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                35 - (ViewConfiguration.getScrollBarSize() shr 8),
                                (-1 - TextUtils.lastIndexOf("", '0')).toChar()
                            ) as Class<*>
                            val low: Byte = 0
                            val high = (low + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decryptString(low.toShort(), high.toShort(), (high - 1).toByte(), name)
                            lengthMethod = cls.getMethod(name[0] as String, Int::class.java, Int::class.java)
                            ReflectionCache.methodCache.put(846770629, lengthMethod)
                        }
                        (lengthMethod as Method).invoke(null, shortIndexParam, indexKey) as Int
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    length = ((table!![position].toLong() xor KEY_MASK).toInt().toByte()
                            + (offsetKeyB.toLong() xor KEY_MASK).toInt()).toByte().toInt()
                } else {
                    length = ((shortTable!![shortIndexParam + (offsetKeyA.toLong() xor KEY_MASK).toInt()].toLong()
                            xor KEY_MASK).toInt().toShort()
                            + (offsetKeyB.toLong() xor KEY_MASK).toInt()).toShort().toInt()
                }
            }

            if (length > 0) {
                tmp.index = shortIndexParam + length - 2 + (offsetKeyA.toLong() xor KEY_MASK).toInt() + fromTable
                val firstKey = offsetKeyC

                /* ---- fetch initial CHAR ---- */
                val result: Any? = try {
                    var setFirst = ReflectionCache.methodCache.get(-219123484)
                    if (setFirst == null) {
                        val classId = 277 - (android.os.Process.myPid() shr 22)
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        setFirst = (ReflectionCache.find(
                            classId,
                            35 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                            TextUtils.getOffsetBefore("", 0).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Int::class.java,
                            Int::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-219123484, setFirst)
                    }
                    (setFirst as Method).invoke(null, tmp, sizeHint, firstKey, sb)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                (result as StringBuilder).append(tmp.second)
                tmp.first = tmp.second

                var decoded = byteTable
                if (decoded != null) {
                    val size = decoded.size
                    val bytes = ByteArray(size)
                    for (index in 0 until size) {
                        val step = tempIndexB + 25
                        tempIndexA = step % 128
                        bytes[index] = (decoded[index].toLong() xor KEY_MASK).toInt().toByte()
                    }
                    decoded = bytes
                }
                val useBytes = if (decoded != null) 1 else 0

                /* ---- main decode loop ---- */
                tmp.counter = 1
                while (tmp.counter < length) {
                    if (useBytes != 1) {
                        val raw = (shortTable!![tmp.index--].toLong() xor KEY_MASK).toInt().toShort()
                        tmp.second = (tmp.first.code
                                + ((raw + initialCarryParam).toShort().toInt() xor keyByteParam.toInt())).toChar()
                    } else {
                        val step = tempIndexB + 121
                        tempIndexA = step % 128
                        if (step % 2 != 0) {
                            val table = byteTable
                            val position = tmp.index
                            tmp.index = position / 0
                            val raw = (table!![position] * -3931779992310915197L).toInt().toByte()
                            tmp.second = (tmp.first.code
                                    shr ((raw / initialCarryParam).toByte().toInt() xor keyByteParam.toInt())).toChar()
                        } else {
                            val raw = (byteTable!![tmp.index--].toLong() xor KEY_MASK).toInt().toByte()
                            tmp.second = (tmp.first.code
                                    + ((raw + initialCarryParam).toByte().toInt() xor keyByteParam.toInt())).toChar()
                        }
                    }
                    sb.append(tmp.second)
                    tmp.first = tmp.second
                    tmp.counter++
                }
            }

            output[0] = sb.toString()
        }
    }
}
