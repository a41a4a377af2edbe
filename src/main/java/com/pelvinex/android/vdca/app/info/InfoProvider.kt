/*
 * Models a closed set of info providers, each of which turns itself into a single-element list of
 * AnalyticEvent values built from strings produced by Int.getString. getAlerts dispatches on the
 * concrete subtype: the two data-carrying classes add their own text, while the three objects use
 * only computed strings. String production goes through decodeString, which permutes an alphabet
 * with CharPermuter, rewrites each character through one reflected method and advances through a
 * second, caching both in ReflectionCache. The companion keeps mutable counters that getAlerts and
 * decodeString update as they run, so this state is shared across all instances and calls.
 */
package com.pelvinex.android.vdca.app.info

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.analytics6.AnalyticEvent
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharPermuter
import java.lang.reflect.Method

/**
 * Sealed hierarchy of providers that supply [AnalyticEvent]s through [AlertSource].
 */
public sealed class InfoProvider : AlertSource {

    /**
     * Builds the analytic events for this provider.
     * @return A [List] of [AnalyticEvent]s for this object.
     */
    override fun getAlerts(): List<AnalyticEvent> {
        // Computed once per call and passed as the third argument of the event in every branch.
        val string: String = (ViewConfiguration.getDoubleTapTimeout() shr 16).getString()
        return when (this) {

            is Detail.Placeholder -> {
                val alerts = listOf(
                        AnalyticEvent(View.MeasureSpec.getSize(0).getString(), string, string))
                // Reduced modulo 128 so the counter stays in 0..127; the Label branch reads it on
                // its next run.
                counterNext = (counter + 35) % 128
                alerts
            }

            is Detail.Value -> listOf(
                    AnalyticEvent((Process.myTid() shr 22).getString(),
                            Gravity.getAbsoluteGravity(0, 0).getString().format(value), string))

            is Category.Label -> {
                val alerts = listOf(
                        AnalyticEvent(TextUtils.indexOf("", "", 0).getString(), text, string))
                // counterNext starts odd and is only ever set to an even counter plus 35, while
                // counter here gets an odd value plus 67, so next stays even and the throw below
                // is not reached through these updates; e.g. 1 gives next 68 and counter 68, after
                // which Placeholder sets counterNext to 103.
                val next = counterNext + 67
                counter = next % 128
                if (next % 2 != 0) {
                    throw NullPointerException()
                }
                alerts
            }

            is Category.Idle -> listOf(
                    AnalyticEvent((1 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L)).getString(),
                            Color.red(0).getString(), string))

            is Category.Unavailable -> listOf(
                    AnalyticEvent((ImageFormat.getBitsPerPixel(0) + 0x01).getString(),
                            (Color.rgb(0, 0, 0) + 0x1000000).getString(), string))
        }
    }

    /**
     * Providers that hold a value or stand in as a placeholder.
     */
    sealed class Detail : InfoProvider() {
        /**Data object for a placeholder detail.*/
        object Placeholder : Detail()

        /**
         * A detail holding a textual [value].
         *
         * @param value The [String] value that is to be represented by this [Detail].
         */
        class Value(val value: String) : Detail() {
            /**
             * Equality depends only on value, so two Value instances holding the same text compare
             * equal and, with the matching hashCode, act as the same map or set key.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Value) return false
                return value == other.value
            }

            override fun hashCode() = value.hashCode()

            /**
             * Renders as the bare value with nothing added.
             */
            override fun toString() = "" + value + ""
        }
    }

    /**
     * Providers that carry a label, or are idle or unavailable.
     */
    sealed class Category : InfoProvider() {
        /**
         * Data object for an idle [Category].
         */
        object Idle : Category()

        /**
         * Data object for a [Category] that is unavailable.
         */
        object Unavailable : Category()

        /**
         * A label for a [Category].
         * @param text The text for the corresponding label.
         */
        class Label(val text: String) : Category() {
            /**
             * Equality depends only on text, matching hashCode below, so equal labels collapse to
             * one key in hashed collections.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Label) return false
                return text == other.text
            }

            override fun hashCode() = text.hashCode()

            override fun toString() = "" + text + ""
        }
    }

    /**
     * Holds state shared by every provider; its property initializers and init blocks run in
     * source order on first use of the companion, so later blocks overwrite values set by earlier
     * ones.
     */
    companion object {
        private var encodedBytes: ByteArray? = null
        @Suppress("PrivatePropertyName")
        private var seed = 0

        /** Builds a string from [encodedBytes], starting after [bytes_offset], into [_retval]. */
        @Suppress("LocalVariableName")
        private fun decodeBytes(bytes_offset: Int, length: Int, seed_xor: Byte, _retval: Array<Any?>) {
            var i = 0
            var offset = bytes_offset + 4
            // Output length is length*3+1; with length 0, as both callers pass, the array holds
            // one byte, so the loop stores the starting key and breaks before any read of
            // encodedBytes.
            val a_bytes = ByteArray(length * 3 + 1)
            // The key is raised by the array size only while encodedBytes is still null; once
            // initTables has run it is non-null and this adds nothing.
            var a_key = seed_xor + 115
            if (encodedBytes == null) {
                a_key += a_bytes.size
            }
            do {
                offset++
                a_bytes[i++] = (a_key).toByte()
                if (i == a_bytes.size) break
                // Each later byte is the running sum of the key and the next encodedBytes entry,
                // read from index bytes_offset+5 onward.
                a_key += encodedBytes!![offset]
            } while (true)
            // Each byte becomes one char with a zero high byte.
            _retval[0] = String(CharArray(a_bytes.size) { (a_bytes[it].toInt() and 0xFF).toChar() })
        }

        /**
         * Runs before key and the counters are initialized, because companion initializers execute
         * in declaration order.
         */
        init {
            initTables()
        }

        @Suppress("LocalVariableName")
        private fun initTables() {
            encodedBytes = byteArrayOf()
            seed = 163
        }

        private var key = 4105850813281147946L


        init {
            key = 4105850813281147946L
        }

        @Suppress("RemoveRedundantQualifierName")
        @JvmStatic
        private var counter = 0

        @JvmStatic
        private var counterNext = 0x01
        @JvmStatic
        @Suppress("RedundantQualifierName")
        private var sequence = 0x00
        @JvmStatic
        @Suppress("RedundantQualifierName")
        private var sequenceNext = 0x01

        /**
         * Resets the sequence and counter fields to the same values their declarations give.
         */
        init {
            @Suppress("RedundantQualifierName")
            sequence = 0x00
            @Suppress("RedundantQualifierName")
            sequenceNext = 0x01
            counter = 0
            counterNext = 0x01
            key = 4105850813281147946L
        }

        /** Decodes the string selected by this number. */
        private fun Int.getString(): String {
            // decodeString reports its result through this one-element array rather than a return
            // value.
            val out = arrayOfNulls<Any>(1)
            decodeString("", this, out)
            // Interned so equal decoded strings share one instance.
            return (out[0] as String).intern()
        }

        /**
         * Decodes an obfuscated string.
         *
         * @param alphabet The characters handed to [CharPermuter.permute].
         * @param encoded The number selecting the string.
         * @param decoded An out parameter whose first element receives the decoded [String].
         */
        @JvmStatic
        private fun decodeString(
                alphabet: String,
                @Suppress("MemberVisibilityCanPrivate") encoded: Int,
                decoded: Array<Any?>
        ) {
            // An empty alphabet ends the call at once and leaves the sequence counters untouched.
            if (alphabet == "") { decoded[0] = ""; return }
            // sequenceNext starts at 1 and each assignment to it adds an odd number to an even
            // sequence, so it stays odd; both sums here are then even, e.g. 1+77 = 78 and 1+71 =
            // 72, and neither throw fires.
            var step = sequenceNext + 77
            sequence = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            step = sequenceNext + 71
            sequence = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            val _alphabet = alphabet.toCharArray()

            @Suppress("MemberVisibilityCanPrivate")
            val permuter = CharPermuter()
            // The permuted array keeps four leading characters that act as mixing keys, so decoded
            // text begins at index 4.
            val chars = CharPermuter.permute(key xor 0x5CFB41D05D94FFA8, _alphabet, encoded)
            permuter.offset = 4
            sequenceNext = (sequence + 107) % 128

            while (permuter.offset < chars.size) {
                sequenceNext = (sequence + 13) % 128
                // count is the zero-based position within the decoded text; e.g. offset 5 gives
                // count 1 and mixes chars[5] with chars[1].
                permuter.count = permuter.offset - 4
                val index = permuter.offset
                val mixed = (chars[permuter.offset].toInt() xor
                        chars[permuter.offset % 4].toInt()).toLong()
                // Decode one character through a method resolved by reflection and cached.
                val charValue = try {
                    // The method is found by a fixed cache id, resolved by reflection only on a
                    // cache miss and reused for every later character.
                    var decodeMethod = ReflectionCache.methodCache.get(-1580678376)
                    if (decodeMethod == null) {
                        val type = ReflectionCache.loadClass(MotionEvent.axisFromString("") + 797,
                                Color.blue(0) + 35, (Color.rgb(0, 0, 0) + 16790547).toChar()) as Class<*>
                        val first: Byte = -1
                        val second = (first + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(first.toInt(), second.toInt(), (second + 1).toByte(), name)
                        decodeMethod = type.getMethod(name[0] as String, Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(-1580678376, decodeMethod)
                    }
                    (decodeMethod as Method).invoke(null, mixed, permuter.count.toLong(), key) as Char
                } catch (e: Throwable) {
                    // Rethrows the underlying cause, so an exception raised inside the reflected
                    // method surfaces directly instead of wrapped in InvocationTargetException.
                    throw e.cause ?: e
                }
                chars[index] = charValue
                // Advance the permuter through a second reflected method.
                try {
                    // Nothing else in this loop changes permuter.offset, so the loop ends only if
                    // this reflected call advances it.
                    var advanceMethod = ReflectionCache.methodCache.get(-158238883)
                    if (advanceMethod == null) {
                        val type = ReflectionCache.loadClass(MotionEvent.axisFromString("") + 1785,
                                36 - TextUtils.getOffsetBefore("", 0),
                                (1 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L)).toChar()) as Class<*>
                        val first: Byte = -1
                        val second = (first + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(first.toInt(), second.toInt(), second, name)
                        advanceMethod = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-158238883, advanceMethod)
                    }
                    (advanceMethod as Method).invoke(null, permuter, permuter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Skips the four key characters and keeps the rewritten rest.
            decoded[0] = String(chars, 4, chars.size - 4)
        }
    }
}
