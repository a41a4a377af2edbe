/*
 * Captures GetTransactionResponse as a Gson TypeToken so its generic type survives erasure.
 */
package com.pelvinex.android.vdca.app.biometrics

import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.network.dto.GetTransactionResponse

internal class BiometricResponseType : TypeToken<GetTransactionResponse>()
