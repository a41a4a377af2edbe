/*
 * Exposes the device manufacturer name and whether internet access is currently available.
 */
package com.pelvinex.android.vdca.app.auth7;

public interface DeviceInfo2 {
    String getManufacturerName();
    boolean isInternetAvailable();
}
