/*
 * Runs the change-password screen: it reads the current and new password from two input fields,
 * checks them locally, and hands valid pairs to the injected view model, whose LiveData streams
 * drive the messages, the button spinner and the screen's exit. The view model must be injected
 * before any observer is attached. The click handler and isTextInputLayoutValid share the
 * inherited mFirstNonValidEditText field, which decides where focus goes after a failed check. The
 * new-password layout's validators read the username through this activity as their
 * ValidationContext.
 */
package com.pelvinex.android.vdca.profile.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.MediatorLiveData
import com.google.android.material.textfield.TextInputEditText
import com.pelvinex.android.common.utils.AccessibilityHelper
import com.pelvinex.android.common.utils.ViewUtils
import com.pelvinex.android.common.views.ProgressButton
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.changepassword.ChangePasswordViewModel2
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.validation4.ValidationContext
import com.pelvinex.android.vdca.app.validation4.ValidatorProperties
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity
import com.pelvinex.android.vmcp.views.vdcaTextInputLayout.VDCATextInputLayout
import com.pelvinex.app.vbaagent.R
import java.util.HashMap
import javax.inject.Inject

/**
 * As ValidationContext, this activity gives the new-password layout's validators access to
 * validatorPropertyMap through getFieldValuesAvailableToValidators.
 */
