/*
 * Turns encoded text into strings at run time and uses them to build a column of transaction and
 * location cards in Jetpack Compose. MeContent calls decryptString or decodeChars once per label.
 * Each fills a one-slot output array, walking its input through helper methods found by
 * reflection, whose names deriveKeyBytes builds from running sums over stringData. Each found
 * Method is stored in ReflectionCache.methodCache under a fixed integer key, so later calls skip
 * the lookup. Every decode call rewrites the shared counters stateA and stateB, whose parity
 * steers some branches, so results can depend on the order of calls.
 */
package com.pelvinex.android.vdca.app.sheet

import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.pelvinex.android.vdca.app.compose.CardState
import com.pelvinex.android.vdca.app.compose.TransactionData
import com.pelvinex.android.vdca.app.compose.showFontFamily
import com.pelvinex.android.vdca.app.compose.showFontSample
import com.pelvinex.android.vdca.app.compose.showTextRow
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiUtil.asStringValue
import java.lang.reflect.Method

/**
 * Singleton holding the decoding state and the MeContent composable; all fields are private and
 * change only inside its own methods.
 */
object MeContentLambda {
    /**
     * Byte source for deriveKeyBytes, read from index indexSeed * 4 + 4 onward and added into a
     * running sum one byte at a time.
     */
    private var stringData: ByteArray? = byteArrayOf()
    private var stringKey = 5
    /**
     * Mixed with a constant by both branches of decryptString's first loop: through `and` before a
     * remainder in one branch, through `xor` in the other.
     */
    private var xorKey = 9203948736444038147L
    /**
     * Source table for decodeChars; when it is non-null, its entries pass through a reflected
     * per-char method before a slice of them is used.
     */
    private var charTable: CharArray? = charArrayOf()
    /**
     * Counters updated modulo 128 on most decode calls; the parity of stateA plus a fixed step
     * picks between code paths.
     */
    private var stateA = 0
    private var stateB = 1

