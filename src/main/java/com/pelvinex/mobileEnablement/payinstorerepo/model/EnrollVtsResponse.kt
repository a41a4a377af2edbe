package com.pelvinex.mobileEnablement.payinstorerepo.model

/**
 * POJO class to hold the enrollVTS functionality response parameters
 *
 * @property requestID Request ID
 * @property vClientID Client ID
 * @property clientDeviceID Client Device ID
 * @property deviceID Device ID
 * @property vServerNonce Server Nonce
 * */

data class EnrollVtsResponse(
    val requestID: String,
    val vClientID: String,
    val clientDeviceID: String,
    val deviceID: String,
    val vServerNonce: String
)
