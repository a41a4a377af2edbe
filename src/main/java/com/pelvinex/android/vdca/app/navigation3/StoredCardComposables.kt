/*
 * Supplies the composable lambdas for a stored-card view: a column holding a heading and body
 * text, each with a test tag built by decryptString4, plus a spacer item for lazy lists.
 * decryptString4 builds each output character from a working key and a parameter array, calling
 * static helper methods that are resolved by reflection and cached by integer hash in
 * cachedMethod. One DecodeState3 carries the loop index, and the helpers read or update it, so the
 * order of calls inside each iteration matters. The private key fields feed a final xor that is
 * applied to every character.
 */
package com.pelvinex.android.vdca.app.navigation3

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.pelvinex.android.vdca.app.text3.BodyText
import com.pelvinex.android.vdca.app.text3.Heading as HeadingText
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.mobileEnablement.inAppUICore.VisaInAppUIConfig
import com.pelvinex.mobileEnablement.inAppUICore.ViewStyler
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.get
import com.pelvinex.app.vbaagent.R
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import java.lang.reflect.Method

/**
 * Composable lambdas for the Stored Card view.
 */
object StoredCardComposables {

  /** Decodes an obfuscated string with the help of reflectively resolved helper methods. */
  fun decryptString4(seed: String, shift: Int, table: String, mask: Char, data: String): String {
    val xorArray = data.toCharArray()
    val paramsArray = table.toCharArray()
    val textArray = seed.toCharArray()

    val state = DecodeState3()

    val key = textArray.clone()
    // Only the first key character is changed by the mask. The seed needs at least one character,
    // and because of the index % 4 below it needs four while any data remains.
    key[0] = (key[0].code xor mask.code).toChar()

    val modParams = paramsArray.clone()
    // This changes only the third entry, so the table must have at least three characters.
    modParams[2] = modParams[2] + shift

    val result = CharArray(xorArray.size)

    // state.index is both the loop counter and an input to the reflective helpers, which receive
    // the same state object.
    state.index = 0
    while (state.index < xorArray.size) {
      // idx1 and idx2 come from helpers given the current state, and they index modParams and key,
      // so they must stay within those arrays.
      val idx1 = callSideEffect(-134573372, state) {
        (ReflectionCache.lookupClass(
            signOf(TypedValue.complexToFloat(0)) + 1890,
            35 - TextUtils.getOffsetAfter("", 0),
            (633 - (KeyEvent.getMaxKeyCode() shr 16)).toChar()) as Class<*>)
            .getMethod(methodName(0, 0, 0), Any::class.java)
      }
      val idx2 = callSideEffect(1197667147, state) {
        (ReflectionCache.lookupClass(
            (ViewConfiguration.getLongPressTimeout() shr 16) + 312,
            signOf(ViewConfiguration.getScrollFriction()) + 33,
            (TextUtils.getOffsetAfter("", 0) + 27612).toChar()) as Class<*>)
            .getMethod(methodName(2, 0, 0), Any::class.java)
      }

      // The key position cycles through the first four entries, so index 5 uses key[1].
      val temp1 = key[state.index % 4].code * 32718
      setPoint(326162110, state, temp1, modParams[idx1]) {
        (ReflectionCache.lookupClass(
            1108 - (ViewConfiguration.getLongPressTimeout() shr 16),
            View.combineMeasuredStates(0, 0) + 35,
            (KeyEvent.normalizeMetaState(0) + 42735).toChar()) as Class<*>)
            .getMethod(methodName(1, 0, 0), Any::class.java, Int::class.java, Int::class.java)
      }

      val temp2 = key[idx2].code * 32718
      // Unlike the other helpers this one gets no state; its Char result replaces modParams[idx2].
      val swapped = computePoint(115901644, temp2, modParams[idx1]) {
        (ReflectionCache.lookupClass(
            View.MeasureSpec.getSize(0) + 103,
            35 - Color.blue(0),
            signOf(ExpandableListView.getPackedPositionForGroup(0)).toChar()) as Class<*>)
            .getMethod("", Int::class.java, Int::class.java)
      }

      modParams[idx2] = swapped
      key[idx2] = state.nextChar

      // The updated key character is xored with the data character, then with three terms from the
      // key fields masked by KEY_MASK and narrowed to Int or Char width.
      val outByte = (key[idx2].code xor xorArray[state.index].code).toLong() xor
          (xorKeyLong xor KEY_MASK) xor
          (xorKeyInt.toLong() xor KEY_MASK).toInt().toLong() xor
          (xorKeyChar.code.toLong() xor KEY_MASK).toInt().toChar().code.toLong()
      // Only the low 16 bits survive the conversion to Char.
      result[state.index] = outByte.toInt().toChar()

      state.index = state.index + 1
    }

    return String(result)
  }

