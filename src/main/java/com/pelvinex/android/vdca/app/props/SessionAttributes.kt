/*
 * Supplies the identity fields and key/value maps of a DiagnosticReport from the title, subtitle
 * and optional key given at construction. Each accessor first advances the shared counters
 * flowCounter and flowMirror, keeping them in 0..127 by taking each sum modulo 128, and map keys
 * come from decodeString rather than literals. getExtras merges three fixed pairs with
 * getAttributes and the superclass extras, so it calls getDeviceId and getUserId along the way.
 * decodeString copies a slice of charTable, maps each char through methods found by reflection and
 * cached in ReflectionCache, then optionally rotates, reverses and shifts it, while decodeBytes
 * builds the names of those methods from nameBytes. The counters live in the companion object, so
 * every instance shares them.
 */
package com.pelvinex.android.vdca.app.props

import android.graphics.Color
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import java.lang.reflect.Method

/**
 * label and signInMode go straight to DiagnosticReport; title backs getUserId, subtitle becomes
 * one value in getExtras, and key, when non-blank, is the only value getAttributes can return.
 */
class SessionAttributes(
    private val title: String,
    private val subtitle: String,
    private val key: String? = null,
    label: String,
    signInMode: Holder
) : DiagnosticReport(label, signInMode) {

    override fun getDeviceId(): String {
            val first = flowCounter + 89
            flowMirror = first % 128
            val decoded = arrayOfNulls<Any>(1)
            decodeString("", intArrayOf(), false, decoded)
            // Interning lets equal decoded results share one String instance.
            val value = (decoded[0] as String).intern()
            val second = flowCounter + 15
            flowMirror = second % 128
            if (second % 2 == 0) {
                throw NullPointerException()
            }
            return value
        }

    /**
     * Returns null; the only other effect is advancing the shared counters.
     */
    override fun getToken(): String? {
            val first = flowMirror + 81
            var next = first % 128
            flowCounter = next
            if (first % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            next += 107
            flowMirror = next % 128
            return null
        }

    /**
     * Returns null after updating both counters; for example, with flowCounter 0, first is 113,
     * flowMirror becomes 113 and flowCounter becomes (113 + 39) % 128 = 24.
     */
    override fun getSessionId(): String? {
            val first = flowCounter + 113
            val mirror = first % 128
            flowMirror = mirror
            flowCounter = (mirror + 39) % 128
            return null
        }

    override fun getUserId(): String {
            val first = flowCounter + 63
            flowMirror = first % 128
            // The user id is the constructor title, unchanged.
            val value = title
            if (first % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return value
        }

    /**
     * Yields one entry only when key is non-null and not blank, so a key of "  " gives an empty
     * map; the entry maps a decoded name to the key itself.
     */
    override fun getAttributes(): Map<String, Any> {
            val value = key
            if (value != null) {
                val first = flowMirror + 49
                flowCounter = first % 128
                if (!value.isBlank()) {
                    val second = flowMirror + 65
                    flowCounter = second % 128
                    val decoded = arrayOfNulls<Any>(1)
                    // The parity of second chooses the reverse flag; with flowMirror 0, second is
                    // 65, which is odd, so the decoded name is reversed.
                    if (second % 2 != 0) {
                        decodeString("", intArrayOf(), true, decoded)
                    } else {
                        decodeString("", intArrayOf(), false, decoded)
                    }
                    return mapOf((decoded[0] as String).intern() to value)
                }
            }
            // Reached for a null or blank key.
            val empty = emptyMap<String, Any>()
            val third = flowMirror + 49
            flowCounter = third % 128
            return empty
        }

    /**
     * Map + keeps the right-hand value on duplicate keys, so an entry from attributes overrides
     * the three fixed pairs and super.extras overrides everything before it.
     */
    override fun getExtras(): Map<String, Any> {
            val first = flowCounter + 59
            flowMirror = first % 128
            val deviceKey = arrayOfNulls<Any>(1)
            decodeString("", intArrayOf(), false, deviceKey)
            // Reading deviceId and userId calls the getters, which advance the counters again.
            val devicePair = (deviceKey[0] as String).intern() to deviceId
            val userKey = arrayOfNulls<Any>(1)
            decodeString("", intArrayOf(), false, userKey)
            val userPair = (userKey[0] as String).intern() to userId
            val subtitleKey = arrayOfNulls<Any>(1)
            // The only call with a null key, which leaves keyBytes null and skips the
            // per-character key stage in decodeString.
            decodeString(null, intArrayOf(), true, subtitleKey)
            val subtitlePair = (subtitleKey[0] as String).intern() to subtitle
            val map = mapOf<String, Any>(
                devicePair,
                userPair,
                subtitlePair
            ) + attributes + super.extras
            val second = flowMirror + 7
            flowCounter = second % 128
            if (second % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            return map
        }

    private companion object {
        /**
         * Source bytes for decodeBytes; its size also supplies the extra argument when the third
         * helper's name is built.
         */
        private var nameBytes: ByteArray? = byteArrayOf()

        // Counters driving the branch selection in the accessors and the decoder.
        private var decodeCounter = 0
        /**
         * decodeCounter and decodeMirror are only written inside decodeString and read back by it.
         */
        private var decodeMirror = 1
        private var flowCounter = 0
        private var flowMirror = 1

        /**
         * Source characters for decodeString; when non-null, every entry is first mapped before a
         * slice is taken.
         */
        private val charTable: CharArray? = charArrayOf()

        // Decodes an obfuscated string into result[0]; the per-character helpers are resolved reflectively and cached.
        private fun decodeString(
            key: String?,
            params: IntArray,
            reverse: Boolean,
            result: Array<Any?>
        ) {
            // Returns early so params[0] to params[3] are read only when params is non-empty; a
            // non-empty params needs at least four entries or the reads below throw.
            if (key == "" || params.isEmpty()) { result[0] = ""; return }
            val keyBytes = key?.toByteArray(charset(""))
            val state = DecodeState2()

            // offset and length select the slice of the table, shift is subtracted from each char,
            // and swap is the rotation count.
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val swap = params[3]

            var table = charTable
            if (table != null) {
                val first = decodeCounter + 19
                decodeMirror = first % 128
                val mapped = CharArray(table.size)
                for (index in table.indices) {
                    val step = decodeCounter + 97
                    decodeMirror = step % 128
                    val value = table[index]
                    val mappedValue = try {
                        // The helper is looked up once and stored in ReflectionCache under a fixed
                        // key, so later calls skip class resolution and getMethod.
                        var method = ReflectionCache.cache[-1806255874]
                        if (method == null) {
                            val classId = View.getDefaultSize(0, 0) + 1820
                            val position = ExpandableListView.getPackedPositionForChild(0, 0)
                            val cls = ReflectionCache.resolveClass(
                                classId,
                                34 - (if (position < 0L) -1 else if (position == 0L) 0 else 1),
                                TextUtils.getOffsetBefore("", 0).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes(0, 0, 3, name)
                            method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache[-1806255874] = method
                        }
                        (method as Method).invoke(null, value.code) as Char
                    } catch (e: Throwable) {
                        // Unwrapping the cause makes callers see the helper's own exception
                        // instead of the reflective wrapper.
                        throw e.cause ?: e
                    }
                    mapped[index] = mappedValue
                }
                table = mapped
            }

            var chars = CharArray(length)
            var previous = '\u0000'
            // Requires offset + length to be no more than the table size, otherwise arraycopy
            // throws.
            System.arraycopy(table, offset, chars, 0, length)

            if (keyBytes != null) {
                val step = decodeMirror + 123
                decodeCounter = step % 128
                val decoded = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    val position = state.index
                    val current = chars[state.index]
                    // A key byte of 1 selects one helper and any other value the second; both
                    // receive the current char and the previously decoded one, so each output char
                    // depends on the one before it.
                    if (keyBytes[state.index].toInt() == 1) {
                        decoded[position] = try {
                            var method = ReflectionCache.cache[189005489]
                            if (method == null) {
                                val classId = 1386 - Color.green(0)
                                val size = Color.argb(0, 0, 0, 0) + 42
                                val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                                val cls = ReflectionCache.resolveClass(
                                    classId,
                                    size,
                                    ((if (packed < 0L) -1 else if (packed == 0L) 0 else 1) + 28912).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeBytes(0, 0, 0, name)
                                method = cls.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.cache[189005489] = method
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        decoded[position] = try {
                            var method = ReflectionCache.cache[1076509170]
                            if (method == null) {
                                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                val cls = ReflectionCache.resolveClass(
                                    (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 1386,
                                    ExpandableListView.getPackedPositionChild(0L) + 43,
                                    ((ViewConfiguration.getEdgeSlop() shr 16) + 28911).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeBytes(0, 0, 1, name)
                                method = cls.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.cache[1076509170] = method
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    // Carries this output char into the next step as previous.
                    previous = decoded[state.index]
                    try {
                        var method = ReflectionCache.cache[1378882838]
                        if (method == null) {
                            val classId = TextUtils.lastIndexOf("", '0', 0) + 1318
                            val size = ((Process.getThreadPriority(0) + 20) shr 6) + 34
                            val cpuTime = Process.getElapsedCpuTime()
                            val cls = ReflectionCache.resolveClass(
                                classId,
                                size,
                                (1 - (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes(0, 0, nameBytes!!.size.toByte().toShort(), name)
                            method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache[1378882838] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = decoded
            }

            // Rotates left by swap; for example, "abcde" with swap 2 puts "ab" at positions 3 and
            // 4 and "cde" at 0 to 2, giving "cdeab".
            if (swap > 0) {
                val res = CharArray(length)
                System.arraycopy(chars, 0, res, 0, length)
                System.arraycopy(res, 0, chars, length - swap, swap)
                System.arraycopy(res, swap, chars, 0, length - swap)
            }

            // Reverses after the rotation, so the two steps apply in that order.
            if (reverse) {
                val step = decodeCounter + 1
                decodeMirror = step % 128
                val res = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    res[state.index] = chars[length - state.index - 1]
                    state.index = state.index + 1
                }
                chars = res
            }

            if (shift > 0) {
                state.index = 0
                while (state.index < length) {
                    val step = decodeMirror + 21
                    decodeCounter = step % 128
                    // Lowers each char code by shift; for example, a shift of 3 turns 'd' into
                    // 'a'.
                    chars[state.index] = chars[state.index] - params[2]
                    state.index = state.index + 1
                }
            }

            result[0] = String(chars)
        }

        /**
         * Produces count * 3 + 1 bytes, each the running sum of extra + 0x45 and successive
         * nameBytes entries read from index start * 2 + 4, then reads them as ISO-8859-1; count 0
         * gives a one-byte string holding extra + 0x45.
         */
        private fun decodeBytes(start: Int, count: Int, extra: Short, result: Array<Any?>) {
            var key = extra + 0x45
            val total = count * 3
            var index = start * 2 + 4
            val bytes = nameBytes
            val res = ByteArray(total + 1)
            var i = 0
            // With no source bytes the read position starts one later and the starting sum is
            // raised by total.
            if (bytes == null) {
                index++
                key += total
            }
            while (true) {
                // toByte keeps only the low 8 bits, so the running sum wraps modulo 256.
                res[i] = key.toByte()
                if (i == total) {
                    result[0] = res.toString(Charsets.ISO_8859_1)
                    return
                }
                i++
                val next = bytes!![index]
                index++
                key += next
            }
        }
    }
}
