/*
 * Creates preference stores: create wraps a PlainPreferences and createNamed an
 * EncryptedPreferences, and each builds its default name at run time through decode. decode maps
 * each input value through a key table, applying a shift and subtracting a factor, and emits
 * characters in reverse order. The factor, the per-entry table conversion and the index advance
 * come from methods looked up by reflection and kept in ReflectionCache.methodCache under fixed
 * keys. Every call steps the stateA/stateB or counterA/counterB pairs, each held in 0..127 by %
 * 128, and the init block must fill the byte source, table, seed and flags before any decode runs.
 */
package com.pelvinex.android.vdca.app.reflection

import android.content.Context
import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.prefs.EncryptedPreferences
import com.pelvinex.android.vdca.app.prefs.PlainPreferences
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

object ReflectionHelper {

    /**
     * Byte source for decodeBytes, which adds its entries one by one to a running value; it is
     * filled by initEncodedBytes.
     */
    private var encodedBytes: ByteArray? = null

    private var encodedOffset = 0

    /**
     * When true, decode takes the byte path over text; when false, useFallback chooses between the
     * key path and the codes path.
     */
    private var useCache = false

    /**
     * Passed to callDecodeKeyShift once per decode to get the factor subtracted from every output
     * character.
     */
    private var seed: Int = 0

    /**
     * Table indexed by shifted input values; decode converts each entry through decodeKeyShift
     * into a fresh array and leaves this field unchanged.
     */
    private var keyChars: CharArray? = null

    private var useFallback = false

    /**
     * counterA and counterB are stepped only inside decode; stateA and stateB are stepped by the
     * public methods and the default-name helpers.
     */
    private var counterB = 0

    private var counterA = 0

    private var stateA = 0

    private var stateB = 0

    /**
     * initEncodedBytes and initState run here, before any public call, because decode and
     * decodeBytes read the fields they set.
     */
    init {
        initEncodedBytes()
        counterB = 0
        counterA = 1

        stateA = 0
        stateB = 1

        initState()
        // stateA is 0 at this point, so stateB ends up as 15.
        val next = stateA + 15
        stateB = next % 128
    }

