/*
 * Gson TypeToken for Unit, used as the executeForm response type.
 */
package com.pelvinex.android.vdca.app.credentials2

import com.google.gson.reflect.TypeToken

class UnitTypeToken : TypeToken<Unit>()
