/*
 * Builds the screen where the user picks how to receive a one-time password, driven by LiveData
 * from OneTimePasswordViewModel. Once the view exists, observeViewModel subscribes: each option
 * list adds one clickable row per option to optionsContainer, and a non-null contact phone number
 * opens a confirmation dialog. Row taps and dialog buttons report back to the view model. The
 * dialog's link listener compares clicked links with strings from HyperlinkKeyDecoder, which
 * rebuilds them from int arrays through a 16-round block routine whose helper methods are looked
 * up by reflection and cached in ReflectionCache. The listener and the decoder share the counters
 * clickSeed and clickState.
 */
package com.pelvinex.android.vdca.oneTimePassword.view

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.pelvinex.android.common.utils.HyperlinkTextHelper
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent3
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.component.FeatureComponent
import com.pelvinex.android.vdca.app.event.ModalLoadEvent
import com.pelvinex.android.vdca.app.locator.ActionFragment
import com.pelvinex.android.vdca.app.verification2.VerificationRequestUiModel
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.otp.OneTimePasswordViewModel
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

/**
 * Lets the user choose a method to verify their identity with a one-time password.
 */
class VerificationMethodFragment : ActionFragment() {

    companion object {
        /**
         * No Bundle is attached, so the fragment gets all of its data from viewModel rather than
         * from arguments.
         */
        fun newInstance() = VerificationMethodFragment()
    }

    /**
     * Rows are only ever appended here. Each emission of verificationOptions adds its rows after
     * any rows already shown.
     */
    private lateinit var optionsContainer: ViewGroup
    /**
     * Lateinit and assigned outside this class. It must be set before onViewCreated, or
     * observeViewModel throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: OneTimePasswordViewModel

    private lateinit var contactUsText: TextView

    /**
     * Observing viewModel's live data object
     */
    private fun observeViewModel() {
        // Observers are tied to viewLifecycleOwner, so they detach when the view is destroyed.
        // When a new view subscribes, LiveData redelivers the latest values: option rows are
        // rebuilt in the new container, and the dialog opens again if a phone number is still
        // held.
        viewModel.updateEvent.observe(viewLifecycleOwner, Observer { onDataUpdated(it) })
        viewModel.verificationOptions.observe(viewLifecycleOwner, Observer { onOptionsChanged(it) })
        viewModel.contactPhoneNumber.observe(viewLifecycleOwner, Observer { onContactUsChanged(it) })
        viewModel.errorMessage.observe(viewLifecycleOwner, Observer { onErrorChanged(it) })
    }

    /**
     * Observer callback for the view model's update event; nothing to do here.
     */
    private fun onDataUpdated(data: Unit?) { }

    /**
     * Observer callback when the available verification options change
     */
    private fun onOptionsChanged(optionList: List<VerificationRequestUiModel>?) {
        // A null list is passed through unchanged, and addVerificationOptions ignores it.
        addVerificationOptions(optionList)
    }

    /**
     * Observer callback when [VerificationMethodFragment]'s Contact US access is changed
     */
    private fun onContactUsChanged(phoneNumber: String?) {
        // A null number makes showPhoneNumberDialog do nothing, so clearing the value does not
        // close a dialog that is already open.
        showPhoneNumberDialog(phoneNumber)
    }

    /**
     * Observer callback when [VerificationMethodFragment]'s error state changes.
     */
    private fun onErrorChanged(error: String) {
        showError(error)
    }

