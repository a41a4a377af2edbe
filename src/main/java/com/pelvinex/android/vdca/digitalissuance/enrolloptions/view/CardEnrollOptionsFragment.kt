/*
 * Shows a card enrollment screen that offers three choices: add a card with an activation code,
 * add a card by entering card details, and activate a card when the card activation feature flag
 * is on. onCreateView binds the title, description and card image views, and onViewCreated fills
 * them and wires each option's click listener. Every option first registers a ButtonTapEvent with
 * SessionHolder and then starts its own screen. The companion holds state shared by all instances
 * and runtime helpers that build the key names put into the FeatureParams for the card-details
 * flow.
 */
package com.pelvinex.android.vdca.digitalissuance.enrolloptions.view

import android.content.Intent
import android.graphics.ImageFormat
import android.os.Bundle
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pelvinex.android.common.utils.FeatureUtils
import com.pelvinex.android.common.utils.setCachedImageOrDefault
import com.pelvinex.android.mep.card.AddCardLauncher
import com.pelvinex.android.mep.cardactivation.CardActivationLauncher
import com.pelvinex.android.vdca.app.BaseEvent.ActionType
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.event.ButtonTapEvent
import com.pelvinex.android.vdca.app.locator.ActionFragment
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.android.vdca.di.view.ActivationCodeActivity
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.featureGateway.FeatureParams
import java.lang.reflect.Method

/**
 * CardEnrollOptionsFragment
 *
 * Lets the user add a card with an activation code or with card details,
 * or activate a card when card activation is enabled.
 */
class CardEnrollOptionsFragment : ActionFragment() {

  /**
   * Bound in onCreateView and read in onViewCreated, so onCreateView must run first or the
   * lateinit access throws.
   */
  private lateinit var titleView: TextView
  private lateinit var descriptionView: TextView
  private lateinit var cardImage: ImageView

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val entry = flowToggle + 17
    flowState = entry % 128
    // The layout is inflated without attaching to the container; each findViewById uses !! and so
    // throws if the layout lacks that id.
    return inflater.inflate(R.layout.fragment_add_activate_card, container, false).also {
      titleView = it.findViewById<TextView>(R.id.tvTitle)!!
      descriptionView = it.findViewById<TextView>(R.id.txtDesc)!!
      cardImage = it.findViewById<ImageView>(R.id.ivCard)!!
      val exit = flowToggle + 19
      flowState = exit % 128
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // When activation is enabled the screen uses the "add or activate" title and description,
    // otherwise the add-only wording.
    if (FeatureUtils.isCardActivationEnabled()) {
      val step = flowState + 77
      flowToggle = step % 128
      if (step % 2 == 0) {
        throw ArithmeticException("/ by zero")
      }
      titleView.text = this.resources.getText(R.string.aac_add_activate_card_title)
      descriptionView.text = this.resources.getText(R.string.aac_description)
    } else {
      titleView.text = this.resources.getText(R.string.mpi_title_add_card)
      descriptionView.text = this.resources.getText(R.string.aac_description_no_activate_card)
    }

    // Loads the cached card art into the image view, falling back to the bundled default drawable.
    cardImage.setCachedImageOrDefault(R.drawable.img_default_card_art)

    view.findViewById<View>(R.id.optionAddWithCode)!!.setOnClickListener {
      val step = flowState + 123
      flowToggle = step % 128
      startActivationCodeFlow()
      val next = flowToggle + 71
      flowState = next % 128
      if (next % 2 != 0) {
        throw NullPointerException()
      }
    }

    view.findViewById<View>(R.id.optionAddWithDetails)!!.setOnClickListener {
      // The card-details click goes through the companion's dispatcher with the fragment and
      // clicked view packed into an array; the three numeric arguments are ignored there.
      dispatchCardDetailClick(arrayOf(this, it), 1442385485, -1442385485, System.currentTimeMillis().toInt())
    }

    val activateCard = view.findViewById<View>(R.id.activateCard)
    // The flag is read again here: the activate-card row is hidden when the flag is off, and its
    // click listener is only set when the flag is on.
    if (!FeatureUtils.isCardActivationEnabled()) {
      activateCard!!.visibility = View.GONE
    } else {
      view.findViewById<View>(R.id.optionActivateCard)!!.setOnClickListener {
        val step = flowState + 119
        flowToggle = step % 128
        startActivateCardFlow()
        val next = flowToggle + 117
        flowState = next % 128
        if (next % 2 != 0) {
          throw ArithmeticException("/ by zero")
        }
      }
    }

  }