    // Decodes a protected string literal through helper methods resolved by reflection.
    private fun decryptString(encrypted: String, position: Int, output: Array<Any?>) {
        // The parity of stateA + 67 decides whether the call goes on, and stateB is reset from the
        // same sum, so two calls in a row can behave differently.
        val entry = stateA + 67
        stateB = entry % 128
        if (entry % 2 == 0) {
            throw NullPointerException()
        }
        // The key position is stored in the shared DecodeState4 object, which is also passed to
        // every reflected helper as both arguments.
        val chars = encrypted.toCharArray()
        val state = DecodeState4()
        state.key = position

        // Holds one long per input char until the second pass narrows them to chars, so the length
        // of the output always equals the length of the input.
        val result = LongArray(chars.size)
        state.index = 0

        // Method.invoke wraps errors thrown by the helpers; the catch at the end unwraps them.
        try {
            // The loop body never changes state.index itself; it ends only because the reflected
            // advance call moves the index forward.
            while (state.index < chars.size) {
                val step = stateB + 55
                stateA = step % 128
                val idx = state.index
                val c = chars[state.index]
                // The step's parity picks how the helper's hash is reduced: an odd step takes a
                // remainder, an even step applies xor.
                if (step % 2 != 0) {
                    // The method is resolved once and kept in methodCache under this key; both
                    // branches read and write the same key, so whichever branch runs first fills
                    // it for the other.
                    var hashMethod = ReflectionCache.methodCache[-1316029800]
                    if (hashMethod == null) {
                        val owner = ReflectionCache.resolveClass(
                            Drawable.resolveOpacity(0, 0) + 312,
                            34 - (ViewConfiguration.getPressedStateDuration() shr 16),
                            (TextUtils.lastIndexOf("", '0', 0) + 27613).toChar()
                        ) as Class<*>
                        val nameKey = (stringKey - 5).toByte()
                        val name = arrayOfNulls<Any>(1)
                        // deriveKeyBytes writes the helper's method name into name[0]; getMethod
                        // then needs a public static method with that name and an (int, Object,
                        // Object) signature.
                        deriveKeyBytes(nameKey.toInt(), nameKey, nameKey.toInt(), name)
                        hashMethod = owner.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                        )
                        ReflectionCache.methodCache[-1316029800] = hashMethod
                    }
                    // The helper gets the char code and the state object twice and returns a boxed
                    // Long; a null owner is allowed because the method is static.
                    val h = (hashMethod as Method).invoke(null, c.code, state, state) as Long
                    // A remainder keeps the sign of h, so a negative hash gives a negative entry,
                    // and only its low 16 bits survive the later conversion to a char.
                    result[idx] = h % (xorKey and 0x9C04DEDE05516D4L)

                    var advanceMethod = ReflectionCache.methodCache[-1786619497]
                    if (advanceMethod == null) {
                        val owner = ReflectionCache.resolveClass(
                            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 1855,
                            35 - ExpandableListView.getPackedPositionType(0L),
                            (27145 - TextUtils.indexOf("", '0', 0, 0)).toChar()
                        ) as Class<*>
                        // Same cache key as the advance lookup in the other branch and in the
                        // second loop, so the three lookup blocks share one Method.
                        val nameKey = (stringKey - 2).toByte()
                        val nameLength = (nameKey - 3).toByte()
                        val name = arrayOfNulls<Any>(1)
                        deriveKeyBytes(nameKey.toInt(), nameLength, nameLength.toInt(), name)
                        advanceMethod = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-1786619497] = advanceMethod
                    }
                    (advanceMethod as Method).invoke(null, state, state)
                } else {
                    var hashMethod = ReflectionCache.methodCache[-1316029800]
                    if (hashMethod == null) {
                        val cpuTime = Process.getElapsedCpuTime()
                        val owner = ReflectionCache.resolveClass(
                            TextUtils.getOffsetBefore("", 0) + 312,
                            (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) + 33,
                            (27612 - Drawable.resolveOpacity(0, 0)).toChar()
                        ) as Class<*>
                        val nameKey = (stringKey - 5).toByte()
                        val name = arrayOfNulls<Any>(1)
                        deriveKeyBytes(nameKey.toInt(), nameKey, nameKey.toInt(), name)
                        hashMethod = owner.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                        )
                        ReflectionCache.methodCache[-1316029800] = hashMethod
                    }
                    val h = (hashMethod as Method).invoke(null, c.code, state, state) as Long
                    // The xor mask is worked out again on each iteration; it depends only on
                    // xorKey and the constant, so it is the same for every char of one call.
                    val mask: Long = xorKey xor 0x9C04DEDE05516D4L
                    result[idx] = h xor mask

                    var advanceMethod = ReflectionCache.methodCache[-1786619497]
                    if (advanceMethod == null) {
                        val owner = ReflectionCache.resolveClass(
                            ExpandableListView.getPackedPositionType(0L) + 1855,
                            (ViewConfiguration.getTouchSlop() shr 8) + 35,
                            (27146 - (ViewConfiguration.getTapTimeout() shr 16)).toChar()
                        ) as Class<*>
                        val nameKey = (stringKey - 2).toByte()
                        val nameLength = (nameKey - 3).toByte()
                        val name = arrayOfNulls<Any>(1)
                        deriveKeyBytes(nameKey.toInt(), nameLength, nameLength.toInt(), name)
                        advanceMethod = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-1786619497] = advanceMethod
                    }
                    (advanceMethod as Method).invoke(null, state, state)
                }
            }

            // The second pass resets state.index to zero and relies on the same advance helper to
            // step through the results.
            val out = CharArray(chars.size)
            state.index = 0
            while (state.index < chars.size) {
                // Only the low 16 bits of each long are kept; for example 0x10041 becomes Int
                // 65601, and toChar wraps that to 65, or 'A'.
                out[state.index] = result[state.index].toInt().toChar()
                var advanceMethod = ReflectionCache.methodCache[-1786619497]
                if (advanceMethod == null) {
                    val owner = ReflectionCache.resolveClass(
                        (KeyEvent.getMaxKeyCode() shr 16) + 1855,
                        TextUtils.getTrimmedLength("") + 35,
                        (27146 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar()
                    ) as Class<*>
                    val nameKey = (stringKey - 2).toByte()
                    val nameLength = (nameKey - 3).toByte()
                    val name = arrayOfNulls<Any>(1)
                    deriveKeyBytes(nameKey.toInt(), nameLength, nameLength.toInt(), name)
                    advanceMethod = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache[-1786619497] = advanceMethod
                }
                (advanceMethod as Method).invoke(null, state, state)
            }
            val exit = stateA + 69
            stateB = exit % 128
            // The result is only written after both passes finish, so a failure leaves output[0]
            // unchanged.
            output[0] = String(out)
        } catch (e: Throwable) {
            // Rethrows the cause so callers see the helper's own exception instead of
            // InvocationTargetException; errors with no cause are rethrown as they are.
            throw e.cause ?: e
        }
    }

    // Decodes a protected string from the shared character table using the given spec.
    private fun decodeChars(encrypted: String, spec: IntArray, reverse: Boolean, output: Array<Any?>) {
        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
        if (encrypted == "") { output[0] = ""; return }
        val xorBytes = (encrypted as java.lang.String).getBytes("")
        val state = DecodeState2()
        // The spec must hold at least four entries: start offset into the table, slice length, a
        // value subtracted from every char, and a rotation count.
        val offset = spec[0]
        val length = spec[1]
        val mode = spec[2]
        val shift = spec[3]

        // A local copy is used so that the transformed table in `loaded` replaces only the local
        // reference; charTable itself is never overwritten.
        var table = charTable
        try {
            if (table != null) {
                val step = stateA + 29
                stateB = step % 128
                val loaded = CharArray(table.size)
                var idx = if (step % 2 == 0) 1 else 0
                while (idx < table.size) {
                    var method = ReflectionCache.methodCache[-1806255874]
                    if (method == null) {
                        val fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F)
                        val owner = ReflectionCache.resolveClass(
                            (ViewConfiguration.getScrollBarSize() shr 8) + 1820,
                            34 - TextUtils.indexOf("", '0', 0, 0),
                            (if (fraction > 0.0F) 1 else if (fraction == 0.0F) 0 else -1).toChar()
                        ) as Class<*>
                        val nameKey = (stringKey - 5).toByte()
                        val name = arrayOfNulls<Any>(1)
                        deriveKeyBytes(33, nameKey, nameKey.toInt(), name)
                        method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[-1806255874] = method
                    }
                    // Each table char goes through a reflected (int) method whose boxed result
                    // must be a Char, or the cast throws ClassCastException.
                    loaded[idx] = (method as Method).invoke(null, table[idx].code) as Char
                    idx++
                }
                table = loaded
            }

            // Copies `length` chars starting at `offset`; offset + length past the table's end
            // makes System.arraycopy throw IndexOutOfBoundsException.
            val buffer = CharArray(length)
            System.arraycopy(table, offset, buffer, 0, length)

            // Each decoded char feeds into the next one as `prev`, so one wrong char changes every
            // char after it.
            var prev = 0.toChar()
            val decoded = CharArray(length)
            state.index = 0
            while (state.index < length) {
                val idx = state.index
                val keyChar = buffer[state.index]
                // A byte equal to 1 at this position selects the first of two reflected (int, int)
                // transforms; any other value selects the second, so xorBytes must be at least
                // `length` long.
                if (xorBytes[state.index].toInt() == 1) {
                    var method = ReflectionCache.methodCache[189005489]
                    if (method == null) {
                        val owner = ReflectionCache.resolveClass(
                            1386 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                            42 - (ViewConfiguration.getLongPressTimeout() shr 16),
                            (28911 - TextUtils.getOffsetAfter("", 0)).toChar()
                        ) as Class<*>
                        val nameKey = (stringKey - 5).toByte()
                        val name = arrayOfNulls<Any>(1)
                        deriveKeyBytes(36, nameKey, nameKey.toInt(), name)
                        method = owner.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache[189005489] = method
                    }
                    decoded[idx] = (method as Method).invoke(null, keyChar.code, prev.code) as Char
                } else {
                    var method = ReflectionCache.methodCache[1076509170]
                    if (method == null) {
                        val realtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val pointLength = PointF.length(0.0F, 0.0F)
                        val owner = ReflectionCache.resolveClass(
                            (if (realtimeNanos < 0L) -1 else if (realtimeNanos == 0L) 0 else 1) + 1385,
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 42,
                            (28911 - (if (pointLength > 0.0F) 1 else if (pointLength == 0.0F) 0 else -1)).toChar()
                        ) as Class<*>
                        val nameKey = (stringKey - 5).toByte()
                        val name = arrayOfNulls<Any>(1)
                        deriveKeyBytes(35, nameKey, nameKey.toInt(), name)
                        method = owner.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache[1076509170] = method
                    }
                    decoded[idx] = (method as Method).invoke(null, keyChar.code, prev.code) as Char
                }
                // Reads the char just written and carries it into the next iteration as the
                // chaining value.
                prev = decoded[state.index]

                // As in decryptString, only the reflected advance call moves state.index, so the
                // loop depends on it to end.
                var advanceMethod = ReflectionCache.methodCache[1378882838]
                if (advanceMethod == null) {
                    val owner = ReflectionCache.resolveClass(
                        1317 - View.MeasureSpec.getMode(0),
                        ((Process.getThreadPriority(0) + 20) shr 6) + 34,
                        (-1 - Process.getGidForName("")).toChar()
                    ) as Class<*>
                    val nameKey = (stringKey - 5).toByte()
                    val name = arrayOfNulls<Any>(1)
                    deriveKeyBytes(32, nameKey, nameKey.toInt(), name)
                    advanceMethod = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache[1378882838] = advanceMethod
                }
                (advanceMethod as Method).invoke(null, state, state)
            }
            // Writes the chained result back over the key slice so the steps below all work in
            // place on buffer.
            decoded.copyInto(buffer)

            // Rotates left by shift; with "abcde" and shift 2, rotated[0..2) goes to the tail and
            // rotated[2..5) to the head, giving "cdeab". A shift larger than length makes the copy
            // throw.
            if (shift > 0) {
                val rotated = CharArray(length)
                System.arraycopy(buffer, 0, rotated, 0, length)
                System.arraycopy(rotated, 0, buffer, rotated.size - shift, shift)
                System.arraycopy(rotated, shift, buffer, 0, rotated.size - shift)
            }

            // Reversal runs after the rotation, so "cdeab" from the rotation example becomes
            // "baedc".
            if (reverse) {
                val step = stateA + 55
                stateB = step % 128
                val reversed = CharArray(length)
                var i = 0
                while (i < length) {
                    reversed[i] = buffer[length - i - 1]
                    i++
                }
                reversed.copyInto(buffer)
            }

            // The subtraction runs last, after rotation and reversal, and uses spec[2], the same
            // value as mode.
            if (mode > 0) {
                val step = stateA + 97
                stateB = step % 128
                val next = stateB + 17
                stateA = next % 128
                var i = 0
                while (i < length) {
                    // Char minus Int steps the code point back; with spec[2] equal to 3, 'd'
                    // becomes 'a'.
                    buffer[i] = buffer[i] - spec[2]
                    i++
                }
            }

            output[0] = String(buffer)
        } catch (e: Throwable) {
            // Unwraps reflection wrappers the same way decryptString does.
            throw e.cause ?: e
        }
    }

    // Builds a reflective member name from the running sums over stringData.
    private fun deriveKeyBytes(seed: Int, indexSeed: Byte, halfLength: Int, output: Array<Any?>) {
        // Start index into stringData; the running sum that follows begins from the byte at this
        // position.
        var index = indexSeed * 4 + 4
        // The first output byte is 105 - seed, cut to 8 bits; each later byte is that value plus
        // the stringData bytes read so far.
        var sum = 105 - seed
        val len = halfLength * 2
        val key = stringData
        // One byte more than twice halfLength: the loop writes at positions 0 through len, both
        // included.
        val result = ByteArray(len + 1)

        var i = 0
        if (key == null) {
            sum = index + len
            index++
        }

        // For len 2 the loop writes sum, then sum + key[index], then that plus key[index + 1],
        // reading exactly len bytes of stringData.
        while (true) {
            // Only the low 8 bits of the running Int sum are stored, so sums past 127 wrap; the
            // full Int keeps growing for later bytes.
            result[i] = sum.toByte()
            if (i == len) break
            i++
            sum += key!![index]
            index++
        }

        // Each byte becomes the char with the same unsigned value (high byte 0).
        output[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
    }

    /**
     * Composable that decodes its labels on each call and draws one entry per card, choosing the
     * drawing function by card type.
     */
    @Composable
    fun MeContent() {
        var buttonText: String
        run {
            val result = arrayOfNulls<Any>(1)
            decryptString("", 36629 - (ViewConfiguration.getKeyRepeatDelay() shr 16), result)
            // intern() returns the pooled String instance for equal text, so repeated decodes of
            // the same label share one object.
            buttonText = (result[0] as String).intern()
        }

        var cardSubtitle: String
        run {
            val result = arrayOfNulls<Any>(1)
            decryptString("", TextUtils.indexOf("", "", 0, 0) + 9103, result)
            cardSubtitle = (result[0] as String).intern()
        }

        var cardTitle: String
        run {
            val result = arrayOfNulls<Any>(1)
            decryptString("", 41801 - (ViewConfiguration.getDoubleTapTimeout() shr 16), result)
            cardTitle = (result[0] as String).intern()
        }

        var cardDetail: String
        run {
            val result = arrayOfNulls<Any>(1)
            decryptString("", 42611 - View.MeasureSpec.makeMeasureSpec(0, 0), result)
            cardDetail = (result[0] as String).intern()
        }

        var cardFooter: String
        run {
            val result = arrayOfNulls<Any>(1)
            decodeChars("", intArrayOf(), false, result)
            cardFooter = (result[0] as String).intern()
        }

        // Cards are stacked from the top and aligned to the start edge inside 16 dp of horizontal
        // padding.
        val arrangement = Arrangement.Top
        val alignment = Alignment.Start
        Column(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalArrangement = arrangement,
            horizontalAlignment = alignment
        ) {
            // Seven slots, all filled below; the array is nullable, which is why the later `when`
            // needs an else branch.
            val cards = arrayOfNulls<CardState>(7)

            // These three labels are decoded inside the Column and used only by the NotRecognized
            // card in slot 0.
            var featuredTitle: String
            run {
                val result = arrayOfNulls<Any>(1)
                decryptString("", 460 - TextUtils.indexOf("", '0', 0), result)
                featuredTitle = (result[0] as String).intern()
            }

            var featuredDetail: String
            run {
                val result = arrayOfNulls<Any>(1)
                decryptString("", TextUtils.getOffsetBefore("", 0) + 33013, result)
                featuredDetail = (result[0] as String).intern()
            }

            var featuredFooter: String
            run {
                val elapsedRealtime = SystemClock.elapsedRealtime()
                val result = arrayOfNulls<Any>(1)
                decryptString(
                    "",
                    (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 64512,
                    result
                )
                featuredFooter = (result[0] as String).intern()
            }

            // Slot 0 is the single NotRecognized card; it shares cardSubtitle and buttonText with
            // the other cards.
            cards[0] = CardState.TransactionCard.NotRecognized(
                TransactionData(
                    featuredTitle.asStringValue(),
                    cardSubtitle.asStringValue(),
                    featuredDetail.asStringValue(),
                    featuredFooter.asStringValue(),
                    ButtonUiState(buttonText.asStringValue(), onClick = MeEmptyAction5)
                )
            )

            // The Recognized cards in slots 1, 3, 4, 5 and 6 show the same four texts and the same
            // button label and differ only in their click action.
            cards[1] = CardState.TransactionCard.Recognized(
                TransactionData(
                    cardTitle.asStringValue(),
                    cardSubtitle.asStringValue(),
                    cardDetail.asStringValue(),
                    cardFooter.asStringValue(),
                    ButtonUiState(buttonText.asStringValue(), onClick = MeEmptyAction1)
                )
            )

            var noticeTitle: String
            run {
                val result = arrayOfNulls<Any>(1)
                decryptString("", 21377 - TextUtils.indexOf("", ""), result)
                noticeTitle = (result[0] as String).intern()
            }

            var noticeMessage: String
            run {
                val result = arrayOfNulls<Any>(1)
                decodeChars("", intArrayOf(), true, result)
                noticeMessage = (result[0] as String).intern()
            }

            // The location card takes a title, a message from the reversing decodeChars call, and
            // the shared button label.
            cards[2] = CardState.CardLocation(
                noticeTitle.asStringValue(),
                noticeMessage.asStringValue(),
                ButtonUiState(buttonText.asStringValue(), onClick = MeEmptyAction2)
            )

            cards[3] = CardState.TransactionCard.Recognized(
                TransactionData(
                    cardTitle.asStringValue(),
                    cardSubtitle.asStringValue(),
                    cardDetail.asStringValue(),
                    cardFooter.asStringValue(),
                    ButtonUiState(buttonText.asStringValue(), onClick = MeEmptyAction4)
                )
            )

            cards[4] = CardState.TransactionCard.Recognized(
                TransactionData(
                    cardTitle.asStringValue(),
                    cardSubtitle.asStringValue(),
                    cardDetail.asStringValue(),
                    cardFooter.asStringValue(),
                    ButtonUiState(buttonText.asStringValue(), onClick = MeEmptyAction3)
                )
            )

            cards[5] = CardState.TransactionCard.Recognized(
                TransactionData(
                    cardTitle.asStringValue(),
                    cardSubtitle.asStringValue(),
                    cardDetail.asStringValue(),
                    cardFooter.asStringValue(),
                    ButtonUiState(buttonText.asStringValue(), onClick = MeEmptyAction7)
                )
            )

            cards[6] = CardState.TransactionCard.Recognized(
                TransactionData(
                    cardTitle.asStringValue(),
                    cardSubtitle.asStringValue(),
                    cardDetail.asStringValue(),
                    cardFooter.asStringValue(),
                    ButtonUiState(buttonText.asStringValue(), onClick = MeEmptyAction9)
                )
            )

            // Iterates in slot order, so cards appear top to bottom in the order of their indices.
            for (cardState in listOf(*cards)) {
                // Each card type maps to its own drawing function; a null slot or any other
                // CardState subtype draws nothing.
                when (cardState) {
                    is CardState.TransactionCard.Recognized -> {
                        showFontSample(FontFamily.Default, cardState)
                    }
                    is CardState.TransactionCard.NotRecognized -> {
                        showFontFamily(FontFamily.Default, cardState)
                    }
                    is CardState.CardLocation -> {
                        showTextRow(FontFamily.Default, cardState)
                    }
                    else -> {}
                }
            }
        }
    }
}
