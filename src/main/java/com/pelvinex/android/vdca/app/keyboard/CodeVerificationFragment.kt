/*
 * Shows the screen where the user types a code sent to a chosen contact, and passes input, clicks
 * and focus changes to a StepUpViewModel. onCreate builds that model from the host activity,
 * restores it from the arguments bundle and observes processing, submit and loading state. Those
 * observers, and every view lookup, read rootView, which onCreateView sets. onViewCreated sets the
 * localized texts, wires the buttons and the code field, and observes the error, dismiss and
 * submit events. newInstance fills the arguments bundle, using keys built from coded literals
 * through methods that are looked up by reflection and cached.
 */
package com.pelvinex.android.vdca.app.keyboard

import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.transition.TransitionInflater

import com.pelvinex.android.vdca.app.locale.LocaleResolver
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.locale2.ConfigHolder
import com.pelvinex.android.vdca.app.locale2.LocaleHolder
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.stepup5.StepUpViewModel
import com.pelvinex.android.vdca.app.stepup5.StepUpViewModelFactory
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.featureModuleCore.visaInAppStepUp.model.CardOwnerVerificationContact
import com.pelvinex.mobileEnablement.inAppUICore.nativeComponents.VDEPrimaryButton
import com.pelvinex.mobileEnablement.inAppUICore.nativeComponents.VDESecondaryButton
import com.pelvinex.mobileEnablement.inAppUICore.nativeComponents.VDETextView
import com.pelvinex.mobileEnablement.inAppUICore.nativeComponents.textField.VDEEditText

import java.lang.reflect.Method

/**
 * Fragment for the verification of the code received through the chosen method.
 */
class CodeVerificationFragment : SoftKeyboardFragment() {

    /**
     * Assigned in onCreate only when the factory exists; any later read needs that assignment to
     * have happened.
     */
    private lateinit var viewModel: StepUpViewModel
    /**
     * Set in onCreateView; the observers registered in onCreate and all lookups below read it, so
     * they depend on onCreateView having run first.
     */
    private lateinit var rootView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enterTransition =
            TransitionInflater.from(requireContext()).inflateTransition(R.transition.vsu_slide_right)
        // Null when the fragment is not attached to an activity; the let below then skips creating
        // the model.
        val viewModelFactory = activity?.let {
            StepUpViewModelFactory(
                requireActivity(),
                it.application
            )
        }
        viewModelFactory?.let {
            // The provider is scoped to this fragment; the also block runs restoreState on every
            // onCreate, even when an existing instance is returned.
            viewModel = ViewModelProvider(this, it)
                .get(
                    StepUpViewModel::class.java
                )
                .also { model -> model.restoreState(arguments) }
        }

        // Owned by the fragment, not its view, so this observer outlives view recreation; the !!
        // makes a null value throw.
        viewModel.processing.observe(this) { enabled ->
            val card = rootView.requireViewById<CardView>(R.id.vsuCodeVerificationEditText)
            card.isEnabled = enabled!!
        }

        // Mirrors submitEnabled onto the card's enabled state; updateSubmitEnabled, called on each
        // text change, refreshes this value.
        viewModel.submitEnabled.observe(this) { enabled ->
            val card = rootView.requireViewById<CardView>(R.id.vsuCodeVerificationEditText)
            card.isEnabled = enabled!!
            if (enabled) {
                val enabledCard = rootView.requireViewById<CardView>(R.id.vsuCodeVerificationEditText)
                enabledCard.cardBackgroundColor
            } else {
                val disabledCard = rootView.requireViewById<CardView>(R.id.vsuCodeVerificationEditText)
                disabledCard.cardBackgroundColor
                val disabledColor = R.color.vsu_continue_button_disabled_color
            }
        }

