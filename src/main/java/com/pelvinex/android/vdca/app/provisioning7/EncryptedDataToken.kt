/*
 * Gives Gson the full type BaseEncDataModel for parsing the encrypted response envelope.
 */
package com.pelvinex.android.vdca.app.provisioning7

import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.device.BaseEncDataModel

class EncryptedDataToken : TypeToken<BaseEncDataModel>() {
}
