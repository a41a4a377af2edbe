/*
 * Card activation screen that asks only for the identity details the authentication questions
 * require. It forwards every field edit and focus change to an IdentityViewModel and reacts to
 * that model's LiveData. onCreate builds the view model and reads card details and the question
 * response from the arguments. onCreateView binds the views and wires the submit button.
 * onViewCreated registers observers and then calls updateRequirements, which decides which field
 * layouts become visible. A token result either navigates to PIN creation with a bundle from
 * buildPinArguments or finishes the activity. The companion object turns embedded encoded data
 * into argument keys and tracking strings, resolving per-character helpers by reflection and
 * caching each Method in ReflectionCache.
 */
package com.pelvinex.android.vdca.app.cardeligibility2

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.pelvinex.android.vdca.app.activation3.FeatureViewModelFactory
import com.pelvinex.android.vdca.app.activation3.IdentityViewModel
import com.pelvinex.android.vdca.app.repository.CardActivationFeatureBridge
import com.pelvinex.android.vdca.app.navigation.BackIconView
import com.pelvinex.android.vdca.app.navigation.SimpleTextWatcher
import com.pelvinex.android.vdca.app.feature3.FeatureResult
import com.pelvinex.android.vdca.app.qr.StringDecoder as BirthDateFormatter
import com.pelvinex.android.vdca.app.qr.PhoneNumberFormatter
import com.pelvinex.android.vdca.app.loader.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.android.vdca.app.util.PairCipherState
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mepfeatureuibase.GlobalStatusFragment
import com.pelvinex.mepfeatureuibase.SoftKeyboardUtils
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.AuthenticationQuestionResponse
import com.pelvinex.mobileEnablement.cardactivationfeature.CardActivationFeature
import com.pelvinex.mobileEnablement.ui.button.MepProgressButton
import com.pelvinex.mobileEnablement.ui.globalStatusMessage.StatusMessage
import com.pelvinex.mobileEnablement.ui.textField.CoreEditText
import com.pelvinex.mobileEnablement.ui.textField.CoreTextInputLayout
import java.lang.reflect.Method

/**
 * Card activation screen that collects the identity details requested by the authentication questions.
 */
class VerifyIdentityFragment : GlobalStatusFragment() {

