package com.pelvinex.android.vdca.app.card2;

public final class VerificationRequest {

    //region --Members
    private String verificationCode;
    //endregion

    //region --Constructor
    public VerificationRequest(final String verificationCode) {
        this.verificationCode = verificationCode;
    }
    //endregion
}
