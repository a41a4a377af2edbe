/*
 * Reports through runSuspended whether EventUploader has pending events, while stepping the
 * rolling counters callStep and callParity held in the companion. The companion also holds
 * decryptBits. It maps the alphabet table through a reflected char function, gets an offset by
 * passing key through a reflected int function, and builds its output by reading the input from
 * last element to first. Reflected methods are looked up once per hash code in
 * ReflectionCache.methodCache and then reused; their names come from decodeName over nameBytes.
 * Each reflected call rethrows the cause of a failure in place of the reflection wrapper.
 */
package com.pelvinex.android.vdca.app.analytics5

import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexRange
import java.lang.reflect.Method
import kotlin.math.sign

internal class DecryptContinuation {
    /**
     * Returns EventUploader.hasPendingEvents() unchanged; the arithmetic around it only rewrites
     * callStep and callParity, which stay in 0..127 because each is taken modulo 128.
     */
    suspend fun runSuspended(): Any? {
        // Rolling counters guard the call with parity checks.
        var counter = callStep + 93
        callParity = counter % 128
        counter = callParity + 57
        callStep = counter % 128
        counter = callParity + 13
        callStep = counter % 128
        counter = callParity + 23
        callStep = counter % 128
        // Traced from the initial callStep 0: callParity becomes 93, then callStep becomes 22, 106
        // and finally 116, so counter is 116 here and is even. The throw is not reached on that
        // first call.
        if (counter % 2 != 0) {
            throw NullPointerException()
        }
        val result = EventUploader.hasPendingEvents()
        counter = callStep + 61
        callParity = counter % 128
        // On the first call counter is 116 + 61 = 177, which is odd, so this throw is also
        // skipped; the call ends with callStep 72 and callParity 103.
        if (counter % 2 == 0) {
            throw NullPointerException()
        }
        counter = callParity + 23
        callStep = counter % 128
        counter = callStep + 31
        callParity = counter % 128
        return result
    }

