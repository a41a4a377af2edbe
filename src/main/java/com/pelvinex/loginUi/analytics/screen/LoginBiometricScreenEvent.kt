/*
 * Lists the biometric screen's analytics events: its load, and taps on Maybe Later or Enable.
 */
package com.pelvinex.loginUi.analytics.screen

public sealed interface LoginBiometricScreenEvent : LoginScreenEvent {
    public sealed interface ButtonClick : LoginBiometricScreenEvent {
        public object MaybeLater : ButtonClick
        public object Enable : ButtonClick
    }

    public object Loaded : LoginBiometricScreenEvent
}
