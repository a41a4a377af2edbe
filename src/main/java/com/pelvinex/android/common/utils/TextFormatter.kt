/*
 * Formats and masks phone-number strings. It strips a leading prefix, caps the text at fourteen
 * characters, splits it into up to three separated groups, masks everything before the last four
 * characters, collapses text around a separator and clamps a cursor position to the formatted
 * length. None of the patterns, prefixes, separators or masks is written as plain text.
 * decodeChars or decodeFromTable rebuild each one on demand through helper methods that are looked
 * up by reflection once and kept in ReflectionCache.methods. runTransform is the shared branch
 * point: truncate, removeMatches and replaceBeforeLastFour all reach regex removal or
 * processSuffix through it. Many methods also advance the shared modulo-128 counters.
 */
package com.pelvinex.android.common.utils

import android.graphics.Color
import android.media.AudioTrack
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.util.DecodeState2
import java.lang.reflect.Method

/**
 * A singleton, so the tables and counters below are shared by every caller and every thread, and
 * nothing here synchronizes access to them.
 */
object TextFormatter {

    /**
     * Set only by initTables. decodeChars uses it in two ways: XORed with a fixed constant to seed
     * CharPermuter.permute, and passed unchanged to its first reflected helper.
     */
    private var xorKey: Long = 0L
    /**
     * Source text for decodeFromTable. Each call maps a fresh copy of the whole table through a
     * helper before slicing it, so this field itself is never altered after initTables.
     */
    private var charTable: CharArray? = null

    /**
     * Per-step deltas that decodeBytes adds when it builds a method name longer than one
     * character.
     */
    private var byteTable: ByteArray? = null
    private var tableOffset: Int = 0

    // Flow counters used by the string decoders
    private var decodeCounter = 0
    /**
     * decodeState and decodeCounter are advanced only by the two string decoders, each time taking
     * a sum modulo 128, so they stay within 0..127.
     */
    private var decodeState = 1

    // Flow counters used by the public formatting methods
    private var stepCounter = 0
    /**
     * Advanced by the public methods in the same modulo-128 way, which keeps them within 0..127.
     */
    private var stepState = 1

    /**
     * Both table initializers run before any decoder can be called, because every formatting
     * method depends on charTable, byteTable and xorKey being set.
     */
    init {
        initByteTable()

        decodeCounter = 0
        decodeState = 1
        stepCounter = 0
        stepState = 1
        initTables()

        android.os.Process.getElapsedCpuTime()
        ViewConfiguration.getZoomControlsTimeout()
        KeyEvent.keyCodeFromString("")

        val step = stepState + 97
        stepCounter = step % 128
        if (step % 2 != 0) {
            null!!.hashCode()
            throw NullPointerException()
        }
    }

    @JvmStatic
    fun runTransform(args: Array<Any?>, selector: Int, offset: Int, seed: Int): Any? {
        val notOffset = offset.inv()
        val notSeed = seed.inv()
        val result: Any?
        // Mixed boolean-arithmetic form of (selector + offset) != 1
        if (selector * 980 + offset * -978 + (notOffset or notSeed).inv() * 979 + (selector or seed) * -979 +
            ((selector or notSeed).inv() or (notOffset or seed).inv()) * 979 != 1
        ) {
            // This branch expects a non-null String in args[0]. It deletes every match of the
            // decoded pattern rather than replacing it.
            val value = args[0] as String
            val patternOut = arrayOfNulls<Any>(1)
            decodeChars("", ViewConfiguration.getTapTimeout() shr 16, patternOut)
            val pattern = (patternOut[0] as String).intern()
            result = Regex(pattern).replace(value, "")
            val step = stepState + 123
            stepCounter = step % 128
        } else {
            result = processSuffix(args)
        }
        return result
    }

