/*
 * Builds a flow analytics event and adds one labelled entry to its map. FlowEventParamsBuilder
 * gathers screen name, flow name, event label and analytics config through chained setters.
 * build() hands the builder itself to the private constructor, which passes three of those values
 * to AnalyticsEvent and sets the label in init. toMap() adds one entry to the parent's map, keyed
 * by a string that decodeString rebuilds at run time. decodeString gets its per-character helper
 * methods by reflection, names them through decodeName, and keeps them in ReflectionCache.cache
 * under fixed integer ids so later calls skip the lookup.
 */
package com.pelvinex.android.vdca.app.analytics7

import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.vdca.analyticsShared.AnalyticsConfig
import java.lang.reflect.Method

/**
 * The constructor is private, so build() is the only way to create an instance, and the instance
 * keeps a reference to the builder itself rather than a copy of its values.
 */
class FlowEventParams private constructor(@JvmField val builder: FlowEventParamsBuilder) : AnalyticsEvent(
    builder.getScreenName(),
    builder.getFlowName(),
    builder.getAnalyticsConfig()
) {

    init {
        // The label is set here because the parent constructor takes only screen name, flow name
        // and config; it is read from the builder once, so later builder changes do not reach it.
        setEventLabel(builder.getEventLabel())
    }

    override fun toMap(): Map<String, Any?> {
        val callReturn = mutableMapOf<String, Any>()
        // When no label was set, describe() supplies the value instead, so the entry is not left
        // empty just because the label is null.
        val value: String? = this.getEventLabel() ?: this.describe()
        val key: String = run outerRunA@{
            run outerRunB@{
                val callResult = arrayOfNulls<Any>(1)
                // decodeString returns its result by writing into the single slot of callResult
                // rather than returning a value; Color.argb(0, 0, 0, 0) is 0, so the key argument
                // is a fixed constant.
                decodeString("", 19073 - Color.argb(0, 0, 0, 0), callResult)

                // intern() returns the canonical String instance, so repeated toMap() calls share
                // one key object.
                return@outerRunB (callResult[0] as kotlin.String).intern()
            }
        }

        putIfNotNull(callReturn, key, value)
        // Map plus Map builds a new map in which an entry from callReturn replaces a parent entry
        // with the same key.
        return super.toMap() + callReturn
    }

    companion object {
        // Table the helper method names are rebuilt from
        private val nameTable: ByteArray = byteArrayOf()

        // Seed mixed into every decoded character
        private val longKey: Long = 2642995963639194643L

        // Rebuilds a helper method name from the name table.
        private fun decodeName(count: Short, offset: Short, start: Int, callResultsOut: kotlin.Array<Any?>) {
            // size is count * 4 + 1; both callers pass count 0, so size is 1 and the loop stores
            // only the start-derived byte and returns before it reads the table.
            val size = count * 4 + 1
            var position = offset * 3 + 4
            val table: ByteArray? = nameTable
            var value = start * 3 + 102
            val bytes = ByteArray(size)
            var index = 0
            // With a null table the start position moves by one and the first byte grows by size.
            if (table == null) {
                position++
                value = size + value
            }
            // Each pass stores the current byte; the loop ends when next reaches size, so exactly
            // size bytes are written.
            while (true) {
                val next = index + 1
                bytes[index] = value.toByte()
                if (next == size) {
                    // ISO-8859-1 maps each byte to exactly one char in the range 0 to 255, so the
                    // name has size characters.
                    callResultsOut[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                // Every byte after the first is the previous byte plus the table entry at
                // position, and position advances one entry per byte.
                val step = table!![position]
                position++
                value += step
                index = next
            }
        }

        // Decodes an obfuscated string; the per-character helpers are resolved reflectively and cached by id.
        private fun decodeString(data: kotlin.String, key: kotlin.Int, callResultsOut: kotlin.Array<Any?>) {

            val chars = data.toCharArray()

            // The state object carries the key and the running index, and it is handed to every
            // reflective helper, which share it across both passes.
            val state = DecodeState4()
            state.key = key

            val length = chars.size
            val longs = LongArray(length)

            state.index = 0
            // Nothing in this loop increments state.index; the loop moves forward only through the
            // second helper, which is invoked with state as both arguments.
            while (state.index < chars.size) {
                val index = state.index
                val ch = chars[state.index]
                // The first helper takes the character code and the state twice and returns a
                // Long; its Method is resolved once, then read from the cache under its id.
                val longValue: Long = try {
                    val args = arrayOfNulls<Any>(3)
                    args[2] = state
                    args[1] = state
                    args[0] = ch.code
                    var method: Any? = ReflectionCache.cache[-1316029800]
                    if (method == null) {
                        val owner = ReflectionCache.resolveClass(
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 312,
                            34 - KeyEvent.getDeadChar(0, 0),
                            (27612 - Color.alpha(0)).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 1, nameOut)
                        method = owner.getMethod(
                            nameOut[0] as kotlin.String,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.cache[-1316029800] = method
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    // Method.invoke wraps a helper's exception in InvocationTargetException;
                    // rethrowing the cause surfaces the helper's own exception, and a throwable
                    // without a cause is rethrown as is.
                    throw e.cause ?: e
                }
                // longKey xor the literal is a fixed mask, so each stored value is the helper's
                // result xor that same mask.
                longs[index] = longValue xor (longKey xor 0x9c04dede05516d4L)
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method: Any? = ReflectionCache.cache[-1786619497]
                    if (method == null) {
                        val classId = 1855 - (ViewConfiguration.getLongPressTimeout() shr 16)
                        val classLength = 35 - TextUtils.getOffsetAfter("", 0)
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val owner = ReflectionCache.resolveClass(
                            classId,
                            classLength,
                            (27147 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, nameOut)
                        method = owner.getMethod(nameOut[0] as kotlin.String, Any::class.java, Any::class.java)
                        ReflectionCache.cache[-1786619497] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            val result = CharArray(length)
            // The index is reset because the first pass left it at the end of the input.
            state.index = 0
            while (state.index < chars.size) {
                // toInt() then toChar() keeps the low 16 bits; for example 0x10041L becomes 65601,
                // and then char 0x0041.
                result[state.index] = longs[state.index].toInt().toChar()
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    // This is the same cache id as the second helper in the first pass, so when
                    // the input has any characters this pass reuses the Method stored there.
                    var method: Any? = ReflectionCache.cache[-1786619497]
                    if (method == null) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val owner = ReflectionCache.resolveClass(
                            (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 1855,
                            36 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                            (27146 - KeyEvent.getDeadChar(0, 0)).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, nameOut)
                        method = owner.getMethod(nameOut[0] as kotlin.String, Any::class.java, Any::class.java)
                        ReflectionCache.cache[-1786619497] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            callResultsOut[0] = String(result)
        }
    }

    /**
     * All four fields default to null, and every setter returns this so calls can be chained
     * before build().
     */
    class FlowEventParamsBuilder(
        private var screenName: String? = null,
        private var flowName: String? = null,
        private var eventLabel: String? = null,
        private var analyticsConfig: AnalyticsConfig? = null
    ) {
        fun getScreenName(): String? {
            return this.screenName
        }

        fun getFlowName(): String? {
            return this.flowName
        }

        fun getEventLabel(): String? {
            return this.eventLabel
        }

        fun getAnalyticsConfig(): AnalyticsConfig? {
            return this.analyticsConfig
        }

        fun setScreenName(value: String?): FlowEventParamsBuilder {
            this.screenName = value
            return this
        }

        fun setFlowName(value: String?): FlowEventParamsBuilder {
            this.flowName = value
            return this
        }

        fun setEventLabel(value: String?): FlowEventParamsBuilder {
            this.eventLabel = value
            return this
        }

        fun setAnalyticsConfig(value: AnalyticsConfig?): FlowEventParamsBuilder {
            this.analyticsConfig = value
            return this
        }

        /**
         * Each call creates a new event, but every event built from this builder holds this same
         * builder object.
         */
        fun build(): FlowEventParams {
            return FlowEventParams(builder = this)
        }

        /**
         * Two builders are equal when all four fields are equal, with null equal only to null.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is FlowEventParamsBuilder) {
                return false
            }
            if (screenName != other.screenName) {
                return false
            }
            if (flowName != other.flowName) {
                return false
            }
            if (eventLabel != other.eventLabel) {
                return false
            }
            if (analyticsConfig != other.analyticsConfig) {
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            var result = screenName?.hashCode() ?: 0
            // Standard 31-based hash in which a null field counts as 0; for example, with only
            // screenName set to a string whose hash is 2, the result is 2 * 31 * 31 * 31 = 59582.
            result = result * 31 + (flowName?.hashCode() ?: 0)
            result = result * 31 + (eventLabel?.hashCode() ?: 0)
            result = result * 31 + (analyticsConfig?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Builder(screenName=$screenName, flowName=$flowName, eventLabel=$eventLabel, analyticsConfig=$analyticsConfig)"
        }
    }
}
