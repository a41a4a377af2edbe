/*
 * Edits one card's details on a single screen: a Card arrives in the fragment arguments, goes into
 * CardEditViewModel, and the viewModel's values fill the inflated fields. Text edits, focus
 * changes and billing-address edits are pushed back into the viewModel as they happen. The
 * viewModel reports back through a listener (loading and save state) and through observed events
 * (field errors, success, error message). Argument keys and log text are built at run time by two
 * decoder routines, one per instance and one in the companion, that load their step methods
 * reflectively and cache them in ReflectionCache.
 */
package com.pelvinex.android.vdca.app.carddetails4

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProvider
import com.pelvinex.android.vdca.app.carddelete.applyBillingAddress
import com.pelvinex.android.vdca.app.carddelete.CardEditViewModel
import com.pelvinex.android.vdca.app.no.Card
import com.pelvinex.android.vdca.app.no.CardField
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.qr.ObfuscatedStrings
import com.pelvinex.android.vdca.app.util.Position2
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.featureModules.cardsFeature.view.widget.BillingAddressLayout
import com.pelvinex.mobileEnablement.ui.button.MepProgressButton
import com.pelvinex.mobileEnablement.ui.globalStatusMessage.StatusMessage
import com.pelvinex.mobileEnablement.ui.textField.CoreEditText
import com.pelvinex.mobileEnablement.uiBase.ActionBarFragment
import java.lang.reflect.Method

/**
 * Screen for editing a card's expiry date, CVV, nickname and billing address.
 */
class CardDetailsFragment : ActionBarFragment() {

    /**
     * Created in onCreate and used by every later callback, so nothing may touch it before
     * onCreate runs.
     */
    private lateinit var viewModel: CardEditViewModel

    /**
     * The lateinit views are bound in onCreateView; onViewCreated and the listener callbacks rely
     * on that having happened first.
     */
    private lateinit var expiresEdit: CoreEditText
    private lateinit var cvvEdit: CoreEditText
    private lateinit var nicknameEdit: CoreEditText
    private lateinit var billingAddressLayout: BillingAddressLayout

    /**
     * Also driven by the viewModel listener set in onCreate, which calls it only after
     * onCreateView has bound it.
     */
    private lateinit var saveButton: MepProgressButton

    private lateinit var cardNumberView: TextView

    private lateinit var billAddressTitle: TextView

    private lateinit var billingAddressCard: CardView


    // Key material for the string decoder of this class
    private object Decoder {
        /**
         * decodeBytes reads this array only when its size argument is above zero; the calls in
         * this class pass zero, so it is never indexed.
         */
        var initBytes: ByteArray = byteArrayOf()
        var initLength: Int = 203
        /**
         * charKeyK and charKeyN are passed as the last argument of the two reflective steps, while
         * longKeyO and charKeyM feed the mixed values for the first and second halves of each
         * round.
         */
        var charKeyK: Char = '\u1683'
        var charKeyM: Char = '\udc68'
        var charKeyN: Char = '\u35d2'
        var longKeyO: Char = '\u6634'
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to this fragment, so the same viewModel instance survives configuration changes.
        viewModel = ViewModelProvider(this).get(CardEditViewModel::class.java)

        val args = arguments
        val serializable = if (args != null) {
            val nanos = SystemClock.elapsedRealtimeNanos()
            val key = arrayOfNulls<Any>(1)
            // The length argument is the sign of the elapsed-nanos reading plus 16, so for any
            // positive reading it is 17.
            decodeString("", (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1) + 16, key)
            // This key must match the one newInstance used in putSerializable, or the lookup
            // returns null and no card is set.
            args.getSerializable((key[0] as String).intern())
        } else {
            null
        }
        (serializable as Card?)?.let {
            // Runs only when both arguments and a stored Card exist; otherwise the viewModel keeps
            // its own state.
            viewModel.setCardData(it)
        }

        // The listener touches saveButton, so the viewModel must not call it before onCreateView
        // has bound the button.
        viewModel.setListener(object : CardEditViewModel.Listener {
            override fun setLoading(isLoading: Boolean) {
                saveButton.setLoadingState(isLoading)
            }

            override fun setSaveEnabled(isEnabled: Boolean) {
                saveButton.setEnabled(isEnabled)
            }
        })
    }

