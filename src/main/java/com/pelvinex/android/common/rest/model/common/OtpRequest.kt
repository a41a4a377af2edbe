/*
 * Request body pairing an otpId with an UpdatedContact copied from a Contact's identifier, value
 * and type.
 */
package com.pelvinex.android.common.rest.model.common

import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.contact.Contact
import java.io.Serializable

class OtpRequest(contact: Contact?, otpId: String?) : Serializable {
    @SerializedName("contact")
    var contact: UpdatedContact?

    @SerializedName("otpId")
    var otpId: String?

    init {
        // A null contact still gives a non-null UpdatedContact with all three values null.
        this.contact = UpdatedContact(contact?.identifier, contact?.contactValue, contact?.contactType)
        this.otpId = otpId
    }
}
