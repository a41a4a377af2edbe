/*
 * Sends a form request to an endpoint whose path is built from strings decrypted at run time, with
 * a body made from two caller strings plus environment values. requestData picks the path prefix
 * by flag, builds a CalReportRequest, serializes it with GsonHelper and passes it to
 * dataProvider.executeForm with defaultHeaders. The companion's init fills the shared key state
 * that decryptStrings and decodeString read, so it must run before any decryption. decryptStrings
 * runs a two-word block cipher keyed from seedTable and resolves helper methods by reflection. It
 * caches each Method in ReflectionCache under a fixed number, and decodeString builds each
 * method's name.
 */
package com.pelvinex.android.vdca.app.request3

import android.graphics.Color
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.report2.CalReportRequest
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import java.lang.reflect.Method

internal class DataRequester(
    config: ServiceContext,
    requestConfig: HttpConfiguration
) : ApiRequestConfig(config, requestConfig) {

    /**
     * Builds and posts the report request. flag chooses which of two decrypted prefixes starts the
     * endpoint path, and the same suffix is appended in both cases. The ApiResult from executeForm
     * is returned unchanged.
     */
    suspend fun requestData(flag: Boolean, first: String, second: String): ApiResult<Unit> {
        // decryptStrings writes its result into slot 0 of a one-element array instead of returning
        // it, so each call allocates a holder and casts the slot back to String.
        val suffixOut = arrayOfNulls<Any?>(1)
        decryptStrings(intArrayOf(), 16 - KeyEvent.getModifierMetaStateMask().toByte(), suffixOut)
        // intern returns the pooled canonical instance of the decrypted text, so repeated calls
        // share one String object.
        val suffix = (suffixOut[0] as String).intern()
        val prefix: String
        if (flag) {
            val arr = arrayOfNulls<Any?>(1)
            decryptStrings(intArrayOf(), View.resolveSizeAndState(0, 0, 0) + 39, arr)
            prefix = (arr[0] as String).intern()
        } else {
            val arr = arrayOfNulls<Any?>(1)
            decryptStrings(intArrayOf(), View.MeasureSpec.getSize(0) + 32, arr)
            prefix = (arr[0] as String).intern()
        }
        // The endpoint is prefix followed directly by suffix, with no separator inserted.
        val endpoint = Endpoint(prefix + suffix)
        val request = buildRequest(first, second)
        val dataRequest = dataProvider
        val apiRequest = defaultHeaders
        // The request is turned into JSON text and wrapped in Content2 before sending.
        val content = Content2(GsonHelper.toJson(request))
        // The Type captured by UnitTypeToken tells executeForm to produce a Unit result.
        val type = UnitTypeToken().type
        val result = dataRequest.executeForm<Unit>(endpoint, apiRequest, content, type)
        return result
    }

    /**
     * Arguments are positional, so their order must match the CalReportRequest constructor.
     * clientHeaderValue() is called twice and deviceId is passed twice, each filling two slots.
     */
    private fun buildRequest(first: String, second: String): CalReportRequest {
        return CalReportRequest(
            first,
            second,
            environmentConfig.contextName,
            environmentConfig.clientHeaderValue(),
            environmentConfig.clientHeaderValue(),
            environmentConfig.appVersion,
            environmentConfig.deviceId,
            environmentConfig.deviceId,
            environmentConfig.locale
        )
    }

    /**
     * Subclassing TypeToken keeps the generic argument Unit available as a reflective Type at run
     * time.
     */
    internal class UnitTypeToken : TypeToken<Unit>()

    /**
     * Static state shared by every DataRequester: the key bytes read by decodeString and the seed
     * table read by decryptStrings.
     */
    companion object {
        private var keyBytes20: ByteArray? = null
        private var keyOffset13 = 0
        private var seedTable: IntArray? = null

        /**
         * Runs once, on first use of the companion, and assigns keyBytes20 and seedTable (via
         * initTables) before any decryptStrings or decodeString call can read them.
         */
        init {
            keyBytes20 = byteArrayOf()
            keyOffset13 = 124
            initTables()
            ExpandableListView.getPackedPositionGroup(0L)
            KeyEvent.normalizeMetaState(0)
        }

        /**
         * Decrypts ints, two per block, into chars and stores the first length of them in out[0].
         * Each block runs 16 rounds keyed by key[round], then a final step uses key[16] and
         * key[17], so the key needs at least 18 entries. ints must have an even size, and length
         * must not exceed ints.size * 2.
         */
        private fun decryptStrings(ints: IntArray, length: Int, out: Array<Any?>) {
            // Empty input returns at once, before any key is built or method resolved.
            if (ints.isEmpty()) { out[0] = ""; return }
            val cipher = BlockCipher()
            val block = CharArray(4)
            // Each input int yields two output chars, its high and low 16 bits.
            val chars = CharArray(ints.size * 2)
            var table = seedTable
            // Each table entry is unmasked through a reflectively resolved method
            if (table != null) {
                // Unmasked values go into a new array, so seedTable itself is never modified.
                val unmasked = IntArray(table.size)
                for (i in table.indices) {
                    unmasked[i] = try {
                        // The Method is resolved on first use and cached under this fixed key, and
                        // later iterations and calls reuse it.
                        var method: Any? = ReflectionCache.cache[1145060368]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 865,
                                (ViewConfiguration.getWindowTouchSlop() shr 8) + 35,
                                (43571 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any?>(1)
                            decodeString(2, 0, 0, name)
                            method = owner.getMethod(name[0] as String, Int::class.java)
                            ReflectionCache.cache.put(1145060368, method)
                        }
                        (method as Method).invoke(null, table[i]) as Int
                    } catch (e: Throwable) {
                        // Reflective invoke wraps anything the target throws, so the cause is
                        // rethrown when present and callers see the original exception type.
                        throw e.cause ?: e
                    }
                }
                table = unmasked
            }

            // The key length follows the table size, and the copy below needs source to hold at
            // least that many entries.
            val keyLength = table!!.size
            val key = IntArray(keyLength)
            // seedTable is unmasked a second time through the same cached method, and these values
            // are what get copied into key.
            var source = seedTable
            if (source != null) {
                val unmaskedSource = IntArray(source.size)
                for (i in source.indices) {
                    unmaskedSource[i] = try {
                        var method: Any? = ReflectionCache.cache[1145060368]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                865 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                KeyEvent.keyCodeFromString("") + 35,
                                (43570 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any?>(1)
                            decodeString(2, 0, 0, name)
                            method = owner.getMethod(name[0] as String, Int::class.java)
                            ReflectionCache.cache.put(1145060368, method)
                        }
                        (method as Method).invoke(null, source[i]) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                source = unmaskedSource
            }
            System.arraycopy(source, 0, key, 0, keyLength)

            // The index counts input ints and the output offset is index * 2, so for index 2 the
            // block's chars land in chars[4..7].
            cipher.index = 0
            while (cipher.index < ints.size) {
                block[0] = (ints[cipher.index] shr 16).toChar()
                block[1] = ints[cipher.index].toChar()
                block[2] = (ints[cipher.index + 1] shr 16).toChar()
                block[3] = ints[cipher.index + 1].toChar()
                // Each half is rebuilt as one Int from two 16-bit chars, high char first.
                cipher.left = (block[0].code shl 16) + block[1].code
                cipher.right = (block[2].code shl 16) + block[3].code
                // expandKey is applied to key before the rounds and again after them, once each
                // per block.
                BlockCipher.expandKey(key)

                // Each round xors left with key[round] and passes it through mix. The reflective
                // helper then turns that value and the cipher state into the new right half, while
                // the old right half moves to left.
                for (round in 0..15) {
                    cipher.left = cipher.left xor key[round]
                    val mixed = BlockCipher.mix(cipher.left)
                    val next = try {
                        var method: Any? = ReflectionCache.cache[-416496421]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                1535 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                                35 - (ViewConfiguration.getScrollBarSize() shr 8),
                                Color.alpha(0).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any?>(1)
                            decodeString(1, 0, 0, name)
                            method = owner.getMethod(
                                name[0] as String,
                                Any::class.java,
                                Int::class.java,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.cache.put(-416496421, method)
                        }
                        (method as Method).invoke(null, cipher, mixed, cipher, cipher) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    cipher.left = cipher.right
                    cipher.right = next
                }

                // This swap reverses the last round's exchange of halves, and the halves are then
                // xored with key[16] and key[17] before each is split back into two chars.
                val swap = cipher.left
                cipher.left = cipher.right
                cipher.right = swap
                cipher.right = cipher.right xor key[16]
                cipher.left = cipher.left xor key[17]
                block[0] = (cipher.left ushr 16).toChar()
                block[1] = cipher.left.toChar()
                block[2] = (cipher.right ushr 16).toChar()
                block[3] = cipher.right.toChar()
                BlockCipher.expandKey(key)

                // Four chars are written per block, two for each of the block's two input ints.
                chars[cipher.index * 2] = block[0]
                chars[cipher.index * 2 + 1] = block[1]
                chars[cipher.index * 2 + 2] = block[2]
                chars[cipher.index * 2 + 3] = block[3]

                // Advances the cipher to the next block
                try {
                    // No line in this loop body assigns cipher.index directly, so the loop depends
                    // on this call to move the index forward to the next pair of ints.
                    var method: Any? = ReflectionCache.cache[-1097717680]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            (ViewConfiguration.getTouchSlop() shr 8) + 1925,
                            TextUtils.lastIndexOf("", '0', 0, 0) + 37,
                            (13116 - TextUtils.getOffsetBefore("", 0)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any?>(1)
                        decodeString(0, 0, 0, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-1097717680, method)
                    }
                    (method as Method).invoke(null, cipher, cipher)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // Only the first length chars become the result, and any chars of the last block
            // beyond that are dropped.
            out[0] = String(chars, 0, length)
        }

        /**
         * Assigns seedTable and is called only from the companion init.
         */
        private fun initTables() {
            seedTable = intArrayOf()
        }

        /**
         * Builds a string of count * 4 + 1 bytes as a running sum. The first byte is start + 99,
         * plus position when keyBytes20 is null, and each later byte adds keyBytes20[position] to
         * the previous value. With count 0 the length is 1, so only the first byte is written and
         * keyBytes20 is never read.
         */
        private fun decodeString(start: Int, offset: Short, count: Int, out: Array<Any?>) {
            val length = count * 4 + 1
            var value = start + 99
            val source = keyBytes20
            // Each unit of offset moves the first read position back by three, and offset 0 starts
            // reading at index 4.
            var position = 4 - offset * 3
            val bytes = ByteArray(length)
            var index = 0
            if (source == null) {
                val step = position
                position++
                value += step
            }

            while (true) {
                val next = index + 1
                // toByte keeps only the low 8 bits, so a running sum beyond a byte's range wraps.
                bytes[index] = value.toByte()
                // The length check comes after the write, so exactly length bytes are stored
                // before returning.
                if (next == length) {
                    // High byte 0: every byte becomes one char
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                val delta = source!![position]
                position++
                value += delta
                index = next
            }
        }
    }
}