  /** Returns the cached method for [hash], resolving and caching it on first use. */
  private fun cachedMethod(hash: Int, lookup: () -> Method): Method {
    // The first use of a hash runs lookup; later calls reuse the stored Method, so lookup runs
    // once per hash while the cache keeps it.
    var method = ReflectionCache.methodCache[hash]
    if (method == null) {
      method = lookup()
      ReflectionCache.methodCache[hash] = method
    }
    return method as Method
  }

  private fun callSideEffect(hash: Int, state: DecodeState3, lookup: () -> Method): Int {
    try {
      // The null receiver means the helper must be static, and its boxed result must be an Int or
      // the cast throws.
      return cachedMethod(hash, lookup).invoke(null, state) as Int
    } catch (t: Throwable) {
      // Method.invoke wraps a helper's own exception in InvocationTargetException, so rethrowing
      // the cause exposes the original error. Throwables without a cause are rethrown unchanged.
      throw t.cause ?: t
    }
  }

  private fun setPoint(hash: Int, state: DecodeState3, x: Int, y: Char, lookup: () -> Method) {
    try {
      cachedMethod(hash, lookup).invoke(null, state, x, y.code)
    } catch (t: Throwable) {
      throw t.cause ?: t
    }
  }

  private fun computePoint(hash: Int, x: Int, y: Char, lookup: () -> Method): Char {
    try {
      // The helper must return a boxed Character for this cast to succeed.
      return cachedMethod(hash, lookup).invoke(null, x, y.code) as Char
    } catch (t: Throwable) {
      throw t.cause ?: t
    }
  }

  /**
   * NaN fails both comparisons and so yields -1.
   */
  private fun signOf(value: Float): Int = if (value > 0f) 1 else if (value == 0f) 0 else -1

  private fun signOf(value: Long): Int = if (value < 0L) -1 else if (value == 0L) 0 else 1

  /** Builds a reflective method name from [cipherBytes]. */
  private fun methodName(start: Int, offset: Byte, count: Short): String {
    // The output has 1 - count * 3 bytes. With count 0 it is a single byte of value start + 117,
    // so 0 and 2 give 117 and 119, and cipherBytes is never read.
    var value = start + 117
    // position is incremented before each read, so the first byte read from cipherBytes is at 4 -
    // offset * 4.
    var position = 3 - offset * 4
    val length = count * 3
    val out = ByteArray(1 - length)
    val last = 0 - length
    var index = -1
    while (true) {
      index++
      out[index] = value.toByte()
      position++
      if (index == last) {
        // Masking with 0xff maps each byte to a char in the range 0 to 255.
        return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
      }
      value += cipherBytes[position]
    }
  }

  /** Title label and description. Uses dynamic theme colors. */
  @Suppress("UNCHECKED_CAST")
  val titleLambda: Function2<Composer, Int, Unit> =
      composableLambdaInstance(505934682, false) @Composable {
        // mergeDescendants makes accessibility services treat the heading and body as one node.
        Column(modifier = Modifier.semantics(mergeDescendants = true) {} , verticalArrangement = Arrangement.Top , horizontalAlignment = Alignment.Start) {
          val titleText = StringValue(R.string.vcf_stored_card_title).get()
          // The color is resolved from VisaInAppUIConfig's color spec on every recomposition, so
          // theme changes appear without rebuilding the lambda.
          HeadingText(titleText, Modifier.testTag(decryptString4("", TextUtils.indexOf("", "") + 1663900718, "", (60597 - View.MeasureSpec.getSize(0)).toChar(), "").intern()).padding(start = 24.dp), color = ViewStyler.resolveColorValue(VisaInAppUIConfig.getColorSpec().getColor()))
          Spacer(Modifier.height(8.dp))
          val subtitleText = StringValue(R.string.vcf_stored_card_subtitle).get()
          BodyText(subtitleText, Modifier.testTag(decryptString4("", Process.getGidForName("") + 1, "", (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(), "").intern()).padding(start = 24.dp), color = ViewStyler.resolveColorValue(VisaInAppUIConfig.getColorSpec().getColor()))
          // The 8 dp spacer separates the heading from the body, and this 16 dp spacer separates
          // the block from what follows.
          Spacer(Modifier.height(16.dp))
        }
      } as Function2<Composer, Int, Unit>

  /** Spacer item for a lazy list. */
  @Suppress("UNCHECKED_CAST")
  val itemLambda: Function3<LazyItemScope, Composer, Int, Any?> =
      composableLambdaInstance(1194073256, false) @Composable { _: LazyItemScope ->
        Spacer(Modifier.height(16.dp))
      }

  // 0xc2ea5de2e5374c35 as a signed Long
  private const val KEY_MASK: Long = -0x3d15a21d1ac8b3cbL
  /**
   * It is read only when methodName produces more than one byte.
   */
  private var cipherBytes: ByteArray = byteArrayOf()
  private var xorKeyLong: Long = -2013176580736340379L
  private var xorKeyChar: Char = '\u4c35'
  private var xorKeyInt: Int = -449360843
}
