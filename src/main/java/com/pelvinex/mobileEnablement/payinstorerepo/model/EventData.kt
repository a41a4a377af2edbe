package com.pelvinex.mobileEnablement.payinstorerepo.model

/**
 * POJO class to hold event data
 *
 * @property vProvisionedTokenID Provisioned Token ID
 * @property panGuid PAN GUID
 * @property vNotificationID Notification ID
 * */
data class EventData(
    val vProvisionedTokenID: String? = null,
    val panGuid: String? = null,
    val vNotificationID: String? = null
)
