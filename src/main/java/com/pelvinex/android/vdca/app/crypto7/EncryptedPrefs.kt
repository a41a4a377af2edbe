/*
 * Keeps string values in a private SharedPreferences file in encrypted form, using a symmetric key
 * that is itself wrapped by a key pair held in a KeyStore. The constructor first obtains the
 * KeyStore through dispatch. It then copies the contents of a legacy private file into the
 * preferences when that file exists and is non-empty. describe pads and encrypts a value into
 * Base64 text, and resolve reverses it. Both get the IV from getIv and the key from getSecretKey,
 * which create and persist these on first use. Algorithm, transformation, alias and preference-key
 * names come from decodeString or decodeKeyName, mostly with a string-resource fallback when the
 * decoded text is empty, and companion fields hold state shared by every instance.
 */
package com.pelvinex.android.vdca.app.crypto7

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.SystemClock
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.Base64
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.reflection.Resolver
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.util.Position2
import com.pelvinex.app.vbaagent.R
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.lang.reflect.Method
import java.math.BigInteger
import java.security.InvalidKeyException
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.util.Calendar
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.IllegalBlockSizeException
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.security.auth.x500.X500Principal

/**
 * Implements Resolver's describe and resolve over one named preference file opened with
 * MODE_PRIVATE; context is also used to read string resources and private files.
 */
