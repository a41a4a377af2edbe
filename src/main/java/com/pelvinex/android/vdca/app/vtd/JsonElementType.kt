package com.pelvinex.android.vdca.app.vtd

import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

/**
 * Gson TypeToken subclass whose type field supplies the JsonElement Type used to parse responses.
 */
class JsonElementType: TypeToken<JsonElement>()
