/*
 * Shows one payment card's number, expiry date and security code, taking the PaymentInstrument
 * that newInstance puts into the fragment arguments and that onCreate reads back.
 * onActivityCreated hands that instrument to CardDetailsViewModel.loadCard and observes its
 * LiveData streams. These streams switch between the loading and content groups, load card art
 * through Picasso, fill the detail texts, and route errors and verification requests through
 * dispatchEvent. The bundle key and the error text come from decodeString and decodeKey at
 * runtime. Both build their characters through reflected helper methods cached in ReflectionCache.
 * The companion counters tickA and tickB are shared by every instance and rewritten modulo 128 by
 * many of the methods.
 */
package com.pelvinex.android.vdca.cardnumber.view

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.squareup.picasso.Target
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument
import com.pelvinex.android.common.utils.AlertUtils
import com.pelvinex.android.common.utils.loadCachedDrawable
import com.pelvinex.android.vdca.app.ck.CardNumberDisplayInfo
import com.pelvinex.android.vdca.app.carddetails.CardDetailsViewModel
import com.pelvinex.android.vdca.app.component.FeatureComponent
import com.pelvinex.android.vdca.app.locator.ActionFragment
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vmcp.VMCPApplication
import com.pelvinex.android.vmcp.views.RoundedCardArtView
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import javax.inject.Inject

/**
 * Create it through newInstance so the arguments carry the PaymentInstrument. An instance built
 * with the bare constructor has no arguments, and onCreate then throws.
 */
class Cvv2Fragment : ActionFragment() {

    // Dependency Injection
    @Inject
    lateinit var viewModel: CardDetailsViewModel

    // Views
    private lateinit var loadingGroup: Group
    /**
     * setLoading toggles contentGroup and loadingGroup in opposite directions, so after each call
     * exactly one of them is visible. Both are bound in onViewCreated.
     */
    private lateinit var contentGroup: Group
    /**
     * These three plain views carry only contentDescription text for screen readers. The matching
     * TextViews show the visible text.
     */
    private lateinit var expiresView: View
    private lateinit var cardNumberView: View
    private lateinit var nicknameText: TextView
    private lateinit var securityCodeView: View
    private lateinit var cardArtView: RoundedCardArtView
    private lateinit var expiresText: TextView
    private lateinit var cardNumberText: TextView
    /**
     * The host activity, cast in onCreate. handleOtpEvent calls it when the view model asks for
     * OTP verification.
     */
    private lateinit var listener: OtpVerificationListener
    /**
     * Set only in onCreate from the arguments and passed to loadCard in onActivityCreated. Reading
     * it before onCreate has set it throws UninitializedPropertyAccessException.
     */
    private lateinit var paymentInstrument: PaymentInstrument
    private lateinit var securityCodeText: TextView

