/*
 * Implements CryptoService for a device-side key exchange. It generates or rebuilds key pairs,
 * runs a KeyAgreement to get a shared secret, turns that secret and the device id into a
 * KeyBundle, checks a server MAC tag against one computed from both nonces and the device public
 * key, and signs a nonce through JoseCrypto. deriveSecret returns the raw secret that decrypt
 * takes as input. Algorithm names, labels and error texts come from the companion's decoders,
 * which rebuild text from static tables through helper methods found by reflection and cached in
 * ReflectionCache. Counters in the companion, stepped modulo 128 by most methods, are shared by
 * every instance and choose between alternative branches.
 */
package com.pelvinex.android.vdca.app.bytes

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.codec.JoseCrypto
import com.pelvinex.android.vdca.app.device.DmsAuthData
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import android.util.Base64 as Base64Decoder
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.util.DecodeState2
import java.lang.reflect.Method
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.interfaces.ECPublicKey
import java.security.spec.InvalidKeySpecException
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.KeyAgreement
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * The class holds no per-call state of its own: the five label strings are fixed at construction,
 * while the branch counters and decode tables live in the companion and are shared by all
 * instances.
 */
class DeviceKeyExchange : CryptoService {

    /**
     * Each label is decoded once when the instance is built and then interned, so repeated
     * instances share one pooled String per distinct value. The companion's init block has already
     * run by then, because it runs when the class is loaded.
     */
    private val macAlgorithm = run {
        val out = arrayOfNulls<Any>(1)
        decodeCharTable(null, intArrayOf(), true, out)
        (out[0] as String).intern()
    }

    private val deviceLabel = run {
        val out = arrayOfNulls<Any>(1)
        decodeCharTable("", intArrayOf(), false, out)
        (out[0] as String).intern()
    }

    /**
     * The second decodeBlocks argument is the length of the returned text, because the decoder
     * cuts its char buffer to that many characters.
     */
    private val serverLabel = run {
        val out = arrayOfNulls<Any>(1)
        decodeBlocks(intArrayOf(), 19 - ImageFormat.getBitsPerPixel(0), out)
        (out[0] as String).intern()
    }

    private val saltLabel = run {
        val out = arrayOfNulls<Any>(1)
        decodeBlocks(intArrayOf(), 20 - (ViewConfiguration.getLongPressTimeout() shr 16), out)
        (out[0] as String).intern()
    }

    private val infoLabel = run {
        val out = arrayOfNulls<Any>(1)
        decodeBlocks(intArrayOf(), Color.alpha(0) + 15, out)
        (out[0] as String).intern()
    }

    /**
     * Builds a fresh key pair with an algorithm name from decodeBlocks. The parity of opCursorB +
     * 15 picks the branch and the key size passed to initialize(). With opCursorB at its initial
     * 1, the sum is 16, which is even, so the second branch runs with size 256.
     */
    fun generateKeyPair(): KeyPair {
        val cursor = opCursorB + 15
        opCursorA = cursor % 128
        val keyPair = try {
            if (cursor % 2 != 0) {
                val out = arrayOfNulls<Any>(1)
                decodeBlocks(intArrayOf(), 5 / (ViewConfiguration.getTapTimeout() + 86), out)
                val keyGen = KeyPairGenerator.getInstance((out[0] as String).intern())
                keyGen.initialize(11554)
                keyGen.generateKeyPair()
            } else {
                val out = arrayOfNulls<Any>(1)
                decodeBlocks(intArrayOf(), (ViewConfiguration.getTapTimeout() shr 16) + 2, out)
                val keyGen = KeyPairGenerator.getInstance((out[0] as String).intern())
                keyGen.initialize(256)
                keyGen.generateKeyPair()
            }
        } catch (e: NoSuchAlgorithmException) {
            HttpLogger.log("NoSuchAlgorithmException::$e")
            val out = arrayOfNulls<Any>(1)
            decodeCharTable("", intArrayOf(), true, out)
            throw BytesException((out[0] as String).intern(), e)
        }
        val exitCursor = opCursorB + 123
        opCursorA = exitCursor % 128
        if (exitCursor % 2 != 0) {
            throw NullPointerException()
        }
        return keyPair
    }

