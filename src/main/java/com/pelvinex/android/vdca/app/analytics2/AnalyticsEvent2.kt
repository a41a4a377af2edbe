/*
 * Models an analytics event that carries screen, flow, label and card-setting values and flattens
 * them into a key-value map. A Builder collects optional values, and build() hands it to the
 * private constructor, which copies each one into a private field. toMap() gets each map key from
 * one of two companion routines (unscrambleChars or decipherPairs), passes key and value to
 * MapUtils.putIfNotNull, and merges the result over the base class map. Both routines look up
 * helper methods by reflection on first use, keep them in ReflectionCache.methodCache, and update
 * counter fields shared by every instance.
 */
package com.pelvinex.android.vdca.app.analytics2

import com.pelvinex.android.vdca.app.BaseEvent
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.MapUtils
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.util.Position2
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.BaseEvent.ActionType
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.FontConfig
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import java.lang.reflect.Method

/**
 * The constructor is private, so only Builder.build() creates instances. The builder's screenName
 * and flowName go to BaseEvent. The other values are copied into the fields below when the event
 * is constructed, so setting builder values after build() does not change what toMap() emits.
 */
class AnalyticsEvent2 private constructor(var builder: Builder) : BaseEvent(builder.screenName, builder.flowName) {

    private var buttonLabel = builder.buttonLabel
    /**
     * The string form of the label takes precedence in toMap(). buttonLabel is read only when
     * stringButtonLabel is null. stringSubScreenName and subScreenName follow the same rule.
     */
    private var stringButtonLabel = builder.stringButtonLabel
    private var subScreenName = builder.subScreenName
    private var stringSubScreenName = builder.stringSubScreenName
    private var email = builder.email
    private var text = builder.text
    private var pushNotifications = builder.pushNotifications
    private var transactionLimit = builder.setTransactionLimit
    private var declineInternationalTransaction = builder.declineInternationalTransaction
    private var declineOnlineTransaction = builder.declineOnlineTransaction
    private var declineAtmTransaction = builder.declineAtmTransaction
    private var amount = builder.setAmount
    private var cardStatus = builder.cardStatus

    /**
     * Each block follows the same pattern. It makes a one-slot array, runs a companion routine
     * that writes a String into slot 0, interns that String as the key, and passes key and value
     * to MapUtils.putIfNotNull. The length argument mixes an Android platform call with a
     * constant, and it is passed through to the routine unchanged.
     */
    override fun toMap(): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>()

        var out = arrayOfNulls<Any>(1)
        unscrambleChars("", 1 - (ViewConfiguration.getMaximumFlingVelocity() shr 16), out)
        // The cast throws if the routine leaves the slot null. The same applies to every key
        // below.
        var key = (out[0] as String).intern()
        var label = stringButtonLabel
        if (label == null) {
            val actionType = buttonLabel
            if (actionType != null) {
                // With mapFlowState at its initial 1, step is 78 and mapFlowCounter becomes 78.
                // Both branches assign actionType.value, so the label does not depend on this
                // counter.
                val step = mapFlowState + 77
                mapFlowCounter = step % 128
                // mapFlowState never changes, so this branch is not taken
                if (step % 2 != 0) {
                    label = actionType.value
                    val unused = 42 / 0
                } else {
                    label = actionType.value
                }
            } else {
                label = null
            }
        }
        MapUtils.putIfNotNull(map, key, label)

        out = arrayOfNulls(1)
        decipherPairs("", 15 - (ViewConfiguration.getMaximumFlingVelocity() shr 16), out)
        key = (out[0] as String).intern()
        var subScreenLabel = stringSubScreenName
        if (subScreenLabel == null) {
            // From the initial state this gives step 26, and mapFlowCounter becomes 26. The value
            // still comes from subScreenName?.value, which is null when neither sub-screen field
            // was set.
            val step = mapFlowState + 25
            mapFlowCounter = step % 128
            val subScreen: EventLabel?
            // mapFlowState never changes, so this branch is not taken
            if (step % 2 != 0) {
                subScreen = subScreenName
                val unused = 61 / 0
                subScreenLabel = subScreen?.value
            } else {
                subScreen = subScreenName
                subScreenLabel = subScreen?.value
            }
        }
        MapUtils.putIfNotNull(map, key, subScreenLabel)