    /**
     * getInjected runs here, before onCreateView and onViewCreated, which are the callbacks that
     * use the fragment's members.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injecting
        getInjected(FeatureComponent::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_otp_choose_verification_method, container, false)
        // The non-null assertions make a layout without these ids fail at once with a
        // NullPointerException, rather than later in a callback.
        contactUsText = view.findViewById<TextView>(R.id.tvOtpContactUs)!!
        optionsContainer = view.findViewById<ViewGroup>(R.id.verificationOptionsContainer)!!

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The joined string is the format as a whole, so the customer_support text fills whichever
        // of the two strings holds the format specifier.
        contactUsText.text = String.format(getString(R.string.error_having_trouble) + "\n" + getString(R.string.error_contact_us), getString(R.string.customer_support))

        // Subscribing last ensures both views are bound before any redelivered value reaches
        // addVerificationOptions or the dialog code.
        observeViewModel()
    }

    /**
     * Params : List<VerificationRequestUiModel>
     * Show Verification options in list if available.
     */
    private fun addVerificationOptions(p0: List<VerificationRequestUiModel>?) {
        // A null list adds nothing, and an empty list loops zero times.
        if (p0 != null) {
            val inflater = LayoutInflater.from(appContext)
            for (verificationRequestUiModel in p0) {
                // The id is captured separately in each iteration, so each row's listener sends
                // its own option. For example, with models A and B, tapping the second row sends
                // B's VerificationRequestId.
                val method = verificationRequestUiModel.verificationRequest.VerificationRequestId
                val view = createOptionView(inflater, verificationRequestUiModel.titleText, verificationRequestUiModel.subtitleText, View.OnClickListener { view -> onOptionClicked(method, view) })
                optionsContainer.addView(view)
            }
        }
    }

    /**
     * Called when user select one of the options for OTP and here on the basis of that we are proceeding
     */
    private fun onOptionClicked(method: String, view: View) {
        // Only the id reaches the view model; the next step of the flow is decided there.
        viewModel.selectVerificationMethod(method)
    }

    /**
     * Creates the view of a single verification option.
     */
    private fun createOptionView(p0: LayoutInflater, p1: String, p2: String, p3: View.OnClickListener): View {
        // Inflating with a null parent drops the root's layout_ attributes, so the row takes
        // optionsContainer's default layout params when addView attaches it.
        val view = p0.inflate(R.layout.layout_otp_verification_option, null, false)
        val title = view.findViewById<TextView>(R.id.tvVerificationOptionTitle)
        val subTitle = view.findViewById<TextView>(R.id.tvVerificationOptionSubtitle)
        val container = view.findViewById<ViewGroup>(R.id.clVerificationOption)

        title!!.setText(p1)
        subTitle!!.setText(p2)

        // The listener goes on the inner clVerificationOption view, not on the inflated root.
        container!!.setOnClickListener(p3)

        return view
    }

