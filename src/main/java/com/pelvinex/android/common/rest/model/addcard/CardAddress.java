package com.pelvinex.android.common.rest.model.addcard;

import android.text.TextUtils;

import java.io.Serializable;

public class CardAddress implements Serializable {

    private String guid;

    private String addressName;

    private String addressNickName;

    private String phoneNumber;

    private String addressLine1;

    private String addressLine2;

    private String addressLine3;

    private String city;

    private String postalCode;

    private String countryCode;

    private String stateProvinceCode;

    private Boolean isActive;

    private String accountName;

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getAddressNickName() {
        return addressNickName;
    }

    public void setAddressNickName(String addressNickName) {
        this.addressNickName = addressNickName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }


    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Both arguments must be non-null, because the state comparison calls a method on original. A
     * field left null in the result means unchanged.
     */
    public static CardAddress differenceBetween(CardAddress original, CardAddress costumerUpdatedAddress) {
        CardAddress cardAddress = new CardAddress();


        if (costumerUpdatedAddress.addressLine1 != null && !costumerUpdatedAddress.addressLine1.equalsIgnoreCase(original.addressLine1))
            cardAddress.addressLine1 = costumerUpdatedAddress.addressLine1;

        // Empty and null are both mapped to "" first. So original "Apt 4" with an updated null
        // gives "Apt 4" against "", and the result gets null, which the next check does not
        // overwrite.
        if (!(TextUtils.isEmpty(original.addressLine2) ? "" : original.addressLine2).equalsIgnoreCase((!TextUtils.isEmpty(costumerUpdatedAddress.addressLine2) ? costumerUpdatedAddress.addressLine2 : "")))
            cardAddress.addressLine2 = costumerUpdatedAddress.addressLine2;

        if (costumerUpdatedAddress.addressLine2 != null && !costumerUpdatedAddress.addressLine2.equalsIgnoreCase(original.addressLine2))
            cardAddress.addressLine2 = costumerUpdatedAddress.addressLine2;

        if (costumerUpdatedAddress.city != null && !costumerUpdatedAddress.city.equalsIgnoreCase(original.city))
            cardAddress.city = costumerUpdatedAddress.city;

        // Both getters return "" for empty input and upper case otherwise, so "ca" against "CA" is
        // no change. The setter always receives a non-null value here.
        if (!original.getStateProvinceCode().equalsIgnoreCase(costumerUpdatedAddress.getStateProvinceCode()))
            cardAddress.setStateProvinceCode(costumerUpdatedAddress.getStateProvinceCode());

        // The postal code uses equals, so a change only in letter case still counts as a
        // difference.
        if (costumerUpdatedAddress.postalCode != null && !costumerUpdatedAddress.postalCode.equals(original.postalCode))
            cardAddress.postalCode = costumerUpdatedAddress.postalCode;

        return cardAddress;
    }

    /**
     * A null or empty code reads as "", so callers never see null from this getter.
     */
    public String getStateProvinceCode() {
        if (TextUtils.isEmpty(stateProvinceCode)) {
            return "";
        }
        return stateProvinceCode.toUpperCase();
    }

    public void setStateProvinceCode(String stateProvinceCode) {
        // A null argument throws NullPointerException from toUpperCase.
        this.stateProvinceCode = stateProvinceCode.toUpperCase();
    }
}
