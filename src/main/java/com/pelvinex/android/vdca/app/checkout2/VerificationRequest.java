package com.pelvinex.android.vdca.app.checkout2;

/** Why the code-verification screen verifies a code (its argument; picks the request it builds). */
public enum VerificationRequest {
    CARD_LINKED_WITH_MOBILE_VERIFICATION
}
