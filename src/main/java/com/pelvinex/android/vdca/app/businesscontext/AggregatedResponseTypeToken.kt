/*
 * Gives Gson the runtime Type of AggregatedServiceResponse for generic deserialization.
 */
package com.pelvinex.android.vdca.app.businesscontext

import com.google.gson.reflect.TypeToken

internal class AggregatedResponseTypeToken : TypeToken<AggregatedServiceResponse>()
