/*
 * Sends a forgot-username request and decodes strings from companion tables. fetch builds the
 * identities v2 path from environmentConfig, encrypts the request into a payload, builds an HTTP
 * request and runs it through dataProvider.executeForm with a Unit result type. decryptString
 * first turns the key table into a decoded table by calling a static method found by reflection,
 * gets a multiplier from keyInt the same way, and then maps each input byte, char or code through
 * that table. buildString supplies the names of those reflected methods. The companion's counters
 * are mutable state shared by every call, and seed decides which index formula the byte branch
 * uses.
 */
package com.pelvinex.android.vdca.app.businesscontext

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexRange
import java.lang.reflect.Method
import kotlin.math.sign
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.bytes.encryptValue

class IdentityFetcher(serviceContext: ServiceContext, httpConfiguration: HttpConfiguration) :
  ApiRequestConfig(serviceContext, httpConfiguration),
  RemoteFetcher {
  override suspend fun fetch(request: ForgotUsernameRequest): ApiResult<Unit> {
    // With servicePath "a" and appId "b" the path is "/a/apps/b/identities/v2".
    val path = "/".plus(environmentConfig.servicePath()).plus("/apps/").plus(environmentConfig.appId()).plus(
        "/identities/v2")
    // baseUrl is joined directly to path, which already begins with a slash.
    val endpoint = Endpoint(environmentConfig.baseUrl().plus(path))
    val config: ApiRequestConfig = this
    // The payload's body goes into the HTTP request, and the whole payload is also handed to
    // executeForm.
    val payload = config.encryptValue(request)
    val dataProvider = dataProvider
    // The first argument comes from decryptString and is interned, with a shift of 126 minus
    // ImageFormat.getBitsPerPixel(0).
    val httpRequest = config.buildHttpRequest(
        decryptString(null, "", null, 126 - ImageFormat.getBitsPerPixel(0)).intern(), path,
        body = payload.body)
    // UnitTypeToken supplies the Type that executeForm uses for a Unit result.
    val result = dataProvider.executeForm<Unit>(endpoint, httpRequest, payload, UnitTypeToken().getType())
    val step = fetchSeed + 103
    // With fetchSeed at 0 this stores 103, because (0 + 103) % 128 is 103.
    fetchNextStep = step % 128
    return result
  }
  /**
   * Subclassing TypeToken keeps the generic argument Unit available at runtime.
   */
  class UnitTypeToken: TypeToken<Unit>()
  companion object {
    private var encodedBytes: ByteArray = byteArrayOf()
    private var encodedBytesBase: Int = 59
    private var seed: Int = 0
    private var nextStep: Int = 1
    private var fetchSeed: Int = 0
    private var fetchNextStep: Int = 1
    private var key: CharArray = charArrayOf()
    /**
     * keyInt is passed to a reflected method, and its result becomes the multiplier in
     * decryptString.
     */
    private var keyInt: Int = 1445548433
    /**
     * Both flags start true, so decryptString takes the byte branch, and the char and code
     * branches run only if useByteInput becomes false.
     */
    private var useCharInput: Boolean = true
    private var useByteInput: Boolean = true

    // Decodes a string through the key table; the source is the bytes of text, the chars of
    // charSource or the codes, depending on the flags.
    private fun decryptString(codes: IntArray?, text: String?, charSource: String?, shift: Int): String {
        // Empty text returns at once, before any table or reflection work.
        if (text == "") return ""
      try {
        var step = seed + 75
        nextStep = step % 128
        val chars = charSource?.toCharArray()
        var bytes: ByteArray? = null
        if (text != null) {
          step = seed + 39
          nextStep = step % 128
          bytes = text.toByteArray(Charsets.ISO_8859_1)
        }
        val range = IndexRange()
        var table = key
        val length = table.size
        val decodedKey = CharArray(length)
        step = seed + 25
        nextStep = step % 128
        // Each key char's code goes through a reflected static method, which is cached under a
        // fixed id so that the lookup happens once per process.
        for (index in 0 until length) {
          step = seed + 77
          nextStep = step % 128
          val charValue = try {
            var method = ReflectionCache.methodCache[844744935]
            if (method == null) {
              val scrollFriction = ViewConfiguration.getScrollFriction()
              val type = ReflectionCache.resolveClass(1569 - TextUtils.lastIndexOf("", '0'), 36 - Color.red(0),
                  ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 2972).toChar())
                  as Class<*>
              val name = arrayOfNulls<String>(1)
              buildString(0, 0, (-1).toByte(), name)
              method = type.getMethod(name[0], Int::class.javaPrimitiveType)
              ReflectionCache.methodCache[844744935] = method
            }
            (method as Method).invoke(null, table[index].code) as Char
          } catch (t: Throwable) {
            // This unwraps the reflection wrapper, so callers see the callee's own exception.
            throw t.cause ?: t
          }
          decodedKey[index] = charValue
        }
        table = decodedKey
        val factor = keyInt
        // The multiplier is applied to every output char in all three branches.
        val multiplier = try {
          var method = ReflectionCache.methodCache[843897544]
          if (method == null) {
            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
            val type = ReflectionCache.resolveClass(1641 - (ViewConfiguration.getTapTimeout() shr 16),
                36 - globalActionKeyTimeout.sign,
                (500 - ((Process.getThreadPriority(0) + 20) shr 6)).toChar()) as Class<*>
            val name = arrayOfNulls<String>(1)
            buildString(0, 1, (-1).toByte(), name)
            method = type.getMethod(name[0], Int::class.javaPrimitiveType)
            ReflectionCache.methodCache[843897544] = method
          }
          (method as Method).invoke(null, factor) as Int
        } catch (t: Throwable) {
          throw t.cause ?: t
        }
        if (useByteInput) {
          // This branch needs text to be non-null, because the !! throws otherwise.
          range.end = bytes!!.size
          val cs1 = CharArray(range.end)
          range.begin = 0
          while (range.begin < range.end) {
            step = seed + 99
            nextStep = step % 128
            // The parity of seed + 99 picks the formula, so with seed at 0 the step is 99, which
            // is odd, and the reversed-index branch runs.
            if (step % 2 == 0) {
              cs1[range.begin] = (table[bytes[range.end / 0 + range.begin].toInt() ushr shift].code * multiplier)
                  .toChar()
              // the reflectively resolved helper moves range.begin on
              try {
                var method = ReflectionCache.methodCache[-1148378032]
                if (method == null) {
                  val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                  method = (ReflectionCache.resolveClass(Drawable.resolveOpacity(0, 0) + 69,
                      (Process.myPid() shr 22) + 34, (52708 - globalActionKeyTimeout.sign).toChar()) as Class<*>)
                      .getMethod("", Any::class.java, Any::class.java)
                  ReflectionCache.methodCache[-1148378032] = method
                }
                (method as Method).invoke(null, range, range)
              } catch (t: Throwable) {
                throw t.cause ?: t
              }
            } else {
              // Output position begin reads the byte at end - 1 - begin, adds shift to index the
              // decoded table, and subtracts the multiplier.
              cs1[range.begin] = (table[bytes[range.end - 1 - range.begin] + shift].code - multiplier).toChar()
              try {
                var method = ReflectionCache.methodCache[-1148378032]
                if (method == null) {
                  val maxVolume = AudioTrack.getMaxVolume()
                  method = (ReflectionCache.resolveClass(
                      70 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                      View.MeasureSpec.getSize(0) + 34, (View.resolveSize(0, 0) + 52707).toChar()) as Class<*>)
                      .getMethod("", Any::class.java, Any::class.java)
                  ReflectionCache.methodCache[-1148378032] = method
                }
                (method as Method).invoke(null, range, range)
              } catch (t: Throwable) {
                throw t.cause ?: t
              }
            }
          }
          return String(cs1)
        }
        if (useCharInput) {
          step = nextStep + 51
          // The char branch is the only place seed itself changes, taking (nextStep + 51) % 128.
          seed = step % 128
          range.end = chars!!.size
          val cs1 = CharArray(range.end)
          range.begin = 0
          while (range.begin < range.end) {
            // Chars are read from the end, and each code minus shift indexes the table.
            cs1[range.begin] = (table[chars[range.end - 1 - range.begin].code - shift].code - multiplier).toChar()
            try {
              var method = ReflectionCache.methodCache[-1148378032]
              if (method == null) {
                method = (ReflectionCache.resolveClass(69 - (KeyEvent.getMaxKeyCode() shr 16),
                    34 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                    ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 52707).toChar()) as Class<*>)
                    .getMethod("", Any::class.java, Any::class.java)
                ReflectionCache.methodCache[-1148378032] = method
              }
              (method as Method).invoke(null, range, range)
            } catch (t: Throwable) {
              throw t.cause ?: t
            }
          }
          return String(cs1)
        }
        // The code branch needs codes to be non-null, and unlike the other branches it advances
        // range.begin directly rather than through the reflected helper.
        range.end = codes!!.size
        val cs1 = CharArray(range.end)
        range.begin = 0
        while (range.begin < range.end) {
          cs1[range.begin] = (table[codes[range.end - 1 - range.begin] - shift].code - multiplier).toChar()
          range.begin++
        }
        return String(cs1)
      } catch (t: Throwable) {
        throw t
      }
    }

    // Builds a short string from encodedBytes, starting at start + 5.
    private fun buildString(lengthFactor: Int, valueFactor: Int, start: Byte, out: Array<String?>): Unit {
      // valueFactor 0 starts the value at 121 and valueFactor 1 starts it at 67.
      var value = 121 - valueFactor * 54
      val bytes = encodedBytes
      var index = start + 4
      // lengthFactor 0 gives a length of 1, so the loop writes one byte and returns before it
      // reads encodedBytes.
      val length = 1 - lengthFactor * 3
      val result = ByteArray(length)
      var position = 0
      while (true) {
        // index is incremented before any read, so the first byte consulted is encodedBytes[start
        // + 5].
        index++
        val next = position + 1
        result[position] = value.toByte()
        if (next == length) {
          // ISO_8859_1 maps each byte to exactly one char.
          out[0] = String(result, Charsets.ISO_8859_1)
          return
        }
        position = next
        // Each later byte is the previous value minus encodedBytes[index].
        value += -bytes[index]
      }
    }
  }
}
