/*
 * Wraps the Nimbus JOSE library for an EC and AES payload-protection flow. An EC P-256 public key
 * becomes two 32-byte coordinates. A JWS header is built and a claim set is signed with ES256. A
 * shared secret is stretched into key bytes with Concat KDF, and payloads are sealed into or
 * opened from compact JWE strings. Library failures are rethrown as BytesException with the
 * original as cause, while algorithm names, header types and messages come at run time from the
 * private decode helpers, whose steps are found through reflection and memoized in
 * ReflectionCache.methods under fixed integer keys.
 */
package com.pelvinex.android.vdca.app.codec

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.nimbusds.jose.EncryptionMethod
import com.nimbusds.jose.JOSEException
import com.nimbusds.jose.JOSEObjectType
import com.nimbusds.jose.JWEAlgorithm
import com.nimbusds.jose.JWEHeader
import com.nimbusds.jose.JWEObject
import com.nimbusds.jose.JWSAlgorithm
import com.nimbusds.jose.JWSHeader
import com.nimbusds.jose.JWSObject
import com.nimbusds.jose.Payload
import com.nimbusds.jose.crypto.AESDecrypter
import com.nimbusds.jose.crypto.AESEncrypter
import com.nimbusds.jose.crypto.DirectEncrypter
import com.nimbusds.jose.crypto.ECDSASigner
import com.nimbusds.jose.crypto.impl.ConcatKDF
import com.nimbusds.jose.jwk.Curve
import com.nimbusds.jose.jwk.ECKey
import com.pelvinex.android.vdca.app.bytes.BytesException
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.result2.TextCodec
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.android.vdca.app.logging3.HttpLogger

import java.lang.reflect.Method
import java.security.KeyPair
import java.security.interfaces.ECPublicKey
import java.text.ParseException

import javax.crypto.spec.SecretKeySpec

/**
 * JOSE helpers: JWS header creation and ECDSA signing, JWE encryption and decryption,
 * Concat KDF key derivation and EC public key point extraction.
 */
object JoseCrypto {

  // ── EC key → AffinePoint ────────────────────────────────────────────────────

  data class AffinePoint(val x: String, val y: String)

  /**
   * BigInteger.toByteArray gives the minimal two's-complement form, so a coordinate with its top
   * bit set comes out as 33 bytes and keeping the last 32 drops the leading zero. One with leading
   * zero bytes comes out shorter, for example 31 bytes, and is padded back to 32 below, so both
   * coordinates always reach TextCodec at a fixed width.
   */
  fun toAffinePoint(publicKey: ECPublicKey): AffinePoint {
    var xBytes = publicKey.w.affineX.toByteArray().let { if (it.size > 32) it.copyOfRange(it.size - 32, it.size) else it } // drop the sign byte
    var yBytes = publicKey.w.affineY.toByteArray().let { if (it.size > 32) it.copyOfRange(it.size - 32, it.size) else it } // drop the sign byte
    HttpLogger.log("ECx ByteArray size ${xBytes.size}")
    HttpLogger.log("ECy ByteArray size ${yBytes.size}")
    /**
     * Padding runs only after the trim, so at this point the array is never longer than 32.
     */
    if (xBytes.size < 32) xBytes = BytePadder.pad(xBytes, 32, 0x00.toByte())
    if (yBytes.size < 32) yBytes = BytePadder.pad(yBytes, 32, 0x00.toByte())
    return AffinePoint(x = TextCodec.decodeBytes(xBytes), y = TextCodec.decodeBytes(yBytes))
  }

  // ── JWS ─────────────────────────────────────────────────────────────────────

