/*
 * Forwards the result of a token-details lookup made after a token replacement. Either outcome is
 * logged with the provision type name and the TLCMTokenNotFound code and description, then passed
 * to the wrapped delegate as a failure that ErrorMapper builds from that code. The companion
 * object fills its byte and key tables in its init block before the log tag is computed. The tag
 * comes from a block-cipher string decoder that finds its helper methods by reflection through
 * ReflectionCache and caches each Method under a fixed integer key.
 */
package com.pelvinex.android.vdca.app.tokenupdate

import android.graphics.PointF
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.android.vdca.app.logging2.ProvisionTypeNames
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode as c
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningCallback as f
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType as j
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenDetailsResponse as m
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService as p
import java.lang.reflect.Method

/**
 * Callback forwarder for getTokenDetails after a token was replaced.
 *
 * Both a successful and a failed result are logged together with the replaced
 * outcome and then reported to the wrapped callback as a TLCMTokenNotFound failure.
 */
class TokenReplaceListener(callback: f, val client: j)
  : TokenStatusForwarder( callback ) {

  /**
   * The response contents are not read. A success is still reported as a failure, so the delegate
   * sees TLCMTokenNotFound on both paths.
   */
  override fun onSuccess(service: p, response: m) {
    ProvisionTypeNames.print(tag  + " getTokenDetails: " +
      " replaced success " + " "+ ProvisionTypeNames.getProvisionName(client) +
        "  with error  " + ProvisionTypeNames.getProvisionName(client) + " " +
        c.TLCMTokenNotFound.code + " " + c.TLCMTokenNotFound.description )

    reportTokenNotFound(service)
  }

  /**
   * The original error code and description reach only the log line. The delegate receives the
   * TLCMTokenNotFound mapping, not this error.
   */
  override fun onFailure(service: p, error: VPError) {

    ProvisionTypeNames.print(tag + " getTokenDetails: " +
      " replaced error  " + ProvisionTypeNames.getProvisionName(client) +
        " " + error.code + " " + error.description +
        "  with error  " + ProvisionTypeNames.getProvisionName(client) + " " +
        c.TLCMTokenNotFound.code + " " + c.TLCMTokenNotFound.description )

    reportTokenNotFound(service)
  }

  /**
   * Both callbacks route through here, so success and failure produce the same failure object for
   * the delegate.
   */
  private fun reportTokenNotFound(service: p) {
    delegate.onFailure(service, ErrorMapper.mapApiFailure(c.TLCMTokenNotFound))
  }

  companion object {
    /**
     * These lateinit tables must be assigned before decryptString or decodeName reads them;
     * reading one unassigned throws UninitializedPropertyAccessException.
     */
    private lateinit var encodedBytes: ByteArray
    private var encodedSeed = 0
    private lateinit var encodedKeys: IntArray

    /**
     * Companion initializers run in declaration order, so this block has to stay above the tag
     * property that calls decryptString.
     */
    init {
      initEncoded()
      initKeys()
    }

    /**
     * The decoded text is interned, so equal tags share one pooled String instance.
     */
    private val tag: String =
      decryptString(IntArray(0), 57 - (ViewConfiguration.getScrollBarSize() shr 8)).intern()

    /**
     * Decodes a string packed as pairs of ints with a 16-round Feistel cipher whose
     * round keys are derived from [encodedKeys]; the result is cut to [length] chars.
     */
    private fun decryptString(input: IntArray, length: Int): String {
      // An empty input returns before any key or reflection work, so length is not used on this
      // path.
      if (input.isEmpty()) return ""
      val state = BlockCipher()
      val block = CharArray(4)
      // Each input int holds two 16-bit chars, so the output holds twice as many chars as there
      // are ints.
      val output = CharArray(input.size * 2)

      var keys = encodedKeys
      val transformedKeys = IntArray(keys.size)
      for (i in keys.indices) {
        transformedKeys[i] = try {
          // The reflective lookup runs only on a cache miss. After that, the Method stored under
          // 1145060368 is reused by this loop and the next one.
          var method = ReflectionCache.methodCache.get(1145060368)
          if (method == null) {
            val owner = ReflectionCache.loadClass(
              865 - View.combineMeasuredStates(0, 0),
              View.resolveSizeAndState(0, 0, 0) + 35,
              (KeyEvent.keyCodeFromString("") + 43571).toChar()
            ) as Class<*>
            method = owner.getMethod(decodeName(0, 0, 0), Int::class.javaPrimitiveType)
            ReflectionCache.methodCache.put(1145060368, method)
          }
          (method as Method).invoke(null, keys[i]) as Int
        } catch (error: Throwable) {
          // The cause is rethrown so callers see the exception raised inside the invoked method
          // rather than its reflective wrapper.
          throw error.cause ?: error
        }
      }
      keys = transformedKeys

      val roundKeys = IntArray(keys.size)
      val sourceKeys = encodedKeys
      val decodedKeys = IntArray(sourceKeys.size)
      for (i in sourceKeys.indices) {
        decodedKeys[i] = try {
          var method = ReflectionCache.methodCache.get(1145060368)
          if (method == null) {
            val owner = ReflectionCache.loadClass(
              865 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
              35 - (ViewConfiguration.getWindowTouchSlop() shr 8),
              (43571 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar()
            ) as Class<*>
            method = owner.getMethod(decodeName(0, 0, 0), Int::class.javaPrimitiveType)
            ReflectionCache.methodCache.put(1145060368, method)
          }
          (method as Method).invoke(null, sourceKeys[i]) as Int
        } catch (error: Throwable) {
          throw error.cause ?: error
        }
      }
      // The copy length comes from keys, which was sized from encodedKeys, so all transformed
      // entries land in roundKeys.
      System.arraycopy(decodedKeys, 0, roundKeys, 0, keys.size)

      state.index = 0
      // Input is consumed two ints per block, so its size must be even. For example, 0x12345678
      // splits into the chars 0x1234 and 0x5678.
      while (state.index < input.size) {
        block[0] = (input[state.index] shr 16).toChar()
        block[1] = input[state.index].toChar()
        block[2] = (input[state.index + 1] shr 16).toChar()
        block[3] = input[state.index + 1].toChar()
        state.left = (block[0].code shl 16) + block[1].code
        state.right = (block[2].code shl 16) + block[3].code
        // The round keys are permuted before and after every block, so each block is processed
        // with a changed key order.
        BlockCipher.permuteKeys(roundKeys)
        // Each round XORs left with a round key and mixes it. The reflective call then derives the
        // new half from state and the mixed value, and the halves rotate. roundKeys needs at least
        // 18 entries because indices 16 and 17 are used below.
        for (round in 0 until 16) {
          state.left = state.left xor roundKeys[round]
          val mixed = BlockCipher.roundFunction(state.left)
          val next = try {
            var method = ReflectionCache.methodCache.get(-416496421)
            if (method == null) {
              val nanos = SystemClock.elapsedRealtimeNanos()
              val distance = PointF.length(0.0f, 0.0f)
              val owner = ReflectionCache.loadClass(
                (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1) + 1534,
                (if (distance > 0.0f) 1 else if (distance == 0.0f) 0 else -1) + 35,
                View.MeasureSpec.makeMeasureSpec(0, 0).toChar()
              ) as Class<*>
              method = owner.getMethod(decodeName(0, 1, 0),
                Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
              ReflectionCache.methodCache.put(-416496421, method)
            }
            (method as Method).invoke(null, state, mixed, state, state) as Int
          } catch (error: Throwable) {
            throw error.cause ?: error
          }
          state.left = state.right
          state.right = next
        }
        // This undoes the final round's swap before the last two keys are XORed into the halves.
        val swap = state.left
        state.left = state.right
        state.right = swap
        state.right = state.right xor roundKeys[16]
        state.left = state.left xor roundKeys[17]
        block[0] = (state.left ushr 16).toChar()
        block[1] = state.left.toChar()
        block[2] = (state.right ushr 16).toChar()
        block[3] = state.right.toChar()
        BlockCipher.permuteKeys(roundKeys)
        // These writes use offset index*2 and the index advances by two per block, so each block
        // fills the next four output chars.
        output[state.index * 2] = block[0]
        output[state.index * 2 + 1] = block[1]
        output[state.index * 2 + 2] = block[2]
        output[state.index * 2 + 3] = block[3]
        // advances state.index to the next pair
        try {
          // The cached method under -1097717680 takes the state twice and advances the state's
          // block index.
          var method = ReflectionCache.methodCache.get(-1097717680)
          if (method == null) {
            val uptime = SystemClock.uptimeMillis()
            val owner = ReflectionCache.loadClass(
              (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1) + 1924,
              TextUtils.indexOf("", "") + 36,
              (13116 - View.resolveSize(0, 0)).toChar()
            ) as Class<*>
            method = owner.getMethod(decodeName(0, 2, 0), Any::class.java, Any::class.java)
            ReflectionCache.methodCache.put(-1097717680, method)
          }
          (method as Method).invoke(null, state, state)
        } catch (error: Throwable) {
          throw error.cause ?: error
        }
      }
      // length must not exceed the output size. Any decoded chars past it are dropped.
      return String(output, 0, length)
    }

    /** Builds a method name from [encodedBytes] by running differences. */
    private fun decodeName(shift: Int, offset: Int, count: Short): String {
      var position = 3 - shift * 3
      val source = encodedBytes
      var value = 101 - offset
      val last = count * 4
      val decoded = ByteArray(last + 1)
      var index = 0
      while (true) {
        decoded[index] = value.toByte()
        position++
        if (index == last) {
          return String(decoded, Charsets.ISO_8859_1)
        }
        value -= source[position]
        index++
      }
    }

    private fun initKeys() {
      encodedKeys = IntArray(0)
    }

    /**
     * This sets the byte table that decodeName reads and the integer seed.
     */
    private fun initEncoded() {
      encodedBytes = ByteArray(0)
      encodedSeed = 0x93
    }
  }
}
