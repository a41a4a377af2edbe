/*
 * Builds a screen analytics event whose map gets one extra entry holding the event label.
 * ScreenEventParamsBuilder collects screen name, flow name, label and config; build() passes the
 * builder to the private constructor, which forwards three values to AnalyticsEvent and sets the
 * label in init. In toMap(), the entry key comes from decodeString, which shifts each input
 * character by an additive key and passes it through a reflectively resolved helper. decodeString
 * can then rotate or reverse the result. Helper methods are named through decodeName and kept in
 * ReflectionCache.cache by fixed integer id, and every helper call works on one shared
 * DecodeState.
 */
package com.pelvinex.android.vdca.app.analytics7

import android.graphics.Color
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.vdca.analyticsShared.AnalyticsConfig
import java.lang.reflect.Method

class ScreenEventParams private constructor(
    @JvmField
    val builder: ScreenEventParamsBuilder
) : AnalyticsEvent(
       builder.getScreenName(),
       builder.getFlowName(),
       builder.getAnalyticsConfig()
   ) {

    init {
        // The label is read from the builder once here; the parent constructor receives only the
        // other three values.
        this.setEventLabel(this.builder.getEventLabel())
    }

    override fun toMap(): Map<String, Any?> {
        val callReturn = mutableMapOf<String, Any>()
        val key: String = run outerRunA@{
            run outerRunB@{
                val callResult = arrayOfNulls<Any>(1)
                val scrollFriction = ViewConfiguration.getScrollFriction()
                // The arguments are, in order, key, rotation, reverse flag (false, so no reversal)
                // and result length; the length is 10 plus the sign of the scroll friction, so it
                // is 9, 10 or 11.
                decodeString(
                    Color.blue(0) + 275,
                    8 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                    false,
                    (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 10,
                    "",
                    callResult
                )

                // The decoded key is interned so every toMap() call uses the same String instance.
                return@outerRunB (callResult[0] as kotlin.String).intern()
            }
        }

        // Unlike the flow event, there is no fallback here: the value is the label as set, which
        // may be null.
        val value = getEventLabel()
        putIfNotNull(callReturn, key, value)

        // The extra entry is merged over the parent's map into a new map, so on a duplicate key
        // the label entry wins.
        return super.toMap() + callReturn
    }

    companion object {
        // Table the helper method names are rebuilt from
        private val nameTable: ByteArray = byteArrayOf()

        // Key handed to the per-character transform
        private val charKey: Int = -109630886

        // Decodes an obfuscated string; the per-character helpers are resolved reflectively and cached by id.
        private fun decodeString(
            key: Int,
            rotation: Int,
            reverse: Boolean,
            length: Int,
            data: kotlin.String,
            callResultsOut: kotlin.Array<Any?>
        ) {
            // Empty input produces an empty result at once, before any helper is resolved or
            // cached.
            if (data == "") { callResultsOut[0] = ""; return }
            val chars = data.toCharArray()

            val state = DecodeState()
            // The result is sized by the length argument rather than by the input, so the loop
            // reads chars up to length and needs at least that many input characters.
            var result = CharArray(length)

            state.index = 0
            while (state.index < length) {
                state.current = chars[state.index]
                // Adding key to the code and converting with toChar() keeps only the low 16 bits
                // of the sum.
                result[state.index] = (key + state.current.code).toChar()
                val index = state.index
                val ch = result[index]
                // The helper maps the shifted character code and charKey to a Char, which replaces
                // the shifted value at the same position.
                val decoded: Char = try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = charKey
                    args[0] = ch.code
                    var method: Any? = ReflectionCache.cache[191352537]
                    if (method == null) {
                        val owner = ReflectionCache.resolveClass(
                            1855 - KeyEvent.normalizeMetaState(0),
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 35,
                            (27146 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar()
                        ) as Class<*>
                        // The arguments that name this helper are derived from an entry of
                        // nameTable.
                        val nameByte = (nameTable[2] - 1).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(nameByte.toInt(), nameByte, nameByte.toShort(), nameOut)
                        method = owner.getMethod(
                            nameOut[0] as kotlin.String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.cache[191352537] = method
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                result[index] = decoded
                // The loop does not advance state.index itself; this helper, called with state as
                // both arguments, is what moves it forward.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method: Any? = ReflectionCache.cache[-939326053]
                    if (method == null) {
                        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                        val owner = ReflectionCache.resolveClass(
                            1855 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1),
                            34 - TextUtils.indexOf("", '0'),
                            (27146 - Color.green(0)).toChar()
                        ) as Class<*>
                        val first = nameTable[2]
                        val second = (first - 1).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(first.toInt(), second, second.toShort(), nameOut)
                        method = owner.getMethod(nameOut[0] as kotlin.String, Any::class.java, Any::class.java)
                        ReflectionCache.cache[-939326053] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // This rotates left by rotation; for example, with length 5, "abcde" and offset 2,
            // copy[0..2) goes to the tail and copy[2..5) to the front, giving "cdeab". A rotation
            // larger than length makes arraycopy throw IndexOutOfBoundsException.
            if (rotation > 0) {
                state.offset = rotation
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.offset, state.offset)
                System.arraycopy(copy, state.offset, result, 0, length - state.offset)
            }

            // Reversal writes the rotated characters back to front into a fresh array; the index
            // still advances through the helper, whose Method is shared with the main loop by
            // cache id.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = result[length - state.index - 1]
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method: Any? = ReflectionCache.cache[-939326053]
                        if (method == null) {
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val owner = ReflectionCache.resolveClass(
                                1856 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1),
                                35 - ExpandableListView.getPackedPositionType(0L),
                                (27145 - TextUtils.indexOf("", '0')).toChar()
                            ) as Class<*>
                            val first = nameTable[2]
                            val second = (first - 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(first.toInt(), second, second.toShort(), nameOut)
                            method = owner.getMethod(nameOut[0] as kotlin.String, Any::class.java, Any::class.java)
                            ReflectionCache.cache[-939326053] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // result is replaced only after the full reversed copy is built, because the loop
                // reads from result while it writes.
                result = reversed
            }

            callResultsOut[0] = String(result)
        }

        // Rebuilds a helper method name from the name table.
        private fun decodeName(start: Int, lengthByte: Byte, offset: Short, callResultsOut: kotlin.Array<Any?>) {
            // Rebuilds a helper name: the first byte comes from start, and each later byte is the
            // previous one minus the next table entry.
            val table: ByteArray? = nameTable
            var value = start * 2 + 104
            // count is lengthByte * 3, and the array holds 1 - count bytes, so lengthByte must be
            // zero or negative; for example, lengthByte -2 gives count -6, size 7, and indices 0
            // to 6.
            val count = lengthByte * 3
            var position = offset * 2 + 4
            val bytes = ByteArray(1 - count)
            // last is the final index to fill, so the loop stops right after writing bytes[last].
            val last = 0 - count
            var index = -1
            // With a null table the first byte becomes last minus value and the start position
            // moves by one.
            if (table == null) {
                value = -value + last
                position++
                index = -1
            }
            while (true) {
                index++
                bytes[index] = value.toByte()
                if (index == last) {
                    // ISO-8859-1 turns each byte into one char from 0 to 255, so the name length
                    // equals the byte count.
                    callResultsOut[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                value = -table!![position] + value
                position++
            }
        }
    }

    /**
     * Fields default to null, and the setters return this so calls can be chained; build() hands
     * this same builder object to every event it creates.
     */
    class ScreenEventParamsBuilder(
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

        fun setScreenName(value: String?): ScreenEventParamsBuilder {
            this.screenName = value
            return this
        }

        fun setFlowName(value: String?): ScreenEventParamsBuilder {
            this.flowName = value
            return this
        }

        fun setEventLabel(value: String?): ScreenEventParamsBuilder {
            this.eventLabel = value
            return this
        }

        fun setAnalyticsConfig(value: AnalyticsConfig?): ScreenEventParamsBuilder {
            this.analyticsConfig = value
            return this
        }

        fun build(): ScreenEventParams {
            return ScreenEventParams(builder = this)
        }

        /**
         * Two builders are equal only when all four fields match, with two nulls counted as equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is ScreenEventParamsBuilder) {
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
            // Each field is folded in with multiplier 31 and a null field adds 0, so equal
            // builders always produce equal hashes.
            var result = screenName?.hashCode() ?: 0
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
