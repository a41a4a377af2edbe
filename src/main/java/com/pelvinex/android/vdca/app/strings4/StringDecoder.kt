/*
 * Formats and rewrites strings, mainly digit strings, through a singleton whose state is created
 * once, on first access. formatCardNumber strips characters, truncates to 14 and groups the
 * digits. decode and decodePrefix both go through dispatch to removePrefix, and decodePrefix also
 * formats the result. sanitize and insertSeparator rewrite text around patterns or markers. Every
 * literal piece of text (regex patterns, separators, prefixes) is built at run time by
 * transformChars or decryptString. Those two call helper methods found through ReflectionCache,
 * and each Method is cached under a fixed integer key. The counter fields are shared by every
 * function and are updated on each call without synchronization.
 */
package com.pelvinex.android.vdca.app.strings4

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.app.util.DecodeState3
import java.lang.reflect.Method

/**
 * The init block runs once, the first time any member of the object is used, so every public
 * function sees the table and constants already set.
 */
object StringDecoder {

    /**
     * xorLong, xorInt and xorChar are set by initConstants and folded into every output char of
     * decryptString, each XORed with the same 64-bit mask there.
     */
    private var xorLong: Long = 0L
    private var xorInt: Int = 0
    private var xorChar: Char = '\u0000'
    /**
     * Passed as the second argument to the char-mixing helper in transformChars.
     */
    private var seedInt: Int = 0
    /**
     * phase and phaseAlt are advanced inside the char loops of transformChars and decryptString.
     * Each update stores (other + constant) % 128, so both stay in 0..127 from their starting
     * values 0 and 1.
     */
    private var phase: Int = 0
    private var phaseAlt: Int = 0
    /**
     * counterI and counterJ are advanced by the public functions in the same mod-128 way, and
     * their parity picks which branch some functions take.
     */
    private var counterI: Int = 0
    private var counterJ: Int = 0
    /**
     * Byte source read by decodeName when it builds reflective method names, and set by initTable.
     */
    private var table: ByteArray? = null
    private var tableIndex: Int = 0

    init {
        // The table must exist before any reflective name is built, and the constants before any
        // string is decrypted. That is why both init calls come before anything else can run.
        initTable()
        phase = 0
        phaseAlt = 1
        counterI = 0
        counterJ = 1
        initConstants()
        TextUtils.indexOf("", '0', 0, 0)
        ViewConfiguration.getScrollBarFadeDuration()
        ViewConfiguration.getScrollFriction()
        Color.red(0)
        // counterJ becomes (0 + 35) % 128 = 35 here, so the first public call starts from known
        // counter values.
        val step = counterI + 35
        counterJ = step % 128
        step % 2
    }

    /**
     * seed, negatedSeed and time do not affect the result. The argument array goes to
     * removePrefix, and callers cast the returned value to String.
     */
    @JvmStatic
    fun dispatch(args: Array<Any?>, seed: Int, negatedSeed: Int, time: Int): Any? {
        return removePrefix(args)
    }

