/*
 * Expiry month and year, both kept as strings rather than numbers.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

public class ExpiryDate {

    private String month;
    private String year;
}
