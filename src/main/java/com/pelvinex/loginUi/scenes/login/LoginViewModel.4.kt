package com.pelvinex.loginUi.scenes.login

import android.graphics.PointF
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.lifecycle.ViewModel
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.ramcosta.composedestinations.result.ResultBackNavigator
import com.pelvinex.android.vdca.app.combine.ErrorState2
import com.pelvinex.android.vdca.app.combine.LoadingState2
import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import com.pelvinex.android.vdca.app.combine.ValidatedInputUiSource
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.mobileEnablement.ValidatedInputOutput
import com.pelvinex.mobileEnablement.scenes.LoginSceneConfig
import com.pelvinex.mobileEnablement.uiComponents.alertDialog.component.AlertDialogValues
import com.pelvinex.mobileEnablement.uiComponents.bottomSheet.component.BottomSheetState
import java.lang.reflect.Method
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Each getter below moves the shared counters cycleIndex and cycleCounter before it checks parity,
 * so a call that throws still leaves the counters changed.
 */
class LoginViewModel : ViewModel(), ValidatedInputUiSource, LoginContract.ViewModel {

  private val _showErrors: MutableStateFlow<Boolean>
  private val navigator: MutableStateFlow<((DestinationsNavigator) -> Unit)?> =
      MutableStateFlow(null)
  private val navigatorWithBack: MutableStateFlow<((ResultBackNavigator<String>) -> Unit)?> =
      MutableStateFlow(null)
  private val alertDialog: MutableStateFlow<AlertDialogValues?> = MutableStateFlow(null)
  private val internalPopUp: MutableStateFlow<((StatusMessageSink) -> Unit)?> =
      MutableStateFlow(null)
  private val popUp:  MutableStateFlow<((StatusMessageSink) -> Unit)?> =
    MutableStateFlow(null)

  private val errorState:  Flow<ErrorState2?>
  private val loadingState:  Flow<LoadingState2?>
  private val _inputs: List<ValidatedInputOutput<*>>
  private val state: Flow<LoginSceneConfig>
  private val bottomSheetState: Flow<BottomSheetState?>

  /**
   * Returns only when cycleIndex is even; otherwise it throws NullPointerException. For example,
   * cycleIndex 0 gives step 99, sets cycleCounter to 21 and returns.
   */
  override fun get_showErrors(): MutableStateFlow<Boolean> {
    val zero = 2 % 2
    var current = cycleIndex
    val step = current + 99
    cycleCounter = step % 128
    if (step % 2 == 0) {
      throw NullPointerException()
    }
    val flow = _showErrors
    current += 21
    cycleCounter = current % 128
    if (current % 2 == 0) {
      throw NullPointerException()
    }
    return flow
  }

  /**
   * Throws ArithmeticException when cycleCounter is even. For example, cycleCounter 21 gives
   * cycleIndex 122, then cycleCounter becomes 97.
   */
  fun getNavigator_2(): MutableStateFlow<((DestinationsNavigator) -> Unit)?> {
    val zero = 2 % 2
    val step = cycleCounter + 101
    cycleIndex = step % 128
    val stepIndex = cycleIndex
    val stepParity = step % 2
    val navigator = this.navigator
    val nextStep = stepIndex + 103
    cycleCounter = nextStep % 128
    if (nextStep % 2 == 0) {
      val trap = 82 / 0
    }
    return navigator
  }

  /**
   * Returns only when cycleCounter is odd, and then sets cycleIndex to (cycleCounter + 17) % 128.
   */
  fun getNavigatorWithBack_2(): MutableStateFlow<((ResultBackNavigator<String>) -> Unit)?> {
    val zero = 2 % 2
    var current = cycleCounter
    val step = current + 81
    cycleIndex = step % 128
    if (step % 2 != 0) {
      throw NullPointerException()
    }
    val navigatorWithBack = this.navigatorWithBack
    current += 17
    cycleIndex = current % 128
    val nextParity = current % 2
    return navigatorWithBack
  }

