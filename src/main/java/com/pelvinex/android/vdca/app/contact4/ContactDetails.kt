/*
 * Holds one contact detail, kept as an email address or a phone number depending on the isEmail
 * flag, plus an optional last4 value.
 */
package com.pelvinex.android.vdca.app.contact4

import android.text.TextUtils

class ContactDetails(contactDetail: String, isEmail: Boolean, last4: String = "") {
    private var emailAddress: String? = null
    private var last4: String? = null
    private var phoneNumber: String? = null

    init {
        // Only one of emailAddress and phoneNumber is set here, so the other stays null unless its
        // setter is called later.
        if (isEmail) {
            setEmailAddress(contactDetail)
        } else {
            setPhoneNumber(contactDetail)
        }
        // An empty last4 leaves the field null instead of storing it.
        if (!TextUtils.isEmpty(last4)) {
            setLast4(last4)
        }
    }

    fun setEmailAddress(emailAddress: String) {
        this.emailAddress = emailAddress
    }

    fun setPhoneNumber(phoneNumber: String) {
        this.phoneNumber = phoneNumber
    }

    fun setLast4(last4: String) {
        this.last4 = last4
    }
}
