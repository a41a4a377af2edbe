// Stands in for com.pelvinex.mvisa.sdk.models.facade.PayMerchantAliasData of the maker's QR payment SDK,
// which no registry serves: the merchant alias read from a QR code, to be resolved by the app.
package com.pelvinex.mvisa.sdk.models.facade;

public class PayMerchantAliasData {
    private final String aliasData;

    public PayMerchantAliasData(String aliasData) {
        this.aliasData = aliasData;
    }

    public String getAliasData() {
        return aliasData;
    }
}
