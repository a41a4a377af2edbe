/*
 * Sends a request that sets a new PIN on one user's payment instrument and returns the provider's
 * ApiResult. updatePin builds the endpoint path from environmentConfig, wraps the PIN in
 * CreatePinRequest2 and passes it through encryptValue, then gets the HTTP method name at run time
 * from decryptKeys before calling executeForm. decryptKeys maps key words through a reflectively
 * found method, then runs a 16-round routine over pairs of packed ints, with its helper methods
 * cached in ReflectionCache under fixed integer keys. decodeString builds the names of those
 * methods from running sums over encodedData. The companion's counters and arrays are shared by
 * every instance and rewritten on each call.
 */
package com.pelvinex.android.vdca.app.contacts2

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.db.CreatePinRequest2
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import java.lang.reflect.Method
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.bytes.encryptValue

class PinUpdater(serviceContext: ServiceContext, config: HttpConfiguration) : ApiRequestConfig(serviceContext, config) {

    /**
     * userId and paymentInstrumentId go into the path exactly as given, with no encoding, so a
     * value holding '/' or '?' changes the route that is called.
     */
    suspend fun updatePin(userId: String, paymentInstrumentId: String, pin: String): ApiResult<Unit> {
        // For example, apiPath "a", appId "b", userId "u1" and instrument "p9" give
        // "/a/apps/b/users/u1/paymentInstruments/p9/pin/v2".
        val endpointPath = "/${environmentConfig.apiPath()}/apps/${environmentConfig.appId()}/users/$userId/paymentInstruments/$paymentInstrumentId/pin/v2"
        // The path already starts with '/', so a baseUrl ending in '/' would produce a double
        // slash.
        val endpoint = Endpoint(environmentConfig.baseUrl() + endpointPath)
        // The PIN reaches the provider only as the output of encryptValue, never as the raw
        // string.
        val content = encryptValue(CreatePinRequest2(pin))
        val provider = dataProvider

        val uptimeMillis = SystemClock.uptimeMillis()
        // A one-element array serves as an out parameter, because decryptKeys returns nothing and
        // writes its String into slot 0.
        val httpMethod = arrayOfNulls<Any>(1)
        // The character count comes from the sign of the uptime plus 3. Uptime since boot is
        // positive, which gives 1 + 3 = 4, so the first four decrypted chars are kept. Two packed
        // ints yield exactly four chars, so the count fits.
        decryptKeys(intArrayOf(1132137331, -532133361), (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 3, httpMethod)
        val httpRequest = buildHttpRequest((httpMethod[0] as String).intern(), endpointPath)
        // The Unit type token tells executeForm how to read the response body.
        val type = UnitTypeToken().type
        val result = provider.executeForm<Unit>(endpoint, httpRequest, content, type)
        val counter = requestCounter + 45
        requestState = counter % 128
        if (counter % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    companion object {
        /**
         * This is set to an empty array in init. decodeString sums its bytes, and decryptKeys
         * reads index 3 of it.
         */
        private var encodedData: ByteArray? = null
        private var dataOffset = 0

        // Control-flow counters
        private var keyCounter = 0
        /**
         * keyCounter and keyState are always reduced modulo 128, so they stay in 0..127 after
         * every update.
         */
        private var keyState = 1
        private var requestCounter = 0
        private var requestState = 1

        /**
         * These are the key words for decryptKeys. init sets them to an empty array, and
         * decryptKeys returns early while they are empty.
         */
        private var keyWords: IntArray? = null

        /**
         * This runs once, when the companion is first loaded and before any call to decryptKeys.
         */
        init {
            initEncodedData()
            keyWords = intArrayOf()
        }

        private fun initEncodedData() {
            encodedData = ByteArray(0)
            dataOffset = 30
        }

        // Decrypts the packed characters in [encrypted] and stores the first [charCount] of them as a String in output[0].
        private fun decryptKeys(encrypted: IntArray, charCount: Int, output: Array<Any?>) {
            // The early exit writes an empty string and skips all reflection. Otherwise the rest
            // needs at least 18 key words, because indices 16 and 17 are read, and an even count
            // of encrypted ints, because ints are read in pairs.
            if (encrypted.isEmpty() || keyWords?.isEmpty() == true) { output[0] = ""; return }
            val cipher = BlockCipher()
            val cs = CharArray(4)
            val cs1 = CharArray(encrypted.size * 2)
            // First pass: each key word is run through a static int-to-int method that is found
            // once via ReflectionCache.resolveClass and then reused from the cache.
            var decodedA = keyWords
            if (decodedA != null) {
                val decoded = IntArray(decodedA.size)
                for (count in decoded.indices) {
                    val counter = keyCounter + 35
                    keyState = counter % 128
                    val word = decodedA[count]
                    decoded[count] = try {
                        // A cache hit skips the class resolution and the name decoding, so only
                        // the first call pays for getMethod.
                        var method: Any? = ReflectionCache.cache.get(1145060368)
                        if (method == null) {
                            val classIndex = 864 - ExpandableListView.getPackedPositionChild(0L)
                            val elapsedCpuTime = Process.getElapsedCpuTime()
                            val keyClass = ReflectionCache.resolveClass(
                                classIndex,
                                36 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                                (KeyEvent.normalizeMetaState(0) + 43571).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeString(0, 0, 0, name)
                            method = keyClass.getMethod(name[0] as String, Int::class.java)
                            ReflectionCache.cache.put(1145060368, method)
                        }
                        (method as Method).invoke(null, word) as Int
                    } catch (th: Throwable) {
                        // Reflection wraps failures in InvocationTargetException. Rethrowing the
                        // cause lets callers see the exception that the invoked method actually
                        // threw.
                        throw th.cause ?: th
                    }
                }
                decodedA = decoded
            }
            // The decoded array has the same size as keyWords, so this length is the key word
            // count.
            val length = decodedA!!.size
            val decoded2 = IntArray(length)
            // Second pass: the same lookup key and method map keyWords again, and the results
            // become the working keys in decoded2.
            var decodedB = keyWords
            if (decodedB != null) {
                val counter = keyCounter + 53
                keyState = counter % 128
                val sourceLength = decodedB.size
                val decoded = IntArray(sourceLength)
                var count = 0
                while (count < sourceLength) {
                    val step = keyState + 41
                    keyCounter = step % 128
                    // Both branches apply the same cached method, but count advances only in the
                    // even-step branch.
                    if (step % 2 != 0) {
                        val word = decodedB[count]
                        decoded[count] = try {
                            var method: Any? = ReflectionCache.cache.get(1145060368)
                            if (method == null) {
                                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                val keyClass = ReflectionCache.resolveClass(
                                    (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) + 864,
                                    View.resolveSize(0, 0) + 35,
                                    ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 43571).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeString(0, 0, 0, name)
                                method = keyClass.getMethod(name[0] as String, Int::class.java)
                                ReflectionCache.cache.put(1145060368, method)
                            }
                            (method as Method).invoke(null, word) as Int
                        } catch (th: Throwable) {
                            throw th.cause ?: th
                        }
                    } else {
                        val word = decodedB[count]
                        decoded[count] = try {
                            var method: Any? = ReflectionCache.cache.get(1145060368)
                            if (method == null) {
                                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                val keyClass = ReflectionCache.resolveClass(
                                    866 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                                    35 - TextUtils.indexOf("", "", 0, 0),
                                    (Color.rgb(0, 0, 0) + 16820787).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeString(0, 0, 0, name)
                                method = keyClass.getMethod(name[0] as String, Int::class.java)
                                ReflectionCache.cache.put(1145060368, method)
                            }
                            (method as Method).invoke(null, word) as Int
                        } catch (th: Throwable) {
                            throw th.cause ?: th
                        }
                        count++
                    }
                }
                decodedB = decoded
            }
            // decoded2 gets a copy of the mapped words, so the rounds below never change keyWords
            // itself.
            System.arraycopy(decodedB, 0, decoded2, 0, length)
            cipher.index = 0
            while (cipher.index < encrypted.size) {
                // Each int is split into its high and low 16-bit halves and then put back
                // together. For 0x00010002, cs[0] is 1 and cs[1] is 2, and left becomes (1 shl 16)
                // + 2, the same int.
                cs[0] = (encrypted[cipher.index] shr 16).toChar()
                cs[1] = encrypted[cipher.index].toChar()
                cs[2] = (encrypted[cipher.index + 1] shr 16).toChar()
                cs[3] = encrypted[cipher.index + 1].toChar()
                cipher.left = (cs[0].code shl 16) + cs[1].code
                cipher.right = (cs[2].code shl 16) + cs[3].code
                // reverseKeys is applied to decoded2 both before this block's rounds and after
                // them. The rounds use words 0 to 15, and the final step uses words 16 and 17.
                BlockCipher.reverseKeys(decoded2)
                // In each round, left is XORed with one key word and passed through feistel. The
                // reflective round method then gives the new right half, and the halves swap.
                for (i in 0..15) {
                    cipher.left = cipher.left xor decoded2[i]
                    val mixed = BlockCipher.feistel(cipher.left)
                    val roundResult = try {
                        // The round method is static and takes (Object, int, Object, Object). The
                        // same cipher object is passed in all three object slots.
                        var method: Any? = ReflectionCache.cache.get(-416496421)
                        if (method == null) {
                            val classIndex = TextUtils.lastIndexOf("", '0', 0, 0) + 1536
                            val classLength = 35 - (ViewConfiguration.getLongPressTimeout() shr 16)
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val roundClass = ReflectionCache.resolveClass(
                                classIndex,
                                classLength,
                                (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeString(1, 0, 0, name)
                            method = roundClass.getMethod(
                                name[0] as String,
                                Any::class.java,
                                Int::class.java,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.cache.put(-416496421, method)
                        }
                        (method as Method).invoke(null, cipher, mixed, cipher, cipher) as Int
                    } catch (th: Throwable) {
                        throw th.cause ?: th
                    }

                    cipher.left = cipher.right
                    cipher.right = roundResult
                }
                // The swap undoes the exchange made by the last round, and then the two final key
                // words are XORed in.
                val temp = cipher.left
                cipher.left = cipher.right
                cipher.right = temp
                cipher.right = cipher.right xor decoded2[16]
                cipher.left = cipher.left xor decoded2[17]
                // ushr keeps the high halves free of sign bits, so each char holds exactly 16
                // bits.
                cs[0] = (cipher.left ushr 16).toChar()
                cs[1] = cipher.left.toChar()
                cs[2] = (cipher.right ushr 16).toChar()
                cs[3] = cipher.right.toChar()
                BlockCipher.reverseKeys(decoded2)
                // Each pair of input ints fills four output chars starting at index*2. For
                // example, the block at index 2 writes cs1[4..7].
                cs1[cipher.index * 2] = cs[0]
                cs1[(cipher.index * 2) + 1] = cs[1]
                cs1[(cipher.index * 2) + 2] = cs[2]
                cs1[(cipher.index * 2) + 3] = cs[3]

                // Moves the cipher on to the next block
                try {
                    var method: Any? = ReflectionCache.cache.get(-1097717680)
                    if (method == null) {
                        val advanceClass = ReflectionCache.resolveClass(
                            TextUtils.getOffsetBefore("", 0) + 1925,
                            36 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                            (Gravity.getAbsoluteGravity(0, 0) + 13116).toChar()
                        ) as Class<*>
                        val high = (-encodedData!![3]).toByte()
                        val low = (high - 2).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeString(high.toShort(), low, low, name)
                        method = advanceClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-1097717680, method)
                    }
                    (method as Method).invoke(null, cipher, cipher)
                } catch (th: Throwable) {
                    throw th.cause ?: th
                }
            }
            // charCount must not exceed cs1's length of twice encrypted.size, or the String
            // constructor throws.
            output[0] = String(cs1, 0, charCount)
        }

        // Builds a name from the running offsets stored in encodedData.
        private fun decodeString(base: Short, start: Byte, size: Byte, output: Array<Any?>) {
            // With start 2 and size 1, reading begins at position 10 and produces length 2, that
            // is, three bytes.
            var position = start * 3 + 4
            val data = encodedData
            val length = size * 2
            // The first byte is 101 - base. Each later byte adds the next encodedData byte to a
            // running total, so the name is a sequence of running sums.
            var value = 101 - base
            // The extra slot holds the starting value, so size*2 additions produce size*2 + 1
            // bytes.
            val bytes = ByteArray(length + 1)
            var index = 0
            if (data == null) {
                position++
                value += length
            }
            while (true) {
                // toByte keeps only the low 8 bits of the running total, so sums above 127 wrap
                // around.
                bytes[index] = value.toByte()
                if (index == length) {
                    break
                }
                index++
                value += data!![position]
                position++
            }
            // ISO_8859_1 turns each byte into exactly one char, so the name has length*1 + 1
            // chars.
            output[0] = String(bytes, Charsets.ISO_8859_1)
        }
    }
}
