/*
 * Holds one travel destination as a country code and a state code, which Gson fills from the JSON
 * keys in the annotations and Android passes between components as a Parcelable. The Parcel
 * constructor reads the fields in the order writeToParcel writes them, and CREATOR rebuilds
 * instances from that stream. Equality is delegated to ItineraryUtils, while the hash is computed
 * here from whichever code is set.
 */
package com.pelvinex.android.common.rest.model.travel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Destination implements Parcelable {
    @SerializedName("numericalCountryCode")
    private String numericalCountryCode;
    @SerializedName("stateCode")
    private String stateCode;

    public Destination() {
    }

    /**
     * The read order must match writeToParcel, country code first and state code second; swapping
     * them would silently exchange the two values.
     */
    protected Destination(Parcel in) {
        numericalCountryCode = in.readString();
        stateCode = in.readString();
    }

    public void setNumericalCountryCode(String numericalCountryCode) {
        this.numericalCountryCode = numericalCountryCode;
    }

    public String getNumericalCountryCode() {
        return numericalCountryCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getStateCode() {
        return stateCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(numericalCountryCode);
        dest.writeString(stateCode);
    }

    public static final Creator<Destination> CREATOR = new Creator<Destination>() {
        @Override
        public Destination createFromParcel(Parcel in) {
            return new Destination(in);
        }

        @Override
        public Destination[] newArray(int size) {
            return new Destination[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        return ItineraryUtils.equalDestinations(this, o);
    }

    @Override
    public int hashCode() {
        // A non-empty state code decides the hash; otherwise the country code does and must not be
        // null. For example, state "CA" hashes as "CA".hashCode(), and state "" with country "124"
        // hashes as "124".hashCode().
        if (stateCode == null || stateCode.isEmpty()) {
            return numericalCountryCode.hashCode();
        }
        return stateCode.hashCode();
    }
}
