/*
 * Data holder for a payment instrument's status, expiry, last four digits and account reference,
 * with a map of extra properties that starts as an empty HashMap rather than null.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"unused", "WeakerAccess"})
public class PaymentInstrument2 {

    private String accountStatus;
    private ExpiryDate expirationDate;
    private String isTokenizable;
    private String last4;
    private String paymentAccountReference;

    private Map<String, Object> additionalProperties = new HashMap<>();

}
