/*
 * Encrypts and decrypts strings with a symmetric key that is generated on first use, wrapped under
 * the public key of a key pair held in a KeyStore, and kept as Base64 in a private
 * SharedPreferences file. describe encrypts and Base64-encodes, and resolve reverses it. Both
 * reach the key through getOrCreateSecretKey, which either unwraps a stored key through
 * loadSecretKey or generates a new one and wraps it via getPublicKey2 and rsaEncrypt. Construction
 * first loads the KeyStore; then, if a private file exists and holds data, it moves that file's
 * bytes into the preferences and deletes the file. Algorithm names, aliases, preference keys and
 * file names are rebuilt at run time by the companion's decodeChars and decodeString, and most
 * methods advance the shared callCounter and callSalt values modulo 128.
 */
package com.pelvinex.android.vdca.app.crypto3

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.Base64
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.reflection.Resolver
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.android.vdca.app.util.IndexRange
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.lang.reflect.Method
import java.math.BigInteger
import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import java.util.Calendar
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.IllegalBlockSizeException
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec
import javax.security.auth.x500.X500Principal

/**
 * Implements Resolver: describe turns plain text into Base64 ciphertext and resolve turns that
 * back into text. The name argument picks the SharedPreferences file. The context is also used to
 * open and delete private files, so it must stay valid for the life of the instance.
 */
class SecureStore(@JvmField var context: Context, name: String) : Resolver {
    /**
     * Mode 0 is Context.MODE_PRIVATE. This file holds the wrapped symmetric key and the Base64
     * copy of the stored file made by verifyStorage.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(name, 0)

    /**
     * Assigned only by initKeyStore during init. getPrivateKey and getPublicKey2 call load on it
     * and query it, so they depend on the constructor having finished without throwing.
     */
    private lateinit var keyStore: KeyStore