        // GONE removes the bar from layout, unlike INVISIBLE, so it takes no space when not
        // loading.
        viewModel.loading.observe(this) { loading ->
            if (loading!!) {
                val progressBar = rootView.requireViewById<ProgressBar>(R.id.progress_bar)
                progressBar.visibility = View.VISIBLE
            } else {
                val progressBar = rootView.requireViewById<ProgressBar>(R.id.progress_bar)
                progressBar.visibility = View.GONE
            }
        }
    }

    /**
     * Inflated with attachToRoot false because the fragment manager attaches the returned view
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(
        R.layout.vsu_fragment_cardowner_code_verification,
        container,
        false
    ).also {
        rootView = it
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // LocaleList.get returns null when the list is empty; the stored locale is then left
        // unchanged.
        val confLocale = newConfig.locales.get(0)

        if (confLocale != null) {
            ConfigHolder.getConfig().setLocale(
                LocaleResolver.resolveLocale(
                    LocaleHolder.getProvider().getSupportedLocales(),
                    LocaleResolver.toLanguageTag(confLocale)
                )
            )
        }
        // Runs whether or not a locale was stored, so the texts are always re-read from freshly
        // localized resources.
        updateTexts()
    }

    /**
     * Each string comes from the Resources returned by LocaleResolver's applyLocale on the
     * activity, not from the fragment's own resources.
     */
    private fun updateTexts() {
        val view = rootView.requireViewById<VDETextView>(R.id.vsuCodeVerificationTitle)
        val resource = with(LocaleResolver) { requireActivity().applyLocale() }
        view.text = resource.getString(R.string.vsu_enter_code)

        val view1 = rootView.requireViewById<VDETextView>(R.id.vsuEnterCodeDescription)
        val resources4 = with(LocaleResolver) { requireActivity().applyLocale() }
        val string3 = resources4.getString(R.string.vsu_enter_code_desc)
        // The contact value fills the template's placeholder; for a template "Code sent to %s" and
        // value "+1 ***12" the text is "Code sent to +1 ***12".
        val formatted = String.format(
            string3,
            viewModel.contact.contactValue
        )
        view1.text = formatted

        val view2 = rootView.requireViewById<VDEEditText>(R.id.vsuEnterCodeTextField)
        val resources2 = with(LocaleResolver) { requireActivity().applyLocale() }
        view2.hint = resources2.getString(R.string.vsu_hint_code)

        // The text goes to the button's labelView rather than the button itself.
        val view3 = rootView.requireViewById<VDESecondaryButton>(R.id.vsuSendAnotherCodeButton).labelView()
        val resources3 = with(LocaleResolver) { requireActivity().applyLocale() }
        val text = resources3.getText(R.string.vsu_send_another_code)
        view3.text = text

        val view4 = rootView.requireViewById<VDEPrimaryButton>(R.id.vsuContinueButton).labelView()
        val resources1 = with(LocaleResolver) { requireActivity().applyLocale() }
        view4.text = resources1.getText(R.string.vsu_continue)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        updateTexts()

        rootView.requireViewById<VDESecondaryButton>(R.id.vsuSendAnotherCodeButton).setOnClickListener { clickedView ->
            onSendAnotherClicked(this, clickedView)
        }
        rootView.requireViewById<VDEPrimaryButton>(R.id.vsuContinueButton).setOnClickListener { clickedView ->
            onContinueClicked(this, clickedView)
        }
        // Tied to viewLifecycleOwner, so these observers are removed with the view and registered
        // afresh for each new view without piling up.
        viewModel.errorEvent.observe(this.viewLifecycleOwner, Observer<String?> { // null: no error
            this.showError(this, it)
        })
        viewModel.dismissEvent.observe(this.viewLifecycleOwner, Observer<Unit> {
            this.onCodeSent(it)
        })
        // Each submit event empties the code field.
        viewModel.submitEvent.observe(this.viewLifecycleOwner) { _: Unit ->
            val codeField = rootView.requireViewById<VDEEditText>(R.id.vsuEnterCodeTextField)
            codeField.setText("")
        }

        val editText = rootView.requireViewById<VDEEditText>(R.id.vsuEnterCodeTextField)
        editText.setOnFocusChangeListener { focusedView, hasFocus ->
            this.dispatchFocusChange(this, focusedView, hasFocus)
        }
        editText.setOnEditorActionListener { textView, actionId, event ->
            this.onEditorAction(this, textView, actionId, event)
        }
        // Each edit replaces otpInput with the field's whole text, then asks the model to
        // recompute submitEnabled.
        editText.setOnTextChanged {
            viewModel.otpInput.value = editText.text.toString()
            viewModel.updateSubmitEnabled()
        }

        // With the default 500 ms delay, the field gives up its focus shortly after the view is
        // set up.
        postFocusClear(editText)
    }

    private fun onSendAnotherClicked(fragment: CodeVerificationFragment, view: View) {
        // Passes the model and its identity hash to StepUpViewModel.dispatch to request another
        // code.
        StepUpViewModel.dispatch(
            arrayOf<Any?>(fragment.viewModel),
            1914853629,
            -1914853629,
            System.identityHashCode(fragment.viewModel)
        )
    }

    private fun onContinueClicked(fragment: CodeVerificationFragment, view: View) {
        // The clicked view is not needed; submission goes straight to the model.
        fragment.viewModel.submitCode()
    }

    private fun showError(fragment: CodeVerificationFragment, s: String?) {
        val editText = fragment.rootView.requireViewById<VDEEditText>(R.id.vsuEnterCodeTextField)
        // The message is handed to the field's onError function as is.
        val onError = editText.onError
        onError.invoke(s)
    }

    private fun onCodeSent(unit: Unit) {
    }

    /**
     * Returning false leaves the action unconsumed, so the field's default editor-action handling
     * still runs after the model sees actionId.
     */
    private fun onEditorAction(fragment: CodeVerificationFragment, v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        fragment.viewModel.onKeyPressed(actionId)
        return false
    }

    /**
     * A null view does nothing; otherwise the focus change is posted to the view's queue after
     * delay milliseconds.
     */
    private fun postFocusClear(view: View?, delay: Long = 500L) {
        view?.postDelayed({ this.clearFocusOn(view, this) }, delay)
    }

    private fun clearFocusOn(view: View, fragment: CodeVerificationFragment) {
        view.clearFocus()
        // The soft-input call applies only to text fields; other views just lose focus.
        if (view is EditText) {
            fragment.setSoftInputVisible(view, true)
        }
    }

    private fun dispatchFocusChange(fragment: CodeVerificationFragment, view: View, hasFocus: Boolean) {
        // Sends the model and the new focus flag through the same dispatch entry used for the
        // send-another request.
        StepUpViewModel.dispatch(
            arrayOf<Any?>(fragment.viewModel, hasFocus),
            1761803102,
            -1761803099,
            System.identityHashCode(fragment.viewModel)
        )
    }

    companion object {
        /**
         * Builds the fragment with four arguments: the contact as a Parcelable and the other three
         * values as strings, each under a key from settingIfEmpty given a decoded literal and a
         * string resource id.
         */
        fun newInstance(param1: CardOwnerVerificationContact, param2: String, param3: String, param4: String) = CodeVerificationFragment().apply {

            arguments = Bundle().apply {

                val b = AppBootstrap.settingIfEmpty(decodeString("", 59611), R.string.vsu_arg_contact_key)
                val e = param1
                putParcelable(b, e)

                val c2 = AppBootstrap.settingIfEmpty(decodeString("", 9967), R.string.vsu_arg_nonce_key)
                val n = param2
                putString(c2, n)

                val c3 = AppBootstrap.settingIfEmpty(decodeString("", 55501), R.string.vsu_arg_event_type_key)
                val s = param3
                putString(c3, s)

                val c4 = AppBootstrap.settingIfEmpty(decodeString("", 2789), R.string.vsu_arg_payload_key)
                val ss = param4
                putString(c4, ss)
            }
        }

        /**
         * Combined by xor with a second constant in decodeString to give the mask applied to every
         * character code.
         */
        private val stringKey = 2871254136506575666L

        /**
         * Source bytes for methodName; being non-null, it skips the negation branch there.
         */
        private var encodedData: ByteArray? = byteArrayOf()

        /**
         * Decodes an obfuscated string literal, one character at a time, with the given key.
         */
        private fun decodeString(encoded: String, key: Int): String {
            // Works in two passes over the same DecodeState: the first turns each char into a
            // masked code, the second narrows each code back to a char.
            val chars = encoded.toCharArray()
            val helper = DecodeState()
            // The loops never move index themselves; they rely on advance to change it, so
            // termination depends on advance.
            helper.context = key
            val length = chars.size
            val codes = LongArray(length)
            helper.index = 0
            while (helper.index < chars.size) {
                val position = helper.index
                val code = transformChar(chars[helper.index], helper)
                // The mask is recomputed for each character but is the same for every call.
                codes[position] = code xor (stringKey xor 0x9c04dede05516d4L)
                advance(helper)
            }

            val decoded = CharArray(length)
            helper.index = 0
            while (helper.index < chars.size) {
                // Narrowing to Int and then to Char keeps only the low 16 bits of each masked
                // code.
                decoded[helper.index] = codes[helper.index].toInt().toChar()
                advance(helper)
            }
            return String(decoded)
        }

        private fun transformChar(ch: Char, helper: DecodeState): Long {
            try {
                // Looked up once per process: the first call loads the class and method and caches
                // it, and later calls reuse the cached Method.
                var method = ReflectionCache.cache[-1316029800]
                if (method == null) {
                    val target = ReflectionCache.loadClass(312, 34, 27612.toChar()) as Class<*>
                    method = target.getMethod(
                        methodName(0, 0, 1),
                        Int::class.javaPrimitiveType,
                        Any::class.java,
                        Any::class.java
                    )
                    ReflectionCache.cache[-1316029800] = method
                }
                // The method is static, so it is invoked with a null receiver, the char code and
                // the helper passed twice.
                return (method as Method).invoke(null, ch.code, helper, helper) as Long
            } catch (thrown: Throwable) {
                // Reflective calls wrap the invoked method's exception; rethrowing the cause
                // surfaces that exception, and a throwable with no cause is rethrown unchanged.
                throw thrown.cause ?: thrown
            }
        }

        private fun advance(helper: DecodeState) {
            try {
                var method = ReflectionCache.cache[-1786619497]
                if (method == null) {
                    val target = ReflectionCache.loadClass(1855, 35, 27146.toChar()) as Class<*>
                    method = target.getMethod(
                        methodName(0, 0, 0),
                        Any::class.java,
                        Any::class.java
                    )
                    ReflectionCache.cache[-1786619497] = method
                }
                (method as Method).invoke(null, helper, helper)
            } catch (thrown: Throwable) {
                throw thrown.cause ?: thrown
            }
        }

        /**
         * With offset 0, both count and last are 0, so result holds one byte. The loop returns on
         * its first pass without reading data, and the name is that single character.
         */
        private fun methodName(seed: Byte, offset: Short, shift: Short): String {
            val count = offset * 3
            var value = shift * 3 + 102
            val data = encodedData
            // With seed 0 the read position starts at 3 and is pre-incremented, so the first byte
            // read is at index 4.
            var position = 3 - seed * 4
            val result = ByteArray(1 - count)
            val last = 0 - count
            var index = 0
            if (data == null) {
                value = -value + last
            }
            while (true) {
                result[index] = value.toByte()
                if (index == last) {
                    // Each byte becomes a char with a zero high byte.
                    return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                }
                position++
                val next = data!![position]
                index++
                value = -next + value
            }
        }
    }

}
