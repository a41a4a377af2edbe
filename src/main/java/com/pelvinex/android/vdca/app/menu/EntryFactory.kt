/*
 * Builds single-event lists for analytics. Each event's strings and its extras map are produced at
 * run time by two decoding routines, not held as readable literals. getItems picks a branch by
 * comparing this with Default, Kind2.Secondary and Kind2.Primary. Each branch passes numeric
 * arguments to decodeString and decodeSequence, interns the results and adds a map from
 * buildExtras. decodeString walks a character array through a DecodeState3 that reflectively
 * resolved helpers update. decodeSequence gets a length and a start position, then rebuilds
 * characters from byteTable or shortTable. Both routines read and write the same companion fields,
 * so every call shares the counters, keys and tables.
 */
package com.pelvinex.android.vdca.app.menu

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.analytics3.AnalyticEvent
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import java.lang.reflect.Method

/**
 * Each object declared below stands for one fixed event definition, and getItems tells them apart
 * by comparison rather than by overriding.
 */
sealed class EntryFactory : CardListProvider {
    /**
     * Builds a new list on every call, with a new AnalyticEvent and a new extras map, so callers
     * never share mutable extras between calls.
     */
    override fun getItems(): List<AnalyticEvent> {
        // The variants are singleton objects, so this equality check picks out the object itself.
        // Default is tested first, then Secondary, then Primary.
        if (this == Default) {
            // Each decoded string is interned, so repeated calls yield one shared String instance
            // per distinct text even though decoding runs again each time.
            return listOf(
                AnalyticEvent(
                    decodeSequence(
                        -59 - ViewConfiguration.getScrollFriction().let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 },
                        (Process.myTid() shr 22).toByte(),
                        ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 491143399,
                        (-43 - KeyEvent.getDeadChar(0, 0)).toShort(),
                        -1506035155 - (ViewConfiguration.getTapTimeout() shr 16)
                    ).intern(),
                    decodeString(
                        "", 620758554 - TextUtils.lastIndexOf("", '0', 0, 0), "",
                        ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 55192).toChar(), ""
                    ).intern(),
                    decodeString(
                        "", 620758555 - (ViewConfiguration.getWindowTouchSlop() shr 8), "",
                        (55192 - (Process.myTid() shr 22)).toChar(), ""
                    ).intern(),
                    buildExtras()
                )
            )
        } else if (this == Kind2.Secondary) {
            // The arguments join large literals with framework calls made on zero or empty inputs.
            // Both decoders feed these numbers straight into their arithmetic, so changing any
            // literal or call changes the decoded text.
            val items = listOf(
                AnalyticEvent(
                    decodeString(
                        "", Process.getElapsedCpuTime().compareTo(0L) - 1, "",
                        AudioTrack.getMinVolume().let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 }.toChar(), ""
                    ).intern(),
                    decodeSequence(
                        Color.red(0) - 67,
                        ((Process.getThreadPriority(0) + 20) shr 6).toByte(),
                        491143350 + SystemClock.currentThreadTimeMillis().compareTo(-1L),
                        (57 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L)).toShort(),
                        TextUtils.lastIndexOf("", '0') - 1506035144
                    ).intern(),
                    decodeString(
                        "", ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 620758555, "",
                        (55191 - ExpandableListView.getPackedPositionChild(0L)).toChar(), ""
                    ).intern(),
                    buildExtras()
                )
            )
            val step = flowB + 41
            flowA = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            return items
        } else if (this == Kind2.Primary) {
            val items = listOf(
                AnalyticEvent(
                    decodeString(
                        "", TextUtils.getTrimmedLength(""), "",
                        Color.blue(0).toChar(), ""
                    ).intern(),
                    decodeSequence(
                        TextUtils.lastIndexOf("", '0') - 45,
                        (KeyEvent.getMaxKeyCode() shr 16).toByte(),
                        491143367 + (KeyEvent.getMaxKeyCode() shr 16),
                        (84 - ExpandableListView.getPackedPositionChild(0L)).toShort(),
                        -1506035143 - Process.getGidForName("")
                    ).intern(),
                    decodeString(
                        "", (ViewConfiguration.getEdgeSlop() shr 16) + 620758555, "",
                        ((Process.myTid() shr 22) + 55192).toChar(), ""
                    ).intern(),
                    buildExtras()
                )
            )
            // Only advances the shared flow counters. The modulo keeps flowB within 0..127 while
            // flowA is non-negative, and the value has no effect on the returned list.
            val step = flowA + 75
            flowB = step % 128
            return items
        }
        // Reached only when this is none of the three objects compared above.
        throw NoWhenBranchMatchedException()
    }

    /**
     * Builds the extras attached to every event. Both the keys and the values come from
     * decodeSequence and are interned like the event strings.
     */
    private fun buildExtras(): MutableMap<String, Any> {
        val step = flowB + 35
        flowA = step % 128
        // mutableMapOf keeps insertion order, so the three pairs come out in the order written. If
        // two keys decoded to the same text, the later value would replace the earlier one.
        val map = mutableMapOf<String, Any>(
                    decodeString(
                        "", Gravity.getAbsoluteGravity(0, 0), "",
                        TextUtils.getOffsetBefore("", 0).toChar(), ""
                    ).intern() to decodeSequence(
                        -51 - (ViewConfiguration.getPressedStateDuration() shr 16),
                        View.resolveSize(0, 0).toByte(),
                        SystemClock.currentThreadTimeMillis().compareTo(-1L) + 491143370,
                        (70 - SystemClock.elapsedRealtimeNanos().compareTo(0L)).toShort(),
                        -1506035118 - ExpandableListView.getPackedPositionGroup(0L)
                    ).intern(),
                    decodeSequence(
                        -58 - SystemClock.elapsedRealtimeNanos().compareTo(0L),
                        View.resolveSize(0, 0).toByte(),
                        View.MeasureSpec.makeMeasureSpec(0, 0) + 491143400,
                        (ExpandableListView.getPackedPositionChild(0L) - 125).toShort(),
                        -1506035099 - (ViewConfiguration.getScrollBarSize() shr 8)
                    ).intern() to decodeSequence(
                        -62 - TextUtils.getCapsMode("", 0, 0),
                        (ViewConfiguration.getScrollBarSize() shr 8).toByte(),
                        View.resolveSize(0, 0) + 491143402,
                        (CdmaCellLocation.convertQuartSecToDecDegrees(0).let { if (it > 0.0) 1 else if (it == 0.0) 0 else -1 } + 48).toShort(),
                        View.MeasureSpec.getMode(0) - 1506035088
                    ).intern(),
                    decodeSequence(
                        CdmaCellLocation.convertQuartSecToDecDegrees(0).let { if (it > 0.0) 1 else if (it == 0.0) 0 else -1 } - 62,
                        (1 - SystemClock.uptimeMillis().compareTo(0L)).toByte(),
                        491143402 - View.resolveSizeAndState(0, 0, 0),
                        (Gravity.getAbsoluteGravity(0, 0) - 45).toShort(),
                        View.MeasureSpec.getMode(0) - 1506035080
                    ).intern() to decodeSequence(
                        -63 - TextUtils.indexOf("", '0'),
                        ExpandableListView.getPackedPositionGroup(0L).toByte(),
                        ExpandableListView.getPackedPositionGroup(0L) + 491143402,
                        (TextUtils.indexOf("", "", 0, 0) + 48).toShort(),
                        SystemClock.currentThreadTimeMillis().compareTo(-1L) - 1506035089
                    ).intern()
                )
        val end = flowB + 51
        flowA = end % 128
        if (end % 2 != 0) {
            val quotient = 39 / 0
        }
        // Callers get a new mutable map, so a change made to one event's extras does not reach the
        // extras of another event.
        return map
    }

    /**
     * Variant whose event is built by the first branch of getItems.
     */
    object Default : EntryFactory()

    /**
     * Groups the two remaining variants. getItems checks each of them by identity.
     */
    sealed class Kind2 : EntryFactory() {
        object Secondary : Kind2()
        object Primary : Kind2()
    }

    /**
     * Decoding state shared by every variant. None of these fields is guarded by synchronization,
     * so calls made from different threads interleave their counter updates.
     */
    companion object {
        /**
         * Byte source that deriveName walks. The calls in this file pass count 0, so they never
         * index it.
         */
        private var keyBytes: ByteArray? = byteArrayOf()
        private var keyOffset = 12
        private var shortTable: ShortArray? = null
        /**
         * cursorA/cursorB and flowA/flowB are counter pairs. Every write to them is reduced modulo
         * 128.
         */
        private var cursorA = 0
        private var cursorB = 1
        private var flowA = 0
        private var flowB = 1
        /**
         * The key fields are XOR-ed with fixed long constants inside the decoders. Because they
         * are vars shared by all calls, any write to one changes every later decode.
         */
        private var keyE = -157967792
        private var keyB = -1353588796
        private var keyD = 1307074568
        /**
         * When non-null, decodeSequence reads characters from this table. When it is null,
         * decodeSequence falls back to shortTable, which must then be non-null or the !! throws.
         */
        private var byteTable: ByteArray? = byteArrayOf()
        private var longKey = 6912268425668766423L
        private var intKey = -449360843
        private var charKey = '\u4c35'

        // Builds a reflective method name by walking keyBytes from a start position.
        private fun deriveName(count: Int, start: Byte, base: Int): String {
            // The first output byte is 122 - base. Each later byte subtracts the previous step
            // read from source, so the output is a running difference along keyBytes.
            var value = 122 - base
            val last = count * 3
            val source = keyBytes
            // The read index starts at 4 - 2 * start, so a start of 0 begins at index 4 and a
            // start of 1 begins at index 2.
            var pos = 4 - start * 2
            val out = ByteArray(last + 1)
            var step = 0
            var written: Int
            var done = false
            // With a null source and count 0, the loop writes out[0] and stops without touching
            // source. With count above 0, source!! throws on the first read.
            if (source == null) {
                step = value
                written = 0
                value = pos
            } else {
                out[0] = value.toByte()
                written = 1
                // When count is 0 the result is a single character and source is never indexed.
                if (last == 0) {
                    done = true
                } else {
                    step = source[pos].toInt()
                }
            }
            if (!done) {
                while (true) {
                    pos++
                    value += -step
                    out[written] = value.toByte()
                    written++
                    if (written - 1 == last) {
                        break
                    }
                    step = source!![pos].toInt()
                }
            }
            // Each byte is read as an unsigned value from 0 to 255 and widened to a char, so no
            // charset decoding is involved.
            return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
        }

        // Decodes a string with a key and a table mixed by reflective helpers.
        private fun decodeString(keySource: String?, tableShift: Int, tableSource: String?, keyMask: Char, cipherText: String?): String {
            // An empty cipher text returns at once, before any counter, state object or reflective
            // helper is touched.
            if (cipherText == "") return ""
            // The cursor updates in this method only advance the shared counters. They never reach
            // the decoded characters.
            val first = cursorB + 61
            cursorA = first % 128
            val cipher: CharArray?
            if (cipherText != null) {
                cipher = cipherText.toCharArray()
                val next = cursorA + 81
                cursorB = next % 128
            } else {
                cipher = null
            }
            val table: CharArray?
            if (tableSource != null) {
                val next = cursorA + 3
                cursorB = next % 128
                table = tableSource.toCharArray()
            } else {
                table = null
            }
            val key: CharArray?
            if (keySource != null) {
                val next = cursorA + 39
                cursorB = next % 128
                key = keySource.toCharArray()
            } else {
                key = null
            }
            val state = DecodeState3()
            // A null keySource or tableSource throws NullPointerException here, so both must be
            // non-null whenever cipherText is non-empty. The working copies keep the caller's
            // strings untouched.
            val map = CharArray(key!!.size)
            val map2 = CharArray(table!!.size)
            System.arraycopy(key, 0, map, 0, key.size)
            System.arraycopy(table, 0, map2, 0, table.size)
            // This needs a key of at least one char and a table of at least three chars. Otherwise
            // the index throws ArrayIndexOutOfBoundsException.
            map[0] = (map[0].code xor keyMask.code).toChar()
            map2[2] = (map2[2].code + tableShift).toChar()
            val copy = CharArray(cipher!!.size)
            state.index = 0
            val loopStep = cursorA + 105
            cursorB = loopStep % 128
            // Each pass decodes one character. Two helper calls choose the slot indexes, and two
            // more rewrite the key and table copies before the XOR.
            while (state.index < copy.size) {
                val slot = try {
                    // Each resolved Method is stored in ReflectionCache.methodCache under a fixed
                    // int key, so class resolution and getMethod run only on the first miss.
                    var method = ReflectionCache.methodCache[-134573372]
                    if (method == null) {
                        val owner = ReflectionCache.resolveClass(
                            Process.getGidForName("") + 1891,
                            TextUtils.getOffsetBefore("", 0) + 35,
                            (634 - SystemClock.uptimeMillis().compareTo(0L)).toChar()
                        ) as Class<*>
                        method = owner.getMethod(deriveName(0, 0, 5), Any::class.java)
                        ReflectionCache.methodCache[-134573372] = method
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Reflection wraps a helper's own exception in InvocationTargetException.
                    // Rethrowing its cause lets callers see the original error.
                    throw e.cause ?: e
                }
                val slot2 = try {
                    var method = ReflectionCache.methodCache[1197667147]
                    if (method == null) {
                        val owner = ReflectionCache.resolveClass(
                            311 - Process.getGidForName(""),
                            33 - TextUtils.indexOf("", '0', 0),
                            (27612 - KeyEvent.keyCodeFromString("")).toChar()
                        ) as Class<*>
                        method = owner.getMethod(deriveName(0, 0, 3), Any::class.java)
                        ReflectionCache.methodCache[1197667147] = method
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // map[state.index % 4] needs the key copy to hold at least four chars. The product
                // is passed to the helper as an Int.
                val mixKey = map[state.index % 4].code * 32718
                val tableChar = map2[slot]
                try {
                    var method = ReflectionCache.methodCache[326162110]
                    if (method == null) {
                        val owner = ReflectionCache.resolveClass(
                            1108 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            (ViewConfiguration.getPressedStateDuration() shr 16) + 35,
                            (View.MeasureSpec.makeMeasureSpec(0, 0) + 42735).toChar()
                        ) as Class<*>
                        method = owner.getMethod(
                            deriveName(0, 0, keyBytes!!.size.toByte().toInt()),
                            Any::class.java, Int::class.java, Int::class.java
                        )
                        ReflectionCache.methodCache[326162110] = method
                    }
                    (method as Method).invoke(null, state, mixKey, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val mixKey2 = map[slot2].code * 32718
                val tableChar2 = map2[slot]
                map2[slot2] = try {
                    var method = ReflectionCache.methodCache[115901644]
                    if (method == null) {
                        method = (ReflectionCache.resolveClass(
                            TextUtils.getTrimmedLength("") + 103,
                            ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 34,
                            Drawable.resolveOpacity(0, 0).toChar()
                        ) as Class<*>).getMethod("", Int::class.java, Int::class.java)
                        ReflectionCache.methodCache[115901644] = method
                    }
                    (method as Method).invoke(null, mixKey2, tableChar2.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // state.value is read here but never assigned in this method, so it holds whatever
                // the helpers called with state left in it.
                map[slot2] = state.value
                val pos = state.index
                val cipherChar = cipher[state.index]
                // The output character XORs the updated key char, the cipher char and three key
                // fields. Each key field is first XOR-ed with the same long constant, and the
                // result is truncated to a char.
                val mixed = map[slot2].code.toLong() xor cipherChar.code.toLong() xor (longKey xor -0x3D15A21D1AC8B3CBL)
                copy[pos] =
                    ((intKey.toLong() xor -0x3D15A21D1AC8B3CBL).toInt().toLong() xor mixed xor (charKey.code.toLong() xor -0x3D15A21D1AC8B3CBL).toInt().toChar().code.toLong()).toInt().toChar()
                // The index moves forward by exactly one per pass, so the output has the same
                // length as the cipher text.
                state.index++
            }
            // A new String is built from the decoded array, and the key and table copies are
            // dropped.
            return String(copy)
        }

        // Decodes a string from the byte or short table; length and start position come from reflective helpers.
        private fun decodeSequence(lengthSeed: Int, xorKey: Byte, seed: Int, addKey: Short, offset: Int): String {
            val slot = CharSlot()
            val sb = StringBuilder()
            // The helper maps lengthSeed and keyB to a character count. A result of -1 means the
            // count must be read from a table instead.
            var length = try {
                var method = ReflectionCache.methodCache[846770629]
                if (method == null) {
                    val owner = ReflectionCache.resolveClass(
                        View.resolveSize(0, 0) + 935,
                        34 - ExpandableListView.getPackedPositionChild(0L),
                        (-16777216 - Color.rgb(0, 0, 0)).toChar()
                    ) as Class<*>
                    method = owner.getMethod(deriveName(0, 0, 0), Int::class.java, Int::class.java)
                    ReflectionCache.methodCache[846770629] = method
                }
                (method as Method).invoke(null, lengthSeed, keyB) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The fallback flag also adds one to the start position computed below, shifting where
            // table reads begin.
            val fallback = length == -1
            if (fallback) {
                var table = byteTable
                if (table != null) {
                    val map = ByteArray(table.size)
                    // Builds a transformed copy of byteTable with a one-argument helper, leaving
                    // byteTable itself unchanged.
                    for (i in table.indices) {
                        val value = table[i]
                        map[i] = try {
                            var method = ReflectionCache.methodCache[-1246920362]
                            if (method == null) {
                                val owner = ReflectionCache.resolveClass(
                                    (ViewConfiguration.getKeyRepeatDelay() shr 16) + 935,
                                    ExpandableListView.getPackedPositionGroup(0L) + 35,
                                    (ViewConfiguration.getLongPressTimeout() shr 16).toChar()
                                ) as Class<*>
                                method = owner.getMethod(deriveName(0, 0, 0 or 0x36), Int::class.java)
                                ReflectionCache.methodCache[-1246920362] = method
                            }
                            (method as Method).invoke(null, value.toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    table = map
                }
                if (table != null) {
                    val raw = byteTable
                    val index = try {
                        var method = ReflectionCache.methodCache[846770629]
                        if (method == null) {
                            val owner = ReflectionCache.resolveClass(
                                935 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                34 - TextUtils.lastIndexOf("", '0', 0),
                                TypedValue.complexToFloat(0).let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 }.toChar()
                            ) as Class<*>
                            method = owner.getMethod(deriveName(0, 0, 0), Int::class.java, Int::class.java)
                            ReflectionCache.methodCache[846770629] = method
                        }
                        (method as Method).invoke(null, offset, keyE) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    length = ((raw!![index].toLong() xor -0x36907D1250AE207DL).toInt().toByte() + (keyB.toLong() xor -0x36907D1250AE207DL).toInt()).toByte().toInt()
                } else {
                    // Without byteTable, the count is a shortTable entry offset by keyE, XOR-ed
                    // with the constant and then added to the decoded keyB.
                    length = ((shortTable!![offset + (keyE.toLong() xor -0x36907D1250AE207DL).toInt()].toLong() xor -0x36907D1250AE207DL).toInt().toShort() + (keyB.toLong() xor -0x36907D1250AE207DL).toInt()).toShort().toInt()
                }
            }
            // A count of zero or less skips all reading and returns an empty string.
            if (length > 0) {
                // slot.length becomes the read cursor into the table. It is derived from offset,
                // the count and keyE, and it moves downward as characters are read.
                slot.length =
                    offset + length - 2 + (keyE.toLong() xor -0x36907D1250AE207DL).toInt() + if (fallback) 1 else 0
                // The helper receives the slot, seed, keyD and sb. Its return value must be a
                // StringBuilder or the cast below throws ClassCastException.
                val result = try {
                    var method = ReflectionCache.methodCache[-219123484]
                    if (method == null) {
                        method = (ReflectionCache.resolveClass(
                            277 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                            34 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L),
                            TextUtils.getOffsetBefore("", 0).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Int::class.java, Int::class.java, Any::class.java)
                        ReflectionCache.methodCache[-219123484] = method
                    }
                    (method as Method).invoke(null, slot, seed, keyD, sb)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (result as StringBuilder).append(slot.second)
                // Each later character is built from the previous one, so slot.first always holds
                // the most recently emitted char.
                slot.first = slot.second
                var table = byteTable
                if (table != null) {
                    val base = cursorB
                    cursorA = (base + 71) % 128
                    val map = ByteArray(table.size)
                    cursorA = (base + 31) % 128
                    var i = 0
                    while (i < table.size) {
                        val step = cursorA + 61
                        cursorB = step % 128
                        if (step % 2 == 0) {
                            map[i] = (table[i].toLong() or -0x36907D1250AE207DL).toInt().toByte()
                            continue
                        }
                        map[i] = (table[i].toLong() xor -0x36907D1250AE207DL).toInt().toByte()
                        i++
                    }
                    val step = cursorA + 101
                    cursorB = step % 128
                    table = map
                }
                // Records whether byte data was available. This chooses the byte path or the short
                // path for every iteration of the loop.
                val decoded = table != null
                slot.index = 1
                // The loop covers indexes 1 up to length - 1, adding length - 1 characters to sb.
                // With a length of 3 it runs twice, reading at slot.length and then at slot.length
                // - 1.
                while (slot.index < length) {
                    if (decoded) {
                        val step = cursorB + 97
                        cursorA = step % 128
                        val next: Int
                        if (step % 2 != 0) {
                            val value = (byteTable!![slot.length].toLong() % -0x36907D1250AE207DL).toInt().toByte()
                            next = slot.first.code / ((value - addKey).toByte().toInt() xor xorKey.toInt())
                        } else {
                            // This path reads the current byte, then moves the cursor down one.
                            // The next char is the previous char plus (byte + addKey) truncated to
                            // a byte and XOR-ed with xorKey.
                            val value = (byteTable!![slot.length--].toLong() xor -0x36907D1250AE207DL).toInt().toByte()
                            next = slot.first.code + ((value + addKey).toByte().toInt() xor xorKey.toInt())
                        }
                        slot.second = next.toChar()
                    } else {
                        // The short-table path does the same step with 16-bit entries, truncating
                        // (value + addKey) to a short before the XOR with xorKey.
                        val value =
                            (shortTable!![slot.length--].toLong() xor -0x36907D1250AE207DL).toInt().toShort()
                        slot.second = (slot.first.code + ((value + addKey).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    // Appends the new character and makes it the base for the next one, so an
                    // error in one entry carries into every later character.
                    sb.append(slot.second)
                    slot.first = slot.second
                    slot.index++
                }
            }
            // Returns whatever was collected in sb. This is empty when the count was zero or
            // negative.
            return sb.toString()
        }
    }
}
