package com.pelvinex.android.common.rest.model.common;

/** How many digits a one-time code has. */
public enum NumberLength {
    SHORT,
    LONG
}
