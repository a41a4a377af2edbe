/*
 * Holds a device authentication response (token, expiry, subjects and status) mapped from JSON
 * through Gson names, and picks one subject's id by comparing each subject's entity with a string
 * built by the companion's decoder. The decoder splits pairs of ints into 16-bit chars and runs
 * them through a 16-round Feistel loop. Its key step, round function and block step are static
 * methods reached through reflection. Each of the three reflective helpers resolves its Method
 * once, stores it in ReflectionCache.methodCache under a fixed int key, and reuses it afterwards.
 */
package com.pelvinex.android.vdca.app.device

import android.graphics.Color
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import java.io.Serializable
import java.lang.reflect.Method

data class DeviceAuthenticationDetails(
    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("token_type")
    val tokenType: String,
    @SerializedName("expires_in")
    var expiresIn: Long,
    val subjects: Array<DeviceSubject>?,
    @SerializedName("subject_auth_status")
    val subjectAuthStatus: Array<String>,
    @SerializedName("subject_id")
    val subjectId: String,
    @SerializedName("auth_data")
    val authData: DmsAuthData
) : Serializable {

    /**
     * Walks subjects in order and returns the id of the first one whose entity equals the decoded
     * string. It returns "" when subjects is null, when no entity matches, or when the matching id
     * is null.
     */
    fun findSubjectId(): String {
        subjects?.let {
            for (subject in it) {
                // makeMeasureSpec(0, 0) is 0, so the requested length is 12.
                if (subject.subjectEntity == decodeString(intArrayOf(), View.MeasureSpec.makeMeasureSpec(0, 0) + 12).intern()) {
                    return subject.subjectId ?: ""
                }
            }
        }
        return ""
    }

    companion object {
        private var encodedBytes: ByteArray? = null
        private var encodedSeed = 0

        /**
         * Source values for the round keys; decodeString maps each entry through invokeKey, so
         * there are as many round keys as entries.
         */
        private var cache = intArrayOf()

        /**
         * Runs initTables before cache is set, so the table and seed exist before any decode.
         */
        init { initTables(); cache = intArrayOf() }

        private fun initTables() {
            encodedBytes = byteArrayOf()
            encodedSeed = 86
        }

        // Builds the name of a reflectively resolved method from the encoded byte table.
        private fun decodeBytes(sizeSeed: Int, valueOffset: Int, position: Int): String {
            // The output has 1 - 2*sizeSeed bytes and the loop stops at index -2*sizeSeed. For
            // example, decodeBytes(0, 1, -1) gives a one-byte name with value 101 - 1 = 100,
            // returned on the first pass.
            var pos = position + 4
            val bytes = encodedBytes
            val doubled = sizeSeed * 2
            var value = 101 - valueOffset
            val out = ByteArray(1 - doubled)
            val last = 0 - doubled
            var i = 0
            // Only a null table shifts the start value by the position.
            if (bytes == null) {
                value += -pos
            }
            while (true) {
                out[i] = value.toByte()
                if (i == last) {
                    // each byte becomes one char with a zero high byte
                    return String(out, Charsets.ISO_8859_1)
                }
                pos++
                value += -bytes!![pos]
                i++
            }
        }

        private fun invokeKey(v: Int): Int {
            try {
                var method = ReflectionCache.methodCache[1145060368]
                if (method == null) {
                    // With a 0 argument the result is 0.0, so the sign term is 0 and the char
                    // argument is 43571. Pids and tids below 2^22 shift to 0, which gives 865 and
                    // 35.
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val c = ReflectionCache.lookupClass(
                        (Process.myPid() shr 22) + 865,
                        (Process.myTid() shr 22) + 35,
                        (43571 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toChar()
                    ) as Class<*>
                    method = c.getMethod(decodeBytes(0, 0, -1), Int::class.java)
                    ReflectionCache.methodCache[1145060368] = method
                }
                return (method as Method).invoke(null, v) as Int
            } catch (t: Throwable) {
                // Reflection wraps errors from the target method, so the cause is rethrown to give
                // callers the target's own exception.
                throw t.cause ?: t
            }
        }

        private fun applyRound(cipher: BlockCipher, value: Int): Int {
            try {
                var method = ReflectionCache.methodCache[-416496421]
                if (method == null) {
                    // alpha(0) is 0, '0' has no mirror (code 48) and normalizeMetaState(0) is 0,
                    // which gives 1535, 35 and char 0.
                    val c = ReflectionCache.lookupClass(
                        Color.alpha(0) + 1535,
                        83 - AndroidCharacter.getMirror('0').code,
                        KeyEvent.normalizeMetaState(0).toChar()
                    ) as Class<*>
                    method = c.getMethod(
                        decodeBytes(0, 1, -1),
                        Any::class.java, Int::class.java, Any::class.java, Any::class.java
                    )
                    ReflectionCache.methodCache[-416496421] = method
                }
                return (method as Method).invoke(null, cipher, value, cipher, cipher) as Int
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
        }

        /**
         * Nothing else in decodeString's loop changes blockIndex, so the loop only moves forward
         * through this call.
         */
        private fun advanceBlock(cipher: BlockCipher) {
            try {
                var method = ReflectionCache.methodCache[-1097717680]
                if (method == null) {
                    val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val c = ReflectionCache.lookupClass(
                        (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) + 1924,
                        36 - KeyEvent.keyCodeFromString(""),
                        ((ViewConfiguration.getScrollBarSize() shr 8) + 13116).toChar()
                    ) as Class<*>
                    method = c.getMethod(decodeBytes(0, 2, -1), Any::class.java, Any::class.java)
                    ReflectionCache.methodCache[-1097717680] = method
                }
                (method as Method).invoke(null, cipher, cipher)
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
        }

        private fun decodeString(ints: IntArray, count: Int): String {
            // An empty array returns "" before any cipher or reflection work is done.
            if (ints.isEmpty()) return ""
            val ref = arrayOfNulls<Any>(1)
            decodeString(ints, count, ref)
            return ref[0] as String
        }

        // Decrypts a string stored as 32-bit block pairs with a 16-round Feistel cipher.
        private fun decodeString(ints: IntArray, count: Int, out: Array<Any?>) {
            if (ints.isEmpty()) { out[0] = ""; return }
            val cipher = BlockCipher()
            // Each int yields two 16-bit chars, so the output holds twice as many chars as there
            // are ints.
            val buf = CharArray(4); val outBuf = CharArray(ints.size * 2)

            /* Round keys are obtained by passing each cached value through a reflectively resolved method */
            val roundIn = IntArray(cache.size)
            for (i in cache.indices) roundIn[i] = invokeKey(cache[i])

            val roundSource = IntArray(cache.size)
            // Computed the same way as roundIn; the keys used below are a copy of this array.
            for (i in cache.indices) roundSource[i] = invokeKey(cache[i])

            val roundCopy = IntArray(roundIn.size)
            System.arraycopy(roundSource, 0, roundCopy, 0, roundIn.size)

            cipher.blockIndex = 0
            // Each block reads two ints and writes four chars, starting at outBuf[blockIndex*2].
            while (cipher.blockIndex < ints.size) {
                // shr(16) takes the high half and toChar keeps the low 16 bits. For example,
                // 0x00410042 gives the chars 0x0041 and 0x0042.
                buf[0] = (ints[cipher.blockIndex].shr(16)).toChar()
                buf[1] = (ints[cipher.blockIndex]).toChar()
                buf[2] = (ints[cipher.blockIndex + 1].shr(16)).toChar()
                buf[3] = (ints[cipher.blockIndex + 1]).toChar()

                cipher.leftHalf = buf[0].code.shl(16) + buf[1].code
                cipher.rightHalf = buf[2].code.shl(16) + buf[3].code

                // The key schedule is stepped once before and once after each block's rounds.
                BlockCipher.CipherRound(roundCopy)

                for (r in 0 until 16) {
                    // Each round XORs key r into the left half, mixes it through applyRound, then
                    // swaps the halves.
                    cipher.leftHalf = cipher.leftHalf xor roundCopy[r]
                    val mixed = applyRound(cipher, BlockCipher.CipherValue(cipher.leftHalf))
                    cipher.leftHalf = cipher.rightHalf
                    cipher.rightHalf = mixed
                }
                // Undoes the last swap, then whitens the halves with keys 16 and 17.
                val t = cipher.leftHalf; cipher.leftHalf = cipher.rightHalf; cipher.rightHalf = t
                cipher.rightHalf = cipher.rightHalf xor roundCopy[16]
                cipher.leftHalf = cipher.leftHalf xor roundCopy[17]

                // ushr avoids sign extension when splitting negative halves back into chars.
                buf[0] = (cipher.leftHalf.ushr(16)).toChar()
                buf[1] = (cipher.leftHalf).toChar()
                buf[2] = (cipher.rightHalf.ushr(16)).toChar()
                buf[3] = (cipher.rightHalf).toChar()

                BlockCipher.CipherRound(roundCopy)

                outBuf[cipher.blockIndex * 2] = buf[0]
                outBuf[cipher.blockIndex * 2 + 1] = buf[1]
                outBuf[cipher.blockIndex * 2 + 2] = buf[2]
                outBuf[cipher.blockIndex * 2 + 3] = buf[3]

                advanceBlock(cipher)
            }
            // count trims the result to the wanted length and must not exceed the buffer size.
            out[0] = String(outBuf, 0, count)
        }
    }
}
