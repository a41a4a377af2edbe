package com.pelvinex.android.vdca.app.card2;

import com.pelvinex.app.vbaagent.R;

/**
 * Kind of prepaid alert a service offering stands for, found from the offering's code, with the
 * texts that name and describe it on the alert screens.
 */
public enum OfferingType {
    APPROVED_DAILY_BALANCE(R.string.prepaid_alert_approved_daily_balance_title, R.string.prepaid_alert_approved_daily_balance),
    CHANGE_OF_CARD_STATUS(R.string.prepaid_alert_change_of_card_status_title, R.string.prepaid_alert_change_of_card_status),
    DAILY_BALANCE(R.string.prepaid_alert_daily_balance_title, R.string.prepaid_alert_daily_balance),
    DECLINED_TRANSACTION(R.string.prepaid_alert_declined_transaction_title, R.string.prepaid_alert_declined_transaction),
    FUNDS_TRANSFER_REQUESTED(R.string.prepaid_alert_funds_transfer_requested_title, R.string.prepaid_alert_funds_transfer_requested),
    LOW_BALANCE_AMOUNT(R.string.prepaid_alert_low_balance_title, R.string.prepaid_alert_low_balance),
    PROFILE_DATA_UPLOADED(R.string.prepaid_alert_profile_data_uploaded_title, R.string.prepaid_alert_profile_data_uploaded),
    UNUSUAL_ACTIVITY(R.string.prepaid_alert_unusual_activity_title, R.string.prepaid_alert_unusual_activity_info),
    VALUE_LOAD(R.string.prepaid_alert_value_load_title, R.string.prepaid_alert_value_load),
    VALUE_PENDING_DEPOSIT(R.string.prepaid_alert_value_pending_deposit_title, R.string.prepaid_alert_value_pending_deposit);

    private final int offeringNameResource;
    private final int descriptionResource;

    OfferingType(int offeringNameResource, int descriptionResource) {
        this.offeringNameResource = offeringNameResource;
        this.descriptionResource = descriptionResource;
    }

    /** The offering type named by an offering code (case ignored); null for any other code. */
    public static OfferingType getType(String code) {
        for (OfferingType value : values()) {
            if (value.name().equalsIgnoreCase(code)) {
                return value;
            }
        }
        return null;
    }

    public int getOfferingNameResource() {
        return offeringNameResource;
    }

    public int getDescriptionResource() {
        return descriptionResource;
    }
}
