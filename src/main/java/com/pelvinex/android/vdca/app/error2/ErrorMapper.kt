/*
 * Turns SDK failures and HTTP results into VDCError2 values that carry a DisplayCardErrorCode, its
 * code and description, and the appId as correlationId. toDisplayModel picks a code from the
 * detection type and sends authorization failures to mapError, which looks at the HTTP result. On
 * a 401, mapError resets and clears the shared SessionManager; other failures go to
 * parseErrorBody. parseErrorBody reads the failure message as JSON and compares its reason field
 * with strings that the companion's decodeShort and decodeLong build at run time. Those decoders
 * find static helper methods by reflection and store them in ReflectionCache under fixed keys, and
 * decodeMethodName builds the method names from methodNameData.
 */
package com.pelvinex.android.vdca.app.error2

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.session4.DetectionType
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.session4.SessionManager
import com.pelvinex.android.vdca.app.session4.VICError
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.mobileEnablement.displayCardService.model.APIErrorDetail2
import com.pelvinex.mobileEnablement.displayCardService.model.DisplayCardErrorCode
import com.pelvinex.mobileEnablement.displayCardService.model.ErrorMessage2
import com.pelvinex.mobileEnablement.displayCardService.model.VDCError2
import java.lang.reflect.Method

/**
 * appId becomes the correlationId of every VDCError2 this class builds, on every path.
 */
