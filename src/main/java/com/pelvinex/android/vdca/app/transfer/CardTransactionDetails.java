/*
 * Read-only card-transaction details that Gson fills from JSON. Billing currency, country, city,
 * merchant and recipient fields are all kept as strings. Several keys, such as the issuer country
 * and the numeric and alpha-3 country codes, have no getter and are parsed only.
 */
package com.pelvinex.android.vdca.app.transfer;

import com.google.gson.annotations.SerializedName;

public class CardTransactionDetails {
    /**
     * Numeric-looking values such as the minor digits are strings, so leading zeros survive and no
     * number parsing happens here.
     */
    @SerializedName("billingCurrencyCodeMinorDigits")
    private String billingCurrencyCodeMinorDigits;
    @SerializedName("cardIssuerCountryCode")
    private String cardIssuerCountryCode;
    @SerializedName("country")
    private String country;
    /**
     * The numeric, alpha-3 and alpha-2 country forms are separate JSON keys. Only countryAlpha2
     * has a getter.
     */
    @SerializedName("countryNumeric")
    private String countryNumeric;
    @SerializedName("countryAlpha3")
    private String countryAlpha3;
    @SerializedName("countryAlpha2")
    private String countryAlpha2;
    @SerializedName("city")
    private String city;
    @SerializedName("merchantAccountNumber")
    private String merchantAccountNumber;
    @SerializedName("recipientName")
    private String recipientName;
    @SerializedName("billingCurrencyCode")
    private String billingCurrencyCode;
    @SerializedName("lastFourDigits")
    private String lastFourDigits;
    @SerializedName("walletPaymentIndicator")
    private String walletPaymentIndicator;
    @SerializedName("merchantCategoryCode")
    private String merchantCategoryCode;

    /**
     * Each getter returns the raw parsed string. It is null when the JSON lacked the key, because
     * Gson leaves absent fields at their default.
     */
    public String getLastFourDigits() {
        return lastFourDigits;
    }

    public String getMerchantAccountNumber() {
        return merchantAccountNumber;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getCity() {
        return city;
    }

    public String getBillingCurrencyCode() {
        return billingCurrencyCode;
    }

    public String getWalletPaymentIndicator() {
        return walletPaymentIndicator;
    }

    public String getCountryAlpha2() {
        return countryAlpha2;
    }

    public String getMerchantCategoryCode() {
        return merchantCategoryCode;
    }
}
