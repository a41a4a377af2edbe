/*
 * Turns each alert state into a one-item list of AnalyticEvent whose strings are built at runtime
 * from private tables rather than held as literals. getAlerts decodes a shared third field and two
 * shared titles on every call, then an exhaustive when picks the branch for the concrete subtype,
 * decodes that branch's text and, for subtypes carrying data, formats it with String.format. The
 * companion's decodeChars and decodeTable derive strings by calling helper methods found by
 * reflection and memoised in ReflectionCache under fixed integer keys, and decodeName builds those
 * helpers' method names. The decoders share mutable counters whose parity chooses loop branches,
 * so a result can depend on which decode calls ran before it.
 */
package com.pelvinex.android.vdca.app.info

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.analytics6.AnalyticEvent
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.android.vdca.app.util.IndexRange
import java.lang.reflect.Method

/**
 * Every subtype is nested here, so the when in getAlerts is checked for exhaustiveness; adding a
 * subtype stops compilation until a matching branch is written.
 */
sealed class AlertState : AlertSource {

    /**
     * Every branch returns a list of exactly one event; across all branches the third field is the
     * same baseText and the fourth is always true.
     */
    override fun getAlerts(): List<AnalyticEvent> {
        val tick = eventsTock + 121
        eventsTick = tick % 128
        val decodedBase = arrayOfNulls<Any>(1)
        // Each decoder writes its result into slot 0 of a one-element array instead of returning
        // it; the cast and intern below rely on that slot being filled, which holds only when the
        // decoder returned without throwing.
        decodeTable(null, "", null, (ViewConfiguration.getKeyRepeatDelay() shr 16) + 127, decodedBase)
        // intern returns the pooled canonical instance, so equal decoded texts share one String
        // object across calls.
        val baseText = (decodedBase[0] as String).intern()
        val decodedValueTitle = arrayOfNulls<Any>(1)
        // Color.rgb(0, 0, 0) is 0xFF000000, which is -16777216 as an Int, so the offset argument
        // is 0; View.resolveSize(0, 0) with an unspecified spec returns 0, giving a length of 11.
        decodeChars(
            View.getDefaultSize(0, 0).toChar(),
            Color.rgb(0, 0, 0) + 16777216,
            11 - View.resolveSize(0, 0),
            decodedValueTitle
        )
        val valueTitle = (decodedValueTitle[0] as String).intern()
        val decodedSimpleTitle = arrayOfNulls<Any>(1)
        decodeTable(null, "", null, 127 - Color.argb(0, 0, 0, 0), decodedSimpleTitle)
        val simpleTitle = (decodedSimpleTitle[0] as String).intern()
        // Objects are matched either with is or by equality; both select the same single instance,
        // and data-class subtypes expose their field through the smart cast.
        return when (this) {
            is ValueItem.EmptyValueItem -> listOf(AnalyticEvent(valueTitle, baseText, baseText, true))
            is ValueItem.LabelItem -> {
                val position = ExpandableListView.getPackedPositionForChild(0, 0)
                val decoded = arrayOfNulls<Any>(1)
                decodeChars(
                    Color.blue(0).toChar(),
                    10 - (if (position < 0L) -1 else if (position == 0L) 0 else 1),
                    20 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                    decoded
                )
                // String.format uses the default locale; if the decoded pattern has no placeholder
                // the text is silently dropped, and if it asks for more arguments than one it
                // throws MissingFormatArgumentException.
                val formatted = String.format((decoded[0] as String).intern(), text)
                listOf(AnalyticEvent(valueTitle, formatted, baseText, true))
            }
            is ValueItem.NoteItem -> {
                val decoded = arrayOfNulls<Any>(1)
                decodeTable(null, "", null, (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 127, decoded)
                val formatted = String.format((decoded[0] as String).intern(), text)
                listOf(AnalyticEvent(valueTitle, formatted, baseText, true))
            }
            is ValueItem.CountItem -> {
                // Thread CPU time is never negative, so the comparison against -1 yields 1 and the
                // offset passed below is 127.
                val now = SystemClock.currentThreadTimeMillis()
                val decoded = arrayOfNulls<Any>(1)
                decodeTable(null, "", null, (if (now < -1L) -1 else if (now == -1L) 0 else 1) + 126, decoded)
                val formatted = String.format((decoded[0] as String).intern(), text)
                val events = listOf(AnalyticEvent(valueTitle, formatted, baseText, true))
                val tock = eventsTock + 53
                eventsTick = tock % 128
                if (tock % 2 != 0) {
                    52 / 0
                }
                events
            }
            is ValueItem.FormattedItem -> {
                val decoded = arrayOfNulls<Any>(1)
                decodeTable(null, "", null, 126 - TextUtils.lastIndexOf("", '0', 0, 0), decoded)
                // FormattedItem formats its value field, unlike the other ValueItem data classes,
                // which format text.
                val formatted = String.format((decoded[0] as String).intern(), value)
                listOf(AnalyticEvent(valueTitle, formatted, baseText, true))
            }
            is SimpleItem.SpacerItem -> {
                val now = SystemClock.currentThreadTimeMillis()
                val decoded = arrayOfNulls<Any>(1)
                // The same sign test on thread CPU time gives 1, so this offset is 128 - 1 = 127.
                decodeTable(null, "", null, 128 - (if (now < -1L) -1 else if (now == -1L) 0 else 1), decoded)
                listOf(AnalyticEvent(simpleTitle, (decoded[0] as String).intern(), baseText, true))
            }
            is SimpleItem.DividerItem -> {
                val key = (TextUtils.lastIndexOf("", '0') + 1).toChar()
                // Converting zero quarter-seconds gives 0.0 degrees, so the sign term below is 0
                // and the offset stays 31.
                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                val decoded = arrayOfNulls<Any>(1)
                decodeChars(
                    key,
                    31 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                    (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 2,
                    decoded
                )
                listOf(AnalyticEvent(simpleTitle, (decoded[0] as String).intern(), baseText, true))
            }
            is SimpleItem.PlaceholderItem -> {
                val decoded = arrayOfNulls<Any>(1)
                decodeTable(null, "", null, 127 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24), decoded)
                listOf(AnalyticEvent(simpleTitle, (decoded[0] as String).intern(), baseText, true))
            }
            is SimpleItem.TitleItem -> {
                val decoded = arrayOfNulls<Any>(1)
                decodeChars(
                    TextUtils.getOffsetAfter("", 0).toChar(),
                    KeyEvent.getDeadChar(0, 0) + 33,
                    8 - TextUtils.indexOf("", '0', 0),
                    decoded
                )
                listOf(AnalyticEvent(simpleTitle, (decoded[0] as String).intern(), baseText, true))
            }
            is ToggleItem -> {
                // ToggleItem decodes its own title with decodeChars instead of using valueTitle or
                // simpleTitle.
                val key = (ViewConfiguration.getTapTimeout() shr 16).toChar()
                val offset = 41 - TextUtils.indexOf("", '0', 0)
                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                val decodedTitle = arrayOfNulls<Any>(1)
                // With degrees at 0.0 the sign term is 0, so the requested length is 8.
                decodeChars(key, offset, (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 8, decodedTitle)
                val title = (decodedTitle[0] as String).intern()
                val decodedValue = arrayOfNulls<Any>(1)
                decodeTable(null, "", null, 127 - Color.blue(0), decodedValue)
                listOf(AnalyticEvent(title, (decodedValue[0] as String).intern(), baseText, true))
            }
            is HintItem -> {
                val decoded = arrayOfNulls<Any>(1)
                decodeTable(null, "", null, TextUtils.getCapsMode("", 0, 0) + 127, decoded)
                // HintItem carries no data, so its value is the decoded text itself, with no
                // formatting step.
                listOf(AnalyticEvent(valueTitle, (decoded[0] as String).intern(), baseText, true))
            }
            is DefaultItem -> {
                val key = (ViewConfiguration.getJumpTapTimeout() shr 16).toChar()
                val uptime = SystemClock.uptimeMillis()
                // uptimeMillis counts up from boot, so once it is positive the sign term is 1 and
                // the offset is 50.
                val offset = (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1) + 49
                val decoded = arrayOfNulls<Any>(1)
                decodeChars(key, offset, (Process.myTid() shr 22) + 45, decoded)
                listOf(AnalyticEvent(valueTitle, (decoded[0] as String).intern(), baseText, true))
            }
            is TextItem -> {
                val decoded = arrayOfNulls<Any>(1)
                decodeTable(null, "", null, (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 127, decoded)
                val title = (decoded[0] as String).intern()
                // Only the title is decoded here; the item's text goes into the event unchanged as
                // its value.
                listOf(AnalyticEvent(title, text, baseText, true))
            }
            is EmptyItem -> {
                val decodedTitle = arrayOfNulls<Any>(1)
                decodeTable(null, "", null, 126 - KeyEvent.getModifierMetaStateMask().toByte(), decodedTitle)
                val title = (decodedTitle[0] as String).intern()
                // AudioTrack.getMinVolume() returns 0.0f, so the sign term below is 0 and the
                // offset is 127.
                val minVolume = AudioTrack.getMinVolume()
                val decodedValue = arrayOfNulls<Any>(1)
                decodeTable(
                    null, "", null,
                    127 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                    decodedValue
                )
                listOf(AnalyticEvent(title, (decodedValue[0] as String).intern(), baseText, true))
            }
            is FlagItem -> {
                val decoded = arrayOfNulls<Any>(1)
                decodeTable(null, "", null, 127 - View.MeasureSpec.makeMeasureSpec(0, 0), decoded)
                // The Boolean flag is boxed and passed to String.format, so the decoded pattern
                // must accept a Boolean argument.
                val formatted = String.format((decoded[0] as String).intern(), flag)
                listOf(AnalyticEvent(valueTitle, formatted, baseText, true))
            }
            SimpleItem.ActionItem -> {
                // complexToFraction with a zero complex value and zero base gives 0.0f, making the
                // offset 127.
                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                val decoded = arrayOfNulls<Any>(1)
                decodeTable(
                    null, "", null,
                    127 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                    decoded
                )
                listOf(AnalyticEvent(simpleTitle, (decoded[0] as String).intern(), baseText, true))
            }
            FooterItem -> {
                val decodedTitle = arrayOfNulls<Any>(1)
                decodeTable(null, "", null, View.combineMeasuredStates(0, 0) + 127, decodedTitle)
                val title = (decodedTitle[0] as String).intern()
                // key and offset both derive from the same getScrollDefaultDelay value shifted
                // right by 16, so a change in that delay moves both together.
                val key = (20449 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar()
                val offset = 95 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                val decodedValue = arrayOfNulls<Any>(1)
                decodeChars(
                    key,
                    offset,
                    27 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                    decodedValue
                )
                listOf(AnalyticEvent(title, (decodedValue[0] as String).intern(), baseText, true))
            }
        }
    }

    companion object {

        /**
         * Holds the byte differences that decodeName subtracts to build each later byte of a
         * method name; it is read only for names longer than one byte.
         */
        private var nameTable: ByteArray? = byteArrayOf()
        private var nameSeed = 97
        /**
         * decoderTick and decoderTock are shared by both decoders; their parity picks loop
         * branches, and since decodeTable rewrites decoderTock, the branch decodeChars takes
         * depends on earlier decodeTable calls.
         */
        private var decoderTick = 0
        private var decoderTock = 1
        /**
         * Written by getAlerts on each call and held across instances because they live in the
         * companion.
         */
        private var eventsTick = 0
        private var eventsTock = 1
        /**
         * Source text for decodeChars; every index it computes from offset and position must fall
         * inside this array or an ArrayIndexOutOfBoundsException escapes through the catch.
         */
        private var cipherChars: CharArray = charArrayOf()
        /**
         * Passed unchanged as the third Long argument to the per-char mixing helper in
         * decodeChars.
         */
        private var cipherKey = 7706292186011252908L
        /**
         * Lookup table for decodeTable; when non-null it is remapped char by char on each call
         * before any lookup.
         */
        private var tableChars: CharArray? = charArrayOf()
        /**
         * Converted once per decodeTable call into the shift subtracted from every looked-up char
         * code.
         */
        private var tableOffset = 1445548096
        /**
         * Together with tableFromBytes this selects which of the three input paths decodeTable
         * reads.
         */
        private var tableReversed = true
        private var tableFromBytes = true

        // Decodes a string of the given length from cipherChars through reflectively resolved helpers.
        private fun decodeChars(key: Char, offset: Int, length: Int, out: Array<Any?>) {
            // Reflective calls wrap helper exceptions in InvocationTargetException; the catch
            // rethrows the cause so callers see the helper's own exception.
            try {
                val holder = IndexHolder()
                // values holds one Long per output char; a negative length makes LongArray throw
                // before any decoding starts.
                val values = LongArray(length)
                holder.index = 0
                val start = decoderTock + 63
                decoderTick = start % 128
                // Nothing in this loop increments holder.index directly; it ends only because the
                // reflective advance call at the end of each branch moves the index forward.
                while (holder.index < length) {
                    val step = decoderTock + 27
                    decoderTick = step % 128
                    // decoderTock is not written inside decodeChars, so every iteration of one
                    // call takes the same branch; with decoderTock at its initial 1, step is 28
                    // and the else branch reading cipherChars[offset + index] runs, while an odd
                    // step reads cipherChars[index * offset].
                    if (step % 2 != 0) {
                        val slot = holder.index
                        val source = cipherChars[holder.index * offset]
                        // Each helper Method is resolved once and stored under a fixed key; both
                        // branches use the same three keys, so whichever branch runs first fills
                        // the cache for the other.
                        var toLong = ReflectionCache.cache[982565968]
                        if (toLong == null) {
                            val owner = ReflectionCache.resolveClass(
                                View.getDefaultSize(0, 0) + 695,
                                33 - Color.alpha(0),
                                (8571 - Drawable.resolveOpacity(0, 0)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0xe, 0, name)
                            // getMethod finds only public methods, and invoke with a null receiver
                            // below needs the helper to be static, otherwise it throws
                            // NullPointerException.
                            toLong = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache[982565968] = toLong
                        }
                        // source.code widens the char to its Int code point before the helper maps
                        // it to a Long.
                        val mapped = (toLong as Method).invoke(null, source.code) as Long
                        val position = holder.index.toLong()
                        val mask = cipherKey
                        var mix = ReflectionCache.cache[-1144030592]
                        if (mix == null) {
                            val owner = ReflectionCache.resolveClass(
                                TextUtils.getCapsMode("", 0, 0) + 414,
                                35 - Color.alpha(0),
                                (32577 - TextUtils.lastIndexOf("", '0')).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0xd, 0, name)
                            mix = owner.getMethod(
                                name[0] as String,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache[-1144030592] = mix
                        }
                        // The stored value is computed from four inputs: the mapped source char,
                        // the output position, cipherKey and the key char's code.
                        values[slot] = (mix as Method).invoke(null, mapped, position, mask, key.code) as Long
                        var advance = ReflectionCache.cache[997724515]
                        if (advance == null) {
                            val owner = ReflectionCache.resolveClass(
                                (KeyEvent.getMaxKeyCode() shr 16) + 1143,
                                TextUtils.getTrimmedLength("") + 35,
                                (24942 - KeyEvent.getDeadChar(0, 0)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 8, 0, name)
                            advance = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache[997724515] = advance
                        }
                        (advance as Method).invoke(null, holder, holder)
                    } else {
                        val slot = holder.index
                        // Worked index: with offset 5 and length 3 this branch reads
                        // cipherChars[5], [6] and [7].
                        val source = cipherChars[offset + holder.index]
                        var toLong = ReflectionCache.cache[982565968]
                        if (toLong == null) {
                            val first = Color.argb(0, 0, 0, 0) + 695
                            val maxVolume = AudioTrack.getMaxVolume()
                            val owner = ReflectionCache.resolveClass(
                                first,
                                (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 32,
                                (Color.blue(0) + 8571).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0xe, 0, name)
                            toLong = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache[982565968] = toLong
                        }
                        val mapped = (toLong as Method).invoke(null, source.code) as Long
                        val position = holder.index.toLong()
                        val mask = cipherKey
                        var mix = ReflectionCache.cache[-1144030592]
                        if (mix == null) {
                            val owner = ReflectionCache.resolveClass(
                                ExpandableListView.getPackedPositionChild(0L) + 415,
                                35 - TextUtils.indexOf("", ""),
                                (32578 - View.getDefaultSize(0, 0)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0xd, 0, name)
                            mix = owner.getMethod(
                                name[0] as String,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache[-1144030592] = mix
                        }
                        values[slot] = (mix as Method).invoke(null, mapped, position, mask, key.code) as Long
                        var advance = ReflectionCache.cache[997724515]
                        if (advance == null) {
                            val friction = ViewConfiguration.getScrollFriction()
                            val owner = ReflectionCache.resolveClass(
                                1144 - (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1),
                                Color.blue(0) + 35,
                                (Process.getGidForName("") + 24943).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 8, 0, name)
                            advance = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache[997724515] = advance
                        }
                        (advance as Method).invoke(null, holder, holder)
                    }
                }
                // A second pass narrows each Long through toInt().toChar(), keeping only its low
                // 16 bits; any higher bits from the mixing helper are discarded.
                val chars = CharArray(length)
                holder.index = 0
                while (holder.index < length) {
                    val step = decoderTock + 123
                    decoderTick = step % 128
                    chars[holder.index] = values[holder.index].toInt().toChar()
                    // The same cached advance helper used in the first pass moves holder.index
                    // here, so a failed lookup stops both loops.
                    var advance = ReflectionCache.cache[997724515]
                    if (advance == null) {
                        val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val owner = ReflectionCache.resolveClass(
                            1144 - (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1),
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 35,
                            (24942 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 8, 0, name)
                        advance = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache[997724515] = advance
                    }
                    (advance as Method).invoke(null, holder, holder)
                }
                // String(chars) copies the array, so the result in out[0] does not share storage
                // with chars.
                out[0] = String(chars)
            } catch (failure: Throwable) {
                throw failure.cause ?: failure
            }
        }

        // Decodes a string by looking up tableChars with the given indices, chars or bytes.
        private fun decodeTable(indices: IntArray?, text: String?, reversedText: String?, offset: Int, out: Array<Any?>) {
            // Which input is read depends on tableFromBytes and tableReversed, not on which
            // argument is non-null, so callers must supply the argument matching those flags or
            // the !! below throws.
            try {
                var chars: CharArray? = null
                if (reversedText != null) {
                    val step = decoderTock + 79
                    decoderTick = step % 128
                    chars = reversedText.toCharArray()
                }
                @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
                if (text == "") { out[0] = ""; return }
                // A null text leaves bytes null, which is only acceptable on the paths that read
                // reversedText or indices.
                val bytes = if (text != null) (text as java.lang.String).getBytes("") else null
                val range = IndexRange()
                var table = tableChars
                // The remapped chars go into a fresh local array and tableChars is never
                // reassigned, so the mapping is recomputed on every call.
                if (table != null) {
                    val step = decoderTick + 27
                    decoderTock = step % 128
                    val length = table.size
                    val mapped = CharArray(length)
                    for (position in 0 until length) {
                        val source = table[position]
                        var toChar = ReflectionCache.cache[844744935]
                        if (toChar == null) {
                            val owner = ReflectionCache.resolveClass(
                                Color.green(0) + 1570,
                                36 - Gravity.getAbsoluteGravity(0, 0),
                                (2973 - (ViewConfiguration.getTouchSlop() shr 8)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, name)
                            toChar = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache[844744935] = toChar
                        }
                        mapped[position] = (toChar as Method).invoke(null, source.code) as Char
                    }
                    table = mapped
                }
                val key = tableOffset
                var toShift = ReflectionCache.cache[843897544]
                if (toShift == null) {
                    val now = SystemClock.currentThreadTimeMillis()
                    val owner = ReflectionCache.resolveClass(
                        1642 - (if (now < -1L) -1 else if (now == -1L) 0 else 1),
                        AndroidCharacter.getMirror('0').code - 13,
                        (500 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0x36, 0, name)
                    toShift = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.cache[843897544] = toShift
                }
                // shift is computed once per call from tableOffset and applied to every char of
                // the result.
                val shift = (toShift as Method).invoke(null, key) as Int
                if (!tableFromBytes) {
                    // Reversed path: output char i comes from reversedText at limit - 1 - i, so
                    // with limit 3 outputs 0, 1, 2 read input chars 2, 1, 0; each input code minus
                    // offset must be a valid table index.
                    if (tableReversed) {
                        range.limit = chars!!.size
                        val result = CharArray(range.limit)
                        range.index = 0
                        while (range.index < range.limit) {
                            result[range.index] =
                                (table!![chars[range.limit - 1 - range.index].code - offset].code - shift).toChar()
                            var advance = ReflectionCache.cache[-1148378032]
                            if (advance == null) {
                                val first = KeyEvent.keyCodeFromString("") + 69
                                val second = ((Process.getThreadPriority(0) + 20) shr 6) + 34
                                val nanos = SystemClock.elapsedRealtimeNanos()
                                advance = (ReflectionCache.resolveClass(
                                    first,
                                    second,
                                    (52708 - (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1)).toChar()
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                ReflectionCache.cache[-1148378032] = advance
                            }
                            (advance as Method).invoke(null, range, range)
                        }
                        out[0] = String(result)
                        return
                    }
                    range.limit = indices!!.size
                    val result = CharArray(range.limit)
                    range.index = 0
                    val step = decoderTick + 77
                    decoderTock = step % 128
                    // decoderTick is not written inside this loop, so turn has the same parity on
                    // every iteration and one branch handles the whole string.
                    while (range.index < range.limit) {
                        val turn = decoderTick + 37
                        decoderTock = turn % 128
                        val next: Int
                        if (turn % 2 == 0) {
                            result[range.index] = (table!![indices[0] ushr offset].code shr shift).toChar()
                            next = range.index - 1
                        } else {
                            // Output i is table[indices[limit - 1 - i] - offset] minus shift, so
                            // the indices are consumed back to front like the reversed path.
                            result[range.index] =
                                (table!![indices[range.limit - 1 - range.index] - offset].code - shift).toChar()
                            next = range.index + 1
                        }
                        range.index = next
                    }
                    out[0] = String(result)
                    return
                }
                val step = decoderTock + 29
                decoderTick = step % 128
                // Byte path: requires a non-null text, since bytes was left null otherwise.
                range.limit = bytes!!.size
                val result = CharArray(range.limit)
                range.index = 0
                // decoderTock is not written inside this loop, so the parity of turn, and hence
                // the branch, stays fixed for the whole string.
                while (range.index < range.limit) {
                    val turn = decoderTock + 123
                    decoderTick = turn % 128
                    if (turn % 2 != 0) {
                        result[range.index] = (table!![bytes[range.limit - range.index] - offset].code / shift).toChar()
                        var advance = ReflectionCache.cache[-1148378032]
                        if (advance == null) {
                            val friction = ViewConfiguration.getScrollFriction()
                            advance = (ReflectionCache.resolveClass(
                                70 - (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1),
                                View.getDefaultSize(0, 0) + 34,
                                ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 52707).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.cache[-1148378032] = advance
                        }
                        (advance as Method).invoke(null, range, range)
                    } else {
                        // Output i reads byte limit - 1 - i, so bytes are consumed back to front;
                        // bytes are signed, so any byte above 127 enters the index sum as a
                        // negative value before offset is added.
                        result[range.index] =
                            (table!![bytes[range.limit - 1 - range.index] + offset].code - shift).toChar()
                        var advance = ReflectionCache.cache[-1148378032]
                        if (advance == null) {
                            advance = (ReflectionCache.resolveClass(
                                ExpandableListView.getPackedPositionGroup(0L) + 69,
                                (ViewConfiguration.getTapTimeout() shr 16) + 34,
                                ((ViewConfiguration.getPressedStateDuration() shr 16) + 52707).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.cache[-1148378032] = advance
                        }
                        (advance as Method).invoke(null, range, range)
                    }
                }
                out[0] = String(result)
            } catch (failure: Throwable) {
                // Unwraps the reflective wrapper exception the same way decodeChars does, keeping
                // the helper's original exception type for callers.
                throw failure.cause ?: failure
            }
        }

        // Builds a reflective method name from nameTable.
        private fun decodeName(first: Byte, second: Byte, third: Int, out: Array<Any?>) {
            // length is 1 - 4 * third, so third must be 0 or negative; with third 0 exactly one
            // byte is produced.
            val length = 1 - third * 4
            // position is advanced before each table read, so the first table byte used is
            // nameTable[4 - 3 * first].
            var position = 3 - first * 3
            val table = nameTable
            // The first output byte is 121 - second; each later byte is the previous one minus the
            // next nameTable byte, so the table stores successive differences.
            var value = 121 - second
            val bytes = ByteArray(length)
            var count = 0
            // A null table lowers the starting value by length; it is dereferenced only after the
            // first byte, so a one-byte name never touches it.
            if (table == null) {
                value += -length
            }
            while (true) {
                position++
                bytes[count] = value.toByte()
                // The loop stops as soon as length bytes are stored, which for length 1 happens
                // before any table read.
                if (++count == length) {
                    // Each byte becomes one char with a zero high byte.
                    out[0] = String(CharArray(length) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                value += -table!![position]
            }
        }
    }

    /**
     * Every SimpleItem object maps to an event titled simpleTitle with a value decoded for that
     * object alone; none carries per-instance data.
     */
    sealed class SimpleItem : AlertState() {

        object TitleItem : SimpleItem()
        object DividerItem : SimpleItem()
        object ActionItem : SimpleItem()
        object PlaceholderItem : SimpleItem()
        object SpacerItem : SimpleItem()
    }

    /**
     * Decodes both its own title and its value with decodeTable, using neither shared title.
     */
    object EmptyItem : AlertState()

    object HintItem : AlertState()

    /**
     * flag is the only argument given to the decoded format pattern.
     */
    data class FlagItem(
        val flag: Boolean
    ) : AlertState()

    /**
     * text becomes the event value verbatim; only the title is decoded for this subtype.
     */
    data class TextItem(
        val text: String
    ) : AlertState()

    /**
     * All ValueItem subtypes use valueTitle; the data classes format their single field into a
     * decoded pattern, while EmptyValueItem uses baseText as both value and third field.
     */
    sealed class ValueItem : AlertState() {

        data class LabelItem(val text: String) : ValueItem()
        object EmptyValueItem : ValueItem()
        data class CountItem(val text: String) : ValueItem()
        data class NoteItem(val text: String) : ValueItem()
        data class FormattedItem(val value: String) : ValueItem()
    }

    /**
     * Decodes its title with decodeTable and its value with decodeChars, so it depends on both
     * decoders' state.
     */
    object FooterItem : AlertState()

    object ToggleItem : AlertState()

    /**
     * Uses valueTitle, with a value produced by decodeChars from a key derived from
     * getJumpTapTimeout.
     */
    object DefaultItem : AlertState()
}
