/*
 * Builds one-entry lists of AnalyticEvent for each case of a sealed hierarchy, filling the event's
 * text fields through the companion's decode routine. Each branch of getItems calls decode with an
 * offset computed from platform calls, reads the String left in a one-slot out array, interns it
 * and pairs it with an empty LinkedHashMap. decode maps a shared char table through transformChar,
 * subtracts a value from loadShift and writes characters in reverse input order. transformChar and
 * loadShift find their Method by reflection once, naming it with resolve, and keep it in
 * ReflectionCache. The companion's counters are shared by all cases and updated by getItems and
 * decode.
 */
package com.pelvinex.android.vdca.app.menu

import android.graphics.Color
import android.media.AudioTrack
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.analytics3.AnalyticEvent
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexRange
import java.lang.reflect.Method

/**
 * Sealed, so the when in getItems covers all five objects with no else branch, and adding a case
 * forces a new branch there.
 */
sealed class ItemSource2 : CardListProvider {
    override fun getItems(): List<AnalyticEvent> {
        // Decoded once per call and reused as the third AnalyticEvent field in every branch, and
        // also as the second field for Flat.
        val commonOut = arrayOfNulls<Any>(1)
        // Color.argb(0, 0, 0, 0) is 0, so the offset passed here is 127.
        decode(null, "", null, Color.argb(0, 0, 0, 0) + 127, commonOut)
        // intern returns the canonical instance, so repeated getItems calls hand out the same
        // String object for equal text.
        val common = (commonOut[0] as String).intern()
        return when (this) {
            is Flat -> {
                val firstOut = arrayOfNulls<Any>(1)
                decode(null, "", null, TextUtils.indexOf("", "") + 127, firstOut)
                val first = (firstOut[0] as String).intern()
                listOf(AnalyticEvent(first, common, common, LinkedHashMap<String, Any>()))
            }

            is Section.Header2 -> {
                val firstOut = arrayOfNulls<Any>(1)
                // Color.alpha(0) is 0, so this offset is 127.
                decode(null, "", null, 127 - Color.alpha(0), firstOut)
                val first = (firstOut[0] as String).intern()
                // complexToFloat(0) is 0.0, so the sign expression below is 0 and the offset is
                // 127.
                val complexToFloat = TypedValue.complexToFloat(0)
                val secondOut = arrayOfNulls<Any>(1)
                decode(
                    null, "", null,
                    127 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                    secondOut
                )
                val second = (secondOut[0] as String).intern()
                listOf(AnalyticEvent(first, second, common, LinkedHashMap<String, Any>()))
            }

            is Section.Footer -> {
                val firstOut = arrayOfNulls<Any>(1)
                // getDefaultSize(0, 0) returns 0 for an unspecified spec with size 0, giving an
                // offset of 127.
                decode(null, "", null, 127 - View.getDefaultSize(0, 0), firstOut)
                val first = (firstOut[0] as String).intern()
                val secondOut = arrayOfNulls<Any>(1)
                decode(null, "", null, (ViewConfiguration.getWindowTouchSlop() shr 8) + 127, secondOut)
                val second = (secondOut[0] as String).intern()
                val list = listOf(AnalyticEvent(first, second, common, LinkedHashMap<String, Any>()))
                // With counterC at its initial 0, step is 115 and slot becomes 115.
                val step = counterC + 115
                slot = step % 128
                list
            }

            is Choice.Option -> {
                val maxVolume = AudioTrack.getMaxVolume()
                val firstOut = arrayOfNulls<Any>(1)
                decode(
                    null, "", null,
                    128 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                    firstOut
                )
                val first = (firstOut[0] as String).intern()
                val secondOut = arrayOfNulls<Any>(1)
                decode(null, "", null, MotionEvent.axisFromString("") + 128, secondOut)
                val second = (secondOut[0] as String).intern()
                listOf(AnalyticEvent(first, second, common, LinkedHashMap<String, Any>()))
            }

            is Section.Divider -> {
                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                val firstOut = arrayOfNulls<Any>(1)
                decode(
                    null, "", null,
                    (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 126,
                    firstOut
                )
                val first = (firstOut[0] as String).intern()
                val secondOut = arrayOfNulls<Any>(1)
                // TextUtils.indexOf returns -1 when the char is absent, so 126 - (-1) gives 127.
                decode(null, "", null, 126 - TextUtils.indexOf("", '0'), secondOut)
                val second = (secondOut[0] as String).intern()
                val list = listOf(AnalyticEvent(first, second, common, LinkedHashMap<String, Any>()))
                // With counterC at 0, step is 125, slot becomes 125 and the odd step skips the
                // throw below.
                val step = counterC + 125
                slot = step % 128
                if (step % 2 == 0) {
                    throw NullPointerException()
                }
                list
            }
        }
    }


    /**
     * Flat is the only case whose event reuses common as its second field.
     */
    object Flat : ItemSource2()

    sealed class Choice : ItemSource2() {

        object Option : Choice()
    }

    sealed class Section : ItemSource2() {

        object Header2 : Section()
        object Footer : Section()
        object Divider : Section()
    }

    /**
     * One companion backs all five objects, so its counters and table are shared across every
     * getItems call; init runs on first access, before decode can read them.
     */
    private companion object {
        /**
         * Set by initKey and read by resolve as a running byte source when building method names.
         */
        private var key: ByteArray? = null
        private var keySeed: Int = 0
        private var seqA: Int = 0
        private var seqB: Int = 0
        private var counterC: Int = 0
        private var slot: Int = 0
        /**
         * Starts as an empty array in init, so decode's table-mapping loop runs zero times until
         * something else assigns it.
         */
        private var table: CharArray? = null
        private var seed: Int = 0
        /**
         * decode checks useForward first, then useReverse, and only falls through to the int path
         * when both are false.
         */
        private var useReverse: Boolean = false
        private var useForward: Boolean = false

        init {
            initKey()
            seqA = 0
            seqB = 1
            counterC = 0
            slot = 1
            table = CharArray(0)
            seed = 1445548251
            useReverse = true
            useForward = true
        }

        // Decodes an obfuscated string and stores the result in out[0].
        private fun decode(ints: IntArray?, text: String?, altText: String?, offset: Int, out: Array<Any?>) {
            // seqA and seqB are advanced modulo 128 at several points, so each call leaves state
            // that the next call reads.
            val start = seqA
            var step = start + 39
            seqB = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            var altChars: CharArray? = null
            if (altText != null) {
                step = start + 19
                seqB = step % 128
                if (step % 2 == 0) {
                    altChars = altText.toCharArray()
                    throw ArithmeticException("/ by zero")
                } else {
                    altChars = altText.toCharArray()
                }
            }
            // Returns before any table lookup or reflection, so an empty text never reaches the
            // decoding paths.
            if (text == "") { out[0] = ""; return }
            val bytes = if (text != null) text.toByteArray(charset("")) else null
            // range is handed to the reflected method as both arguments in the loops below, and
            // those loops rely on that call to advance range.begin.
            val range = IndexRange()
            var alphabet: CharArray? = table
            // Maps each table char through transformChar into a new array; table itself is left
            // unchanged, so the mapping is repeated on every decode call.
            if (alphabet != null) {
                step = seqA + 17
                seqB = step % 128
                val length = alphabet.size
                val result = CharArray(length)
                step = seqB + 57
                seqA = step % 128
                for (index in 0 until length) {
                    result[index] = transformChar(alphabet[index].code)
                }
                step = seqA + 89
                seqB = step % 128
                alphabet = result
            }
            // The value from loadShift(seed) is subtracted from every looked-up char code in all
            // three paths.
            val shift = loadShift(seed)

            // init sets useForward to true, so with the flags unchanged this path runs and
            // returns, leaving the other two paths unused.
            if (useForward) {
                step = seqA + 89
                seqB = step % 128
                val result: CharArray
                if (step % 2 == 0) {
                    range.end = bytes!!.size
                    result = CharArray(range.end)
                    range.begin = 1
                } else {
                    range.end = bytes!!.size
                    result = CharArray(range.end)
                    range.begin = 0
                }
                while (range.begin < range.end) {
                    // Output is filled back to front: with end 3, position 0 reads bytes[2] and
                    // position 2 reads bytes[0]; bytes are signed, so values above 127 lower the
                    // table index.
                    result[range.begin] =
                        (alphabet!![bytes[range.end - 1 - range.begin] + offset].code - shift).toChar()
                    // The reflected call moves range.begin forward.
                    try {
                        // The Method is built once through findClass and getMethod and then reused
                        // from the cache; the reverse loop uses the same cache key, so both loops
                        // share one Method.
                        var method = ReflectionCache.methodCache.get(-1148378032)
                        if (method == null) {
                            val fadingEdge = (ViewConfiguration.getFadingEdgeLength() shr 16) + 69
                            val fadeDuration = (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 34
                            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            method = (ReflectionCache.findClass(
                                fadingEdge, fadeDuration,
                                (52707 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (e: Throwable) {
                        // Rethrowing the cause unwraps InvocationTargetException, so callers see
                        // the exception raised inside the reflected method.
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }

            if (useReverse) {
                // Uses altChars char codes minus offset as table indexes, the opposite sign to the
                // forward path.
                range.end = altChars!!.size
                val result = CharArray(range.end)
                range.begin = 0
                while (range.begin < range.end) {
                    result[range.begin] =
                        (alphabet!![altChars[range.end - 1 - range.begin].code - offset].code - shift).toChar()
                    // The reflected call moves range.begin forward.
                    try {
                        var method = ReflectionCache.methodCache.get(-1148378032)
                        if (method == null) {
                            method = (ReflectionCache.findClass(
                                69 - TextUtils.getOffsetBefore("", 0),
                                34 - KeyEvent.keyCodeFromString(""),
                                (Color.argb(0, 0, 0, 0) + 52707).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }

            // This path advances the index itself through next instead of a reflected call, and
            // reads from ints in reverse order.
            var next = 0
            range.end = ints!!.size
            val result = CharArray(range.end)
            while (true) {
                range.begin = next
                if (range.begin >= range.end) {
                    break
                }
                step = seqB + 97
                seqA = step % 128
                result[range.begin] =
                    (alphabet!![ints[range.end - 1 - range.begin] - offset].code - shift).toChar()
                next = range.begin + 1
            }
            // The result is built in full before the parity check on step decides whether it is
            // stored.
            val decoded = String(result)
            step = seqA + 29
            seqB = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            out[0] = decoded
        }

        // Builds a reflected method name from the key bytes into out[0].
        private fun resolve(lengthSeed: Byte, indexSeed: Byte, valueSeed: Byte, out: Array<Any?>) {
            // The output length is 1 - 3 * lengthSeed; with lengthSeed 0 it holds one byte, last
            // is 0 and the loop returns after its first write without reading key.
            var value = valueSeed * 54 + 67
            var index = indexSeed + 4
            val source = key
            val scaled = lengthSeed * 3
            val bytes = ByteArray(1 - scaled)
            val last = 0 - scaled
            var pos = 0
            // Only when key is null is index folded into value; initKey assigns a non-null array,
            // so this normally does not run.
            if (source == null) {
                value = index + value
            }
            while (true) {
                index++
                bytes[pos] = value.toByte()
                if (pos == last) {
                    // ISO_8859_1 maps each byte to the char with the same unsigned value, so the
                    // name has one char per byte.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                pos++
                value += source!![index]
            }
        }

        private fun initKey() {
            key = byteArrayOf()
            keySeed = 206
        }

        /**
         * Looks up, once, a static method taking an int and returning a Char, with its name built
         * by resolve, and caches it; decode calls this for each table entry.
         */
        private fun transformChar(value: Int): Char {
            try {
                var method = ReflectionCache.methodCache.get(844744935)
                if (method == null) {
                    val cls = ReflectionCache.findClass(
                        1570 - Color.green(0),
                        (ViewConfiguration.getWindowTouchSlop() shr 8) + 36,
                        (2973 - TextUtils.getCapsMode("", 0, 0)).toChar()
                    ) as Class<*>
                    val lengthSeed: Byte = 0
                    val indexSeed = (lengthSeed - 1).toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    resolve(lengthSeed, indexSeed, (-indexSeed).toByte(), nameOut)
                    method = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(844744935, method)
                }
                // Passing null as the receiver works only because the looked-up method is static.
                return (method as Method).invoke(null, value) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /**
         * Follows the same cache-then-reflect pattern as transformChar but returns an Int, used by
         * decode as the shift subtracted from every char code.
         */
        private fun loadShift(value: Int): Int {
            try {
                var method = ReflectionCache.methodCache.get(843897544)
                if (method == null) {
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val cls = ReflectionCache.findClass(
                        (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 1640,
                        35 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                        (500 - View.MeasureSpec.getMode(0)).toChar()
                    ) as Class<*>
                    val lengthSeed: Byte = 0
                    val indexSeed = (lengthSeed - 1).toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    // Differs from transformChar's call only in valueSeed: indexSeed + 1 here
                    // versus -indexSeed there, so the two lookups build different names.
                    resolve(lengthSeed, indexSeed, (indexSeed + 1).toByte(), nameOut)
                    method = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(843897544, method)
                }
                return (method as Method).invoke(null, value) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
    }

}
