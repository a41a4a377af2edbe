/*
 * Holds a service code and a CVV, both as strings.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

/**
 * Payment cryptographic data.
 */
public class CardSecurityData {

    private String svcCode;
    private String cvv;
}
