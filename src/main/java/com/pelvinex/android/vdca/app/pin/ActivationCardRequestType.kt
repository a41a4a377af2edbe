/*
 * Gson type token for BaseEncDataModel, passed to executeForm during card activation.
 */
package com.pelvinex.android.vdca.app.pin

import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.device.BaseEncDataModel

class ActivationCardRequestType : TypeToken<BaseEncDataModel>()
