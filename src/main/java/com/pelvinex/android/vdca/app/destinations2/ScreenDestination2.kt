/*
 * Defines a Compose Destinations screen spec for a transaction screen whose route has two path
 * arguments: a string id and a boolean review flag. Every argument name and error message is built
 * at run time by decode. Where decode yields an empty string, the name falls back to an app string
 * resource. baseRoute and route are computed once when the object initializes, while arguments
 * rebuilds its list on each read. Callers navigate through invoke or directionFor to get a
 * Direction; the receiving screen rebuilds TransactionArgs from a Bundle or SavedStateHandle
 * before Content passes them to the view model composable.
 */
package com.pelvinex.android.vdca.app.destinations2

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Bundle
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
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
import com.pelvinex.android.vdca.app.compose.ViewModelContent as ConfirmViewModelContent
import com.pelvinex.android.vdca.app.compose.VivaTransactionArgs as TransactionArgs
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

public object ScreenDestination2 : ScreenSpec<TransactionArgs> {
  // Encoded bytes used to rebuild the names of the reflectively called methods.
  private val nameBytes: ByteArray? = byteArrayOf()

  /**
   * Only the lowest bit of this value is used, as the key byte given to decodeStrings when the
   * character transform method is resolved.
   */
  private val nameSeed: Int = 31

  // Key passed to the character transform; must be set before any string is decoded.
  private val seed: Int = initSeed()

  /**
   * Evaluated once during object initialization, after seed, so decode already sees the final key;
   * Kotlin runs object property initializers in declaration order, so moving this above seed would
   * decode with seed still 0.
   */
  public override val baseRoute: String = run {
    val decoded: Array<Any?> = arrayOfNulls<Any?>(1)
    decode(
        View.resolveSizeAndState(0, 0, 0) + 119,
        28 - ViewConfiguration.getScrollFriction().compareTo(0.0f),
        true,
        (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 32,
        "",
        decoded
    )
    (decoded[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.fraud_route_transaction) }
  }

  /**
   * The two placeholders are named id first, then review, which is the same order invoke
   * serializes the values in; the names must also match those declared in arguments for the
   * library to bind them.
   */
  public override val route: String = baseRoute + "/{${AppBootstrap.getAppContext().getString(R.string.fraud_arg_transaction_id)}}/{${AppBootstrap.getAppContext().getString(R.string.fraud_arg_review)}}"

  /**
   * Delegates to argsFromBundle, which throws instead of returning when either argument is
   * missing.
   */
  public override fun argsFrom(bundle: Bundle?): TransactionArgs {
    return argsFromBundle(bundle)
  }

  public override fun argsFrom(savedStateHandle: SavedStateHandle): TransactionArgs
      {
    return argsFromSavedState(savedStateHandle)
  }

  /**
   * directionFor unpacks the args and calls the two-parameter invoke, so every navigation entry
   * point builds its route in one place.
   */
  public override operator fun invoke(args: TransactionArgs): Direction {
    return directionFor(args)
  }

  public fun directionFor(args: TransactionArgs): Direction {
    return invoke(args.transactionId, args.isReview)
  }

  public operator fun invoke(
    transactionId: String,
    review: Boolean,
  ): Direction {
    // The decoded argument name is passed to serializeValue together with the id; an empty result
    // falls back to the id resource name.
    val decoded: Array<Any?> = arrayOfNulls<Any?>(1)
    decode(
        117 - View.resolveSize(0, 0),
        1 - TextUtils.getCapsMode("", 0, 0),
        true,
        AudioTrack.getMinVolume().compareTo(0.0f) + 13,
        "",
        decoded
    )
    // Builds baseRoute/<id>/<review>; for example, base "tx", id "42" and review true give
    // "tx/42/true" when serialization leaves those values unchanged.
    return Direction(
        route = baseRoute + "/" +
            DestinationsStringNavType.serializeValue((decoded[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.fraud_arg_transaction_id) }, transactionId) + "/" +
            DestinationsBooleanNavType.serializeValue(review),
    )
  }

  /**
   * This is a getter, so a new list is built and both names are decoded again on every read;
   * StringArgBuilder defaults the id to "" and BooleanArgBuilder defaults review to false.
   */
  public override val arguments: List<NamedNavArgument>
    get() = listOf(
        navArgument(
            name = run {
              val decoded: Array<Any?> = arrayOfNulls<Any?>(1)
              decode(
                  Color.green(0) + 117,
                  -ExpandableListView.getPackedPositionChild(0L),
                  true,
                  13 - (ViewConfiguration.getTapTimeout() shr 16),
                  "",
                  decoded
              )
              (decoded[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.fraud_arg_transaction_id) }
            },
            builder = StringArgBuilder,
        ),
        navArgument(
            name = run {
              val decoded: Array<Any?> = arrayOfNulls<Any?>(1)
              decode(
                  (ViewConfiguration.getLongPressTimeout() shr 16) + 118,
                  4 - TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f),
                  true,
                  View.resolveSize(0, 0) + 8,
                  "",
                  decoded
              )
              (decoded[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.fraud_arg_review) }
            },
            builder = BooleanArgBuilder,
        )
    )

