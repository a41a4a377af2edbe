/*
 * Forwards every payload given to handle to EventUploader.submitEvent, along with two per-instance
 * property maps. The constructor passes clientId to MapUtils.putIfNotNull with a key produced by
 * decodeText, and put adds or replaces general entries. handle chooses CRASHLYTICS for AppInfo
 * payloads and ANALYTICS for all others, printing any Exception instead of rethrowing it. The
 * companion's decodeText and buildKey build text from a character table and from Int- or
 * Char-returning methods that are found by reflection and cached in ReflectionCache.methodCache
 * under fixed integer keys.
 */
package com.pelvinex.android.vdca.app.tracking2

import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.analytics5.EventUploader
import com.pelvinex.android.vdca.app.cipher.CipherState
import com.pelvinex.android.vdca.app.config.AppInfo
import com.pelvinex.android.vdca.app.config.EventKey
import com.pelvinex.android.vdca.app.config.EventPayload
import com.pelvinex.android.vdca.app.config.EventSink
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.android.common.utils.MapUtils
import java.lang.reflect.Method

/**
 * Event sink that keeps two mutable maps (user & general properties)
 * and routes analytics to the ANALYTICS bucket, crash info to the CRASHLYTICS bucket.
 */
class EventTracker(clientId: String? = null) : EventSink {