    /**
     * This is a computed getter, so every read logs and generates a new key pair. A caller that
     * needs the same pair twice must keep the returned value instead of reading the property
     * again.
     */
    override val firstKeyPair: KeyPair get() {
        val cursor = opCursorB + 115
        opCursorA = cursor % 128
        val out = arrayOfNulls<Any>(1)
        decodeCharTable("", intArrayOf(), false, out)
        HttpLogger.log((out[0] as String).intern())
        val keyPair = generateKeyPair()
        val exitCursor = opCursorA + 27
        opCursorB = exitCursor % 128
        return keyPair
    }

    /**
     * Works like firstKeyPair but logs a different decoded message, because reverse is true here.
     * It also updates opCursorA on exit, not opCursorB.
     */
    override val secondKeyPair: KeyPair get() {
        val cursor = opCursorB + 115
        opCursorA = cursor % 128
        val out = arrayOfNulls<Any>(1)
        decodeCharTable("", intArrayOf(), true, out)
        HttpLogger.log((out[0] as String).intern())
        val keyPair = generateKeyPair()
        val exitCursor = opCursorB + 17
        opCursorA = exitCursor % 128
        return keyPair
    }

    /**
     * Rebuilds a key pair from encoded bytes: the public key must be X.509 SubjectPublicKeyInfo
     * and the private key PKCS#8, both for the algorithm named by decodeBlocks. Nothing here
     * checks that the two keys belong together.
     */
    override fun rebuildKeyPair(publicKey: ByteArray, privateKey: ByteArray): KeyPair {
        val keyPair = try {
            val out = arrayOfNulls<Any>(1)
            decodeBlocks(intArrayOf(), Color.argb(0, 0, 0, 0) + 2, out)
            val keyFactory = KeyFactory.getInstance((out[0] as String).intern())
            val publicKeyz: PublicKey = keyFactory.generatePublic(X509EncodedKeySpec(publicKey))
            val privateKeyz: PrivateKey = keyFactory.generatePrivate(PKCS8EncodedKeySpec(privateKey))
            // Only the public key's toString and the private key's algorithm name are logged, not
            // the private key's encoding.
            HttpLogger.log("generateDeviceEphemeralECKeyPair publicKey $publicKeyz")
            HttpLogger.log("generateDeviceEphemeralECKeyPair privateKey ${privateKeyz.algorithm}")
            KeyPair(publicKeyz, privateKeyz)
        } catch (e: NoSuchAlgorithmException) {
            val out = arrayOfNulls<Any>(1)
            decodeCharTable("", intArrayOf(), true, out)
            throw BytesException((out[0] as String).intern(), e)
        } catch (e: InvalidKeySpecException) {
            val out = arrayOfNulls<Any>(1)
            decodeBlocks(intArrayOf(), ExpandableListView.getPackedPositionType(0L) + 26, out)
            throw BytesException((out[0] as String).intern(), e)
        }
        val exitCursor = opCursorB + 111
        opCursorA = exitCursor % 128
        return keyPair
    }

    /**
     * Runs a single-phase key agreement: init with the local private key, then doPhase with the
     * peer public key and lastPhase true, then generateSecret. The two keys must use compatible
     * parameters, or init or doPhase throws InvalidKeyException.
     */
    override fun deriveSecret(privateKey: PrivateKey, publicKey: PublicKey): ByteArray {
        val cursor = opCursorB + 91
        opCursorA = cursor % 128
        val secretKey = try {
            val out = arrayOfNulls<Any>(1)
            decodeCharTable("", intArrayOf(), true, out)
            val keyAgreement = KeyAgreement.getInstance((out[0] as String).intern())
            keyAgreement.init(privateKey)
            keyAgreement.doPhase(publicKey, true)
            keyAgreement.generateSecret()
        } catch (e: NoSuchAlgorithmException) {
            val logOut = arrayOfNulls<Any>(1)
            decodeCharTable("", intArrayOf(), true, logOut)
            HttpLogger.log((logOut[0] as String).intern())
            val out = arrayOfNulls<Any>(1)
            decodeCharTable("", intArrayOf(), false, out)
            throw BytesException((out[0] as String).intern(), e)
        } catch (e: InvalidKeyException) {
            val logOut = arrayOfNulls<Any>(1)
            decodeCharTable("", intArrayOf(), true, logOut)
            HttpLogger.log((logOut[0] as String).intern())
            val out = arrayOfNulls<Any>(1)
            decodeCharTable("", intArrayOf(), false, out)
            throw BytesException((out[0] as String).intern(), e)
        }
        val exitCursor = opCursorA + 119
        opCursorB = exitCursor % 128
        return secretKey
    }

