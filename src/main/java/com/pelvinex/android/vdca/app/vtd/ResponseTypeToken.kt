/*
 * Captures BaseEncDataModel as a runtime Type so Gson deserialization can target the generic
 * envelope.
 */
package com.pelvinex.android.vdca.app.vtd

import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.device.BaseEncDataModel

class ResponseTypeToken : TypeToken<BaseEncDataModel>()
