/*
 * Defines the analytics events the change-password screen can emit: its load, the outcome of the
 * call, the leave-dialog choice and button taps, grouped as sealed subtypes so handlers can match
 * them exhaustively.
 */
package com.pelvinex.loginUi.analytics.screen

public sealed interface ChangePasswordScreenEvent : LoginScreenEvent {

    /**
     * Implements LoginScreenEvent directly, so it is not one of ChangePasswordScreenEvent's
     * subtypes.
     */
    public object Loaded : LoginScreenEvent

    public sealed interface Call : ChangePasswordScreenEvent {
        public data class Success(public val message: String) : Call
        public data class Failed(public val errorMessage: Throwable) : Call
    }

    public sealed interface LeaveDialog : ChangePasswordScreenEvent {
        public object Negative : LeaveDialog
        public object Positive : LeaveDialog
    }

    public sealed interface ButtonClick : ChangePasswordScreenEvent {
        public object Continue : ButtonClick
        public object Back : ButtonClick
    }
}
