/*
 * Turns an error report into an analytics map. A builder collects the screen, flow, label and
 * message, and the event copies the label and message when it is constructed. toMap then adds them
 * to the map that BaseEvent produces. The two map keys are not literals: toMap gets each one from
 * decodeString, which rebuilds a slice of charData by calling methods found through ClassResolver
 * and cached in its methodCache. decodeName supplies the names of those methods, and all of this
 * decoding state sits in the companion object, shared by every instance.
 */
package com.pelvinex.android.vdca.app.analytics2

import com.pelvinex.android.vdca.app.BaseEvent
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.common.utils.MapUtils
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.reflect.ClassResolver
import com.pelvinex.android.vdca.app.util.IndexHolder
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * The constructor is private, so instances come only from ErrorEventBuilder.build. Screen and flow
 * go straight to BaseEvent, while the other builder fields are copied in init.
 */
class ErrorEvent2 private constructor(private val builder: ErrorEventBuilder) : BaseEvent(builder.screenName, builder.flowName) {

    companion object {
        private val nameData: ByteArray? = byteArrayOf()
        private var decodeState = 0
        private var decodeStep = 1
        private var eventState = 0
        private var eventStep = 1
        private val charData = charArrayOf()
        /**
         * Passed unchanged as the third long argument to the per-character method in decodeString.
         */
        private val charKey = -1421349551233018743L

        /**
         * Decodes [length] characters of [charData] starting at [offset] and stores the string in out[0].
         */
        private fun decodeString(key: Char, offset: Int, length: Int, out: Array<Any?>) {
            // With no encoded characters, the reflective path is skipped entirely and out[0] is
            // set to an empty string.
            if (charData.isEmpty()) { out[0] = ""; return }
            val holder = IndexHolder()
            val values = LongArray(length)
            holder.index = 0
            try {
                while (holder.index < length) {
                    // Captured before the calls below because the step call at the end of the loop
                    // is the only code here given the holder. The result is stored at the slot the
                    // character was read from.
                    val position = holder.index
                    val encoded = charData[offset + holder.index]

                    // Each reflective method is looked up in ClassResolver.methodCache by a fixed
                    // key. On a miss it is resolved and stored back, so later characters and later
                    // calls skip the class and name resolution.
                    var charMethod: Any? = ClassResolver.methodCache[982565968]
                    if (charMethod == null) {
                        val cls = ClassResolver.resolveClass((ViewConfiguration.getTapTimeout() shr 16) + 695,
                                Process.getGidForName("") + 34,
                                (8571 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 6, 0, name)
                        charMethod = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ClassResolver.methodCache[982565968] = charMethod
                    }
                    // Static call, with a null receiver, on the character's code. Its Long result
                    // feeds the next call.
                    val charValue = (charMethod as Method).invoke(null, encoded.code) as Long

                    var keyMethod: Any? = ClassResolver.methodCache[-1144030592]
                    if (keyMethod == null) {
                        val base = 414 - TextUtils.getOffsetBefore("", 0)
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val cls = ClassResolver.resolveClass(base, uptimeMillis.sign + 34,
                                (32577 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 5, 0, name)
                        keyMethod = cls.getMethod(name[0] as String, Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ClassResolver.methodCache[-1144030592] = keyMethod
                    }
                    // Combines the intermediate value with the character's position, charKey and
                    // the key argument. The result stays a Long until the second pass.
                    values[position] = (keyMethod as Method).invoke(null, charValue, holder.index.toLong(), charKey,
                            key.code) as Long

                    var stepMethod: Any? = ClassResolver.methodCache[997724515]
                    if (stepMethod == null) {
                        val base = (ViewConfiguration.getPressedStateDuration() shr 16) + 1143
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val cls = ClassResolver.resolveClass(base, 36 - elapsedRealtime.sign,
                                (KeyEvent.getModifierMetaStateMask().toByte() + 24943).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        stepMethod = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ClassResolver.methodCache[997724515] = stepMethod
                    }
                    (stepMethod as Method).invoke(null, holder, holder)
                }

                // The second pass narrows each Long to an Int and then to a Char, which keeps only
                // the low 16 bits. For example, 65601 becomes the char with code 65.
                val chars = CharArray(length)
                holder.index = 0
                val start = decodeStep + 95
                decodeState = start % 128
                while (holder.index < length) {
                    val step = decodeStep + 67
                    decodeState = step % 128
                    chars[holder.index] = values[holder.index].toInt().toChar()

                    // Uses the same cache key as the step call in the first loop, so after a
                    // non-empty first pass this lookup normally hits.
                    var stepMethod: Any? = ClassResolver.methodCache[997724515]
                    if (stepMethod == null) {
                        val cls = ClassResolver.resolveClass(KeyEvent.keyCodeFromString("") + 1143,
                                35 - (ViewConfiguration.getLongPressTimeout() shr 16),
                                (24942 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        stepMethod = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ClassResolver.methodCache[997724515] = stepMethod
                    }
                    (stepMethod as Method).invoke(null, holder, holder)
                }
                out[0] = String(chars)
            } catch (e: Throwable) {
                // Method.invoke wraps exceptions from the target in InvocationTargetException.
                // Rethrowing the cause surfaces the original exception, or the throwable itself
                // when there is no cause.
                throw e.cause ?: e
            }
        }

        /**
         * Decodes a reflective method name from [nameData] and stores it in out[0].
         */
        private fun decodeName(lengthSeed: Int, valueSeed: Short, indexSeed: Int, out: Array<Any?>) {
            // The result has 1 - 2 * lengthSeed bytes. The first byte is 113 - valueSeed, and each
            // later byte adds the next nameData entry to a running sum, starting at index 3 *
            // indexSeed + 4. Every call here passes lengthSeed 0, so the result is one byte and
            // nameData is never read.
            var current = 113 - valueSeed
            val length = 1 - lengthSeed * 2
            var index = indexSeed * 3 + 4
            val data = nameData
            val bytes = ByteArray(length)
            var position = 0
            if (data == null) {
                current = length + index
                index++
            }
            while (true) {
                val next = position + 1
                bytes[position] = current.toByte()
                if (next == length) {
                    // ISO-8859-1 maps each byte to the char with the same unsigned value, so a sum
                    // that overflowed toByte wraps modulo 256.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                current += data!![index]
                index++
                position = next
            }
        }
    }

    private var errorMessage: String? = null

    /**
     * Copied from the builder once, so later changes to the builder do not reach an event that is
     * already built.
     */
    init {
        eventLabel = builder.eventLabel
        errorMessage = builder.errorMessage
    }

    /**
     * Prepare the Error Event as Map
     * @return [Map]
     */
    override fun toMap(): Map<String, Any?> {
        // Insertion order is kept: the label entry (or the screen name, when there is no label)
        // comes first, then the error message.
        val map: MutableMap<String, Any?> = LinkedHashMap()
        if (eventLabel != null) {
            eventState = (eventStep + 7) % 128
        }
        // Falls back to the screen name's value when the event has no label. If both are null,
        // value is null.
        val value = eventLabel?.value ?: screenName?.value
        val labelKey = arrayOfNulls<Any>(1)
        // The key for the label entry comes from decodeString. intern() makes it share the
        // canonical String instance.
        decodeString((60458 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar(),
                View.MeasureSpec.getMode(0), 11 - KeyEvent.normalizeMetaState(0), labelKey)
        MapUtils.putIfNotNull(map, (labelKey[0] as String).intern(), value)
        val messageKey = arrayOfNulls<Any>(1)
        decodeString((63360 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar(),
                11 - KeyEvent.keyCodeFromString(""), ViewConfiguration.getGlobalActionKeyTimeout().sign + 12,
                messageKey)
        MapUtils.putIfNotNull(map, (messageKey[0] as String).intern(), errorMessage)
        // With Kotlin's Map plus, right-hand entries win on duplicate keys. These two entries
        // therefore replace any BaseEvent entries that use the same keys.
        val result = super.toMap() + map
        val next = eventStep + 29
        eventState = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * As a data class, two builders with equal fields compare equal. eventLabel has no fluent
     * setter and must be assigned through the property or the constructor.
     */
    data class ErrorEventBuilder(
        var screenName: ScreenName? = null,
        var flowName: FlowName? = null,
        var eventLabel: EventLabel? = null,
        var errorMessage: String? = null
    ) {

        fun screenName(screenName: ScreenName?) = apply { this.screenName = screenName }

        fun flowName(flowName: FlowName?) = apply { this.flowName = flowName }

        fun errorMessage(errorMessage: String?) = apply { this.errorMessage = errorMessage }

        fun build(): ErrorEvent2 {
            // Passes the builder itself. The event keeps the reference but reads the label and
            // message only once, in init.
            return ErrorEvent2(this)
        }

        override fun toString(): String {
            return "Builder(screenName=$screenName, flowName=$flowName, eventLabel=$eventLabel, errorMessage=$errorMessage)"
        }
    }
}
