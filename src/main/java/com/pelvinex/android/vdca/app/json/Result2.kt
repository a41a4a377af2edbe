/*
 * Turns an HttpResult into a Result2 for the UI, optionally passing text through a
 * StringTransformer. fromResult branches on the result type: Loading gives a Blank, Success wraps
 * the body, Idle and Cancelled carry fallback text, and a Failure whose message parses as a JSON
 * object is searched for a field whose name comes from decodeString. decodeString and decodeBytes
 * build strings at run time and call helper methods found by reflection, caching them in
 * ReflectionCache.methodCache under integer keys. The companion's counters and cursors are shared
 * mutable state that most paths write, with no locking.
 */
package com.pelvinex.android.vdca.app.json

import android.media.AudioTrack
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.text.StringTransformer
import com.pelvinex.android.vdca.app.util.Position2
import java.lang.reflect.Method

/**
 * Result that can be rendered to UI form. [value] holds the text to show, if any.
 */
sealed class Result2(val value: String?) {

    /**
     * The base gets an empty string, so value is "" and the argument o is not stored anywhere.
     */
    class Success(o: Any) :
        Result2("")
    class Blank(value: String? = null) :
        Result2(value)
    class Failure(value: String? = null) :
        Result2(value)
    class Value(value: String? = null) :
        Result2(value)

    /**
     * value is set to key; rawValue keeps the field text from before it was transformed.
     */
    class Link(var key: String, var rawValue: String?) :
        Result2(key)

