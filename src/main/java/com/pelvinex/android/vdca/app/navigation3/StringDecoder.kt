/*
 * Holds a set of character-level string decoders and two Compose screens for pausing or resuming a
 * recurring payment, all inside one object whose mutable counters and tables every call shares.
 * Each decoder walks its input with a small state holder, looks up helper methods by reflection,
 * caches them in an int-keyed method cache, and returns its result through element 0 of an out
 * array. The helper method names are themselves built by the byte-sum routines at the end of the
 * object, and their one-byte results are passed to getMethod. The composables show a titled
 * heading or a scrolling body of formatted payment texts, and use decoded strings as test tags. A
 * standalone checkmark row composable and a small State reader follow the object.
 */
package com.pelvinex.android.vdca.app.navigation3

import java.nio.ByteBuffer
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexHolder
import java.lang.reflect.Method
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.view.View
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
import com.pelvinex.android.vdca.app.text3.Heading
import com.pelvinex.android.vdca.app.util.Position2
import com.pelvinex.mobileEnablement.cardonfile.model.PaymentStatus
import com.pelvinex.mobileEnablement.inAppUICore.VisaInAppUIConfig
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.get
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.text3.StyledText
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.runtime.ClassResolver
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.visaSubscriptionSDK.MerchantTransactionDetails
import androidx.compose.material.Icon
import androidx.compose.runtime.State
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontFamily
import com.pelvinex.android.vdca.app.navigation2.PaymentState

/**
 * Every member lives on this singleton, so the counters below keep their values between calls and
 * are shared by every caller; they are plain vars that each decode step reads and rewrites.
 */
object StringDecoder {
    /**
     * Assigned only by initState, which the init block runs before anything else.
     */
    private var cipherBytes: ByteArray? = null
    private const val cipherOffset = 0
    /**
     * counterA and counterB are declared without initializers and set in init; decryptString then
     * rewrites each one from the other, modulo 128, and branches on the parity of the intermediate
     * sum.
     */
    private var counterA: Int
    private var counterB: Int
    private var lastIndex: Int
    private var modeA: Int
    /**
     * Filled once in init and indexed by decryptString with an offset plus the current position,
     * so offset + length must stay within its size.
     */
    private var charTable: CharArray
    /**
     * Passed unchanged as the third Long argument of the mixing call for every character that
     * decryptString processes.
     */
    private var seed: Long

    // Loads the packed character table and the decoding seed.
    init {
        try {
            initState()
            counterA = 0
            counterB = 1
            lastIndex = 0
            modeA = 1
            // asCharBuffer joins each pair of bytes into one char, big-endian by ByteBuffer's
            // default order; an odd trailing byte is left out of the char view.
            val csBuffer = ByteBuffer.wrap(""
                    .toByteArray(Charsets.ISO_8859_1)).asCharBuffer()
            // The copy is capped at 1020 chars, so a longer buffer is cut off and a shorter one
            // gives a table only as long as the buffer.
            val cs = CharArray(Math.min(1020, csBuffer.remaining()))
            csBuffer.get(cs, 0, cs.size)
            charTable = cs
            seed = -498195057416379018L
        } catch (undeclared: Throwable) {
            // rethrow never returns, because it throws its argument itself; the caller therefore
            // gets the original Throwable, not a RuntimeException wrapper, and the outer throw
            // only satisfies the type checker.
            throw rethrow<RuntimeException>(undeclared)
        }
    }

    /**
     * Returns the first element of o, or null when o is null or has no elements; only o feeds the
     * result.
     */
    @JvmStatic
    fun decode(o: Array<Any?>?, replacement: Int, startIndex: Int, scanEnd: Int): Any? {
        return unwrapState(o)
    }

    /**
     * Runs first in init, before the counters and the table are set.
     */
    private fun initState() {
        cipherBytes = byteArrayOf()
    }

    // The result of a decode call is handed back in o[0].
    private fun unwrapState(o: Array<Any?>?): Any? = o?.firstOrNull()

    /**
     * The type parameter lets a call stand where a value or a Throwable is expected; since Kotlin
     * has no checked exceptions, any Throwable passes through unchanged.
     */
    private fun <T : Throwable> rethrow(thrown: Throwable): T = throw thrown

