/*
 * Builds, for each singleton subtype of StringTable, a one-element list of AnalyticEvent whose
 * three strings are rebuilt at runtime from the shared encodedChars table. getItems picks the
 * branch by comparing this against the objects and passes each field through decode, which fills a
 * one-slot array via decodeString. decodeString maps the whole table through a method found by
 * reflection, cuts a slice described by a four-int spec, optionally mixes each char with the
 * previous one, then rotates, reverses and subtracts an offset, in that order. Each reflective
 * Method is resolved once, with its name built by decodeName, and kept in ReflectionCache under a
 * fixed key.
 */
package com.pelvinex.android.vdca.app.menu

import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.analytics3.AnalyticEvent
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import java.lang.reflect.Method

/**
 * Provides the decoded entry for each card list source.
 */
sealed class StringTable : CardListProvider {
    companion object {
        // Bytes from which the reflective method names are rebuilt.
        private var nameBytes: ByteArray? = byteArrayOf()

        private var decodeCounter = 0

        /**
         * Feeds the step values in decodeString; with decodeSeed at 1 the rotation step is 110,
         * which is even, so the split-based rotation runs.
         */
        private var decodeSeed = 1

        private var itemsCounter = 0

        /**
         * With itemsSeed at 1, getItems computes 114, an even step, so its second branch sets
         * isDefault.
         */
        private var itemsSeed = 1

        // Encoded characters that every entry is cut from.
        private var encodedChars: CharArray? = charArrayOf()

        /**
         * Returns whatever decodeString puts in the one-slot out array, cast to String.
         */
        private fun decode(key: String?, spec: IntArray, reverse: Boolean): String {
            val out = arrayOfNulls<Any>(1)
            decodeString(key, spec, reverse, out)
            return out[0] as String
        }

        /**
         * spec holds start, length, offset and rotation at indices 0 to 3. An empty spec yields an
         * empty string, and a spec with one to three entries fails when it is indexed. A null key
         * skips the mixing pass, while an empty key returns an empty string before any other work
         * is done.
         */
        private fun decodeString(key: String?, spec: IntArray, reverse: Boolean, out: Array<Any?>) {
            val keyBytes = if (key != null) {
                val step = decodeSeed + 63
                decodeCounter = step % 128
                if (key == "") { out[0] = ""; return }
                key.toByteArray(charset(""))
            } else {
                null
            }
            val state = DecodeState2()
            if (spec.isEmpty()) { out[0] = ""; return }
            val start = spec[0]
            val length = spec[1]
            val offset = spec[2]
            val rotation = spec[3]
            var table = encodedChars
            // Every call maps the full encodedChars table into a fresh array and leaves
            // encodedChars itself untouched, so the cost grows with the table size and not with
            // the slice length.
            if (table != null) {
                val step = decodeSeed + 5
                decodeCounter = step % 128
                val size = table.size
                val decoded = CharArray(size)
                for (i in 0 until size) {
                    val source = table[i]
                    val value = try {
                        val args = arrayOf<Any?>(source.code)
                        // The first lookup loads the class and finds the method by name. Later
                        // calls under the same cache key skip both steps.
                        var method = ReflectionCache.cache[-1806255874]
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                (ViewConfiguration.getEdgeSlop() shr 16) + 1820,
                                35 - (ViewConfiguration.getTouchSlop() shr 8),
                                ExpandableListView.getPackedPositionType(0L).toChar()
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 1, nameOut)
                            method = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache[-1806255874] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Reflective invoke wraps the target's exception, so the cause is rethrown
                        // to surface the method's own failure. The wrapper itself is rethrown only
                        // when the cause is null.
                        throw e.cause ?: e
                    }
                    decoded[i] = value
                }
                table = decoded
            }
            var result = CharArray(length)
            // start plus length must lie inside the table, or arraycopy throws before any mixing
            // happens.
            System.arraycopy(table, start, result, 0, length)

            // mix each char with the previous one, as marked by the key
            if (keyBytes != null) {
                // keyBytes needs at least length entries, since one key byte is read per output
                // char.
                val mixed = CharArray(length)
                state.index = 0
                var previous = '\u0000'
                while (state.index < length) {
                    // A key byte of 1 selects one cached two-int method and any other value
                    // selects another. Both receive the current char first and the previous output
                    // char second.
                    if (keyBytes[state.index] == 1.toByte()) {
                        val position = state.index
                        val current = result[state.index]
                        val value = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = current.code
                            var method = ReflectionCache.cache[189005489]
                            if (method == null) {
                                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                val cls = ReflectionCache.loadClass(
                                    1434 - AndroidCharacter.getMirror('0').code,
                                    (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 42,
                                    (28912 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).toChar()
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                // Reads nameBytes only for its size, and throws if nameBytes is
                                // null.
                                decodeName(0, 0, nameBytes!!.size.toByte().toShort(), nameOut)
                                method = cls.getMethod(
                                    nameOut[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.cache[189005489] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        mixed[position] = value
                    } else {
                        val position = state.index
                        val current = result[state.index]
                        val value = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = current.code
                            var method = ReflectionCache.cache[1076509170]
                            if (method == null) {
                                val complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F)
                                val cls = ReflectionCache.loadClass(
                                    1386 - KeyEvent.getDeadChar(0, 0),
                                    41 - TextUtils.lastIndexOf("", '0', 0, 0),
                                    ((if (complexToFraction > 0.0F) 1 else if (complexToFraction == 0.0F) 0 else -1) + 28911).toChar()
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(0, 0, 3, nameOut)
                                method = cls.getMethod(
                                    nameOut[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.cache[1076509170] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        mixed[position] = value
                    }
                    previous = mixed[state.index]

                    // the reflective call moves state.index on
                    try {
                        // The while loop above ends only when state.index reaches length, so its
                        // termination depends on this call advancing the index.
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method = ReflectionCache.cache[1378882838]
                        if (method == null) {
                            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                            val cls = ReflectionCache.loadClass(
                                1316 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1),
                                34 - View.MeasureSpec.getSize(0),
                                (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar()
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, nameOut)
                            method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache[1378882838] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result = mixed
            }

            // rotate if rotation > 0
            if (rotation > 0) {
                val step = decodeSeed + 109
                decodeCounter = step % 128
                // The rotation needs rotation no larger than length, because the copies below
                // index the snapshot by rotation.
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                if (step % 2 != 0) {
                    System.arraycopy(copy, 1, result, length * rotation, rotation)
                    System.arraycopy(copy, rotation, result, 1, length % rotation)
                } else {
                    // Rotates left by rotation. For example, with length 5, rotation 2 and
                    // "abcde", copy[0..1] goes to positions 3 and 4 and copy[2..4] goes to 0 to 2,
                    // giving "cdeab".
                    val split = length - rotation
                    System.arraycopy(copy, 0, result, split, rotation)
                    System.arraycopy(copy, rotation, result, 0, split)
                }
            }

            // reversed if reverse is true
            if (reverse) {
                // Writes the chars in opposite order into a new array, so "abc" becomes "cba".
                val reversed = CharArray(length)
                var position = 0
                while (true) {
                    state.index = position
                    if (state.index >= length) {
                        break
                    }
                    reversed[state.index] = result[length - state.index - 1]
                    position = state.index + 1
                }
                result = reversed
            }

            // subtract offset if offset > 0
            if (offset > 0) {
                var position = 0
                while (true) {
                    state.index = position
                    if (state.index >= length) {
                        break
                    }
                    // Subtracts spec[2] from each char code, so 'd' (100) with an offset of 3
                    // becomes 'a' (97). This runs after rotation and reversal, so it acts on the
                    // final order.
                    result[state.index] = (result[state.index].code - spec[2]).toChar()
                    position = state.index + 1
                }
            }

            out[0] = String(result)
        }

        /**
         * Builds count * 3 + 1 bytes. The first byte is 73 - base, and each later byte adds the
         * next nameBytes entry, starting at seed * 4 + 4. Every call here passes count 0, so the
         * loop stops after the first byte and returns a one-character name without indexing
         * nameBytes. ISO-8859-1 maps each byte to the char with the same code.
         */
        private fun decodeName(seed: Short, count: Byte, base: Short, out: Array<Any?>) {
            var source = seed * 4 + 4
            val data = nameBytes
            val last = count * 3
            var value = 73 - base
            val bytes = ByteArray(last + 1)
            var position = 0
            // When nameBytes is null, the start value and index are shifted. A count above 0 would
            // then fail at data!!.
            if (data == null) {
                value = source + value
                source++
            }
            while (true) {
                bytes[position] = value.toByte()
                if (position == last) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                position++
                value += data!![source]
                source++
            }
        }
    }

    /**
     * getItems tests identity against these objects, so a new subtype needs its own branch there
     * or it reaches the NoWhenBranchMatchedException.
     */
    sealed class SourceBase : StringTable() {
        object SourceCustom : SourceBase()
    }

    object SourceDefault : StringTable()

    sealed class ModeBase : StringTable() {
        object ModeFirst : ModeBase()

        object ModeSecond : ModeBase()
    }

    /**
     * Returns a fresh one-element list on each call, with every string decoded again rather than
     * stored. intern makes equal decoded strings share one pooled instance.
     */
    override fun getItems(): List<AnalyticEvent> {
        val step = itemsSeed + 113
        itemsCounter = step % 128
        val isDefault: Boolean
        if (step % 2 != 0) {
            isDefault = this == SourceDefault
            val quotient = 73 / 0
        } else {
            isDefault = this == SourceDefault
        }
        if (isDefault) {
            return listOf(
                AnalyticEvent(
                    decode("", intArrayOf(), false)
                        .intern(),
                    decode("", intArrayOf(), false)
                        .intern(),
                    decode("", intArrayOf(), false).intern()
                ),
            )
        }
        // Differs from the default branch only in that the first field is reversed.
        if (this == SourceBase.SourceCustom) {
            return listOf(
                AnalyticEvent(
                    decode("", intArrayOf(), true)
                        .intern(),
                    decode("", intArrayOf(), false)
                        .intern(),
                    decode("", intArrayOf(), false).intern()
                ),
            )
        }
        // A null key skips the mixing pass for the first field, which is also reversed.
        if (this == ModeBase.ModeFirst) {
            return listOf(
                AnalyticEvent(
                    decode(null, intArrayOf(), true)
                        .intern(),
                    decode("", intArrayOf(), false)
                        .intern(),
                    decode("", intArrayOf(), false).intern()
                ),
            )
        }
        // SourceBase and ModeBase are sealed with only object subtypes, so the four checks above
        // cover every instance declared here.
        if (this != ModeBase.ModeSecond) {
            throw NoWhenBranchMatchedException()
        }
        val list = listOf(
            AnalyticEvent(
                decode(null, intArrayOf(), true)
                    .intern(),
                decode("", intArrayOf(), false)
                    .intern(),
                decode("", intArrayOf(), false).intern()
            ),
        )
        // itemsCounter is updated here only on the ModeSecond path, after the list has been built.
        val tail = itemsSeed + 57
        itemsCounter = tail % 128
        return list
    }
}
