/*
 * Sends a replenishment acknowledgement for a provisioned token to the service's
 * confirmReplenishment path and returns the typed result. The public entry advances two shared
 * step counters and hands off to a private sender. The sender builds the URL from the environment
 * prefix and base URL and serialises the request body to JSON. It recovers the HTTP method name
 * from an integer table through a sixteen-round block routine that reads key and byte tables in
 * the companion object. Helper methods are looked up by reflection once and cached by integer id,
 * and all instances share the counters because they live in the companion object.
 */
package com.pelvinex.android.vdca.app.provisioning7

import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.bytes.RequestBuilder
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.state.AppState
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.cbp.external.aam.ReplenishAckRequest
import java.lang.reflect.Method

/**
 * Takes the app-wide environment config and service context from AppState as its constructor
 * arguments, so every instance talks to the same environment.
 */
class ReplenishConfirmer : ApiRequestConfig(AppState.envConfig, AppState.serviceContext) {
    suspend fun confirmReplenishment(token: String, replenishAckRequest: ReplenishAckRequest): ApiResult<Unit> {
        // indexB becomes (indexC + 39) mod 128. Starting from indexC 0, step is 39, indexB is 39,
        // and the odd step takes the normal path below.
        val step = indexC + 39
        indexB = step % 128
        if (step % 2 == 0) {
            sendConfirmation(token, replenishAckRequest)
            throw NullPointerException()
        }
        val result = sendConfirmation(token, replenishAckRequest)
        // Continuing the example, indexC becomes (39 + 115) mod 128 = 26, so the next call starts
        // from a different step.
        val nextStep = indexB + 115
        indexC = nextStep % 128
        return result
    }

