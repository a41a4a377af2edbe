/*
 * Builds a Compose AnnotatedString from a text with bracketed segments, one segment per annotation
 * group, and later dispatches taps on those segments. For each group, toAnnotatedString finds the
 * bracket positions, strips two marker strings from the current text, and derives an inner range.
 * It records the group's click actions against that range in clickRanges and turns its style
 * actions into span ranges. invokeClickAt then searches clickRanges for a range that covers a
 * character index and runs that action's callback, so it only finds anything after
 * toAnnotatedString has run. The marker strings come from a companion routine that mixes key,
 * table and data characters through static methods it looks up reflectively and caches.
 */
package com.pelvinex.android.vdca.app.sheet

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.get
import java.lang.reflect.Method
import kotlin.math.max
import kotlin.ranges.IntRange
import kotlin.text.indexOf
import kotlin.text.replaceFirst

/**
 * Holds a text and, per bracketed segment, the list of actions for it; equality and hashing depend
 * on these two properties only, not on clickRanges.
 */
class AnnotatedText(
    @JvmField var text: StringValue,
    @JvmField var annotationGroups: List<List<SheetAction>>
) {

    /**
     * Groups are consumed in order, and each pass edits currentString, so each group's indices are
     * measured in the text left after the earlier groups' markers were removed.
     */
    @Composable
    fun toAnnotatedString(): AnnotatedString {
        var currentString = text.get()
        val spanRanges = ArrayList<AnnotatedString.Range<SpanStyle>>()
        var groupIndex = 0

        for (annotationGroup in annotationGroups) {
            val step = branchLow + 57
            branchHigh = step % 128
            val nextIndex = if (step % 2 == 0) groupIndex + 74 else groupIndex + 1
            if (groupIndex < 0) {
                throw ArithmeticException("Index overflow has happened.")
            }
            groupIndex = nextIndex

            val firstIndex = currentString.indexOf('[')
            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            val fractionSign = if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1
            val openMarker = arrayOfNulls<Any>(1)
            // Decodes the opening marker into openMarker[0]; only the first occurrence is
            // replaced.
            decodeString("", fractionSign + 220998406, "", (14881 - KeyEvent.getDeadChar(0, 0)).toChar(), "", openMarker)
            val withoutOpen = currentString.replaceFirst((openMarker[0] as String).intern(), "")

            val lastIndex = withoutOpen.indexOf(']')
            val closeMarker = arrayOfNulls<Any>(1)
            // Decodes the closing marker the same way into closeMarker[0].
            decodeString(
                "",
                405495772 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                "",
                (63030 - MotionEvent.axisFromString("")).toChar(),
                "",
                closeMarker
            )
            currentString = withoutOpen.replaceFirst((closeMarker[0] as String).intern(), "")

            // indexOf returns -1 when a character is missing, and max clamps that to 0, so a group
            // with no brackets gets 0..0. For example, firstIndex 1 and lastIndex 3 give 1..3.
            val innerRange = max(0, firstIndex) .. max(0, lastIndex)

            // Click actions are collected per group and paired with that group's range.
            val clickCustomizations = ArrayList<SheetAction.Click>()
            for (item in annotationGroup) {
                val itemStep = branchHigh + 95
                branchLow = itemStep % 128
                if (item is SheetAction.Click) {
                    val check = branchHigh + 95
                    branchLow = check % 128
                    if (check % 2 != 0) {
                        clickCustomizations.add(item)
                        throw NullPointerException()
                    }
                    clickCustomizations.add(item)
                }
            }
            // Each call appends to clickRanges without clearing it first, so recomposing the same
            // instance adds the same pairs again.
            clickRanges.addAll(clickCustomizations.map {
                innerRange to it
            })

            // Style actions from the same group share the inner range with its clicks.
            val styleCustomizations = ArrayList<SheetAction.Style>()
            for (item in annotationGroup) {
                val itemStep = branchHigh + 5
                branchLow = itemStep % 128
                if (item is SheetAction.Style) {
                    val check = branchLow + 125
                    branchHigh = check % 128
                    styleCustomizations.add(item)
                }
            }
            // AnnotatedString.Range treats its end as exclusive, so range 1..3 styles characters 1
            // and 2. The click range keeps 3 as an inclusive last value.
            spanRanges.addAll(styleCustomizations.map {
                AnnotatedString.Range(it.value, innerRange.first, innerRange.last)
            })
        }

        // The returned text has every processed group's markers removed. Spans for groups with no
        // brackets start and end at 0.
        return AnnotatedString(currentString, spanRanges)
    }

    /**
     * Finds the first recorded pair whose range contains index and invokes its click callback.
     * When ranges overlap or repeat, the earliest one added wins.
     */
    fun invokeClickAt(index: Int) {
        val iterator = clickRanges.iterator()
        var found: Pair<IntRange, SheetAction.Click>?
        while (true) {
            // found is reset on every pass, so if the iterator runs out it is null and no callback
            // runs.
            found = null
            if (!iterator.hasNext()) {
                break
            }
            val step = branchHigh + 121
            branchLow = step % 128
            if (step % 2 != 0) {
                iterator.next()
                throw NullPointerException()
            }
            val candidate = iterator.next()
            found = candidate
            val range = candidate.first
            val start = range.first
            // Ranges that end before index are skipped. A range that ends at or after index is
            // accepted only if it also starts at or before index.
            if (index > range.last) {
                continue
            }
            val check = branchHigh + 17
            branchLow = check % 128
            if (check % 2 != 0) {
                throw NullPointerException()
            }
            // For example, index 2 stops the search at range 1..3. Index 0 does not stop there,
            // and the search continues.
            if (start <= index) {
                break
            }
        }
        if (found != null) {
            val step = branchHigh + 19
            branchLow = step % 128
            val clickRange = found.second
            if (step % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            // A Click whose value is null matches but does nothing.
            val onClick = clickRange.value
            if (onClick != null) {
                val check = branchLow + 13
                branchHigh = check % 128
                onClick.invoke()
                if (check % 2 == 0) {
                    throw ArithmeticException("/ by zero")
                }
            }
        }
    }
    /**
     * Pairs of inclusive character ranges and click actions, filled only by toAnnotatedString and
     * read by invokeClickAt.
     */
    private var clickRanges: MutableList<Pair<IntRange, SheetAction.Click>> = ArrayList()

     /**
      * Two instances are equal when both text and annotationGroups are equal.
      */
     override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AnnotatedText) {
            val step = branchHigh + 69
            branchLow = step % 128
            val check = branchLow + 81
            branchHigh = check % 128
            if (check % 2 == 0) {
                throw NullPointerException()
            }
            return false
        }
        if (text == other.text) {
            return annotationGroups == other.annotationGroups
        }
        val step = branchLow + 107
        branchHigh = step % 128
        return false
    }

     override fun hashCode(): Int {
        val step = branchLow + 101
        branchHigh = step % 128
        val result = if (step % 2 == 0) {
            text.hashCode() ushr 53 shl annotationGroups.hashCode()
        } else {
            // Uses the usual 31-multiplier combination of the two properties that equals compares.
            text.hashCode() * 31 + annotationGroups.hashCode()
        }
        val check = branchHigh + 81
        branchLow = check % 128
        return result
    }

     override fun toString(): String {
        val step = branchHigh + 65
        branchLow = step % 128
        // Concatenates the string forms of text and annotationGroups with no separators.
        val result = "" + text + "" + annotationGroups + ""
        val check = branchHigh + 63
        branchLow = check % 128
        if (check % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        return result
    }


    companion object {

        // 0xc2ea5de2e5374c35 as a signed long
        private const val XOR_MASK = -0x3D15A21D1AC8B3CBL

        /**
         * Byte source read by decodeBytes; set once by initEncodedBytes.
         */
        private var encodedBytes: ByteArray? = null
        private var encodedOffset: Int = 0
        private var keyInt: Int = 0
        private var keyChar: Char = Char.MIN_VALUE
        private var keyLong: Long = 0L
        /**
         * decodeLow and decodeHigh are counters advanced only inside decodeString.
         */
        private var decodeLow: Int = 0
        private var decodeHigh: Int = 0
        /**
         * branchLow and branchHigh are shared across all instances. The initializer and the
         * instance methods advance them modulo 128.
         */
        private var branchLow: Int = 0
        private var branchHigh: Int = 0
        /**
         * initEncodedBytes must run before any decodeBytes call, and initKeys must run before any
         * decodeString call, because both routines read these fields.
         */
        init {
            initEncodedBytes()
            decodeLow = 0
            decodeHigh = 1
            branchLow = 0
            branchHigh = 1
            initKeys()
            val step = branchLow + 57
            branchHigh = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }

        private fun initKeys() {
            keyLong = 8253523357073347712L
            keyInt = -449360843
            keyChar = '\u4c35'
        }

        // Decodes an obfuscated string; the mixing steps are looked up reflectively and cached.
        private fun decodeString(key: String?, shift: Int, table: String?, mask: Char, data: String?, out: Array<Any?>) {
            // Empty data returns an empty string at once, before key or table are touched, so null
            // key or table is only a problem for non-empty data.
            if (data == "") { out[0] = ""; return }
            var high = decodeHigh
            val entry = high + 61
            decodeLow = entry % 128
            if (entry % 2 != 0) {
                throw NullPointerException()
            }
            val dataChars: CharArray?
            if (data != null) {
                high += 55
                decodeLow = high % 128
                if (high % 2 != 0) {
                    data.toCharArray()
                    throw NullPointerException()
                }
                dataChars = data.toCharArray()
                val step = decodeLow + 67
                decodeHigh = step % 128
            } else {
                dataChars = null
            }
            val tableChars = table?.toCharArray()
            val keyChars = key?.toCharArray()
            val state = DecodeState3()

            val keyLength = keyChars!!.size
            val keyCopy = CharArray(keyLength)
            val tableLength = tableChars!!.size
            val tableCopy = CharArray(tableLength)

            System.arraycopy(keyChars, 0, keyCopy, 0, keyLength)
            System.arraycopy(tableChars, 0, tableCopy, 0, tableLength)

            // Only the first key character is masked and only the third table character is
            // shifted; the rest are used unchanged.
            keyCopy[0] = (keyCopy[0].code xor mask.code).toChar()
            tableCopy[2] = (tableCopy[2].code + shift).toChar()

            val dataLength = dataChars!!.size
            val result = CharArray(dataLength)
            state.index = 0
            while (state.index < dataLength) {
                val first = try {
                    // Each reflective method is resolved once, by loading a class and looking up a
                    // decoded method name, then kept in ReflectionCache.methods under a fixed
                    // integer key. Later characters and later calls reuse it.
                    var method = ReflectionCache.methods[-134573372]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 1891,
                            35 - (ViewConfiguration.getPressedStateDuration() shr 16),
                            (634 - SystemClock.elapsedRealtime().compareTo(0L)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(0, 2, 0, name)
                        method = type.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methods[-134573372] = method
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps exceptions thrown by the target in
                    // InvocationTargetException. Rethrowing the cause hands callers the original
                    // exception.
                    throw e.cause ?: e
                }
                val second = try {
                    var method = ReflectionCache.methods[1197667147]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            -16776904 - Color.rgb(0, 0, 0),
                            82 - AndroidCharacter.getMirror('0').code,
                            (View.MeasureSpec.getSize(0) + 27612).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(0, 0, 0, name)
                        method = type.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methods[1197667147] = method
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // The key character is picked by the position modulo 4, so positions 0 through 3
                // use four different key slots before they repeat.
                val keyProduct = keyCopy[state.index % 4].code * 32718
                val tableChar = tableCopy[first]
                try {
                    var method = ReflectionCache.methods[326162110]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            1108 - Color.blue(0),
                            View.resolveSizeAndState(0, 0, 0) + 35,
                            (42735 - (Process.myPid() shr 22)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(0, 1, 0, name)
                        method = type.getMethod(name[0] as String, Any::class.java, Int::class.java, Int::class.java)
                        ReflectionCache.methods[326162110] = method
                    }
                    (method as Method).invoke(null, state, keyProduct, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                val secondProduct = keyCopy[second].code * 32718
                val secondTableChar = tableCopy[first]
                val replaced = try {
                    var method = ReflectionCache.methods[115901644]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            103 - TextUtils.getOffsetBefore("", 0),
                            35 - View.combineMeasuredStates(0, 0),
                            ExpandableListView.getPackedPositionType(0L).toChar()
                        ) as Class<*>).getMethod("", Int::class.java, Int::class.java)
                        ReflectionCache.methods[115901644] = method
                    }
                    (method as Method).invoke(null, secondProduct, secondTableChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Writing the new table and key characters back at index second makes each later
                // output character depend on the earlier steps.
                tableCopy[second] = replaced
                keyCopy[second] = state.current

                val position = state.index
                val dataChar = dataChars[state.index]
                val mixed = (keyCopy[second].code xor dataChar.code).toLong() xor
                    (keyLong xor XOR_MASK) xor
                    (keyInt.toLong() xor XOR_MASK).toInt().toLong() xor
                    (keyChar.code.toLong() xor XOR_MASK).toInt().toChar().code.toLong()
                result[position] = mixed.toInt().toChar()
                state.index++
            }
            // The result always has the same length as data.
            out[0] = String(result)
        }

        private fun initEncodedBytes() {
            encodedBytes = byteArrayOf()
            encodedOffset = 108
        }

        /**
         * Builds count*4+1 bytes. It starts from 119 minus shift and adds successive source bytes
         * read from index start*2+4. With count 0, as in every call here, the single byte is the
         * starting value and source is never read.
         */
        private fun decodeBytes(start: Byte, shift: Int, count: Byte, out: Array<Any?>) {
            val source = encodedBytes
            var value = 119 - shift
            val last = count * 4
            var position = start * 2 + 4
            // Byte arithmetic wraps, so each accumulated value keeps only its low 8 bits.
            val bytes = ByteArray(last + 1)
            var index: Int
            if (source == null) {
                var next = position
                index = 0
                next++
                value = position + last
                position = next
            } else {
                index = 0
            }
            while (true) {
                bytes[index] = value.toByte()
                // The loop ends after last + 1 bytes, so it reads exactly last source bytes.
                if (index == last) {
                    // each byte becomes the char with the same low 8 bits
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                index++
                val delta = source!![position]
                position++
                value += delta
            }
        }

    }
}
