package com.pelvinex.android.vdca.app.fraudreview

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.sheet.BottomSheetTextState
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.uiUtil.IconButtonState
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.asStringValue
import java.lang.reflect.Method
import kotlinx.coroutines.flow.update

/**
 * Rebuilds the owner's bottom-sheet state: it sets loadingDialog to a BottomSheetTextState with an
 * amount title and a close icon button, and the button's action is a ClearDetailLambda bound to
 * the owner. The button's description is built at runtime by decodeText. decodeText reads the
 * companion tables and calls helper methods that it finds by reflection and keeps in
 * ReflectionCache under fixed keys. decodeName builds the names used to look up those helpers. The
 * companion counters bit0, count0, bit1 and count1 are mutable static state shared by every
 * instance, and each pass updates them modulo 128.
 */
internal class BottomSheetStateUpdater(private val owner: PurchaseDetailViewModel) : () -> Unit {
  override fun invoke() {
    val tick = bit1 + 89
    // bit1 and count1 start non-negative and are only ever set to a sum modulo 128, so both stay
    // in 0..127.
    count1 = tick % 128
    val parity = tick % 2
    updateSheetState()
    if (parity == 0) {
      16 / 0
    }
    val tick2 = bit1 + 23
    count1 = tick2 % 128
    if (tick2 % 2 == 0) {
      26 / 0
    }
  }

