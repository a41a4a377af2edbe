/*
 * Lists the reset-password screen's analytics events as a branch of LoginScreenEvent: screen load,
 * leave-dialog answers, button clicks, and a call's success message or Throwable.
 */
package com.pelvinex.loginUi.analytics.screen

sealed interface ResetPasswordScreenEvent : LoginScreenEvent {
    /**
     * Typed only as LoginScreenEvent, so an exhaustive when over ResetPasswordScreenEvent never
     * sees it.
     */
    object Loaded : LoginScreenEvent

    sealed interface LeaveDialog : ResetPasswordScreenEvent {
        object Positive : LeaveDialog
        object Negative : LeaveDialog
    }

    sealed interface ButtonClick : ResetPasswordScreenEvent {
        object Continue : ButtonClick
        object Back : ButtonClick
    }

    sealed interface Call : ResetPasswordScreenEvent {
        data class Success(
            val message: String
        ) : Call

        data class Failed(
            val errorMessage: Throwable
        ) : Call
    }
}
