package com.pelvinex.android.vdca.app.transfer;

/** Where the recipient of a payment was picked from. */
public enum ContactSource {
    MERCHANT,
    CONSUMER
}