    /**
     * Returns "" for empty input. Otherwise it truncates to 14 chars, removes separator
     * characters, and regroups the digits with decoded separator text after the third and sixth
     * digits.
     */
    @JvmStatic
    fun formatCardNumber(value: String): String {
        var s = value
        2 % 2
        val step = counterI + 23
        counterJ = step % 128
        // A flag set to 1 only for an empty string. That makes the function skip all formatting
        // and return "" at the end.
        val isEmpty: Int
        if (step % 2 == 0) {
            val length = value.length
            val guard = 10 / 0
            isEmpty = if (length != 0) 0 else 1
        } else {
            isEmpty = if (value.length != 0) 0 else 1
        }
        if (isEmpty != 1) {
            // In the branch where (counterJ + 21) is even, only the first 14 chars are kept; for
            // example, a 16-char input keeps chars 0 to 13. Inputs of 14 or fewer chars are left
            // whole.
            if (value.length > 14) {
                val next = counterJ + 21
                counterI = next % 128
                s = if (next % 2 != 0) {
                    value.substring(1, 24)
                } else {
                    value.substring(0, 14)
                }
                val after = counterJ + 109
                counterI = after % 128
                after % 2
            }
            // Stripping runs after truncation, so the 14-char limit counts separators too, and the
            // grouped result can hold fewer than 14 digits.
            val digits = stripSeparators(s)
            val builder = StringBuilder("")
            val length = digits.length
            // One to three digits need no separator and are appended unchanged.
            if (length <= 3) {
                builder.append(digits)
            } else {
                val inMiddle: Int
                // Four to six digits get a single group break after the first three, but only when
                // (counterI + 63) is odd.
                if (4 <= length && length < 7) {
                    val next = counterI + 63
                    counterJ = next % 128
                    inMiddle = if (next % 2 != 0) 1 else 0
                } else {
                    inMiddle = 0
                }
                // Builds decoded text, then the first three digits, transformed text, then the
                // rest. For "12345" the groups are "123" and "45".
                if (inMiddle != 0) {
                    val key = -12825795 - (ViewConfiguration.getTapTimeout() shr 16)
                    val mask = (30893 - KeyEvent.normalizeMetaState(0)).toChar()
                    builder.append(decryptString("", key, "", mask, "").intern())
                    builder.append(digits.substring(0, 3))
                    val offset = TextUtils.indexOf("", '0', 0, 0) + 199
                    val uptimeMillis = SystemClock.uptimeMillis()
                    val rotation = (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 1
                    val size = (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 2
                    builder.append(transformChars(offset, rotation, false, size, "").intern())
                    builder.append(digits.substring(3, length))
                } else if (length > 6) {
                    val key = Color.rgb(0, 0, 0) + 3951421
                    val mask = (30893 - ExpandableListView.getPackedPositionType(0L)).toChar()
                    builder.append(decryptString("", key, "", mask, "").intern())
                    builder.append(digits.substring(0, 3))
                    val offset = 198 - Color.red(0)
                    val rotation = 1 - TextUtils.indexOf("", '0')
                    val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    val size = (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 2
                    builder.append(transformChars(offset, rotation, false, size, "").intern())
                    builder.append(digits.substring(3, 6))
                    val secondKey = -1723549560 - (KeyEvent.getMaxKeyCode() shr 16)
                    val secondMask = (-16766651 - Color.rgb(0, 0, 0)).toChar()
                    builder.append(decryptString("", secondKey, "", secondMask, "").intern())
                    builder.append(digits.substring(6, length))
                }
            }
            return builder.toString()
        }
        return ""
    }

    /**
     * Builds a regex pattern with transformChars, reversed, and deletes every match from the
     * input. formatCardNumber relies on this to leave only the characters it groups.
     */
    @JvmStatic
    fun stripSeparators(value: String): String {
        2 % 2
        val sequence: CharSequence = value
        val offset = 254 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val rotation = (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 2
        val size = ExpandableListView.getPackedPositionType(0L) + 12
        val pattern = transformChars(offset, rotation, true, size, "").intern()
        val result = Regex(pattern).replace(sequence, "")
        val step = counterI + 119
        counterJ = step % 128
        // Counter parity is checked after the result is computed, so the returned value does not
        // depend on it.
        if (step % 2 == 0) {
            val guard = 50 / 0
        }
        return result
    }

    /**
     * Removes the prefix through dispatch first, then puts transformed text in front of the
     * formatted digits.
     */
    @JvmStatic
    fun decodePrefix(value: String): String {
        2 % 2
        // This call sits outside the try, so a failure inside removePrefix reaches the caller
        // instead of turning into "".
        val stripped = dispatch(
            arrayOf<Any?>(value),
            -598605989,
            598605989,
            System.currentTimeMillis().toInt()
        ) as String
        var builder = StringBuilder("")
        try {
            val offset = TextUtils.indexOf("", '0', 0) + 204
            val rotation = 2 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
            val size = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 3
            builder.append(transformChars(offset, rotation, true, size, "").intern())
            // Any Exception raised while building or formatting is caught below, and the function
            // then returns "" in place of partial output.
            builder.append(formatCardNumber(stripped))
        } catch (e: Exception) {
            View.getDefaultSize(0, 0)
            ExpandableListView.getPackedPositionType(0L)
            ViewConfiguration.getFadingEdgeLength()
            e.message
            builder = StringBuilder("")
            return builder.toString()
        }
        val step = counterI + 57
        counterJ = step % 128
        step % 2
        return builder.toString()
    }

    /**
     * Shifts every char by [offset], mixes it through a reflectively loaded helper,
     * then optionally rotates the result by [rotation] and reverses it.
     */
    private fun transformChars(offset: Int, rotation: Int, reverse: Boolean, length: Int, source: String?): String {
        2 % 2
        // Every input char is shifted by offset. A char code above 65535 after the shift wraps
        // through toChar, keeping only its low 16 bits.
        val chars = source?.toCharArray()
        val state = DecodeState()
        var result = CharArray(length)
        state.position = 0
        // The reflective helper advances state.position on every round
        while (state.position < length) {
            val step = phase + 25
            phaseAlt = step % 128
            step % 2
            state.current = chars!![state.position]
            result[state.position] = (offset + state.current.code).toChar()
            val position = state.position
            val shifted = result[position]
            val seed = seedInt
            val mixed: Char
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = seed
                args[0] = shifted.code
                // The Method is looked up under key 191352537. Only the first call loads the class
                // and resolves the name; later rounds reuse the cached Method.
                var method: Any? = ReflectionCache.methodCache.get(191352537)
                if (method == null) {
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val type = ReflectionCache.loadClass(
                        1855 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                        TextUtils.lastIndexOf("", '0') + 36,
                        (27146 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar()
                    ) as Class<*>
                    val base: Byte = -1
                    val name = decodeName(base.toShort(), (base.toInt() and 0xf).toShort(), 0)
                    // The helper must be a static method taking two ints, because it is invoked
                    // with a null receiver and its result is cast to Char.
                    method = type.getMethod(name, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(191352537, method)
                }
                mixed = (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                // Reflection wraps the helper's exceptions, so the cause is rethrown to let the
                // original error reach the caller.
                throw e.cause ?: e
            }
            result[position] = mixed
            // A second helper, cached under key -939326053, takes the state object twice and moves
            // state.position forward for the next round.
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = state
                args[0] = state
                var method: Any? = ReflectionCache.methodCache.get(-939326053)
                if (method == null) {
                    val type = ReflectionCache.loadClass(
                        1855 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                        35 - TextUtils.getOffsetBefore("", 0),
                        (KeyEvent.keyCodeFromString("") + 27146).toChar()
                    ) as Class<*>
                    val base: Byte = -1
                    val name = decodeName(base.toShort(), (base.toInt() and 0xd).toShort(), 0)
                    method = type.getMethod(name, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(-939326053, method)
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val next = phaseAlt + 91
            phase = next % 128
            next % 2
        }

        // Rotates left by rotation places. For length 5, rotation 2 and "cdeab"... more exactly,
        // "abcde" becomes "cdeab": copy[0..1] goes to the end and copy[2..4] to the front. A
        // rotation larger than length makes arraycopy throw.
        if (rotation > 0) {
            state.rotation = rotation
            val copy = CharArray(length)
            System.arraycopy(result, 0, copy, 0, length)
            System.arraycopy(copy, 0, result, length - state.rotation, state.rotation)
            System.arraycopy(copy, state.rotation, result, 0, length - state.rotation)
        }

        // Builds a reversed copy that replaces result. For example, "cdeab" becomes "baedc" when
        // the odd branch writes result[length - position - 1].
        if (reverse) {
            val step = phase + 21
            phaseAlt = step % 128
            step % 2
            val reversed = CharArray(length)
            state.position = 0
            while (state.position < length) {
                val next = phase + 103
                phaseAlt = next % 128
                if (next % 2 == 0) {
                    reversed[state.position] = result[(length shr state.position) % 0]
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method: Any? = ReflectionCache.methodCache.get(-939326053)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                1855 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                                35 - ExpandableListView.getPackedPositionGroup(0L),
                                (27146 - (ViewConfiguration.getTouchSlop() shr 8)).toChar()
                            ) as Class<*>
                            val base: Byte = -1
                            val name = decodeName(base.toShort(), (base.toInt() and 0xd).toShort(), 0)
                            method = type.getMethod(name, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-939326053, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    // The same cached position-advancing helper used in the main loop also drives
                    // this loop, so it ends only through that call.
                    reversed[state.position] = result[length - state.position - 1]
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method: Any? = ReflectionCache.methodCache.get(-939326053)
                        if (method == null) {
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val first = (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 1854
                            val second = 35 - (ViewConfiguration.getPressedStateDuration() shr 16)
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val type = ReflectionCache.loadClass(
                                first,
                                second,
                                (27147 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar()
                            ) as Class<*>
                            val base: Byte = -1
                            val name = decodeName(base.toShort(), (base.toInt() and 0xd).toShort(), 0)
                            method = type.getMethod(name, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-939326053, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            result = reversed
        }
        return String(result)
    }

    /**
     * Decodes [encoded] with a key stream built from [head] (first char masked with [mask])
     * and [tail] (third char shifted by [offset]), driven by reflectively loaded helpers.
     */
    private fun decryptString(head: String?, offset: Int, tail: String?, mask: Char, encoded: String?): String {
        // An empty encoded string returns at once, before head and tail are checked.
        if (encoded == "") return ""
        2 % 2
        val encodedChars = encoded?.toCharArray()
        val tailSource = tail?.toCharArray()
        val headSource: CharArray?
        if (head != null) {
            val step = phase + 49
            phaseAlt = step % 128
            step % 2
            headSource = head.toCharArray()
        } else {
            headSource = null
        }
        val state = DecodeState3()
        // head and tail are forced non-null here. head must have at least one char and tail at
        // least three, or the key setup below throws.
        val headLength = headSource!!.size
        val headKey = CharArray(headLength)
        val tailLength = tailSource!!.size
        val tailKey = CharArray(tailLength)
        System.arraycopy(headSource, 0, headKey, 0, headLength)
        System.arraycopy(tailSource, 0, tailKey, 0, tailLength)
        // Only two key chars are altered before the loop: the first head char XORed with mask and
        // the third tail char raised by offset.
        headKey[0] = (headKey[0].code xor mask.code).toChar()
        tailKey[2] = (tailKey[2].code + offset).toChar()
        val encodedLength = encodedChars!!.size
        val result = CharArray(encodedLength)
        state.position = 0
        // Each round gets two indices from the state through two helpers, updates the state with a
        // third, computes a new key char with a fourth, and then emits one output char.
        while (state.position < encodedLength) {
            val tailIndex: Int
            val headIndex: Int
            try {
                val args = arrayOf<Any?>(state)
                var method: Any? = ReflectionCache.methodCache.get(-134573372)
                if (method == null) {
                    val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    val type = ReflectionCache.loadClass(
                        1890 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
                        View.resolveSizeAndState(0, 0, 0) + 35,
                        (633 - KeyEvent.getDeadChar(0, 0)).toChar()
                    ) as Class<*>
                    val base: Byte = -1
                    val shift = (base + 3).toByte()
                    val name = decodeName(base.toShort(), shift.toShort(), (shift - 2).toByte())
                    method = type.getMethod(name, Any::class.java)
                    ReflectionCache.methodCache.put(-134573372, method)
                }
                // tailIndex and headIndex come from helpers reading the state, and they are used
                // directly as array indices into tailKey and headKey.
                tailIndex = (method as Method).invoke(null, *args) as Int
                val nextArgs = arrayOf<Any?>(state)
                var nextMethod: Any? = ReflectionCache.methodCache.get(1197667147)
                if (nextMethod == null) {
                    val type = ReflectionCache.loadClass(
                        312 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                        TextUtils.getOffsetBefore("", 0) + 34,
                        (TextUtils.getOffsetBefore("", 0) + 27612).toChar()
                    ) as Class<*>
                    val base: Byte = -1
                    val shift = (base + 1).toByte()
                    val name = decodeName(base.toShort(), shift.toShort(), shift)
                    nextMethod = type.getMethod(name, Any::class.java)
                    ReflectionCache.methodCache.put(1197667147, nextMethod)
                }
                headIndex = (nextMethod as Method).invoke(null, *nextArgs) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Only headKey[0..3] are read here, because position % 4 cycles 0, 1, 2, 3. Once
            // position reaches 3, headKey needs at least four chars.
            val headProduct = headKey[state.position % 4].code * 32718
            val tailChar = tailKey[tailIndex]
            try {
                val args = arrayOfNulls<Any>(3)
                args[2] = tailChar.code
                args[1] = headProduct
                args[0] = state
                var method: Any? = ReflectionCache.methodCache.get(326162110)
                if (method == null) {
                    val first = 1108 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                    val second = 35 - (ViewConfiguration.getEdgeSlop() shr 16)
                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                    val type = ReflectionCache.loadClass(
                        first,
                        second,
                        ((if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 42734).toChar()
                    ) as Class<*>
                    val base: Byte = -1
                    val shift = (-base).toByte()
                    val name = decodeName(base.toShort(), shift.toShort(), (shift - 1).toByte())
                    method = type.getMethod(name, Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(326162110, method)
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val swapProduct = headKey[headIndex].code * 32718
            val swapChar = tailKey[tailIndex]
            val charValue: Char
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = swapChar.code
                args[0] = swapProduct
                var method: Any? = ReflectionCache.methodCache.get(115901644)
                if (method == null) {
                    method = (ReflectionCache.loadClass(
                        TextUtils.lastIndexOf("", '0', 0) + 104,
                        TextUtils.indexOf("", '0') + 36,
                        Color.green(0).toChar()
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(115901644, method)
                }
                charValue = (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Both key arrays change at headIndex every round, so each output char depends on all
            // earlier rounds and the chars must be decoded in order.
            tailKey[headIndex] = charValue
            headKey[headIndex] = state.keyChar
            val position = state.position
            val encodedChar = encodedChars[state.position]
            val keyMask = 0xc2ea5de2e5374c35uL.toLong()
            // The output char XORs the updated head key char, the encoded char and the three
            // constants, each constant first XORed with keyMask. The final toInt().toChar() keeps
            // only the low 16 bits.
            val mixed = headKey[headIndex].code.toLong() xor encodedChar.code.toLong() xor
                    (xorLong xor keyMask) xor
                    (xorInt.toLong() xor keyMask).toInt().toLong() xor
                    (xorChar.code.toLong() xor keyMask).toInt().toChar().code.toLong()
            result[position] = mixed.toInt().toChar()
            // Unlike transformChars, this loop advances position itself instead of relying on a
            // helper.
            state.position++
            val next = phase + 5
            phaseAlt = next % 128
            next % 2
        }
        return String(result)
    }

    /**
     * Removes the prefix and formats the digits through decodePrefix, then replaces every match of
     * a transformed pattern with a transformed replacement string.
     */
    @JvmStatic
    fun sanitize(value: String): String {
        2 % 2
        val sequence: CharSequence = decodePrefix(value)
        val maxVolume = AudioTrack.getMaxVolume()
        val offset = (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 232
        val rotation = 16 - ExpandableListView.getPackedPositionChild(0L)
        val size = KeyEvent.normalizeMetaState(0) + 18
        val pattern = transformChars(offset, rotation, false, size, "").intern()
        val regex = Regex(pattern)
        val replacementOffset = View.MeasureSpec.getMode(0) + 8388
        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val replacementRotation = (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 1
        val complexToFloat = TypedValue.complexToFloat(0)
        val replacementSize = 1 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
        // Regex.replace substitutes every match, and the replacement text comes from a reversed
        // transformChars result.
        val result = regex.replace(
            sequence,
            transformChars(replacementOffset, replacementRotation, true, replacementSize, "").intern()
        )
        val step = counterI + 123
        counterJ = step % 128
        step % 2
        return result
    }

    /**
     * Returns the string unchanged unless it starts with a decoded prefix. The two branches differ
     * only in how the key and mask for that prefix are computed.
     */
    private fun removePrefix(args: Array<Any?>): Any {
        val s = args[0] as String
        2 % 2
        val step = counterI + 125
        counterJ = step % 128
        if (step % 2 == 0) {
            val complexToFraction = TypedValue.complexToFraction(0, 2.0f, 0.0f)
            val key = -1861898680 shr (if (complexToFraction > 2.0f) 1 else if (complexToFraction == 2.0f) 0 else -1)
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val mask = ((if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) * 47672).toChar()
            // A non-matching string returns early with its counter update. Only a matching string
            // reaches the removal below.
            if (!s.startsWith(decryptString("", key, "", mask, "").intern())) {
                val next = counterJ + 67
                counterI = next % 128
                next % 2
                return s
            }
        } else {
            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            val key = -1861898680 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val mask = (47672 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)).toChar()
            if (!s.startsWith(decryptString("", key, "", mask, "").intern())) {
                val next = counterJ + 67
                counterI = next % 128
                next % 2
                return s
            }
        }
        val key = Color.red(0) - 1861898680
        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        val mask = (47672 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)).toChar()
        // String.replace removes every occurrence of the decoded text, not only the leading one.
        // For example, a string containing the text twice loses both copies.
        val stripped = s.replace(decryptString("", key, "", mask, "").intern(), "")
        val next = counterI + 11
        counterJ = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return stripped
    }

    /**
     * Returns "" for null input and also when the decoded marker is not found. It returns the
     * input itself in neither case.
     */
    @JvmStatic
    fun insertSeparator(value: String?): String {
        2 % 2
        val step = counterI + 47
        counterJ = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        if (value == null) {
            return ""
        }
        val sequence: CharSequence = value
        val key = -4125768 - Drawable.resolveOpacity(0, 0)
        val mask = (43613 - ImageFormat.getBitsPerPixel(0)).toChar()
        val index = sequence.indexOf(decryptString("", key, "", mask, "").intern())
        if (index != -1) {
            // When the marker is not at index 1, the result is the first char, the decoded
            // separator, the char just before the marker, then the marker and everything after it.
            // Chars from index 1 up to two before the marker are not kept.
            if (index != 1) {
                val first = value[0]
                val separatorKey = (ViewConfiguration.getMinimumFlingVelocity() shr 16) - 1627323659
                val separatorMask = Color.blue(0).toChar()
                val prefix = first.toString() + decryptString("", separatorKey, "", separatorMask, "").intern()
                val before = value[index - 1]
                val rest = value.substring(index)
                return prefix + before + rest
            }
            // When the marker sits at index 1, the result is the first char, the separator, then
            // the rest from the marker; for example, "aXYZ" with marker "X" gives "a" + separator
            // + "XYZ".
            val first = value[0]
            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val separatorKey = (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) - 1627323659
            val separatorMask = (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar()
            val prefix = first.toString() + decryptString("", separatorKey, "", separatorMask, "").intern()
            val rest = value.substring(index)
            return prefix + rest
        }
        val next = counterI + 37
        counterJ = next % 128
        if (next % 2 == 0) {
            val guard = 99 / 0
        }
        return ""
    }

    /**
     * Sets the XOR constants used in decryptString and the seed passed to the mixing helper in
     * transformChars. init calls this before any string is decoded.
     */
    private fun initConstants() {
        xorLong = -2282720303552448445L
        xorInt = -449360843
        xorChar = '\u4c35'
        seedInt = -109630893
    }

    /**
     * Returns only the prefix-removed string, with no formatting, unlike decodePrefix.
     */
    @JvmStatic
    fun decode(value: String): String {
        return dispatch(
            arrayOf<Any?>(value),
            -598605989,
            598605989,
            System.currentTimeMillis().toInt()
        ) as String
    }

    /**
     * Creates the byte table that decodeName reads from.
     */
    private fun initTable() {
        table = byteArrayOf()
        tableIndex = 9
    }

    // Builds a reflective method name from the byte table
    private fun decodeName(start: Short, offset: Short, lengthSeed: Byte): String {
        // The name length is 1 - 2 * lengthSeed. For example, a lengthSeed of 0 gives one char and
        // a lengthSeed of -1 gives three.
        val source = table
        val length = 1 - lengthSeed * 2
        var index = start + 4
        // The first char code is 119 - offset. Each later char is the previous value minus the
        // table byte at the next index.
        var value = 119 - offset
        val bytes = ByteArray(length)
        var position: Int
        if (source == null) {
            value = index + -value
            position = 0
        } else {
            position = 0
        }
        while (true) {
            index++
            bytes[position] = value.toByte()
            // With length 1 the function returns after storing the first value, before any table
            // byte is read.
            if (++position == length) {
                // Each byte becomes one char with a zero high byte
                return String(CharArray(length) { (bytes[it].toInt() and 0xff).toChar() })
            }
            // The table is read from index start + 5 onward, so the table must reach that far for
            // names longer than one char.
            value += -source!![index]
        }
    }
}
