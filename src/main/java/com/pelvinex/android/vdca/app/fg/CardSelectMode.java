package com.pelvinex.android.vdca.app.fg;

/** Whether a card is picked for the flow: none, one is present, or not yet known. */
public enum CardSelectMode {
    NONE,
    PRESENT,
    UNKNOWN
}
