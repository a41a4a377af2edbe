package com.pelvinex.android.vdca.app.model;

/** Which of the user's e-mail addresses a contact entry is. */
public enum EmailType {
    PRIMARY,
    SECONDARY
}
