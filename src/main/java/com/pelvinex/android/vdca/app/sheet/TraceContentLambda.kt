/*
 * Supplies a composable content lambda whose body emits nothing beyond an optional trace section.
 * content either skips its group or, while tracing, opens and closes a trace event named by
 * decodeString. decodeString gets a length and a first character from cached reflective static
 * methods, then derives each later character from encodedData or encodedShorts as an offset from
 * the previous one. buildKeyName builds the reflective method names from keyBytes. Seeds and
 * tables are set once in init, and the % 128 counters change on each call, with stateC's parity
 * deciding whether invoke throws.
 */
package com.pelvinex.android.vdca.app.sheet

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot
import java.lang.reflect.Method

internal object TraceContentLambda : (Composer, Int) -> Unit {
  // 0xc96f82edaf51df83 as a signed long
  private const val XOR_MASK = -0x36907d1250ae207dL

  private var keyBytes: ByteArray? = null
  private var keyOffset = 0
  private var seedA = 0
  private var seedB = 0
  /**
   * When encodedData is non-null, decodeString takes the byte path. encodedShorts is read only on
   * the other path and is not assigned anywhere in this object.
   */
  private var encodedData: ByteArray? = null
  private var seedC = 0
  private var encodedShorts: ShortArray? = null
  /**
   * Counters kept in 0..127 by % 128. stateA is only read, stateB and stateD are written as side
   * effects, and stateC feeds the parity check in invoke.
   */
  private var stateA = 0
  private var stateB = 1
  private var stateC = 0
  private var stateD = 1

  init {
    initKeyBytes()
    initSeeds()
    // Runs after both init helpers; with stateD at 1, this sets stateC to 16.
    stateC = (stateD + 15) % 128
  }

  override operator fun invoke(composer: Composer, changed: Int) {
    // Parity is fixed before content runs, because content may rewrite stateC. An even stateC + 99
    // makes invoke throw after content returns; from the initial stateC of 16 the sum is 115,
    // which is odd.
    val counter = stateC + 99
    stateD = counter % 128
    val parity = counter % 2
    content(composer, changed)
    if (parity == 0) {
      throw NullPointerException()
    }
  }

