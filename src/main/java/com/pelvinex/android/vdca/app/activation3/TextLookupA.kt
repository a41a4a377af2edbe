/*
 * Resolves one text value from the card activation feature resource: lookupText fetches the
 * resource, decodes a lookup key into a 21-character string and asks the resource for the value
 * under it. The decoder takes characters in pairs and runs 16 mixing rounds on each pair. It calls
 * round and index-step methods that are found by reflection on first use and kept in
 * ReflectionCache.methodCache. Counters shared by all calls advance modulo 128 at each step, and
 * their parity picks between going on and throwing.
 */
package com.pelvinex.android.vdca.app.activation3

import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.repository.CardActivationFeatureBridge
import com.pelvinex.android.vdca.app.util.Position2
import java.lang.reflect.Method

/**
 * Exposed as a no-argument function so callers can run the lookup directly; invoke narrows the
 * result to String?.
 */
internal object TextLookupA : () -> Any? {

    /**
     * Byte table that buildName reads after the first character; set once by initNameTable.
     */
    private var nameBytes: ByteArray? = null
    private var nameSeed = 0
    /**
     * Key characters mixed into the rounds: the masks feed the shifted-sum terms and the tails go
     * to the reflective round method, the first pair when updating the right half and the second
     * pair for the left.
     */
    private var firstKeyMask: Char = '\u0000'
    private var secondKeyMask: Char = '\u0000'
    private var secondKeyTail: Char = '\u0000'
    private var firstKeyTail: Char = '\u0000'
    /**
     * decodeCounter/decodeState and callCounter/callState are step counters kept in 0..127; each
     * step adds a constant to one field and stores the result modulo 128 in its partner.
     */
    private var decodeCounter = 0
    private var decodeState = 0
    private var callCounter = 0
    private var callState = 0

    init {
        initNameTable()
        decodeCounter = 0
        decodeState = 1
        callCounter = 0
        callState = 1
        initKeys()
        // callCounter is 0 at this point, so seed is 1 + 51 = 52: callCounter becomes 52 and the
        // even seed skips the throw.
        val seed = callState + 51
        callCounter = seed % 128
        if (seed % 2 != 0) {
            throw NullPointerException()
        }
    }

    /**
     * callCounter is 52 after init and nothing here changes it, so each call leaves callState at
     * (52 + 17) % 128 = 69.
     */
    override fun invoke(): String? {
        val before = callCounter + 115
        callState = before % 128
        val text = lookupText()
        val after = callCounter + 17
        callState = after % 128
        return text
    }

    fun lookupText(): String? {
        // With callCounter fixed at 52 the sum is 147, which is odd, so the lookup goes on past
        // the throwing branch.
        val counter = callCounter + 95
        callState = counter % 128
        if (counter % 2 == 0) {
            CardActivationFeatureBridge.getFeatureResource()
            throw NullPointerException()
        }
        // Without a feature resource there is nothing to query, and the method returns null.
        val feature = CardActivationFeatureBridge.getFeatureResource()
        if (feature != null) {
            // A packed position of 0 has group type 0, so length is 21 and the decoded key is cut
            // to 21 characters.
            val length = ExpandableListView.getPackedPositionType(0L) + 21
            val result = arrayOfNulls<Any>(1)
            decode("", length, result)
            val text = feature.lookupValue((result[0] as String).intern())
            val next = callCounter + 117
            callState = next % 128
            return text
        }
        return null
    }

