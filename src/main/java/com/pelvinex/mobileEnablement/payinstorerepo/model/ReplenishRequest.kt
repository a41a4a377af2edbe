/*
 * Extends ReplenishAckRequest with a list of strings that Gson names tvl, plus encryption metadata
 * and a signature.
 */
package com.pelvinex.mobileEnablement.payinstorerepo.model

import com.google.gson.annotations.SerializedName

class ReplenishRequest : ReplenishAckRequest() {

    @SerializedName("tvl")
    var tvls: MutableList<String>? = null
        get() {
            if (field == null)
                field = mutableListOf()
            return field
        }
    var encryptionMetaData: String? = null
    var signature: Signature? = null
}
