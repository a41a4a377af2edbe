/*
 * Requests vcehProvision for one payment credential and returns the typed response. provisionVceh
 * builds a path that ends in the credential id. It fills the builder, a decoded header name and a
 * signPayload signature of that path, keyed by a second decoded string, into the dispatch
 * arguments, then executes the request through dataProvider.executeTyped. decodeString turns a
 * slice of decodedChars into text in two passes over cached reflective helpers, and decodeName
 * supplies their method names. The companion object holds the counters, seed and tables shared by
 * all instances.
 */
package com.pelvinex.android.vdca.app.androidwallet

import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.bytes.signPayload
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import java.lang.reflect.Method
import com.pelvinex.android.vdca.app.logging3.ApiRequest

/**
 * Builds its request from environmentConfig, defaultHeaders and dataProvider alongside the
 * ApiRequestConfig it extends.
 */
class VcehProvisioningApi(
  serviceContext: ServiceContext,
  httpConfiguration: HttpConfiguration
) :
  ApiRequestConfig(serviceContext, httpConfiguration) {
  suspend fun provisionVceh(paymentCredentialId: String): ApiResult<PushProvisioningModels.VcehProvisionResponse> {
    val headerArgs = arrayOfNulls<Any>(3)
    // The credential id is appended as given, and this same path is both requested and signed.
    val path = "/" + environmentConfig.servicePath() + "/apps/" + environmentConfig.appId() +
      "/vcehProvision/" + paymentCredentialId
    val endpoint = Endpoint(environmentConfig.baseUrl() + path)
    val defaultBuilder = defaultHeaders.newBuilder()
    headerArgs[0] = defaultBuilder
    // Header name and value key are decoded at runtime
    val nameKey = ((Process.getThreadPriority(0) + 20) shr 6).toChar()
    // getBitsPerPixel(0) is -1, so the name starts at index 0, and for any scroll bar size below
    // 256 its length is 13.
    val nameStart = ImageFormat.getBitsPerPixel(0) + 1
    val nameLength = 13 - (ViewConfiguration.getScrollBarSize() shr 8)
    val nameOut = arrayOfNulls<Any>(1)
    decodeString(nameKey, nameStart, nameLength, nameOut)
    headerArgs[1] = (nameOut[0] as String).intern()
    // lastIndexOf on an empty string gives -1, so valueKey is also char 0. valueStart is 13
    // because the max key code is below 65536.
    val valueKey = (TextUtils.lastIndexOf("", '0', 0) + 1).toChar()
    val valueStart = (KeyEvent.getMaxKeyCode() shr 16) + 13
    val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
    // Thread time is not negative, so the sign term is 1 and the length is 3; the value therefore
    // reads decodedChars[13..15], right after the name.
    val valueLength = 4 - (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1)
    val valueOut = arrayOfNulls<Any>(1)
    decodeString(valueKey, valueStart, valueLength, valueOut)
    headerArgs[2] = signPayload((valueOut[0] as String).intern(), path)
    val requestBuilder = ApiRequest.Builder.dispatch(
      headerArgs, -729292744, 729292744, System.identityHashCode(defaultBuilder)
    ) as ApiRequest.Builder
    val provider = dataProvider
    val httpRequest = requestBuilder.build()
    val responseType = VcehResponseToken().type
    // No body is sent; only the endpoint, headers and response type go to executeTyped.
    val result: ApiResult<PushProvisioningModels.VcehProvisionResponse> = provider.executeTyped(endpoint, httpRequest, responseType)
    val counter = stateCounter + 5
    stateStep = counter % 128
    return result
  }

  // Decodes a string of the given length from the runtime character table into output[0].
  private fun decodeString(key: Char, start: Int, length: Int, output: Array<Any?>) {
    // First pass: each decodedChars[start + i] goes through a cached Int-to-Long method and is
    // then mixed with its index, decodeSeed and key by a four-argument Long method. start + length
    // must not exceed decodedChars.size.
    val holder = IndexHolder()
    val values = LongArray(length)
    holder.index = 0
    while (holder.index < length) {
      val step = callStep + 83
      callCounter = step % 128
      val slot = holder.index
      val source = decodedChars[start + holder.index]
      val raw = try {
        var method: Any? = ReflectionCache.methodCache.get(982565968)
        if (method == null) {
          val maxVolume = AudioTrack.getMaxVolume()
          val first = 696 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
          val second = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 33
          val minVolume = AudioTrack.getMinVolume()
          val target = ReflectionCache.resolveClass(
            first, second,
            (8571 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toChar()
          ) as Class<*>
          val methodName = arrayOfNulls<Any>(1)
          decodeName(0, 0, 6, methodName)
          method = target.getMethod(methodName[0] as String, Int::class.javaPrimitiveType)
          ReflectionCache.methodCache.put(982565968, method)
        }
        (method as Method).invoke(null, source.code) as Long
      } catch (e: Throwable) {
        throw e.cause ?: e
      }
      val position = holder.index.toLong()
      val seedValue = decodeSeed
      val mixed = try {
        val args = arrayOfNulls<Any>(4)
        args[3] = key.code
        args[2] = seedValue
        args[1] = position
        args[0] = raw
        // The mixing method is looked up with three Long parameters and one Int parameter, so args
        // must be ordered raw, position, seedValue and key code.
        var method: Any? = ReflectionCache.methodCache.get(-1144030592)
        if (method == null) {
          val target = ReflectionCache.resolveClass(
            TextUtils.getTrimmedLength("") + 414,
            (ViewConfiguration.getJumpTapTimeout() shr 16) + 35,
            (32578 - (ViewConfiguration.getTapTimeout() shr 16)).toChar()
          ) as Class<*>
          val methodName = arrayOfNulls<Any>(1)
          decodeName(0, 0, 5, methodName)
          method = target.getMethod(
            methodName[0] as String,
            Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
            Long::class.javaPrimitiveType, Int::class.javaPrimitiveType
          )
          ReflectionCache.methodCache.put(-1144030592, method)
        }
        (method as Method).invoke(null, *args) as Long
      } catch (e: Throwable) {
        throw e.cause ?: e
      }
      values[slot] = mixed
      // holder goes in as both arguments; nothing here increments holder.index itself, so the loop
      // advances only through this call.
      try {
        val args = arrayOfNulls<Any>(2)
        args[1] = holder
        args[0] = holder
        var method: Any? = ReflectionCache.methodCache.get(997724515)
        if (method == null) {
          val target = ReflectionCache.resolveClass(
            AndroidCharacter.getMirror('0').code + 1095,
            34 - ImageFormat.getBitsPerPixel(0),
            (24942 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar()
          ) as Class<*>
          val methodName = arrayOfNulls<Any>(1)
          decodeName(0, 0, 0, methodName)
          method = target.getMethod(methodName[0] as String, Any::class.java, Any::class.java)
          ReflectionCache.methodCache.put(997724515, method)
        }
        (method as Method).invoke(null, *args)
      } catch (e: Throwable) {
        throw e.cause ?: e
      }
    }

    // Second pass keeps the low 16 bits of each Long as a Char.
    val chars = CharArray(length)
    holder.index = 0
    while (holder.index < length) {
      val step = callStep + 75
      callCounter = step % 128
      // callStep is only read in this class, so with its initial 1 the sum is 76, which is even,
      // and this branch is skipped.
      if (step % 2 != 0) {
        chars[holder.index] = values[holder.index].toInt().toChar()
        try {
          val args = arrayOfNulls<Any>(2)
          args[1] = holder
          args[0] = holder
          var method: Any? = ReflectionCache.methodCache.get(997724515)
          if (method == null) {
            val minVolume = AudioTrack.getMinVolume()
            val target = ReflectionCache.resolveClass(
              (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 1143,
              TextUtils.indexOf("", "", 0, 0) + 35,
              (KeyEvent.getDeadChar(0, 0) + 24942).toChar()
            ) as Class<*>
            val methodName = arrayOfNulls<Any>(1)
            decodeName(0, 0, 0, methodName)
            method = target.getMethod(methodName[0] as String, Any::class.java, Any::class.java)
            ReflectionCache.methodCache.put(997724515, method)
          }
          (method as Method).invoke(null, *args)
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
        throw NullPointerException()
      }
      chars[holder.index] = values[holder.index].toInt().toChar()
      try {
        val args = arrayOfNulls<Any>(2)
        args[1] = holder
        args[0] = holder
        var method: Any? = ReflectionCache.methodCache.get(997724515)
        if (method == null) {
          val first = KeyEvent.getModifierMetaStateMask().toByte().toInt() + 1144
          val maxVolume = AudioTrack.getMaxVolume()
          val target = ReflectionCache.resolveClass(
            first,
            36 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
            (24942 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar()
          ) as Class<*>
          val methodName = arrayOfNulls<Any>(1)
          decodeName(0, 0, 0, methodName)
          method = target.getMethod(methodName[0] as String, Any::class.java, Any::class.java)
          ReflectionCache.methodCache.put(997724515, method)
        }
        (method as Method).invoke(null, *args)
      } catch (e: Throwable) {
        throw e.cause ?: e
      }
    }
    output[0] = String(chars)
  }

  // Decodes a reflective method name from encodedBytes into output[0].
  private fun decodeName(base: Int, lengthSeed: Int, start: Short, output: Array<Any?>) {
    // Uses the same byte-accumulation scheme as the other decodeName, with different starting
    // constants. Callers pass lengthSeed 0, which yields one byte derived from start without
    // reading source.
    var position = 3 - base * 3
    val scaled = lengthSeed * 3
    val source = encodedBytes
    var value = 113 - start
    val decoded = ByteArray(1 - scaled)
    val last = 0 - scaled
    var index = -1
    // With source null, position is added to the start value.
    if (source == null) {
      value = position + value
    }
    while (true) {
      index++
      decoded[index] = value.toByte()
      if (index == last) {
        output[0] = String(decoded, 0, decoded.size, charset("ISO-8859-1"))
        return
      }
      position++
      value = source!![position] + value
    }
  }

  /**
   * Shared by every instance. decodedChars must hold at least 16 entries for the two decodes in
   * provisionVceh, and encodedBytes is read only for names longer than one byte.
   */
  companion object {
    private var callCounter: Int = 0
    private var callStep: Int = 1
    /**
     * Passed as the third argument of the mixing method for every character.
     */
    private var decodeSeed: Long = 4584735411167340792L
    private var seed: Int = 244
    private var encodedBytes: ByteArray? = ByteArray(0)
    private var decodedChars: CharArray = CharArray(0)
    private var stateCounter: Int = 0
    private var stateStep: Int = 1
  }
}
