/*
 * Captures BaseEncDataModel as a runtime Type via Gson's TypeToken.
 */
package com.pelvinex.android.vdca.app.androidwallet

import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.device.BaseEncDataModel

class EncryptPayloadResponseType : TypeToken<BaseEncDataModel>()
