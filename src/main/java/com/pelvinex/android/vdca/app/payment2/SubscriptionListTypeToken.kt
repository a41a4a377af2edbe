/*
 * Captures ArrayList<TnCObject?>? as a runtime type so Gson can deserialize a list of that type.
 */
package com.pelvinex.android.vdca.app.payment2

import com.google.gson.reflect.TypeToken
import com.pelvinex.mobileEnablement.visaSubscriptionSDK.TnCObject

class SubscriptionListTypeToken internal constructor() :
    TypeToken<ArrayList<TnCObject?>?>()
