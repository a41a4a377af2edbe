/*
 * Bridges a WebView page and a native VisaWebSdkListener. The constructor registers this object as
 * a JavaScript interface under a name built at runtime by decodeString and publishes the instance
 * on VisaWebSdkFacade. Native callers push work into the page with evaluateJavascript
 * (getCardDetail, logout), and the page answers through the @JavascriptInterface methods, each
 * forwarding to the listener. The companion object fills shared tables and keys once in its init
 * block, before any constructor runs. decodeString resolves helper methods reflectively, caches
 * them in ReflectionCache.methodCache and assembles its result one char at a time from those
 * tables.
 */
package com.pelvinex.mobileEnablement.displayCardWeb

import android.graphics.Color
import android.media.AudioTrack
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.ExpandableListView
import androidx.webkit.WebViewClientCompat
import com.google.gson.Gson
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot
import java.lang.reflect.Method
import org.json.JSONObject

class VisaSdkWebViewClient(private val webView: WebView, private val visaWebSdkListener: VisaWebSdkListener) : WebViewClientCompat() {

  init {
      // The sign of this value becomes -1, 0 or 1 and is added to a constant to form one of
      // decodeString's arguments.
      val minVolume = AudioTrack.getMinVolume()
      // Single-slot out parameter; decodeString writes its result into index 0.
      val interfaceName = arrayOfNulls<Any>(1)
      decodeString(
          ExpandableListView.getPackedPositionType(0L) - 49,
          Color.red(0).toByte(),
          -20166695 - Color.argb(0, 0, 0, 0),
          (ViewConfiguration.getPressedStateDuration() shr 16).toShort(),
          (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) - 180585338,
          interfaceName
      )
      // The page can call only the @JavascriptInterface methods of this object, under the decoded
      // name.
      webView.addJavascriptInterface(
          this,
          (interfaceName[0] as java.lang.String).intern()
      )
      // Keeps this instance in a shared facade field, so a later client constructed replaces the
      // earlier one.
      VisaWebSdkFacade.visaSdkWebViewClient = this
  }

    /**
     * JSONObject.quote escapes quotes, backslashes and control characters, so abc"d becomes
     * "abc\"d" and cannot end the call expression early; the script's result is ignored.
     */
    fun getCardDetail(encryptedPayload: String) {
        // The payload is passed as a quoted JavaScript string literal
        webView.evaluateJavascript(
            "handleCardDetails(${JSONObject.quote(encryptedPayload)})"
        ) { _ ->
        }
    }

    /**
     * Runs a script whose text comes from decodeString and ignores its result.
     */
    fun logout() {
        val script = arrayOfNulls<Any>(1)
        // Only the sign of the packed position is used, as the short offset argument.
        val packedGroup = ExpandableListView.getPackedPositionForGroup(0)
        decodeString(
            -49 - View.MeasureSpec.getSize(0),
            (ViewConfiguration.getWindowTouchSlop() shr 8).toByte(),
            -20166625 - AndroidCharacter.getMirror('0').code,
            (if (packedGroup < 0L) -1 else if (packedGroup == 0L) 0 else 1).toShort(),
            -180585267 - (ViewConfiguration.getWindowTouchSlop() shr 8),
            script
        )
        webView.evaluateJavascript(
        (script[0] as java.lang.String).intern()
        ) { _ ->
        }
    }

  /**
   * WebView calls bridge methods on a thread other than the UI thread, so each listener callback
   * in this class arrives off the main thread.
   */
  @JavascriptInterface
  fun onInitialize(nonce: String) {
      visaWebSdkListener.onSdkInitialized(nonce)
 }

  @JavascriptInterface
  fun onError(error: String) {
      try{
        // Malformed JSON makes Gson throw; a null result fails Kotlin's non-null check on the
        // declared type. Either way control reaches the catch.
        val visaWebSdkError: VisaWebSdkError = Gson().fromJson(error, VisaWebSdkError::class.java)
        visaWebSdkListener.onSdkError(visaWebSdkError)
      }catch (ex: Exception){
        // Reports the failure without details when the page's error text cannot be parsed.
        visaWebSdkListener.onSdkError()
      }

  }

  @JavascriptInterface
  fun onCardDetail(cardDetail: String){
      // Passes the page's string through unchanged, with no parsing.
      visaWebSdkListener.onDataReturned(cardDetail)
 }

  @JavascriptInterface
  fun onClose() {
      visaWebSdkListener.onClose()
  }

