/*
 * Holds the fields of a card-provisioning request, serialized by Gson under the keys in the
 * @SerializedName annotations. The constructor sets cvv2 and appDeviceUserID, reads ip4Address
 * from NetworkInfo.query, and adds one decoded entry to presentationType. decode and decodeName
 * are private helpers that build string constants at run time. decode first reorders characters
 * with CharPermuter. It then rewrites each character after the first four through a method found
 * by reflection, and advances the loop through a second reflected method. Both Method objects are
 * cached in ReflectionCache.methodCache under fixed integer keys, so the reflective lookup happens
 * only on the first use of each key.
 */
package com.pelvinex.mobileEnablement.payinstorerepo.model

import android.graphics.Color
import android.os.Process
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.network.NetworkInfo
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharPermuter
import java.lang.reflect.Method
import java.util.Locale

/**
 * Only cvv2 and appDeviceUserID come from the constructor; location, locationSource, panSource and
 * protectionType stay null until a caller sets them.
 */
class ProvisionCardRequest(cvv2: String?, appDeviceUserID: String) {

    @SerializedName("cvv2")
    var cvv2: String? = null
        set(value) {
            // A zero-length value is stored as null, null stays null, and any other value is
            // stored unchanged.
            field = value?.takeIf { it.isNotEmpty() }
        }

    @SerializedName("location")
    var location: String? = null

    @SerializedName("locationSource")
    var locationSource: String? = null

    @SerializedName("panSource")
    var panSource: String? = null

    @SerializedName("protectionType")
    var protectionType: String? = null

    @SerializedName("presentationType")
    var presentationType: MutableList<String> = ArrayList()

    @SerializedName("appDeviceUserID")
    var appDeviceUserID: String = appDeviceUserID

    @SerializedName("locale")
    var locale: String = Locale.US.toString()

    @SerializedName("ip4Address")
    var ip4Address: String = NetworkInfo.query(
        arrayOfNulls<Any>(0),
        514381123,
        -514381122,
        System.currentTimeMillis().toInt(),
    ) as String? ?: ""

    init {
        // Goes through the setter so that an empty value is stored as null
        this.cvv2 = cvv2
        presentationType.add(decode("", Color.red(0) + 1).intern())
    }

    companion object {
        private val nameTable: ByteArray? = byteArrayOf()
        private val seed: Long = 6833297585213972547L

        /**
         * Declared after nameTable and seed so both are already set when decode runs during
         * companion initialization.
         */
        private val VALUE_NFCHCE: String = decode("", 1 - KeyEvent.getDeadChar(0, 0)).intern()

        // Decodes an obfuscated string constant, resolving the helper methods by reflection.
        private fun decode(encoded: String?, length: Int): String {
            if (encoded == "") return ""
            val chars = encoded?.toCharArray()
            val permuter = CharPermuter()
            // The permutation key is seed XOR a constant, while the loop below passes seed itself
            // to the reflected method.
            val decoded = CharPermuter.permute(seed xor 0x5cfb41d05d94ffa8L, chars, length)
            // The first four characters are only used as key material: they are never overwritten
            // and are dropped from the result.
            permuter.index = 4
            while (permuter.index < decoded.size) {
                permuter.offset = permuter.index - 4
                val position = permuter.index
                // Each character is XORed with one of the first four, cycling by index mod 4; for
                // example, index 9 pairs with index 1.
                val mixed = (decoded[permuter.index].code xor decoded[permuter.index % 4].code).toLong()
                val offset = permuter.offset.toLong()
                val key = seed
                val next = try {
                    var method = ReflectionCache.methodCache.get(-1580678376)
                    if (method == null) {
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val clazz = ReflectionCache.loadClass(
                            796 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
                            Color.blue(0) + 35,
                            (13330 - Process.getGidForName("")).toChar(),
                        ) as Class<*>
                        val first: Byte = 0
                        val second: Byte = first
                        method = clazz.getMethod(
                            decodeName(first.toShort(), second, (second - 1).toByte()),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                        )
                        ReflectionCache.methodCache.put(-1580678376, method)
                    }
                    (method as Method).invoke(null, mixed, offset, key) as Char
                } catch (e: Throwable) {
                    // Unwraps the reflection wrapper so the caller sees the exception thrown
                    // inside the invoked method.
                    throw e.cause ?: e
                }
                decoded[position] = next
                try {
                    var method = ReflectionCache.methodCache.get(-158238883)
                    if (method == null) {
                        val clazz = ReflectionCache.loadClass(
                            (ViewConfiguration.getKeyRepeatDelay() shr 16) + 1784,
                            36 - Color.red(0),
                            (ViewConfiguration.getWindowTouchSlop() shr 8).toChar(),
                        ) as Class<*>
                        val first: Byte = 0
                        val second = (first + 1).toByte()
                        method = clazz.getMethod(
                            decodeName(first.toShort(), second, (-second).toByte()),
                            Any::class.java,
                            Any::class.java,
                        )
                        ReflectionCache.methodCache.put(-158238883, method)
                    }
                    (method as Method).invoke(null, permuter, permuter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The result length is decoded.size - 4, because the four leading key characters are
            // removed.
            return String(decoded, 4, decoded.size - 4)
        }

        // Builds a reflected method name from the byte table.
        private fun decodeName(count: Short, start: Byte, shift: Byte): String {
            // The name has count * 4 + 1 bytes; with count 0, as both callers pass, it is one byte
            // long and the loop returns before reading the table.
            val last = count * 4
            val table = nameTable
            var value = 116 - start
            var position = shift + 4
            val bytes = ByteArray(last + 1)
            var i = 0
            // When there is no table, the starting value is shifted by the position instead.
            if (table == null) {
                value += position
            }
            while (true) {
                position++
                bytes[i] = value.toByte()
                if (i == last) {
                    // ISO-8859-1 maps each byte to exactly one character.
                    return String(bytes, Charsets.ISO_8859_1)
                }
                i++
                value += table!![position]
            }
        }
    }
}
