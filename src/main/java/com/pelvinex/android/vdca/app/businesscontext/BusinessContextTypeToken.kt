package com.pelvinex.android.vdca.app.businesscontext

import com.google.gson.reflect.TypeToken

/**
 * Gson type token for [SimJwsResponse].
 */
internal class BusinessContextTypeToken : TypeToken<SimJwsResponse>()
