// Stands in for com.pelvinex.cbp.external.common.DeviceCert of the maker's payment-token SDK, which no
// registry serves: one device certificate (its usage and its encoded value) of a device enrolment.
package com.pelvinex.cbp.external.common;

public class DeviceCert {
    private String certUsage;
    private String certValue;

    public void init(String certUsage, String certValue) {
        this.certUsage = certUsage;
        this.certValue = certValue;
    }
}
