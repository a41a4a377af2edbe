/*
 * Carries the OTP value and a date, plus a token ID set apart from the body.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

public class OtpRequest extends BaseModel {
    private String otpValue;
    private String date;

    /**
     * Reference ID for the provisioned token.
     */
    private transient String vProvisionedTokenID;

    public void setOtpValue(String otpValue) {
        this.otpValue = otpValue;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setVProvisionedTokenID(String vProvisionedTokenID) {
        this.vProvisionedTokenID = vProvisionedTokenID;
    }
}
