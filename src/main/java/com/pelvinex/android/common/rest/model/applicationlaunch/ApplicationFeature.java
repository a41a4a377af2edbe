package com.pelvinex.android.common.rest.model.applicationlaunch;

/**
 * Features that the issuer enables for the app or for a card; the server names each by its feature code
 * (the constant's name). A code the app does not know is {@link #UNSUPPORTED}.
 */
public enum ApplicationFeature {
    ALERT_NOTIFICATIONS,
    BALANCE_INQUIRY,
    CARDLESS_ATM,
    CARD_ACTIVATION,
    CARD_INFORMATION_DISPLAY_SDK,
    CARD_NUMBER,
    CARD_OWNER_VERFICATION,
    CARD_PAYMENT,
    CARD_RESUME,
    CARD_SUSPEND,
    DEMAND_DEPOSIT_ACCOUNT,
    DIGITAL_ISSUANCE,
    GOOGLE_PAY_PUSH_PROVISION,
    LOAD_FUNDS,
    LOCATOR_SERVICE,
    MANAGE_PAYMENTS,
    MEP_ENROLLMENT,
    MEP_SDK_FRAUD_PUSH_ALERTS,
    NFC_PAYMENTS,
    OTP_AUTH,
    PERSON_TO_MERCHANT,
    PERSON_TO_PERSON,
    PIN_MANAGEMENT,
    RECEIVE_PAYMENT,
    REMOTE_DEPOSIT_CAPTURE,
    REWARDS,
    SAMSUNG_PAY_PUSH_PROVISION,
    TLCM,
    TRANSACTION_HISTORY,
    TRANSFER_FUNDS,
    TRAVEL_NOTICES,
    UNLOAD_FUNDS,
    VCTC,
    VCTC_FIS,
    /** A feature of the app itself that has no feature code on the server (always available). */
    FEATURE_WITHOUT_BACK_END_CODE,
    UNSUPPORTED;

    /** The code the server uses for this feature. */
    public String getFeatureCode() {
        return name();
    }

    /** The feature with this code, or {@link #UNSUPPORTED}. */
    public static ApplicationFeature get(String featureCode) {
        for (ApplicationFeature feature : values()) {
            if (feature.getFeatureCode().equals(featureCode)) {
                return feature;
            }
        }
        return UNSUPPORTED;
    }
}
