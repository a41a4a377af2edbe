/*
 * Runs the add-card screen. newInstance packs arguments into a bundle, and onCreate passes them,
 * plus two flags from the activity intent, to CardEntryViewModel. onCreateView binds the input
 * views, and onViewCreated wires the formatters, focus and text callbacks and LiveData observers,
 * so input flows into the view model and results flow back as button state, field errors, global
 * messages, step-up requests and a reveal animation. Bundle keys, extra names and event names are
 * built at run time by companion decoders that call static methods found by reflection and cached
 * by id. The views are lateinit and only usable after onCreateView.
 */
package com.pelvinex.android.vdca.app.carddetails4

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.pelvinex.android.vdca.app.tracking.trackEvent
import com.pelvinex.android.vdca.app.carddelete.applyBillingAddress
import com.pelvinex.android.vdca.app.carddelete.CardEntryViewModel
import com.pelvinex.android.vdca.app.no.BillingAddress
import com.pelvinex.android.vdca.app.no.CardField
import com.pelvinex.android.vdca.app.cipher.BlockState
import com.pelvinex.android.vdca.app.cipher.IndexState
import com.pelvinex.android.vdca.app.cipher.ShiftState
import com.pelvinex.android.vdca.app.errormodel.ErrorDetail
import com.pelvinex.android.vdca.app.qr.ObfuscatedStrings
import com.pelvinex.android.vdca.app.qr.QrStringDecoder
import com.pelvinex.android.vdca.app.qr.QrStringHelper
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.op.SdkSettings
import com.pelvinex.android.vdca.app.stepup8.StepUpDispatcher
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.featureModules.cardsFeature.featureContext
import com.pelvinex.mobileEnablement.featureModules.cardsFeature.view.widget.BillingAddressLayout
import com.pelvinex.mobileEnablement.ui.button.MepProgressButton
import com.pelvinex.mobileEnablement.ui.globalStatusMessage.StatusMessage
import com.pelvinex.mobileEnablement.ui.textField.CoreEditText
import java.lang.reflect.Method

/**
 * Open for subclassing; back-press interception is reported through isBackInterceptEnabled, which
 * returns the loading flag.
 */
open class AddCardFragment : BaseCardFragment() {

    /**
     * Read by isBackInterceptEnabled; while false, loadingLiveData changes are not forwarded to
     * the host view model.
     */
    private var loading = false

    private lateinit var cardNumberField: CoreEditText
    private lateinit var expirationField: CoreEditText
    private lateinit var cvvField: CoreEditText
    private lateinit var nicknameField: CoreEditText
    private lateinit var billingAddressLayout: BillingAddressLayout
    private lateinit var submitButton: MepProgressButton
    private lateinit var cardView: CardView
    /**
     * Fragment-scoped view model that gets field values, validation and submit; separate from the
     * inherited viewModel, which receives the delete-button, search, loading and delete-card
     * calls.
     */
    private lateinit var viewModel14: CardEntryViewModel
    private lateinit var billingGroup: ViewGroup
    private lateinit var useSameAddressCheckBox: CheckBox

