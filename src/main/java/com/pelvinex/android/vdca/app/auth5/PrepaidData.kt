/*
 * Holds a contact list and an optional prepaid code, both read by Gson and reassignable.
 */
package com.pelvinex.android.vdca.app.auth5

import com.google.gson.annotations.SerializedName

data class PrepaidData(
    @SerializedName("contacts") var contacts: List<Contact>,
    @SerializedName("prepaid_code") var prepaidCode: PrepaidCode?
) {
    /**
     * The output is labelled Data, not the class name.
     */
    override fun toString(): String = "Data(contacts=$contacts, prepaidCode=$prepaidCode)"
}
