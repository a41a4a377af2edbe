/*
 * Host app settings for the service; the build flavor is Production when omitted.
 */
package com.pelvinex.payinstoreservice.model

data class PayInStoreConfig(
    val hostAppName: String,
    val hceServiceFullClassName: String,
    val appDeviceUserId: String,
    val buildFlavorType: BuildFlavorType = BuildFlavorType.Production
)
