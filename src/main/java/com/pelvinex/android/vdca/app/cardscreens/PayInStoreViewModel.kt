/*
 * Decides which pay-in-store outcome to signal for the selected card by asking the injected
 * WalletManager about the token, the device and the card's PaymentInstrument. updateState either
 * registers a link-tap analytics event and sets one of five LiveData fields, or logs a message and
 * posts completion. The getters expose those fields to observers as read-only LiveData. Both
 * cardService and selectedCardId must be set before updateState runs. The companion helpers build
 * strings for logging, resolving two helper methods reflectively and caching them in
 * ReflectionCache.
 */
package com.pelvinex.android.vdca.app.cardscreens

import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.SingleLiveEvent
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.cardprovision.WalletManager
import com.pelvinex.android.vdca.app.paystore.LaunchPayInStoreRequestData
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.event.LinkTapEvent
import com.pelvinex.android.vdca.app.util.CharPermuter
import java.lang.reflect.Method
import javax.inject.Inject

@Deprecated("Will be removed after vts6.3 integrated")
class PayInStoreViewModel @Inject constructor() : ViewModel() {
  /**
   * Set by field injection. Reading it before injection throws
   * UninitializedPropertyAccessException.
   */
  @Inject
  lateinit var cardService: WalletManager

  @JvmField
  var logTag: String = ""

  /**
   * Must be assigned before updateState, because every WalletManager query there is keyed by this
   * id.
   */
  lateinit var selectedCardId: String

 val setupNeeded: MutableLiveData<Boolean> = MutableLiveData()
 private val completed: MutableLiveData<Boolean> = MutableLiveData()
 val cardStatus: MutableLiveData<LaunchPayInStoreRequestData> = MutableLiveData()
 val errorMessage: MutableLiveData<String> = MutableLiveData()
 private val navigationEvent = SingleLiveEvent<Unit>()
 private val verifiedState: MutableLiveData<Boolean> = MutableLiveData()
 private val pinRequired: MutableLiveData<Boolean> = MutableLiveData()
 private val pendingMessage: MutableLiveData<String> = MutableLiveData()

  /**
   * Only an exact true for rewardOverride can pick the PAY_IN_STORE label. A null or false value
   * behaves the same way.
   */
  fun updateState(rewardOverride: Boolean? = false) {
    val nextCard = this.cardService.getStringValue()
    val tokenActive = this.cardService.isTokenActive(selectedCardId)
    val deviceEligible = this.cardService.isEnabled()
    // The flag is queried only for an active token, so an inactive token always counts as having
    // no flag.
    val hasFlag = if (tokenActive) {
      this.cardService.hasFlag(selectedCardId)
    } else {
      false
    }
    val instrument: PaymentInstrument = this.cardService.findPaymentInstrument(selectedCardId)
    // The instrument needs both checks to pass. The negated result is passed to
    // LaunchPayInStoreRequestData on the inactive-token path.
    val eligible = instrument.isTokenEligible() && instrument.isEnabled()
    if (nextCard != null) {
      val builder = ScreenEvent5.Builder().setScreen(ScreenName.CARDS_CAROUSEL)
      if (tokenActive && hasFlag && rewardOverride == true) {
        builder.setLinkLabel(AnalyticsAction.PAY_IN_STORE_MAIN_MENU)
      } else {
        builder.setLinkLabel(AnalyticsAction.SET_UP_PAY_IN_STORE_MAIN_MENU)
      }
      // The analytics event is registered before any state is emitted, whichever branch follows.
      SessionHolder.register(LinkTapEvent(builder.build()))
      // Only the first matching case fires, in priority order. For example, with the token active,
      // the flag set, the device enabled and the instrument unverified, only verifiedState becomes
      // true. These branches use the value setter, which LiveData requires on the main thread.
      if (!tokenActive) {
        cardStatus.value = LaunchPayInStoreRequestData(selectedCardId, !eligible)
      } else if (!hasFlag || !deviceEligible) {
        errorMessage.value = selectedCardId
      } else if (!instrument.isVerified()) {
        verifiedState.value = true
      } else if (!this.cardService.isNfcSupported()) {
        pinRequired.value = true
      } else {
        pendingMessage.value = selectedCardId
      }
    } else {
      val message = arrayOfNulls<Any>(1)
      decryptString("", 1 - (KeyEvent.getMaxKeyCode() shr 16), message)
      ConsoleLogger.log(logTag, (message[0] as String).intern())
      // postValue, unlike the setter used above, may be called from any thread.
      completed.postValue(true)
    }
  }

  /**
   * Each getter returns its mutable field typed as LiveData, so observers cannot write to it.
   */
  fun getCompleted(): LiveData<Boolean> {
    return this.completed
  }