  fun content(composer: Composer, changed: Int) {
    var counter = (stateC + 75) % 128
    stateD = counter
    // Compose's changed bits masked with 0xb give 2 when nothing is marked changed, so the group
    // may be skipped. From stateC 16 this branch sets stateC to ((16 + 75) % 128 + 27) % 128 =
    // 118.
    if ((changed and 0xb) == 2) {
      counter += 27
      stateC = counter % 128
      if (composer.skipping) {
        composer.skipToGroupEnd()
        stateD = (stateC + 121) % 128
        return
      }
    }
    if (isTraceInProgress()) {
      // Each argument mixes a fixed constant with a shifted or signum-reduced system reading; the
      // signum terms contribute only -1, 0 or 1.
      val lengthSeed = -317458825 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
      val scrollFriction = ViewConfiguration.getScrollFriction()
      val mask = ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) - 56).toByte()
      val variant = 1280805936 - (KeyEvent.getMaxKeyCode() shr 16)
      val threadTime = SystemClock.currentThreadTimeMillis()
      val shift = (12 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)).toShort()
      val start = 899804030 + ((Process.getThreadPriority(0) + 20) shr 6)
      val out = arrayOfNulls<Any>(1)
      decodeString(lengthSeed, mask, variant, shift, start, out)
      // The label is interned and passed with changed and -1 as the dirty values; no content runs
      // between start and end.
      traceEventStart(-339773719, changed, -1, (out[0] as String).intern())
    }
    if (isTraceInProgress()) {
      traceEventEnd()
    }
  }

  // Decodes an obfuscated string into out[0]; reflective failures rethrow their cause.
  private fun decodeString(
    lengthSeed: Int,
    mask: Byte,
    variant: Int,
    shift: Short,
    start: Int,
    out: Array<Any?>,
  ) {
    // charSlot carries the previous character in first, the newest in second, the read index in
    // length and the loop counter in position.
    val charSlot = CharSlot()
    val builder = StringBuilder()
    val localSeedB = seedB
    // Invoked with a null receiver, so the method must be static. Key 846770629 is shared with the
    // tableIndex lookup, so whichever runs first fills the cache for both.
    var length = try {
      val args = arrayOf<Any?>(lengthSeed, localSeedB)
      var method = ReflectionCache.methodCache[846770629]
      if (method == null) {
        val type = ReflectionCache.lookupClass(
          View.MeasureSpec.makeMeasureSpec(0, 0) + 935,
          35 - Color.alpha(0),
          (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
        ) as Class<*>
        // keyOffset 5 gives first 1 and second 0, so buildKeyName gets size 0 and returns a
        // one-byte name without reading keyBytes.
        val first = (keyOffset - 4).toByte()
        val second = (first - 1).toByte()
        val name = arrayOfNulls<Any>(1)
        buildKeyName(first.toInt(), second, second.toInt(), name)
        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
        ReflectionCache.methodCache[846770629] = method
      }
      (method as Method).invoke(null, *args) as Int
    } catch (th: Throwable) {
      throw th.cause ?: th
    }
    val hadMarker: Int
    // A length of -1 switches to the table path; hadMarker 1 also adds 1 to the starting read
    // index later.
    if (length == -1) {
      val counter = stateA
      stateB = (counter + 77) % 128
      stateB = (counter + 13) % 128
      hadMarker = 1
    } else {
      hadMarker = 0
    }
    if (hadMarker != 0) {
      var data = encodedData
      if (data != null) {
        val size = data.size
        val converted = ByteArray(size)
        for (index in 0 until size) {
          val value = data[index]
          converted[index] = try {
            val args = arrayOf<Any?>(value.toInt())
            var method = ReflectionCache.methodCache[-1246920362]
            if (method == null) {
              val type = ReflectionCache.lookupClass(
                Color.red(0) + 935,
                (ViewConfiguration.getEdgeSlop() shr 16) + 35,
                View.combineMeasuredStates(0, 0).toChar(),
              ) as Class<*>
              val first = (keyOffset - 5).toByte()
              val second = first
              val name = arrayOfNulls<Any>(1)
              buildKeyName(first.toInt(), second, second.toInt(), name)
              method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
              ReflectionCache.methodCache[-1246920362] = method
            }
            (method as Method).invoke(null, *args) as Byte
          } catch (th: Throwable) {
            throw th.cause ?: th
          }
        }
        data = converted
      }
      if (data != null) {
        val table = encodedData
        val localSeedA = seedA
        // The index comes from the same two-int method as length, now fed start and seedA.
        val tableIndex = try {
          val args = arrayOf<Any?>(start, localSeedA)
          var method = ReflectionCache.methodCache[846770629]
          if (method == null) {
            val type = ReflectionCache.lookupClass(
              935 - Gravity.getAbsoluteGravity(0, 0),
              35 - Color.blue(0),
              (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(),
            ) as Class<*>
            val first = (keyOffset - 4).toByte()
            val second = (first - 1).toByte()
            val name = arrayOfNulls<Any>(1)
            buildKeyName(first.toInt(), second, second.toInt(), name)
            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            ReflectionCache.methodCache[846770629] = method
          }
          (method as Method).invoke(null, *args) as Int
        } catch (th: Throwable) {
          throw th.cause ?: th
        }
        // The masked table entry plus masked seedB is truncated to a byte, so the new length lies
        // in -128..127.
        length = ((table!![tableIndex].toLong() xor XOR_MASK).toInt().toByte() +
          (seedB.toLong() xor XOR_MASK).toInt()).toByte().toInt()
      } else {
        length = ((encodedShorts!![start + (seedA.toLong() xor XOR_MASK).toInt()].toLong() xor XOR_MASK).toInt().toShort() +
          (seedB.toLong() xor XOR_MASK).toInt()).toShort().toInt()
      }
    }
    // A length of zero or less leaves builder empty for out[0].
    if (length > 0) {
      // Reads begin at start + length - 2 plus masked seedA plus hadMarker and move down one entry
      // per character.
      charSlot.length = start + length - 2 + (seedA.toLong() xor XOR_MASK).toInt() + hadMarker
      val localSeedC = seedC
      // The method receives charSlot, variant, seedC and builder. charSlot.second is then appended
      // to its StringBuilder result and copied into first as the base for later offsets.
      val result = try {
        val args = arrayOf<Any?>(charSlot, variant, localSeedC, builder)
        var method = ReflectionCache.methodCache[-219123484]
        if (method == null) {
          val base = View.MeasureSpec.getSize(0) + 277
          val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
          method = (ReflectionCache.lookupClass(
            base,
            36 - (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1),
            (AndroidCharacter.getMirror('0').code - 48).toChar(),
          ) as Class<*>)
            .getMethod("", Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java)
          ReflectionCache.methodCache[-219123484] = method
        }
        (method as Method).invoke(null, *args)
      } catch (th: Throwable) {
        throw th.cause ?: th
      }
      (result as StringBuilder).append(charSlot.second)
      charSlot.first = charSlot.second
      // This masked copy only decides useBytes; the loop reads encodedData directly and masks each
      // entry itself.
      var data = encodedData
      if (data != null) {
        val size = data.size
        val decoded = ByteArray(size)
        for (index in 0 until size) {
          decoded[index] = (data[index].toLong() xor XOR_MASK).toInt().toByte()
        }
        data = decoded
      }
      val useBytes = if (data != null) 1 else 0
      // The first character came from the reflective call, so the loop adds length - 1 characters;
      // for length 4 it runs positions 1, 2 and 3.
      charSlot.position = 1
      while (charSlot.position < length) {
        if (useBytes != 0) {
          stateB = (stateA + 103) % 128
          val value = (encodedData!![charSlot.length--].toLong() xor XOR_MASK).toInt().toByte()
          // Each character is the previous one plus (entry + shift), truncated to the element
          // width and XORed with mask.
          charSlot.second = (charSlot.first.code + ((value + shift).toByte().toInt() xor mask.toInt())).toChar()
        } else {
          val value = (encodedShorts!![charSlot.length--].toLong() xor XOR_MASK).toInt().toShort()
          charSlot.second = (charSlot.first.code + ((value + shift).toShort().toInt() xor mask.toInt())).toChar()
        }
        builder.append(charSlot.second)
        charSlot.first = charSlot.second
        charSlot.position++
        stateB = (stateA + 87) % 128
      }
    }
    out[0] = builder.toString()
  }

  /**
   * seedA and seedB go raw into the reflective calls and are masked elsewhere. encodedData starts
   * as a non-null empty array, so decodeString takes the byte paths.
   */
  private fun initSeeds() {
    seedA = 1695533825
    seedB = -1111632475
    seedC = 486124464
    encodedData = byteArrayOf()
  }

  // Builds a reflective method name from keyBytes into out[0].
  private fun buildKeyName(
    base: Int,
    step: Byte,
    size: Int,
    out: Array<Any?>,
  ) {
    // The name has size * 2 + 1 bytes. The first is base * 54 + 68, and each later byte adds the
    // next keyBytes entry; for example, size 2 gives five bytes from four entries.
    var keyIndex = step * 2 + 4
    val key = keyBytes
    val count = size * 2 + 1
    var value = base * 54 + 68
    val result = ByteArray(count)
    var written = 0
    if (key == null) {
      value += count
      keyIndex++
    }
    while (true) {
      result[written] = value.toByte()
      if (++written == count) {
        // ISO-8859-1 maps each byte to the char with the same unsigned value.
        out[0] = String(result, Charsets.ISO_8859_1)
        return
      }
      value += key!![keyIndex]
      keyIndex++
    }
  }

  /**
   * Runs before initSeeds in init, so keyOffset is already 5 whenever decodeString derives name
   * arguments from it.
   */
  private fun initKeyBytes() {
    keyBytes = byteArrayOf()
    keyOffset = 5
  }
}
