/*
 * Holds the body of a refresh-token request, with Gson mapping each property to a snake_case JSON
 * key. The default grant type and both public constants come from decode, which permutes the input
 * characters and then calls two reflectively found helpers for each remaining character. Those
 * helpers are looked up once and kept in ReflectionCache.methodCache for later calls.
 */
package com.pelvinex.android.vdca.app.auth5

import android.graphics.Color
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.device.SoftwareStatementClaimset
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharPermuter
import java.lang.reflect.Method

/**
 * Only grantType, responseType and responseMode have defaults; refreshToken, localAuthLevel and
 * softwareStatementClaimset must be passed, though each may be null.
 */
data class RefreshTokenRequest(
        @SerializedName("grant_type")
        val grantType: String = defaultGrantType(),
        @SerializedName("refresh_token")
        val refreshToken: String?,
        @SerializedName("local_auth_level")
        val localAuthLevel: String?,
        @SerializedName("response_type")
        val responseType: Array<String>? = null,
        @SerializedName("response_mode")
        val responseMode: String? = null,
        @SerializedName("software_statement_claimset")
        val softwareStatementClaimset: SoftwareStatementClaimset?
) {
        /**
         * Initializers run in declaration order, so nameTable and stringKey are set before the
         * constants call decode; if they were moved below the constants, decode would read null
         * and zero.
         */
        companion object {
                // Byte table used to build the names of the reflectively looked-up decoder methods
                private val nameTable: ByteArray? = byteArrayOf()
                // Seed for decoding the encoded string constants
                private val stringKey: Long = -4440947737592141033L

                @JvmField
                val AUTH_LEVEL_FINGERPRINT: String = decode("", 1 - TextUtils.getOffsetBefore("", 0)).intern()
                @JvmField
                val GRANT_TYPE_AUTHORIZED_REFRESH_TOKEN: String = decode("", Color.green(0) + 1).intern()

                private fun defaultGrantType() = decode("", View.resolveSize(0, 0) + 1).intern()

                // Decodes an encoded string constant, one character at a time through reflectively resolved helpers
                private fun decode(s: String, offset: Int): String {
                    // Empty input returns at once, before any permutation or reflective lookup.
                    if (s == "") return ""
                        val chars = s.toCharArray()
                        val permuter = CharPermuter()
                        val out = CharPermuter.permute(stringKey xor 0x5cfb41d05d94ffa8L, chars, offset)
                        // The first four permuted characters are never rewritten: they are the
                        // prefix mixed into every later character and are dropped from the result.
                        permuter.index = 4
                        // Nothing here changes permuter.index except the reflective advance call
                        // below, so the loop ends only if that call moves it forward.
                        while (permuter.index < out.size) {
                                permuter.offset = permuter.index - 4
                                val position = permuter.index
                                // Each character is XORed with a prefix character chosen by index
                                // modulo 4; index 9 pairs with prefix character 1 and gets step 5.
                                val mixed = (out[permuter.index].code xor out[permuter.index % 4].code).toLong()
                                val step = permuter.offset.toLong()
                                val key = stringKey
                                try {
                                        // The class load and getMethod below run only while the
                                        // cache holds no entry for this key; after that the cached
                                        // Method is reused.
                                        var charMethod: Any? = ReflectionCache.methodCache[-1580678376]
                                        if (charMethod == null) {
                                                val complexToFloat = TypedValue.complexToFloat(0)
                                                val holder = ReflectionCache.loadClass(
                                                        (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 796,
                                                        83 - AndroidCharacter.getMirror('0').code,
                                                        (13331 - View.getDefaultSize(0, 0)).toChar()) as Class<*>
                                                val first: Byte = 1
                                                val second = (first - 1).toByte()
                                                // getMethod finds only a public method taking three
                                                // primitive longs, matching the mixed, step and key
                                                // arguments passed when it is invoked.
                                                val found = holder.getMethod(methodName(first, second, second.toShort()),
                                                        Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                                                        Long::class.javaPrimitiveType)
                                                ReflectionCache.methodCache[-1580678376] = found
                                                charMethod = found
                                        }
                                        // Called statically with a null receiver; its result must
                                        // be a Char, and it replaces the current character.
                                        out[position] = (charMethod as Method).invoke(null, mixed, step, key) as Char

                                        var advanceMethod: Any? = ReflectionCache.methodCache[-158238883]
                                        if (advanceMethod == null) {
                                                val scrollFriction = ViewConfiguration.getScrollFriction()
                                                val elapsedRealtime = SystemClock.elapsedRealtime()
                                                val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                                                val holder = ReflectionCache.loadClass(
                                                        (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 1783,
                                                        (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 35,
                                                        (1 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)).toChar()) as Class<*>
                                                val first: Byte = 0
                                                val second = first
                                                // This helper takes two Object parameters and
                                                // receives the permuter as both arguments.
                                                val found = holder.getMethod(methodName(first, second, second.toShort()),
                                                        Any::class.java, Any::class.java)
                                                ReflectionCache.methodCache[-158238883] = found
                                                advanceMethod = found
                                        }
                                        (advanceMethod as Method).invoke(null, permuter, permuter)
                                } catch (e: Throwable) {
                                        // Method.invoke wraps exceptions from the target in
                                        // InvocationTargetException, so rethrowing the cause
                                        // surfaces the original error; failures without a cause
                                        // are rethrown unchanged.
                                        throw e.cause ?: e
                                }
                        }
                        // Drops the prefix, so a permuted output of 10 characters yields a
                        // 6-character string.
                        return String(out, 4, out.size - 4)
                }

                // Builds a method name from the byte table
                private fun methodName(seed: Byte, lengthFactor: Byte, start: Short): String {
                        // With a table present, the first byte is seed + 115; each later byte adds
                        // the next table entry to the running value.
                        var value = seed + 115
                        var tableIndex = start * 4 + 4
                        val table = nameTable
                        val scaled = lengthFactor * 4
                        // The name has 1 - 4 * lengthFactor bytes; with lengthFactor 0, as in both
                        // calls from decode, pos equals last at once and a single character
                        // returns without reading the table.
                        val bytes = ByteArray(1 - scaled)
                        val last = 0 - scaled
                        var pos: Int
                        if (table == null) {
                                value += tableIndex
                                tableIndex++
                                pos = 0
                        } else {
                                pos = 0
                        }
                        while (true) {
                                bytes[pos] = value.toByte()
                                if (pos == last) {
                                        // Bytes are masked to 0..255 so values above 127 do not
                                        // become negative character codes.
                                        return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                                }
                                pos++
                                value += table!![tableIndex]
                                tableIndex++
                        }
                }
        }
}
