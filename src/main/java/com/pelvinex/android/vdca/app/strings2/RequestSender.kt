/*
 * Suspend contract submitting credentials and identifiers against a base URL, yielding a
 * verification state.
 */
package com.pelvinex.android.vdca.app.strings2

import com.pelvinex.android.vdca.app.auth3.VerifyState

internal interface RequestSender {

    suspend fun submitRequest(
        baseUrl: String,
        screenName: String,
        clientId: String,
        user: String,
        pass: String
    ): VerifyState

}