class EncryptedPrefs(context: Context, name: String) : Resolver {
  //region Fields
  @JvmField
  var context: Context = context
  /**
   * Set only by loadKeyStore, which runs through dispatch as the constructor's first step;
   * getPrivateKey and getPublicKey read it, and lateinit access before that step throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var keyStore: KeyStore
  private val prefs: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
  //endregion

  companion object {
    //region Fields
    private var emptyBytes: ByteArray? = null
    // Read in decodeString as seed and 7; with 41 that is 1, so the literal shift computed there
    // becomes 0.
    private var seed: Int = 0
    // Folded with a fixed constant before CharPermuter.permute, and passed unchanged as the third
    // argument of each per-character reflective call in decodeString.
    private var xorKey: Long = 0
    private var keyPart0: Char = '\u0000'
    private var keyPart1: Char = '\u0000'
    private var keyPart2: Char = '\u0000'
    private var keyPart3: Char = '\u0000'
    private var counterA: Int = 0
    private var counterB: Int = 0
    private var stateIndex: Int = 0
    private var stateCounter: Int = 0
    //endregion

    init {
      // The byte table and seed must exist before any decode runs, and initConstants must supply
      // the key parts that decodeKeyName reads, so these calls come before any instance is built.
      initBytesAndSeed()
      counterA = 0
      counterB = 1
      stateIndex = 0
      stateCounter = 1
      initConstants()
      ExpandableListView.getPackedPositionForChild(0, 0)
      KeyEvent.getMaxKeyCode()
      TextUtils.indexOf("", '0')
      TextUtils.indexOf("", "")
      TextUtils.lastIndexOf("", '0')
      TextUtils.indexOf("", "")
      Color.red(0)
      View.MeasureSpec.getSize(0)
      val next = stateCounter + 57
      stateIndex = next % 128
      if (next % 2 != 0) {
        throw NullPointerException()
      }
    }

    //region Methods
    // Routes a call to the key store loader, the stream decryptor or the stream encryptor.
    @JvmStatic
    fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? {
      // The selector is a weighted sum of the three ints and bitwise combinations of them. Only 1
      // chooses loadKeyStore, only 2 chooses readCipherStream, and every other value takes the
      // CipherOutputStream branch. Args are laid out as owner, then Cipher, then data.
      val notFirst = first.inv()
      val selector = first * 303 + second * -301 +
        ((third.inv() or notFirst or second).inv() or (first or second or third).inv()) * -302 +
        (notFirst or second or third).inv() * -604 +
        ((first or second.inv()).inv() or (second or third).inv()) * 302
      val result: Any?
      if (selector != 1) {
        if (selector != 2) {
          // Expects args[1] to be an initialized Cipher and args[2] the input bytes. Closing the
          // CipherOutputStream is what calls doFinal and flushes the final block, so the buffer is
          // read only after close.
          val cipher = args[1] as Cipher
          val data = args[2] as ByteArray
          val stream = ByteArrayOutputStream()
          val cipherStream = CipherOutputStream(stream, cipher)
          cipherStream.write(data)
          cipherStream.close()
          result = stream.toByteArray()
          val next = stateIndex + 33
          stateCounter = next % 128
        } else {
          // Reads args[1] and args[2] the same way as the CipherOutputStream branch.
          result = readCipherStream(args)
        }
      } else {
        // Uses only args[0], the owning EncryptedPrefs, and makes dispatch return null.
        result = loadKeyStore(args)
      }
      return result
    }

    // Decodes a protected string literal into out[0].
    private fun decodeString(enc: String?, keyLen: Int, out: Array<Any?>) {
        // Empty input yields an empty result at once, before any counter update or reflective
        // call.
        if (enc == "") { out[0] = ""; return }
      val start = counterA
      val first = start + 59
      counterB = first % 128
      val chars: CharArray?
      if (enc != null) {
        val second = start + 77
        counterB = second % 128
        if (second % 2 == 0) {
          enc.toCharArray()
          throw NullPointerException()
        }
        chars = enc.toCharArray()
        val third = counterA + 11
        counterB = third % 128
      } else {
        chars = null
      }
      val ws = CharPermuter()
      // permute returns a working array whose first four chars serve as a repeating key; the
      // decoded text begins at index 4.
      val padded: CharArray = CharPermuter.permute(xorKey xor 0x5cfb41d05d94ffa8L, chars, keyLen)
      ws.offset = 4
      // Nothing in the loop body increments ws.offset, so the loop depends on the second
      // reflective call, which receives ws as both arguments, to move it forward.
      while (ws.offset < padded.size) {
        val next = counterB + 93
        counterA = next % 128
        ws.count = ws.offset - 4
        val pos = ws.offset
        // XORs the current char with one of the four leading chars picked by offset % 4; for
        // example, offset 9 pairs with padded[1].
        val mixed: Long = (padded[ws.offset].code xor padded[ws.offset % 4].code).toLong()
        val count: Long = ws.count.toLong()
        val key: Long = xorKey
        val decodedChar: Char
        try {
          // The Method is resolved once from ReflectionCache.classFor and a one-char name from
          // decodeLiteral, then cached under a fixed key so that later chars skip the lookup.
          var method = ReflectionCache.methodCache[-1580678376]
          if (method == null) {
            val threadTime = SystemClock.currentThreadTimeMillis()
            val cls = ReflectionCache.classFor(
              796 - TextUtils.getTrimmedLength(""),
              35 - (ViewConfiguration.getEdgeSlop() shr 16),
              ((if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 13330).toChar()
            ) as Class<*>
            val lit: Byte = 2
            val shift: Byte = (lit - 2).toByte()
            val nameOut = arrayOfNulls<Any>(1)
            decodeLiteral(lit, shift.toShort(), (shift - 1).toByte().toInt(), nameOut)
            method = cls.getMethod(
              nameOut[0] as String,
              Long::class.javaPrimitiveType,
              Long::class.javaPrimitiveType,
              Long::class.javaPrimitiveType
            )
            ReflectionCache.methodCache[-1580678376] = method
          }
          decodedChar = (method as Method).invoke(null, mixed, count, key) as Char
        } catch (t: Throwable) {
          // Method.invoke wraps a thrown exception in InvocationTargetException, so rethrowing the
          // cause surfaces the original error. A throwable with no cause is rethrown unchanged.
          val cause = t.cause
          if (cause != null) {
            throw cause
          }
          throw t
        }
        // Writes the result in place, so later positions still see the four key chars at indices 0
        // to 3 unchanged.
        padded[pos] = decodedChar
        try {
          var method = ReflectionCache.methodCache[-158238883]
          if (method == null) {
            val cls = ReflectionCache.classFor(
              1784 - Color.red(0),
              (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 36,
              (ViewConfiguration.getEdgeSlop() shr 16).toChar()
            ) as Class<*>
            val lit: Byte = (seed and 7).toByte()
            val shift: Byte = (lit - 1).toByte()
            val nameOut = arrayOfNulls<Any>(1)
            decodeLiteral(lit, shift.toShort(), (shift - 1).toByte().toInt(), nameOut)
            method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
            ReflectionCache.methodCache[-158238883] = method
          }
          (method as Method).invoke(null, ws, ws)
        } catch (t: Throwable) {
          val cause = t.cause
          if (cause != null) {
            throw cause
          }
          throw t
        }
      }
      // Drops the four key chars; a working array of 10 chars yields a 6-char string.
      out[0] = String(padded, 4, padded.size - 4)
    }

    // Decodes a protected string literal with a 16-round block mix into out[0].
    private fun decodeKeyName(enc: String?, keyLen: Int, out: Array<Any?>) {
        // Empty input yields an empty result before any key part or reflective call is used.
        if (enc == "") { out[0] = ""; return }
      val first = counterA + 111
      var next = first % 128
      counterB = next
      val chars: CharArray?
      if (enc != null) {
        next += 123
        counterA = next % 128
        if (next % 2 != 0) {
          chars = enc.toCharArray()
          throw ArithmeticException("/ by zero")
        } else {
          chars = enc.toCharArray()
        }
      } else {
        chars = null
      }
      // A null input fails here with NullPointerException. The input must have even length,
      // because each step reads source[index + 1].
      val source: CharArray = chars!!
      val ws = Position2()
      val result = CharArray(source.size)
      ws.index = 0
      val pair = CharArray(2)
      // ws.index is not incremented here; the reflective call after each pair is what moves it on.
      while (ws.index < source.size) {
        pair[0] = source[ws.index]
        pair[1] = source[ws.index + 1]
        // delta starts at 58224 and drops by 40503 after each of the 16 rounds, giving 58224,
        // 17721, -22782 and so on. Int arithmetic lets it go negative.
        var delta = 58224
        var round = 0
        while (round < 16) {
          val right = pair[1]
          val left = pair[0]
          // Mixes the left char with delta, with itself shifted left by 4, and with keyPart0
          // folded with a constant and truncated to a Char. Together with shiftA and keyPart1,
          // this feeds the call that yields the new right char.
          val mixA = (left.code + delta) xor
            ((left.code shl 4) + (keyPart0.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
          val shiftA = left.code ushr 5
          val keyA = keyPart1
          val newRight: Char
          try {
            var method = ReflectionCache.methodCache[-1116243548]
            if (method == null) {
              method = (ReflectionCache.classFor(
                103 - Color.blue(0),
                35 - Color.blue(0),
                (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar()
              ) as Class<*>).getMethod(
                "",
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType
              )
              ReflectionCache.methodCache[-1116243548] = method
            }
            newRight = (method as Method).invoke(null, right.code, mixA, shiftA, keyA.code) as Char
          } catch (t: Throwable) {
            val cause = t.cause
            if (cause != null) {
              throw cause
            }
            throw t
          }
          // The new right value is stored before mixB is computed, because the left update reads
          // it rather than the old right.
          pair[1] = newRight
          val leftAgain = pair[0]
          val mixB = (newRight.code + delta) xor
            ((newRight.code shl 4) + (keyPart2.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
          val shiftB = newRight.code ushr 5
          val keyB = keyPart3
          val newLeft: Char
          try {
            var method = ReflectionCache.methodCache[-1116243548]
            if (method == null) {
              val uptime = SystemClock.uptimeMillis()
              method = (ReflectionCache.classFor(
                104 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1),
                83 - AndroidCharacter.getMirror('0').code,
                Color.alpha(0).toChar()
              ) as Class<*>).getMethod(
                "",
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType
              )
              ReflectionCache.methodCache[-1116243548] = method
            }
            newLeft = (method as Method).invoke(null, leftAgain.code, mixB, shiftB, keyB.code) as Char
          } catch (t: Throwable) {
            val cause = t.cause
            if (cause != null) {
              throw cause
            }
            throw t
          }
          pair[0] = newLeft
          // The left half is updated from the freshly updated right half, so the two halves are
          // rewritten in a fixed alternating order each round.
          delta -= 40503
          round++
        }
        // Each pair lands back at its own indices, so the result array matches the input length
        // until it is truncated below.
        result[ws.index] = pair[0]
        result[ws.index + 1] = pair[1]
        try {
          var method = ReflectionCache.methodCache[-937935772]
          if (method == null) {
            val cls = ReflectionCache.classFor(
              Color.rgb(0, 0, 0) + 16778359,
              34 - TextUtils.indexOf("", '0'),
              (24941 - TextUtils.lastIndexOf("", '0')).toChar()
            ) as Class<*>
            val lit: Byte = 0
            val shift: Byte = lit
            val nameOut = arrayOfNulls<Any>(1)
            decodeLiteral(lit, shift.toShort(), (shift - 1).toByte().toInt(), nameOut)
            method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
            ReflectionCache.methodCache[-937935772] = method
          }
          (method as Method).invoke(null, ws, ws)
        } catch (t: Throwable) {
          val cause = t.cause
          if (cause != null) {
            throw cause
          }
          throw t
        }
      }
      // Keeps the first keyLen chars; a keyLen larger than the input length makes String throw
      // StringIndexOutOfBoundsException.
      val text = String(result, 0, keyLen)
      val last = counterA + 11
      counterB = last % 128
      if (last % 2 == 0) {
        throw NullPointerException()
      }
      out[0] = text
    }

    // Builds a short method name from the byte table into out[0].
    private fun decodeLiteral(begin: Byte, key: Short, n: Int, out: Array<Any?>) {
      // Builds bytes as a running sum: the first is begin + 114, and each later byte adds the next
      // table entry, starting at index n + 5. Output length is 1 - 3 * key, so key 0 gives one
      // byte and the loop returns on its first pass without indexing the table. Every call in this
      // file passes key 0.
      var value: Int = begin + 114
      val scaled: Int = key * 3
      val table: ByteArray? = emptyBytes
      var index: Int = n + 4
      val dst = ByteArray(1 - scaled)
      val last: Int = 0 - scaled
      var idx: Int
      // With no table, the first byte becomes n + 4 - 3 * key instead of begin + 114.
      if (table == null) {
        idx = 0
        value = index + last
      } else {
        idx = 0
      }
      while (true) {
        dst[idx] = value.toByte()
        index++
        if (idx == last) {
          // Each byte is widened as unsigned, so a byte above 127 becomes a char from 128 to 255
          // rather than a negative code.
          out[0] = String(CharArray(dst.size) { (dst[it].toInt() and 0xFF).toChar() })
          return
        }
        idx++
        value += table!![index]
      }
    }

    // Fixed key material read by decodeKeyName (keyPart0 to keyPart3) and decodeString (xorKey).
    internal fun initConstants() {
      xorKey = 234671786358623352L
      keyPart2 = '\uaf81'
      keyPart3 = '\u0c3d'
      keyPart0 = '\u0bb3'
      keyPart1 = '\uca80'
    }

    // With an empty table, decodeLiteral can return only when key is 0; any other key would index
    // past the array.
    internal fun initBytesAndSeed() {
      emptyBytes = ByteArray(0)
      seed = 41
    }

    // Reads the ciphertext through a CipherInputStream 256 bytes at a time until read returns -1,
    // collecting the plaintext. The cipher's final block is emitted when the stream reaches end of
    // input.
    private fun readCipherStream(args: Array<Any?>): Any {
      val cipher = args[1] as Cipher
      val encrypted = args[2] as ByteArray
      val cis = CipherInputStream(ByteArrayInputStream(encrypted), cipher)
      val stream = ByteArrayOutputStream()
      val buffer = ByteArray(256)
      var n = cis.read(buffer)
      while (n != -1) {
        val next = stateCounter + 67
        stateIndex = next % 128
        stream.write(buffer, 0, n)
        n = cis.read(buffer)
      }
      val result = stream.toByteArray()
      val last = stateCounter + 55
      stateIndex = last % 128
      if (last % 2 != 0) {
        throw NullPointerException()
      }
      return result
    }

    // Only creates the KeyStore object for the decoded type, or the key_store_name resource, and
    // stores it on the owner. It does not call load; getPrivateKey and getPublicKey do that before
    // each use.
    private fun loadKeyStore(args: Array<Any?>): Any? {
      val owner = args[0] as EncryptedPrefs
      val next = stateIndex + 77
      stateCounter = next % 128
      try {
        val providerOut = arrayOfNulls<Any>(1)
        decodeKeyName("", KeyEvent.keyCodeFromString("") + 15, providerOut)
        owner.keyStore = KeyStore.getInstance((providerOut[0] as String).intern().ifEmpty { owner.context.getString(R.string.key_store_name) })
      } catch (e: Exception) {
        val messageOut = arrayOfNulls<Any>(1)
        decodeString("", TextUtils.getOffsetBefore("", 0), messageOut)
        // Any failure becomes a plain Exception carrying a decoded message and the original as
        // cause, so the constructor fails with it.
        throw Exception((messageOut[0] as String).intern(), e)
      }
      val last = stateCounter + 17
      stateIndex = last % 128
      if (last % 2 != 0) {
        throw ArithmeticException("/ by zero")
      }
      return null
    }
    //endregion
  }

  init {
    // The KeyStore must be set before anything else, since every later key operation reads
    // keyStore.
    dispatch(arrayOf<Any?>(this), -1355870888, 1355870889, System.identityHashCode(this))
    val fileOut = arrayOfNulls<Any>(1)
    decodeString("", ViewConfiguration.getWindowTouchSlop() shr 8, fileOut)
    // Migration runs only when hasFile sees a non-empty legacy file; migrateLegacy returns false
    // when its work ended in IllegalArgumentException.
    if (hasFile((fileOut[0] as String).intern()) && !migrateLegacy()) {
      android.os.Process.getGidForName("")
    }
  }

  //region Methods
  override fun describe(value: String): String {
    var text = value
    // Pad with spaces to a whole number of 16-byte blocks.
    while (true) {
      // Each pass recounts UTF-8 bytes and adds one space. So "abc" (3 bytes) gains 13 spaces to
      // reach 16, a 16-byte value gains none, and "é" counts as 2 bytes and gains 14.
      val bytes = text.toByteArray(Charsets.UTF_8)
      if (bytes.size % 16 == 0) {
        break
      }
      val next = stateIndex + 111
      stateCounter = next % 128
      if (next % 2 == 0) {
        text = "$text "
        throw ArithmeticException("/ by zero")
      }
      text = "$text "
    }
    val bytes = text.toByteArray(Charsets.UTF_8)
    val transformationOut = arrayOfNulls<Any>(1)
    decodeString("", Color.alpha(0), transformationOut)
    // The transformation is resolved the same way in resolve and createIv, so encryption,
    // decryption and IV length all use one cipher setup.
    val cipher = Cipher.getInstance((transformationOut[0] as String).intern().ifEmpty { context.getString(R.string.key_store_secret_key_transformation) })
    // getIv reuses a stored IV once one exists, so every describe and resolve on this preference
    // file uses the same IV.
    val iv = getIv()
    val aliasOut = arrayOfNulls<Any>(1)
    decodeKeyName("", (ViewConfiguration.getKeyRepeatDelay() shr 16) + 14, aliasOut)
    // The key comes from getSecretKey for the decoded alias or the key_store_key_alias resource,
    // which creates and stores a key on first use.
    cipher.init(Cipher.ENCRYPT_MODE, getSecretKey((aliasOut[0] as String).intern().ifEmpty { context.getString(R.string.key_store_key_alias) }), iv)
    // NO_WRAP Base64 output is exactly what resolve decodes.
    val result = Base64.encodeToString(cipher.doFinal(bytes), Base64.NO_WRAP)
    val last = stateIndex + 111
    stateCounter = last % 128
    if (last % 2 == 0) {
      throw NullPointerException()
    }
    return result
  }

  /**
   * Reverses describe: it decodes NO_WRAP Base64, decrypts with the shared IV and key, and trims
   * the result.
   */
  override fun resolve(value: String): String {
    val next = stateIndex + 1
    stateCounter = next % 128
    // Empty input is returned unchanged without loading the IV or the key.
    if (value.length == 0) {
      val counter = stateCounter
      stateIndex = (counter + 9) % 128
      stateIndex = (counter + 87) % 128
      return value
    }
    val iv = getIv()
    val bytes = value.toByteArray(Charsets.UTF_8)
    val transformationOut = arrayOfNulls<Any>(1)
    decodeString("", View.combineMeasuredStates(0, 0), transformationOut)
    val cipher = Cipher.getInstance((transformationOut[0] as String).intern().ifEmpty { context.getString(R.string.key_store_secret_key_transformation) })
    val aliasOut = arrayOfNulls<Any>(1)
    decodeKeyName("", TextUtils.lastIndexOf("", '0') + 15, aliasOut)
    cipher.init(Cipher.DECRYPT_MODE, getSecretKey((aliasOut[0] as String).intern().ifEmpty { context.getString(R.string.key_store_key_alias) }), iv)
    val decrypted = cipher.doFinal(Base64.decode(bytes, Base64.NO_WRAP))
    // trim removes the spaces added by describe, and with them any leading or trailing whitespace
    // of the original value; " x " comes back as "x".
    return String(decrypted, Charsets.UTF_8).trim()
  }

