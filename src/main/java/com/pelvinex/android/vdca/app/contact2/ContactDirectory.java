/*
 * Holds a list of contacts and picks the phone or email entry for a requested contact type; any
 * other type yields null.
 */
package com.pelvinex.android.vdca.app.contact2;

import com.pelvinex.android.common.rest.model.common.ContactType;
import com.pelvinex.android.vdca.app.contact.Contact;

import java.util.List;

public final class ContactDirectory {
    private List<Contact> contacts;

    public ContactDirectory(List<Contact> contacts) {
        this.contacts = contacts;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    /**
     * Scans the whole list once and keeps the last phone and last email contact, so later entries
     * override earlier ones. A contact passing both checks counts only as phone because that check
     * runs first. An empty list returns null, and a null list throws NullPointerException.
     */
    public Contact findContact(ContactType type) {
        Contact phoneContact = null;
        Contact emailContact = null;
        if (!contacts.isEmpty()) {
            for (Contact contact : contacts) {
                if (contact.isPhoneContact()) {
                    phoneContact = contact;
                } else if (contact.isEmail()) {
                    emailContact = contact;
                }
            }
        }

        Contact result = null;
        if (type == ContactType.EMAIL) {
            result = emailContact;
        } else if (type == ContactType.PHONE_NUMBER) {
            result = phoneContact;
        }
        return result;
    }
}
