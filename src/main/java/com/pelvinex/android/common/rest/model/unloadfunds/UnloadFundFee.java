package com.pelvinex.android.common.rest.model.unloadfunds;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvinex.android.common.rest.model.loadtransferfunds.Amount;

/**
 * Unload funds fee model class.
 * This class is a POJO class that is used to represent unload fee information.
 */
public class UnloadFundFee implements Parcelable {
    public static final Creator<UnloadFundFee> CREATOR = new Creator<UnloadFundFee>() {
        @Override
        public UnloadFundFee createFromParcel(Parcel source) {
            return new UnloadFundFee(source);
        }

        @Override
        public UnloadFundFee[] newArray(int size) {
            return new UnloadFundFee[size];
        }
    };

    /**
     * Fee number.
     */
    private String feeNumber;

    /**
     * Transfer fee amount.
     */
    private Amount feeAmount;

    /**
     * @return fee number
     */
    public String getFeeNumber() {
        return feeNumber;
    }

    /**
     * @return fee amount
     */
    public Amount getFeeAmount() {
        return feeAmount;
    }

    // Parcelable Code
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor reads feeNumber and then feeAmount. Change both sides together, or the
        // string and the Amount are read from the wrong positions.
        dest.writeString(this.feeNumber);
        dest.writeParcelable(this.feeAmount, flags);
    }

    public UnloadFundFee() {
    }

    protected UnloadFundFee(Parcel in) {
        this.feeNumber = in.readString();
        this.feeAmount = in.readParcelable(Amount.class.getClassLoader());
    }
}