  // Returns the stored AES key, creating and storing a new RSA-wrapped one if none exists.
  private fun getSecretKey(alias: String): SecretKey {
    val lockOut = arrayOfNulls<Any>(1)
    decodeKeyName("", -16777212 - Color.rgb(0, 0, 0), lockOut)
    // Locking on an interned string gives one monitor per distinct name across all instances, so
    // two threads cannot both miss the stored key and each store a different one.
    return synchronized((lockOut[0] as String).intern()) {
      val stored = loadSecretKey(alias)
      if (stored != null) {
        stored
      } else {
        val algorithmOut = arrayOfNulls<Any>(1)
        decodeKeyName("", (ViewConfiguration.getEdgeSlop() shr 16) + 3, algorithmOut)
        val generator = KeyGenerator.getInstance((algorithmOut[0] as String).intern().ifEmpty { context.getString(R.string.key_store_secret_key_algorithm) })
        // The generated symmetric key is 256 bits long.
        generator.init(256)
        val generated = generator.generateKey()
        // getPublicKey creates the key pair for this alias when it is absent, so the wrap below
        // has a public key to use.
        val publicKey = getPublicKey(alias)
        // Only the wrapped form is persisted; the raw generated key is returned for immediate use.
        val wrapped = Base64.encodeToString(encryptWithKey(publicKey, generated.encoded), Base64.NO_WRAP)
        val editor = prefs.edit()
        val nameOut = arrayOfNulls<Any>(1)
        decodeString("", Color.red(0), nameOut)
        // apply writes to disk asynchronously, but the in-memory preferences hold the value at
        // once, so a later loadSecretKey in this process finds it.
        editor.putString((nameOut[0] as String).intern().ifEmpty { context.getString(R.string.key_store_wrapped_key_name) }, wrapped).apply()
        generated
      }
    }
  }

