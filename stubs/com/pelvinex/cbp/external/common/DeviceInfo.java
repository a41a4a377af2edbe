// Stands in for com.pelvinex.cbp.external.common.DeviceInfo of the maker's payment-token SDK, which no
// registry serves: the description of this device sent with its enrolment.
package com.pelvinex.cbp.external.common;

public class DeviceInfo {
    private String osType;
    private String osVersion;
    private String osBuildID;
    private String deviceType;
    private String deviceIDType;
    private String deviceBrand;
    private String deviceModel;
    private String deviceName;
    private String hostDeviceID;
    private String phoneNumber;

    public DeviceInfo(String osType, String osVersion, String osBuildID, String deviceType, String deviceIDType,
                      String deviceBrand, String deviceModel, String deviceName, String hostDeviceID) {
        this.osType = osType;
        this.osVersion = osVersion;
        this.osBuildID = osBuildID;
        this.deviceType = deviceType;
        this.deviceIDType = deviceIDType;
        this.deviceBrand = deviceBrand;
        this.deviceModel = deviceModel;
        this.deviceName = deviceName;
        this.hostDeviceID = hostDeviceID;
        this.phoneNumber = "";
    }
}
