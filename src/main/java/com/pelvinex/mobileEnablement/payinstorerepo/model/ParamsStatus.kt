/*
 * Gson fills lukStatus from the JSON key status; absent keys leave null.
 */
package com.pelvinex.mobileEnablement.payinstorerepo.model

import com.google.gson.annotations.SerializedName

class ParamsStatus {

    @SerializedName("status")
    var lukStatus: String? = null

    var reason: String? = null

}
