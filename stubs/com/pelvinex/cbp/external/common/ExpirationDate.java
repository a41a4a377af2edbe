// Part of the stand-in for the maker's payment-token SDK (no registry serves it): a month and year, as the
// token data of the SDK's external models carries them.
package com.pelvinex.cbp.external.common;

public class ExpirationDate {
    private String month;
    private String year;

    public ExpirationDate() {
    }

    public ExpirationDate(String month, String year) {
        this.month = month;
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }
}