  /**
   * Passes the parsed navArgs and the navigator to the view model composable; no other UI is built
   * here.
   */
  @Composable
  public override fun DestinationScope<TransactionArgs>.Content() {
    ConfirmViewModelContent(navArgs, destinationsNavigator)
  }

  /**
   * Reads the id first, and a valid result needs both values; a missing id and a missing review
   * flag throw RuntimeExceptions with different decoded messages.
   */
  public fun argsFromBundle(bundle: Bundle?): TransactionArgs {
    val idName: Array<Any?> = arrayOfNulls<Any?>(1)
    decode(
        AudioTrack.getMinVolume().compareTo(0.0f) + 117,
        1 - KeyEvent.normalizeMetaState(0),
        true,
        (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 13,
        "",
        idName
    )
    // The nullable bundle is passed to safeGet unchanged; a null result skips straight to the
    // missing-id exception below.
    val transactionId = DestinationsStringNavType.safeGet(bundle, (idName[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.fraud_arg_transaction_id) })
    if (transactionId != null) {
      val reviewName: Array<Any?> = arrayOfNulls<Any?>(1)
      decode(
          SystemClock.elapsedRealtimeNanos().compareTo(0L) + 117,
          (ViewConfiguration.getTapTimeout() shr 16) + 4,
          true,
          9 - SystemClock.uptimeMillis().compareTo(0L),
          "",
          reviewName
      )
      val review = DestinationsBooleanNavType.safeGet(bundle, (reviewName[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.fraud_arg_review) })
      if (review != null) {
        return TransactionArgs(transactionId = transactionId, isReview = review)
      }
      // Reached only when the id was found but the review flag was not.
      throw RuntimeException(
          run {
            val decoded: Array<Any?> = arrayOfNulls<Any?>(1)
            decode(
                TextUtils.getOffsetBefore("", 0) + 107,
                5 - CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0),
                true,
                75 - SystemClock.elapsedRealtime().compareTo(0L),
                "",
                decoded
            )
            (decoded[0] as String).intern()
          },
      )
    }
    // Reached when the id is missing, before the review flag is looked up at all.
    throw RuntimeException(
        run {
          val decoded: Array<Any?> = arrayOfNulls<Any?>(1)
          decode(
              108 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L),
              (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 67,
              true,
              KeyEvent.getModifierMetaStateMask().toByte() + 80,
              "",
              decoded
          )
          (decoded[0] as String).intern()
        },
    )
  }

