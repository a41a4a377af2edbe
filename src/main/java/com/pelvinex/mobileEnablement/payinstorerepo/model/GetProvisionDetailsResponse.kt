package com.pelvinex.mobileEnablement.payinstorerepo.model

/**
 * POJO class to hold the getProvisionDetails response parameters
 *
 * @property vProvisionedTokenId Provisioned Token ID
 * */
data class GetProvisionDetailsResponse(
    val vProvisionedTokenId: String? = null
)
