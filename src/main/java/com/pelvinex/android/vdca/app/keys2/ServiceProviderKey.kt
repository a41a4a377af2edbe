/*
 * Models one service provider key read from JSON, made of a key function, a kind value and a JWK,
 * with value equality over those three fields. The companion object fills three string constants
 * once, when the class initializes. Its init block first sets the shared key state through
 * initKeyBytes and initKeys. It then calls decryptString three times, and each call writes its
 * result into a one-element array that is interned into a constant. For every output character,
 * decryptString resolves helper methods through ReflectionCache, builds their names with
 * decodeBytes and caches each Method under a fixed id.
 */
package com.pelvinex.android.vdca.app.keys2

import android.graphics.Color
import android.graphics.PointF
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.android.vdca.app.serialization.JsonUtil
import com.pelvinex.android.vdca.app.util.DecodeState3
import java.lang.reflect.Method

class ServiceProviderKey(
    /**
     * The cryptographic key function for the key.
     */    @SerializedName("key_fun")
    val keyFun: String? = null,
    @SerializedName("kid_knd")
    val kidKnd: String? = null,
    /**
     * The JSON Web Key of the key.
     */    @SerializedName("jwk")
    val jwk: Jwk? = null
) {
    /**
     * Two keys are equal when other is a ServiceProviderKey and keyFun, kidKnd and jwk each match
     * by ==, so a null field equals only a null field and jwk is compared with Jwk's own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is ServiceProviderKey) {
            if (keyFun != other.keyFun) {
                return false
            }
            if (kidKnd != other.kidKnd) {
                return false
            }
            if (jwk != other.jwk) {
                return false
            }
            return true
        }
        return false
    }

    /**
     * Folds the fields in the same order as equals with multiplier 31, using 0 for null, so equal
     * keys hash alike; e.g. all null gives 0, and keyFun hashing to 5 with the rest null gives 5,
     * then 155, then 4805.
     */
    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + (keyFun?.hashCode() ?: 0)
        result = 31 * result + (kidKnd?.hashCode() ?: 0)
        result = 31 * result + (jwk?.hashCode() ?: 0)
        return result
    }


    /**
     * Formats through JsonUtil.dispatchToJson with the same arguments as
     * ProvisioningProfile.toString.
     */
    override fun toString(): String {
        return JsonUtil.dispatchToJson(
            arrayOf<Any?>(this),
            2127960982,
            -2127960982,
            System.currentTimeMillis().toInt()
        ) as String
    }

    companion object {
        @JvmField
        val KEY_KIND_REFID: String

        @JvmField
        val KEY_FUNC_KEY_AUTHENTICITY: String

        @JvmField
        val KEY_FUNC_KEY_AGREEMENT: String

        /**
         * Shared state read by decodeBytes and decryptString, so it must be set before the first
         * decryptString call.
         */
        private var keyBytes: ByteArray? = null
        private var keyOffset: Int = 0
        private var charKey: Char = 0.toChar()
        private var intKey: Int = 0
        private var longKey: Long = 0

        /**
         * The order matters here, because the key fields must be set before any decryptString call
         * reads them. Each call's int and char arguments come from framework calls on fixed
         * inputs, turned either into a sign of -1, 0 or 1 or into a shifted value.
         */
        init {
            initKeyBytes()
            initKeys()
            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            val out0 = arrayOfNulls<Any>(1)
            decryptString(
                "",
                (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) - 1480846803,
                "",
                ((ViewConfiguration.getScrollBarSize() shr 8) + 43452).toChar(),
                "",
                out0
            )
            // The cast assumes decryptString stored a String in out0[0].
            KEY_KIND_REFID = (out0[0] as String).intern()
            val metaState = KeyEvent.normalizeMetaState(0)
            val length = PointF.length(0.0f, 0.0f)
            val out1 = arrayOfNulls<Any>(1)
            decryptString(
                "",
                metaState,
                "",
                (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1).toChar(),
                "",
                out1
            )
            KEY_FUNC_KEY_AUTHENTICITY = (out1[0] as String).intern()
            val elapsed = SystemClock.elapsedRealtime()
            val out2 = arrayOfNulls<Any>(1)
            decryptString(
                "",
                -73293621 - (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1),
                "",
                (KeyEvent.normalizeMetaState(0) + 26602).toChar(),
                "",
                out2
            )
            KEY_FUNC_KEY_AGREEMENT = (out2[0] as String).intern()
        }

        private fun initKeyBytes() {
            keyBytes = byteArrayOf()
            // Later, decryptString masks this with 3, so 165 gives 1.
            keyOffset = 165
        }

        /**
         * Sets the long, int and char keys, which decryptString XORs with one shared 64-bit mask
         * and mixes into every output char.
         */
        private fun initKeys() {
            longKey = -8046973843219596282L
            intKey = -449360843
            charKey = '\u4c35'
        }

        // Builds a reflective method name from the byte table.
        private fun decodeBytes(base: Byte, length: Short, offset: Short, dest: Array<Any?>) {
            // Produces length*2+1 bytes. The first is 119 minus base, and each next one subtracts
            // the following table entry, starting at index 4 - offset*4; e.g. length 0 yields a
            // one-byte string without reading the table.
            var start = 4 - offset * 4
            var value = 119 - base
            val size = length * 2 + 1
            val table = keyBytes
            val decoded = ByteArray(size)
            var position: Int

            if (table == null) {
                value = -value + size
                start++
                position = 0
            } else {
                position = 0
            }
            while (true) {
                val next = position + 1
                decoded[position] = value.toByte()
                if (next == size) {
                    // Each byte is read as unsigned 0..255 and mapped to the char with that code,
                    // so bytes above 127 do not turn into negative values.
                    dest[0] = String(CharArray(decoded.size) { (decoded[it].toInt() and 0xFF).toChar() })
                    return
                }
                value = -table!![start] + value
                start++
                position = next
            }
        }

        // Decrypts key4 into dest[0], using data and key2 as the key material.
        private fun decryptString(data: String?, key1: Int, key2: String?, key3: Char, key4: String?, dest: Array<Any?>) {
            // An empty key4 returns an empty result before any key material is read.
            if (key4 == "") { dest[0] = ""; return }
            val mask = 0xC2EA5DE2E5374C35uL.toLong()
            val key4Chars: CharArray? = key4?.toCharArray()
            val key2Chars: CharArray? = key2?.toCharArray()
            val dataChars: CharArray? = data?.toCharArray()
            val state = DecodeState3()

            // Works on copies, so the edits below leave the caller's data and key2 untouched. data
            // needs at least one char and key2 at least three, or those edits throw.
            val data2 = CharArray(dataChars!!.size).also {
                System.arraycopy(
                    dataChars,
                    0,
                    it,
                    0,
                    dataChars.size
                )
            }
            val key2b = CharArray(key2Chars!!.size).also {
                System.arraycopy(
                    key2Chars,
                    0,
                    it,
                    0,
                    key2Chars.size
                )
            }

            // Seeds the key material: the first data char is XORed with key3, and the third key2
            // char is shifted by key1, wrapping within 16 bits.
            data2[0] = (data2[0].code xor key3.code).toChar()
            key2b[2] = (key2b[2] + key1).toChar()

            // The output has one char for each key4 char.
            val dataChars2 = CharArray(key4Chars!!.size)

            state.index = 0
            // state carries the loop index and is passed to every reflective helper, which may
            // change it; nextChar is read back from it later.
            while (state.index < dataChars2.size) {
                var first = 0
                var second = 0
                try {
                    // Each helper is looked up in ReflectionCache by a fixed id and resolved by
                    // class and decoded name only on a miss. It is then stored, so later
                    // iterations and later calls skip the lookup.
                    var method = ReflectionCache.methods.get(-134573372)
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            View.resolveSizeAndState(0, 0, 0) + 1890,
                            35 - TextUtils.getOffsetAfter("", 0),
                            ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 633).toChar()
                        ) as Class<*>
                        val b1: Byte = 2
                        val b2 = (b1 - 2).toByte()
                        val name = arrayOfNulls<Any>(1)
                        // Base 2 with length and offset 0 makes decodeBytes return a one-char name
                        // without touching the table.
                        decodeBytes(b1, b2.toShort(), b2.toShort(), name)
                        method = cls.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methods.put(-134573372, method)
                    }
                    // first later indexes key2b and second indexes data2, so these helpers must
                    // return values inside those arrays' bounds.
                    first = (method as Method).invoke(null, state) as Int
                    var method2 = ReflectionCache.methods.get(1197667147)
                    if (method2 == null) {
                        val cls = ReflectionCache.loadClass(
                            (ViewConfiguration.getFadingEdgeLength() shr 16) + 312,
                            33 - MotionEvent.axisFromString(""),
                            ((ViewConfiguration.getLongPressTimeout() shr 16) + 27612).toChar()
                        ) as Class<*>
                        val b1: Byte = 0
                        val b2 = b1
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(b1, b2.toShort(), b2.toShort(), name)
                        method2 = cls.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methods.put(1197667147, method2)
                    }
                    second = (method2 as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Rethrows the cause of the reflection wrapper, so callers see the helper's
                    // own exception.
                    throw e.cause ?: e
                }
                // Walks data2 cyclically by index mod 4; e.g. index 5 reads data2[1].
                val scrambled = data2[state.index % 4].code * 32718
                val keyChar = key2b[first]
                try {
                    var method = ReflectionCache.methods.get(326162110)
                    if (method == null) {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val classIndex = (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 1108
                        val classLength = (ViewConfiguration.getEdgeSlop() shr 16) + 35
                        val complex = TypedValue.complexToFloat(0)
                        val cls = ReflectionCache.loadClass(
                            classIndex,
                            classLength,
                            ((if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1) + 42735).toChar()
                        ) as Class<*>
                        // With keyOffset 165 this gives base 1, and length and offset 0.
                        val b1 = (keyOffset and 3).toByte()
                        val b2 = (b1 - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(b1, b2.toShort(), b2.toShort(), name)
                        method = cls.getMethod(
                            name[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methods.put(326162110, method)
                    }
                    (method as Method).invoke(null, state, scrambled, keyChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val rotated = data2[second].code * 32718
                val nextKeyChar = key2b[first]
                val swapped = try {
                    var method = ReflectionCache.methods.get(115901644)
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            TextUtils.indexOf("", '0', 0, 0) + 104,
                            35 - KeyEvent.keyCodeFromString(""),
                            Color.alpha(0).toChar()
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(115901644, method)
                    }
                    (method as Method).invoke(null, rotated, nextKeyChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The helper's char replaces key2b[second], so the key material changes as the
                // loop advances and each output char depends on the earlier steps.
                key2b[second] = swapped
                // data2[second] takes the char the helpers left in state.nextChar before the
                // mixing below.
                data2[second] = state.nextChar
                val position = state.index
                val source = key4Chars[state.index]
                // The output char is data2[second] XOR the key4 char XOR the three masked key
                // fields, cut to 16 bits at the end. The masked int key is first cut to 32 bits
                // and sign-extended, and the masked char key is cut to 16 bits.
                val mixed = (data2[second].code xor source.code).toLong() xor (longKey xor mask)
                dataChars2[position] = ((intKey.toLong() xor mask).toInt().toLong() xor mixed xor
                        (charKey.code.toLong() xor mask).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }

            // The result goes back through dest[0], not as a return value.
            dest[0] = String(dataChars2)
        }
    }

}
