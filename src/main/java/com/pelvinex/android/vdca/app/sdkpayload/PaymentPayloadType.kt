/*
 * Subclasses Gson's TypeToken so .type yields BaseEncDataModel as a runtime Type.
 */
package com.pelvinex.android.vdca.app.sdkpayload

import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.device.BaseEncDataModel

class PaymentPayloadType : TypeToken<BaseEncDataModel>()
