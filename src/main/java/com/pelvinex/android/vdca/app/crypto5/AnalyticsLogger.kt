/*
 * Turns each card of an incoming batch into a labeled event for an optional listener, adding a
 * screen name, a send-time timestamp and two environment values to the card's parameters. A single
 * key/value pair becomes a key-value event stamped with the current time. Attribute keys, date
 * patterns and time-zone ids are all produced by the companion's string builder. That builder maps
 * a static char table through reflectively resolved, cached per-character methods, then cuts,
 * rotates, reverses and shifts the slice. The companion state is static and set up in its init
 * block, so the tables exist before the constructor builds its formatter and extra fields.
 */
package com.pelvinex.android.vdca.app.crypto5

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.state2.CardListSource as EventBatch
import com.pelvinex.android.vdca.app.callbacks2.Callback2
import com.pelvinex.android.vdca.app.env.Environment
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.tracking.AnalyticsListener
import com.pelvinex.android.vdca.app.tracking.KeyValueEvent
import com.pelvinex.android.vdca.app.tracking.LabeledEvent
import com.pelvinex.android.vdca.app.util.IndexHolder
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * This class acts as an [EventSink] and forwards the entries of every [EventBatch] to the
 * attached [AnalyticsListener]. When no listener is attached the events are dropped.
 *
 * @param listener The analytics listener we should forward events to.
 */
