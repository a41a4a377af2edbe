/*
 * Holds a single PaymentInstrument, for example as an outer JSON object.
 */
package com.pelvinex.android.common.rest.model.addcard;

public class PaymentInstrumentWrapper {

    private PaymentInstrument paymentInstrument;

    public PaymentInstrument getPaymentInstrument() {
        return paymentInstrument;
    }
}