    companion object {
        private var nameBytes: ByteArray? = byteArrayOf()
        private var nameSeed = 108
        private var decodeStep = 0
        private var decodeParity = 1
        private var callStep = 0
        private var callParity = 1
        private var alphabet: CharArray? = charArrayOf()
        private var key = 1445548206
        private var mode = true
        private var swap = true

        /**
         * Builds the Method with loader only when hashCode is not yet in the shared cache, so the
         * class and name lookups inside each loader run once per hash code.
         */
        private fun cachedMethod(hashCode: Int, loader: () -> Method): Method {
            return ReflectionCache.methodCache.getOrPut(hashCode, loader) as Method
        }

        /**
         * Passes the char's code to a static one-int method resolved by reflection and returns its
         * result cast to Char; decryptBits uses it to remap every alphabet entry.
         */
        private fun mapChar(value: Char): Char {
            return try {
                cachedMethod(844744935) {
                    val cls = ReflectionCache.findClass(
                        1570 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                        36 - TextUtils.getOffsetBefore("", 0),
                        (2974 - SystemClock.elapsedRealtimeNanos().sign).toChar()
                    ) as Class<*>
                    val first: Byte = 0
                    val second = (first - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    // The arguments are 0, -1 and 1. With lengthSeed 0, decodeName produces a
                    // one-character name and never indexes nameBytes.
                    decodeName(first.toInt(), second.toInt(), (-second).toByte().toInt(), name)
                    cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                }.invoke(null, value.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /**
         * Passes an Int through a reflected static one-int method and returns the Int result;
         * decryptBits uses it to turn key into the offset it subtracts from every output char.
         */
        private fun mapKey(value: Int): Int {
            return try {
                cachedMethod(843897544) {
                    val cls = ReflectionCache.findClass(
                        (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 1641,
                        View.MeasureSpec.getSize(0) + 35,
                        (499 - ImageFormat.getBitsPerPixel(0)).toChar()
                    ) as Class<*>
                    val first: Byte = 0
                    val second = (first - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    // The arguments are 0, -1 and 0, which again give a one-character name without
                    // reading nameBytes.
                    decodeName(first.toInt(), second.toInt(), (second + 1).toByte().toInt(), name)
                    cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                }.invoke(null, value) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Decodes a string through the alphabet table, reading the input backwards.
        private fun decryptBits(codes: IntArray?, text: String?, str: String?, shift: Int, output: Array<Any?>) {
            // Only an empty str returns early; a null str gets past this check and reaches the
            // later !! uses.
            if (str == "") { output[0] = ""; return }
            var counter = decodeParity + 77
            decodeStep = counter % 128
            val chars = str?.toCharArray()
            // ISO-8859-1 encodes each char of text as exactly one byte, so bytes has the same
            // length as text.
            val bytes = text?.toByteArray(Charsets.ISO_8859_1)
            val range = IndexRange()
            var table = alphabet
            // With a null alphabet the table stays null; with an empty one the mapped table is
            // empty too, and any later lookup in it fails.
            if (table != null) {
                val length = table.size
                val mapped = CharArray(length)
                counter = decodeStep + 13
                decodeParity = counter % 128
                for (index in 0 until length) {
                    mapped[index] = mapChar(table[index])
                }
                table = mapped
            }
            // lookup is computed once per decode and subtracted from the code of every produced
            // char in all three branches.
            val lookup = mapKey(key)
            // Three sources are possible, and swap is checked before mode. When swap is set, the
            // bytes of text are used; when mode is false, codes is used; otherwise the chars of
            // str are used.
            if (swap) {
                range.limit = bytes!!.size
                val out = CharArray(range.limit)
                range.index = 0
                while (range.index < range.limit) {
                    counter = decodeStep + 65
                    decodeParity = counter % 128
                    if (counter % 2 == 0) {
                        // This step reads from an index derived from limit and the current index,
                        // and takes the byte shifted right unsigned by shift, in place of the
                        // plain reversed read in the other branch.
                        out[range.index] = (table!![bytes[(range.limit - 1) % range.index].toInt() ushr shift].code - lookup).toChar()
                        try {
                            cachedMethod(-1148378032) {
                                (ReflectionCache.findClass(
                                    69 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                    33 - ExpandableListView.getPackedPositionForChild(0, 0).sign,
                                    (52706 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            }.invoke(null, range, range)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        // Reads text in reverse. With limit 3 and index 0 it takes byte 2, adds
                        // shift, looks that value up in table, and subtracts lookup from the char
                        // found there.
                        out[range.index] = (table!![bytes[range.limit - 1 - range.index].toInt() + shift].code - lookup).toChar()
                        try {
                            // The reflected helper receives range as both of its arguments.
                            cachedMethod(-1148378032) {
                                (ReflectionCache.findClass(
                                    69 - Drawable.resolveOpacity(0, 0),
                                    (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 34,
                                    (52706 - Process.getGidForName("")).toChar()
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            }.invoke(null, range, range)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                }
                output[0] = String(out)
                return
            }
            if (!mode) {
                range.limit = codes!!.size
                val out = CharArray(range.limit)
                range.index = 0
                while (range.index < range.limit) {
                    // Each code is taken last to first and reduced by shift before the table
                    // lookup. For example, with shift 2 and a last code of 7, out[0] comes from
                    // table[5].
                    out[range.index] = (table!![codes[range.limit - 1 - range.index] - shift].code - lookup).toChar()
                    range.index++
                }
                output[0] = String(out)
                return
            }
            // The default branch does the same reversed walk over the chars of str, subtracting
            // shift from each char code before indexing table.
            range.limit = chars!!.size
            val out = CharArray(range.limit)
            range.index = 0
            while (true) {
                // The string is written out only when index reaches limit; an empty char array
                // therefore yields an empty string right away.
                if (range.index >= range.limit) {
                    output[0] = String(out)
                    return
                }
                out[range.index] = (table!![chars[range.limit - 1 - range.index].code - shift].code - lookup).toChar()
                try {
                    cachedMethod(-1148378032) {
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        val length = PointF.length(0.0f, 0.0f)
                        (ReflectionCache.findClass(
                            70 - elapsedCpuTime.sign,
                            (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 34,
                            (52707 - KeyEvent.getDeadChar(0, 0)).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    }.invoke(null, range, range)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
        }

        // Builds a method name from the name byte table.
        private fun decodeName(lengthSeed: Int, offset: Int, start: Int, output: Array<Any?>) {
            var value = start * 54 + 67
            var position = offset + 4
            val source = nameBytes
            val doubled = lengthSeed * 2
            val out = ByteArray(1 - doubled)
            val last = 0 - doubled
            var index = 0
            // A missing table only shifts the first value by position. When more than one byte is
            // needed, the later !! read still requires nameBytes to be non-null.
            if (source == null) {
                value = position + value
            }
            while (true) {
                position++
                out[index] = value.toByte()
                if (index == last) {
                    output[0] = String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                    return
                }
                index++
                value = source!![position] + value
            }
        }
    }
}
