/*
 * Turns a timestamp string into display text in a configured time zone, followed by that zone's
 * short US name. The input may be ISO-8601 with an offset or epoch milliseconds. The zone id, the
 * date-time pattern and two literal replacement pairs each come from decodeString, which writes
 * its result into a one-slot array. A decoded zone or pattern that is empty falls back to an app
 * string resource. decodeString and advanceIndex look up reflective methods, cache them in
 * ReflectionCache, and get the method names from decodeBytes.
 */
package com.pelvinex.android.vdca.app.result

import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.time.format.TextStyle
import java.util.Locale

class TimestampFormatter {

    /**
     * Formats a timestamp string (either epoch millis or ISO-8601) to a readable time.
     * @param timestamp The timestamp string.
     * @param locale The locale to use for formatting.
     * @return formatted timestamp followed by the short time zone name.
     */
    fun formatTimestamp(timestamp: String, locale: Locale = Locale.getDefault()): String {

        // Input that fails ISO parsing is treated as epoch milliseconds, so any other non-numeric
        // text throws NumberFormatException from toLong. A digit-only string goes straight to
        // Instant, while an offset date-time goes through parseIsoToMillis.
        val instant = Instant.ofEpochMilli(
            if (timestamp.isIsoDateTime()) {
                timestamp.parseIsoToMillis()
            } else {
                timestamp.toLong()
            }
        )

        val zoneResult = arrayOfNulls<Any>(1)
        decodeString("", 44917, zoneResult)
        // ifEmpty substitutes the resource value only when the decoded result is empty. ZoneId.of
        // throws DateTimeException for an id it cannot resolve.
        val zoneId = ZoneId.of((zoneResult[0] as String).ifEmpty { AppBootstrap.getAppContext().getString(R.string.transaction_time_zone) })
        // Get short time zone name, always in Locale.US
        val shortTimeZoneName = zoneId.getDisplayName(TextStyle.SHORT, Locale.US)
        // Format the instant in the decoded time zone
        val patternResult = arrayOfNulls<Any>(1)
        decodeString("", 50129, patternResult)
        // The locale affects only the localized parts of the pattern, such as month or day names.
        // The zone abbreviation appended later always stays in US form.
        val formatted = DateTimeFormatter.ofPattern((patternResult[0] as String).ifEmpty { AppBootstrap.getAppContext().getString(R.string.transaction_time_pattern) }, locale)
            .format(instant.atZone(zoneId))
        val firstOld = arrayOfNulls<Any>(1)
        decodeString("", 30697, firstOld)
        val firstNew = arrayOfNulls<Any>(1)
        decodeString("", 18583, firstNew)
        // The two literal replacements run in order, so the second pair also sees the text
        // produced by the first.
        val partlyReplaced = formatted.replace(firstOld[0] as String, firstNew[0] as String)
        val secondOld = arrayOfNulls<Any>(1)
        decodeString("", 50177, secondOld)
        val secondNew = arrayOfNulls<Any>(1)
        decodeString("", 36137, secondNew)
        val formattedDateTime = partlyReplaced.replace(secondOld[0] as String, secondNew[0] as String)

        return "$formattedDateTime $shortTimeZoneName"
    }

    /**
     * Detection costs a full parse, and parseIsoToMillis then parses again. Only
     * DateTimeParseException is caught, so a string without an offset returns false and goes on to
     * toLong.
     */
    fun String.isIsoDateTime(): Boolean {
        return try {
            OffsetDateTime.parse(this, DateTimeFormatter.ISO_OFFSET_DATE_TIME)
            true
        } catch (e: DateTimeParseException) {
            false
        }
    }

    fun String.parseIsoToMillis(): Long {
        val offsetDateTime = OffsetDateTime.parse(this, DateTimeFormatter.ISO_OFFSET_DATE_TIME)
        val zoneResult = arrayOfNulls<Any>(1)
        decodeString("", 44917, zoneResult)
        // Moving to another zone keeps the same instant, so the returned milliseconds equal those
        // of the parsed offset time. The zone lookup still throws if the id cannot be resolved.
        val zonedDateTime = offsetDateTime.atZoneSameInstant(ZoneId.of((zoneResult[0] as String).ifEmpty { AppBootstrap.getAppContext().getString(R.string.transaction_time_zone) }))
        val instant = zonedDateTime.toInstant()
        return instant.toEpochMilli()
    }