  /**
   * Returns only when cycleIndex is even, because nextStep has the same parity as cycleIndex + 90.
   */
  override fun getAlertDialog(): MutableStateFlow<AlertDialogValues?> {
    val zero = 2 % 2
    val step = cycleIndex + 21
    cycleCounter = step % 128
    val stepIndex = cycleCounter
    val stepParity = step % 2
    val alertDialog = this.alertDialog
    val nextStep = stepIndex + 69
    cycleIndex = nextStep % 128
    if (nextStep % 2 != 0) {
      throw NullPointerException()
    }
    return alertDialog
  }

  /**
   * Throws NullPointerException whenever cycleCounter is even.
   */
  fun getInternalPopUp_2(): MutableStateFlow<((StatusMessageSink) -> Unit)?> {
    val zero = 2 % 2
    val step = cycleCounter + 21
    cycleIndex = step % 128
    if (step % 2 != 0) {
      throw NullPointerException()
    }
    return internalPopUp
  }

  /**
   * Never throws. The second write to cycleIndex replaces the first, leaving (cycleCounter + 23) %
   * 128.
   */
  fun getPopUp_2(): MutableStateFlow<((StatusMessageSink) -> Unit)?> {
    val zero = 2 % 2
    val current = cycleCounter
    val step = current + 113
    cycleIndex = step % 128
    val stepParity = step % 2
    val popUp = this.popUp
    val nextStep = current + 23
    cycleIndex = nextStep % 128
    val nextParity = nextStep % 2
    return popUp
  }

  /**
   * Never throws, and leaves cycleIndex at (cycleCounter + 61) % 128.
   */
  override fun getErrorState(): Flow<ErrorState2?> {
    val zero = 2 % 2
    val current = cycleCounter
    val step = current + 113
    cycleIndex = step % 128
    val stepParity = step % 2
    val errorState1 = errorState
    val nextStep = current + 61
    cycleIndex = nextStep % 128
    val nextParity = nextStep % 2
    return errorState1
  }

  /**
   * Throws ArithmeticException when cycleIndex is odd.
   */
  override fun getLoadingState(): Flow<LoadingState2?> {
    val zero = 2 % 2
    val step = cycleIndex + 87
    cycleCounter = step % 128
    val stepParity = step % 2
    val loadingState = this.loadingState
    if (stepParity == 0) {
      val trap = 97 / 0
    }
    return loadingState
  }

  /**
   * Both checks fail together when cycleIndex is odd, so the first one always decides.
   */
  override fun get_inputs(): List<ValidatedInputOutput<*>> {
    val zero = 2 % 2
    var current = cycleIndex
    val step = current + 105
    cycleCounter = step % 128
    if (step % 2 == 0) {
      throw NullPointerException()
    }
    val list = _inputs
    current += 7
    cycleCounter = current % 128
    if (current % 2 == 0) {
      val trap = 60 / 0
    }
    return list
  }

  /**
   * Both checks fail together when cycleCounter is even.
   */
  override fun getState(): Flow<LoginSceneConfig> {
    val zero = 2 % 2
    var current = cycleCounter
    val step = current + 99
    cycleIndex = step % 128
    if (step % 2 != 0) {
      throw NullPointerException()
    }
    val state1 = state
    current += 91
    cycleIndex = current % 128
    if (current % 2 != 0) {
      val trap = 27 / 0
    }
    return state1
  }

  /**
   * Throws NullPointerException whenever cycleIndex is odd.
   */
  override fun getBottomSheetState(): Flow<BottomSheetState?> {
    val zero = 2 % 2
    val step = cycleIndex + 93
    cycleCounter = step % 128
    if (step % 2 == 0) {
      throw NullPointerException()
    }
    return bottomSheetState
  }

