package com.pelvinex.android.network.services.cbp.vtsmodels;

/**
 * Certificate meta data attached to public key.
 */
public class PublicKeyCert {

    private String certificate;
    private ExpiryDate expirationDate;
    private String remainder = "";
    private String exponent;
}
