package com.pelvinex.android.vdca.additionalAuthorization.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import com.pelvinex.android.common.views.ProgressButton
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.address.AppUtils
import com.pelvinex.android.vdca.app.credential.LoginViewModel2
import com.pelvinex.android.vdca.app.verify.VerificationViewModel
import com.pelvinex.android.vdca.app.verify.VerificationViewModel2
import com.pelvinex.android.vdca.base.DefaultConfig
import com.pelvinex.android.vdca.base.DefaultState
import com.pelvinex.android.vdca.base.NavigationState
import com.pelvinex.android.mep.card.AddCardLauncher
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuActivity
import com.pelvinex.app.vbaagent.R
import javax.inject.Inject

/**
 * Identification code screen of the additional authorization: tells where the code went, takes
 * the code and answers the session's probe with it; full OAuth details then sign the user in.
 */
class IdentificationCodeActivity : VdcaActivity() {

    @Inject
    internal lateinit var identificationCodeViewModel: VerificationViewModel

    @Inject
    internal lateinit var additionalAuthorizationViewModel: VerificationViewModel2

    @Inject
    internal lateinit var loginViewModel: LoginViewModel2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_identification_code)
        activityComponent.inject(this)
        configureToolbarWithBackButton(resourceProvider.getString(R.string.otp_enter_code_screen_title))
        val description = findViewById<TextView>(R.id.tvSubtitle)!!
        val codeInput = findViewById<EditText>(R.id.etIdentificationCode)!!
        val primaryButton = findViewById<ProgressButton>(R.id.btPrimaryAction)!!

        identificationCodeViewModel.spannedLiveData.observe(this, Observer { description.text = it })
        identificationCodeViewModel.onContactSelected(null)

        primaryButton.setOnClickListener {
            val code = codeInput.text.toString().trim()
            if (code.isNotEmpty()) {
                additionalAuthorizationViewModel.verifyCode(code)
            }
        }

        additionalAuthorizationViewModel.observeUpdates().observe(this, Observer { })
        additionalAuthorizationViewModel.observePrimaryButtonLoadingState().observe(this, Observer {
            if (it != null) {
                primaryButton.setLoadingState(it)
                enableOrDisableWidgets(primaryButton.rootView as ViewGroup, !it)
            }
        })
        additionalAuthorizationViewModel.observeGsmError().observe(this, Observer { showGsmError(it) })
        additionalAuthorizationViewModel.observeDialogError().observe(this, Observer { showDialogError(it) })
        additionalAuthorizationViewModel.observeAuthorizationError().observe(this, Observer { showDialogError(it) })
        additionalAuthorizationViewModel.flowEvents.observe(this, Observer { AppUtils.startCleanupTask(this) })
        additionalAuthorizationViewModel.observeOauthDetails().observe(this, Observer {
            loginViewModel.processOauthDetailsForAccessToken(it, "")
        })

        loginViewModel.observeMediator().observe(this, Observer { })
        loginViewModel.observeVUserLiveData.observe(this, Observer {
            loginViewModel.executePostLoginProcessForLoginUser()
        })
        loginViewModel.observeNavigationDestination.observe(this, Observer { handleNavigationEvent(it) })
        loginViewModel.observeGsmError().observe(this, Observer { showGsmError(it) })
    }

    private fun handleNavigationEvent(state: NavigationState?) {
        when (state) {
            is DefaultState -> {
                startActivity(MainMenuActivity.createIntent(this).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                finish()
            }
            is DefaultConfig -> {
                AddCardLauncher.launchAddCard(this)
                finish()
            }
            else -> {}
        }
    }

    override fun getScreenName(): ScreenName = ScreenName.CONFIRM_IDENTITY

    override fun onBackPressed() {
        showLogoutDialog()
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context, extras: Bundle?): Intent {
            val intent = Intent(context, IdentificationCodeActivity::class.java)
            if (extras != null) {
                intent.putExtras(extras)
            }
            return intent
        }

        @JvmStatic
        fun createIntent2(context: Context, extras: Bundle?): Intent = createIntent(context, extras)
    }
}
