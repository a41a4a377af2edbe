/*
 * Builds two public string constants once, when the object is first initialized. The init block
 * loads the byte data and the character keys, then passes each encoded source to decrypt with a
 * target length and takes the decoded text from a one-slot result array. decrypt works on the
 * characters two at a time through sixteen rounds, using a four-int static method that it finds by
 * reflection and caches in ReflectionCache. A second cached method is invoked with the shared
 * Position2 cursor, and the loop relies on it to move offset forward. initData and initKeys must
 * run before any decrypt call.
 */
package com.pelvinex.appConfigService.constants

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import java.lang.reflect.Method

object AppConfigConstants {
    /**
     * Supplies the per-step increments that buildName adds to a running byte value when it builds
     * a reflective method name.
     */
    private var nameBytes: ByteArray? = null
    private var nameSeed = 0

    /**
     * keyC and keyD are mixed into each round term, while keyA and keyE are passed unchanged to
     * the reflected round methods.
     */
    private var keyA = '\u0000'
    private var keyC = '\u0000'
    private var keyD = '\u0000'
    private var keyE = '\u0000'

    /**
     * These counters are stepped modulo 128 in init and on entry to and exit from decrypt; none of
     * them reaches the decoded characters.
     */
    private var flowIndex = 0
    private var flowMod = 0
    private var staticFlowMod = 0
    private var staticFlowIndex = 0

    @JvmField
    val APP_LINKS: String

    @JvmField
    val APP_CONFIG_CACHE_DIR: String

    init {
        // initData must come first because buildName reads nameBytes, and initKeys must come
        // before decrypt because every round reads the keys.
        initData()
        flowIndex = 0
        flowMod = 1
        staticFlowMod = 0
        staticFlowIndex = 1
        initKeys()
        // decrypt keeps only the first length characters of its pair-wise output, so this value
        // trims the even-sized decode to the real text length.
        val linksLength = 7 - MotionEvent.axisFromString("")
        val linksResult = arrayOfNulls<Any>(1)
        decrypt("", linksLength, linksResult)
        // Interning makes equal constant strings share one pooled instance.
        APP_LINKS = (linksResult[0] as String).intern()
        val cacheDirLength = Color.green(0) + 16
        val cacheDirResult = arrayOfNulls<Any>(1)
        decrypt("", cacheDirLength, cacheDirResult)
        APP_CONFIG_CACHE_DIR = (cacheDirResult[0] as String).intern()
        val step = staticFlowIndex + 43
        staticFlowMod = step % 128
        val parity = step % 2
    }