class ChangePasswordActivity : VdcaActivity(), ValidationContext {

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, ChangePasswordActivity::class.java)
        }
    }

    @Inject
    internal lateinit var changePasswordViewModel: ChangePasswordViewModel2

    private lateinit var etCurrentPassword: TextInputEditText
    private lateinit var newPasswordLayout: VDCATextInputLayout
    private lateinit var btPrimaryAction: ProgressButton
    private lateinit var etNewPassword: TextInputEditText
    private lateinit var currentPasswordLayout: VDCATextInputLayout

    /**
     * Holds only USERNAME, filled once in onCreate; validators receive this same map, so later
     * changes to it would be visible to them.
     */
    private val validatorPropertyMap = HashMap<ValidatorProperties.Property, String>()

    override fun getScreenName(): ScreenName = ScreenName.CHANGE_PASSWORD

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)

        val passwordRootLayout = findViewById<android.view.View>(R.id.password_root_layout)!!
        // The root takes the side and bottom system-bar insets as margins but a top margin of 0,
        // because the toolbar takes the status-bar height as top padding instead; returning
        // CONSUMED stops child views from receiving these insets.
        ViewCompat.setOnApplyWindowInsetsListener(passwordRootLayout) { view, windowInsets ->
            val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            val params = view.layoutParams as android.view.ViewGroup.MarginLayoutParams
            params.leftMargin = systemBars.left
            params.topMargin = 0
            params.rightMargin = systemBars.right
            params.bottomMargin = systemBars.bottom
            view.layoutParams = params

            // Adjust toolbar padding to position below status bar
            val statusBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
            findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)!!.setPadding(0, statusBarInsets.top, 0, 0)

            WindowInsetsCompat.CONSUMED
        }

        etCurrentPassword = findViewById<TextInputEditText>(R.id.etCurrentPassword)!!
        newPasswordLayout = findViewById<VDCATextInputLayout>(R.id.newPasswordLayout)!!
        btPrimaryAction = findViewById<ProgressButton>(R.id.btPrimaryAction)!!
        etNewPassword = findViewById<TextInputEditText>(R.id.etNewPassword)!!
        currentPasswordLayout = findViewById<VDCATextInputLayout>(R.id.currentPasswordLayout)!!

        // Must run after the views are found and before the first use of changePasswordViewModel;
        // the lateinit property would throw if any observer were registered above this line.
        activityComponent.inject(this)

        if (!AccessibilityHelper.isAccessibilityServiceEnabled(this)) {
            setAccessibilityFocus(etCurrentPassword)
        }

        // The username is read from the session once, at creation; a later name change is not
        // picked up on this screen.
        validatorPropertyMap[ValidatorProperties.Property.USERNAME] = com.pelvinex.android.vdca.app.cache.UserSession.getInstance().name
        newPasswordLayout.setValidationPropertyProvider(this)

        configureToolbarWithBackButton(getString(R.string.mup_change_password))
        announceErrors()

        // With the safe call, no observer is attached if the view model returns null; the emitted
        // value is cast to String, so any other type would throw ClassCastException.
        changePasswordViewModel.observeGsmSuccess()?.observe(this) {
            it?.let { _ -> showGsmSuccess(it as String) }
        }

        changePasswordViewModel.observeGsmError()?.observe(this) {
            it?.let { _ -> showGsmError(it as String) }
        }

        changePasswordViewModel.observeDialogError()?.observe(this) {
            it?.let { _ -> showDialogError(it as String) }
        }

        // Observed only so that the mediator stays active
        val dispatchArgs = arrayOfNulls<Any>(1)
        // The view model is passed as the only element of the argument array, and the result is
        // cast to MediatorLiveData<Unit> without a check; the lambda ignores every value.
        dispatchArgs[0] = changePasswordViewModel
        (ChangePasswordViewModel2.dispatch(
            dispatchArgs, -2141348211, 2141348213, System.identityHashCode(dispatchArgs[0])
        ) as MediatorLiveData<Unit>).observe(this) { }

        changePasswordViewModel.getCompletionFlag().observe(this) {
            // Any non-null value ends the screen with RESULT_OK; null values are ignored.
            if (it != null) {
                setResult(RESULT_OK)
                finish()
            }
        }

        changePasswordViewModel.observePrimaryButtonLoadingState().observe(this) {
            // A null value here would make the cast to Boolean throw.
            btPrimaryAction.setLoadingState(it as Boolean)
        }

        btPrimaryAction.setOnClickListener {
            // This is called on every click, before any validation, so it also runs when the
            // fields are rejected below.
            changePasswordViewModel.submitChangeRequest(getScreenName())

            var layout: VDCATextInputLayout? = null

            // Reset so that only this click's errors decide where focus goes.
            mFirstNonValidEditText = null

            val currentPassword = etCurrentPassword.text.toString()
            val newPassword = etNewPassword.text.toString()

            // The current password is checked first, so if both fields are invalid, focus goes to
            // the current-password field.
            if (!changePasswordViewModel.hasText(currentPassword)) {
                mFirstNonValidEditText = etCurrentPassword
                val formattedString = String.format(
                    getString(R.string.error_prefix),
                    getString(R.string.enroll_error_password_enter_a_password)
                )
                currentPasswordLayout.showError(formattedString)
            }

            // Only reads the layout's existing validation state; it shows no new error.
            isTextInputLayoutValid(newPasswordLayout, etNewPassword)

            if (mFirstNonValidEditText != null) {
                setAccessibilityFocus(mFirstNonValidEditText!!)
                return@setOnClickListener
            }

            // Runs only after both fields have passed; an equal pair shows an error on the
            // new-password field and stops without moving focus.
            if (changePasswordViewModel.matches(
                    currentPassword, newPassword
                )
            ) {
                layout = newPasswordLayout
                val formattedString = String.format(
                    getString(R.string.error_prefix),
                    getString(R.string.mup_new_password_not_same_as_current_password_msg)
                )
                layout.showError(formattedString)
                return@setOnClickListener
            }

            val keyboardHideHelper = btPrimaryAction
            // The keyboard is hidden only once every local check has passed.
            ViewUtils.showOrHideKeyboard(keyboardHideHelper, false)

            // The key is obtained fresh on each submission, cast to String, and passed to the view
            // model together with both passwords.
            val passwordSaveKey = CryptoClientRegistry.dispatch(
                arrayOfNulls<Any>(0), 1613211504, -1613211504, System.currentTimeMillis().toInt()
            ) as String

            changePasswordViewModel.startChangePassword(currentPassword, newPassword, passwordSaveKey)
        }
    }

    private fun isTextInputLayoutValid(textChangePasswordLayout: VDCATextInputLayout, textChangePasswordView: TextInputEditText) {
        val hasError = (textChangePasswordLayout).hasValidationError()

        // First-wins rule: an invalid field found earlier in the same click keeps the focus.
        if (mFirstNonValidEditText == null && hasError) {
            mFirstNonValidEditText = textChangePasswordView
        }
    }

    private fun announceErrors() {
        // Called once from onCreate, for both layouts.
        currentPasswordLayout.announceError()
        newPasswordLayout.announceError()
    }

    override fun getFieldValuesAvailableToValidators(): HashMap<ValidatorProperties.Property, String> = validatorPropertyMap
}