  /**
   * Follows the same order and failure cases as argsFromBundle, but reads each value with the nav
   * types' SavedStateHandle get.
   */
  public fun argsFromSavedState(savedStateHandle: SavedStateHandle): TransactionArgs
      {
    val idName: Array<Any?> = arrayOfNulls<Any?>(1)
    decode(
        117 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
        1 - View.resolveSize(0, 0),
        true,
        14 - SystemClock.currentThreadTimeMillis().compareTo(-1L),
        "",
        idName
    )
    val transactionId = DestinationsStringNavType.get(savedStateHandle, (idName[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.fraud_arg_transaction_id) })
    if (transactionId != null) {
      val reviewName: Array<Any?> = arrayOfNulls<Any?>(1)
      decode(
          (ViewConfiguration.getJumpTapTimeout() shr 16) + 118,
          3 - TextUtils.indexOf("", '0', 0),
          true,
          PointF.length(0.0f, 0.0f).compareTo(0.0f) + 8,
          "",
          reviewName
      )
      val review = DestinationsBooleanNavType.get(savedStateHandle, (reviewName[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.fraud_arg_review) })
      if (review != null) {
        return TransactionArgs(transactionId = transactionId, isReview = review)
      }
      // Reached only when the id was present but the review flag was not.
      throw RuntimeException(
          run {
            val decoded: Array<Any?> = arrayOfNulls<Any?>(1)
            decode(
                Color.rgb(0, 0, 0) + 16777323,
                5 - Color.blue(0),
                true,
                KeyEvent.normalizeMetaState(0) + 74,
                "",
                decoded
            )
            (decoded[0] as String).intern()
          },
      )
    }
    // Reached when the id is missing; the review flag is never read.
    throw RuntimeException(
        run {
          val decoded: Array<Any?> = arrayOfNulls<Any?>(1)
          decode(
              107 - TextUtils.getOffsetAfter("", 0),
              SystemClock.elapsedRealtime().compareTo(0L) + 66,
              true,
              79 - Color.red(0),
              "",
              decoded
          )
          (decoded[0] as String).intern()
        },
    )
  }

