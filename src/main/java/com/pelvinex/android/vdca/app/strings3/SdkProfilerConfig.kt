/*
 * Holds a profiler configuration made of an id, a server URL and a network timeout, with defaults
 * for the last two. The URL default comes from decodeString, which shifts each character of a
 * source string and passes it through a reflectively loaded helper, then may rotate and reverse
 * the result. methodName builds the names of those helpers. Reflected methods are cached in
 * ReflectionCache.methodCache under fixed keys, so each one is looked up only once.
 */
package com.pelvinex.android.vdca.app.strings3

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * The default for networkTimeOut when a caller passes none.
 */
private val DEFAULT_NETWORK_TIMEOUT = 10

data class SdkProfilerConfig(
  val id: String,
  val serverUrl: String = decodeString(
      147 - ViewConfiguration.getGlobalActionKeyTimeout().sign,
      View.resolveSize(0, 0) + 1,
      true,
      TextUtils.indexOf("", "", 0) + 14,
      ""
  ).intern(),
  val networkTimeOut: Int? = DEFAULT_NETWORK_TIMEOUT
) {

  /**
   * Replaces the generated data class toString and lists the same three properties.
   */
  override fun toString(): String =
      "SDKProfilerConfig(id=$id, serverUrl=$serverUrl, networkTimeOut=$networkTimeOut)"

  companion object {
    private const val DECODE_KEY = -109630778
    private val nameTable: ByteArray? = byteArrayOf()

    // Shifts, mixes, rotates and optionally reverses the characters of an encoded string;
    // the mixing and index-advancing steps are helper methods looked up reflectively and cached.
    private fun decodeString(offset: Int, rotation: Int, reverse: Boolean, length: Int, source: String?): String {
        // An empty source returns at once; a null source with a positive length fails at the
        // chars!! read below.
        if (source == "") return ""
      val chars = source?.toCharArray()
      val state = DecodeState()
      // The length comes from the caller, not from the source, so the source must hold at least
      // that many characters.
      var result = CharArray(length)
      state.index = 0
      while (state.index < length) {
        state.currentChar = chars!![state.index]
        result[state.index] = (offset + state.currentChar.code).toChar()
        val position = state.index
        val shifted = result[position]
        val mixed: Char
        try {
          // Looked up once and then cached; the helper takes the shifted char code and DECODE_KEY
          // and returns the character stored at this position.
          var method = ReflectionCache.methodCache[191352537]
          if (method == null) {
            val helper = ReflectionCache.loadClass(
                Color.alpha(0) + 1855,
                34 - ExpandableListView.getPackedPositionForChild(0, 0).sign,
                (27146 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar()
            ) as Class<*>
            method = helper.getMethod(methodName(0, -1, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            ReflectionCache.methodCache[191352537] = method
          }
          mixed = (method as Method).invoke(null, shifted.code, DECODE_KEY) as Char
        } catch (e: Throwable) {
          // Reflection wraps the helper's exception, so its cause is rethrown to surface the real
          // failure.
          throw e.cause ?: e
        }
        result[position] = mixed
        try {
          var method = ReflectionCache.methodCache[-939326053]
          if (method == null) {
            val helper = ReflectionCache.loadClass(
                (Process.myPid() shr 22) + 1855,
                35 - TextUtils.indexOf("", ""),
                (27146 - ExpandableListView.getPackedPositionForGroup(0).sign).toChar()
            ) as Class<*>
            method = helper.getMethod(methodName(0, -1, 1), Any::class.java, Any::class.java)
            ReflectionCache.methodCache[-939326053] = method
          }
          // advances state.index
          (method as Method).invoke(null, state, state)
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
      }
      // Rotates left by rotation places, which must not exceed length. For "abcde" with rotation
      // 2, the tail copy puts "ab" at the end and the head copy moves "cde" to the front, giving
      // "cdeab".
      if (rotation > 0) {
        state.rotation = rotation
        val copy = CharArray(length)
        System.arraycopy(result, 0, copy, 0, length)
        System.arraycopy(copy, 0, result, length - state.rotation, state.rotation)
        System.arraycopy(copy, state.rotation, result, 0, length - state.rotation)
      }
      if (reverse) {
        val reversed = CharArray(length)
        state.index = 0
        // This loop ends only because the cached helper advances state.index, the same helper as
        // in the first loop; for "cdeab" it builds "baedc".
        while (state.index < length) {
          reversed[state.index] = result[length - state.index - 1]
          try {
            var method = ReflectionCache.methodCache[-939326053]
            if (method == null) {
              val helper = ReflectionCache.loadClass(
                  TextUtils.lastIndexOf("", '0') + 1856,
                  35 - KeyEvent.normalizeMetaState(0),
                  (Gravity.getAbsoluteGravity(0, 0) + 27146).toChar()
              ) as Class<*>
              method = helper.getMethod(methodName(0, -1, 1), Any::class.java, Any::class.java)
              ReflectionCache.methodCache[-939326053] = method
            }
            (method as Method).invoke(null, state, state)
          } catch (e: Throwable) {
            throw e.cause ?: e
          }
        }
        result = reversed
      }
      return String(result)
    }

    // Builds a reflective method name from the name table.
    private fun methodName(seed: Int, start: Short, first: Byte): String {
      // With seed 0, doubled is 0, so the array holds one byte and last is 0.
      val doubled = seed * 2
      var position = start + 4
      val table = nameTable
      // The first byte depends only on first; every later byte adds a table entry to the previous
      // value.
      var value = first * 2 + 104
      val bytes = ByteArray(1 - doubled)
      val last = 0 - doubled
      var index = 0
      if (table == null) {
        // Without a table, the first byte is taken from position and last instead.
        value = position + last
      }
      while (true) {
        bytes[index] = value.toByte()
        // With one byte this returns on the first pass, before the table is read.
        if (index == last) {
          return String(bytes, Charsets.ISO_8859_1)
        }
        index++
        position++
        value = table!![position] + value
      }
    }
  }
}
