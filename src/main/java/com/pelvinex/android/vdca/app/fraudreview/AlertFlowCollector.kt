/*
 * Forwards each collected ApiResult into the flows of the view model's pager and then sends Unit
 * to the downstream collector; emit is the only path that data from the parent flow takes. The
 * companion object keeps shared mutable state for all instances. decodeLookup builds a string from
 * charTable in a fixed order: an optional per-character mapping, slicing, masked chaining,
 * rotation, reversal and shift. It looks up its helper methods by reflection and caches them in
 * ReflectionCache.methodCache. buildKeyName derives those method names from keyBytes, and the
 * companion's init block runs initKeyTables once so that keyBytes and keyIndex are set before any
 * decode.
 */
package com.pelvinex.android.vdca.app.fraudreview

import android.graphics.Color
import android.os.SystemClock
import android.text.AndroidCharacter
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.result.ApiResult
import com.pelvinex.android.vdca.app.util.DecodeState2
import java.lang.reflect.Method
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [FlowCollector] that forwards each [ApiResult] into the flows of the view model's pager and then notifies the
 * downstream collector.
 *
 * A successful result emits its response and then `false` on the loading flow. An error result emits its exception
 * and then `false` on the loading flow. [ApiResult.Unavailable] emits `true` on the loading flow.
 *
 * @param T the type of the values collected from the parent flow.
 * @property collector the downstream [FlowCollector] notified with [Unit] after each value.
 * @property viewModel the view model whose pager flows receive the values.
 *
 * @constructor Creates an [AlertFlowCollector] with a downstream [FlowCollector] and view model.
 */
