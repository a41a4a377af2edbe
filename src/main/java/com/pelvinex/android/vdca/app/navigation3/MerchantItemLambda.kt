/*
 * Renders one entry of a lazy list: given the item scope, an index, a Composer and a change mask,
 * it draws the merchant at that index as a MerchantRow followed by a thin light-gray Divider. Item
 * first builds a dirty mask from the incoming change bits and composer.changed checks, and skips
 * the whole group when the mask says nothing changed and the composer is skipping. The texts
 * passed to sourceInformation and traceEventStart are produced at run time by decodeString, which
 * maps an encoded sequence backwards through a character table and a shift, finding helper methods
 * by reflection and caching them in ReflectionCache. Counters in the companion object are shared
 * by every instance and stepped modulo 128 on each call, and their parity picks between otherwise
 * parallel branches.
 */
package com.pelvinex.android.vdca.app.navigation3

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchant
import java.lang.reflect.Method
import kotlin.jvm.internal.Lambda

/**
 * The four constructor values are only read inside Item; merchants is indexed directly, so the
 * index the list passes must be in bounds and the element must be a VCFMerchant or the cast fails.
 */
class MerchantItemLambda(private val merchants: List<Any?>, private val navController: NavController, private val callbacks: PaymentViewModel, private val actions: ItemModel) : Lambda<Unit>(4), Function4<LazyItemScope, Int, Composer, Int, Unit> {
    companion object {
        /**
         * Table of signed steps that decodeName adds between successive bytes of a name.
         */
        private var nameBytes: ByteArray? = null
        /**
         * Read by decodeString through its low three bits to choose the arguments for decodeName.
         */
        private var nameKey: Int = 0
        // Counters stepped alongside the string decoding and the item rendering.
        private var decodeStep: Int = 0
        /**
         * Starts at 1 in init; each decodeString call adds a constant and stores the result modulo
         * 128 into decodeStep or decodeBase, so both stay in 0..127.
         */
        private var decodeBase: Int = 0
        /**
         * Item and invoke step these the same way; the parity of itemBase plus a constant selects
         * which branch Item takes.
         */
        private var itemStep: Int = 0
        private var itemBase: Int = 0
        /**
         * Characters indexed by the decoded codes; decodeString first remaps each one through a
         * reflected Int-to-Char method before using it.
         */
        private var charTable: CharArray? = null
        private var charShift: Int = 0
        private var useChars: Boolean = false
        private var useBytes: Boolean = false

        init {
            // initNameTable runs right after this and sets nameKey to 129, so that value is the
            // one in force.
            nameKey = 0
            initNameTable()
            decodeStep = 0
            decodeBase = 1
            itemStep = 0
            itemBase = 1
            charTable = charArrayOf()
            // Not used as is: decodeString passes it through a reflected Int method and subtracts
            // that result from every output character.
            charShift = 1445548156
            // useBytes is tested first in decodeString, so with both flags true the byte path runs
            // and the char and code paths are not reached.
            useChars = true
            useBytes = true
        }

        /**
         * Sets the name table and key that decodeName and decodeString read; init must call it
         * before any decoding.
         */
        internal fun initNameTable() {
            nameBytes = ByteArray(0)
            nameKey = 129
        }

        // Rebuilds an encoded string through the character table and stores it in out[0].
        private fun decodeString(codes: IntArray?, byteText: String?, charText: String?, offset: Int, out: Array<Any?>) {
            var raw: Any? = byteText
            val zero = 2 % 2
            val first = decodeBase + 71
            decodeStep = first % 128
            val firstParity = first % 2
            // Only the char path reads this array, so charText must be non-null when that path
            // runs.
            val chars = charText?.toCharArray()
            if (byteText != null) {
                val second = decodeStep + 3
                decodeBase = second % 128
                val secondParity = second % 2
                if (byteText == "") { out[0] = ""; return }
                raw = (byteText as java.lang.String).getBytes("")
            }
            // Null when byteText is null; the byte path requires it, as the char path requires
            // charText and the code path requires codes.
            val bytes = raw as ByteArray?
            val range = IndexRange()
            var table = charTable
            if (table != null) {
                val size = table.size
                val mapped = CharArray(size)
                for (position in 0 until size) {
                    val code = table[position]
                    val mappedChar = try {
                        val args = arrayOf<Any?>(code.code)
                        // The looked-up Method is stored under a fixed key, so loadClass and
                        // decodeName run only on the first lookup and later calls reuse it.
                        var method = ReflectionCache.cache[844744935]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(1570 - Color.alpha(0),
                                    KeyEvent.getModifierMetaStateMask().toByte() + 37,
                                    (MotionEvent.axisFromString("") + 2974).toChar()) as Class<*>
                            // With nameKey at 129, keyLow is 1 and keyMid is 0, so decodeName gets
                            // a lengthKey of 0 and builds a one-byte name without reading
                            // nameBytes.
                            val keyLow = (nameKey and 7).toByte()
                            val keyMid = (keyLow - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(keyLow.toShort(), keyMid.toShort(), (keyMid - 1).toByte(), name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache[844744935] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps exceptions from the target in an
                        // InvocationTargetException; rethrowing the cause lets callers see the
                        // original exception, while other failures pass through unchanged.
                        throw e.cause ?: e
                    }
                    mapped[position] = mappedChar
                }
                table = mapped
            }
            val shift = charShift
            val shiftValue = try {
                val args = arrayOf<Any?>(shift)
                var method = ReflectionCache.cache[843897544]
                if (method == null) {
                    val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                    val type = ReflectionCache.loadClass(1640
                            - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1),
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 35,
                            (Color.rgb(0, 0, 0) + 16777716).toChar()) as Class<*>
                    val keyLow: Byte = 0
                    val keyMid: Byte = keyLow
                    val name = arrayOfNulls<Any>(1)
                    // Both keys are 0 here, so as above the method name is a single byte.
                    decodeName(keyLow.toShort(), keyMid.toShort(), (keyMid - 1).toByte(), name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.cache[843897544] = method
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Output position i reads bytes[length - 1 - i], so the text comes out reversed: with
            // three bytes, position 0 reads bytes[2]. The byte plus offset indexes the table, and
            // shiftValue is subtracted from the char found there.
            if (useBytes) {
                range.length = bytes!!.size
                val result = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    val loopStep = decodeBase + 27
                    decodeStep = loopStep % 128
                    val loopParity = loopStep % 2
                    result[range.index] = (table!![bytes[range.length - 1 - range.index] + offset].code - shiftValue).toChar()
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = range
                        args[0] = range
                        var method = ReflectionCache.cache[-1148378032]
                        if (method == null) {
                            val first2 = (ViewConfiguration.getPressedStateDuration() shr 16) + 69
                            val length = PointF.length(0.0f, 0.0f)
                            method = (ReflectionCache.loadClass(first2,
                                    34 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1),
                                    (52707 - View.getDefaultSize(0, 0)).toChar()) as Class<*>)
                                    .getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.cache[-1148378032] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                val text = String(result)
                val last = decodeBase + 5
                decodeStep = last % 128
                if (last % 2 != 0) {
                    val failure = 30 / 0
                    out[0] = text
                    return
                }
                out[0] = text
                return
            }
            // Same reversed walk as the byte path, but here offset is subtracted from each char
            // code before indexing the table.
            if (useChars) {
                range.length = chars!!.size
                val result = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    result[range.index] = (table!![chars[range.length - 1 - range.index].code - offset].code - shiftValue).toChar()
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = range
                        args[0] = range
                        var method = ReflectionCache.cache[-1148378032]
                        if (method == null) {
                            val first2 = 69 - Color.green(0)
                            val nanos = SystemClock.elapsedRealtimeNanos()
                            val nanos2 = SystemClock.elapsedRealtimeNanos()
                            method = (ReflectionCache.loadClass(first2,
                                    (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1) + 33,
                                    ((if (nanos2 < 0L) -1 else if (nanos2 == 0L) 0 else 1)
                                    + 52706).toChar()) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.cache[-1148378032] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }
            // Reached only when both flags are false; codes must then be non-null.
            range.length = codes!!.size
            val result = CharArray(range.length)
            range.index = 0
            while (range.index < range.length) {
                result[range.index] = (table!![codes[range.length - 1 - range.index] - offset].code - shiftValue).toChar()
                range.index++
            }
            out[0] = String(result)
        }

        // Builds a short method name from the name table and stores it in out[0].
        private fun decodeName(seed: Short, lengthKey: Short, start: Byte, out: Array<Any?>) {
            // The first table read is at start + 5, because position is advanced once before the
            // first byte is written. The result holds 1 - 2 * lengthKey bytes: lengthKey -1 gives
            // three bytes at indexes 0..2, and the loop stops at index -2 * lengthKey.
            var position = start + 4
            // The first byte comes from seed; each later byte is the previous value plus the next
            // nameBytes entry, truncated to a byte.
            var value = seed * 54 + 67
            val doubled = lengthKey * 2
            val table = nameBytes
            val result = ByteArray(1 - doubled)
            val last = 0 - doubled
            var index = -1
            if (table == null) {
                value = last + value
            }
            while (true) {
                index++
                position++
                result[index] = value.toByte()
                if (index == last) {
                    // each byte becomes the char with that low byte
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                value += table!![position]
            }
        }
    }

    /**
     * Follows the Compose convention for a four-argument item lambda: changed carries
     * per-parameter bits that Item widens into dirty, which decides between skipping and
     * recomposing.
     */
    fun Item(item: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        val zero = 2 % 2
        val step = itemBase + 3
        itemStep = step % 128
        val known: Boolean
        // The parity of itemBase + 3 picks which bits of changed count as already known: with
        // itemBase 1 the sum is 4, which is even, so mask 6 is used.
        if (step % 2 != 0) {
            val shift = ImageFormat.getBitsPerPixel(1) + 21
            val out = arrayOfNulls<Any>(1)
            decodeString(null, "",
                    null, shift, out)
            sourceInformation(composer, (out[0] as String).intern())
            known = (changed and 0x70) != 0
        } else {
            val shift = 126 - ImageFormat.getBitsPerPixel(0)
            val out = arrayOfNulls<Any>(1)
            decodeString(null, "",
                    null, shift, out)
            sourceInformation(composer, (out[0] as String).intern())
            known = (changed and 6) != 0
        }
        var dirty: Int
        if (known) {
            dirty = changed
        } else {
            val next = itemBase + 75
            itemStep = next % 128
            val nextParity = next % 2
            val scopeFlag: Int
            // When the state is not known, a changed scope adds 4 or 2 depending on the parity of
            // itemStep + 85, and an unchanged scope adds 2.
            if (composer.changed(item)) {
                val flip = itemStep + 85
                itemBase = flip % 128
                if (flip % 2 != 0) {
                    scopeFlag = 4
                } else {
                    scopeFlag = 2
                }
            } else {
                scopeFlag = 2
            }
            dirty = scopeFlag or changed
        }
        // If the caller gave no bits for the index, 32 marks it changed and 16 unchanged.
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // 146 is 0x80 + 0x10 + 0x02. With changed 0, an unchanged scope and an unchanged index,
        // dirty becomes 18; 18 and 0x93 is 18, not 146, so the row is still drawn. Skipping
        // requires the caller to set bit 0x80.
        if ((dirty and 0x93) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                val traceStep = itemBase + 43
                itemStep = traceStep % 128
                if (traceStep % 2 != 0) {
                    val shift = 112 - ViewConfiguration.getPressedStateDuration() / 53
                    val out = arrayOfNulls<Any>(1)
                    decodeString(null, "",
                            null, shift, out)
                    // Both branches emit the same trace key with dirty as its data; only the shift
                    // passed to decodeString differs.
                    traceEventStart(-1091073711, dirty, -1, (out[0] as String).intern())
                } else {
                    val shift = (ViewConfiguration.getPressedStateDuration() shr 16) + 127
                    val out = arrayOfNulls<Any>(1)
                    decodeString(null, "",
                            null, shift, out)
                    traceEventStart(-1091073711, dirty, -1, (out[0] as String).intern())
                }
            }
            (@Composable {
            // Each row gets the same navController, view model and item model; only the merchant
            // varies by index.
            MerchantRow(merchants[index] as VCFMerchant, navController, callbacks, actions)
            Divider(color = androidx.compose.ui.graphics.Color.LightGray, thickness = 0.5f.dp)
            } as (Composer, Int) -> Unit)(composer, 0)
            // Closes the trace section opened above; it is checked again here rather than
            // remembered from the start.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

    /**
     * Steps the shared item counter, then hands all four arguments to Item unchanged.
     */
    override fun invoke(p1: LazyItemScope, p2: Int, p3: Composer, p4: Int) {
        val zero = 2 % 2
        val step = itemBase + 47
        itemStep = step % 128
        val parity = step % 2
        Item(p1, p2, p3, p4)
        if (parity != 0) {
            val failure = 95 / 0
        }
    }
}
