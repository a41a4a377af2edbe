package com.pelvinex.mobileEnablement.payinstorerepo.model

/**
 * POJO class to hold the enrollDAS response parameters
 *
 * @property deviceID Device ID
 * @property deviceKeyID Device Key ID
 * @property deviceIDType Device ID Type
 * */
data class EnrollDasResponse(val deviceID: String, val deviceKeyID: String, val deviceIDType: String)
