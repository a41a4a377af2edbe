/*
 * Serializable card record with identifiers, display fields and an optional provisioned token ID.
 */
package com.pelvinex.payinstoreservice.model

import java.io.Serializable

data class CardDetail(
    val panGuid: String = "",
    var nickname: String? = "",
    val last4: String = "",
    val cardArtUrl: String = "",
    var vProvisionedTokenID: String?
) : Serializable