  /**
   * Returns null when no value is stored, the value is empty, or unwrapping fails; getSecretKey
   * then generates a new key and overwrites the stored one.
   */
  private fun loadSecretKey(alias: String): SecretKey? {
    val next = stateCounter + 11
    stateIndex = next % 128
    val prefs = this.prefs
    val nameOut = arrayOfNulls<Any>(1)
    decodeString("", ExpandableListView.getPackedPositionGroup(0L), nameOut)
    val stored = prefs.getString((nameOut[0] as String).intern().ifEmpty { context.getString(R.string.key_store_wrapped_key_name) }, "")
    if (stored != null) {
      if (stored.length == 0) {
        val empty = stateIndex + 47
        stateCounter = empty % 128
      } else {
        var key: SecretKey? = null
        // Malformed Base64 throws IllegalArgumentException. If decryptWithKey returns null,
        // SecretKeySpec rejects the null key with IllegalArgumentException as well. Both cases end
        // in the empty catch, and the method returns null.
        try {
          val bytes = Base64.decode(stored, Base64.NO_WRAP)
          Base64.encodeToString(bytes, Base64.NO_WRAP)
          val privateKey = getPrivateKey(alias)
          val raw = decryptWithKey(privateKey, bytes)
          val algorithmOut = arrayOfNulls<Any>(1)
          decodeString("", -1 - MotionEvent.axisFromString(""), algorithmOut)
          key = SecretKeySpec(raw, (algorithmOut[0] as String).intern().ifEmpty { context.getString(R.string.key_store_secret_key_algorithm) })
        } catch (e: IllegalArgumentException) {
        }
        val last = stateIndex + 11
        stateCounter = last % 128
        if (last % 2 == 0) {
          throw NullPointerException()
        }
        return key
      }
    }
    ImageFormat.getBitsPerPixel(0)
    return null
  }

