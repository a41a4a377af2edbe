/*
 * Holds the fields of a key-agreement header, filled through a nested Builder and mapped to JSON
 * keys by Gson's SerializedName annotations. Callers chain Builder setters for the algorithm, two
 * key-descriptor lists, the nonce, the encryption and the key ID. build() then passes the Builder
 * to the constructor, whose property initialisers read each value once. toString passes the
 * instance to JsonUtil. The companion builds string constants at class initialisation by mapping
 * input characters through a table and subtracting a key, using methods looked up reflectively and
 * cached by integer ID.
 */
package com.pelvinex.android.vdca.app.keys2

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.serialization.JsonUtil
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexRange
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * The only constructor takes a Builder, so every field comes from that Builder's state at the
 * moment build() runs.
 */
class EcdhEsHeader(builder: Builder) {

    fun getAlg(): String? {
        return alg
    }

    fun getAgreementPartyUKeys(): List<KeyDescriptor> {
        return agreementPartyUKeys
    }

    fun getAgreementPartyVKeys(): List<KeyDescriptor> {
        return agreementPartyVKeys
    }

    /**
     * The result of dispatchToJson is cast to String, so any other return type throws
     * ClassCastException. The last argument changes with the current time in milliseconds,
     * truncated to Int.
     */
    override fun toString(): String {
        return JsonUtil.dispatchToJson(
            arrayOf<Any?>(this), 2127960982, -2127960982, System.currentTimeMillis().toInt()
        ) as String
    }

    /**
     * Each setter returns the same Builder so calls can be chained. Unset scalars stay null and
     * unset lists stay empty.
     */
    class Builder {
        var alg: String? = null
        var agreementPartyUKeysList: ArrayList<KeyDescriptor> = ArrayList()
        var agreementPartyVKeysList: ArrayList<KeyDescriptor> = ArrayList()
        var nonce: String? = null
        var encryption: String? = null
        var keyId: String? = null

        fun nonce(nonce: String): Builder = apply { this.nonce = nonce }

        fun encryption(encryption: String): Builder = apply { this.encryption = encryption }

        fun keyId(keyId: String): Builder = apply { this.keyId = keyId }

        fun withAlg(alg: String): Builder {
            this.alg = alg
            return this
        }

        fun addAgreementPartyUKey(key: KeyDescriptor): Builder {
            agreementPartyUKeysList.add(key)
            return this
        }

        fun addAgreementPartyVKey(key: KeyDescriptor): Builder {
            agreementPartyVKeysList.add(key)
            return this
        }

        /**
         * Each call creates a new header but hands it this Builder's list objects, not copies.
         * Keys added to the Builder afterwards therefore appear in every header already built from
         * it.
         */
        fun build(): EcdhEsHeader {
            return EcdhEsHeader(this)
        }
    }

    /**
     * Each private field is written under the JSON key in its annotation, for example
     * agreementPartyUKeys becomes apu_keys.
     */
    @SerializedName("alg")
    private val alg: String? = builder.alg

    @SerializedName("apu_keys")
    private val agreementPartyUKeys: List<KeyDescriptor> = builder.agreementPartyUKeysList

    @SerializedName("apv_keys")
    private val agreementPartyVKeys: List<KeyDescriptor> = builder.agreementPartyVKeysList

    @SerializedName("nonce")
    private val nonce: String? = builder.nonce

    @SerializedName("enc")
    private val encryption: String? = builder.encryption

    @SerializedName("kid")
    private val keyId: String? = builder.keyId

