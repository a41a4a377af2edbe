/*
 * Displays the Pay in Store terms and conditions, loaded as bytes through a ContentViewModel. On
 * acceptance it logs an analytics tap, requests an identity-verification code and pushes the OTP
 * fragment. newInstance stores the session key and step-up option under keys produced by
 * decryptShifted, and onCreate reads them back under keys produced by decrypt. Views are bound in
 * onCreateView, then onViewCreated creates the view model, queries it with the session key and
 * observes its completion, content and loading streams. The string helpers resolve their
 * per-character steps through reflected methods cached by integer id in ReflectionCache.
 */
package com.pelvinex.mobileEnablement.payinstoreui.view

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.Bundle
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ExpandableListView
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.cardpayment.ContentViewModel
import com.pelvinex.android.vdca.app.cardpayment.IdvViewModel
import com.pelvinex.android.vdca.app.cipher.CipherState
import com.pelvinex.android.vdca.app.cipher.ShiftState
import com.pelvinex.android.vdca.app.event.ButtonTapEvent
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.android.vdca.app.BaseEvent.ActionType
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.payinstorerepo.model.StepUpOption
import com.pelvinex.mobileEnablement.ui.button.MepProgressButton
import java.lang.reflect.Method
import kotlin.text.Charsets

/**
 * Shows the Pay in Store terms and conditions and continues the step-up flow once they are accepted.
 */
class PayInStoreTermsFragment : PayInStoreBaseFragment() {

    /**
     * Fragment-scoped content source, assigned in onViewCreated, so observers and the click
     * listener must not run before that.
     */
    private lateinit var viewModel: ContentViewModel
    /**
     * Read from arguments in onCreate; when null, accepting the terms only logs the tap and does
     * not advance the flow.
     */
    private var stepUpOption: StepUpOption? = null
    /**
     * Bound in onCreateView via requireViewById; like webView and progressBar, it is lateinit, so
     * reading it earlier throws.
     */
    private lateinit var acceptButton: MepProgressButton
    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar
    /**
     * Session key from arguments; passed to the view model as its query and forwarded to the OTP
     * fragment, and may stay null.
     */
    private var sessionKey:String? = null