  fun generateJwsHeader(kid: String): String {
    // Builds an ES256 header carrying the kid and a typ whose text is produced by decodeKeyed,
    // then returns the header's string form. signEcdsaJws later parses that string with
    // JWSHeader.parse, so the two methods must stay in step.
    val jwsHeader = JWSHeader.Builder(JWSAlgorithm.ES256)
      .keyID(kid)
      .type(
        JOSEObjectType(
          decodeKeyed(
            "", Color.argb(0, 0, 0, 0), "",
            (18244 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar(), ""
          )
        )
      )
      .build()
    HttpLogger.log("generateJWSHeader : JWS Header ::$jwsHeader")
    return jwsHeader.toString()
  }

  /**
   * A public key that is not an ECPublicKey fails the cast with ClassCastException, which neither
   * catch clause wraps; only parse and signing failures become BytesException.
   */
  @Throws(BytesException::class)
  fun signEcdsaJws(eckeyPair: KeyPair, jwsHeader: String, claimSet: String): String =
    try {
      // The private key is attached so the JWK can act as a signing key for ECDSASigner; the curve
      // is fixed to P-256 to match the ES256 header.
      val ecKey = ECKey.Builder(Curve.P_256, eckeyPair.public as ECPublicKey)
        .privateKey(eckeyPair.private)
        .build()
      val header = JWSHeader.parse(jwsHeader)
      val claims = Payload(claimSet)
      val jwsObject = JWSObject(header, claims)
      // Signing must come before serialize, which yields the three-part compact form
      // header.payload.signature.
      jwsObject.sign(ECDSASigner(ecKey))
      jwsObject.serialize()
        .also { HttpLogger.log("getECDSASignedJWS : Header::$jwsHeader") }
        .also { HttpLogger.log("getECDSASignedJWS : Claimset::$claimSet") }
        .also { HttpLogger.log("" + it) }
    } catch (ex: ParseException) {
      throw BytesException(decodeIndexed(null, "", null, TextUtils.lastIndexOf("", '0', 0) + 128), ex)
    } catch (ex: JOSEException) {
      // The packed position's sign is folded to -1, 0 or 1 before it is used as the mask character
      // for the message.
      val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
      throw BytesException(
        decodeKeyed(
          "", -360335220 - View.MeasureSpec.makeMeasureSpec(0, 0), "",
          (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1).toChar(), ""
        ),
        ex
      )
    }

  // ── JWE ─────────────────────────────────────────────────────────────────────

  @Throws(BytesException::class)
  fun deriveAesKey(sharedSecret: ByteArray, kwDerivedKeyID: ByteArray): ByteArray =
    try {
      // The KDF is built from a digest name decoded at run time, and the shared secret is wrapped
      // as a SecretKeySpec under another decoded algorithm name.
      val kdf = ConcatKDF(decodeIndexed(null, "", null, (ViewConfiguration.getEdgeSlop() shr 16) + 127))
      val secret = SecretKeySpec(sharedSecret, decodeIndexed(null, "", null, TextUtils.getCapsMode("", 0, 0) + 127))
      // deriveKey takes its length in bits and uses kwDerivedKeyID as the other-info input. A null
      // result throws BytesException from inside the try; it is not a JOSEException, so it passes
      // the catch unchanged. The trailing .encoded applies to the whole try expression, so it only
      // ever sees a non-null key.
      kdf.deriveKey(secret, AES_KEY_BIT_LENGTH, kwDerivedKeyID)
        ?: throw BytesException(
          decodeKeyed(
            "", -828318463 - TextUtils.lastIndexOf("", '0', 0, 0), "",
            (TextUtils.lastIndexOf("", '0', 0) + 1).toChar(), ""
          )
        )
    } catch (ex: JOSEException) {
      throw BytesException(decodeIndexed(null, "", null, 127 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)), ex)
    }.encoded

