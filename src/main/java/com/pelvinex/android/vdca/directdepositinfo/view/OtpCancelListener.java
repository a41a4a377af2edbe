/*
 * Single-method callback that a listener implements to react when the user cancels OTP
 * verification.
 */
package com.pelvinex.android.vdca.directdepositinfo.view;

public interface OtpCancelListener {

    void onUserCancelOtpVerification();
}
