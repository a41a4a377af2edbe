// Stands in for com.google.android.gms.tapandpay.issuer.UserAddress of Google's tapandpay library (no
// registry serves it): the billing address handed to the wallet with a push-provisioning request.
package com.google.android.gms.tapandpay.issuer;

import android.os.Parcel;
import android.os.Parcelable;

public final class UserAddress implements Parcelable {
    private String name;
    private String address1;
    private String address2;
    private String locality;
    private String administrativeArea;
    private String countryCode;
    private String postalCode;
    private String phoneNumber;

    private UserAddress() {
    }

    public static final Creator<UserAddress> CREATOR = new Creator<UserAddress>() {
        @Override
        public UserAddress createFromParcel(Parcel in) {
            UserAddress read = new UserAddress();
            read.name = in.readString();
            read.address1 = in.readString();
            read.address2 = in.readString();
            read.locality = in.readString();
            read.administrativeArea = in.readString();
            read.countryCode = in.readString();
            read.postalCode = in.readString();
            read.phoneNumber = in.readString();
            return read;
        }

        @Override
        public UserAddress[] newArray(int size) {
            return new UserAddress[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address1);
        dest.writeString(address2);
        dest.writeString(locality);
        dest.writeString(administrativeArea);
        dest.writeString(countryCode);
        dest.writeString(postalCode);
        dest.writeString(phoneNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "UserAddress{name=" + name + ", address1=" + address1 + ", address2=" + address2 + ", locality="
                + locality + ", administrativeArea=" + administrativeArea + ", countryCode=" + countryCode
                + ", postalCode=" + postalCode + ", phoneNumber=" + phoneNumber + "}";
    }

    public static final class Builder {
        private final UserAddress address = new UserAddress();

        public Builder setName(String name) {
            address.name = name;
            return this;
        }

        public Builder setAddress1(String address1) {
            address.address1 = address1;
            return this;
        }

        public Builder setAddress2(String address2) {
            address.address2 = address2;
            return this;
        }

        public Builder setLocality(String locality) {
            address.locality = locality;
            return this;
        }

        public Builder setAdministrativeArea(String administrativeArea) {
            address.administrativeArea = administrativeArea;
            return this;
        }

        public Builder setCountryCode(String countryCode) {
            address.countryCode = countryCode;
            return this;
        }

        public Builder setPostalCode(String postalCode) {
            address.postalCode = postalCode;
            return this;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            address.phoneNumber = phoneNumber;
            return this;
        }

        public UserAddress build() {
            UserAddress built = new UserAddress();
            built.name = address.name;
            built.address1 = address.address1;
            built.address2 = address.address2;
            built.locality = address.locality;
            built.administrativeArea = address.administrativeArea;
            built.countryCode = address.countryCode;
            built.postalCode = address.postalCode;
            built.phoneNumber = address.phoneNumber;
            return built;
        }
    }
}
