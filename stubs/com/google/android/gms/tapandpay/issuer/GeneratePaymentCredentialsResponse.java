// Stands in for com.google.android.gms.tapandpay.issuer.GeneratePaymentCredentialsResponse of Google's
// tapandpay library (no registry serves it): the opaque payment card(s) that the issuer hands the wallet.
package com.google.android.gms.tapandpay.issuer;

public final class GeneratePaymentCredentialsResponse {
    private final byte[] opaquePaymentCard;
    private final byte[] googleOpaquePaymentCard;

    private GeneratePaymentCredentialsResponse(byte[] opaquePaymentCard, byte[] googleOpaquePaymentCard) {
        this.opaquePaymentCard = opaquePaymentCard;
        this.googleOpaquePaymentCard = googleOpaquePaymentCard;
    }

    public byte[] getOpaquePaymentCard() {
        return opaquePaymentCard;
    }

    public byte[] getGoogleOpaquePaymentCard() {
        return googleOpaquePaymentCard;
    }

    public static final class Builder {
        private byte[] opaquePaymentCard;
        private byte[] googleOpaquePaymentCard;

        public Builder setOpaquePaymentCard(byte[] opaquePaymentCard) {
            this.opaquePaymentCard = opaquePaymentCard;
            return this;
        }

        public Builder setGoogleOpaquePaymentCard(byte[] googleOpaquePaymentCard) {
            this.googleOpaquePaymentCard = googleOpaquePaymentCard;
            return this;
        }

        public GeneratePaymentCredentialsResponse build() {
            return new GeneratePaymentCredentialsResponse(opaquePaymentCard, googleOpaquePaymentCard);
        }
    }
}