    @JvmStatic
    fun sanitize(phone: String): String {
        val stripped = stripPrefix(phone)
        var builder = StringBuilder("")
        try {
            val prefixOut = arrayOfNulls<Any>(1)
            decodeFromTable("", intArrayOf(), false, prefixOut)
            builder.append((prefixOut[0] as String).intern())
            builder.append(truncate(stripped))
        } catch (e: Exception) {
            val tagOut = arrayOfNulls<Any>(1)
            decodeChars("", AndroidCharacter.getMirror('0').code - 48, tagOut)
            ConsoleLogger.logWarning((tagOut[0] as String).intern(), e.message)
            // Replacing the builder discards anything appended before the failure, so a partly
            // formatted value is never returned.
            builder = StringBuilder("")
        }
        val result = builder.toString()
        val step = stepState + 63
        stepCounter = step % 128
        return result
    }

    @JvmStatic
    fun stripAndReplace(phone: String): String {
        val clean = stripPrefix(phone)
        val patternOut = arrayOfNulls<Any>(1)
        decodeFromTable("", intArrayOf(), false, patternOut)
        val regex = Regex((patternOut[0] as String).intern())
        val replacementOut = arrayOfNulls<Any>(1)
        decodeChars("", ViewConfiguration.getJumpTapTimeout() shr 16, replacementOut)
        val result = clean.replace(regex, (replacementOut[0] as String).intern())
        val step = stepState + 63
        stepCounter = step % 128
        return result
    }

    @JvmStatic
    fun stripPrefix(phone: String): String {
        val step = stepCounter + 117
        stepState = step % 128
        if (step % 2 == 0) {
            val prefixOut = arrayOfNulls<Any>(1)
            decodeFromTable("", intArrayOf(), false, prefixOut)
            if (phone.startsWith((prefixOut[0] as String).intern())) {
                val removeOut = arrayOfNulls<Any>(1)
                decodeFromTable("", intArrayOf(), true, removeOut)
                // String.replace removes every occurrence of the decoded text, not only the
                // leading one, so a match later in the number is also dropped.
                return phone.replace((removeOut[0] as String).intern(), "")
            }
        } else {
            val prefixOut = arrayOfNulls<Any>(1)
            decodeFromTable("", intArrayOf(), true, prefixOut)
            if (phone.startsWith((prefixOut[0] as String).intern())) {
                val removeOut = arrayOfNulls<Any>(1)
                decodeFromTable("", intArrayOf(), true, removeOut)
                return phone.replace((removeOut[0] as String).intern(), "")
            }
        }
        val next = stepState + 73
        stepCounter = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return phone
    }