    private fun showPhoneNumberDialog(phoneNumber: String?) {
        var text: String? = null
        var builder: AlertDialog.Builder
        // The dialog is built only for a non-null number.
        if (phoneNumber != null) {
            // The phone number is substituted into the dialog message's format string.
            text = String.format(getString(R.string.mup_alert_phone_number_dialog_message), phoneNumber)
            val textView = TextView(activity)
            textView.text = text
            // The text view, message and link listener travel together in one Object array, and
            // the trailing ints are passed as given. The listener decides which action a clicked
            // link's string triggers.
            HyperlinkTextHelper.applyHtmlWithLinks(arrayOf<Any?>(textView, text, object : HyperlinkTextHelper.OnHyperLinkClickListener {
                override fun onHyperLinkClicked(s: String?) {
                    // The parity of next chooses which key length is decoded. With clickSeed at
                    // its initial 0, next is 35, so clickState becomes 35 and the odd branch runs.
                    val next = HyperlinkKeyDecoder.clickSeed + 35
                    HyperlinkKeyDecoder.clickState = next % 128
                    if (next % 2 == 0) {
                        val key = arrayOfNulls<Any>(1)
                        // Int shift counts use only the low five bits, so shl 115 shifts by 19.
                        HyperlinkKeyDecoder.decode(intArrayOf(), 4 ushr (ViewConfiguration.getKeyRepeatTimeout() shl 115), key)
                        // TextUtils.equals returns false when s is null, so a link without a
                        // string matches no key.
                        if (TextUtils.equals((key[0] as String).intern(), s)) {
                            val args = arrayOfNulls<Any>(1)
                            val target = viewModel
                            args[0] = target
                            // On a match, the view model and its identity hash code are passed to
                            // OneTimePasswordViewModel.dispatch. The return then skips the later
                            // key check.
                            OneTimePasswordViewModel.dispatch(args, -237751792, 237751793, System.identityHashCode(target))
                            return
                        }
                    } else {
                        val key = arrayOfNulls<Any>(1)
                        // This branch mirrors the even one, using a length derived from the key
                        // repeat timeout shifted right by 16.
                        HyperlinkKeyDecoder.decode(intArrayOf(), 5 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), key)
                        if (TextUtils.equals((key[0] as String).intern(), s)) {
                            val args = arrayOfNulls<Any>(1)
                            val target = viewModel
                            args[0] = target
                            OneTimePasswordViewModel.dispatch(args, -237751792, 237751793, System.identityHashCode(target))
                            return
                        }
                    }
                    // The sign of the packed position is reduced to -1, 0 or 1 and added to 8, so
                    // the decoded length is 7, 8 or 9.
                    val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                    val key = arrayOfNulls<Any>(1)
                    HyperlinkKeyDecoder.decode(intArrayOf(), (if (packed < 0L) -1 else if (packed == 0L) 0 else 1) + 8, key)
                    if (TextUtils.equals((key[0] as String).intern(), s)) {
                        // Unlike the first two matches, this one does not return, so the closing
                        // counter update below still runs.
                        viewModel.onLinkClicked()
                        val after = HyperlinkKeyDecoder.clickSeed + 51
                        HyperlinkKeyDecoder.clickState = after % 128
                    }
                    // With clickSeed at 0, last is 67, which is odd, so clickState becomes 67 and
                    // nothing is thrown. An even value throws NullPointerException out of the
                    // listener.
                    val last = HyperlinkKeyDecoder.clickSeed + 67
                    HyperlinkKeyDecoder.clickState = last % 128
                    if (last % 2 == 0) {
                        throw NullPointerException()
                    }
                }
            }), 980753437, -980753437, System.currentTimeMillis().toInt())
            //Add extra margin to look like a Dialog
            val containerPadding = resources.getDimension(R.dimen.twenty_four_dp).toInt()
            // getDimension returns pixels as a float; toInt truncates it before the same padding
            // is applied on all four sides.
            textView.setPadding(containerPadding, containerPadding, containerPadding, containerPadding)
            // activity!! throws if the fragment is no longer attached when the phone number
            // arrives.
            builder = AlertDialog.Builder(activity!!)
            // Accepting calls onContactModeAccepted. Both Cancel and a cancel by back press or
            // outside touch call onContactModeDeclined, so every way of closing the dialog reports
            // a decision.
            builder.setTitle(R.string.select_contact_mode_dialog_title)
                    .setPositiveButton(R.string.common_bt_i_agree) { dialogInterface, i -> onPositiveClicked(dialogInterface, i) }
                    .setNegativeButton(R.string.common_bt_cancel) { dialogInterface, i -> onNegativeClicked(dialogInterface, i) }
                    .setOnCancelListener { onCancelled(it) }
                    .setView(textView)
            // A modal-load analytics event is built and registered each time the dialog is shown,
            // just before it appears.
            val analyticsEvent = AnalyticsEvent3.Builder().setScreenName(ScreenName.OTP_VERIFY_IDENTITY).setEventLabel(EventLabel.TEXT_MESSAGE_CONFIRMATION).build()
            SessionHolder.register(ModalLoadEvent(analyticsEvent))
            val dialog = builder.create()
            dialog.show()

        }
    }

    private fun onPositiveClicked(dialog: DialogInterface, which: Int) {
        viewModel.onContactModeAccepted()
    }

    private fun onNegativeClicked(dialog: DialogInterface, which: Int) {
        viewModel.onContactModeDeclined()
    }

    private fun onCancelled(dialog: DialogInterface) {
        viewModel.onContactModeDeclined()
    }
}

/**
 * Decodes the link keys that the hyperlink listener compares clicked links against.
 */
private object HyperlinkKeyDecoder {
    /**
     * decodeName reads its byte deltas from this table.
     */
    private var nameTable: ByteArray? = byteArrayOf()
    /**
     * Only the low bits are used. With 111, nameSeed and 1 gives 1 and nameSeed and 2 gives 2, and
     * each is then reduced by the same amount to form decodeName's step argument.
     */
    private var nameSeed = 111
    /**
     * keyCounter and roundCounter feed each other modulo 128. Starting from roundCounter 1,
     * keyCounter becomes 102, then roundCounter becomes 139 % 128 = 11.
     */
    private var keyCounter = 0
    private var roundCounter = 1
    var clickSeed = 0
    var clickState = 1
    /**
     * Each element is passed through a reflected int-to-int method before use, and at least 18
     * results are needed for the rounds below.
     */
    private var cipherKeys: IntArray? = intArrayOf()

