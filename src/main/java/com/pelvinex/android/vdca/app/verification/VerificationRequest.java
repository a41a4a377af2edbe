/*
 * Builds the request body for a one-time verification code, which Gson serializes by the
 * @SerializedName keys. The five-argument constructor sets the entered code and does not set
 * locale. The four-argument constructor leaves the code null and sets locale from the app locale.
 * Both factories fix SHORT length, CARD_OWNER_VERIFICATION purpose and PHONE_NUMBER contact type,
 * leaving only the code and guid to the caller.
 */
package com.pelvinex.android.vdca.app.verification;

import com.google.gson.annotations.SerializedName;
import com.pelvinex.android.common.rest.model.common.ContactType;
import com.pelvinex.android.common.rest.model.common.NumberLength;
import com.pelvinex.android.common.rest.model.common.OtpPurpose;
import com.pelvinex.android.common.utils.LocaleUtils;

public class VerificationRequest {

    @SerializedName("contactType")
    private ContactType contactType;

    @SerializedName("eventType")
    private OtpPurpose eventType;

    @SerializedName("guid")
    private String guid;

    @SerializedName("verificationCode")
    private String verificationCode;

    @SerializedName("otvcType")
    private NumberLength otvcType;

    private String locale;


    public VerificationRequest(String verificationCode, String guid, NumberLength otvcType, OtpPurpose eventType,
                               ContactType contactType) {
        setVerificationCode(verificationCode);
        setGuid(guid);
        setOtvcType(otvcType);
        setEventType(eventType);
        setContactType(contactType);
    }

    /**
     * Sets locale from Locale.toString, which yields the language_COUNTRY form, for example
     * "en_CA". The verification code stays null here.
     */
    public VerificationRequest(String guid, NumberLength otvcType, OtpPurpose eventType, ContactType contactType) {
        setContactType(contactType);
        setGuid(guid);
        setOtvcType(otvcType);
        setEventType(eventType);
        setLocale(LocaleUtils.getAppLocale().toString());
    }

    /**
     * Leaves every field null; callers can then fill the fields through the setters.
     */
    public VerificationRequest() {

    }

    public void setContactType(ContactType contactType) {
        this.contactType = contactType;
    }

    public void setEventType(OtpPurpose eventType) {
        this.eventType = eventType;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public void setOtvcType(NumberLength otvcType) {
        this.otvcType = otvcType;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * Sends a code the user entered together with the guid, using fixed short-code, card-owner and
     * phone settings. Locale is left unset.
     */
    public static VerificationRequest createWithCode(String verificationCode, String guid) {
        return new VerificationRequest(verificationCode, guid, NumberLength.SHORT,
                OtpPurpose.CARD_OWNER_VERIFICATION, ContactType.PHONE_NUMBER);
    }

    /**
     * Carries no code; it sets the guid, the same fixed settings and the current app locale.
     */
    public static VerificationRequest createForGuid(String guid) {
        return new VerificationRequest(guid, NumberLength.SHORT, OtpPurpose.CARD_OWNER_VERIFICATION,
                ContactType.PHONE_NUMBER);
    }

}