    /**
     * Injection comes before everything else because every later lifecycle method and refresh use
     * viewModel.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // tickA and tickB stay within 0..127. They start at 0 and 1, and each update adds a
        // positive constant below 128 and keeps the remainder. For example, tickA 100 plus 61
        // gives 161 % 128 = 33.
        val step = tickA + 61
        tickB = step % 128
        super.onCreate(savedInstanceState)

        val component = getInjected(FeatureComponent::class.java)
        component.injectCardNumberFragment(this)

        // The hosting activity must implement OtpVerificationListener, otherwise this cast throws
        // ClassCastException and the fragment cannot be created.
        listener = activity as OtpVerificationListener

        val args = arguments
        val instrument: PaymentInstrument?
        if (args != null) {
            val argsStep = tickB + 91
            tickA = argsStep % 128
            val names = arrayOfNulls<Any>(1)
            // The parity of argsStep picks one of two parameter sets for decodeString. Either way
            // the decoded text lands in names[0] and is then used as the bundle key.
            if (argsStep % 2 != 0) {
                val threadTime = SystemClock.currentThreadTimeMillis()
                val offset = 17304 % (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
                val rotation = ViewConfiguration.getMaximumFlingVelocity() / 29 * 79
                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(1)
                val length = 115 ushr (if (degrees > 1.0) 1 else if (degrees == 1.0) 0 else -1)
                decodeString(offset, rotation, false, length, "", names)
            } else {
                val threadTime = SystemClock.currentThreadTimeMillis()
                val offset = 222 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
                val rotation = (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 6
                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                val length = 22 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
                decodeString(offset, rotation, true, length, "", names)
            }
            // getSerializable returns null when nothing is stored under the key. A missing or
            // mismatched key therefore falls through to the exception path below.
            instrument = args.getSerializable((names[0] as String).intern()) as PaymentInstrument?
        } else {
            instrument = null
        }
        // Normal exit. A non-null instrument is stored and the method returns before the exception
        // is built.
        if (instrument != null) {
            paymentInstrument = instrument
            val doneStep = tickB + 101
            tickA = doneStep % 128
            return
        }
        // Reached only when there are no arguments or no instrument under the key. The message is
        // decoded in the same way as the key, and the thrown Exception aborts fragment creation.
        val offset = 235 - (android.os.Process.myPid() shr 22)
        val rotation = (ViewConfiguration.getKeyRepeatDelay() shr 16) + 33
        val length = 39 - TextUtils.indexOf("", '0')
        val names = arrayOfNulls<Any>(1)
        decodeString(offset, rotation, false, length, "", names)
        throw Exception((names[0] as String).intern())
    }

    /**
     * Inflates fragment_card_number without attaching it, because the fragment manager adds the
     * returned view to container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val step = tickB + 53
        tickA = step % 128
        return inflater.inflate(R.layout.fragment_card_number, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val step = tickA + 63
        tickB = step % 128
        super.onViewCreated(view, savedInstanceState)
        // Each lookup is asserted with !!, so the layout must contain every one of these ids or
        // onViewCreated throws NullPointerException.
        contentGroup = view.findViewById<Group>(R.id.cvv2_content_group)!!
        loadingGroup = view.findViewById<Group>(R.id.cvv2_loading_group)!!
        cardNumberView = view.findViewById<View>(R.id.cvv2_accessibility_card_number_view)!!
        expiresView = view.findViewById<View>(R.id.cvv2_accessibility_expires_view)!!
        securityCodeView = view.findViewById<View>(R.id.cvv2_accessibility_security_code_view)!!
        cardArtView = view.findViewById<RoundedCardArtView>(R.id.cvv2_card_image_view)!!
        nicknameText = view.findViewById<TextView>(R.id.cvv2_card_nickname_text_view)!!
        cardNumberText = view.findViewById<TextView>(R.id.cvv2_card_number_text_view)!!
        expiresText = view.findViewById<TextView>(R.id.cvv2_expires_text_view)!!
        securityCodeText = view.findViewById<TextView>(R.id.cvv2_security_code_text_view)!!
        val doneStep = tickB + 25
        tickA = doneStep % 128
    }

    /**
     * Runs after onCreate and onViewCreated in the lifecycle, so paymentInstrument, viewModel and
     * all bound views are already set here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        val step = tickA + 87
        tickB = step % 128
        super.onActivityCreated(savedInstanceState)
        val model = viewModel
        val instrument = paymentInstrument
        if (step % 2 == 0) {
            28 / 0
        }

        // loadCard is called before the observers are attached. LiveData delivers its latest value
        // when an observer becomes active, so values set during loadCard still reach the observers
        // below.
        model.loadCard(instrument, screenName)
        // A true value hides the content and shows the loading group, false does the reverse, and
        // null leaves both groups as they are.
        viewModel.isLoaded.observe(this) { isLoading ->
            if (isLoading != null) {
                val loadStep = tickB + 39
                tickA = loadStep % 128
                if (loadStep % 2 != 0) {
                    setLoading(isLoading)
                    throw NullPointerException()
                }
                setLoading(isLoading)
            } else {
                val loadStep = tickB + 113
                tickA = loadStep % 128
                if (loadStep % 2 != 0) {
                    42 / 0
                }
            }
        }
        // Error messages go to dispatchEvent with the error selector pair. That branch shows a
        // critical alert and finishes the host activity.
        viewModel.errorMessage2.observe(this) { message ->
            dispatchEvent(arrayOf<Any?>(this, message), -1159093827, 1159093827, System.currentTimeMillis().toInt())
        }
        // Values from expiryDate are passed to loadCardArt as the card art URL. A null value skips
        // the call, and blank strings are ignored inside loadCardArt.
        viewModel.expiryDate.observe(this) { url ->
            val urlStep = tickB + 61
            tickA = urlStep % 128
            if (url != null) {
                loadCardArt(url)
                val doneStep = tickB + 93
                tickA = doneStep % 128
            }
        }
        // A non-null name replaces the nickname text. Null leaves the current text in place.
        viewModel.cardName.observe(this) { name ->
            val nameStep = tickA + 89
            tickB = nameStep % 128
            if (nameStep % 2 == 0) {
                throw NullPointerException()
            }
            if (name != null) {
                setNickname(name)
            } else {
                val doneStep = tickA + 41
                tickB = doneStep % 128
                if (doneStep % 2 == 0) {
                    throw NullPointerException()
                }
            }
        }
        // A non-null CardNumberDisplayInfo fills the number, expiry and security code texts
        // together with their accessibility descriptions in one step.
        viewModel.getCardDetails().observe(this) { details ->
            val detailsStep = tickA + 61
            tickB = detailsStep % 128
            if (details != null) {
                showCardDetails(details)
            } else {
                val doneStep = tickB + 47
                tickA = doneStep % 128
                if (doneStep % 2 != 0) {
                    throw NullPointerException()
                }
            }
        }
        // Verification events carry a Pair of strings, which dispatchEvent hands to handleOtpEvent
        // through the second selector pair.
        viewModel.verificationEvent.observe(this) { verificationNeeded ->
            dispatchEvent(arrayOf<Any?>(this, verificationNeeded), -585649195, 585649196, System.currentTimeMillis().toInt())
        }
    }

    /**
     * Asks the view model to load again, and the observers registered in onActivityCreated then
     * update the screen. Calling this before onCreate throws because viewModel is still
     * uninitialised.
     */
    fun refresh() {
        val step = tickB + 29
        tickA = step % 128
        viewModel.reload()
        val doneStep = tickB + 83
        tickA = doneStep % 128
    }

