// Stands in for com.pelvinex.mvisa.sdk.models.facade.PayMerchantResponse of the maker's QR payment SDK,
// which no registry serves: the merchant and the payment read from a scanned QR code (amount and fee as
// decimal text, numeric currency, and the additional data by sub-tag name).
package com.pelvinex.mvisa.sdk.models.facade;

import java.util.HashMap;

public class PayMerchantResponse {
    private String mVisaMerchantPan;
    private String merchantAlias;
    private String merchantName;
    private String cityName;
    private String countryCode;
    private String postalCode;
    private String merchantCategoryCode;
    private String currencyCode;
    private String transactionAmount;
    private String convenienceFee;
    private final HashMap<String, String> additionalDataFieldTemplate = new HashMap<>();

    public String getMVisaMerchantPan() {
        return mVisaMerchantPan;
    }

    public void setMVisaMerchantPan(String mVisaMerchantPan) {
        this.mVisaMerchantPan = mVisaMerchantPan;
    }

    public String getMerchantAlias() {
        return merchantAlias;
    }

    public void setMerchantAlias(String merchantAlias) {
        this.merchantAlias = merchantAlias;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getMerchantCategoryCode() {
        return merchantCategoryCode;
    }

    public void setMerchantCategoryCode(String merchantCategoryCode) {
        this.merchantCategoryCode = merchantCategoryCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(String transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public void setConvenienceFee(String convenienceFee) {
        this.convenienceFee = convenienceFee;
    }

    public HashMap<String, String> getAdditionalDataFieldTemplate() {
        return additionalDataFieldTemplate;
    }

    @Override
    public String toString() {
        return "PayMerchantResponse{merchantName=" + merchantName + ", cityName=" + cityName + ", countryCode="
                + countryCode + ", merchantCategoryCode=" + merchantCategoryCode + ", currencyCode=" + currencyCode
                + ", transactionAmount=" + transactionAmount + ", convenienceFee=" + convenienceFee + "}";
    }
}