    /**
     * Despite its name, this method derives rather than decrypts. It builds a salt from the info
     * label, the device id, the salt label and a 4-byte integer, then passes the shared secret and
     * that salt to JoseCrypto.deriveAesKey. The result is wrapped in a KeyBundle.
     */
    override fun decrypt(sharedSecret: ByteArray, vacDeviceId: String): KeyBundle {
        // Concatenating a ByteArray into a String prints its type and identity hash, not its
        // contents, so this log line never shows the secret's bytes.
        HttpLogger.log("generateMacKey :: SharedSecret ::" + sharedSecret + "VAC Device ID ::" + vacDeviceId)
        val keyBundle = try {
            // PrefixedBytes gets the parts in this order, so changing the order changes the salt
            // and the derived key. ByteBuffer writes big-endian by default, so 1280 becomes the
            // bytes 0, 0, 5, 0.
            val salt = PrefixedBytes(
                4,
                infoLabel.toByteArray(StandardCharsets.UTF_8),
                vacDeviceId.toByteArray(StandardCharsets.UTF_8),
                saltLabel.toByteArray(StandardCharsets.UTF_8),
                ByteBuffer.allocate(4).putInt(1280).array()
            ).toBytes()
            val derivedKey = JoseCrypto.deriveAesKey(sharedSecret, salt)
            HttpLogger.log("Output Keying Material Length:: " + derivedKey.size)
            KeyBundle(derivedKey)
        } catch (e: Exception) {
            HttpLogger.log("Failed to derive Output Key Material from Shared Secret :: $e")
            val out = arrayOfNulls<Any>(1)
            decodeBlocks(intArrayOf(), 55 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L), out)
            throw BytesException((out[0] as String).intern(), e)
        }
        val exitCursor = opCursorA + 7
        opCursorB = exitCursor % 128
        return keyBundle
    }

    /**
     * Recomputes the server's MAC tag and compares it with authData.macTag. It returns false
     * instead of throwing on any failure, including bad Base64, a public key that is not an
     * ECPublicKey, or a null sessionKey, which SecretKeySpec rejects.
     */
    override fun verify(
        authData: DmsAuthData,
        vacDeviceId: String,
        sessionKey: ByteArray?,
        keyPair: KeyPair
    ): Boolean {
        val matches = try {
            // Both nonces are decoded from Base64 with the same flag value, so the server must
            // encode them in a form those flags accept.
            val nonce = Base64Decoder.decode(authData.nonce, 8)
            val serverNonce = Base64Decoder.decode(authData.serverNonce, 8)
            val macSalt = ByteBuffer.allocate(4).putInt(1280).array()
            // The inner block joins the two raw nonces and the 4-byte value 1280 (0, 0, 5, 0). It
            // then becomes the last element of the outer MAC input.
            val macParts = PrefixedBytes(4, nonce, serverNonce, macSalt).toBytes()

            val point = JoseCrypto.toAffinePoint(keyPair.public as ECPublicKey)
            // toByteArray(Charset) below is a String method, so x and y are joined as text here,
            // not added numerically.
            val affineCoordinates = point.x + point.y
            // The MAC covers, in this order: the device label, the server label, the device id,
            // the raw server nonce, the coordinate text and the nonce block. Both sides must use
            // the same order for the tags to match.
            val macInput = PrefixedBytes(
                4,
                deviceLabel.toByteArray(StandardCharsets.UTF_8),
                serverLabel.toByteArray(StandardCharsets.UTF_8),
                vacDeviceId.toByteArray(StandardCharsets.UTF_8),
                serverNonce,
                affineCoordinates.toByteArray(StandardCharsets.UTF_8),
                macParts
            )
            val mac = Mac.getInstance(macAlgorithm)
            // The MAC key algorithm is the same decoded name used to get the Mac instance.
            mac.init(SecretKeySpec(sessionKey, macAlgorithm))
            val macTag = mac.doFinal(macInput.toBytes())
            // The computed tag is rendered by encodeHex, which produces Base64 text rather than
            // hex. The comparison below is therefore exact String equality with the server's
            // macTag, so the flags that encodeHex chooses must produce the server's exact form.
            val encodedHex = encodeHex(macTag)
            val actualMacTag = authData.macTag
            HttpLogger.log("MAC_TAG Device: $encodedHex")
            HttpLogger.log("MAC_TAG Server: $actualMacTag")
            encodedHex == actualMacTag
        } catch (e: Exception) {
            val out = arrayOfNulls<Any>(1)
            decodeCharTable("", intArrayOf(), false, out)
            HttpLogger.log((out[0] as String).intern())
            // This return leaves the whole method from inside the catch, so the counter update
            // below is skipped on failure.
            return false
        }
        val exitCursor = opCursorB + 41
        opCursorA = exitCursor % 128
        return matches
    }

    /**
     * Encodes the bytes with android.util.Base64, choosing the flag value by the parity of
     * opCursorB + 83. With opCursorB at 1 the sum is 84, which is even, so flags 11 are used.
     * Otherwise 37 is used.
     */
    fun encodeHex(bytes: ByteArray): String {
        val cursor = opCursorB + 83
        opCursorA = cursor % 128
        val flags = if (cursor % 2 != 0) 37 else 11
        val encoded = Base64Decoder.encodeToString(bytes, flags)
        val exitCursor = opCursorA + 69
        opCursorB = exitCursor % 128
        return encoded
    }

    /**
     * The signature comes entirely from JoseCrypto.signEcdsaJws, given the key pair, the nonce and
     * the device id. The opCursorA parity only picks which branch makes that call.
     */
    override fun sign(keyPair: KeyPair, nonce: String, vacDeviceId: String): String {
        val cursor = opCursorA + 103
        opCursorB = cursor % 128
        val signature: String
        if (cursor % 2 == 0) {
            signature = JoseCrypto.signEcdsaJws(keyPair, nonce, vacDeviceId)
            57 / 0
        } else {
            signature = JoseCrypto.signEcdsaJws(keyPair, nonce, vacDeviceId)
        }
        return signature
    }

    /**
     * The state here is static and shared by all instances. The decoders read the tables and read
     * and write the cursors on every call.
     */
    private companion object {
        /**
         * stringData is the byte table whose running sums buildMethodName turns into reflected
         * method names, and its size also seeds one name in decodeCharTable. stringSeed is set in
         * initStatics but is not read anywhere here.
         */
        var stringData: ByteArray? = null
        var stringSeed = 0

        // Branch counters that steer the decoders' and the key methods' opaque branches.
        var decodeCursorA = 0
        var decodeCursorB = 0
        var opCursorA = 0
        var opCursorB = 0

        /**
         * charTable feeds decodeCharTable and intTable feeds decodeBlocks. Each decoder maps its
         * table through a reflected helper on every call into a local copy, so the stored tables
         * stay unchanged.
         */
        var charTable: CharArray? = null
        var intTable: IntArray? = null

        /**
         * initStatics must run first: it fills stringData, which buildMethodName reads when the
         * decoders resolve their helper methods.
         */
        init {
            initStatics()
            decodeCursorA = 0
            decodeCursorB = 1
            opCursorA = 0
            opCursorB = 1
            charTable = charArrayOf()
            intTable = intArrayOf()
        }

        fun initStatics() {
            stringData = byteArrayOf()
            stringSeed = 175
        }

        // Decodes a block-enciphered string using the shared key schedule.
        fun decodeBlocks(data: IntArray, length: Int, out: Array<Any?>) {
            // An empty data array short-circuits to an empty string, skipping the key schedule and
            // every reflected helper.
            if (data.isEmpty()) { out[0] = ""; return }
            val cipher = BlockCipher()
            val block = CharArray(4)
            // Every int of data yields two chars (its high and low 16 bits), so the buffer holds
            // data.size * 2 chars. data.size must be even, because each block reads data[index]
            // and data[index + 1].
            val chars = CharArray(data.size * 2)
            // keys is the mapped copy of intTable. After mapping, only its size is used, to set
            // the schedule length. The schedule values themselves come from the second mapping of
            // intTable below.
            var keys = intTable
            if (keys != null) {
                val keyCount = keys.size
                val mapped = IntArray(keyCount)
                val cursor = decodeCursorA + 53
                decodeCursorB = cursor % 128
                for (index in 0 until keyCount) {
                    val loopCursor = decodeCursorB + 63
                    decodeCursorA = loopCursor % 128
                    val key = keys[index]
                    val value = try {
                        // The helper Method is resolved once by class id and a name from
                        // buildMethodName, then stored under this key. Later lookups skip the
                        // reflection lookup.
                        var method = ReflectionCache.cache.get(1145060368)
                        if (method == null) {
                            val cls = ReflectionCache.resolveClass(
                                865 - View.MeasureSpec.getSize(0),
                                Color.blue(0) + 35,
                                ((KeyEvent.getMaxKeyCode() shr 16) + 43571).toChar()
                            ) as Class<*>
                            val b1: Byte = -1
                            val b2 = (b1 + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            buildMethodName(b1, b2.toInt(), (b2.toInt() or 0x20).toByte(), name)
                            method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(1145060368, method)
                        }
                        (method as Method).invoke(null, key) as Int
                    } catch (t: Throwable) {
                        // Method.invoke wraps the helper's own exception in an
                        // InvocationTargetException. Rethrowing the cause gives callers the
                        // original exception.
                        throw t.cause ?: t
                    }
                    mapped[index] = value
                }
                keys = mapped
            }
            // Both mappings start from the same intTable, so keys and source have the same length
            // and the arraycopy below fills the whole schedule.
            val scheduleSize = keys!!.size
            val schedule = IntArray(scheduleSize)
            var source = intTable
            if (source != null) {
                val cursor = decodeCursorA + 73
                decodeCursorB = cursor % 128
                val sourceSize = source.size
                val mapped = IntArray(sourceSize)
                for (index in 0 until sourceSize) {
                    val key = source[index]
                    val value = try {
                        var method = ReflectionCache.cache.get(1145060368)
                        if (method == null) {
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val cls = ReflectionCache.resolveClass(
                                865 - TextUtils.getCapsMode("", 0, 0),
                                35 - Color.alpha(0),
                                ((if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 43571).toChar()
                            ) as Class<*>
                            val b1: Byte = -1
                            val b2 = (b1 + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            buildMethodName(b1, b2.toInt(), (b2.toInt() or 0x20).toByte(), name)
                            method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(1145060368, method)
                        }
                        (method as Method).invoke(null, key) as Int
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    mapped[index] = value
                }
                source = mapped
            }
            System.arraycopy(source!!, 0, schedule, 0, scheduleSize)
            cipher.index = 0
            // Each pass deciphers one 64-bit block made of two ints. The only exit is cipher.index
            // reaching data.size, and nothing in this loop changes cipher.index except what the
            // reflected helper at the end of the pass may do.
            while (true) {
                if (cipher.index >= data.size) {
                    // The result keeps only the first length chars of the buffer, which drops any
                    // padding in the last block.
                    out[0] = String(chars, 0, length)
                    return
                }
                val cursor = decodeCursorA + 57
                decodeCursorB = cursor % 128
                // Each 32-bit int is split into a high and a low 16-bit char and then rejoined, so
                // left and right hold data[index] and data[index + 1] as 32-bit values.
                block[0] = (data[cipher.index] shr 16).toChar()
                block[1] = data[cipher.index].toChar()
                block[2] = (data[cipher.index + 1] shr 16).toChar()
                block[3] = data[cipher.index + 1].toChar()
                cipher.left = (block[0].code shl 16) + block[1].code
                cipher.right = (block[2].code shl 16) + block[3].code
                // The schedule is passed through reverseSchedule once before the rounds and once
                // after, bracketing each block. Every block therefore starts from the same
                // ordering whenever that call undoes itself.
                BlockCipher.reverseSchedule(schedule)
                // Sixteen Feistel-style rounds. Each one XORs left with the round's schedule word,
                // sends roundValue(left) through a reflected helper to get the new right half, and
                // moves the old right half into left.
                for (round in 0 until 16) {
                    val roundCursor = decodeCursorB + 65
                    decodeCursorA = roundCursor % 128
                    cipher.left = cipher.left xor schedule[round]
                    val mixed = BlockCipher.roundValue(cipher.left)
                    val value = try {
                        var method = ReflectionCache.cache.get(-416496421)
                        if (method == null) {
                            val classId = 1535 - (ViewConfiguration.getLongPressTimeout() shr 16)
                            val maxVolume = AudioTrack.getMaxVolume()
                            val cls = ReflectionCache.resolveClass(
                                classId,
                                36 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()
                            ) as Class<*>
                            val b1: Byte = -1
                            val b2 = (b1 + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            buildMethodName(b1, b2.toInt(), (b2.toInt() or 0x1f).toByte(), name)
                            method = cls.getMethod(
                                name[0] as String,
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.cache.put(-416496421, method)
                        }
                        (method as Method).invoke(null, cipher, mixed, cipher, cipher) as Int
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    cipher.left = cipher.right
                    cipher.right = value
                }
                // The halves are swapped back after the last round, then whitened with schedule
                // words 16 and 17. The schedule must therefore hold at least 18 entries.
                val swap = cipher.left
                cipher.left = cipher.right
                cipher.right = swap
                cipher.right = cipher.right xor schedule[16]
                cipher.left = cipher.left xor schedule[17]
                block[0] = (cipher.left ushr 16).toChar()
                block[1] = cipher.left.toChar()
                block[2] = (cipher.right ushr 16).toChar()
                block[3] = cipher.right.toChar()
                BlockCipher.reverseSchedule(schedule)
                // The four chars of a block go to positions index * 2 through index * 2 + 3, so
                // index must step by 2 per block for blocks not to overlap. For example, four ints
                // fill chars 0 to 3 and then 4 to 7.
                chars[cipher.index * 2] = block[0]
                chars[cipher.index * 2 + 1] = block[1]
                chars[cipher.index * 2 + 2] = block[2]
                chars[cipher.index * 2 + 3] = block[3]
                try {
                    var method = ReflectionCache.cache.get(-1097717680)
                    if (method == null) {
                        val classId = View.resolveSize(0, 0) + 1925
                        val pointLength = PointF.length(0.0f, 0.0f)
                        val cls = ReflectionCache.resolveClass(
                            classId,
                            (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 36,
                            (KeyEvent.getDeadChar(0, 0) + 13116).toChar()
                        ) as Class<*>
                        val b1: Byte = -1
                        val b2 = (b1 + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        buildMethodName(b1, b2.toInt(), (b2.toInt() or 0x1e).toByte(), name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-1097717680, method)
                    }
                    (method as Method).invoke(null, cipher, cipher)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                val endCursor = decodeCursorB + 105
                decodeCursorA = endCursor % 128
            }
        }

        // Decodes a string from a slice of the shared char table, optionally rotated, reversed and shifted.
        fun decodeCharTable(source: String?, data: IntArray, reverse: Boolean, out: Array<Any?>) {
            // An empty data array yields an empty string. Otherwise data must hold at least four
            // entries: offset, length, shift and rotation.
            if (data.isEmpty()) { out[0] = ""; return }
            val cursor = decodeCursorB + 1
            decodeCursorA = cursor % 128
            // ISO-8859-1 maps each char of source to one byte, so bytes[i] lines up with position
            // i. source must be at least length chars long when it is not null.
            val bytes = source?.toByteArray(Charset.forName("ISO-8859-1"))
            val state = DecodeState2()
            val offset = data[0]
            val length = data[1]
            val shift = data[2]
            val rotation = data[3]
            // Each char of charTable is passed through a reflected Int-to-Char helper into a local
            // copy. The parity of decodeCursorB + 63 picks between two ways of resolving that same
            // cached helper.
            var table = charTable
            if (table != null) {
                val tableCursor = decodeCursorB + 101
                decodeCursorA = tableCursor % 128
                val tableSize = table.size
                val mapped = CharArray(tableSize)
                var index = 0
                while (index < tableSize) {
                    val loopCursor = decodeCursorB + 63
                    decodeCursorA = loopCursor % 128
                    if (loopCursor % 2 != 0) {
                        val current = table[index]
                        val value = try {
                            var method = ReflectionCache.cache.get(-1806255874)
                            if (method == null) {
                                val cls = ReflectionCache.resolveClass(
                                    1821 - SystemClock.elapsedRealtimeNanos().compareTo(0L),
                                    35 - View.resolveSize(0, 0),
                                    (KeyEvent.getMaxKeyCode() shr 16).toChar()
                                ) as Class<*>
                                val b1: Byte = -1
                                val b2 = (b1 + 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                buildMethodName(b1, b2.toInt(), (b2 + 3).toByte(), name)
                                method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.cache.put(-1806255874, method)
                            }
                            (method as Method).invoke(null, current.code) as Char
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        mapped[index] = value
                        index %= 0
                    } else {
                        val current = table[index]
                        val value = try {
                            var method = ReflectionCache.cache.get(-1806255874)
                            if (method == null) {
                                val cls = ReflectionCache.resolveClass(
                                    Gravity.getAbsoluteGravity(0, 0) + 1820,
                                    35 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                                    View.resolveSizeAndState(0, 0, 0).toChar()
                                ) as Class<*>
                                val b1: Byte = -1
                                val b2 = (b1 + 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                buildMethodName(b1, b2.toInt(), (b2 + 3).toByte(), name)
                                method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.cache.put(-1806255874, method)
                            }
                            (method as Method).invoke(null, current.code) as Char
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        mapped[index] = value
                        index++
                    }
                }
                table = mapped
            }
            // Copies length chars starting at offset from the mapped table. offset + length must
            // not exceed the table size, or arraycopy throws.
            var chars = CharArray(length)
            System.arraycopy(table!!, offset, chars, 0, length)
            // With a source string, each char is transformed together with the previously decoded
            // char. This chains every position to the one before it, so one changed char alters
            // all later output.
            if (bytes != null) {
                val decoded = CharArray(length)
                state.pos = 0
                var previous = '\u0000'
                while (state.pos < length) {
                    // A source byte of exactly 1 selects the first helper and any other byte
                    // selects the second. Both take the current char code and the previous decoded
                    // char code.
                    if (bytes[state.pos] == 1.toByte()) {
                        val byteCursor = decodeCursorA + 65
                        decodeCursorB = byteCursor % 128
                        val position = state.pos
                        val current = chars[state.pos]
                        val value = try {
                            var method = ReflectionCache.cache.get(189005489)
                            if (method == null) {
                                val cls = ReflectionCache.resolveClass(
                                    1386 - (android.os.Process.myTid() shr 22),
                                    41 - TextUtils.lastIndexOf("", '0', 0, 0),
                                    ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 28911).toChar()
                                ) as Class<*>
                                val b1: Byte = -1
                                val b2 = (b1 + 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                buildMethodName(b1, b2.toInt(), b2, name)
                                method = cls.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.cache.put(189005489, method)
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        decoded[position] = value
                    } else {
                        val position = state.pos
                        val current = chars[state.pos]
                        val value = try {
                            var method = ReflectionCache.cache.get(1076509170)
                            if (method == null) {
                                val cls = ReflectionCache.resolveClass(
                                    ExpandableListView.getPackedPositionGroup(0L) + 1386,
                                    KeyEvent.normalizeMetaState(0) + 42,
                                    (View.getDefaultSize(0, 0) + 28911).toChar()
                                ) as Class<*>
                                val b1: Byte = -1
                                val b2 = (b1 + 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                buildMethodName(b1, b2.toInt(), (b2 + 1).toByte(), name)
                                method = cls.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.cache.put(1076509170, method)
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        decoded[position] = value
                    }
                    // The reflected call after this receives the state object, and the loop ends
                    // only when state.pos reaches length. Nothing else in this loop moves
                    // state.pos.
                    previous = decoded[state.pos]
                    try {
                        var method = ReflectionCache.cache.get(1378882838)
                        if (method == null) {
                            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val classId = (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 1317
                            val classLength = android.os.Process.getGidForName("") + 35
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val cls = ReflectionCache.resolveClass(
                                classId,
                                classLength,
                                (1 - uptimeMillis.compareTo(0L)).toChar()
                            ) as Class<*>
                            val b1: Byte = -1
                            val b2 = stringData!!.size.toByte()
                            val name = arrayOfNulls<Any>(1)
                            buildMethodName(b1, (b1 + 1).toByte().toInt(), b2, name)
                            method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache.put(1378882838, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                chars = decoded
            }
            var next = 0
            // Rotates left by rotation. For example, with length 5 and rotation 2, "abcde" becomes
            // "cdeab": the first two chars move to the end and the rest move to the front.
            // rotation must not exceed length.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val cycle = length - rotation
                System.arraycopy(copy, 0, chars, cycle, rotation)
                System.arraycopy(copy, rotation, chars, 0, cycle)
            }
            // Reversal runs after rotation, so swapping these steps would change the output.
            if (reverse) {
                val reversed = CharArray(length)
                while (true) {
                    state.pos = next
                    if (state.pos >= length) {
                        break
                    }
                    reversed[state.pos] = chars[length - state.pos - 1]
                    next = state.pos + 1
                }
                chars = reversed
            }
            // Subtracts data[2] from every char code. For example, with shift 3, code 100 becomes
            // 97. The shift is applied last, after rotation and reversal.
            if (shift > 0) {
                state.pos = 0
                while (state.pos < length) {
                    val shiftCursor = decodeCursorA + 77
                    decodeCursorB = shiftCursor % 128
                    chars[state.pos] = (chars[state.pos].code - data[2]).toChar()
                    state.pos++
                    val endCursor = decodeCursorB + 107
                    decodeCursorA = endCursor % 128
                }
            }
            out[0] = String(chars)
        }

        // Builds a reflected method name from the running sums of the shared byte table.
        fun buildMethodName(offset: Byte, count: Int, seed: Byte, out: Array<Any?>) {
            // The first output byte is seed + 69. Each later byte adds the next stringData byte to
            // a running sum, starting at index offset + 5, because position is incremented before
            // it is read.
            var position = offset + 4
            // The name has last + 1 bytes. For example, with count 1 and offset -1 there are three
            // bytes: seed + 69, then plus stringData[4], then plus stringData[5]. With count 0 the
            // single byte seed + 69 is returned without reading stringData.
            val last = count * 2
            var value = seed + 69
            val data = stringData
            val bytes = ByteArray(last + 1)
            var index = 0
            // When stringData is null, the starting value is raised by last.
            if (data == null) {
                value = last + value
            }
            while (true) {
                position++
                bytes[index] = value.toByte()
                // The return is checked before any table read, so the final byte never advances
                // position past the last index it needs.
                if (index == last) {
                    // ISO-8859-1 maps each byte to the char with the same unsigned value, so byte
                    // sums wrapping past 127 still give one defined char each.
                    out[0] = String(bytes, StandardCharsets.ISO_8859_1)
                    return
                }
                index++
                value += data!![position]
            }
        }
    }
}