    /**
     * LONG_KEY, INT_KEY and CHAR_KEY are each XORed with KEY_MASK in decrypt, NAME_SEED picks a
     * name start there, and SHIFT_KEY is passed to a reflected call in decryptShifted; nothing
     * else in the class reads these constants.
     */
    companion object {
        private const val NAME_SEED = 77
        private const val LONG_KEY = -4401602456711640011L
        private const val INT_KEY = -449360843
        private const val CHAR_KEY = '\u8464'
        private const val KEY_MASK = -0x3D15A21D1AC8B3CBL
        private const val SHIFT_KEY = -109630903

        /**
         * Byte tables stepped through by methodName and shiftMethodName; entries of the first are
         * added to the running byte value, entries of the second subtracted from it.
         */
        private val nameBytes: ByteArray? = byteArrayOf()
        private val shiftNameBytes: ByteArray? = byteArrayOf()

        /**
         * The key strings built here must equal those onCreate decodes with decrypt, or sessionKey
         * and stepUpOption read back as null.
         */
        fun newInstance(sessionKey:String?,stepUpOption: StepUpOption): PayInStoreTermsFragment {
            val newFrag = PayInStoreTermsFragment()
            newFrag.arguments = Bundle().apply {
                putString(decryptShifted(ExpandableListView.getPackedPositionType(0L) + 261,
                    9 - TextUtils.lastIndexOf("", '0', 0, 0), false,
                    12 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                    "").intern(), sessionKey)
                putParcelable(decryptShifted(261 - ExpandableListView.getPackedPositionType(0L),
                    13 - (ViewConfiguration.getTapTimeout() shr 16), true,
                    TextUtils.indexOf("", '0') + 20,
                    "").intern(), stepUpOption)
            }
            return newFrag
        }

        /**
         * Decodes an obfuscated string key using a rotating key/table cipher.
         */
        private fun decrypt(key: String, offset: Int, table: String, mask: Char, data: String): String {
            val dataChars = data.toCharArray()
            val tableChars = table.toCharArray()
            val keyChars = key.toCharArray()
            // Passed to the reflected helpers; its position drives the loop and its value is read
            // back after they run.
            val state = CipherState()
            val keyCopy = CharArray(keyChars.size)
            val tableCopy = CharArray(tableChars.size)
            System.arraycopy(keyChars, 0, keyCopy, 0, keyChars.size)
            System.arraycopy(tableChars, 0, tableCopy, 0, tableChars.size)
            // The first key char is XORed with mask and the third table char raised by the low 16
            // bits of offset (offset 65537 adds 1) before any character is decoded, so both inputs
            // shape every output char.
            keyCopy[0] = (keyCopy[0].code xor mask.code).toChar()
            tableCopy[2] = (tableCopy[2].code + offset.toChar().code).toChar()
            val result = CharArray(dataChars.size)
            state.position = 0
            // One output char per data char; state.position advances only at the end of each pass,
            // so result has the same length as data.
            while (state.position < dataChars.size) {
                val firstIndex = try {
                    // Looks the reflected method up by id and resolves it only on a miss, caching
                    // it so later characters and later calls reuse it; each helper below follows
                    // the same pattern.
                    var method = ReflectionCache.methods.get(-134573372)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(1890 - TextUtils.indexOf("", "", 0, 0),
                            34 - TextUtils.indexOf("", '0', 0),
                            (633 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar()) as Class<*>
                        val start = 2.toByte()
                        val nameOffset = (start - 2).toByte()
                        method = owner.getMethod(methodName(start, nameOffset, nameOffset.toShort()), Any::class.java)
                        ReflectionCache.methods.put(-134573372, method)
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps a target's exception in InvocationTargetException;
                    // rethrowing its cause surfaces the helper's own exception, falling back to
                    // the wrapper when there is no cause.
                    throw e.cause ?: e
                }
                val secondIndex = try {
                    var method = ReflectionCache.methods.get(1197667147)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(View.MeasureSpec.getSize(0) + 312,
                            TextUtils.indexOf("", '0', 0, 0) + 35,
                            (MotionEvent.axisFromString("") + 27613).toChar()) as Class<*>
                        val start = 0.toByte()
                        val nameOffset = start
                        method = owner.getMethod(methodName(start, nameOffset, nameOffset.toShort()), Any::class.java)
                        ReflectionCache.methods.put(1197667147, method)
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The key is read cyclically by position modulo 4, so position 6 reads keyCopy[2],
                // and the scaled value goes to the next helper together with a table char.
                val keyProduct = keyCopy[state.position % 4].code * 32718
                val tableChar = tableCopy[firstIndex]
                // The return value is ignored, so this helper can affect the loop only through the
                // state object passed to it.
                try {
                    var method = ReflectionCache.methods.get(326162110)
                    if (method == null) {
                        val classIndex = 1108 - View.MeasureSpec.getSize(0)
                        val classLength = 35 - (KeyEvent.getMaxKeyCode() shr 16)
                        val length = PointF.length(0.0f, 0.0f)
                        val owner = ReflectionCache.loadClass(classIndex, classLength,
                            ((if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 42735).toChar()) as Class<*>
                        val start = (NAME_SEED and 3).toByte()
                        val nameOffset = (start - 1).toByte()
                        method = owner.getMethod(methodName(start, nameOffset, nameOffset.toShort()), Any::class.java,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(326162110, method)
                    }
                    (method as Method).invoke(null, state, keyProduct, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val secondProduct = keyCopy[secondIndex].code * 32718
                // firstIndex, not secondIndex, selects this table char, while the mixed result is
                // written back at secondIndex.
                val secondTableChar = tableCopy[firstIndex]
                val mixedChar = try {
                    var method = ReflectionCache.methods.get(115901644)
                    if (method == null) {
                        method = (ReflectionCache.loadClass(ExpandableListView.getPackedPositionType(0L) + 103,
                            MotionEvent.axisFromString("") + 36,
                            (ViewConfiguration.getTouchSlop() shr 8).toChar()) as Class<*>)
                            .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(115901644, method)
                    }
                    (method as Method).invoke(null, secondProduct, secondTableChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Table and key are rewritten at secondIndex on every pass, so each decoded char
                // depends on all earlier ones and decoding must run from position 0 upwards.
                tableCopy[secondIndex] = mixedChar
                keyCopy[secondIndex] = state.value
                val position = state.position
                val dataChar = dataChars[state.position]
                // Only the low 16 bits reach the output char, so the result is the data char XOR
                // the updated key char XOR one fixed 16-bit value built from LONG_KEY, INT_KEY,
                // CHAR_KEY and KEY_MASK.
                val mixed = keyCopy[secondIndex].code.toLong() xor dataChar.code.toLong() xor (LONG_KEY xor KEY_MASK)
                val intPart = (INT_KEY.toLong() xor KEY_MASK).toInt()
                val charPart = (CHAR_KEY.code.toLong() xor KEY_MASK).toInt().toChar()
                result[position] = (intPart.toLong() xor mixed xor charPart.code.toLong()).toInt().toChar()
                state.position++
            }
            return String(result)
        }

        /**
         * Builds a reflective method name from the name table.
         */
        private fun methodName(start: Byte, offset: Byte, count: Short): String {
            // Produces count*4+1 bytes. The first is 119-start, and each later byte adds the next
            // nameBytes entry to the previous one, starting after index 3-2*offset. For example,
            // count 1 and offset 0 yield five bytes using entries 4 to 7.
            var value = 119 - start
            val bytes = nameBytes
            val last = count * 4
            var index = 3 - offset * 2
            val out = ByteArray(last + 1)
            var position = -1
            if (bytes == null) {
                value += last
            }
            while (true) {
                position++
                out[position] = value.toByte()
                if (position == last) {
                    // ISO-8859-1 maps each byte one-to-one to the char with the same unsigned
                    // code.
                    return String(out, Charsets.ISO_8859_1)
                }
                index++
                value += bytes!![index]
            }
        }

        /**
         * Decodes an obfuscated string key using a shift, an optional rotation and an optional reversal.
         */
        private fun decryptShifted(base: Int, shift: Int, reverse: Boolean, length: Int, data: String): String {
            val dataChars = data.toCharArray()
            val state = ShiftState()
            // Unlike decrypt, the output length comes from the length argument, not from data, so
            // data must hold at least length chars.
            var out = CharArray(length)
            state.position = 0
            while (state.position < length) {
                state.current = dataChars[state.position]
                // Each char is first offset by base, then passed with SHIFT_KEY to a reflected
                // helper whose returned char replaces it.
                out[state.position] = (base + state.current.code).toChar()
                val position = state.position
                val shiftedChar = out[position]
                val decodedChar = try {
                    var method = ReflectionCache.methods.get(191352537)
                    if (method == null) {
                        val classIndex = AndroidCharacter.getMirror('0').code + 1807
                        val classLength = Color.argb(0, 0, 0, 0) + 35
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val owner = ReflectionCache.loadClass(classIndex, classLength,
                            (27147 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)).toChar()) as Class<*>
                        val start = 0.toByte()
                        val nameOffset = start
                        method = owner.getMethod(shiftMethodName(start, nameOffset.toInt(), nameOffset.toShort()),
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(191352537, method)
                    }
                    (method as Method).invoke(null, shiftedChar.code, SHIFT_KEY) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                out[position] = decodedChar
                // Nothing else in this loop changes state.position, so this helper, given state
                // twice, must advance it for the loop to finish.
                try {
                    var method = ReflectionCache.methods.get(-939326053)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(1855 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                            35 - TextUtils.getOffsetAfter("", 0),
                            (27146 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar()) as Class<*>
                        val start = 0.toByte()
                        val nameOffset = (start + 1).toByte()
                        method = owner.getMethod(shiftMethodName(start, nameOffset.toInt(), (nameOffset - 1).toShort()),
                            Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-939326053, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by shift: for length 5 and shift 2, abcde becomes cdeab, since the
            // first shift chars move to the end and the rest move to the front.
            if (shift > 0) {
                state.shift = shift
                val copy = CharArray(length)
                System.arraycopy(out, 0, copy, 0, length)
                System.arraycopy(copy, 0, out, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, out, 0, length - state.shift)
            }
            // Reversal runs after rotation, so with both, abcde and shift 2 end as baedc.
            if (reverse) {
                val reversed = CharArray(length)
                // Position restarts at 0 because the first loop left it at length; the reflected
                // call again moves the loop forward.
                state.position = 0
                while (state.position < length) {
                    reversed[state.position] = out[length - state.position - 1]
                    try {
                        // Shares its cache id with the forward loop's helper, so whichever runs
                        // first resolves the method and the other reuses it.
                        var method = ReflectionCache.methods.get(-939326053)
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(TextUtils.indexOf("", '0', 0, 0) + 1856,
                                34 - TextUtils.indexOf("", '0', 0, 0),
                                (TextUtils.lastIndexOf("", '0', 0, 0) + 27147).toChar()) as Class<*>
                            val start = 0.toByte()
                            val nameOffset = (start + 1).toByte()
                            method = owner.getMethod(shiftMethodName(start, nameOffset.toInt(), (nameOffset - 1).toShort()),
                                Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-939326053, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out = reversed
            }
            return String(out)
        }

        /**
         * Builds a reflective method name from the shift name table.
         */
        private fun shiftMethodName(start: Byte, seed: Int, count: Short): String {
            // Writes 1-3*start bytes. The first is 2*seed+104, and each later one subtracts the
            // next shiftNameBytes entry from the previous, starting at index 4-2*count. With start
            // 0 the name is a single byte and the table is not read.
            val bytes = shiftNameBytes
            val length = 1 - start * 3
            var index = 4 - count * 2
            var value = seed * 2 + 104
            val out = ByteArray(length)
            var written: Int
            var step: Int
            if (bytes == null) {
                step = length
                written = 0
            } else {
                written = 1
                out[0] = value.toByte()
                if (written == length) {
                    return String(out, Charsets.ISO_8859_1)
                }
                step = bytes[index].toInt()
            }
            while (true) {
                index++
                value += -step
                out[written++] = value.toByte()
                if (written == length) {
                    break
                }
                step = bytes!![index].toInt()
            }
            return String(out, Charsets.ISO_8859_1)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the arguments back under keys from decrypt; both fields stay null if the fragment
        // was created without arguments.
        sessionKey = arguments?.getString(decrypt("", MotionEvent.axisFromString("") + 1, "\u0000\u0000\u0000\u0000",
            (TextUtils.indexOf("", '0') + 1).toChar(), "").intern())
        stepUpOption = arguments?.getParcelable(decrypt("", TextUtils.indexOf("", '0', 0, 0) - 357524722,
            "\u0000\u0000\u0000\u0000", (ExpandableListView.getPackedPositionGroup(0L) + 37020).toChar(),
            "").intern())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching, since the fragment's container attaches it; requireViewById
        // throws if an id is missing from the layout, so binding failures surface here.
        return inflater.inflate(R.layout.fragment_verify_card_sms_terms, container, false)
            .also {view ->
                acceptButton = view.requireViewById(R.id.btnTermsAccept)
                webView = view.requireViewById(R.id.webView)
                progressBar = view.requireViewById(R.id.progressBar)
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment through its ViewModelProvider; the query is set only when a
        // session key arrived.
        viewModel = ViewModelProvider(this)[ContentViewModel::class.java].apply {
            sessionKey?.let { setQuery(it) }
        }
        this.observeViewModel()
        // Tapping accept only marks the view model completed; the continuation itself runs from
        // the completion observer.
        acceptButton.setOnClickListener { viewModel.markCompleted() }
    }

    private fun observeViewModel() {
        // The completion observer ignores the emitted Boolean, so any emission, true or false,
        // calls acceptAndContinue.
        viewModel.getCompleted().observe(viewLifecycleOwner, Observer<Boolean> { acceptAndContinue() })
        // Observers are tied to viewLifecycleOwner, so they stop once the view is destroyed and do
        // not touch the lateinit views after that.
        viewModel.getContentBytes().observe(viewLifecycleOwner, Observer<ByteArray> { loadTermsHtml(src = it) })
        viewModel.getLoading().observe(viewLifecycleOwner, Observer<Boolean> { loading ->
            progressBar.visibility = if (loading) View.VISIBLE else View.GONE
        })
    }

    private fun loadTermsHtml(src:ByteArray) {

        // JavaScript is switched on before the content loads, so scripts in the terms page run.
        webView.settings.javaScriptEnabled = true
        // The bytes are decoded as UTF-8 here, while loadData receives the view model's mime type
        // and a separately decoded encoding name.
        val data = String(src, Charsets.UTF_8)
        val mimeType = viewModel.getMimeType()
        val encoding = decrypt("", 2073220023 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
            "\u0000\u0000\u0000\u0000", (20498 - ImageFormat.getBitsPerPixel(0)).toChar(), "").intern()
        webView.loadData(data, mimeType, encoding)
    }

    private fun acceptAndContinue() {
        // The tap is logged first, whether or not a step-up option is present.
        val event = AnalyticsEvent2.Builder()
            .setButtonLabel(ActionType.ACCEPT_AND_CONTINUE)
            .setScreenName(ScreenName.TERMS_AND_CONDITIONS)
            .setFlowName(FlowName.SET_UP_PAY_IN_STORE)
            .build()
        SessionHolder.register(ButtonTapEvent(event))

        this.stepUpOption?.let {
            // Requires the host to be a PayInStoreBaseActivity; any other host makes this cast
            // throw.
            val baseActivity = (activity as PayInStoreBaseActivity)
            // Taken from the activity's provider, so the code request goes to the instance shared
            // by fragments of that activity.
            var vmIdv = ViewModelProvider(baseActivity).get(IdvViewModel::class.java)
            vmIdv.requestIdvCode(it)
            // The OTP fragment receives the same session key and step-up option, and the code
            // request is issued before it is pushed.
            baseActivity.addToBackStack(VerifyCardOtpFragment.create(sessionKey, it, -2) as PayInStoreBaseFragment)
        }
    }
}
