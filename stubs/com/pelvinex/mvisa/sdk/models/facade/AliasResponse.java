// Stands in for com.pelvinex.mvisa.sdk.models.facade.AliasResponse of the maker's QR payment SDK, which no
// registry serves: the merchant that an alias resolved to. Values that are given must be well formed
// (account number 12-19 digits, country two letters, category four digits, currency three characters).
package com.pelvinex.mvisa.sdk.models.facade;

import com.pelvinex.mvisa.sdk.exceptions.InputInvalidException;

public class AliasResponse {
    private String recipientPrimaryAccountNumber;
    private String merchantName;
    private String merchantCity;
    private String country;
    private String merchantCategoryCode;
    private String transactionCurrencyCode;

    public String getRecipientPrimaryAccountNumber() {
        return recipientPrimaryAccountNumber;
    }

    public void setRecipientPrimaryAccountNumber(String value) throws InputInvalidException {
        recipientPrimaryAccountNumber = checked(value, "\\d{12,19}", "account number");
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantCity() {
        return merchantCity;
    }

    public void setMerchantCity(String merchantCity) {
        this.merchantCity = merchantCity;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String value) throws InputInvalidException {
        country = checked(value, "[A-Za-z]{2}", "country");
    }

    public String getMerchantCategoryCode() {
        return merchantCategoryCode;
    }

    public void setMerchantCategoryCode(String value) throws InputInvalidException {
        merchantCategoryCode = checked(value, "\\d{4}", "merchant category code");
    }

    public String getTransactionCurrencyCode() {
        return transactionCurrencyCode;
    }

    public void setTransactionCurrencyCode(String value) throws InputInvalidException {
        transactionCurrencyCode = checked(value, "[0-9A-Za-z]{3}", "currency code");
    }

    private static String checked(String value, String pattern, String what) throws InputInvalidException {
        if (value != null && !value.matches(pattern)) {
            throw new InputInvalidException("Invalid " + what + ": " + value);
        }
        return value;
    }
}
