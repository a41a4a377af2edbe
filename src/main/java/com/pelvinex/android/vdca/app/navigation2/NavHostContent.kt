/*
 * Supplies the composable body of a navigation destination. invoke updates two shared counters and
 * passes its arguments to Content. Content builds a column node that stacks children from the top
 * and start edge by calling the Compose runtime directly, then places PaymentStatusContent inside
 * it with the controller and models given to the constructor. Each source-information and trace
 * label is produced at run time by the companion's decodeString, which translates a character
 * grid, resolves helper methods by reflection and caches them in ReflectionCache, then applies an
 * XOR pass. unscrambleBytes rebuilds the names of those reflected methods, and every counter lives
 * in the companion, shared by all instances.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package com.pelvinex.android.vdca.app.navigation2

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnMeasurePolicy
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.status.PaymentStatusContent
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Lambda
import java.lang.reflect.Method

/**
 * Navigation destination content that shows the payment status screen inside a column.
 */
internal class NavHostContent(
  private val controller: NavHostController,
  private val routeConfig: PaymentViewModel,
  private val navActions: ItemModel
) : Lambda<Unit>(4), Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {

  /**
   * Emits the column layout by hand, including its source information and trace markers.
   */
  fun Content(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) {
    // Advances the shared counter, and taking the remainder modulo 128 keeps flowSeed in 0..127.
    // The parity of step picks which branch reads the trace flag.
    val step = flowCounter + 81
    flowSeed = step % 128
    val tracing: Boolean
    if (step % 2 == 0) {
      tracing = isTraceInProgress()
      val trap = 79 / 0
    } else {
      tracing = isTraceInProgress()
    }
    // A trace section is opened only while tracing is active. The matching traceEventEnd at the
    // bottom is guarded by its own isTraceInProgress check.
    if (tracing) {
      val traceLength = (ViewConfiguration.getWindowTouchSlop() shr 8) + 129
      val traceKey = ((ViewConfiguration.getWindowTouchSlop() shr 8) + 87).toByte()
      val traceName = arrayOfNulls<Any>(1)
      // decodeString writes its result into the one-element array. That value is cast to String
      // and interned, so equal labels share one instance.
      decodeString(traceLength, "",
        traceKey, traceName)
      traceEventStart(-1698719195, changed, -1, (traceName[0] as String).intern())
    }
    val columnLength = TextUtils.lastIndexOf("", '0', 0) + 58
    val columnKey = (121 - View.resolveSizeAndState(0, 0, 0)).toByte()
    val columnInfo = arrayOfNulls<Any>(1)
    decodeString(columnLength, "",
      columnKey, columnInfo)
    // Opens the first of four source-information groups. Each is closed by a
    // sourceInformationMarkerEnd after the content runs, in reverse order, so starts and ends must
    // stay balanced.
    sourceInformationMarkerStart(composer, -483455358, (columnInfo[0] as String).intern())
    val modifier: Modifier = Modifier
    val measurePolicy = ColumnMeasurePolicy(Arrangement.Top, Alignment.Start)
    val layoutLength = (Process.myTid() shr 22) + 56
    val layoutKey = (88 - (KeyEvent.getMaxKeyCode() shr 16)).toByte()
    val layoutInfo = arrayOfNulls<Any>(1)
    decodeString(layoutLength, "",
      layoutKey, layoutInfo)
    sourceInformationMarkerStart(composer, -1323940314, (layoutInfo[0] as String).intern())
    // These values are read before the node is started so they describe this call site. The key
    // hash identifies the node's position in the composition, and the map holds the composition
    // locals resolved here.
    val compositeKeyHash = composer.compoundKeyHash
    val localMap = composer.currentCompositionLocalMap
    val materialized = composer.materialize(modifier)
    val constructor = ComposeUiNode.Constructor
    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
    val nodeLength = 63 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)
    val nodeKey = (35 - TextUtils.indexOf("", '0', 0)).toByte()
    val nodeInfo = arrayOfNulls<Any>(1)
    decodeString(nodeLength, "",
      nodeKey, nodeInfo)
    sourceInformationMarkerStart(composer, -692256719, (nodeInfo[0] as String).intern())
    // invalidApplier throws, which stops composition when the composer's applier is not of the
    // expected kind.
    if (composer.applier !is Applier<*>) {
      invalidApplier()
      val next = flowCounter + 81
      flowSeed = next % 128
    }
    // startReusableNode must be paired with the endNode after the content. On first composition
    // inserting is true and a new layout node is built from the constructor; otherwise the
    // existing node is reused.
    composer.startReusableNode()
    if (composer.inserting) {
      composer.createNode(constructor)
    } else {
      composer.useNode()
    }
    // The updater writes the measure policy, locals and modifier onto the current node. Each set
    // applies a value only on insertion or when it differs from the value remembered for that
    // slot.
    val updater = Updater<ComposeUiNode>(composer)
    updater.set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
    updater.set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
    // The key hash is remembered so its setter runs on insertion or when the hash changes, rather
    // than on every recomposition.
    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
      composer.updateRememberedValue(compositeKeyHash)
      composer.apply(compositeKeyHash, setCompositeKeyHash)
    }
    updater.set(materialized, ComposeUiNode.SetModifier)
    val contentLength = (ViewConfiguration.getKeyRepeatDelay() shr 16) + 27
    val contentKey = (6 - KeyEvent.getDeadChar(0, 0)).toByte()
    val contentInfo = arrayOfNulls<Any>(1)
    decodeString(contentLength, "",
      contentKey, contentInfo)
    sourceInformationMarkerStart(composer, -384784025, (contentInfo[0] as String).intern())
    (@Composable { PaymentStatusContent(controller, routeConfig, navActions) } as (Composer, Int) -> Unit)(composer, 584)
    sourceInformationMarkerEnd(composer)
    // Closes the node opened by startReusableNode. The three marker ends that follow close the
    // node, layout and column groups, in reverse of their start order.
    composer.endNode()
    sourceInformationMarkerEnd(composer)
    sourceInformationMarkerEnd(composer)
    sourceInformationMarkerEnd(composer)
    if (isTraceInProgress()) {
      val end = flowCounter + 25
      flowSeed = end % 128
      traceEventEnd()
    }
  }

  /**
   * Called when the destination is composed. The four arguments go to Content unchanged, and the
   * shared counters are updated before and after.
   */
  override fun invoke(
    p1: AnimatedContentScope, p2: NavBackStackEntry, p3: Composer, p4: Int
  ) {
    val before = flowSeed + 107
    flowCounter = before % 128
    Content(p1, p2, p3, p4)
    val after = flowSeed + 21
    flowCounter = after % 128
    if (after % 2 != 0) {
      throw NullPointerException()
    }
  }

  companion object {
    /**
     * Source bytes for unscrambleBytes, which rebuilds method names from them by running
     * subtraction.
     */
    private var methodNameBytes: ByteArray? = byteArrayOf()
    private val methodNameKey: Int = 119
    /**
     * decodeCounter and decodeSeed, like flowCounter and flowSeed, are only ever assigned a value
     * modulo 128, so they stay in 0..127. decodeSeed's parity chooses the masking path at the end
     * of decodeString.
     */
    private var decodeCounter: Int = 0
    private var decodeSeed: Int = 1
    private var flowCounter: Int = 0
    private var flowSeed: Int = 1
    /**
     * Encoded lookup grid. decodeString translates a fresh copy of it on every call and leaves
     * this field unchanged.
     */
    private var encodedTable: CharArray? = charArrayOf()
    /**
     * Encoded grid width, translated through the same reflected single-character method as the
     * table.
     */
    private var encodedWidth: Char = '\uf4e6'

    /**
     * Decodes an obfuscated string into outString[0]: character pairs are mapped through
     * a reflectively translated lookup table, then every character is XOR-masked.
     */
    private fun decodeString(length: Int, input: String?, key: Byte, outString: Array<Any?>) {
      // When length is positive, input must be non-null and hold at least length characters,
      // because chars is dereferenced with !! at every position.
      val chars: CharArray?
      if (input != null) {
        chars = input.toCharArray()
        val step = decodeSeed + 103
        decodeCounter = step % 128
      } else {
        chars = null
      }
      val state = CipherState()
      var table = encodedTable
      if (table != null) {
        val size = table.size
        val translated = CharArray(size)
        for (position in 0 until size) {
          val source = table[position]
          val translatedChar: Char = try {
            val args = arrayOf<Any?>(source.code)
            // The reflected Method is looked up once under a fixed integer key and reused from
            // ReflectionCache afterwards. The width step below shares the same key.
            var method = ReflectionCache.cache.get(-1245877677)
            if (method == null) {
              val owner = ReflectionCache.loadClass(
                (Process.myPid() shr 22) + 935,
                (ViewConfiguration.getScrollDefaultDelay() shr 16) + 35,
                (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar()
              ) as Class<*>
              val nameLength = methodNameBytes!!.size.toByte()
              val methodName = arrayOfNulls<Any>(1)
              unscrambleBytes(0, nameLength, (nameLength - 4).toByte().toInt(), methodName)
              // The method takes a primitive int and is invoked statically with a null receiver.
              // It returns the translated Char.
              method = owner.getMethod(methodName[0] as String, Int::class.javaPrimitiveType)
              ReflectionCache.cache.put(-1245877677, method)
            }
            (method as Method).invoke(null, *args) as Char
          } catch (thrown: Throwable) {
            // Method.invoke wraps exceptions thrown by its target in InvocationTargetException, so
            // the cause is rethrown to surface the original error.
            throw thrown.cause ?: thrown
          }
          translated[position] = translatedChar
        }
        table = translated
      }
      // The table width is stored encoded as well
      val width: Char = try {
        val args = arrayOf<Any?>(encodedWidth.code)
        var method = ReflectionCache.cache.get(-1245877677)
        if (method == null) {
          val owner = ReflectionCache.loadClass(
            935 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
            35 - Color.blue(0),
            KeyEvent.getDeadChar(0, 0).toChar()
          ) as Class<*>
          val nameLength = methodNameBytes!!.size.toByte()
          val methodName = arrayOfNulls<Any>(1)
          unscrambleBytes(0, nameLength, (nameLength - 4).toByte().toInt(), methodName)
          method = owner.getMethod(methodName[0] as String, Int::class.javaPrimitiveType)
          ReflectionCache.cache.put(-1245877677, method)
        }
        (method as Method).invoke(null, *args) as Char
      } catch (thrown: Throwable) {
        throw thrown.cause ?: thrown
      }
      // An odd length leaves the last character without a partner, so it is decoded alone by
      // subtracting key. For example, length 7 gives pairEnd 6, pairs 0-1, 2-3 and 4-5, and a lone
      // character at 6.
      val result = CharArray(length)
      val pairEnd: Int
      if (length % 2 != 0) {
        pairEnd = length - 1
        result[pairEnd] = (chars!![pairEnd].code - key).toChar()
        val step = decodeCounter + 85
        decodeSeed = step % 128
      } else {
        pairEnd = length
      }
      if (pairEnd > 1) {
        state.index = 0
        while (state.index < pairEnd) {
          state.first = chars!![state.index]
          state.second = chars[state.index + 1]
          // Two identical characters are not mapped through the grid. Each is simply shifted back
          // by key.
          if (state.first == state.second) {
            result[state.index] = (state.first.code - key).toChar()
            result[state.index + 1] = (state.second.code - key).toChar()
          } else {
            // Locates both characters in the table and returns the second one's column
            val column: Int = try {
              // The shared state object is passed repeatedly along with the width. The call
              // returns a column, which is compared with state.secondColumn to choose one of three
              // mappings.
              val args = arrayOf<Any?>(
                state, state, width.code, state, state, width.code,
                state, state, width.code, state, state, width.code, state
              )
              var method = ReflectionCache.cache.get(811414467)
              if (method == null) {
                val complexToFloat = TypedValue.complexToFloat(0)
                val owner = ReflectionCache.loadClass(
                  449 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                  View.MeasureSpec.makeMeasureSpec(0, 0) + 42,
                  (21036 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar()
                ) as Class<*>
                val start: Byte = 0
                val base = (start + 1).toByte()
                val methodName = arrayOfNulls<Any>(1)
                unscrambleBytes(start, base, (base - 1).toByte().toInt(), methodName)
                method = owner.getMethod(
                  methodName[0] as String, Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                  Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                  Int::class.javaPrimitiveType, Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                  Any::class.java
                )
                ReflectionCache.cache.put(811414467, method)
              }
              (method as Method).invoke(null, *args) as Int
            } catch (thrown: Throwable) {
              throw thrown.cause ?: thrown
            }
            // First case: a second reflected call gives the flat index of the first output
            // character. The second character's index is computed from the row and column held in
            // state.
            if (column == state.secondColumn) {
              val step = decodeCounter + 39
              decodeSeed = step % 128
              val firstIndex: Int = try {
                val args = arrayOf<Any?>(
                  state, state, width.code, width.code, state, state,
                  width.code, width.code, state, width.code, state
                )
                var method = ReflectionCache.cache.get(-2055731456)
                if (method == null) {
                  val classKey = 1535 - KeyEvent.normalizeMetaState(0)
                  val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                  val elapsedRealtime = SystemClock.elapsedRealtime()
                  val owner = ReflectionCache.loadClass(
                    classKey,
                    35 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                    (1 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)).toChar()
                  ) as Class<*>
                  val start: Byte = 0
                  val base = start
                  val methodName = arrayOfNulls<Any>(1)
                  unscrambleBytes(start, base, base.toInt(), methodName)
                  method = owner.getMethod(
                    methodName[0] as String, Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                  )
                  ReflectionCache.cache.put(-2055731456, method)
                }
                (method as Method).invoke(null, *args) as Int
              } catch (thrown: Throwable) {
                throw thrown.cause ?: thrown
              }
              // Grid cells are stored row by row, so a cell's index is row times width plus
              // column. With width 5, row 2 column 3 is index 13.
              val secondIndex = state.secondRow * width.code + state.secondColumn
              result[state.index] = table!![firstIndex]
              result[state.index + 1] = table[secondIndex]
            } else if (state.firstRow == state.secondRow) {
              // Same row: both columns move one step left with wrap-around. Adding width minus one
              // keeps the remainder non-negative; for example, width 5 and column 0 give (0 + 4) %
              // 5 = 4.
              state.firstColumn = (state.firstColumn + width.code - 1) % width.code
              state.secondColumn = (state.secondColumn + width.code - 1) % width.code
              val firstIndex = state.firstRow * width.code + state.firstColumn
              val secondIndex = state.secondRow * width.code + state.secondColumn
              result[state.index] = table!![firstIndex]
              result[state.index + 1] = table[secondIndex]
            } else {
              // Different rows: each character takes the other's column on its own row, which
              // gives the opposite corners of their rectangle.
              val firstIndex = state.firstRow * width.code + state.secondColumn
              val secondIndex = state.secondRow * width.code + state.firstColumn
              result[state.index] = table!![firstIndex]
              result[state.index + 1] = table[secondIndex]
            }
          }
          state.index += 2
        }
      }
      // Final pass. The parity of step depends only on decodeSeed, which this loop never changes,
      // so either every character is XORed with one mask, or every sixth character from index 0 is
      // XORed with the other.
      var position = 0
      while (position < length) {
        val step = decodeSeed + 73
        decodeCounter = step % 128
        if (step % 2 != 0) {
          result[position] = (result[position].code xor 0x6a98).toChar()
          position += 6
          continue
        }
        result[position] = (result[position].code xor 0x359a).toChar()
        position++
      }
      // The masked characters become the result string, which the caller reads from index 0.
      outString[0] = String(result)
    }

    /**
     * Rebuilds a method name from [methodNameBytes] into outString[0].
     */
    private fun unscrambleBytes(start: Byte, base: Byte, count: Int, outString: Array<Any?>) {
      // Writes count * 3 + 1 bytes. The first is 111 minus twice base, and each later byte is the
      // previous value minus the next byte of methodNameBytes, read upward from index 4 - 4 *
      // start. For start 0, base 1 and count 1, four bytes are written, starting at 109, with
      // bytes 4, 5 and 6 subtracted in turn.
      val bytes = methodNameBytes
      val lastIndex = count * 3
      var position = 3 - start * 4
      var value = 111 - base * 2
      val buffer = ByteArray(lastIndex + 1)
      var index: Int
      if (bytes == null) {
        value = -value + lastIndex
        index = 0
      } else {
        index = 0
      }
      while (true) {
        position++
        buffer[index] = value.toByte()
        if (index == lastIndex) {
          // The two-argument java.lang.String constructor treats each byte as the low byte with
          // high byte 0, so every character lies in 0..255 and no charset decoding takes place.
          outString[0] = java.lang.String(buffer, 0).toString()
          return
        }
        index++
        value = -bytes!![position] + value
      }
    }
  }
}
