package com.pelvinex.android.vdca.app.transfer;

/** Kind of the identifier a payment is sent to. */
public enum AliasKind {
    ALIAS,
    PAN
}