    companion object {
        /**
         * Only decodeBytes reads this. With length 0 it never indexes the array, so the empty
         * initial array is not read on that path.
         */
        private var keyBytes: ByteArray? = byteArrayOf()
        private var cursor: Int = 0
        private var cursorNext: Int = 1
        /**
         * counterB is only read here, so it stays 1. Each update to counterA therefore uses 1; for
         * example, (1 + 17) % 128 = 18.
         */
        private var counterA: Int = 0
        private var counterB: Int = 1
        private var keyE: Char = '\uf9ea'
        private var keyA: Char = '\u7eea'
        private var keyC: Char = '\uc84d'
        private var keyB: Char = '\u40fa'
        /**
         * Returns inside branches leave the function at once; only the Cancelled, Idle and Success
         * branches yield a value through the when.
         */
        fun fromResult(
            result: HttpResult,
            transformer: StringTransformer?
        ): Result2 {
            return when (result) {
                is HttpResult.Loading -> {
                    return Blank()
                }
                is HttpResult.Failure -> {
                    val message = result.message
                    // A null or empty message skips parsing and falls to the Failure at the end of
                    // this branch.
                    if (!message.isNullOrEmpty()) {
                        val parsed = try {
                            // Invalid JSON gives null through the catch. Valid JSON that is not an
                            // object, such as an array or a number, gives null through takeIf.
                            JsonParser().parse(message).takeIf { it.isJsonObject }?.asJsonObject
                        } catch (e: JsonSyntaxException) {
                            null
                        }

                        if (transformer != null && parsed != null) {
                            // A one-slot array serves as the out parameter that decodeString
                            // fills.
                            val obj: Array<Any?> = arrayOfNulls<Any?>(1)
                            decodeString(
                                "",
                                6 - KeyEvent.normalizeMetaState(0),
                                obj
                            )
                            val str: String = obj.get(0) as String
                            // JsonObject.get returns null when the field is absent, which the next
                            // check handles.
                            val element = parsed.get(
                                str.intern()
                            )
                            if (element == null) {
                                val failure = Failure(
                                    fallbackIfNull(
                                        transformer,
                                        message
                                    )
                                )
                                counterA = (counterB + 17) % 128
                                return failure
                            }
                            // asString throws for a JSON object or JSON null, and nothing here
                            // catches it.
                            val str2 = element.asString
                            val transformed = transformer.transform(str2)
                            // A null or empty transform result falls through to the Failure below
                            // instead of producing a Link.
                            if (!transformed.isNullOrEmpty()) {
                                counterA = (counterB + 67) % 128
                                return Link(transformed, str2)
                            }
                        }
                        // Reached when the transformer is null, the message is not a JSON object,
                        // or the transform gave nothing.
                        return Failure(
                            fallbackIfNull(
                                transformer,
                                message
                            )
                        )
                    }
                    return Failure(
                        fallbackIfNull(
                            transformer,
                            message
                        )
                    )
                }
                is HttpResult.Cancelled -> {
                    // fallbackIfNull gets no original here, so the text is null when there is no
                    // transformer or the transform returns null.
                    val cancelled = Value(
                        fallbackIfNull(
                            transformer
                        )
                    )
                    // opaque counter update; an odd value ends in a division by zero
                    val next = counterB + 11
                    // With counterB at 1, next is 12 and counterA becomes 12. Since 12 is even,
                    // the branch below is skipped.
                    counterA = next % 128
                    if (next % 2 != 0) {
                        val unused = 7 / 0
                    }
                    cancelled
                }
                is HttpResult.Idle -> {
                    Failure(
                        fallbackIfNull(
                            transformer
                        )
                    )
                }
                is HttpResult.Success -> {
                    // The body is passed in but dropped by the Success constructor.
                    Success(result.body)
                }
            }
        }

        /**
         * Returns the transformer's output for an empty input when it is not null; otherwise it
         * returns original, which may also be null.
         */
        private fun fallbackIfNull(transformer: StringTransformer?, original: String? = null): String? {
            // Trace: counter starts at 1, so counterA becomes 42. Then counter becomes 30 and
            // counterA becomes 30. Because 30 is even, the check below is skipped.
            var counter = counterB
            counterA = (counter + 41) % 128
            if (transformer != null) {
                counter += 29
                counterA = counter % 128
                val transformed = transformer.transform("")
                // opaque counter check; an odd value ends in a division by zero
                if (counter % 2 != 0) {
                    val unused = 93 / 0
                }
                return transformed ?: original
            }
            return original
        }

        /**
         * Processes the input two chars at a time. Each pair goes through 16 rounds of two
         * reflective calls, is written to the output, and the position is then advanced
         * reflectively. Finally, the first delta chars go into obj[0].
         */
        private fun decodeString(encoded: String?, delta: Int, obj: Array<Any?>) {
            // Returns before touching cursorNext or cursor, so an empty input leaves that state
            // unchanged.
            if (encoded == "") { obj[0] = ""; return }
            val chars = if (encoded != null) {
                cursorNext = (cursor + 89) % 128
                encoded.toCharArray()
            } else {
                null
            }
            // A null input throws here. An input of odd length would read past the end at the
            // second char of its last pair.
            val octets: CharArray = chars!!
            // The while loop has no increment of its own, so it relies on the reflective call at
            // the bottom updating position.index.
            val position = Position2()
            val new1: CharArray = CharArray(octets.size)
            position.index = 0
            val icArr = CharArray(2)
            while (position.index < octets.size) {
                icArr[0] = octets[position.index]
                icArr[1] = octets[position.index + 1]
                // The round value starts at 58224 and drops by 40503 each round. After round one
                // it is 17721, and Int arithmetic wraps on overflow.
                var i = 58224
                for (i2 in 0..15) {
                    val c2 = icArr[1]
                    val c3 = icArr[0]
                    // toInt().toChar() keeps only the low 16 bits of the xor of keyC's code and
                    // the long constant before they are added to the shifted char.
                    val v3 = (c3.code + i) xor
                        ((c3.code shl 4) + (keyC.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val lo = c3.code ushr 5
                    val c4 = keyB
                    val result: Char
                    try {
                        // Both reflective calls in a round use the same cache key, so whichever
                        // block runs first stores the Method that the other then reuses.
                        var method: Any? = ReflectionCache.methodCache.get(-1116243548)

                        if (method == null) {
                            // These two platform values only choose a -1, 0 or 1 adjustment to the
                            // second and third lookupClass arguments.
                            val minVolume = AudioTrack.getMinVolume()
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val kClass: Class<*> = ReflectionCache.lookupClass(
                                TextUtils.getOffsetBefore("", 0) + 103,
                                35 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1).toChar()
                            ) as Class<*>
                            method = kClass
                                .getMethod(
                                    "",
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )

                            ReflectionCache.methodCache.put(
                                -1116243548,
                                method
                            )
                        }

                        // The call is static (null receiver) and takes four ints. Its boxed return
                        // must be a Character, or the cast fails.
                        result = (method as Method)
                            .invoke(
                                null,
                                c2.code,
                                v3,
                                lo,
                                c4.code
                            ) as Char
                    } catch (th: Throwable) {
                        // Rethrows the cause that reflection wrapped, or the Throwable itself when
                        // there is no cause.
                        throw th.cause ?: th
                    }
                    // The order matters: the second half-step below reads this updated icArr[1]
                    // and not the original char.
                    icArr[1] = result

                    val c5 = icArr[0]
                    val c6: Char = icArr[1]
                    val v8 = (c6.code + i) xor
                        ((c6.code shl 4) + (keyE.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val lo2 = c6.code ushr 5
                    val c7 = keyA
                    val result2: Char
                    try {
                        var method: Any? = ReflectionCache.methodCache.get(-1116243548)

                        if (method == null) {
                            val kClass1: Class<*> = ReflectionCache.lookupClass(
                                103 - ExpandableListView.getPackedPositionGroup(0L),
                                35 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                (ViewConfiguration.getTapTimeout() shr 16).toChar()
                            ) as Class<*>
                            method = kClass1
                                .getMethod(
                                    "",
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )

                            ReflectionCache.methodCache.put(
                                -1116243548,
                                method
                            )
                        }

                        result2 = (method as Method)
                            .invoke(
                                null,
                                c5.code,
                                v8,
                                lo2,
                                c7.code
                            ) as Char
                    } catch (th: Throwable) {
                        throw th.cause ?: th
                    }
                    icArr[0] = result2
                    i -= 40503
                }
                // After all 16 rounds, the finished pair is written to the same index in the
                // output.
                new1[position.index] = icArr[0]
                new1[position.index + 1] = icArr[1]
                // advances the position to the next pair
                try {
                    var method: Any? = ReflectionCache.methodCache.get(-937935772)

                    if (method == null) {
                        val kClass2: Class<*> = ReflectionCache.lookupClass(
                            MotionEvent.axisFromString("") + 1144,
                            35 - TextUtils.indexOf("", "", 0, 0),
                            (24942 - KeyEvent.getDeadChar(0, 0)).toChar()
                        ) as Class<*>
                        // The name of the advancing method is built by decodeBytes and not stored
                        // as a literal.
                        val nameHolder: Array<Any?> = arrayOfNulls<Any?>(1)
                        decodeBytes(0, 0, 0, nameHolder)
                        method = kClass2
                            .getMethod(
                                nameHolder[0] as String,
                                Any::class.java,
                                Any::class.java
                            )

                        ReflectionCache.methodCache.put(
                            -937935772,
                            method
                        )
                    }

                    (method as Method)
                        .invoke(
                            null,
                            position,
                            position
                        )
                } catch (th2: Throwable) {
                    // Unwraps the reflection exception the same way the inner calls do.
                    throw th2.cause ?: th2
                }
            }
            // Throws if delta is negative or larger than the input length; otherwise it keeps the
            // first delta chars.
            val str2 = String(new1, 0, delta)
            // First call trace: cursorNext = (0 + 89) % 128 = 89, next = 100 and cursor = 100.
            // Since 100 is even, no exception is thrown.
            val next: Int = cursorNext + 11
            cursor = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            // Written only after the cursor check passes, so if this throws, obj[0] is never set.
            obj[0] = str2
        }

        /**
         * Makes length * 4 + 1 bytes as a running sum. It starts at offset * 4 + 114 and then adds
         * keyBytes entries from index 4 - delta * 4 onward.
         */
        private fun decodeBytes(offset: Short, delta: Short, length: Short, obj: Array<Any?>) {
            var i: Int = 4 - delta * 4
            val i2: Int = length * 4 + 1
            var s2: Int = offset * 4 + 114
            val data = keyBytes
            val bArr = ByteArray(i2)
            // When the array is null, the start and index are shifted. Any length above 0 then
            // fails on the !! below.
            if (data == null) {
                s2 += i2
                i++
            }
            var i3 = 0
            while (true) {
                val next = i3 + 1
                // toByte keeps only the low eight bits, so a sum of 300 is stored as 44.
                bArr[i3] = s2.toByte()
                if (next == i2) {
                    break
                }
                // Signed bytes are added to the Int sum, so negative entries lower it.
                s2 += data!![i]
                i++
                i3 = next
            }
            // each byte becomes the char with the same low eight bits (high byte zero)
            obj[0] = String(CharArray(i2) { (bArr[it].toInt() and 0xff).toChar() })
        }
    }
}
