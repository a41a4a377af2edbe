package com.pelvinex.android.common.rest.model.addcard;

/**
 * The user's payment instruments as loaded from the server, with the kind of list they are.
 */
public class PaymentInstrumentData {

    /** The kind of instrument list: PI = the payment instruments of the user. */
    public enum Type {
        PI
    }

    private Type type;
    private PaymentInstrument[] paymentInstruments;

    public void setType(Type type) {
        this.type = type;
    }

    public void setPaymentInstruments(PaymentInstrument[] paymentInstruments) {
        this.paymentInstruments = paymentInstruments;
    }

    /** The instruments; null when the server sent none. */
    public PaymentInstrument[] instruments() {
        return paymentInstruments;
    }
}
