/*
 * Turns each variant of a sealed hierarchy of info providers into analytics events: getItems
 * switches on the concrete subtype and returns a list with at most one AnalyticEvent, built from
 * strings decoded at runtime plus any fields the data-class variants carry. The Session variants
 * share a timestamp through Clock: SessionTimestamp stores it and emits nothing, while
 * SessionEmpty and SessionToken report the milliseconds elapsed since it, so the timestamp should
 * be set before either of them runs. Strings come from two companion decoders: decryptPairs works
 * through an input two characters at a time over 16 rounds, and decryptChars works through a
 * shared character table one position at a time with a fixed Long key. Both decoders reach their
 * arithmetic helpers through reflection and cache each Method in ReflectionCache under a fixed id,
 * and every decoded string is interned before use.
 */
package com.pelvinex.android.vdca.app.menu

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.analytics3.AnalyticEvent
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.android.vdca.app.util.Position2
import java.lang.reflect.Method

/**
 * Every subtype is an object or a data class nested in a sealed class, so the when in getItems
 * covers all cases without an else branch, and a new subtype forces a new branch there.
 */
sealed class InfoProvider : CardListProvider {
    /**
     * Builds a fresh list on each call, so the caller may keep or change it without affecting
     * later calls. Only the SessionTimestamp branch has a side effect beyond building the result.
     */
    override fun getItems(): List<AnalyticEvent> {
        // Decoded once before the when, so every branch puts the same string into the category
        // slot of its event.
        val category = decryptPairs("", 14 - KeyEvent.getModifierMetaStateMask().toByte()).intern()
        return when (this) {
            is Profile -> {
                // Profile passes this name, then category twice, so the event's value and category
                // are the same string.
                val name = decryptChars(
                    (sign(ViewConfiguration.getZoomControlsTimeout()) - 1).toChar(),
                    Drawable.resolveOpacity(0, 0),
                    sign(PointF.length(0.0f, 0.0f)) + 11
                ).intern()
                // Each event gets its own new mutable attribute map, so one event's attributes
                // never alias another's.
                listOf(AnalyticEvent(name, category, category, mutableMapOf<String, Any>()))
            }

            is Device -> {
                val name = decryptPairs("", 10 - View.MeasureSpec.getMode(0)).intern()
                val value = decryptChars(
                    (TextUtils.lastIndexOf("", '0') + 1).toChar(),
                    11 - (ViewConfiguration.getEdgeSlop() shr 16),
                    21 - (ViewConfiguration.getScrollBarSize() shr 8)
                ).intern()
                listOf(AnalyticEvent(name, value, category, mutableMapOf<String, Any>()))
            }

            is Bank.BankDefault -> {
                val name = decryptPairs("", KeyEvent.normalizeMetaState(0) + 8).intern()
                val value = decryptChars(
                    (sign(ViewConfiguration.getGlobalActionKeyTimeout()) + 54704).toChar(),
                    (ViewConfiguration.getKeyRepeatDelay() shr 16) + 32,
                    11 - TextUtils.indexOf("", "")
                ).intern()
                listOf(AnalyticEvent(name, value, category, mutableMapOf<String, Any>()))
            }

            is Bank.BankOther -> {
                val name = decryptPairs("", sign(AudioTrack.getMaxVolume()) + 7).intern()
                val value = decryptChars(
                    Color.argb(0, 0, 0, 0).toChar(),
                    43 - ExpandableListView.getPackedPositionType(0L),
                    18 - KeyEvent.getDeadChar(0, 0)
                ).intern()
                listOf(AnalyticEvent(name, value, category, mutableMapOf<String, Any>()))
            }

            is Bank.BankNone -> {
                val name = decryptPairs("", sign(ViewConfiguration.getScrollFriction()) + 7).intern()
                val value = decryptPairs("", TextUtils.indexOf("", "") + 15).intern()
                listOf(AnalyticEvent(name, value, category, mutableMapOf<String, Any>()))
            }

            is Card2.CardNone -> {
                val name = decryptPairs("", 10 - ExpandableListView.getPackedPositionType(0L)).intern()
                val value = decryptPairs("", 4 - (ViewConfiguration.getJumpTapTimeout() shr 16)).intern()
                listOf(AnalyticEvent(name, value, category, mutableMapOf<String, Any>()))
            }

            is Card2.CardUnknown -> {
                val name = decryptPairs("", MotionEvent.axisFromString("") + 11).intern()
                val value = decryptPairs("", 7 - TextUtils.getOffsetBefore("", 0)).intern()
                listOf(AnalyticEvent(name, value, category, mutableMapOf<String, Any>()))
            }

            is Session.SessionTimestamp -> {
                // Writes the shared timestamp that the SessionEmpty and SessionToken branches
                // subtract from. It returns an empty list, so callers receive no event for this
                // variant.
                Clock.setTimestamp(timestamp)
                emptyList()
            }

            is Session.SessionEmpty -> {
                // Wall-clock milliseconds since the stored timestamp. For example, a stored 1000
                // and a current 4500 give "3500". If the system clock moves back past the stored
                // value, the result is negative and is still reported as text.
                val diff = System.currentTimeMillis() - Clock.getTimestamp()
                // Carries one decoded key/value pair as the event's attributes, while the elapsed
                // time goes into the value slot.
                val label = mutableMapOf<String, Any>()
                val labelKey = decryptPairs("", sign(ViewConfiguration.getZoomControlsTimeout()) + 5).intern()
                label[labelKey] = decryptPairs("", 12 - View.resolveSizeAndState(0, 0, 0)).intern()
                val name = decryptPairs("", 16 - sign(AudioTrack.getMaxVolume())).intern()
                listOf(AnalyticEvent(name, diff.toString(), category, label))
            }

            is Session.SessionToken -> {
                // Measured the same way as in SessionEmpty, so both session events use the same
                // time base from Clock.
                val sessionStart = System.currentTimeMillis() - Clock.getTimestamp()
                val label = mutableMapOf<String, Any>()
                val labelKey = decryptPairs("", (ViewConfiguration.getTouchSlop() shr 8) + 6).intern()
                label[labelKey] = decryptPairs("", 11 - TextUtils.lastIndexOf("", '0')).intern()
                // The token is stored under a third decoded key. If that key equals labelKey, this
                // put overwrites the earlier value and the map keeps one entry.
                label[decryptPairs("", 9 - MotionEvent.axisFromString("")).intern()] = token
                val name = decryptPairs("", 15 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).intern()
                listOf(AnalyticEvent(name, sessionStart.toString(), category, label))
            }

            is Account.AccountEmpty -> {
                // AccountEmpty builds one fixed attribute. Its name, value and attribute key come
                // from decryptChars, and its attribute value comes from decryptPairs.
                val attrs = mutableMapOf<String, Any>()
                val attrKey = decryptChars(
                    (20213 - sign(TypedValue.complexToFloat(0))).toChar(),
                    TextUtils.indexOf("", "", 0, 0) + 61,
                    (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 7
                ).intern()
                attrs[attrKey] = decryptPairs("", sign(Process.getElapsedCpuTime()) + 12).intern()
                val name = decryptChars(
                    (48585 - Color.blue(0)).toChar(),
                    68 - (Process.myTid() shr 22),
                    (Process.myTid() shr 22) + 11
                ).intern()
                val value = decryptChars(
                    (59079 - Process.getGidForName("")).toChar(),
                    (ViewConfiguration.getDoubleTapTimeout() shr 16) + 79,
                    (ViewConfiguration.getPressedStateDuration() shr 16) + 7
                ).intern()
                listOf(AnalyticEvent(name, value, category, attrs))
            }

            is Account.AccountDetails -> {
                // Five puts in total: two fixed decoded values plus title, subtitle and code from
                // this instance. Any put whose decoded key matches an earlier one replaces that
                // entry, so the final size depends on whether the keys are distinct.
                val attrs = mutableMapOf<String, Any>()
                val firstKey = decryptChars(
                    (20212 - TextUtils.indexOf("", '0')).toChar(),
                    (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 61,
                    KeyEvent.getDeadChar(0, 0) + 7
                ).intern()
                attrs[firstKey] = decryptPairs("", -16777203 - Color.rgb(0, 0, 0)).intern()
                val titleKey = decryptPairs("", 11 - sign(ViewConfiguration.getScrollFriction())).intern()
                attrs[titleKey] = title
                val thirdKey = decryptPairs("", 10 - KeyEvent.normalizeMetaState(0)).intern()
                attrs[thirdKey] = decryptPairs("", KeyEvent.keyCodeFromString("") + 3).intern()
                attrs[decryptPairs("", (Process.myPid() shr 22) + 15).intern()] = subtitle
                attrs[decryptPairs("", 14 - sign(ViewConfiguration.getScrollFriction())).intern()] = code
                val name = decryptChars(
                    (KeyEvent.normalizeMetaState(0) + 35137).toChar(),
                    86 - View.MeasureSpec.getMode(0),
                    sign(ViewConfiguration.getZoomControlsTimeout()) + 10
                ).intern()
                val value = decryptChars(
                    (59128 - AndroidCharacter.getMirror('0').code).toChar(),
                    ExpandableListView.getPackedPositionGroup(0L) + 79,
                    (ViewConfiguration.getScrollDefaultDelay() shr 16) + 7
                ).intern()
                listOf(AnalyticEvent(name, value, category, attrs))
            }
        }
    }

    /**
     * Carries no data; its branch in getItems decodes both the event name and the value.
     */
    object Device : InfoProvider()

    /**
     * The two account states: no data, or a title, subtitle and code that getItems copies into the
     * event attributes.
     */
    sealed class Account : InfoProvider() {
        object AccountEmpty : Account()
        data class AccountDetails(
            val title: String,
            val subtitle: String,
            val code: String
        ) : Account() {
            /**
             * Joins the fields with no separator, so ("a","bc","d") and ("ab","c","d") both print
             * "abcd", even though the generated equals tells them apart.
             */
            override fun toString(): String = "$title$subtitle$code"
        }
    }

    sealed class Session : InfoProvider() {
        object SessionEmpty : Session()
        data class SessionToken(val token: String) : Session() {
            /**
             * Prints only the token, so two instances print the same text exactly when their
             * tokens are equal.
             */
            override fun toString(): String = "$token"
        }
        data class SessionTimestamp(val timestamp: Long) : Session() {
            /**
             * Prints the raw millisecond value, for example 1500L prints "1500".
             */
            override fun toString(): String = "$timestamp"
        }
    }

    /**
     * Both card objects produce an event whose name and value both come from decryptPairs.
     */
    sealed class Card2 : InfoProvider() {
        object CardNone : Card2()
        object CardUnknown : Card2()
    }

    /**
     * Three bank states, each mapped to its own event name and value. BankDefault and BankOther
     * decode their value with decryptChars, and BankNone uses decryptPairs.
     */
    sealed class Bank : InfoProvider() {
        object BankNone : Bank()
        object BankDefault : Bank()
        object BankOther : Bank()
    }

    object Profile : InfoProvider()

    /**
     * Holds the tables and keys read by the decoders. Being private, none of this can be reached
     * from outside InfoProvider.
     */
    private companion object {
        private val methodNameBytes = byteArrayOf()
        private val streamChars = charArrayOf()
        /**
         * Passed unchanged, together with the caller's key char, into the per-character mixing
         * helper in decryptChars.
         */
        private val streamKey = -7631219872799823469L
        /**
         * Key characters for decryptPairs: A and C feed the mixes of the first and second halves
         * of a pair, and B and D are handed to the reflective helper that produces the new
         * characters.
         */
        private val pairKeyC = '\uc06b'
        private val pairKeyD = '\u2f8c'
        private val pairKeyA = '\u597a'
        private val pairKeyB = '\u9403'

        /**
         * Collapses a Long to -1, 0 or 1. For example, sign(-5L) is -1 and sign(42L) is 1.
         */
        private fun sign(value: Long): Int = if (value < 0L) -1 else if (value == 0L) 0 else 1

        /**
         * A NaN input fails both comparisons, so it maps to -1, the same as a negative number.
         */
        private fun sign(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        // Decodes [length] characters of the shared table starting at [offset], using reflective helpers.
        private fun decryptChars(key: Char, offset: Int, length: Int): String {
            // An empty table returns before any allocation or reflective lookup happens.
            if (streamChars.isEmpty()) return ""
            // The loop index lives in a holder object that the reflective helper receives twice.
            // Both loops end only if that helper advances holder.index, because nothing else here
            // changes it.
            val holder = IndexHolder()
            val values = LongArray(length)
            holder.index = 0
            while (holder.index < length) {
                val index = holder.index
                // Reads the table from offset onward, so offset + length must not exceed the table
                // size, or the read throws ArrayIndexOutOfBoundsException.
                val encoded = streamChars[offset + holder.index]
                val widened: Long = try {
                    // The Method is looked up and cached on the first miss, so later characters
                    // and later calls skip the class loading and getMethod.
                    var method: Any? = ReflectionCache.cache.get(982565968)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 695,
                            -16777183 - Color.rgb(0, 0, 0),
                            (((Process.getThreadPriority(0) + 20) shr 6) + 8571).toChar()
                        ) as Class<*>
                        method = type.getMethod(decodeMethodName(-1, 0, methodNameBytes[0]), Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(982565968, method)
                    }
                    (method as Method).invoke(null, encoded.code) as Long
                } catch (e: Throwable) {
                    // Reflection wraps the helper's own exception, so rethrowing the cause lets
                    // callers see the original exception instead of InvocationTargetException.
                    throw e.cause ?: e
                }
                // The character's position is mixed in, so the same encoded character at two
                // positions can give different results.
                val position = holder.index.toLong()
                val mixed: Long = try {
                    var method: Any? = ReflectionCache.cache.get(-1144030592)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            sign(Process.getElapsedCpuTime()) + 413,
                            35 - sign(TypedValue.complexToFloat(0)),
                            (32578 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar()
                        ) as Class<*>
                        method = type.getMethod(
                            decodeMethodName(-1, 0, 6),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.cache.put(-1144030592, method)
                    }
                    (method as Method).invoke(null, widened, position, streamKey, key.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Uses index, captured before the helper call below, so the slot written is the
                // one that was just read even after holder.index moves.
                values[index] = mixed
                try {
                    var method: Any? = ReflectionCache.cache.get(997724515)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            1143 - sign(PointF.length(0.0f, 0.0f)),
                            KeyEvent.normalizeMetaState(0) + 35,
                            (MotionEvent.axisFromString("") + 24943).toChar()
                        ) as Class<*>
                        method = type.getMethod(decodeMethodName(-1, 0, 1), Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(997724515, method)
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Second pass: toInt().toChar() keeps only the low 16 bits of each mixed Long. For
            // example, 0x10041 becomes the char with code 0x41.
            val chars = CharArray(length)
            // The holder is reset and reused, so this pass again relies on the same helper to step
            // the index.
            holder.index = 0
            while (holder.index < length) {
                chars[holder.index] = values[holder.index].toInt().toChar()
                try {
                    var method: Any? = ReflectionCache.cache.get(997724515)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            (ViewConfiguration.getJumpTapTimeout() shr 16) + 1143,
                            35 - Drawable.resolveOpacity(0, 0),
                            (View.MeasureSpec.makeMeasureSpec(0, 0) + 24942).toChar()
                        ) as Class<*>
                        method = type.getMethod(decodeMethodName(-1, 0, 1), Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(997724515, method)
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(chars)
        }

        // Decodes [encrypted] two characters at a time in 16 rounds and keeps the first [length] characters.
        private fun decryptPairs(encrypted: String, length: Int): String {
            // An empty input returns early, before the character array or the result buffer is
            // created.
            if (encrypted == "") return ""
            val chars = encrypted.toCharArray()
            val position = Position2()
            // Sized to the whole input, while only the first length characters are returned. A
            // length above the input size or below zero makes the final String constructor throw.
            val result = CharArray(chars.size)
            position.index = 0
            val pair = CharArray(2)
            // Each step reads index and index + 1, so the input must have an even number of
            // characters, or the last pair reads past the end.
            while (position.index < chars.size) {
                pair[0] = chars[position.index]
                pair[1] = chars[position.index + 1]
                // Starts at 58224 and drops by 40503 per round. As an Int it goes negative from
                // the second round on and reaches -589824 after all 16 rounds.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val second = pair[1]
                    val first = pair[0]
                    // Combines the first character with the round sum and with its own left shift
                    // plus a char derived from pairKeyA. The toChar step keeps only 16 bits of
                    // that derived key.
                    val firstMix = (first.code + sum) xor
                        ((first.code shl 4) + (pairKeyA.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val firstShift = first.code ushr 5
                    // The helper receives the old second character, the two mixes of the first
                    // character, and pairKeyB, and its result replaces the second character.
                    val newSecond: Char = try {
                        var method: Any? = ReflectionCache.cache.get(-1116243548)
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                103 - sign(ExpandableListView.getPackedPositionForGroup(0)),
                                35 - View.combineMeasuredStates(0, 0),
                                KeyEvent.getDeadChar(0, 0).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, second.code, firstMix, firstShift, pairKeyB.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // Written back before the second half is mixed, so the new first character
                    // depends on the updated second one. Swapping the order of the two halves
                    // would change every output.
                    pair[1] = newSecond
                    val current = pair[0]
                    val secondMix = (newSecond.code + sum) xor
                        ((newSecond.code shl 4) + (pairKeyC.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val secondShift = newSecond.code ushr 5
                    val newFirst: Char = try {
                        var method: Any? = ReflectionCache.cache.get(-1116243548)
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                (ViewConfiguration.getWindowTouchSlop() shr 8) + 103,
                                Color.rgb(0, 0, 0) + 16777251,
                                (ExpandableListView.getPackedPositionChild(0L) + 1).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, current.code, secondMix, secondShift, pairKeyD.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // With both halves updated, the next round starts from this new pair.
                    pair[0] = newFirst
                    sum -= 40503
                    round++
                }
                // Each decoded pair lands at the same two positions it was read from.
                result[position.index] = pair[0]
                result[position.index + 1] = pair[1]
                // Advances position through a reflective helper. The outer loop ends only when
                // that call moves position.index forward.
                try {
                    var method: Any? = ReflectionCache.cache.get(-937935772)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            1143 - View.getDefaultSize(0, 0),
                            35 - sign(AudioTrack.getMinVolume()),
                            (AndroidCharacter.getMirror('0').code + 24894).toChar()
                        ) as Class<*>
                        method = type.getMethod(decodeMethodName(-1, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-937935772, method)
                    }
                    (method as Method).invoke(null, position, position)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Keeps only the first length characters, which lets the decoded text be shorter than
            // the padded, even-length input.
            return String(result, 0, length)
        }

        // Builds a reflective method name from [methodNameBytes].
        private fun decodeMethodName(start: Int, half: Short, seed: Byte): String {
            // The output is 1 - 2 * half bytes long, and the loop returns when position reaches 0
            // - 2 * half. With half at 0, it writes one byte, 114 minus seed, and returns before
            // reading the source array.
            val count = half * 2
            val source = methodNameBytes
            var index = start + 4
            var value = 114 - seed
            val bytes = ByteArray(1 - count)
            val last = 0 - count
            var position = 0
            while (true) {
                // Each later byte comes from the running value minus the next source byte, so
                // every byte depends on all the earlier ones.
                bytes[position] = value.toByte()
                index++
                if (position == last) {
                    // ISO_8859_1 maps each byte to the char with the same unsigned value, so the
                    // result has exactly one char per byte.
                    return String(bytes, Charsets.ISO_8859_1)
                }
                position++
                value += -source[index]
            }
        }
    }
}
