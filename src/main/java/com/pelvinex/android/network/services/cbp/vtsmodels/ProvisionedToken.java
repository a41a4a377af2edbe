/*
 * Data holder for a provisioned token: its ID, token info, payment instrument, encryption
 * metadata, step-up requests and key data, with getters only for the ID, token info and step-up
 * list.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class ProvisionedToken {

    private String encryptionMetaData;

    private PaymentInstrument2 paymentInstrument;

    private HceTokenInfo tokenInfo;

    private String vProvisionedTokenID;

    /**
     * Starts as an empty list, and the getter returns this list itself, so a caller that changes
     * it changes the token.
     */
    private ArrayList<StepUpRequest> stepUpRequest = new ArrayList<>();

    private EmvKeyData ODAData;

    public String getVProvisionedTokenID() {
        return vProvisionedTokenID;
    }

    public HceTokenInfo getTokenInfo() {
        return tokenInfo;
    }

    public ArrayList<StepUpRequest> getStepUpRequest() {
        return stepUpRequest;
    }
}
