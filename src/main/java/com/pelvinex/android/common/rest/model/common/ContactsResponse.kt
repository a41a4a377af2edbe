/*
 * Gson-mapped holder for a contact array and a registration flag; contacts stays null when JSON
 * omits it.
 */
package com.pelvinex.android.common.rest.model.common

import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.contact.Contact
import java.io.Serializable

class ContactsResponse : Serializable {
    @SerializedName("contacts")
    var contacts: Array<Contact>? = null
    @SerializedName("requiresWebViewRegistration")
    var requiresWebViewRegistration: Boolean = false
}
