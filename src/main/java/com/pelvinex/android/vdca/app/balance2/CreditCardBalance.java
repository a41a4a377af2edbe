/*
 * Holds one credit-card balance record as Gson maps it from JSON: each @SerializedName binds a
 * JSON key to the field of the same name, and every value is kept as an unparsed String that the
 * getters return unchanged.
 */
package com.pelvinex.android.vdca.app.balance2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable works without extra code because every field is a String.
 */
public class CreditCardBalance implements Serializable {

    /**
     * Fields are public as well as exposed through getters, so any code can overwrite a value
     * after Gson fills it. A key absent from the JSON leaves its field null, and the matching
     * getter then returns null.
     */
    @SerializedName("availableCredit")
    public String availableCredit;

    @SerializedName("totalAmountDueNow")
    public String totalAmountDueNow;

    @SerializedName("totalPastDueAmount")
    public String totalPastDueAmount;

    @SerializedName("lastPaymentAmount")
    public String lastPaymentAmount;

    @SerializedName("lastPaymentPosted")
    public String lastPaymentPosted;

    @SerializedName("minimumPaymentAmount")
    public String minimumPaymentAmount;

    @SerializedName("statementBalance")
    public String statementBalance;

    @SerializedName("paymentDueDate")
    public String paymentDueDate;

    @SerializedName("creditLimit")
    public String creditLimit;

    public String getAvailableCredit() {
        return availableCredit;
    }

    public String getTotalAmountDueNow() {
        return totalAmountDueNow;
    }

    public String getTotalPastDueAmount() {
        return totalPastDueAmount;
    }

    public String getLastPaymentAmount() {
        return lastPaymentAmount;
    }

    public String getLastPaymentPosted() {
        return lastPaymentPosted;
    }

    public String getMinimumPaymentAmount() {
        return minimumPaymentAmount;
    }

    public String getStatementBalance() {
        return statementBalance;
    }

    public String getPaymentDueDate() {
        return paymentDueDate;
    }

    public String getCreditLimit() {
        return creditLimit;
    }

}
