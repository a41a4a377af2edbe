/*
 * Sends a request to create a card PIN: fetch hands the request to submitPin, which calls postPin
 * to build the endpoint, encrypt the PIN body and send it as a form through dataProvider. Two
 * strings the request needs are produced at run time by decodeString from the companion's keys and
 * tables: the first argument of buildHttpRequest and the Content-Type header value. decodeString
 * finds helper methods by reflection, gets their names from decodeName and caches them in
 * ReflectionCache.methodCache under fixed integer keys. The companion's counters are shared by
 * every instance and are rewritten on each pass through these calls.
 */
package com.pelvinex.android.vdca.app.pin

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.bytes.encryptValue
import com.pelvinex.android.vdca.app.fetch.SuspendFetcher
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.CreatePinRequest
import java.lang.reflect.Method

/**
 * Runs as a SuspendFetcher, taking a CreatePinRequest and giving an ApiResult with no payload.
 */
class CreatePinUseCase(serviceContext: ServiceContext, httpConfiguration: HttpConfiguration) :
    ApiRequestConfig(serviceContext, httpConfiguration), SuspendFetcher<CreatePinRequest, Unit> {

  /**
   * Delegates to submitPin; the cast changes nothing because o already has type CreatePinRequest.
   * Both counters are reduced with % 128, so they stay in 0..127.
   */
  override suspend fun fetch(o: CreatePinRequest): ApiResult<Unit> {
    val step = counterE + 29
    counterF = step % 128
    val result = submitPin(o as CreatePinRequest)
    if (step % 2 == 0) {
      29 / 0
    }
    counterE = (counterF + 27) % 128
    return result
  }

  /**
   * Takes the typed request directly. It sets counterE from counterF before postPin and counterF
   * from counterE after it, each as the other plus a constant mod 128.
   */
  suspend fun submitPin(request: CreatePinRequest): ApiResult<Unit> {
    counterE = (counterF + 9) % 128
    val result = postPin(request)
    val step = counterE + 115
    counterF = step % 128
    if (step % 2 == 0) {
      throw NullPointerException()
    }
    return result
  }

  private suspend fun postPin(x: CreatePinRequest): ApiResult<Unit> {
    HttpLogger.log("pin request")
    // With servicePath "svc" and appId "42" this gives /svc/apps/42/card/pin/v2; the same path
    // goes to buildHttpRequest, and the Endpoint gets it with baseUrl in front.
    val newVdcPin = ("/" + environmentConfig.servicePath()) + "/apps" + "/" + environmentConfig.appId() + "/card/pin/v2"
    val endpoint = Endpoint(environmentConfig.baseUrl() + newVdcPin)
    // Only the encrypted form of the PIN body is sent; x.pinBody itself is not placed in the
    // request.
    val pinBody = encryptValue(x.pinBody)

    // Arguments for the first obfuscated string
    val complexToFloat = TypedValue.complexToFloat(0)
    // Each argument pairs a constant with a platform call on zero or empty input, so what
    // decodeString receives does not depend on the request; the sign test on uptime gives 1 once
    // the clock is running.
    val firstLength = (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) - 45
    val firstMask = Gravity.getAbsoluteGravity(0, 0).toByte()
    val firstSeed = 1513781762 - View.getDefaultSize(0, 0)
    val firstAddend = (-1 - TextUtils.indexOf("", '0')).toShort()
    val uptimeMillis = SystemClock.uptimeMillis()
    val firstIndex = (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) - 753281612
    // decodeString writes its output into element 0 of this one-slot array.
    val firstString = arrayOfNulls<Any>(1)
    decodeString(firstLength, firstMask, firstSeed, firstAddend, firstIndex, firstString)
    // The builder gets the first decoded string, the path and the caller's access token;
    // newBuilder allows a header to be added before build.
    val builder = buildHttpRequest((firstString[0] as String).intern(), newVdcPin, accessToken = x.accessToken).newBuilder()

    // Arguments for the second obfuscated string
    val secondLength = -33 - TextUtils.getOffsetAfter("", 0)
    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
    val secondMask = (1 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).toByte()
    val secondSeed = TextUtils.indexOf("", '0', 0) + 1513781803
    val secondAddend = View.getDefaultSize(0, 0).toShort()
    val uptimeMillisAgain = SystemClock.uptimeMillis()
    val secondIndex = -753281607 - (if (uptimeMillisAgain < 0L) -1 else if (uptimeMillisAgain == 0L) 0 else 1)
    val secondString = arrayOfNulls<Any>(1)
    decodeString(secondLength, secondMask, secondSeed, secondAddend, secondIndex, secondString)

    // The second decoded string becomes the Content-Type header value.
    val requestConfig = builder.addHeader("Content-Type", (secondString[0] as String).intern()).build()
    // The Unit type token tells executeForm which response type to produce.
    val type = UnitTypeToken().getType()
    val result: ApiResult<Unit> = dataProvider.executeForm(endpoint, requestConfig, pinBody, type)
    val step = counterF + 1
    counterE = step % 128
    if (step % 2 != 0) {
      throw NullPointerException()
    }
    return result
  }

  /**
   * Holds the keys, tables and counters used by decodeString and decodeName; as companion state
   * they are set once when the class initialises and are shared by every instance.
   */
  private companion object {

    /**
     * Runs first in init, so cipherKey and cipherBytes are set before any decodeName call;
     * cipherBytes starts empty.
     */
    fun initCipher() {
      cipherBytes = byteArrayOf()
      cipherKey = 185
    }

    /**
     * Values are xored with XOR_KEY and then narrowed, so only its low 8, 16 or 32 bits affect a
     * byte, short or int result.
     */
    private val XOR_KEY: Long
    private var keyMask: Int
    private var keyShift: Int
    private var keyBase: Int
    /**
     * counterA and counterB are set from each other inside decodeString, each reduced mod 128.
     */
    private var counterA: Int
    private var counterB: Int
    /**
     * byteTable starts empty and shortTable null; decodeString picks between them by whether
     * byteTable is null.
     */
    private var byteTable: ByteArray?
    private var shortTable: ShortArray?
    private var cipherBytes: ByteArray? = null
    private var cipherKey: Int = 0
    private var counterE: Int
    private var counterF: Int

    init {
      initCipher()
      XOR_KEY = -0x36907D1250AE207DL
      counterA = 0
      counterB = 1
      counterE = 0
      counterF = 1
      keyShift = -2085095992
      keyMask = -1353588814
      keyBase = 177494477
      byteTable = ByteArray(0)
      shortTable = null
    }

    /** Decodes an obfuscated string and stores it in [result] at index 0. */
    private fun decodeString(encodedLength: Int, xorMask: Byte, charSeed: Int, addend: Short, encodedIndex: Int, result: Array<Any?>) {
      // Characters are appended to builder one at a time; slot holds the read position, the
      // previous and current char and the count produced so far.
      val slot = CharSlot()
      val builder = StringBuilder()
      val mask = keyMask
      // The length comes from a reflected static method taking (encodedLength, keyMask).
      // Rethrowing e.cause unwraps the InvocationTargetException that Method.invoke puts around
      // the method's own exception.
      var length = try {
        val args = arrayOfNulls<Any>(2)
        args[1] = mask
        args[0] = encodedLength
        // Lookup happens only on a cache miss. Key 846770629 is shared with the index lookup
        // below, so whichever runs first fills it for both.
        var method = ReflectionCache.methodCache.get(846770629)
        if (method == null) {
          val target = ReflectionCache.loadClass((ViewConfiguration.getTapTimeout() shr 16) + 935,
              Color.argb(0, 0, 0, 0) + 35, (ViewConfiguration.getFadingEdgeLength() shr 16).toChar()) as Class<*>
          val nameSeed: Byte = 0
          val nameOffset = (nameSeed - 1).toByte()
          val name = arrayOfNulls<Any>(1)
          // nameOffset is -1, so half is 0 and decodeName returns a one-character name without
          // reading cipherBytes.
          decodeName(nameSeed.toShort(), nameOffset, (nameOffset + 1).toByte().toShort(), name)
          method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
          ReflectionCache.methodCache.put(846770629, method)
        }
        (method as Method).invoke(null, *args) as Int
      } catch (e: Throwable) {
        throw e.cause ?: e
      }
      // A length of -1 selects the table path, which reads the length from byteTable or shortTable
      // instead.
      val useBytes = if (length == -1) {
        counterB = (counterA + 13) % 128
        true
      } else {
        false
      }
      if (useBytes) {
        var table = byteTable
        if (table != null) {
          val size = table.size
          val copy = ByteArray(size)
          // Each byte passes through another reflected method into a fresh copy; byteTable itself
          // is left unchanged.
          for (i in 0 until size) {
            counterA = (counterB + 121) % 128
            val value = table[i]
            val converted = try {
              val args = arrayOf<Any?>(value.toInt())
              var method = ReflectionCache.methodCache.get(-1246920362)
              if (method == null) {
                val classId = Gravity.getAbsoluteGravity(0, 0) + 935
                val threadTime = SystemClock.currentThreadTimeMillis()
                val target = ReflectionCache.loadClass(classId,
                    36 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                    TextUtils.indexOf("", "", 0, 0).toChar()) as Class<*>
                // cipherKey is 185, so cipherKey and 7 is 1, nameOffset is -1 and half is 0, again
                // giving a one-character name.
                val nameSeed = (cipherKey and 7).toByte()
                val nameOffset = (-nameSeed).toByte()
                val name = arrayOfNulls<Any>(1)
                decodeName(nameSeed.toShort(), nameOffset, (nameOffset + 1).toByte().toShort(), name)
                method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                ReflectionCache.methodCache.put(-1246920362, method)
              }
              (method as Method).invoke(null, *args) as Byte
            } catch (e: Throwable) {
              throw e.cause ?: e
            }
            copy[i] = converted
          }
          table = copy
        }
        if (table != null) {
          counterB = (counterA + 113) % 128
          val source = byteTable
          val shift = keyShift
          // The index comes from the same (int, int) method as the length, this time fed
          // encodedIndex and keyShift.
          val index = try {
            val args = arrayOfNulls<Any>(2)
            args[1] = shift
            args[0] = encodedIndex
            var method = ReflectionCache.methodCache.get(846770629)
            if (method == null) {
              val target = ReflectionCache.loadClass(935 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                  35 - Color.alpha(0), Color.green(0).toChar()) as Class<*>
              val nameSeed: Byte = 0
              val nameOffset = (nameSeed - 1).toByte()
              val name = arrayOfNulls<Any>(1)
              decodeName(nameSeed.toShort(), nameOffset, (nameOffset + 1).toByte().toShort(), name)
              method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
              ReflectionCache.methodCache.put(846770629, method)
            }
            (method as Method).invoke(null, *args) as Int
          } catch (e: Throwable) {
            throw e.cause ?: e
          }
          // The byte is unmasked with XOR_KEY and added to the low 32 bits of keyMask xor XOR_KEY.
          // The sum is narrowed to a byte, so the length lies in -128..127.
          length = ((source!![index].toLong() xor XOR_KEY).toInt().toByte()
              + (keyMask.toLong() xor XOR_KEY).toInt()).toByte().toInt()
        } else {
          // Without a byte table the length is read from shortTable at encodedIndex plus the
          // unmasked keyShift and narrowed to a short.
          length = ((shortTable!![encodedIndex + (keyShift.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY).toInt().toShort()
              + (keyMask.toLong() xor XOR_KEY).toInt()).toShort().toInt()
        }
      }
      // A length of zero or less leaves builder empty, so result[0] becomes an empty string.
      if (length > 0) {
        // Reading starts at encodedIndex + length - 2 plus the unmasked keyShift, one more on the
        // byte-table path, and moves backwards.
        val start = encodedIndex + length - 2 + (keyShift.toLong() xor XOR_KEY).toInt()
        val extra = if (useBytes) {
          counterB = (counterA + 71) % 128
          1
        } else {
          0
        }
        slot.index = start + extra
        val base = keyBase
        // The reflected four-argument method gets slot, charSeed, keyBase and builder; its result
        // is cast to StringBuilder, and slot.current then becomes the first character.
        val appended = try {
          val args = arrayOfNulls<Any>(4)
          args[3] = builder
          args[2] = base
          args[1] = charSeed
          args[0] = slot
          var method = ReflectionCache.methodCache.get(-219123484)
          if (method == null) {
            val classId = Color.argb(0, 0, 0, 0) + 277
            val nameLength = 35 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
            val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
            method = (ReflectionCache.loadClass(classId, nameLength,
                (-1 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)).toChar()) as Class<*>)
                .getMethod("", Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java)
            ReflectionCache.methodCache.put(-219123484, method)
          }
          (method as Method).invoke(null, *args)
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
        (appended as StringBuilder).append(slot.current)
        slot.previous = slot.current
        // The unmasked copy only decides fromTable through its nullness; the loop below reads
        // byteTable itself.
        var table = byteTable
        if (table != null) {
          val step = counterB + 125
          counterA = step % 128
          val size: Int
          val copy: ByteArray
          var i: Int
          if (step % 2 != 0) {
            size = table.size
            copy = ByteArray(size)
            i = 1
          } else {
            size = table.size
            copy = ByteArray(size)
            i = 0
          }
          while (i < size) {
            copy[i] = (table[i].toLong() xor XOR_KEY).toInt().toByte()
            i++
          }
          table = copy
        }
        val fromTable = if (table != null) {
          counterA = (counterB + 65) % 128
          true
        } else {
          counterA = (counterB + 63) % 128
          false
        }
        // count starts at 1 because one character is already appended; each pass adds one, so
        // length characters result.
        slot.count = 1
        while (slot.count < length) {
          if (fromTable) {
            // Each character is the previous one plus the narrowed (unmasked value + addend) xored
            // with xorMask; slot.index-- walks the table backwards.
            val value = (byteTable!![slot.index--].toLong() xor XOR_KEY).toInt().toByte()
            slot.current = (slot.previous.code + ((value + addend).toByte().toInt() xor xorMask.toInt())).toChar()
            counterB = (counterA + 89) % 128
          } else {
            // Same step on shorts, narrowed to 16 bits instead of 8.
            val value = (shortTable!![slot.index--].toLong() xor XOR_KEY).toInt().toShort()
            slot.current = (slot.previous.code + ((value + addend).toShort().toInt() xor xorMask.toInt())).toChar()
          }
          builder.append(slot.current)
          slot.previous = slot.current
          slot.count++
        }
      }
      result[0] = builder.toString()
    }

    /** Builds a reflective method name from [cipherBytes] and stores it in [out] at index 0. */
    private fun decodeName(seed: Short, offset: Byte, half: Short, out: Array<Any?>) {
      // The name has half * 2 + 1 bytes. The first comes from seed, and each later one subtracts
      // the next cipherBytes entry from a running value, starting at index offset + 5.
      val last = half * 2
      var position = offset + 4
      var value = 122 - seed * 54
      val source = cipherBytes
      val nameBytes = ByteArray(last + 1)
      var i: Int
      // When cipherBytes is null the first value is negated and offset by position; source is read
      // only when last is above 0.
      if (source == null) {
        value = -value + position
        i = 0
      } else {
        i = 0
      }
      while (true) {
        position++
        nameBytes[i] = value.toByte()
        val next = i + 1
        if (i == last) {
          // ISO-8859-1 maps each byte to exactly one char.
          out[0] = String(nameBytes, Charsets.ISO_8859_1)
          return
        }
        value = -source!![position] + value
        i = next
      }
    }

  }
}
