package com.pelvinex.android.vdca.app.carddetails;

import com.pelvinex.app.vbaagent.R;

/**
 * The card-number check of the add-card / card-details screens as CardEligibilityViewModel posts it, each
 * with the message shown for it (0 where the screen shows none).
 */
public enum CardDetailsState {
    CARD_ELIGIBLE(0),
    CARD_PREFIX_INCOMPLETE(0),
    CARD_NOT_ELIGIBLE(R.string.card_eligibility_error_invalid_card_number),
    CARD_NUMBER_EMPTY(R.string.card_eligibility_error_empty_error_cardnum),
    VALIDATE_FORM(0),
    ERROR_GSM_CARD_NOT_ELIGIBLE(R.string.card_eligibility_error_invalid_card_number),
    ERROR_TECHNICAL_ISSUE(R.string.technical_error_message),
    PROCEED_TO_NEXT_SCREEN(0),
    ERROR_CARD_NUMBER_FIELD(0),
    ERROR_EXPIRY_FIELD(0);

    private final int errorResource;

    CardDetailsState(int errorResource) {
        this.errorResource = errorResource;
    }

    /** The string resource of the message shown for this state. */
    public int getErrorResource() {
        return errorResource;
    }
}
