/*
 * Describes a navigation destination for a transaction-review screen that takes two arguments, a
 * transaction id string and a review flag. The route pattern is the base route followed by query
 * placeholders, buildDirection fills those placeholders with serialized values, and both argsFrom
 * overloads read the values back from a Bundle or a SavedStateHandle. Each argument name comes
 * from decode, and the matching string resource is used whenever decode returns an empty string.
 * The arguments list gives the navigation library the types and defaults, and Content passes the
 * parsed args and the navigator to ViewModelContent.
 */
package com.pelvinex.android.vdca.app.destinations2

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.navArgument
import com.ramcosta.composedestinations.navargs.primitives.DestinationsBooleanNavType
import com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.Direction
import com.pelvinex.android.vdca.app.compose.VivaTransactionArgs
import com.pelvinex.android.vdca.app.compose.ViewModelContent
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

object RouteResolver : ScreenSpec<VivaTransactionArgs>{
  // Byte table used to build the name of a reflected method
  private val nameTable: ByteArray? = byteArrayOf()

  /**
   * The four chars act as round keys in decode: the two shift keys are mixed into the values
   * passed to the reflected call, and the two tail keys are passed to it as its last argument.
   */
  private val lowShiftKey: Char = '\ubdd8'
  private val lowTailKey: Char = '\u9137'
  private val highShiftKey: Char = '\u879a'
  private val highTailKey: Char = '\u4335'

