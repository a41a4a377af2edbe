/*
 * Serializable link between a contact id and the list of offering properties attached to it, with
 * plain getters and setters.
 */
package com.pelvinex.android.vdca.app.card2;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public final class ContactOffering implements Serializable {

    private String contactId;
    private List<OfferingProperty> offeringProperties;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public List<OfferingProperty> getOfferingProperties() {
        return offeringProperties;
    }

    public void setOfferingProperties(List<OfferingProperty> offeringProperties) {
        this.offeringProperties = offeringProperties;
    }

    /**
     * The hash comes from contactId alone, matching equals, so offeringProperties never affects
     * hashing.
     */
    @Override
    public int hashCode() {
        return Objects.hash(contactId);
    }

    /**
     * Two offerings are equal only when both carry the same non-null contactId; an offering whose
     * contactId is null equals nothing, and the property lists are not compared.
     */
    @Override
    public boolean equals(Object obj) {
        return (obj instanceof ContactOffering && contactId != null && contactId.equals(((ContactOffering) obj).contactId));
    }
}
