/*
 * Wraps one ICC public key certificate, which OdaContainer nests.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

public class IccCertContainer {

    private PublicKeyCert iccPubKeyCert;
}