    @JvmStatic
    fun stripPattern(phone: String): String {
        val patternOut = arrayOfNulls<Any>(1)
        val replacementOut = arrayOfNulls<Any>(1)
        val result = sanitize(phone).replace(
            Regex(decodeFromTable("", intArrayOf(), false, patternOut).let { (patternOut[0] as String).intern() }),
            decodeFromTable("", intArrayOf(), true, replacementOut).let { (replacementOut[0] as String).intern() }
        )
        val step = stepCounter + 7
        stepState = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    @JvmStatic
    fun truncate(phone: String): String {
        if (phone.isEmpty()) {
            val step = stepCounter + 49
            var state = step % 128
            stepState = state
            state += 59
            stepCounter = state % 128
            return ""
        }
        var trimmed = phone
        // The 14-character cap applies before removal, so the grouped text can end up shorter than
        // 14 characters, plus separators.
        if (trimmed.length > 14) {
            trimmed = trimmed.substring(0, 14)
            val step = stepCounter + 17
            stepState = step % 128
        }
        // The selector and offset sum to 0, so this takes the same regex-removal path as
        // removeMatches.
        val stripped: String = runTransform(arrayOf<Any?>(trimmed), 194383766, -194383766, (System.currentTimeMillis()).toInt()) as String

        val builder = StringBuilder("")
        val len = stripped.length

        // The three ranges together cover every possible length with exactly one branch. Worked
        // case: a 10-character result becomes first separator + chars 0..2 + second separator +
        // chars 3..5 + third separator + chars 6..9.
        when {
            len <= 3 -> builder.append(stripped)
            // Lengths 4 to 6 get two groups: the first three characters, then the rest.
            len in 4..6 -> {
                val firstOut = arrayOfNulls<Any>(1)
                decodeFromTable("", intArrayOf(), false, firstOut)
                builder.append((firstOut[0] as String).intern())
                builder.append(stripped.substring(0, 3))
                val secondOut = arrayOfNulls<Any>(1)
                decodeFromTable("", intArrayOf(), true, secondOut)
                builder.append((secondOut[0] as String).intern())
                builder.append(stripped.substring(3, len))
            }
            len > 6 -> {
                val firstOut = arrayOfNulls<Any>(1)
                decodeFromTable("", intArrayOf(), false, firstOut)
                builder.append((firstOut[0] as String).intern())
                builder.append(stripped.substring(0, 3))
                val secondOut = arrayOfNulls<Any>(1)
                decodeFromTable("", intArrayOf(), true, secondOut)
                builder.append((secondOut[0] as String).intern())
                builder.append(stripped.substring(3, 6))
                val thirdOut = arrayOfNulls<Any>(1)
                decodeFromTable("", intArrayOf(), false, thirdOut)
                builder.append((thirdOut[0] as String).intern())
                builder.append(stripped.substring(6, len))
            }
        }
        return builder.toString()
    }

    // Rewrites everything but the last four characters
    private fun processSuffix(args: Array<Any?>): Any? {
        // The cast accepts a null element, and both null input and input shorter than four
        // characters lead to a null return.
        val phone = args[0] as String?
        if (phone != null && phone.length >= 4) {
            // Worked case: "5551234567" splits into prefix "555123" and suffix "4567". Only the
            // prefix is passed through the regex, so the last four characters always survive
            // unchanged.
            val prefix = phone.substring(0, phone.length - 4)
            val suffix = phone.substring(phone.length - 4)
            val patternOut = arrayOfNulls<Any>(1)
            decodeChars("", Gravity.getAbsoluteGravity(0, 0), patternOut)
            val regex = Regex((patternOut[0] as String).intern())
            val replacementOut = arrayOfNulls<Any>(1)
            decodeFromTable("", intArrayOf(), false, replacementOut)
            val result = prefix.replace(regex, (replacementOut[0] as String).intern()) + suffix
            val step = stepCounter + 13
            stepState = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            return result
        }
        val step = stepCounter + 11
        stepState = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return null
    }

    @JvmStatic
    fun prefixTenDigits(phone: String): String {
        val step = stepState + 31
        stepCounter = step % 128
        var result = phone
        if (result.length == 10) {
            val check = stepCounter + 17
            stepState = check % 128
            result = "" + result
            val next = stepState + 93
            stepCounter = next % 128
        }
        return result
    }

    @JvmStatic
    fun clampLength(position: Int, phone: String): Int {
        var start = position
        val step = stepState + 61
        stepCounter = step % 128
        val length = phone.length

        // For very short text the cursor is always placed at the end, whatever position was passed
        // in.
        if (length <= 3) {
            start = length
        } else if (length in 7..9) {
            val check = stepState + 71
            var state = check % 128
            stepCounter = state
            // For length 7..9, position 4 jumps forward by three only when exactly three
            // characters remain after it, so length 7 with position 4 gives 7. Other positions in
            // this range are left for the final clamp.
            if (start == 4) {
                state += 63
                stepState = state % 128
                if (length - start == 3) {
                    start += 3
                }
            }
        } else if (11 <= length) {
            if (length < 15) {
                // For length 11..14 only position 10 can move. On the odd-parity path, length 11
                // moves it to 11.
                if (start == 10) {
                    val check = stepCounter + 17
                    stepState = check % 128
                    if (if (check % 2 == 0) (length shl start) == 1 else length - start == 1) {
                        start++
                    }
                }
            } else {
                val check = stepState + 29
                stepCounter = check % 128
            }
        }

        // The final clamp guarantees a result within 0..length for every input.
        if (start > length) {
            start = length
        } else if (start <= 0) {
            val check = stepCounter + 109
            val state = check % 128
            stepState = state
            val next = state + 39
            stepCounter = next % 128
            start = 0
        }
        return start
    }

    private fun initTables() {
        // The two initializers together set every value that the decoders read.
        charTable = CharArray(0)
        xorKey = -7113626139494730660L
    }

    private fun initByteTable() {
        byteTable = ByteArray(0)
        tableOffset = 150
    }

    @JvmStatic
    fun collapseAfterFirst(value: String?): String {
        val step = stepCounter + 3
        var state = step % 128
        stepState = state
        if (value == null) {
            state += 45
            stepCounter = state % 128
            if (state % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            return ""
        }

        val separatorOut = arrayOfNulls<Any>(1)
        decodeFromTable("", intArrayOf(), false, separatorOut)
        // Everything after the separator is kept by the substring calls below. Before it, only the
        // first character and, when the separator is not at index 1, the single character directly
        // before the separator survive, with a decoded mask placed after the first character.
        val index = value.indexOf((separatorOut[0] as String).intern())

        return when {
            index == -1 -> ""
            // Worked case: with the separator at index 1, the result is value[0] + mask + value
            // from index 1. Here value[0] is also the character before the separator, so it is not
            // repeated.
            index == 1 -> {
                val first = value[0]
                val scrollFriction = ViewConfiguration.getScrollFriction()
                val maskOut = arrayOfNulls<Any>(1)
                decodeChars("", (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) - 1, maskOut)
                val prefix = "$first${(maskOut[0] as String).intern()}"
                "$prefix${value.substring(index)}"
            }
            else -> {
                val first = value[0]
                val maskOut = arrayOfNulls<Any>(1)
                decodeChars("", TextUtils.lastIndexOf("", '0', 0) + 1, maskOut)
                val prefix = "$first${(maskOut[0] as String).intern()}"
                // Worked case: with the separator at index 5, the result is value[0] + mask +
                // value[4] + value from index 5. Characters 1 to 3 are dropped.
                val beforeSeparator = value[index - 1]
                "$prefix$beforeSeparator${value.substring(index)}"
            }
        }
    }

    @JvmStatic
    fun replaceBeforeLastFour(value: String?): String? {
        // The selector and offset sum to 1, so this always goes to processSuffix and can return
        // null.
        return runTransform(arrayOf<Any?>(value), -1825869485, 1825869486, (System.currentTimeMillis()).toInt()) as String?
    }

    @JvmStatic
    fun removeMatches(value: String): String {
        // The selector and offset sum to 0, so this always takes the regex-removal branch. The
        // non-null cast requires a non-null input.
        return runTransform(arrayOf<Any?>(value), 194383766, -194383766, (System.currentTimeMillis()).toInt()) as String
    }

    // Builds a method name from the byte table, one byte per character
    private fun decodeBytes(start: Int, count: Byte, position: Int, out: Array<Any?>) {
        var value = 116 - start
        var tableIndex = position * 4 + 4
        val scaled = count * 4
        val table = byteTable
        val buffer = ByteArray(1 - scaled)
        val last = 0 - scaled
        var index: Int
        if (table == null) {
            index = 0
            value = last + value
            tableIndex++
        } else {
            index = 0
        }
        while (true) {
            buffer[index] = value.toByte()
            if (index == last) {
                out[0] = String(buffer, Charsets.ISO_8859_1)
                return
            }
            index++
            value += table!![tableIndex]
            tableIndex++
        }
    }

    // Decodes an obfuscated literal through helper methods resolved by reflection
    private fun decodeChars(source: String, seed: Int, out: Array<Any?>) {
        // Each character after the four-character header is rebuilt by the first helper. The
        // second helper then advances the permuter, and the header is dropped from the output.
        if (source == "") { out[0] = ""; return }
        val step = decodeCounter + 75
        decodeState = step % 128
        if (step % 2 == 0) {
            null!!.hashCode()
            throw NullPointerException()
        }
        val sourceChars = source.toCharArray()
        val permuter = CharPermuter()
        // permute receives the derived key and the seed, so different seeds produce different
        // character orders from the same source.
        val chars = CharPermuter.permute(xorKey xor 0x5cfb41d05d94ffa8L, sourceChars, seed)
        permuter.offset = 4
        val next = decodeCounter + 95
        decodeState = next % 128

        // Nothing else in this loop changes permuter.offset, so the loop ends only because the
        // second helper advances it.
        while (permuter.offset < chars.size) {
            permuter.outputIndex = permuter.offset - 4
            val target = permuter.offset
            // Each character is XORed with one of the four header characters, chosen by offset %
            // 4. Worked case: offset 6 uses header character 2.
            val mixed = (chars[permuter.offset].code xor chars[permuter.offset % 4].code).toLong()
            val position = permuter.outputIndex.toLong()
            val key = xorKey
            val charValue = try {
                // The Method is resolved once under a fixed key and reused from
                // ReflectionCache.methods on every later call, which avoids repeating the class
                // load and name lookup.
                var method = ReflectionCache.methods.get(-1580678376)
                if (method == null) {
                    val minVolume = AudioTrack.getMinVolume()
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val helperClass = ReflectionCache.loadClass(
                        (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 796,
                        35 - Color.green(0),
                        (13331 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toChar()
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeBytes(0, 0, 0, nameOut)
                    method = helperClass.getMethod(
                        nameOut[0] as String,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType
                    )
                    ReflectionCache.methods.put(-1580678376, method)
                }
                (method as Method).invoke(null, mixed, position, key) as Char
            } catch (e: Throwable) {
                // Rethrowing the cause passes on the helper's own exception instead of the
                // reflection wrapper, so callers such as sanitize catch the real failure.
                throw e.cause ?: e
            }
            chars[target] = charValue
            try {
                var method = ReflectionCache.methods.get(-158238883)
                if (method == null) {
                    val helperClass = ReflectionCache.loadClass(
                        1784 - (ViewConfiguration.getTouchSlop() shr 8),
                        TextUtils.indexOf("", '0') + 37,
                        (-1 - TextUtils.indexOf("", '0', 0, 0)).toChar()
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeBytes(1, 0, 0, nameOut)
                    method = helperClass.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methods.put(-158238883, method)
                }
                (method as Method).invoke(null, permuter, permuter)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // The first four characters are header only and are left out of the result.
        out[0] = String(chars, 4, chars.size - 4)
    }

    // Decodes a slice of the char table, optionally masked, rotated, reversed and shifted
    private fun decodeFromTable(source: String, key: IntArray, reverse: Boolean, out: Array<Any?>) {
        var state = decodeState
        val step = state + 33
        decodeCounter = step % 128
        state += 67
        decodeCounter = state % 128
        if (source == "") { out[0] = ""; return }
        val bytes: ByteArray? = (source as java.lang.String).getBytes("")
        if (state % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }

        val decodeState2 = DecodeState2()
        val start = key[0]
        val length = key[1]
        val shift = key[2]
        val rotation = key[3]

        // The whole table is mapped through a helper on every call, even though only the slice is
        // used afterwards.
        var table = charTable
        if (table != null) {
            val size = table.size
            val mapped = CharArray(size)
            for (index in 0 until size) {
                val ch = table[index]
                val charValue = try {
                    var method = ReflectionCache.methods.get(-1806255874)
                    if (method == null) {
                        val helperClass = ReflectionCache.loadClass(
                            KeyEvent.normalizeMetaState(0) + 1820,
                            AndroidCharacter.getMirror('0').code - 13,
                            KeyEvent.keyCodeFromString("").toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeBytes(44, 0, 0, nameOut)
                        method = helperClass.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(-1806255874, method)
                    }
                    (method as Method).invoke(null, ch.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                mapped[index] = charValue
            }
            table = mapped
        }

        var chars = CharArray(length)
        System.arraycopy(table, start, chars, 0, length)

        // A byte value of 1 in the source selects one helper and any other value selects the
        // other. Both helpers receive the current character and the previously decoded one.
        if (bytes != null) {
            val result = CharArray(length)
            decodeState2.index = 0
            var previous = '\u0000'
            while (decodeState2.index < length) {
                if (bytes[decodeState2.index].toInt() == 1) {
                    val target = decodeState2.index
                    val current = chars[decodeState2.index]
                    val charValue = try {
                        var method = ReflectionCache.methods.get(189005489)
                        if (method == null) {
                            val helperClass = ReflectionCache.loadClass(
                                ExpandableListView.getPackedPositionChild(0L) + 1387,
                                (ViewConfiguration.getWindowTouchSlop() shr 8) + 42,
                                ((ViewConfiguration.getScrollDefaultDelay() shr 16) + 28911).toChar()
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeBytes(47, 0, 0, nameOut)
                            method = helperClass.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(189005489, method)
                        }
                        (method as Method).invoke(null, current.code, previous.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    result[target] = charValue
                } else {
                    val target = decodeState2.index
                    val current = chars[decodeState2.index]
                    val charValue = try {
                        var method = ReflectionCache.methods.get(1076509170)
                        if (method == null) {
                            val helperClass = ReflectionCache.loadClass(
                                TextUtils.getOffsetBefore("", 0) + 1386,
                                View.MeasureSpec.getMode(0) + 42,
                                (28911 - KeyEvent.normalizeMetaState(0)).toChar()
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeBytes(46, 0, 0, nameOut)
                            method = helperClass.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(1076509170, method)
                        }
                        (method as Method).invoke(null, current.code, previous.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    result[target] = charValue
                }
                // The chain is built from the decoded output, not the input, so the characters
                // must be decoded strictly from left to right.
                previous = result[decodeState2.index]
                // The loop body never increments decodeState2.index itself, so termination depends
                // on this helper advancing it.
                try {
                    var method = ReflectionCache.methods.get(1378882838)
                    if (method == null) {
                        val helperClass = ReflectionCache.loadClass(
                            (ViewConfiguration.getPressedStateDuration() shr 16) + 1317,
                            View.MeasureSpec.getMode(0) + 34,
                            View.MeasureSpec.getSize(0).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeBytes(43, 0, 0, nameOut)
                        method = helperClass.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(1378882838, method)
                    }
                    (method as Method).invoke(null, decodeState2, decodeState2)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            chars = result
        }

        // Rotates left by rotation places. Worked case: "abcde" with rotation 2 becomes "cdeab".
        // The rotation must not exceed length.
        if (rotation > 0) {
            val copy = CharArray(length)
            System.arraycopy(chars, 0, copy, 0, length)
            val split = length - rotation
            System.arraycopy(copy, 0, chars, split, rotation)
            System.arraycopy(copy, rotation, chars, 0, split)
        }

        // Reversal runs after rotation, so the two steps do not commute, and changing their order
        // changes the output.
        if (reverse) {
            val check = decodeState + 123
            decodeCounter = check % 128
            val reversed = CharArray(length)
            decodeState2.index = 0
            val next = decodeCounter + 117
            decodeState = next % 128
            while (decodeState2.index < length) {
                reversed[decodeState2.index] = chars[length - decodeState2.index - 1]
                decodeState2.index++
            }
            chars = reversed
        }

        // Each character is lowered by key[2] as the final step. Worked case: 'e' with shift 2
        // becomes 'c'.
        if (shift > 0) {
            decodeState2.index = 0
            val check = decodeState + 103
            decodeCounter = check % 128
            while (decodeState2.index < length) {
                chars[decodeState2.index] = chars[decodeState2.index] - key[2]
                decodeState2.index++
            }
        }

        out[0] = String(chars)
    }
}
