/*
 * Builds an analytics payload for a deep link: a URL and a deep-link status are set on a builder,
 * frozen into a request, and turned into a map merged over the fields contributed by
 * DeviceSecurityInfo. The map's key names are not literals but are produced at run time by the
 * companion's decrypt routine. decrypt runs its input through several passes: a per-character
 * table transform, a chained per-character transform, rotation, reversal and a code shift. It
 * reaches its character transforms through reflected static methods that are looked up once and
 * cached in ReflectionCache. decodeString builds those methods' names from running sums over
 * keyBytes14.
 */
package com.pelvinex.android.vdca.app.analytics2

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.MapUtils
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import java.lang.reflect.Method

/**
 * The private constructor means instances only come from Builder.build(), and the builder stays
 * reachable through the public builder property.
 */
public class DeepLinkRequest private constructor(public val builder: Builder) : DeviceSecurityInfo() {
    /**
     * Read once at construction, so calling setUrl on the builder afterwards does not change an
     * already built request.
     */
    private var url = builder.getUrl()

    private var deepLinkStatus = builder.getDeepLinkStatus()

    /**
     * Decodes one key name per field, adds each field only when non-null, and then appends these
     * entries to super.toMap(); with Map plus, an entry here replaces a superclass entry under the
     * same key.
     */
    public override fun toMap(): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        val firstKey = arrayOfNulls<Any>(1)
        decrypt("", intArrayOf(), false, firstKey)
        MapUtils.putIfNotNull(map, (firstKey[0] as String).intern(), url)
        val secondKey = arrayOfNulls<Any>(1)
        decrypt("", intArrayOf(), true, secondKey)
        MapUtils.putIfNotNull(map, (secondKey[0] as String).intern(), deepLinkStatus)
        val result = super.toMap() + map
        val step = seedCounter + 27
        seedIndex = step % 128
        return result
    }

    /**
     * Setters return the same builder through apply, so calls chain and build() can come last in
     * the same expression.
     */
    public data class Builder(private var deepLinkStatus: String? = null, private var url: String? = null) {
        public fun build(): DeepLinkRequest = DeepLinkRequest(this)

        public fun setUrl(url: String?): Builder = apply { this.url = url }

        public fun getUrl(): String? = url

        public fun setDeepLinkStatus(deepLinkStatus: String?): Builder = apply { this.deepLinkStatus = deepLinkStatus }

        public fun getDeepLinkStatus(): String? = deepLinkStatus
    }

    public companion object {
        /**
         * Source bytes for decodeString's running sums; the decrypt call sites also read their
         * size and individual entries.
         */
        private var keyBytes14: ByteArray? = null
        private var seed: Int = 0
        private var counterA: Int = 0
        private var counterB: Int = 1
        private var seedCounter: Int = 0
        private var seedIndex: Int = 1
        /**
         * Table that decrypt copies characters from, after running each one through the first
         * reflected transform.
         */
        private var encodedChars: CharArray? = CharArray(0)

        private fun initKeys() {
            keyBytes14 = byteArrayOf()
            seed = 154
        }

        // Decodes an obfuscated string and stores the result in out[0].
        private fun decrypt(
            input: String?,
            params: IntArray,
            reverse: Boolean,
            out: Array<Any?>,
        ) {
            // An empty input yields an empty result before params is read, so params needs at
            // least four entries only for other inputs.
            if (input == "") { out[0] = ""; return }
            var step = counterB + 19
            counterA = step % 128
            // ISO-8859-1 gives one byte per character, so bytes[i] lines up with character
            // position i and acts as a per-position flag; a null input leaves bytes null and skips
            // the chained pass.
            val bytes = input?.toByteArray(Charsets.ISO_8859_1)
            val state = DecodeState2()
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var source = encodedChars

            if (source != null) {
                val size = source.size
                val decoded = CharArray(size)
                for (index in 0 until size) {
                    step = counterB + 121
                    counterA = step % 128
                    val encoded = source[index]
                    val value = try {
                        // Each reflected method is fetched from ReflectionCache by a fixed integer
                        // id; only on a miss is the class loaded, the name decoded and the method
                        // stored, so later calls skip the lookup.
                        var method = ReflectionCache.cache[-1806255874]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                1820 - View.MeasureSpec.getSize(0),
                                36 - Process.getElapsedCpuTime().compareTo(0L),
                                (ViewConfiguration.getEdgeSlop() shr 16).toChar()
                            ) as Class<*>
                            val first = keyBytes14!![2]
                            val second = (first - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeString(first, second.toInt(), second, name)
                            method = type.getMethod(name[0] as String, *arrayOf<Class<*>>(Int::class.javaPrimitiveType!!))
                            ReflectionCache.cache[-1806255874] = method
                        }
                        (method as Method).invoke(null, encoded.code) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps failures in InvocationTargetException, so the cause
                        // is rethrown to surface the target's own exception.
                        throw e.cause ?: e
                    }
                    decoded[index] = value
                }
                source = decoded
            }

            var chars = CharArray(length)
            // Takes the slice [offset, offset + length) of the transformed table; a range past the
            // table's end makes arraycopy throw.
            System.arraycopy(source, offset, chars, 0, length)

            if (bytes != null) {
                val result = CharArray(length)
                state.index = 0
                var previous = '\u0000'
                while (state.index < length) {
                    // A flag byte of 1 selects one two-argument transform and any other value
                    // selects the second; both receive the current character and the previously
                    // produced output character, so each output depends on the one before it.
                    if (bytes[state.index].toInt() == 1) {
                        val target = state.index
                        val current = chars[state.index]
                        val value = try {
                            var method = ReflectionCache.cache[189005489]
                            if (method == null) {
                                val type = ReflectionCache.loadClass(
                                    1385 - TextUtils.indexOf("", '0'),
                                    ExpandableListView.getPackedPositionGroup(0L) + 42,
                                    (28911 - Color.green(0)).toChar()
                                ) as Class<*>
                                val first = keyBytes14!!.size.toByte()
                                val second = (first - 4).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeString(first, second.toInt(), second, name)
                                method = type.getMethod(name[0] as String, *arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!))
                                ReflectionCache.cache[189005489] = method
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        result[target] = value
                    } else {
                        val target = state.index
                        val current = chars[state.index]
                        val value = try {
                            var method = ReflectionCache.cache[1076509170]
                            if (method == null) {
                                val type = ReflectionCache.loadClass(
                                    (ViewConfiguration.getDoubleTapTimeout() shr 16) + 1386,
                                    Color.green(0) + 42,
                                    (28911 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar()
                                ) as Class<*>
                                val first: Byte = 3
                                val second = (first - 3).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeString(first, second.toInt(), second, name)
                                method = type.getMethod(name[0] as String, *arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!))
                                ReflectionCache.cache[1076509170] = method
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        result[target] = value
                    }
                    // Feeds this output into the next position's transform, which is what chains
                    // the characters.
                    previous = result[state.index]
                    // Advances the decode state.
                    try {
                        // Nothing else in the loop changes state.index, so the loop moves forward
                        // only through this reflected call on state.
                        var method = ReflectionCache.cache[1378882838]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                ((Process.getThreadPriority(0) + 20) shr 6) + 1317,
                                34 - (KeyEvent.getMaxKeyCode() shr 16),
                                (SystemClock.uptimeMillis().compareTo(0L) - 1).toChar()
                            ) as Class<*>
                            val first = (keyBytes14!![2] - 1).toByte()
                            val second = first
                            val name = arrayOfNulls<Any>(1)
                            decodeString(first, second.toInt(), second, name)
                            method = type.getMethod(name[0] as String, *arrayOf<Class<*>>(Any::class.java, Any::class.java))
                            ReflectionCache.cache[1378882838] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = result
            }

            var next = 0
            // Rotation runs only for a positive count, and the parity of counterA + 25 picks the
            // branch.
            if (rotation > 0) {
                step = counterA + 25
                counterB = step % 128
                if (step % 2 == 0) {
                    val destCopy = CharArray(length)
                    System.arraycopy(chars, 0, destCopy, 0, length)
                    System.arraycopy(destCopy, 1, chars, length shr rotation, rotation)
                    System.arraycopy(destCopy, rotation, chars, 0, length * rotation)
                } else {
                    val destCopy = CharArray(length)
                    System.arraycopy(chars, 0, destCopy, 0, length)
                    // In this branch the first rotation characters move to the end, a left
                    // rotation: with length 5 and rotation 2, "abcde" becomes "cdeab".
                    val split = length - rotation
                    System.arraycopy(destCopy, 0, chars, split, rotation)
                    System.arraycopy(destCopy, rotation, chars, 0, split)
                }
            }

            // The parity of counterA + 113 picks how each position is filled.
            if (reverse) {
                val reversed = CharArray(length)
                while (true) {
                    state.index = next
                    if (state.index >= length) {
                        break
                    }
                    step = counterA + 113
                    counterB = step % 128
                    if (step % 2 == 0) {
                        reversed[state.index] = chars[(state.index + length) shr 1]
                        next = state.index
                        continue
                    }
                    // Odd-step path: position i takes the character from length - i - 1, so "abc"
                    // becomes "cba".
                    reversed[state.index] = chars[length - state.index - 1]
                    next = state.index + 1
                }
                chars = reversed
            }

            // Subtracts params[2] from every character code; with shift 3, 'd' becomes 'a'.
            if (shift > 0) {
                state.index = 0
                while (state.index < length) {
                    chars[state.index] = (chars[state.index].code - params[2]).toChar()
                    state.index++
                    step = counterB + 119
                    counterA = step % 128
                }
            }
            out[0] = String(chars)
        }

        // Builds a name from running sums over the key bytes and stores it in out[0].
        private fun decodeString(start: Byte, keyOffset: Int, halfLength: Byte, out: Array<Any?>) {
            // The output always has an odd length: halfLength 1 gives 3 bytes and halfLength 0
            // gives a single byte.
            val length = halfLength * 2 + 1
            var value = 73 - start
            // The key index starts at 4 - 3 * keyOffset, so keyOffset 0 starts reading keys at
            // index 4.
            var keyIndex = 4 - keyOffset * 3
            val keys = keyBytes14
            val result = ByteArray(length)
            var position = 0
            // With no key array, the first byte is keyIndex + length instead of 73 - start, and
            // the index moves up by one.
            if (keys == null) {
                val nextIndex = keyIndex + 1
                value = keyIndex + length
                keyIndex = nextIndex
            }

            while (true) {
                val nextPosition = position + 1
                // Each byte is the running sum truncated to 8 bits: with start 10, keyOffset 0 and
                // halfLength 1 the bytes are 63, 63 + keys[4] and 63 + keys[4] + keys[5].
                result[position] = value.toByte()
                if (nextPosition == length) {
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                // Keys are read only while another byte is still needed, so a single-byte result
                // reads none of them.
                val delta = keys!![keyIndex]
                keyIndex++
                position = nextPosition
                value += delta
            }
        }

        /**
         * Runs initKeys when the companion is first used, so keyBytes14 is set before decrypt or
         * decodeString reads it.
         */
        init {
            initKeys()
        }
    }
}