  override val baseRoute: String = decode("", 15 - TextUtils.indexOf("", '0', 0, 0)).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.fraud_route_review_transaction) }

  /**
   * Each query value is a brace placeholder with the same name as its key, so the pattern has two
   * optional query arguments that the navigation library matches by name.
   */
  override val route: String = baseRoute + "?${AppBootstrap.getAppContext().getString(R.string.fraud_arg_transaction_id)}={${AppBootstrap.getAppContext().getString(R.string.fraud_arg_transaction_id)}}&${AppBootstrap.getAppContext().getString(R.string.fraud_arg_review)}={${AppBootstrap.getAppContext().getString(R.string.fraud_arg_review)}}"


  override fun invoke(args: VivaTransactionArgs): Direction =
      buildDirection(args.transactionId,args.isReview)

  /**
   * For example, args ("42", true) give baseRoute plus "?", the id name, "=", the
   * string-serialized "42", "&", the review name, "=" and the boolean-serialized true, in the same
   * key order as route.
   */
  fun buildDirection(param_transactionId: String,param_isReview: Boolean): Direction {
    val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
    val argName = decode("", 13 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.fraud_arg_transaction_id) }
    // The transaction id is serialized with its argument name, but the review flag is serialized
    // without one.
    return Direction(baseRoute + "?$argName=" + DestinationsStringNavType.serializeValue(argName, param_transactionId) + "&${AppBootstrap.getAppContext().getString(R.string.fraud_arg_review)}=" + DestinationsBooleanNavType.serializeValue(param_isReview))
  }


  /**
   * Throws RuntimeException when either value is absent, so a null bundle or a missing key never
   * yields partial args.
   */
  override fun argsFrom(bundle: Bundle?): VivaTransactionArgs {
    val param_transactionIdNavArgValue: String = DestinationsStringNavType.safeGet(bundle,decode("", 13 - View.MeasureSpec.getMode(0)).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.fraud_arg_transaction_id) })
        ?: throw RuntimeException(decode("", (ViewConfiguration.getTouchSlop() shr 8) + 79).intern())
    val param_isReviewNavArgValue: Boolean = DestinationsBooleanNavType.safeGet(bundle,decode("", 8 - (KeyEvent.getMaxKeyCode() shr 16)).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.fraud_arg_review) })
        ?: throw RuntimeException(decode("", 74 - (Process.myPid() shr 22)).intern())
    return VivaTransactionArgs(param_transactionIdNavArgValue, param_isReviewNavArgValue)
  }

  /**
   * Follows the same naming and failure rules as the Bundle overload, so both sources resolve
   * identical keys.
   */
  override fun argsFrom(savedStateHandle: SavedStateHandle): VivaTransactionArgs {
    val param_transactionIdNavArgValue: String = DestinationsStringNavType.get(savedStateHandle,decode("", 13 - ((Process.getThreadPriority(0) + 20) shr 6)).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.fraud_arg_transaction_id) })
        ?: throw RuntimeException(decode("", (ViewConfiguration.getFadingEdgeLength() shr 16) + 79).intern())
    val param_isReviewNavArgValue: Boolean = DestinationsBooleanNavType.get(savedStateHandle,decode("", View.MeasureSpec.getMode(0) + 8).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.fraud_arg_review) })
        ?: throw RuntimeException(decode("", Color.alpha(0) + 74).intern())
    return VivaTransactionArgs(param_transactionIdNavArgValue, param_isReviewNavArgValue)
  }

  @Composable public override fun DestinationScope<VivaTransactionArgs>.Content() {
    ViewModelContent(navArgs, destinationsNavigator)
  }


  /**
   * The getter rebuilds the list on each access, and the defaults of "" and false let a route omit
   * either query parameter.
   */
  override val arguments: List<NamedNavArgument>
    get() = listOf(navArgument(decode("", 12 - Process.getGidForName("")).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.fraud_arg_transaction_id) }){
    type=DestinationsStringNavType
    defaultValue=""
}, navArgument(decode("", 8 - (Process.myPid() shr 22)).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.fraud_arg_review) }){
    type=DestinationsBooleanNavType
    defaultValue=false
})

  // Decodes an obfuscated string block by block; the round function and the
  // step to the next block are looked up reflectively
  private fun decode(encoded: String, length: Int): String {
    // Empty input returns at once, which is what sends every caller to its ifEmpty resource
    // fallback.
    if (encoded == "") return ""
    val source = encoded.toCharArray()
    val position = Position2()
    val result = CharArray(source.size)
    position.index = 0
    val block = CharArray(2)
    while (position.index < source.size) {
      block[0] = source[position.index]
      block[1] = source[position.index + 1]
      // Each pair runs 16 rounds, and sum drops by 40503 after every round, so each round uses a
      // different sum.
      var sum = 58224
      var round = 0
      while (round < 16) {
        val low = block[1]
        val high = block[0]
        // The long XOR is truncated by toInt().toChar(), so only its low 16 bits enter the mix.
        val highMix = (high.code + sum) xor ((high.code shl 4) + (highShiftKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
        val highShift = high.code ushr 5
        val newLow: Char = try {
          // The resolved Method is cached under a fixed int key, so the class load and lookup run
          // only on the first call; the second round half reuses the same key.
          var method = ReflectionCache.cache.get(-1116243548)
          if (method == null) {
            val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
            method = (ReflectionCache.loadClass(104 - (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1),
                35 - TextUtils.indexOf("", "", 0),
                ExpandableListView.getPackedPositionType(0L).toChar()) as Class<*>)
                .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            ReflectionCache.cache.put(-1116243548, method)
          }
          (method as Method).invoke(null, low.code, highMix, highShift, highTailKey.code) as Char
        } catch (e: Throwable) {
          // Reflective invoke wraps failures in InvocationTargetException, and rethrowing the
          // cause surfaces the real exception to the caller.
          throw e.cause ?: e
        }
        // The high half is updated from the new low half, not the old one, so the two steps must
        // stay in this order.
        block[1] = newLow
        val current = block[0]
        val lowMix = (newLow.code + sum) xor ((newLow.code shl 4) + (lowShiftKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
        val lowShift = newLow.code ushr 5
        val newHigh: Char = try {
          var method = ReflectionCache.cache.get(-1116243548)
          if (method == null) {
            method = (ReflectionCache.loadClass(Process.getGidForName("") + 104,
                View.MeasureSpec.getMode(0) + 35,
                ExpandableListView.getPackedPositionType(0L).toChar()) as Class<*>)
                .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            ReflectionCache.cache.put(-1116243548, method)
          }
          (method as Method).invoke(null, current.code, lowMix, lowShift, lowTailKey.code) as Char
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
        block[0] = newHigh
        sum -= 40503
        round++
      }
      result[position.index] = block[0]
      result[position.index + 1] = block[1]
      // Reflected step that moves on to the next block
      try {
        // The loop depends on this reflected call to move position.index past the finished pair;
        // without that advance the while loop would not end.
        var method = ReflectionCache.cache.get(-937935772)
        if (method == null) {
          val holderClass = ReflectionCache.loadClass(Drawable.resolveOpacity(0, 0) + 1143,
              35 - View.resolveSize(0, 0), (24942 - Drawable.resolveOpacity(0, 0)).toChar()) as Class<*>
          val seed: Byte = 0
          // With a zero seed, methodName returns a one-character name, which is resolved once and
          // cached under its own key.
          method = holderClass.getMethod(methodName(seed.toInt(), seed.toInt(), seed), Any::class.java, Any::class.java)
          ReflectionCache.cache.put(-937935772, method)
        }
        (method as Method).invoke(null, position, position)
      } catch (e: Throwable) {
        throw e.cause ?: e
      }
    }
    // Only the first length chars are kept, so length must not exceed the input size or the String
    // constructor throws.
    return String(result, 0, length)
  }

  // Builds a method name from a seed value and the byte table
  private fun methodName(first: Int, second: Int, third: Byte): String {
    // Tracing seed 0: scaledSecond is 0, index starts at 4, value at 114, bytes has size 1 and
    // last is 0, so the first loop pass writes one byte and returns.
    val scaledSecond = second * 4
    var index = first * 4 + 4
    var value = 114 - third * 3
    val table = nameTable
    // A positive second gives a non-positive size here, and ByteArray would then throw for a
    // negative size.
    val bytes = ByteArray(1 - scaledSecond)
    val last = 0 - scaledSecond
    var position: Int
    if (table == null) {
      var next = index
      next++
      position = 0
      // With a null table, the seed index is added to the start value and index moves one step
      // ahead before the loop.
      value = index + value
      index = next
    } else {
      position = 0
    }
    while (true) {
      bytes[position] = value.toByte()
      if (position == last) {
        // This constructor takes a high byte of 0, so each byte becomes the char with its unsigned
        // value.
        return java.lang.String(bytes, 0).toString()
      }
      position++
      val step = table!![index]
      index++
      value = step + value
    }
  }
}
