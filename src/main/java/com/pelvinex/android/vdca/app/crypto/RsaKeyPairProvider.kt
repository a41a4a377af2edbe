/*
 * Supplies key pairs built from encoded key material. Each public method decodes two strings into
 * Base64 text, turns that text into bytes and hands them to buildKeyPair, which builds a KeyPair
 * through a KeyFactory. Strings come from decodeString, which runs each pair of characters through
 * sixteen rounds of reflectively invoked methods and then passes a shared Position2 to another
 * reflective call. The companion's static initializer runs before any of this: it sets the string
 * table, seed, masks and counters, and decodes the algorithm name that KeyFactory uses.
 */
package com.pelvinex.android.vdca.app.crypto

import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.Base64
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.jose.CryptoException2
import com.pelvinex.android.vdca.app.jose.KeyPairProvider
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import java.lang.reflect.Method
import java.security.KeyFactory
import java.security.KeyPair
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec

/**
 * Holds no instance state, so every instance shares the companion's counters, masks and algorithm.
 */
class RsaKeyPairProvider : KeyPairProvider {
    override fun primaryKeyPair(): KeyPair {
        // The counter is kept below 128 by the modulo. With rotationB at its initial 1, rotationA
        // becomes 56.
        val counter = rotationB + 55
        rotationA = counter % 128
        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        // The sign of the zoom controls timeout gives 1, 0 or -1, so a positive timeout yields a
        // length of 123 - 1 = 122.
        val publicLength = 123 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)
        val publicHolder = arrayOfNulls<Any>(1)
        decodeString("", publicLength, publicHolder)
        // Flag 2 is Base64.NO_WRAP, so the decoded text is expected to contain no line breaks.
        val publicKeyBytes: ByteArray = Base64.decode((publicHolder[0] as String).intern(), 2)
        // Any scroll delay below 65536 shifts to 0, which leaves the length at 184.
        val privateLength = 184 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
        val privateHolder = arrayOfNulls<Any>(1)
        decodeString("", privateLength, privateHolder)
        val privateKeyBytes: ByteArray = Base64.decode((privateHolder[0] as String).intern(), 2)
        val pair = buildKeyPair(publicKeyBytes, privateKeyBytes)
        val after = rotationB + 69
        rotationA = after % 128
        return pair
    }

    /**
     * Follows the same path as primaryKeyPair, but takes its lengths from other platform values. A
     * positive elapsedRealtimeNanos gives 1 + 121 = 122.
     */
    override fun createKeyPair(): KeyPair {
        val counter = rotationA + 25
        rotationB = counter % 128
        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        val publicLength = (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 121
        val publicHolder = arrayOfNulls<Any>(1)
        decodeString("", publicLength, publicHolder)
        val publicKeyBytes: ByteArray = Base64.decode((publicHolder[0] as String).intern(), 2)
        // An edge slop below 65536 shifts to 0, which gives 184.
        val privateLength = 184 - (ViewConfiguration.getEdgeSlop() shr 16)
        val privateHolder = arrayOfNulls<Any>(1)
        decodeString("", privateLength, privateHolder)
        val privateKeyBytes: ByteArray = Base64.decode((privateHolder[0] as String).intern(), 2)
        val pair = buildKeyPair(publicKeyBytes, privateKeyBytes)
        val after = rotationB + 97
        rotationA = after % 128
        return pair
    }

    /**
     * Parses publicKey as X.509 SubjectPublicKeyInfo and privateKey as PKCS#8 with a single
     * KeyFactory for the companion's algorithm. Both halves must be valid encodings for that
     * algorithm.
     */
    private fun buildKeyPair(publicKey: ByteArray, privateKey: ByteArray): KeyPair {
        val pair: KeyPair
        try {
            val keyFactory = KeyFactory.getInstance(algorithm)
            pair = KeyPair(keyFactory.generatePublic(X509EncodedKeySpec(publicKey)), keyFactory.generatePrivate(PKCS8EncodedKeySpec(privateKey)))
        } catch (e: NoSuchAlgorithmException) {
            // A packed position of 0 has type 0, so the length is 23.
            val messageLength = 23 - ExpandableListView.getPackedPositionType(0L)
            val messageHolder = arrayOfNulls<Any>(1)
            decodeString("", messageLength, messageHolder)
            throw CryptoException2((messageHolder[0] as String).intern(), e)
        } catch (e: InvalidKeySpecException) {
            // TextUtils.indexOf finds no match and returns -1, so the length is 26.
            val messageLength = TextUtils.indexOf("", '0', 0) + 27
            val messageHolder = arrayOfNulls<Any>(1)
            decodeString("", messageLength, messageHolder)
            throw CryptoException2((messageHolder[0] as String).intern(), e)
        }
        val counter = rotationB + 37
        rotationA = counter % 128
        return pair
    }

    companion object {
        /**
         * Byte table that decodeMethodName reads when it needs more than one byte.
         */
        private var stringTable: ByteArray? = null
        private var stringSeed = 0
        private var maskHigh: Char = '\u0000'
        private var maskLow: Char = '\u0000'
        private var maskFourth: Char = '\u0000'
        private var maskThird: Char = '\u0000'
        /**
         * The cursor and rotation counters are shared by all calls and kept in 0..127 by the
         * modulo applied after each update.
         */
        private var cursorA = 0
        private var cursorB = 0
        private var rotationA = 0
        private var rotationB = 0
        /**
         * Assigned once in the static initializer and passed to KeyFactory.getInstance by
         * buildKeyPair.
         */
        private val algorithm: String

        /**
         * initStringTable and initMasks must run before decodeString, because the decoding rounds
         * read the masks and decodeMethodName reads the table.
         */
        init {
            initStringTable()
            cursorA = 0
            cursorB = 1
            rotationA = 0
            rotationB = 1
            initMasks()
            // normalizeMetaState(0) returns 0, so the length is 2.
            val algorithmLength = 2 - KeyEvent.normalizeMetaState(0)
            val algorithmHolder = arrayOfNulls<Any>(1)
            decodeString("", algorithmLength, algorithmHolder)
            algorithm = (algorithmHolder[0] as String).intern()
            val counter = rotationA + 1
            rotationB = counter % 128
        }

        private fun initStringTable() {
            stringTable = byteArrayOf()
            stringSeed = 47
        }

        private fun initMasks() {
            // Four 16-bit keys used by decodeString. maskFourth and maskLow are mixed into each
            // half, while maskThird and maskHigh are passed as the fourth argument of the round
            // calls.
            maskLow = '\u9db2'
            maskHigh = '\u96ee'
            maskFourth = '\u1f35'
            maskThird = '\u8688'
        }

        // Decodes an obfuscated string pair by pair through reflectively resolved cipher rounds; the result goes to result[0].
        private fun decodeString(encoded: String?, length: Int, result: Array<Any?>) {
            // Empty input returns before any counter update or reflective lookup.
            if (encoded == "") { result[0] = ""; return }
            val chars: CharArray? = if (encoded != null) {
                val counter = cursorA + 43
                cursorB = counter % 128
                encoded.toCharArray()
            } else {
                null
            }
            val position = Position2()
            // chars!! throws NullPointerException when encoded is null, so null input never
            // reaches the loop.
            val output = CharArray(chars!!.size)
            position.index = 0
            val block = CharArray(2)
            // The loop handles two chars per pass, so chars.size must be even; an odd size makes
            // chars[index + 1] throw. Nothing in this loop increments position.index directly.
            while (position.index < chars.size) {
                block[0] = chars[position.index]
                block[1] = chars[position.index + 1]
                val counter = cursorA + 111
                cursorB = counter % 128
                // sum starts at 58224 and drops by 40503 each round, giving 17721 after round 0
                // and -22782 after round 1.
                var sum = 58224
                for (round in 0 until 16) {
                    val second = block[1]
                    val first = block[0]
                    // The mix is (c + sum) xor ((c shl 4) + k), where k is the low 16 bits of the
                    // mask xor the constant. The other half, this mix, c ushr 5 and a mask go to
                    // the cached method, and its Char result replaces the other half.
                    val mixedFirst = (first.code + sum) xor ((first.code shl 4) + (maskFourth.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val shiftedFirst = first.code ushr 5
                    val keyThird = maskThird
                    val newSecond: Char = try {
                        val args = arrayOf<Any?>(second.code, mixedFirst, shiftedFirst, keyThird.code)
                        // The method is looked up once under a fixed key and reused, so the
                        // platform values feeding lookupClass matter only on the first cache miss.
                        var method: Any? = ReflectionCache.methodCache.get(-1116243548)
                        if (method == null) {
                            val minVolume = AudioTrack.getMinVolume()
                            method = (ReflectionCache.lookupClass((if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 103, TextUtils.getTrimmedLength("") + 35, TextUtils.indexOf("", "").toChar()) as Class<*>)
                                .getMethod("", Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE)
                            ReflectionCache.methodCache.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Rethrows the cause when there is one, which for Method.invoke is the
                        // exception raised inside the invoked method; otherwise e itself is
                        // rethrown.
                        throw e.cause ?: e
                    }
                    block[1] = newSecond
                    val currentFirst = block[0]
                    val mixedSecond = (newSecond.code + sum) xor ((newSecond.code shl 4) + (maskLow.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val shiftedSecond = newSecond.code ushr 5
                    val keyHigh = maskHigh
                    val newFirst: Char = try {
                        val args = arrayOf<Any?>(currentFirst.code, mixedSecond, shiftedSecond, keyHigh.code)
                        // Both halves share cache key -1116243548, so whichever lookup runs first
                        // supplies the method for both.
                        var method: Any? = ReflectionCache.methodCache.get(-1116243548)
                        if (method == null) {
                            val classIndex = 103 - ((Process.getThreadPriority(0) + 20) shr 6)
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val elapsedCpuTime = Process.getElapsedCpuTime()
                            method = (ReflectionCache.lookupClass(classIndex,
                                (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) + 34,
                                ((if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) - 1).toChar()) as Class<*>)
                                .getMethod("", Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE)
                            ReflectionCache.methodCache.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = newFirst
                    sum -= 40503
                }
                // Each decoded pair keeps the same positions it had in the input.
                output[position.index] = block[0]
                output[position.index + 1] = block[1]
                try {
                    // position is passed as both arguments to the method cached under -937935772.
                    // This is the only call in the loop that receives position.
                    val args = arrayOf<Any?>(position, position)
                    var method: Any? = ReflectionCache.methodCache.get(-937935772)
                    if (method == null) {
                        val owner = ReflectionCache.lookupClass(1143 - TextUtils.getOffsetAfter("", 0), 35 - (ViewConfiguration.getDoubleTapTimeout() shr 16), (View.getDefaultSize(0, 0) + 24942).toChar()) as Class<*>
                        val nameSeed: Byte = 0
                        val nameSeedCopy: Byte = nameSeed
                        val nameHolder = arrayOfNulls<Any>(1)
                        // With both seeds 0, decodeMethodName gets value 114 and length 1, so it
                        // returns after writing one byte and never reads the table.
                        decodeMethodName(nameSeed, nameSeedCopy, nameSeedCopy.toShort(), nameHolder)
                        method = owner.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-937935772, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars are kept; a length larger than chars.size makes the
            // String constructor throw.
            result[0] = String(output, 0, length)
        }

        // Builds a name from the string table; the result goes to result[0].
        private fun decodeMethodName(first: Byte, second: Byte, offset: Short, result: Array<Any?>) {
            // The first byte is 114 - 4 * first, and each later byte subtracts table[index] from
            // the running value.
            var value = 114 - first * 4
            // length is 1 - 2 * second. A second of 0 gives 1, and any positive second gives a
            // negative size, which makes ByteArray throw.
            val length = 1 - second * 2
            val table = stringTable
            var index = 3 - offset * 3
            val bytes = ByteArray(length)
            var written: Int
            // With a null table the first value is negated and offset by length; for first 0 and
            // length 1 that is -113.
            if (table == null) {
                value = -value + length
                written = 0
            } else {
                written = 0
            }
            // The loop writes a byte, stops after length bytes, and otherwise reads the table at
            // the already incremented index. An offset of 0 starts index at 3, so the first table
            // read is table[4].
            while (true) {
                index++
                val next = written + 1
                bytes[written] = value.toByte()
                if (next == length) {
                    // ISO-8859-1 maps each byte to the char with the same unsigned value.
                    result[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                value = -table!![index] + value
                written = next
            }
        }
    }
}
