/*
 * Holds one country's data as a Parcelable: name, codes, dialing code, region, a list of
 * StateSearchModel entries, currency, time zone and an active flag. Callers fill it through
 * setters and read it through getters. For passing between Android components, writeToParcel
 * writes the fields in a fixed order, and CREATOR hands the parcel to the protected constructor,
 * which reads them back in that same order. One shared UNITED_STATES instance gets its name, code
 * and dialing code when the class loads.
 */
package com.pelvinex.android.vdca.vtns.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Country implements Parcelable {

    public static final Parcelable.Creator<Country> CREATOR = new Parcelable.Creator<Country>() {
        public Country createFromParcel(Parcel parcel) {
            return new Country(parcel);
        }

        public Country[] newArray(int size) {
            return new Country[size];
        }
    };

    /**
     * This is a single static, mutable instance, so a setter call from any caller changes it for
     * every user; its other fields stay null and isActive stays false.
     */
    public static final Country UNITED_STATES = new Country();

    static {
        UNITED_STATES.setName("United States");
        UNITED_STATES.setCode("US");
        UNITED_STATES.setDialingCode("1");
    }

    private String name;

    private String code;

    private String dialingCode;

    private String region;

    private List<StateSearchModel> states;

    private String currencyCode;

    private String timeZone;

    private boolean isActive;

    public Country() {
    }

    /**
     * Reads must follow writeToParcel's order exactly; reordering or adding a field on only one
     * side shifts every later value.
     */
    protected Country(Parcel parcel) {
        this.name = parcel.readString();
        this.code = parcel.readString();
        this.dialingCode = parcel.readString();
        this.region = parcel.readString();
        // The list is created first because readList fills an existing list; the StateSearchModel
        // class loader lets it rebuild those entries.
        this.states = new ArrayList();
        parcel.readList(this.states, StateSearchModel.class.getClassLoader());
        this.currencyCode = parcel.readString();
        this.timeZone = parcel.readString();
        // The flag travels as one byte: writeToParcel writes 1 for true and 0 for false, and any
        // nonzero byte reads back as true.
        this.isActive = parcel.readByte() != 0;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDialingCode(String dialingCode) {
        this.dialingCode = dialingCode;
    }

    /**
     * Returns the held list itself, so changes a caller makes show up in this object.
     */
    public List<StateSearchModel> getStates() {
        return states;
    }

    public void setStates(List<StateSearchModel> states) {
        this.states = states;
    }

    public void setActive(boolean value) {
        isActive = value;
    }

    public boolean isActive() {
        return isActive;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeString(this.dialingCode);
        dest.writeString(this.region);
        // Same order and format as the Parcel constructor reads them
        dest.writeList(this.states);
        dest.writeString(this.currencyCode);
        dest.writeString(this.timeZone);
        dest.writeByte((byte) (this.isActive ? 1 : 0));
    }
}
