/*
 * An Amount with one extra configured flag, carried through a Parcel after the inherited amount
 * and currency fields.
 */
package com.pelvinex.android.common.rest.model.loadtransferfunds;

import android.os.Parcel;
import android.os.Parcelable;

public class AmountRange extends Amount implements Parcelable {
    /**
     * Has no accessor; only the Parcel methods read or write it.
     */
    private boolean configured;
    
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The parent fields must come first, because the Parcel constructor reads them through
        // super before the flag byte.
        super.writeToParcel(dest, flags);
        dest.writeByte(this.configured ? (byte) 1 : (byte) 0);
    }

    public AmountRange() {
    }

    protected AmountRange(Parcel in) {
        super(in);
        // Any nonzero byte counts as true.
        this.configured = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Hides Amount.CREATOR, so unparceling through this class yields AmountRange objects that keep
     * the flag.
     */
    public static final Parcelable.Creator<AmountRange> CREATOR =
            new Parcelable.Creator<AmountRange>() {
        public AmountRange parseAmountRange(final Parcel source) {
            return new AmountRange(source);
        }

                @Override
                public AmountRange createFromParcel(final Parcel source) {
                    return parseAmountRange(source);
                }

        public AmountRange[] newAmountRangeArray(final int size) {
            return new AmountRange[size];
        }

        @Override
        public AmountRange[] newArray(int size) {
            return newAmountRangeArray(size);
        }
    };
    
}
// end class AmountRange
