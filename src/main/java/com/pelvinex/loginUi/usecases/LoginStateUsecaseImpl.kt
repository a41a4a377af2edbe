/*
 * Turns an authentication state into one pending UI action. For most states it builds a lambda
 * that either navigates or shows an error message, and hands it to setCallbackOnce on one of the
 * two state flows the caller passes in. The caller owns those flows and later runs the stored
 * lambda with a navigator or a message sink. A finished login is the exception: it skips the flows
 * and goes straight to the gateway navigator. The flow start value changes the result only for
 * Success and ChangePassword, and states that no branch names are ignored.
 */
package com.pelvinex.loginUi.usecases

import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.pelvinex.android.vdca.app.auth5.VerificationStatus
import com.pelvinex.android.vdca.app.auth7.AuthState
import com.pelvinex.android.vdca.app.auth7.FlowStartEnum
import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import com.pelvinex.android.vdca.app.combine.setCallbackOnce
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.LoginFeatureOutput
import com.pelvinex.loginUi.SimWebViewType
import com.pelvinex.loginUi.entities.GatewayNavigator
import com.pelvinex.loginUi.scenes.destinations.ChangePasswordScreenDestination
import com.pelvinex.loginUi.scenes.destinations.LoginOtpScreenDestination
import com.pelvinex.loginUi.scenes.destinations.ResetPasswordScreenDestination
import com.pelvinex.loginUi.scenes.destinations.SimWebViewScreenDestination
import com.pelvinex.loginUi.scenes.destinations.TacScreenDestination
import com.pelvinex.loginUi.scenes.destinations.VerifyIdentityScreenDestination
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageType
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The gateway navigator is used only when a Success state arrives from the LOGIN or
 * CHANGE_PASSWORD start.
 */
class LoginStateUsecaseImpl(
    private val gatewayNavigator: GatewayNavigator,
) : LoginStateUsecase {

    /**
     * Returns nothing. The result is a side effect: a callback set on one of the two flows, or a
     * call to the gateway, or nothing at all for unmatched states.
     */
    override fun handle(
        authState: AuthState,
        modalBottomSheetDestination: MutableStateFlow<((StatusMessageSink) -> Unit)?>,
        navigationDestination: MutableStateFlow<((DestinationsNavigator) -> Unit)?>,
        navigateToFrom: FlowStartEnum,
    ) {
        HttpLogger.log("LoginStateUsecaseImpl: handle $authState")
        when (authState) {
            is AuthState.TwoFactor -> {
                // only contacts without a status or already verified can be offered
                val contacts =
                    authState.contacts.filter {
                        // For example, contacts with statuses null, VERIFIED and any other value
                        // keep only the first two, so the identity screen gets two entries.
                        it.verificationStatus == null || it.verificationStatus == VerificationStatus.VERIFIED
                    }
                // If every contact is filtered out, the user sees a profile error message instead
                // of the identity screen.
                if (contacts.isNotEmpty()) {
                    navigationDestination.setCallbackOnce { navigator ->
                        navigator.navigate(VerifyIdentityScreenDestination(contacts.toTypedArray()))
                    }
                } else {
                    modalBottomSheetDestination.setCallbackOnce { bottomSheet ->
                        bottomSheet.showStatusMessage(
                            message = StringValue(R.string.mep_signin_profile_not_created_error_message),
                            type = GlobalStatusMessageType.ERROR,
                        )
                    }
                }
            }

            is AuthState.Otp -> {
                // Only the primary contact is passed to the OTP screen.
                navigationDestination.setCallbackOnce { navigator ->
                    navigator.navigate(
                        LoginOtpScreenDestination(authState.primaryContact),
                    )
                }
            }

            is AuthState.Success -> {
                when (navigateToFrom) {
                    // Both starts leave the login feature with the token, username and sign-in
                    // input. messageResId is set only for CHANGE_PASSWORD and is null for LOGIN.
                    FlowStartEnum.CHANGE_PASSWORD,
                    FlowStartEnum.LOGIN,
                    -> {
                        // exit the login flow
                        gatewayNavigator.success(
                            LoginFeatureOutput(
                                token = authState.token,
                                username = authState.username,
                                signInInput = authState.input,
                                messageResId = R.string.mep_signin_mep_forgot_password_reset.takeIf { navigateToFrom == FlowStartEnum.CHANGE_PASSWORD },
                            ),
                        )
                    }

                    // A success during forgot-password does not exit the flow. It opens the reset
                    // password screen, which takes no arguments.
                    FlowStartEnum.FORGOT_PASSWORD -> {
                        navigationDestination.setCallbackOnce { navigator ->
                            navigator.navigate(
                                ResetPasswordScreenDestination,
                            )
                        }
                    }
                }
            }

            is AuthState.ChangePassword -> {
                // Both branches navigate. A forgot-password flow always lands on the reset screen,
                // while any other start opens the change password screen for the state's username.
                if (navigateToFrom != FlowStartEnum.FORGOT_PASSWORD) {
                    navigationDestination.setCallbackOnce { navigator ->
                        navigator.navigate(
                            ChangePasswordScreenDestination(authState.username),
                        )
                    }
                } else {
                    navigationDestination.setCallbackOnce { navigator ->
                        navigator.navigate(
                            ResetPasswordScreenDestination,
                        )
                    }
                }
            }

            is AuthState.TermsAndConditions -> {
                // send to accept T&C
                navigationDestination.setCallbackOnce { navigator ->
                    navigator.navigate(
                        TacScreenDestination(navigateToFrom),
                    )
                }
            }

            is AuthState.SimWebViewNeeded -> {
                // The username, user GUID and password from the state are forwarded in that order
                // into the SIM web view login type.
                navigationDestination.setCallbackOnce { navigator ->
                    navigator.navigate(
                        SimWebViewScreenDestination(
                            SimWebViewType.login(
                                authState.username,
                                authState.userGUID,
                                authState.password,
                            ),
                        ),
                    )
                }
            }

            is AuthState.Password -> {
                // A Password state is not shown as a screen. It is reported as an error message on
                // the bottom sheet.
                modalBottomSheetDestination.setCallbackOnce { bottomSheet ->
                    bottomSheet.showStatusMessage(
                        message = StringValue(R.string.mep_signin_mep_partner_signin),
                        type = GlobalStatusMessageType.ERROR,
                    )
                }
            }

            else -> Unit // Nothing to do
        }
    }
}
