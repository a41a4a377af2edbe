/*
 * Holds one contact value with its GUID, optional type, preference and verification status, and
 * flags for login and notification use.
 */
package com.pelvinex.android.vdca.app.auth5

import java.io.Serializable

/**
 * Contact information
 */
data class Contact(
    val contactType: ContactType? = null,
    val guid: String,
    val contactValue: String,
    val contactPreference: ContactPreference? = null,
    val verificationStatus: VerificationStatus? = null,
    val loginInd: Boolean,
    val notificationInd: Boolean
) : Serializable {

    fun isPrimary(): Boolean {
        // Null or any non-PRIMARY preference gives false.
        return ContactPreference.PRIMARY == contactPreference
    }
}
