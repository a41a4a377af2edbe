/*
 * Maps HttpResult variants to a label string and an optional status code, and turns a String map
 * into a name=value query joined by a separator. The charset, separator, labels and method names
 * are produced at runtime by decipher, decodeSegment and decodeString, and buildQuery falls back
 * to Android string resources when decipher returns an empty string. Those helpers do their
 * arithmetic by calling static methods on classes loaded through ClassRegistry, routed through
 * invokeCached, which stores each resolved Method in ClassRegistry.methodCache under an integer
 * key. All tables are filled by the init block before any member runs, so every method relies on
 * initKeyBytes and initTables having completed.
 */
package com.pelvinex.android.vdca.app.logging3

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.app.vbaagent.R
import com.pelvinex.android.vdca.app.loader.ClassRegistry
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.util.IndexHolder
import java.lang.reflect.Method
import java.net.URLEncoder

/**
 * Turn a [HttpResult] into a label string, and a map into a query param string.
 */
object QueryEncoder {

    /**
     * Byte table walked by decodeString; it is only read when the requested name is longer than
     * one byte.
     */
    private var keyBytes: ByteArray? = null

    /**
     * Source chars for decodeSegment; lateinit, so reading it before initTables runs would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var charTable: CharArray

    /**
     * Passed unchanged into every per-char scrambling call in decodeSegment.
     */
    private var seed: Long = 0

    /**
     * Subkey source for decipher; decipher returns "" when it is empty and needs at least 18
     * entries otherwise, because subkeys[16] and subkeys[17] are read.
     */
    private var intTable: IntArray? = null

    private var keyLength: Int = 0

    /**
     * Runs once when the object is first touched, so the tables exist before any public method
     * calls the helpers.
     */
    init {
        initKeyBytes()
        initTables()
    }

    /**
     * Both labels are computed up front, even when a Failure supplies its own message; a Failure
     * with a null message falls back to the shared label, and only Cancelled uses the alternate
     * one.
     */
    @JvmStatic
    fun getLabel(result: HttpResult): String {
        val label = decipher(intArrayOf(), 82 - View.combineMeasuredStates(0, 0))
        val alternateLabel = decipher(intArrayOf(), TextUtils.indexOf("", "", 0) + 51)
        return when (result) {
            is HttpResult.Failure -> result.message ?: label

            is HttpResult.Success, is HttpResult.Loading, is HttpResult.Idle -> label
            is HttpResult.Cancelled -> alternateLabel
        }
    }

    /**
     * Only Failure and Success carry a code; Loading, Idle and Cancelled yield null.
     */
    @JvmStatic
    fun extractCode(result: HttpResult): Int? {
        return when (result) {
            is HttpResult.Failure -> result.code
            is HttpResult.Success -> result.code
            else -> null
        }
    }

