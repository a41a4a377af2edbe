/*
 * Pairs an optional user config with a contact list parsed by Gson, and picks out the contact
 * marked primary.
 */
package com.pelvinex.android.vdca.app.auth5

import com.google.gson.annotations.SerializedName

data class ContactData(
    @SerializedName("userConfigResponse") val userConfigResponse: UserConfigResponse?,
    @SerializedName("contacts") val contacts: List<Contact>
) {
    fun findPrimaryContact(): Contact? {
        // Returns the first match in list order, so any later primary contacts are ignored; an
        // empty list or no match gives null.
        for (contact in contacts) {
            if (contact.contactPreference === ContactPreference.PRIMARY) {
                return contact
            }
        }
        return null
    }
}
