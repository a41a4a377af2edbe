// Stands in for com.pelvinex.cbp.external.common.ChannelSecurityContext of the maker's payment-token SDK,
// which no registry serves: the certificates and channel information of a device enrolment.
package com.pelvinex.cbp.external.common;

import java.util.ArrayList;
import java.util.List;

public class ChannelSecurityContext {
    private List<VtsCert> vtsCerts;
    private ChannelInfo channelInfo;
    private List<DeviceCert> deviceCerts;

    public void init(List<VtsCert> vtsCerts, ChannelInfo channelInfo, List<DeviceCert> deviceCerts) {
        this.vtsCerts = new ArrayList<>(vtsCerts);
        this.channelInfo = channelInfo;
        this.deviceCerts = new ArrayList<>(deviceCerts);
    }
}
