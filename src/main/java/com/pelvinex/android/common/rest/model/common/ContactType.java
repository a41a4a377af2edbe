package com.pelvinex.android.common.rest.model.common;

/** The channel a contact value reaches the user on. */
public enum ContactType {
    EMAIL,
    PHONE_NUMBER,
    SMS,
    PUSH
}
