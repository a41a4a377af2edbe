package com.pelvinex.android.vdca.app.contact;

public enum UserType {
    CONSUMER
}