  companion object {
      // XOR mask applied to the encoded tables and keys
      private const val KEY_MASK = -0x36907D1250AE207DL

      /**
       * Read only by buildString; a null table changes buildString's starting value.
       */
      private var stringBytes: ByteArray? = null

      /**
       * Only its low three bits are used, as the low argument when building a helper's name.
       */
      private var stringSeed: Int = 0

      private var keyA: Int = 0

      private var dataBytes: ByteArray? = null

      private var dataShorts: ShortArray? = null

      private var keyD: Int = 0

      private var keyE: Int = 0

      /**
       * Fills the tables before any instance can call decodeString, because the companion is
       * initialised when the class is first used.
       */
      init {
          initStringBytes()
          initKeys()
      }

      // Decodes a string from the encoded tables and stores it in outputVar[0]
      private fun decodeString(param: Int, key: Byte, length: Int, offset: Short, xOff: Int, outputVar: Array<Any?>) {
          // An empty data table short-circuits to an empty result before any reflective lookup.
          if (dataBytes!!.isEmpty()) { outputVar[0] = ""; return }
          val flag = CharSlot()
          val buffer = StringBuilder()
          val seedE = keyE
          // A two-int helper maps param and keyE to the character count; -1 means the count is
          // read from the data table.
          var count: Int = try {
              // The first call resolves the class and builds the method name, then caches the
              // Method; this id is shared with the lookup further down, so both sites reuse one
              // cached Method.
              var method: Any? = ReflectionCache.methodCache[846770629]
              if (method == null) {
                  val owner = ReflectionCache.lookupClass(
                      TextUtils.indexOf("", '0', 0) + 936,
                      35 - (ViewConfiguration.getScrollBarSize() shr 8),
                      (-16777216 - Color.rgb(0, 0, 0)).toChar()
                  ) as Class<*>
                  val low: Byte = 0
                  // high is -1, so the length argument high + 1 is 0 and buildString returns a
                  // one-char name.
                  val high = (low - 1).toByte()
                  val name = arrayOfNulls<Any>(1)
                  buildString(low.toInt(), high.toShort(), (high + 1).toByte().toInt(), name)
                  method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                  ReflectionCache.methodCache[846770629] = method
              }
              (method as Method).invoke(null, param, seedE) as Int
          } catch (t: Throwable) {
              // Unwraps the InvocationTargetException so callers see the helper's own exception.
              throw t.cause ?: t
          }
          val fromData = count == -1
          if (fromData) {
              var byteArray = dataBytes
              if (byteArray != null) {
                  // Maps each byte through a one-int helper into a new array; dataBytes itself is
                  // left unchanged.
                  val values = ByteArray(byteArray.size)
                  for (i2 in values.indices) {
                      values[i2] = try {
                          var method: Any? = ReflectionCache.methodCache[-1246920362]
                          if (method == null) {
                              val owner = ReflectionCache.lookupClass(
                                  -16776281 - Color.rgb(0, 0, 0),
                                  TextUtils.indexOf("", '0') + 36,
                                  KeyEvent.normalizeMetaState(0).toChar()
                              ) as Class<*>
                              // stringSeed 73 gives low = 73 and 7 = 1, so high = -1 and the
                              // length argument is 0.
                              val low = (stringSeed and 7).toByte()
                              val high = (-low).toByte()
                              val name = arrayOfNulls<Any>(1)
                              buildString(low.toInt(), high.toShort(), (high + 1).toByte().toInt(), name)
                              method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                              ReflectionCache.methodCache[-1246920362] = method
                          }
                          (method as Method).invoke(null, byteArray[i2].toInt()) as Byte
                      } catch (t: Throwable) {
                          throw t.cause ?: t
                      }
                  }
                  byteArray = values
              }
              // The count is the table entry at the position a helper derives from xOff and keyA,
              // after XOR with KEY_MASK plus the masked keyE. With no byte table, dataShorts is
              // read directly at xOff plus the masked keyA.
              count = if (byteArray != null) {
                  val source = dataBytes
                  val position: Int = try {
                      var method: Any? = ReflectionCache.methodCache[846770629]
                      if (method == null) {
                          val owner = ReflectionCache.lookupClass(
                              Color.red(0) + 935,
                              Color.red(0) + 35,
                              (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar()
                          ) as Class<*>
                          val low: Byte = 0
                          val high = (low - 1).toByte()
                          val name = arrayOfNulls<Any>(1)
                          buildString(low.toInt(), high.toShort(), (high + 1).toByte().toInt(), name)
                          method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                          ReflectionCache.methodCache[846770629] = method
                      }
                      (method as Method).invoke(null, xOff, keyA) as Int
                  } catch (t: Throwable) {
                      throw t.cause ?: t
                  }
                  ((source!![position].toLong() xor KEY_MASK).toInt().toByte() +
                      (keyE.toLong() xor KEY_MASK).toInt()).toByte().toInt()
              } else {
                  ((dataShorts!![xOff + (keyA.toLong() xor KEY_MASK).toInt()].toLong() xor KEY_MASK).toInt().toShort() +
                      (keyE.toLong() xor KEY_MASK).toInt()).toShort().toInt()
              }
          }
          // A count of zero or less leaves the buffer empty.
          if (count > 0) {
              // The index starts at the last entry of the run and walks backward; it moves one
              // further when the count came from the table.
              flag.index = xOff + count - 2 + (keyA.toLong() xor KEY_MASK).toInt() + (if (fromData) 1 else 0)
              val seedD = keyD
              // The reflected helper receives the slot, length, keyD and buffer, sets the first
              // char and returns a StringBuilder.
              val result: Any? = try {
                  var method: Any? = ReflectionCache.methodCache[-219123484]
                  if (method == null) {
                      val minVolume = AudioTrack.getMinVolume()
                      method = (ReflectionCache.lookupClass(
                          (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 277,
                          Color.alpha(0) + 35,
                          (ViewConfiguration.getTapTimeout() shr 16).toChar()
                      ) as Class<*>).getMethod(
                          "",
                          Any::class.java,
                          Int::class.javaPrimitiveType,
                          Int::class.javaPrimitiveType,
                          Any::class.java
                      )
                      ReflectionCache.methodCache[-219123484] = method
                  }
                  (method as Method).invoke(null, flag, length, seedD, buffer)
              } catch (t: Throwable) {
                  throw t.cause ?: t
              }
              (result as StringBuilder).append(flag.current)
              flag.previous = flag.current
              var byteArray2 = dataBytes
              if (byteArray2 != null) {
                  val values = ByteArray(byteArray2.size)
                  for (i3 in values.indices) {
                      values[i3] = (byteArray2[i3].toLong() xor KEY_MASK).toInt().toByte()
                  }
                  byteArray2 = values
              }
              val useBytes = byteArray2 != null
              // Emits count - 1 further chars. Each one is the previous char plus ((entry +
              // offset) xor key); for example, previous 'a' (97), entry + offset = 3 and key 0
              // give 'd' (100).
              flag.count = 1
              while (flag.count < count) {
                  if (useBytes) {
                      val value = (dataBytes!![flag.index--].toLong() xor KEY_MASK).toInt().toByte()
                      flag.current = (flag.previous.code + ((value + offset).toByte().toInt() xor key.toInt())).toChar()
                  } else {
                      val value = (dataShorts!![flag.index--].toLong() xor KEY_MASK).toInt().toShort()
                      flag.current = (flag.previous.code + ((value + offset).toShort().toInt() xor key.toInt())).toChar()
                  }
                  buffer.append(flag.current)
                  flag.previous = flag.current
                  flag.count++
              }
          }
          // Writes the result even when nothing was appended, so callers always find index 0 set.
          outputVar[0] = buffer.toString()
      }

      /**
       * Seeds for the key arithmetic in decodeString; every use XORs them with KEY_MASK first.
       */
      private fun initKeys() {
          keyA = -1517134599
          keyE = -1353588813
          keyD = -1369282562
          dataBytes = byteArrayOf()
      }

      // Builds a method name from stringBytes and stores it in output[0]
      private fun buildString(param: Int, key: Short, length: Int, output: Array<Any?>) {
          // The output length is 1 - 4 * length. Length 0 gives one byte, stored before
          // stringBytes is ever read.
          val j = 1 - length * 4
          val byteArray = stringBytes
          var adim = key + 4
          var xim = 122 - param * 54
          val values = ByteArray(j)
          // Without a table, the start value becomes j minus the usual start.
          if (byteArray == null) {
              xim = -xim + j
          }
          var k = 0
          while (true) {
              val next = k + 1
              values[k] = xim.toByte()
              adim++
              if (next == j) {
                  // Each byte becomes one char with a zero high byte
                  output[0] = String(CharArray(values.size) { (values[it].toInt() and 0xFF).toChar() })
                  return
              }
              // Each further byte is the running value minus the next table entry, read from index
              // key + 5 onward.
              xim = -byteArray!![adim] + xim
              k = next
          }
      }

      /**
       * stringSeed must be set before decodeString builds a name from it.
       */
      private fun initStringBytes() {
          this.stringBytes = byteArrayOf()
          stringSeed = 73
      }}
}
