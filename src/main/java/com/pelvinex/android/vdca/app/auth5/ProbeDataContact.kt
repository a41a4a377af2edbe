/*
 * Wraps a single Contact as the data payload of a probe request.
 */
package com.pelvinex.android.vdca.app.auth5

data class ProbeDataContact(
    val contact: Contact
)
