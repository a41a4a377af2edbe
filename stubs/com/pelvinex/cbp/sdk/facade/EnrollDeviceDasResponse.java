// Stands in for com.pelvinex.cbp.sdk.facade.EnrollDeviceDasResponse of the maker's payment-token SDK, which
// no registry serves: what the device attestation service answered to the enrolment.
package com.pelvinex.cbp.sdk.facade;

public class EnrollDeviceDasResponse {
    private String deviceID;
    private String deviceKeyID;
    private String deviceIDType;

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceKeyID() {
        return deviceKeyID;
    }

    public void setDeviceKeyID(String deviceKeyID) {
        this.deviceKeyID = deviceKeyID;
    }

    public String getDeviceIDType() {
        return deviceIDType;
    }

    public void setDeviceIDType(String deviceIDType) {
        this.deviceIDType = deviceIDType;
    }
}
