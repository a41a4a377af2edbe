package com.pelvinex.android.common.rest.model.common;

/** How many digits a one-time code has. */
public enum NumberLength {
    SHORT,
    LONG;

    /** The value a request carries for this length: the name, as the JSON of the requests that hold the enum has it. */
    public String value() {
        return name();
    }
}
