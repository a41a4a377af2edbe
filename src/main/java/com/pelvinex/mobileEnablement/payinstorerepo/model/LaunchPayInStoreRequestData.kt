/*
 * Data class pairing a required panGuid with a flag; both stay reassignable.
 */
package com.pelvinex.mobileEnablement.payinstorerepo.model

data class LaunchPayInStoreRequestData(
    var panGuid: String,
    var flag: Boolean
)