        out = arrayOfNulls(1)
        decipherPairs("", AndroidCharacter.getMirror('0').code - 43, out)
        // Email, text and the remaining string settings need no fallback, so each is passed
        // through as the builder stored it.
        MapUtils.putIfNotNull(map, (out[0] as String).intern(), email)

        out = arrayOfNulls(1)
        unscrambleChars("", -ImageFormat.getBitsPerPixel(0), out)
        MapUtils.putIfNotNull(map, (out[0] as String).intern(), text)

        out = arrayOfNulls(1)
        decipherPairs("", 17 - TextUtils.getOffsetAfter("", 0), out)
        MapUtils.putIfNotNull(map, (out[0] as String).intern(), pushNotifications)

        out = arrayOfNulls(1)
        unscrambleChars("", 1 - (ViewConfiguration.getKeyRepeatDelay() shr 16), out)
        MapUtils.putIfNotNull(map, (out[0] as String).intern(), transactionLimit)

        out = arrayOfNulls(1)
        decipherPairs("", (Process.myPid() shr 22) + 33, out)
        MapUtils.putIfNotNull(map, (out[0] as String).intern(), declineInternationalTransaction)

        out = arrayOfNulls(1)
        decipherPairs("", View.getDefaultSize(0, 0) + 26, out)
        MapUtils.putIfNotNull(map, (out[0] as String).intern(), declineOnlineTransaction)