    companion object {
        /**
         * Mutable state shared by decodeString and decodeName and never changed by the code in
         * this class.
         */
        private var nameBytes: ByteArray? = byteArrayOf()
        private var alphabet: CharArray? = charArrayOf()
        /**
         * Passed to a reflectively resolved method whose Int result is subtracted from every
         * decoded character.
         */
        private var keySeed: Int = 1445548430
        /**
         * These flags choose the decodeString path: byte input is checked first, then char input,
         * then the int array.
         */
        private var useCharInput: Boolean = true
        private var useByteInput: Boolean = true

        @JvmField
        val ALG_ECDH_ES: String =
            decodeString(null, "", null, (ViewConfiguration.getDoubleTapTimeout() shr 16) + 127).intern()

        // Rebuilds a string constant from its encoded form through reflectively resolved transforms.
        private fun decodeString(codes: IntArray?, encoded: String?, chars: String?, offset: Int): String {
            // An empty encoded string returns at once, before any table mapping or key lookup.
            if (encoded == "") return ""
            val charInput = chars?.toCharArray()
            // ISO_8859_1 gives one byte per char, so the byte count equals the character count for
            // chars up to 255.
            val byteInput = encoded?.toByteArray(Charsets.ISO_8859_1)
            val range = IndexRange()
            var table = alphabet
            // When a table exists, each entry is replaced by the Char the reflective method
            // returns for its code, and all lookups below use this mapped copy.
            if (table != null) {
                val mapped = CharArray(table.size)
                for (index in table.indices) {
                    val charValue = try {
                        // The Method is resolved once and stored in methodCache under a fixed ID,
                        // and later calls reuse it.
                        var method = ReflectionCache.methodCache.get(844744935)
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                1571 - SystemClock.uptimeMillis().sign,
                                36 - Color.red(0),
                                (2973 - TextUtils.getOffsetBefore("", 0)).toChar()
                            ) as Class<*>
                            method = owner.getMethod(decodeName(0, 1, 0), Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(844744935, method)
                        }
                        (method as Method).invoke(null, table[index].code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps the callee's exceptions, so the cause is rethrown to
                        // surface the callee's own error.
                        throw e.cause ?: e
                    }
                    mapped[index] = charValue
                }
                table = mapped
            }
            val key = try {
                var method = ReflectionCache.methodCache.get(843897544)
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        1641 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                        (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 35,
                        (ViewConfiguration.getZoomControlsTimeout().sign + 499).toChar()
                    ) as Class<*>
                    method = owner.getMethod(decodeName(0, 0, 0), Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(843897544, method)
                }
                (method as Method).invoke(null, keySeed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            if (useByteInput) {
                // Input is read back to front: for size 3, decoded[0] comes from input[2] and
                // decoded[2] from input[0]. Bytes are signed, so a byte of -1 with offset 127
                // indexes table position 126.
                val input = byteInput!!
                range.end = input.size
                val decoded = CharArray(range.end)
                range.index = 0
                while (range.index < range.end) {
                    decoded[range.index] =
                        (table!![input[range.end - 1 - range.index] + offset].code - key).toChar()
                    // range.index is changed only inside the reflectively invoked method, which
                    // receives range as both of its arguments.
                    try {
                        var method = ReflectionCache.methodCache.get(-1148378032)
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                TextUtils.indexOf("", "", 0) + 69,
                                ViewConfiguration.getGlobalActionKeyTimeout().sign + 33,
                                (TextUtils.getCapsMode("", 0, 0) + 52707).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                return String(decoded)
            }
            if (useCharInput) {
                // This path subtracts offset from each char code before the table lookup, while
                // the byte path adds it.
                val input = charInput!!
                range.end = input.size
                val decoded = CharArray(range.end)
                range.index = 0
                while (range.index < range.end) {
                    decoded[range.index] =
                        (table!![input[range.end - 1 - range.index].code - offset].code - key).toChar()
                    try {
                        var method = ReflectionCache.methodCache.get(-1148378032)
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                KeyEvent.normalizeMetaState(0) + 69,
                                TextUtils.lastIndexOf("", '0', 0) + 35,
                                (52707 - View.MeasureSpec.getSize(0)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                return String(decoded)
            }
            // Used only when both flags are false. codes must then be non-null, and this loop
            // advances its own index.
            val input = codes!!
            range.end = input.size
            val decoded = CharArray(range.end)
            range.index = 0
            while (range.index < range.end) {
                decoded[range.index] = (table!![input[range.end - 1 - range.index] - offset].code - key).toChar()
                range.index++
            }
            return String(decoded)
        }

        /**
         * Builds a string of first*2+1 ISO-8859-1 bytes. The first byte is second*54+67, and each
         * later byte adds the next nameBytes entry, starting at index 4 - third*2 (index 4 when
         * third is 0).
         */
        private fun decodeName(first: Int, second: Int, third: Int): String {
            var value = second * 54 + 67
            val last = first * 2
            val source = nameBytes
            var position = 3 - third * 2
            val out = ByteArray(last + 1)
            var index = 0
            // When nameBytes is null, only a call with first 0 can finish, because any later step
            // dereferences source.
            if (source == null) {
                value += last
            }
            while (true) {
                position++
                out[index] = value.toByte()
                // The check comes before the next addition, so exactly last+1 bytes are written.
                if (index == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                index++
                value += source!![position]
            }
        }
    }
}
