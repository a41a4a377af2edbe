/*
 * Gives Gson the runtime Type of BaseEncDataModel, the encrypted reply envelope.
 */
package com.pelvinex.android.vdca.app.businesscontext

import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.device.BaseEncDataModel

internal class EncryptedDataTypeToken : TypeToken<BaseEncDataModel>()
