/*
 * Supplies the Gson TypeToken that gives PaymentTokenRequester its Unit result type.
 */
package com.pelvinex.android.vdca.app.provisioning7

import com.google.gson.reflect.TypeToken

class UnitTypeToken : TypeToken<Unit>()
