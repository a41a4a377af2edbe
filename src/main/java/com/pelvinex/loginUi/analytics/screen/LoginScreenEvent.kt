/*
 * Defines the closed set of analytics events a login screen reports. Plain actions are singleton
 * objects, and events that carry a payload are data classes.
 */
package com.pelvinex.loginUi.analytics.screen

import com.pelvinex.loginUi.scenes.sim.success.SimSuccessContract
import com.pelvinex.loginUi.scenes.sim.welcome.SimWelcomeContract

/**
 * Being sealed, an exhaustive when over this type must also handle the subinterfaces declared in
 * this package's other files.
 */
sealed interface LoginScreenEvent {
    object Loaded : LoginScreenEvent

    sealed interface LeaveDialog : LoginScreenEvent {
        object Positive : LeaveDialog
        object Negative : LeaveDialog
    }

    sealed interface ButtonClick : LoginScreenEvent {
        object SignUp : ButtonClick
        object SignIn : ButtonClick
        object Biometric : ButtonClick
        object ForgotPassword : ButtonClick
        object Enroll : ButtonClick
        object MoreInfo : ButtonClick
        object ContactUs : ButtonClick
        object LearnMore : ButtonClick
        object AboutUs : ButtonClick
        object Locator : ButtonClick
        object ForgotUsername : ButtonClick
        /**
         * Unlike the object cases, these compare by value, so two clicks are equal only when their
         * type matches.
         */
        data class SimSuccess(
            val type: SimSuccessContract.SimSuccessType
        ) : ButtonClick

        data class WelcomeSuccess(
            val type: SimWelcomeContract.Mode
        ) : ButtonClick
    }

    sealed interface GSM : LoginScreenEvent {
        data class Success(
            val message: String
        ) : GSM

        data class Failed(
            val errorMessage: Throwable
        ) : GSM
    }
}