  /**
   * Wraps data with the public key by handing an initialized key-pair Cipher and the bytes to
   * dispatch, then casts the result to bytes.
   */
  private fun encryptWithKey(publicKey: PublicKey, data: ByteArray): ByteArray {
    val next = stateIndex + 87
    stateCounter = next % 128
    val result: Any?
    if (next % 2 == 0) {
      val len = ViewConfiguration.getScrollBarFadeDuration() + 17
      val transformationOut = arrayOfNulls<Any>(1)
      decodeKeyName("", len, transformationOut)
      val cipher = Cipher.getInstance((transformationOut[0] as String).intern().ifEmpty { context.getString(R.string.key_store_key_pair_transformation) })
      cipher.init(0, publicKey)
      result = dispatch(arrayOf<Any?>(this, cipher, data), 721435302, -721435302, System.identityHashCode(this))
    } else {
      val len = (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 20
      val transformationOut = arrayOfNulls<Any>(1)
      decodeKeyName("", len, transformationOut)
      val cipher = Cipher.getInstance((transformationOut[0] as String).intern().ifEmpty { context.getString(R.string.key_store_key_pair_transformation) })
      cipher.init(Cipher.ENCRYPT_MODE, publicKey)
      result = dispatch(arrayOf<Any?>(this, cipher, data), 721435302, -721435302, System.identityHashCode(this))
    }
    return result as ByteArray
  }

  /**
   * Unwraps data with the private key through dispatch. InvalidKeyException, IOException and
   * IllegalBlockSizeException are swallowed and leave the result null, which loadSecretKey turns
   * into a missing key.
   */
  private fun decryptWithKey(privateKey: PrivateKey?, data: ByteArray): ByteArray? {
    val next = stateCounter + 69
    stateIndex = next % 128
    var result: ByteArray? = null
    try {
      val elapsed = SystemClock.elapsedRealtime()
      val len = 21 - (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1)
      val transformationOut = arrayOfNulls<Any>(1)
      decodeKeyName("", len, transformationOut)
      val cipher = Cipher.getInstance((transformationOut[0] as String).intern().ifEmpty { context.getString(R.string.key_store_key_pair_transformation) })
      cipher.init(Cipher.DECRYPT_MODE, privateKey)
      result = dispatch(arrayOf<Any?>(this, cipher, data), 390673745, -390673743, System.identityHashCode(this)) as ByteArray
    } catch (e: InvalidKeyException) {
    } catch (e: IOException) {
    } catch (e: IllegalBlockSizeException) {
    }
    val last = stateCounter + 35
    stateIndex = last % 128
    if (last % 2 != 0) {
      throw NullPointerException()
    }
    return result
  }

  private fun getPrivateKey(alias: String): PrivateKey? {
    // load(null) initializes the KeyStore with no stream or password before any entry is read.
    keyStore.load(null)
    // A null password is passed, and an alias with no key returns null.
    val key = keyStore.getKey(alias, null)
    if (key != null) {
      return key as PrivateKey
    }
    return null
  }

  // Returns the key store's public key for the alias, generating the key pair if it is missing.
  private fun getPublicKey(alias: String): PublicKey {
    keyStore.load(null)
    // A pair is generated when the alias is absent or has no certificate, since the public key is
    // read from that certificate.
    if (!keyStore.containsAlias(alias) || keyStore.getCertificate(alias) == null) {
      val calendar = Calendar.getInstance()
      val notBefore = calendar.time
      // The self-signed certificate is valid from now for 50 years, with serial number 1 and a
      // subject made of the resource prefix followed by the alias.
      calendar.add(Calendar.YEAR, 50)
      val notAfter = calendar.time
      val builder = KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
        .setCertificateSubject(X500Principal(context.getString(R.string.key_store_key_pair_subject_prefix) + alias))
        .setCertificateSerialNumber(BigInteger.ONE)
        .setCertificateNotBefore(notBefore)
        .setCertificateNotAfter(notAfter)
      val digestOut = arrayOfNulls<Any>(1)
      decodeString("", ViewConfiguration.getTapTimeout() shr 16, digestOut)
      val digestOut1 = arrayOfNulls<Any>(1)
      decodeString("", View.getDefaultSize(0, 0), digestOut1)
      // Two digests are set, each from a decoded name or its own resource.
      val digests = arrayOf((digestOut[0] as String).intern().ifEmpty { context.getString(R.string.key_store_key_pair_digest) }, (digestOut1[0] as String).intern().ifEmpty { context.getString(R.string.key_store_key_pair_digest_2) })
      val withDigests = builder.setDigests(*digests)
      val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
      val paddingLen = if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1
      val paddingOut = arrayOfNulls<Any>(1)
      decodeString("", paddingLen, paddingOut)
      val spec = withDigests.setEncryptionPaddings((paddingOut[0] as String).intern().ifEmpty { context.getString(R.string.key_store_key_pair_padding) }).build()
      val algorithmOut = arrayOfNulls<Any>(1)
      decodeKeyName("", android.os.Process.getGidForName("") + 4, algorithmOut)
      val algorithm = (algorithmOut[0] as String).intern().ifEmpty { context.getString(R.string.key_store_key_pair_algorithm) }
      val providerOut = arrayOfNulls<Any>(1)
      decodeKeyName("", TextUtils.getOffsetAfter("", 0) + 15, providerOut)
      val generator = KeyPairGenerator.getInstance(algorithm, (providerOut[0] as String).intern().ifEmpty { context.getString(R.string.key_store_name) })
      generator.initialize(spec)
      // With a KeyGenParameterSpec the new pair is kept in the key store under the alias; that is
      // why the certificate can be read right after, and why the returned pair is not kept.
      generator.generateKeyPair()
      val next = stateIndex + 115
      stateCounter = next % 128
    }
    return keyStore.getCertificate(alias).publicKey
  }

  /**
   * Reads the whole private file into memory in 1024-byte chunks; FileNotFoundException propagates
   * to the caller.
   */
  private fun readFile(context: Context, name: String): ByteArray {
    val input = context.openFileInput(name)
    val output = ByteArrayOutputStream(1024)
    val buffer = ByteArray(1024)
    var read = input.read(buffer)
    while (read != -1) {
      val next = stateCounter + 73
      stateIndex = next % 128
      output.write(buffer, if (next % 2 != 0) 1 else 0, read)
      read = input.read(buffer)
    }
    val result = output.toByteArray()
    val last = stateIndex + 63
    stateCounter = last % 128
    return result
  }

  /**
   * True only when the file opens and reports at least one available byte; a missing file gives
   * false instead of an exception.
   */
  private fun hasFile(name: String): Boolean {
    try {
      val input = context.openFileInput(name)
      if (input == null) {
        return false
      }
      if (input.available() <= 0) {
        return false
      }
    } catch (e: FileNotFoundException) {
      return false
    }
    val counter = stateCounter
    stateIndex = (counter + 77) % 128
    stateIndex = (counter + 113) % 128
    return true
  }

  private fun deleteFile(name: String) {
    val next = stateIndex + 39
    stateCounter = next % 128
    // Context.deleteFile returns false for a missing file, and that result is ignored.
    context.deleteFile(name)
    val last = stateIndex + 9
    stateCounter = last % 128
    if (last % 2 == 0) {
      throw NullPointerException()
    }
  }

  // Moves the legacy file's content into the preferences and deletes the file in every case.
  private fun migrateLegacy(): Boolean {
    // Stores the file's raw bytes as NO_WRAP Base64 under a decoded preference key, without
    // passing them through describe.
    val next = stateCounter + 11
    stateIndex = next % 128
    try {
      val context = this.context
      val length = PointF.length(0.0f, 0.0f)
      val fileOut = arrayOfNulls<Any>(1)
      decodeString("", if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1, fileOut)
      val encoded = Base64.encodeToString(readFile(context, (fileOut[0] as String).intern()), Base64.NO_WRAP)
      val editor0 = prefs.edit()
      val keyOut = arrayOfNulls<Any>(1)
      decodeString("", ViewConfiguration.getWindowTouchSlop() shr 8, keyOut)
      // No resource fallback applies to this key, unlike the other preference names.
      val editor = editor0.putString((keyOut[0] as String).intern(), encoded)
      if (editor != null) {
        val applied = stateIndex + 39
        stateCounter = applied % 128
        if (applied % 2 == 0) {
          editor.apply()
          throw NullPointerException()
        }
        editor.apply()
        val after = stateCounter + 107
        stateIndex = after % 128
      }
      ViewConfiguration.getScrollBarFadeDuration()
    } catch (e: IllegalArgumentException) {
      // On IllegalArgumentException the file is deleted and false is returned. Any other Throwable
      // also deletes the file, then is rethrown to the constructor.
      View.MeasureSpec.makeMeasureSpec(0, 0)
      val fileOut = arrayOfNulls<Any>(1)
      decodeString("", View.resolveSize(0, 0), fileOut)
      deleteFile((fileOut[0] as String).intern())
      return false
    } catch (t: Throwable) {
      val fileOut = arrayOfNulls<Any>(1)
      decodeString("", TextUtils.indexOf("", '0', 0) + 1, fileOut)
      deleteFile((fileOut[0] as String).intern())
      throw t
    }
    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
    val fileOut = arrayOfNulls<Any>(1)
    decodeString("", if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1, fileOut)
    // On success the file is deleted after the preference edit has been applied, so its content is
    // not kept in both places.
    deleteFile((fileOut[0] as String).intern())
    val last = stateIndex + 113
    stateCounter = last % 128
    return true
  }

  // Returns the stored IV, creating and storing a new one if none exists.
  private fun getIv(): IvParameterSpec {
    val lockOut = arrayOfNulls<Any>(1)
    decodeKeyName("", (ViewConfiguration.getScrollDefaultDelay() shr 16) + 4, lockOut)
    // Load-or-create under one interned-string lock stops concurrent callers from storing two
    // different IVs.
    synchronized((lockOut[0] as String).intern()) {
      val stored = loadIv()
      if (stored != null) {
        return stored
      }
      return createIv()
    }
  }

  /**
   * Returns null when nothing or an empty value is stored, or when the Base64 is malformed, which
   * makes getIv create and store a fresh IV.
   */
  private fun loadIv(): IvParameterSpec? {
    val next = stateIndex + 47
    stateCounter = next % 128
    val prefs = this.prefs
    val nameOut = arrayOfNulls<Any>(1)
    decodeString("", KeyEvent.normalizeMetaState(0), nameOut)
    val stored = prefs.getString((nameOut[0] as String).intern().ifEmpty { context.getString(R.string.key_store_iv_name) }, "")
    var spec: IvParameterSpec? = null
    if (stored != null) {
      if (stored.length != 0) {
        try {
          // Decodes with Base64.DEFAULT, matching the encoding used by createIv.
          spec = IvParameterSpec(Base64.decode(stored, Base64.DEFAULT))
        } catch (e: IllegalArgumentException) {
        }
        return spec
      }
      val counter = stateIndex
      stateCounter = (counter + 13) % 128
      stateCounter = (counter + 5) % 128
    }
    ViewConfiguration.getTapTimeout()
    return null
  }

  private fun createIv(): IvParameterSpec {
    // getInstanceStrong picks the platform's strongest configured SecureRandom.
    val random = SecureRandom.getInstanceStrong()
    val transformationOut = arrayOfNulls<Any>(1)
    decodeString("", View.MeasureSpec.makeMeasureSpec(0, 0), transformationOut)
    // IV length equals the block size of the configured transformation; a 16-byte block cipher
    // gives 16 random bytes.
    val iv = ByteArray(Cipher.getInstance((transformationOut[0] as String).intern().ifEmpty { context.getString(R.string.key_store_secret_key_transformation) }).blockSize)
    random.nextBytes(iv)
    val editor = prefs.edit()
    val nameOut = arrayOfNulls<Any>(1)
    decodeString("", View.MeasureSpec.makeMeasureSpec(0, 0), nameOut)
    // Stored with Base64.DEFAULT, which may include line breaks; loadIv decodes with the same
    // flag.
    editor.putString((nameOut[0] as String).intern().ifEmpty { context.getString(R.string.key_store_iv_name) }, Base64.encodeToString(iv, Base64.DEFAULT)).apply()
    val spec = IvParameterSpec(iv)
    val last = stateIndex + 107
    stateCounter = last % 128
    if (last % 2 == 0) {
      throw NullPointerException()
    }
    return spec
  }

  private fun readThroughCipher(cipher: Cipher, data: ByteArray): ByteArray {
    // Passes the same argument triple as decryptWithKey, so both reach the same dispatch branch.
    return dispatch(arrayOf<Any?>(this, cipher, data), 390673745, -390673743, System.identityHashCode(this)) as ByteArray
  }

  private fun writeThroughCipher(cipher: Cipher, data: ByteArray): ByteArray {
    // Passes the same argument triple as encryptWithKey.
    return dispatch(arrayOf<Any?>(this, cipher, data), 721435302, -721435302, System.identityHashCode(this)) as ByteArray
  }

  private fun initKeyStore() {
    // Same call as the constructor's first step; running it again replaces keyStore with a new,
    // unloaded instance.
    dispatch(arrayOf<Any?>(this), -1355870888, 1355870889, System.identityHashCode(this))
  }
  //endregion
}
