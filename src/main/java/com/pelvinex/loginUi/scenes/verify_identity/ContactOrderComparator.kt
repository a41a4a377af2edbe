/*
 * Orders contacts by type alone, ranking e-mail contacts ahead of every other contact.
 */
package com.pelvinex.loginUi.scenes.verify_identity

import com.pelvinex.android.vdca.app.auth5.Contact
import com.pelvinex.android.vdca.app.auth5.ContactType
import kotlin.comparisons.compareValues

/**
 * Puts e-mail contacts before all other contacts.
 */
object ContactOrderComparator : Comparator<Contact> {
    override fun compare(a: Contact, b: Contact): Int {
        // EMAIL ranks 1 and any other type ranks 2, so EMAIL against a non-email gives
        // compareValues(1, 2), a negative result, while two non-emails compare equal (0).
        val contactOrderA = if (a.contactType == ContactType.EMAIL) 1 else 2
        val contactOrderB = if (b.contactType == ContactType.EMAIL) 1 else 2

        return compareValues(contactOrderA, contactOrderB)
    }
}
