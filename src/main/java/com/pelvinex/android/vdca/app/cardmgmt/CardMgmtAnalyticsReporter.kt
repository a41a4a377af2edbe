/*
 * Turns card-management outcomes into analytics events and hands each one to the injected tracker.
 * processEvent passes the entry to reportEvent, which casts it to an Outcome and maps it through
 * buildEvent to a screen, a component and an optional action. It then merges those with any extra
 * map and the fixed extraParams into one string map for a single Event. The keys and values of
 * extraParams come from decrypt, a companion helper that rebuilds strings from packed tables.
 * decrypt calls helper methods found by reflection and caches them in ReflectionCache.methodCache
 * under fixed integer ids.
 */
package com.pelvinex.android.vdca.app.cardmgmt

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.events3.Event
import com.pelvinex.android.vdca.app.events3.EventListener2
import com.pelvinex.android.vdca.app.events3.StringDecryptor
import com.pelvinex.android.vdca.app.card4.CardEntry
import com.pelvinex.android.vdca.app.card4.Outcome
import com.pelvinex.android.vdca.app.analytics8.StringTable
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot
import java.lang.reflect.Method

/**
 * Reports events originating from the Card management flow to Analytics.
 */
class CardMgmtAnalyticsReporter(private val tracker: EventListener2) :
    CardMgmtEventHandler {

    /**
     * Built once per reporter instance at construction, so every decrypt call here runs eagerly
     * before the first event; it holds up to three entries, one keyed by StringTable.getLabelE().
     * Each argument is a constant adjusted by the result of an Android call, so the arithmetic
     * must be kept exactly as written or a different string is produced.
     */
    private val extraParams: Map<String, String> = mapOf(
        decrypt(
            -117 - TypedValue.complexToFloat(0).compareTo(0f),
            View.resolveSize(0, 0).toByte(),
            TextUtils.getOffsetAfter("", 0) + 716415175,
            ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 123).toShort(),
            -1525077055 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
        ).intern() to decrypt(
            -116 - AudioTrack.getMaxVolume().compareTo(0f),
            KeyEvent.normalizeMetaState(0).toByte(),
            TextUtils.getCapsMode("", 0, 0) + 716415168,
            (2 - Color.green(0)).toShort(),
            -1525077047 - TextUtils.indexOf("", '0', 0, 0)
        ).intern(),
        decrypt(
            KeyEvent.getDeadChar(0, 0) - 117,
            (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toByte(),
            716415174 - AudioTrack.getMaxVolume().compareTo(0f),
            (51 - TextUtils.lastIndexOf("", '0', 0, 0)).toShort(),
            -1525077044 - TextUtils.lastIndexOf("", '0', 0)
        ).intern() to decrypt(
            (Process.myTid() shr 22) - 117,
            TextUtils.getCapsMode("", 0, 0).toByte(),
            TypedValue.complexToFraction(0, 0f, 0f).compareTo(0f) + 716415175,
            (114 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L)).toShort(),
            (ViewConfiguration.getScrollBarFadeDuration() shr 16) - 1525077031
        ).intern(),
        StringTable.getLabelE() to decrypt(
            ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) - 116,
            PointF.length(0f, 0f).compareTo(0f).toByte(),
            ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 716415128,
            ((Process.myPid() shr 22) - 36).toShort(),
            -1525077022 - TypedValue.complexToFloat(0).compareTo(0f)
        ).intern()
    )

    /**
     * Implements the handler contract by reporting synchronously on the caller's thread.
     */
    override fun processEvent(event: CardEntry) {
        reportEvent(event)
    }

    fun reportEvent(event: CardEntry) {
        // The cast throws ClassCastException for any CardEntry that is not an Outcome.
        val analyticsEvent = buildEvent(event as Outcome)

        // The component's readable name becomes the event name; the screen goes into the data map.
        val component = analyticsEvent.component.readableName
        val screenData = mapOf(StringDecryptor.getAppName() to analyticsEvent.screen.readableName)
        // An action entry is added only when buildEvent supplied a Message2.
        val componentData = when {
            analyticsEvent.action != null -> screenData + (
                StringDecryptor.getAppVersion() to analyticsEvent.action.text
            )
            else -> screenData
        }

        val extraData = analyticsEvent.extra ?: emptyMap()
        // Map plus keeps the right-hand value on key clashes, so extraParams overrides extra, and
        // extra overrides the screen and action entries; for example, an extra entry sharing the
        // screen key replaces the screen name.
        val customData = componentData + extraData + extraParams

        val trackerEvent = Event(component, customData)
        tracker.onEvent(trackerEvent)
    }

    /**
     * The when is used as a value and has no else branch, so the compiler requires it to cover
     * every Outcome case; a new Outcome subtype needs a branch here.
     */
    private fun buildEvent(event: Outcome): CardMgmtEvent {
        return when (event) {
            Outcome.Initial -> {
                CardMgmtEvent(CardMgmtScreen.SCREEN_CHECK_ELIGIBILITY, CardMgmtComponent.SCREEN_LOAD)
            }
            Outcome.Finished.Skipped -> {
                CardMgmtEvent(
                    CardMgmtScreen.SCREEN_CHECK_ELIGIBILITY,
                    CardMgmtComponent.BUTTON_TAP,
                    Message2.ButtonTapCannotCheckStatus
                )
            }
            Outcome.Finished.Success -> {
                CardMgmtEvent(
                    CardMgmtScreen.SCREEN_CHECK_ELIGIBILITY,
                    CardMgmtComponent.BUTTON_TAP,
                    Message2.ButtonTapEmail
                )
            }
            is Outcome.Failure.Unavailable -> {
                CardMgmtEvent(CardMgmtScreen.SCREEN_CHECK_ELIGIBILITY, CardMgmtComponent.GSM_SUCCESS)
            }
            is Outcome.Failure.Failed -> {
                // Only this branch carries data from the outcome, wrapping event.error in the
                // action, and only it uses the card-number screen.
                CardMgmtEvent(
                    CardMgmtScreen.SCREEN_CARD_NUMBER,
                    CardMgmtComponent.GSM_FAILURE,
                    Message2.GsmFailure(event.error)
                )
            }
        }
    }

    private companion object {
        /**
         * Source of per-byte steps that methodName subtracts to rebuild helper method names.
         */
        private val methodNameBytes: ByteArray? = byteArrayOf()
        private const val METHOD_NAME_MASK = 165
        /**
         * The keys below are XORed with XOR_KEY and truncated to Int before use, as offsets and
         * length corrections inside decrypt.
         */
        private const val OFFSET_KEY = -172553284
        private const val LENGTH_KEY = -1353588745
        private const val CHAR_KEY = 2048753709
        private val byteTable: ByteArray? = byteArrayOf()
        private val shortTable: ShortArray? = null
        /**
         * Every table read and key is XORed with this Long and then narrowed to Int, Byte or
         * Short, so only its low bits affect results.
         */
        private val XOR_KEY: Long = 0xc96f82edaf51df83uL.toLong()

        /**
         * Decodes an obfuscated string from the lookup tables, resolving its helper methods reflectively.
         */
        private fun decrypt(lengthSeed: Int, xorKey: Byte, charSeed: Int, shift: Short, startIndex: Int): String {
            // The non-null assertion throws if byteTable is null; an empty table stops here before
            // any reflective lookup.
            if (byteTable!!.isEmpty()) return ""
            val slot = CharSlot()
            val builder = StringBuilder()
            // Gets the string length from a two-int helper called with lengthSeed and LENGTH_KEY;
            // the method is cached under id 846770629, which the offset lookup below reuses, so
            // both must resolve the same signature.
            var length = try {
                var method: Any? = ReflectionCache.methodCache[846770629]
                if (method == null) {
                    val type = ReflectionCache.loadClass(
                        (ViewConfiguration.getKeyRepeatDelay() shr 16) + 935,
                        KeyEvent.keyCodeFromString("") + 35,
                        ExpandableListView.getPackedPositionType(0L).toChar()
                    ) as Class<*>
                    method = type.getMethod(
                        methodName(0, 0, 0),
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methodCache[846770629] = method
                }
                (method as Method).invoke(null, lengthSeed, LENGTH_KEY) as Int
            } catch (e: Throwable) {
                // Reflection wraps the helper's exceptions in InvocationTargetException;
                // rethrowing the cause surfaces the helper's own error.
                throw e.cause ?: e
            }
            // A length of -1 means the real length must be read from the tables, and adjust then
            // moves the start index by one at the slot setup below.
            val adjust = if (length == -1) 1 else 0
            if (adjust == 1) {
                var table = byteTable
                if (table != null) {
                    // Each table byte is passed through a one-int helper cached under id
                    // -1246920362.
                    val decoded = ByteArray(table.size)
                    for (index in table.indices) {
                        val value = table[index]
                        decoded[index] = try {
                            var method: Any? = ReflectionCache.methodCache[-1246920362]
                            if (method == null) {
                                val type = ReflectionCache.loadClass(
                                    935 - (ViewConfiguration.getTouchSlop() shr 8),
                                    -16777181 - Color.rgb(0, 0, 0),
                                    TypedValue.complexToFloat(0).compareTo(0f).toChar()
                                ) as Class<*>
                                // 165 and 3 is 1, so methodName is called with offset 1, index 0
                                // and size 0.
                                val maskByte = (METHOD_NAME_MASK and 3).toByte()
                                val nextByte = (maskByte - 1).toByte()
                                method = type.getMethod(
                                    methodName(maskByte.toShort(), nextByte.toInt(), nextByte.toShort()),
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methodCache[-1246920362] = method
                            }
                            (method as Method).invoke(null, value.toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    table = decoded
                }
                if (table != null) {
                    val original = byteTable
                    // The offset of the length entry comes from the same two-int helper, called
                    // with startIndex and OFFSET_KEY.
                    val offset = try {
                        var method: Any? = ReflectionCache.methodCache[846770629]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                935 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 35,
                                KeyEvent.normalizeMetaState(0).toChar()
                            ) as Class<*>
                            method = type.getMethod(
                                methodName(0, 0, 0),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache[846770629] = method
                        }
                        (method as Method).invoke(null, startIndex, OFFSET_KEY) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // Reads the raw byteTable at that offset, unmasks it with XOR_KEY and adds the
                    // unmasked LENGTH_KEY, wrapping to a signed byte.
                    length = ((original!![offset].toLong() xor XOR_KEY).toInt().toByte() +
                            (LENGTH_KEY.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                } else {
                    // Same computation from shortTable at startIndex plus the unmasked OFFSET_KEY,
                    // wrapping to a signed short.
                    length = ((shortTable!![startIndex + (OFFSET_KEY.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY)
                        .toInt().toShort() + (LENGTH_KEY.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                }
            }
            // A non-positive length appends nothing.
            if (length > 0) {
                // The slot starts at the last table position of the string and the loop decrements
                // it, so characters are read back to front.
                slot.index = startIndex + length - 2 + (OFFSET_KEY.toLong() xor XOR_KEY).toInt() + adjust
                val result = try {
                    var method: Any? = ReflectionCache.methodCache[-219123484]
                    if (method == null) {
                        // A four-argument helper cached under id -219123484 receives the slot,
                        // charSeed, CHAR_KEY and the builder.
                        method = (ReflectionCache.loadClass(
                            278 - SystemClock.currentThreadTimeMillis().compareTo(-1L),
                            35 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                            (MotionEvent.axisFromString("") + 1).toChar()
                        ) as Class<*>).getMethod(
                            "",
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        ReflectionCache.methodCache[-219123484] = method
                    }
                    (method as Method).invoke(null, slot, charSeed, CHAR_KEY, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (result as StringBuilder).append(slot.current)
                slot.previous = slot.current
                var table = byteTable
                if (table != null) {
                    val decoded = ByteArray(table.size)
                    for (index in table.indices) {
                        decoded[index] = (table[index].toLong() xor XOR_KEY).toInt().toByte()
                    }
                    table = decoded
                }
                // Selects the byte table when one exists, otherwise the short table.
                val useBytes = table != null
                slot.count = 1
                // The loop runs length minus one times after the first character, so the result
                // has length characters.
                while (slot.count < length) {
                    if (useBytes) {
                        val value = (byteTable!![slot.index--].toLong() xor XOR_KEY).toInt().toByte()
                        // Each character is the previous character's code plus the wrapped (value
                        // + shift) XOR xorKey; for example, previous code 65, value 3, shift 2 and
                        // xorKey 0 give 65 + 5 = 70.
                        slot.current = (slot.previous.code + ((value + shift).toByte().toInt() xor xorKey.toInt())).toChar()
                    } else {
                        val value = (shortTable!![slot.index--].toLong() xor XOR_KEY).toInt().toShort()
                        slot.current = (slot.previous.code + ((value + shift).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(slot.current)
                    slot.previous = slot.current
                    slot.count++
                }
            }
            return builder.toString()
        }

        /**
         * Rebuilds the name of a reflectively called helper method from [methodNameBytes].
         */
        private fun methodName(offset: Short, index: Int, size: Short): String {
            // Position starts at index*4+4, and the first byte is 122 minus offset*54.
            var position = index * 4 + 4
            var value = 122 - offset * 54
            val scaled = size * 3
            val source = methodNameBytes
            // The output holds 1 - size*3 bytes; with size 0 it has one byte and the loop returns
            // before reading source.
            val bytes = ByteArray(1 - scaled)
            val last = 0 - scaled
            var count = 0
            if (source == null) {
                // With no source, the start value rises by size*3 and reading begins one position
                // later.
                value += -last
                position++
            }
            while (true) {
                bytes[count] = value.toByte()
                if (count == last) {
                    // ISO-8859-1 maps each byte to exactly one character, so the name length
                    // equals the array length.
                    return String(bytes, Charsets.ISO_8859_1)
                }
                // Each following byte is the previous value minus the next source step; the
                // assertion throws if source is null here.
                val step = source!![position]
                count++
                value += -step
                position++
            }
        }
    }
}
