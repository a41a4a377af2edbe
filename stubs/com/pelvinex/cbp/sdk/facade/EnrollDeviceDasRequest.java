// Stands in for com.pelvinex.cbp.sdk.facade.EnrollDeviceDasRequest of the maker's payment-token SDK, which
// no registry serves: the enrolment request for the device attestation service that the SDK prepares.
package com.pelvinex.cbp.sdk.facade;

import java.util.List;

public class EnrollDeviceDasRequest {
    private final DasDeviceInfo deviceInfo;
    private final DeviceProfile deviceProfile;
    private final List<String> deviceCertList;
    private final List<VisaCertReferenceList> visaCertReferenceList;
    private final String profileAppID;

    public EnrollDeviceDasRequest(DasDeviceInfo deviceInfo, DeviceProfile deviceProfile, List<String> deviceCertList,
                                  List<VisaCertReferenceList> visaCertReferenceList, String profileAppID) {
        this.deviceInfo = deviceInfo;
        this.deviceProfile = deviceProfile;
        this.deviceCertList = deviceCertList;
        this.visaCertReferenceList = visaCertReferenceList;
        this.profileAppID = profileAppID;
    }

    public DasDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public DeviceProfile getDeviceProfile() {
        return deviceProfile;
    }

    public List<String> getDeviceCertList() {
        return deviceCertList;
    }

    public List<VisaCertReferenceList> getVisaCertReferenceList() {
        return visaCertReferenceList;
    }

    public String getProfileAppID() {
        return profileAppID;
    }
}
