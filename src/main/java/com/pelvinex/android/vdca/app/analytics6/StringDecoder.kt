/*
 * Forwards each alert from an AlertSource to an EventSink as a ClientContext, merging extra
 * screen, flow and default entries into the alert's parameters before handing it on. Every map
 * key, several values and the date pattern and zone are produced at run time by private companion
 * routines. Each routine writes its result into slot 0 of a one-element array, and the caller
 * interns it. decodeInts runs pairs of ints through sixteen keyed rounds, while decodeString
 * unmasks a character table, chains each character to the one before, then rotates, reverses and
 * offsets the result. The companion's four counters are mutable statics that both instance and
 * static code read and write, with no locking.
 */
package com.pelvinex.android.vdca.app.analytics6

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.config.ClientContext
import com.pelvinex.android.vdca.app.config.EventSink
import com.pelvinex.android.vdca.app.info.AlertSource
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.util.DecodeState2
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Forwards analytics alerts to an [EventSink], adding a fixed set of default
 * parameters to every event.
 */
class StringDecoder(private var listener: EventSink? = null) : ValueSink<Any?> {

    /**
     * Pattern and time zone both come from decodeInts and decodeString at construction, and this
     * one SimpleDateFormat, which keeps mutable state, is shared by every read of defaults.
     */
    private val dateFormat = SimpleDateFormat(
            (arrayOfNulls<Any>(1).also { decodeInts(intArrayOf(), 20 - TextUtils.lastIndexOf("", '0'), it) }[0] as String).intern(),
            Locale.getDefault()).apply {
        // The zone is set once here, so every timestamp in defaults is formatted in this zone
        // rather than the device zone.
        timeZone = TimeZone.getTimeZone((arrayOfNulls<Any>(1).also { decodeString("", intArrayOf(), true, it) }[0] as String).intern())
    }

    /**
     * Key-value defaults added to every published event, made anew for each so that its time is the publish time.
     */
    private val defaults get() = mapOf(
            (arrayOfNulls<Any>(1).also { decodeInts(intArrayOf(), 14 - SystemClock.elapsedRealtime().compareTo(0L), it) }[0] as String).intern() to dateFormat.format(Date()),
            (arrayOfNulls<Any>(1).also { decodeString("", intArrayOf(), false, it) }[0] as String).intern() to SdkFacade.handler.sdkVersion,
            (arrayOfNulls<Any>(1).also { decodeInts(intArrayOf(), 11 - (ViewConfiguration.getWindowTouchSlop() shr 8), it) }[0] as String).intern() to SdkFacade.handler.appVersion,
            (arrayOfNulls<Any>(1).also { decodeString("", intArrayOf(), false, it) }[0] as String).intern() to
                    (arrayOfNulls<Any>(1).also { decodeInts(intArrayOf(), 9 - (ViewConfiguration.getEdgeSlop() shr 16), it) }[0] as String).intern(),
            (arrayOfNulls<Any>(1).also { decodeString("", intArrayOf(), true, it) }[0] as String).intern() to
                    (arrayOfNulls<Any>(1).also { decodeInts(intArrayOf(), TextUtils.getTrimmedLength("") + 9, it) }[0] as String).intern(),
            (arrayOfNulls<Any>(1).also { decodeString("", intArrayOf(), true, it) }[0] as String).intern() to
                    (arrayOfNulls<Any>(1).also { decodeInts(intArrayOf(), 12 - View.getDefaultSize(0, 0), it) }[0] as String).intern())

    /**
     * Dispatches a batch of notifications.
     */
    override fun accept(each: Any?) {
        // Every counter update is reduced mod 128, so the counters stay in 0..127; for example
        // counterF 1 gives counterG (1 + 13) % 128 = 14.
        counterG = (counterF + 13) % 128
        // The cast throws ClassCastException for any value that is not an AlertSource, including
        // null.
        publishBatch(each as AlertSource)
        val step = counterG + 65
        counterF = step % 128
        // After publishing, the parity of counterG + 65 decides the exit: an even sum ends in
        // ArithmeticException and an odd sum returns normally.
        if (step % 2 == 0) throw ArithmeticException("/ by zero")
    }