    /**
     * State shared by all instances and read by decodeText and buildKey; decodeText checks
     * postParam before lengthHigh to choose its input.
     */
    companion object {
        /**
         * Signed steps that buildKey adds one at a time to its running byte; with size 0 buildKey
         * returns after one byte and never reads this array.
         */
        private var values: ByteArray? = byteArrayOf()
        /**
         * Character table that decodeText remaps and then indexes; when it is null the remapping
         * step is skipped.
         */
        private var textCode: CharArray? = charArrayOf()
        /**
         * Passed to a reflectively found method whose Int result is subtracted from every
         * character decodeText produces.
         */
        private var seed = 1445548221
        private var lengthHigh = true
        /**
         * When true, decodeText walks the bytes of encoded; otherwise lengthHigh selects
         * encodedChars, and with both false the origin array is used.
         */
        private var postParam = true

        // Decodes an obfuscated string through the reflectively mapped character table.
        private fun decodeText(origin: IntArray?, encoded: String?, encodedChars: String?, offset: Int): String {
            if (encoded == "") return ""
            val chars = encodedChars?.toCharArray()
            // ISO-8859-1 gives one byte per character; only the postParam branch reads these
            // bytes.
            val bytes = encoded?.toByteArray(Charsets.ISO_8859_1)
            // Holds the loop index and length; the first two loops never advance index themselves,
            // so they rely on the reflective call receiving this object to change it.
            val cipher = CipherState()
            var table = textCode
            if (table != null) {
                val length = table.size
                val mapped = CharArray(length)
                // Each entry goes through a static Int-to-Char method; the results replace only
                // the local table, and textCode itself stays unchanged.
                for (i in 0 until length) {
                    val code = table[i]
                    mapped[i] = try {
                        // The Method is resolved once and cached under this key, so later calls
                        // skip class loading.
                        var method = ReflectionCache.methodCache[844744935]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                1570 - (ViewConfiguration.getEdgeSlop() shr 16),
                                36 - (Process.myPid() shr 22),
                                (2973 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar()
                            ) as Class<*>
                            method = type.getMethod(buildKey(0, 0, 0), Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[844744935] = method
                        }
                        (method as Method).invoke(null, code.code) as Char
                    } catch (e: Throwable) {
                        // Rethrows the invoked method's own exception rather than the reflective
                        // wrapper when a cause exists.
                        throw e.cause ?: e
                    }
                }
                table = mapped
            }
            val seedValue = seed
            val key: Int = try {
                var method = ReflectionCache.methodCache[843897544]
                if (method == null) {
                    // With zero coordinates PointF.length returns 0, so the second loadClass
                    // argument becomes 0 + 35 = 35.
                    val base = TextUtils.getOffsetBefore("", 0) + 1641
                    val zero = PointF.length(0.0f, 0.0f)
                    val type = ReflectionCache.loadClass(
                        base,
                        (if (zero > 0.0f) 1 else if (zero == 0.0f) 0 else -1) + 35,
                        (500 - TextUtils.indexOf("", "")).toChar()
                    ) as Class<*>
                    method = type.getMethod(buildKey(0, 1, 0), Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache[843897544] = method
                }
                (method as Method).invoke(null, seedValue) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Writes the output from the last input byte backwards: with 3 bytes, out[0] uses
            // bytes[2]; bytes are signed, so values above 127 index below offset.
            if (postParam) {
                val input = bytes!!
                cipher.length = input.size
                val out = CharArray(cipher.length)
                cipher.index = 0
                while (cipher.index < cipher.length) {
                    // Each character is table[byte + offset] minus key.
                    out[cipher.index] = (table!![input[cipher.length - 1 - cipher.index] + offset].code - key).toChar()
                    try {
                        var method = ReflectionCache.methodCache[-1148378032]
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                69 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                                View.MeasureSpec.getMode(0) + 34,
                                (AndroidCharacter.getMirror('0').code + 52659).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-1148378032] = method
                        }
                        (method as Method).invoke(null, cipher, cipher)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                return String(out)
            }
            // Same reversed walk over encodedChars, but offset is subtracted from each char code
            // before the table lookup.
            if (lengthHigh) {
                val input = chars!!
                cipher.length = input.size
                val out = CharArray(cipher.length)
                cipher.index = 0
                while (cipher.index < cipher.length) {
                    out[cipher.index] = (table!![input[cipher.length - 1 - cipher.index].code - offset].code - key).toChar()
                    try {
                        var method = ReflectionCache.methodCache[-1148378032]
                        if (method == null) {
                            val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                            method = (ReflectionCache.loadClass(
                                68 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1),
                                ExpandableListView.getPackedPositionChild(0L) + 35,
                                (52707 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-1148378032] = method
                        }
                        (method as Method).invoke(null, cipher, cipher)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                return String(out)
            }
            // Fallback over origin codes; unlike the other branches, this loop advances
            // cipher.index itself through next and makes no reflective call.
            val codes = origin!!
            cipher.length = codes.size
            val out = CharArray(cipher.length)
            var next = 0
            while (true) {
                cipher.index = next
                if (cipher.index >= cipher.length) {
                    break
                }
                out[cipher.index] = (table!![codes[cipher.length - 1 - cipher.index] - offset].code - key).toChar()
                next = cipher.index + 1
            }
            return String(out)
        }

        // Builds a reflective method name from the values table.
        private fun buildKey(start: Int, shift: Int, size: Int): String {
            // Output length is 1 - 3*size, and the loop ends when position reaches -3*size, so
            // size must be 0 or negative: size -1 gives 4 bytes ending at index 3.
            val scaledSize = size * 3
            // First byte is 121 - 54*shift, so 121 for shift 0 and 67 for shift 1.
            var current = 121 - shift * 54
            // Position in values of the next step to read, starting at 3*start + 4.
            var index = start * 3 + 4
            val source = values
            val out = ByteArray(1 - scaledSize)
            val last = 0 - scaledSize
            var position = 0
            // Without a values table, the start index is folded into the first byte and advanced;
            // source is read only if more than one byte is built.
            if (source == null) {
                current = index++ + current
            }
            while (true) {
                out[position] = current.toByte()
                if (position == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                position++
                val step = source!![index]
                index++
                current += step
            }
        }
    }

    /**
     * The same map objects go into every submitEvent argument array, so later changes to them are
     * not isolated per call.
     */
    private val userProperties = mutableMapOf<String, Any>()
    private val generalProperties = mutableMapOf<String, Any>()

    // ---- lifecycle ----

    init {
        // clientId may be null here; the key comes from decodeText, whose empty encoded argument
        // takes its early return, and is then interned.
        MapUtils.putIfNotNull(generalProperties, decodeText(null, "", null, 127 - Drawable.resolveOpacity(0, 0)).intern(), clientId)
    }

    // ---- EventSink implementation ----

    override fun put(key: String, value: Any) {
        // Replaces any existing general property with the same key.
        generalProperties[key] = value
    }

    override fun handle(payload: EventPayload) {
        try {
            // AppInfo payloads go to CRASHLYTICS and every other payload goes to ANALYTICS; the
            // arguments are otherwise identical.
            when (payload) {
                is AppInfo -> {
                    val uploader = EventUploader
                    // The array holds the uploader, the payload's fields, both property maps and
                    // the bucket; the three trailing ints are passed as given, the last being the
                    // uploader's identity hash code.
                    EventUploader.submitEvent(
                        arrayOf<Any?>(uploader, payload.getFields(),
                            userProperties, generalProperties,
                            EventKey.CRASHLYTICS),
                        -119486569, 119486571, System.identityHashCode(uploader))
                }
                else -> {
                    val uploader = EventUploader
                    EventUploader.submitEvent(
                        arrayOf<Any?>(uploader, payload.getFields(),
                            userProperties, generalProperties,
                            EventKey.ANALYTICS),
                        -119486569, 119486571, System.identityHashCode(uploader))
                }
            }
        } catch (ex: Exception) {
            // Exceptions from submission are printed and swallowed, so callers never see them;
            // Errors still propagate.
            ex.printStackTrace()
        }
    }
}
