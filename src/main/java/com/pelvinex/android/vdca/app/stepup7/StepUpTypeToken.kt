/*
 * Captures BaseEncDataModel as a Gson TypeToken so its generic Type can be passed on.
 */
package com.pelvinex.android.vdca.app.stepup7

import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.device.BaseEncDataModel

class StepUpTypeToken : TypeToken<BaseEncDataModel>()