    // Reassembles the string from its per-position extracted values.
    private fun decryptString(key: Char, offset: Int, length: Int, out: Array<Any?>) {
        // The work has two phases: the first loop turns each table char into a Long through two
        // cached reflective calls (a lookup, then a mix with position, seed and key); the second
        // narrows every Long to a Char and writes the joined String to out[0]. No line here
        // increments index.position; both loops end only because the reflective call under key
        // 997724515 moves the shared IndexHolder forward.
        try {
            run { 2 % 2 }
            // One holder is passed as both arguments of the advancing call, so that call reads and
            // updates the same position that the loops test.
            val index = IndexHolder()
            val longs = LongArray(length)
            index.position = 0
            // Every path that reaches the unwrapping code after the loop assigns error first,
            // either in a catch or just before a break.
            lateinit var error: Throwable
            // The label lets the catches inside the try-expressions leave both loops at once with
            // break@outer.
            outer@ while (true) {
                // Reached once every position has been mixed; the same IndexHolder is reset to 0
                // and reused for the narrowing pass.
                if (index.position >= length) {
                    val chars = CharArray(length)
                    index.position = 0
                    while (true) {
                        if (index.position >= length) {
                            val result = String(chars)
                            // counterA becomes (counterB + 23) % 128; for example, counterB 43
                            // gives 66, an even step, so the result is stored. An odd step throws
                            // NullPointerException instead.
                            val step = counterB + 23
                            counterA = step % 128
                            if (step % 2 != 0) {
                                throw NullPointerException()
                            }
                            out[0] = result
                            return
                        }
                        // counterB becomes (counterA + 33) % 128 and its parity picks which of the
                        // two equivalent advancing blocks runs; counterA 0 gives 33, which takes
                        // the second block.
                        val step = counterA + 33
                        counterB = step % 128
                        if (step % 2 == 0) {
                            // toInt keeps the low 32 bits and toChar the low 16, so a mixed value
                            // of 0x10041 becomes the char 0x0041.
                            chars[index.position] = longs[index.position].toInt().toChar()
                            try {
                                // The first lookup resolves the owner class and the name, then
                                // stores the Method under this key; every later call reuses the
                                // cached Method, so only the first resolution's arguments matter.
                                var method = ReflectionCache.methodCache.get(997724515)
                                if (method == null) {
                                    val classId = 1143 - KeyEvent.keyCodeFromString("")
                                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                    val cls = ReflectionCache.loadClass(
                                        classId,
                                        (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 34,
                                        (24942 - android.graphics.Color.alpha(0)).toChar()
                                    ) as Class<*>
                                    // b1 is -1 and b2 is 0, so decodeString gets lengthQuarter 0:
                                    // its last position is 0, and it writes a single byte and
                                    // returns before reading any table entry.
                                    val b1: Byte = -1
                                    val b2 = (b1 + 1).toByte()
                                    val nameOut = arrayOfNulls<Any>(1)
                                    decodeString(b1.toInt(), b2, b2, nameOut)
                                    // getMethod finds only public methods; the name plus two
                                    // Object parameters must match, and invoke with a null
                                    // receiver requires the method to be static.
                                    method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                                    ReflectionCache.methodCache.put(997724515, method)
                                }
                                (method as Method).invoke(null, index, index)
                            } catch (e: Throwable) {
                                error = e
                                break
                            }
                            throw NullPointerException()
                        }
                        chars[index.position] = longs[index.position].toInt().toChar()
                        try {
                            var method = ReflectionCache.methodCache.get(997724515)
                            if (method == null) {
                                // PointF.length(0, 0) and the packed position are only
                                // sign-folded, so these arguments fall in 1142..1144 and 35..37,
                                // feeding the same cache key as the block above.
                                val length2d = PointF.length(0.0f, 0.0f)
                                val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                val cls = ReflectionCache.loadClass(
                                    (if (length2d > 0.0f) 1 else if (length2d == 0.0f) 0 else -1) + 1143,
                                    (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 36,
                                    ((ViewConfiguration.getPressedStateDuration() shr 16) + 24942).toChar()
                                ) as Class<*>
                                val b1: Byte = -1
                                val b2 = (b1 + 1).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeString(b1.toInt(), b2, b2, nameOut)
                                method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                                ReflectionCache.methodCache.put(997724515, method)
                            }
                            (method as Method).invoke(null, index, index)
                        } catch (e: Throwable) {
                            error = e
                            break
                        }
                    }
                    break
                }
                // counterB becomes (counterA + 43) % 128, and its parity picks the table index:
                // counterA 0 gives 43, which is odd, so the else branch reads charTable[offset +
                // position].
                val step = counterA + 43
                counterB = step % 128
                if (step % 2 == 0) {
                    // The position is captured before any reflective call can move the shared
                    // holder, so the mixed value lands in the slot it was computed for.
                    val position = index.position
                    // This branch indexes by offset shifted right by the position, not by a sum;
                    // for example offset 8 at position 2 reads charTable[2].
                    val encoded = charTable[offset shr index.position]
                    val charValue = try {
                        var method = ReflectionCache.methodCache.get(982565968)
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                695 - TextUtils.getTrimmedLength(""),
                                32 - TextUtils.lastIndexOf("", '0'),
                                (TextUtils.indexOf("", "", 0, 0) + 8571).toChar()
                            ) as Class<*>
                            val b1: Byte = -1
                            val b2 = (b1 + 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            // b2 or 6 is 6, so this name comes from a different seed byte than the
                            // advancing call's name, while lengthQuarter 0 still gives a one-byte
                            // result.
                            decodeString(b1.toInt(), b2, (b2.toInt() or 6).toByte(), nameOut)
                            method = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(982565968, method)
                        }
                        (method as Method).invoke(null, encoded.code) as Long
                    } catch (e: Throwable) {
                        error = e
                        break@outer
                    }
                    val indexValue = index.position.toLong()
                    val seedValue = seed
                    val mixed = try {
                        var method = ReflectionCache.methodCache.get(-1144030592)
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                (android.os.Process.myTid() shr 22) + 414,
                                KeyEvent.getDeadChar(0, 0) + 35,
                                (TextUtils.indexOf("", "", 0, 0) + 32578).toChar()
                            ) as Class<*>
                            val b1: Byte = -1
                            val b2 = (b1 + 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeString(b1.toInt(), b2, (b2 + 5).toByte(), nameOut)
                            method = cls.getMethod(
                                nameOut[0] as String,
                                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache.put(-1144030592, method)
                        }
                        (method as Method).invoke(null, charValue, indexValue, seedValue, key.code) as Long
                    } catch (e: Throwable) {
                        error = e
                        break@outer
                    }
                    longs[position] = mixed
                    try {
                        var method = ReflectionCache.methodCache.get(997724515)
                        if (method == null) {
                            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val cls = ReflectionCache.loadClass(
                                (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 1143,
                                TextUtils.getOffsetAfter("", 0) + 35,
                                (24941 - MotionEvent.axisFromString("")).toChar()
                            ) as Class<*>
                            val b1: Byte = -1
                            val b2 = (b1 + 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeString(b1.toInt(), b2, b2, nameOut)
                            method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(997724515, method)
                        }
                        (method as Method).invoke(null, index, index)
                        // continue is reached only when the advance succeeds; a failure records
                        // the error and falls through to the break after the if/else.
                        continue
                    } catch (e: Throwable) {
                        error = e
                    }
                } else {
                    val position = index.position
                    val encoded = charTable[offset + index.position]
                    val charValue = try {
                        var method = ReflectionCache.methodCache.get(982565968)
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                android.os.Process.getGidForName("") + 696,
                                android.graphics.Color.green(0) + 33,
                                (8571 - (android.os.Process.myPid() shr 22)).toChar()
                            ) as Class<*>
                            val b1: Byte = -1
                            val b2 = (b1 + 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeString(b1.toInt(), b2, (b2.toInt() or 6).toByte(), nameOut)
                            method = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(982565968, method)
                        }
                        (method as Method).invoke(null, encoded.code) as Long
                    } catch (e: Throwable) {
                        error = e
                        break@outer
                    }
                    val indexValue = index.position.toLong()
                    val seedValue = seed
                    val mixed = try {
                        var method = ReflectionCache.methodCache.get(-1144030592)
                        if (method == null) {
                            val complexToFloat = TypedValue.complexToFloat(0)
                            // Each platform value is only sign-folded, so classId is 413, 414 or
                            // 415 and the last argument sits within one of 32579.
                            val classId = 414 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
                            val nameLength = 34 - android.os.Process.getGidForName("")
                            val maxVolume = AudioTrack.getMaxVolume()
                            val cls = ReflectionCache.loadClass(
                                classId,
                                nameLength,
                                (32579 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar()
                            ) as Class<*>
                            val b1: Byte = -1
                            val b2 = (b1 + 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeString(b1.toInt(), b2, (b2 + 5).toByte(), nameOut)
                            method = cls.getMethod(
                                nameOut[0] as String,
                                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache.put(-1144030592, method)
                        }
                        (method as Method).invoke(null, charValue, indexValue, seedValue, key.code) as Long
                    } catch (e: Throwable) {
                        error = e
                        break@outer
                    }
                    longs[position] = mixed
                    try {
                        var method = ReflectionCache.methodCache.get(997724515)
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                1143 - KeyEvent.normalizeMetaState(0),
                                35 - Drawable.resolveOpacity(0, 0),
                                ((android.os.Process.myPid() shr 22) + 24942).toChar()
                            ) as Class<*>
                            val b1: Byte = -1
                            val b2 = (b1 + 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeString(b1.toInt(), b2, b2, nameOut)
                            method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(997724515, method)
                        }
                        (method as Method).invoke(null, index, index)
                        continue
                    } catch (e: Throwable) {
                        error = e
                    }
                }
                break
            }
            // Unwrap the exception raised inside a reflective call.
            val cause = error.cause
            if (cause != null) {
                throw cause
            }
            throw error
        } catch (th: Throwable) {
            // This outer catch also receives the throws above and hands each one on unchanged.
            throw rethrow(th)
        }
    }

  private var encodedOffset = 0
  private var decodeIndex = 0
  private var decodeNext = 0
  private var groupCounter = 0
  private var groupCounterNext = 0
  private var decodeChars: CharArray? = null

  // State of the decoder used by the header content.
  private var headingNameBytes: ByteArray? = ByteArray(0)
  private var headingNameOffset = 53
  /**
   * These two counters are rewritten modulo 128 by decodeHeadingString at its start, in each round
   * and after each pair, so their values carry over from one heading decode to the next.
   */
  private var headingDecodeIndex = 0
  private var headingDecodeNext = 1
  /**
   * keyC and keyA enter the shifted term of the two mixes after being xored with a Long constant
   * and narrowed to a char; keyD and keyB go in as the fourth argument of the reflective mixing
   * call.
   */
  private var keyA = '\u559d'
  private var keyB = '\u1d8b'
  private var keyC = '\uab5c'
  private var keyD = '\ud4a2'

  /**
   * Draws a full-width surface in the theme's primary color holding one heading, whose text and
   * pane title depend on the view model's payment status.
   */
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
        // Only ACTIVE selects the pause title; every other status value, whatever it is, falls to
        // the resume title.
        val title = when (paymentViewModel.getPaymentStatus()) {
          PaymentStatus.ACTIVE -> StringValue(
            com.pelvinex.app.vbaagent.R.string.vcf_pause_recurring_payment_title,
          ).get()

          else -> StringValue(
            com.pelvinex.app.vbaagent.R.string.vcf_resume_recurring_payment_title,
          ).get()
        }
        // The chosen title is formatted into the screen-title resource and used only as the pane
        // title, so accessibility services announce the pane by this longer string.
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
          color = com.pelvinex.mobileEnablement.inAppUICore.ViewStyler.resolveColorValue(VisaInAppUIConfig.getColorSpec().getColor()),
        )
      }
    }
  }