    private suspend fun sendConfirmation(token: String, replenishAckRequest: ReplenishAckRequest): ApiResult<Unit> {
        // The relative path is prefix, then "/provisionedTokens/", then the token, then
        // "/confirmReplenishment". Prefix "/v1" and token "abc" give
        // "/v1/provisionedTokens/abc/confirmReplenishment".
        var url2 = ""
        url2 += environmentConfig.pathPrefix
        url2 += "/provisionedTokens/"
        url2 += token
        url2 += "/confirmReplenishment"
        // The endpoint gets the absolute URL (base URL plus path), while the request builder below
        // receives only the relative path.
        val endpoint = Endpoint("" + environmentConfig.baseUrl() + url2)
        // The acknowledgement is sent as its Gson JSON form wrapped in Content2.
        val payload = Content2(GsonHelper.toJson(replenishAckRequest))

        // Encrypted HTTP method name
        val encryptedMethod = intArrayOf(-979487730, 1369253752)
        // PointF.length(0, 0) is 0, so the sign term is 0 and methodLength is 3. The decrypted
        // text is cut to its first three chars.
        val zeroLength = PointF.length(0f, 0f)
        val methodLength = (if (zeroLength > 0f) 1 else if (zeroLength == 0f) 0 else -1) + 3
        val decodedMethod = arrayOfNulls<Any>(1)
        decryptString(encryptedMethod, methodLength, decodedMethod)
        // The decoded method name is interned before use. The last argument is a string that
        // CryptoClientRegistry.dispatch produces from the current time truncated to Int.
        val httpRequest = RequestBuilder.buildHttpRequest(this, (decodedMethod[0] as String).intern(), url2, null, null,
            CryptoClientRegistry.dispatch(arrayOf(), 1613211504, -1613211504, System.currentTimeMillis().toInt()) as String)
        // The anonymous TypeToken subclass keeps the Unit type at runtime for the generic
        // executeStreamed call.
        val type = object: TypeToken<Unit>(){}.type
        val apiResult = dataProvider.executeStreamed<Unit>(endpoint, httpRequest, payload, type)

        // Updates indexC from indexB in the same mod-128 way as the public entry, keeping the two
        // counters stepping in turn.
        val step = indexB + 43
        indexC = step % 128
        if (step % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        return apiResult
    }

    /**
     * Rebuilds text from pairs of ints. Each pair is one block, split into two 32-bit halves,
     * mixed through sixteen keyed rounds and written out as four chars. The output buffer holds
     * two chars per int and is then cut to length. Blocks read index and index + 1, the key must
     * have at least 18 words, and the result is returned through out[0].
     */
    private fun decryptString(encrypted: IntArray, length: Int, out: Array<Any?>) {
        // With no input ints or an empty key table, out[0] is set to the empty string and no
        // helpers are loaded.
        if (encrypted.isEmpty() || k1?.isEmpty() == true) { out[0] = ""; return }
        val continueFn = BlockCipher()

        val temp = CharArray(4)
        val resultString = CharArray(encrypted.size * 2)
        var kbuf = k1
        if (kbuf != null) {
            val size = kbuf.size
            val transformed = IntArray(size)
            // Each key word passes through a static int-to-int helper found by reflection. Caching
            // it under 1145060368 means the class load and name decode run only on the first word.
            for (i in 0 until size) {
                val step = counterA + 27
                counterB = step % 128
                val raw = kbuf[i]
                val value = try {
                    val args = arrayOf<Any?>(raw)
                    var method = ReflectionCache.methodCache.get(1145060368)
                    if (method == null) {
                        // normalizeMetaState(0) is 0 and getMaxVolume() is 1.0, so this asks for
                        // class id 865 with length argument 35.
                        val classId = KeyEvent.normalizeMetaState(0) + 865
                        val maxVolume = AudioTrack.getMaxVolume()
                        val owner = ReflectionCache.loadClass(classId,
                            (if (maxVolume > 0f) 1 else if (maxVolume == 0f) 0 else -1) + 34,
                            (TextUtils.getOffsetBefore("", 0) + 43571).toChar()) as Class<*>
                        val first: Byte = 0
                        val second = (first + 2).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first.toShort(), second, (second - 2).toByte(), name)
                        // The helper is static and takes one primitive int, so it is invoked with
                        // a null receiver.
                        method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(1145060368, method)
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (error: Throwable) {
                    // Rethrowing the cause hands callers the helper's own exception instead of the
                    // reflection wrapper.
                    throw error.cause ?: error
                }
                transformed[i] = value
            }
            kbuf = transformed
        }
        // The key length comes from the transformed table built in the pass above.
        val keyLength = kbuf!!.size
        val key = IntArray(keyLength)
        // A second pass starts again from k1, not from the first pass's output, and only this
        // pass's result is copied into key.
        var keyBuf = k1
        if (keyBuf != null) {
            val size = keyBuf.size
            val transformed = IntArray(size)
            var i = 0
            while (i < size) {
                val step = counterB + 97
                counterA = step % 128
                if (step % 2 != 0) {
                    val raw = keyBuf[i]
                    val value = try {
                        val args = arrayOf<Any?>(raw)
                        var method = ReflectionCache.methodCache.get(1145060368)
                        if (method == null) {
                            // These platform calls yield 865, 35 and char 43571, the same
                            // arguments as the first lookup, which matches reuse of the shared
                            // cache id.
                            val owner = ReflectionCache.loadClass(865 - ExpandableListView.getPackedPositionGroup(0L),
                                35 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                (43570 - ImageFormat.getBitsPerPixel(0)).toChar()) as Class<*>
                            val first: Byte = 0
                            val second = (first + 2).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toShort(), second, (second - 2).toByte(), name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(1145060368, method)
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                    transformed[i] = value
                    i--
                } else {
                    val raw = keyBuf[i]
                    val value = try {
                        val args = arrayOf<Any?>(raw)
                        var method = ReflectionCache.methodCache.get(1145060368)
                        if (method == null) {
                            // getBitsPerPixel(0) is -1 and convertQuartSecToDecDegrees(0) is 0.0,
                            // giving 865 and 35 again.
                            val classId = ImageFormat.getBitsPerPixel(0) + 866
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val owner = ReflectionCache.loadClass(classId,
                                35 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                                (43571 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar()) as Class<*>
                            val first: Byte = 0
                            val second = (first + 2).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toShort(), second, (second - 2).toByte(), name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(1145060368, method)
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                    transformed[i] = value
                    i++
                }
            }
            keyBuf = transformed
        }

        // Only keyLength words are copied, so key has exactly the size of the transformed table.
        System.arraycopy(keyBuf, 0, key, 0, keyLength)
        continueFn.index = 0
        while (continueFn.index < encrypted.size) {
            val step = counterB + 69
            counterA = step % 128
            // Splitting each int into high and low 16-bit chars and joining them again keeps the
            // same bit pattern. For example, 0x00010002 gives chars 1 and 2, which rebuild (1 shl
            // 16) + 2. So left is the first int of the block and right is the second.
            temp[0] = (encrypted[continueFn.index] shr 16).toChar()
            temp[1] = encrypted[continueFn.index].toChar()
            temp[2] = (encrypted[continueFn.index + 1] shr 16).toChar()
            temp[3] = encrypted[continueFn.index + 1].toChar()
            continueFn.left = (temp[0].code shl 16) + temp[1].code
            continueFn.right = (temp[2].code shl 16) + temp[3].code

            // CipherRound is applied to the key before the rounds and again after the block's
            // output is formed, so each block sees the key in that order.
            BlockCipher.CipherRound(key)
            // Each round XORs left with key[i], passes it through CipherValue, lets the reflective
            // helper turn that into next, and then shifts the halves: left takes right and right
            // takes next.
            for (i in 0..15) {
                val roundStep = counterB + 39
                counterA = roundStep % 128
                continueFn.left = continueFn.left xor key[i]
                val mixed = BlockCipher.CipherValue(continueFn.left)
                val next = try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = continueFn
                    args[2] = continueFn
                    args[1] = mixed
                    args[0] = continueFn
                    // This helper takes (Object, int, Object, Object). It receives the state
                    // object in three slots and the mixed value as the int, and is cached under
                    // -416496421.
                    var method = ReflectionCache.methodCache.get(-416496421)
                    if (method == null) {
                        // getMinimumFlingVelocity() shr 16 and resolveSize(0, 0) are both 0, and
                        // the positive scroll friction makes the char argument 0.
                        val classId = 1535 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                        val nameLength = View.resolveSize(0, 0) + 35
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val owner = ReflectionCache.loadClass(classId, nameLength,
                            ((if (scrollFriction > 0f) 1 else if (scrollFriction == 0f) 0 else -1) - 1).toChar()) as Class<*>
                        val first: Byte = 0
                        val second = (first + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first.toShort(), second, (second - 1).toByte(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Int::class.javaPrimitiveType,
                            Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-416496421, method)
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
                continueFn.left = continueFn.right
                continueFn.right = next
            }
            // Swapping back undoes the last round's shift, then key[16] and key[17] are XORed in,
            // which is why the key needs at least 18 words.
            val tmp = continueFn.left
            continueFn.left = continueFn.right
            continueFn.right = tmp
            continueFn.right = continueFn.right xor key[16]
            continueFn.left = continueFn.left xor key[16 + 1]
            // ushr keeps the high half unsigned, so negative values still split into two 16-bit
            // chars.
            temp[0] = (continueFn.left ushr 16).toChar()
            temp[1] = continueFn.left.toChar()
            temp[2] = (continueFn.right ushr 16).toChar()
            temp[3] = continueFn.right.toChar()
            BlockCipher.CipherRound(key)
            // Block index i fills chars 2i to 2i + 3. With n input ints, the last block at index n
            // - 2 ends at 2n - 1, the last slot of the buffer.
            resultString[continueFn.index * 2] = temp[0]
            resultString[continueFn.index * 2 + 1] = temp[1]
            resultString[continueFn.index * 2 + 2] = temp[2]
            resultString[continueFn.index * 2 + 3] = temp[3]
            // Advances the block index
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = continueFn
                args[0] = continueFn
                var method = ReflectionCache.methodCache.get(-1097717680)
                if (method == null) {
                    // The second helper takes two Object arguments, gets the state object in both,
                    // and is cached under -1097717680.
                    val owner = ReflectionCache.loadClass((ViewConfiguration.getKeyRepeatDelay() shr 16) + 1925,
                        TextUtils.indexOf("", "") + 36,
                        (Process.getGidForName("") + 13117).toChar()) as Class<*>
                    val first: Byte = 0
                    val second = first
                    val name = arrayOfNulls<Any>(1)
                    decodeName(first.toShort(), second, second, name)
                    method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(-1097717680, method)
                }
                (method as Method).invoke(null, *args)
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
        }
        // length must not exceed twice encrypted.size, or String construction throws.
        out[0] = String(resultString, 0, length)
    }

    /**
     * Builds count * 3 + 1 bytes. The first byte is base + 99, and each later byte adds the next
     * ENCODED_BYTES entry, starting at offset 4 - 3 * offsetBase. Each byte is then widened to a
     * char.
     */
    private fun decodeName(offsetBase: Short, base: Byte, count: Byte, out: Array<Any?>) {
        var value = base + 99
        var offset = 4 - offsetBase * 3
        val sourceLen = count * 3
        val dataBuf = ENCODED_BYTES
        val data = ByteArray(sourceLen + 1)
        var i = 0
        if (dataBuf == null) {
            value += sourceLen
            offset++
        }
        while (true) {
            data[i] = value.toByte()
            val tmp = i + 1
            // The byte is stored before this check, so the last index, sourceLen, is written too.
            if (i == sourceLen) {
                // Each byte becomes one char with a zero high byte
                out[0] = String(CharArray(data.size) { (data[it].toInt() and 0xff).toChar() })
                return
            }
            value += dataBuf!![offset]
            offset++
            i = tmp
        }
    }

    companion object {
        /**
         * These step counters are shared by every instance; after their first update each one
         * stays in 0..127.
         */
        private var counterA: Int = 0
        private var counterB: Int = 1
        private var indexC: Int = 0
        private var indexB: Int = 1
        /**
         * k1 is the word table that the first and second passes transform into the block key.
         */
        private var k1: IntArray? = intArrayOf()
        private val ENCODED_BYTES: ByteArray? = byteArrayOf()
        private val ENCODED_SEED = 163
    }
}