    /**
     * Encode the given [query] map into a string in the form of
     *
     *
     * name1=value1&name2=value2&...
     */
    @JvmStatic
    fun buildQuery(query: Map<String, String>): String {
        // Each value, never the key, is URL-encoded with the charset from decipher or from
        // R.string.query_charset. The substring built by the first decodeSegment call is then
        // replaced by the one built by the second, and the pairs are joined in map iteration
        // order; an empty map gives an empty string.
        return query
            .map { (k, v) ->
                val encoded = URLEncoder.encode(v, decipher(intArrayOf(), signOf(AudioTrack.getMinVolume()) + 5).ifEmpty { AppBootstrap.getAppContext().getString(R.string.query_charset) })
                val target = decodeSegment(
                    signOf(AudioTrack.getMinVolume()).toChar(),
                    TextUtils.lastIndexOf("", '0', 0) + 1,
                    -TextUtils.lastIndexOf("", '0')
                )
                val replacement = decodeSegment(
                    (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar(),
                    -KeyEvent.getModifierMetaStateMask().toByte(),
                    3 - signOf(ExpandableListView.getPackedPositionForGroup(0))
                )
                // Case-sensitive replace of every occurrence, applied after URL encoding so it
                // acts on the encoded form.
                val innerVal = encoded.replace(target, replacement, false)
                "$k=$innerVal"
            }
            .joinToString(decipher(intArrayOf(240896846, 760129896), View.getDefaultSize(0, 0) + 1)
                .ifEmpty { AppBootstrap.getAppContext().getString(R.string.query_separator) })
    }

    /**
     * Decrypts an embedded string from the given blocks, keeping the first [length] chars.
     */
    private fun decipher(data: IntArray, length: Int): String {
        // Empty block data or an empty intTable short-circuits to "", which is what lets callers
        // chain ifEmpty fallbacks.
        if (data.isEmpty() || intTable?.isEmpty() == true) return ""
        val cipher = BlockCipher()
        val temp = CharArray(4)
        val output = CharArray(data.size * 2)

        // Every table entry is passed through the same cached static Int method; the result
        // replaces the table only for this call and intTable itself is left unchanged.
        var keys = intTable
        if (keys != null) {
            val transformed = IntArray(keys.size)
            for (i in keys.indices) {
                transformed[i] = invokeCached(1145060368, arrayOf(keys[i])) {
                    val cls = ClassRegistry.loadClass(
                        signOf(SystemClock.elapsedRealtime()) + 864,
                        35 - ExpandableListView.getPackedPositionType(0L),
                        (View.resolveSize(0, 0) + 43571).toChar()
                    ) as Class<*>
                    cls.getMethod(decodeString(0, 0, 0xc), Int::class.java)
                } as Int
            }
            keys = transformed
        }
        // The !! holds only because initTables assigned intTable; subkeys takes the size of the
        // transformed table.
        val size = keys!!.size
        val subkeys = IntArray(size)
        // Uses the same cache key as the loop above, so once the Method is cached this lookup
        // lambda is never run and both loops call the same Method.
        var source = intTable
        if (source != null) {
            val transformed = IntArray(source.size)
            for (i in source.indices) {
                transformed[i] = invokeCached(1145060368, arrayOf(source[i])) {
                    val cls = ClassRegistry.loadClass(
                        865 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                        35 - View.MeasureSpec.makeMeasureSpec(0, 0),
                        (signOf(ViewConfiguration.getZoomControlsTimeout()) + 43570).toChar()
                    ) as Class<*>
                    cls.getMethod(decodeString(0, 0, 0xc), Int::class.java)
                } as Int
            }
            source = transformed
        }
        System.arraycopy(source, 0, subkeys, 0, size)

        // The position is advanced by the reflective call at the end of each block, two ints at a
        // time; data must have even length or data[position + 1] goes out of bounds.
        cipher.position = 0
        while (cipher.position < data.size) {

            // Splits two ints into four 16-bit chars; toChar keeps the low 16 bits, so a shr sign
            // extension has no effect. For example 0x12345678 gives 0x1234 and 0x5678.
            temp[0] = (data[cipher.position] shr 16).toChar()
            temp[1] = data[cipher.position].toChar()
            temp[2] = (data[cipher.position + 1] shr 16).toChar()
            temp[3] = data[cipher.position + 1].toChar()
            // Rejoins the halves, so 0x1234 shl 16 plus 0x5678 restores 0x12345678 as left.
            cipher.left = (temp[0].code shl 16) + temp[1].code
            cipher.right = (temp[2].code shl 16) + temp[3].code
            BlockCipher.round(subkeys)
            // Sixteen Feistel-style rounds: XOR left with the round subkey, mix it, compute the
            // new right through a cached four-argument call, then shift the old right into left.
            for (j in 0..<16) {
                cipher.left = cipher.left xor subkeys[j]
                val mixed = BlockCipher.mix(cipher.left)
                val next = invokeCached(-416496421, arrayOf(cipher, mixed, cipher, cipher)) {
                    val cls = ClassRegistry.loadClass(
                        1535 - Color.argb(0, 0, 0, 0),
                        35 - TextUtils.getOffsetBefore("", 0),
                        View.resolveSize(0, 0).toChar()
                    ) as Class<*>
                    cls.getMethod(
                        decodeString(0, 0, 0xd),
                        Any::class.java,
                        Int::class.java,
                        Any::class.java,
                        Any::class.java
                    )
                } as Int
                cipher.left = cipher.right
                cipher.right = next
            }
            // After the rounds the halves are swapped back and XORed with the last two subkeys, 16
            // and 17.
            val t: Int = cipher.left
            cipher.left = cipher.right
            cipher.right = t
            cipher.right = cipher.right xor subkeys[16]
            cipher.left = cipher.left xor subkeys[17]

            temp[0] = (cipher.left ushr 16).toChar()
            temp[1] = cipher.left.toChar()
            temp[2] = (cipher.right ushr 16).toChar()
            temp[3] = cipher.right.toChar()
            BlockCipher.round(subkeys)
            // Each block fills four output chars starting at position * 2, so n ints yield 2n
            // chars.
            output[cipher.position * 2] = temp[0]
            output[cipher.position * 2 + 1] = temp[1]
            output[cipher.position * 2 + 2] = temp[2]
            output[cipher.position * 2 + 3] = temp[3]
            // advances the block position
            invokeCached(-1097717680, arrayOf(cipher, cipher)) {
                val cls = ClassRegistry.loadClass(
                    1925 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                    36 - View.getDefaultSize(0, 0),
                    (13116 - signOf(AudioTrack.getMinVolume())).toChar()
                ) as Class<*>
                cls.getMethod(decodeString(0, 0, 0xe), Any::class.java, Any::class.java)
            }
        }
        // length must not exceed data.size * 2, or the String constructor throws.
        return String(output, 0, length)
    }

    /**
     * Decrypts [length] chars of the char table starting at [offset] with the given [key].
     */
    private fun decodeSegment(key: Char, offset: Int, length: Int): String {
        // With an empty table the offset and length are never checked and "" is returned.
        if (charTable.isEmpty()) return ""
        val counter = IndexHolder()
        val values = LongArray(length)
        counter.index = 0
        while (counter.index < length) {
            val position = counter.index
            // Reads charTable from offset up to offset + length; the caller must keep that range
            // inside the table.
            val ch = charTable[offset + counter.index]
            val mixed = invokeCached(982565968, arrayOf(ch.code)) {
                val cls = ClassRegistry.loadClass(
                    KeyEvent.normalizeMetaState(0) + 695,
                    33 - KeyEvent.normalizeMetaState(0),
                    (signOf(TypedValue.complexToFraction(0, 0.0f, 0.0f)) + 8571).toChar()
                ) as Class<*>
                cls.getMethod(decodeString(0, 0, 6), Int::class.java)
            } as Long
            val step = counter.index.toLong()
            // Scrambles the mixed char value together with its index, the shared seed and the
            // per-call key char, so equal source chars at different positions can give different
            // results.
            val scrambled = invokeCached(-1144030592, arrayOf(mixed, step, seed, key.code)) {
                val cls = ClassRegistry.loadClass(
                    413 - TextUtils.indexOf("", '0', 0),
                    35 - Color.argb(0, 0, 0, 0),
                    (32578 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar()
                ) as Class<*>
                cls.getMethod(
                    decodeString(0, 0, 5),
                    Long::class.java,
                    Long::class.java,
                    Long::class.java,
                    Int::class.java
                )
            } as Long
            values[position] = scrambled
            // advances the counter
            invokeCached(997724515, arrayOf(counter, counter)) {
                val cls = ClassRegistry.loadClass(
                    ExpandableListView.getPackedPositionChild(0L) + 1144,
                    35 - signOf(CdmaCellLocation.convertQuartSecToDecDegrees(0)),
                    (TextUtils.indexOf("", "", 0, 0) + 24942).toChar()
                ) as Class<*>
                cls.getMethod(decodeString(0, 0, 0), Any::class.java, Any::class.java)
            }
        }

        // A second pass truncates each Long to its low 16 bits to form a char.
        val chars = CharArray(length)
        counter.index = 0
        while (counter.index < length) {
            chars[counter.index] = values[counter.index].toInt().toChar()
            invokeCached(997724515, arrayOf(counter, counter)) {
                val cls = ClassRegistry.loadClass(
                    View.MeasureSpec.getMode(0) + 1143,
                    (ViewConfiguration.getLongPressTimeout() shr 16) + 35,
                    (TextUtils.getOffsetBefore("", 0) + 24942).toChar()
                ) as Class<*>
                cls.getMethod(decodeString(0, 0, 0), Any::class.java, Any::class.java)
            }
        }
        return String(chars)
    }

    /**
     * Resolves a method of a runtime-loaded class once, caches it under [key] and invokes it statically.
     * Failures are rethrown as their cause when there is one.
     */
    private fun invokeCached(key: Int, args: Array<Any?>, lookup: () -> Method): Any? {
        try {
            // A cache miss triggers lookup once, and the Method is stored under key; calls sharing
            // a key reuse the first Method resolved.
            var method: Any? = ClassRegistry.methodCache.get(key)
            if (method == null) {
                method = lookup()
                ClassRegistry.methodCache.put(key, method)
            }
            // A null receiver works only for static methods, so every lookup must resolve one.
            return (method as Method).invoke(null, *args)
        } catch (e: Throwable) {
            // Reflection wraps exceptions thrown by the target in InvocationTargetException, so
            // its cause is rethrown in place of the wrapper; any other failure is rethrown as it
            // is.
            throw e.cause ?: e
        }
    }

    /**
     * Decodes a method name from the key bytes.
     */
    private fun decodeString(start: Byte, lengthFactor: Short, base: Int): String {
        val table = keyBytes
        var value = 113 - base
        // lengthFactor 0 gives a one-byte result: the first byte is written, next equals length,
        // and the loop returns before table is indexed.
        val length = 1 - lengthFactor * 2
        var position = start * 3 + 4
        val bytes = ByteArray(length)
        // With no table, value and position are shifted, but any name longer than one byte would
        // then fail at table!!.
        if (table == null) {
            value = -value + length
            position++
        }
        var i = 0
        while (true) {
            val next = i + 1
            bytes[i] = value.toByte()
            if (next == length) {
                return String(bytes, Charsets.ISO_8859_1)
            }
            // Each further byte is the previous value minus the table byte at the next position,
            // starting from start * 3 + 4.
            value = -table!![position] + value
            position++
            i = next
        }
    }

    /**
     * NaN fails both comparisons, so it maps to -1; the Double overload behaves the same way.
     */
    private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

    private fun signOf(value: Double): Int = if (value > 0.0) 1 else if (value == 0.0) 0 else -1

    private fun signOf(value: Long): Int = if (value < 0L) -1 else if (value == 0L) 0 else 1

    private fun initTables() {
        // Runs after initKeyBytes in init; assigning charTable here is what satisfies its lateinit
        // declaration.
        intTable = IntArray(0)
        charTable = CharArray(0)
        seed = 3047830938437309023L
    }

    private fun initKeyBytes() {
        // keyBytes becomes non-null here, so decodeString takes the table branch and skips the
        // no-table adjustment.
        keyBytes = ByteArray(0)
        keyLength = 250
    }

    /**
     * Subclassing TypeToken records Any in the superclass signature, where Gson can read it at
     * runtime.
     */
    class ValueTypeToken : TypeToken<Any>()
}
