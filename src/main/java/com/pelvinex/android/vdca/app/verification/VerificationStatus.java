package com.pelvinex.android.vdca.app.verification;

/** Whether a contact value (e-mail, phone) has been verified by the user. */
public enum VerificationStatus {
    VERIFIED,
    UNVERIFIED
}
