package com.pelvinex.android.common.rest.model.unloadfunds;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvinex.android.common.rest.model.loadtransferfunds.AmountRange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Funding accounts model class to unload funds.
 * This class is a POJO class that is used to represent FundingAccountsToUnload information.
 */
public class FundingAccountsToUnload implements Parcelable {
    /**
     * Required by Parcelable to rebuild instances; Android finds it only under the exact field
     * name CREATOR.
     */
    public static final Creator<FundingAccountsToUnload> CREATOR = new Creator<FundingAccountsToUnload>
            () {
        @Override
        public FundingAccountsToUnload createFromParcel(Parcel source) {
            return new FundingAccountsToUnload(source);
        }

        @Override
        public FundingAccountsToUnload[] newArray(int size) {
            return new FundingAccountsToUnload[size];
        }
    };

    /**
     * Card ID of the payment instrument.
     */
    private String cardID;

    /**
     * Flag to indicate if ach Funds transfer funds has to be restricted to full balance transfer.
     */
    private boolean restrictACHFundsTransferToFullBalance;

    /**
     * Has the same AmountRange type as minTransferAmount, so the parcel cannot tell the two apart;
     * only their position in the stream keeps them from swapping.
     */
    private AmountRange maxTransferAmount;

    private AmountRange minTransferAmount;

    private List<FundingAccount> fundingAccounts;


    /**
     * @return cardId
     */
    public String getCardID() {
        return cardID;
    }

    /**
     * @return Funding account List
     */
    public List<FundingAccount> getFundingAccounts() {
        return fundingAccounts;
    }

    /**
     * @return minimum transfer amount.
     */
    public AmountRange getMinTransferAmount() {
        return minTransferAmount;
    }

    /**
     * @return maximum transfer amount
     */
    public AmountRange getMaxTransferAmount() {
        return maxTransferAmount;
    }

    /**
     * @return restrict ach funds transfer
     */
    public boolean isRestrictACHFundsTransferToFullBalance() {
        return restrictACHFundsTransferToFullBalance;
    }

    // Parcelable Code

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order is cardID, accounts, min, max, flag. Declaration order does not matter,
        // but the constructor below must read in exactly this sequence.
        dest.writeString(this.cardID);
        dest.writeList(this.fundingAccounts);
        dest.writeParcelable(this.minTransferAmount, flags);
        dest.writeParcelable(this.maxTransferAmount, flags);
        // Stored as a single byte: 1 for true, 0 for false.
        dest.writeByte(this.restrictACHFundsTransferToFullBalance ? (byte) 1 : (byte) 0);
    }

    public FundingAccountsToUnload() {
    }

    protected FundingAccountsToUnload(Parcel in) {
        this.cardID = in.readString();
        // The list is created here and filled in place, so it is non-null after unparceling even
        // if no accounts were written.
        this.fundingAccounts = new ArrayList<FundingAccount>();
        in.readList(this.fundingAccounts, FundingAccount.class.getClassLoader());
        this.minTransferAmount = in.readParcelable(AmountRange.class.getClassLoader());
        this.maxTransferAmount = in.readParcelable(AmountRange.class.getClassLoader());
        // Any non-zero byte reads as true.
        this.restrictACHFundsTransferToFullBalance = in.readByte() != 0;
    }


    /**
     * Funding account class.
     */
    public static class FundingAccount implements Serializable {

        private String accountName;

        private String fundingAccountAliasId;

        private boolean isPrimaryAccount;

        private FundingAccountType fundingAccountType;

        /**
         * @return funding account alias id
         */
        public String getFundingAccountAliasId() {
            return fundingAccountAliasId;
        }

        /**
         * @return funding account name
         */
        public String getAccountName() {
            return accountName;
        }

        /**
         * @return whether this is the primary account
         */
        public boolean isPrimaryAccount() {
            return isPrimaryAccount;
        }
    }

    /**
     * Funding account type class.
     */
    public static class FundingAccountType implements Serializable {

        private String fundingAccountType;
    }
}
