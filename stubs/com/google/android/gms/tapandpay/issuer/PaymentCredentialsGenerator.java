// Stands in for com.google.android.gms.tapandpay.issuer.PaymentCredentialsGenerator of Google's tapandpay
// library (no registry serves it): the issuer's side of push provisioning that the wallet asks for the
// opaque payment card. Only generate must be written; the other answers default to "none".
package com.google.android.gms.tapandpay.issuer;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

public interface PaymentCredentialsGenerator {
    Future<GeneratePaymentCredentialsResponse> generate(GeneratePaymentCredentialsRequest request);

    default List<String> getSupportedTokenRequestorIds() {
        return Collections.emptyList();
    }

    default boolean getGoogleOpaquePaymentCardSupported() {
        return false;
    }

    default boolean getAuxiliaryOpaquePaymentCardSupported() {
        return false;
    }
}
