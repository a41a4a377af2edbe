/*
 * Immutable value holding a contact's guid, value and type, each of them nullable.
 */
package com.pelvinex.android.common.rest.model.common

data class UpdatedContact(val guid: String?, val contactValue: String?, val contactType: ContactType?)
