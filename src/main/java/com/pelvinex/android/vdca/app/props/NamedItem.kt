/*
 * Supplies the fields of one diagnostic report. Token and session id come back null, the owner id
 * is userId, the device id is a string built by decodeString, and the extras map three decoded
 * keys to device id, owner id and url before merging in the attributes and the parent's extras.
 * Each accessor moves the shared indexA and indexB counters forward modulo 128. decodeString turns
 * a slice of keyChars into text through reflected methods that are looked up once and kept in
 * ReflectionCache.methodCache, and decodeName rebuilds the names of those methods. The companion's
 * init fills the key tables before any decode can run.
 */
package com.pelvinex.android.vdca.app.props

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexHolder
import java.lang.reflect.Method

/**
 * Creates new [NamedItem] with the given [name], [userId] and [url]
 */
class NamedItem(private val userId: String, private val url: String, name: String, holder: Holder) :
        DiagnosticReport(name, holder) {

    /**
     * Returns null after moving the counters. From indexA 0, entry is 11, so indexB becomes 11 and
     * indexA becomes (11 + 99) % 128 = 110.
     */
    override fun getToken(): String? {
            val entry = indexA + 11
            var state = entry % 128
            indexB = state
            if (entry % 2 == 0) {
                throw NullPointerException()
            }
            state += 99
            indexA = state % 128
            return null
        }

    /**
     * Returns null after moving both counters. From indexB 1, entry is 114, so indexA becomes 114
     * and indexB becomes 185 % 128 = 57.
     */
    override fun getSessionId(): String? {
            val entry = indexB + 113
            val state = entry % 128
            indexA = state
            val exit = state + 71
            indexB = exit % 128
            return null
        }

    /**
     * Decodes the device id from keyChars on every call, and the result is not stored between
     * calls.
     */
    override fun getDeviceId(): String {
        val entry = indexA + 77
        indexB = entry % 128
        val seed = (24470 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()
        // getCapsMode masks its result by the requested modes, which are 0 here, so offset is 0
        // and decoding starts at the first key char.
        val offset = TextUtils.getCapsMode("", 0, 0)
        val threadTime = SystemClock.currentThreadTimeMillis()
        // The sign of the thread time is subtracted from 11, so a thread time of 0 gives length 11
        // and any positive time gives 10.
        val length = 11 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
        val out = arrayOfNulls<Any>(1)
        decodeString(seed, offset, length, out)
        // intern hands back the canonical instance of the decoded text, so equal ids share one
        // String object.
        val value = (out[0] as String).intern()
        val exit = indexA + 43
        indexB = exit % 128
        if (exit % 2 == 0) {
            throw NullPointerException()
        }
        return value
    }

    /**
     * @return See [userId]
     */
    override fun getOwnerId(): String {
            val entry = indexA + 101
            indexB = entry % 128
            if (entry % 2 == 0) {
                throw NullPointerException()
            }
            // Returns the userId passed to the constructor, unchanged.
            return userId
        }

    override fun getAttributes(): Map<String, Any?> {
            val entry = indexB + 31
            indexA = entry % 128
            // The map is empty, so getExtras gains no entries from attributes unless a subclass
            // overrides this method.
            val map = emptyMap<String, Any?>()
            val exit = indexB + 37
            indexA = exit % 128
            return map
        }

    override fun getExtras(): Map<String, Any?> {
            val entry = indexB + 79
            indexA = entry % 128

            // The three decodeString calls below each produce one map key, and the seed, offset
            // and length of each call are computed from platform calls.
            val firstSeed = (KeyEvent.getMaxKeyCode() shr 16).toChar()
            val firstOffset = (ViewConfiguration.getEdgeSlop() shr 16) + 10
            // Color.rgb(0, 0, 0) is opaque black, -16777216, so firstLength is -16777211 +
            // 16777216 = 5.
            val firstLength = -16777211 - Color.rgb(0, 0, 0)
            val firstOut = arrayOfNulls<Any>(1)
            decodeString(firstSeed, firstOffset, firstLength, firstOut)
            // The decoded key is paired with a freshly decoded device id, so getExtras runs
            // decodeString four times in total.
            val first = (firstOut[0] as String).intern() to getDeviceId()

            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            // convertQuartSecToDecDegrees(0) is 0.0, so the sign expression picks 0 and the seed
            // is char 0.
            val secondSeed = (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar()
            val secondOffset = 15 - KeyEvent.getDeadChar(0, 0)
            val secondLength = 11 - (ViewConfiguration.getEdgeSlop() shr 16)
            val secondOut = arrayOfNulls<Any>(1)
            decodeString(secondSeed, secondOffset, secondLength, secondOut)
            val second = (secondOut[0] as String).intern() to ownerId

            // indexOf on an empty string finds nothing and returns -1, so the seed is char 0.
            val thirdSeed = (TextUtils.indexOf("", '0') + 1).toChar()
            val minVolume = AudioTrack.getMinVolume()
            // getMinVolume returns 0.0f, so the sign term is 0 and thirdOffset is 26.
            val thirdOffset = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 26
            val thirdDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            // The degrees are 0.0 again, so thirdLength is 11.
            val thirdLength = (if (thirdDegrees > 0.0) 1 else if (thirdDegrees == 0.0) 0 else -1) + 11
            val thirdOut = arrayOfNulls<Any>(1)
            decodeString(thirdSeed, thirdOffset, thirdLength, thirdOut)
            val third = (thirdOut[0] as String).intern() to url

            // Kotlin's map plus lets the right-hand map win on equal keys, so an entry in
            // super.extras replaces a same-keyed entry from the three pairs or from attributes.
            val map: Map<String, Any?> = mapOf(first, second, third) + attributes + super.extras
            val exit = indexB + 103
            indexA = exit % 128
            return map
        }

    companion object {
        // Step counters; whether a step is even or odd picks the branch taken
        private var indexA: Int = 0
        /**
         * Only decodeString reads stateB, and no shown line assigns it, so it stays 1.
         */
        private var indexB: Int = 1
        /**
         * decodeString writes stateA at each step, but no shown line reads it back.
         */
        private var stateA: Int = 0
        private var stateB: Int = 1
        /**
         * Source chars for decodeString. Each call reads the range from offset to offset + length
         * - 1, which must lie inside this array.
         */
        private var keyChars: CharArray = CharArray(0)
        /**
         * Passed to the reflected mixing method as its third argument for every char.
         */
        private var seedKey: Long = -1107559457876380968L
        /**
         * Byte table that decodeName reads to rebuild method names, filled by initKeyTables.
         */
        private var decodeKeys: ByteArray? = null
        private var decodeCount: Int = 0

        init {
            // Runs when the companion is first used, so the tables are set before any accessor
            // decodes a string.
            initKeyTables()
        }

        /**
         * Decodes [length] chars starting at [offset] in [keyChars] into [out] slot 0.
         * Mixing and index advancing are resolved reflectively and cached by id.
         */
        private fun decodeString(seed: Char, offset: Int, length: Int, out: Array<Any?>) {
            // holder.index serves as the loop cursor, and it is advanced only by the reflected
            // call on it, never directly.
            val holder = IndexHolder()
            // Holds one mixed value per output char until the second loop narrows each one to a
            // char.
            val longs = LongArray(length)
            holder.index = 0
            while (holder.index < length) {
                // With stateB at 1 the step is 66, which is even, so each pass takes the else
                // branch.
                val step = stateB + 65
                stateA = step % 128
                if (step % 2 != 0) {
                    val position = holder.index
                    val keyChar = keyChars[offset / holder.index]
                    val keyValue = try {
                        var method = ReflectionCache.methodCache[982565968]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(695 - View.resolveSize(0, 0),
                                    33 - Color.alpha(0),
                                    ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 8571).toChar()) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 6, name)
                            method = type.getMethod(name[0] as String, java.lang.Integer.TYPE)
                            ReflectionCache.methodCache.put(982565968, method)
                        }
                        (method as Method).invoke(null, keyChar.code) as Long
                    } catch (th: Throwable) {
                        throw th.cause ?: th
                    }
                    val mixed = try {
                        var method = ReflectionCache.methodCache[-1144030592]
                        if (method == null) {
                            val type = ReflectionCache.loadClass((ViewConfiguration.getKeyRepeatDelay() shr 16) + 414,
                                    TextUtils.getOffsetAfter("", 0) + 35,
                                    (32578 - (Process.myPid() shr 22)).toChar()) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 5, name)
                            method = type.getMethod(name[0] as String, java.lang.Long.TYPE, java.lang.Long.TYPE,
                                    java.lang.Long.TYPE, java.lang.Integer.TYPE)
                            ReflectionCache.methodCache.put(-1144030592, method)
                        }
                        (method as Method).invoke(null, keyValue, holder.index.toLong(), seedKey, seed.code) as Long
                    } catch (th: Throwable) {
                        throw th.cause ?: th
                    }
                    longs[position] = mixed
                    try {
                        var method = ReflectionCache.methodCache[997724515]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(TextUtils.indexOf("", '0', 0, 0) + 1144,
                                    34 - TextUtils.indexOf("", '0', 0, 0),
                                    (24941 - Process.getGidForName("")).toChar()) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(997724515, method)
                        }
                        (method as Method).invoke(null, holder, holder)
                    } catch (th: Throwable) {
                        throw th.cause ?: th
                    }
                } else {
                    // Position is saved before the reflected advance moves holder.index, so the
                    // mixed value lands in the slot for this char.
                    val position = holder.index
                    // Reads the key char at offset plus the current index.
                    val keyChar = keyChars[offset + holder.index]
                    // Looks up the method by its numeric id and, on a miss, loads the class,
                    // rebuilds the name with decodeName, resolves an int-taking method and caches
                    // it. Later calls skip the lookup.
                    val keyValue = try {
                        var method = ReflectionCache.methodCache[982565968]
                        if (method == null) {
                            val classId = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 695
                            val classLength = 32 - TextUtils.indexOf("", '0', 0)
                            val maxVolume = AudioTrack.getMaxVolume()
                            val type = ReflectionCache.loadClass(classId, classLength,
                                    ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 8570)
                                            .toChar()) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 6, name)
                            method = type.getMethod(name[0] as String, java.lang.Integer.TYPE)
                            ReflectionCache.methodCache.put(982565968, method)
                        }
                        (method as Method).invoke(null, keyChar.code) as Long
                    } catch (th: Throwable) {
                        // Method.invoke wraps anything the target throws in
                        // InvocationTargetException, so rethrowing the cause passes the original
                        // exception up to the caller.
                        throw th.cause ?: th
                    }
                    // Combines the key value with the char's index, seedKey and the call's seed
                    // through a cached four-argument method that returns a Long.
                    val mixed = try {
                        var method = ReflectionCache.methodCache[-1144030592]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(View.MeasureSpec.getMode(0) + 414,
                                    View.resolveSizeAndState(0, 0, 0) + 35,
                                    ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 32578).toChar()) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 5, name)
                            method = type.getMethod(name[0] as String, java.lang.Long.TYPE, java.lang.Long.TYPE,
                                    java.lang.Long.TYPE, java.lang.Integer.TYPE)
                            ReflectionCache.methodCache.put(-1144030592, method)
                        }
                        (method as Method).invoke(null, keyValue, holder.index.toLong(), seedKey, seed.code) as Long
                    } catch (th: Throwable) {
                        throw th.cause ?: th
                    }
                    longs[position] = mixed
                    // Advances holder through a cached two-argument method. No shown line changes
                    // holder.index, so the loop ends only when this call moves it to length.
                    try {
                        var method = ReflectionCache.methodCache[997724515]
                        if (method == null) {
                            val classId = TextUtils.lastIndexOf("", '0') + 1144
                            val classLength = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 35
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            val type = ReflectionCache.loadClass(classId, classLength,
                                    (24943 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1))
                                            .toChar()) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(997724515, method)
                        }
                        (method as Method).invoke(null, holder, holder)
                    } catch (th: Throwable) {
                        throw th.cause ?: th
                    }
                }
            }
            // The second pass resets the cursor and walks the same indices again, this time
            // through the same advancing method.
            val chars = CharArray(length)
            holder.index = 0
            while (holder.index < length) {
                // With stateB at 1 the step is 84, which is even, so the branch is skipped and the
                // pass continues below it.
                val step = stateB + 83
                stateA = step % 128
                if (step % 2 != 0) {
                    chars[holder.index] = longs[holder.index].toInt().toChar()
                    try {
                        var method = ReflectionCache.methodCache[997724515]
                        if (method == null) {
                            val classId = (ViewConfiguration.getScrollDefaultDelay() shr 16) + 1143
                            val classLength = (ViewConfiguration.getEdgeSlop() shr 16) + 35
                            val pointLength = PointF.length(0.0f, 0.0f)
                            val type = ReflectionCache.loadClass(classId, classLength,
                                    ((if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 24942)
                                            .toChar()) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(997724515, method)
                        }
                        (method as Method).invoke(null, holder, holder)
                    } catch (th: Throwable) {
                        throw th.cause ?: th
                    }
                    throw NullPointerException()
                }
                // toInt().toChar() keeps the low 16 bits of the mixed value as the UTF-16 char.
                chars[holder.index] = longs[holder.index].toInt().toChar()
                try {
                    // Uses the same cached advance as the first loop, so both loops rely on it to
                    // step holder.index.
                    var method = ReflectionCache.methodCache[997724515]
                    if (method == null) {
                        val complex = TypedValue.complexToFloat(0)
                        val classId = (if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1) + 1143
                        val classLength = TextUtils.lastIndexOf("", '0') + 36
                        val keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val type = ReflectionCache.loadClass(classId, classLength,
                                (24943 - (if (keyTimeout < 0L) -1 else if (keyTimeout == 0L) 0 else 1))
                                        .toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(997724515, method)
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (th: Throwable) {
                    throw th.cause ?: th
                }
            }
            // The decoded text is handed back in out slot 0, and every caller reads it from there
            // and casts it to String.
            out[0] = String(chars)
        }

        /**
         * Rebuilds a name from [decodeKeys] into [out] slot 0.
         */
        private fun decodeName(base: Byte, size: Short, shift: Int, out: Array<Any?>) {
            // Reads the table once into a local, so the loop below uses that one reference
            // throughout.
            val keys = decodeKeys
            var keyIndex = 3 - base * 2
            // Every call passes size 0, so count and last are 0 and bytes has room for a single
            // byte.
            val count = size * 4
            var value = 113 - shift
            val bytes = ByteArray(1 - count)
            val last = 0 - count
            var position = -1
            // An unset table moves the start position and the initial value. With the table set by
            // initKeyTables, this block is skipped.
            if (keys == null) {
                position = -1
                value = -keyIndex + last
            }
            // Each pass stores the current value as a byte and stops when position reaches last.
            // Otherwise it subtracts the next table byte from value. With last at 0, the first
            // pass returns before the table is indexed.
            while (true) {
                keyIndex++
                position++
                bytes[position] = value.toByte()
                if (position == last) {
                    // each byte maps straight to one char, as with a zero high byte
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                // The byte subtraction continues in Int arithmetic, and toByte keeps only the low
                // 8 bits when the value is stored.
                value = -keys!![keyIndex] + value
            }
        }

        private fun initKeyTables() {
            // Assigns both tables. decodeKeys becomes non-null here, so decodeName takes the
            // branch without the null adjustment.
            decodeKeys = byteArrayOf()
            decodeCount = 37
        }
    }
}