class AlertFlowCollector<T> (private val collector: FlowCollector<Unit>,
                             private val viewModel: PurchaseDetailViewModel) : FlowCollector<T> {

    /**
     * Checks each value against the ApiResult cases; a value that matches none of them reaches no
     * pager flow but still produces the Unit emission at the end.
     */
    override suspend fun emit(value: T) {
        when (value) {
            is ApiResult.SuccessResult -> {
                // The response is emitted before loading is cleared, so an observer of the loading
                // flow sees false only after the data has been sent.
                viewModel.pager.responseFlow().emit(value.response)
                viewModel.pager.loadingFlow().emit(false)
            }
            is ApiResult.ErrorResult -> {
                viewModel.pager.errorFlow().emit(value.response.exception)
                viewModel.pager.loadingFlow().emit(false)
            }
            // Unavailable only raises the loading flag; nothing is sent on the response or error
            // flows.
            ApiResult.Unavailable -> {
                viewModel.pager.loadingFlow().emit(true)
            }
        }
        // Runs after every value, whichever branch was taken, so downstream receives exactly one
        // Unit per upstream value.
        collector.emit(Unit)
    }

    /**
     * These fields live on the companion, so every AlertFlowCollector instance reads and writes
     * the same values.
     */
    companion object {
        private var cursorA = 0
        /**
         * Overwritten during decoding with (cursorA + 105) % 128 or (cursorA + 5) % 128; while
         * cursorA is 0, that gives 105 and 5.
         */
        private var cursorB = 1
        private var keyIndex = 0
        private var stateA = 0
        private var stateB = 1
        /**
         * buildKeyName reads from this only when it builds more than one character.
         */
        private var keyBytes: ByteArray = byteArrayOf()
        /**
         * decodeLookup slices this table; when it is empty, the reflective per-character mapping
         * is skipped.
         */
        private var charTable: CharArray = charArrayOf()

        init {
            initKeyTables()
        }

        /**
         * Empties keyBytes and sets keyIndex to 81, so a later keyIndex and 7 yields 1.
         */
        internal fun initKeyTables() {
            keyBytes = byteArrayOf()
            keyIndex = 81
        }

        /**
         * Decodes a string from [charTable] using the start, length, shift and rotation in [params] and the optional
         * [mask], and stores it in `result[0]`.
         */
        private fun decodeLookup(mask: String?, params: IntArray, reverse: Boolean, result: Array<Any?>) {
            // An empty mask returns an empty string at once, whatever params holds; a null mask
            // only skips the masking step.
            if (mask == "") { result[0] = ""; return }
            // ISO_8859_1 gives one byte per character, so mask byte i lines up with slice position
            // i; the mask must have at least length characters.
            val maskBytes = mask?.toByteArray(Charsets.ISO_8859_1)
            val state = DecodeState2()
            // params must hold at least four entries: start, length, shift and rotation.
            val start = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            try {
                // Maps a copy of charTable and leaves charTable itself unchanged.
                var copy = charTable
                if (copy.isNotEmpty()) {
                    val copyOfLength = copy.size
                    val mappedTable = CharArray(copyOfLength) { tableIndex ->
                        cursorB = (cursorA + 105) % 128
                        // On a cache hit the stored Method is used; otherwise it is resolved and
                        // then cached under the same fixed key.
                        val tableMethod = ReflectionCache.methodCache[-1806255874] as Method? ?: (ReflectionCache.lookupClass(
                            (ViewConfiguration.getLongPressTimeout() shr 16)
                                .let { it + 1820 }  ,
                            TypedValue.complexToFloat(0).compareTo(0.0F)
                                .let { 35 - it }  ,
                            (ViewConfiguration.getTapTimeout() shr 16).toChar()
                        ) as Class<*>)
                            .getMethod(
                                buildKeyName(3.toByte(), 0.toShort(), 0.toByte()),
                                Int::class.java
                            )
                        ReflectionCache.methodCache[-1806255874] = tableMethod
                        // Called statically with a null receiver on each character code; the
                        // result must be a Char.
                        tableMethod.invoke(null, copy[tableIndex].code) as Char
                    }
                    copy = mappedTable
                }
                // Takes the range [start, start + length); a range that runs past the table throws
                // and reaches the catch below.
                val copyOfRange = copy.copyOfRange(start, start + length)
                if (maskBytes != null) {
                    val modulusSum  =  CharArray(length) { 0.toChar() }
                    state.position = 0
                    var previous = 0.toChar()
                    // The loop never increments state.position itself; the step method invoked at
                    // the end of each pass advances it.
                    while (true) {
                        val index = state.position
                        if (index < length) {
                            // A mask byte of exactly 1 selects the first combining method; any
                            // other byte value selects the second.
                            if (maskBytes[state.position].toInt() == 1) {
                                val lastChar = previous.toChar()
                                val current = copyOfRange[state.position]
                                val lastValue = lastChar.toChar()
                                val method = ReflectionCache.methodCache[189005489] as Method? ?: (ReflectionCache.lookupClass(
                                    (ViewConfiguration.getKeyRepeatDelay() shr 16)
                                        .let { 1386 - it }  ,
                                    (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                                        .let { 42 - it }  ,
                                    (ViewConfiguration.getTapTimeout() shr 16)
                                        .let { 28911 - it }  .toChar()
                                ) as Class<*>)
                                    .getMethod(
                                        buildKeyName(0.toByte(), 0.toShort(), 0.toByte()),
                                        Int::class.java,
                                        Int::class.java
                                    )
                                ReflectionCache.methodCache[189005489] = method
                                // Combines the current character with the previous output
                                // character, so each result depends on every earlier one in the
                                // chain.
                                val invoke = method.invoke(null, current.code, lastValue.code)
                                modulusSum[index] = invoke as Char
                            } else {
                                val decryptedBytes = previous.toChar();
                                val current = copyOfRange[state.position]
                                val hexBytes = decryptedBytes.toChar()
                                // With keyIndex at 81 from initKeyTables, 81 and 7 is 1, so
                                // nameBase is 1 and nameOffset is 0.
                                val nameBase = (keyIndex and 7).toByte()
                                val nameOffset = (nameBase - 1).toByte()
                                val otherMethod = ReflectionCache.methodCache[1076509170] as Method? ?: (ReflectionCache.lookupClass(
                                    (View.MeasureSpec.getSize(0))
                                        .let { 1386 + it }  ,
                                    (SystemClock.currentThreadTimeMillis())
                                        .compareTo(-1L).let { 41 + it },
                                    (AndroidCharacter.getMirror('0') + 28863).toChar()
                                ) as Class<*>).getMethod(
                                    buildKeyName(nameBase,
                                        nameOffset.toShort(), nameOffset),
                                    Int::class.java,
                                    Int::class.java
                                )
                                ReflectionCache.methodCache[1076509170] = otherMethod
                                modulusSum[index] = (otherMethod.invoke(null, current.code, hexBytes.code) as Char)
                            }
                            // Feeds this output into the next position's combination.
                            previous = modulusSum[state.position]

                            // The name of the step method depends on the size of keyBytes, with an
                            // offset four below that size.
                            val sizeByte = keyBytes.size.toByte()
                            val sizeOffset = (sizeByte - 4).toByte()
                            val stepMethod = ReflectionCache.methodCache[1378882838] as Method? ?: (ReflectionCache.lookupClass((Color.red(0).toFloat()).toInt().let { 1317 + it } ,
                                (ExpandableListView.getPackedPositionType(0).toFloat())
                                    .toInt().let { 34 - it },
                                (-1 - (KeyEvent.getModifierMetaStateMask()
                                    .toByte())).toChar()) as Class<*>)
                                .getMethod(
                                    buildKeyName(sizeByte, sizeOffset.toShort(),
                                        sizeOffset), Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[1378882838] = stepMethod
                            stepMethod.invoke(null, state, state)
                        } else {
                            break
                        }
                    }
                    // Writes the masked results back into the slice so that the later steps work
                    // on them.
                    for (position in copyOfRange.indices) {
                        copyOfRange[position] = modulusSum[position]
                    }
                }
                // Rotates the slice left by rotation, which must not exceed length. For example,
                // "abcde" with rotation 2 gives displacement 3, and the result is "cdeab".
                if (rotation > 0) {
                    val charArray = CharArray(length) { 0.toChar() }

                    System.arraycopy(copyOfRange, 0, charArray, 0, length)

                    val displacementCmd = length - rotation
                    System.arraycopy(charArray, 0, copyOfRange, displacementCmd, rotation)
                    System.arraycopy(charArray, rotation, copyOfRange, 0, displacementCmd)
                }
                // Reversal runs after rotation, so the two steps give different results in the
                // opposite order.
                if (reverse) {
                    val reversed = CharArray(length) { 0.toChar() }
                    state.position = 0
                    while (state.position < length) {
                        cursorB = (cursorA + 5) % 128
                        reversed[state.position] = copyOfRange[(length - state.position) - 1]
                        state.position++
                    }
                    for (position in copyOfRange.indices) {
                        copyOfRange[position] = reversed.get(position)
                    }
                }
                // Subtracts the shift from each character code, wrapping within Char range; for
                // example, 'e' (101) with shift 3 becomes 'b' (98).
                if (shift > 0) {
                    state.position = 0
                    while (state.position < length) {
                        copyOfRange[state.position] = (copyOfRange[state.position] - params[2]).toChar()
                        state.position++
                    }
                }
                // The caller must pass an array with at least one slot to receive the output.
                result[0] = String(copyOfRange)
            } catch (e: Throwable) {
                // Rethrows the cause when there is one, so a failure inside a reflective invoke
                // surfaces as the underlying exception rather than its wrapper.
                throw if (e.cause != null) {
                    e.cause!!
                } else {
                    e
                }
            }
        }

        /**
         * Builds a name of `1 - lengthByte * 2` characters: the first is `base + 69`, each further one adds the next
         * value of [keyBytes] starting at `offset * 3 + 4`.
         */
        private fun buildKeyName(base: Byte, offset: Short, lengthByte: Byte): String {
            // lastIndex equals the array size minus one. For example, lengthByte 0 gives size 1
            // and lastIndex 0, so the name is returned after its first byte and keyBytes is never
            // read.
            val lastIndex = 0 - lengthByte * 2
            val nameBytes = ByteArray(1 - lengthByte * 2)
            var value = base + 69
            var keyPosition = offset * 3 + 4
            var index = 0
            while (true) {
                // Only the low 8 bits of the running sum are kept.
                nameBytes[index] = value.toByte()
                if (index == lastIndex) {
                    // Each byte becomes one character with a zero high byte
                    return String(CharArray(nameBytes.size) { (nameBytes[it].toInt() and 0xFF).toChar() })
                }
                index++
                value += keyBytes[keyPosition]
                keyPosition++
            }
        }
    }
}
