package com.pelvinex.android.vdca.app.identity;

public interface ButtonConfig {

    String getDeviceKeyIdentifier();

    String getClientId();

    DeviceIdentity getIdentity();
}
