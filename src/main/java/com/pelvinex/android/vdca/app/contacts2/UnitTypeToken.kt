/*
 * Gson type token for Unit, given to executeStreamed as the response type.
 */
package com.pelvinex.android.vdca.app.contacts2

import com.google.gson.reflect.TypeToken

class UnitTypeToken : TypeToken<Unit>()