  // Shifts each char by the offset, transforms it reflectively, then rotates and optionally reverses the result.
  private fun decode(offset: Int, rotation: Int, reverse: Boolean, length: Int, string: String?, objects: Array<Any?>) {
      // An empty input returns an empty result at once, without touching the reflective methods or
      // seed.
      if (string == "") { objects[0] = ""; return }
    try {
      // For non-empty input, length must not exceed the string's length or the index read throws,
      // and a null string with a non-zero length fails on the non-null assertion.
      val array = string?.toCharArray()
      val state = DecodeState()
      var chars = CharArray(length)
      state.index = 0
      // Nothing in this loop changes state.index directly; it ends only because the reflective
      // call below updates the shared state object.
      while (state.index < length) {
        state.currentChar = array!![state.index]
        // Each char is first shifted by offset, for example offset 3 turns 'a' (97) into 'd'
        // (100), and the transform then replaces the shifted value.
        chars[state.index] = (offset + state.currentChar.code).toChar()
        val position = state.index
        val current = chars[position]
        val transformed: Char
        try {
          // Method lookups are cached in ReflectionCache under fixed integer keys, so the class
          // load and name rebuild happen only on a cache miss.
          var method: Any? = ReflectionCache.methods.get(191352537)
          if (method == null) {
            val type = ReflectionCache.loadClass(
                (ViewConfiguration.getTouchSlop() shr 8) + 1855,
                KeyEvent.normalizeMetaState(0) + 35,
                (27146 - (ViewConfiguration.getTapTimeout() shr 16)).toChar()
            ) as Class<*>
            // The key byte is the low bit of nameSeed, and the value one less than it is passed as
            // both count and offset.
            val first = (nameSeed and 1).toByte()
            val second = (first - 1).toByte()
            val name: Array<Any?> = arrayOfNulls<Any?>(1)
            decodeStrings(first, second.toInt(), second.toInt(), name)
            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            ReflectionCache.methods.put(191352537, method)
          }
          // A static call with the shifted char code and seed; its Char result overwrites the
          // shifted value at the same position.
          transformed = (method as Method).invoke(null, current.code, seed) as Char
        } catch (t: Throwable) {
          // Rethrowing the cause surfaces the exception raised inside the invoked method instead
          // of the reflection wrapper around it.
          throw t.cause ?: t
        }
        chars[position] = transformed
        // Advances the state to the next position.
        try {
          var method: Any? = ReflectionCache.methods.get(-939326053)
          if (method == null) {
            val type = ReflectionCache.loadClass(
                TextUtils.indexOf("", '0', 0, 0) + 1856,
                34 - ExpandableListView.getPackedPositionChild(0L),
                (AudioTrack.getMaxVolume().compareTo(0.0f) + 27145).toChar()
            ) as Class<*>
            val first = 0.toByte()
            val name: Array<Any?> = arrayOfNulls<Any?>(1)
            decodeStrings(first, first.toInt(), first.toInt(), name)
            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
            ReflectionCache.methods.put(-939326053, method)
          }
          (method as Method).invoke(null, state, state)
        } catch (t: Throwable) {
          throw t.cause ?: t
        }
      }
      // Rotates left by rotation; with length 5 and rotation 2, "abcde" becomes "cdeab". The copy
      // is needed because otherwise the two arraycopy calls would overwrite chars they still have
      // to read, and a rotation larger than length makes arraycopy throw.
      if (rotation > 0) {
        state.rotation = rotation
        val copy = CharArray(length)
        System.arraycopy(chars, 0, copy, 0, length)
        System.arraycopy(copy, 0, chars, length - state.rotation, state.rotation)
        System.arraycopy(copy, state.rotation, chars, 0, length - state.rotation)
      }
      // Reverses into a fresh array so that reads from chars are never affected by the writes.
      // state.index is reset to 0 because this loop also relies on the reflective call to advance
      // it.
      if (reverse) {
        val reversed = CharArray(length)
        state.index = 0
        while (state.index < length) {
          reversed[state.index] = chars[length - state.index - 1]
          try {
            var method: Any? = ReflectionCache.methods.get(-939326053)
            if (method == null) {
              val type = ReflectionCache.loadClass(
                  TextUtils.indexOf("", '0') + 1856,
                  ExpandableListView.getPackedPositionChild(0L) + 36,
                  (View.resolveSize(0, 0) + 27146).toChar()
              ) as Class<*>
              val first = 0.toByte()
              val name: Array<Any?> = arrayOfNulls<Any?>(1)
              decodeStrings(first, first.toInt(), first.toInt(), name)
              method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
              ReflectionCache.methods.put(-939326053, method)
            }
            (method as Method).invoke(null, state, state)
          } catch (t: Throwable) {
            throw t.cause ?: t
          }
        }
        chars = reversed
      }
      // The result is returned through the one-slot array; callers read slot 0 and intern it.
      objects[0] = String(chars)
    } catch (t: Throwable) {
      throw t
    }
  }

  /**
   * Returns a constant; it runs once, while seed is being initialized.
   */
  internal fun initSeed(): Int = -109630724

  // Rebuilds a method name as a running difference over nameBytes.
  private fun decodeStrings(keyVal: Byte, countVal: Int, offsetVal: Int, out: Array<Any?>)
  {
    // The output length is 1 - 4*offsetVal, the first byte is 106 - 2*keyVal, and reading in
    // nameBytes starts at index 4 - 4*countVal.
    val dataLen = 1 - offsetVal * 4
    var prev = 106 - keyVal * 2
    var reader = 4 - countVal * 4
    val table = nameBytes
    val outBuf = ByteArray(dataLen)
    var idx = 0

    // With no table, the start value is negated and offset by the read position, which then also
    // moves one step.
    if (table == null) {
      prev = -prev + reader
      reader++
    }

    // Each byte is written before the length check, so a length of 1 returns after one byte
    // without reading the table; ISO-8859-1 maps each byte to exactly one char.
    while (true) {
      val next = idx + 1
      outBuf[idx] = prev.toByte()
      if (next == dataLen) {
        out[0] = String(outBuf, Charsets.ISO_8859_1)
        return
      }
      // The byte arithmetic widens to Int, and toByte on the next write keeps only the low 8 bits.
      prev = -table!![reader] + prev
      reader++
      idx = next
    }
  }
}