    // Decodes the characters pair-wise in 16 rounds through reflectively resolved helpers.
    private fun decrypt(source: String, length: Int, result: Array<Any?>) {
        // An empty source returns an empty result before any reflection runs.
        if (source == "") { result[0] = ""; return }
        val unusedMod = 2 % 2
        val entryStep = flowIndex + 103
        flowMod = entryStep % 128
        val entryParity = entryStep % 2
        val chars = source.toCharArray()
        val position = Position2()
        val output = CharArray(chars.size)
        position.offset = 0
        val pair = CharArray(2)
        // Each pass reads offset and offset + 1, so the source must have an even length or the
        // second read goes out of bounds.
        while (position.offset < chars.size) {
            pair[0] = chars[position.offset]
            pair[1] = chars[position.offset + 1]
            // sum starts at 58224 and drops by 40503 after each of the 16 rounds, so it is 17721
            // after round one and -22782 after round two; Int arithmetic lets it go negative.
            var sum = 58224
            var round = 0
            try {
                while (round < 16) {
                    val right = pair[1]
                    val left = pair[0]
                    // The term combines the left char with sum and with left shl 4 plus the low 16
                    // bits of keyC xor a fixed long. left ushr 5 is passed separately.
                    val mixed = (left.code + sum) xor
                            ((left.code shl 4) + ((keyC.code.toLong() xor 0xd8f775ed9f111d2L).toInt() and 0xFFFF))
                    val shifted = left.code ushr 5
                    val firstKey = keyA
                    // The method is resolved only on a cache miss, with the resolveClass arguments
                    // computed from platform calls, and is then stored so later rounds skip
                    // reflection.
                    var firstMethod = ReflectionCache.cache[-1116243548]
                    if (firstMethod == null) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val classId = 104 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
                        val classSeed = 35 - Color.alpha(0)
                        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                        firstMethod = (ReflectionCache.resolveClass(
                            classId, classSeed,
                            (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1).toChar()
                        ) as Class<*>)
                            .getMethod(
                                "", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                        ReflectionCache.cache[-1116243548] = firstMethod
                    }
                    val charValue = (firstMethod as Method).invoke(
                        null, right.code, mixed, shifted, firstKey.code
                    ) as Char
                    // The right half takes the first result; the second call then works from the
                    // old left char, so both halves change within one round.
                    pair[1] = charValue
                    val current = pair[0]
                    val mixedSecond = (charValue.code + sum) xor
                            ((charValue.code shl 4) + ((keyD.code.toLong() xor 0xd8f775ed9f111d2L).toInt() and 0xFFFF))
                    val shiftedSecond = charValue.code ushr 5
                    val secondKey = keyE
                    // This uses the same cache key as firstMethod, so once either branch stores a
                    // method, both halves call that same method.
                    var secondMethod = ReflectionCache.cache[-1116243548]
                    if (secondMethod == null) {
                        val classId = 103 - (ViewConfiguration.getScrollBarSize() shr 8)
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                        secondMethod = (ReflectionCache.resolveClass(
                            classId,
                            35 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
                            ((if (currentThreadTimeMillis < -1L) -1
                            else if (currentThreadTimeMillis == -1L) 0 else 1) - 1).toChar()
                        ) as Class<*>)
                            .getMethod(
                                "", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                        ReflectionCache.cache[-1116243548] = secondMethod
                    }
                    val charValueSecond = (secondMethod as Method).invoke(
                        null, current.code, mixedSecond, shiftedSecond, secondKey.code
                    ) as Char
                    pair[0] = charValueSecond
                    sum -= 40503
                    round++
                }
                // The pair is written to output at its source offsets only after all 16 rounds.
                output[position.offset] = pair[0]
                output[position.offset + 1] = pair[1]
                // The cursor-advancing method is cached under its own key, and its name is built
                // by buildName from nameBytes.
                var advanceMethod = ReflectionCache.cache[-937935772]
                if (advanceMethod == null) {
                    val helperClass = ReflectionCache.resolveClass(
                        TextUtils.indexOf("", "", 0) + 1143, Color.red(0) + 35,
                        (24942 - Color.alpha(0)).toChar()
                    ) as Class<*>
                    val first = (nameBytes!![1] + 1).toByte()
                    val second = first
                    val nameResult = arrayOfNulls<Any>(1)
                    buildName(first.toShort(), second, second, nameResult)
                    advanceMethod = helperClass.getMethod(nameResult[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.cache[-937935772] = advanceMethod
                }
                (advanceMethod as Method).invoke(null, position, position)
            } catch (e: Throwable) {
                // Reflection wraps a helper's failure in InvocationTargetException; rethrowing the
                // cause surfaces the helper's own exception.
                throw e.cause ?: e
            }
        }
        // If length is larger than the source size, this String constructor throws.
        val decoded = String(output, 0, length)
        val exitStep = flowMod + 45
        flowIndex = exitStep % 128
        if (exitStep % 2 != 0) {
            val crash = 27 / 0
            result[0] = decoded
            return
        }
        result[0] = decoded
    }

    private fun initKeys() {
        keyD = '\u3cd9'
        keyE = '\u175a'
        keyC = '\u2c39'
        keyA = '\u0acd'
    }

    /**
     * Writes 1 - 2*seed bytes; for example, seed -2 gives 5 bytes with last = 4. The first byte
     * comes from second, and each later byte adds the next nameBytes entry, starting at an index
     * derived from first.
     */
    private fun buildName(seed: Short, first: Byte, second: Byte, result: Array<Any?>) {
        var index = 4 - first * 3
        val doubled = seed * 2
        val bytes = nameBytes
        var value = 114 - second * 3
        val out = ByteArray(1 - doubled)
        val last = 0 - doubled
        var outIndex = -1
        if (bytes == null) {
            value += last
            index++
        }
        while (true) {
            outIndex++
            out[outIndex] = value.toByte()
            if (outIndex == last) {
                // ISO_8859_1 maps each byte to exactly one char, so the name length equals the
                // byte count.
                result[0] = String(out, Charsets.ISO_8859_1)
                return
            }
            value += bytes!![index]
            index++
        }
    }

    private fun initData() {
        // This resets the data that buildName reads; it must run before any method-name lookup.
        nameBytes = byteArrayOf()
        nameSeed = 195
    }
}
