/*
 * Holds a provisioning profile read from JSON, with Gson binding each property to the snake_case
 * key in its @SerializedName. Every setter is private, so no code outside the class can assign
 * these values. Every property is nullable and stays null when its key is missing from the input.
 */
package com.pelvinex.android.vdca.app.keys2

import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.serialization.JsonUtil

class ProvisioningProfile {

    @SerializedName("app_id")
    var appId: String? = null
        private set

    @SerializedName("product_code")
    var productCode: String? = null
        private set

    @SerializedName("service_provider_keys")
    var serviceProviderKeys: List<ServiceProviderKey>? = null
        private set

    @SerializedName("subject_alias")
    var subjectAlias: String? = null
        private set

    @SerializedName("subject_auth_names")
    var subjectAuthNames: List<AuthCredentials>? = null
        private set

    @SerializedName("subject_auth_tokens")
    var subjectAuthTokens: List<AuthToken>? = null
        private set

    @SerializedName("subject_entity")
    var subjectEntity: String? = null
        private set

    @SerializedName("subject_id")
    var subjectId: String? = null
        private set

    @SerializedName("subject_keys")
    var subjectKeys: List<KeyFunctionInfo>? = null
        private set

    @SerializedName("subject_preferred_name")
    var subjectPreferredName: String? = null
        private set

    @SerializedName("subject_type")
    var subjectType: String? = null
        private set

    //region Object Overrides
    override fun toString(): String {
        // Passes the object in a one-element array, with two fixed ints and the current time cut
        // to 32 bits, and casts the result to String, so the dispatcher must return a String for
        // this call.
        return JsonUtil.dispatchToJson(
            arrayOf<Any?>(this),
            2127960982,
            -2127960982,
            System.currentTimeMillis().toInt()
        ) as String
    }
    //endregion

}
