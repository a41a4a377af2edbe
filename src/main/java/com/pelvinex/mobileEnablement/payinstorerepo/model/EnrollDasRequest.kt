package com.pelvinex.mobileEnablement.payinstorerepo.model

import com.pelvinex.cbp.sdk.facade.DasDeviceInfo
import com.pelvinex.cbp.sdk.facade.DeviceProfile
import com.pelvinex.cbp.sdk.facade.VisaCertReferenceList

/**
 * POJO class to hold the enrollDAS request parameters
 *
 * @property deviceInfo Device Info
 * @property deviceProfile Device Profile
 * @property deviceCertList Device Cert List
 * @property visaCertReferences Visa Cert Reference List
 * @property profileAppId App ID
 *
 * */
data class EnrollDasRequest(
    val deviceInfo: DasDeviceInfo,
    val deviceProfile: DeviceProfile,
    val deviceCertList: List<String>,
    val visaCertReferences: List<VisaCertReferenceList>,
    val profileAppId: String
)
