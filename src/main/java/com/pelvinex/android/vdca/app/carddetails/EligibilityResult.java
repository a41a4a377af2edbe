package com.pelvinex.android.vdca.app.carddetails;

/**
 * The answer of the card-eligibility check as CardEligibilityViewModel keeps it: the card may be added, may not
 * be added, or the check failed.
 */
public enum EligibilityResult {
    ELIGIBLE,
    NOT_ELIGIBLE,
    ERROR
}