    /**
     * Publish a batch of notifications.
     *
     * @param source is the context for the current event.
     */
    fun publishBatch(source: AlertSource) {
        counterG = (counterF + 99) % 128
        // Each alert gets its own handle call; with a null listener the loop still walks every
        // alert but sends nothing.
        source.getAlerts().forEach {
            listener?.let { sink ->
                sink.handle(
                        ClientContext(
                                it.eventName,
                                sessionId = it.eventLabel,
                                extras = (it.parameters as MutableMap<String, Any>).apply {
                                    // extras is the alert's own parameters map, changed in place,
                                    // so the entries added here stay on the alert after the call.
                                    // The screen name is stored only when that key is absent, so a
                                    // value already in the parameters wins.
                                    if (null != it.screenName) {
                                        // The parity of this step decides whether decodeString
                                        // reverses its output, so the key written depends on
                                        // counterF at the moment of the call.
                                        val step = counterF + 75
                                        counterG = step % 128
                                        putIfAbsent((arrayOfNulls<Any>(1).also { out -> decodeString("", intArrayOf(), step % 2 != 0, out) }[0] as String).intern(), it.screenName)
                                    }

                                    // Comparing with true makes a null flag count as off.
                                    if (true == it.flowNameOverrideEnabled) {
                                        counterG = (counterF + 23) % 128
                                        // put overwrites, so this pair replaces any value already
                                        // stored under the same key.
                                        put((arrayOfNulls<Any>(1).also { out -> decodeString("", intArrayOf(), true, out) }[0] as String).intern(),
                                                (arrayOfNulls<Any>(1).also { out -> decodeString("", intArrayOf(), false, out) }[0] as String).intern())
                                        counterG = (counterF + 111) % 128
                                    }

                                    /* Default items override values set so far. */
                                    putAll(defaults)
                                }))
                // Runs once per alert that was sent, so the counters move on with the batch size.
                counterG = (counterF + 101) % 128
            }
        }
    }

