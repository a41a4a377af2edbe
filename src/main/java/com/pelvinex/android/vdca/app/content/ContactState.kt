package com.pelvinex.android.vdca.app.content

/**
 * What the contact picker shows next while it loads the phone's contacts.
 */
enum class ContactState {
    LOADING_START,
    LOADING_STOP,
    ADD_INITIAL_CONTACT_LOAD,
    REMOVE_INITIAL_CONTACT_LOAD,
    NO_CONTACTS,
    CONTACTS_AVAILABLE,
    NOTIFY_DATA_SET_CHANGED
}
