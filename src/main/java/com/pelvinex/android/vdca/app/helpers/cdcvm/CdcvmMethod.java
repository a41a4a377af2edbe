package com.pelvinex.android.vdca.app.helpers.cdcvm;

/**
 * How the cardholder was verified on the device (consumer-device CVM) for a payment; its name is what the payment
 * screens hand on with the request's auth code.
 */
public enum CdcvmMethod {
    /** The payment screen was opened by hand (app open, card held to the terminal). */
    CDCVM_METHOD_MANUAL
}