  // Decodes two characters per pass over sixteen rounds; the mixing steps are resolved reflectively.
  private fun decodeHeadingString(
    encoded: String?,
    length: Int,
  ): String {
    // The entry step is headingDecodeIndex + 35; with the index at 0 it is 35, which is odd, so
    // decoding goes on, and the null check below then sets the index to (35 + 87) % 128 = 122. An
    // even step throws NullPointerException.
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
    // A null input leaves chars null, so the not-null assertion throws NullPointerException here.
    val source = chars!!
    val position = Position2()
    val decoded = CharArray(source.size)
    position.index = 0
    val pair = CharArray(2)
    // Two chars are read per pass, so the input must have an even length; an odd length indexes
    // past the end on its last char.
    while (position.index < source.size) {
      pair[0] = source[position.index]
      pair[1] = source[position.index + 1]
      // sum starts at 58224 and drops by 40503 each round, giving 17721 after round one and -22782
      // after round two; the arithmetic is on Int and may wrap.
      var sum = 58224
      var round = 0
      // Each of the 16 rounds first rewrites the low half from the high half, then rewrites the
      // high half from the new low half, so the two updates must stay in this order.
      while (round < 16) {
        headingDecodeNext = (headingDecodeIndex + 99) % 128
        val low = pair[1]
        val high = pair[0]
        // firstMix is (high + sum) xor ((high shl 4) + the folded keyC), and firstShift is high
        // ushr 5; for high 0x41 the shifted terms are 1040 and 2.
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
            // Resolved once by four Int parameters and cached under -1116243548; the second
            // half-step uses the same key, so whichever lookup runs first supplies the method for
            // both.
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
        // The low half is replaced before secondMix is computed, since the second step must see
        // this round's new value.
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
      // After 16 rounds the pair goes back into the same two positions it was read from.
      decoded[position.index] = pair[0]
      decoded[position.index + 1] = pair[1]
      // No line here increments position.index; the while loop ends only because the call cached
      // under -937935772, given the Position2 holder twice, moves it forward.
      try {
        var method = ReflectionCache.methodCache.get(-937935772)
        if (method == null) {
          val owner = ReflectionCache.loadClass(
            TextUtils.indexOf("", "") + 1143,
            Process.getGidForName("") + 36,
            (android.graphics.Color.red(0) + 24942).toChar(),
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
      // headingDecodeIndex is recomputed after each pair, so the entry check of the next call
      // depends on how many pairs this call handled.
      headingDecodeIndex = (headingDecodeNext + 111) % 128
    }
    // Only the first length decoded chars form the result; a length larger than the input size
    // throws IndexOutOfBoundsException.
    return String(decoded, 0, length)
  }

  // Builds a method name from the running sum of the name bytes.
  private fun buildHeadingName(
    base: Short,
    start: Short,
    count: Byte,
  ): String {
    // The first byte is base * 2 + 114 and each later byte adds the next table entry, starting at
    // index 4 - start * 2 because index is incremented before each read.
    val bytes = headingNameBytes
    var value = base * 2 + 114
    var index = 3 - start * 2
    val scaled = count * 4
    // count must be zero or negative: count -1 gives scaled -4, a five-byte array and last 4,
    // while any positive count makes the size negative and throws.
    val result = ByteArray(1 - scaled)
    val last = 0 - scaled
    var position: Int
    // When the table is null, the start value becomes last + index, and only a one-byte result
    // (count 0) avoids dereferencing the table.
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
        // Each byte is read unsigned, so byte -1 becomes the char 0x00FF.
        return String(CharArray(result.size) { (result[it].toInt() and 0xFF).toChar() })
      }
      val delta = bytes!![index]
      position++
      value += delta
    }
  }

    /**
     * cipherStep and cipherTurn are rewritten modulo 128 by decodeShifted and decodeGrid and carry
     * over between calls of either one.
     */
    private var cipherStep: Int = 0
    private var cipherTurn: Int = 1
    /**
     * decodeGrid maps a copy of this table char by char at the start of each call and leaves the
     * field itself unchanged.
     */
    private var alphabet: CharArray? = charArrayOf()
    /**
     * Passed through the same mapping call as the alphabet; the code of the result is the grid
     * width.
     */
    private val gridSeed: Char = '\uf4e6'
    /**
     * Passed as the second argument of every per-character mapping call in decodeShifted.
     */
    private val shiftKey: Int = -109630836
    /**
     * Read by methodName, where each following name byte is the previous one minus the next entry
     * here.
     */
    private val nameBytes: ByteArray? = byteArrayOf()

    /**
     * Builds a Scaffold whose scrolling body shows an info card and three detail texts, and whose
     * bottom row hosts the terms and control content; the pause or resume wording is picked from
     * the view model's payment status.
     */
    @Composable
    fun PausePaymentScreen(
        navController: NavController,
        details: MerchantTransactionDetails,
        viewModel: PaymentViewModel,
        currentItem: ItemModel,
    ) {

        /**
         * Body of the scaffold; the texts shown depend on whether the payment is currently active.
         */
        @Composable
        fun Content(padding: PaddingValues) {
            // The body fills the screen, scrolls vertically and keeps clear of the navigation bar
            // through its window insets.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .windowInsetsPadding(WindowInsets.navigationBars)
            ) {
                Column(modifier = Modifier.padding(horizontal = 24.dp)) {
                    // This string is the format argument of both top-checklist resources and also
                    // sits around the connecting phrase between amount and merchant.
                    val emptyString = StringValue(R.string.vcf_empty_string).get()
                    var middleText: AnnotatedString? = null
                    val lowerText: AnnotatedString
                    var boldNote: AnnotatedString? = null

                    val merchantName = details.vcfMerchant.merchantName
                    val rawMerchantName = details.rawMerchantName
                    val pauseRecurringPaymentPauseText =
                        stringResource(R.string.vcf_payment_middle_checklist_pause_text)
                    // The standard duration text is formatted from stopPaymentPeriod and then
                    // placed inside the pause sentence, so the middle text can later find it and
                    // bold it.
                    val stopPaymentPeriodText = String.format(
                        stringResource(R.string.vcf_pause_recurring_payment_pause_standard_duration),
                        details.stopPaymentPeriod
                    )
                    val paymentAmountToMerchantName = String.format(pauseRecurringPaymentPauseText, stopPaymentPeriodText)

                    val upperText: AnnotatedString
                    // Every status other than ACTIVE gets the resume wording and leaves middleText
                    // and boldNote null.
                    if (viewModel.getPaymentStatus() != PaymentStatus.ACTIVE) {
                        upperText =
                            buildAnnotatedString {
                                append(
                                    stringResource(
                                        R.string.vcf_dynamic_payment_top_checklist_resume_text,
                                        emptyString
                                    )
                                )
                                withStyle(
                                    style = SpanStyle(
                                        fontWeight = FontWeight.Bold,
                                    ),
                                ) {
                                    append(details.formattedAmount)
                                }
                                // Three resource strings are joined into the plain, unbolded link
                                // between the bold amount and the bold merchant name.
                                append(
                                    LocalContext.current.getString(R.string.vcf_empty_string)
                                            + LocalContext.current.getString(R.string.vcf_pause_payment_amount_to_merchant_name) + LocalContext.current.getString(
                                        R.string.vcf_empty_string
                                    )
                                )
                                withStyle(
                                    style = SpanStyle(
                                        fontWeight = FontWeight.Bold,
                                    ),
                                ) {

                                    // A non-empty raw merchant name is joined to the merchant name
                                    // in one bold argument; a null or empty one leaves the
                                    // merchant name alone.
                                    if (!rawMerchantName.isNullOrEmpty()) {
                                        append(
                                            stringResource(
                                                R.string.vcf_pause_payment_bold_merchant_name,
                                                merchantName + "" + rawMerchantName + ""
                                            ))
                                    }
                                    else {
                                        append(
                                            stringResource(
                                                R.string.vcf_pause_payment_bold_merchant_name,
                                                merchantName
                                            ))
                                    }
                                }
                            }
                        lowerText =
                            buildAnnotatedString {
                                withStyle(
                                    style = SpanStyle(
                                        color = Color.Black,
                                        fontWeight = FontWeight.W400,
                                    ),
                                ) {
                                    append(stringResource(R.string.vcf_resume_payment_text))
                                }
                            }
                    } else {
                        upperText =
                            buildAnnotatedString {
                                append(
                                    stringResource(
                                        R.string.vcf_dynamic_payment_top_checklist_pause_text,
                                        emptyString
                                    )
                                )
                                withStyle(
                                    style = SpanStyle(
                                        fontWeight = FontWeight.Bold,
                                    ),
                                ) {
                                    append(details.formattedAmount)
                                }
                                append(
                                    LocalContext.current.getString(R.string.vcf_empty_string)
                                        + LocalContext.current.getString(R.string.vcf_pause_payment_amount_to_merchant_name) + LocalContext.current.getString(
                                        R.string.vcf_empty_string
                                    )
                                )
                                withStyle(
                                    style = SpanStyle(
                                        fontWeight = FontWeight.Bold,
                                    ),
                                ) {
                                    if (!rawMerchantName.isNullOrEmpty()) {
                                        append(
                                            stringResource(
                                                R.string.vcf_pause_payment_bold_merchant_name,
                                                merchantName + "" + rawMerchantName + ""
                                            ))
                                    }
                                    else {
                                        append(
                                            stringResource(
                                                R.string.vcf_pause_payment_bold_merchant_name,
                                                merchantName
                                            ))
                                    }
                                }
                            }
                        // Bold the standard pause duration inside the pause description
                        middleText =
                            buildAnnotatedString {
                                // When the duration text appears, it is bolded between the
                                // unstyled text before and after it; for "Payments pause for 30
                                // days then resume" and "30 days", start is 19 and end is 26. When
                                // it is missing, middleText is an empty string, not null, so it
                                // still renders.
                                val start = paymentAmountToMerchantName.indexOf(stopPaymentPeriodText)
                                if (start != -1) {
                                    val end = stopPaymentPeriodText.length + start
                                    append(paymentAmountToMerchantName.substring(0, start))
                                    withStyle(
                                        style = SpanStyle(
                                            fontWeight = FontWeight.Bold,
                                        ),
                                    ) {
                                        append(stopPaymentPeriodText)
                                    }
                                    append(paymentAmountToMerchantName.substring(end))
                                }
                            }
                        lowerText =
                            buildAnnotatedString {
                                withStyle(
                                    style = SpanStyle(
                                        color = Color.Black,
                                        fontWeight = FontWeight.W400,
                                    ),
                                ) {
                                    append(stringResource(R.string.vcf_resume_anytime_text))
                                }
                            }
                        // boldNote is only set for an active payment; otherwise the card below is
                        // drawn with no text inside.
                        boldNote =
                            buildAnnotatedString {
                                withStyle(
                                    style = SpanStyle(
                                        color = Color.Black,
                                        fontWeight = FontWeight.Bold,
                                    ),
                                ) {
                                    append(stringResource(R.string.vcf_payments_paused_message_subtext_continued_bold))
                                }
                            }
                    }

                    // The decoded grid string comes back in detailsTag[0]; the length argument is
                    // 25 for any process id below 4194304.
                    val detailsTag = arrayOfNulls<Any>(1)
                    decodeGrid(
                        (android.os.Process.myPid() shr 22) + 25,
                        "",
                        (KeyEvent.keyCodeFromString("") + 121).toByte(),
                        detailsTag
                    )
                    // mergeDescendants makes accessibility treat the whole details column as one
                    // node, while the decoded tag identifies it in tests.
                    Column(
                        modifier = Modifier
                            .padding(12.dp)
                            .fillMaxWidth()
                            .semantics { }
                            .testTag((detailsTag[0] as String).intern())
                            .semantics(mergeDescendants = true) { }
                    ) {
                        val howItWorksText = StringValue(R.string.vcf_pause_payment_how_it_works_text).get()
                        val howItWorksModifier = Modifier
                            .padding(bottom = 10.dp)
                            .semantics { }
                        val howItWorksTag = arrayOfNulls<Any>(1)
                        // MeasureSpec.getMode(0) and Color.green(0) are both 0, so this call
                        // rotates by 5 over 17 chars without reversing.
                        decodeShifted(
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 234,
                            View.MeasureSpec.getMode(0) + 5,
                            false,
                            android.graphics.Color.green(0) + 17,
                            "",
                            howItWorksTag
                        )
                        StyledText(
                            text = howItWorksText,
                            modifier = howItWorksModifier.testTag((howItWorksTag[0] as String).intern()),
                            style = TextStyle(fontSynthesis = FontSynthesis.Weight),
                        )
                        // The info card is drawn at 80% opacity with light grey fill and a darker
                        // grey 2 dp border around the optional bold note.
                        Card(
                            modifier = Modifier.alpha(0.8f),
                            shape = RoundedCornerShape(10.dp),
                            backgroundColor = Color(242, 242, 242),
                            border = BorderStroke(2.dp, Color(178, 178, 178))
                        ) {
                            boldNote?.let { Text(text = it) }
                        }
                        Spacer(Modifier.height(5.dp))
                        // Each detail text is tagged with an id from string resources; the middle
                        // one is shown only while middleText is non-null, so only for an active
                        // payment.
                        DetailText(
                            text = upperText,
                            tag = LocalContext.current.getString(R.string.vcf_upper_detail_text_id),
                            fontFamily = currentItem.fontFamily(),
                        )
                        middleText?.let {
                            DetailText(
                                text = it,
                                tag = LocalContext.current.getString(R.string.vcf_middle_detail_text_id),
                                fontFamily = currentItem.fontFamily(),
                            )
                        }
                        DetailText(
                            text = lowerText,
                            tag = LocalContext.current.getString(R.string.vcf_lower_detail_text_id),
                            fontFamily = currentItem.fontFamily(),
                        )
                    }
                }
                Spacer(Modifier.weight(1f))
                Row(modifier = Modifier.padding(horizontal = 24.dp)) {
                    // the terms (when the item model holds their page) and the pause or resume button (showPaymentControl)
                    ConstraintLayout(modifier = Modifier.wrapContentSize()) {
                        // The ConstraintLayout scope is passed as the first argument, and the
                        // composable returned by PauseRecurringPaymentContent is invoked at once
                        // with the current composer.
                        PauseRecurringPaymentContent(this, 0, {}, currentItem.value, navController, currentItem, viewModel, details)
                            .invoke(currentComposer, 0)
                    }
                }
            }
        }

        // The Scaffold's content lambda gets the inner padding and hands it to Content.
        Scaffold(
            modifier = Modifier
                .fillMaxSize(),
            content = { padding -> Content(padding) },
        )
    }

    /**
     * Looks up a cached reflective method (resolving and caching it on first use) and invokes it statically.
     * Failures are rethrown as their cause when there is one.
     */
    private fun invokeCached(
        key: Int,
        nameBase: Int,
        parameterTypes: Array<Class<*>>,
        resolveOwner: () -> Any?,
        vararg args: Any?
    ): Any? {
        // The name comes from methodName with offset and length 0, so it is one byte built from
        // nameBase alone. resolveOwner runs only on a cache miss, and several call sites share a
        // key, so whichever lambda runs first decides the Method for all of them.
        try {
            var method = ClassResolver.methodCache[key]
            if (method == null) {
                val owner = resolveOwner() as Class<*>
                val name = arrayOfNulls<Any>(1)
                methodName(0, 0, nameBase.toByte(), name)
                method = owner.getMethod(name[0] as String, *parameterTypes)
                ClassResolver.methodCache[key] = method
            }
            return (method as Method).invoke(null, *args)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    /**
     * Shift-based decoder: shifts every char, maps it reflectively, then optionally rotates and reverses the result.
     */
    private fun decodeShifted(
        shift: Int,
        rotation: Int,
        reverse: Boolean,
        length: Int,
        encoded: String?,
        out: Array<Any?>
    ) {
        // An empty input returns an empty string at once, without touching the shared counters.
        if (encoded == "") { out[0] = ""; return }
        // With cipherStep 0, turn is 51 and cipherTurn becomes 51; a non-null input then adds 105
        // to make 156, which is even, so cipherStep becomes 28. An odd sum throws
        // NullPointerException.
        var turn = (cipherStep + 51) % 128
        cipherTurn = turn
        val chars: CharArray?
        if (encoded != null) {
            turn += 105
            cipherStep = turn % 128
            if (turn % 2 != 0) {
                throw NullPointerException()
            }
            chars = encoded.toCharArray()
        } else {
            chars = null
        }
        val state = CipherState()
        var result = CharArray(length)
        state.index = 0
        cipherStep = (cipherTurn + 29) % 128
        // chars must be non-null and hold at least length chars; a null input fails at the
        // assertion on the first pass.
        while (state.index < length) {
            state.current = chars!![state.index]
            // The shift is added to the char code and narrowed to 16 bits, so 'A' (65) with shift
            // 234 gives 299, and sums above 65535 wrap.
            result[state.index] = (shift + state.current.code).toChar()
            val position = state.index
            // The shifted char goes through the cached call 191352537 with shiftKey, and that
            // call's Char result replaces the shifted value.
            result[position] = invokeCached(
                191352537,
                1,
                arrayOf(Int::class.java, Int::class.java),
                {
                    ClassResolver.resolveClass(
                        1855 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                        TextUtils.indexOf("", '0', 0, 0) + 36,
                        (27146 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar()
                    )
                },
                result[position].code,
                shiftKey
            ) as Char
            // No line in this loop increments state.index; the loop ends only because the call
            // under -939326053, given the CipherState twice, moves it forward.
            invokeCached(
                -939326053,
                3,
                arrayOf(Any::class.java, Any::class.java),
                {
                    ClassResolver.resolveClass(
                        1855 - TextUtils.getOffsetAfter("", 0),
                        36 - android.os.Process.getElapsedCpuTime().compareTo(0L),
                        (android.graphics.Color.red(0) + 27146).toChar()
                    )
                },
                state,
                state
            )
        }
        // Rotates left by rotation: with length 5 and rotation 2, "abcde" becomes "cdeab";
        // rotation must not exceed length or arraycopy throws.
        if (rotation > 0) {
            state.rotation = rotation
            val copy = CharArray(length)
            System.arraycopy(result, 0, copy, 0, length)
            System.arraycopy(copy, 0, result, length - state.rotation, state.rotation)
            System.arraycopy(copy, state.rotation, result, 0, length - state.rotation)
        }
        if (reverse) {
            cipherStep = (cipherTurn + 97) % 128
            val reversed = CharArray(length)
            state.index = 0
            // reversed[i] takes result[length - 1 - i], and the same cached call moves state.index
            // forward here too.
            while (state.index < length) {
                reversed[state.index] = result[length - state.index - 1]
                invokeCached(
                    -939326053,
                    3,
                    arrayOf(Any::class.java, Any::class.java),
                    {
                        ClassResolver.resolveClass(
                            ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 1854,
                            34 - ExpandableListView.getPackedPositionChild(0L),
                            (View.MeasureSpec.getMode(0) + 27146).toChar()
                        )
                    },
                    state,
                    state
                )
            }
            result = reversed
        }
        out[0] = String(result)
    }

    /**
     * Grid-based decoder working on char pairs against the alphabet table, followed by an xor pass.
     */
    private fun decodeGrid(length: Int, encoded: String?, offset: Byte, out: Array<Any?>) {
        if (encoded == "") { out[0] = ""; return }
        // A null input leaves chars null, and the first read of chars in the pairing code then
        // throws NullPointerException.
        val chars = encoded?.toCharArray()
        val state = DecodeState()
        var table = alphabet
        // Each alphabet char is mapped through the cached call -1245877677 into a fresh array,
        // which becomes the lookup table for the rest of this call.
        if (table != null) {
            val size = table.size
            val mapped = CharArray(size)
            var position = 0
            while (position < size) {
                val step = cipherStep + 43
                cipherTurn = step % 128
                if (step % 2 == 0) {
                    mapped[position] = invokeCached(
                        -1245877677,
                        0,
                        arrayOf(Int::class.java),
                        {
                            ClassResolver.resolveClass(
                                936 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L),
                                AudioTrack.getMaxVolume().compareTo(0.0f) + 34,
                                Drawable.resolveOpacity(0, 0).toChar()
                            )
                        },
                        table[position].code
                    ) as Char
                    continue
                }
                mapped[position] = invokeCached(
                    -1245877677,
                    0,
                    arrayOf(Int::class.java),
                    {
                        ClassResolver.resolveClass(
                            TextUtils.indexOf("", "", 0, 0) + 935,
                            35 - View.MeasureSpec.getSize(0),
                            View.MeasureSpec.makeMeasureSpec(0, 0).toChar()
                        )
                    },
                    table[position].code
                ) as Char
                position++
            }
            table = mapped
        }
        // The grid width is the code of the char returned by mapping gridSeed through the same
        // single-Int call.
        val width = (invokeCached(
            -1245877677,
            0,
            arrayOf(Int::class.java),
            {
                ClassResolver.resolveClass(
                    ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 934,
                    View.getDefaultSize(0, 0) + 35,
                    ExpandableListView.getPackedPositionForGroup(0).compareTo(0L).toChar()
                )
            },
            gridSeed.code
        ) as Char).code
        val result = CharArray(length)
        val pairedLength: Int
        // An odd length leaves the last char unpaired; with length 25, chars[24] minus offset
        // fills result[24] and the pairs cover indices 0 to 23.
        if (length % 2 != 0) {
            pairedLength = length - 1
            result[pairedLength] = (chars!![pairedLength].code - offset).toChar()
        } else {
            pairedLength = length
        }
        if (pairedLength > 1) {
            state.index = 0
            while (state.index < pairedLength) {
                state.first = chars!![state.index]
                state.second = chars[state.index + 1]
                // Two equal chars are not looked up in the grid; each one only has offset
                // subtracted.
                if (state.first == state.second) {
                    result[state.index] = (state.first.code - offset).toChar()
                    result[state.index + 1] = (state.second.code - offset).toChar()
                    cipherStep = (cipherTurn + 115) % 128
                } else {
                    // No shown line sets the row and column fields of state before they are read
                    // below; they come from the reflective calls that receive state and width.
                    val pairCheck = invokeCached(
                        811414467,
                        6,
                        arrayOf(
                            Any::class.java, Any::class.java, Int::class.java,
                            Any::class.java, Any::class.java, Int::class.java,
                            Any::class.java, Any::class.java, Int::class.java,
                            Any::class.java, Any::class.java, Int::class.java,
                            Any::class.java
                        ),
                        {
                            ClassResolver.resolveClass(
                                TextUtils.indexOf("", "", 0, 0) + 449,
                                43 - SystemClock.uptimeMillis().compareTo(0L),
                                (21036 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar()
                            )
                        },
                        state, state, width, state, state, width, state, state, width, state, state, width, state
                    ) as Int
                    // A check value equal to secondColumn selects the case whose first index comes
                    // from a further reflective call; the second index is computed directly.
                    if (pairCheck == state.secondColumn) {
                        cipherStep = (cipherTurn + 5) % 128
                        val firstIndex = invokeCached(
                            -2055731456,
                            8,
                            arrayOf(
                                Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                Any::class.java, Int::class.java, Any::class.java
                            ),
                            {
                                ClassResolver.resolveClass(
                                    (ViewConfiguration.getScrollBarSize() shr 8) + 1535,
                                    Drawable.resolveOpacity(0, 0) + 35,
                                    KeyEvent.keyCodeFromString("").toChar()
                                )
                            },
                            state, state, width, width, state, state, width, width, state, width, state
                        ) as Int
                        // Row-major indexing: with width 5, row 2 and column 3 give index 13.
                        val secondIndex = state.secondRow * width + state.secondColumn
                        result[state.index] = table!![firstIndex]
                        result[state.index + 1] = table[secondIndex]
                    } else if (state.firstRow == state.secondRow) {
                        // Chars in the same row both move one column left with wrap-around; adding
                        // width - 1 keeps the value non-negative, so column 0 with width 5 becomes
                        // 4.
                        state.firstColumn = (state.firstColumn + width - 1) % width
                        state.secondColumn = (state.secondColumn + width - 1) % width
                        val firstIndex = state.firstRow * width + state.firstColumn
                        val secondIndex = state.secondRow * width + state.secondColumn
                        result[state.index] = table!![firstIndex]
                        result[state.index + 1] = table[secondIndex]
                    } else {
                        // Otherwise the two chars swap columns and keep their rows: (1,0) and
                        // (3,4) with width 5 give indices 9 and 15.
                        val firstIndex = state.firstRow * width + state.secondColumn
                        val secondIndex = state.secondRow * width + state.firstColumn
                        result[state.index] = table!![firstIndex]
                        result[state.index + 1] = table[secondIndex]
                    }
                }
                state.index += 2
            }
        }
        // Every output char, including equal pairs and the unpaired last one, is xored with
        // 0x359a; 'A' (0x41) becomes 0x35db.
        for (i in 0 until length) {
            result[i] = (result[i].code xor 0x359a).toChar()
        }
        out[0] = String(result)
    }

    /**
     * Builds a reflective method name from the name byte table.
     */
    @Suppress("DEPRECATION", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
    private fun methodName(offset: Short, length: Short, base: Byte, out: Array<Any?>) {
        // The first byte is base + 103 and each later byte subtracts the next table entry,
        // starting at index 4 - offset * 4; the result holds length * 2 + 1 bytes.
        var value = base + 103
        var index = 4 - offset * 4
        val bytes = nameBytes
        val last = length * 2
        val result = ByteArray(last + 1)
        var position = 0
        // With a null table, the start value is negated and increased by last, and only length 0
        // avoids dereferencing the table.
        if (bytes == null) {
            value = -value + last
            index++
        }
        while (true) {
            result[position] = value.toByte()
            if (position == last) {
                // The high-byte String constructor with high byte 0 turns each byte into the char
                // of its unsigned value, so byte -1 becomes 0x00FF.
                out[0] = java.lang.String(result, 0).toString()
                return
            }
            position++
            value = -bytes!![index] + value
            index++
        }
    }

    /**
     * Read by decodeString, where each following output byte adds the next entry here to the
     * previous one.
     */
    private val encodedBytes: ByteArray? = byteArrayOf()

    // Builds a string of (lengthQuarter * 4 + 1) bytes, each one the running sum of the
    // encoded bytes starting after the given offset.
    fun decodeString(offset: Int, lengthQuarter: Byte, seed: Byte, out: Array<Any?>) {
        // value starts at 113 - seed and is kept as an Int, so only its low 8 bits are stored; for
        // example, 313 is stored as 57.
        val bytes = encodedBytes
        var value = 113 - seed
        // index is incremented after each store, so with offset -1 the first entry read is at
        // index 4.
        var index = offset + 4
        val last = lengthQuarter * 4
        val result = ByteArray(last + 1)
        var position = -1
        // With a null table, the start value becomes index + last, and only lengthQuarter 0
        // returns before the table is dereferenced.
        if (bytes == null) {
            position = -1
            value = index + last
        }
        while (true) {
            position++
            result[position] = value.toByte()
            index++
            if (position == last) {
                // ISO-8859-1 maps each byte to the char of its unsigned value, so every one of the
                // lengthQuarter * 4 + 1 bytes becomes exactly one char.
                out[0] = String(result, Charsets.ISO_8859_1)
                return
            }
            value += bytes!![index]
        }
    }

}

/**
 * A row with a checkmark icon followed by either the annotated text, when given,
 * or the plain text.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun CheckmarkText(
    annotatedText: AnnotatedString? = null,
    text: String? = "",
    testTag: String,
    fontFamily: FontFamily,
) {
    // The checkmark icon has no content description, so accessibility services skip it and read
    // only the text beside it.
    Row(modifier = Modifier.padding(vertical = 10.dp)) {
        Icon(
            painter = painterResource(R.drawable.ic_cof_checkmark),
            contentDescription = null,
            modifier = Modifier.padding(end = 12.dp),
        )
        // When annotatedText is given, text is ignored, even if it is non-empty.
        if (annotatedText != null) {
            // testTagsAsResourceId exposes testTag as a view resource id, so tools that match
            // resource ids can find this text.
            Text(
                text = annotatedText,
                modifier = Modifier
                    .semantics { testTagsAsResourceId = true }
                    .testTag(testTag),
                style = TextStyle(
                    fontSynthesis = FontSynthesis.Weight,
                    fontFamily = fontFamily,
                ),
            )
        } else {
            // The plain branch passes text straight to StyledText, which may be null because of
            // the parameter's nullable type.
            StyledText(
                text,
                Modifier
                    .semantics { testTagsAsResourceId = true }
                    .testTag(testTag),
                TextStyle(fontFamily = fontFamily),
            )
        }
    }
}

/**
 * Returns the State's current value; when it is read during composition, Compose tracks the read,
 * so a later change recomposes the caller.
 */
private fun paymentState(state: State<PaymentState>): PaymentState =
    state.value