class AnalyticsLogger(
        private var listener: AnalyticsListener? = null
) : Callback2<EventBatch> {

    /**
     * Built once per logger with the device's default locale, and reused for every card's
     * timestamp in sendEvents.
     */
    private val dateFormat = SimpleDateFormat(
            decoded(intArrayOf(), false),
            Locale.getDefault()
    ).apply { timeZone = TimeZone.getTimeZone(decoded(intArrayOf(), false)) }
    /**
     * Both environment values are read once at construction, so later changes to
     * Environment.current() are not seen by this logger.
     */
    private val extraFields = mapOf(
            decoded(intArrayOf(), true) to Environment.current().primaryValue(),
            decoded(intArrayOf(), false) to Environment.current().secondaryValue()
    )

    /**
     * Handler method for an incoming event batch.
     *
     * @param event The event data.
     */
    override fun accept(event: EventBatch) {
        // The call counters are always reduced modulo 128, so they stay between 0 and 127.
        val tick = callTick + 31
        callTock = tick % 128
        sendEvents(event)
        val after = callTick + 55
        callTock = after % 128
        if (after % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Every card produces at most one LabeledEvent, and cards are handled in batch order.
     */
    fun sendEvents(update: EventBatch) {
        val tick = callTock + 15
        callTick = tick % 128

        // The listener is checked per card, so with no listener every card is skipped without
        // error.
        update.cards.forEach { card ->
            listener?.let {
                val eventName = card.eventName
                val eventLabel = card.eventLabel
                // Copying into a new mutable map lets attributes be added without changing the
                // card's own parameters.
                val attributes = card.parameters.toMutableMap()

                // A screen name is only added under a key the card's parameters do not already
                // use, so a value supplied by the card wins.
                if (card.screenName != null) {
                    val screenTick = callTick + 89
                    callTock = screenTick % 128
                    attributes.putIfAbsent(decoded(intArrayOf(), true), card.screenName)
                }

                // The timestamp is taken when each card is sent, not when the batch was built, and
                // it also yields to a value the card already carries.
                attributes.putIfAbsent(decoded(intArrayOf(), true), dateFormat.format(Date()))
                // putAll, unlike the putIfAbsent calls above, overwrites card parameters that
                // share a key with the environment fields.
                attributes.putAll(extraFields)

                it.handle(LabeledEvent(
                        eventName = eventName,
                        eventLabel = eventLabel,
                        attributes = attributes
                ))
                val sentTick = callTock + 73
                callTick = sentTick % 128
            }
        }

    }

    /**
     * The key travels as the event's interrupt and the value as its metaData; timeout is always
     * null.
     */
    override fun acceptPair(key: String, value: String) {
        val attributes = mutableMapOf(decoded(intArrayOf(), true) to currentTimestamp())

        listener?.let {
            it.handle(KeyValueEvent(
                    eventName = decoded(intArrayOf(), false),
                    timeout = null,
                    interrupt = key,
                    metaData = value,
                    attributes = attributes
            ))
            // Returning here leaves the call counters untouched whenever a listener handled the
            // pair.
            return
        }
        val tick = callTock + 3
        callTick = tick % 128
        if (tick % 2 != 0) {
            throw NullPointerException()
        }
    }

    /**
     * A new formatter is built on each call with Locale.US, so the output does not follow the
     * device locale the way dateFormat does.
     */
    private fun currentTimestamp(): String {
        val dateFormat = SimpleDateFormat(
                decoded(intArrayOf(), false),
                Locale.US
        ).apply { timeZone = TimeZone.getTimeZone(decoded(intArrayOf(), false)) }

        val currentTimeMillis = System.currentTimeMillis()
        val timestamp = dateFormat.format(Date(currentTimeMillis))
        val tick = callTick + 29
        callTock = tick % 128
        return timestamp
    }

    /**
     * All fields here are static and shared by every logger; init fills the name bytes before the
     * char table, and both exist before any instance is constructed.
     */
    companion object {
        private var methodNameBytes: ByteArray? = null
        private var nameSeed = 0
        private var encodedChars: CharArray? = null
        private var decodeTick = 0
        private var decodeTock = 1
        private var callTick = 0
        private var callTock = 1

        init {
            initMethodNameBytes()
            decodeTick = 0
            decodeTock = 1
            callTick = 0
            callTock = 1
            initEncodedChars()
            val tick = callTick + 45
            callTock = tick % 128
        }

        /**
         * Runs decode with an empty input and interns the result, so equal decoded strings share
         * one pooled instance.
         */
        private fun decoded(key: IntArray, reverse: Boolean): String {
            val out = arrayOfNulls<Any>(1)
            decode("", key, reverse, out)
            return (out[0] as String).intern()
        }

        /**
         * Decodes an obfuscated string from [encodedChars] into out[0].
         */
        private fun decode(input: String?, key: IntArray, reverse: Boolean, out: Array<Any?>) {
            // A null input means no flag bytes, so the per-character transform step below is
            // skipped entirely.
            var raw: Any? = input
            if (input != null) {
                val tick = decodeTick + 85
                decodeTock = tick % 128
                if (input == "") { out[0] = ""; return }
                raw = (input as java.lang.String).getBytes("")
            }
            // One flag byte per position; a byte equal to 1 selects the first of two two-argument
            // transforms for that character.
            val flags = raw as ByteArray?
            val cursor = IndexHolder()
            // The key must hold at least four ints: the slice offset, the slice length, the shift
            // and the rotation.
            val offset = key[0]
            val length = key[1]
            val shift = key[2]
            val rotation = key[3]
            var source = encodedChars
            // The whole table is mapped again on every call through a one-argument static method;
            // only the Method lookup is cached.
            if (source != null) {
                val count = source.size
                val mapped = CharArray(count)
                var index = 0
                while (index < count) {
                    val current = source[index]
                    val value = try {
                        // The Method is resolved once and stored in ReflectionCache under a fixed
                        // key, so later decodes skip the class and name lookup.
                        var method = ReflectionCache.cache[-1806255874]
                        if (method == null) {
                            val type = ReflectionCache.resolveClass(
                                    1820 - (ViewConfiguration.getScrollBarSize() shr 8),
                                    View.getDefaultSize(0, 0) + 35,
                                    Color.alpha(0).toChar()
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, 3, nameOut)
                            method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache[-1806255874] = method
                        }
                        (method as Method).invoke(null, current.code) as Char
                    } catch (e: Throwable) {
                        // Rethrowing the cause unwraps the invoked method's own exception from the
                        // reflection wrapper, falling back to the caught throwable when it has no
                        // cause.
                        throw e.cause ?: e
                    }
                    mapped[index] = value
                    index++
                    val tick = decodeTock + 3
                    decodeTick = tick % 128
                }
                source = mapped
            }
            var result = CharArray(length)
            // Throws if offset plus length runs past the end of the mapped table.
            System.arraycopy(source, offset, result, 0, length)
            if (flags != null) {
                val decodedChars = CharArray(length)
                cursor.index = 0
                var previous = '\u0000'
                // Each output character depends on its input character and the previous output
                // character, so positions must be processed in order.
                while (cursor.index < length) {
                    if (flags[cursor.index].toInt() == 1) {
                        val tick = decodeTock + 79
                        decodeTick = tick % 128
                        val position = cursor.index
                        val current = result[cursor.index]
                        val value = try {
                            var method = ReflectionCache.cache[189005489]
                            if (method == null) {
                                val classId = TextUtils.lastIndexOf("", '0', 0) + 1387
                                val uptime = SystemClock.uptimeMillis()
                                val type = ReflectionCache.resolveClass(
                                        classId,
                                        (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1) + 41,
                                        (View.getDefaultSize(0, 0) + 28911).toChar()
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeMethodName(0, 0, 0, nameOut)
                                method = type.getMethod(
                                        nameOut[0] as String,
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType
                                )
                                ReflectionCache.cache[189005489] = method
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decodedChars[position] = value
                    } else {
                        val position = cursor.index
                        val current = result[cursor.index]
                        val value = try {
                            var method = ReflectionCache.cache[1076509170]
                            if (method == null) {
                                val type = ReflectionCache.resolveClass(
                                        TextUtils.indexOf("", "", 0, 0) + 1386,
                                        (ViewConfiguration.getPressedStateDuration() shr 16) + 42,
                                        (TextUtils.getOffsetAfter("", 0) + 28911).toChar()
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeMethodName(0, 0, 1, nameOut)
                                method = type.getMethod(
                                        nameOut[0] as String,
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType
                                )
                                ReflectionCache.cache[1076509170] = method
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decodedChars[position] = value
                    }
                    // This output becomes the second argument for the next position's transform;
                    // the first position gets the null character.
                    previous = decodedChars[cursor.index]
                    // Nothing else in this loop changes cursor.index, so the loop relies on this
                    // call, which receives the cursor twice, to move it forward.
                    try {
                        var method = ReflectionCache.cache[1378882838]
                        if (method == null) {
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val packed = ExpandableListView.getPackedPositionForGroup(0)
                            val type = ReflectionCache.resolveClass(
                                    (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 1317,
                                    (if (packed < 0L) -1 else if (packed == 0L) 0 else 1) + 34,
                                    (ViewConfiguration.getTouchSlop() shr 8).toChar()
                            ) as Class<*>
                            // The non-null assertion holds because the companion init runs
                            // initMethodNameBytes before any decode.
                            val nameLength = methodNameBytes!!.size.toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, nameLength, nameOut)
                            method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache[1378882838] = method
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result = decodedChars
            }
            // Rotates the slice left by rotation places; for "abcde" with rotation 2, "ab" moves
            // to positions 3 and 4 and "cde" to 0 through 2, giving "cdeab".
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, result, split, rotation)
                System.arraycopy(copy, rotation, result, 0, split)
            }
            var next = 0
            if (reverse) {
                val reversed = CharArray(length)
                while (true) {
                    cursor.index = next
                    if (cursor.index >= length) {
                        break
                    }
                    val tick = decodeTock + 33
                    decodeTick = tick % 128
                    if (tick % 2 != 0) {
                        reversed[cursor.index] = result[(length % cursor.index) shr 1]
                        next = cursor.index
                        continue
                    }
                    // Writes the slice back to front, so "cdeab" becomes "baedc".
                    reversed[cursor.index] = result[length - cursor.index - 1]
                    next = cursor.index + 1
                }
                result = reversed
            }
            // Subtracts the shift from every character code; with a shift of 3, 'd' becomes 'a'.
            if (shift > 0) {
                val tick = decodeTock + 5
                decodeTick = tick % 128
                var position = 0
                while (true) {
                    cursor.index = position
                    if (cursor.index >= length) {
                        break
                    }
                    result[cursor.index] = result[cursor.index] - key[2]
                    position = cursor.index + 1
                }
            }
            // The result is always written to out[0] rather than returned, matching how the
            // reflected helpers hand back values.
            out[0] = String(result)
        }

        internal fun initEncodedChars() {
            encodedChars = charArrayOf()
        }

        /**
         * Builds the name of a reflectively called method from [methodNameBytes] into out[0].
         */
        private fun decodeMethodName(count: Int, start: Byte, seed: Byte, out: Array<Any?>) {
            var value = seed + 69
            val last = count * 3
            val source = methodNameBytes
            var position = 4 - start * 2
            val bytes = ByteArray(last + 1)
            var index: Int
            // With no source bytes the first value becomes position + last instead, which is only
            // safe while last is 0, because the loop then ends before reading source.
            if (source == null) {
                var nextPosition = position
                nextPosition++
                index = 0
                value = position + last
                position = nextPosition
            } else {
                index = 0
            }
            while (true) {
                bytes[index] = value.toByte()
                if (index == last) {
                    // Each byte becomes one char with a zero high byte.
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                index++
                val step = source!![position]
                position++
                value = step + value
            }
        }

        /**
         * The name bytes must be set before any reflective lookup in decode, which is why the
         * companion init calls this first.
         */
        internal fun initMethodNameBytes() {
            methodNameBytes = byteArrayOf()
            nameSeed = 63
        }
    }
}