    /**
     * INVISIBLE keeps each group's layout space while it is hidden. For loading = true the content
     * becomes INVISIBLE and the loading group VISIBLE, and false swaps the two.
     */
    private fun setLoading(loading: Boolean) {
        val step = tickB + 21
        tickA = step % 128
        contentGroup.visibility = if (loading) View.INVISIBLE else View.VISIBLE
        var loadingVisibility = View.INVISIBLE
        if (loading) {
            val visibleStep = tickB + 81
            tickA = visibleStep % 128
            loadingVisibility = View.VISIBLE
        }
        loadingGroup.visibility = loadingVisibility
        val doneStep = tickB + 57
        tickA = doneStep % 128
    }

    /**
     * Null or blank URLs return without touching the image. Otherwise the cached default card art
     * is shown while the image loads and again if the load fails.
     */
    private fun loadCardArt(url: String?) {
        val step = tickA + 65
        tickB = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        if (!url.isNullOrBlank()) {
            val defaultCardArtDrawable: Drawable = getAppContext().loadCachedDrawable(R.drawable.img_default_card_art)
            // cardArtView is cast to Picasso's Target, so RoundedCardArtView must implement Target
            // or this line throws ClassCastException.
            VMCPApplication.getPicasso().load(url)
                .placeholder(defaultCardArtDrawable)
                .error(defaultCardArtDrawable)
                .into(cardArtView as Target)
            val doneStep = tickA + 39
            tickB = doneStep % 128
        }
    }