    // Decrypts the source two characters at a time over 16 rounds; the round
    // functions and the index step are resolved reflectively and cached.
    private fun decode(source: String?, length: Int, result: Array<Any?>) {
        // An empty source gives an empty result at once, before any counter moves.
        if (source == "") { result[0] = ""; return }
        // decodeCounter stays even (0, then 20, 40, ... modulo 128), so start is odd and the
        // divide-by-zero branch is not taken; the first call gives 0 + 43 = 43.
        val start = decodeCounter + 43
        var state = start % 128
        decodeState = state
        if (start % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
        val chars: CharArray? = if (source == null) {
            null
        } else {
            state += 105
            decodeCounter = state % 128
            source.toCharArray()
        }
        val position = Position2()
        // A null source fails here on !!, so callers must pass a string.
        val output = CharArray(chars!!.size)
        position.index = 0
        val block = CharArray(2)
        // In this method position.index changes only through the reflective step call at the end
        // of each pass, and the loop ends once that call brings it to chars.size.
        while (position.index < chars.size) {
            val step = decodeCounter + 65
            decodeState = step % 128
            block[0] = chars[position.index]
            // Reads two characters per pass, so an odd-length source throws
            // ArrayIndexOutOfBoundsException on its last pass.
            block[1] = chars[position.index + 1]
            // Round constant: it starts at 58224 and drops by 40503 after each of the 16 rounds,
            // for example to 17721 after the first.
            var sum = 58224
            for (round in 0 until 16) {
                val right = block[1]
                val left = block[0]
                // Mask term: the key mask xored with the 64-bit constant is narrowed to Int and
                // then to a 16-bit Char before it is added to the shifted half.
                val leftMix = (left.code + sum) xor
                        ((left.code shl 4) + (firstKeyMask.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                val leftShift = left.code ushr 5
                val leftTail = firstKeyTail
                val newRight: Char = try {
                    // Both half-updates use this same cache key, so whichever lookup runs first
                    // fills the entry and the other branch's class lookup is then skipped.
                    var method = ReflectionCache.methodCache[-1116243548]
                    if (method == null) {
                        val classId = 103 - KeyEvent.normalizeMetaState(0)
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        method = (ReflectionCache.ClassLookup(
                            classId,
                            36 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                            TextUtils.indexOf("", "", 0).toChar()
                        ) as Class<*>).getMethod(
                            "",
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache[-1116243548] = method
                    }
                    (method as Method).invoke(null, right.code, leftMix, leftShift, leftTail.code) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps errors in InvocationTargetException; rethrowing the
                    // cause passes on the round method's own exception.
                    throw e.cause ?: e
                }
                // The right half is replaced before the left-half mix is computed, so the left
                // update uses the new right value.
                block[1] = newRight
                val currentLeft = block[0]
                val rightMix = (newRight.code + sum) xor
                        ((newRight.code shl 4) + (secondKeyMask.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                val rightShift = newRight.code ushr 5
                val rightTail = secondKeyTail
                val newLeft: Char = try {
                    var method = ReflectionCache.methodCache[-1116243548]
                    if (method == null) {
                        val classId = 102 - TextUtils.indexOf("", '0')
                        val classSize = (ViewConfiguration.getEdgeSlop() shr 16) + 35
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        method = (ReflectionCache.ClassLookup(
                            classId,
                            classSize,
                            (1 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar()
                        ) as Class<*>).getMethod(
                            "",
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache[-1116243548] = method
                    }
                    (method as Method).invoke(null, currentLeft.code, rightMix, rightShift, rightTail.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                block[0] = newLeft
                sum -= 40503
            }
            // After 16 rounds the pair is written back at the same index it was read from.
            output[position.index] = block[0]
            output[position.index + 1] = block[1]
            try {
                var method = ReflectionCache.methodCache[-937935772]
                if (method == null) {
                    val classId = KeyEvent.getDeadChar(0, 0) + 1143
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    val stepper = ReflectionCache.ClassLookup(
                        classId,
                        36 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                        (24942 - TextUtils.getOffsetBefore("", 0)).toChar()
                    ) as Class<*>
                    val first: Byte = 0
                    val second: Byte = first
                    val name = arrayOfNulls<Any>(1)
                    // count 0 gives a size of 1, so buildName returns after writing its first byte
                    // and never reads the table.
                    buildName(first.toInt(), second.toShort(), (second - 1).toByte().toShort(), name)
                    method = stepper.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache[-937935772] = method
                }
                (method as Method).invoke(null, position, position)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val done = decodeCounter + 119
            decodeState = done % 128
        }
        // Keeps the first length characters; length must not exceed the source length, or the
        // String constructor throws.
        result[0] = String(output, 0, length)
    }

    /**
     * Sets the four key characters that every decode round reads.
     */
    private fun initKeys() {
        secondKeyMask = '\u4d53'
        secondKeyTail = '\ua939'
        firstKeyMask = '\u970f'
        firstKeyTail = '\ubbc3'
    }

    // Builds a method name from the byte table, one byte per character.
    private fun buildName(base: Int, count: Short, offset: Short, result: Array<Any?>) {
        // Each character is the running value narrowed to a byte; the start value is base * 3 +
        // 114, and each later byte adds the next table entry.
        var value = base * 3 + 114
        val table = nameBytes
        var index = offset + 4
        // size is 1 - count * 3, so count 0 gives a one-character name and count -1 gives four
        // characters.
        val size = 1 - count * 3
        val bytes = ByteArray(size)
        var position = 0
        // When no table is set, the start value is raised by size.
        if (table == null) {
            value += size
        }
        while (true) {
            val next = position + 1
            index++
            bytes[position] = value.toByte()
            if (next == size) {
                // Uses high byte 0, so each byte becomes one char in 0..255.
                result[0] = java.lang.String(bytes, 0).toString()
                return
            }
            // Table entries are read from offset + 5 onward, because index is incremented before
            // it is used.
            value += table!![index]
            position = next
        }
    }

    /**
     * Fills the name table and the seed; init calls this first.
     */
    private fun initNameTable() {
        nameBytes = byteArrayOf()
        nameSeed = 167
    }
}
