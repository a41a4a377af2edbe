// Stands in for com.pelvinex.mvisa.sdk.models.facade.PayMerchantRequest of the maker's QR payment SDK,
// which no registry serves: the cards to pay with, the one chosen by default and their currency.
package com.pelvinex.mvisa.sdk.models.facade;

import java.util.ArrayList;

public class PayMerchantRequest {
    private String currencyCode;
    private int defaultCardIndex;
    private ArrayList<CardDetails> cardDetails = new ArrayList<>();

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public int getDefaultCardIndex() {
        return defaultCardIndex;
    }

    public void setDefaultCardIndex(int defaultCardIndex) {
        this.defaultCardIndex = defaultCardIndex;
    }

    public ArrayList<CardDetails> getCardDetails() {
        return cardDetails;
    }

    public void setCardDetails(ArrayList<CardDetails> cardDetails) {
        this.cardDetails = cardDetails != null ? cardDetails : new ArrayList<>();
    }
}
