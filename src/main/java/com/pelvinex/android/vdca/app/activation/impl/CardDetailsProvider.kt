/*
 * Stores and returns login credentials through CardActivationService, treating the username as the
 * card number and the password as the card expiry. saveCredentials splits the expiry on a
 * separator from decode, or on the card_expiry_separator resource when that is empty, and passes
 * the parts to storeCardDetails. getUsername and getPassword read them back through
 * getActivatedCardDetail. decode runs a 16-round Feistel cipher over pairs of Ints, using a key
 * schedule first passed through a reflected static method. The round step and the position advance
 * are also reflected methods kept in ReflectionCache, and methodName builds their names from
 * nameSeed.
 */
package com.pelvinex.android.vdca.app.activation.impl

import android.graphics.Color
import android.media.AudioTrack
import android.text.TextUtils
import android.view.ViewConfiguration
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.android.vdca.app.activation.CardActivationService
import com.pelvinex.android.vdca.app.io.CredentialStore
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

/**
 * Holds no credential state itself; every read and write goes through cardService.
 */
class CardDetailsProvider(private val cardService: CardActivationService) : CredentialStore {

    override fun saveCredentials(username: String, password: String) {
        val separator = arrayOfNulls<Any>(1)
        // The second argument is how many decoded characters decode keeps, and the result lands in
        // separator[0].
        decode(intArrayOf(1891797731, 883054274), -TextUtils.indexOf("", '0', 0), separator)
        // an expiry without its separator (or an empty one) keeps an empty year, which getPassword reads as no expiry
        val (expiryMonth, expiryYear) = password.split((separator[0] as String).intern().ifEmpty { AppContext.getContext().getString(R.string.card_expiry_separator) }) + ""
        // Parts after the second are dropped, so only the text between the first and second
        // separators reaches expiryYear.
        cardService.storeCardDetails(username, expiryMonth, expiryYear)
    }

    override fun getUsername(): String {
        val cardDetail = cardService.getActivatedCardDetail()
        // Returns the stored card number as is; nothing here checks whether a card was stored or
        // activated.
        return cardDetail.cardNumber
    }

    /**
     * Returns the expiry as {month}/{year}, or an empty string when either part is empty.
     */
    override fun getPassword(): String {
        // Each field comes from its own getActivatedCardDetail call.
        val expiryMonth = cardService.getActivatedCardDetail().expireMonth
        val expiryYear = cardService.getActivatedCardDetail().expireYear
        // The join always uses '/', whatever separator saveCredentials split on. For example,
        // month "05" with year "27" gives "05/27", while month "05" with year "" gives "".
        return if (expiryMonth.isNotEmpty() && expiryYear.isNotEmpty()) "$expiryMonth/$expiryYear" else ""
    }

