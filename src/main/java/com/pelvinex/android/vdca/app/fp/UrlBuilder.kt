/*
 * Builds a payment instrument's consumer URL with a language query, using a local two-character
 * block decoder to produce the literal pieces it compares and substitutes. buildConsumerUrl trims
 * the instrument's URL, ensures a trailing separator, and appends an optional alert path and the
 * tag from getLanguageTag. It falls back to a string resource when the instrument has no URL.
 * decodeString looks up its per-round helpers by reflection and caches them in
 * ReflectionCache.methodCache; methodName assembles one of those method names from nameDeltas.
 */
@file:JvmName("UrlBuilder")

package com.pelvinex.android.vdca.app.fp

import android.graphics.Color
import android.graphics.PointF
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument
import com.pelvinex.android.common.utils.LocaleUtils
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import com.pelvinex.android.vmcp.VMCPApplication
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import java.util.Locale
import kotlin.math.sign

// Key characters used by the string decoder
private val key0 = '\u5261'
private val key1 = '\uaf06'
private val key2 = '\ud1b4'
private val key3 = '\u79ad'

// Byte deltas used to build the decoder's method name
private val nameDeltas = byteArrayOf()

fun buildConsumerUrl(instrument: PaymentInstrument, alertType: InstrumentAlertType?): String? {
   // Load consumer URL
   val url = instrument.consumerUrl

   return url?.let {
      // Load and trim URL - return nothing if empty after trimming
      val trimmedUrl = it.trim()

      // This return exits buildConsumerUrl itself, because let is inline, so a blank URL yields
      // null and does not reach the string-resource fallback, which only applies when consumerUrl
      // is null.
      if (trimmedUrl.isEmpty()) {
         return null
      }

      // If URL doesn't end with the decoded suffix, add a forward slash
      var finalUrl = when {
         // For example, a trimmed "host/card" that does not end with the decoded suffix becomes
         // "host/card/". The alert path is then added directly after it, followed by "?lang=" and
         // the tag.
         trimmedUrl.endsWith(decodeString("", KeyEvent.getDeadChar(0, 0) + 1).intern()) -> trimmedUrl
         else -> "$trimmedUrl/"
      }

      // Add the alert type (if any)
      finalUrl += alertType?.path ?: ""

      // Add the language
      finalUrl += "?lang=${getLanguageTag()}"

      finalUrl
   } ?: VMCPApplication.getAppContext().getString(R.string.client_consumer_url)
}

@Suppress("MemberVisibilityCanBePrivate")
fun getLanguageTag(): String {
   // Get current locale
   val currentLocale = LocaleUtils.getResolvedLocale() ?: Locale.getDefault()

   // Get language tag
   val languageTag = currentLocale.toLanguageTag()
   // Both the search text and its replacement are decoded on each call and interned, so repeated
   // calls reuse the same String instances.
   val oldValue = decodeString("", -ExpandableListView.getPackedPositionForChild(0, 0).sign).intern()
   val newValue = decodeString("", Color.red(0) + 1).intern()
   return languageTag.replace(oldValue, newValue)
}

/** Decodes an obfuscated string literal into [length] characters. */
private fun decodeString(encoded: String, length: Int): String {
   if ("".equals(encoded)) return ""
   val input = encoded.toCharArray()
   val position = Position2()
   val output = CharArray(input.size)
   position.index = 0
   val block = CharArray(2)

   while (position.index < input.size) {
      block[0] = input[position.index]
      block[1] = input[position.index + 1]
      // The round constant starts at 58224 and drops by 40503 after each of the 16 rounds, going
      // from 58224 to 17721 to -22782, and so on, in Int arithmetic.
      var sum = 58224

      repeat(16) {
         val first = block[0]
         val firstMix = (first.code + sum) xor
               ((first.code shl 4) + (key0.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
         val newSecond = try {
            // Both half-rounds share the cache key -1116243548, so whichever branch resolves the
            // method first supplies it to the other for the rest of the process.
            var method: Any? = ReflectionCache.methodCache.get(-1116243548)
            if (method == null) {
               method = (ReflectionCache.resolveClass(
                     103 - (ViewConfiguration.getTouchSlop() shr 8),
                     SystemClock.elapsedRealtime().sign + 34,
                     (TextUtils.lastIndexOf("", '0') + 1).toChar()) as Class<*>)
                  .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
               ReflectionCache.methodCache.put(-1116243548, method)
            }
            (method as Method).invoke(null, block[1].code, firstMix, first.code ushr 5, key1.code) as Char
         } catch (throwable: Throwable) {
            // Reflective invocation wraps the helper's own exception, so the cause is rethrown
            // when present to surface the original error.
            throw throwable.cause ?: throwable
         }
         block[1] = newSecond

         val second = block[0]
         val secondMix = (newSecond.code + sum) xor
               ((newSecond.code shl 4) + (key2.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
         val newFirst = try {
            var method: Any? = ReflectionCache.methodCache.get(-1116243548)
            if (method == null) {
               val pointLength = PointF.length(0.0f, 0.0f)
               method = (ReflectionCache.resolveClass(
                     (ViewConfiguration.getKeyRepeatDelay() shr 16) + 103,
                     35 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1),
                     KeyEvent.keyCodeFromString("").toChar()) as Class<*>)
                  .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
               ReflectionCache.methodCache.put(-1116243548, method)
            }
            (method as Method).invoke(null, second.code, secondMix, newSecond.code ushr 5, key3.code) as Char
         } catch (throwable: Throwable) {
            throw throwable.cause ?: throwable
         }
         block[0] = newFirst
         sum -= 40503
      }

      // Each finished block is written back at the same positions it was read from, so the output
      // has the same length as the input.
      output[position.index] = block[0]
      output[position.index + 1] = block[1]

      // Advance to the next block
      try {
         // A second cached helper, under key -937935772, receives the same Position2 object as
         // both arguments and is responsible for advancing the index.
         var method: Any? = ReflectionCache.methodCache.get(-937935772)
         if (method == null) {
            val owner = ReflectionCache.resolveClass(
                  1143 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                  ((Process.getThreadPriority(0) + 20) shr 6) + 35,
                  (24942 - (Process.myTid() shr 22)).toChar()) as Class<*>
            method = owner.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
            ReflectionCache.methodCache.put(-937935772, method)
         }
         (method as Method).invoke(null, position, position)
      } catch (throwable: Throwable) {
         throw throwable.cause ?: throwable
      }
   }

   // Only the first length characters are kept; a length greater than the input size would throw.
   return String(output, 0, length)
}

/** Builds a method name from [nameDeltas]. */
private fun methodName(count: Short, start: Byte, offset: Byte): String {
   var value = 114 - start * 4
   val size = count * 2 + 1
   val deltas = nameDeltas
   var deltaIndex = 4 - offset * 3
   val bytes = ByteArray(size)
   var index = 0

   while (true) {
      val next = index + 1
      bytes[index] = value.toByte()
      if (next == size) {
         return String(CharArray(size) { (bytes[it].toInt() and 0xff).toChar() })
      }
      // Each subsequent character is the previous byte value plus the next delta, starting from
      // index 4 - 3*offset in nameDeltas. Bytes are widened with & 0xff so values above 127 map to
      // chars 128-255.
      val delta = deltas[deltaIndex]
      deltaIndex++
      index = next
      value += delta
   }
}