    /**
     * Each pair of ints in data yields four chars. out[0] receives the first length chars, so
     * length must not exceed data.size * 2, or the String constructor throws.
     */
    fun decode(data: IntArray, length: Int, out: Array<Any?>) {
        val cipher = BlockCipher()
        val block = CharArray(4)
        val chars = CharArray(data.size * 2)
        var keys = cipherKeys
        if (keys != null) {
            val next = roundCounter + 101
            keyCounter = next % 128
            val size = keys.size
            val converted = IntArray(size)
            for (index in 0 until size) {
                val key = keys[index]
                val value = try {
                    val args = arrayOf<Any?>(key)
                    // The method is cached under id 1145060368. On a miss, the class is loaded,
                    // its name found through decodeName and the method stored, so later keys reuse
                    // it.
                    var method = ReflectionCache.methods.get(1145060368)
                    if (method == null) {
                        val offset = ImageFormat.getBitsPerPixel(0) + 866
                        val count = 35 - (ViewConfiguration.getScrollBarSize() shr 8)
                        val packed = ExpandableListView.getPackedPositionForGroup(0)
                        val owner = ReflectionCache.loadClass(offset, count,
                                ((if (packed < 0L) -1 else if (packed == 0L) 0 else 1) + 43571).toChar()) as Class<*>
                        val first: Byte = 0
                        val second: Byte = first
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first.toInt(), second, second.toInt(), name)
                        method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(1145060368, method)
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    // Reflection wraps errors in InvocationTargetException; rethrowing the cause
                    // gives the caller the invoked method's own exception.
                    throw e.cause ?: e
                }
                converted[index] = value
            }
            keys = converted
        }
        // roundKeys has the same size as the converted key list.
        val size = keys!!.size
        val roundKeys = IntArray(size)
        // This second pass starts again from cipherKeys, not from the keys converted above; its
        // results fill roundKeys.
        var extraKeys = cipherKeys
        if (extraKeys != null) {
            val count = extraKeys.size
            val converted = IntArray(count)
            var index = 0
            while (index < count) {
                val next = keyCounter + 37
                roundCounter = next % 128
                // Both branches convert the element the same way, using the same cached method;
                // the counter's parity picks the branch.
                if (next % 2 == 0) {
                    val key = extraKeys[index]
                    val value = try {
                        val args = arrayOf<Any?>(key)
                        var method = ReflectionCache.methods.get(1145060368)
                        if (method == null) {
                            val offset = 865 - View.resolveSizeAndState(0, 0, 0)
                            val nameLength = 35 - (KeyEvent.getMaxKeyCode() shr 16)
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val owner = ReflectionCache.loadClass(offset, nameLength,
                                    ((if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 43571).toChar()) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toInt(), second, second.toInt(), name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(1145060368, method)
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    converted[index] = value
                    index %= 0
                } else {
                    val key = extraKeys[index]
                    val value = try {
                        val args = arrayOf<Any?>(key)
                        var method = ReflectionCache.methods.get(1145060368)
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(865 - Color.green(0), Color.argb(0, 0, 0, 0) + 35,
                                    ((ViewConfiguration.getEdgeSlop() shr 16) + 43571).toChar()) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toInt(), second, second.toInt(), name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(1145060368, method)
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    converted[index] = value
                    index++
                }
            }
            extraKeys = converted
        }
        // The first size converted values become the round keys.
        System.arraycopy(extraKeys, 0, roundKeys, 0, size)
        // This loop's own code does not change cipher.index. Only the cached method under
        // -1097717680, which receives cipher after each block, can move it on.
        cipher.index = 0
        while (cipher.index < data.size) {
            // Each block reads data[i] and data[i + 1], so data must have an even length. Each int
            // is split into its high and low 16-bit chars.
            block[0] = (data[cipher.index] shr 16).toChar()
            block[1] = data[cipher.index].toChar()
            block[2] = (data[cipher.index + 1] shr 16).toChar()
            block[3] = data[cipher.index + 1].toChar()
            // The chars are rejoined into two 32-bit halves. For example, data[i] = 0x00010002
            // gives chars 1 and 2, then left = (1 shl 16) + 2 = 0x00010002.
            cipher.left = (block[0].code shl 16) + block[1].code
            cipher.right = (block[2].code shl 16) + block[3].code
            // flipKeys is called on roundKeys both before and after each block's rounds.
            BlockCipher.flipKeys(roundKeys)
            // In each round, left is XORed with roundKeys[round] and passed through mix. The
            // reflected call combines the result with cipher into the new right half, and the old
            // right half becomes left.
            for (round in 0 until 16) {
                cipher.left = cipher.left xor roundKeys[round]
                val mixed = BlockCipher.mix(cipher.left)
                val value = try {
                    val args = arrayOf<Any?>(cipher, mixed, cipher, cipher)
                    var method = ReflectionCache.methods.get(-416496421)
                    if (method == null) {
                        val offset = 1535 - Color.red(0)
                        val timeout = ViewConfiguration.getZoomControlsTimeout()
                        val owner = ReflectionCache.loadClass(offset,
                                (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) + 34,
                                View.resolveSizeAndState(0, 0, 0).toChar()) as Class<*>
                        val first = (nameSeed and 1).toByte()
                        val second = (first - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first.toInt(), second, second.toInt(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-416496421, method)
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                cipher.left = cipher.right
                cipher.right = value
            }
            // Swapping back reverses the exchange made in the last round, before the final XOR
            // with roundKeys[16] and roundKeys[17].
            val swapped = cipher.left
            cipher.left = cipher.right
            cipher.right = swapped
            cipher.right = cipher.right xor roundKeys[16]
            cipher.left = cipher.left xor roundKeys[17]
            // Each half is split back into two 16-bit chars; ushr keeps the sign bit from
            // spreading into the high char.
            block[0] = (cipher.left ushr 16).toChar()
            block[1] = cipher.left.toChar()
            block[2] = (cipher.right ushr 16).toChar()
            block[3] = cipher.right.toChar()
            BlockCipher.flipKeys(roundKeys)
            // Four chars are written from index * 2, matching the two ints this block read.
            chars[cipher.index * 2] = block[0]
            chars[cipher.index * 2 + 1] = block[1]
            chars[cipher.index * 2 + 2] = block[2]
            chars[cipher.index * 2 + 3] = block[3]
            try {
                val args = arrayOf<Any?>(cipher, cipher)
                var method = ReflectionCache.methods.get(-1097717680)
                if (method == null) {
                    val owner = ReflectionCache.loadClass(1924 - TextUtils.lastIndexOf("", '0'),
                            KeyEvent.normalizeMetaState(0) + 36,
                            (13115 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()) as Class<*>
                    val first = (nameSeed and 2).toByte()
                    val second = (first - 2).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(first.toInt(), second, second.toInt(), name)
                    method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methods.put(-1097717680, method)
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Only the first length chars are kept; any further decoded chars are dropped.
        out[0] = String(chars, 0, length)
    }

    /**
     * Builds a string of count * 3 + 1 chars. It starts from 101 - first and adds successive
     * deltas from nameTable, beginning at position 4 - step * 4.
     */
    private fun decodeName(first: Int, step: Byte, count: Int, out: Array<Any?>) {
        var value = 101 - first
        val last = count * 3
        var position = 4 - step * 4
        val source = nameTable
        val bytes = ByteArray(last + 1)
        var index = 0
        // Without a table, the start value and the read position are both shifted forward.
        if (source == null) {
            value += position
            position++
        }
        while (true) {
            // toByte keeps only the low 8 bits of the running sum.
            bytes[index] = value.toByte()
            // With count 0, last is 0, so one byte is written and the method returns without
            // reading nameTable.
            if (index == last) {
                // Each byte becomes one char with a zero high byte
                out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
                return
            }
            // Each later byte equals the previous value plus the delta at the current table
            // position.
            val delta = source!![position]
            index++
            value += delta
            position++
        }
    }
}
