/*
 * Wraps a composable text block so it draws with medium content alpha and can be called through a
 * generic two-argument function that takes a Composer and a changed-flags integer. The untyped
 * invoke casts its arguments and forwards them to the typed invoke, which skips the group when
 * Compose reports nothing changed and otherwise runs the wrapped content, with trace events around
 * it while tracing is active. The trace label is built at runtime by decryptString, which finds
 * helper methods by reflection through ReflectionCache, stores them under integer keys, and
 * appends characters to a builder. The companion counters slotA to slotD are shared mutable state,
 * each updated modulo 128 along these paths.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaFraudAlertsFeatureUI.utils

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot
import java.lang.reflect.Method

/**
 * Implementing Function2 lets a caller that holds this object as a plain two-argument function run
 * it; the first argument must be a Composer and the second a Number, or the casts throw
 * ClassCastException.
 */
internal class AlertDialogTextLambda(
  private val text: @Composable () -> Unit,
) : Function2<Any?, Any?, Any?> {

  // The dialog text drawn with medium content alpha.
  private val content: @Composable () -> Unit = {
    CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.medium) {
      text()
    }
  }

  override fun invoke(p1: Any?, p2: Any?): Any? {
    // With slotC at its initial 0, counter is 99, so slotD becomes 99 and parity is 1.
    val counter = slotC + 99
    slotD = counter % 128
    val parity = counter % 2
    // Any boxed numeric type is accepted for the flags, because it is read through Number and
    // converted with toInt.
    invoke(p1 as Composer, (p2 as Number).toInt())
    val unit = Unit
    if (parity == 0) {
      throw NullPointerException()
    }
    return unit
  }

  fun invoke(composer: Composer, changed: Int) {
    // Masking with 0xb keeps bits 0, 1 and 3 and ignores bit 2, so changed values of 2 and 6 both
    // match; only then, and only if the composer allows skipping, is the content not run again.
    if ((changed and 0xb) == 2 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      // The label is built only while a trace is recording, so the reflective decoding costs
      // nothing otherwise.
      if (isTraceInProgress()) {
        // Each argument for decryptString is a fixed offset adjusted by the sign or the shifted
        // value of a platform call, so the same platform results always give the same five keys.
        val childPosition: Long = ExpandableListView.getPackedPositionForChild(0, 0)
        val encodedLength: Int =
          (if (childPosition < 0L) -1 else if (childPosition == 0L) 0 else 1) - 260502780
        val threadTime: Long = SystemClock.currentThreadTimeMillis()
        val xorMask: Byte =
          ((if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) - 87).toByte()
        val assemblyMode: Int = 2019357476 - (ViewConfiguration.getTouchSlop() shr 8)
        val secondChildPosition: Long = ExpandableListView.getPackedPositionForChild(0, 0)
        val charShift: Short =
          (-1 - (if (secondChildPosition < 0L) -1 else if (secondChildPosition == 0L) 0 else 1)).toShort()
        val tableOffset: Int = 930688433 - TextUtils.indexOf("", "")
        // A one-slot array serves as the out parameter that decryptString fills.
        val resultArray: Array<Any?> = arrayOfNulls<Any?>(1)
        decryptString(encodedLength, xorMask, assemblyMode, charShift, tableOffset, resultArray)
        // The interned label is passed with changed as the first dirty value and -1 as the second.
        traceEventStart(2147309601, changed, -1, (resultArray[0] as String).intern())
        val counter = slotC + 21
        slotD = counter % 128
      }
      @Suppress("UNCHECKED_CAST")
      val body = content as Function2<Composer, Int, Unit>
      body.invoke(composer, 0)
      // Tracing is checked again here rather than reusing the earlier result, so the end event is
      // sent only if a trace is still recording.
      if (isTraceInProgress()) {
        val counter = slotD + 99
        slotC = counter % 128
        traceEventEnd()
      }
    }
  }

  companion object {
    /**
     * This table supplies 16-bit values to the branches of decryptString that do not read
     * dataBytes.
     */
    private var shortTable: ShortArray? = null
    /**
     * These counters are always set as (value + constant) % 128, which keeps them in 0..127 while
     * their inputs are non-negative.
     */
    private var slotA: Int = 0
    private var slotB: Int = 1
    private var slotC: Int = 0
    private var slotD: Int = 1
    /**
     * The seeds serve as keys; decryptString XORs seedA and seedB with a 64-bit constant before
     * using them.
     */
    private var seedA: Int = -1596511698
    private var seedB: Int = 1742147020
    private var seedC: Int = 687002300
    private val encodedBytes: ByteArray? = ByteArray(0)
    private val keyLength: Int = 203
    private var dataBytes: ByteArray? = ByteArray(0)

    // Builds the name of a reflectively looked-up method from encodedBytes.
    @JvmStatic
    private fun decodeName(lengthKey: Byte, startKey: Byte, indexKey: Byte, resultArray: Array<Any?>) {
      var startIndex: Int = 122 - startKey * 54
      val resultSource: ByteArray? = encodedBytes
      val arrayIndex: Int = lengthKey * 3
      var resultIndex: Int = 4 - indexKey * 4
      // The output length is 1 - 3 * lengthKey, so lengthKey must be zero or negative; a positive
      // key gives a negative size and throws NegativeArraySizeException.
      val resultBytes: ByteArray = ByteArray(1 - arrayIndex)
      val endIndex: Int = 0 - arrayIndex
      var writeIndex: Int
      if (resultSource == null) {
        startIndex = endIndex + resultIndex
        resultIndex++
        writeIndex = 0
      } else {
        writeIndex = 0
      }
      // Each pass stores the running value as the next byte and then adds the next delta from the
      // source. With all three keys 0, arrayIndex and endIndex are both 0, so the loop writes one
      // byte and returns before it reads encodedBytes.
      while (true) {
        resultBytes[writeIndex] = startIndex.toByte()
        val nextIndex = writeIndex + 1
        if (writeIndex == endIndex) {
          // ISO_8859_1 maps each byte to exactly one char, so the string has as many chars as
          // resultBytes has bytes.
          resultArray[0] = String(resultBytes, Charsets.ISO_8859_1)
          return
        }
        startIndex += resultSource!![resultIndex]
        resultIndex++
        writeIndex = nextIndex
      }
    }

    // Decodes an obfuscated string and stores it in resultArray[0].
    @JvmStatic
    private fun decryptString(
      encodedLength: Int,
      xorMask: Byte,
      assemblyMode: Int,
      charShift: Short,
      tableOffset: Int,
      resultArray: Array<Any?>,
    ) {
      val result: CharSlot = CharSlot()
      val builder: StringBuilder = StringBuilder()
      val masterKey: Int = seedA
      var length: Int = try {
        // The first call builds the class through lookupClass and the method name through
        // decodeName, and then caches the Method, so later calls skip the reflective lookup.
        var method: Any? = ReflectionCache.methodCache[846770629]
        if (method == null) {
          val targetClass = ReflectionCache.lookupClass(
            Process.getGidForName("") + 936,
            35 - (Process.myPid() shr 22),
            Color.red(0).toChar(),
          ) as Class<*>
          val nameKey: Byte = 0
          val params: Array<Any?> = arrayOfNulls<Any?>(1)
          decodeName(nameKey, nameKey, nameKey, params)
          method = targetClass.getMethod(params[0] as String, Integer.TYPE, Integer.TYPE)
          ReflectionCache.methodCache[846770629] = method
        }
        (method as Method).invoke(null, encodedLength, masterKey) as Int
      } catch (e: Throwable) {
        // Reflection wraps the target's exception, so its cause is rethrown when there is one, and
        // the Throwable itself when there is not.
        throw e.cause ?: e
      }
      val useBytes: Int
      // A result of -1 selects the byte-table path, and any other value is used directly as the
      // length.
      if (length == -1) {
        val counter = slotA + 29
        slotB = counter % 128
        useBytes = 1
      } else {
        useBytes = 0
      }
      if (useBytes != 0) {
        var decodedBytes: ByteArray? = dataBytes
        if (decodedBytes != null) {
          val size = decodedBytes.size
          val converted = ByteArray(size)
          for (index in 0 until size) {
            val value: Byte = decodedBytes[index]
            converted[index] = try {
              var method: Any? = ReflectionCache.methodCache[-1246920362]
              if (method == null) {
                val minVolume: Float = AudioTrack.getMinVolume()
                val targetClass = ReflectionCache.lookupClass(
                  (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 935,
                  35 - View.getDefaultSize(0, 0),
                  View.MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                ) as Class<*>
                val nameKey: Byte = 0
                val startKey: Byte = (nameKey + 1).toByte()
                val params: Array<Any?> = arrayOfNulls<Any?>(1)
                decodeName(nameKey, startKey, (startKey - 1).toByte(), params)
                method = targetClass.getMethod(params[0] as String, Integer.TYPE)
                ReflectionCache.methodCache[-1246920362] = method
              }
              (method as Method).invoke(null, value.toInt()) as Byte
            } catch (e: Throwable) {
              throw e.cause ?: e
            }
          }
          decodedBytes = converted
        }
        // The result is narrowed to a byte, so length falls in -128..127; for example, a sum of
        // 200 narrows to -56, and no characters are produced.
        if (decodedBytes != null) {
          val counter = slotA + 33
          slotB = counter % 128
          val table: ByteArray? = dataBytes
          val tableIndex: Int = try {
            // This uses the same cache key as the first lookup, so whichever lookup runs first
            // fills the slot and the other reuses that Method.
            var method: Any? = ReflectionCache.methodCache[846770629]
            if (method == null) {
              val targetClass = ReflectionCache.lookupClass(
                935 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                83 - AndroidCharacter.getMirror('0').code,
                (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar(),
              ) as Class<*>
              val nameKey: Byte = 0
              val params: Array<Any?> = arrayOfNulls<Any?>(1)
              decodeName(nameKey, nameKey, nameKey, params)
              method = targetClass.getMethod(params[0] as String, Integer.TYPE, Integer.TYPE)
              ReflectionCache.methodCache[846770629] = method
            }
            (method as Method).invoke(null, tableOffset, seedB) as Int
          } catch (e: Throwable) {
            throw e.cause ?: e
          }
          length = ((table!![tableIndex].toLong() xor 0xc96f82edaf51df83uL.toLong()).toInt().toByte() +
            (seedA.toLong() xor 0xc96f82edaf51df83uL.toLong()).toInt()).toByte().toInt()
          val nextCounter = slotA + 117
          slotB = nextCounter % 128
        } else {
          // On the short-table path, length is narrowed to a short instead of a byte.
          length = ((shortTable!![tableOffset + (seedB.toLong() xor 0xc96f82edaf51df83uL.toLong()).toInt()]
            .toLong() xor 0xc96f82edaf51df83uL.toLong()).toInt().toShort() +
            (seedA.toLong() xor 0xc96f82edaf51df83uL.toLong()).toInt()).toShort().toInt()
        }
      }
      // If length is zero or negative, nothing is appended and the result is an empty string.
      if (length > 0) {
        // Characters are read backward from this position, which moves down by one for each
        // character; the byte path starts one slot higher.
        val startPosition: Int =
          tableOffset + length - 2 + (seedB.toLong() xor 0xc96f82edaf51df83uL.toLong()).toInt()
        val byteShift: Int
        if (useBytes != 0) {
          val counter = slotB + 31
          slotA = counter % 128
          byteShift = 1
        } else {
          byteShift = 0
        }
        result.position = startPosition + byteShift
        val checkKey: Int = seedC
        // The reflective call receives the shared CharSlot and the builder and must return a
        // StringBuilder; its currentChar becomes the first character.
        val assembled: Any? = try {
          var method: Any? = ReflectionCache.methodCache[-219123484]
          if (method == null) {
            method = (ReflectionCache.lookupClass(
              TextUtils.indexOf("", '0', 0) + 278,
              35 - (ViewConfiguration.getFadingEdgeLength() shr 16),
              View.getDefaultSize(0, 0).toChar(),
            ) as Class<*>).getMethod("", Any::class.java, Integer.TYPE, Integer.TYPE, Any::class.java)
            ReflectionCache.methodCache[-219123484] = method
          }
          (method as Method).invoke(null, result, assemblyMode, checkKey, builder)
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
        (assembled as StringBuilder).append(result.currentChar)
        // Each later character is an offset from the one before it, so the seed character is
        // stored as previousChar.
        result.previousChar = result.currentChar
        var xoredBytes: ByteArray? = dataBytes
        if (xoredBytes != null) {
          val size = xoredBytes.size
          val converted = ByteArray(size)
          for (index in 0 until size) {
            converted[index] = (xoredBytes[index].toLong() xor 0xc96f82edaf51df83uL.toLong()).toInt().toByte()
          }
          xoredBytes = converted
        }
        val readBytes: Int
        if (xoredBytes != null) {
          val counter = slotA + 117
          slotB = counter % 128
          // With slotA at 0, counter is 117, which is odd, so the byte table is read and slotB
          // becomes 117.
          readBytes = if (counter % 2 != 0) 1 else 0
        } else {
          readBytes = 0
        }
        // The counter starts at 1 because the first character is already appended, so the loop
        // adds length - 1 more; a length of 3 yields 3 characters.
        result.counter = 1
        while (result.counter < length) {
          if (readBytes != 0) {
            val value: Byte =
              (dataBytes!![result.position--].toLong() xor 0xc96f82edaf51df83uL.toLong()).toInt().toByte()
            // The table value plus charShift is narrowed, then XORed with xorMask and added to the
            // previous character's code.
            result.currentChar =
              (result.previousChar.code + ((value + charShift).toByte().toInt() xor xorMask.toInt())).toChar()
          } else {
            val value: Short =
              (shortTable!![result.position--].toLong() xor 0xc96f82edaf51df83uL.toLong()).toInt().toShort()
            result.currentChar =
              (result.previousChar.code + ((value + charShift).toShort().toInt() xor xorMask.toInt())).toChar()
          }
          builder.append(result.currentChar)
          result.previousChar = result.currentChar
          result.counter++
        }
      }
      // The result is always stored, even when empty, so the caller's cast to String succeeds.
      resultArray[0] = builder.toString()
    }
  }
}
