package com.pelvinex.android.vdca.app.contacts2

import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.device.BaseEncDataModel

/**
 * Captures BaseEncDataModel as a Gson type for parsing the response envelope.
 */
class ContactListTypeToken : TypeToken<BaseEncDataModel>()
