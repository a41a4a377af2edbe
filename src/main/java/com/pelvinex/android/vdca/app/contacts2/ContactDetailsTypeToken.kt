package com.pelvinex.android.vdca.app.contacts2

import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.contact2.ContactDirectory

/**
 * Captures ContactDirectory as a Gson type for parsing the contact payload.
 */
class ContactDetailsTypeToken : TypeToken<ContactDirectory>()
