/*
 * Gson TypeToken for Unit, passed as the PIN request's response type.
 */
package com.pelvinex.android.vdca.app.pin

import com.google.gson.reflect.TypeToken

class UnitTypeToken : TypeToken<Unit>()
