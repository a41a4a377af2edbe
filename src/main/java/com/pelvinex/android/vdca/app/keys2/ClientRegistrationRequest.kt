/*
 * Carries the fields of a client registration request, each mapped to a JSON key by Gson's
 * SerializedName. A request is built directly, through the nested Builder, or from a Parcel. The
 * companion initializer runs at class load and fills three string constants and the Parcelable
 * CREATOR. The constants come from decodeString, which runs sixteen mixing rounds on each char
 * pair through a helper found by reflection and cached in ReflectionCache. initDefaults and
 * initKeys must run before decodeString, because it reads the key chars and keyBytes that they
 * set.
 */
package com.pelvinex.android.vdca.app.keys2

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.serialization.JsonUtil
import com.pelvinex.android.vdca.app.util.Position2
import java.lang.reflect.Method

/**
 * Every field is nullable and stays null until a caller, the Builder or the Parcel constructor
 * sets it.
 */
class ClientRegistrationRequest() {

  @SerializedName("assertion")
  var assertion: String? = null

  @SerializedName("grant_type")
  var grantType: String? = null

  @SerializedName("software_statement")
  var softwareStatement: String? = null

  @SerializedName("response_mode")
  var responseMode: Array<String?>? = null

  //ResponseType
  @SerializedName("response_type")
  var responseType: String? = null

  /**
   * Kept alongside the single responseType; nothing in this class keeps the two consistent.
   */
  @SerializedName("response_types")
  var responseTypes: Array<String?>? = null

  /**
   * Reads the fields in a fixed order: grantType, assertion, responseType, responseTypes,
   * responseMode, softwareStatement. Whatever wrote the Parcel must use the same order and types,
   * or values land in the wrong fields.
   */
  protected constructor(`in`: Parcel) : this() {
    grantType = `in`.readString()
    assertion = `in`.readString()
    responseType = `in`.readString()
    responseTypes = `in`.createStringArray()
    responseMode = `in`.createStringArray()
    softwareStatement = `in`.readString()
  }

  override fun toString() =
    JsonUtil.toSortedJson(this)

  /**
   * Each with-method returns the same Builder, so calls can be chained. softwareStatement and
   * responseMode have no with-method and can only be set through their public properties.
   */
  class Builder {
    var assertion: String? = null
    var grantType: String? = null
    var softwareStatement: String? = null
    var responseMode: Array<String?>? = null
    var responseType: String? = null
    var responseTypes: Array<String?>? = null

    fun withGrantType(grantType: String): Builder {
      this.grantType = grantType
      return this
    }

    fun withAssertion(assertion: String): Builder {
      this.assertion = assertion
      return this
    }

    fun withResponseTypes(responseTypes: Array<String?>): Builder {
      this.responseTypes = responseTypes
      return this
    }

    fun withResponseType(responseType: String): Builder {
      this.responseType = responseType
      return this
    }

    // Copies each builder property into a fresh request. The arrays are assigned, not copied, so a
    // later change to an array that was passed in shows up in every request built from it.
    fun build(): ClientRegistrationRequest {
      val clientRegistrationRequest = ClientRegistrationRequest()
      clientRegistrationRequest.assertion = assertion
      clientRegistrationRequest.grantType = grantType
      clientRegistrationRequest.softwareStatement = softwareStatement
      clientRegistrationRequest.responseMode = responseMode
      clientRegistrationRequest.responseType = responseType
      clientRegistrationRequest.responseTypes = responseTypes
      return clientRegistrationRequest
    }

    companion object
  }