  fun getSetupNeeded(): LiveData<Boolean> {
    return this.setupNeeded
  }

  fun getCardStatus(): LiveData<LaunchPayInStoreRequestData> {
    return this.cardStatus
  }

  fun getErrorMessage(): LiveData<String> {
    return this.errorMessage
  }

  /**
   * Exposes verifiedState, which updateState sets to true when the instrument is not verified.
   */
  fun getReadyState(): LiveData<Boolean> {
    return this.verifiedState
  }

  fun getPinRequired(): LiveData<Boolean> {
    return this.pinRequired
  }

  fun getPendingMessage(): LiveData<String> {
    return this.pendingMessage
  }

  companion object {
    private val methodNameBytes: ByteArray? = byteArrayOf()
    private val stringKey = 8522302361656562517L

    // Decodes an obfuscated string into out[0], resolving the per-character transforms reflectively
    private fun decryptString(encoded: String?, length: Int, out: Array<Any?>) {
      if (encoded == "") { out[0] = ""; return }
      val chars = encoded?.toCharArray()
      val state = CharPermuter()
      val result = CharPermuter.permute(stringKey xor 0x5cfb41d05d94ffa8L, chars, length)
      // The first four characters only act as mixing keys through index % 4 and are dropped at the
      // end. For example, a permuted array of 7 characters transforms indices 4 to 6 and yields 3
      // characters.
      state.index = 4
      while (state.index < result.size) {
        state.offset = state.index - 4
        val position = state.index
        val mixed = (result[state.index].code xor result[state.index % 4].code).toLong()
        val offset = state.offset.toLong()
        val key = stringKey
        try {
          // The method is cached under a fixed key, so the class load and name lookup happen only
          // on first use.
          var transform = ReflectionCache.methods.get(-1580678376)
          if (transform == null) {
            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            val holder = ReflectionCache.loadClass(
                    796 - KeyEvent.keyCodeFromString(""),
                    34 - MotionEvent.axisFromString(""),
                    ((if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 13331).toChar()
            ) as Class<*>
            val name = arrayOfNulls<Any>(1)
            decodeMethodName(0, 0, 0, name)
            transform = holder.getMethod(
                    name[0] as String,
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType
            )
            ReflectionCache.methods.put(-1580678376, transform)
          }
          // The method is invoked statically with a null receiver, and the returned Char replaces
          // the character in place.
          result[position] = (transform as Method).invoke(null, mixed, offset, key) as Char
        } catch (e: Throwable) {
          // Method.invoke wraps failures in InvocationTargetException, so the underlying cause is
          // rethrown instead.
          throw e.cause ?: e
        }
        try {
          // The loop body never increments state.index itself, so the loop only ends if this call
          // advances it.
          var advance = ReflectionCache.methods.get(-158238883)
          if (advance == null) {
            val elapsed = SystemClock.elapsedRealtimeNanos()
            val holder = ReflectionCache.loadClass(
                    1785 - (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1),
                    36 - View.combineMeasuredStates(0, 0),
                    TextUtils.indexOf("", "", 0, 0).toChar()
            ) as Class<*>
            val name = arrayOfNulls<Any>(1)
            decodeMethodName(0, 0, 1, name)
            advance = holder.getMethod(name[0] as String, Any::class.java, Any::class.java)
            ReflectionCache.methods.put(-158238883, advance)
          }
          (advance as Method).invoke(null, state, state)
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
      }
      // The four leading key characters are skipped.
      out[0] = String(result, 4, result.size - 4)
    }

    // Rebuilds a reflective method name from methodNameBytes into out[0]
    private fun decodeMethodName(seed: Short, step: Byte, shift: Short, out: Array<Any?>) {
      var index = 4 - step * 3
      var value = 116 - shift
      val source = methodNameBytes
      // The output holds 1 - 4*seed bytes and stops at position last. With seed 0 the array has
      // length 1 and last is 0, so one byte (116 - shift) is stored and the method returns before
      // source is read.
      val scaled = seed * 4
      val bytes = ByteArray(1 - scaled)
      val last = 0 - scaled
      var position = -1
      if (source == null) {
        val next = index + 1
        position = -1
        value = -index + value
        index = next
      }
      while (true) {
        position++
        bytes[position] = value.toByte()
        // Each later byte is the running value minus the next source byte.
        if (position == last) {
          // The String constructor with high byte 0 maps each byte to a character with its
          // unsigned value.
          out[0] = java.lang.String(bytes, 0).toString()
          return
        }
        val current = source!![index]
        index++
        value = -current + value
      }
    }
  }
}