  fun updateSheetState() {
    val tick = count1 + 27
    bit1 = tick % 128
    val sheetOwner = owner
    val tick2 = count1 + 31
    bit1 = tick2 % 128
    // update retries its lambda when another writer changed the value in between, so the decode
    // below can run more than once for one call.
    owner.loadingDialog.update {
      val title = StringValue(R.string.vfa_detail_bottomsheet_amount)
      val iconRes = R.drawable.ic_viva_close_bottomsheet
      val scrollFriction = ViewConfiguration.getScrollFriction()
      // Derived from the sign of the scroll friction: a positive friction gives -85, zero gives
      // -84 and a negative one gives -83.
      val lookupKey = -84 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
      // getDefaultSize with a zero measure spec returns the given size, so mask is 0.
      val mask = View.getDefaultSize(0, 0).toByte()
      val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
      // For a positive elapsed time this gives 2096473053.
      val salt = 2096473054 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)
      // The red channel of color 0 is 0, so delta is 0.
      val delta = Color.red(0).toShort()
      // For any thread id below 2^22 the shift yields 0, which leaves start at -1088535639.
      val start = -1088535639 - (android.os.Process.myTid() shr 22)
      val out = arrayOfNulls<Any>(1)
      // decodeText writes its result into out[0], which the next line reads.
      decodeText(lookupKey, mask, salt, delta, start, out)
      val description = (out[0] as String).intern().asStringValue()
      // The lambda's last expression becomes the new flow value and replaces the previous sheet
      // state.
      BottomSheetTextState(
        title,
        IconButtonState(iconRes, description, ClearDetailLambda(sheetOwner))
      )
    }
    val tick3 = count1 + 9
    bit1 = tick3 % 128
  }

  /**
   * Static state shared by every updater; the calls below read and write it without locking.
   */
  private companion object {
    /**
     * Each table entry, index and seed is XORed with this mask before use; only the low bits that
     * survive the narrowing to Byte or Short count.
     */
    private const val XOR_MASK: Long = -0x36907D1250AE207DL

    private var nameBytes: ByteArray? = byteArrayOf()
    private var nameBase: Int = 170
    private var bit0: Int = 0
    private var count0: Int = 1
    private var bit1: Int = 0
    private var count1: Int = 1
    private var index: Int = -273652780
    private var seed: Int = -1353588777
    private var mixKey: Int = 744195045
    private var values: ByteArray? = byteArrayOf()
    private var transform: ShortArray? = null

    // Builds a string from the static tables, using reflectively resolved helper methods.
    fun decodeText(lookupKey: Int, mask: Byte, salt: Int, delta: Short, start: Int, out: Array<Any?>) {
      // The slot carries position, index, current and previous chars between this loop and the
      // reflective helper.
      val slot = CharSlot()
      val builder = StringBuilder()
      val seedValue = seed
      // count comes from a two-int helper called with (lookupKey, seed); once resolved, the Method
      // is kept in the cache and reused by later calls.
      var count: Int = try {
        val args = arrayOfNulls<Any>(2)
        args[1] = seedValue
        args[0] = lookupKey
        var method = ReflectionCache.cache.get(846770629)
        if (method == null) {
          val classKey = TextUtils.lastIndexOf("", '0') + 936
          val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
          val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
          val type = ReflectionCache.loadClass(
            classKey,
            36 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
            (1 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)).toChar()
          ) as Class<*>
          val first: Byte = 0
          val second = first
          val names = arrayOfNulls<Any>(1)
          decodeName(first.toInt(), second, second.toInt(), names)
          method = type.getMethod(names[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
          ReflectionCache.cache.put(846770629, method)
        }
        (method as Method).invoke(null, *args) as Int
      } catch (t: Throwable) {
        // Reflective calls wrap the helper's exception; rethrowing the cause passes the helper's
        // own exception to the caller.
        throw t.cause ?: t
      }
      // A helper result of -1 sets missing to 1.
      val missing = if (count == -1) 1 else 0
      // (missing xor 1) != 1 holds only when missing is 1, so the tables are read only after the
      // helper returns -1.
      if ((missing xor 1) != 1) {
        var table = values
        if (table != null) {
          val length = table.size
          val decoded = ByteArray(length)
          // Each byte goes through a one-int reflective helper, resolved once and cached under its
          // own key.
          for (position in 0 until length) {
            val raw = table[position]
            val byteValue = try {
              val args = arrayOf<Any?>(raw.toInt())
              var method = ReflectionCache.cache.get(-1246920362)
              if (method == null) {
                val type = ReflectionCache.loadClass(
                  TextUtils.indexOf("", '0', 0) + 936,
                  35 - View.resolveSize(0, 0),
                  Gravity.getAbsoluteGravity(0, 0).toChar()
                ) as Class<*>
                val first: Byte = 0
                val second = (first + 1).toByte()
                val names = arrayOfNulls<Any>(1)
                decodeName(first.toInt(), second, (second - 1).toByte().toInt(), names)
                method = type.getMethod(names[0] as String, Int::class.javaPrimitiveType)
                ReflectionCache.cache.put(-1246920362, method)
              }
              (method as Method).invoke(null, *args) as Byte
            } catch (t: Throwable) {
              throw t.cause ?: t
            }
            decoded[position] = byteValue
          }
          val tick = bit0 + 1
          count0 = tick % 128
          table = decoded
        }
        // If the byte table exists, count is read from it at an offset given by the helper;
        // otherwise it is read from the short table transform.
        if (table != null) {
          val source = values
          val idx = index
          val offset: Int = try {
            val args = arrayOfNulls<Any>(2)
            args[1] = idx
            args[0] = start
            var method = ReflectionCache.cache.get(846770629)
            if (method == null) {
              val type = ReflectionCache.loadClass(
                KeyEvent.normalizeMetaState(0) + 935,
                MotionEvent.axisFromString("") + 36,
                ((android.os.Process.getThreadPriority(0) + 20) shr 6).toChar()
              ) as Class<*>
              val first: Byte = 0
              val second = first
              val names = arrayOfNulls<Any>(1)
              decodeName(first.toInt(), second, second.toInt(), names)
              method = type.getMethod(names[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
              ReflectionCache.cache.put(846770629, method)
            }
            (method as Method).invoke(null, *args) as Int
          } catch (t: Throwable) {
            throw t.cause ?: t
          }
          // The unmasked entry plus the unmasked seed is cut down to a byte, so count falls in
          // -128..127.
          count = ((source!![offset].toLong() xor XOR_MASK).toInt().toByte() +
            (seed.toLong() xor XOR_MASK).toInt()).toByte().toInt()
        } else {
          count = ((transform!![start + (index.toLong() xor XOR_MASK).toInt()].toLong() xor XOR_MASK).toInt().toShort() +
            (seed.toLong() xor XOR_MASK).toInt()).toShort().toInt()
        }
      }
      // If count is zero or negative, no chars are appended and out[0] gets an empty builder.
      if (count > 0) {
        val tick = count0 + 11
        bit0 = tick % 128
        val basePosition: Int
        val adjust: Int
        // The parity of the counter picks one of two start-position formulas; adjust adds 1 only
        // when missing is 1.
        if (tick % 2 != 0) {
          basePosition = (start + count + 3) ushr (index - -3931779992310915197L).toInt()
          adjust = if (missing == 0) 0 else 1
        } else {
          basePosition = start + count - 2 + (index.toLong() xor XOR_MASK).toInt()
          adjust = if (missing == 0) 0 else 1
        }
        slot.position = basePosition + adjust
        val mix = mixKey
        // A four-argument helper gets the slot, salt, mixKey and builder; the StringBuilder it
        // returns then receives the first char.
        val result: Any? = try {
          val args = arrayOfNulls<Any>(4)
          args[3] = builder
          args[2] = mix
          args[1] = salt
          args[0] = slot
          var method = ReflectionCache.cache.get(-219123484)
          if (method == null) {
            val complexToFloat = TypedValue.complexToFloat(0)
            method = (ReflectionCache.loadClass(
              (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 277,
              35 - (ViewConfiguration.getLongPressTimeout() shr 16),
              (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar()
            ) as Class<*>)
              .getMethod("", Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java)
            ReflectionCache.cache.put(-219123484, method)
          }
          (method as Method).invoke(null, *args)
        } catch (t: Throwable) {
          throw t.cause ?: t
        }
        (result as StringBuilder).append(slot.current)
        slot.previous = slot.current
        // Builds an unmasked copy of values, reducing each byte by the mask's low byte.
        var table = values
        if (table != null) {
          val tick2 = count0 + 27
          bit0 = tick2 % 128
          val length: Int
          val decoded: ByteArray
          if (tick2 % 2 != 0) {
            length = table.size
            decoded = ByteArray(length)
          } else {
            length = table.size
            decoded = ByteArray(length)
          }
          for (position in 0 until length) {
            decoded[position] = (table[position].toLong() xor XOR_MASK).toInt().toByte()
          }
          table = decoded
        }
        // byteMode 1 reads chars from the byte table; 0 reads them from transform.
        val byteMode: Int
        if (table != null) {
          val tick3 = count0 + 17
          bit0 = tick3 % 128
          byteMode = 1
        } else {
          byteMode = 0
        }
        // Emits the remaining count - 1 chars; in the decrementing branches each char is the
        // previous one plus the entry offset by delta and XORed with mask, and position moves down
        // one step each time.
        slot.index = 1
        while (slot.index < count) {
          var step = count0
          val stepTick = step + 23
          bit0 = stepTick % 128
          if (byteMode == 0) {
            val raw = (transform!![slot.position--].toLong() xor XOR_MASK).toInt().toShort()
            slot.current = (slot.previous.code + ((raw + delta).toShort().toInt() xor mask.toInt())).toChar()
          } else {
            step += 43
            bit0 = step % 128
            if (step % 2 != 0) {
              val source = values
              val position = slot.position
              slot.position = 0
              val raw = (source!![position] * -3931779992310915197L).toInt().toByte()
              slot.current = (slot.previous.code ushr ((raw / delta).toByte().toInt() xor mask.toInt())).toChar()
            } else {
              val raw = (values!![slot.position--].toLong() xor XOR_MASK).toInt().toByte()
              slot.current = (slot.previous.code + ((raw + delta).toByte().toInt() xor mask.toInt())).toChar()
            }
          }
          builder.append(slot.current)
          slot.previous = slot.current
          slot.index++
        }
      }
      // Runs on every path, so callers can rely on out[0] holding a String.
      out[0] = builder.toString()
    }

    // Builds a reflective method name from the name table.
    fun decodeName(start: Int, base: Byte, length: Int, out: Array<Any?>) {
      // The cursor starts at start * 2 + 4 in nameBytes; for base 0 the first value is 122, and
      // for base 1 it is 68.
      var cursor = start * 2 + 4
      var value = 122 - base * 54
      val source = nameBytes
      // The output holds length * 4 + 1 bytes.
      val last = length * 4
      val bytes = ByteArray(last + 1)
      var position: Int
      if (source == null) {
        val initial = cursor
        position = 0
        cursor++
        value = last + initial
      } else {
        position = 0
      }
      while (true) {
        // Each byte after the first is the previous value plus the next nameBytes entry.
        bytes[position] = value.toByte()
        if (position == last) {
          // Each byte is read as unsigned and mapped to a char in 0..255.
          out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
          return
        }
        position++
        val step = source!![cursor]
        cursor++
        value += step
      }
    }
  }
}
