package com.pelvinex.mobileEnablement.payinstorerepo.model

import com.pelvinex.cbp.external.common.ChannelSecurityContext
import com.pelvinex.cbp.external.common.DeviceCert
import com.pelvinex.cbp.external.common.DeviceInfo

/**
 * POJO class to hold the enrollVTS request parameters
 *
 * @property deviceInfo The device info
 * @property deviceCerts The device certs
 * @property vtsSecurityContext The VTS security context
 *
 * */
data class EnrollVtsRequest(
    val deviceInfo: DeviceInfo,
    val deviceCerts: List<DeviceCert>,
    val vtsSecurityContext: ChannelSecurityContext
)
