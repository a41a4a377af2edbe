/*
 * Runs a card-activation screen where the user types a current PIN, a new PIN and a confirmation,
 * and submits them through a PaymentViewModel. onCreate reads length limits, a card value and a
 * combined argument from the fragment arguments; onCreateView binds the fields and buttons;
 * onViewCreated wires back handling, input filters, prompt text, LiveData observers and then
 * bindInputs. Each text change stores the field's text, recomputes whether submission is allowed
 * and pushes that flag into the view model, whose isEnabled drives the button. Several steps go
 * through the companion's dispatch, and argument keys and analytics labels come from private
 * string decoders.
 */
package com.pelvinex.android.vdca.app.cardeligibility2

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Bundle
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.InputFilter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.pelvinex.android.vdca.app.activation3.PaymentViewModel
import com.pelvinex.android.vdca.app.activation3.FeatureViewModelFactory
import com.pelvinex.android.vdca.app.repository.CardActivationFeatureBridge
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.text2.NumericLengthRule
import com.pelvinex.android.vdca.app.text2.RequiredRule
import com.pelvinex.android.vdca.app.text2.StringTransformer
import com.pelvinex.android.vdca.app.navigation.BackIconView
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.android.vdca.app.util.Position2
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mepfeatureuibase.GlobalStatusFragment
import com.pelvinex.mobileEnablement.cardactivationfeature.CardActivationFeature
import com.pelvinex.mobileEnablement.ui.button.MepProgressButton
import com.pelvinex.mobileEnablement.ui.globalStatusMessage.StatusMessage
import com.pelvinex.mobileEnablement.ui.textField.CoreEditText
import java.lang.reflect.Method

/**
 * Fragment hosting the create-PIN form. Its views and view model are lateinit, so onCreate must
 * have run with an attached activity before onCreateView or onViewCreated touch viewModel;
 * otherwise the first access throws UninitializedPropertyAccessException.
 */
class CreatePinFragment2 : GlobalStatusFragment() {

    /**
     * Obtained in onCreate from a ViewModelProvider scoped to this fragment, using a factory built
     * from the card activation feature name and the application.
     */
    private lateinit var viewModel: PaymentViewModel

    private lateinit var currentPinField: CoreEditText
    private lateinit var newPinField: CoreEditText
    private lateinit var confirmPinField: CoreEditText
    private lateinit var descriptionView: TextView
    private lateinit var setPinButton: MepProgressButton
    private lateinit var skipView: TextView

    /**
     * PIN length bounds read from the arguments. Both stay 0 when the arguments bundle is absent,
     * and a max of 0 makes onViewCreated skip the input length filters.
     */
    private var minPinLength: Int = 0
    private var maxPinLength: Int = 0
    /**
     * Card value handed to viewModel.setPan in onViewCreated; it is empty when the argument is
     * missing.
     */
    private var pan: String = ""
    /**
     * Combined argument split on a decoded separator in bindInputs. Part 0 becomes the billing zip
     * and part 1 the expiry date, so the value must contain the separator at least once, or
     * reading part 1 throws IndexOutOfBoundsException.
     */
    private var featureArgs: String = ""