    private fun setNickname(nickname: String?) {
        val step = tickB + 45
        tickA = step % 128
        nicknameText.text = nickname
    }

    /**
     * Writes the visible texts and the accessibility descriptions from the same display object, so
     * screen readers and sighted users see matching data.
     */
    private fun showCardDetails(display: CardNumberDisplayInfo) {
        cardNumberText.text = display.spacedCardNumber
        expiresText.text = display.expiration
        securityCodeText.text = display.cvv2
        cardNumberView.contentDescription = display.cardNumberContentDescription
        expiresView.contentDescription = display.expirationContentDescription
        securityCodeView.contentDescription = display.cvv2ContentDescription
    }

    companion object {
        /**
         * Static state shared by all instances. encodedBytes and seed feed decodeString and
         * decodeName, keyBytes and permuteSeed feed decodeKey and decodeMethodName, and the tick
         * and guard counters are rewritten modulo 128 by many calls.
         */
        private var encodedBytes: ByteArray? = null
        private var encodedKey: Int = 0
        private var seed: Int = 0
        private var guardSlot: Int = 0
        private var guardFlag: Int = 0
        private var tickA: Int = 0
        private var tickB: Int = 0

        private var keyBytes: ByteArray? = null
        private var keyMarker: Int = 0
        private var keyGuardSlot: Int = 0
        private var keyGuardFlag: Int = 0
        private var factoryTickA: Int = 0
        private var factoryTickB: Int = 0
        private var permuteSeed: Long = 0L

        /**
         * Runs once when the class loads, before any factory or instance call. The table
         * initialisers run first because the decoders read encodedBytes, keyBytes and seed.
         */
        init {
            initEncodingTables()
            guardSlot = 0
            guardFlag = 1
            tickA = 0
            tickB = 1
            initSeed()
            initKeyTables()
            keyGuardSlot = 0
            keyGuardFlag = 1
            factoryTickA = 0
            factoryTickB = 1
            // decodeKey uses this in two ways: xored with a fixed constant as the
            // CharPermuter.permute input, and passed unchanged to each reflected decode call.
            permuteSeed = 729052899738836757L
            val step = tickB + 73
            tickA = step % 128
        }

        /**
         * Stores the instrument in a new Bundle under the key that decodeKey produces. onCreate
         * later reads the instrument back under the key it decodes itself, so the two keys must be
         * equal or onCreate throws.
         */
        @JvmStatic
        fun newInstance(paymentInstrument: PaymentInstrument): Cvv2Fragment {
            val args = Bundle()
            val length = 1 - (ViewConfiguration.getPressedStateDuration() shr 16)
            val names = arrayOfNulls<Any>(1)
            decodeKey("", length, names)
            args.putSerializable((names[0] as String).intern(), paymentInstrument)
            val fragment = Cvv2Fragment()
            fragment.arguments = args
            val step = factoryTickA + 61
            factoryTickB = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            return fragment
        }

        // Routes an observed event: the selector pair picks the error alert or the OTP handler.
        @JvmStatic
        fun dispatchEvent(args: Array<Any?>, first: Int, second: Int, salt: Int): Any? {
            // The branch depends only on whether the weighted bitwise sum below equals 1. args[0]
            // must be the fragment and args[1] the payload expected by whichever branch runs.
            val notSecond = second.inv()
            val notSalt = salt.inv()
            val result: Any?
            if (first * 989 + second * -987 + ((notSecond or notSalt or first).inv() or (first or second or salt).inv()) * 988 + (first or notSecond) * -988 + ((first or notSalt or second).inv() or ((salt or notSecond).inv() or (first.inv() or notSecond).inv())) * 988 != 1) {
                // Error branch, where args[1] is a nullable message. The activity is finished only
                // while the fragment is attached, since activity is null after detaching.
                val fragment = args[0] as Cvv2Fragment
                val message = args[1] as String?
                AlertUtils.showAlert(AlertUtils.AlertMessage(message, AlertUtils.MessageType.CRITICAL, false))
                val hostActivity = fragment.activity
                if (hostActivity != null) {
                    val step = tickA + 33
                    tickB = step % 128
                    hostActivity.finish()
                    val doneStep = tickA + 95
                    tickB = doneStep % 128
                }
                // Both branches return null here or through handleOtpEvent, so callers ignore the
                // result.
                result = null
            } else {
                result = handleOtpEvent(args)
            }
            return result
        }

        /**
         * Unpacks the verification Pair and forwards it to the fragment's listener. A null pair
         * does nothing.
         */
        @Suppress("UNCHECKED_CAST")
        private fun handleOtpEvent(args: Array<Any?>): Any? {
            val fragment = args[0] as Cvv2Fragment
            val verificationNeeded = args[1] as Pair<String, String>?
            if (verificationNeeded != null) {
                // The pair is destructured as (token, phone), but the listener takes phone first,
                // so the order is swapped in the call.
                val (token, phone) = verificationNeeded
                fragment.listener.onOTPVerificationNeeded(phone, token)
                val step = tickB + 33
                tickA = step % 128
                if (step % 2 != 0) {
                    throw NullPointerException()
                }
                return null
            }
            return null
        }

        /**
         * seed is the second argument of every per-character transform call in decodeString.
         */
        private fun initSeed() {
            seed = -109630849
        }

        private fun initEncodingTables() {
            encodedBytes = ByteArray(0)
            encodedKey = 64
        }

        private fun initKeyTables() {
            keyBytes = ByteArray(0)
            keyMarker = 206
        }

        // Decodes an obfuscated string into out[0], shifting, rotating and optionally reversing its chars.
        private fun decodeString(offset: Int, rotation: Int, reverse: Boolean, length: Int, encoded: String?, out: Array<Any?>) {
            if (encoded.isNullOrEmpty()) { out[0] = ""; return }
            var guard = guardFlag
            val step = guard + 91
            guardSlot = step % 128
            val chars: CharArray?
            if (encoded != null) {
                guard += 47
                guardSlot = guard % 128
                if (guard % 2 != 0) {
                    encoded.toCharArray()
                    throw NullPointerException()
                }
                chars = encoded.toCharArray()
            } else {
                chars = null
            }
            // DecodeState carries the loop index and the current char. The reflected helper
            // receives it as both of its arguments.
            val state = DecodeState()
            var result = CharArray(length)
            state.index = 0
            // length must not exceed the encoded text's length, since chars is indexed up to
            // length - 1. Nothing here increments state.index, so the loop ends only if the
            // reflected call further down changes it.
            while (state.index < length) {
                state.current = chars!![state.index]
                // Each char is first shifted by offset, so offset 3 turns code 65 into 68. It is
                // then replaced by the reflected transform of that code and seed.
                result[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                val plain = result[position]
                val transformed: Char
                try {
                    val callArgs = arrayOfNulls<Any>(2)
                    callArgs[1] = seed
                    callArgs[0] = plain.code
                    // Methods are cached in ReflectionCache.methods under fixed integer ids. The
                    // class load and name decoding below therefore run only on the first call for
                    // each id.
                    var method: Any? = ReflectionCache.methods.get(191352537)
                    if (method == null) {
                        val classId = 1854 - TextUtils.indexOf("", '0', 0, 0)
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val transformClass = ReflectionCache.loadClass(
                            classId,
                            36 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                            (27146 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)).toChar()
                        ) as Class<*>
                        val tableByte = encodedBytes!![2]
                        val nameByte = tableByte
                        val names = arrayOfNulls<Any>(1)
                        decodeName((-tableByte).toByte(), nameByte.toInt(), (nameByte - 1).toByte().toShort(), names)
                        method = transformClass.getMethod(names[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(191352537, method)
                    }
                    transformed = (method as Method).invoke(null, *callArgs) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps a thrown exception in InvocationTargetException.
                    // Rethrowing the cause surfaces the helper's own exception, or e itself when
                    // there is no cause.
                    throw e.cause ?: e
                }
                result[position] = transformed
                try {
                    val callArgs = arrayOfNulls<Any>(2)
                    callArgs[1] = state
                    callArgs[0] = state
                    // The reverse loop below uses the same cache id, so whichever loop runs first
                    // loads this method for both.
                    var method: Any? = ReflectionCache.methods.get(-939326053)
                    if (method == null) {
                        val classId = 1855 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val advanceClass = ReflectionCache.loadClass(
                            classId,
                            35 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                            (27146 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar()
                        ) as Class<*>
                        val nameByte = (-encodedBytes!![2]).toByte()
                        val lastByte = (nameByte + 1).toByte()
                        val names = arrayOfNulls<Any>(1)
                        decodeName(nameByte, lastByte.toInt(), lastByte.toShort(), names)
                        method = advanceClass.getMethod(names[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-939326053, method)
                    }
                    (method as Method).invoke(null, *callArgs)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by rotation positions, moving the leading chars to the end; for
            // example, "abcde" with rotation 2 becomes "cdeab". rotation must be at most length,
            // or the copy counts turn negative and arraycopy throws.
            if (rotation > 0) {
                state.shift = rotation
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, result, 0, length - state.shift)
            }
            // Reversal writes into a separate array and reuses state.index. It again depends on
            // the reflected call to step that index.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = result[length - state.index - 1]
                    try {
                        val callArgs = arrayOfNulls<Any>(2)
                        callArgs[1] = state
                        callArgs[0] = state
                        var method: Any? = ReflectionCache.methods.get(-939326053)
                        if (method == null) {
                            val classId = 1855 - View.combineMeasuredStates(0, 0)
                            val nameLength = View.MeasureSpec.getMode(0) + 35
                            val uptime = SystemClock.uptimeMillis()
                            val advanceClass = ReflectionCache.loadClass(
                                classId,
                                nameLength,
                                (27147 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1)).toChar()
                            ) as Class<*>
                            val nameByte = (-encodedBytes!![2]).toByte()
                            val lastByte = (nameByte + 1).toByte()
                            val names = arrayOfNulls<Any>(1)
                            decodeName(nameByte, lastByte.toInt(), lastByte.toShort(), names)
                            method = advanceClass.getMethod(names[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-939326053, method)
                        }
                        (method as Method).invoke(null, *callArgs)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result = reversed
            }
            // The method returns nothing, so the text goes into out[0], where callers read it and
            // intern it.
            out[0] = String(result)
        }

        // Builds a reflective method name from the encoded byte table.
        private fun decodeName(first: Byte, second: Int, third: Short, out: Array<Any?>) {
            // Produces third * 3 + 1 bytes. The first is 106 - second * 2, and each next byte
            // subtracts table[index] from the previous value, with index starting at first + 5
            // because it is incremented before every read.
            var index = first + 4
            var value = 106 - second * 2
            val last = third * 3
            val table = encodedBytes
            val bytes = ByteArray(last + 1)
            var pos = 0
            // Without a table the start value becomes last - (first + 4). Only the single-byte
            // case, third = 0, then completes, since any further step reads through table!!.
            if (table == null) {
                value = -index + last
            }
            while (true) {
                index++
                bytes[pos] = value.toByte()
                if (pos == last) {
                    // String(bytes, hibyte) with hibyte 0 maps each byte b to the char b and 0xFF,
                    // so the values come out as code points 0..255.
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                val tableByte = table!![index]
                pos++
                value = -tableByte + value
            }
        }

        // Decodes the argument key into out[0].
        private fun decodeKey(encoded: String?, length: Int, out: Array<Any?>) {
            if (encoded.isNullOrEmpty()) { out[0] = ""; return }
            val step = keyGuardFlag + 97
            var slot = step % 128
            keyGuardSlot = slot
            var chars: CharArray? = null
            if (encoded != null) {
                slot += 117
                keyGuardFlag = slot % 128
                chars = encoded.toCharArray()
            }
            val state = CharPermuter()
            // The first four chars of the permuted result serve only as a mask for the rest and
            // are dropped from the output.
            val result = CharPermuter.permute(permuteSeed xor 0x5cfb41d05d94ffa8L, chars, length)
            state.index = 4
            // From index 4 on, each char is xored with the mask char at index % 4, so index 6
            // pairs with index 2. The xored value, offset index - 4 and permuteSeed then go to the
            // reflected decoder, and the second reflected call must advance state.index.
            while (state.index < result.size) {
                val loopStep = keyGuardFlag + 23
                keyGuardSlot = loopStep % 128
                state.offset = state.index - 4
                val position = state.index
                val mixed = (result[state.index].code xor result[state.index % 4].code).toLong()
                val offsetValue = state.offset.toLong()
                val seedValue = permuteSeed
                val decoded: Char
                try {
                    val callArgs = arrayOfNulls<Any>(3)
                    callArgs[2] = seedValue
                    callArgs[1] = offsetValue
                    callArgs[0] = mixed
                    var method: Any? = ReflectionCache.methods.get(-1580678376)
                    if (method == null) {
                        val decoderClass = ReflectionCache.loadClass(
                            Color.red(0) + 796,
                            35 - (ViewConfiguration.getLongPressTimeout() shr 16),
                            ((ViewConfiguration.getScrollDefaultDelay() shr 16) + 13331).toChar()
                        ) as Class<*>
                        val nameByte = (keyBytes!![1] - 1).toByte()
                        val lastByte = nameByte
                        val names = arrayOfNulls<Any>(1)
                        decodeMethodName(nameByte.toShort(), lastByte.toShort(), lastByte, names)
                        method = decoderClass.getMethod(names[0] as String, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType)
                        ReflectionCache.methods.put(-1580678376, method)
                    }
                    decoded = (method as Method).invoke(null, *callArgs) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                result[position] = decoded
                try {
                    val callArgs = arrayOfNulls<Any>(2)
                    callArgs[1] = state
                    callArgs[0] = state
                    var method: Any? = ReflectionCache.methods.get(-158238883)
                    if (method == null) {
                        val classId = (android.os.Process.myTid() shr 22) + 1784
                        val nameLength = 36 - (ViewConfiguration.getTouchSlop() shr 8)
                        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        val advanceClass = ReflectionCache.loadClass(
                            classId,
                            nameLength,
                            (-1 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)).toChar()
                        ) as Class<*>
                        val nameByte = keyBytes!![1]
                        val lastByte = (nameByte - 1).toByte()
                        val names = arrayOfNulls<Any>(1)
                        decodeMethodName(nameByte.toShort(), lastByte.toShort(), lastByte, names)
                        method = advanceClass.getMethod(names[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-158238883, method)
                    }
                    (method as Method).invoke(null, *callArgs)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Skips the four mask chars, so a 10-char result yields a 6-char key. The result must
            // hold at least four chars.
            out[0] = String(result, 4, result.size - 4)
        }

        // Builds a reflective method name from the key byte table.
        private fun decodeMethodName(first: Short, second: Short, third: Byte, out: Array<Any?>) {
            // Produces 1 - second * 3 bytes, so second must be zero or negative. The first byte is
            // 116 - first, and each next byte subtracts keyBytes[index] from the previous value,
            // starting at index 4 - third * 3.
            var index = 3 - third * 3
            var value = 116 - first
            val scaled = second * 3
            val table = keyBytes
            val bytes = ByteArray(1 - scaled)
            val last = 0 - scaled
            var pos = 0
            // Without a table the start value becomes last - (116 - first). Only the one-byte
            // case, second = 0, then completes, since any later step reads through table!!.
            if (table == null) {
                value = -value + last
            }
            while (true) {
                bytes[pos] = value.toByte()
                index++
                val next = pos + 1
                if (pos == last) {
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                value = -table!![index] + value
                pos = next
            }
        }
    }
}
