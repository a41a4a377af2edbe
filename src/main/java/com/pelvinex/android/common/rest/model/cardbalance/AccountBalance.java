package com.pelvinex.android.common.rest.model.cardbalance;

import com.pelvinex.app.vbaagent.R;

import java.io.Serializable;

/**
 * One balance of a debit account (available or ledger): its status, its type and the amount as
 * the service formats it.
 */
public class AccountBalance implements Serializable {

    /** The kinds of balance an account reports; each names the label shown with its amount. */
    public enum BalanceStatus {
        AVAILABLE(R.string.available_balance_with_amount),
        LEDGER(R.string.ledger_balance_with_amount);

        private final int resourceDescriptionWithAmnt;

        BalanceStatus(int resourceDescriptionWithAmnt) {
            this.resourceDescriptionWithAmnt = resourceDescriptionWithAmnt;
        }

        /** The label string, with one placeholder for the amount. */
        public int getResourceDescriptionWithAmnt() {
            return resourceDescriptionWithAmnt;
        }
    }

    public enum BalanceType {
        AVAILABLE,
        LEDGER
    }

    private String status;
    private String balanceType;
    private String amount;

    /** The status as the enum; an unknown or missing status reads as AVAILABLE. */
    public BalanceStatus getStatus() {
        if (status != null) {
            for (BalanceStatus value : BalanceStatus.values()) {
                if (value.name().equalsIgnoreCase(status)) {
                    return value;
                }
            }
        }
        return BalanceStatus.AVAILABLE;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBalanceType() {
        return balanceType;
    }

    /** The formatted amount; "" when the service sent none. */
    public String getAmount() {
        return amount == null ? "" : amount;
    }

    /** The same formatted amount (read under this name by the sub-account screen). */
    public String getValue() {
        return getAmount();
    }
}