  /**
   * The iv argument serves as the AES key-wrap key. The library creates the content key and wraps
   * it with this key, and the result is the five-part compact JWE.
   */
  @Throws(BytesException::class)
  fun encryptAndGenerateJwe(data: String, iv: ByteArray): String =
    try {
      val keySpec = SecretKeySpec(iv, decodeIndexed(null, "", null, 126 - TextUtils.indexOf("", '0')))
      // The key length picks the strength: a 16-byte key gives A128GCM, and any other length, for
      // example 32 bytes, gives A256GCM.
      val encryptionMethod = if (iv.size == AES_128_KEY_SIZE_BYTES) EncryptionMethod.A128GCM else EncryptionMethod.A256GCM
      HttpLogger.log("encryptAndGenerateJWE : Encryption Method::$encryptionMethod")
      // The key-wrap algorithm follows the chosen encryption method, so a 128-bit content cipher
      // is always paired with 128-bit GCM key wrap.
      val algorithm = if (EncryptionMethod.A128GCM == encryptionMethod) {
        JWEAlgorithm.A128GCMKW
      } else {
        JWEAlgorithm.A256GCMKW
      }
      HttpLogger.log("encryptAndGenerateJWE :JWE Algorithm::$algorithm")
      val header = JWEHeader.Builder(algorithm, encryptionMethod)
        .type(JOSEObjectType.JOSE)
        .build()
      HttpLogger.log("encryptAndGenerateJWE : JWE Header ::$header")
      val payload = Payload(data)
      val jweObject = JWEObject(header, payload)
      // AESEncrypter reports a key length it cannot use as a JOSEException, which the catch below
      // turns into BytesException.
      jweObject.encrypt(AESEncrypter(keySpec))
      jweObject.serialize().also { HttpLogger.log("encryptAndGenerateJWE : Data ::$it") }
    } catch (ex: JOSEException) {
      throw BytesException(
        decodeKeyed(
          "", ViewConfiguration.getWindowTouchSlop() shr 8, "",
          TextUtils.getOffsetBefore("", 0).toChar(), ""
        ),
        ex
      )
    }

  /**
   * Uses dir, so the key itself is the content encryption key and no wrapped key is carried in the
   * token. The encryption method is chosen by key length with the same 16-byte rule as
   * encryptAndGenerateJwe.
   */
  @Throws(BytesException::class)
  fun encryptAndGenerateJweUsingDes(data: String, key: ByteArray): String =
    try {
      val keySpec = SecretKeySpec(key, decodeIndexed(null, "", null, MotionEvent.axisFromString("") + 128))
      val encryptionMethod = if (key.size == AES_128_KEY_SIZE_BYTES) EncryptionMethod.A128GCM else EncryptionMethod.A256GCM
      HttpLogger.log("encryptAndGenerateJWEUsingDES : Encryption Method::$encryptionMethod")
      val header = JWEHeader.Builder(JWEAlgorithm.DIR, encryptionMethod)
        .type(JOSEObjectType.JOSE)
        .build()
      HttpLogger.log("encryptAndGenerateJWEUsingDES : JWE Header ::$header")
      val payload = Payload(data)
      val jweObject = JWEObject(header, payload)
      // DirectEncrypter needs the key length to fit the chosen method; a mismatch surfaces as
      // JOSEException.
      jweObject.encrypt(DirectEncrypter(keySpec))
      jweObject.serialize().also { HttpLogger.log("encryptAndGenerateJWEUsingDES : Data ::$it") }
    } catch (ex: JOSEException) {
      throw BytesException(decodeIndexed(null, "", null, 127 - Color.alpha(0)), ex)
    }

  /**
   * Parses a compact JWE and opens it with AESDecrypter, which handles the AES key-wrap algorithms
   * such as the GCMKW ones written by encryptAndGenerateJwe. A malformed token ends in the
   * ParseException branch, and a wrong key or a failed tag check ends in the JOSEException branch.
   */
  @Throws(BytesException::class)
  fun decryptDataFromJwe(jwe: String, key: ByteArray): String =
    try {
      val jweObject = JWEObject.parse(jwe)
      val complexValue = TypedValue.complexToFloat(0)
      val keySpec = SecretKeySpec(
        key,
        decodeIndexed(null, "", null, (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1) + 127)
      )
      jweObject.decrypt(AESDecrypter(keySpec))
      // The payload is returned as its string form after a successful decrypt.
      jweObject.payload.toString()
    } catch (ex: ParseException) {
      throw BytesException(decodeIndexed(null, "", null, 126 - TextUtils.lastIndexOf("", '0')), ex)
    } catch (ex: JOSEException) {
      throw BytesException(decodeIndexed(null, "", null, (KeyEvent.getMaxKeyCode() shr 16) + 127), ex)
    }

