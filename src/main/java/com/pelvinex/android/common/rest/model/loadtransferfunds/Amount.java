/*
 * Parcelable money value holding the amount as a string and a currency code, written to and read
 * from a Parcel in that order. Only the amount can be read back through a getter; the currency
 * code travels only through the Parcel.
 */
package com.pelvinex.android.common.rest.model.loadtransferfunds;

import android.os.Parcel;
import android.os.Parcelable;

public class Amount implements Parcelable {
    /**
     * Amount of the value
     */
    private String amount;

    /**
     * Currency code (e.g. USD or CAD)
     */
    private String currencyCode;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Has no matching getter, and only writeToParcel reads the value here.
     */
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.amount);
        dest.writeString(this.currencyCode);
    }

    /**
     * Leaves both fields null.
     */
    public Amount() {
    }

    /**
     * Reads the amount and then the currency code, which is the order writeToParcel uses.
     * AmountRange calls this first and then reads its own byte.
     */
    protected Amount(final Parcel in) {
        this.amount = in.readString();
        this.currencyCode = in.readString();
    }

    public static final Parcelable.Creator<Amount> CREATOR =
            new Parcelable.Creator<Amount>() {
                // Named helpers that the overridden Creator methods forward to.
                public Amount parseAmount(final Parcel source) {
                    return new Amount(source);
                }

                @Override
                public Amount createFromParcel(final Parcel source) {
                    return parseAmount(source);
                }

                public Amount[] newAmountArray(int size) {
                    return new Amount[size];
                }

                @Override
                public Amount[] newArray(int size) {
                    return newAmountArray(size);
                }
            };

}
