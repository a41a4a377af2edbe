/*
 * Builds a one-element list of AnalyticEvent records for each variant of a sealed hierarchy,
 * rebuilding the title, value and category strings at run time from packed tables and keys in the
 * companion object. getAlerts first rebuilds the category string shared by every branch. It then
 * branches on the concrete subclass and rebuilds a title and, for some variants, a second string
 * that is either used as the value directly or used as a format pattern for the variant's own text
 * or value. Two private routines do the rebuilding: decodeTable walks a byte or short table
 * backwards from a computed start, and decodeKeyed mixes char arrays with char keys. Both call
 * helper methods found by reflection through ReflectionCache and named by decodeName. All decoding
 * state, including the tick counters and keys, is held in the companion object and shared by every
 * instance and call.
 */
package com.pelvinex.android.vdca.app.info

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.analytics6.AnalyticEvent
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.vdca.app.util.DecodeState3
import java.lang.reflect.Method

/**
 * Sealed root whose nested sealed families (Label, Payload2, Kind2) are the only direct
 * subclasses, so the when in getAlerts can cover every concrete case without an else branch.
 */
sealed class ItemFactory : AlertSource {

    /**
     * Returns exactly one event for each of the nine concrete subclasses, and the event's third
     * field is always the shared category string.
     */
    override fun getAlerts(): List<AnalyticEvent> {
        // Advances the shared list counters; the modulo keeps listTock in 0..127, and neither
        // counter changes the list that is returned.
        val entry = listTick + 15
        listTock = entry % 128
        val categoryOut = arrayOfNulls<Any>(1)
        // The arguments combine fixed numbers with results of platform getters, so the decoded
        // text depends on both; decodeTable writes its string into slot 0 of categoryOut.
        decodeTable(ViewConfiguration.getScrollFriction().compareTo(0.0f) - 27,
                (52 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toByte(),
                1690243080 - TextUtils.indexOf("", '0', 0),
                (ViewConfiguration.getKeyRepeatDelay() shr 16).toShort(),
                2039530910 - ImageFormat.getBitsPerPixel(0), categoryOut)
        // intern() returns the canonical String instance, so every event built below shares one
        // category object.
        val category = (categoryOut[0] as String).intern()
        // Because the hierarchy is sealed, adding a subclass makes this when non-exhaustive, and
        // the code stops compiling until a branch is added here.
        return when (this) {
            is Label.EmptyLabel -> {
                val titleOut = arrayOfNulls<Any>(1)
                decodeTable(KeyEvent.getDeadChar(0, 0) - 28,
                        (124 - ExpandableListView.getPackedPositionChild(0L)).toByte(),
                        1690243113 - MotionEvent.axisFromString(""),
                        (ViewConfiguration.getLongPressTimeout() shr 16).toShort(),
                        Color.rgb(0, 0, 0) + 2056308117, titleOut)
                val title = (titleOut[0] as String).intern()
                // For this variant the category string fills both the value and the category
                // fields of the event.
                listOf(AnalyticEvent(title, category, category))
            }
            is Label.TextLabel -> {
                val titleOut = arrayOfNulls<Any>(1)
                decodeTable(-28 - View.getDefaultSize(0, 0),
                        (View.MeasureSpec.makeMeasureSpec(0, 0) + 125).toByte(),
                        KeyEvent.normalizeMetaState(0) + 1690243114,
                        TypedValue.complexToFloat(0).compareTo(0.0f).toShort(),
                        2039530901 - TextUtils.getCapsMode("", 0, 0), titleOut)
                val title = (titleOut[0] as String).intern()
                val patternOut = arrayOfNulls<Any>(1)
                // decodeKeyed fills patternOut, and its string becomes the format pattern for the
                // variant's text on the next line.
                decodeKeyed("", SystemClock.elapsedRealtimeNanos().compareTo(0L) - 1, "",
                        View.MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                        "", patternOut)
                // String.format uses the default locale, and text is its only argument, so the
                // pattern can refer to one argument at most.
                val value = String.format((patternOut[0] as String).intern(), text)
                listOf(AnalyticEvent(title, value, category))
            }
            is Payload2.TextPayload -> {
                val titleOut = arrayOfNulls<Any>(1)
                decodeTable(-29 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                        (-54 - View.MeasureSpec.getMode(0)).toByte(),
                        1690243097 - View.combineMeasuredStates(0, 0),
                        (ViewConfiguration.getKeyRepeatTimeout() shr 16).toShort(),
                        2039530923 - TextUtils.indexOf("", "", 0, 0), titleOut)
                val title = (titleOut[0] as String).intern()
                // The payload text is passed through unchanged as the event value; only the title
                // is decoded.
                listOf(AnalyticEvent(title, text, category))
            }
            is Payload2.ValuePayload -> {
                val titleOut = arrayOfNulls<Any>(1)
                decodeTable(AndroidCharacter.getMirror('0').code - 77,
                        (-55 - TextUtils.indexOf("", '0', 0, 0)).toByte(),
                        Color.rgb(0, 0, 0) + 1707020313,
                        View.getDefaultSize(0, 0).toShort(),
                        2039530924 - AudioTrack.getMaxVolume().compareTo(0.0f), titleOut)
                val title = (titleOut[0] as String).intern()
                val patternOut = arrayOfNulls<Any>(1)
                decodeTable(-18 - ExpandableListView.getPackedPositionType(0L),
                        (AudioTrack.getMaxVolume().compareTo(0.0f) + 97).toByte(),
                        KeyEvent.getModifierMetaStateMask().toByte() + 1690243037,
                        (SystemClock.uptimeMillis().compareTo(0L) - 1).toShort(),
                        2039530932 - (ViewConfiguration.getMaximumFlingVelocity() shr 16), patternOut)
                // Same formatting step as for TextLabel, with value as the only format argument.
                val formatted = String.format((patternOut[0] as String).intern(), value)
                listOf(AnalyticEvent(title, formatted, category))
            }
            is Payload2.EmptyPayload -> {
                val titleOut = arrayOfNulls<Any>(1)
                decodeTable(Color.alpha(0) - 29,
                        (TextUtils.lastIndexOf("", '0', 0) - 53).toByte(),
                        SystemClock.elapsedRealtimeNanos().compareTo(0L) + 1690243096,
                        (ImageFormat.getBitsPerPixel(0) + 1).toShort(),
                        2039530922 - TextUtils.lastIndexOf("", '0', 0), titleOut)
                val title = (titleOut[0] as String).intern()
                val valueOut = arrayOfNulls<Any>(1)
                decodeTable(-33 - (KeyEvent.getMaxKeyCode() shr 16),
                        (112 - PointF.length(0.0f, 0.0f).compareTo(0.0f)).toByte(),
                        (ViewConfiguration.getScrollDefaultDelay() shr 16) + 1690243082,
                        (KeyEvent.getModifierMetaStateMask().toByte() + 1).toShort(),
                        2039530951 - TextUtils.indexOf("", '0', 0), valueOut)
                val value = (valueOut[0] as String).intern()
                // Both strings of this branch come from decodeTable and none from the object
                // itself, because EmptyPayload carries no data.
                listOf(AnalyticEvent(title, value, category))
            }
            is Payload2.NonePayload -> {
                val titleOut = arrayOfNulls<Any>(1)
                decodeTable(-29 - (ViewConfiguration.getPressedStateDuration() shr 16),
                        (-54 - TextUtils.getTrimmedLength("")).toByte(),
                        SystemClock.uptimeMillis().compareTo(0L) + 1690243096,
                        (TextUtils.indexOf("", '0') + 1).toShort(),
                        (KeyEvent.getMaxKeyCode() shr 16) + 2039530923, titleOut)
                val title = (titleOut[0] as String).intern()
                val valueOut = arrayOfNulls<Any>(1)
                decodeTable(-30 - View.MeasureSpec.makeMeasureSpec(0, 0),
                        (91 - View.MeasureSpec.getSize(0)).toByte(),
                        ImageFormat.getBitsPerPixel(0) + 1690243067,
                        PointF.length(0.0f, 0.0f).compareTo(0.0f).toShort(),
                        2039530957 - ExpandableListView.getPackedPositionType(0L), valueOut)
                val value = (valueOut[0] as String).intern()
                listOf(AnalyticEvent(title, value, category))
            }
            is Kind2.KindTwo -> {
                val titleOut = arrayOfNulls<Any>(1)
                // This variant takes both of its strings from decodeKeyed rather than decodeTable.
                decodeKeyed("", 1 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L), "",
                        (SystemClock.uptimeMillis().compareTo(0L) - 1).toChar(),
                        "", titleOut)
                val title = (titleOut[0] as String).intern()
                val valueOut = arrayOfNulls<Any>(1)
                decodeKeyed("", 1939078890 - (ViewConfiguration.getScrollDefaultDelay() shr 16), "",
                        TextUtils.getCapsMode("", 0, 0).toChar(),
                        "", valueOut)
                val value = (valueOut[0] as String).intern()
                listOf(AnalyticEvent(title, value, category))
            }
            is Kind2.KindThree -> {
                val titleOut = arrayOfNulls<Any>(1)
                decodeKeyed("", AudioTrack.getMaxVolume().compareTo(0.0f) - 1, "",
                        (MotionEvent.axisFromString("") + 1).toChar(),
                        "", titleOut)
                val title = (titleOut[0] as String).intern()
                val valueOut = arrayOfNulls<Any>(1)
                // Title and value come from different decoders here: the title from decodeKeyed
                // and the value from decodeTable.
                decodeTable(TextUtils.indexOf("", "") - 19,
                        (ViewConfiguration.getScrollFriction().compareTo(0.0f) + 105).toByte(),
                        TextUtils.indexOf("", '0', 0) + 1690243065,
                        Color.alpha(0).toShort(),
                        2039530964 - TextUtils.indexOf("", '0', 0, 0), valueOut)
                val value = (valueOut[0] as String).intern()
                listOf(AnalyticEvent(title, value, category))
            }
            is Kind2.KindOne -> {
                val titleOut = arrayOfNulls<Any>(1)
                decodeKeyed("", ViewConfiguration.getKeyRepeatTimeout() shr 16, "",
                        (1 - AudioTrack.getMaxVolume().compareTo(0.0f)).toChar(),
                        "", titleOut)
                val title = (titleOut[0] as String).intern()
                val valueOut = arrayOfNulls<Any>(1)
                decodeTable((ViewConfiguration.getTouchSlop() shr 8) + 3,
                        (ImageFormat.getBitsPerPixel(0) + 57).toByte(),
                        1690243068 - TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f),
                        (TextUtils.indexOf("", '0', 0, 0) + 1).toShort(),
                        Color.blue(0) + 2039530984, valueOut)
                val value = (valueOut[0] as String).intern()
                val list = listOf(AnalyticEvent(title, value, category))
                // Only this branch advances listTick, which the entry step at the top of getAlerts
                // reads on the next call.
                val exit = listTock + 71
                listTick = exit % 128
                list
            }
        }
    }


    /**
     * Labels carry either nothing (EmptyLabel) or a text that getAlerts formats into the event
     * value.
     */
    sealed class Label : ItemFactory() {
        object EmptyLabel : Label()
        /**
         * Equality and hash are based only on text, so two TextLabels with equal text are
         * interchangeable as map keys or set members.
         */
        class TextLabel(val text: String) : Label() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true

                if (other !is TextLabel) return false

                if (text != other.text) return false

                return true
            }

            override fun hashCode(): Int {
                return text.hashCode()
            }

            override fun toString(): String {
                // The empty strings around text add nothing, so this returns the text unchanged.
                return "" + text + ""
            }
        }

    }


    /**
     * Payloads either carry a string (TextPayload, ValuePayload) or are singletons whose event
     * strings are all decoded.
     */
    sealed class Payload2 : ItemFactory() {
        object EmptyPayload : Payload2()
        object NonePayload : Payload2()
        /**
         * ValuePayload compares and hashes by value alone, matching how TextLabel handles text.
         */
        class ValuePayload(val value: String) : Payload2() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true

                if (other !is ValuePayload) return false

                if (value != other.value) return false

                return true
            }

            override fun hashCode(): Int {
                return value.hashCode()
            }

            override fun toString(): String {
                return "" + value + ""
            }
        }

        /**
         * TextPayload compares and hashes by text alone; getAlerts uses that text as the event
         * value without formatting it.
         */
        class TextPayload(val text: String) : Payload2() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true

                if (other !is TextPayload) return false

                if (text != other.text) return false

                return true
            }

            override fun hashCode(): Int {
                return text.hashCode()
            }

            override fun toString(): String {
                return "" + text + ""
            }
        }

    }

    /**
     * The three Kind2 singletons carry no data, so each one's event is built only from decoded
     * strings.
     */
    sealed class Kind2 : ItemFactory() {
        object KindOne : Kind2()
        object KindTwo : Kind2()
        object KindThree : Kind2()
    }


    companion object {

        /**
         * Keys and table entries used by decodeTable are XORed with this mask before use; after
         * toInt() only its low 32 bits matter, and after toByte() or toShort() only its low 8 or
         * 16.
         */
        private val TABLE_MASK = 0xc96f82edaf51df83uL.toLong()
        /**
         * Plays the same unmasking role for longKey, intKey and charKey inside decodeKeyed.
         */
        private val CHAR_MASK = 0xc2ea5de2e5374c35uL.toLong()

        /**
         * Read by decodeName only when a name longer than one byte is requested.
         */
        private var nameBytes: ByteArray? = byteArrayOf()
        private var nameSeed = 130
        /**
         * decodeTable reads this array only when byteTable is null.
         */
        private var shortTable: ShortArray? = null
        /**
         * decodeTick and decodeTock are counters updated modulo 128 inside the decoders; they are
         * shared by all calls in the process.
         */
        private var decodeTick = 0
        private var decodeTock = 1
        private var listTick = 0
        private var listTock = 1
        /**
         * Stored masked, so code always XORs it with TABLE_MASK to get the real base offset into
         * the tables.
         */
        private var tableOffset = 691987944
        /**
         * lengthKey is passed to the length helper as given, and is unmasked with TABLE_MASK when
         * a length is read from a table.
         */
        private var lengthKey = -1353588828
        /**
         * Passed as given to the reflective helper that produces the first character in
         * decodeTable.
         */
        private var stepKey = 873541578
        /**
         * Holds the masked entries that decodeTable reads from the end backwards; each entry is
         * unmasked with TABLE_MASK.
         */
        private var byteTable: ByteArray? = byteArrayOf()
        /**
         * longKey, intKey and charKey are all XORed with CHAR_MASK and folded into every output
         * char of decodeKeyed.
         */
        private var longKey = -8273675693547269508L
        private var intKey = -449360843
        private var charKey = '\u4c35'

        // Decodes a string from the char keys via reflectively resolved helpers; the result is stored in out[0].
        private fun decodeKeyed(seedText: String, shift: Int, mixText: String, keyChar: Char, dataText: String, out: Array<Any?>) {
            // Empty data gives an empty result at once, before any counters, copies or reflective
            // calls.
            if (dataText == "") { out[0] = ""; return }
            val entry = decodeTick + 125
            decodeTock = entry % 128
            if (entry % 2 == 0) {
                throw NullPointerException()
            }
            // The inputs are copied to arrays so the loop can change seed and mix chars in place
            // without touching the caller's strings.
            val data = dataText.toCharArray()
            val mix = mixText.toCharArray()
            val seed = seedText.toCharArray()
            val slot = CharSlot()
            val seedSize = seed.size
            val seedCopy = CharArray(seedSize)
            val mixSize = mix.size
            val mixCopy = CharArray(mixSize)
            System.arraycopy(seed, 0, seedCopy, 0, seedSize)
            System.arraycopy(mix, 0, mixCopy, 0, mixSize)
            // Requires seedText to be non-empty and mixText to have at least three chars, or these
            // indexed writes throw.
            seedCopy[0] = (seedCopy[0].code xor keyChar.code).toChar()
            mixCopy[2] = mixCopy[2] + shift.toChar().code
            val dataSize = data.size
            val result = CharArray(dataSize)
            slot.index = 0
            // slot.index is the loop counter, and the whole slot object is handed to each
            // reflective helper, so the helpers work on the current position.
            while (slot.index < dataSize) {
                val tick = decodeTick + 73
                decodeTock = tick % 128
                val first: Int
                val second: Int
                try {
                    // Methods are cached under fixed integer keys: the first call resolves the
                    // class and name and stores the Method, and later calls reuse it.
                    var method = ReflectionCache.methods.get(-134573372)
                    if (method == null) {
                        val owner = ReflectionCache.resolveClass(1890 - TextUtils.getTrimmedLength(""),
                                34 - ExpandableListView.getPackedPositionChild(0L),
                                ((ViewConfiguration.getLongPressTimeout() shr 16) + 633).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        // The helper's method name comes from decodeName, so the lookup depends on
                        // nameBytes and the base passed here.
                        decodeName(49, 0, 0, name)
                        method = owner.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methods.put(-134573372, method)
                    }
                    first = (method as Method).invoke(null, slot) as Int
                    var nextMethod = ReflectionCache.methods.get(1197667147)
                    if (nextMethod == null) {
                        val owner = ReflectionCache.resolveClass(View.combineMeasuredStates(0, 0) + 312,
                                34 - CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0),
                                ((ViewConfiguration.getPressedStateDuration() shr 16) + 27612).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(51, 0, 0, name)
                        nextMethod = owner.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methods.put(1197667147, nextMethod)
                    }
                    second = (nextMethod as Method).invoke(null, slot) as Int
                } catch (thrown: Throwable) {
                    // Method.invoke wraps a helper's exception in InvocationTargetException, so
                    // rethrowing the cause lets callers see the helper's own exception.
                    throw thrown.cause ?: thrown
                }
                // The index modulo 4 limits the seed read to positions 0..3, so the seed must hold
                // at least four chars. For example, a seed char with code 2 gives 2 * 32718 =
                // 65436.
                val scaled = seedCopy[slot.index % 4].code * 32718
                // first comes back from the helper and is used as an index into mixCopy, so it
                // must stay inside that array.
                val mixed = mixCopy[first]
                try {
                    var method = ReflectionCache.methods.get(326162110)
                    if (method == null) {
                        val owner = ReflectionCache.resolveClass(TextUtils.lastIndexOf("", '0', 0) + 1109,
                                36 - SystemClock.elapsedRealtime().compareTo(0L),
                                (TextUtils.indexOf("", "", 0) + 42735).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(50, 0, 0, name)
                        method = owner.getMethod(name[0] as String, Any::class.java,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(326162110, method)
                    }
                    (method as Method).invoke(null, slot, scaled, mixed.code)
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
                // second indexes both seedCopy and mixCopy, so the helper must return a value
                // valid for both arrays.
                val secondScaled = seedCopy[second].code * 32718
                val secondMixed = mixCopy[first]
                val produced: Char
                try {
                    var method = ReflectionCache.methods.get(115901644)
                    if (method == null) {
                        method = (ReflectionCache.resolveClass(102 - KeyEvent.getModifierMetaStateMask().toByte(),
                                ExpandableListView.getPackedPositionType(0L) + 35,
                                (1 - SystemClock.elapsedRealtimeNanos().compareTo(0L)).toChar()) as Class<*>)
                                .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(115901644, method)
                    }
                    produced = (method as Method).invoke(null, secondScaled, secondMixed.code) as Char
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
                // Writing the produced char and the slot value back means each later position
                // depends on every earlier one, so the order of positions cannot change.
                mixCopy[second] = produced
                seedCopy[second] = slot.value
                val position = slot.index
                val source = data[slot.index]
                // Because XOR is associative, the output char is the source char XORed with the
                // updated seed char and the three unmasked keys; toChar() keeps only the low 16
                // bits.
                val folded = seedCopy[second].code.toLong() xor source.code.toLong() xor (longKey xor CHAR_MASK)
                result[position] = ((intKey.toLong() xor CHAR_MASK).toInt().toLong() xor folded xor
                        (charKey.code.toLong() xor CHAR_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                slot.index++
            }
            // result has exactly one char per data char, so the output length equals dataText's
            // length.
            out[0] = String(result)
        }

        // Decodes a string from the byte or short table via reflectively resolved helpers; the result is stored in out[0].
        private fun decodeTable(lengthSeed: Int, xorKey: Byte, stepSeed: Int, addend: Short, offsetSeed: Int, out: Array<Any?>) {
            // state carries the table position, the previous and current chars, and the count
            // across the helper call and the loop.
            val state = DecodeState3()
            val builder = StringBuilder()
            val lengthKeyValue = lengthKey
            // The helper combines lengthSeed with lengthKey; a result of -1 means the length must
            // be read from a table.
            var length: Int = try {
                var method = ReflectionCache.methods.get(846770629)
                if (method == null) {
                    val owner = ReflectionCache.resolveClass((KeyEvent.getMaxKeyCode() shr 16) + 935,
                            TextUtils.indexOf("", '0', 0, 0) + 36, (android.os.Process.myTid() shr 22).toChar()) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(54, 0, 0, name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methods.put(846770629, method)
                }
                (method as Method).invoke(null, lengthSeed, lengthKeyValue) as Int
            } catch (thrown: Throwable) {
                throw thrown.cause ?: thrown
            }
            val adjust: Int
            // adjust is 1 only in the table-read case, and it later moves the start position one
            // entry to the right.
            if (length == -1) {
                val tick = decodeTock + 87
                decodeTick = tick % 128
                adjust = 1
            } else {
                adjust = 0
            }
            if (adjust == 1) {
                // Advances the shared tick counters; the parity of tick picks one of two branches,
                // and both of them take byteTable.
                var tock = decodeTock
                val tick = tock + 47
                decodeTick = tick % 128
                var table: ByteArray?
                if (tick % 2 != 0) {
                    table = byteTable
                    68 / 0
                } else {
                    table = byteTable
                }
                // Each entry is passed through a one-argument reflective helper into a new array,
                // so byteTable itself is never changed.
                if (table != null) {
                    tock += 101
                    decodeTick = tock % 128
                    val size: Int
                    val bytes: ByteArray
                    if (tock % 2 != 0) {
                        size = table.size
                        bytes = ByteArray(size)
                    } else {
                        size = table.size
                        bytes = ByteArray(size)
                    }
                    for (position in 0 until size) {
                        val raw = table[position]
                        val decoded: Byte = try {
                            var method = ReflectionCache.methods.get(-1246920362)
                            if (method == null) {
                                val owner = ReflectionCache.resolveClass((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 935,
                                        35 - (ViewConfiguration.getEdgeSlop() shr 16),
                                        (ViewConfiguration.getTouchSlop() shr 8).toChar()) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeName(0, 0, 0, name)
                                method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methods.put(-1246920362, method)
                            }
                            (method as Method).invoke(null, raw.toInt()) as Byte
                        } catch (thrown: Throwable) {
                            throw thrown.cause ?: thrown
                        }
                        bytes[position] = decoded
                    }
                    table = bytes
                }
                if (table != null) {
                    // The length byte is read from byteTable and unmasked with TABLE_MASK, not
                    // taken from the copy built above.
                    val source = byteTable
                    val offsetKey = tableOffset
                    val index: Int = try {
                        var method = ReflectionCache.methods.get(846770629)
                        if (method == null) {
                            val owner = ReflectionCache.resolveClass(936 - SystemClock.elapsedRealtimeNanos().compareTo(0L),
                                    ExpandableListView.getPackedPositionGroup(0L) + 35,
                                    Drawable.resolveOpacity(0, 0).toChar()) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(54, 0, 0, name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(846770629, method)
                        }
                        (method as Method).invoke(null, offsetSeed, offsetKey) as Int
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                    // The sum is cut to a byte, so the length lies in -128..127, and any result of
                    // 0 or less gives an empty string.
                    length = ((source!![index].toLong() xor TABLE_MASK).toInt().toByte() +
                            (lengthKey.toLong() xor TABLE_MASK).toInt()).toByte().toInt()
                } else {
                    // With no byte table, the length comes from shortTable at offsetSeed plus the
                    // unmasked base offset, cut to a short (-32768..32767).
                    length = ((shortTable!![offsetSeed + (tableOffset.toLong() xor TABLE_MASK).toInt()].toLong() xor TABLE_MASK)
                            .toInt().toShort() + (lengthKey.toLong() xor TABLE_MASK).toInt()).toShort().toInt()
                }
            }
            // A length of 0 or less skips decoding and returns an empty string.
            if (length > 0) {
                // The start is offsetSeed plus the base offset plus length - 2 + adjust, so
                // reading backwards covers length - 1 entries. For example, length 5 with adjust 0
                // reads 4 entries, ending 3 entries to the left of the start.
                state.position = offsetSeed + length - 2 + (tableOffset.toLong() xor TABLE_MASK).toInt() + adjust
                val stepKeyValue = stepKey
                // The helper receives state, stepSeed, stepKey and the builder; the value it
                // returns is cast to StringBuilder, and state.current is appended to it.
                val appended: Any? = try {
                    var method = ReflectionCache.methods.get(-219123484)
                    if (method == null) {
                        method = (ReflectionCache.resolveClass(277 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                                Color.rgb(0, 0, 0) + 16777251, (ImageFormat.getBitsPerPixel(0) + 1).toChar()) as Class<*>)
                                .getMethod("", Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java)
                        ReflectionCache.methods.put(-219123484, method)
                    }
                    (method as Method).invoke(null, state, stepSeed, stepKeyValue, builder)
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
                (appended as StringBuilder).append(state.current)
                // previous is set to the first char because each later char is built as an offset
                // from the one before it.
                state.previous = state.current
                // This unmasked copy is used only to set fromBytes; the loop below reads byteTable
                // again and applies the mask itself.
                var table = byteTable
                if (table != null) {
                    val size = table.size
                    val bytes = ByteArray(size)
                    for (position in 0 until size) {
                        val tick = decodeTick + 9
                        decodeTock = tick % 128
                        bytes[position] = (table[position].toLong() xor TABLE_MASK).toInt().toByte()
                    }
                    table = bytes
                }
                val fromBytes = if (table != null) 1 else 0
                state.count = 1
                // count starts at 1 because the first char is already appended, so the loop adds
                // length - 1 chars, for length chars in total.
                while (state.count < length) {
                    if (fromBytes != 0) {
                        // The post-decrement reads the current entry and then moves one step left.
                        // For example, previous 97, entry 3, addend 2 and xorKey 0 give 97 + 5 =
                        // 102.
                        val value = (byteTable!![state.position--].toLong() xor TABLE_MASK).toInt().toByte()
                        state.current = (state.previous.code + ((value + addend).toByte().toInt() xor xorKey.toInt())).toChar()
                    } else {
                        // Same step for the short table, cut to a short instead of a byte before
                        // the XOR with xorKey.
                        val value = (shortTable!![state.position--].toLong() xor TABLE_MASK).toInt().toShort()
                        state.current = (state.previous.code + ((value + addend).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            out[0] = builder.toString()
        }

        // Builds a reflective method name from nameBytes; the result is stored in out[0].
        private fun decodeName(base: Byte, lengthSeed: Short, offset: Byte, out: Array<Any?>) {
            // value starts at base + 68, and each further byte adds the next nameBytes entry to
            // it.
            var value = base + 68
            var position = 3 - offset * 2
            val source = nameBytes
            // Every call shown passes lengthSeed 0, which makes span 0, gives a one-byte array and
            // sets last to 0.
            val span = lengthSeed * 3
            val bytes = ByteArray(1 - span)
            val last = 0 - span
            var index: Int
            // position is shifted only when nameBytes is null, and in that case the loop must end
            // before it reads source.
            if (source == null) {
                value += position
                index = 0
            } else {
                index = 0
            }
            while (true) {
                // With last 0, the first pass writes value, finds index equal to last, and returns
                // without reading nameBytes.
                bytes[index] = value.toByte()
                position++
                if (index == last) {
                    // This String constructor takes a high byte of 0, so each char is the byte's
                    // unsigned value.
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                // Reached only when last is above 0; each step reads nameBytes at the next
                // position and adds it to the running value.
                val next = source!![position]
                index++
                value += next
            }
        }
    }

}