    /**
     * Binds each view, then fills it from the viewModel before any text listeners exist, so these
     * initial setText calls do not echo back into the viewModel.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_mep_card_details, container, false)


        expiresEdit = view.requireViewById(R.id.editDetailsExpires)
        cvvEdit = view.requireViewById(R.id.editDetailsCvv)
        nicknameEdit = view.requireViewById(R.id.editDetailsCardNickname)
        billingAddressLayout = view.requireViewById(R.id.layoutDetailsBillingAddress)

        // Fills the layout from the viewModel's stored address before the save button can read it
        // back.
        applyBillingAddress(billingAddressLayout, viewModel.getBillingAddress())

        saveButton = view.requireViewById(R.id.btnDetailsSave)
        // Submits the address as the layout holds it at click time, not a copy taken at creation.
        saveButton.setOnClickListener { viewModel.submitCard(billingAddressLayout.billingAddress) }

        cardNumberView = view.requireViewById(R.id.textDetailsCardNumber)
        cardNumberView.text = viewModel.getCardTitle()

        expiresEdit.setText(viewModel.getExpiration())
        cvvEdit.setText(viewModel.getCvv())
        nicknameEdit.setText(viewModel.getNickname())

        billAddressTitle = view.requireViewById(R.id.billAddressTitle)
        // The same isCardChanged flag controls both the title and the address card, so they always
        // show or hide together.
        val titleVisible = viewModel.isCardChanged
        billAddressTitle.visibility = if (titleVisible) View.VISIBLE else View.GONE

        billingAddressCard = view.requireViewById(R.id.cardViewBillingAddress)
        val cardVisible = viewModel.isCardChanged
        billingAddressCard.visibility = if (cardVisible) View.VISIBLE else View.GONE

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All observers are bound to viewLifecycleOwner, so they stop delivering once the view is
        // destroyed, even if the fragment lives on.
        viewModel.getFieldErrorEvent().observe(viewLifecycleOwner) { showFieldError(it) }
        viewModel.getSuccessEvent().observe(viewLifecycleOwner, ::onUpdateSuccess)
        viewModel.getErrorEvent().observe(viewLifecycleOwner, ::showErrorMessage)

        // The formatter is applied before the text listener is attached.
        val formatter = ObfuscatedStrings()
        expiresEdit.applyFormatter(formatter)

        expiresEdit.setOnFocusChangeListener(::onExpiresFocusChanged)
        cvvEdit.setOnFocusChangeListener(::onCvvFocusChanged)
        nicknameEdit.setOnFocusChangeListener(::onNicknameFocusChanged)
        // Each keystroke writes the full current text into the viewModel, so the viewModel always
        // holds the latest field values.
        expiresEdit.onTextChanged = { viewModel.setExpiration(expiresEdit.text.toString()) }
        cvvEdit.onTextChanged = { viewModel.setCvv(cvvEdit.text.toString()) }
        nicknameEdit.onTextChanged = { viewModel.setNickname(nicknameEdit.text.toString()) }

        // Maps whichever address field changed to its CardField; a field the layout doesn't have
        // never matches, and the change is ignored.
        billingAddressLayout.setOnTextChanged { editText ->
            when (editText) {
                billingAddressLayout.editAddressLine1 -> viewModel.updateField(CardField.ADDRESS_LINE_1, editText.getText().toString())
                billingAddressLayout.editAddressLine2 -> viewModel.updateField(CardField.ADDRESS_LINE_2, editText.getText().toString())
                billingAddressLayout.editCity -> viewModel.updateField(CardField.CITY, editText.getText().toString())
                billingAddressLayout.editState -> viewModel.updateField(CardField.STATE, editText.getText().toString())
                billingAddressLayout.editZipCode -> viewModel.updateField(CardField.POSTAL_CODE, editText.getText().toString())
            }
        }

        // Deferred with post so it runs on a later pass of the UI thread, after the address layout
        // has settled which of its fields exist.
        view.post { updateAddressVisibility() }
    }

    /**
     * Routes a (field, message) pair to the matching input's error display.
     */
    private fun showFieldError(fieldPair: Pair<CardField, String?>) {
        when (fieldPair.first) {
            CardField.EXPIRATION -> expiresEdit.onError.invoke(fieldPair.second)
            CardField.CVV -> cvvEdit.onError.invoke(fieldPair.second)
            CardField.CARD_NICKNAME -> nicknameEdit.onError.invoke(fieldPair.second)
            // Address inputs are nullable, so the ?. chain skips fields missing from the layout
            // instead of throwing.
            CardField.ADDRESS_LINE_1 -> billingAddressLayout.editAddressLine1?.onError?.invoke(fieldPair.second)
            CardField.ADDRESS_LINE_2 -> billingAddressLayout.editAddressLine2?.onError?.invoke(fieldPair.second)
            CardField.CITY -> billingAddressLayout.editCity?.onError?.invoke(fieldPair.second)
            CardField.STATE -> billingAddressLayout.editState?.onError?.invoke(fieldPair.second)
            CardField.POSTAL_CODE -> billingAddressLayout.editZipCode?.onError?.invoke(fieldPair.second)
            else -> {
                // Any other CardField has no input here, so it is only logged, using a message
                // built by decodeString.
                val message = arrayOfNulls<Any>(1)
                decodeString("", 50 - TextUtils.lastIndexOf("", '0', 0, 0), message)
                HttpLogger.log((message[0] as String).intern())
            }
        }
    }