    /**
     * Creates a [PlainPreferences] store with the given name.
     */
    fun create(context: Context, name: String = defaultCreateName()): Preferences {
        val preferences: Preferences = PlainPreferences(context, name)
        // With stateB at 15, stateA becomes (15 + 73) % 128 = 88.
        val next = stateB + 73
        stateA = next % 128
        if (next % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        return preferences
    }

    /**
     * Creates an [EncryptedPreferences] store with the given name.
     */
    fun createNamed(context: Context, name: String = defaultCreateNamedName()): Preferences {
        val preferences: Preferences = EncryptedPreferences(context, null, name)
        // Only stateB is stepped here; the store is returned unchanged.
        val next = stateA + 57
        stateB = next % 128
        return preferences
    }

    private fun defaultCreateName(): String {
        // The unreduced state after adding 85 picks the shift by its parity: with stateA 0, stateB
        // becomes 45 and state 130, so stateA becomes 2 and the even branch runs.
        val next = stateA + 45
        var state = next % 128
        stateB = state
        state += 85
        stateA = state % 128
        val out = arrayOfNulls<Any>(1)
        if (state % 2 != 0) {
            val shift = Process.myTid() * 97 + 47
            decode(null, "", null, shift, out)
        } else {
            // For any thread id below 2^22 the shift is 127 - 0 = 127.
            val shift = 127 - (Process.myTid() shr 22)
            decode(null, "", null, shift, out)
        }
        // intern returns the canonical pooled instance of the decoded name.
        return (out[0] as String).intern()
    }

    private fun defaultCreateNamedName(): String {
        val next = stateB + 113
        var state = next % 128
        stateA = state
        state += 9
        stateB = state % 128
        // A packed position of 0L has the group type, so getPackedPositionChild reports -1 and the
        // shift is 127.
        val shift = 126 - ExpandableListView.getPackedPositionChild(0L)
        val out = arrayOfNulls<Any>(1)
        decode(null, "", null, shift, out)
        // The decoded name is handed to AppBootstrap.settingIfEmpty together with the
        // in_app_session_store_name string resource.
        return AppBootstrap.settingIfEmpty(out[0] as String, R.string.in_app_session_store_name)
    }

    /**
     * Decodes an obfuscated string from one of the three inputs and stores it in out[0].
     */
    private fun decode(codes: IntArray?, text: String?, keyOverride: String?, shift: Int, out: Array<Any?>) {
        var key: CharArray? = null
        if (keyOverride != null) {
            val next = counterB + 85
            counterA = next % 128
            if (next % 2 == 0) {
                key = keyOverride.toCharArray()
                throw ArithmeticException("/ by zero")
            } else {
                key = keyOverride.toCharArray()
            }
        }
        var data: ByteArray? = null
        if (text != null) {
            val next = counterB + 9
            counterA = next % 128
            // Empty text returns an empty result at once, before the table or factor is touched.
            if (text == "") { out[0] = ""; return }
            data = text.toByteArray(charset(""))
        }
        // begin is the cursor and end the length; the key and byte loops rely on fetchIndex moving
        // begin toward end.
        val idx = IndexRange()
        var table = keyChars
        if (table != null) {
            val length = table.size
            val converted = CharArray(length)
            for (n in 0 until length) {
                converted[n] = decodeKeyShift(table[n].code)
            }
            table = converted
        }
        // Computed once per call and applied to every output character.
        val factor = callDecodeKeyShift(seed)
        if (!useCache) {
            if (useFallback) {
                val next = counterA + 109
                counterB = next % 128
                // The key path yields one output character per key character.
                idx.end = key!!.size
                val result = CharArray(idx.end)
                idx.begin = 0
                while (idx.begin < idx.end) {
                    val step = counterA + 91
                    counterB = step % 128
                    // The parity of the stepped counter chooses between the two per-character
                    // formulas.
                    if (step % 2 != 0) {
                        result[idx.begin] = (table!![key[0 - idx.begin].code shr shift].code * factor).toChar()
                        fetchIndex(idx) {
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val family = 70 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
                            val genus = (Process.myTid() shr 22) + 34
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            ReflectionCache.lookupClass(
                                family,
                                genus,
                                (52707 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toChar()
                            )
                        }
                    } else {
                        // Output is reversed: with end 3, position 0 reads key[2] and position 2
                        // reads key[0].
                        result[idx.begin] = (table!![key[idx.end - 1 - idx.begin].code - shift].code - factor).toChar()
                        fetchIndex(idx) {
                            ReflectionCache.lookupClass(
                                68 - TextUtils.indexOf("", '0'),
                                34 - ExpandableListView.getPackedPositionType(0L),
                                (TextUtils.getOffsetBefore("", 0) + 52707).toChar()
                            )
                        }
                    }
                }
                out[0] = String(result)
                return
            }
            idx.end = codes!!.size
            val result = CharArray(idx.end)
            idx.begin = 0
            while (idx.begin < idx.end) {
                // For codes [10, 20] and shift 5, result[0] is table[15].code - factor and
                // result[1] is table[5].code - factor.
                result[idx.begin] = (table!![codes[idx.end - 1 - idx.begin] - shift].code - factor).toChar()
                idx.begin++
                val next = counterA + 21
                counterB = next % 128
            }
            out[0] = String(result)
            return
        }
        idx.end = data!!.size
        val result = CharArray(idx.end)
        idx.begin = 0
        while (true) {
            if (idx.begin >= idx.end) {
                out[0] = String(result)
                return
            }
            // Unlike the other paths, the byte path adds the shift to each input byte before
            // indexing the table.
            result[idx.begin] = (table!![data[idx.end - 1 - idx.begin] + shift].code - factor).toChar()
            fetchIndex(idx) {
                ReflectionCache.lookupClass(
                    68 - TextUtils.indexOf("", '0', 0),
                    34 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                    (Color.green(0) + 52707).toChar()
                )
            }
        }
    }

    /**
     * Advances the index of [range] through a cached reflective call; [lookupClass] resolves the
     * target class on a cache miss.
     */
    private inline fun fetchIndex(range: IndexRange, lookupClass: () -> Any?) {
        try {
            // The method is cached under a fixed key, so the lookupClass lambda and getMethod run
            // only on a cache miss.
            var m = ReflectionCache.methodCache[-1148378032]
            if (m == null) {
                m = (lookupClass() as Class<*>).getMethod("", Any::class.java, Any::class.java)
                ReflectionCache.methodCache[-1148378032] = m
            }
            (m as Method).invoke(null, range, range)
        } catch (e: Throwable) {
            // Rethrowing the cause unwraps the reflective wrapper, so callers see the exception
            // the invoked method threw.
            throw e.cause ?: e
        }
    }

    /**
     * Resolves a static Int-taking method whose name is built by decodeBytes, caches it, and
     * returns its Int result for value.
     */
    private fun callDecodeKeyShift(value: Int): Int {
        try {
            var m = ReflectionCache.methodCache[843897544]
            if (m == null) {
                val cls = ReflectionCache.lookupClass(
                    (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 1641,
                    TextUtils.lastIndexOf("", '0', 0, 0) + 36,
                    ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 500).toChar()
                ) as Class<*>
                val first: Byte = 0
                val second = (first - 1).toByte()
                val name = arrayOfNulls<Any>(1)
                // The count argument is second + 1 after byte narrowing, which is 0 here since
                // second is -1.
                decodeBytes(first.toShort(), second.toShort(), (second + 1).toByte().toInt(), name)
                m = cls.getMethod(name[0] as String, Int::class.java)
                ReflectionCache.methodCache[843897544] = m
            }
            return (m as Method).invoke(null, value) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    /**
     * Same lookup-and-cache pattern as callDecodeKeyShift, under its own cache key, but the
     * invoked method returns a Char.
     */
    private fun decodeKeyShift(value: Int): Char {
        try {
            var m = ReflectionCache.methodCache[844744935]
            if (m == null) {
                val cls = ReflectionCache.lookupClass(
                    1570 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                    Gravity.getAbsoluteGravity(0, 0) + 36,
                    (TextUtils.indexOf("", "", 0) + 2973).toChar()
                ) as Class<*>
                val first: Byte = 1
                val second = (-first).toByte()
                val name = arrayOfNulls<Any>(1)
                decodeBytes(first.toShort(), second.toShort(), (second + 1).toByte().toInt(), name)
                m = cls.getMethod(name[0] as String, Int::class.java)
                ReflectionCache.methodCache[844744935] = m
            }
            return (m as Method).invoke(null, value) as Char
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    /**
     * Builds count * 4 + 1 bytes: the first is first * 54 + 67, and each later byte adds the next
     * source entry to the running value, read from index second + 5 onward.
     */
    private fun decodeBytes(first: Short, second: Short, count: Int, out: Array<Any?>) {
        var position = second + 4
        var value = first * 54 + 67
        val source = encodedBytes
        val last = count * 4
        val result = ByteArray(last + 1)
        var index = 0
        if (source == null) {
            // Without a source the starting value is offset by last; when count is 0, last is 0
            // and no source entry is read.
            value = last + value
        }
        while (true) {
            position++
            result[index] = value.toByte()
            if (index == last) {
                // ISO-8859-1 maps each byte to exactly one character, so the name has last + 1
                // characters.
                out[0] = String(result, Charsets.ISO_8859_1)
                return
            }
            index++
            value += source!![position]
        }
    }

    /**
     * Sets the table, the seed and both mode flags; with useCache true, decode takes the byte path
     * whenever it runs.
     */
    internal fun initState() {
        keyChars = charArrayOf()
        seed = 1445548164

        useFallback = true

        useCache = true
    }

    internal fun initEncodedBytes() {
        encodedBytes = byteArrayOf()
        encodedOffset = 216
    }
}
