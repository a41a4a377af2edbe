/*
 * Sends a push-provisioning confirm request and returns the typed result. confirmProvisioning
 * hands the work to sendConfirmProvisioning, which builds the URL from environmentConfig and fills
 * three header arguments for ApiRequest.Builder.dispatch: the builder, a header name and a
 * signPayload signature over the path. It then serialises the request as JSON and passes
 * everything to dataProvider.executeForm. The header name and signing key come from decodeString,
 * which gets method names for its reflective helpers from decodeName. Counters, tables and flags
 * live in the companion object, so every instance shares them and each call changes them.
 */
package com.pelvinex.android.vdca.app.androidwallet

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.GsonBuilder
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.app.vbaagent.R
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.bytes.signPayload
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import java.lang.reflect.Method
import com.pelvinex.android.vdca.app.logging3.ApiRequest

/**
 * Builds its request from environmentConfig, defaultHeaders and dataProvider, which it uses
 * alongside the ApiRequestConfig it extends.
 */
class ConfirmProvisioningApi(
  serviceContext: ServiceContext,
  httpConfiguration: HttpConfiguration
) :
  ApiRequestConfig(serviceContext, httpConfiguration) {
  /**
   * Advances the shared stateCounter, awaits sendConfirmProvisioning and returns its ApiResult
   * unchanged. The parity branch depends only on stateStep + 7; with stateStep at its initial 1
   * the sum is 8, parity is 0 and that branch is skipped.
   */
  suspend fun confirmProvisioning(androidConfirmProvisioningRequest: PushProvisioningModels.ConfirmProvisioningRequest):
    ApiResult<PushProvisioningModels.ConfirmProvisioningResponse> {
    val counter = stateStep + 7
    stateCounter = counter % 128
    val parity = counter % 2
    val result = sendConfirmProvisioning(androidConfirmProvisioningRequest)
    if (parity != 0) {
      @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
      val trap = 42 / 0
    }
    return result
  }
  
  /**
   * Builds the endpoint, the signed headers and the JSON body, then executes them through
   * executeForm so the response is parsed as ConfirmProvisioningResponse.
   */
  private suspend fun sendConfirmProvisioning(androidConfirmProvisioningRequest: PushProvisioningModels.ConfirmProvisioningRequest):
    ApiResult<PushProvisioningModels.ConfirmProvisioningResponse> {
    // The request is logged through its toString, so whatever that prints reaches the HTTP log.
    HttpLogger.log("GUPP, androidConfirmProvisioningRequest = $androidConfirmProvisioningRequest")
    // Slot 0 holds the header builder, slot 1 the header name and slot 2 the signed value; all
    // three must be set before dispatch reads the array.
    val headerArgs = arrayOfNulls<Any>(3)
    // The resulting path is both appended to baseUrl and signed below, so the URL and the
    // signature always cover the same string.
    val path = "/" + environmentConfig.servicePath() + "/apps/" + environmentConfig.appId() +
      "/androidConfirmProvisioning"
    val provider = dataProvider
    val endpoint = Endpoint(environmentConfig.baseUrl() + path)
    val defaultBuilder = defaultHeaders.newBuilder()
    headerArgs[0] = defaultBuilder
    // Header name and value key are decoded at runtime
    val nameOffset = Color.red(0) + 127
    val nameOut = arrayOfNulls<Any>(1)
    decodeString(null, "", null, nameOffset, nameOut)
    // If the decoded name is empty, ifEmpty substitutes the signed_request_header resource read
    // through the app context from AppBootstrap.
    headerArgs[1] = (nameOut[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.signed_request_header) }
    val valueOffset = 127 - Color.red(0)
    val valueOut = arrayOfNulls<Any>(1)
    decodeString(null, "", null, valueOffset, valueOut)
    // The decoded value becomes the key for signPayload over the path; unlike the name it has no
    // fallback.
    headerArgs[2] = signPayload((valueOut[0] as String).intern(), path)
    // The returned object is cast to ApiRequest.Builder, so any other return type fails with
    // ClassCastException before build.
    val httpRequest = (ApiRequest.Builder.dispatch(
      headerArgs, -729292744, 729292744, System.identityHashCode(defaultBuilder)
    ) as ApiRequest.Builder).build()
    // disableHtmlEscaping keeps characters such as <, > and = literal in the JSON instead of
    // writing them as unicode escapes.
    val bodyString = GsonBuilder().disableHtmlEscaping().create().toJson(androidConfirmProvisioningRequest)
    val content2 = Content2(bodyString)
    // The TypeToken subclass keeps the generic response type available at runtime for parsing.
    val responseType = ConfirmResponseToken().type
    val result: ApiResult<PushProvisioningModels.ConfirmProvisioningResponse> =
      provider.executeForm(endpoint, httpRequest, content2, responseType)
    // Example: with stateStep at 1, 68 % 128 stores 68.
    val counter = stateStep + 67
    stateCounter = counter % 128
    return result
  }

  // Decodes a string through the runtime character table and stores it in output[0].
  private fun decodeString(codes: IntArray?, encoded: String?, encodedChars: String?, offset: Int, output: Array<Any?>) {
      // Callers in this class pass an empty encoded string, so they return here with an empty
      // output before any counter or table is touched.
      if (encoded == "") { output[0] = ""; return }
    val entry = callStep + 125
    callCounter = entry % 128
    var chars: CharArray? = null
    // Only the running branch reads chars, so encodedChars must be non-null whenever that branch
    // is reached.
    if (encodedChars != null) {
      val next = callCounter + 89
      callStep = next % 128
      chars = encodedChars.toCharArray()
    }
    var bytes: ByteArray? = null
    // ISO-8859-1 gives one byte per char for code points up to 255; only the calling branch reads
    // these bytes.
    if (encoded != null) {
      val next = callStep + 87
      callCounter = next % 128
      bytes = encoded.toByteArray(charset("ISO-8859-1"))
    }
    val range = IndexRange()
    // Any table present is remapped entry by entry through a cached Int-to-Char method into a new
    // array for this call; decodedChars itself is not replaced.
    var table: CharArray? = decodedChars
    if (table != null) {
      val source: CharArray = table
      val next = callCounter + 37
      callStep = next % 128
      val length = source.size
      val mapped = CharArray(length)
      // If next is even the loop starts at 1, so mapped[0] is left as the zero char.
      var index = if (next % 2 == 0) 1 else 0
      while (index < length) {
        val original = source[index]
        val mappedChar = try {
          // Resolved methods are cached in ReflectionCache.methodCache under an integer key, so
          // the class lookup and decodeName run only on a cache miss.
          var method: Any? = ReflectionCache.methodCache.get(844744935)
          if (method == null) {
            val target = ReflectionCache.resolveClass(
              (ViewConfiguration.getTouchSlop() shr 8) + 1570,
              TextUtils.indexOf("", "", 0) + 36,
              (((Process.getThreadPriority(0) + 20) shr 6) + 2973).toChar()
            ) as Class<*>
            val nameOut = arrayOfNulls<Any>(1)
            decodeName(-1, 0, 0, nameOut)
            method = target.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
            ReflectionCache.methodCache.put(844744935, method)
          }
          (method as Method).invoke(null, original.code) as Char
        } catch (e: Throwable) {
          // Method.invoke wraps thrown exceptions in InvocationTargetException; rethrowing the
          // cause passes the underlying exception up to the caller.
          throw e.cause ?: e
        }
        mapped[index] = mappedChar
        index++
      }
      table = mapped
    }
    val key = decodeKey
    // shift comes from decodeKey through a second cached Int method and is subtracted from every
    // output char.
    val shift = try {
      var method: Any? = ReflectionCache.methodCache.get(843897544)
      if (method == null) {
        val target = ReflectionCache.resolveClass(
          1640 - TextUtils.indexOf("", '0'),
          35 - View.resolveSizeAndState(0, 0, 0),
          (499 - TextUtils.lastIndexOf("", '0', 0)).toChar()
        ) as Class<*>
        val nameOut = arrayOfNulls<Any>(1)
        decodeName(-1, 0, 1, nameOut)
        method = target.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
        ReflectionCache.methodCache.put(843897544, method)
      }
      (method as Method).invoke(null, key) as Int
    } catch (e: Throwable) {
      throw e.cause ?: e
    }

    // Modes are tried in order: calling reads bytes as table[byte + offset], running reads chars
    // as table[char - offset], and otherwise codes is read as table[code - offset]; each mode
    // reads its input back to front.
    if (calling) {
      val next = callCounter + 97
      callStep = next % 128
      range.length = bytes!!.size
      val charCode = CharArray(range.length)
      range.index = 0
      while (range.index < range.length) {
        // Example: with length 3, index 0 takes bytes[2]. Bytes are signed, so a value above 127
        // is negative before offset is added.
        charCode[range.index] = (table!![bytes[range.length - 1 - range.index] + offset].code - shift).toChar()
        try {
          // range goes in as both arguments; nothing in this loop increments range.index itself,
          // so the loop advances only through this call.
          val args = arrayOfNulls<Any>(2)
          args[1] = range
          args[0] = range
          var method: Any? = ReflectionCache.methodCache.get(-1148378032)
          if (method == null) {
            method = (ReflectionCache.resolveClass(
              69 - (ViewConfiguration.getEdgeSlop() shr 16),
              (ViewConfiguration.getPressedStateDuration() shr 16) + 34,
              (View.MeasureSpec.getSize(0) + 52707).toChar()
            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
            ReflectionCache.methodCache.put(-1148378032, method)
          }
          (method as Method).invoke(null, *args)
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
      }
      val text = String(charCode)
      val last = callStep + 61
      callCounter = last % 128
      output[0] = text
      return
    }

    if (running) {
      val next = callCounter + 27
      callStep = next % 128
      range.length = chars!!.size
      val charCode = CharArray(range.length)
      range.index = 0
      while (range.index < range.length) {
        charCode[range.index] = (table!![chars[range.length - 1 - range.index].code - offset].code - shift).toChar()
        try {
          val args = arrayOfNulls<Any>(2)
          args[1] = range
          args[0] = range
          var method: Any? = ReflectionCache.methodCache.get(-1148378032)
          if (method == null) {
            method = (ReflectionCache.resolveClass(
              69 - View.MeasureSpec.getSize(0),
              (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 34,
              (52707 - ExpandableListView.getPackedPositionGroup(0L)).toChar()
            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
            ReflectionCache.methodCache.put(-1148378032, method)
          }
          (method as Method).invoke(null, *args)
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
        val step = callStep + 19
        callCounter = step % 128
      }
      output[0] = String(charCode)
      return
    }

    var next = 0
    // codes must be non-null when neither flag is set.
    range.length = codes!!.size
    val charCode = CharArray(range.length)
    while (true) {
      range.index = next
      if (range.index >= range.length) {
        break
      }
      // Example: with length 2, index 0 reads codes[1] and index 1 reads codes[0].
      charCode[range.index] = (table!![codes[range.length - 1 - range.index] - offset].code - shift).toChar()
      next = range.index + 1
    }
    val text = String(charCode)
    val last = callCounter + 125
    callStep = last % 128
    output[0] = text
  }
  
  // Decodes a reflective method name from encodedBytes into output[0].
  private fun decodeName(base: Int, lengthSeed: Int, start: Int, output: Array<Any?>) {
    // Builds a byte string of length 1 - 3 * lengthSeed. The first byte comes from start, and each
    // later byte adds the next source byte to the previous value. Both callers pass lengthSeed 0,
    // so last is 0 and a single byte is returned without reading source.
    var position = base + 4
    val scaled = lengthSeed * 3
    val source = encodedBytes
    var value = 121 - start * 54
    val decoded = ByteArray(1 - scaled)
    val last = 0 - scaled
    var index = 0
    // With source null, the first byte is taken from position + last instead.
    if (source == null) {
      value = position + last
    }
    while (true) {
      position++
      decoded[index] = value.toByte()
      if (index == last) {
        // ISO-8859-1 maps each byte to exactly one char.
        output[0] = String(decoded, 0, decoded.size, charset("ISO-8859-1"))
        return
      }
      val next = source!![position]
      index++
      value = next + value
    }
  }

  /**
   * State shared by every instance: the counters that each call rewrites, the key and tables read
   * by decodeString, and the flags that select its mode.
   */
  companion object {
    private var callCounter: Int = 0
    private var callStep: Int = 1
    private var decodeKey: Int = 1445548164
    private var seed: Int = 84
    private var encodedBytes: ByteArray? = ByteArray(0)
    private var decodedChars: CharArray? = CharArray(0)
    /**
     * Both flags start true, so decodeString takes the byte branch unless calling is cleared.
     */
    private var running: Boolean = true
    private var calling: Boolean = true
    private var stateCounter: Int = 0
    private var stateStep: Int = 1
  }
}
