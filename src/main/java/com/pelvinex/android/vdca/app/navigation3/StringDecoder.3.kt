package com.pelvinex.android.vdca.app.navigation3

import android.graphics.Color
import android.graphics.PointF
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.paneTitle
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.styledtext.Heading
import com.pelvinex.android.vdca.app.util.Position2
import com.pelvinex.mobileEnablement.cardonfile.model.PaymentStatus
import com.pelvinex.mobileEnablement.inAppUICore.VisaInAppUIConfig
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.get
import java.lang.reflect.Method

// Screen header that offers pausing or resuming a recurring payment, together with the
// decoding state and helpers used to rebuild its obfuscated strings.
object StringDecoder {
  private var encodedBytes: ByteArray? = null
  private var encodedOffset = 0
  private var decodeIndex = 0
  private var decodeNext = 0
  private var groupCounter = 0
  private var groupCounterNext = 0
  private var decodeChars: CharArray? = null

  // State of the decoder used by the header content.
  private var headingNameBytes: ByteArray? = ByteArray(0)
  private var headingNameOffset = 53
  private var headingDecodeIndex = 0
  private var headingDecodeNext = 1
  private var keyA = '\u559d'
  private var keyB = '\u1d8b'
  private var keyC = '\uab5c'
  private var keyD = '\ud4a2'

  @Composable
  @JvmStatic
  fun PauseResumeScreen(paymentViewModel: PaymentViewModel) {
    Surface(
      modifier = Modifier.fillMaxWidth(),
      color = MaterialTheme.colors.primary,
    ) {
      Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
      ) {
        val title = when (paymentViewModel.paymentStatus) {
          PaymentStatus.ACTIVE -> StringValue(
            com.pelvinex.app.vbaagent.R.string.vcf_pause_recurring_payment_title,
          ).get()

          else -> StringValue(
            com.pelvinex.app.vbaagent.R.string.vcf_resume_recurring_payment_title,
          ).get()
        }
        val screenTitle = stringResource(
          com.pelvinex.app.vbaagent.R.string.vcf_screen_title,
          title,
        )

        Heading(
          title,
          modifier = Modifier
            .testTag(decodeHeadingString("", 36 - (Process.myPid() shr 22)).intern())
            .padding(start = 24.dp, bottom = 10.dp)
            .semantics {
              paneTitle = screenTitle
            },
          color = com.pelvinex.mobileEnablement.inAppUICore.e.d(VisaInAppUIConfig.d().b()),
        )
      }
    }
  }

  // Decodes two characters per pass over sixteen rounds; the mixing steps are resolved reflectively.
  private fun decodeHeadingString(
    encoded: String?,
    length: Int,
  ): String {
    val entry = headingDecodeIndex + 35
    var step = entry % 128
    headingDecodeNext = step
    if (entry % 2 == 0) {
      throw NullPointerException()
    }
    val chars: CharArray? = if (encoded != null) {
      step += 87
      headingDecodeIndex = step % 128
      encoded.toCharArray()
    } else {
      null
    }
    val source = chars!!
    val position = Position2()
    val decoded = CharArray(source.size)
    position.index = 0
    val pair = CharArray(2)
    while (position.index < source.size) {
      pair[0] = source[position.index]
      pair[1] = source[position.index + 1]
      var sum = 58224
      var round = 0
      while (round < 16) {
        headingDecodeNext = (headingDecodeIndex + 99) % 128
        val low = pair[1]
        val high = pair[0]
        val firstMix = (high.code + sum) xor
          ((high.code shl 4) + (keyC.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
        val firstShift = high.code ushr 5
        val firstResult = try {
          var method = ReflectionCache.methodCache.get(-1116243548)
          if (method == null) {
            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val classId = (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 103
            val classKey = (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 35
            val pointLength = PointF.length(0.0f, 0.0f)
            method = (
              ReflectionCache.loadClass(
                classId,
                classKey,
                (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar(),
              ) as Class<*>
              ).getMethod(
                "",
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
              )
            ReflectionCache.methodCache.put(-1116243548, method)
          }
          (method as Method).invoke(null, low.code, firstMix, firstShift, keyD.code) as Char
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
        pair[1] = firstResult
        val other = pair[0]
        val secondMix = (firstResult.code + sum) xor
          ((firstResult.code shl 4) + (keyA.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
        val secondShift = firstResult.code ushr 5
        val secondResult = try {
          var method = ReflectionCache.methodCache.get(-1116243548)
          if (method == null) {
            method = (
              ReflectionCache.loadClass(
                KeyEvent.getModifierMetaStateMask().toByte() + 104,
                35 - (KeyEvent.getMaxKeyCode() shr 16),
                View.resolveSizeAndState(0, 0, 0).toChar(),
              ) as Class<*>
              ).getMethod(
                "",
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
              )
            ReflectionCache.methodCache.put(-1116243548, method)
          }
          (method as Method).invoke(null, other.code, secondMix, secondShift, keyB.code) as Char
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
        pair[0] = secondResult
        sum -= 40503
        round++
      }
      decoded[position.index] = pair[0]
      decoded[position.index + 1] = pair[1]
      try {
        var method = ReflectionCache.methodCache.get(-937935772)
        if (method == null) {
          val owner = ReflectionCache.loadClass(
            TextUtils.indexOf("", "") + 1143,
            Process.getGidForName("") + 36,
            (Color.red(0) + 24942).toChar(),
          ) as Class<*>
          val zero: Byte = 0
          method = owner.getMethod(
            buildHeadingName(zero.toShort(), zero.toShort(), zero),
            Any::class.java,
            Any::class.java,
          )
          ReflectionCache.methodCache.put(-937935772, method)
        }
        (method as Method).invoke(null, position, position)
      } catch (e: Throwable) {
        throw e.cause ?: e
      }
      headingDecodeIndex = (headingDecodeNext + 111) % 128
    }
    return String(decoded, 0, length)
  }

  // Builds a method name from the running sum of the name bytes.
  private fun buildHeadingName(
    base: Short,
    start: Short,
    count: Byte,
  ): String {
    val bytes = headingNameBytes
    var value = base * 2 + 114
    var index = 3 - start * 2
    val scaled = count * 4
    val result = ByteArray(1 - scaled)
    val last = 0 - scaled
    var position: Int
    if (bytes == null) {
      value = last + index
      position = 0
    } else {
      position = 0
    }
    while (true) {
      index++
      result[position] = value.toByte()
      if (position == last) {
        return String(CharArray(result.size) { (result[it].toInt() and 0xFF).toChar() })
      }
      val delta = bytes!![index]
      position++
      value += delta
    }
  }
}