  // ── String decoding ─────────────────────────────────────────────────────────

  /** Decodes [data] with two key strings; the mixing steps are resolved reflectively and cached. */
  private fun decodeKeyed(firstKey: String?, keyShift: Int, secondKey: String?, keyMask: Char, data: String?): String {
      // An empty data string returns at once, before the !! assertions on the key arrays below
      // run.
      if (data == "") return ""
    val dataChars = data?.toCharArray()
    val secondChars = secondKey?.toCharArray()
    val firstChars = firstKey?.toCharArray()
    val state = DecodeState3()
    // Both key arrays are copied because the loop rewrites them. firstKey needs at least four
    // characters for the index % 4 lookup, and secondKey needs at least three for the write to
    // index 2.
    val mixKeys = firstChars!!.copyOf()
    val shiftKeys = secondChars!!.copyOf()
    mixKeys[0] = (mixKeys[0].code xor keyMask.code).toChar()
    shiftKeys[2] = (shiftKeys[2].code + keyShift).toChar()
    val length = dataChars!!.size
    val decoded = CharArray(length)
    state.index = 0
    // Each pass asks two reflective steps for indices from state, updates state through a third
    // and gets a mixed character from a fourth. It then writes results back into the key copies,
    // so every output character depends on all earlier passes and the steps must run in this
    // order.
    while (state.index < length) {
      val first = try {
        // Each reflective method is resolved once: the class comes from ReflectionCache.loadClass,
        // the name from decodeMethodName and the result is stored under a fixed key, so later
        // calls and later passes reuse it.
        var lookup = ReflectionCache.methods[-134573372]
        if (lookup == null) {
          val owner = ReflectionCache.loadClass(
            android.os.Process.getGidForName("") + 1891,
            35 - View.combineMeasuredStates(0, 0),
            ((ViewConfiguration.getEdgeSlop() shr 16) + 633).toChar()
          ) as Class<*>
          lookup = owner.getMethod(decodeMethodName(0, 0x32, -1), Any::class.java)
          ReflectionCache.methods[-134573372] = lookup
        }
        (lookup as Method).invoke(null, state) as Int
      } catch (e: Throwable) {
        // Reflection wraps failures, so the cause is rethrown to let callers see the original
        // exception.
        throw e.cause ?: e
      }
      val second = try {
        var lookup = ReflectionCache.methods[1197667147]
        if (lookup == null) {
          val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
          val minVolume = AudioTrack.getMinVolume()
          val owner = ReflectionCache.loadClass(
            311 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1),
            (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 34,
            (27612 - TextUtils.indexOf("", "", 0)).toChar()
          ) as Class<*>
          lookup = owner.getMethod(decodeMethodName(0, 0x34, -1), Any::class.java)
          ReflectionCache.methods[1197667147] = lookup
        }
        (lookup as Method).invoke(null, state) as Int
      } catch (e: Throwable) {
        throw e.cause ?: e
      }
      // index % 4 cycles through the first four mix keys, so for example index 5 reads mixKeys[1].
      val scaledMix = mixKeys[state.index % 4].code * 32718
      val shiftChar = shiftKeys[first]
      try {
        var lookup = ReflectionCache.methods[326162110]
        if (lookup == null) {
          val complexValue = TypedValue.complexToFloat(0)
          val owner = ReflectionCache.loadClass(
            Color.red(0) + 1108,
            35 - View.MeasureSpec.makeMeasureSpec(0, 0),
            (42735 - (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1)).toChar()
          ) as Class<*>
          lookup = owner.getMethod(decodeMethodName(0, 0x33, -1), Any::class.java, Int::class.java, Int::class.java)
          ReflectionCache.methods[326162110] = lookup
        }
        (lookup as Method).invoke(null, state, scaledMix, shiftChar.code)
      } catch (e: Throwable) {
        throw e.cause ?: e
      }
      val scaledSecond = mixKeys[second].code * 32718
      val secondShift = shiftKeys[first]
      val mixedChar = try {
        var lookup = ReflectionCache.methods[115901644]
        if (lookup == null) {
          val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
          lookup = (ReflectionCache.loadClass(
            103 - KeyEvent.keyCodeFromString(""),
            (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 35,
            (android.os.Process.myPid() shr 22).toChar()
          ) as Class<*>).getMethod("", Int::class.java, Int::class.java)
          ReflectionCache.methods[115901644] = lookup
        }
        (lookup as Method).invoke(null, scaledSecond, secondShift.code) as Char
      } catch (e: Throwable) {
        throw e.cause ?: e
      }
      // These write-backs feed the next pass, since later iterations read shiftKeys and mixKeys at
      // reflected indices.
      shiftKeys[second] = mixedChar
      mixKeys[second] = state.value
      val position = state.index
      // The output character is the XOR of the updated mix key, the data character and three
      // constants, each unmasked with CIPHER_MASK and narrowed before use.
      val mixed = mixKeys[second].code.toLong() xor dataChars[state.index].code.toLong() xor (cipherLong xor CIPHER_MASK)
      decoded[position] = ((cipherInt.toLong() xor CIPHER_MASK).toInt().toLong() xor mixed xor
        (cipherChar.code.toLong() xor CIPHER_MASK).toInt().toChar().code.toLong()).toInt().toChar()
      // The loop advances state.index itself; the reflective steps also receive state and may read
      // it.
      state.index++
    }
    return String(decoded)
  }

  /** Decodes a string by looking up reversed indices in the character table; the table is remapped reflectively. */
  private fun decodeIndexed(indices: IntArray?, byteText: String?, charText: String?, offset: Int): String {
      // An empty byteText returns at once, before any table remapping.
      if (byteText == "") return ""
    val chars = charText?.toCharArray()
    val bytes = byteText?.toByteArray(Charsets.ISO_8859_1)
    val range = IndexRange()
    // When charTable is non-null, each entry is passed through a reflective step into a fresh
    // array, so the shared table itself is never modified.
    var table = charTable
    if (table != null) {
      val mapped = CharArray(table.size)
      for (index in table.indices) {
        val entry = table[index]
        mapped[index] = try {
          var lookup = ReflectionCache.methods[844744935]
          if (lookup == null) {
            val owner = ReflectionCache.loadClass(
              1570 - (ViewConfiguration.getTouchSlop() shr 8),
              android.os.Process.getGidForName("") + 37,
              (3021 - AndroidCharacter.getMirror('0').code).toChar()
            ) as Class<*>
            lookup = owner.getMethod(decodeMethodName(0, 0x36, -1), Int::class.java)
            ReflectionCache.methods[844744935] = lookup
          }
          (lookup as Method).invoke(null, entry.code) as Char
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
      }
      table = mapped
    }
    // The shift is computed once per call from tableOffset and subtracted from every looked-up
    // character.
    val shift = try {
      var lookup = ReflectionCache.methods[843897544]
      if (lookup == null) {
        val threadTime = SystemClock.currentThreadTimeMillis()
        val owner = ReflectionCache.loadClass(
          (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 1640,
          View.MeasureSpec.makeMeasureSpec(0, 0) + 35,
          ((ViewConfiguration.getScrollDefaultDelay() shr 16) + 500).toChar()
        ) as Class<*>
        lookup = owner.getMethod(decodeMethodName(0, 0, -1), Int::class.java)
        ReflectionCache.methods[843897544] = lookup
      }
      (lookup as Method).invoke(null, tableOffset) as Int
    } catch (e: Throwable) {
      throw e.cause ?: e
    }
    // useByteInput is checked first and wins when both flags are set; the indices path runs only
    // when both flags are false. Input is read back to front, so with three bytes position 0 reads
    // bytes[2]. Kotlin bytes are signed, so ISO-8859-1 characters above 0x7F turn negative before
    // offset is added.
    if (useByteInput) {
      range.length = bytes!!.size
      val out = CharArray(range.length)
      range.position = 0
      while (range.position < range.length) {
        out[range.position] = (table!![bytes[range.length - 1 - range.position] + offset].code - shift).toChar()
        // Nothing else in this loop changes range.position, so the loop ends only if this
        // reflective call advances it.
        try {
          // The same cache key is filled from two places, so both lookups must resolve the same
          // method; whichever runs first populates it for the other.
          var lookup = ReflectionCache.methods[-1148378032]
          if (lookup == null) {
            lookup = (ReflectionCache.loadClass(
              69 - TextUtils.getCapsMode("", 0, 0),
              View.getDefaultSize(0, 0) + 34,
              (52706 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
            ReflectionCache.methods[-1148378032] = lookup
          }
          (lookup as Method).invoke(null, range, range)
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
      }
      return String(out)
    }
    if (useCharInput) {
      range.length = chars!!.size
      val out = CharArray(range.length)
      range.position = 0
      while (range.position < range.length) {
        // Unlike the byte path, this path subtracts offset from each character code.
        out[range.position] = (table!![chars[range.length - 1 - range.position].code - offset].code - shift).toChar()
        try {
          var lookup = ReflectionCache.methods[-1148378032]
          if (lookup == null) {
            lookup = (ReflectionCache.loadClass(
              (ViewConfiguration.getScrollBarSize() shr 8) + 69,
              KeyEvent.normalizeMetaState(0) + 34,
              (TextUtils.getOffsetAfter("", 0) + 52707).toChar()
            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
            ReflectionCache.methods[-1148378032] = lookup
          }
          (lookup as Method).invoke(null, range, range)
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
      }
      return String(out)
    }
    range.length = indices!!.size
    val out = CharArray(range.length)
    range.position = 0
    while (range.position < range.length) {
      // Here the loop advances range.position directly instead of through a reflective step.
      out[range.position] = (table!![indices[range.length - 1 - range.position] - offset].code - shift).toChar()
      range.position++
    }
    return String(out)
  }

  /** Builds a method name from the name table, one byte per character with a zero high byte. */
  private fun decodeMethodName(start: Int, seed: Byte, offset: Int): String {
    // The length is 1 - start * 3, so start 0 yields one character taken from seed + 67 and
    // returns before the table is read. Any positive start makes the length negative, and the
    // array allocation throws.
    var index = offset + 4
    val table = nameTable
    val length = 1 - start * 3
    var value = seed + 67
    val out = ByteArray(length)
    var pos = 0
    while (true) {
      val next = pos + 1
      out[pos] = value.toByte()
      if (next == length) {
        // Masking with 0xff maps each signed byte to a character in the range 0 to 255.
        return String(CharArray(length) { (out[it].toInt() and 0xff).toChar() })
      }
      index++
      value += table[index]
      pos = next
    }
  }

  // ── Class and constants ──────────────────────────────────────────────────────

  private const val AES_128_KEY_SIZE_BYTES: Int = 16
  /**
   * Passed to ConcatKDF as the requested output length in bits.
   */
  private const val AES_KEY_BIT_LENGTH: Int = 1280
  /**
   * Every cipher field below is XORed with this mask before it enters decodeKeyed's output.
   */
  private const val CIPHER_MASK: Long = -0x3d15a21d1ac8b3cbL

  /**
   * Read only by decodeMethodName, and only when more than one character is built.
   */
  private val nameTable: ByteArray = byteArrayOf()
  private val nameSeed: Int = 232
  private val cipherLong: Long = 1565680337810905415L
  private val cipherInt: Int = -449360843
  private val cipherChar: Char = '\u4c35'
  /**
   * Nullable; a null table skips the remapping step in decodeIndexed.
   */
  private val charTable: CharArray? = charArrayOf()
  private val tableOffset: Int = 1445548262
  /**
   * Together with useByteInput, chooses which input decodeIndexed reads.
   */
  private val useCharInput: Boolean = true
  private val useByteInput: Boolean = true

}
