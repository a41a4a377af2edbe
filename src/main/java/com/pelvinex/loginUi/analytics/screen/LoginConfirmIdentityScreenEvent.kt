/*
 * Lists the confirm-identity screen's analytics events: Loaded, typed only as LoginScreenEvent,
 * and Continue or Back taps.
 */
package com.pelvinex.loginUi.analytics.screen

public sealed interface LoginConfirmIdentityScreenEvent : LoginScreenEvent {
    public object Loaded : LoginScreenEvent

    public sealed interface ButtonClick : LoginConfirmIdentityScreenEvent {
        public object Continue : ButtonClick
        public object Back : ButtonClick
    }
}