    companion object {
        /**
         * This byte table is read by decodeBytes, and also by decodeString when it derives the
         * arguments for the method-name lookup.
         */
        private val encodedBytes = byteArrayOf()
        private const val key = 909138424866701233L

        /**
         * Decodes an encoded string with the given seed and stores the result in dest[0].
         */
        private fun decodeString(encoded: String, seed: Int, dest: Array<Any?>) {
            // The chars are handled in two passes: the first maps each char through the cached
            // reflective method and XORs the result with a combined key, and the second narrows
            // each long to a char. Because the loops never increment the shared state's index
            // themselves, termination depends on advanceIndex. Rethrowing the cause unwraps an
            // InvocationTargetException into the exception raised inside the invoked method.
            try {
                val chars = encoded.toCharArray()
                val state = DecodeState4()
                state.seed = seed
                val decoded = LongArray(chars.size)
                state.index = 0
                while (state.index < chars.size) {
                    val position = state.index
                    val current = chars[state.index]
                    // The lookup runs only while the cache slot is empty; later calls reuse the
                    // stored Method from ReflectionCache.
                    var decodeMethod = ReflectionCache.cache[-1316029800]
                    if (decodeMethod == null) {
                        val owner = ReflectionCache.loadClass(312, 34, 27612.toChar()) as Class<*>
                        val first = (encodedBytes[2] - 1).toByte()
                        val second = (first - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(first, second, second.toShort(), name)
                        decodeMethod = owner.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.cache[-1316029800] = decodeMethod
                    }
                    // The method is invoked statically with a null receiver, receiving the char
                    // code and the same state object twice.
                    val value = (decodeMethod as Method).invoke(null, current.code, state, state) as Long
                    decoded[position] = value xor (key xor 0x9c04dede05516d4L)
                    advanceIndex(state)
                }
                val result = CharArray(chars.size)
                state.index = 0
                while (state.index < chars.size) {
                    // toInt keeps the low 32 bits and toChar the low 16, so any higher bits of the
                    // XORed value are dropped.
                    result[state.index] = decoded[state.index].toInt().toChar()
                    advanceIndex(state)
                }
                dest[0] = String(result)
            } catch (e: Throwable) {
                // Unwrap reflective invocation failures
                throw e.cause ?: e
            }
        }

        /**
         * Runs the cached step method on the decode state.
         */
        private fun advanceIndex(state: DecodeState4) {
            // The step method is cached under its own key in the same way, and it is invoked
            // statically with the state passed twice.
            var stepMethod = ReflectionCache.cache[-1786619497]
            if (stepMethod == null) {
                val owner = ReflectionCache.loadClass(1855, 35, 27146.toChar()) as Class<*>
                val name = arrayOfNulls<Any>(1)
                decodeBytes(0, 0, 0, name)
                stepMethod = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                ReflectionCache.cache[-1786619497] = stepMethod
            }
            (stepMethod as Method).invoke(null, state, state)
        }

        /**
         * Decodes a byte sequence from the encoded table and stores the string in dest[0].
         */
        private fun decodeBytes(first: Byte, second: Byte, count: Short, dest: Array<Any?>) {
            // The method writes count*4+1 bytes. The first byte is first*3+102, and each later
            // byte subtracts the next table byte, starting at index second*3+4. For example, a
            // count of 0 yields a single byte without reading the table. Values wrap to 8 bits and
            // are read as ISO-8859-1, one char per byte.
            var value = first * 3 + 102
            val length = count * 4 + 1
            var pos = second * 3 + 4
            val bytes = ByteArray(length)
            var num = 0
            while (true) {
                val next = num + 1
                bytes[num] = value.toByte()
                // The length check comes after each write, so the byte at index length-1 is stored
                // before the method returns.
                if (next == length) {
                    dest[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                value -= encodedBytes[pos]
                pos++
                num = next
            }
        }
    }

}