    companion object {
        private val nameSeed = byteArrayOf()
        private val nameKey = 205
        private val keySchedule = intArrayOf()

        /**
         * Decrypts the obfuscated string in [codes] and stores its first [length] characters in out[0].
         */
        private fun decode(codes: IntArray, length: Int, out: Array<Any?>) {
            // No input words, or an empty key schedule, gives an empty string before any
            // reflection runs.
            if (codes.isEmpty() || keySchedule.isEmpty()) { out[0] = ""; return }
            // BlockCipher holds position, left and right in one mutable object, so the reflected
            // round and step methods can read and update them.
            val cipher = BlockCipher()
            val block = CharArray(4)
            // Each Int yields two 16-bit chars, so the output has room for twice as many chars as
            // there are codes.
            val result = CharArray(codes.size * 2)

            var keys = keySchedule
            val mappedKeys = IntArray(keys.size)
            // Every schedule entry goes through a static Int-to-Int method, which is resolved once
            // and cached under 1145060368.
            for (index in keys.indices) {
                val key = keys[index]
                mappedKeys[index] = try {
                    val args = arrayOf<Any?>(key)
                    var method: Any? = ReflectionCache.cache[1145060368]
                    if (method == null) {
                        val first = 864 - TextUtils.indexOf("", '0', 0, 0)
                        val minVolume = AudioTrack.getMinVolume()
                        // The sign of AudioTrack.getMinVolume() shifts the second loadClass
                        // argument by -1, 0 or 1.
                        val owner = ReflectionCache.loadClass(
                                first,
                                (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 35,
                                (43571 - TextUtils.getOffsetBefore("", 0)).toChar()
                        ) as Class<*>
                        val nameByte: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        methodName(nameByte.toShort(), nameByte, nameByte, name)
                        method = owner.getMethod(name[0] as String, Int::class.java)
                        ReflectionCache.cache.put(1145060368, method)
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    // This unwraps InvocationTargetException so that the invoked method's own
                    // exception propagates.
                    throw e.cause ?: e
                }
            }
            keys = mappedKeys

            val roundKeys = IntArray(keys.size)
            var sourceKeys = keySchedule
            val mappedSource = IntArray(sourceKeys.size)
            // keySchedule is mapped a second time with the same method, and these results become
            // the round keys.
            for (index in sourceKeys.indices) {
                val key = sourceKeys[index]
                mappedSource[index] = try {
                    val args = arrayOf<Any?>(key)
                    // This uses the same cache key as the first loop, so once that loop has stored
                    // the method, this lookup finds it.
                    var method: Any? = ReflectionCache.cache[1145060368]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                                (ViewConfiguration.getTapTimeout() shr 16) + 865,
                                34 - TextUtils.lastIndexOf("", '0', 0),
                                (43571 - TextUtils.indexOf("", "", 0, 0)).toChar()
                        ) as Class<*>
                        val nameByte: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        methodName(nameByte.toShort(), nameByte, nameByte, name)
                        method = owner.getMethod(name[0] as String, Int::class.java)
                        ReflectionCache.cache.put(1145060368, method)
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            sourceKeys = mappedSource
            // Copies keys.size entries, which equals the schedule length, so every mapped value is
            // copied. The rounds read indices 0 through 17, so the schedule needs at least 18
            // entries.
            System.arraycopy(sourceKeys, 0, roundKeys, 0, keys.size)

            cipher.position = 0
            // Each pass decrypts one 64-bit block made of codes[position] and codes[position + 1]
            // and writes four chars starting at result[position * 2].
            while (cipher.position < codes.size) {
                // Splitting into 16-bit halves and putting them back together restores the
                // original Int, e.g. 0x12345678 becomes chars 0x1234 and 0x5678 and then left =
                // 0x12345678.
                block[0] = (codes[cipher.position] shr 16).toChar()
                block[1] = codes[cipher.position].toChar()
                block[2] = (codes[cipher.position + 1] shr 16).toChar()
                block[3] = codes[cipher.position + 1].toChar()
                cipher.left = (block[0].code shl 16) + block[1].code
                cipher.right = (block[2].code shl 16) + block[3].code
                // The round keys are reversed before the rounds and reversed back after them, so
                // each block starts from the same order.
                BlockCipher.reverseKeys(roundKeys)
                for (round in 0 until 16) {
                    // Each round XORs left with its round key and derives a value from it with
                    // roundFunction. The reflected method turns that value into the next right
                    // half, and then the halves swap.
                    cipher.left = cipher.left xor roundKeys[round]
                    val mixed = BlockCipher.roundFunction(cipher.left)
                    val next = try {
                        // cipher is passed three times next to the mixed value, and the method
                        // returns the Int that becomes the next right half.
                        val args = arrayOf<Any?>(cipher, mixed, cipher, cipher)
                        var method: Any? = ReflectionCache.cache[-416496421]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                    TextUtils.indexOf("", '0') + 1536,
                                    (ViewConfiguration.getWindowTouchSlop() shr 8) + 35,
                                    Color.alpha(0).toChar()
                            ) as Class<*>
                            val first = (nameKey and 3).toByte()
                            val second = (first - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            methodName(first.toShort(), second, second, name)
                            method = owner.getMethod(
                                    name[0] as String, Any::class.java, Int::class.java, Any::class.java, Any::class.java
                            )
                            ReflectionCache.cache.put(-416496421, method)
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    cipher.left = cipher.right
                    cipher.right = next
                }
                // Undoes the swap made by the last round, then applies the two remaining round
                // keys: 16 to right and 17 to left.
                val left = cipher.left
                cipher.left = cipher.right
                cipher.right = left
                cipher.right = cipher.right xor roundKeys[16]
                cipher.left = cipher.left xor roundKeys[17]
                // ushr and toChar split each half back into its high and low 16-bit chars.
                block[0] = (cipher.left ushr 16).toChar()
                block[1] = cipher.left.toChar()
                block[2] = (cipher.right ushr 16).toChar()
                block[3] = cipher.right.toChar()
                BlockCipher.reverseKeys(roundKeys)
                result[cipher.position * 2] = block[0]
                result[cipher.position * 2 + 1] = block[1]
                result[cipher.position * 2 + 2] = block[2]
                result[cipher.position * 2 + 3] = block[3]
                // The loaded method advances cipher.position
                try {
                    // The loop ends only once this call has moved cipher.position to codes.size or
                    // past it.
                    val args = arrayOf<Any?>(cipher, cipher)
                    var method: Any? = ReflectionCache.cache[-1097717680]
                    if (method == null) {
                        val first = 1925 - Color.green(0)
                        val minVolume = AudioTrack.getMinVolume()
                        val owner = ReflectionCache.loadClass(
                                first,
                                36 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                (Color.red(0) + 13116).toChar()
                        ) as Class<*>
                        val firstByte: Byte = 2
                        val second = (firstByte - 2).toByte()
                        val name = arrayOfNulls<Any>(1)
                        methodName(firstByte.toShort(), second, second, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-1097717680, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars are kept; length must be between 0 and codes.size * 2,
            // or the String constructor throws.
            out[0] = String(result, 0, length)
        }

        /**
         * Builds a method name from [nameSeed] and stores it in out[0].
         */
        private fun methodName(first: Short, second: Byte, third: Byte, out: Array<Any?>) {
            // The name has 1 - third * 3 bytes, e.g. third = -1 gives 4. A positive third makes
            // the size negative and throws NegativeArraySizeException.
            val scaled = third * 3
            var position = 3 - second * 2
            val seed = nameSeed
            // The first byte is 101 - first. Each later byte subtracts the next seed byte, read
            // from index 4 - second * 2 onward because position is incremented before each read.
            var value = 101 - first
            val result = ByteArray(1 - scaled)
            val last = 0 - scaled
            var index = 0
            while (true) {
                result[index] = value.toByte()
                if (index == last) {
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                position++
                value = -seed[position] + value
                index++
            }
        }
    }
}
