/*
 * Groups ICC and token BIN public key certificates with profile and key index fields.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

public class EmvKeyData {

    private PublicKeyCert iccPubKeyCert;
    private String appProfile;
    private String enciccPrivateKey;
    private String appFileLocator;
    private PublicKeyCert tokenBinPubKeyCert;
    private String caPubKeyIndex;
}
