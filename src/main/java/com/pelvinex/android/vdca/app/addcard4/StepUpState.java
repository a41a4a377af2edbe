package com.pelvinex.android.vdca.app.addcard4;

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.cbp.external.common.StepUpRequest;

import java.util.ArrayList;

/**
 * Encapsulation of the state required for tracking the step up flow for adding a payment instrument.
 */
public final class StepUpState {

    private ArrayList<StepUpRequest> stepUpRequests;
    private String text;
    private PaymentInstrument paymentInstrument;

    public PaymentInstrument getPaymentInstrument() {
        return paymentInstrument;
    }

    public void setPaymentInstrument(PaymentInstrument paymentInstrument) {
        this.paymentInstrument = paymentInstrument;
    }

    public String getText() {
        return text;
    }

    public ArrayList<StepUpRequest> getStepUpRequests() {
        return stepUpRequests;
    }

}