    /**
     * Shows the success banner, then pops this screen off the back stack.
     */
    private fun onUpdateSuccess(unit: Unit) {
        showGlobalMessageResource(StatusMessage.SUCCESS, R.string.mep_card_message_card_updated)
        // The activity may already be detached when the event arrives; the ?. chain then does
        // nothing.
        activity?.supportFragmentManager?.popBackStack()
    }

    private fun showErrorMessage(errorMessage: String) {
        showGlobalMessage(StatusMessage.ERROR, errorMessage)
    }

    /**
     * The three focus handlers only tag the event with their CardField and let the viewModel
     * decide what to show.
     */
    private fun onExpiresFocusChanged(view: View, hasFocus: Boolean) {
        viewModel.onFieldFocusChanged(CardField.EXPIRATION, hasFocus)
    }

    private fun onCvvFocusChanged(view: View, hasFocus: Boolean) {
        viewModel.onFieldFocusChanged(CardField.CVV, hasFocus)
    }

    private fun onNicknameFocusChanged(view: View, hasFocus: Boolean) {
        viewModel.onFieldFocusChanged(CardField.CARD_NICKNAME, hasFocus)
    }

    /**
     * Tells the viewModel which address fields are present; each flag is true only when that input
     * exists in the layout.
     */
    private fun updateAddressVisibility() {
        viewModel.showFieldErrors(
            firstLine = billingAddressLayout.editAddressLine1 != null,
            secondLine = billingAddressLayout.editAddressLine2 != null,
            city = billingAddressLayout.editCity != null,
            state = billingAddressLayout.editState != null,
            zip = billingAddressLayout.editZipCode != null
        )
    }

