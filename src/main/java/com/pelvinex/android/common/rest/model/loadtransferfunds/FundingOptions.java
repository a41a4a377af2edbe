package com.pelvinex.android.common.rest.model.loadtransferfunds;

import java.util.List;

/**
 * The funding options: amount limits and the available funding accounts.
 */
public class FundingOptions {
    /**
     * the min amount for a transaction by funding account.
     */
    private AmountRange minAmount;

    /**
     * the max amount for a transaction by funding account.
     */
    private AmountRange maxAmount;

    /**
     * a list of available funding accounts.
     */
    private List<FundingAccount> fundingAccounts;

    public List<FundingOptions.FundingAccount> getFundingAccounts() {
        return fundingAccounts;
    }

    public AmountRange getMinAmount() {
        return minAmount;
    }

    public AmountRange getMaxAmount() {
        return maxAmount;
    }

    /*
     * The fields of a funding account, including the fee details
     * associated with it.
     */
    public final class FundingAccount {
        private String aliasId;
        private String name;
        private String desc;
        private String accountNumber;
        private String routingNumber;
        private String type;
        private String pan;
        private Amount feeAmount;
        private String feeId;
        private boolean feeOnLoadFunds;
        private boolean primaryAccount;
        private boolean cvvRequired;

        public String getFeeId() {
            return feeId;
        }

        public Amount getFeeAmount() {
            return feeAmount;
        }

        public boolean isFeeOnLoadFunds() {
            return feeOnLoadFunds;
        }

        public String getAliasId() {
            return aliasId;
        }

        public String getName() {
            return name;
        }

        public String getPan() {
            return pan;
        }

        public String getType() {
            return type;
        }

        public String getDesc() {
            return desc;
        }
    }
}
