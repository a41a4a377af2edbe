package com.pelvinex.android.vdca.app.tokenlifecycle

import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.device.BaseEncDataModel

/**
 * Gson type of the list tokens response body.
 */
class ListTokensResponseType : TypeToken<BaseEncDataModel>()
