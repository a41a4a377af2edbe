package com.pelvinex.android.common.rest.model.unloadfunds;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvinex.android.common.rest.model.loadtransferfunds.Amount;

/**
 * Unload funds request model class.
 * This class is a POJO class that is used to submit Unload Request.
 */
public class UnloadFundRequest implements Parcelable {
    public static final Creator<UnloadFundRequest> CREATOR = new Creator<UnloadFundRequest>() {
        @Override
        public UnloadFundRequest createFromParcel(Parcel source) {
            return new UnloadFundRequest(source);
        }

        @Override
        public UnloadFundRequest[] newArray(int size) {
            return new UnloadFundRequest[size];
        }
    };

    /**
     * Card id of the payment instrument from which funds have to be unloaded.
     */
    private String cardID;

    /**
     * Alias Id of the funding account to which funds have to be unloaded
     */
    private String fundingAccountAliasId;

    /**
     * Fee number of the transfer fund.
     */
    private String feeNumber;

    /**
     * Transfer fee amount.
     */
    private Amount feeAmount;

    /**
     * Transfer fund amount.
     */
    private Amount unloadAmount;

    /**
     * @param cardID the card Id from which funds have to be transferred.
     */
    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    /**
     * @param fundingAccountAliasId alias id of the funding account to which funds have to be transferred.
     */
    public void setFundingAccountAliasId(String fundingAccountAliasId) {
        this.fundingAccountAliasId = fundingAccountAliasId;
    }

    /**
     * @param feeNumber Fee number
     */
    public void setFeeNumber(String feeNumber) {
        this.feeNumber = feeNumber;
    }

    /**
     * @param feeAmount fee amount
     */
    public void setFeeAmount(Amount feeAmount) {
        this.feeAmount = feeAmount;
    }

    /**
     * @param transferAmount transfer amount
     */
    public void setUnloadAmount(Amount transferAmount) {
        this.unloadAmount = transferAmount;
    }

    // Parcelable Code
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cardID);
        dest.writeString(this.fundingAccountAliasId);
        dest.writeString(this.feeNumber);
        // feeAmount and unloadAmount are both Amount. Swapping these two writes, or the matching
        // reads, would silently exchange the fee and the unload amount.
        dest.writeParcelable(this.feeAmount, flags);
        dest.writeParcelable(this.unloadAmount, flags);
    }

    public UnloadFundRequest() {
    }

    /**
     * Reads in the order writeToParcel writes: card id, alias id, fee number, fee amount, unload
     * amount.
     */
    protected UnloadFundRequest(Parcel in) {
        this.cardID = in.readString();
        this.fundingAccountAliasId = in.readString();
        this.feeNumber = in.readString();
        this.feeAmount = in.readParcelable(Amount.class.getClassLoader());
        this.unloadAmount = in.readParcelable(Amount.class.getClassLoader());
    }
}
