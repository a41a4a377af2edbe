package com.pelvinex.android.vdca.app.probe

import com.google.gson.annotations.SerializedName
import com.pelvinex.android.common.rest.model.common.ProbeWrapper
import com.pelvinex.android.vdca.app.contact.Contact

/**
 * Builds the body of an authorization probe call: the grant type, the answered probes
 * (each one a [ProbeWrapper]) and, when a contact was chosen, that contact.
 */
class ProbeRequestBuilder {
    private var contact: Contact? = null
    private var grantType: String? = null
    private val probes = ArrayList<ProbeWrapper>()

    fun withType(contact: Contact?): ProbeRequestBuilder {
        this.contact = contact
        return this
    }

    fun addProbe(probe: ProbeWrapper): ProbeRequestBuilder {
        probes.add(probe)
        return this
    }

    fun withValue(grantType: String): ProbeRequestBuilder {
        this.grantType = grantType
        return this
    }

    fun build(): ProbeRequest = ProbeRequest(grantType, ArrayList(probes), contact?.let { ContactData(it) })

    class ContactData(@SerializedName("contact") val contact: Contact)

    class ProbeRequest(
        @SerializedName("grant_type") val grantType: String?,
        @SerializedName("probes_ref") val probesRefs: List<ProbeWrapper>,
        @SerializedName("data") val data: ContactData?
    ) {
        override fun toString(): String =
            "ProbeRequest(grantType=$grantType, probesRefs=$probesRefs, data=${data?.contact})"
    }
}
