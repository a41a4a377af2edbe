/*
 * Lists the forgot-username screen's analytics events: Loaded, typed only as LoginScreenEvent, the
 * success dialog's Ok tap, and Continue or Back taps.
 */
package com.pelvinex.loginUi.analytics.screen

public sealed interface LoginForgotUsernameScreenEvent : LoginScreenEvent {
    public object Loaded : LoginScreenEvent

    public sealed interface SuccessDialog : LoginForgotUsernameScreenEvent {
        public object Ok : SuccessDialog
    }

    public sealed interface ButtonClick : LoginForgotUsernameScreenEvent {
        public object Continue : ButtonClick
        public object Back : ButtonClick
    }
}