    // Encoded string tables and the counters that steer the decoding branches.
    companion object {
        /**
         * Byte table read by decodeName; initEncoded sets it before any decode can run.
         */
        private var encodedBytes: ByteArray? = null

        private var encodedLength: Int = 0

        /**
         * Masked subkeys for decodeInts; each entry goes through unmaskKey before use, and the
         * array itself stays masked.
         */
        private var keyInts: IntArray? = null

        /**
         * Masked character table that decodeString unmasks and then slices by the offset and
         * length in its key.
         */
        private var keyChars: CharArray? = null

        /**
         * stateA and stateB are a second pair of mod-128 counters whose parity picks branches
         * inside the decoders.
         */
        private var stateA: Int = 0

        private var stateB: Int = 0

        /**
         * counterG and counterF are shared by accept, publishBatch and the static initializer.
         */
        private var counterG: Int = 0

        private var counterF: Int = 0

        /**
         * initEncoded runs first so that encodedBytes exists before any decodeName call, and the
         * counters are reset before initTables fills the key tables.
         */
        init {
            initEncoded()
            stateA = 0
            stateB = 1
            counterG = 0
            counterF = 1
            initTables()
            Process.getThreadPriority(0)
            // With counterG just set to 0, step is 25 and counterF becomes 25; 25 is odd, so the
            // initializer completes without throwing.
            val step = counterG + 25
            counterF = step % 128
            if (step % 2 == 0) throw NullPointerException()
        }

        @JvmStatic
        private fun decodeInts(keys: IntArray, outLength: Int, out: Array<Any?>) {
            // An empty keys array returns the empty string at once, before any cipher state or
            // reflective lookup is created.
            if (keys.isEmpty()) { out[0] = ""; return }

            val cipher = BlockCipher()
            val tempConstants = CharArray(4)
            // Each int holds two 16-bit chars, so n ints yield 2n chars, which outLength later
            // trims.
            val decoded = CharArray(keys.size * 2)

            /* Unmasks one stored subkey through a reflectively loaded routine. */
            fun unmaskKey(value: Int): Int = try {
                // The resolved Method is cached under a fixed int, so the class load and getMethod
                // run only on the first call; later calls go straight to invoke.
                val method = (ReflectionCache.methodCache.get(1145060368)
                        ?: (ReflectionCache.loadClass(
                                865 - Color.blue(0),
                                35 - KeyEvent.normalizeMetaState(0),
                                (43571 - AudioTrack.getMinVolume().let { if (it > 0.0F) 1 else if (it == 0.0F) 0 else -1 }).toChar()) as Class<*>)
                                .getMethod(
                                        arrayOfNulls<Any>(1).also { decodeName(0, 0, 0x20, it) }[0] as String,
                                        Int::class.javaPrimitiveType)
                                .also { ReflectionCache.methodCache.put(1145060368, it) }) as Method
                method.invoke(null, value) as Int
            } catch (error: Throwable) {
                // Rethrowing the cause surfaces the exception raised inside the invoked routine
                // instead of the reflective wrapper around it.
                throw error.cause ?: error
            }

            /* One Feistel round computed by a reflectively loaded routine. */
            fun mixRound(mixed: Int): Int = try {
                val method = (ReflectionCache.methodCache.get(-416496421)
                        ?: (ReflectionCache.loadClass(
                                TypedValue.complexToFloat(0).let { if (it > 0.0F) 1 else if (it == 0.0F) 0 else -1 } + 1535,
                                ((Process.getThreadPriority(0) + 20) shr 6) + 35,
                                TextUtils.getCapsMode("", 0, 0).toChar()) as Class<*>)
                                .getMethod(
                                        arrayOfNulls<Any>(1).also { decodeName(0, 0, 0x1f, it) }[0] as String,
                                        Any::class.java,
                                        Int::class.javaPrimitiveType,
                                        Any::class.java,
                                        Any::class.java)
                                .also { ReflectionCache.methodCache.put(-416496421, it) }) as Method
                // The same cipher object fills three argument slots around the mixed value, and
                // the routine's Int result becomes the new right half.
                method.invoke(null, cipher, mixed, cipher, cipher) as Int
            } catch (error: Throwable) {
                throw error.cause ?: error
            }

            /* Moves the cipher state on to the next block. */
            fun advanceBlock() {
                try {
                    val method = (ReflectionCache.methodCache.get(-1097717680)
                            ?: (ReflectionCache.loadClass(
                                    1924 - Process.getGidForName(""),
                                    36 - ExpandableListView.getPackedPositionGroup(0L),
                                    (13117 - SystemClock.elapsedRealtime().compareTo(0L)).toChar()) as Class<*>)
                                    .getMethod(
                                            arrayOfNulls<Any>(1).also { decodeName(0, 0, 0x1e, it) }[0] as String,
                                            Any::class.java,
                                            Any::class.java)
                                    .also { ReflectionCache.methodCache.put(-1097717680, it) }) as Method
                    // The loop below never changes cipher.index itself, so this call alone moves
                    // it to the next block.
                    method.invoke(null, cipher, cipher)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
            }

            // First pass copies keyInts through unmaskKey into a fresh array; only its size is
            // used afterwards.
            var temp1 = keyInts
            if (temp1 != null) {
                val length = temp1.size
                val unmasked = IntArray(length)
                var idx = 0
                while (idx < length) {
                    val step = stateB + 105
                    stateA = step % 128
                    if (step % 2 != 0) {
                        unmasked[idx] = unmaskKey(temp1[idx])
                        continue
                    }
                    unmasked[idx] = unmaskKey(temp1[idx])
                    idx++
                }
                temp1 = unmasked
            }

            // A null keyInts fails at this !!, since both passes skip null.
            val length = temp1!!.size
            val subkeys = IntArray(length)
            // Second pass unmasks keyInts again into the array that supplies the subkeys; when the
            // parity step is odd, index 0 is skipped and stays 0.
            var temp2 = keyInts
            if (temp2 != null) {
                val step = stateB + 101
                stateA = step % 128
                val unmasked = IntArray(temp2.size)
                var idx = if (step % 2 != 0) 1 else 0
                while (idx < temp2.size) {
                    unmasked[idx] = unmaskKey(temp2[idx])
                    idx++
                }
                stateB = (stateA + 45) % 128
                temp2 = unmasked
            }

            // Both arrays come from keyInts, so length matches and the copy fills subkeys exactly.
            System.arraycopy(temp2, 0, subkeys, 0, length)

            // Each block reads keys[index] and keys[index + 1] and writes decoded[2 * index]
            // through decoded[2 * index + 3], so keys must hold ints in pairs.
            cipher.index = 0
            while (cipher.index < keys.size) {
                // Splitting each int into high and low 16-bit chars and joining them again
                // rebuilds the same 32-bit value; for example 0x00410042 gives chars 0x0041 and
                // 0x0042, which recombine to 0x00410042.
                tempConstants[0] = (keys[cipher.index] shr 16).toChar()
                tempConstants[1] = (keys[cipher.index]).toChar()
                tempConstants[2] = (keys[cipher.index + 1] shr 16).toChar()
                tempConstants[3] = (keys[cipher.index + 1]).toChar()
                cipher.left = (tempConstants[0].code shl 16) + tempConstants[1].code
                cipher.right = (tempConstants[2].code shl 16) + tempConstants[3].code
                BlockCipher.cipherRound(subkeys)
                stateB = (stateA + 113) % 128
                var i = 0
                // Sixteen rounds: left is xored with subkeys[i] and passed through cipherValue and
                // mixRound, then the halves swap, so subkeys needs at least 18 entries, counting
                // the two used after the loop.
                while (i < 16) {
                    cipher.left = cipher.left xor subkeys[i]
                    val x = BlockCipher.cipherValue(cipher.left)
                    val temp3 = mixRound(x)
                    cipher.left = cipher.right
                    cipher.right = temp3
                    ++i
                }
                // Undoes the swap from the last round, then whitens both halves with subkeys[16]
                // and subkeys[17].
                val left = cipher.left
                cipher.left = cipher.right
                cipher.right = left
                cipher.right = cipher.right xor subkeys[16]
                cipher.left = cipher.left xor subkeys[17]

                // ushr keeps the high half free of sign bits, and toChar on the full int keeps
                // only the low 16 bits.
                tempConstants[0] = (cipher.left ushr 16).toChar()
                tempConstants[1] = cipher.left.toChar()
                tempConstants[2] = (cipher.right ushr 16).toChar()
                tempConstants[3] = cipher.right.toChar()

                BlockCipher.cipherRound(subkeys)

                decoded[2 * cipher.index] = tempConstants[0]
                decoded[2 * cipher.index + 1] = tempConstants[1]
                decoded[2 * cipher.index + 2] = tempConstants[2]
                decoded[2 * cipher.index + 3] = tempConstants[3]

                advanceBlock()
            }

            // Only the first outLength chars are kept, which drops padding from the last block; an
            // outLength above 2 * keys.size throws.
            out[0] = String(decoded, 0, outLength)
        }

        @JvmStatic
        private fun decodeString(
                string: String?,
                key: IntArray,
                shift: Boolean,
                out: Array<Any?>
        ) {

            // Only an exact empty string returns early; a null string skips the byte-flag pass and
            // still decodes from the table.
            if (string == "") { out[0] = ""; return }
            val bytes = string?.toByteArray(charset(""))
            val state = DecodeState2()

            // key holds, in order, the table offset, the output length, a value subtracted from
            // each char and a rotation amount, so it needs at least four entries.
            val constants = key[0]
            val constantLength = key[1]
            val constantMiddle = key[2]
            val constantShift = key[3]

            /* Unmasks one character of the stored table. */
            fun unmaskChar(value: Char): Char = try {
                val method = (ReflectionCache.methodCache.get(-1806255874)
                        ?: (ReflectionCache.loadClass(
                                ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 1820,
                                TextUtils.indexOf("", "", 0, 0) + 35,
                                View.combineMeasuredStates(0, 0).toChar()) as Class<*>)
                                .getMethod(
                                        arrayOfNulls<Any>(1).also { decodeName(0, 0, 3, it) }[0] as String,
                                        Int::class.javaPrimitiveType)
                                .also { ReflectionCache.methodCache.put(-1806255874, it) }) as Method
                // Same caching as in decodeInts: a fixed int key holds the Method after the first
                // lookup.
                method.invoke(null, value.code) as Char
            } catch (error: Throwable) {
                throw error.cause ?: error
            }

            /* Decodes a character flagged in the input bytes, chained to the previous one. */
            fun flaggedChar(value: Char, previous: Char): Char = try {
                val method = (ReflectionCache.methodCache.get(189005489)
                        ?: (ReflectionCache.loadClass(
                                (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 1386,
                                43 - AudioTrack.getMaxVolume().let { if (it > 0.0F) 1 else if (it == 0.0F) 0 else -1 },
                                (TextUtils.indexOf("", '0', 0, 0) + 28912).toChar()) as Class<*>)
                                .getMethod(
                                        arrayOfNulls<Any>(1).also { decodeName(0, 0, 0, it) }[0] as String,
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType)
                                .also { ReflectionCache.methodCache.put(189005489, it) }) as Method
                method.invoke(null, value.code, previous.code) as Char
            } catch (error: Throwable) {
                throw error.cause ?: error
            }

            /* Decodes an unflagged character, chained to the previous one. */
            fun plainChar(value: Char, previous: Char): Char = try {
                val method = (ReflectionCache.methodCache.get(1076509170)
                        ?: (ReflectionCache.loadClass(
                                (ViewConfiguration.getJumpTapTimeout() shr 16) + 1386,
                                43 - AudioTrack.getMaxVolume().let { if (it > 0.0F) 1 else if (it == 0.0F) 0 else -1 },
                                (View.getDefaultSize(0, 0) + 28911).toChar()) as Class<*>)
                                .getMethod(
                                        arrayOfNulls<Any>(1).also { decodeName(0, 0, 1, it) }[0] as String,
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType)
                                .also { ReflectionCache.methodCache.put(1076509170, it) }) as Method
                method.invoke(null, value.code, previous.code) as Char
            } catch (error: Throwable) {
                throw error.cause ?: error
            }

            /* Moves the decode state on to the next character. */
            fun advanceState() {
                try {
                    val method = (ReflectionCache.methodCache.get(1378882838)
                            ?: (ReflectionCache.loadClass(
                                    1318 - SystemClock.elapsedRealtime().compareTo(0L),
                                    Drawable.resolveOpacity(0, 0) + 34,
                                    (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar()) as Class<*>)
                                    .getMethod(
                                            arrayOfNulls<Any>(1).also { decodeName(0, 0, encodedBytes!!.size.toByte(), it) }[0] as String,
                                            Any::class.java,
                                            Any::class.java)
                                    .also { ReflectionCache.methodCache.put(1378882838, it) }) as Method
                    method.invoke(null, state, state)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
            }

            // relatives starts as the masked table and is replaced by an unmasked copy; a null
            // keyChars reaches System.arraycopy as null and throws NullPointerException.
            var relatives = keyChars

            relatives?.let { temp ->

                val temporary = CharArray(temp.size)
                temp.forEachIndexed { idx, char ->
                    temporary[idx] = unmaskChar(char)
                }
                relatives = temporary
            }
            // Takes constantLength chars starting at index constants from the unmasked table.
            var chars = CharArray(constantLength)
            System.arraycopy(
                    relatives, constants, chars, 0, constantLength
            )

            // A byte of 1 at a position selects flaggedChar and any other byte selects plainChar.
            // Each result is passed as the previous char to the next position, starting from char
            // 0, so bytes must be at least constantLength long.
            bytes?.let { temp ->

                val tmp = CharArray(constantLength)
                var inner: Char = 0.toChar()
                state.index = 0
                while (state.index < constantLength) {
                    if (temp[state.index] == 1.toByte()) {
                        val step = stateA + 29
                        stateB = step % 128
                        if (step % 2 == 0) {
                            tmp[state.index] = flaggedChar(chars[state.index], inner)
                            throw ArithmeticException("/ by zero")
                        } else {
                            tmp[state.index] = flaggedChar(chars[state.index], inner)
                        }
                        stateB = (stateA + 89) % 128
                    } else {
                        tmp[state.index] = plainChar(chars[state.index], inner)
                        stateB = (stateA + 117) % 128
                    }
                    inner = tmp[state.index]

                    // advanceState moves state.index on; the loop body never changes it directly.
                    advanceState()
                }

                chars = tmp
            }

            // Rotates left by constantShift: with length 5 and shift 2, abcde becomes cdeab, since
            // ab goes to positions 3 and 4 and cde moves to the front.
            if (0 < constantShift) {

                val temp = CharArray(constantLength)
                System.arraycopy(chars, 0, temp, 0, constantLength)
                val arrayIndex = constantLength - constantShift
                System.arraycopy(temp, 0, chars, arrayIndex, constantShift)
                System.arraycopy(temp, constantShift, chars, 0, arrayIndex)
            }

            // Reversal comes after rotation, so the cdeab from the example above becomes baedc.
            if (shift) {

                val reverse = CharArray(constantLength)

                state.index = 0
                while (state.index < constantLength) {

                    reverse[state.index] = chars[constantLength - state.index - 1]

                    state.index = state.index + 1
                }
                chars = reverse
            }

            // Subtracts key[2] from every char code; for example a char of code 104 with key[2] 7
            // becomes code 97.
            if (0 < constantMiddle) {

                state.index = 0
                while (state.index < constantLength) {
                    chars[state.index] = (chars[state.index].code - key[2]).toChar()
                    state.index = state.index + 1
                }
            }

            out[0] = String(chars)
        }

        @JvmStatic
        private fun initTables() {
            // Both tables start empty, so until they are filled any decodeInts call with non-empty
            // keys has no subkeys to index.
            keyInts = intArrayOf()
            keyChars = charArrayOf()
        }

        @JvmStatic
        private fun initEncoded() {
            encodedBytes = byteArrayOf()
            // encodedBytes starts empty, and encodedLength is given its own separate value here.
            encodedLength = 209
        }

        /* Builds a reflective method name from the encoded byte table. */
        @JvmStatic
        private fun decodeName(count: Short, offset: Byte, seed: Byte, out: Array<Any?>) {
            // Each output byte is the previous value minus the next table byte, starting from seed
            // + 69, and the bytes are read as ISO-8859-1.
            var value = seed + 69
            val table = encodedBytes
            var index = 4 - offset * 2
            val last = count * 4
            val name = ByteArray(last + 1)
            var pos = 0
            // With no table the start value becomes last minus index; with count 0 the table is
            // still never read.
            if (table == null) {
                value = -index + last
                index++
            }
            while (true) {
                name[pos] = value.toByte()
                // Every call in this class passes count 0, so last is 0 and the name is the single
                // byte seed + 69, returned before any table access.
                if (pos == last) {
                    out[0] = String(name, Charsets.ISO_8859_1)
                    return
                }
                pos++
                val next = table!![index]
                index++
                value = -next + value
            }
        }

    }
}
