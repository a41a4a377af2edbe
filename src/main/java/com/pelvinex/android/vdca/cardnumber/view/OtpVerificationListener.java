/*
 * Callback given an OTP reference and a cell phone number whenever OTP verification is required.
 */
package com.pelvinex.android.vdca.cardnumber.view;

public interface OtpVerificationListener {
    void onOTPVerificationNeeded(String otpReference, String cellPhoneNumber);
}