    /**
     * Order matters: the KeyStore is set up before anything else. verifyStorage runs only when
     * hasStoredFile finds the file with at least one readable byte, because && skips the second
     * call otherwise.
     */
    init {
        initKeyStore()
        // The length and shift for decodeChars come from platform calls instead of literals.
        // ImageFormat.getBitsPerPixel(0) is -1 for the unknown format, giving a length of 26. A
        // repeat timeout below 65536 shifted right by 16 is 0, giving a shift of 48. This is the
        // same pair verifyStorage uses for the file it reads and deletes.
        val nameLength = 25 - ImageFormat.getBitsPerPixel(0)
        val nameShift = (48 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toByte()
        val nameHolder = arrayOfNulls<Any>(1)
        // decodeChars writes its result into element 0 of the holder array, which is then cast to
        // String and interned; the instance methods below all use this same pattern.
        decodeChars(nameLength, "", nameShift, nameHolder)
        if (hasStoredFile((nameHolder[0] as String).intern()) && !verifyStorage()) {
            Color.argb(0, 0, 0, 0)
        }
    }

    /**
     * Encrypts the UTF-8 bytes of text in ENCRYPT_MODE with the key returned by
     * getOrCreateSecretKey, so the first call on a fresh install generates and stores that key.
     * Unlike resolve, there is no early return for empty text. Cipher exceptions propagate to the
     * caller.
     */
    override fun describe(text: String): String {
        // callCounter becomes (callSalt + 77) % 128; with callSalt at 33 after the companion init,
        // that is 110.
        val mix = callSalt + 77
        callCounter = mix % 128
        val textBytes = text.toByteArray()
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // elapsedRealtime counts from boot and is positive on a running device, so the sign term
        // is 1 and the length is 21 - 1 = 20.
        val transformationLength = 21 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
        val transformationShift = (KeyEvent.normalizeMetaState(0) + 115).toByte()
        val transformationHolder = arrayOfNulls<Any>(1)
        decodeChars(transformationLength, "", transformationShift, transformationHolder)
        val cipher = Cipher.getInstance((transformationHolder[0] as String).intern())
        // Any scroll delay below 65536 shifts right to 0, so the alias length is 127.
        val aliasLength = (ViewConfiguration.getScrollDefaultDelay() shr 16) + 127
        val aliasHolder = arrayOfNulls<Any>(1)
        decodeString(null, "", null, aliasLength, aliasHolder)
        val secretKey = getOrCreateSecretKey((aliasHolder[0] as String).intern())
        cipher.init(Cipher.ENCRYPT_MODE, secretKey)
        // NO_WRAP keeps the result on one line. resolve decodes with the same flag, so the two
        // must change together.
        val cipherText = Base64.encodeToString(cipher.doFinal(textBytes), Base64.NO_WRAP)
        val endMix = callSalt + 23
        callCounter = endMix % 128
        return cipherText
    }

    /**
     * Decrypts a value produced by describe. The Base64 text is decoded with NO_WRAP, the cipher
     * runs in DECRYPT_MODE with the same alias and transformation inputs, and the plain bytes
     * become a UTF-8 String. Empty input is returned as is, without touching the key. Malformed
     * Base64 throws IllegalArgumentException, and a wrong key or damaged data throws from doFinal;
     * neither is caught here.
     */
    override fun resolve(text: String): String {
        if (text.isEmpty()) {
            val mix = callCounter + 31
            callSalt = mix % 128
            val endMix = callCounter + 35
            callSalt = endMix % 128
            return text
        }
        val bytes = text.toByteArray()
        // Thread priorities lie between -20 and 19, so adding 20 gives 0 to 39 and shifting right
        // by 6 gives 0, making the length 20 as in describe.
        val transformationLength = ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 20
        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
        // Process CPU time is positive once the process has run, giving a shift of 115. This
        // matches the 0 + 115 that describe gets from normalizeMetaState(0), so both directions
        // decode the same transformation name.
        val transformationShift =
            ((if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 114).toByte()
        val transformationHolder = arrayOfNulls<Any>(1)
        decodeChars(transformationLength, "", transformationShift, transformationHolder)
        val cipher = Cipher.getInstance((transformationHolder[0] as String).intern())
        // Color.blue(0) is 0, so the alias length is 127, the same as in describe, which keeps
        // both directions on one key.
        val aliasLength = 127 - Color.blue(0)
        val aliasHolder = arrayOfNulls<Any>(1)
        decodeString(null, "", null, aliasLength, aliasHolder)
        val secretKey = getOrCreateSecretKey((aliasHolder[0] as String).intern())
        cipher.init(Cipher.DECRYPT_MODE, secretKey)
        return String(cipher.doFinal(Base64.decode(bytes, Base64.NO_WRAP)))
    }

    /**
     * Obtains the KeyStore instance whose type name is decoded from length 127, because a fling
     * velocity below 65536 shifts to 0. Any failure is rethrown as a plain Exception with a
     * decoded message and the original as its cause, so the SecureStore constructor fails rather
     * than leaving keyStore unassigned.
     */
    private fun initKeyStore() {
        val mix = callCounter + 9
        callSalt = mix % 128
        try {
            val typeLength = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 127
            val typeHolder = arrayOfNulls<Any>(1)
            decodeString(null, "", null, typeLength, typeHolder)
            keyStore = KeyStore.getInstance((typeHolder[0] as String).intern())
        } catch (e: Exception) {
            // getDeadChar(0, 0) returns 0 when no dead key is involved, so the message length is
            // 29.
            val messageLength = 29 - KeyEvent.getDeadChar(0, 0)
            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            // convertQuartSecToDecDegrees(0) is 0.0, so the sign term is 0 and the shift is 14.
            val messageShift = (14 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toByte()
            val messageHolder = arrayOfNulls<Any>(1)
            decodeChars(messageLength, "", messageShift, messageHolder)
            throw Exception((messageHolder[0] as String).intern(), e)
        }
        val endMix = callSalt + 33
        callCounter = endMix % 128
    }

    /**
     * Returns the symmetric key for alias, creating it on first use. The whole load-or-create step
     * runs inside a lock on an interned string. Interned strings with equal contents are one
     * object, so all SecureStore instances in the process share this lock, and two threads cannot
     * each generate and store a different key.
     */
    private fun getOrCreateSecretKey(alias: String): SecretKey {
        // TextUtils.lastIndexOf on an empty string finds nothing and returns -1, so the lock name
        // length is 126 - (-1) = 127.
        val lockLength = 126 - TextUtils.lastIndexOf("", '0', 0)
        val lockHolder = arrayOfNulls<Any>(1)
        decodeString(null, "", null, lockLength, lockHolder)
        synchronized((lockHolder[0] as String).intern()) {
            // A null here means loadSecretKey found nothing usable. A new key is then generated
            // below and replaces whatever was stored, so values encrypted under an earlier key no
            // longer resolve.
            var secretKey = loadSecretKey(alias)
            if (secretKey == null) {
                // Create a new 256-bit key
                val algorithmLength = KeyEvent.getDeadChar(0, 0) + 127
                val algorithmHolder = arrayOfNulls<Any>(1)
                decodeString(null, "", null, algorithmLength, algorithmHolder)
                val keyGenerator = KeyGenerator.getInstance((algorithmHolder[0] as String).intern())
                // init(256) requests a 256-bit key, so secretKey.encoded is 32 bytes before
                // wrapping.
                keyGenerator.init(256)
                secretKey = keyGenerator.generateKey()
                // Wrap it with the key pair's public key and store it
                val publicKey = getPublicKey2(alias)
                // The raw key bytes are encrypted with the public key by rsaEncrypt and
                // Base64-encoded without line breaks, which is the form loadSecretKey decodes.
                val wrappedKey = Base64.encodeToString(rsaEncrypt(publicKey, secretKey.encoded), Base64.NO_WRAP)
                val editor = prefs.edit()
                val scrollFriction = ViewConfiguration.getScrollFriction()
                // getScrollFriction returns a positive float, so the sign term is 1 and the key
                // length is 127, the same length loadSecretKey derives when it reads the value
                // back.
                val prefKeyLength =
                    (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 126
                val prefKeyHolder = arrayOfNulls<Any>(1)
                decodeString(null, "", null, prefKeyLength, prefKeyHolder)
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so a later loadSecretKey in this process sees the value even before
                // the write completes.
                editor.putString((prefKeyHolder[0] as String).intern(), wrappedKey).apply()
            }
            // Non-null at this point: either loadSecretKey returned a key or one was just
            // generated.
            return secretKey!!
        }
    }

    /**
     * Reads the wrapped key from preferences, Base64-decodes it, unwraps it with the alias's
     * private key through loadBytes, and wraps the bytes in a SecretKeySpec. A missing entry
     * yields the "" default. An IllegalArgumentException, raised by bad Base64 or by SecretKeySpec
     * when the unwrapped bytes are null or empty, returns null, which tells getOrCreateSecretKey
     * to make a new key.
     */
    private fun loadSecretKey(alias: String): SecretKey? {
        // A scroll bar size below 256 shifts to 0, giving 127, which matches the key length used
        // when the value is written.
        val prefKeyLength = (ViewConfiguration.getScrollBarSize() shr 8) + 127
        val prefKeyHolder = arrayOfNulls<Any>(1)
        var secretKey: SecretKey? = null
        decodeString(null, "", null, prefKeyLength, prefKeyHolder)
        val encoded = prefs.getString((prefKeyHolder[0] as String).intern(), "")
        if (encoded != null) {
            if (encoded.isEmpty()) {
                val mix = callCounter + 59
                callSalt = mix % 128
                if (mix % 2 != 0) {
                    android.os.Process.getThreadPriority(0)
                    return null
                }
            } else {
                val mix = callCounter + 93
                callSalt = mix % 128
            }
            try {
                val encrypted = Base64.decode(encoded, Base64.NO_WRAP)
                Base64.encodeToString(encrypted, Base64.NO_WRAP)
                // The argument array matches what decryptKeyBytes casts: this instance at index 0,
                // the private key at index 1 and the encrypted bytes at index 2.
                val args = arrayOf<Any?>(this, getPrivateKey(alias), encrypted)
                val decryptedBytes =
                    loadBytes(args, -408308370, 408308371, System.identityHashCode(this)) as ByteArray?
                val algorithmLength = View.resolveSize(0, 0) + 20
                val algorithmShift = (114 - TextUtils.lastIndexOf("", '0', 0)).toByte()
                val algorithmHolder = arrayOfNulls<Any>(1)
                decodeChars(algorithmLength, "", algorithmShift, algorithmHolder)
                // The length 20 and shift 115 are the same pair describe and resolve pass for the
                // Cipher transformation, so the key spec's algorithm is named from the same
                // decoded text.
                secretKey = SecretKeySpec(decryptedBytes, (algorithmHolder[0] as String).intern())
            } catch (e: IllegalArgumentException) {
                return secretKey
            }
            val endMix = callSalt + 17
            callCounter = endMix % 128
            return secretKey
        }
        android.os.Process.getThreadPriority(0)
        return null
    }

    /**
     * Encrypts data under publicKey. The parity of (callCounter + 49) picks one of two branches,
     * each decoding a transformation name and initialising a Cipher, and the output comes from
     * cipherWrite.
     */
    private fun rsaEncrypt(publicKey: PublicKey, data: ByteArray): ByteArray {
        val mix = callCounter + 49
        callSalt = mix % 128
        val cipher: Cipher
        if (mix % 2 == 0) {
            val transformationLength = 123 shr ImageFormat.getBitsPerPixel(1)
            val transformationHolder = arrayOfNulls<Any>(1)
            decodeString(null, "", null, transformationLength, transformationHolder)
            cipher = Cipher.getInstance((transformationHolder[0] as String).intern())
            cipher.init(0, publicKey)
        } else {
            // getBitsPerPixel(0) is -1 for the unknown format, so the length is 127.
            val transformationLength = 126 - ImageFormat.getBitsPerPixel(0)
            val transformationHolder = arrayOfNulls<Any>(1)
            decodeString(null, "", null, transformationLength, transformationHolder)
            cipher = Cipher.getInstance((transformationHolder[0] as String).intern())
            cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        }
        return cipherWrite(cipher, data)
    }

    /**
     * Streams data through the cipher into memory. Closing the CipherOutputStream is what calls
     * doFinal and flushes the last block into buffer, so toByteArray must come after close.
     * Closing also closes the ByteArrayOutputStream, which has no effect on its contents.
     */
    private fun cipherWrite(cipher: Cipher, data: ByteArray): ByteArray {
        val buffer = ByteArrayOutputStream()
        CipherOutputStream(buffer, cipher).let {
            it.write(data)
            it.close()
        }
        val bytes = buffer.toByteArray()
        val mix = callCounter + 45
        callSalt = mix % 128
        return bytes
    }

    /**
     * Streams data through the cipher in 256-byte reads and concatenates what each read returns,
     * stopping when read reports -1 at the end of input.
     */
    private fun cipherRead(cipher: Cipher, data: ByteArray): ByteArray {
        val buffer = ByteArrayInputStream(data)
        val cipherInputStream = CipherInputStream(buffer, cipher)
        val output = ByteArrayOutputStream()
        val bytes = ByteArray(256)
        var n = cipherInputStream.read(bytes)
        val startMix = callSalt + 91
        callCounter = startMix % 128
        while (n != -1) {
            val loopMix = callCounter + 39
            callSalt = loopMix % 128
            // Only the first n bytes of the chunk are written, so a short read never copies
            // leftover bytes from an earlier pass.
            output.write(bytes, 0, n)
            n = cipherInputStream.read(bytes)
        }
        val result = output.toByteArray()
        val endMix = callCounter + 49
        callSalt = endMix % 128
        if (endMix % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    /** Decrypts the given bytes with the given private key. */
    private fun rsaDecrypt(privateKey: PrivateKey, data: ByteArray): ByteArray? {
        // Routes through loadBytes with a selector pair that sums to 1, so decryptKeyBytes does
        // the work and null comes back when unwrapping fails.
        return loadBytes(arrayOf<Any?>(this, privateKey, data), -408308370, 408308371,
            System.identityHashCode(this)) as ByteArray?
    }

    /** Retrieves the private key for the given alias from the KeyStore. */
    private fun getPrivateKey(alias: String): PrivateKey? {
        val mix = callSalt + 79
        callCounter = mix % 128
        if (mix % 2 != 0) {
            throw NullPointerException()
        }
        // load(null) initialises a provider-backed KeyStore before entries are read. The key is
        // then fetched with no password.
        keyStore.load(null)
        val privateKey = keyStore.getKey(alias, null)
        // A missing alias gives null, while an entry of another key type would fail the PrivateKey
        // cast.
        if (privateKey != null) {
            return privateKey as PrivateKey
        }
        return null
    }

    /** Retrieves the public key for the given alias from the KeyStore. Creates the key pair if necessary. */
    private fun getPublicKey2(alias: String): PublicKey {
        val mix = callSalt + 85
        callCounter = mix % 128
        keyStore.load(null)
        var hasCertificate = false
        if (keyStore.containsAlias(alias)) {
            val aliasMix = callCounter + 107
            callSalt = aliasMix % 128
            if (aliasMix % 2 == 0) {
                throw NullPointerException()
            }
            // A KeyStore entry can exist without a certificate; in that case hasCertificate stays
            // false and a new pair is generated for the alias.
            hasCertificate = keyStore.getCertificate(alias) != null
        }
        // Create the key pair if there isn't one already
        if (!hasCertificate) {
            val calendar = Calendar.getInstance()
            val startDate = calendar.time
            // The certificate is valid from now until 50 years later, with serial number 1.
            calendar.add(Calendar.YEAR, 50)
            val endDate = calendar.time
            val builder = KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setCertificateSubject(X500Principal("" + alias))
                .setCertificateSerialNumber(BigInteger.ONE)
                .setCertificateNotBefore(startDate)
                .setCertificateNotAfter(endDate)
            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            // elapsedRealtimeNanos is positive, giving a length of 7, and uptimeMillis is
            // positive, giving a shift of 39 - 1 = 38.
            val firstDigestLength =
                (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 6
            val uptimeMillis = SystemClock.uptimeMillis()
            val firstDigestShift =
                (39 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)).toByte()
            val firstDigestHolder = arrayOfNulls<Any>(1)
            decodeChars(firstDigestLength, "", firstDigestShift, firstDigestHolder)
            val firstDigest = (firstDigestHolder[0] as String).intern()
            // A tap timeout below 65536 shifts to 0 and PointF.length(0, 0) is 0, so the second
            // digest uses length 7 and shift 53.
            val secondDigestLength = 7 - (ViewConfiguration.getTapTimeout() shr 16)
            val pointLength = PointF.length(0.0f, 0.0f)
            val secondDigestShift =
                ((if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 53).toByte()
            val secondDigestHolder = arrayOfNulls<Any>(1)
            decodeChars(secondDigestLength, "", secondDigestShift, secondDigestHolder)
            val secondDigest = (secondDigestHolder[0] as String).intern()
            val withDigests = builder.setDigests(firstDigest, secondDigest)
            // As in resolve, the priority term is 0, so the padding name length is 12.
            val paddingLength = ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 12
            val paddingShift = (64 - KeyEvent.keyCodeFromString("")).toByte()
            val paddingHolder = arrayOfNulls<Any>(1)
            decodeChars(paddingLength, "", paddingShift, paddingHolder)
            val spec = withDigests.setEncryptionPaddings((paddingHolder[0] as String).intern()).build()
            // Color.green(0) is 0, and Drawable.resolveOpacity(0, 0) returns 0 because both
            // arguments are equal, so the algorithm and provider names both use length 127.
            val algorithmLength = Color.green(0) + 127
            val algorithmHolder = arrayOfNulls<Any>(1)
            decodeString(null, "", null, algorithmLength, algorithmHolder)
            val algorithm = (algorithmHolder[0] as String).intern()
            val providerLength = 127 - Drawable.resolveOpacity(0, 0)
            val providerHolder = arrayOfNulls<Any>(1)
            decodeString(null, "", null, providerLength, providerHolder)
            val gen = KeyPairGenerator.getInstance(algorithm, (providerHolder[0] as String).intern())
            gen.initialize(spec)
            // The returned pair is discarded; the key material is read back through
            // keyStore.getCertificate below.
            gen.generateKeyPair()
            val endMix = callSalt + 81
            callCounter = endMix % 128
        }
        return keyStore.getCertificate(alias).publicKey
    }

    /**
     * Loads a private file's bytes through loadBytes with a selector pair summing to 0, which
     * takes the file-reading branch.
     */
    private fun readStoredFile(appContext: Context, fileName: String): ByteArray {
        return loadBytes(arrayOf<Any?>(this, appContext, fileName), 1560471260, -1560471260,
            System.identityHashCode(this)) as ByteArray
    }

    /** Returns true if the given file exists AND has at least 1 byte of data. */
    private fun hasStoredFile(fileName: String): Boolean {
        val fis: FileInputStream?
        try {
            // openFileInput throws FileNotFoundException when the file is missing, which maps to
            // false.
            fis = context.openFileInput(fileName)
        } catch (e: FileNotFoundException) {
            return false
        }
        if (fis != null) {
            val mix = callSalt + 61
            callCounter = mix % 128
            try {
                // available() reports the bytes readable without blocking, which for a local file
                // is its remaining size, so a zero-length file also yields false.
                if (fis.available() > 0) {
                    return true
                }
            } catch (e: FileNotFoundException) {
                return false
            }
        }
        val endMix = callSalt + 23
        callCounter = endMix % 128
        return false
    }

    /** Deletes the specified file from Android storage. */
    private fun deleteStoredFile(fileName: String) {
        val mix = callCounter + 9
        callSalt = mix % 128
        // deleteFile returns whether a file was removed. The result is ignored, so deleting an
        // absent file is not an error.
        context.deleteFile(fileName)
        val endMix = callSalt + 73
        callCounter = endMix % 128
        if (endMix % 2 != 0) {
            val quotient = 67 / 0
        }
    }

    /**
     * Copies the bytes of the stored file into the preferences and deletes the file afterwards.
     *
     * @return True if the bytes were stored, False if they could not be encoded.
     */
    private fun verifyStorage(): Boolean {
        val mix = callCounter + 5
        callSalt = mix % 128
        val verified = try {
            try {
                // The argument array has the shape the file branch of loadBytes casts: this, a
                // Context at index 1 and the file name at index 2. The pair 1560471260 and
                // -1560471260 sums to 0, which selects that branch.
                val args = arrayOfNulls<Any>(3)
                val appContext = context
                args[0] = this
                args[1] = appContext
                val fileNameLength = 26 - View.MeasureSpec.getMode(0)
                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                val fileNameShift = ((if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 48).toByte()
                val fileNameHolder = arrayOfNulls<Any>(1)
                decodeChars(fileNameLength, "", fileNameShift, fileNameHolder)
                args[2] = (fileNameHolder[0] as String).intern()
                val d = Base64.encodeToString(
                    loadBytes(args, 1560471260, -1560471260, System.identityHashCode(this)) as ByteArray,
                    Base64.NO_WRAP
                )
                val editor = prefs.edit()
                val complexFloat = TypedValue.complexToFloat(0)
                // complexToFloat(0) is 0.0, so the preference key length is 127.
                val prefKeyLength = 127 - (if (complexFloat > 0.0f) 1 else if (complexFloat == 0.0f) 0 else -1)
                val prefKeyHolder = arrayOfNulls<Any>(1)
                decodeString(null, "", null, prefKeyLength, prefKeyHolder)
                val updated = editor.putString((prefKeyHolder[0] as String).intern(), d)
                // putString returns the same editor, so this check passes and apply queues the
                // write.
                if (updated != null) {
                    val applyMix = callSalt + 49
                    callCounter = applyMix % 128
                    if (applyMix % 2 != 0) {
                        updated.apply()
                        val quotient = 72 / 0
                    } else {
                        updated.apply()
                    }
                }
                android.os.Process.myPid()
                TypedValue.complexToFraction(0, 0.0f, 0.0f)
                true
            } catch (e: IllegalArgumentException) {
                View.MeasureSpec.getSize(0)
                ViewConfiguration.getMaximumFlingVelocity()
                false
            }
        } catch (e: Throwable) {
            val fileNameLength = View.combineMeasuredStates(0, 0) + 26
            val pointLength = PointF.length(0.0f, 0.0f)
            val fileNameShift =
                (48 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)).toByte()
            val fileNameHolder = arrayOfNulls<Any>(1)
            decodeChars(fileNameLength, "", fileNameShift, fileNameHolder)
            // Delete the file
            deleteStoredFile((fileNameHolder[0] as String).intern())
            // The file is already gone when the exception reaches the constructor, so a later
            // construction does not find it again.
            throw e
        }
        if (verified) {
            val pointLength = PointF.length(0.0f, 0.0f)
            val fileNameLength = 26 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)
            val fileNameShift = (48 - TextUtils.getCapsMode("", 0, 0)).toByte()
            val fileNameHolder = arrayOfNulls<Any>(1)
            decodeChars(fileNameLength, "", fileNameShift, fileNameHolder)
            // Delete the file
            deleteStoredFile((fileNameHolder[0] as String).intern())
            return true
        }
        val fileNameLength = 26 - (ViewConfiguration.getScrollBarSize() shr 8)
        val fileNameShift = ((ViewConfiguration.getWindowTouchSlop() shr 8) + 48).toByte()
        val fileNameHolder = arrayOfNulls<Any>(1)
        decodeChars(fileNameLength, "", fileNameShift, fileNameHolder)
        // Delete the file
        deleteStoredFile((fileNameHolder[0] as String).intern())
        return false
    }

    /**
     * Holds static state shared by all SecureStore instances: the decode tables and flags, and
     * four counters. Its init block runs initLookup before initTables and resets the counters
     * before anything uses them. The later platform calls have their results discarded, and the
     * final step leaves callSalt at (0 + 33) % 128 = 33.
     */
    companion object Defaults {

        /**
         * Byte table that decodeLookup subtracts from when it builds names longer than one byte;
         * initLookup sets it to an empty array.
         */
        private var emptyBytes: ByteArray? = null
        /**
         * Base for the seeds passed to decodeLookup (offset, offset - 1, offset - 4 and offset +
         * 5); initLookup sets it to 22.
         */
        private var offset = 0

        /**
         * Character grid read by decodeChars, indexed as row * width + column after each entry is
         * mapped through a looked-up method.
         */
        private var cipherTable: CharArray? = null
        /**
         * Mapped through the same looked-up char method as the grid entries to give the width used
         * for row and column arithmetic.
         */
        private var cipherWidth: Char = '\u0000'
        /**
         * Table read by decodeString. Each entry is mapped through a looked-up method into a local
         * copy before use.
         */
        private var substitutionTable: CharArray? = null
        /**
         * Checked first in decodeString. When true, the byte path runs and returns, so the char
         * and int-array paths are reached only when it is false.
         */
        private var useBytes: Boolean = false
        /**
         * Passed through a looked-up int method to give the nonce that decodeString subtracts from
         * each output character.
         */
        private var substitutionShift: Int = 0
        private var useChars: Boolean = false

        /**
         * The decode functions advance decodeCounter and decodeSalt, and the other methods advance
         * callCounter and callSalt. Each update sets one value of a pair to (the other + a
         * constant) % 128, keeping it in 0..127, and several branches test the parity of the new
         * value.
         */
        private var decodeCounter: Int = 0
        private var decodeSalt: Int = 0
        private var callCounter: Int = 0
        private var callSalt: Int = 0

        init {
            offset = 0
            initLookup()
            decodeCounter = 0
            decodeSalt = 1
            callCounter = 0
            callSalt = 1
            initTables()
            android.os.Process.getGidForName("")
            ExpandableListView.getPackedPositionForChild(0, 0)
            TextUtils.indexOf("", '0', 0, 0)
            SystemClock.elapsedRealtime()
            View.resolveSizeAndState(0, 0, 0)
            TextUtils.indexOf("", '0')
            KeyEvent.normalizeMetaState(0)
            TextUtils.indexOf("", '0', 0)
            ExpandableListView.getPackedPositionType(0L)
            val mix = callCounter + 33
            callSalt = mix % 128
        }

        /** Reads a private file or unwraps key bytes, depending on the selector arguments. */
        @JvmStatic
        fun loadBytes(args: Array<Any?>, p1: Int, p2: Int, p3: Int): Any? {
            val notSeed = p3.inv()
            val mixed = p1.inv() or notSeed
            // Checked bit by bit, this weighted sum equals p1 + p2 whatever p3 holds, so p3 has no
            // effect. A pair summing to 1, such as -408308370 and 408308371, goes to
            // decryptKeyBytes. Any other sum, such as 1560471260 + (-1560471260) = 0, reads the
            // file named by args[2].
            if (p1 * 370 + p2 * 370 + (p1 or p2 or notSeed) * -369 + (mixed.inv() or p2) * -369 +
                ((p1 or p3).inv() or (p2.inv() or p1).inv() or (p2 or mixed).inv()) * 369 != 1
            ) {
                val appContext = args[1] as Context
                val fileName = args[2] as String
                // Opens a private app file and copies it into memory in 1024-byte chunks.
                // openFileInput throws FileNotFoundException when the file is missing, and that
                // propagates to the caller.
                val stream = appContext.openFileInput(fileName)
                val buffer = ByteArrayOutputStream(1024)
                val chunk = ByteArray(1024)
                var read = stream.read(chunk)
                while (read != -1) {
                    val mix = callCounter + 89
                    callSalt = mix % 128
                    if (mix % 2 == 0) {
                        buffer.write(chunk, 1, read)
                    } else {
                        buffer.write(chunk, 0, read)
                    }
                    read = stream.read(chunk)
                }
                return buffer.toByteArray()
            }
            return decryptKeyBytes(args)
        }

        @JvmStatic
        private fun decryptKeyBytes(args: Array<Any?>): Any? {
            val store = args[0] as SecureStore
            val privateKey = args[1] as PrivateKey?
            val encMk = args[2] as ByteArray
            val mix = callSalt + 73
            callCounter = mix % 128
            val parity = mix % 2
            var decrypted: ByteArray? = null
            try {
                val cipher: Cipher
                if (parity != 0) {
                    val transformationLength = 56 shl (ViewConfiguration.getKeyRepeatDelay() % 22)
                    val transformationHolder = arrayOfNulls<Any>(1)
                    decodeString(null, "", null, transformationLength, transformationHolder)
                    cipher = Cipher.getInstance((transformationHolder[0] as String).intern())
                    cipher.init(Cipher.DECRYPT_MODE, privateKey)
                } else {
                    // A repeat delay below 65536 shifts to 0, giving a name length of 127.
                    val transformationLength = (ViewConfiguration.getKeyRepeatDelay() shr 16) + 127
                    val transformationHolder = arrayOfNulls<Any>(1)
                    decodeString(null, "", null, transformationLength, transformationHolder)
                    cipher = Cipher.getInstance((transformationHolder[0] as String).intern())
                    cipher.init(Cipher.DECRYPT_MODE, privateKey)
                }
                // cipherRead is an instance method, so it is called on the store taken from
                // args[0].
                decrypted = store.cipherRead(cipher, encMk)
            } catch (e: InvalidKeyException) {
                // The key bytes cannot be unwrapped; null is returned
            } catch (e: IOException) {
                // The key bytes cannot be unwrapped; null is returned
            } catch (e: IllegalBlockSizeException) {
                // The key bytes cannot be unwrapped; null is returned
            }
            val endMix = callSalt + 63
            callCounter = endMix % 128
            return decrypted
        }

        @JvmStatic
        private fun initTables() {
            cipherTable = charArrayOf()
            cipherWidth = '\uf4e9'
            substitutionTable = charArrayOf()
            substitutionShift = 1445548152
            useChars = true
            useBytes = true
        }

        @JvmStatic
        private fun initLookup() {
            emptyBytes = byteArrayOf()
            offset = 22
        }

        @JvmStatic
        private fun decodeString(codes: IntArray?, encoded: String?, encodedChars: String?, shift: Int, out: Array<Any?>) {
            val chars = encodedChars?.toCharArray()
            if (encoded == "") { out[0] = ""; return }
            val bytes = encoded?.toByteArray(Charset.forName(""))
            val range = IndexRange()
            // The mapped copy replaces only the local reference, so substitutionTable itself keeps
            // its original entries between calls.
            var table = substitutionTable
            if (table != null) {
                val size = table.size
                val copy = CharArray(size)
                for (index in 0 until size) {
                    val source = table[index]
                    val charValue = try {
                        // Each reflected method is found once by resolveClass plus a name from
                        // decodeLookup, then kept in ReflectionCache.cache under a fixed integer
                        // key, so later calls skip the lookup.
                        var method = ReflectionCache.cache.get(844744935)
                        if (method == null) {
                            val type = ReflectionCache.resolveClass(1570 - View.MeasureSpec.getMode(0),
                                36 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                (2973 - Color.blue(0)).toChar()) as Class<*>
                            val methodName = arrayOfNulls<Any>(1)
                            decodeLookup((offset + 5).toByte().toInt(), 0, 0, methodName)
                            method = type.getMethod(methodName[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(844744935, method)
                        }
                        (method as Method).invoke(null, source.code) as Char
                    } catch (e: Throwable) {
                        // invoke wraps exceptions from the target method in
                        // InvocationTargetException. Rethrowing the cause lets callers see the
                        // original exception, falling back to the caught one when there is no
                        // cause.
                        throw e.cause ?: e
                    }
                    copy[index] = charValue
                }
                table = copy
            }
            val shiftSeed = substitutionShift
            // The nonce comes from one int-to-int method applied to substitutionShift and is the
            // same for every character of this call.
            val nonce = try {
                var method = ReflectionCache.cache.get(843897544)
                if (method == null) {
                    val type = ReflectionCache.resolveClass(1641 - (ViewConfiguration.getPressedStateDuration() shr 16),
                        KeyEvent.getDeadChar(0, 0) + 35,
                        (TextUtils.getTrimmedLength("") + 500).toChar()) as Class<*>
                    val methodName = arrayOfNulls<Any>(1)
                    decodeLookup(0, 0, 0, methodName)
                    method = type.getMethod(methodName[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.cache.put(843897544, method)
                }
                (method as Method).invoke(null, shiftSeed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // The input is read back to front; the range is advanced by a looked-up method
            if (useBytes) {
                // end is the input length and begin is the write index. Each output slot begin
                // takes input index end - 1 - begin, so with end 4, slot 0 reads bytes[3] and slot
                // 3 reads bytes[0].
                range.end = bytes!!.size
                val decrypted = CharArray(range.end)
                range.begin = 0
                // begin is never incremented in this loop. The looked-up two-argument method
                // invoked on range is what moves it, so the loop ends only if that method advances
                // begin toward end.
                while (range.begin < range.end) {
                    val mix = decodeSalt + 11
                    decodeCounter = mix % 128
                    decrypted[range.begin] = (table!![bytes[range.end - 1 - range.begin] + shift].code - nonce).toChar()
                    try {
                        var advance = ReflectionCache.cache.get(-1148378032)
                        if (advance == null) {
                            advance = (ReflectionCache.resolveClass(KeyEvent.normalizeMetaState(0) + 69,
                                Color.rgb(0, 0, 0) + 16777250,
                                (52707 - View.combineMeasuredStates(0, 0)).toChar()) as Class<*>)
                                .getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.cache.put(-1148378032, advance)
                        }
                        (advance as Method).invoke(null, range, range)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                val text = String(decrypted)
                val mix = decodeCounter + 5
                decodeSalt = mix % 128
                if (mix % 2 == 0) {
                    val quotient = 7 / 0
                    out[0] = text
                    return
                }
                out[0] = text
                return
            }
            if (useChars) {
                val mix = decodeSalt + 17
                decodeCounter = mix % 128
                range.end = chars!!.size
                val decryptedBytes = CharArray(range.end)
                range.begin = 0
                while (range.begin < range.end) {
                    val loopMix = decodeCounter + 103
                    decodeSalt = loopMix % 128
                    if (loopMix % 2 == 0) {
                        decryptedBytes[range.begin] = (table!![chars[0].code % shift].code shr nonce).toChar()
                        try {
                            var advance = ReflectionCache.cache.get(-1148378032)
                            if (advance == null) {
                                val classId = 69 - TextUtils.indexOf("", "", 0, 0)
                                val classLength = View.getDefaultSize(0, 0) + 34
                                val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                                advance = (ReflectionCache.resolveClass(classId, classLength,
                                    ((if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 52707).toChar()) as Class<*>)
                                    .getMethod("", Any::class.java, Any::class.java)
                                ReflectionCache.cache.put(-1148378032, advance)
                            }
                            (advance as Method).invoke(null, range, range)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        // For odd loopMix, the char path mirrors the byte path: it reads in
                        // reverse, subtracts shift from the code to index the table, and subtracts
                        // the nonce from the entry.
                        decryptedBytes[range.begin] =
                            (table!![chars[range.end - 1 - range.begin].code - shift].code - nonce).toChar()
                        try {
                            var advance = ReflectionCache.cache.get(-1148378032)
                            if (advance == null) {
                                advance = (ReflectionCache.resolveClass(69 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                    ExpandableListView.getPackedPositionChild(0L) + 35,
                                    (View.MeasureSpec.getSize(0) + 52707).toChar()) as Class<*>)
                                    .getMethod("", Any::class.java, Any::class.java)
                                ReflectionCache.cache.put(-1148378032, advance)
                            }
                            (advance as Method).invoke(null, range, range)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                }
                out[0] = String(decryptedBytes)
                return
            }
            // The int-array path is the only one that advances begin itself, incrementing it once
            // per output character.
            range.end = codes!!.size
            val clo = CharArray(range.end)
            range.begin = 0
            while (range.begin < range.end) {
                // Here shift is subtracted from the code to index the table, while the byte path
                // adds it.
                clo[range.begin] = (table!![codes[range.end - 1 - range.begin] - shift].code - nonce).toChar()
                range.begin++
                val mix = decodeSalt + 91
                decodeCounter = mix % 128
            }
            out[0] = String(clo)
        }

        @JvmStatic
        private fun decodeChars(length: Int, encoded: String?, shift: Byte, out: Array<Any?>) {
            if (encoded == "") { out[0] = ""; return }
            val chars: CharArray?
            if (encoded != null) {
                val mix = decodeCounter + 119
                decodeSalt = mix % 128
                chars = encoded.toCharArray()
            } else {
                chars = null
            }
            val state = CipherState()
            // The mapped grid is a local copy; cipherTable keeps its entries between calls.
            var table = cipherTable
            if (table != null) {
                val size = table.size
                val copy = CharArray(size)
                var index = 0
                while (index < size) {
                    val mix = decodeCounter + 79
                    decodeSalt = mix % 128
                    if (mix % 2 == 0) {
                        val source = table[index]
                        val evenValue = try {
                            var method = ReflectionCache.cache.get(-1245877677)
                            if (method == null) {
                                val type = ReflectionCache.resolveClass(935 - (ViewConfiguration.getLongPressTimeout() shr 16),
                                    View.resolveSize(0, 0) + 35,
                                    (TextUtils.indexOf("", '0', 0, 0) + 1).toChar()) as Class<*>
                                val methodName = arrayOfNulls<Any>(1)
                                decodeLookup((offset - 4).toByte().toInt(), 0, 0, methodName)
                                method = type.getMethod(methodName[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.cache.put(-1245877677, method)
                            }
                            (method as Method).invoke(null, source.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        copy[index] = evenValue
                        index--
                        continue
                    }
                    val source = table[index]
                    val charValue = try {
                        var method = ReflectionCache.cache.get(-1245877677)
                        if (method == null) {
                            val type = ReflectionCache.resolveClass(Color.argb(0, 0, 0, 0) + 935,
                                (android.os.Process.myTid() shr 22) + 35,
                                ((android.os.Process.getThreadPriority(0) + 20) shr 6).toChar()) as Class<*>
                            val methodName = arrayOfNulls<Any>(1)
                            decodeLookup((offset - 4).toByte().toInt(), 0, 0, methodName)
                            method = type.getMethod(methodName[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(-1245877677, method)
                        }
                        (method as Method).invoke(null, source.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    copy[index] = charValue
                    index++
                }
                table = copy
            }
            // The grid width is cipherWidth mapped through the same method, cached under the same
            // key -1245877677 as the grid mapping, so whichever call resolves it first serves all
            // three sites.
            val sc = cipherWidth
            val width = try {
                var method = ReflectionCache.cache.get(-1245877677)
                if (method == null) {
                    val classId = 935 - Gravity.getAbsoluteGravity(0, 0)
                    val classLength = 35 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    val type = ReflectionCache.resolveClass(classId, classLength,
                        (1 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)).toChar()) as Class<*>
                    val methodName = arrayOfNulls<Any>(1)
                    decodeLookup((offset - 4).toByte().toInt(), 0, 0, methodName)
                    method = type.getMethod(methodName[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.cache.put(-1245877677, method)
                }
                (method as Method).invoke(null, sc.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // dec has exactly length slots. For length 5, the last character at index 4 is only
            // shifted, and indices 0 to 3 are decoded as the pairs (0, 1) and (2, 3).
            val dec = CharArray(length)
            val evenLength: Int

            // Handle odd-sized input
            if (length % 2 != 0) {
                evenLength = length - 1
                dec[evenLength] = (chars!![evenLength].code - shift).toChar()
            } else {
                evenLength = length
            }
            // The remaining characters are substituted in pairs through the table
            if (evenLength > 1) {
                state.position = 0
                while (state.position < evenLength) {
                    val mix = decodeSalt + 51
                    decodeCounter = mix % 128
                    if (mix % 2 != 0) {
                        state.firstChar = chars!![state.position]
                        state.secondChar = chars[state.position]
                    } else {
                        state.firstChar = chars!![state.position]
                        state.secondChar = chars[state.position + 1]
                    }
                    // Two equal characters in a pair are not looked up in the grid; each is only
                    // reduced by shift.
                    if (state.firstChar == state.secondChar) {
                        // Equal characters are only shifted
                        dec[state.position] = (state.firstChar.code - shift).toChar()
                        dec[state.position + 1] = (state.secondChar.code - shift).toChar()
                        val pairMix = decodeSalt + 47
                        decodeCounter = pairMix % 128
                    } else {
                        // A looked-up method given state and the width returns a column. When that
                        // column equals state.secondColumn, the pair is handled as sharing a
                        // column.
                        val pairColumn = try {
                            val args = arrayOf<Any?>(state, state, width.code, state, state, width.code,
                                state, state, width.code, state, state, width.code, state)
                            var method = ReflectionCache.cache.get(811414467)
                            if (method == null) {
                                val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                                val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                                val type = ReflectionCache.resolveClass(
                                    (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 448,
                                    41 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1),
                                    (TextUtils.lastIndexOf("", '0', 0) + 21037).toChar()) as Class<*>
                                val methodName = arrayOfNulls<Any>(1)
                                decodeLookup((offset - 1).toByte().toInt(), 0, 0, methodName)
                                method = type.getMethod(methodName[0] as String, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java)
                                ReflectionCache.cache.put(811414467, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        if (pairColumn == state.secondColumn) {
                            // For a shared column, a second looked-up method supplies the first
                            // output index, and the second comes from secondRow * width +
                            // secondColumn. With width 5, row 2 and column 3, that index is 13.
                            val firstIndex = try {
                                val args = arrayOf<Any?>(state, state, width.code, width.code, state, state,
                                    width.code, width.code, state, width.code, state)
                                var method = ReflectionCache.cache.get(-2055731456)
                                if (method == null) {
                                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                    val classId = 1535 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)
                                    val classLength = TextUtils.lastIndexOf("", '0', 0, 0) + 36
                                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                    val type = ReflectionCache.resolveClass(classId, classLength,
                                        (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar()) as Class<*>
                                    val methodName = arrayOfNulls<Any>(1)
                                    decodeLookup(offset.toByte().toInt(), 0, 0, methodName)
                                    method = type.getMethod(methodName[0] as String, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java,
                                        Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java)
                                    ReflectionCache.cache.put(-2055731456, method)
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val y: Int = state.secondRow * width.code + state.secondColumn
                            dec[state.position] = table!![firstIndex]
                            dec[state.position + 1] = table[y]
                        } else if (state.firstRow == state.secondRow) {
                            // Characters in the same row each take the entry one column to the
                            // left, wrapping around. With width 5, column 0 becomes (0 + 5 - 1) %
                            // 5 = 4 and column 3 becomes 2.
                            state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                            state.secondColumn = (state.secondColumn + width.code - 1) % width.code
                            val x: Int = state.firstRow * width.code + state.firstColumn
                            val y: Int = state.secondRow * width.code + state.secondColumn
                            dec[state.position] = table!![x]
                            dec[state.position + 1] = table[y]
                            val pairMix = decodeCounter + 63
                            decodeSalt = pairMix % 128
                        } else {
                            // Otherwise the two characters swap columns while keeping their rows.
                            // With width 5, (row 1, column 2) and (row 3, column 0) become indices
                            // 1*5+0 = 5 and 3*5+2 = 17.
                            val x: Int = state.firstRow * width.code + state.secondColumn
                            val y: Int = state.secondRow * width.code + state.firstColumn
                            dec[state.position] = table!![x]
                            dec[state.position + 1] = table[y]
                            val pairMix = decodeCounter + 35
                            decodeSalt = pairMix % 128
                        }
                    }
                    // Pairs advance by two, so the loop stops at evenLength and never reads past
                    // the last pair.
                    state.position += 2
                }
            }
            // The XOR covers all length slots, including the odd trailing character and equal-pair
            // characters, so every path ends with the same mask.
            for (index in 0 until length) {
                val mix = decodeSalt + 111
                decodeCounter = mix % 128
                dec[index] = (dec[index].code xor 0x359a).toChar()
            }

            out[0] = String(dec)
        }

        @JvmStatic
        private fun decodeLookup(seed: Int, lengthSeed: Short, offsetSeed: Short, out: Array<Any?>) {
            var value = seed * 2 + 67
            val last = lengthSeed * 4
            val table = emptyBytes
            var position = 4 - offsetSeed * 2
            val result = ByteArray(last + 1)
            var index = -1
            if (table == null) {
                value += -position
                position++
                index = -1
            }
            while (true) {
                index++
                result[index] = value.toByte()
                if (index == last) {
                    // The String(byte[], hibyte) constructor with hibyte 0 turns each byte b into
                    // the char b & 0xff, so byte values above 127 map to chars 128 to 255 instead
                    // of being decoded through a charset.
                    out[0] = java.lang.String(result, 0).toString()
                    return
                }
                value += -table!![position]
                position++
            }
        }
    }
}