  companion object {

    /**
     * These key chars stay zero until initKeys runs. decodeString mixes keyD and keyE into the
     * high half of every pair, and keyB and keyA into the low half.
     */
    private var keyB = '\u0000'
    private var keyA = '\u0000'
    private var keyD = '\u0000'
    private var keyE = '\u0000'

    /**
     * stateTwo feeds the parity check at the end of decodeString, and cursorA feeds the last step
     * of the initializer.
     */
    private var stateOne = 0
    private var stateTwo = 0
    private var cursorA = 0
    private var cursorB = 0

    /**
     * Byte table read by decodeName; initDefaults sets it to an empty array.
     */
    private var keyBytes: ByteArray? = null
    private var tableLength: Int = 0

    @JvmField
    val RESPONSE_TYPE_TOKEN: String
    @JvmField
    val UNAUTHORIZED_GRANT_TYPE: String
    @JvmField
    val AUTHORIZED_GRANT_TYPE: String
    @JvmField
    val CREATOR: Parcelable.Creator<ClientRegistrationRequest>

    /**
     * Order matters here. initDefaults and initKeys must finish before the first decodeString
     * call, and stateTwo must be 1 so that decodeString's parity check passes.
     */
    init {
      initDefaults()
      stateOne = 0
      stateTwo = 1
      cursorA = 0
      cursorB = 1
      initKeys()

      val tokenOut = arrayOfNulls<Any>(1)
      decodeString("", android.os.Process.getGidForName("") + 6, tokenOut)
      // Each decoded value is interned, so equal constants share one String instance.
      RESPONSE_TYPE_TOKEN = (tokenOut[0] as String).intern()
      val unauthorizedOut = arrayOfNulls<Any>(1)
      decodeString("", Color.argb(0, 0, 0, 0) + 43, unauthorizedOut)
      UNAUTHORIZED_GRANT_TYPE = (unauthorizedOut[0] as String).intern()
      val authorizedOut = arrayOfNulls<Any>(1)
      decodeString("", 21 - (android.os.Process.myPid() shr 22), authorizedOut)
      AUTHORIZED_GRANT_TYPE = (authorizedOut[0] as String).intern()

      // createFromParcel builds each request through the Parcel constructor; newArray returns an
      // all-null array of the requested size.
      CREATOR = object : Parcelable.Creator<ClientRegistrationRequest> {
        override fun createFromParcel(parcel: Parcel): ClientRegistrationRequest {
          return ClientRegistrationRequest(parcel)
        }

        override fun newArray(size: Int): Array<ClientRegistrationRequest?> {
          return arrayOfNulls(size)
        }
      }
      // With cursorA at 0, this sets cursorB to 5.
      cursorB = (cursorA + 5) % 128
    }

    private fun initKeys() {
      keyB = '\uf395'
      keyA = '\ud273'
      keyD = '\ue173'
      keyE = '\u7b08'
    }

    private fun initDefaults() {
      keyBytes = byteArrayOf()
      tableLength = 232
    }

    // Decodes an obfuscated constant; the first `length` decoded chars are stored in out[0]
    private fun decodeString(encoded: String?, length: Int, out: Array<Any?>) {
        // Empty input returns at once with an empty string, which skips every state update and the
        // length check.
        if (encoded == "") { out[0] = ""; return }
      // A null input fails at the cast to CharArray. Non-null input sets stateOne to (1 + 105) %
      // 128 = 106 while stateTwo is 1.
      val arr = (if (encoded != null) {
        stateOne = (stateTwo + 105) % 128
        encoded.toCharArray()
      } else encoded) as CharArray

      val gen = Position2()
      val result = CharArray(arr.size)
      gen.index = 0
      val cPair = CharArray(2)
      // The loop works on two chars at a time, so the input length must be even; otherwise
      // arr[gen.index + 1] goes past the end.
      while (gen.index < arr.size) {
        cPair[0] = arr[gen.index]
        cPair[1] = arr[gen.index + 1]
        // mask falls by 40503 each round, from 58224 to 17721 to -22782 and so on, so every round
        // mixes with a different value.
        var mask = 58224
        // 16 rounds per char pair; each half is mixed by a reflectively resolved helper
        for (round in 0 until 16) {
          val high = cPair[1]
          val low = cPair[0]
          // The low char is combined with mask and with keyD, which is XORed with a long and then
          // truncated back to a char.
          val lowMix = (low.code + mask) xor ((low.code shl 4) + (keyD.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
          val lowShift = low.code ushr 5
          val newHigh = try {
            val args = arrayOf<Any?>(high.code, lowMix, lowShift, keyE.code)
            // The helper takes four ints and returns a char. It is looked up once under key
            // -1116243548 and stored in ReflectionCache. The lookup for the low half uses the same
            // key, so whichever runs first fills the cache for both.
            var method = ReflectionCache.methodCache.get(-1116243548)
            if (method == null) {
              val classId = 103 - TextUtils.indexOf("", "")
              val complexToFloat = TypedValue.complexToFloat(0)
              val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
              method = (ReflectionCache.resolveClass(
                classId,
                (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 35,
                (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1).toChar()
              ) as Class<*>)
                .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
              ReflectionCache.methodCache.put(-1116243548, method)
            }
            (method as Method).invoke(null, *args) as Char
          } catch (e: Throwable) {
            // A reflective call wraps failures in InvocationTargetException, so the cause is
            // rethrown to surface the helper's own exception.
            throw e.cause ?: e
          }
          cPair[1] = newHigh

          val lowAgain = cPair[0]
          // Mirrors the first half: the new high char, mask and keyB feed the update of the low
          // char, with keyA passed to the helper.
          val highMix = (newHigh.code + mask) xor ((newHigh.code shl 4) + (keyB.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
          val highShift = newHigh.code ushr 5
          val newLow = try {
            val args = arrayOf<Any?>(lowAgain.code, highMix, highShift, keyA.code)
            var method = ReflectionCache.methodCache.get(-1116243548)
            if (method == null) {
              method = (ReflectionCache.resolveClass(
                (ViewConfiguration.getDoubleTapTimeout() shr 16) + 103,
                35 - Color.green(0),
                (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar()
              ) as Class<*>)
                .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
              ReflectionCache.methodCache.put(-1116243548, method)
            }
            (method as Method).invoke(null, *args) as Char
          } catch (e: Throwable) {
            throw e.cause ?: e
          }
          cPair[0] = newLow
          mask -= 40503
        }
        // Only the pair left after all sixteen rounds is written to result.
        result[gen.index] = cPair[0]
        result[gen.index + 1] = cPair[1]

        // Moves the position on to the next char pair
        try {
          // The helper gets the same Position2 as both of its arguments. The while loop only ends
          // if this call moves gen.index forward.
          val args = arrayOf<Any?>(gen, gen)
          var method = ReflectionCache.methodCache.get(-937935772)
          if (method == null) {
            val classId = KeyEvent.keyCodeFromString("") + 1143
            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
            val helperClass = ReflectionCache.resolveClass(
              classId,
              (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 35,
              (24943 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)).toChar()
            ) as Class<*>
            val nameOut = arrayOfNulls<Any>(1)
            // With lengthSeed 0, decodeName builds a one-byte name and returns before it reads
            // keyBytes.
            decodeName(0, 0, 0, nameOut)
            method = helperClass.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
            ReflectionCache.methodCache.put(-937935772, method)
          }
          (method as Method).invoke(null, *args)
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
      }

      // length is how many chars to keep. It must not exceed the input size, or the String
      // constructor throws.
      val decoded = String(result, 0, length)
      // With stateTwo at 1, check is 6, so stateOne becomes 6 and nothing is thrown. An odd check
      // would throw before out[0] is set.
      val check = stateTwo + 5
      stateOne = check % 128
      if (check % 2 != 0) {
        throw NullPointerException()
      }
      out[0] = decoded
    }

    // Builds a method name from keyBytes and stores it in out[0]
    private fun decodeName(offset: Short, lengthSeed: Byte, base: Int, out: Array<Any?>) {
      // value is the first byte; each later byte adds the next keyBytes entry to the byte before
      // it.
      var value = base * 2 + 114
      var index = 4 - offset * 4
      val table = keyBytes
      val doubled = lengthSeed * 2
      // The result size is 1 - 2 * lengthSeed, so lengthSeed must be zero or negative. For
      // example, -1 gives three bytes with last index 2.
      val bytes = ByteArray(1 - doubled)
      val last = 0 - doubled
      var pos: Int
      // A null table shifts index and value, but any name longer than one byte would then fail at
      // table!!.
      if (table == null) {
        pos = 0
        index++
        value += last
      } else {
        pos = 0
      }
      // The loop stops after writing the byte at index last. The bytes are read as ISO-8859-1,
      // which gives one char per byte.
      while (true) {
        bytes[pos] = value.toByte()
        if (pos == last) {
          out[0] = String(bytes, Charsets.ISO_8859_1)
          return
        }
        val step = table!![index]
        pos++
        index++
        value += step
      }
    }
  }
}