    /**
     * Decoders shared by all instances; their tables are mutable nullable arrays read on every
     * decode, and each decoder branches on whether its table is null.
     */
    companion object {
        /**
         * Passed as the second int to the reflected per-character call in decodeShifted.
         */
        private const val SHIFT_KEY = -109630853
        private var BLOCK_KEYS: IntArray? = intArrayOf()
        private var methodNameBytes: ByteArray? = byteArrayOf()
        private var argumentCharTable: CharArray? = charArrayOf()
        /**
         * Never used raw: decodeArgumentKey passes it through a reflected call to get the key it
         * subtracts.
         */
        private const val ARGUMENT_KEY = 1445548126
        /**
         * Together with decodeFromBytes this picks decodeArgumentKey's source: bytes first, then
         * chars, otherwise the int codes array.
         */
        private var decodeFromChars = true
        private var decodeFromBytes = true
        private var argumentNameBytes: ByteArray? = byteArrayOf()

        fun newInstance(
            label: String?,
            eventType: String?,
            stepUpType: String?,
            showBillingAddress: Boolean,
            billingAddress: BillingAddress?
        ): AddCardFragment {
            // Arguments are set before returning so the framework keeps them across recreation;
            // onCreate reads back label, event type, step-up type and address, but takes the
            // billing flag from the activity intent.
            val fragment = AddCardFragment()
            val args = Bundle()
            // Each key is decoded and interned on every put; all five puts make the same decoder
            // call with identical arguments.
            args.putString(decodeArgumentKey(null, "", null, 127).intern(), label)
            args.putString(decodeArgumentKey(null, "", null, 127).intern(), eventType)
            args.putString(decodeArgumentKey(null, "", null, 127).intern(), stepUpType)
            args.putBoolean(decodeArgumentKey(null, "", null, 127).intern(), showBillingAddress)
            args.putSerializable(decodeArgumentKey(null, "", null, 127).intern(), billingAddress)
            fragment.setArguments(args)
            return fragment
        }

        // Looks up a static method through the reflection cache, loading and caching it on first use,
        // and invokes it; a wrapped exception is rethrown as its cause.
        private fun invokeCached(
            id: Int,
            classOffset: Int,
            classLength: Int,
            classKey: Char,
            nameProvider: () -> String,
            parameterTypes: Array<Class<*>>,
            vararg args: Any?
        ): Any? {
            try {
                // The name lambda runs only on a cache miss, so each id builds its method name
                // once, and call sites that reuse an id share one Method. getMethod finds only
                // public methods, and invoking with a null receiver needs a static one.
                var method = ReflectionCache.cache[id]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(classOffset, classLength, classKey) as Class<*>
                    method = owner.getMethod(nameProvider(), *parameterTypes)
                    ReflectionCache.cache[id] = method
                }
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Unwraps any throwable that has a cause, so failures from class loading or lookup
                // are unwrapped too, not only exceptions from the invoked method.
                throw e.cause ?: e
            }
        }