  companion object {
    private var encodedBytes: ByteArray? = null
    private var xorKey: Long = 0
    private var counterA: Int = 0
    private var counterB: Int = 0
    /**
     * These live in the companion object, so every instance shares them. Each write reduces them
     * modulo 128.
     */
    internal var cycleIndex: Int = 0
    internal var cycleCounter: Int = 0

    // Decodes an encoded string through reflectively resolved helpers;
    // result[0] receives the text that follows the four-character header.
    private fun decrypt(input: String?, key: Int, result: Array<Any?>) {
      try {
        val zero = 2 % 2
        val chars = input?.toCharArray()
        val permuter = CharPermuter()
        val chars1 = CharPermuter.permute(xorKey xor 0x5cfb41d05d94ffa8L, chars, key)
        // The first four chars are the header, and decoding starts right after them.
        permuter.offset = 4
        // Only the reflective call below can change permuter.offset, so the loop ends only if that
        // call advances it.
        while (permuter.offset < chars1.size) {
          val step = counterA + 79
          counterB = step % 128
          val stepParity = step % 2
          permuter.count = permuter.offset - 4
          val index = permuter.offset
          // Each payload char is mixed with one header char in turn. Offset 5 uses chars1[1], and
          // offset 8 uses chars1[0] again.
          val mixed = (chars1[permuter.offset].code xor chars1[permuter.offset % 4].code).toLong()
          val position = permuter.count.toLong()
          val keyValue = xorKey
          val charValue: Char
          try {
            val args = arrayOf<Any?>(mixed, position, keyValue)
            // The resolved Method is cached under a fixed id, so the class and name lookup runs
            // only on the first pass.
            var method = ReflectionCache.methodCache.get(-1580678376)
            if (method == null) {
              val type = ReflectionCache.loadClass(
                  796 - KeyEvent.getDeadChar(0, 0),
                  View.resolveSize(0, 0) + 35,
                  ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 13331).toChar()) as Class<*>
              // This throws NullPointerException if encodedBytes has not been set.
              val nameSeed = (encodedBytes!![1] + 1).toByte()
              val nameSeedCopy = nameSeed
              val nameHolder = arrayOfNulls<Any>(1)
              decodeString(nameSeed.toInt(), nameSeedCopy.toShort(), nameSeedCopy.toInt(), nameHolder)
              method = type.getMethod(
                  nameHolder[0] as String,
                  Long::class.javaPrimitiveType,
                  Long::class.javaPrimitiveType,
                  Long::class.javaPrimitiveType)
              ReflectionCache.methodCache.put(-1580678376, method)
            }
            charValue = (method as Method).invoke(null, *args) as Char
          } catch (e: Throwable) {
            // Reflection wraps failures in InvocationTargetException, so the cause is rethrown to
            // keep the original exception type.
            throw e.cause ?: e
          }
          // Header chars are never overwritten, so later positions still mix with the original
          // header.
          chars1[index] = charValue
          try {
            val args = arrayOf<Any?>(permuter, permuter)
            var method = ReflectionCache.methodCache.get(-158238883)
            if (method == null) {
              val classId = 1784 - TextUtils.indexOf("", "", 0, 0)
              val classSize = 36 - View.resolveSizeAndState(0, 0, 0)
              val length = PointF.length(0.0f, 0.0f)
              val sign = if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1
              val type = ReflectionCache.loadClass(classId, classSize, sign.toChar()) as Class<*>
              val nameSeed = encodedBytes!![1]
              val nameSeedNext = (nameSeed + 1).toByte()
              val nameHolder = arrayOfNulls<Any>(1)
              decodeString(nameSeedNext.toInt(), nameSeedNext.toShort(), (-nameSeed).toByte().toInt(), nameHolder)
              method = type.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
              ReflectionCache.methodCache.put(-158238883, method)
            }
            (method as Method).invoke(null, *args)
          } catch (e: Throwable) {
            throw e.cause ?: e
          }
          val nextStep = counterB + 1
          counterA = nextStep % 128
          val nextParity = nextStep % 2
        }
        // This drops the header from the result. Input shorter than four chars makes the count
        // negative and the String constructor throws.
        result[0] = String(chars1, 4, chars1.size - 4)
      } catch (undeclared: Throwable) {
        throw rethrow(undeclared)
      }
    }
  }
}