class ErrorMapper(
    private val appId: String
) {
    fun toDisplayModel(error: VICError): VDCError2 {
        // A Loading network result takes priority over the detection type, so any VICError whose
        // networkError is Loading becomes NetworkFailure before errorType is read.
        if (error.networkError is HttpResult.Loading) {
            return VDCError2(
                type = DisplayCardErrorCode.NetworkFailure,
                code = DisplayCardErrorCode.NetworkFailure.code,
                description = DisplayCardErrorCode.NetworkFailure.description,
                correlationId = this.appId
            )
        }

        // The when is an expression with no else, so the compiler requires these branches to cover
        // every DetectionType value, and adding a value means adding a branch here.
        return when (error.errorType) {
            DetectionType.EmptyAppId -> VDCError2(
                type = DisplayCardErrorCode.EmptyAppId,
                code = DisplayCardErrorCode.EmptyAppId.code,
                description = DisplayCardErrorCode.EmptyAppId.description,
                correlationId = this.appId
            )
            // Registration and authentication failures both map to DeviceAuthenticationFailed.
            DetectionType.DeviceRegistrationFailed, DetectionType.DeviceAuthenticationFailed -> VDCError2(
                type = DisplayCardErrorCode.DeviceAuthenticationFailed,
                code = DisplayCardErrorCode.DeviceAuthenticationFailed.code,
                description = DisplayCardErrorCode.DeviceAuthenticationFailed.description,
                correlationId = this.appId
            )
            DetectionType.DeviceRootDetection -> VDCError2(
                type = DisplayCardErrorCode.DeviceRootDetection,
                code = DisplayCardErrorCode.DeviceRootDetection.code,
                description = DisplayCardErrorCode.DeviceRootDetection.description,
                correlationId = this.appId
            )
            DetectionType.HookDetection -> VDCError2(
                type = DisplayCardErrorCode.HookDetection,
                code = DisplayCardErrorCode.HookDetection.code,
                description = DisplayCardErrorCode.HookDetection.description,
                correlationId = this.appId
            )
            // Only authorization failures depend on the server's answer, and networkError is known
            // not to be Loading here; ApiError is the code mapError falls back to when the result
            // is null or of a kind it does not match.
            DetectionType.DeviceAuthorizationFailed -> this.mapError(DisplayCardErrorCode.ApiError, error.networkError)
            DetectionType.PlayIntegrityCheckFailed -> VDCError2(
                type = DisplayCardErrorCode.PlayIntegrityCheckFailed,
                code = DisplayCardErrorCode.PlayIntegrityCheckFailed.code,
                description = DisplayCardErrorCode.PlayIntegrityCheckFailed.description,
                correlationId = this.appId
            )
        }
    }

    /**
     * The result depends on the kind of network result: Loading gives NetworkFailure, Failure
     * gives SessionExpired on 401 or a parsed body otherwise, Cancelled or Idle give ApiError, and
     * null or any other kind gives defaultError. For example, mapError(X) with no result returns X
     * with its own code and description.
     */
    fun mapError(defaultError: DisplayCardErrorCode, networkError: HttpResult? = null): VDCError2 = when (networkError) {
        // Network loading state
        is HttpResult.Loading -> {
          VDCError2(
              type = DisplayCardErrorCode.NetworkFailure,
              code = DisplayCardErrorCode.NetworkFailure.code,
              description = DisplayCardErrorCode.NetworkFailure.description,
              correlationId = this.appId
          )
        }

        // HTTP failure
        is HttpResult.Failure -> {
        if (networkError.code == 401) {
            // This is a side effect: the session held by SdkFacade.handler is reset and cleared
            // before the SessionExpired error is returned, so callers receive the error after the
            // session state is already gone.
            val sessionManager: SessionManager = SdkFacade.handler
            sessionManager.reset()
            sessionManager.clear()

            VDCError2(
                type = DisplayCardErrorCode.SessionExpired,
                code = DisplayCardErrorCode.SessionExpired.code,
                description = DisplayCardErrorCode.SessionExpired.description,
                correlationId = this.appId
            )
        } else {
            // A non-401 failure passes its raw message to parseErrorBody, which can still return
            // plain ApiError.
            parseErrorBody(networkError.message)
        }
        }

        // Cancelled / Idle, otherwise the default error
        else -> if (networkError is HttpResult.Cancelled || networkError is HttpResult.Idle) {
          VDCError2(
              type = DisplayCardErrorCode.ApiError,
              code = DisplayCardErrorCode.ApiError.code,
              description = DisplayCardErrorCode.ApiError.description,
              correlationId = this.appId
          )
        } else {
          VDCError2(
              type = defaultError,
              code = defaultError.code,
              description = defaultError.description,
              correlationId = this.appId
          )
        }
    }

  /**
   * Returns ApiError whenever the body does not parse to an object with a reason, or the reason
   * matches none of the known strings. Only JsonSyntaxException is caught here, so exceptions
   * thrown inside the decoders reach the caller.
   */
  private fun parseErrorBody(errorMessage: String?): VDCError2 {
    return try {
      // For a null message, Gson returns null, and the elvis turns that into ApiError.
      val errorDetail = Gson().fromJson(errorMessage, APIErrorDetail2::class.java)
          ?: return apiError()
      // The hash code picks a branch cheaply, and each branch then compares the whole string
      // because different strings can share a hash. A mismatch returns ApiError without trying any
      // other branch.
      val reason = errorDetail.reason ?: return apiError()
      // Reason strings are kept encoded and compared after decoding
      when (reason.hashCode()) {
        -1536510080 ->
          if (reason == decodeShort("", 1 - (ViewConfiguration.getJumpTapTimeout() shr 16)))
            // The decoder arguments come from platform calls made at parse time, so the compared
            // string is built again on every parse and never kept.
            vdcError(DisplayCardErrorCode.PayloadDecryptionFailed)
          else apiError()

        -1536510079 -> {
          // The sign of the elapsed nanoseconds, as -1, 0 or 1, becomes the decodeShort seed.
          val nanos = SystemClock.elapsedRealtimeNanos()
          if (reason == decodeShort("", if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1))
            vdcError(DisplayCardErrorCode.SDKLockout)
          else apiError()
        }

        -1536510072 ->
          if (reason == decodeLong(
                  (ExpandableListView.getPackedPositionChild(0L) + 1).toChar(),
                  (ViewConfiguration.getScrollDefaultDelay() shr 16) + 8,
                  9 - Drawable.resolveOpacity(0, 0)))
            vdcError(DisplayCardErrorCode.InvalidCardRequest)
          else apiError()

        -1296699399 ->
          if (reason == decodeLong(
                  (13903 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar(),
                  44 - TextUtils.indexOf("", ""),
                  8 - Gravity.getAbsoluteGravity(0, 0))) {
            val messages = errorDetail.errorMessages
            // InvalidInfo uses the server's error messages as its description when there are any;
            // a null or empty list keeps the default description.
            if (messages.isNullOrEmpty()) vdcError(DisplayCardErrorCode.InvalidInfo)
            else vdcError(DisplayCardErrorCode.InvalidInfo, joinMessages(messages))
          } else apiError()

        -1296669606 ->
          if (reason == decodeLong(
                  View.getDefaultSize(0, 0).toChar(),
                  KeyEvent.normalizeMetaState(0) + 36,
                  7 - KeyEvent.getModifierMetaStateMask().toByte()))
            vdcError(DisplayCardErrorCode.InvalidNonce)
          else apiError()

        -1296669578 ->
          if (reason == decodeLong(
                  TextUtils.indexOf("", "", 0).toChar(),
                  ExpandableListView.getPackedPositionGroup(0L),
                  View.getDefaultSize(0, 0) + 8))
            vdcError(DisplayCardErrorCode.InvalidFeatureCode)
          else apiError()

        106734111 -> {
          // The sign of complexToFloat, as -1, 0 or 1, becomes the key character passed to
          // decodeLong.
          val scale = TypedValue.complexToFloat(0)
          if (reason == decodeLong(
                  (if (scale > 0.0f) 1 else if (scale == 0.0f) 0 else -1).toChar(),
                  (KeyEvent.getMaxKeyCode() shr 16) + 17,
                  9 - ExpandableListView.getPackedPositionChild(0L)))
            vdcError(DisplayCardErrorCode.InvalidCardId)
          else apiError()
        }

        -1534663998 -> {
          // The next four values make up the key, start and length for decodeLong; the length is
          // 10 minus the sign of the elapsed realtime.
          val capsKey = (TextUtils.getCapsMode("", 0, 0) + 29276).toChar()
          val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
          val start = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 27
          val uptime = SystemClock.elapsedRealtime()
          val length = 10 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1)
          if (reason == decodeLong(capsKey, start, length))
            vdcError(DisplayCardErrorCode.ProfileInformationNotSupported)
          else apiError()
        }

        -1534663997 ->
          if (reason == decodeShort("", -TextUtils.lastIndexOf("", '0', 0, 0)))
            // Several reason strings lead to InvalidCardRequest, so the code alone does not tell
            // which reason the server sent.
            vdcError(DisplayCardErrorCode.InvalidCardRequest)
          else apiError()

        -1534663996 ->
          if (reason == decodeShort("", 1 - (ViewConfiguration.getLongPressTimeout() shr 16)))
            vdcError(DisplayCardErrorCode.InvalidCardRequest)
          else apiError()

        -1534663995 ->
          if (reason == decodeShort("", -TextUtils.lastIndexOf("", '0')))
            vdcError(DisplayCardErrorCode.InvalidCardRequest)
          else apiError()

        -1534663994 ->
          if (reason == decodeShort("", (ViewConfiguration.getFadingEdgeLength() shr 16) + 1))
            vdcError(DisplayCardErrorCode.InvalidCardRequest)
          else apiError()

        -1534663993 ->
          if (reason == decodeShort("", View.combineMeasuredStates(0, 0) + 1))
            vdcError(DisplayCardErrorCode.InvalidCardRequest)
          else apiError()

        else -> apiError()
      }
    } catch (e: JsonSyntaxException) {
      // A body that is not valid JSON is logged through HttpLogger and reported as ApiError.
      HttpLogger.log("" + e.stackTrace)
      apiError()
    }
  }

  /**
   * A non-null message replaces the code's description; type and code always come from the same
   * enum value.
   */
  private fun vdcError(code: DisplayCardErrorCode, message: String? = null) =
      VDCError2(code, code.code, message ?: code.description, appId)

  /**
   * Builds the same value as vdcError(DisplayCardErrorCode.ApiError).
   */
  private fun apiError() = VDCError2(DisplayCardErrorCode.ApiError, DisplayCardErrorCode.ApiError.code, DisplayCardErrorCode.ApiError.description, appId)

  private fun joinMessages(messages: List<ErrorMessage2>): String {
    var msg = ""
    for (i in 0 until messages.size) {
      // Non-null messages are appended in list order with an empty string between them, so "a"
      // then "b" gives "ab"; null entries are skipped.
      if (messages[i].message != null) msg += (if (i == 0) "" else "") + messages[i].message
    }
    // If nothing was appended, for example because every message was null, the InvalidInfo default
    // description is returned, so the description is never empty.
    return if (msg.isEmpty()) DisplayCardErrorCode.InvalidInfo.description else msg
  }

  companion object {
    /**
     * decodeMethodName reads these bytes as running differences, and the byte at index 2 also
     * feeds the arguments of every method lookup.
     */
    private val methodNameData: ByteArray? = byteArrayOf()
    private val methodNameSeed = 204
    /**
     * decodeLong reads positions start through start+length-1 of this array.
     */
    private val cipherChars: CharArray = charArrayOf()
    /**
     * decodeLong passes this value unchanged as the third argument of the mix method.
     */
    private val longKey = -3567137314320026326L
    /**
     * It is xored with a constant before going to permute, and passed as is as the key argument of
     * the per-character transform.
     */
    private val charKey = 6980404987107941351L

    // Decodes a string whose characters are transformed by reflectively resolved, cached methods.
    private fun decodeShort(data: String?, seed: Int): String {
        // An empty input returns an empty result at once, before any reflection.
        if (data == "") return ""
      val chars = data?.toCharArray()
      val permuter = CharPermuter()
      // The permuted array is the working buffer. Positions 0-3 serve as key characters and are
      // left out of the returned string, so the output is 4 characters shorter than the buffer.
      val decoded = CharPermuter.permute(charKey xor 0x5cfb41d05d94ffa8L, chars, seed)
      permuter.index = 4
      // The loop condition reads only permuter.index, which this method sets to 4 and never
      // changes again, so the reflective step call must advance it or the loop never ends.
      while (permuter.index < decoded.size) {
        permuter.offset = permuter.index - 4
        val position = permuter.index
        // Each character from index 4 onward is xored with key character index % 4 (index 9 uses
        // position 1), then passed to transform together with offset index-4 and charKey.
        val mixed = (decoded[permuter.index].code xor decoded[permuter.index % 4].code).toLong()
        val offset = permuter.offset.toLong()
        val key = charKey
        try {
          // The first use of a cache key loads the class and builds the method name; later calls
          // find the stored Method and skip both.
          var transform = ReflectionCache.cache[-1580678376]
          if (transform == null) {
            val threadTime = SystemClock.currentThreadTimeMillis()
            val owner = ReflectionCache.loadClass(
                797 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                35 - Gravity.getAbsoluteGravity(0, 0),
                (13331 - TextUtils.indexOf("", "")).toChar()
            ) as Class<*>
            val seedByte = methodNameData!![2]
            val base = (seedByte + 1).toByte()
            transform = owner.getMethod(
                decodeMethodName(base.toInt(), base, seedByte.toInt()),
                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType
            )
            ReflectionCache.cache[-1580678376] = transform
          }
          // invoke(null, …) requires a static method. Only positions 4 and up are written, so key
          // positions 0-3 stay unchanged for every later character.
          decoded[position] = (transform as Method).invoke(null, mixed, offset, key) as Char
        } catch (e: Throwable) {
          // Method.invoke wraps the callee's exceptions in InvocationTargetException, and
          // rethrowing the cause brings the original error to the surface. A Throwable without a
          // cause is rethrown as it is.
          throw e.cause ?: e
        }
        try {
          var step = ReflectionCache.cache[-158238883]
          if (step == null) {
            val owner = ReflectionCache.loadClass(
                TextUtils.lastIndexOf("", '0', 0) + 1785,
                Process.getGidForName("") + 37,
                (KeyEvent.getModifierMetaStateMask().toByte() + 1).toChar()
            ) as Class<*>
            val seedByte = methodNameData!![2]
            val base = (-seedByte).toByte()
            step = owner.getMethod(
                decodeMethodName(base.toInt(), (base - 1).toByte(), seedByte.toInt()),
                Any::class.java, Any::class.java
            )
            ReflectionCache.cache[-158238883] = step
          }
          (step as Method).invoke(null, permuter, permuter)
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
      }
      return String(decoded, 4, decoded.size - 4)
    }

    // Decodes a run of cipherChars with the given key through reflectively resolved, cached methods.
    private fun decodeLong(key: Char, start: Int, length: Int): String {
      // holder.index is the loop counter in both loops, and the reflective step call is what moves
      // it forward.
      val holder = IndexHolder()
      // The first pass stores one mixed long per output character; the second pass turns those
      // longs into characters.
      val values = LongArray(length)
      holder.index = 0
      while (holder.index < length) {
        val position = holder.index
        // start+length must not exceed cipherChars.size, or this read throws
        // ArrayIndexOutOfBoundsException.
        val encoded = cipherChars[start + holder.index]
        try {
          var expand = ReflectionCache.cache[982565968]
          if (expand == null) {
            val maxVolume = AudioTrack.getMaxVolume()
            val owner = ReflectionCache.loadClass(
                696 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                33 - KeyEvent.getDeadChar(0, 0),
                ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 8571).toChar()
            ) as Class<*>
            val seedByte = methodNameData!![2]
            expand = owner.getMethod(
                decodeMethodName(9, (seedByte + 1).toByte(), seedByte.toInt()),
                Int::class.javaPrimitiveType
            )
            ReflectionCache.cache[982565968] = expand
          }
          // expand turns the character code into a Long, and mix combines that with the position,
          // longKey and the key character's code.
          val expanded = (expand as Method).invoke(null, encoded.code) as Long
          val index = holder.index.toLong()
          val mixKey = longKey
          var mix = ReflectionCache.cache[-1144030592]
          if (mix == null) {
            val owner = ReflectionCache.loadClass(
                Color.blue(0) + 414,
                View.MeasureSpec.makeMeasureSpec(0, 0) + 35,
                (32578 - Color.alpha(0)).toChar()
            ) as Class<*>
            val seedByte = methodNameData!![2]
            mix = owner.getMethod(
                decodeMethodName((methodNameSeed and 0x3a).toByte().toInt(), (seedByte + 1).toByte(), seedByte.toInt()),
                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                Int::class.javaPrimitiveType
            )
            ReflectionCache.cache[-1144030592] = mix
          }
          values[position] = (mix as Method).invoke(null, expanded, index, mixKey, key.code) as Long
          // Both loops use cache key 997724515, so they share whichever step Method is stored
          // first.
          var step = ReflectionCache.cache[997724515]
          if (step == null) {
            val base = 1143 - Color.argb(0, 0, 0, 0)
            val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
            val owner = ReflectionCache.loadClass(
                base,
                36 - (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1),
                (24942 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar()
            ) as Class<*>
            step = owner.getMethod(
                decodeMethodName(3, 0, methodNameData!![2].toInt()),
                Any::class.java, Any::class.java
            )
            ReflectionCache.cache[997724515] = step
          }
          (step as Method).invoke(null, holder, holder)
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
      }
      val chars = CharArray(length)
      holder.index = 0
      while (holder.index < length) {
        // toInt().toChar() keeps the low 16 bits of each long.
        chars[holder.index] = values[holder.index].toInt().toChar()
        try {
          var step = ReflectionCache.cache[997724515]
          if (step == null) {
            val base = 1142 - TextUtils.indexOf("", '0')
            val uptime = SystemClock.elapsedRealtimeNanos()
            val scale = TypedValue.complexToFloat(0)
            val owner = ReflectionCache.loadClass(
                base,
                36 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1),
                ((if (scale > 0.0f) 1 else if (scale == 0.0f) 0 else -1) + 24942).toChar()
            ) as Class<*>
            step = owner.getMethod(
                decodeMethodName(3, 0, methodNameData!![2].toInt()),
                Any::class.java, Any::class.java
            )
            ReflectionCache.cache[997724515] = step
          }
          (step as Method).invoke(null, holder, holder)
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
      }
      return String(chars)
    }

    // Builds a method name from the running differences stored in methodNameData.
    private fun decodeMethodName(base: Int, lengthSeed: Byte, start: Int): String {
      // The first name character is 116-base, and each later character subtracts the next data
      // byte, starting at data[start+5]. Character k is therefore 116-base minus the sum of
      // data[start+5] through data[start+4+k].
      var value = 116 - base
      // lengthSeed must be 0 or less: 0 gives a one-character name that reads no data, and -2
      // gives length 5. A positive seed gives a size of zero or less, and the array write below
      // then throws.
      val length = 1 - lengthSeed * 2
      var index = start + 4
      val data = methodNameData
      val bytes = ByteArray(length)
      // With null data, only the starting value moves down by index.
      if (data == null) {
        value += -index
      }
      var position = 0
      while (true) {
        index++
        val next = position + 1
        bytes[position] = value.toByte()
        if (next == length) {
          // ISO_8859_1 maps each byte to the character with the same unsigned value, 0 to 255.
          return String(bytes, Charsets.ISO_8859_1)
        }
        value += -data!![index]
        position = next
      }
    }
  }
}
