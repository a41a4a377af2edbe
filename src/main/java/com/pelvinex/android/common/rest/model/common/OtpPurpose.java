package com.pelvinex.android.common.rest.model.common;

/** What a one-time code is sent for. */
public enum OtpPurpose {
    PHONE_VERIFICATION,
    EMAIL_VERIFICATION,
    CARD_OWNER_VERIFICATION,
    IDENTITY_VERIFICATION
}
