/*
 * Subclasses Gson's TypeToken so .type yields EncryptPayloadResponse2 as a runtime Type.
 */
package com.pelvinex.android.vdca.app.sdkpayload

import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.ck.EncryptPayloadResponse2

class EncryptedPayloadType : TypeToken<EncryptPayloadResponse2>()
