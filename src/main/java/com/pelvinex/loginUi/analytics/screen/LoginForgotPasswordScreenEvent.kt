/*
 * Lists the forgot-password screen's analytics events: Loaded, typed only as LoginScreenEvent, and
 * Continue or Back taps.
 */
package com.pelvinex.loginUi.analytics.screen

public sealed interface LoginForgotPasswordScreenEvent : LoginScreenEvent {
    public object Loaded : LoginScreenEvent

    public sealed interface ButtonClick : LoginForgotPasswordScreenEvent {
        public object Continue : ButtonClick
        public object Back : ButtonClick
    }
}
