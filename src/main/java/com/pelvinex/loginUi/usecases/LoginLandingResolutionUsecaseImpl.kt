/*
 * Turns the landing event given at construction into user feedback: a global status message, a
 * dialog, or nothing. resolve switches on that event and hands off to one of three helpers. The
 * status-message helper logs an analytics success or failure and then registers a callback on the
 * popup flow through setCallbackOnce. That callback shows the message on whichever
 * StatusMessageSink it is later given. The dialog helpers show the text on the activity through
 * the landing dependency. Each handled branch ends by calling profileDevice, and unmatched events
 * do nothing.
 */
package com.pelvinex.loginUi.usecases

import android.app.Activity
import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.LoginLandingEvent
import com.pelvinex.loginUi.analytics.LoginEventProcessor
import com.pelvinex.loginUi.analytics.screen.LoginScreenEvent
import com.pelvinex.loginUi.dependencies.LoginDeviceDependency
import com.pelvinex.loginUi.dependencies.LoginLandingDependency
import com.pelvinex.loginUi.scenes.login.LoginViewModel
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageType
import com.pelvinex.android.vdca.app.combine.setCallbackOnce
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.get
import kotlinx.coroutines.flow.MutableStateFlow

class LoginLandingResolutionUsecaseImpl(

    private val activity: Activity,
    private val eventProcessor: LoginEventProcessor,
    private val loginLandingEvent: LoginLandingEvent,
    private val loginDeviceDependency: LoginDeviceDependency,
    private val loginLandingDependency: LoginLandingDependency,

    ) : LoginLandingResolutionUsecase {
    /**
     * Final step shared by every handled branch, which calls profileDevice on the device
     * dependency.
     */
    private suspend fun resolveProfile() {
        LoginViewModel::class.simpleName.let { sceneId ->
            loginLandingEvent.let { event ->
                loginDeviceDependency.profileDevice()
            }
        }
    }

    /**
     * The text is resolved against the activity only for analytics. The sink receives the
     * unresolved StringValue together with its type.
     */
    private suspend fun resolveGsm(
        flow: MutableStateFlow<((StatusMessageSink) -> Unit)?>,
        value: StringValue,
        type: GlobalStatusMessageType
    ) {
        val context = activity
        val text = value.get(context)
        // SUCCESS and INFORMATION are logged as a GSM success. Any other type is logged as a
        // failure with the text wrapped in a Throwable; for example, ERROR for USER_LOCKOUT is
        // logged as a failure.
        eventProcessor.processEvent(
            when (type) {
                GlobalStatusMessageType.SUCCESS,
                GlobalStatusMessageType.INFORMATION ->
                    LoginScreenEvent.GSM.Success(text)

                else ->
                    LoginScreenEvent.GSM.Failed(Throwable(text))
            }
        )
        // The callback is stored in the flow rather than run here, so the message appears only
        // once a consumer supplies a StatusMessageSink.
        flow.setCallbackOnce {
            it.showStatusMessage(message = value, type = type)
        }
        // Profiling runs after the event has been logged and the callback stored.
        resolveProfile()
    }

    /**
     * Leaves the popup flow untouched and shows the text as a dialog on the activity.
     */
    private suspend fun resolveDialog(value: StringValue) {
        loginLandingDependency.showDialog(value, activity)
        resolveProfile()
    }

    /**
     * When value is null no dialog is shown, so only device profiling happens.
     */
    private suspend fun resolveShowBiometricAuth(value: StringValue?) {
        value?.let {
            loginLandingDependency.showDialog(it, activity)
        }
        resolveProfile()
    }



    /**
     * Each instance resolves only the single event it was built with. Only the status-message
     * branches write to popup.
     */
    override suspend fun resolve(popup: MutableStateFlow<((StatusMessageSink) -> Unit)?>) {

        when (loginLandingEvent) {

            LoginLandingEvent.USER_LOGOUT -> resolveGsm(
                popup,
                StringValue(R.string.mep_signin_mep_si_info_signout),
                GlobalStatusMessageType.SUCCESS
            )

            LoginLandingEvent.SESSION_TIME_OUT_FOREGROUND -> resolveGsm(
                popup,
                StringValue(R.string.mep_signin_mep_common_timeout_error),
                GlobalStatusMessageType.INFORMATION
            )

            // Passes null, so a background timeout shows nothing and only profiles the device.
            LoginLandingEvent.SESSION_TIME_OUT_BACKGROUND -> resolveShowBiometricAuth(
                null
            )

            LoginLandingEvent.PROFILE_DELETED -> resolveGsm(
                popup,
                StringValue(R.string.mep_signin_mep_settings_profile_deleted),
                GlobalStatusMessageType.INFORMATION
            )

            LoginLandingEvent.PASSWORD_RESET -> resolveGsm(
                popup,
                StringValue(R.string.mep_signin_mep_forgot_password_reset),
                GlobalStatusMessageType.INFORMATION
            )

            LoginLandingEvent.PAYMENT_ADDITIONAL_AUTH_REQUIRED -> resolveGsm(
                popup,
                StringValue(R.string.mep_signin_mep_cbp_info_additional_auth),
                GlobalStatusMessageType.ERROR
            )

            // OAuth failures and an invalid old password show a dialog instead of a status
            // message.
            LoginLandingEvent.TOKEN_RENEWAL_OAUTH_FAILED -> resolveDialog(
                StringValue(R.string.mep_signin_mep_error_token_renewal_failure)
            )

            LoginLandingEvent.SIGN_IN_OAUTH_FAILED -> resolveDialog(
                StringValue(R.string.mep_signin_mep_error_sign_in_oauth_failed)
            )

            LoginLandingEvent.USER_LOCKOUT -> resolveGsm(
                popup,
                StringValue(R.string.mep_signin_mep_error_user_account_locked_temporarily),
                GlobalStatusMessageType.ERROR
            )

            LoginLandingEvent.SIGN_IN_WITH_PASSWORD -> resolveGsm(
                popup,
                StringValue(R.string.mep_signin_mep_fpa_gsm_enter_username_password),
                GlobalStatusMessageType.ERROR
            )

            LoginLandingEvent.CHANGE_PASSWORD_OLD_PWD_INVALID -> resolveDialog(
                StringValue(R.string.mep_signin_mep_error_you_signed_out_for_protection)
            )

            else -> Unit
        }
    }
}
