/*
 * Event carries an event name, an optional parameter map, a category and a source, and exposes
 * them through the SessionInfo getters. Its instance init decodes a date pattern, a time-zone id
 * and a session id through the companion's decrypt routine. getExtras decodes map keys the same
 * way and pairs them with the name, category, source and current time, then merges the parameters
 * on top. The companion init must fill keyBytes and lookupChars before any decode runs. decrypt
 * resolves helper methods by reflection, caches them in ReflectionCache.methodCache, and hands
 * each result back through out[0].
 */
package com.pelvinex.android.vdca.app.events3

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.analytics8.SessionInfo
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexRange
import java.lang.reflect.Method
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

/**
 * Open class; the constructor arguments become the backing state, and category and source stay
 * mutable so a tracker can stamp them after construction.
 */
open class Event(
    private val eventName: String,
    private var params: Map<String, Any>? = null,
    private var category: String = "",
    private var source: String = ""
) : SessionInfo
{

    // Both are assigned exactly once, in the init block at the end of the class, which runs after
    // the constructor properties are set.
    private val dateFormat: SimpleDateFormat
    private val sessionId: String

    // Shared decode state for all instances; the init block below runs on first use of the class,
    // so every decrypt call sees populated statics.
    companion object {
        @JvmStatic
        private var lookupChars: CharArray? = null
        @JvmStatic
        private var seedValue: Int = 0
        @JvmStatic
        private var usePrimaryPass: Boolean = false
        @JvmStatic
        private var useSecondaryPass: Boolean = false

        @JvmStatic
        private var keyBytes: ByteArray? = null
        @JvmStatic
        private var keyOffset: Int = 0
        /**
         * initKeyBytes runs before initTables, so fillKey's keyBytes is set before any reflective
         * lookup can need it.
         */
        init {
            initKeyBytes()
            initTables()
        }

        @JvmStatic
        private fun initKeyBytes() {
            keyBytes = byteArrayOf(
            )
            keyOffset = 148
        }

        private fun initTables() {
            lookupChars = charArrayOf(
            )
            seedValue = 1445548434
            // decrypt tests useSecondaryPass before usePrimaryPass, so with both true the byte-key
            // loop is the branch that runs.
            usePrimaryPass = true
            useSecondaryPass = true
        }

        // Decodes an obfuscated string through the lookup table and stores it in out[0]
        private fun decrypt(intKey: IntArray?, byteKey: String?, charKey: String?, offset: Int, out: Array<Any?>) {
            // Only the usePrimaryPass branch reads these chars.
            val chars: CharArray? = charKey?.toCharArray()
            if (byteKey == "") { out[0] = ""; return }
            val strBytes: ByteArray? = byteKey?.toByteArray(Charset.forName(""))
            val range = IndexRange()
            // table is a local remapped copy; lookupChars itself is never overwritten, so each
            // call starts from the same base table.
            var table = lookupChars
            if (table != null) {
                val mapped = CharArray(table.size)
                for (index in table.indices) {
                    mapped[index] = try {
                        // The reflective Method is cached under a fixed key, so the class load and
                        // the name lookup happen only the first time.
                        var method = ReflectionCache.methodCache[844744935]
                        if (method == null) {
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val elapsed = SystemClock.elapsedRealtime()
                            val cls = ReflectionCache.loadClass(
                                1570 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                                View.combineMeasuredStates(0, 0) + 36,
                                (2974 - (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            // fillKey writes the method name into name[0], which getMethod then
                            // resolves with a single int parameter.
                            fillKey(0, 0, 0, name)
                            method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[844744935] = method
                        }
                        (method as Method).invoke(null, table[index].code) as Char
                    } catch (e: Throwable) {
                        // Unwraps the reflection wrapper so callers see the underlying exception
                        // from the invoked method.
                        throw e.cause ?: e
                    }
                }
                table = mapped
            }
            val seed = seedValue
            // shift comes from passing seedValue to another reflected int method and is subtracted
            // from every decoded char.
            val shift: Int = try {
                var method = ReflectionCache.methodCache[843897544]
                if (method == null) {
                    val cls = ReflectionCache.loadClass(
                        1641 - (Process.myTid() shr 22),
                        ExpandableListView.getPackedPositionGroup(0L) + 35,
                        ((Process.myPid() shr 22) + 500).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    fillKey(0, 0, 1, name)
                    method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache[843897544] = method
                }
                (method as Method).invoke(null, seed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            if (useSecondaryPass) {
                // Output length equals the byte count, and bytes are read from the end, so the
                // result is reversed: with 3 bytes, result[0] comes from strBytes[2].
                range.end = strBytes!!.size
                val result = CharArray(range.end)
                range.begin = 0
                while (range.begin < range.end) {
                    // Each byte plus offset indexes the remapped table, then shift is subtracted
                    // from the char found there.
                    result[range.begin] = table!![strBytes[range.end - 1 - range.begin] + offset] - shift
                    try {
                        var method = ReflectionCache.methodCache[-1148378032]
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                (ViewConfiguration.getJumpTapTimeout() shr 16) + 69,
                                TextUtils.indexOf("", '0', 0) + 35,
                                (52707 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-1148378032] = method
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }
            if (usePrimaryPass) {
                range.end = chars!!.size
                val result = CharArray(range.end)
                range.begin = 0
                while (range.begin < range.end) {
                    // Same reversed walk as the byte branch, but offset is subtracted from each
                    // char code rather than added.
                    result[range.begin] = table!![chars[range.end - 1 - range.begin].code - offset] - shift
                    try {
                        var method = ReflectionCache.methodCache[-1148378032]
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                Color.green(0) + 69,
                                Drawable.resolveOpacity(0, 0) + 34,
                                (52707 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-1148378032] = method
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }
            // Fallback branch over intKey; unlike the other two loops, it increments range.begin
            // directly.
            range.end = intKey!!.size
            val result = CharArray(range.end)
            range.begin = 0
            while (range.begin < range.end) {
                result[range.begin] = table!![intKey[range.end - 1 - range.begin] - offset] - shift
                range.begin++
            }
            out[0] = String(result)
        }

        // Builds a reflective method name from keyBytes and stores it in out[0]
        private fun fillKey(position: Byte, length: Short, base: Int, out: Array<Any?>) {
            // index starts at 3 - 4*position and current at 121 - 54*base; the result array holds
            // 1 - 2*length bytes.
            var index = 3 - 4 * position
            val doubled = length * 2
            val key = keyBytes
            var current = 121 - 54 * base
            val result = ByteArray(1 - doubled)
            val last = 0 - doubled
            var pos: Int
            // When keyBytes is null, current is recomputed from last and index before the first
            // byte is stored.
            if (key == null) {
                pos = 0
                current = last + -index
            } else {
                pos = 0
            }
            while (true) {
                index++
                result[pos] = current.toByte()
                // With length 0, as in both calls here, last is 0, so one byte is stored and the
                // method returns before keyBytes is read.
                if (pos == last) {
                    // This String constructor takes a high byte of 0, so each byte becomes one
                    // char in the range 0 to 255.
                    out[0] = java.lang.String(result, 0).toString()
                    return
                }
                pos++
                current += -key!![index]
            }
        }
    }

    // These setters mutate the event in place; EventTracker calls setCategory and setSource before
    // submitting.
    fun setParams(params: Map<String, Any>?) {
        this.params = params
    }

    fun setCategory(c: String) {
        category = c
    }

    fun setSource(e: String) {
        source = e
    }

    // Returns the event name passed to the constructor.
    override fun getDeviceId(): String {
        return eventName
    }

    // sessionId, token and user id all return the same string decoded in init.
    override fun getSessionId(): String {
        return sessionId
    }

    override fun getToken(): String {
        return sessionId
    }

    override fun getUserId(): String {
        return sessionId
    }

    // May be null when no parameters were given.
    override fun getAttributes(): Map<String, Any>? {
        return params
    }

    // Builds a new map on every call, so later changes to category, source or params show up in
    // the next result.
    override fun getExtras(): Map<String, Any> {
        val hashMap: MutableMap<String, Any> = HashMap()
        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val nameKey = arrayOfNulls<Any>(1)
        // Each key is decoded fresh on every call and interned, so equal keys share one String
        // instance.
        decrypt(null, "", null, 127 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1), nameKey)
        putIfNotNull(
            hashMap,
            (nameKey[0] as String).intern(),
            getDeviceId()
        )
        val categoryKey = arrayOfNulls<Any>(1)
        decrypt(null, "", null, 127 - (ViewConfiguration.getScrollBarFadeDuration() shr 16), categoryKey)
        putIfNotNull(
            hashMap,
            (categoryKey[0] as String).intern(),
            category
        )
        val sourceKey = arrayOfNulls<Any>(1)
        decrypt(null, "", null, 127 - (ViewConfiguration.getLongPressTimeout() shr 16), sourceKey)
        putIfNotNull(
            hashMap,
            (sourceKey[0] as String).intern(),
            source
        )
        val timeKey = arrayOfNulls<Any>(1)
        decrypt(null, "", null, 127 - (ViewConfiguration.getLongPressTimeout() shr 16), timeKey)
        putIfNotNull(
            hashMap,
            (timeKey[0] as String).intern(),
            dateFormat.format(Date())
        )
        var map: Map<String, Any>? = getAttributes()
        if (map == null) {
            map = emptyMap<String, Any>()
        }
        // Kotlin's map plus gives the right-hand map precedence, so a parameter with the same key
        // replaces a built-in entry.
        return hashMap + map
    }

    // Returns the previous value for the key, or null when nothing was stored.
    private fun putIfNotNull(map: MutableMap<String, Any>, key: String, value: Any?): Any? =
        if (value != null) map.put(key, value)
        else null

    init {
        val formatOut = arrayOfNulls<Any>(1)
        decrypt(null, "", null, Color.blue(0) + 127, formatOut)
        // The pattern is interpreted under the device's default locale.
        val format = SimpleDateFormat((formatOut[0] as String).intern(), Locale.getDefault())
        val zoneOut = arrayOfNulls<Any>(1)
        decrypt(null, "", null, TextUtils.indexOf("", '0', 0) + 128, zoneOut)
        // TimeZone.getTimeZone falls back to GMT when the id is not recognised.
        format.timeZone = TimeZone.getTimeZone((zoneOut[0] as String).intern())
        dateFormat = format
        val idOut = arrayOfNulls<Any>(1)
        decrypt(null, "", null, Drawable.resolveOpacity(0, 0) + 127, idOut)
        sessionId = (idOut[0] as String).intern()
    }
}