    // Decodes pairs of chars in 16 rounds; each round step is a method looked up reflectively
    private fun decodeString(input: String, length: Int, out: Array<Any?>) {
        // An empty input returns at once without loading any reflective method.
        if ("" == input) { out[0] = ""; return }
        val chars = input.toCharArray()
        val position = Position2()
        val result = CharArray(chars.size)
        position.index = 0
        val chunk = CharArray(2)
        // Works on two chars per pass, so the input must have an even length; an odd length reads
        // past the end at chars[index + 1].
        while (position.index < chars.size) {
            chunk[0] = chars[position.index]
            chunk[1] = chars[position.index + 1]
            // sum starts at 58224 and drops by 40503 after each of the 16 rounds; each round
            // updates chunk[1] from chunk[0], then chunk[0] from the new chunk[1].
            var sum = 58224
            var round = 0
            while (round < 16) {
                val second = chunk[1]
                val first = chunk[0]
                // The mixed value combines the char, the round's sum, the char shifted left by 4
                // and a key char, and is passed with the char shifted right by 5 to the reflective
                // step.
                val firstMixed = first.code + sum xor (first.code shl 4) +
                        (Decoder.longKeyO.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code
                val firstShifted = first.code ushr 5
                // The step method is looked up once under a fixed cache key and reused on later
                // rounds and calls; the loadClass arguments are computed from platform calls.
                chunk[1] = try {
                    var method = ReflectionCache.cache.get(-1116243548)
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            103 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                            View.resolveSizeAndState(0, 0, 0) + 35,
                            (Process.getThreadPriority(0) + 20 shr 6).toChar()
                        ) as Class<*>).getMethod(
                            "", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectionCache.cache.put(-1116243548, method)
                    }
                    (method as Method).invoke(null, second.code, firstMixed, firstShifted, Decoder.charKeyK.code) as Char
                } catch (e: Throwable) {
                    // Reflection wraps the called method's exception; rethrowing the cause
                    // surfaces the original error rather than the wrapper.
                    throw e.cause ?: e
                }
                val secondValue = chunk[1]
                val firstValue = chunk[0]
                val secondMixed = secondValue.code + sum xor (secondValue.code shl 4) +
                        (Decoder.charKeyM.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code
                val secondShifted = secondValue.code ushr 5
                // Uses the same cache key as the first step, so whichever half runs first decides
                // which loaded method both halves use.
                chunk[0] = try {
                    var method = ReflectionCache.cache.get(-1116243548)
                    if (method == null) {
                        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        method = (ReflectionCache.loadClass(
                            103 - KeyEvent.getDeadChar(0, 0),
                            (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 35,
                            (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar()
                        ) as Class<*>).getMethod(
                            "", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectionCache.cache.put(-1116243548, method)
                    }
                    (method as Method).invoke(null, firstValue.code, secondMixed, secondShifted, Decoder.charKeyN.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Changing the start value, the step or the round count would change every decoded
                // result.
                sum -= 40503
                round++
            }
            // Only the final pair after all 16 rounds is written out.
            result[position.index] = chunk[0]
            result[position.index + 1] = chunk[1]
            // The loop ends only if this reflected call moves position.index forward; the call
            // receives the same Position2 as both of its arguments.
            try {
                var method = ReflectionCache.cache.get(-937935772)
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        Color.blue(0) + 1143,
                        ImageFormat.getBitsPerPixel(0) + 36,
                        (24942 - Gravity.getAbsoluteGravity(0, 0)).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeBytes(0, 0, 0, name)
                    method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.cache.put(-937935772, method)
                }
                (method as Method).invoke(null, position, position)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // length must not exceed the decoded char count, or the String constructor throws; any
        // chars past it are dropped.
        out[0] = String(result, 0, length)
    }


    /**
     * Builds a string of size*4+1 bytes: the first byte is 114 + base*4, and each next one adds
     * the following initBytes entry, starting at start*3+4.
     */
    private fun decodeBytes(start: Int, size: Int, base: Int, out: Array<Any?>) {
        val length = size * 4
        val bytes = ByteArray(length + 1)
        // With size 0 the loop writes only the starting byte and stops before reading initBytes,
        // giving a one-character string.
        var index = start * 3 + 4
        var value = 114 + base * 4
        var j = 0
        while (true) {
            bytes[j] = value.toByte()
            // The check comes after the write, so the byte at index length is filled before the
            // loop stops.
            if (j == length) {
                os@ out[0] = String(bytes, Charsets.ISO_8859_1)
                break
            }
            j++
            value += Decoder.initBytes[index]
            index++
        }
    }

    /**
     * Holds the factory and its own decoder, which mirrors decodeString but draws on the
     * companion's key fields.
     */
    companion object {
        // Key material for the string decoder of the factory
        private var keyBytes: ByteArray = byteArrayOf()
        private val keyLength: Int = 150
        /**
         * The masks feed the mixed values and the keys are the last argument of the reflective
         * steps, as the Decoder chars do for the instance decoder.
         */
        private val firstRoundMask: Char = '\ua68f'
        private val firstRoundKey: Char = '\u8420'
        private val secondRoundMask: Char = '\ua018'
        private val secondRoundKey: Char = '\u6994'

        /**
         * Stores the card under a decoded key; onCreate reads it back under a key it decodes
         * separately.
         */
        fun newInstance(card: Card): CardDetailsFragment {
            return CardDetailsFragment().apply {
                arguments = Bundle().apply {
                    val key = arrayOfNulls<Any>(1)
                    // For a fading-edge length below 65536 the shift gives 0, so the length is 17,
                    // matching onCreate for a positive clock reading.
                    decodeKeyString("", 17 - (ViewConfiguration.getFadingEdgeLength() shr 16), key)
                    putSerializable((key[0] as String).intern(), card)
                }
            }
        }

        /**
         * Same pairwise 16-round scheme as decodeString with the same cache keys, so a method
         * cached by either decoder is reused by the other.
         */
        private fun decodeKeyString(input: String, length: Int, out: Array<Any?>) {
            if ("" == input) { out[0] = ""; return }
            val chars = input.toCharArray()
            val position = Position2()
            val result = CharArray(chars.size)
            position.index = 0
            val chunk = CharArray(2)
            // Needs an even-length input, and the reflected call below must advance
            // position.index, just as in decodeString.
            while (position.index < chars.size) {
                chunk[0] = chars[position.index]
                chunk[1] = chars[position.index + 1]
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val second = chunk[1]
                    val first = chunk[0]
                    val firstMixed = first.code + sum xor (first.code shl 4) +
                            (firstRoundMask.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code
                    val firstShifted = first.code ushr 5
                    // Thread priority and timeout reads only shape the loadClass arguments on a
                    // cache miss; on a hit they are skipped.
                    chunk[1] = try {
                        var method = ReflectionCache.cache.get(-1116243548)
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                (ViewConfiguration.getLongPressTimeout() shr 16) + 103,
                                TextUtils.indexOf("", "") + 35,
                                (ViewConfiguration.getLongPressTimeout() shr 16).toChar()
                            ) as Class<*>).getMethod(
                                "", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, second.code, firstMixed, firstShifted, firstRoundKey.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val secondValue = chunk[1]
                    val firstValue = chunk[0]
                    val secondMixed = secondValue.code + sum xor (secondValue.code shl 4) +
                            (secondRoundMask.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code
                    val secondShifted = secondValue.code ushr 5
                    chunk[0] = try {
                        var method = ReflectionCache.cache.get(-1116243548)
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                103 - (ViewConfiguration.getEdgeSlop() shr 16),
                                TextUtils.getOffsetAfter("", 0) + 35,
                                (TextUtils.lastIndexOf("", '0') + 1).toChar()
                            ) as Class<*>).getMethod(
                                "", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, firstValue.code, secondMixed, secondShifted, secondRoundKey.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    sum -= 40503
                    round++
                }
                // Each decoded pair lands at the same offset it was read from.
                result[position.index] = chunk[0]
                result[position.index + 1] = chunk[1]
                // The owner class is loaded from clock and CPU-time readings only when the method
                // is not yet cached.
                try {
                    var method = ReflectionCache.cache.get(-937935772)
                    if (method == null) {
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        val owner = ReflectionCache.loadClass(
                            (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 1142,
                            (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 34,
                            (TextUtils.indexOf("", '0', 0) + 24943).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeKeyBytes(0, 0, 0, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-937935772, method)
                    }
                    (method as Method).invoke(null, position, position)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The result is cut to length, which must stay within the decoded size.
            out[0] = String(result, 0, length)
        }

        /**
         * Like decodeBytes, except it subtracts keyBytes entries, counts from 2 - start*3, and
         * starts at 114 + base*2.
         */
        private fun decodeKeyBytes(size: Byte, start: Int, base: Short, out: Array<Any?>) {
            // index is advanced before it is read, so the first entry used is at 3 - start*3.
            var index = 2 - start * 3
            val last = size * 4
            val bytes = keyBytes
            // With size 0 only this starting value is written and keyBytes is never read.
            var value = base * 2 + 114
            val buffer = ByteArray(last + 1)
            var i = 0
            while (true) {
                buffer[i] = value.toByte()
                index++
                if (i == last) {
                    out[0] = String(buffer, Charsets.ISO_8859_1)
                    return
                }
                i++
                value = -bytes[index] + value
            }
        }
    }
}
