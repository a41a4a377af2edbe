/*
 * Defines the OTP screen's analytics events: its load, button taps, the leave-dialog choice, and
 * the results of resending and verifying a code, as sealed subtypes for exhaustive matching.
 */
package com.pelvinex.loginUi.analytics.screen

import com.pelvinex.mobileEnablement.uiUtil.StringValue

public sealed interface LoginOTPScreenEvent : LoginScreenEvent {
    public object Loaded : LoginOTPScreenEvent

    public sealed interface ButtonClick : LoginOTPScreenEvent {
        public object Continue : ButtonClick
        public object Back : ButtonClick
        public object Resend : ButtonClick
    }

    public sealed interface LeaveDialog : LoginOTPScreenEvent {
        public object Positive : LeaveDialog
        public object Negative : LeaveDialog
    }

    /**
     * Results of a resend request; Success carries a StringValue, not the plain String used by the
     * change-password events.
     */
    public sealed interface Resend : LoginOTPScreenEvent {
        public data class Success(public val message: StringValue) : Resend
        public data class Failed(public val error: Throwable) : Resend
    }

    /**
     * Only failure is modelled for verification; no success event exists here.
     */
    public sealed interface Verify : LoginOTPScreenEvent {
        public data class Failed(public val error: Throwable) : Verify
    }
}
