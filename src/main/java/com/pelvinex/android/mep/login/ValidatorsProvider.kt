/*
 * Supplies forgot-password validators by asking the application config for the records named by a
 * string that decode assembles at run time. decode copies a slice of a character table and maps
 * each character through a static method that is found by reflection and cached in
 * ReflectionCache. It can then chain each character with the one before it through two further
 * reflective methods, and finally applies rotation, reversal and a shift. methodName builds the
 * names of those reflective methods from a byte table. Both tables live in the companion object
 * and are shared by every call.
 */
package com.pelvinex.android.mep.login

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflection.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.android.vdca.app.validation6.ValidationItem
import com.pelvinex.android.vmcp.VMCPApplication
import com.pelvinex.loginUi.dependencies.ForgotPasswordValidatorDependency
import java.lang.reflect.Method

class ValidatorsProvider : ForgotPasswordValidatorDependency {
  override fun getValidators(): List<ValidationItem> =
    VMCPApplication.getConfig().listRecords(decode("", intArrayOf(), true).intern())

  companion object {
    // Character table that decode maps and then slices; all calls share it.
    private var encodedChars: CharArray? = charArrayOf()
    // Byte table from which methodName subtracts successive values; its size also serves as one
    // method-name seed in decode.
    private var nameBytes: ByteArray? = byteArrayOf()

    // Rebuilds a string from the encoded character table; params hold offset, length, shift and rotation.
    private fun decode(key: String?, params: IntArray, reverse: Boolean): String {
      if (key == "") return ""
      // Each key byte matches one output position and selects which of two reflective transforms
      // decodes that character; a null key skips this stage entirely.
      val flags = key?.toByteArray(Charsets.ISO_8859_1)
      val state = DecodeState2()
      val offset = params[0]
      val length = params[1]
      val shift = params[2]
      val rotation = params[3]
      val encoded = encodedChars
      var table = encoded
      // Each table entry is passed as an int to a single-argument static method. The method is
      // resolved once and stored under a fixed cache key, so later characters and later calls
      // reuse it.
      if (encoded != null) {
        val mapped = CharArray(encoded.size)
        for (i in encoded.indices) {
          mapped[i] = try {
            var method = ReflectionCache.methodCache.get(-1806255874)
            if (method == null) {
              val type = ReflectionCache.resolveClass(
                1820 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                Color.green(0) + 35,
                (Process.myTid() shr 22).toChar()
              ) as Class<*>
              method = type.getMethod(methodName(0, 0, 1), Integer.TYPE)
              ReflectionCache.methodCache.put(-1806255874, method)
            }
            (method as Method).invoke(null, encoded[i].code) as Char
          } catch (t: Throwable) {
            // Reflection wraps an exception thrown inside the invoked method in
            // InvocationTargetException, so the cause is rethrown to surface the underlying error.
            throw t.cause ?: t
          }
        }
        table = mapped
      }
      var chars = CharArray(length)
      // Takes length characters starting at offset; offset plus length must stay within the table,
      // or arraycopy throws IndexOutOfBoundsException.
      System.arraycopy(table, offset, chars, 0, length)
      if (flags != null) {
        val decoded = CharArray(length)
        state.index = 0
        // Each output depends on the previously decoded character, starting from the null
        // character, so positions must be decoded in order.
        var previous = '\u0000'
        while (state.index < length) {
          val position = state.index
          val current = chars[state.index]
          // Key byte 1 selects one two-argument method; any other byte value selects the other.
          if (flags[state.index] == 1.toByte()) {
            decoded[position] = try {
              var method = ReflectionCache.methodCache.get(189005489)
              if (method == null) {
                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                val fractionSign = if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1
                val type = ReflectionCache.resolveClass(
                  1386 - View.MeasureSpec.getSize(0),
                  42 - Color.red(0),
                  (28911 - fractionSign).toChar()
                ) as Class<*>
                method = type.getMethod(methodName(0, 0, nameBytes!!.size.toByte()), Integer.TYPE, Integer.TYPE)
                ReflectionCache.methodCache.put(189005489, method)
              }
              (method as Method).invoke(null, current.code, previous.code) as Char
            } catch (t: Throwable) {
              throw t.cause ?: t
            }
          } else {
            decoded[position] = try {
              var method = ReflectionCache.methodCache.get(1076509170)
              if (method == null) {
                val type = ReflectionCache.resolveClass(
                  1386 - View.resolveSizeAndState(0, 0, 0),
                  42 - Color.argb(0, 0, 0, 0),
                  (ImageFormat.getBitsPerPixel(0) + 28912).toChar()
                ) as Class<*>
                method = type.getMethod(methodName(0, 0, 3), Integer.TYPE, Integer.TYPE)
                ReflectionCache.methodCache.put(1076509170, method)
              }
              (method as Method).invoke(null, current.code, previous.code) as Char
            } catch (t: Throwable) {
              throw t.cause ?: t
            }
          }
          // Saved before the index moves, so the next position receives this output as its
          // previous character.
          previous = decoded[state.index]
          // The loop has no increment of its own. state.index changes only through this reflective
          // call, which receives state as both arguments, so the call must advance the index for
          // the loop to end.
          try {
            var method = ReflectionCache.methodCache.get(1378882838)
            if (method == null) {
              val groupPosition = ExpandableListView.getPackedPositionForGroup(0)
              val childPosition = ExpandableListView.getPackedPositionForChild(0, 0)
              val type = ReflectionCache.resolveClass(
                1316 - TextUtils.indexOf("", '0', 0, 0),
                groupPosition.compareTo(0L) + 34,
                (childPosition.compareTo(0L) + 1).toChar()
              ) as Class<*>
              method = type.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
              ReflectionCache.methodCache.put(1378882838, method)
            }
            (method as Method).invoke(null, state, state)
          } catch (t: Throwable) {
            throw t.cause ?: t
          }
        }
        chars = decoded
      }
      // Rotates left by rotation places. With length 5 and rotation 2, abcde becomes cdeab,
      // because copy[2..5) fills the front and copy[0..2) the back. Rotation must not exceed
      // length.
      if (rotation > 0) {
        val copy = CharArray(length)
        System.arraycopy(chars, 0, copy, 0, length)
        val split = length - rotation
        System.arraycopy(copy, 0, chars, split, rotation)
        System.arraycopy(copy, rotation, chars, 0, split)
      }
      // Reversal runs after rotation, so abc becomes cba.
      if (reverse) {
        val reversed = CharArray(length)
        state.index = 0
        while (state.index < length) {
          reversed[state.index] = chars[length - state.index - 1]
          state.index = state.index + 1
        }
        chars = reversed
      }
      // Subtracts shift from every character code, so e with shift 2 becomes c; a shift of zero or
      // less leaves the characters unchanged.
      if (shift > 0) {
        state.index = 0
        while (state.index < length) {
          chars[state.index] = chars[state.index] - params[2]
          state.index = state.index + 1
        }
      }
      return String(chars)
    }

    // Builds a method name from the name byte table.
    private fun methodName(start: Short, count: Int, seed: Byte): String {
      // A start of 0 begins reading source at index 4; each further unit of start moves that point
      // back by four bytes.
      var position = 4 - start * 4
      val last = count * 2
      val source = nameBytes
      // The first output byte is 73 minus seed; each later byte is the previous value minus the
      // next source byte.
      var value = 73 - seed
      // With count 0, the loop writes a single byte and returns before it reads source.
      val out = ByteArray(last + 1)
      var i = 0
      if (source == null) {
        val next = position + 1
        value = -position + value
        position = next
      }
      while (true) {
        out[i] = value.toByte()
        if (i == last) {
          // Masking with 0xff maps each byte to a char from 0 to 255 instead of a negative value.
          return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
        }
        i++
        val step = source!![position]
        position++
        value = -step + value
      }
    }
  }
}