  /**
   * Registers the analytics tap before starting ActivationCodeActivity, so the event is sent even
   * if the launch fails.
   */
  private fun startActivationCodeFlow() {
    // trigger button tap analytics
    val analyticsEvent = AnalyticsEvent2.Builder(screenName2, flowName2, ActionType.ADD_CARD_WITH_ACTIVATION_CODE)
      .build()
    val buttonTapEvent = ButtonTapEvent(analyticsEvent)
    SessionHolder.register(buttonTapEvent)

    // The intent is built from appContext rather than the host activity.
    startActivity(Intent(appContext, ActivationCodeActivity::class.java))
    val next = flowToggle + 15
    flowState = next % 128
    if (next % 2 != 0) {
      throw NullPointerException()
    }
  }

  /**
   * Registers the tap event, then launches the manual add-card flow only while the fragment is
   * attached; when activity is null only the analytics event is sent.
   */
  private fun openCardDetailFlow() {
    // trigger button tap analytics
    val analyticsEvent = AnalyticsEvent2.Builder(screenName2, flowName2, ActionType.ADD_OR_ACTIVATE_CARD_WITH_CARD_DETAIL)
      .build()
    val buttonTapEvent = ButtonTapEvent(analyticsEvent)
    SessionHolder.register(buttonTapEvent)

    // launch to add card manual page
    val hostActivity = activity
    if (hostActivity != null) {
      // The host must be an AppCompatActivity, because AddCardLauncher takes one; any other host
      // throws ClassCastException here.
      val compatActivity = hostActivity as AppCompatActivity
      val params = FeatureParams()
      val firstKey = arrayOfNulls<Any>(1)
      decodeString(null, intArrayOf(), true, firstKey)
      // Each key is produced by decodeString into a one-slot array and interned before being set
      // to true in the launch params.
      params.putBoolean((firstKey[0] as String).intern(), true)
      val secondKey = arrayOfNulls<Any>(1)
      decodeString("", intArrayOf(), true, secondKey)
      params.putBoolean((secondKey[0] as String).intern(), true)
      AddCardLauncher.launchAddCard(compatActivity, params)
      return
    }
    val step = flowState + 119
    flowToggle = step % 128
  }

  /**
   * Same analytics-then-launch order as the other options; the launch only happens while an
   * activity is attached.
   */
  private fun startActivateCardFlow() {
    val analyticsEvent = AnalyticsEvent2.Builder(screenName2, flowName2, ActionType.ACTIVATE_CARD)
      .build()
    val buttonTapEvent = ButtonTapEvent(analyticsEvent)
    SessionHolder.register(buttonTapEvent)

    activity?.let {
      val step = flowToggle + 81
      flowState = step % 128
      // The boolean and 100 are passed unchanged to CardActivationLauncher.
      CardActivationLauncher.launchCardActivation(it, true, 100)
      val next = flowToggle + 13
      flowState = next % 128
      if (next % 2 != 0) {
        throw NullPointerException()
      }
    }
  }

