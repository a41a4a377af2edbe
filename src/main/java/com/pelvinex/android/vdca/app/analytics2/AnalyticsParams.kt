/*
 * Builds an analytics event that carries a screen name, flow name, event label and API URL, and
 * turns it into a key-value map. Callers set values on the nested Builder, which passes itself to
 * the private constructor. toMap merges the base event map with two extra entries whose keys are
 * produced at runtime by decodeChars. decodeChars runs each entry of charTable through three
 * static methods that it looks up by reflection and caches in ReflectionCache, and decodeKey
 * supplies their names from encodedKeys. The companion counters slotA, slotB, phaseLow and
 * phaseHigh are shared by these methods and decide which branch runs.
 */
package com.pelvinex.android.vdca.app.analytics2

import com.pelvinex.android.vdca.app.BaseEvent
import android.graphics.Color
import android.graphics.PointF
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.MapUtils
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexHolder
import java.lang.reflect.Method

/**
 * The only way to create an instance is Builder.build; screen and flow names go straight to
 * BaseEvent, and the rest is read from the builder once during init, so later changes to the
 * builder leave this instance as it is.
 */
class AnalyticsParams private constructor(builder: AnalyticsParams.Builder) : BaseEvent(
    builder.getScreenName(),
    builder.getFlowName()
) {
    /**
     * May be null; toMap passes it through MapUtils.putIfNotNull rather than a plain put.
     */
    private val apiUrl: String?

    init {
        // The label goes through BaseEvent's setter instead of the superclass constructor, which
        // takes only screen and flow names.
        setEventLabel(builder.getEventLabel())
        this.apiUrl = builder.getApiUrl()
    }

    /**
     * Returns a new LinkedHashMap holding the base entries followed by the API URL entry and a
     * fixed code entry of 200, with both keys built at runtime.
     */
    public override fun toMap(): Map<String, Any> {
        // Insertion order is kept, so the URL entry comes before the code entry.
        val map = LinkedHashMap<String, Any>()
        val length = PointF.length(0.0f, 0.0f)
        // The sign of the vector length (-1, 0 or 1) is added to a base code to form the mode
        // character passed to decodeChars.
        val urlKeyMode = ((if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 10770).toChar()
        // Start index and length for the key are taken from platform configuration values, shifted
        // or compared against zero.
        val urlKeyStart = ViewConfiguration.getScrollBarSize() shr 8
        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        val urlKeyLength =
            8 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)
        val urlKey = arrayOfNulls<Any>(1)
        // decodeChars writes its result into the first slot of the one-element array, and the next
        // line casts that slot to String.
        decodeChars(urlKeyMode, urlKeyStart, urlKeyLength, urlKey)
        // The decoded key is interned so that equal keys share one String instance.
        MapUtils.putIfNotNull(map, (urlKey[0] as String).intern(), this.apiUrl)
        val codeKeyMode = (41356 - TextUtils.getOffsetBefore("", 0)).toChar()
        val codeKeyStart = 6 - TextUtils.indexOf("", '0', 0)
        val codeKeyLength = 10 - TextUtils.getCapsMode("", 0, 0)
        val codeKey = arrayOfNulls<Any>(1)
        decodeChars(codeKeyMode, codeKeyStart, codeKeyLength, codeKey)
        // The constant 200 is not null, so putIfNotNull receives a value for this key on every
        // call.
        MapUtils.putIfNotNull(map, (codeKey[0] as String).intern(), 200)
        // Kotlin's map plus builds a new map, and on a key clash the entry from the right-hand map
        // replaces the one from super.toMap().
        val result = super.toMap() + map
        // With phaseLow at its initial 0, phase is 69: phaseHigh becomes 69 % 128 = 69, the value
        // is odd, no exception is thrown and the merged map is returned.
        val phase = phaseLow + 69
        phaseHigh = phase % 128
        if (phase % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * All four values default to null, so a builder that is built without any setter call gives an
     * event whose fields are all null.
     */
    class Builder(
        private var screenName: ScreenName? = null,
        private var flowName: FlowName? = null,
        private var eventLabel: EventLabel? = null,
        private var apiUrl: String? = null
    ) {

        fun getScreenName(): ScreenName? {
            return screenName
        }

        fun getEventLabel(): EventLabel? {
            return eventLabel
        }

        fun getApiUrl(): String? {
            return apiUrl
        }

        fun getFlowName(): FlowName? {
            return flowName
        }

        /**
         * Each setter writes its field and returns the same builder, so calls can be chained
         * before build().
         */
        fun setFlowName(value: FlowName?): AnalyticsParams.Builder {
            val builder1 = this
            var builder = builder1
            builder.flowName = value
            return builder1
        }

        fun setEventLabel(value: EventLabel?): AnalyticsParams.Builder {
            val builder1 = this
            var builder = builder1
            builder.eventLabel = value
            return builder1
        }

        fun setScreenName(value: ScreenName?): AnalyticsParams.Builder {
            val builder1 = this
            var builder = builder1
            builder.screenName = value
            return builder1
        }

        fun setApiUrl(value: String?): AnalyticsParams.Builder {
            val builder1 = this
            var builder = builder1
            builder.apiUrl = value
            return builder1
        }

        /**
         * Each call creates a new AnalyticsParams from the builder's current values, so one
         * builder can produce several events.
         */
        fun build(): AnalyticsParams {
            return AnalyticsParams(this)
        }

        override fun toString(): String {
            return "Builder(screenName=" + screenName + ", flowName=" + flowName + ", eventLabel=" + eventLabel + ", apiUrl=" + apiUrl + ")"
        }

        /**
         * Hash is built with the usual factor of 31, and each null field counts as 0.
         */
        override fun hashCode(): Int {
            var result =
                if (screenName != null) screenName.hashCode() else 0
            result = result * 31 + if (flowName != null) flowName.hashCode() else 0
            result = result * 31 + if (eventLabel != null) eventLabel.hashCode() else 0
            return result * 31 + if (apiUrl != null) apiUrl.hashCode() else 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is AnalyticsParams.Builder) {
                return false
            }

            val builder = other as AnalyticsParams.Builder
            // Screen name, flow name and label are compared by reference, so two builders are
            // equal only when they hold the very same instances of these.
            if (screenName !== builder.screenName) {
                return false
            }
            if (flowName !== builder.flowName) {
                return false
            }
            // Unlike the other three fields, apiUrl is compared with structural equality, so two
            // different String objects with the same text count as equal.
            return if (eventLabel !== builder.eventLabel) false else !(apiUrl != builder.apiUrl)
        }
    }

    companion object {
        /**
         * Source characters for decodeChars; when it is empty, decodeChars returns an empty string
         * right away.
         */
        private var charTable: CharArray
        /**
         * Byte deltas that decodeKey adds up to build method names; set to an empty array in init,
         * not null.
         */
        private var encodedKeys: ByteArray?
        private var keySeed: Long
        private var keyOffset6: Int
        /**
         * slotA and slotB are counters that decodeChars reads and writes; the parity of slotB + 99
         * picks the loop branch.
         */
        private var slotA: Int
        private var slotB: Int
        /**
         * Counters used only by toMap; the parity of phaseLow + 69 decides whether it returns
         * normally.
         */
        private var phaseLow: Int
        private var phaseHigh: Int

        // Decodes an obfuscated string; each character is resolved through reflectively loaded methods.
        private fun decodeChars(mode: Char, keyIdx: Int, len: Int, out: Array<Any?>) {
            // The check runs before any reflective lookup, so an empty table leaves the counters
            // and the cache untouched.
            if (charTable.isEmpty()) { out[0] = ""; return }
            val holder = IndexHolder()
            // One mixed long per output character, filled in the first loop and narrowed to chars
            // in the second.
            val longs = LongArray(len)
            holder.index = 0
            // With slotB at its initial 1, entry is 52 and slotA becomes 52.
            val entry = slotB + 51
            slotA = entry % 128
            while (holder.index < len) {
                // With slotB at 1, phase is 100, which is even, so the else branch is taken on
                // every pass while slotB keeps that value.
                val phase = slotB + 99
                slotA = phase % 128
                if (phase % 2 != 0) {
                    val idx = holder.index
                    val ch = charTable[keyIdx % holder.index]
                    val charValue = try {
                        val args = arrayOf<Any?>(ch.code)
                        // Methods are cached under fixed integer ids; the first use loads the
                        // class and resolves the method name, and later calls reuse the cached
                        // Method.
                        var method: Any? = ReflectionCache.methodCache.get(982565968)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                Color.red(0) + 695,
                                TextUtils.lastIndexOf("", '0', 0, 0) + 34,
                                (8571 - (Process.myPid() shr 22)).toChar()
                            ) as Class<*>
                            val b1: Byte = 0
                            val b2: Byte = b1
                            val nameOut = arrayOfNulls<Any>(1)
                            // The name is resolved with a zero index and zero length, so decodeKey
                            // builds a one-byte name.
                            decodeKey(b1, b2, b2.toShort(), nameOut)
                            method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(982565968, method)
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (thrown: Throwable) {
                        // Method.invoke wraps exceptions thrown by the target, so the cause is
                        // rethrown to pass on the target's own exception; errors with no cause,
                        // such as a failed cast, are rethrown unchanged.
                        throw thrown.cause ?: thrown
                    }
                    val position = holder.index.toLong()
                    val seed = keySeed
                    // The second method mixes the character's value with its position, the shared
                    // keySeed and the mode character's code, and must return a Long.
                    val mixed = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = mode.code
                        args[2] = seed
                        args[1] = position
                        args[0] = charValue
                        var method: Any? = ReflectionCache.methodCache.get(-1144030592)
                        if (method == null) {
                            val first = 414 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                            val second = 34 - ExpandableListView.getPackedPositionChild(0L)
                            val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val type = ReflectionCache.loadClass(
                                first,
                                second,
                                ((if (convertQuartSecToDecDegrees > 0.0) 1
                                else if (convertQuartSecToDecDegrees == 0.0) 0 else -1) + 32578).toChar()
                            ) as Class<*>
                            val b1: Byte = 0
                            val b2: Byte = b1
                            val nameOut = arrayOfNulls<Any>(1)
                            // A different third argument gives a different one-byte name, so each
                            // of the three methods is looked up under its own name.
                            decodeKey(b1, b2, (b2 + 1).toByte().toShort(), nameOut)
                            method = type.getMethod(
                                nameOut[0] as String,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache.put(-1144030592, method)
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                    longs[idx] = mixed
                    // Nothing else in the loop changes holder.index, so the loop ends only if this
                    // call, which receives the holder in both argument slots, moves the index
                    // forward.
                    try {
                        val args = arrayOf<Any?>(holder, holder)
                        var method: Any? = ReflectionCache.methodCache.get(997724515)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                View.MeasureSpec.makeMeasureSpec(0, 0) + 1143,
                                -16777181 - Color.rgb(0, 0, 0),
                                (TextUtils.getOffsetAfter("", 0) + 24942).toChar()
                            ) as Class<*>
                            val b1: Byte = 0
                            val b2: Byte = b1
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeKey(b1, b2, (b2.toInt() or 6).toByte().toShort(), nameOut)
                            method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(997724515, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                } else {
                    val idx = holder.index
                    // Reads starting at keyIdx, so keyIdx + len must stay within charTable or an
                    // index exception is thrown.
                    val ch = charTable[keyIdx + holder.index]
                    val charValue = try {
                        val args = arrayOf<Any?>(ch.code)
                        // Uses the same cache id as the other branch, so whichever branch runs
                        // first fills the entry for both.
                        var method: Any? = ReflectionCache.methodCache.get(982565968)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                695 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                33 - (Process.myPid() shr 22),
                                (KeyEvent.normalizeMetaState(0) + 8571).toChar()
                            ) as Class<*>
                            val b1: Byte = 0
                            val b2: Byte = b1
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeKey(b1, b2, b2.toShort(), nameOut)
                            method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(982565968, method)
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                    val position = holder.index.toLong()
                    val seed = keySeed
                    val mixed = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = mode.code
                        args[2] = seed
                        args[1] = position
                        args[0] = charValue
                        var method: Any? = ReflectionCache.methodCache.get(-1144030592)
                        if (method == null) {
                            val first = 414 - View.MeasureSpec.getSize(0)
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            val type = ReflectionCache.loadClass(
                                first,
                                (if (packedPositionForGroup < 0L) -1
                                else if (packedPositionForGroup == 0L) 0 else 1) + 35,
                                (32578 - Color.green(0)).toChar()
                            ) as Class<*>
                            val b1: Byte = 0
                            val b2: Byte = b1
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeKey(b1, b2, (b2 + 1).toByte().toShort(), nameOut)
                            method = type.getMethod(
                                nameOut[0] as String,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache.put(-1144030592, method)
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                    longs[idx] = mixed
                    try {
                        val args = arrayOf<Any?>(holder, holder)
                        var method: Any? = ReflectionCache.methodCache.get(997724515)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                1143 - TextUtils.getOffsetBefore("", 0),
                                TextUtils.getOffsetAfter("", 0) + 35,
                                (Color.green(0) + 24942).toChar()
                            ) as Class<*>
                            val b1: Byte = 0
                            val b2: Byte = b1
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeKey(b1, b2, (b2.toInt() or 6).toByte().toShort(), nameOut)
                            method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(997724515, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                }
            }
            // A second pass is needed because the mixed values can only be narrowed to characters
            // once all of them have been computed.
            val chars = CharArray(len)
            holder.index = 0
            while (holder.index < len) {
                // toInt().toChar() keeps only the low 16 bits of each mixed long.
                chars[holder.index] = longs[holder.index].toInt().toChar()
                try {
                    // The same index-advancing method drives this loop too, so both loops depend
                    // on it to end.
                    val args = arrayOf<Any?>(holder, holder)
                    var method: Any? = ReflectionCache.methodCache.get(997724515)
                    if (method == null) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val type = ReflectionCache.loadClass(
                            (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 1142,
                            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 35,
                            (24941 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                        ) as Class<*>
                        val b1: Byte = 0
                        val b2: Byte = b1
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeKey(b1, b2, (b2.toInt() or 6).toByte().toShort(), nameOut)
                        method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(997724515, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
            }
            // The result is handed back through out[0], matching how decodeKey returns its output.
            out[0] = String(chars)
        }

        // Decodes the name of a reflectively looked-up method from the encoded key bytes.
        private fun decodeKey(keyIndex: Byte, len: Byte, keySeedBranch: Short, out: Array<Any?>) {
            // Output length is len * 2 + 1; every call in this class passes len 0, which gives a
            // single byte.
            val size = len * 2 + 1
            // The starting byte value is the branch argument plus 107, so different branch
            // arguments give different first bytes.
            var value = keySeedBranch + 107
            val keyBytes = encodedKeys
            // Each key index owns a block of four bytes in encodedKeys, and reading starts just
            // after that block's start.
            var ptr = keyIndex * 4 + 4
            val output = ByteArray(size)
            var pos: Int
            // When the byte array is missing, the pointer and starting value are shifted; with
            // size 1 the array is never read in either case.
            if (keyBytes == null) {
                ptr++
                value = size + value
                pos = 0
            } else {
                pos = 0
            }
            // The current value is written before anything is read, so a one-byte output returns
            // before touching encodedKeys.
            while (true) {
                val next = pos + 1
                output[pos] = value.toByte()
                if (next == size) {
                    // ISO-8859-1 maps each byte to exactly one character in the range 0 to 255, so
                    // the name has the same length as the output array.
                    out[0] = String(output, Charsets.ISO_8859_1)
                    return
                }
                // Each following byte is the running sum of the previous value and the next delta,
                // stored with its low 8 bits by toByte().
                val keyByte = keyBytes!![ptr]
                ptr++
                value += keyByte
                pos = next
            }
        }

        /**
         * Sets the starting state of the shared tables and counters when the companion is first
         * used, before any toMap or decodeChars call.
         */
        init {
            encodedKeys = byteArrayOf()
            charTable = charArrayOf()
            keySeed = -3281495363280973689L
            keyOffset6 = 206
            slotA = 0
            slotB = 1
            phaseLow = 0
            phaseHigh = 1
        }
    }


}