        // Decodes a string by shifting each character, rotating the result and optionally reversing it.
        private fun decodeShifted(offset: Int, rotation: Int, reverse: Boolean, length: Int, input: String?): String {
            // Returns before chars is used; a null input with a positive length would throw at the
            // chars!! read below.
            if ("" == input) return ""
            val chars = input?.toCharArray()
            val state = ShiftState()
            // The output size comes from length, not from the input; an input shorter than length
            // throws on the array read.
            var result = CharArray(length)
            state.index = 0
            while (state.index < length) {
                state.current = chars!![state.index]
                // Adds offset to the code unit, e.g. offset 240 on code 10 gives 250; the next
                // step replaces that with the reflected call's result on the value and SHIFT_KEY.
                result[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                result[position] = invokeCached(
                    191352537, 1855, 35, 27146.toChar(),
                    { buildMethodName(2, 0, 0) },
                    arrayOf(Int::class.java, Int::class.java),
                    result[position].code, SHIFT_KEY
                ) as Char
                // Nothing else in this loop increments state.index, so the loop depends on this
                // reflected call to advance it.
                invokeCached(
                    -939326053, 1855, 35, 27146.toChar(),
                    { buildMethodName(0, 0, 0) },
                    arrayOf(Any::class.java, Any::class.java),
                    state, state
                )
            }
            // Rotates left by rotation: for length 5 and rotation 2, copy[2..4] lands in
            // result[0..2] and copy[0..1] in result[3..4], so abcde becomes cdeab; rotation must
            // not exceed length.
            if (rotation > 0) {
                state.rotation = rotation
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.rotation, state.rotation)
                System.arraycopy(copy, state.rotation, result, 0, length - state.rotation)
            }
            // Reversal happens after rotation, and its loop also relies on the reflected call to
            // advance state.index.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = result[length - state.index - 1]
                    invokeCached(
                        -939326053, 1855, 35, 27146.toChar(),
                        { buildMethodName(0, 0, 0) },
                        arrayOf(Any::class.java, Any::class.java),
                        state, state
                    )
                }
                result = reversed
            }
            return String(result)
        }

        /**
         * Sends each stored key through a reflected int call into a new array; the input is not
         * written here, so BLOCK_KEYS stays in its stored form between decodes.
         */
        private fun decodeBlockKeys(keys: IntArray): IntArray {
            val decoded = IntArray(keys.size)
            for (i in keys.indices) {
                decoded[i] = invokeCached(
                    1145060368, 865, 35, 43571.toChar(),
                    { buildMethodName(5, 0, 0) },
                    arrayOf(Int::class.java),
                    keys[i]
                ) as Int
            }
            return decoded
        }

        // Decodes a string from pairs of packed ints with a 16-round Feistel cipher.
        private fun decodeBlocks(input: IntArray, length: Int): String {
            // Empty input returns before BLOCK_KEYS is read.
            if (input.isEmpty()) return ""
            val state = BlockState()
            val block = CharArray(4)
            val result = CharArray(input.size * 2)
            // BLOCK_KEYS is decoded twice: the first result only sets the subkey count and the
            // second supplies the values; the rounds read subkeys 0 to 17, so at least 18 are
            // needed.
            var keys = BLOCK_KEYS
            if (keys != null) {
                keys = decodeBlockKeys(keys)
            }
            val size = keys!!.size
            val subkeys = IntArray(size)
            var source = BLOCK_KEYS
            if (source != null) {
                source = decodeBlockKeys(source)
            }
            System.arraycopy(source!!, 0, subkeys, 0, size)
            state.index = 0
            // Each pass reads input[index] and input[index + 1], so the input size must be even;
            // state.index only moves through the reflected call at the end of the loop.
            while (state.index < input.size) {
                // Splits each int into its high and low 16-bit chars; rebuilding left and right
                // from them gives the same ints, e.g. 0x00010002 becomes chars 1 and 2 and then
                // 65538 again.
                block[0] = (input[state.index] shr 16).toChar()
                block[1] = input[state.index].toChar()
                block[2] = (input[state.index + 1] shr 16).toChar()
                block[3] = input[state.index + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // Shuffled in place before and after each block, so the key order carries from one
                // block to the next.
                BlockState.shuffleKeys(subkeys)
                for (round in 0 until 16) {
                    state.left = state.left xor subkeys[round]
                    val mixed = BlockState.mix(state.left)
                    // Each round XORs left with a subkey, mixes it and combines it through the
                    // reflected call into the new right, while the old right becomes left.
                    val next = invokeCached(
                        -416496421, 1535, 35, 0.toChar(),
                        { buildMethodName(6, 0, 0) },
                        arrayOf(Any::class.java, Int::class.java, Any::class.java, Any::class.java),
                        state, mixed, state, state
                    ) as Int
                    state.left = state.right
                    state.right = next
                }
                // Cancels the final round's swap, then XORs in subkeys 16 and 17.
                val swap = state.left
                state.left = state.right
                state.right = swap
                state.right = state.right xor subkeys[16]
                state.left = state.left xor subkeys[17]
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockState.shuffleKeys(subkeys)
                // Writes four chars starting at twice the current index; result holds two chars
                // per input int.
                result[state.index * 2] = block[0]
                result[state.index * 2 + 1] = block[1]
                result[state.index * 2 + 2] = block[2]
                result[state.index * 2 + 3] = block[3]
                invokeCached(
                    -1097717680, 1925, 36, 13116.toChar(),
                    { buildMethodName(7, 0, 0) },
                    arrayOf(Any::class.java, Any::class.java),
                    state, state
                )
            }
            // Trims to length, which must not exceed twice the input size.
            return String(result, 0, length)
        }

        /**
         * Builds an ISO-8859-1 name byte by byte: when the table is present the first byte is 106
         * - seed, and each later byte subtracts the next table value. Every call here passes
         * lengthSeed 0, so length is 1 and only that first byte is produced, without reading the
         * table.
         */
        private fun buildMethodName(seed: Int, lengthSeed: Int, indexSeed: Int): String {
            var index = indexSeed * 4 + 4
            val length = 1 - lengthSeed * 3
            val data = methodNameBytes
            var value = 106 - seed
            val out = ByteArray(length)
            var step: Int
            var written: Int
            // With a null table, no seed byte is written first; the loop starts from value length
            // and step index instead.
            if (data == null) {
                value = length
                step = index
                written = 0
            } else {
                written = 1
                out[0] = value.toByte()
                if (written == length) {
                    return String(out, Charsets.ISO_8859_1)
                }
                step = data[index].toInt()
            }
            while (true) {
                index++
                value -= step
                out[written++] = value.toByte()
                if (written == length) {
                    break
                }
                step = data!![index].toInt()
            }
            return String(out, Charsets.ISO_8859_1)
        }

        // Decodes a bundle key by looking up table characters for each input element in reverse order.
        private fun decodeArgumentKey(codes: IntArray?, byteSource: String?, charSource: String?, offset: Int): String {
            // An empty byteSource returns at once; otherwise each table char first goes through a
            // reflected call, and key is the reflected result for ARGUMENT_KEY.
            val chars = charSource?.toCharArray()
            if (byteSource == "") return ""
            val bytes = byteSource?.toByteArray(charset(""))
            val state = IndexState()
            var table = argumentCharTable
            if (table != null) {
                val decoded = CharArray(table.size)
                for (i in table.indices) {
                    decoded[i] = invokeCached(
                        844744935, 1570, 36, 2973.toChar(),
                        { buildArgumentMethodName(0, 0, 1) },
                        arrayOf(Int::class.java),
                        table[i].code
                    ) as Char
                }
                table = decoded
            }
            val key = invokeCached(
                843897544, 1641, 35, 500.toChar(),
                { buildArgumentMethodName(0, 0, 0) },
                arrayOf(Int::class.java),
                ARGUMENT_KEY
            ) as Int
            // Reads the source from its last element backwards, so result[0] comes from the final
            // element; each output char is a table char minus key.
            if (decodeFromBytes) {
                state.length = bytes!!.size
                val result = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    // Byte values, which may be negative, are raised by offset to form the table
                    // index, while the char and int branches subtract offset.
                    result[state.index] = (table!![bytes[state.length - 1 - state.index] + offset].code - key).toChar()
                    // Advancing state.index is left to this reflected call, as in the char branch
                    // below.
                    invokeCached(
                        -1148378032, 69, 34, 52707.toChar(),
                        { "" },
                        arrayOf(Any::class.java, Any::class.java),
                        state, state
                    )
                }
                return String(result)
            }
            // Reached only when decodeFromBytes is false.
            if (decodeFromChars) {
                state.length = chars!!.size
                val result = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    result[state.index] = (table!![chars[state.length - 1 - state.index].code - offset].code - key).toChar()
                    invokeCached(
                        -1148378032, 69, 34, 52707.toChar(),
                        { "" },
                        arrayOf(Any::class.java, Any::class.java),
                        state, state
                    )
                }
                return String(result)
            }
            // Used only when both flags are false; unlike the two branches above, this loop
            // advances its own index.
            state.length = codes!!.size
            val result = CharArray(state.length)
            state.index = 0
            while (state.index < state.length) {
                result[state.index] = (table!![codes[state.length - 1 - state.index] - offset].code - key).toChar()
                state.index = state.index + 1
            }
            return String(result)
        }

        /**
         * The first byte is valueSeed * 54 + 67, plus the start index 3 - indexSeed * 2 when the
         * table is null; later bytes add table values. With lengthSeed 0 only one byte is made,
         * e.g. valueSeed 1 and indexSeed 0 give 121, or 124 with a null table.
         */
        private fun buildArgumentMethodName(lengthSeed: Int, indexSeed: Int, valueSeed: Int): String {
            val data = argumentNameBytes
            var value = valueSeed * 54 + 67
            val length = lengthSeed * 4 + 1
            var index = 3 - indexSeed * 2
            val out = ByteArray(length)
            var written = 0
            if (data == null) {
                value += index
            }
            while (true) {
                index++
                out[written] = value.toByte()
                if (++written == length) {
                    return String(out, Charsets.ISO_8859_1)
                }
                value += data!![index]
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the same instance comes back after a configuration change
        // and refills the views in onCreateView.
        viewModel14 = ViewModelProvider(this).get(CardEntryViewModel::class.java)
        // These four values come from the fragment arguments, keyed by decodeShifted strings.
        val label = arguments?.getString(decodeShifted(240, 6, true, 10, "").intern())
        val eventType = arguments?.getString(decodeShifted(243, 2, true, 10, "").intern())
        val stepUpType = arguments?.getString(decodeShifted(238, 3, true, 14, "").intern())
        val billingAddress = arguments?.getSerializable(
            decodeShifted(243, 11, false, 14, "").intern()
        ) as BillingAddress?
        val showBillingAddress = activity?.intent?.getBooleanExtra(
            decodeShifted(242, 4, false, 11, "").intern(), false
        ) ?: false
        val isCardOwnerVerification =
            activity?.intent?.getBooleanExtra(
                decodeBlocks(intArrayOf(), 25).intern(), false
            ) ?: false
        // Runs before onCreateView, which reads the view model's country code, payment instrument,
        // field values and verification flag.
        viewModel14.initialize(
            label,
            eventType,
            stepUpType,
            billingAddress,
            showBillingAddress,
            isCardOwnerVerification
        )
        // The callbacks touch submitButton and billingAddressLayout, which are only assigned in
        // onCreateView, so they must not fire before the view exists.
        viewModel14.addListener(object : CardEntryViewModel.CardEntryListener {
            override fun onValidationResult(isValid: Boolean) {
                submitButton.setEnabled(isValid)
            }

            override fun onLoadingChanged(isLoading: Boolean) {
                submitButton.setLoadingState(isLoading)
            }

            override fun onCardConfigChanged(address: BillingAddress?) {
                applyBillingAddress(billingAddressLayout, address)
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // requireViewById throws when an id is missing, so every lateinit view is set once this
        // method returns.
        val root = inflater.inflate(R.layout.fragment_mep_add_card, container, false)
        cardNumberField = root.requireViewById(R.id.editAddCardNumber)
        expirationField = root.requireViewById(R.id.editAddExpires)
        cvvField = root.requireViewById(R.id.editAddCvv)
        nicknameField = root.requireViewById(R.id.editAddCardNickname)
        billingAddressLayout = root.requireViewById(R.id.layoutAddBillingAddress)
        submitButton = root.requireViewById(R.id.btnAddContinue)
        cardView = root.requireViewById(R.id.cardViewAdd)
        useSameAddressCheckBox = root.requireViewById(R.id.checkUseSameBillingAddress)
        useSameAddressCheckBox.setOnClickListener { v -> onUseSameAddressToggled(v) }
        // The same-address checkbox is shown only when the view model holds a payment instrument.
        useSameAddressCheckBox.visibility = if (viewModel14.paymentInstrument == null) View.GONE else View.VISIBLE
        billingAddressLayout.setCountryCode(viewModel14.countryCode)
        // The fields are filled from the view model's stored values each time the view is created.
        cardNumberField.setText(viewModel14.cardNumber)
        expirationField.setText(viewModel14.expiration)
        cvvField.setText(viewModel14.cvv)
        nicknameField.setText(viewModel14.nickname)
        billingGroup = root.requireViewById(R.id.layoutBillingAddress)
        // The billing group is shown only for card-owner verification.
        billingGroup.visibility =
            if (viewModel14.isCardOwnerVerification) View.VISIBLE else View.GONE
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are tied to viewLifecycleOwner, so they stop with the view and are not added
        // twice when the view is recreated. Streams are routed by code, not by name: field errors
        // go to showFieldError, display-text payments to onInputTextChanged, error events to
        // onDisplayText, payment-instrument events to a global error and field-error events to
        // onFieldErrorEvent.
        viewModel14.errorLiveData.observe(viewLifecycleOwner, Observer { showFieldError(it) })
        viewModel14.onDisplayTextPaymentLiveData.observe(
            viewLifecycleOwner,
            Observer { onInputTextChanged(it) })
        viewModel14.errorEvents.observe(viewLifecycleOwner, Observer { onDisplayText(it) })
        viewModel14.paymentInstrumentEvents.observe(viewLifecycleOwner, Observer {
            showErrorMessage(it)
        })
        viewModel14.errorEventLiveData.observe(
            viewLifecycleOwner,
            Observer { onFieldErrorEvent(it) })
        // Step-up is requested only while an activity is attached; otherwise the event is dropped.
        viewModel14.stepUpLiveData.observe(viewLifecycleOwner, { stepUp ->
            val activity = activity
            if (activity != null) {
                StepUpDispatcher.requestStepUp(
                    SdkSettings.getLabel(featureContext),
                    stepUp.label,
                    stepUp.eventType,
                    stepUp.stepUpType,
                    activity,
                    stepUp.defaultLocale,
                    stepUp.termsList,
                    stepUp.callback
                )
            }
        })
        // Loading changes reach the host view model only while back interception is enabled.
        viewModel14.loadingLiveData.observe(viewLifecycleOwner, { isLoading ->
            if (isBackInterceptEnabled()) viewModel.setLoading(
                isLoading
            )
        })
        cardNumberField.applyFormatter(QrStringDecoder())
        expirationField.applyFormatter(ObfuscatedStrings())
        // The zip-code formatter is added only when the country code equals a decoded value.
        if (viewModel14.countryCode == decodeShifted(212, 2, false, 2, "").intern()) {
            billingAddressLayout.editZipCode?.applyFormatter(QrStringHelper())
        }
        // A focus change triggers validation with the focus state; a text change records the
        // current text through setFieldError.
        cardNumberField.setOnFocusChangeListener { v, hasFocus -> onCardNumberFocusChanged(v, hasFocus) }
        expirationField.setOnFocusChangeListener { v, hasFocus -> onExpirationFocusChanged(v, hasFocus) }
        cvvField.setOnFocusChangeListener { v, hasFocus -> onCvvFocusChanged(v, hasFocus) }
        nicknameField.setOnFocusChangeListener { v, hasFocus -> onNicknameFocusChanged(v, hasFocus) }
        cardNumberField.onTextChanged = { viewModel14.setFieldError(CardField.CARD_NUMBER, cardNumberField.text.toString()) }
        expirationField.onTextChanged = { viewModel14.setFieldError(CardField.EXPIRATION, expirationField.text.toString()) }
        cvvField.onTextChanged = { viewModel14.setFieldError(CardField.CVV, cvvField.text.toString()) }
        nicknameField.onTextChanged = {
            viewModel14.setFieldError(
                CardField.CARD_NICKNAME,
                nicknameField.text.toString()
            )
        }
        // Billing views are matched by identity against the layout's nullable fields, and any
        // other view is ignored; unlike the card fields, these calls also pass the current text.
        billingAddressLayout.setOnFocusChanged { v, hasFocus ->
            when (v) {
                billingAddressLayout.editAddressLine1 -> viewModel14.validateField(
                    CardField.ADDRESS_LINE_1,
                    hasFocus,
                    v.text.toString()
                )
                billingAddressLayout.editAddressLine2 -> viewModel14.validateField(
                    CardField.ADDRESS_LINE_2,
                    hasFocus,
                    v.text.toString()
                )
                billingAddressLayout.editCity -> viewModel14.validateField(
                    CardField.CITY,
                    hasFocus,
                    v.text.toString()
                )
                billingAddressLayout.editState -> viewModel14.validateField(
                    CardField.STATE,
                    hasFocus,
                    v.text.toString()
                )
                billingAddressLayout.editZipCode -> viewModel14.validateField(
                    CardField.POSTAL_CODE,
                    hasFocus,
                    v.text.toString()
                )
            }
        }
        // Posted to the view's message queue to run later; each flag tells whether the billing
        // layout has that field.
        view.post {
            viewModel14.validateBillingFields(
                billingAddressLayout.editAddressLine1 != null,
                billingAddressLayout.editAddressLine2 != null,
                billingAddressLayout.editCity != null,
                billingAddressLayout.editState != null,
                billingAddressLayout.editZipCode != null
            )
        }
        // The submit listener is set last, after all fields and validators are wired.
        submitButton.setOnClickListener { v -> onSubmitClicked(v) }
    }

    override fun consumeBackPress(): Boolean {
        // The event is logged before delegating, so it is recorded whether or not the base class
        // consumes the press.
        trackEvent(
            decodeShifted(230, 1, true, 4, "").intern(),
            decodeShifted(222, 1, false, 8, "").intern()
        )
        return super.consumeBackPress()

    }

    override fun isBackInterceptEnabled(): Boolean {
        return loading
    }

    private fun onSubmitClicked(v: View) {
        // Sends the layout's current address; the button's enabled state is driven separately
        // through onValidationResult.
        viewModel14.submitCard(billingAddressLayout.billingAddress)
    }

    private fun onUseSameAddressToggled(checkBox: View) {
        viewModel14.onUseSameAddressChanged(checkBox.isSelected)
    }

    private fun onCardNumberFocusChanged(view: View, hasFocus: Boolean) {
        viewModel14.validateField(CardField.CARD_NUMBER, hasFocus)
    }

    private fun onExpirationFocusChanged(view: View, hasFocus: Boolean) {
        viewModel14.validateField(CardField.EXPIRATION, hasFocus)
    }

    private fun onCvvFocusChanged(view: View, hasFocus: Boolean) {
        viewModel14.validateField(CardField.CVV, hasFocus)
    }

    private fun onNicknameFocusChanged(view: View, hasFocus: Boolean) {
        viewModel14.validateField(CardField.CARD_NICKNAME, hasFocus)
    }

    /**
     * Updates the host view model with the text, then starts the reveal, whose end calls
     * requestDeleteCard.
     */
    private fun onInputTextChanged(s: String) {
        val hostViewModel = viewModel
        hostViewModel.setIsDeleteButtonEnabled(s)
        animateSubmitTransition()
    }

    private fun animateSubmitTransition() {
        // Fades the submit button out over 150 ms while the reveal runs.
        val fadeOut = ObjectAnimator.ofFloat(submitButton, decodeShifted(241, 1, true, 5, "").ifEmpty { getString(R.string.fade_animation_property) }.intern(), 1.0f, 0.0f)
        fadeOut.setDuration(150L)
        fadeOut.start()
        val w = cardView.width
        val h = cardView.height
        // The end radius is 1.1 times the larger card side, e.g. a 600 by 400 card gives 660.
        val radius = Math.max(w, h).toFloat()
        // width / 2 is integer division, so a 201-pixel button gives 100 before the float x is
        // added.
        val x: Float = submitButton.width / 2 + submitButton.x
        val y: Float = submitButton.height / 2 + submitButton.y
        // createCircularReveal throws on a detached view, so this must run while cardView is
        // attached.
        val reveal = ViewAnimationUtils.createCircularReveal(
            cardView, x.toInt(), y.toInt(),
            0f, radius * 1.1f
        )
        reveal.setDuration(300)
        reveal.addListener(object : AnimatorListenerAdapter() {
            // requestDeleteCard runs only when the 300 ms reveal ends, not when it starts.
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                val hostViewModel = viewModel
                hostViewModel.requestDeleteCard()
            }
        })
        // The card is made visible and colored before start so the reveal has something to show.
        cardView.visibility = View.VISIBLE
        cardView.setBackgroundColor(ContextCompat.getColor(cardView.context, R.color.mep_blue_00))
        reveal.start()
    }

    private fun showErrorMessage(msg: String) {
        showGlobalMessage(StatusMessage.ERROR, msg)
    }

    /**
     * The four card fields assert an onError handler and throw without one; billing fields are
     * skipped when the field or its handler is null, and other CardField values do nothing.
     */
    private fun showFieldError(fieldError: Pair<CardField, String>) {
        when (fieldError.first) {
            CardField.CARD_NUMBER -> cardNumberField.onError!!.invoke(fieldError.second)
            CardField.EXPIRATION -> expirationField.onError!!.invoke(fieldError.second)
            CardField.CVV -> cvvField.onError!!.invoke(fieldError.second)
            CardField.CARD_NICKNAME -> nicknameField.onError!!.invoke(fieldError.second)
            CardField.ADDRESS_LINE_1 -> billingAddressLayout.editAddressLine1?.onError?.invoke(fieldError.second)
            CardField.ADDRESS_LINE_2 -> billingAddressLayout.editAddressLine2?.onError?.invoke(fieldError.second)
            CardField.CITY -> billingAddressLayout.editCity?.onError?.invoke(fieldError.second)
            CardField.STATE -> billingAddressLayout.editState?.onError?.invoke(fieldError.second)
            CardField.POSTAL_CODE -> billingAddressLayout.editZipCode?.onError?.invoke(fieldError.second)
            else -> Unit
        }
    }

    /**
     * Passes the text to the host view model's delete-button state, then starts a search there.
     */
    private fun onDisplayText(text: String) {
        viewModel.setIsDeleteButtonEnabled(text)
        viewModel.performSearch()
    }
    private fun onFieldErrorEvent(event: Pair<String, Any>) {
        // Runs only while attached to an activity; the payload must be an ErrorDetail, or the cast
        // throws.
        activity?.let {
            val firstArg = event.first
            viewModel14.postError(firstArg, event.second as ErrorDetail)
        }
    }
}
