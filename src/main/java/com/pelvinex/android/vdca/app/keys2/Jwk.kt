/*
 * Represents a key as six nullable strings bound to their JSON member names, with equals and
 * hashCode comparing all six by value. The companion object first fills shared static state in its
 * init block: key bytes, a seed, two branch flags and a char table. It then computes three string
 * constants, each by letting decryptString write into a one-element out array. decryptString
 * resolves helper methods through reflection and stores them in ReflectionCache.methodCache under
 * fixed int ids, so later calls reuse the cached Method.
 */
package com.pelvinex.android.vdca.app.keys2

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.serialization.JsonUtil
import com.pelvinex.android.vdca.app.util.IndexRange
import java.lang.reflect.Method
import java.nio.charset.StandardCharsets

/**
 * All properties are read-only, and their defaults let Gson or callers build a key with any subset
 * of members, leaving the rest null.
 */
class Jwk(

        @SerializedName("use")
        val use: String? = null,
        @SerializedName("kid")
        val kid: String? = null,
        @SerializedName("kty")
        val kty: String? = null,
        @SerializedName("crv")
        val crv: String? = null,
        @SerializedName("x")
        val x: String? = null,
        @SerializedName("y")
        val y: String? = null
) {
    companion object {
        /**
         * Read by buildKeyString as a run of deltas and by decryptString for its first byte; only
         * initKeyBytes assigns it.
         */
        private var keyBytes: ByteArray? = null
        private var keyMask: Int = 0
        /**
         * decryptString checks this first, so the char-text branch runs only when it is false and
         * the int-array branch only when both flags are false.
         */
        private var forwardFlag: Boolean = false
        private var reverseFlag: Boolean = false
        /**
         * Passed through a reflectively resolved int-to-int method to give seedVal, which is
         * subtracted from every output char.
         */
        private var seed: Int = 0
        /**
         * Indexed by the shifted code units; each decryptString call remaps a copy of it before
         * the lookups.
         */
        private var charTable: CharArray? = null

        /**
         * This must stay above the constants, because companion initializers run in declaration
         * order; placed later, decryptString would see null keyBytes and a zero seed.
         */
        init {
            initKeyBytes()
            charTable = CharArray(0)
            seed = 1_445_548_110
            forwardFlag = true
            reverseFlag = true
        }

        /**
         * The three constants share one pattern: derive an int key, let decryptString fill out[0],
         * then intern the result so equal strings share one instance.
         */
        @JvmField
        val KEY_FUNC_AUTHENTICITY: String = run {
            val key = TextUtils.indexOf("", "", 0, 0) + 127
            val out = arrayOfNulls<Any>(1)
            decryptString(null, "", null, key, out)
            (out[0] as String).intern()
        }

        @JvmField
        val EC: String = run {
            val key = 126 - ExpandableListView.getPackedPositionChild(0L)
            val out = arrayOfNulls<Any>(1)
            decryptString(null, "", null, key, out)
            (out[0] as String).intern()
        }

        @JvmField
        val CURVE_256: String = run {
            val key = 127 - Drawable.resolveOpacity(0, 0)
            val out = arrayOfNulls<Any>(1)
            decryptString(null, "", null, key, out)
            (out[0] as String).intern()
        }

        /**
         * Called from init before anything reads keyBytes.
         */
        private fun initKeyBytes() {
            keyBytes = byteArrayOf()
            keyMask = 63
        }

        // Decodes a string: every encoded unit is read back to front, shifted by key,
        // looked up in the char table and offset by a value derived from the seed.
        private fun decryptString(input: IntArray?, bytesText: String?, charsText: String?, key: Int, out: Array<Any?>) {
            val chars = charsText?.toCharArray()
            if (bytesText == "") { out[0] = ""; return }
            val rawBytes = if (bytesText != null) (bytesText as java.lang.String).getBytes("") else null
            // range.begin is the loop index and range.end the length; nothing else in the forward
            // and reverse loops changes begin, so those loops rely on the reflective call to
            // advance it.
            val range = IndexRange()
            var table = charTable
            // The mapped copy replaces only the local table, so the shared charTable stays
            // unchanged between calls.
            if (table != null) {
                val length = table.size
                val mapped = CharArray(length)
                for (idx in 0 until length) {
                    val ch = table[idx]
                    mapped[idx] = try {
                        val args = arrayOf<Any?>(ch.code)
                        // The first miss builds the class and the method name, then caches the
                        // Method; later iterations skip both steps.
                        var method = ReflectionCache.methodCache.get(844_744_935)
                        if (method == null) {
                            val cls = ReflectionCache.ClassLookup(Color.green(0) + 1570, 35 - MotionEvent.axisFromString(""),
                                    (2973 - KeyEvent.keyCodeFromString("")).toChar()) as Class<*>
                            // The method name comes from keyBytes through buildKeyString, so
                            // keyBytes must already be set.
                            val nameKey = (keyBytes!![0] - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            buildKeyString(nameKey.toInt(), nameKey.toShort(), nameKey.toShort(), name)
                            method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(844_744_935, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Unwraps InvocationTargetException, so the callee's own exception
                        // propagates instead of the reflection wrapper.
                        throw e.cause ?: e
                    }
                }
                table = mapped
            }
            // Computed once per call and subtracted from every decoded char.
            val seedVal = try {
                val args = arrayOf<Any?>(seed)
                var method = ReflectionCache.methodCache.get(843_897_544)
                if (method == null) {
                    val cls = ReflectionCache.ClassLookup(Color.green(0) + 1641, 35 - Color.blue(0),
                            (500 - ExpandableListView.getPackedPositionType(0L)).toChar()) as Class<*>
                    val nameKey = keyBytes!![0]
                    val name = arrayOfNulls<Any>(1)
                    buildKeyString((nameKey - 1).toByte().toInt(), nameKey.toShort(), (nameKey - 1).toByte().toShort(), name)
                    method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(843_897_544, method)
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            when {
                // Output slot i reads input position end-1-i, so the text comes out reversed: with
                // three units, slots 0, 1 and 2 read positions 2, 1 and 0.
                forwardFlag -> {
                    range.end = rawBytes!!.size
                    val buf = CharArray(range.end)
                    range.begin = 0
                    while (range.begin < range.end) {
                        // Char minus Int yields a Char; a shifted index outside the table throws
                        // ArrayIndexOutOfBoundsException.
                        buf[range.begin] = table!![rawBytes[range.end - 1 - range.begin] + key] - seedVal
                        try {
                            var method = ReflectionCache.methodCache.get(-1_148_378_032)
                            if (method == null) {
                                method = (ReflectionCache.ClassLookup(TextUtils.getOffsetAfter("", 0) + 69,
                                        34 - View.MeasureSpec.getSize(0),
                                        (52707 - KeyEvent.keyCodeFromString("")).toChar()) as Class<*>)
                                        .getMethod("", Any::class.java, Any::class.java)
                                ReflectionCache.methodCache.put(-1_148_378_032, method)
                            }
                            (method as Method).invoke(null, range, range)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    out[0] = String(buf)
                }
                // The same reversal over the char text, except the key is subtracted from each
                // char code instead of added.
                reverseFlag -> {
                    range.end = chars!!.size
                    val buf = CharArray(range.end)
                    range.begin = 0
                    while (range.begin < range.end) {
                        buf[range.begin] = table!![chars[range.end - 1 - range.begin].code - key] - seedVal
                        try {
                            var method = ReflectionCache.methodCache.get(-1_148_378_032)
                            if (method == null) {
                                method = (ReflectionCache.ClassLookup(69 - View.MeasureSpec.getMode(0),
                                        ExpandableListView.getPackedPositionType(0L) + 34,
                                        (52707 - TextUtils.indexOf("", "")).toChar()) as Class<*>)
                                        .getMethod("", Any::class.java, Any::class.java)
                                ReflectionCache.methodCache.put(-1_148_378_032, method)
                            }
                            (method as Method).invoke(null, range, range)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    out[0] = String(buf)
                }
                else -> {
                    // This path advances the index itself through next, with no reflective call
                    // per step.
                    var next = 0
                    range.end = input!!.size
                    val buf = CharArray(range.end)
                    while (true) {
                        range.begin = next
                        if (range.begin >= range.end) {
                            break
                        }
                        buf[range.begin] = table!![input[range.end - 1 - range.begin] - key] - seedVal
                        next = range.begin + 1
                    }
                    out[0] = String(buf)
                }
            }
        }

        // Builds a reflective method name from keyBytes.
        private fun buildKeyString(start: Int, limit: Short, xorKey: Short, result: Array<Any?>) {
            // The output length is 1 - 2*start, so start must be zero or negative: start 0 gives
            // one byte, start -2 gives five.
            val length = 1 - start * 2
            val bytes = keyBytes
            // inc is the byte written at each position; for example, limit 2 makes the first byte
            // 121 - 108 = 13.
            var inc = 121 - limit * 54
            // idx is pre-incremented before each read, so the first key byte used is keyBytes[4 -
            // 4*xorKey].
            var idx = 3 - xorKey * 4
            val out = ByteArray(length)
            var i = 0
            if (bytes == null) {
                inc += -length
            }
            // Each pass writes inc, returns once length bytes are written, and otherwise subtracts
            // the next key byte; every output byte is the previous one minus a key byte, truncated
            // to 8 bits.
            while (true) {
                val next = i + 1
                out[i] = inc.toByte()
                if (next == length) {
                    // ISO-8859-1 maps each byte 0-255 to the char with the same code, so the bytes
                    // turn into the name one-to-one.
                    result[0] = String(out, StandardCharsets.ISO_8859_1)
                    return
                }
                idx++
                inc += -bytes!![idx]
                i = next
            }
        }
    }

    override fun toString(): String = JsonUtil.toJson(arrayOf<Any?>(this), 2127960982, -2127960982,
            System.currentTimeMillis().toInt()) as String

    /**
     * Field-by-field equality over all six members, matching hashCode, so equal keys behave as one
     * entry in sets and map keys.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Jwk) return false

        if (this.use != other.use) return false
        if (this.kid != other.kid) return false
        if (this.kty != other.kty) return false
        if (this.crv != other.crv) return false
        if (this.x != other.x) return false
        if (this.y != other.y) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the 31-multiplier scheme in the same field order as equals, with null adding 0; for
        // example, a key with only use = "a" hashes to 97*31^5.
        var h = this.use?.hashCode() ?: 0
        h = 31 * h + (this.kid?.hashCode() ?: 0)
        h = 31 * h + (this.kty?.hashCode() ?: 0)
        h = 31 * h + (this.crv?.hashCode() ?: 0)
        h = 31 * h + (this.x?.hashCode() ?: 0)
        h = 31 * h + (this.y?.hashCode() ?: 0)
        return h
    }
}
