// Stands in for com.google.android.gms.tapandpay.issuer.GeneratePaymentCredentialsRequest of Google's
// tapandpay library (no registry serves it): the wallet's request for an opaque payment card.
package com.google.android.gms.tapandpay.issuer;

public final class GeneratePaymentCredentialsRequest {
    private final String serverSessionId;
    private final boolean googleOpaquePaymentCardRequested;

    public GeneratePaymentCredentialsRequest(String serverSessionId, boolean googleOpaquePaymentCardRequested) {
        this.serverSessionId = serverSessionId;
        this.googleOpaquePaymentCardRequested = googleOpaquePaymentCardRequested;
    }

    public String getServerSessionId() {
        return serverSessionId;
    }

    public boolean getGoogleOpaquePaymentCardRequested() {
        return googleOpaquePaymentCardRequested;
    }
}