  /**
   * The fields here are static, so every fragment instance and both decoding helpers share them.
   */
  companion object {
    /**
     * Read by decodeName as the per-step differences for building names.
     */
    private var decodeTable: ByteArray? = null
    private var decodeBase = 0
    /**
     * Source characters that decodeString slices from; null skips the per-character mapping pass.
     */
    private var encodedChars: CharArray? = null
    private var decodeFlowState = 0
    private var decodeFlowToggle = 0
    private var flowState = 0
    private var flowToggle = 0

    /**
     * The table and character source are set in init so they are filled before any call to
     * decodeName or decodeString.
     */
    init {
      initDecodeTable()
      decodeFlowState = 0
      decodeFlowToggle = 1
      flowState = 0
      flowToggle = 1
      initEncodedChars()
      val step = flowState + 33
      flowToggle = step % 128
      if (step % 2 == 0) {
        throw NullPointerException()
      }
    }

    fun newInstance(): CardEnrollOptionsFragment {
      return CardEnrollOptionsFragment().apply {
      }
    }

    @JvmStatic
    fun dispatchCardDetailClick(args: Array<Any?>, first: Int, second: Int, timestamp: Int): Any? {
      return handleCardDetailClick(args)
    }

    // Click handler for the "add with card details" option; args holds the fragment and the clicked view.
    private fun handleCardDetailClick(args: Array<Any?>): Any? {
      // args[0] must be a CardEnrollOptionsFragment or the cast throws; args[1], the clicked view,
      // is not read.
      val fragment = args[0] as CardEnrollOptionsFragment
      val step = flowState + 47
      flowToggle = step % 128
      fragment.openCardDetailFlow()
      val next = flowState + 37
      flowToggle = next % 128
      if (next % 2 == 0) {
        throw NullPointerException()
      }
      // The handler produces no value; the Any? return type only matches the dispatcher signature.
      return null
    }

    private fun initEncodedChars() {
      encodedChars = charArrayOf()
    }

    private fun initDecodeTable() {
      decodeTable = byteArrayOf()
      decodeBase = 165
    }

    // Looks up a static method through the shared cache and invokes it, rethrowing the underlying cause on failure.
    private fun invokeCached(key: Int, vararg args: Any?, lookup: () -> Method): Any? =
      try {
        // The lookup lambda runs only on a cache miss; its Method is stored under key so later
        // calls with the same key skip reflection.
        var method = ReflectionCache.cache[key]
        if (method == null) {
          method = lookup()
          ReflectionCache.cache[key] = method
        }
        (method as Method).invoke(null, *args)
      } catch (e: Throwable) {
        // Method.invoke wraps a thrown exception in InvocationTargetException, so rethrowing the
        // cause surfaces the original exception; a throwable with no cause is rethrown as is.
        throw e.cause ?: e
      }

    // Builds a name from the decode table and stores it in out[0].
    private fun decodeName(tableOffset: Byte, valueBase: Short, lengthFactor: Byte, out: Array<Any?>) {
      // The result has 1 - 4 * lengthFactor bytes, so lengthFactor must be zero or negative; for
      // example lengthFactor 0 gives a one-byte array and lengthFactor -1 gives five bytes.
      val scaled = lengthFactor * 4
      var value = valueBase + 69
      val table = decodeTable
      // The table is read starting at index 4 - 2 * tableOffset, because index is incremented
      // before its first use.
      var index = 3 - tableOffset * 2
      val bytes = ByteArray(1 - scaled)
      val last = 0 - scaled
      var position = 0
      // With no table, the start value is reduced by the start index.
      if (table == null) {
        value = -index + value
      }
      while (true) {
        index++
        bytes[position] = value.toByte()
        val nextPosition = position + 1
        // The loop writes the current value, stops after the last byte, and otherwise subtracts
        // the next table byte; with lengthFactor 0 it stops after one byte without reading the
        // table.
        if (position == last) {
          // Bytes are read as ISO-8859-1, so each byte becomes exactly one char.
          out[0] = String(bytes, Charsets.ISO_8859_1)
          return
        }
        val step = table!![index]
        position = nextPosition
        value = -step + value
      }
    }

    // Decodes an obfuscated string described by params (offset, length, shift, rotation) into out[0].
    private fun decodeString(seed: String?, params: IntArray, reverse: Boolean, out: Array<Any?>) {
      // The seed is turned into one mask byte per character and drives the combining pass below; a
      // null seed skips that pass.
      var mask: ByteArray? = null
      if (seed != null) {
        val step = decodeFlowState + 103
        decodeFlowToggle = step % 128
        if (step % 2 == 0) {
          seed.toByteArray(Charsets.ISO_8859_1)
          throw NullPointerException()
        }
        mask = seed.toByteArray(Charsets.ISO_8859_1)
      }
      val state = DecodeState2()
      // params must hold at least four values: start offset, length, shift and rotation.
      val offset = params[0]
      val length = params[1]
      val shift = params[2]
      val rotation = params[3]
      // Each source char code is passed through a static int-to-char method, resolved through
      // invokeCached under a single key, producing a mapped copy of the whole source.
      var source = encodedChars
      if (source != null) {
        val size = source.size
        val mapped = CharArray(size)
        var position = 0
        while (position < size) {
          val step = decodeFlowState + 15
          decodeFlowToggle = step % 128
          if (step % 2 == 0) {
            mapped[position] = invokeCached(-1806255874, source[position].code) {
              val type = ReflectionCache.resolveClass(
                1819 - Process.getGidForName(""),
                35 - View.resolveSizeAndState(0, 0, 0),
                (-1 - ImageFormat.getBitsPerPixel(0)).toChar()
              ) as Class<*>
              val first: Byte = 0
              val second = (first + 3).toByte()
              val name = arrayOfNulls<Any>(1)
              decodeName(first, second.toShort(), (second - 3).toByte(), name)
              type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
            } as Char
          } else {
            mapped[position] = invokeCached(-1806255874, source[position].code) {
              val type = ReflectionCache.resolveClass(
                1820 - (Process.myPid() shr 22),
                TextUtils.indexOf("", '0') + 36,
                (Process.getGidForName("") + 1).toChar()
              ) as Class<*>
              val first: Byte = 0
              val second = (first + 3).toByte()
              val name = arrayOfNulls<Any>(1)
              decodeName(first, second.toShort(), (second - 3).toByte(), name)
              type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
            } as Char
            position++
          }
        }
        source = mapped
      }
      var chars = CharArray(length)
      // Takes length chars starting at offset, so offset + length must not exceed the source size.
      System.arraycopy(source, offset, chars, 0, length)
      if (mask != null) {
        val step = decodeFlowState + 21
        decodeFlowToggle = step % 128
        val masked = CharArray(length)
        state.index = 0
        var previous = '\u0000'
        while (state.index < length) {
          val branch = decodeFlowState + 93
          decodeFlowToggle = branch % 128
          if (mask[state.index] == 1.toByte()) {
            val target = state.index
            val current = chars[state.index]
            masked[target] = invokeCached(189005489, current.code, previous.code) {
              val type = ReflectionCache.resolveClass(
                (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 1386,
                41 - ExpandableListView.getPackedPositionChild(0L),
                (28911 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar()
              ) as Class<*>
              val first: Byte = 0
              val second = first
              val name = arrayOfNulls<Any>(1)
              decodeName(first, second.toShort(), second, name)
              type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            } as Char
          } else {
            val target = state.index
            val current = chars[state.index]
            masked[target] = invokeCached(1076509170, current.code, previous.code) {
              val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
              val type = ReflectionCache.resolveClass(
                1386 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                (ViewConfiguration.getTapTimeout() shr 16) + 42,
                ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 28911).toChar()
              ) as Class<*>
              val first: Byte = 0
              val second = (first + 1).toByte()
              val name = arrayOfNulls<Any>(1)
              decodeName(first, second.toShort(), (second - 1).toByte(), name)
              type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            } as Char
          }
          // The output just written becomes the previous char for the next position.
          previous = masked[state.index]
          // This call receives state twice, and it is the only place in the loop that can change
          // state.index, so the loop relies on it to advance.
          invokeCached(1378882838, state, state) {
            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            val type = ReflectionCache.resolveClass(
              (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 1317,
              34 - View.combineMeasuredStates(0, 0),
              (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
            ) as Class<*>
            val tableSize = decodeTable!!.size.toByte()
            val name = arrayOfNulls<Any>(1)
            decodeName(0, tableSize.toShort(), (tableSize - 4).toByte(), name)
            type.getMethod(name[0] as String, Any::class.java, Any::class.java)
          }
          val after = decodeFlowState + 23
          decodeFlowToggle = after % 128
        }
        chars = masked
      }
      // Rotates left by rotation; for length 5 and rotation 2, "abcde" becomes "cdeab". rotation
      // must not exceed length.
      if (rotation > 0) {
        val copy = CharArray(length)
        System.arraycopy(chars, 0, copy, 0, length)
        val split = length - rotation
        System.arraycopy(copy, 0, chars, split, rotation)
        System.arraycopy(copy, rotation, chars, 0, split)
      }
      // Writes chars back to front, so "abc" becomes "cba".
      if (reverse) {
        val reversed = CharArray(length)
        var next = 0
        while (true) {
          state.index = next
          if (state.index >= length) {
            break
          }
          val step = decodeFlowState + 57
          decodeFlowToggle = step % 128
          reversed[state.index] = chars[length - state.index - 1]
          next = state.index + 1
        }
        val after = decodeFlowToggle + 113
        decodeFlowState = after % 128
        chars = reversed
      }
      // Lowers each char code by the shift amount, so with shift 3 a 'd' becomes 'a'.
      if (shift > 0) {
        val step = decodeFlowState + 67
        decodeFlowToggle = step % 128
        var next = 0
        while (true) {
          state.index = next
          if (state.index >= length) {
            break
          }
          chars[state.index] = chars[state.index] - params[2]
          next = state.index + 1
        }
      }
      // The final chars are written to the caller's one-slot array rather than returned.
      out[0] = String(chars)
    }
  }
}
