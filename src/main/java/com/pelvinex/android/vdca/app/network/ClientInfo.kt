/*
 * Holds the client identity that Gson serializes as product_code, app_id and client_id, filled in
 * through a nested Builder. The companion object supplies a table decoder: decode maps charTable
 * through a reflectively loaded method, gets a key from a second one, then reads its source from
 * the end and subtracts that key from each looked-up character. decodeName builds the method names
 * those lookups use, from nameTable and nameSeed. Each reflective Method is stored in
 * ReflectiveLoader.methodCache under a fixed key, so later calls skip the lookup. The companion's
 * init runs initNameTable before any decode call can use nameSeed.
 */
package com.pelvinex.android.vdca.app.network

import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.annotations.SerializedName
import com.pelvinex.android.common.utils.AppEnvironmentConfig
import com.pelvinex.android.vdca.app.reflect.ReflectiveLoader
import com.pelvinex.android.vdca.app.util.IndexRange
import java.lang.reflect.Method
import kotlin.math.sign

class ClientInfo(builder: Builder) {
    private companion object {
        /**
         * Set by initNameTable; nameSeed minus 4 becomes the first and second arguments given to
         * decodeName.
         */
        private var nameTable: ByteArray? = null
        private var nameSeed = 0

        init {
            initNameTable()
        }

        // Scrambled counters: written while decoding, never read for the result
        private var counterA = 0
        private var counterB = 1
        private var charTable: CharArray? = charArrayOf()
        /**
         * Passed to the key method on every decode call, so each call derives its key from this
         * value.
         */
        private var keySeed = 1445548129
        private var decodeFromChars = true
        private var decodeFromBytes = true

        /**
         * Decodes a string through [charTable], reading the source from its end.
         * The source is [byteSource], [charSource] or [indices], depending on the flags.
         */
        private fun decode(
            indices: IntArray?, byteSource: String?, charSource: String?,
            offset: Int, out: Array<Any?>
        ) {
            // An empty byteSource returns at once, before the table mapping or the key lookup
            // runs.
            if (byteSource == "") { out[0] = ""; return }
            val chars = charSource?.toCharArray()
            // ISO_8859_1 turns each char into one byte, and Kotlin bytes are signed, so values of
            // 128 and above become negative before offset is added on the bytes path.
            val bytes = byteSource?.toByteArray(Charsets.ISO_8859_1)
            val range = IndexRange()
            var table = charTable
            // Only the local copy is replaced by the mapped table; charTable itself is untouched,
            // so every call maps it again.
            if (table != null) {
                val length = table.size
                val mapped = CharArray(length)
                for (i in 0 until length) {
                    val mappedChar = try {
                        // A cache miss builds the Method once and stores it under the same key, so
                        // later characters and calls skip the class load.
                        var method = ReflectiveLoader.methodCache.get(844744935)
                        if (method == null) {
                            val uptime = SystemClock.elapsedRealtimeNanos()
                            val first = 1571 - uptime.sign
                            val second = TextUtils.lastIndexOf("", '0') + 37
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val owner = ReflectiveLoader.loadClass(
                                first, second,
                                (2973 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toChar()
                            ) as Class<*>
                            val nameKey = (nameSeed - 4).toByte()
                            val nameKey2 = nameKey
                            val name = arrayOfNulls<Any>(1)
                            // nameKey is nameSeed minus 4, so decodeName receives the same value
                            // three times.
                            decodeName(nameKey.toInt(), nameKey2.toInt(), nameKey2.toShort(), name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectiveLoader.methodCache.put(844744935, method)
                        }
                        (method as Method).invoke(null, table[i].code) as Char
                    } catch (t: Throwable) {
                        // Method.invoke wraps a thrown exception in InvocationTargetException;
                        // rethrowing its cause hands the caller the invoked method's own
                        // exception.
                        throw t.cause ?: t
                    }
                    mapped[i] = mappedChar
                }
                table = mapped
            }
            val seed = keySeed
            // This key is subtracted from every mapped character on each of the three paths below.
            val key = try {
                var method = ReflectiveLoader.methodCache.get(843897544)
                if (method == null) {
                    val owner = ReflectiveLoader.loadClass(
                        (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 1641,
                        34 - TextUtils.indexOf("", '0', 0, 0),
                        (499 - TextUtils.lastIndexOf("", '0')).toChar()
                    ) as Class<*>
                    val nameKey = (nameSeed - 4).toByte()
                    val nameKey2 = (nameKey + 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(nameKey.toInt(), nameKey2.toInt(), (nameKey2 - 1).toByte().toShort(), name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectiveLoader.methodCache.put(843897544, method)
                }
                (method as Method).invoke(null, seed) as Int
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            // The paths are tried in order: bytes first, then chars, then indices, and each one
            // writes out[0] and returns.
            if (decodeFromBytes) {
                counterB = (counterA + 77) % 128
                // bytes is null when byteSource was null, so this path needs a non-null
                // byteSource.
                range.length = bytes!!.size
                val decoded = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    decoded[range.index] =
                        (table!![bytes[range.length - 1 - range.index] + offset].code - key).toChar()
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = range
                        args[0] = range
                        var method = ReflectiveLoader.methodCache.get(-1148378032)
                        if (method == null) {
                            method = (ReflectiveLoader.loadClass(
                                TextUtils.indexOf("", '0') + 70,
                                34 - View.getDefaultSize(0, 0),
                                (52706 - TextUtils.indexOf("", '0', 0, 0)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectiveLoader.methodCache.put(-1148378032, method)
                        }
                        // Advances range.index
                        (method as Method).invoke(null, *args)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    counterB = (counterA + 109) % 128
                }
                out[0] = String(decoded)
                return
            }
            if (decodeFromChars) {
                counterA = (counterB + 9) % 128
                range.length = chars!!.size
                val decoded = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    decoded[range.index] =
                        (table!![chars[range.length - 1 - range.index].code - offset].code - key).toChar()
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = range
                        args[0] = range
                        var method = ReflectiveLoader.methodCache.get(-1148378032)
                        if (method == null) {
                            val first = TextUtils.indexOf("", "") + 69
                            val uptime = SystemClock.elapsedRealtimeNanos()
                            method = (ReflectiveLoader.loadClass(
                                first,
                                uptime.sign + 33,
                                (52707 - View.resolveSizeAndState(0, 0, 0)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectiveLoader.methodCache.put(-1148378032, method)
                        }
                        // Advances range.index
                        (method as Method).invoke(null, *args)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                out[0] = String(decoded)
                return
            }
            // This path advances the index itself through next instead of calling a reflective
            // method.
            var next = 0
            range.length = indices!!.size
            val decoded = CharArray(range.length)
            while (true) {
                range.index = next
                if (range.index >= range.length) {
                    break
                }
                decoded[range.index] =
                    (table!![indices[range.length - 1 - range.index] - offset].code - key).toChar()
                next = range.index + 1
            }
            out[0] = String(decoded)
        }

        /** Builds a reflective method name from [nameTable]; each byte becomes one character. */
        private fun decodeName(first: Int, second: Int, third: Short, out: Array<Any?>) {
            // With first 0, length is 1, so the loop stores a single byte and returns before
            // reading table; a larger length needs a non-null table.
            var tableIndex = 4 - third * 2
            val length = 1 - first * 3
            val table = nameTable
            var value = 121 - second * 54
            val result = ByteArray(length)
            var position = 0
            if (table == null) {
                // With no table, tableIndex is folded into the starting value before the loop.
                value += tableIndex
                tableIndex++
            }
            while (true) {
                val next = position + 1
                result[position] = value.toByte()
                if (next == length) {
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                // Each later character is the previous value plus the next table byte, so the
                // output is a running sum.
                value += table!![tableIndex]
                tableIndex++
                position = next
            }
        }

        private fun initNameTable() {
            nameTable = byteArrayOf()
            nameSeed = 4
        }
    }

    @SerializedName("product_code")
    private var productCode: String = run {
        // A measure spec of 0 is UNSPECIFIED mode, so View.resolveSize returns the requested size
        // 0 and offset is 127.
        val offset = View.resolveSize(0, 0) + 127
        val out = arrayOfNulls<Any>(1)
        // The null sources plus a non-null byteSource send decode down the bytes path, or into its
        // early return.
        decode(null, "", null, offset, out)
        (out[0] as String).intern()
    }
    @SerializedName("app_id")
    private var appId: String
    @SerializedName("client_id")
    private var clientId: String?

    class Builder {
        internal var appId: String? = null
        internal var clientId: String? = null
        internal var productCode: String? = null

        // Sets all three values in one call; a later call replaces every one of them, including
        // with nulls.
        fun withIds(clientId: String?, appId: String, productCode: String?): Builder {
            this.appId = appId
            this.clientId = clientId
            this.productCode = productCode
            return this
        }

        fun build(): ClientInfo {
            return ClientInfo(this)
        }

        companion object
    }

    /**
     *  builder的用以初始化
     */
    init {
        // A null or empty builder appId falls back to AppEnvironmentConfig.extAppId, so "" becomes
        // the configured value, while "abc" is kept.
        this.appId = if (builder.appId.isNullOrEmpty()) {
            AppEnvironmentConfig.extAppId
        } else {
            builder.appId!!
        }
        // clientId is copied as it is, null included.
        this.clientId = builder.clientId
    }
}