    /**
     * Latest text of each field, refreshed by the text listeners in bindInputs. newPin is assigned
     * only in storeNewPin and is then passed to viewModel.setOtpCode.
     */
    private var currentPin: String = ""
    private var newPin: String = ""
    private var confirmPin: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let { owner ->
            val factory = FeatureViewModelFactory(CardActivationFeature.FEATURE_NAME, owner.application)
            viewModel = ViewModelProvider(this, factory).get(PaymentViewModel::class.java)
            // Each argument key is produced by decodeString into a one-slot out array. When the
            // decoded key is empty, ifEmpty falls back to the key held in string resources. getInt
            // returns 0 for a missing key, and a null arguments bundle also yields 0 through the
            // elvis.
            minPinLength = arguments?.let { args ->
                val key = arrayOfNulls<Any>(1)
                decodeString("", intArrayOf(), false, key)
                args.getInt((key[0] as String).intern().ifEmpty { getString(R.string.card_activation_arg_pin_min_length) })
            } ?: 0
            maxPinLength = arguments?.let { args ->
                val key = arrayOfNulls<Any>(1)
                decodeString(null, intArrayOf(), true, key)
                args.getInt((key[0] as String).intern().ifEmpty { getString(R.string.card_activation_arg_pin_max_length) })
            } ?: 0
            // Same pattern for a string argument. A missing key makes getString return null, which
            // passes through the let so that the elvis turns it into an empty string.
            pan = arguments?.let { args ->
                val key = arrayOfNulls<Any>(1)
                decodeString("", intArrayOf(), true, key)
                args.getString((key[0] as String).intern().ifEmpty { getString(R.string.card_activation_arg_token) })
            } ?: ""
            // Unlike the three reads above, this key has no resource fallback, so an empty decoded
            // key is used as it is.
            featureArgs = arguments?.let { args ->
                val key = arrayOfNulls<Any>(1)
                decodeString("", intArrayOf(), true, key)
                args.getString((key[0] as String).intern())
            } ?: ""
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates without attaching to the container, because the fragment framework adds the
        // returned view itself.
        val createPinView = inflater.inflate(R.layout.fragment_create_new_pin, container, false)
        currentPinField = createPinView.requireViewById(R.id.edtCurrentPin)
        newPinField = createPinView.requireViewById(R.id.edtNewPin)
        confirmPinField = createPinView.requireViewById(R.id.edtPinConfirm)
        descriptionView = createPinView.requireViewById(R.id.createPinContent)
        setPinButton = createPinView.requireViewById(R.id.btnSetPin)
        // The button and the skip link only forward to the view model. Validation happens earlier,
        // because updateSubmitState keeps the button disabled until every check passes.
        setPinButton.setOnClickListener {
            viewModel.submitPin()
        }
        // The initial enabled state is read from the view model, so a newly created view starts
        // from the flag the view model already holds.
        setPinButton.setEnabled(
            viewModel.isEnabled
        )
        skipView = createPinView.requireViewById(R.id.tvSkipPin)
        skipView.setOnClickListener {
            viewModel.skipPin()
        }
        return createPinView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The back callback is tied to viewLifecycleOwner, so it is removed when the view is
        // destroyed, and a recreated view registers a fresh one. Nothing is registered when no
        // activity is attached.
        activity?.let { owner ->
            owner.onBackPressedDispatcher.addCallback(viewLifecycleOwner, object: OnBackPressedCallback(true) {
                // Parameters for this callback's decodeChars and decodeName. encodedBytes feeds
                // decodeName, and the four char constants are the masks and keys of the two
                // half-rounds.
                private val encodedBytes: ByteArray? = byteArrayOf()
                private val decodeKey = 223
                private val firstRoundMask = '\uf278'
                private val firstRoundKey = '\ua175'
                private val secondRoundMask = '\u7738'
                private val secondRoundKey = '\u5305'

                // Records a back event, ends the flow in the view model and finishes the hosting
                // activity. System back therefore closes the whole activity instead of popping
                // only this fragment.
                override fun handleOnBackPressed() {
                    // Event layout shared with onViewCreated and onBackIconClicked: three decoded
                    // labels in slots 0 to 2, null in slots 3 and 5, and 8 in slot 4. Each site
                    // passes it to CardActivationFeatureBridge.dispatch with the same three keys.
                    val event = arrayOfNulls<Any>(6)
                    val first = arrayOfNulls<Any>(1)
                    // The length argument is computed from framework calls. decodeChars keeps only
                    // that many chars of its decoded buffer, so the value must not exceed the
                    // encoded length.
                    decodeChars("", TextUtils.indexOf("", '0', 0) + 11, first)
                    event[0] = (first[0] as String).intern()
                    val second = arrayOfNulls<Any>(1)
                    decodeChars("", 10 - (KeyEvent.getMaxKeyCode() shr 16), second)
                    event[1] = (second[0] as String).intern()
                    val third = arrayOfNulls<Any>(1)
                    decodeChars("", Color.alpha(0) + 14, third)
                    event[2] = (third[0] as String).intern()
                    event[3] = null
                    event[4] = 8
                    event[5] = null
                    CardActivationFeatureBridge.dispatch(event, 1025845408, -1025845408, 8)
                    viewModel.finishFlow()
                    activity?.finish()
                }

                // Decodes pairs of chars in 16 rounds through a reflectively resolved helper.
                private fun decodeChars(encoded: String?, length: Int, out: Array<Any?>) {
                    // Chars are read in pairs, so the input length must be even; an odd length
                    // throws ArrayIndexOutOfBoundsException at source[index + 1]. A null input
                    // fails at the CharArray cast.
                    if (encoded == "") { out[0] = ""; return }
                    val source = encoded?.toCharArray() as CharArray
                    // position.index is the read offset. It is moved only by the reflective call
                    // at the end of each pair, because nothing else in the loop changes it.
                    val position = Position2()
                    val result = CharArray(source.size)
                    position.index = 0
                    val block = CharArray(2)
                    while (position.index < source.size) {
                        block[0] = source[position.index]
                        block[1] = source[position.index + 1]
                        // sum starts at 58224 for every pair and drops by 40503 after each of the
                        // 16 rounds. Round 0 uses 58224, round 1 uses 17721, round 2 uses -22782,
                        // and so on.
                        var sum = 58224
                        var round = 0
                        while (round < 16) {
                            val low = block[1]
                            val high = block[0]
                            // mixed adds sum to the high char and XORs that with high shifted left
                            // by 4 plus a constant derived from firstRoundMask. shifted is high
                            // shifted right by 5. Both go to the helper together with the low char
                            // and firstRoundKey.
                            val mixed = (high.code + sum) xor ((high.code shl 4) +
                                (firstRoundMask.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                            val shifted = high.code ushr 5
                            val firstResult: Char
                            try {
                                val callArgs = arrayOfNulls<Any>(4)
                                callArgs[3] = firstRoundKey.code
                                callArgs[2] = shifted
                                callArgs[1] = mixed
                                callArgs[0] = low.code
                                // The helper Method is looked up once under this cache id and
                                // reused afterwards. The first lookup anywhere fills the entry,
                                // and the other call sites with the same id then reuse it,
                                // including the second half-round and ErrorMessageObserver.
                                var method = ReflectionCache.cache.get(-1116243548)
                                if (method == null) {
                                    val maxVolume = AudioTrack.getMaxVolume()
                                    method = (ReflectionCache.resolveClass(
                                        TextUtils.getTrimmedLength("") + 103,
                                        36 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                        (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar()
                                    ) as Class<*>).getMethod(
                                        "",
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType
                                    )
                                    ReflectionCache.cache.put(-1116243548, method)
                                }
                                // Invoked with a null receiver, so the resolved method must be
                                // static. Its result is cast to Char, so the method must return a
                                // char or the cast throws.
                                firstResult = (method as Method).invoke(null, *callArgs) as Char
                            } catch (thrown: Throwable) {
                                // Reflection wraps the helper's own exceptions in
                                // InvocationTargetException. Rethrowing the cause gives callers
                                // the original exception instead of the wrapper.
                                throw thrown.cause ?: thrown
                            }
                            // The first half-round replaces the low char, and the second
                            // half-round uses this new value to replace the high char. The two
                            // halves depend on running in this order.
                            block[1] = firstResult
                            val upper = block[0]
                            val mixedSecond = (firstResult.code + sum) xor ((firstResult.code shl 4) +
                                (secondRoundMask.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                            val shiftedSecond = firstResult.code ushr 5
                            val secondResult: Char
                            try {
                                val callArgs = arrayOfNulls<Any>(4)
                                callArgs[3] = secondRoundKey.code
                                callArgs[2] = shiftedSecond
                                callArgs[1] = mixedSecond
                                callArgs[0] = upper.code
                                var method = ReflectionCache.cache.get(-1116243548)
                                if (method == null) {
                                    val packedType = ExpandableListView.getPackedPositionType(0L) + 103
                                    val nameLength = 35 - Color.red(0)
                                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                    method = (ReflectionCache.resolveClass(
                                        packedType,
                                        nameLength,
                                        (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar()
                                    ) as Class<*>).getMethod(
                                        "",
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType
                                    )
                                    ReflectionCache.cache.put(-1116243548, method)
                                }
                                secondResult = (method as Method).invoke(null, *callArgs) as Char
                            } catch (thrown: Throwable) {
                                throw thrown.cause ?: thrown
                            }
                            block[0] = secondResult
                            sum -= 40503
                            round++
                        }
                        // After 16 rounds the pair is written back at the offsets it was read
                        // from, so the result buffer matches the input length until it is trimmed
                        // to length at the end.
                        result[position.index] = block[0]
                        result[position.index + 1] = block[1]
                        // The position object is passed as both arguments to a second cached
                        // static method. This is the only step that can move position.index, so
                        // the outer loop depends on it to get past each pair.
                        try {
                            val callArgs = arrayOfNulls<Any>(2)
                            callArgs[1] = position
                            callArgs[0] = position
                            var method = ReflectionCache.cache.get(-937935772)
                            if (method == null) {
                                val uptime = SystemClock.uptimeMillis()
                                val target = ReflectionCache.resolveClass(
                                    1144 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1),
                                    AndroidCharacter.getMirror('0').code - 13,
                                    (24942 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar()
                                ) as Class<*>
                                val b1: Byte = 0
                                val b2: Byte = b1
                                val name = arrayOfNulls<Any>(1)
                                // decodeName builds the method name from this class's
                                // encodedBytes. The zero-valued arguments set its starting value,
                                // its read index and its output size.
                                decodeName(b1.toInt(), b2.toShort(), b2, name)
                                method = target.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                ReflectionCache.cache.put(-937935772, method)
                            }
                            (method as Method).invoke(null, *callArgs)
                        } catch (thrown: Throwable) {
                            throw thrown.cause ?: thrown
                        }
                    }
                    // Only the first length chars are kept, so length must lie between 0 and the
                    // input size, or the String constructor throws.
                    out[0] = String(result, 0, length)
                }

                // Builds a byte string. The first byte is a starting value, and each later byte
                // subtracts the next encodedBytes entry from the running value. The output size is
                // 1 - 4 * first. Each byte is read as unsigned and turned into one char.
                private fun decodeName(first: Int, second: Short, third: Byte, out: Array<Any?>) {
                    val bytes = encodedBytes
                    var value = 114 - third * 3
                    var index = 4 - second * 2
                    val size = 1 - first * 4
                    val result = ByteArray(size)
                    run decode@{
                        var step: Int
                        var written: Int
                        // When encodedBytes is null, the first write is skipped and the loop
                        // starts at slot 0 with step equal to size. Otherwise slot 0 gets the
                        // starting value, and the block returns at once when size is 1.
                        if (bytes == null) {
                            step = size
                            written = 0
                        } else {
                            written = 1
                            result[0] = value.toByte()
                            if (written == size) {
                                return@decode
                            }
                            step = bytes[index].toInt()
                        }
                        while (true) {
                            value += -step
                            index++
                            result[written++] = value.toByte()
                            if (written == size) {
                                break
                            }
                            step = bytes!![index].toInt()
                        }
                    }
                    out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xFF).toChar() })
                }
            })
        }
        // A max of 0 leaves the fields without a length filter. Any positive max caps typed input
        // in all three fields at maxPinLength chars.
        if (maxPinLength > 0) {
            currentPinField.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxPinLength))
            newPinField.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxPinLength))
            confirmPinField.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxPinLength))
        }
        val desc = getString(R.string.create_new_pin_desc_first_part)
        // With min 4 and max 6, the range prompt is chosen and filled with 4 and 6. With min 4 and
        // max 4, or a max below the min, the single-length prompt is chosen and shows only the
        // max.
        val prompt = if (maxPinLength > minPinLength) {
            getString(R.string.create_pin_prompt_with_range, Integer.valueOf(minPinLength), Integer.valueOf(maxPinLength))
        } else {
            getString(R.string.create_pin_prompt_with_single, Integer.valueOf(maxPinLength))
        }
        descriptionView.setText(desc + prompt)
        // The observers use viewLifecycleOwner, so they stop when the view is destroyed. A success
        // event finishes the hosting activity.
        viewModel.setPan(pan)
        viewModel.getSuccessEvent().observe(viewLifecycleOwner) {
            activity?.finish()
        }
        // ErrorMessageObserver is a (String) -> Unit converted here into an Observer<String>. Each
        // error message is therefore shown on this fragment and then tracked.
        viewModel.getErrorMessage().observe(viewLifecycleOwner, Observer<String>(ErrorMessageObserver(this)))
        // The view model's enabled flag is forwarded to the button's loading state.
        viewModel.getEnabled().observe(viewLifecycleOwner) { enabled: Boolean ->
            setPinButton.setLoadingState(enabled)
        }
        // Routes this fragment through the companion dispatch. The selector computed from these
        // keys and the identity hash decides which companion handler runs.
        dispatch(arrayOf<Any?>(this), -2013976480, 2013976481, System.identityHashCode(this))
        // Runs after onCreateView has bound the fields, because it attaches validators and text
        // listeners to them and writes billing data into the view model.
        bindInputs()
        // Same six-slot event layout as the back handler. It is sent once every time the view is
        // created.
        val event = arrayOfNulls<Any>(6)
        val first = arrayOfNulls<Any>(1)
        decodeString(null, intArrayOf(), true, first)
        event[0] = (first[0] as String).intern()
        val second = arrayOfNulls<Any>(1)
        decodeString("", intArrayOf(), true, second)
        event[1] = (second[0] as String).intern()
        val third = arrayOfNulls<Any>(1)
        decodeString("", intArrayOf(), true, third)
        event[2] = (third[0] as String).intern()
        event[3] = null
        event[4] = 8
        event[5] = null
        CardActivationFeatureBridge.dispatch(event, 1025845408, -1025845408, 8)
    }

    /**
     * Adds validators in a fixed order: the required and length rules, then the same-as-current
     * rule on the confirm field, then the rule chosen by dispatch. After that it attaches text
     * listeners and sets the billing values.
     */
    private fun bindInputs() {
        buildErrorMessage()
        bindConfirmInput()
        dispatch(arrayOf<Any?>(this), -495735704, 495735704, System.identityHashCode(this))
        // Each listener stores its field's text and recomputes the submit state. The current PIN
        // reaches the view model through PaymentViewModel.dispatch, the new PIN through
        // setNewPinValue and setOtpCode, and the confirmation stays local.
        currentPinField.doAfterTextChanged {
            currentPin = currentPinField.getText().toString()
            PaymentViewModel.dispatch(
                arrayOf<Any?>(viewModel, currentPin), 492601115, -492601115,
                System.identityHashCode(viewModel)
            )
            updateSubmitState()
        }
        newPinField.doAfterTextChanged {
            // setNewPinValue sends the text through the companion dispatch. setOtpCode then reads
            // newPin, which only storeNewPin assigns.
            setNewPinValue(this, newPinField.getText().toString())
            viewModel.setOtpCode(newPin)
            updateSubmitState()
        }
        confirmPinField.doAfterTextChanged {
            confirmPin = confirmPinField.getText().toString()
            updateSubmitState()
        }
        // Both values come from splits on separators decoded the same way. For an input of the
        // form A<sep>B, the zip is A and the expiry is B, and any further parts are ignored.
        val firstSeparator = arrayOfNulls<Any>(1)
        decodeString("", intArrayOf(), true, firstSeparator)
        viewModel.setBillingZip(featureArgs.split((firstSeparator[0] as String).intern())[0])
        val secondSeparator = arrayOfNulls<Any>(1)
        decodeString("", intArrayOf(), true, secondSeparator)
        viewModel.setExpiryDate(featureArgs.split((secondSeparator[0] as String).intern())[1])
    }

    /**
     * Picks one message for every length failure: the single-length text when min equals max,
     * otherwise the range text. For example, min 4 and max 6 give the prefix followed by the range
     * message filled with 4 and 6.
     */
    private fun buildErrorMessage() {
        val errorToDisplay = if (maxPinLength == minPinLength) {
            getString(R.string.mep_card_activation_error_prefix) + getString(R.string.pin_length_error, Integer.valueOf(minPinLength))
        } else {
            getString(R.string.mep_card_activation_error_prefix) + getString(R.string.pin_region_length_error, Integer.valueOf(minPinLength), Integer.valueOf(maxPinLength))
        }
        // Each field gets a required rule and a numeric length rule with the same bounds and
        // message, so all three fields share one length constraint.
        currentPinField.addValidator(RequiredRule(errorToDisplay))
        currentPinField.addValidator(NumericLengthRule(true, minPinLength, maxPinLength, errorToDisplay))
        newPinField.addValidator(RequiredRule(errorToDisplay))
        newPinField.addValidator(NumericLengthRule(true, minPinLength, maxPinLength, errorToDisplay))
        confirmPinField.addValidator(RequiredRule(errorToDisplay))
        confirmPinField.addValidator(NumericLengthRule(true, minPinLength, maxPinLength, errorToDisplay))
    }

    /**
     * Adds a rule to the confirm field that reports an error when the confirmation equals the
     * current PIN.
     */
    private fun bindConfirmInput() {
        val msg = getString(R.string.new_pin_same_as_current_pin_error)
        confirmPinField.addValidator(SameAsCurrentPinRule(msg))
    }

    /**
     * Submission is allowed only when no field shows an error, no field is empty, the new and
     * confirm texts match, and the new PIN differs from the current one. For example, current 1234
     * with new and confirm 5678 gives true, while current 1234 with new 1234 gives false.
     */
    private fun updateSubmitState() {
        val enabled =
            currentPinField.getError().isNullOrEmpty() &&
            newPinField.getError().isNullOrEmpty() &&
            confirmPinField.getError().isNullOrEmpty() &&
            !currentPinField.getText().isNullOrEmpty() &&
            !newPinField.getText().isNullOrEmpty() &&
            !confirmPinField.getText().isNullOrEmpty() &&
            TextUtils.equals(newPinField.getText(), confirmPinField.getText()) &&
            !TextUtils.equals(currentPinField.getText(), newPinField.getText())
        // The flag is written to the view model through dispatch. The button then follows
        // viewModel.isEnabled, not the local result directly.
        PaymentViewModel.dispatch(
            arrayOf<Any?>(viewModel, enabled), 2013316344, -2013316343,
            System.identityHashCode(viewModel)
        )
        setPinButton.setEnabled(viewModel.isEnabled)
    }

    /**
     * Receives error messages from the view model. It shows each one as an error status message on
     * the owning fragment, then reports it with three decoded labels through
     * CardActivationFeatureBridge.trackError.
     */
    private inner class ErrorMessageObserver(
        private val owner: CreatePinFragment2
    ) : (String) -> Unit {
        /**
         * This class's own decoding parameters, separate from the back callback's copies but used
         * in the same roles.
         */
        private val encodedBytes: ByteArray? = byteArrayOf()
        private val decodeKey = 50
        private val firstRoundMask = '\u98f1'
        private val firstRoundKey = '\u4668'
        private val secondRoundMask = '\u968f'
        private val secondRoundKey = '\ubec6'

        override fun invoke(errorMessage: String) {
            owner.showStatusMessage(StatusMessage.ERROR, errorMessage)
            val first = arrayOfNulls<Any>(1)
            // Each label length is computed from framework calls and passed to decodeChars, which
            // trims its output to that length.
            decodeChars("", -16777205 - Color.rgb(0, 0, 0), first)
            val firstLabel = (first[0] as String).intern()
            val second = arrayOfNulls<Any>(1)
            decodeChars("", (ViewConfiguration.getTapTimeout() shr 16) + 12, second)
            val secondLabel = (second[0] as String).intern()
            val third = arrayOfNulls<Any>(1)
            decodeChars("", TextUtils.indexOf("", "", 0) + 14, third)
            CardActivationFeatureBridge.trackError(firstLabel, errorMessage, secondLabel, (third[0] as String).intern())
        }

        // Decodes pairs of chars in 16 rounds through a reflectively resolved helper.
        private fun decodeChars(encoded: String?, length: Int, out: Array<Any?>) {
            // Same pair-wise routine as in the back callback, using this class's masks and keys.
            // An empty input returns an empty string, and the input length must be even.
            if (encoded == "") { out[0] = ""; return }
            val source = encoded?.toCharArray() as CharArray
            val position = Position2()
            val result = CharArray(source.size)
            position.index = 0
            val block = CharArray(2)
            while (position.index < source.size) {
                block[0] = source[position.index]
                block[1] = source[position.index + 1]
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val low = block[1]
                    val high = block[0]
                    val mixed = (high.code + sum) xor ((high.code shl 4) +
                        (firstRoundMask.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val shifted = high.code ushr 5
                    val firstResult: Char
                    try {
                        val callArgs = arrayOfNulls<Any>(4)
                        callArgs[3] = firstRoundKey.code
                        callArgs[2] = shifted
                        callArgs[1] = mixed
                        callArgs[0] = low.code
                        // Uses the same cache id as the back callback's decoder, so whichever runs
                        // first stores the method and the other reuses it.
                        var method = ReflectionCache.cache.get(-1116243548)
                        if (method == null) {
                            val packedType = 103 - ExpandableListView.getPackedPositionType(0L)
                            val pointLength = PointF.length(0.0f, 0.0f)
                            method = (ReflectionCache.resolveClass(
                                packedType,
                                (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 35,
                                (TextUtils.indexOf("", '0') + 1).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache.put(-1116243548, method)
                        }
                        firstResult = (method as Method).invoke(null, *callArgs) as Char
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                    block[1] = firstResult
                    val upper = block[0]
                    val mixedSecond = (firstResult.code + sum) xor ((firstResult.code shl 4) +
                        (secondRoundMask.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val shiftedSecond = firstResult.code ushr 5
                    val secondResult: Char
                    try {
                        val callArgs = arrayOfNulls<Any>(4)
                        callArgs[3] = secondRoundKey.code
                        callArgs[2] = shiftedSecond
                        callArgs[1] = mixedSecond
                        callArgs[0] = upper.code
                        var method = ReflectionCache.cache.get(-1116243548)
                        if (method == null) {
                            val opacity = Drawable.resolveOpacity(0, 0) + 103
                            val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                            method = (ReflectionCache.resolveClass(
                                opacity,
                                (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1) + 34,
                                (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache.put(-1116243548, method)
                        }
                        secondResult = (method as Method).invoke(null, *callArgs) as Char
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                    block[0] = secondResult
                    sum -= 40503
                    round++
                }
                result[position.index] = block[0]
                result[position.index + 1] = block[1]
                try {
                    val callArgs = arrayOfNulls<Any>(2)
                    callArgs[1] = position
                    callArgs[0] = position
                    // The position-advancing method also uses the same cache id as the back
                    // callback's decoder, so one lookup serves both.
                    var method = ReflectionCache.cache.get(-937935772)
                    if (method == null) {
                        val target = ReflectionCache.resolveClass(
                            1143 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            35 - (ViewConfiguration.getPressedStateDuration() shr 16),
                            (24942 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar()
                        ) as Class<*>
                        val b1: Byte = 0
                        val b2: Byte = b1
                        val name = arrayOfNulls<Any>(1)
                        decodeName(b1.toInt(), b2.toShort(), b2, name)
                        method = target.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-937935772, method)
                    }
                    (method as Method).invoke(null, *callArgs)
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
            }
            out[0] = String(result, 0, length)
        }

        /**
         * Builds a name of first * 3 + 1 bytes. It writes the current value, then subtracts the
         * next encodedBytes entry and repeats. When encodedBytes is null, the starting value is
         * replaced by index - size before the loop.
         */
        private fun decodeName(first: Int, second: Short, third: Byte, out: Array<Any?>) {
            val size = first * 3 + 1
            var value = second * 2 + 114
            var index = 3 - third * 4
            val bytes = encodedBytes
            val result = ByteArray(size)
            var written: Int
            if (bytes == null) {
                written = 0
                value = index + -size
            } else {
                written = 0
            }
            while (true) {
                result[written] = value.toByte()
                written++
                index++
                if (written == size) {
                    out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xFF).toChar() })
                    return
                }
                value += -bytes!![index]
            }
        }
    }

    /**
     * Confirm-field rule that returns the prefixed error when the text differs from the new-PIN
     * field, and null otherwise. It is attached only through applyConfirmRule.
     */
    inner class PinConfirmRule(
        private val errorMessage: String
    ) : StringTransformer {
        override fun transform(text: String): String? {
            return if (!TextUtils.equals(text, newPinField.getText())) {
                getString(R.string.mep_card_activation_error_prefix) + errorMessage
            } else {
                null
            }
        }
    }

    /**
     * Returns the prefixed error when the text equals the current-PIN field's text, and null
     * otherwise. bindConfirmInput attaches it to the confirm field.
     */
    inner class SameAsCurrentPinRule(
        private val errorMessage: String
    ) : StringTransformer {
        override fun transform(text: String): String? {
            return if (currentPinField.getText().toString() == text) {
                getString(R.string.mep_card_activation_error_prefix) + errorMessage
            } else {
                null
            }
        }
    }

    /**
     * Shared state for the static decoder. encodedBytes and decodeKey are set by initEncodedBytes,
     * and keyChars by the init block, before any companion method runs.
     */
    companion object {
        private var encodedBytes: ByteArray? = null
        private var decodeKey: Int = 0
        private var keyChars: CharArray? = null

        init {
            initEncodedBytes()
            keyChars = CharArray(0)
        }

        @JvmStatic
        fun dispatch(args: Array<Any?>, key1: Int, key2: Int, key3: Int): Any? {
            val notKey1 = key1.inv()
            val notKey2 = key2.inv()
            val selector = key1 * -317 + key2 * 319 +
                ((key2 or (key3.inv() or key1)).inv() or (notKey1 or notKey2 or key3).inv()) * -318 +
                ((key1 or key3).inv() or (notKey2 or key1).inv()) * -318 +
                ((notKey1 or key3).inv() or notKey2) * 318
            return when (selector) {
                1 -> configureToolbar(args)
                2 -> storeNewPin(args)
                else -> applyConfirmRule(args)
            }
        }

        @JvmStatic
        private fun storeNewPin(args: Array<Any?>): Any? {
            val instance = args[0] as CreatePinFragment2
            val value = args[1] as String
            instance.newPin = value
            return null
        }

        @JvmStatic
        private fun configureToolbar(args: Array<Any?>): Any? {
            val instance = args[0] as CreatePinFragment2
            val activity = instance.activity as BackIconView?
            if (activity == null) {
                return null
            }
            activity.setBackIconRes(R.drawable.ic_black_close)
            activity.setBackIconAccessibility(instance.getString(R.string.skip_this_step))
            // The click handler records an event and ends the flow. Unlike system back, it does
            // not call finish on the activity itself.
            activity.setBackIconClickListener { view: View ->
                onBackIconClicked(instance, view)
            }
            activity.setBackgroundDrawable(
                ColorDrawable(
                    instance.requireActivity().getColor(R.color.mep_white)
                )
            )
            return null
        }

        @JvmStatic
        private fun applyConfirmRule(args: Array<Any?>): Any? {
            val instance = args[0] as CreatePinFragment2
            instance.confirmPinField.addValidator(
                instance.PinConfirmRule(instance.getString(R.string.pin_confirm_error))
            )
            return null
        }

        @JvmStatic
        fun setNewPinValue(instance: CreatePinFragment2, value: String) {
            dispatch(arrayOf<Any?>(instance, value), 2061602596, -2061602594, System.currentTimeMillis().toInt())
        }

        @JvmStatic
        private fun onBackIconClicked(instance: CreatePinFragment2, view: View) {
            val event = arrayOfNulls<Any>(6)
            val first = arrayOfNulls<Any>(1)
            decodeString("", intArrayOf(), true, first)
            event[0] = (first[0] as String).intern()
            val second = arrayOfNulls<Any>(1)
            decodeString("", intArrayOf(), true, second)
            event[1] = (second[0] as String).intern()
            val third = arrayOfNulls<Any>(1)
            decodeString("", intArrayOf(), true, third)
            event[2] = (third[0] as String).intern()
            event[3] = null
            event[4] = 8
            event[5] = null
            CardActivationFeatureBridge.dispatch(event, 1025845408, -1025845408, 8)
            instance.viewModel.finishFlow()
        }

        // Decodes an encoded string: maps the key table, mixes it with the given bytes,
        // then rotates, optionally reverses and shifts the result.
        private fun decodeString(encoded: String?, keys: IntArray, reverse: Boolean, out: Array<Any?>) {
            // Returns an empty string when encoded is empty or keys has no entries. Otherwise keys
            // must hold offset, length, shift and rotation in slots 0 to 3.
            if (encoded == "" || keys.isEmpty()) { out[0] = ""; return }
            val bytes = encoded?.toByteArray(charset(""))
            val state = DecodeState2()
            val offset = keys[0]
            val length = keys[1]
            val shift = keys[2]
            val rotation = keys[3]
            var table = keyChars
            // When keyChars is set, every table char is first mapped through a cached one-argument
            // static method. The mapped copy replaces the table for this call only, and keyChars
            // itself is left unchanged.
            if (table != null) {
                val size = table.size
                val decoded = CharArray(size)
                for (i in 0 until size) {
                    val ch = table[i]
                    val mapped: Char
                    try {
                        val callArgs = arrayOf<Any?>(ch.code)
                        var method = ReflectionCache.cache.get(-1806255874)
                        if (method == null) {
                            val target = ReflectionCache.resolveClass(
                                ImageFormat.getBitsPerPixel(0) + 1821,
                                TextUtils.indexOf("", "", 0) + 35,
                                (ViewConfiguration.getEdgeSlop() shr 16).toChar()
                            ) as Class<*>
                            val b1: Byte = 0
                            val b2 = (b1 - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(b1, b2.toInt(), (b2 + 4).toByte().toInt(), name)
                            method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(-1806255874, method)
                        }
                        mapped = (method as Method).invoke(null, *callArgs) as Char
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                    decoded[i] = mapped
                }
                table = decoded
            }
            var chars = CharArray(length)
            // Copies length chars starting at offset, so offset + length must fit inside the table
            // or arraycopy throws.
            System.arraycopy(table, offset, chars, 0, length)
            // Each char is combined with the previous output char, starting from 0, by one of two
            // cached two-argument methods. The method is chosen by whether the matching input byte
            // equals 1, so the input needs at least length bytes.
            if (bytes != null) {
                val mixed = CharArray(length)
                state.index = 0
                var previous = '\u0000'
                while (state.index < length) {
                    if (bytes[state.index].toInt() == 1) {
                        val at = state.index
                        val ch = chars[state.index]
                        val value: Char
                        try {
                            val callArgs = arrayOfNulls<Any>(2)
                            callArgs[1] = previous.code
                            callArgs[0] = ch.code
                            var method = ReflectionCache.cache.get(189005489)
                            if (method == null) {
                                val classIndex = 1385 - MotionEvent.axisFromString("")
                                val packedChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                val target = ReflectionCache.resolveClass(
                                    classIndex,
                                    41 - (if (packedChild < 0L) -1 else if (packedChild == 0L) 0 else 1),
                                    (Color.green(0) + 28911).toChar()
                                ) as Class<*>
                                val b1: Byte = 0
                                val b2 = (b1 - 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(b1, b2.toInt(), (b2 + 1).toByte().toInt(), name)
                                method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionCache.cache.put(189005489, method)
                            }
                            value = (method as Method).invoke(null, *callArgs) as Char
                        } catch (thrown: Throwable) {
                            throw thrown.cause ?: thrown
                        }
                        mixed[at] = value
                    } else {
                        val at = state.index
                        val ch = chars[state.index]
                        val value: Char
                        try {
                            val callArgs = arrayOfNulls<Any>(2)
                            callArgs[1] = previous.code
                            callArgs[0] = ch.code
                            var method = ReflectionCache.cache.get(1076509170)
                            if (method == null) {
                                val friction = ViewConfiguration.getScrollFriction()
                                val target = ReflectionCache.resolveClass(
                                    (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1) + 1385,
                                    42 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                                    (TextUtils.getOffsetBefore("", 0) + 28911).toChar()
                                ) as Class<*>
                                val b1: Byte = 0
                                val b2 = (b1 - 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(b1, b2.toInt(), (-b2).toByte().toInt(), name)
                                method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionCache.cache.put(1076509170, method)
                            }
                            value = (method as Method).invoke(null, *callArgs) as Char
                        } catch (thrown: Throwable) {
                            throw thrown.cause ?: thrown
                        }
                        mixed[at] = value
                    }
                    previous = mixed[state.index]
                    // The shared state object is passed to another cached method. That call is the
                    // only step that can move state.index, so the mixing loop relies on it to
                    // progress.
                    try {
                        val callArgs = arrayOfNulls<Any>(2)
                        callArgs[1] = state
                        callArgs[0] = state
                        var method = ReflectionCache.cache.get(1378882838)
                        if (method == null) {
                            val target = ReflectionCache.resolveClass(
                                1317 - View.combineMeasuredStates(0, 0),
                                34 - KeyEvent.normalizeMetaState(0),
                                KeyEvent.keyCodeFromString("").toChar()
                            ) as Class<*>
                            val b1: Byte = 0
                            val b2 = encodedBytes!!.size.toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(b1, (b1 - 1).toByte().toInt(), b2.toInt(), name)
                            method = target.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache.put(1378882838, method)
                        }
                        (method as Method).invoke(null, *callArgs)
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                }
                chars = mixed
            }
            // Rotates left by rotation. For length 5 and rotation 2, "abcde" becomes "cdeab",
            // because the first two chars move to the end. rotation must not exceed length.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Reverses the chars, using state.index as the loop counter; for example, "cdeab"
            // becomes "baedc".
            if (reverse) {
                val reversed = CharArray(length)
                var next = 0
                while (true) {
                    state.index = next
                    if (state.index >= length) {
                        break
                    }
                    reversed[state.index] = chars[length - state.index - 1]
                    next = state.index + 1
                }
                chars = reversed
            }
            // Subtracts shift from every char code. keys[2] holds the same value as shift, so a
            // 'd' with a shift of 3 becomes 'a'.
            if (shift > 0) {
                var next = 0
                while (true) {
                    state.index = next
                    if (state.index >= length) {
                        break
                    }
                    chars[state.index] = chars[state.index] - keys[2]
                    next = state.index + 1
                }
            }
            out[0] = String(chars)
        }

        /**
         * Builds 1 - 4 * first bytes. It starts from third + 69, then adds the next encodedBytes
         * entry for each following byte, reading from index second + 5 onward. When encodedBytes
         * is null, the start value is replaced by index + last.
         */
        private fun decodeName(first: Byte, second: Int, third: Int, out: Array<Any?>) {
            val bytes = encodedBytes
            var index = second + 4
            val scaled = first * 4
            var value = third + 69
            val result = ByteArray(1 - scaled)
            val last = 0 - scaled
            var written: Int
            if (bytes == null) {
                written = 0
                value = index + last
            } else {
                written = 0
            }
            while (true) {
                index++
                result[written] = value.toByte()
                if (written == last) {
                    out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xFF).toChar() })
                    return
                }
                val next = bytes!![index]
                written++
                value = next + value
            }
        }

        /**
         * Sets the companion's encodedBytes and decodeKey. It is called from the init block before
         * keyChars is assigned.
         */
        private fun initEncodedBytes() {
            encodedBytes = byteArrayOf()
            decodeKey = 148
        }
    }
}