        out = arrayOfNulls(1)
        decipherPairs("", 23 - (ViewConfiguration.getJumpTapTimeout() shr 16), out)
        MapUtils.putIfNotNull(map, (out[0] as String).intern(), declineAtmTransaction)

        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
        out = arrayOfNulls(1)
        // The packed position is reduced to its sign (-1, 0 or 1), and that sign is subtracted
        // from 10 to form the length argument.
        decipherPairs("", 10 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1), out)
        MapUtils.putIfNotNull(map, (out[0] as String).intern(), amount)

        out = arrayOfNulls(1)
        unscrambleChars("", View.resolveSizeAndState(0, 0, 0) + 1, out)
        key = (out[0] as String).intern()
        // statusValue stays null when cardStatus is null. In that case the else branch only
        // advances mapFlowCounter (1 + 111 gives 112) and adds nothing else.
        var statusValue: String? = null
        val status = cardStatus
        if (status != null) {
            statusValue = status.value
        } else {
            val step = mapFlowState + 111
            mapFlowCounter = step % 128
        }
        MapUtils.putIfNotNull(map, key, statusValue)

        // Kotlin's Map plus returns a new read-only map in which entries from the right operand
        // win. A key written here therefore replaces the same key from BaseEvent.toMap().
        return super.toMap() + map
    }

    /**
     * As a data class, the Builder gets equals, hashCode and copy over all fifteen fields. Each
     * setter uses apply, so it mutates this instance and returns it for chaining. setFlowName is
     * the only setter that accepts null, so it is the only one that can clear a value once set.
     */
    data class Builder(
        internal var screenName: ScreenName? = null,
        internal var flowName: FlowName? = null,
        internal var buttonLabel: ActionType? = null,
        internal var stringButtonLabel: String? = null,
        internal var subScreenName: EventLabel? = null,
        internal var stringSubScreenName: String? = null,
        internal var email: String? = null,
        internal var text: String? = null,
        internal var pushNotifications: String? = null,
        internal var setTransactionLimit: String? = null,
        internal var declineInternationalTransaction: String? = null,
        internal var declineOnlineTransaction: String? = null,
        internal var declineAtmTransaction: String? = null,
        internal var setAmount: String? = null,
        internal var cardStatus: FontConfig? = null
    ) {
        fun setScreenName(screenName: ScreenName) = apply { this.screenName = screenName } as Builder

        fun setFlowName(flowName: FlowName?) = apply { this.flowName = flowName } as Builder

        fun setButtonLabel(buttonLabel: ActionType) = apply { this.buttonLabel = buttonLabel } as Builder

        /**
         * Setting a string label here overrides any ActionType label in toMap(), even one set
         * afterwards.
         */
        @Deprecated(message = "This will be removed in future")
        fun setStringButtonLabel(buttonLabel: String) = apply { this.stringButtonLabel = buttonLabel } as Builder

        fun setSubScreenName(subScreenName: EventLabel) = apply { this.subScreenName = subScreenName } as Builder

        @Deprecated(message = "This will be removed in future")
        fun setStringSubScreenName(subScreenName: String) = apply { this.stringSubScreenName = subScreenName } as Builder

        fun setEmail(email: String) = apply { this.email = email } as Builder

        fun setText(text: String) = apply { this.text = text } as Builder

        fun setPushNotifications(pushNotifications: String) = apply { this.pushNotifications = pushNotifications } as Builder

        /**
         * The property is named setTransactionLimit, while the event field it feeds is
         * transactionLimit. setAmount maps to amount in the same way.
         */
        fun setTransactionLimit(transactionLimit: String) = apply { this.setTransactionLimit = transactionLimit } as Builder

        fun setDeclineInternationalTransaction(declineInternationalTransaction: String) = apply { this.declineInternationalTransaction = declineInternationalTransaction } as Builder

        fun setDeclineOnlineTransaction(declineOnlineTransaction: String) = apply { this.declineOnlineTransaction = declineOnlineTransaction } as Builder

        fun setDeclineAtmTransaction(declineAtmTransaction: String) = apply { this.declineAtmTransaction = declineAtmTransaction } as Builder

        fun setAmount(amount: String) = apply { this.setAmount = amount } as Builder

        fun setCardStatus(cardStatus: FontConfig) = apply { this.cardStatus = cardStatus } as Builder

        /**
         * The new event keeps this Builder in its builder property, so the event and any further
         * chained calls share the same object.
         */
        fun build() = AnalyticsEvent2(this)
    }

    companion object {
        /**
         * nameBytes is the byte table read by decodeBytes, and nameSeed supplies bits for the
         * first argument passed to decodeBytes.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0

        /**
         * Kotlin runs companion initializers in textual order. This block must stay after the
         * nameBytes and nameSeed declarations, because placed before them, their own initializers
         * would overwrite what initNameData set.
         */
        init {
            initNameData()
        }

        /**
         * unscrambleChars reads flowCounter and writes flowState, while decipherPairs reads
         * flowState and writes flowCounter. Each call therefore changes what the next call of the
         * other routine sees. These are plain companion fields shared by all events.
         */
        private var flowCounter = 0
        private var flowState = 1
        private var mapFlowCounter = 0
        private var mapFlowState = 1
        /**
         * charKey is used only by unscrambleChars. The four char keys below are used only by
         * decipherPairs.
         */
        private var charKey = -1595852909833433215L
        private var lowerAddKey = '\u4bde'
        private var lowerMixKey = '\ub6e3'
        private var upperAddKey = '\ub9e9'
        private var upperMixKey = '\u0991'

        /**
         * nameSeed 31 gives nameSeed and 2 equal to 2, and nameSeed and 1 equal to 1. These values
         * become the first arguments for the method-name lookups in unscrambleChars.
         */
        internal fun initNameData() {
            nameBytes = byteArrayOf()
            nameSeed = 31
        }

        // Decodes an encrypted string and stores the result in out[0]
        private fun unscrambleChars(source: String?, length: Int, out: Array<Any?>) {
            // A null source yields null chars, which is passed as is to CharPermuter.permute along
            // with the adjusted key and length.
            val chars = source?.toCharArray()
            val state = CharPermuter()
            val result = CharPermuter.permute(charKey xor 0x5cfb41d05d94ffa8L, chars, length)
            // The loop starts at index 4 because the first four chars of result act as a repeating
            // key block. Each later char is xored with result[index % 4], so index 6 pairs with
            // result[2].
            state.index = 4
            while (state.index < result.size) {
                val step = flowCounter + 3
                flowState = step % 128
                state.shiftedIndex = state.index - 4
                val target = state.index
                val mixed = (result[state.index].code xor result[state.index % 4].code).toLong()
                // offset is the position counted from the first payload char. It is passed with
                // the xored value and charKey to the reflected three-long method.
                val offset = state.shiftedIndex.toLong()
                val key = charKey
                val decoded = try {
                    // The Method is looked up once under a fixed cache id and reused on later
                    // iterations and calls, so the class and name arguments below only matter on a
                    // cache miss.
                    var method = ReflectionCache.methodCache.get(-1580678376)
                    if (method == null) {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val targetClass = ReflectionCache.loadClass(
                            (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 796,
                            ExpandableListView.getPackedPositionType(0L) + 35,
                            (13331 - View.MeasureSpec.getMode(0)).toChar()
                        ) as Class<*>
                        val nameFirst = (nameSeed and 2).toByte()
                        val nameSecond = (nameFirst - 3).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        // Here first is 2 and second is -1, so third is 0. decodeBytes therefore
                        // produces a one-char name.
                        decodeBytes(nameFirst, nameSecond.toShort(), (nameSecond + 1).toByte(), nameOut)
                        method = targetClass.getMethod(
                            nameOut[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(-1580678376, method)
                    }
                    (method as Method).invoke(null, mixed, offset, key) as Char
                } catch (thrown: Throwable) {
                    // Method.invoke wraps exceptions from the target in InvocationTargetException.
                    // Rethrowing the cause lets callers see the original exception, and a
                    // throwable without a cause is rethrown unchanged.
                    throw thrown.cause ?: thrown
                }
                // target is always at least 4, so decoded chars never overwrite the four lead
                // chars that later iterations xor against.
                result[target] = decoded
                // Nothing else in this loop changes state.index. The loop ends only if this
                // reflected call, given the state object twice, advances the index.
                try {
                    var method = ReflectionCache.methodCache.get(-158238883)
                    if (method == null) {
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val targetClass = ReflectionCache.loadClass(
                            1784 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                            Color.alpha(0) + 36,
                            (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                        ) as Class<*>
                        val nameFirst = (nameSeed and 1).toByte()
                        val nameSecond = (-nameFirst).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeBytes(nameFirst, nameSecond.toShort(), (nameSecond + 1).toByte(), nameOut)
                        method = targetClass.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-158238883, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
            }
            // The first four key chars are dropped from the output. A result shorter than four
            // chars yields an empty string instead of an invalid String range.
            val text = if (result.size < 4) "" else String(result, 4, result.size - 4)
            val step = flowCounter + 7
            flowState = step % 128
            out[0] = text
        }

        // Decodes an encrypted string two chars at a time in 16 rounds and stores the result in out[0]
        private fun decipherPairs(source: String?, length: Int, out: Array<Any?>) {
            var step = flowState
            val next = step + 103
            flowCounter = next % 128
            val chars: CharArray?
            if (source != null) {
                step += 83
                flowCounter = step % 128
                if (step % 2 != 0) {
                    source.toCharArray()
                    throw NullPointerException()
                }
                chars = source.toCharArray()
            } else {
                chars = null
            }
            val position = Position2()
            // A null source fails at chars!! with NullPointerException. The output buffer has the
            // same length as the input.
            val result = CharArray(chars!!.size)
            position.index = 0
            val pair = CharArray(2)
            // Chars are read in pairs, so the input must have even length. With odd length, the
            // read of position.index + 1 goes past the end and throws.
            while (position.index < chars.size) {
                pair[0] = chars[position.index]
                pair[1] = chars[position.index + 1]
                // sum starts at 58224 and drops by 40503 after each of the 16 rounds, ending at
                // 58224 - 16 * 40503 = -589824. This stays well inside Int range.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val high = pair[1]
                    val low = pair[0]
                    // The round term adds the char to sum and xors the result with (char shl 4)
                    // plus a key. That key is upperAddKey xored with a constant and truncated to
                    // 16 bits through toChar().
                    val mixedLow = (low.code + sum) xor
                        ((low.code shl 4) + (upperAddKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val shiftedLow = low.code ushr 5
                    val highMixKey = upperMixKey
                    // The new high char comes from the reflected four-int method, given the old
                    // high char, the mixed and shifted low char, and upperMixKey.
                    pair[1] = try {
                        var method = ReflectionCache.methodCache.get(-1116243548)
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                Drawable.resolveOpacity(0, 0) + 103,
                                35 - (Process.myPid() shr 22),
                                (ViewConfiguration.getJumpTapTimeout() shr 16).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, high.code, mixedLow, shiftedLow, highMixKey.code) as Char
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                    val updatedHigh = pair[1]
                    val previousLow = pair[0]
                    // The low half is updated from the high half that was already replaced in this
                    // round. Swapping the order of the two updates would change every output pair.
                    val mixedHigh = (updatedHigh.code + sum) xor
                        ((updatedHigh.code shl 4) + (lowerAddKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val shiftedHigh = updatedHigh.code ushr 5
                    val lowMixKey = lowerMixKey
                    pair[0] = try {
                        // This uses the same cache id as the first lookup. After the first
                        // successful call in a round the Method is already cached, and these class
                        // arguments are used only if that lookup missed.
                        var method = ReflectionCache.methodCache.get(-1116243548)
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                Drawable.resolveOpacity(0, 0) + 103,
                                TextUtils.indexOf("", '0') + 36,
                                View.combineMeasuredStates(0, 0).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, previousLow.code, mixedHigh, shiftedHigh, lowMixKey.code) as Char
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                    sum -= 40503
                    round++
                }
                // Both halves are stored only after all 16 rounds, at the same indices they were
                // read from.
                result[position.index] = pair[0]
                result[position.index + 1] = pair[1]
                // Nothing else in the loop changes position.index. Progress through the pairs
                // depends on this reflected call, given the position object twice.
                try {
                    var method = ReflectionCache.methodCache.get(-937935772)
                    if (method == null) {
                        val minVolume = AudioTrack.getMinVolume()
                        val targetClass = ReflectionCache.loadClass(
                            1143 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                            (KeyEvent.getMaxKeyCode() shr 16) + 35,
                            (TextUtils.indexOf("", '0', 0) + 24943).toChar()
                        ) as Class<*>
                        val nameFirst: Byte = 0
                        val nameSecond = (nameFirst - 1).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeBytes(nameFirst, nameSecond.toShort(), (nameSecond + 1).toByte(), nameOut)
                        method = targetClass.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-937935772, method)
                    }
                    (method as Method).invoke(null, position, position)
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
            }
            // String(result, 0, length) throws IndexOutOfBoundsException if length is negative or
            // exceeds the buffer size. Only an empty buffer skips that check.
            out[0] = if (result.isEmpty()) "" else String(result, 0, length)
        }

        // Builds a reflected method name from nameBytes and stores it in out[0]
        private fun decodeBytes(first: Byte, second: Short, third: Byte, out: Array<Any?>) {
            // The result array holds 1 - 4 * third bytes, and last is its final index. When third
            // is 0, as at each call here, there is one byte, last is 0, and the loop returns after
            // the first write without indexing nameBytes.
            var value = first + 114
            val scaled = third * 4
            val source = nameBytes
            var sourceIndex = second + 4
            val result = ByteArray(1 - scaled)
            val last = 0 - scaled
            var index: Int
            // With no table, value is reset to last + sourceIndex. The loop still writes that
            // first byte before any index check.
            if (source == null) {
                value = last + sourceIndex
                index = 0
            } else {
                index = 0
            }
            while (true) {
                result[index] = value.toByte()
                sourceIndex++
                val next = index + 1
                if (index == last) {
                    // Each byte is masked to 0..255 and mapped to the char with that code.
                    // Negative bytes therefore become chars 128 to 255, not negative codes.
                    out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                    return
                }
                // Each further byte adds the next table entry to the running value, so every
                // output byte depends on all the table entries before it.
                value += source!![sourceIndex]
                index = next
            }
        }
    }
}