    /**
     * Assigned in onCreate only when an activity is attached. onCreateView, onViewCreated and
     * every listener read it, so it must be set before the view is created.
     */
    private lateinit var  viewModel: IdentityViewModel
    /**
     * Defaults to empty when the argument is missing, and is passed unchanged to
     * updateRequirements.
     */
    private var cardNumber: String = ""
    /**
     * Read in onCreate, passed to updateRequirements, and copied into the PIN bundle by
     * buildPinArguments.
     */
    private var  cardholderName :String = ""
    private var securityCode: String = ""
    /**
     * Required argument: questionTypes drives which fields are shown, and cardPinMaxLength and
     * cardPinMinLength feed buildPinArguments.
     */
    private lateinit var authenticationResponse: AuthenticationQuestionResponse
    private lateinit var phoneEditText: CoreEditText
    private lateinit var activateButton: MepProgressButton
    private lateinit var phoneLayout: CoreTextInputLayout
    private lateinit var ssnEditText: CoreEditText
    private lateinit var ssnLayout: CoreTextInputLayout
    private lateinit var ssnLast4Layout: CoreTextInputLayout
    private lateinit var ssnLast4EditText: CoreEditText
    private lateinit var driverLicenseLayout: LinearLayout
    private lateinit var driverLicenseEditText: CoreEditText
    private lateinit var driverLicenseStateEditText: CoreEditText
    private lateinit var birthDateLayout: CoreTextInputLayout
    private lateinit var birthDateEditText: CoreEditText
    private lateinit var motherMaidenNameLayout: CoreTextInputLayout
    private lateinit var motherMaidenNameEditText: CoreEditText
    /**
     * Starts true and is only ever cleared, by buildPinArguments, when a PIN length bound is zero
     * or negative. It is never reset, so one bad response keeps every later token result off the
     * PIN screen.
     */
    private var pinLengthValid: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The factory needs the Application, so the view model is only built while the fragment
        // has a host activity.
        activity?.let {
            viewModel =
                ViewModelProvider(this, FeatureViewModelFactory(CardActivationFeature.FEATURE_NAME, it.application)).get(
                    IdentityViewModel::class.java
                )
        }
        // Each argument key is decodeKey's output interned, falling back to the named string
        // resource when that output is empty. A missing argument leaves the field as an empty
        // string.
        cardNumber = arguments?.getString(decodeKey("", intArrayOf(), false).intern().ifEmpty { getString(R.string.card_activation_arg_card_number) }) ?: ""
        cardholderName = arguments?.getString(decodeKey("", intArrayOf(), true).intern().ifEmpty { getString(R.string.card_activation_arg_expiry) })?: ""
        securityCode = arguments?.getString(decodeKey("", intArrayOf(), false).intern().ifEmpty { getString(R.string.card_activation_arg_security_code) })?: ""
        // The result is cast with a non-null `as`, so a missing arguments bundle or a missing
        // questions entry throws here instead of yielding null.
        authenticationResponse = arguments?.getSerializable(decodeKey("", intArrayOf(), false).intern().ifEmpty { getString(R.string.card_activation_arg_questions) }) as AuthenticationQuestionResponse

    }

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle? ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val rootView = inflater.inflate(
            R.layout.fragment_mep_card_activation_verify_identity,
            container,
            false,
        )
        // requireViewById throws IllegalArgumentException when an id is absent, so the layout must
        // contain every id bound below.
        driverLicenseEditText = rootView.requireViewById(R.id.edtDriverLicense)
        driverLicenseStateEditText = rootView.requireViewById(R.id.edtDriverLicenseState)
        phoneEditText = rootView.requireViewById(R.id.edtPhone)
        ssnEditText = rootView.requireViewById(R.id.edtSSN)
        ssnLast4EditText = rootView.requireViewById(R.id.edtSSNLast4)
        birthDateEditText = rootView.requireViewById(R.id.edtBirthDate)
        motherMaidenNameEditText = rootView.requireViewById(R.id.edtMotherMaidenName)
        activateButton = rootView.requireViewById(R.id.btnActivateCard)
        phoneLayout = rootView.requireViewById(R.id.layoutPhoneNumber)
        ssnLayout = rootView.requireViewById(R.id.layoutSsn)
        ssnLast4Layout = rootView.requireViewById(R.id.layoutSsnLast4Digit)
        driverLicenseLayout= rootView.requireViewById(R.id.layoutDriverLicense)
        birthDateLayout = rootView.requireViewById(R.id.layoutBirthDate)
        motherMaidenNameLayout= rootView.requireViewById(R.id.layoutMotherMaidenName)

        // Submitting hands validation and the request to the view model. Results come back through
        // tokenLiveData, tokenErrorLiveData, accessTokenLiveData and loadingLiveData, observed in
        // onViewCreated.
        activateButton.setOnClickListener { viewModel.submitFields() }
        // The view model decides when this callback runs. Each call recomputes the enabled state
        // from isAllFieldsValid, so the button follows the combined validity of all fields.
        viewModel.setOnReady{
            activateButton.setEnabled(viewModel.isAllFieldsValid())
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Force upper-case input in the driver license fields
        driverLicenseEditText.filters = driverLicenseEditText.filters + InputFilter.AllCaps()
        // Adding to the existing filters keeps any filters set in the layout instead of replacing
        // them.
        driverLicenseStateEditText.filters = driverLicenseStateEditText.filters + InputFilter.AllCaps()

        // Each validation LiveData is pushed into its own field's onError callback.
        // fallbackLiveData belongs to the last-four-digits SSN field.
        viewModel.phoneLiveData.observe(
            viewLifecycleOwner
        ) { phoneEditText.onError.invoke(it) }

        viewModel.ssnLiveData.observe(
            viewLifecycleOwner
        ) { ssnEditText.onError.invoke(it) }

        viewModel.fallbackLiveData.observe(
            viewLifecycleOwner
        ) { ssnLast4EditText.onError.invoke(it) }

        viewModel.licenseLiveData.observe(
            viewLifecycleOwner
        ) { driverLicenseEditText.onError.invoke(it) }

        viewModel.stateLiveData.observe(
            viewLifecycleOwner
        ) { driverLicenseStateEditText.onError.invoke(it) }

        viewModel.birthDateLiveData.observe(
            viewLifecycleOwner
        ) { birthDateEditText.onError.invoke(it) }

        viewModel.maidenNameLiveData.observe(
            viewLifecycleOwner
        ) { motherMaidenNameEditText.onError.invoke(it) }

        // buildPinArguments runs before the check because it may clear pinLengthValid. Example: a
        // non-empty token with cardPinMaxLength 0 sets the flag to false, so the else branch
        // tracks COMPLETE_SUCCESS and finishes instead of navigating. An empty token also takes
        // the else branch.
        viewModel.tokenLiveData.observe(
            viewLifecycleOwner
        ) { token ->
            val bundle = buildPinArguments(token)
            if (!TextUtils.isEmpty(token) && CardActivationFeatureBridge.isFeatureEnabled() && pinLengthValid) {
                findNavController().navigate(
                    R.id.action_verifyIdentityFragment_to_createPinFragment,
                    bundle
                )
            } else {
                CardActivationFeatureBridge.trackFeatureEventWithDefaults(FeatureResult.COMPLETE_SUCCESS)
                activity?.finish()
            }
        }

        // A null message is shown as an empty error status.
        viewModel.tokenErrorLiveData.observe(viewLifecycleOwner) { responseMessage: String? ->
            showStatusMessage(StatusMessage.ERROR, responseMessage ?: "")
        }

        // The button shows its progress state while the view model reports loading.
        viewModel.loadingLiveData.observe(
            viewLifecycleOwner
        ) { activateButton.setLoadingState(it) }

        // These observers only ever make a layout visible and ignore the emitted value. Any
        // emission shows the field, and nothing here hides it again.
        viewModel.phoneRequiredLiveData.observe(viewLifecycleOwner) { phoneLayout.visibility = View.VISIBLE }

        viewModel.ssnRequiredLiveData.observe(viewLifecycleOwner){ ssnLayout.visibility = View.VISIBLE }

        viewModel.ssnFallbackRequiredLiveData.observe(viewLifecycleOwner){ ssnLast4Layout.visibility = View.VISIBLE }

        viewModel.licenseRequiredLiveData.observe(viewLifecycleOwner){ driverLicenseLayout.visibility = View.VISIBLE }

        viewModel.birthDateRequiredLiveData.observe(viewLifecycleOwner){ birthDateLayout.visibility = View.VISIBLE }

        viewModel.maidenNameRequiredLiveData.observe(viewLifecycleOwner){ motherMaidenNameLayout.visibility = View.VISIBLE }

        // Runs only while attached, so activity!! and requireActivity below cannot fail on
        // detachment at this point.
        viewModel.accessTokenLiveData.observe(viewLifecycleOwner) { token: String? ->
            if (activity != null) {
                // The bundle is built once, when the dialog opens, and reused by the
                // create-new-PIN click. This path does not consult pinLengthValid.
                val bundle = buildPinArguments(token)
                val builder =
                    AlertDialog.Builder(activity!!)
                val inflater = requireActivity().layoutInflater
                // The view is inflated with a null parent because the dialog supplies its own
                // container.
                val dialogView = inflater.inflate(R.layout.dialog_set_pin, null)
                builder.setView(dialogView)
                val alertDialog = builder.create()
                // The dialog cannot be dismissed by back or by an outside touch, so the user must
                // tap one of its two choices.
                alertDialog.setCancelable(false)
                alertDialog.setCanceledOnTouchOutside(false)
                alertDialog.show()
                // Records that the dialog was shown, using strings produced by
                // decodeTrackingString.
                CardActivationFeatureBridge.trackFeatureEvent(
                    decodeTrackingString("", 1).intern(),
                    decodeTrackingString("", 1).intern(),
                    decodeTrackingString("", 1).intern(),
                    decodeTrackingString("", 1).intern()
                )
                val keepPin =
                    dialogView.findViewById<TextView>(R.id.txt_keep_pin)
                // The `!!` throws if dialog_set_pin lacks txt_keep_pin. Keeping the PIN tracks the
                // choice, reports completeSuccess to the view model, then closes the dialog.
                keepPin!!.setOnClickListener { v: View? ->
                    CardActivationFeatureBridge.trackFeatureEvent(
                        decodeTrackingString("", 1).intern(),
                        decodeTrackingString("", 1).intern(),
                        decodeTrackingString("", 1).intern(),
                        decodeTrackingString("", 1).intern()
                    )
                    viewModel.completeSuccess()
                    alertDialog.dismiss()
                }
                val createNewPin = dialogView.findViewById<TextView>(R.id.txt_create_pin)
                // Creating a new PIN navigates with a different action than the token path and
                // passes the same bundle built above.
                createNewPin!!.setOnClickListener { v: View? ->
                    CardActivationFeatureBridge.trackFeatureEvent(
                        decodeTrackingString("", 1).intern(),
                        decodeTrackingString("", 1).intern(),
                        decodeTrackingString("", 1).intern(),
                        decodeTrackingString("", 1).intern()
                    )
                    findNavController().navigate(
                        R.id.action_verifyIdentityFragment_to_createNewPinFragment,
                        bundle
                    )
                    alertDialog.dismiss()
                }
            }
        }
        // Any completion emission closes the host activity.
        viewModel.completionLiveData.observe(viewLifecycleOwner) { activity?.finish() }
        // setupTextFields attaches the focus, text and editor listeners after all observers are
        // registered.
        setupBackIcon()
        setupTextFields()
        // Runs after every observer and listener is attached, handing the view model the card
        // details and the question types that pick the required fields.
        viewModel.updateRequirements(
            cardNumber,
            cardholderName,
            securityCode,
            authenticationResponse.questionTypes
        )
        // Records the screen's tracking action, with labels from decodeKey and decodePair.
        CardActivationFeatureBridge.trackFeatureAction(
            decodeKey("", intArrayOf(), false).intern(),
            decodePair(20, "", 77).intern(),
            decodePair(20, "", 77).intern()
        )

    }

    /**
     * Puts the token and the cardholder name under decoded keys, then adds each PIN length bound
     * that is present. Example: min 4 and max 6 add both ints and leave pinLengthValid true. A max
     * of 0 is still added but clears the flag. Null bounds add nothing.
     */
    private fun buildPinArguments(token: String?): Bundle {
        val bundle = bundleOf(
            decodeKey("", intArrayOf(), true).intern().ifEmpty { getString(R.string.card_activation_arg_token) } to token,
            decodeKey("", intArrayOf(), true).intern() to cardholderName
        )
        // The let only runs for a non-null bound, so an absent maximum neither adds a key nor
        // touches pinLengthValid.
        authenticationResponse.cardPinMaxLength?.let { maxLength ->
            bundle.putInt(decodeKey("", intArrayOf(), false).intern().ifEmpty { getString(R.string.card_activation_arg_pin_max_length) }, maxLength)
            if (maxLength <= 0) pinLengthValid = false
        }
        authenticationResponse.cardPinMinLength?.let { minLength ->
            bundle.putInt(decodeKey("", intArrayOf(), true).intern().ifEmpty { getString(R.string.card_activation_arg_pin_min_length) }, minLength)
            if (minLength <= 0) pinLengthValid = false
        }
        return bundle
    }

    /**
     * Tracks the back action and always returns true, so every back press is reported as handled
     * by this screen.
     */
    override fun consumeBackPress(): Boolean {
        CardActivationFeatureBridge.trackFeatureAction(
            decodeKey("", intArrayOf(), false).intern(),
            decodeKey("", intArrayOf(), true).intern(),
            decodePair(20, "", 77).intern()
        )
        return true
    }

    private fun setupBackIcon() {

        // The cast throws ClassCastException unless the host activity implements BackIconView. The
        // click listener tracks the action first, then delegates to the activity's
        // onBackIconClicked.
        activity?.let { fragmentActivity ->
            val backIconView = fragmentActivity as BackIconView
            backIconView.setBackIconAccessibility(getString(R.string.card_activation_back))
            backIconView.setBackIconClickListener {
                CardActivationFeatureBridge.trackFeatureAction(
                    decodeKey("", intArrayOf(), false).intern(),
                    decodeKey("", intArrayOf(), true).intern(),
                    decodePair(20, "", 77).intern()
                )
                backIconView.onBackIconClicked()
            }
        }

    }

    /**
     * Every field follows one pattern. A focus change calls post<Field>(hasFocus), a text change
     * calls set<Field>(text), and the Done action clears focus and hides the keyboard. Done
     * returns true to consume the action, while other actions return false so default handling
     * continues.
     */
    private fun setupTextFields() {
        // The phone formatter is attached before the watcher, and setPhoneNumber receives the
        // field's text as it stands after each change.
        phoneEditText.applyFormatter(PhoneNumberFormatter())
        phoneEditText.setOnFocusChangeListener{ _, hasFocus -> viewModel.postPhone(hasFocus) }
        phoneEditText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                // Kotlin's toString on a null Editable yields the text "null", which would reach
                // the view model.
                viewModel.setPhoneNumber(editable.toString())
            }
        })
        // Only IME_ACTION_DONE is consumed. Next and other actions keep their default behaviour.
        phoneEditText.setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                phoneEditText.clearFocus()
                SoftKeyboardUtils.setKeyboardVisible(v, false)
                return@setOnEditorActionListener true
            }
            false
        }
        // The hasFocus flag is forwarded so the view model can react to the field gaining or
        // losing focus.
        ssnEditText.setOnFocusChangeListener { _, hasFocus ->
            viewModel.postSsn(hasFocus)
        }

        ssnEditText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                viewModel.setSsn(editable.toString())
            }
        })

        ssnEditText.setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                ssnEditText.clearFocus()
                SoftKeyboardUtils.setKeyboardVisible(v, false)
                return@setOnEditorActionListener true
            }
            false
        }

        // The last-four-digits field reports to the fallback setters, matching fallbackLiveData in
        // onViewCreated.
        ssnLast4EditText.setOnFocusChangeListener { _, hasFocus ->
            viewModel.postSsnFallback(hasFocus)
        }

        ssnLast4EditText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                viewModel.setSsnFallback(editable.toString())
            }
        })

        ssnLast4EditText.setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                ssnLast4EditText.clearFocus()
                SoftKeyboardUtils.setKeyboardVisible(v, false)
                return@setOnEditorActionListener true
            }
            false
        }

        // The license number and state fields already carry the AllCaps filter from onViewCreated,
        // so their watchers receive upper-case text.
        driverLicenseEditText.setOnFocusChangeListener{ _, hasFocus ->
            viewModel.postLicense(hasFocus)
        }

        driverLicenseEditText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                viewModel.setLicenseNumber(editable.toString())
            }
        })

        driverLicenseEditText.setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                driverLicenseEditText.clearFocus()
                SoftKeyboardUtils.setKeyboardVisible(v, false)
                return@setOnEditorActionListener true
            }
            false
        }

        driverLicenseStateEditText.setOnFocusChangeListener { _, hasFocus ->
            viewModel.postState(hasFocus)
        }

        driverLicenseStateEditText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                viewModel.setLicenseState(editable.toString())
            }
        })

        driverLicenseStateEditText.setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                driverLicenseStateEditText.clearFocus()
                SoftKeyboardUtils.setKeyboardVisible(v, false)
                return@setOnEditorActionListener true
            }
            false
        }

        // The birth date field gets its formatter before its focus and text listeners, as the
        // phone field does.
        birthDateEditText.applyFormatter(BirthDateFormatter())
        birthDateEditText.setOnFocusChangeListener{_, hasFocus ->
            viewModel.postBirthDate(hasFocus)
        }

        birthDateEditText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                viewModel.setBirthDate(editable.toString())
            }
        })

        birthDateEditText.setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                birthDateEditText.clearFocus()
                SoftKeyboardUtils.setKeyboardVisible(v, false)
                return@setOnEditorActionListener true
            }
            false
        }

        // The maiden name field follows the same focus, text and Done pattern, feeding
        // setMaidenName and postMaidenName.
        motherMaidenNameEditText.setOnFocusChangeListener { _, hasFocus ->
            viewModel.postMaidenName(hasFocus)
        }
        motherMaidenNameEditText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                viewModel.setMaidenName(editable.toString())
            }
        })
        motherMaidenNameEditText.setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                motherMaidenNameEditText.clearFocus()
                SoftKeyboardUtils.setKeyboardVisible(v, false)
                return@setOnEditorActionListener true
            }
            false
        }

    }

    /**
     * Holds the lookup data and decoders that produce argument keys and tracking labels. Every
     * reflective helper is resolved once and stored in ReflectionCache under a fixed int key.
     */
    private companion object {
        // Lookup tables used by the string decoders below
        private val KEY_TABLE = charArrayOf()
        private val PAIR_TABLE = charArrayOf()
        /**
         * Not used as a number directly: its code is passed through the reflective helper in
         * decodePair to obtain the grid width.
         */
        private const val ENCODED_GRID_SIZE = '\uf4ea'
        private val METHOD_NAME_TABLE = byteArrayOf()
        private val TRACKING_NAME_TABLE = byteArrayOf()
        /**
         * Masked with 7 in decodeTrackingString to form the base and step of a tracking helper's
         * method name.
         */
        private const val TRACKING_NAME_SEED = 137
        /**
         * Used twice: XORed with a constant to seed CharPermuter.permute, and passed unchanged as
         * the key to the per-character helper.
         */
        private const val TRACKING_KEY = 8972196614546236443L

        // Decodes an embedded string key; the per-character steps run through reflectively loaded helpers.
        private fun decodeKey(encoded: String?, params: IntArray, reverse: Boolean): String {
            // Empty input returns at once, before params is read, so the other arguments are
            // ignored in that case.
            if (encoded == "") return ""
            // The encoded text is read as one flag byte per output character, and a byte of 1
            // picks the first of two helpers.
            val flags = encoded?.toByteArray(charset(""))
            val state = CipherState()
            // params must hold at least four entries, in the order start, length, shift, rotation.
            val start = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            // Every KEY_TABLE character is mapped through a single-int reflective helper before
            // any slicing.
            val table = CharArray(KEY_TABLE.size)
            for (index in KEY_TABLE.indices) {
                table[index] = try {
                    // The first call loads the owner class and stores the Method, and later calls
                    // reuse it from the cache.
                    var method = ReflectionCache.cache[-1806255874]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(1820, 35, 0.toChar()) as Class<*>
                        method = owner.getMethod(decodeMethodName(0, 0, 3), Int::class.java)
                        ReflectionCache.cache[-1806255874] = method
                    }
                    (method as Method).invoke(null, KEY_TABLE[index].code) as Char
                } catch (t: Throwable) {
                    // Unwraps InvocationTargetException so the helper's own exception propagates,
                    // or the reflection error itself when there is no cause.
                    throw t.cause ?: t
                }
            }
            // chars starts as table[start, start + length), so start + length must not exceed the
            // table size.
            var chars = CharArray(length)
            var previous = '\u0000'
            System.arraycopy(table, start, chars, 0, length)
            // With null input the per-character stage is skipped and only rotation, reversal and
            // shift apply.
            if (flags != null) {
                val decoded = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    val position = state.index
                    val current = chars[state.index]
                    if (flags[state.index].toInt() == 1) {
                        decoded[position] = try {
                            var method = ReflectionCache.cache[189005489]
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(1386, 42, 28911.toChar()) as Class<*>
                                method = owner.getMethod(decodeMethodName(0, 0, 0), Int::class.java, Int::class.java)
                                ReflectionCache.cache[189005489] = method
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                    } else {
                        decoded[position] = try {
                            var method = ReflectionCache.cache[1076509170]
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(1386, 42, 28911.toChar()) as Class<*>
                                method = owner.getMethod(decodeMethodName(0, 0, 1), Int::class.java, Int::class.java)
                                ReflectionCache.cache[1076509170] = method
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                    }
                    // previous is read from decoded, not chars, so the chain uses output
                    // characters.
                    previous = decoded[state.index]
                    // The reflective helper advances state.index
                    try {
                        var method = ReflectionCache.cache[1378882838]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(1317, 34, 0.toChar()) as Class<*>
                            method = owner.getMethod(
                                decodeMethodName(0, 0, METHOD_NAME_TABLE.size.toByte().toInt()),
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.cache[1378882838] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                chars = decoded
            }
            // Rotates left by rotation, which must not exceed length. Example: length 5, rotation
            // 2, "abcde" gives split 3, and the result is "cdeab".
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Reversal happens after rotation, so the two steps do not commute. With the example
            // above, "cdeab" becomes "baedc".
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1]
                    state.index++
                }
                chars = reversed
            }
            // The shift comes last and lowers every character code. Example: shift 3 turns 'd'
            // into 'a'.
            if (shift > 0) {
                state.index = 0
                while (state.index < length) {
                    chars[state.index] = (chars[state.index].code - shift).toChar()
                    state.index++
                }
            }
            return String(chars)
        }

        // Decodes an embedded string that was encrypted in character pairs over a lookup grid.
        private fun decodePair(length: Int, encoded: String?, shift: Int): String {
            // Empty input returns at once, so no table or grid work happens.
            if (encoded == "") return ""
            val chars = encoded?.toCharArray()
            val state = PairCipherState()
            // The grid is built by mapping each PAIR_TABLE character through the same cached
            // helper used for the grid size below.
            val table = CharArray(PAIR_TABLE.size)
            for (index in PAIR_TABLE.indices) {
                table[index] = try {
                    var method = ReflectionCache.cache[-1245877677]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(935, 35, 0.toChar()) as Class<*>
                        method = owner.getMethod(decodeMethodName(0, 0, 0x22), Int::class.java)
                        ReflectionCache.cache[-1245877677] = method
                    }
                    (method as Method).invoke(null, PAIR_TABLE[index].code) as Char
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            // Reuses the cache entry filled by the table loop. gridSize is the row width used to
            // turn row and column into a table index.
            val gridSize = try {
                var method = ReflectionCache.cache[-1245877677]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(935, 35, 0.toChar()) as Class<*>
                    method = owner.getMethod(decodeMethodName(0, 0, 0x22), Int::class.java)
                    ReflectionCache.cache[-1245877677] = method
                }
                ((method as Method).invoke(null, ENCODED_GRID_SIZE.code) as Char).code
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            // The output length comes from the length argument, not the encoded text, which must
            // hold at least length characters.
            val decoded = CharArray(length)
            val pairedLength: Int
            // For odd lengths the final character is only shifted, and the pair loop covers the
            // even prefix. Example: length 5 gives pairedLength 4 and decoded[4] = chars[4] -
            // shift.
            if (length % 2 != 0) {
                pairedLength = length - 1
                decoded[pairedLength] = (chars!![pairedLength].code - shift).toChar()
            } else {
                pairedLength = length
            }
            // A single character leaves nothing to pair, so the loop is skipped.
            if (pairedLength > 1) {
                state.index = 0
                while (state.index < pairedLength) {
                    state.first = chars!![state.index]
                    state.second = chars[state.index + 1]
                    // Identical pairs bypass the grid and are only shifted.
                    if (state.first == state.second) {
                        decoded[state.index] = (state.first.code - shift).toChar()
                        decoded[state.index + 1] = (state.second.code - shift).toChar()
                    } else {
                        // Rows and columns of the pair are filled in by the reflective lookup
                        val firstLookup = try {
                            var method = ReflectionCache.cache[811414467]
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(449, 42, 21036.toChar()) as Class<*>
                                method = owner.getMethod(
                                    decodeMethodName(0, 0, 0x28),
                                    Any::class.java, Any::class.java, Int::class.java,
                                    Any::class.java, Any::class.java, Int::class.java,
                                    Any::class.java, Any::class.java, Int::class.java,
                                    Any::class.java, Any::class.java, Int::class.java,
                                    Any::class.java
                                )
                                ReflectionCache.cache[811414467] = method
                            }
                            (method as Method).invoke(
                                null,
                                state, state, gridSize,
                                state, state, gridSize,
                                state, state, gridSize,
                                state, state, gridSize,
                                state
                            ) as Int
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        // Equal columns take the second helper's index for the first character and
                        // compute the second character from its row and column.
                        if (firstLookup == state.secondColumn) {
                            val secondLookup = try {
                                var method = ReflectionCache.cache[-2055731456]
                                if (method == null) {
                                    val owner = ReflectionCache.loadClass(1535, 35, 0.toChar()) as Class<*>
                                    method = owner.getMethod(
                                        decodeMethodName(0, 0, 0x2a),
                                        Any::class.java, Any::class.java, Int::class.java,
                                        Int::class.java, Any::class.java, Any::class.java,
                                        Int::class.java, Int::class.java, Any::class.java,
                                        Int::class.java, Any::class.java
                                    )
                                    ReflectionCache.cache[-2055731456] = method
                                }
                                (method as Method).invoke(
                                    null,
                                    state, state, gridSize,
                                    gridSize, state, state,
                                    gridSize, gridSize, state,
                                    gridSize, state
                                ) as Int
                            } catch (t: Throwable) {
                                throw t.cause ?: t
                            }
                            // Row-major index: row times gridSize plus column.
                            val secondIndex = state.secondRow * gridSize + state.secondColumn
                            decoded[state.index] = table[secondLookup]
                            decoded[state.index + 1] = table[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            state.firstColumn = (state.firstColumn + gridSize - 1) % gridSize
                            state.secondColumn = (state.secondColumn + gridSize - 1) % gridSize
                            decoded[state.index] = table[state.firstRow * gridSize + state.firstColumn]
                            decoded[state.index + 1] = table[state.secondRow * gridSize + state.secondColumn]
                        } else {
                            // Different rows and columns: each character takes its own row with
                            // the other's column, swapping the corners of the rectangle.
                            decoded[state.index] = table[state.firstRow * gridSize + state.secondColumn]
                            decoded[state.index + 1] = table[state.secondRow * gridSize + state.firstColumn]
                        }
                    }
                    // Moves to the next pair. pairedLength is even, so index + 1 always stays in
                    // range.
                    state.index += 2
                }
            }
            // Every output character, including shifted ones and the odd tail, is XORed with the
            // same constant last.
            for (index in 0 until length) {
                decoded[index] = (decoded[index].code xor 0x359a).toChar()
            }
            return String(decoded)
        }

        // Builds the name of a reflectively called decoder method.
        private fun decodeMethodName(count: Int, start: Int, base: Int): String {
            // Output has count * 4 + 1 bytes. The first byte is base + 69, and each later byte
            // adds the next METHOD_NAME_TABLE entry, from index 4 - start * 3, to the running
            // value.
            var tableIndex = 4 - start * 3
            val lastIndex = count * 4
            var value = base + 69
            val bytes = ByteArray(lastIndex + 1)
            var index = 0
            while (true) {
                bytes[index] = value.toByte()
                // With count 0 this returns a single byte at once without reading the table, which
                // is the case for every call in this class.
                if (index == lastIndex) {
                    // ISO-8859-1 maps each byte to the character with the same code, so the byte
                    // values become the name directly.
                    return String(bytes, Charsets.ISO_8859_1)
                }
                index++
                value += METHOD_NAME_TABLE[tableIndex]
                tableIndex++
            }
        }

        // Decodes an embedded tracking string.
        private fun decodeTrackingString(encoded: String?, offset: Int): String {
            // Empty input returns at once, before any permutation.
            if (encoded == "") return ""
            val chars = encoded?.toCharArray()
            val state = CharPermuter()
            // The permuted array keeps four leading characters that act as a mask and are dropped
            // from the result.
            val decoded = CharPermuter.permute(TRACKING_KEY xor 0x5cfb41d05d94ffa8L, chars, offset)
            // Starts at 4 and relies on the helper below to advance state.index. Each later
            // character is XORed with decoded[index % 4], so indexes 4 and 8 both use decoded[0].
            state.index = 4
            while (state.index < decoded.size) {
                // position is the offset within the returned text, passed to the helper together
                // with the key.
                state.position = state.index - 4
                val target = state.index
                val mixed = (decoded[state.index].code xor decoded[state.index % 4].code).toLong()
                val position = state.position.toLong()
                val key = TRACKING_KEY
                decoded[target] = try {
                    var method = ReflectionCache.cache[-1580678376]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(796, 35, 13331.toChar()) as Class<*>
                        // 137 & 7 is 1, so nameBase is 1 and nameStep is 0, which makes
                        // decodeTrackingMethodName return a single-byte name.
                        val nameBase = (TRACKING_NAME_SEED and 7).toByte().toInt()
                        val nameStep = (nameBase - 1).toByte().toInt()
                        method = owner.getMethod(
                            decodeTrackingMethodName(nameBase, nameStep, nameStep),
                            Long::class.java,
                            Long::class.java,
                            Long::class.java
                        )
                        ReflectionCache.cache[-1580678376] = method
                    }
                    (method as Method).invoke(null, mixed, position, key) as Char
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                // The reflective helper advances state.index
                try {
                    var method = ReflectionCache.cache[-158238883]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(1784, 36, 0.toChar()) as Class<*>
                        method = owner.getMethod(decodeTrackingMethodName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.cache[-158238883] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            // Drops the four mask characters. Example: a permuted array of 10 characters yields a
            // 6-character string, and fewer than 4 would throw here.
            return String(decoded, 4, decoded.size - 4)
        }

        // Builds the name of a reflectively called tracking decoder method.
        private fun decodeTrackingMethodName(base: Int, step: Int, start: Int): String {
            // Length is 1 - step * 4, so step 0 gives one byte and step -1 gives five. The first
            // byte is base + 115.
            var tableIndex = 3 - start * 3
            val length = 1 - step * 4
            var value = base + 115
            val bytes = ByteArray(length)
            var index = 0
            while (true) {
                bytes[index] = value.toByte()
                // The pre-increment stops once length bytes are written. Each later byte adds the
                // TRACKING_NAME_TABLE entry after an increment, so the first read is index 4 -
                // start * 3.
                if (++index == length) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                tableIndex++
                value = TRACKING_NAME_TABLE[tableIndex] + value
            }
        }
    }

}
